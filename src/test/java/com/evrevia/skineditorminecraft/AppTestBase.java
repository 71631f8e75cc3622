/*
 * Runs the app under Robolectric with everything it reaches outside itself answered locally. A JVM
 * HTTP server on a free loopback port serves bodies from the served map and logs each path in
 * requested. Before each test both are cleared, billing is bound to StandInBillingService, and
 * interstitial ads are set not to fill. Tests call start to launch MainActivity as the launcher
 * does, then drive it through helpers that tap grid cells, click views and pick dialog rows. Each
 * helper idles the main looper, so posted work has run before the test asserts.
 */
package com.evrevia.skineditorminecraft;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.StandInBillingService;
import com.evrevia.skineditorminecraft.activity.MainActivity;
import com.evrevia.skineditorminecraft.view.MECharacterView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its host would: the launcher intent, the store's billing service bound for the
 * app's billing intent, and one local HTTP server standing in for the skin and promo servers, which
 * the app reaches through its settings (system properties skin.server and promo.server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Path to body; a path it doesn't hold answers 404. */
    protected static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /** The paths asked for since the test began. */
    protected static final List<String> requested = new CopyOnWriteArrayList<>();
    /**
     * Created once in the static block, so every test class extending this base shares the server
     * and its port for the whole JVM.
     */
    private static HttpServer server;

    static {
        try {
            // Port 0 lets the system pick a free port. The real port is read back from getAddress
            // for the properties below.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The path is logged before the lookup, so requests that get a 404 are recorded
                // too.
                requested.add(exchange.getRequestURI().getPath());
                byte[] body = served.get(exchange.getRequestURI().getPath());
                // A length of -1 declares that no body follows, which suits the 404. Otherwise the
                // exact body length is sent before the bytes are written.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Both properties get the same address, so one map answers the paths of both servers. They
        // are set in the static block, before any test can start the app.
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("skin.server", address);
        System.setProperty("promo.server", address);
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void bindStore() {
        // The map and list are static and shared, so clearing them here keeps one test's bodies
        // and requests out of the next.
        served.clear();
        requested.clear();
        StandInBillingService.setOwnedForTests();
        InterstitialAd.setFillForTests(false);
        Application app = RuntimeEnvironment.getApplication();
        // Action and package must both match what the app binds with, or the shadow will not hand
        // this service to the bind call.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "BillingService"), new StandInBillingService(app));
    }

    @After
    public void finish() {
        // A test may finish the activity itself, for example by pressing back. An activity that is
        // already destroyed is not torn down a second time.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected MainActivity start() {
        // A second start acts as a relaunch: the first activity is fully destroyed before a new
        // one is built. Anything carried between the two must therefore go through files or
        // preferences.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // setup drives the activity through create, start and resume until it is visible. The idle
        // that follows then runs whatever that lifecycle posted.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 15 seconds of wall-clock time. Each pass advances the looper by 50 ms of
        // scheduler time and sleeps 20 ms of real time, so background threads get the chance to
        // post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected MECharacterView characterView() {
        return (MECharacterView) activity.findViewById(R.id.character_view);
    }

    /** Draws the character view at its own size, as the device's renderer gives it its canvas. */
    protected Bitmap drawCharacter() {
        MECharacterView view = characterView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The cell size and the top-left of the 16x32 character grid, as the view lays them out. */
    protected int[] grid() {
        MECharacterView view = characterView();
        // Example: a 640x960 view gives a size of 20 and 48 rows, a grid left of 8 * 20 = 160, and
        // a grid top of (48 - 32) / 2 * 20 = 160. Integer division drops the leftover pixels.
        int size = view.getWidth() / 32;
        int rows = view.getHeight() / size;
        return new int[]{size, 8 * size, ((rows - 32) / 2) * size};
    }

    /** Taps the centre of cell (column, row) of the character grid, after a draw. */
    protected void tapCell(int column, int row) {
        // The character is drawn first, so the tap lands on the view as it was last rendered.
        drawCharacter();
        int[] g = grid();
        // In the 640x960 example, cell (5, 2) is tapped at x = 160 + 100 + 10 = 270 and y = 160 +
        // 40 + 10 = 210, the centre of the cell.
        float x = g[1] + column * g[0] + g[0] / 2f;
        float y = g[2] + row * g[0] + g[0] / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The event goes straight to the view, not through the window, and is recycled once
        // dispatch returns.
        characterView().dispatchTouchEvent(event);
        event.recycle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted, such as showing a dialog, before the test looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog shown. */
    protected static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks row `which` of the newest list dialog. */
    protected void pickItem(int which) {
        ListView list = latest().getListView();
        // performItemClick needs a view for the row, so the adapter builds a fresh one. The
        // position and the id are both which.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of a type under a root, in drawing order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A match is added without searching inside it, so views of the type nested within a
        // matching view are not returned.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    protected Bitmap skin() {
        // Passes on the view's current hat setting.
        return skin(characterView().isShowHat());
    }

    protected Bitmap skin(boolean withHat) {
        return characterView().getCharacter().createSkinBitmap(withHat);
    }

    protected static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    protected static boolean same(Bitmap a, Bitmap b) {
        // Sizes are compared first, so bitmaps of different shapes give false before their pixels
        // are compared.
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.sameAs(b);
    }

}
