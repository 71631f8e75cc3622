/*
 * Checks the paid items and the ads. Unowned items must start only the store's buy screen. Owned
 * items must open the catalog or report that they are already bought. A completed remove-ads
 * purchase must hide the banner, the menu item and the interstitial. The colour picker's choice
 * must reach the editor. A loaded interstitial must show on save and open the export menu when
 * closed. Ownership and ad fill come from static switches on StandInBillingService and
 * InterstitialAd, set before start().
 */
package com.evrevia.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;

import com.android.vending.billing.StandInBillingService;
import com.evrevia.skineditorminecraft.view.HighlightButton;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PurchaseAndAdsTest extends AppTestBase {

    /**
     * Entry 2 of the new-skin menu is the catalog, which these tests treat as a paid item.
     */
    private void openCatalog() {
        click(R.id.button_new);
        pickItem(2);
    }

    @Test
    public void unpaidPurchasesStartTheStoresBuyFlowAndOpenNothing() {
        start();
        openCatalog();
        assertEquals(1002, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertStoreBuyScreenOnly("sem_catalog");
        shadowOf(activity).clickMenuItem(R.id.action_no_ads);
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertStoreBuyScreenOnly("sem_no_ads");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * The buy intent must carry PURCHASE_ACTION and the item's sku. The second
     * getNextStartedActivity being null shows that nothing else, such as the browser, opened
     * alongside it.
     */
    private void assertStoreBuyScreenOnly(String sku) {
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(StandInBillingService.PURCHASE_ACTION, buy.getAction());
        assertEquals(sku, buy.getStringExtra("sku"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ownedPurchasesOpenTheCatalogAndSayRemoveAdsIsBought() {
        // With both skus answered as owned, the catalog opens BrowserActivity directly, and
        // remove-ads shows a toast instead of a buy flow.
        StandInBillingService.setOwnedForTests("sem_catalog", "sem_no_ads");
        start();
        openCatalog();
        assertEquals(BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_no_ads);
        assertEquals("You already purchased 'Remove ads'", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsPurchaseHidesTheBannerTheMenuItemAndTheGiftAd() {
        InterstitialAd.setFillForTests(true);
        start();
        Menu menu = new RoboMenu(activity);
        // The options menu is filled by hand into a RoboMenu so the item's visibility can be read.
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_no_ads).isVisible());
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // The banner stays hidden after start() is called again.
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_no_ads).isVisible());
        click(R.id.button_triggered_ad);
        assertNull(latest());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void colourWheelChoiceBecomesTheColourAndSelectsThePencil() {
        start();
        click(R.id.button_color_picker);
        pickItem(1);
        AlertDialog wheel = latest();
        List<SeekBar> sliders = views(wheel.getWindow().getDecorView(), SeekBar.class);
        // The first slider starts at the red channel of the colour the picker is given.
        assertEquals(0x34, sliders.get(0).getProgress());
        sliders.get(0).setProgress(200);
        sliders.get(1).setProgress(10);
        sliders.get(2).setProgress(90);
        // OK hands rgb(200, 10, 90) to the listener. Once the looper is idled, the picker button's
        // background, the pencil's selection and the character view's colour must all follow it.
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(200, 10, 90), ((ColorDrawable) activity.findViewById(R.id.button_color_picker).getBackground()).getColor());
        assertTrue(((HighlightButton) activity.findViewById(R.id.button_pencil)).isSelected());
        assertEquals(Color.rgb(200, 10, 90), characterView().getCurrentColor());
    }

    @Test
    public void aLoadedAdShowsOnSaveAndItsClosingOpensTheExportMenu() {
        start();
        click(R.id.button_triggered_ad);
        // Fill is still off, so no ad dialog appears.
        assertNull(latest());

        InterstitialAd.setFillForTests(true);
        start();
        click(R.id.button_save);
        assertEquals("Ad", shadowOf(latest()).getMessage().toString());
        // Dismissing the ad dialog calls onAdClosed. The export menu is expected to open from
        // there.
        latest().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.export_menu_title), shadowOf(latest()).getTitle().toString());
        latest().dismiss();
        // show() clears the loaded flag, so this second ad appears only if the app loaded a new
        // one after the first closed.
        click(R.id.button_triggered_ad);
        assertEquals("Ad", shadowOf(latest()).getMessage().toString());
    }
}
