/*
 * Checks the promo banner against answers put in `served` under /api/v1/ads, with the banner image
 * under /promo.png. Each test starts the activity, waits for the asynchronous answer to show, then
 * checks the text, the colours and the intent a tap starts. Answers that are cut short, lack
 * fields or are absent must leave the banner as it was, with a tap starting nothing.
 */
package com.evrevia.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class PromoTest extends AppTestBase {

    private void servePromo(String actionType, String actionUrl) {
        String address = System.getProperty("promo.server");
        served.put("/api/v1/ads", ("{\"action_type\": \"" + actionType + "\", \"image_url\": \"" + address + "/promo.png\", "
                + "\"text\": \"New skins!\", \"action_url\": \"" + actionUrl + "\", "
                + "\"bg_hex_color\": \"#102030\", \"text_hex_color\": \"#F0E0D0\"}").getBytes(StandardCharsets.UTF_8));
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        served.put("/promo.png", png(image));
    }

    private TextView text() {
        return (TextView) activity.findViewById(R.id.remoro_ad_text);
    }

    private void tapBanner() {
        click(R.id.remoro_ad_action_panel);
    }

    @Test
    public void bannerShowsThePromoAndItsCloseButtonHidesIt() {
        servePromo("web", "https://example.org/skins");
        start();
        // The promo arrives asynchronously, so nothing is asserted until its text appears.
        waitFor(() -> text().getText().toString().equals("New skins!"));
        assertEquals(Color.parseColor("#F0E0D0"), text().getCurrentTextColor());
        assertEquals(Color.parseColor("#102030"), ((ColorDrawable) activity.findViewById(R.id.remoro_ad_action_panel).getBackground()).getColor());
        ImageView image = (ImageView) activity.findViewById(R.id.remoro_ad_image);
        waitFor(() -> image.getDrawable() != null);

        tapBanner();
        // A "web" promo opens its action_url as the intent's data.
        assertEquals("https://example.org/skins", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.remoro_ad_close_button);
        assertEquals(View.GONE, activity.findViewById(R.id.remoro_ad_layout).getVisibility());
    }

    @Test
    public void aStorePromoOpensItsStorePage() {
        servePromo("play_store", "com.example.game");
        start();
        waitFor(() -> text().getText().toString().equals("New skins!"));
        tapBanner();
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private void assertBannerAsItWas() {
        // Assertions start only after the banner has asked for the promo, so a late answer cannot
        // slip in afterwards unseen.
        waitFor(() -> requested.contains("/api/v1/ads"));
        // Each round advances the main looper's clock by 50 ms and also sleeps 50 ms of real time,
        // about half a second in total. This lets a background answer arrive and its posted UI
        // work run before the test asserts that nothing changed.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertEquals("", text().getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remoro_ad_layout).getVisibility());
        tapBanner();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBrokenOrMissingAnswerLeavesTheBannerAsItWas() {
        // JSON cut off mid-object.
        served.put("/api/v1/ads", "{\"action_type\": \"web\", \"text\": ".getBytes(StandardCharsets.UTF_8));
        start();
        assertBannerAsItWas();

        // Valid JSON, but with no image, colours or action_url.
        served.put("/api/v1/ads", "{\"action_type\": \"web\", \"text\": \"No colours\"}".getBytes(StandardCharsets.UTF_8));
        requested.clear();
        start();
        assertBannerAsItWas();

        // Nothing is served, so the promo request gets no answer body at all.
        served.clear();
        requested.clear();
        start();
        assertBannerAsItWas();
    }
}
