package com.evrevia.skineditorminecraft.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A tool button whose background shows whether its tool is the one in use.
 */
public class HighlightButton extends ImageButton {
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#FFC107");
    public static final int NORMAL_COLOR = Color.TRANSPARENT;

    public HighlightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(NORMAL_COLOR);
    }

    public void setHighlight(boolean highlight) {
        setBackgroundColor(highlight ? HIGHLIGHT_COLOR : NORMAL_COLOR);
        setSelected(highlight);
    }
}
