/*
 * Feeds a grid with character skin images that Picasso fetches from a server address built from
 * each name. Two parallel arrays, names and URLs, are kept in the same order. Both are built in
 * the constructor and rebuilt together by setCharNames. After setCharNames, a caller must call
 * notifyDataSetChanged for the grid to redraw.
 */
package com.evrevia.skineditorminecraft.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrevia.skineditorminecraft.R;
import com.evrevia.skineditorminecraft.view.CharacterGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the skins of the named characters, loaded from SKIN_PATH.
 */

public class ImageAdapter extends BaseAdapter {
    /**
     * The skin server, "https://minotar.net" unless the system property skin.server names another.
     */
    public final static String SKIN_PATH = System.getProperty("skin.server", "https://minotar.net") + "/skin/";

    private final Context context;
    private final List<String> urls = new ArrayList<>();

    /**
     * Holds the same names as urls in the same order; getView indexes both by position.
     */
    private String[] characterNames;

    public ImageAdapter(Context c, List<String> names) {
        context = c;
        characterNames = new String[names.size()];
        names.toArray(characterNames);

        for (String s : names) {
            urls.add(SKIN_PATH + s + ".png");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CharacterGridView img = (CharacterGridView) convertView;
        String url = getItem(position);

        if (img == null) {
            img = new CharacterGridView(context);
            Point displayPoint = getDisplaySize();
            // Cell height is two-thirds of the screen width. With a 1080-pixel width, 1080 / 3 =
            // 360, and times 2 gives 720 pixels.
            img.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (displayPoint.x / 3) * 2));
        } else {
            // A recycled view already showing this name is returned as is, so its image is not
            // fetched again.
            if (img.getName().equals(characterNames[position])) {
                return img;
            }
        }

        // The placeholder shows while the image loads and the error drawable on failure. The tag
        // groups requests by context, so Picasso can pause or cancel them together.
        Picasso.with(context).load(url).placeholder(R.drawable.steve_dummy)
                .error(R.drawable.abc_spinner_mtrl_am_alpha)
                .tag(context)
                .into(img);

        img.setName(characterNames[position]);
        return img;
    }

    private Point getDisplaySize() {
        // Casts the context, so the adapter must be built with an Activity.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCharNames(List<String> names) {
        characterNames = new String[names.size()];
        names.toArray(characterNames);
        // Cleared before refilling so that the URL list matches the new names exactly.
        urls.clear();
        for (String s : names) {
            urls.add(SKIN_PATH + s + ".png");
        }
    }
}
