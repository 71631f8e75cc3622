/*
 * Shows a catalog of character skins in pages of fifteen and returns a picked skin to the caller.
 * The catalog is read from a raw text resource on a background task. The grid starts on a fixed
 * list of sample names. Once the load has stored the full page list, the next, previous and random
 * buttons swap the adapter's names to another page. Tapping a skin that has loaded writes its
 * bitmap to a fixed file name, sets the result and closes. Page buttons do nothing until the load
 * finishes, because every page move checks the range first.
 */
package com.evrevia.skineditorminecraft;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.evrevia.skineditorminecraft.adapter.ImageAdapter;
import com.evrevia.skineditorminecraft.model.Page;
import com.evrevia.skineditorminecraft.util.FileHandler;
import com.evrevia.skineditorminecraft.view.CharacterGridView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

public class BrowserActivity extends AppCompatActivity {
    /**
     * Passed to setResult as the result code after a pick, so the caller can tell this result from
     * others.
     */
    public final static int RESULT_CODE = 777;
    /**
     * File name the chosen skin's bitmap is saved under before the activity closes.
     */
    public final static String SAVED_NAME = "catalog_skin.png";
    /**
     * Set true on a pick and never reset here; being static, it stays set for the rest of the
     * process.
     */
    public static boolean selected = false;

    /**
     * Lines of the catalog per page; initPages starts a new page after each multiple of this
     * count.
     */
    public final static int CHA_PER_PAGE = 15;

    private GridView gridSkins;
    private List<String> firstPageCharNames;
    private boolean hatOn = true;
    /** Null until the background load has built every page, then set once, whole. */
    private volatile List<Page> pages;
    /**
     * Zero-based; the page label shows it plus one.
     */
    private int currentPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initComponents();
        hatOn = true;
        // Loads the catalog off the main thread; until that finishes, pages is null.
        new ReadSkinNamesOperation().execute();
    }

    private void initComponents() {
        firstPageCharNames = new ArrayList<>();
        firstPageCharNames.add("SampleSkin01");
        firstPageCharNames.add("SampleSkin02");
        firstPageCharNames.add("SampleSkin03");
        firstPageCharNames.add("SampleSkin04");
        firstPageCharNames.add("SampleSkin05");
        firstPageCharNames.add("SampleSkin06");
        firstPageCharNames.add("SampleSkin07");
        firstPageCharNames.add("SampleSkin08");
        firstPageCharNames.add("SampleSkin09");
        firstPageCharNames.add("SampleSkin10");
        firstPageCharNames.add("SampleSkin11");
        firstPageCharNames.add("SampleSkin12");
        firstPageCharNames.add("SampleSkin13");
        firstPageCharNames.add("SampleSkin14");
        firstPageCharNames.add("SampleSkin15");
        gridSkins = (GridView) findViewById(R.id.grid_skins);
        // The sample names fill the grid before the catalog has loaded.
        gridSkins.setAdapter(new ImageAdapter(this, firstPageCharNames));
        gridSkins.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CharacterGridView charView = (CharacterGridView) v;
                if (charView != null) {
                    // A tap is ignored while the view has no character; otherwise the skin is
                    // saved before the result is set and the activity finishes.
                    if (charView.getCharacter() != null) {
                        FileHandler.savePng(SAVED_NAME, charView.getCharacter().getBitmap());
                        Intent i = new Intent();
                        selected = true;
                        setResult(RESULT_CODE, i);
                        finish();
                    }
                }
            }
        });
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
        findViewById(R.id.button_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPage();
            }
        });
        findViewById(R.id.button_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomPage();
            }
        });
    }

    private boolean initPages() {
        // A second call returns false without reading the resource again.
        if (pages != null && pages.size() > 0) {
            return false;
        }
        InputStream inputStream = getResources().openRawResource(R.raw.catalog);
        Scanner scanner = new Scanner(inputStream);

        List<Page> loaded = new ArrayList<>();
        // Page 0 is added before any line is read, so an empty catalog still yields one empty
        // page.
        Page p = new Page(0);
        loaded.add(p);
        int pageCounter = 0;
        int lineCounter = 0;
        try {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                p.addCharacter(line);
                lineCounter++;
                if (lineCounter % CHA_PER_PAGE == 0) {
                    pageCounter++;
                    p = new Page(pageCounter);
                    loaded.add(p);
                }
            }
        } finally {
            scanner.close();
        }
        currentPageIndex = 0;
        // Assigned only after every page is built, so the UI thread never sees a partly filled
        // list.
        pages = loaded;
        return true;
    }

    private void previousPage() {
        // Stops at the first page, and does nothing before the catalog has loaded.
        if (inPageRange(currentPageIndex - 1)) {
            currentPageIndex--;
            loadPage(currentPageIndex);
        }
    }

    private void nextPage() {
        // Stops at the last page, and does nothing before the catalog has loaded.
        if (inPageRange(currentPageIndex + 1)) {
            currentPageIndex++;
            loadPage(currentPageIndex);
        }
    }

    /**
     * nextInt(n) returns 0 to n-1, so it gets the last page index plus one: with a last page index
     * of 6 the pick is 0 to 6.
     */
    private void randomPage() {
        if (pages == null) {
            return;
        }
        Random random = new Random();
        Page lastPage = pages.get(pages.size() - 1);
        int randomPage = random.nextInt(lastPage.getPageIndex() + 1);
        if (inPageRange(randomPage)) {
            currentPageIndex = randomPage;
            loadPage(currentPageIndex);
        }
    }

    /**
     * Bounds come from the first and last pages' own indexes. These equal their list positions
     * because page i is built with index i.
     * Before the catalog has loaded, no index is in range.
     */
    private boolean inPageRange(int index) {
        if (pages == null) {
            return false;
        }
        int firstPageIndex = this.pages.get(0).getPageIndex();
        int lastPageIndex = this.pages.get(this.pages.size() - 1).getPageIndex();
        return (index >= firstPageIndex && index <= lastPageIndex);
    }

    /**
     * The caller must have checked the index with inPageRange. The adapter's names are replaced,
     * then notifyDataSetChanged redraws the grid.
     */
    private void loadPage(int index) {
        ((ImageAdapter) gridSkins.getAdapter()).setCharNames(pages.get(index).getCharacters());
        ((ImageAdapter) gridSkins.getAdapter()).notifyDataSetChanged();
        ((TextView) findViewById(R.id.text_page)).setText("Page " + (index + 1));
    }

    /**
     * Runs initPages on a background thread so reading the resource does not block the UI.
     */
    private class ReadSkinNamesOperation extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return initPages();
        }
    }

}
