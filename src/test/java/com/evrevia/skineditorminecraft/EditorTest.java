package com.evrevia.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.evrevia.skineditorminecraft.view.ColorButton;
import com.evrevia.skineditorminecraft.view.HighlightButton;

import org.junit.Test;

public class EditorTest extends AppTestBase {

    @Test
    public void startsWithTheDefaultSkinTheMoveToolAndBlue() {
        start();
        Bitmap steve = BitmapFactory.decodeResource(activity.getResources(), R.drawable.character);
        assertTrue(same(steve, characterView().getCharacter().createSkinBitmap(true)));
        assertTrue(((HighlightButton) activity.findViewById(R.id.button_move)).isSelected());
        assertEquals(Color.parseColor("#3498DB"), ((ColorButton) activity.findViewById(R.id.button_color_picker)).getCurrentColor());
    }
}
