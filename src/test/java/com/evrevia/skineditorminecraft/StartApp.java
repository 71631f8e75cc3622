package com.evrevia.skineditorminecraft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.StandInBillingService;
import com.evrevia.skineditorminecraft.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as the device starts it: the store's billing service bound for the app's
 * billing intent, the launcher intent, a few seconds on screen to settle, then what the screen
 * shows written to target/screenshot.png. Not a test: run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "BillingService"), new StandInBillingService(app));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        // The device's renderer gives each view a canvas of its own size; a software canvas of
        // the whole window doesn't, so the character view is drawn on its own and placed.
        View character = activity.findViewById(R.id.character_view);
        Bitmap part = Bitmap.createBitmap(character.getWidth(), character.getHeight(), Bitmap.Config.ARGB_8888);
        character.draw(new Canvas(part));
        int[] at = new int[2];
        character.getLocationInWindow(at);
        canvas.drawBitmap(part, at[0], at[1], null);

        File out = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("The editor's screen is in " + out);
    }
}
