/*
 * Supplies a grid of fixed color swatches. A table of hex strings is parsed once into colors in
 * the constructor. Each grid cell is a plain view filled with the color at its position. Each
 * view's id is set to its position, and getColorAtPosition maps a position back to its color.
 */
package com.evrevia.skineditorminecraft.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each color as a flat colored view.
 * Each color is given their own id as its position in the GridView.
 */

public class ColorPickerAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because getDisplaySize casts it to read the screen size.
     */
    private Context context;
    /**
     * Filled in table order, so a color's index in this list is its grid position.
     */
    private List<Integer> colorList = new ArrayList<>();

    public ColorPickerAdapter(Context c) {
        context = c;
        String[] colorResources = {
                "651819",
                "9d2529",
                "cd3134",
                "000000",
                "3e2310",
                "3c1f10",
                "371c12",
                "732b10",
                "b24318",
                "ed5823",

                "1e1e1e",
                "5f3d24",
                "5b3723",
                "563125",
                "7c5011",
                "ba7f1b",
                "ed5823",
                "3b3b3b",
                "795936",
                "785034",
                "734534",
                "a5a620",
                "fff938",
                "fdf95f",
                "57565e",
                "986d44",
                "996150",
                "905849",
                "2d7b2d",
                "43bc47",
                "77d77a",
                "737371",
                "c08d5f",
                "be7b59",
                "976051",
                "297f58",
                "46bc99",
                "79d5b2",
                "8e8f91",
                "dca96e",
                "de9774",
                "d48972",
                "2c627c",
                "4496ba",
                "79b7d7",
                "aaaaaa",
                "edbe8b",
                "f0ad83",
                "eaa285",
                "2a4877",
                "406fbb",
                "7799d3",
                "c7c7c7",
                "fed1a0",
                "fec0a2",
                "fab69a",
                "5f2e77",
                "9145bd",
                "b179d4",
                "e4e6dc",
                "f4d2ae",
                "e7c8b0",
                "f5bca6",
                "7a2f7d",
                "bc46bc",
                "d478d5",
                "fffeff",
                "fee7ca",
                "fedfc8",
                "fed6c7"
        };
        // Each entry is six hex digits with no alpha. With the added '#', Color.parseColor reads
        // it as RRGGBB and makes it fully opaque.
        for (String s : colorResources) {
            colorList.add(Color.parseColor("#" + s));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Layout params are set only on a newly made view; a recycled view keeps the height it got
        // when it was created.
        if (v == null) {
            v = new View(context);
            Point displayPoint = getDisplaySize();
            // Cell height is one-seventh of the screen width. A 1080-pixel width gives 1080 / 7 =
            // 154 pixels after integer division.
            v.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (displayPoint.x / 7)));
        }

        v.setBackgroundColor(colorList.get(position));
        // The id is set on every bind, since a recycled view may still carry another position's
        // id.
        v.setId(position);
        return v;
    }

    private Point getDisplaySize() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public int getColorAtPosition(int position) {
        return colorList.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the parsed list, so each entry added to the table adds one cell.
        return colorList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
