/*
 * Shows a paged grid of skin names read from a raw text resource and hands the picked skin back to
 * the calling screen. onCreate builds the views and click handlers in setupViews, then starts a
 * background task whose loadPages splits the resource's lines into pages of 15. The Next, Previous
 * and Random buttons change pageIndex only when the target page exists, and showPage then swaps
 * the adapter's names and the page label. Tapping a cell that holds a character saves its bitmap
 * as a PNG, sets the static skinSelected flag and finishes with result code 777.
 */
package com.evrevia.skineditorminecraft.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evrevia.skineditorminecraft.R;
import com.evrevia.skineditorminecraft.adapter.ImageAdapter;
import com.evrevia.skineditorminecraft.model.Page;
import com.evrevia.skineditorminecraft.util.FileHandler;
import com.evrevia.skineditorminecraft.view.CharacterGridView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

public class BrowserActivity extends ActionBarActivity {
    /** Null until the background load has built every page, then set once, whole. */
    private volatile List<Page> pages;
    /**
     * Zero-based number of the page on screen; showPage labels it one higher, so index 0 reads
     * "Page 1".
     */
    private int pageIndex;
    private boolean started = true;
    private List<String> skinNames;

    /**
     * Static, so it outlives this activity instance; it is set to true only when a tapped skin has
     * been saved.
     */
    public static boolean skinSelected = false;

    private GridView skinGrid;

    /**
     * Runs loadPages off the UI thread and ignores its result, so the grid keeps its first names
     * until a navigation button shows a page.
     */
    private class CatalogLoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return loadPages();
        }
    }

    private void setupViews() {
        // These fifteen names fill the grid before any catalog page can be shown.
        skinNames = new ArrayList<>();
        skinNames.add("DemoPlayer01");
        skinNames.add("DemoPlayer02");
        skinNames.add("DemoPlayer03");
        skinNames.add("DemoPlayer04");
        skinNames.add("DemoPlayer05");
        skinNames.add("DemoPlayer06");
        skinNames.add("DemoPlayer07");
        skinNames.add("DemoPlayer08");
        skinNames.add("DemoPlayer09");
        skinNames.add("DemoPlayer10");
        skinNames.add("DemoPlayer11");
        skinNames.add("DemoPlayer12");
        skinNames.add("DemoPlayer13");
        skinNames.add("DemoPlayer14");
        skinNames.add("DemoPlayer15");
        skinGrid = (GridView) findViewById(R.id.grid_skins);
        skinGrid.setAdapter(new ImageAdapter(this, skinNames));
        skinGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = null;
                // Cells whose character is not yet available are ignored, so a tap does nothing
                // until the image exists.
                CharacterGridView item = (CharacterGridView) view;
                if (item != null && item.getCharacter() != null) {
                    FileHandler.savePng("catalog_skin.png", item.getCharacter().getBitmap());
                    intent = new Intent();
                    skinSelected = true;
                    // The intent carries no data, so the caller has to read the skin back from
                    // catalog_skin.png.
                    setResult(777, intent);
                    finish();
                }
            }
        });
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });
        findViewById(R.id.button_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousPage();
            }
        });
        findViewById(R.id.button_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRandomPage();
            }
        });
    }

    private boolean isPageInRange(int index) {
        // Page numbers are treated as list indexes, which loadPages keeps by numbering pages in
        // order from 0. Before the catalog has loaded, no index is in range.
        if (pages == null) {
            return false;
        }
        // get(0) cannot fail here, because loadPages always adds page 0 before reading any line.
        int startPage = pages.get(0).getPageIndex();
        int endPage = pages.get(pages.size() - 1).getPageIndex();
        return index >= startPage && index <= endPage;
    }

    private void showPage(int index) {
        ((ImageAdapter) skinGrid.getAdapter()).setCharNames(pages.get(index).getCharacters());
        ((ImageAdapter) skinGrid.getAdapter()).notifyDataSetChanged();
        ((TextView) findViewById(R.id.text_page)).setText("Page " + (index + 1));
    }

    private boolean loadPages() {
        // Loading happens only once: a later call finds pages set and returns false without
        // rereading.
        if (pages == null || pages.size() <= 0) {
            Resources res = getResources();
            InputStream in = res.openRawResource(R.raw.catalog);
            Scanner sc = new Scanner(in);
            List<Page> loaded = new ArrayList<>();
            Page page = new Page(0);
            loaded.add(page);
            int pageIndex = 0;
            int skinIndex = 0;
            try {
                while (sc.hasNextLine()) {
                    String nick = sc.nextLine();
                    page.addCharacter(nick);
                    skinIndex++;
                    // 15 skins per catalog page
                    if (skinIndex % 15 == 0) {
                        pageIndex++;
                        page = new Page(pageIndex);
                        loaded.add(page);
                    }
                }
            } finally {
                sc.close();
            }
            this.pageIndex = 0;
            // pages is assigned only after the list is complete, so this volatile write makes the
            // whole list visible to the UI thread at once.
            pages = loaded;
            return true;
        }
        return false;
    }

    private void showPreviousPage() {
        if (isPageInRange(pageIndex - 1)) {
            pageIndex--;
            showPage(pageIndex);
        }
    }

    private void showNextPage() {
        if (isPageInRange(pageIndex + 1)) {
            pageIndex++;
            showPage(pageIndex);
        }
    }

    private void showRandomPage() {
        if (pages == null) {
            return;
        }
        // Picks from 0 up to and including the last page's number.
        int index = new Random().nextInt(pages.get(pages.size() - 1).getPageIndex() + 1);
        if (isPageInRange(index)) {
            pageIndex = index;
            showPage(pageIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        setupViews();
        started = true;
        // Started after setupViews so the views exist; until it finishes, every button press is
        // ignored because isPageInRange returns false.
        new CatalogLoadTask().execute();
    }
}
