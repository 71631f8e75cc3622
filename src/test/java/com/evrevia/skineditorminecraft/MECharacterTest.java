/*
 * Tests MECharacter, which splits a 64x32 skin into faces and can rebuild a skin bitmap from them.
 * Each test uses a skin where every pixel has its own colour, so a pixel copied to the wrong place
 * is caught. The tests cover four things: rebuilding an unedited skin, with and without the hat;
 * the size check in the constructor; how the per-face setters paint; and whether a copy's edits
 * stay separate from the original.
 */
package com.evrevia.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evrevia.skineditorminecraft.model.MECharacter;
import com.evrevia.skineditorminecraft.model.exception.SkinSizeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MECharacterTest {
    /**
     * Fully transparent. The tests expect this value wherever the rebuilt bitmap has no face to
     * write, and wherever a clear colour is kept.
     */
    private static final int CLEAR = Color.argb(0, 0, 0, 0);

    /** A 64x32 skin whose every pixel has a colour of its own. */
    private static Bitmap gradient() {
        Bitmap skin = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                // x*4 runs from 0 to 252 and y*8 from 0 to 248, so all channels stay in range and
                // no two pixels match. For example, (63, 31) gives rgb(252, 248, 77).
                skin.setPixel(x, y, Color.rgb(x * 4, y * 8, 77));
            }
        }
        return skin;
    }

    @Test
    public void extractAndCreateRoundTripEveryFaceAndTheHatOnlyWhenAsked() throws SkinSizeException {
        Bitmap source = gradient();
        Bitmap made = new MECharacter(source, "Player").createSkinBitmap(true);
        int[][] faces = {{8, 0}, {16, 0}, {0, 8}, {8, 8}, {16, 8}, {24, 8}, {4, 16}, {8, 16}, {20, 16}, {28, 16},
                {44, 16}, {48, 16}, {0, 20}, {4, 20}, {8, 20}, {12, 20}, {16, 20}, {20, 20}, {28, 20}, {32, 20},
                {40, 20}, {44, 20}, {48, 20}, {52, 20}, {40, 0}, {48, 0}, {32, 8}, {40, 8}, {48, 8}, {56, 8}};
        for (int[] face : faces) {
            assertEquals(source.getPixel(face[0], face[1]), made.getPixel(face[0], face[1]));
            assertEquals(source.getPixel(face[0] + 3, face[1] + 3), made.getPixel(face[0] + 3, face[1] + 3));
        }
        // (63, 15) is the last pixel of the hat's final face and (55, 31) is the last pixel of the
        // arm area. Checking them catches faces cut one short at the far edges.
        assertEquals(source.getPixel(63, 15), made.getPixel(63, 15));
        assertEquals(source.getPixel(55, 31), made.getPixel(55, 31));
        // (0, 0) lies in no face. The source holds rgb(0, 0, 77) there, but the rebuilt skin is
        // expected to leave it transparent.
        assertEquals(CLEAR, made.getPixel(0, 0));
        // Reading the rebuilt bitmap back in and rebuilding it again must give the same bitmap, so
        // the face layout holds when the round trip is repeated.
        assertTrue(made.sameAs(new MECharacter(made, "Player").createSkinBitmap(true)));

        Bitmap bare = new MECharacter(source, "Player").createSkinBitmap(false);
        // Without the hat, the hat area stays transparent while the head underneath it is still
        // copied.
        assertEquals(CLEAR, bare.getPixel(40, 8));
        assertEquals(source.getPixel(8, 8), bare.getPixel(8, 8));
    }

    @Test
    public void onlyA64x32SkinIsAccepted() {
        assertThrows(SkinSizeException.class, () -> new MECharacter(null, "Player"));
        assertThrows(SkinSizeException.class, () -> new MECharacter(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "Player"));
    }

    @Test
    public void paintingRules() throws SkinSizeException {
        MECharacter character = new MECharacter(gradient(), "Player");
        character.setHeadFrontData(1, 2, CLEAR, false);
        character.setHatFrontData(1, 2, CLEAR, false);
        // With the last argument true, the whole 8x12 body front (x 20 to 27, y 20 to 31) turns
        // red. Its neighbour at x 28, the body's side, is left as it was.
        character.setBodyFrontData(0, 0, Color.RED, true);
        // Row 8 is one past the head front's eight rows. The check at (8, 15), the face's last
        // row, expects the value not to be clamped onto that face.
        character.setHeadFrontData(8, 0, Color.GREEN, false);
        Bitmap made = character.createSkinBitmap(true);
        assertEquals(Color.BLACK, made.getPixel(8 + 2, 8 + 1));
        assertEquals(CLEAR, made.getPixel(40 + 2, 8 + 1));
        for (int x = 20; x < 28; x++) {
            for (int y = 20; y < 32; y++) {
                assertEquals(Color.RED, made.getPixel(x, y));
            }
        }
        assertEquals(gradient().getPixel(28, 20), made.getPixel(28, 20));
        assertFalse(made.getPixel(8, 15) == Color.GREEN);
    }

    @Test
    public void aCopyHasTheEditsAndChangesApart() throws SkinSizeException {
        MECharacter character = new MECharacter(gradient(), "Player");
        // Row 3, column 1 of the arm front lands at pixel (44+1, 20+3).
        character.setArmFrontData(3, 1, Color.BLUE, false);
        MECharacter copy = character.makeCopy();
        assertTrue(copy.hasIdenticalData(character));
        assertEquals(Color.BLUE, copy.createSkinBitmap(false).getPixel(44 + 1, 20 + 3));
        copy.setLegBackData(0, 0, Color.YELLOW, false);
        assertFalse(copy.hasIdenticalData(character));
        assertEquals(gradient().getPixel(12, 20), character.createSkinBitmap(false).getPixel(12, 20));
    }
}
