/*
 * Reuses the platform's dialog list row and adds an icon to the left of each item's text. Items
 * and icons are paired by position.
 */
package com.evrevia.skineditorminecraft.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of an icon and its text, for the menus shown in dialogs.
 */
public class IconMenuAdapter extends ArrayAdapter<String> {
    /**
     * Drawable resource ids, one per item. The array needs at least as many entries as there are
     * items, because getView indexes it by the row's position.
     */
    private final Integer[] icons;

    public IconMenuAdapter(Context context, String[] items, Integer[] icons) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        // Zero ids leave the top, right and bottom slots empty, so only the left icon is set.
        text.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        // 12 density-independent pixels between icon and text. At a density of 2.0 that is 24
        // pixels.
        text.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
        return view;
    }
}
