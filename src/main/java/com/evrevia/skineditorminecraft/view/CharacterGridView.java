package com.evrevia.skineditorminecraft.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrevia.skineditorminecraft.model.MECharacter;
import com.evrevia.skineditorminecraft.model.exception.SkinSizeException;

/**
 * A cell of the catalog grid: the skin image of one player, loaded into it by name.
 */
public class CharacterGridView extends ImageView {
    private String name;

    public CharacterGridView(Context context) {
        super(context);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The character of the skin image shown, or null while the cell shows anything that is no
     * skin (the placeholder while loading, the error image).
     */
    public MECharacter getCharacter() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        try {
            return new MECharacter(((BitmapDrawable) drawable).getBitmap(), name);
        } catch (SkinSizeException e) {
            return null;
        }
    }
}
