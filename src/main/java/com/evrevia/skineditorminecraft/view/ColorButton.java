package com.evrevia.skineditorminecraft.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The colour button: filled with the current colour, its word in black or white, whichever reads.
 */
public class ColorButton extends Button {
    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentColor(int color) {
        setBackgroundColor(color);
        int luminance = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        setTextColor(luminance > 140 ? Color.BLACK : Color.WHITE);
    }
}
