/*
 * Checks the features that fetch skins by player name. Each test registers one-colour 64x32 PNGs
 * in `served` under /skin/<name>.png and records the same bitmaps in `skins`. Afterwards, a skin
 * is identified by comparing one pixel of the editor's skin against them. The tests cover paging
 * through and picking from the catalog browser, loading a named player's skin (or reporting an
 * unknown name), and loading a random listed player.
 */
package com.evrevia.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.evrevia.skineditorminecraft.adapter.ImageAdapter;
import com.evrevia.skineditorminecraft.util.FileHandler;
import com.evrevia.skineditorminecraft.view.CharacterGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class SkinServerTest extends AppTestBase {
    /**
     * Each served skin, keyed by the name it is served under. `shows` compares the editor's skin
     * against these.
     */
    private final Map<String, Bitmap> skins = new HashMap<>();

    /** Serves a skin of its own colour for each of the first `count` names of a raw list. */
    private void serve(int rawList, int count) {
        try (Scanner names = new Scanner(activity.getResources().openRawResource(rawList))) {
            for (int i = 0; i < count && names.hasNextLine(); i++) {
                String name = names.nextLine();
                Bitmap skin = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
                // For the 40 catalog names (i = 0 to 39), red runs from 10 to 127, green from 200
                // down to 44 and blue from 60 to 99. All stay in range and each i gets its own
                // colour.
                skin.eraseColor(Color.rgb(10 + i * 3, 200 - i * 4, 60 + i));
                skins.put(name, skin);
                served.put("/skin/" + name + ".png", png(skin));
            }
        }
    }

    /** Whether the editor shows that player's skin (each served skin has a colour of its own). */
    private boolean shows(String name) {
        // (9, 9) lies in the head front. Each served skin is a single colour, so this one pixel
        // tells which skin is shown.
        return skins.get(name).getPixel(9, 9) == skin().getPixel(9, 9);
    }

    private String message() {
        return shadowOf(latest()).getMessage().toString();
    }

    @Test
    public void catalogPagesThroughTheCatalogAndATapLoadsTheSkinInTheEditor() {
        StandInBillingService.setOwnedForTests("sem_catalog");
        start();
        serve(R.raw.catalog, 40);
        click(R.id.button_new);
        pickItem(2);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        List<Runnable> loads = new ArrayList<>();
        // Async loads are collected instead of run, so the test can tap the paging buttons before
        // the catalog has loaded.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, request.intent).setup().get();
        GridView grid = (GridView) browser.findViewById(R.id.grid_skins);
        TextView page = (TextView) browser.findViewById(R.id.text_page);
        ImageAdapter adapter = (ImageAdapter) grid.getAdapter();
        assertEquals(15, adapter.getCount());
        assertEquals(ImageAdapter.SKIN_PATH + "SampleSkin01.png", adapter.getItem(0));
        // Taps before the catalog has loaded leave the first page as it is.
        browser.findViewById(R.id.button_next).performClick();
        browser.findViewById(R.id.button_previous).performClick();
        browser.findViewById(R.id.button_random).performClick();
        assertEquals("Page 1", page.getText().toString());
        // Running the collected loads finishes the catalog load. Only after this do the paging
        // buttons move.
        loads.forEach(Runnable::run);

        browser.findViewById(R.id.button_next).performClick();
        assertEquals("Page 2", page.getText().toString());
        assertEquals(ImageAdapter.SKIN_PATH + "SampleSkin16.png", adapter.getItem(0));
        browser.findViewById(R.id.button_previous).performClick();
        assertEquals("Page 1", page.getText().toString());
        assertEquals(ImageAdapter.SKIN_PATH + "SampleSkin01.png", adapter.getItem(0));
        browser.findViewById(R.id.button_random).performClick();
        // Random may land on any page, so only the label's form is checked.
        assertTrue(page.getText().toString().matches("Page [123]"));

        // Grid cells get their characters asynchronously, so the test waits until the first one
        // has one.
        waitFor(() -> grid.getChildCount() > 0 && ((CharacterGridView) grid.getChildAt(0)).getCharacter() != null);
        CharacterGridView cell = (CharacterGridView) grid.getChildAt(0);
        grid.performItemClick(cell, 0, 0);
        assertTrue(browser.isFinishing());
        assertEquals(BrowserActivity.RESULT_CODE, shadowOf(browser).getResultCode());
        assertTrue(FileHandler.exists(BrowserActivity.SAVED_NAME));
        shadowOf(activity).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertTrue(shows(cell.getName()));
    }

    /**
     * Entry 3 of the new-skin menu asks for a name. The typed name is then confirmed, and the
     * looper is idled so the click's posted work runs.
     */
    private void stealOnline(String name) {
        click(R.id.button_new);
        pickItem(3);
        AlertDialog prompt = latest();
        ((EditText) shadowOf(prompt).getView()).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stealOnlineLoadsAKnownPlayersSkinAndNamesAnUnknownOne() {
        start();
        serve(R.raw.catalog, 5);
        stealOnline("SampleSkin05");
        waitFor(() -> shows("SampleSkin05"));

        // No skin is served for this name. The editor should report it and keep the skin it loaded
        // before.
        stealOnline("NoSuchPlayer");
        waitFor(() -> message().startsWith("Can't find the given name"));
        assertTrue(shows("SampleSkin05"));
    }

    @Test
    public void randomOnlineLoadsOneOfTheListedPlayersUnlessTheServerAnswersNothing() {
        start();
        // Nothing is served yet, so the random pick gets no skin and the editor shows a message
        // instead.
        click(R.id.button_new);
        pickItem(4);
        waitFor(() -> message().startsWith("The server is full"));

        serve(R.raw.skins, 100);
        click(R.id.button_new);
        pickItem(4);
        // Any one of the served players' skins counts as a pass.
        waitFor(() -> skins.keySet().stream().anyMatch(this::shows));
    }
}
