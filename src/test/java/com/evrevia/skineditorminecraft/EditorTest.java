/*
 * Drives the editor end to end through a launched MainActivity. Each test starts the app, works
 * the tool buttons and dialogs through the AppTestBase helpers, and then checks pixels of the skin
 * bitmap, what the view draws, the colour button, dialog texts and started intents. In the default
 * view, grid columns 4 to 11 and rows 0 to 7 are the head front, which is skin (8, 8) onward.
 * Column 4, row 8 starts the body front at skin (20, 20). So cells are written as 4 + dx and skin
 * pixels as face origin plus offset.
 */
package com.evrevia.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.evrevia.skineditorminecraft.adapter.ColorPickerAdapter;
import com.evrevia.skineditorminecraft.util.FileHandler;
import com.evrevia.skineditorminecraft.util.SessionHelper;
import com.evrevia.skineditorminecraft.view.HighlightButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

public class EditorTest extends AppTestBase {
    /**
     * The colour the button shows at start, and the colour the pencil paints until another one is
     * chosen.
     */
    private static final int BLUE = Color.parseColor("#3498DB");
    /**
     * The default skin's colour at the head front pixels these tests touch.
     */
    private static final int STEVE_HEAD = 0xFFB5835A;
    /**
     * The default skin's colour at the tapped body front pixel.
     */
    private static final int STEVE_BODY = 0xFF00A8A8;

    private Bitmap resource(int id) {
        return BitmapFactory.decodeResource(activity.getResources(), id);
    }

    private int colorButton() {
        // ColorButton fills itself with setBackgroundColor, so its background is a ColorDrawable
        // holding the current colour.
        return ((ColorDrawable) activity.findViewById(R.id.button_color_picker).getBackground()).getColor();
    }

    private boolean highlighted(int id) {
        // HighlightButton sets selected together with its background, so isSelected tells which
        // tool is highlighted.
        return ((HighlightButton) activity.findViewById(id)).isSelected();
    }

    @Test
    public void startsWithTheDefaultSkinTheMoveToolAndBlue() {
        start();
        assertTrue(same(resource(R.drawable.character), skin()));
        assertTrue(highlighted(R.id.button_move));
        assertFalse(highlighted(R.id.button_pencil));
        assertEquals(BLUE, colorButton());
    }

    @Test
    public void pencilPaintsTheTouchedPixelAndAutosaves() {
        start();
        click(R.id.button_pencil);
        assertTrue(highlighted(R.id.button_pencil));
        // Column 5, row 2 is one right of the head front's left edge. Skin pixel (9, 10) turns
        // blue, while its neighbour (10, 10) keeps the head colour.
        tapCell(4 + 1, 2);
        assertEquals(BLUE, skin().getPixel(8 + 1, 8 + 2));
        assertEquals(STEVE_HEAD, skin().getPixel(8 + 2, 8 + 2));
        assertTrue(FileHandler.exists("autosave.png"));
    }

    @Test
    public void bucketFillsTheTouchedFace() {
        start();
        click(R.id.button_bucket);
        // Cell (7, 5) lies inside the head front. The whole 8x8 face from (8, 8) turns blue, but
        // (0, 8), on another face, does not, so the fill stops at the face edge.
        tapCell(4 + 3, 5);
        for (int x = 8; x < 16; x++) {
            for (int y = 8; y < 16; y++) {
                assertEquals(BLUE, skin().getPixel(x, y));
            }
        }
        assertEquals(STEVE_HEAD, skin().getPixel(0, 8));
    }

    @Test
    public void eraserTurnsABaseFacePixelBlack() {
        start();
        click(R.id.button_eraser);
        // Cell (6, 11) is body front origin (20, 20) plus (2, 3), so the erased pixel is skin (22,
        // 23).
        tapCell(4 + 2, 8 + 3);
        assertEquals(Color.BLACK, skin().getPixel(20 + 2, 20 + 3));
    }

    @Test
    public void dropperPutsTheTouchedColourOnTheColourButton() {
        start();
        click(R.id.button_dropper);
        tapCell(4 + 2, 8 + 3);
        // The dropper also switches the tool, so the test clicks the pencil again before painting
        // with the picked colour.
        assertEquals(STEVE_BODY, colorButton());
        click(R.id.button_pencil);
        tapCell(4 + 1, 1);
        assertEquals(STEVE_BODY, skin().getPixel(9, 9));

        // Opaque white on the hat is picked, not the head beneath it.
        click(R.id.button_color_picker);
        pickItem(1);
        AlertDialog wheel = latest();
        for (SeekBar slider : views(wheel.getWindow().getDecorView(), SeekBar.class)) {
            // All sliders of the wheel dialog are set to their maximum. The colour painted with it
            // is later read back as white.
            slider.setProgress(255);
        }
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.button_hat);
        // With the hat shown, the pencil writes the white to the hat layer over head pixel (9,
        // 10).
        tapCell(4 + 1, 2);
        click(R.id.button_dropper);
        // The dropper first takes the body colour, so the white read next is a real change on the
        // button and not a leftover value.
        tapCell(4 + 2, 8 + 3);
        tapCell(4 + 1, 2);
        assertEquals(Color.WHITE, colorButton());
    }

    @Test
    public void moveDragsTheCharacterAcrossTheGrid() {
        start();
        drawCharacter();
        int size = grid()[0];
        // The drag starts at a point in view pixels and moves two cells right, which shifts the
        // character two columns.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100 + 2 * size, 100);
        touch(MotionEvent.ACTION_UP, 100 + 2 * size, 100);
        click(R.id.button_pencil);
        // The head pixel that was at column 5 now sits at column 7, yet it still maps to skin (9,
        // 10).
        tapCell(4 + 1 + 2, 2);
        assertEquals(BLUE, skin().getPixel(8 + 1, 8 + 2));
    }

    private int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void zoomChangesTheDrawnSize() {
        start();
        int before = count(drawCharacter(), STEVE_BODY);
        // Four zoom-ins followed by eight zoom-outs end four steps below the start, so the body
        // colour covers more pixels and then fewer than it did at first.
        for (int i = 0; i < 4; i++) {
            click(R.id.button_zoom_in);
        }
        int zoomedIn = count(drawCharacter(), STEVE_BODY);
        for (int i = 0; i < 8; i++) {
            click(R.id.button_zoom_out);
        }
        int zoomedOut = count(drawCharacter(), STEVE_BODY);
        assertTrue(zoomedIn > before);
        assertTrue(zoomedOut < before);
    }

    @Test
    public void undoRestoresEachStrokeAndSkipsStrokesThatChangedNothing() {
        start();
        click(R.id.button_pencil);
        tapCell(4 + 1, 2);
        tapCell(4 + 2, 2);
        // The first tap on (15, 31) is one undo step. The second paints the same colour there and
        // adds no step, so the first undo leaves (10, 10) blue and the second undo restores it.
        tapCell(15, 31);
        tapCell(15, 31);
        click(R.id.button_undo);
        assertEquals(BLUE, skin().getPixel(10, 10));
        click(R.id.button_undo);
        assertEquals(STEVE_HEAD, skin().getPixel(10, 10));
        assertEquals(BLUE, skin().getPixel(9, 10));
        click(R.id.button_undo);
        assertEquals(STEVE_HEAD, skin().getPixel(9, 10));
        // With the history empty, undo leaves the skin as it is.
        click(R.id.button_undo);
        assertEquals(STEVE_HEAD, skin().getPixel(9, 10));
    }

    @Test
    public void hatButtonShowsTheHatLayerForEditing() {
        start();
        click(R.id.button_hat);
        assertTrue(characterView().isShowHat());
        ImageButton hat = (ImageButton) activity.findViewById(R.id.button_hat);
        // getCreatedFromResId shows which drawable resource the button displays: hat_on here, and
        // hat_off after the second click.
        assertEquals(R.drawable.hat_on, shadowOf(hat.getDrawable()).getCreatedFromResId());
        click(R.id.button_pencil);
        tapCell(4 + 1, 2);
        // On the hat layer the same cell lands on skin (41, 10), the hat's front face, and the
        // head pixel beneath keeps its colour.
        assertEquals(BLUE, skin().getPixel(40 + 1, 8 + 2));
        assertEquals(STEVE_HEAD, skin().getPixel(8 + 1, 8 + 2));
        click(R.id.button_hat);
        assertEquals(R.drawable.hat_off, shadowOf(hat.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rotateMenuShowsAndEditsTheChosenSide() {
        start();
        click(R.id.button_rotate);
        // Row 2 of the rotate menu turns another side toward the viewer. The same cell then writes
        // to skin (25, 10) and not to the front at (9, 10).
        pickItem(2);
        click(R.id.button_pencil);
        tapCell(4 + 1, 2);
        assertEquals(BLUE, skin().getPixel(24 + 1, 8 + 2));
        assertEquals(STEVE_HEAD, skin().getPixel(8 + 1, 8 + 2));
    }

    @Test
    public void visibilityMenuHidesAPart() {
        start();
        int[] g = grid();
        // These are view coordinates of the top-left corner of cell (6, 4), which is head pixel
        // (10, 12), not the cell's centre.
        int headX = g[1] + 6 * g[0];
        int headY = g[2] + 4 * g[0];
        assertEquals(STEVE_HEAD, drawCharacter().getPixel(headX, headY));
        click(R.id.button_viewer);
        pickItem(0);
        // After row 0 of the visibility menu hides the head, that spot no longer draws the head
        // colour. A pencil tap there leaves skin (10, 12) unchanged.
        assertNotEquals(STEVE_HEAD, drawCharacter().getPixel(headX, headY));
        click(R.id.button_pencil);
        tapCell(6, 4);
        assertEquals(STEVE_HEAD, skin().getPixel(8 + 2, 8 + 4));
    }

    @Test
    public void paletteSetsTheColourAndSelectsThePencil() {
        start();
        click(R.id.button_color_picker);
        pickItem(0);
        GridView grid = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class).get(0);
        // Position 30 of the seven-column palette is the fifth row's third cell. The expected
        // colour comes from a fresh adapter, so this relies on every adapter giving the same
        // colour at a given position.
        grid.performItemClick(null, 30, 30);
        shadowOf(Looper.getMainLooper()).idle();
        int chosen = new ColorPickerAdapter(activity).getColorAtPosition(30);
        assertEquals(chosen, colorButton());
        assertTrue(highlighted(R.id.button_pencil));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void defaultSkinMenuLoadsAlex() {
        start();
        click(R.id.button_new);
        // Row 0 of the new-skin menu opens the default-skin list, and row 1 of that list is the
        // second default skin.
        pickItem(0);
        pickItem(1);
        assertTrue(same(resource(R.drawable.character2), skin()));
    }

    @Test
    public void galleryPictureLoadsOnlyAt64x32() {
        start();
        click(R.id.button_new);
        pickItem(1);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picture picker is started for result with request code 77. receiveResult then
        // replays that request with each registered picture's uri.
        assertEquals(77, request.requestCode);
        Uri small = Uri.parse("content://pictures/small.png");
        // A 32x32 picture is refused with a message, and the skin stays the default one.
        shadowOf(activity.getContentResolver()).registerInputStream(small,
                new ByteArrayInputStream(png(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888))));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(small));
        assertEquals("We only support skin size 64x32 pixels!", shadowOf(latest()).getMessage().toString());
        assertTrue(same(resource(R.drawable.character), skin()));

        Uri alex = Uri.parse("content://pictures/alex.png");
        shadowOf(activity.getContentResolver()).registerInputStream(alex,
                new ByteArrayInputStream(png(resource(R.drawable.character2))));
        // The same request is answered again, this time with a 64x32 skin, which replaces the
        // current one.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(alex));
        assertTrue(same(resource(R.drawable.character2), skin()));
    }

    private void openExportMenu() {
        click(R.id.button_save);
        assertEquals("Newest game for you!", shadowOf(latest()).getTitle().toString());
        // Save first shows a promo dialog, and its negative button goes on to the export menu.
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.export_menu_title), shadowOf(latest()).getTitle().toString());
    }

    @Test
    public void saveExportsTheEditedSkinToMcpeAndTheGallery() {
        start();
        click(R.id.button_pencil);
        tapCell(4 + 1, 2);
        Bitmap edited = skin();
        openExportMenu();
        pickItem(0);
        // Row 0 writes the edited skin both to the game's custom skin file under external storage
        // and to the autosave.
        File mcpe = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/custom.png");
        assertTrue(same(edited, BitmapFactory.decodeFile(mcpe.getPath())));
        assertTrue(same(edited, BitmapFactory.decodeFile(FileHandler.getPath("autosave.png"))));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The test creates the downloads folder before row 1 saves there. Exactly one file whose
        // name starts with Skin_Output is expected.
        downloads.mkdirs();
        openExportMenu();
        pickItem(1);
        File[] saved = downloads.listFiles((dir, name) -> name.startsWith("Skin_Output"));
        assertEquals(1, saved.length);
        assertTrue(same(edited, BitmapFactory.decodeFile(saved[0].getPath())));
    }

    @Test
    public void shareSendsTheSavedSkinAndEndlessHillsGetsItOrAsksToInstall() {
        start();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        openExportMenu();
        pickItem(3);
        // Row 3 starts a chooser wrapping an ACTION_SEND. The stream of that ACTION_SEND points at
        // a file holding the current skin.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(same(skin(), BitmapFactory.decodeFile(stream.getPath())));

        openExportMenu();
        pickItem(2);
        // While the other game is not installed, row 2 shows a dialog and does not export.
        assertEquals("Use Skin in Endless Hills", shadowOf(latest()).getTitle().toString());

        ComponentName hills = new ComponentName("com.example.endlesshills", "com.example.endlesshills.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(hills);
        // Once the package manager knows a launchable activity for that package, row 2 writes the
        // skin without the hat to the game's files folder and launches that activity.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(hills, launcherFilter());
        File hillsDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.endlesshills/files");
        hillsDir.mkdirs();
        openExportMenu();
        pickItem(2);
        assertTrue(same(skin(false), BitmapFactory.decodeFile(new File(hillsDir, "custom.png").getPath())));
        assertEquals(hills, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    private static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    @Test
    public void helpShowsTheHelpText() {
        start();
        click(R.id.button_help);
        assertTrue(shadowOf(latest()).getMessage().toString().contains(activity.getString(R.string.help_menu_line1)));
        latest().dismiss();
        shadowOf(activity).clickMenuItem(R.id.action_hint);
        // The options menu's hint item also shows the help text, which is checked here by a
        // different line of it.
        assertTrue(shadowOf(latest()).getMessage().toString().contains(activity.getString(R.string.help_menu_line5)));
    }

    @Test
    public void optionsMenuOpensItsPages() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // The options menu's rate item uses the same market: page as the rating prompt.
        assertEquals("market://details?id=com.example.skineditorminecraft", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        assertEquals("https://sampledev.example/privacy_policy", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertTrue(shadowOf(latest()).getMessage().toString().contains("support@sampledev.example"));
    }

    @Test
    public void gamesMenuOpensTheChosenGame() {
        start();
        click(R.id.button_gamesdeedee);
        pickItem(1);
        // Row 1 of the games menu starts a VIEW intent for that game's web page.
        assertEquals("https://m.gamesdeedee.com/en/plays/ufo-defense", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingPromptComesEveryFifthStartUntilRated() {
        // Three stored starts. The first start() brings the count to four with no prompt, and the
        // second brings it to five, which shows the prompt.
        for (int i = 0; i < 3; i++) {
            SessionHelper.recordSession(org.robolectric.RuntimeEnvironment.getApplication());
        }
        start();
        assertNull(latest());
        start();
        AlertDialog prompt = latest();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.skineditorminecraft", shadowOf(activity).getNextStartedActivity().getDataString());
        // After Rate, the stored flag keeps isRatingDue false however the count grows.
        for (int i = 0; i < 4; i++) {
            SessionHelper.recordSession(activity);
        }
        assertFalse(SessionHelper.isRatingDue(activity));
    }

    @Test
    public void backAutosavesAndTheNextStartLoadsIt() {
        start();
        click(R.id.button_pencil);
        tapCell(4 + 1, 2);
        tapCell(4 + 2, 2);
        // Undo drops the second tap, so the skin about to be autosaved has (9, 10) blue and (10,
        // 10) in the head colour.
        click(R.id.button_undo);
        Bitmap edited = skin();
        assertEquals(BLUE, edited.getPixel(9, 10));
        assertEquals(STEVE_HEAD, edited.getPixel(10, 10));
        // Back finishes the activity, and the relaunch by start is expected to load the autosave
        // and show the same skin.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        start();
        assertTrue(same(edited, skin()));
    }
}
