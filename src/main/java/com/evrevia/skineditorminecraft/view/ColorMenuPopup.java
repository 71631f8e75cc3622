/*
 * Builds the palette once per instance: the adapter supplies the colours, a seven-column GridView
 * shows them, and a titled Dialog hosts the grid. Callers attach the click listener and then show
 * the popup. A clicked position maps back to its colour through getColorAt, which reads the same
 * adapter the grid draws from.
 */
package com.evrevia.skineditorminecraft.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evrevia.skineditorminecraft.adapter.ColorPickerAdapter;

/**
 * The colour palette: the colours of ColorPickerAdapter in a grid of seven columns, in a popup.
 */
public class ColorMenuPopup {
    private final Dialog dialog;
    private final GridView grid;
    private final ColorPickerAdapter adapter;

    public ColorMenuPopup(Activity activity) {
        adapter = new ColorPickerAdapter(activity);
        grid = new GridView(activity);
        grid.setNumColumns(7);
        grid.setAdapter(adapter);
        dialog = new Dialog(activity);
        dialog.setTitle("Palette");
        dialog.setContentView(grid);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        grid.setOnItemClickListener(listener);
    }

    /**
     * Positions count row by row across seven columns. With 7 columns, position 8 is the second
     * cell of the second row.
     */
    public int getColorAt(int position) {
        return adapter.getColorAtPosition(position);
    }

    public void show() {
        dialog.show();
    }

    /**
     * dismiss closes the dialog, but the same dialog, grid and adapter are kept, so show can be
     * called again later.
     */
    public void hide() {
        dialog.dismiss();
    }
}
