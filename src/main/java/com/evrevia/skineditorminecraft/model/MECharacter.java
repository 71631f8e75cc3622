/*
 * Holds a 64x32 skin image as thirty separate per-face pixel grids: six faces each for the hat
 * layer, head, body, one arm and one leg. Editing code paints these grids, and the class rebuilds
 * a bitmap from them. The constructor checks the size and hands off to initSkin, which copies
 * every face rectangle out of the source with extract. createSkinBitmap runs the reverse, writing
 * each grid back with modify at the same coordinates, so the two coordinate lists must stay in
 * step. Painting goes through the set...Data methods into the grids the getters return live, and
 * makeCopy and hasIdenticalData work over the same thirty grids.
 */
package com.evrevia.skineditorminecraft.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evrevia.skineditorminecraft.model.exception.SkinSizeException;
import com.evrevia.skineditorminecraft.util.FileHandler;

/**
 * This class represents Minecraft character that contains data from a loaded skin. 
 * It has methods to manipulate data to create various effects.
 * All items are extracted and stored in its designated 2D array. Head and hat arrays are 8x8, which correspond to 8x8 pixel
 * on the image source.
 * You can set pixel on specific body part in order to paint it.
 * This class does not handle the user interface.
 */

public class MECharacter {
	/**
	 * Only sources of exactly this size pass the constructor, and createSkinBitmap always produces
	 * this size. Every face rectangle lies inside it: the widest reaches x 63 (hatBack at 56 plus
	 * 8) and the lowest reaches y 31 (front faces at 20 plus 12).
	 */
	public static final int SKIN_WIDTH = 64;
	public static final int SKIN_HEIGHT = 32;
	/**
	 * Fixed name that autoSaveToFile passes to FileHandler.savePng, so every auto-save uses this
	 * same file name.
	 */
	public static final String AUTO_SAVE_FILE_NAME = "autosave.png";

	/**
	 * Each grid is indexed [row][column], that is [y offset][x offset] inside its rectangle in the
	 * skin. The hat faces occupy x 32 to 63 of rows 0 to 15, laid out like the head faces at x 0
	 * to 31.
	 */
	private int[][] hatTop = new int[8][8];
	private int[][] hatBottom = new int[8][8];
	private int[][] hatFront = new int[8][8];
	private int[][] hatLeft = new int[8][8];
	private int[][] hatRight = new int[8][8];
	private int[][] hatBack = new int[8][8];

	/**
	 * Head faces are 8x8. The sides, front and back sit in rows 8 to 15 in the order right, front,
	 * left, back from x 0, with top and bottom above them in rows 0 to 7.
	 */
	private int[][] headTop = new int[8][8];
	private int[][] headBottom= new int[8][8];
	private int[][] headFront= new int[8][8];
	private int[][] headLeft= new int[8][8];
	private int[][] headRight= new int[8][8];
	private int[][] headBack= new int[8][8];

	/**
	 * Only one set of arm faces is held, spanning x 40 to 55 and rows 16 to 31: sides are 12 rows
	 * by 4 columns and the top and bottom caps are 4x4.
	 */
	private int[][] armTop= new int[4][4];
	private int[][] armBottom= new int[4][4];
	private int[][] armFront= new int[12][4];
	private int[][] armOut= new int[12][4];
	private int[][] armIn= new int[12][4];
	private int[][] armBack= new int[12][4];

	/**
	 * Body faces span x 16 to 39 in rows 16 to 31: front and back are 12x8, sides are 12x4, and
	 * top and bottom are 4 rows by 8 columns.
	 */
	private int[][] bodyTop= new int[4][8];
	private int[][] bodyBottom= new int[4][8];
	private int[][] bodyFront= new int[12][8];
	private int[][] bodyLeft= new int[12][4];
	private int[][] bodyRight= new int[12][4];
	private int[][] bodyBack= new int[12][8];

	/**
	 * Leg faces form a single set laid out like the arm faces but at x 0 to 15.
	 */
	private int[][] legTop= new int[4][4];
	private int[][] legBottom= new int[4][4];
	private int[][] legFront= new int[12][4];
	private int[][] legOut= new int[12][4];
	private int[][] legIn= new int[12][4];
	private int[][] legBack= new int[12][4];

	/**
	 * Both are set only by initSkin. The bitmap keeps the image passed at load and does not follow
	 * later edits to the grids; only createSkinBitmap turns the grids back into pixels.
	 */
	private String name;
	private Bitmap bitmap;

	/**
	 * Construct the model with specific source. 
	 * @param name the name of this skin
	 * @param source the skin in bitmap form
	 * @throws SkinSizeException if the source is null or not 64x32
	 */
	public MECharacter(Bitmap source, String name) throws SkinSizeException {
		// A null source is rejected before getWidth is called on it. Any size other than exactly
		// 64x32, such as a 64x64 image, also throws, so the constructor only passes initSkin
		// images with the layout its coordinates assume.
		if (source == null)
			throw new SkinSizeException("Provided skin is null");
		int width = source.getWidth();
		int height = source.getHeight();
		if (source.getWidth() != SKIN_WIDTH || source.getHeight() != SKIN_HEIGHT) {
			throw new SkinSizeException("Skin size is not correct. Expected " + SKIN_WIDTH + "x" + SKIN_HEIGHT + ", but get " + width + "x" + height);
		}
		initSkin(source, name);
	}

	/**
	 * Initiate the skin from a given a bitmap image.
	 * @param source bitmap image that is used to extract skin information
	 * @param skinName the name of this skin
	 */
	public void initSkin(Bitmap source, String skinName) {
		// initSkin is public and does no size check of its own. Each extract fills one grid from
		// the rectangle whose top-left corner is given, taking the rectangle's size from the grid
		// itself; for example armFront (12x4) at (44, 20) reads x 44 to 47 and y 20 to 31.
		bitmap = source;
		name = skinName;
		extract(source, hatTop, 40, 0);
		extract(source, headTop, 8, 0);
		extract(source, bodyTop, 20, 16);
		extract(source, armTop, 44, 16);
		extract(source, legTop, 4, 16);

		extract(source, hatBottom, 48, 0);
		extract(source, headBottom, 16, 0);
		extract(source, bodyBottom, 28, 16);
		extract(source, armBottom, 48, 16);
		extract(source, legBottom, 8, 16);

		extract(source, hatFront, 40, 8);
		extract(source, headFront, 8, 8);
		extract(source, bodyFront, 20, 20);
		extract(source, legFront, 4, 20);
		extract(source, armFront, 44, 20);

		extract(source, hatBack, 56, 8);
		extract(source, headBack, 24, 8);
		extract(source, bodyBack, 32, 20);
		extract(source, legBack, 12, 20);
		extract(source, armBack, 52, 20);

		extract(source, hatLeft, 48, 8);
		extract(source, headLeft, 16, 8);
		extract(source, bodyLeft, 28, 20);

		extract(source, hatRight, 32, 8);
		extract(source, headRight, 0, 8);
		extract(source, bodyRight, 16, 20);

		// The limb side faces flank the front face: legOut covers x 0 to 3, legFront 4 to 7, legIn
		// 8 to 11 and legBack 12 to 15. The arm faces follow the same order from x 40.
		extract(source, legOut, 0, 20);
		extract(source, armOut, 40, 20);

		extract(source, legIn, 8, 20);
		extract(source, armIn, 48, 20);
	}
	
	/**
	 * Auto-save the character into a png file.
	 * @param withHat true to include the hat layer
	 */
	public void autoSaveToFile(boolean withHat){
		// The file is written from a freshly rebuilt bitmap, not the stored one, so it holds the
		// current edits. With withHat false, the hat rectangles are left as createBitmap produced
		// them.
		Bitmap skin = createSkinBitmap(withHat);
		FileHandler.savePng(MECharacter.AUTO_SAVE_FILE_NAME, skin);
	}
	
	/** 
	 * extract the character parts from the given source.
	 * The source must be of the formatted Minecraft skin format.
	 * @param src source bitmap
	 * @param arr array to hold target value according to the specified rectangle range
	 * @param rX left-most x coordinate of the specified rectangle
	 * @param rY top-most y coordinate of the specified rectangle
	 */
	private void extract(Bitmap src, int[][] arr, int rX, int rY) {
		// Grid height comes from the row count and width from the first row, so grids must be
		// rectangular and non-empty. The outer loop walks columns and the inner walks rows, so i
		// is the row and j the column; for headFront at (8, 8), pixel (10, 9) lands in arr[1][2].
		int rH = arr.length;
		int rW = arr[0].length;
		int i = 0;
		int j = 0;
		for (int x = rX; x < rX + rW; x++) {
			i = 0;
			for (int y = rY; y < rY + rH; y++) {
				arr[i][j] =  src.getPixel(x, y);
				i++;
			}
			j++;
		}

	}
	/** 
	 * modify the given bitmap from the given information.
	 * @param src bitmap to write into
	 * @param arr array that contains skin data
	 * @param rX left-most x coordinate of the specified rectangle
	 * @param rY top-most y coordinate of the specified rectangle
	 */
	private void modify(Bitmap src, int[][] arr, int rX, int rY) {
		// modify is the exact inverse of extract, with the same indexing, so a grid written at the
		// coordinates it was read from returns each pixel to its place. setPixel needs a mutable
		// bitmap, which Bitmap.createBitmap with a width, height and config provides.
		int rH = arr.length;
		int rW = arr[0].length;

		int i = 0;
		int j = 0;
		for (int x = rX; x < rX + rW; x++) {
			i = 0;
			for (int y = rY; y < rY + rH; y++) {
				src.setPixel(x, y, arr[i][j]);
				i++;
			}
			j++;
		}
	}
	
	/**
	 * Check if two characters have identical contents
	 * @param other Other Minecraft character to check
	 * @return true if two characters are identical
	 */
	public boolean hasIdenticalData(MECharacter other){
		// The non-short-circuit & keeps comparing every face even after a mismatch. Only pixel
		// grids are compared, so characters with different names or stored bitmaps but the same
		// painted data count as identical.
		boolean flag = true;
		
		flag = flag & arrayEqual(this.hatTop, other.hatTop);
		flag = flag & arrayEqual(this.hatBottom, other.hatBottom);
		flag = flag & arrayEqual(this.hatLeft, other.hatLeft);
		flag = flag & arrayEqual(this.hatRight, other.hatRight);
		flag = flag & arrayEqual(this.hatFront, other.hatFront);
		flag = flag & arrayEqual(this.hatBack, other.hatBack);
		
		flag = flag & arrayEqual(this.headTop, other.headTop);
		flag = flag & arrayEqual(this.headBottom, other.headBottom);
		flag = flag & arrayEqual(this.headLeft, other.headLeft);
		flag = flag & arrayEqual(this.headRight, other.headRight);
		flag = flag & arrayEqual(this.headFront, other.headFront);
		flag = flag & arrayEqual(this.headBack, other.headBack);
		
		flag = flag & arrayEqual(this.bodyTop, other.bodyTop);
		flag = flag & arrayEqual(this.bodyBottom, other.bodyBottom);
		flag = flag & arrayEqual(this.bodyLeft, other.bodyLeft);
		flag = flag & arrayEqual(this.bodyRight, other.bodyRight);
		flag = flag & arrayEqual(this.bodyFront, other.bodyFront);
		flag = flag & arrayEqual(this.bodyBack, other.bodyBack);
		
		flag = flag & arrayEqual(this.armTop, other.armTop);
		flag = flag & arrayEqual(this.armBottom, other.armBottom);
		flag = flag & arrayEqual(this.armIn, other.armIn);
		flag = flag & arrayEqual(this.armOut, other.armOut);
		flag = flag & arrayEqual(this.armFront, other.armFront);
		flag = flag & arrayEqual(this.armBack, other.armBack);
		
		flag = flag & arrayEqual(this.legTop, other.legTop);
		flag = flag & arrayEqual(this.legBottom, other.legBottom);
		flag = flag & arrayEqual(this.legIn, other.legIn);
		flag = flag & arrayEqual(this.legOut, other.legOut);
		flag = flag & arrayEqual(this.legFront, other.legFront);
		flag = flag & arrayEqual(this.legBack, other.legBack);
		
		return flag;
	}
	
	/**
	 * Create a deep copy of this object
	 * @return new Minecraft character object that is identical to this object
	 */
	public MECharacter makeCopy(){
		// The copy starts from this object's stored bitmap, so its grids begin as the originally
		// loaded pixels and its bitmap field refers to the same Bitmap object. The arrayCopy calls
		// below then overwrite every grid with the current, possibly edited, data.
		MECharacter mec = null;
		try {
			mec = new MECharacter(this.bitmap, this.name);
		} catch (SkinSizeException e) {
			e.printStackTrace();
			/* Fall back to a bitmap rebuilt from the current data. */
			Bitmap skin = this.createSkinBitmap(false);
			try {
				// The fallback copy gets the fixed name "Player" instead of this object's name and
				// is built without the hat layer. The hat grids are still copied from this object
				// afterward.
				mec = new MECharacter(skin, "Player");
			} catch (SkinSizeException error) {
				error.printStackTrace();
			}
		}
		
		// Copying is element by element into the new object's own arrays, so later painting on
		// either character leaves the other's grids unchanged.
		arrayCopy(this.hatTop, mec.hatTop);
		arrayCopy(this.hatBottom, mec.hatBottom);
		arrayCopy(this.hatLeft, mec.hatLeft);
		arrayCopy(this.hatRight, mec.hatRight);
		arrayCopy(this.hatFront, mec.hatFront);
		arrayCopy(this.hatBack, mec.hatBack);
		
		arrayCopy(this.headTop, mec.headTop);
		arrayCopy(this.headBottom, mec.headBottom);
		arrayCopy(this.headLeft, mec.headLeft);
		arrayCopy(this.headRight, mec.headRight);
		arrayCopy(this.headFront, mec.headFront);
		arrayCopy(this.headBack, mec.headBack);
		
		arrayCopy(this.bodyTop, mec.bodyTop);
		arrayCopy(this.bodyBottom, mec.bodyBottom);
		arrayCopy(this.bodyLeft, mec.bodyLeft);
		arrayCopy(this.bodyRight, mec.bodyRight);
		arrayCopy(this.bodyFront, mec.bodyFront);
		arrayCopy(this.bodyBack, mec.bodyBack);
		
		arrayCopy(this.armTop, mec.armTop);
		arrayCopy(this.armBottom, mec.armBottom);
		arrayCopy(this.armIn, mec.armIn);
		arrayCopy(this.armOut, mec.armOut);
		arrayCopy(this.armFront, mec.armFront);
		arrayCopy(this.armBack, mec.armBack);
		
		arrayCopy(this.legTop, mec.legTop);
		arrayCopy(this.legBottom, mec.legBottom);
		arrayCopy(this.legIn, mec.legIn);
		arrayCopy(this.legOut, mec.legOut);
		arrayCopy(this.legFront, mec.legFront);
		arrayCopy(this.legBack, mec.legBack);
		return mec;
	}
	
	/**
	 * A method that will copy the data of the first array to the second array. Two arrays must have the same size.
	 * @param source the array to copy from
	 * @param target the array to copy into
	 */
	private void arrayCopy(int[][] source, int[][] target){
		// Row count comes from source and row width from source's first row, so target must be at
		// least as large in both. Each pair passed here has identical dimensions, because both
		// objects declare the same grid sizes.
		for(int x=0; x<source.length; x++){
			for(int y=0; y<source[0].length; y++){
				target[x][y] = source[x][y];
			}
		}
	}
	
	/**
	 * Check if two arrays are identical in terms of value. Two arrays must have the same size.
	 * @param a1 The first array
	 * @param a2 The second array
	 * @return true if two array are identical
	 */
	private boolean arrayEqual(int[][] a1, int[][] a2){
		// Returns at the first differing pixel and walks only a1's dimensions, so a2 must be at
		// least as large. Colors are compared as packed ARGB ints, so the same RGB with a
		// different alpha counts as different.
		for(int x=0; x<a1.length; x++){
			for(int y=0; y<a1[0].length; y++){
				if(a1[x][y] != a2[x][y])
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Helper function that perform bucket tool operation over 2D array that represents a rectangle area of pixel
	 * @param arr The array to perform the operation over
	 * @param color The paint color
	 */
	private void handleBucket(int[][] arr, int color) {
		// Fills the whole face, not a connected region: every cell gets the color whatever it
		// held, so a bucket on any headFront pixel repaints all 64 of its cells.
		for (int x = 0; x < arr.length; x++) {
			for (int y = 0; y < arr[0].length; y++) {
				arr[x][y] = color;
			}
		}
	}
	
	/**
	 * x is the grid row and y the column, matching extract's [row][column] order. The single-cell
	 * write comes first, so an out-of-range index throws there, the bucket fill is skipped, and
	 * the caught exception leaves the call doing nothing. Unlike the other faces, hat setters keep
	 * a fully transparent color, so a hat pixel can be cleared.
	 */
	public void setHatTopData(int x, int y, int color, boolean isBucket) {
		try {
			hatTop[x][y] = color;
			if (isBucket)
				handleBucket(hatTop, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public void setHeadTopData(int x, int y, int color, boolean isBucket) {
		// A color equal to Color.argb(0, 0, 0, 0) is replaced by opaque black here and in every
		// non-hat setter, so those faces never receive that exact value through a setter. A color
		// with alpha 0 but nonzero RGB is not equal to it and is stored unchanged.
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			headTop[x][y] = color;
			if (isBucket)
				handleBucket(headTop, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	/**
	 * Returns the live grid, not a copy, so writes through it change this character directly and
	 * bypass the transparent-to-black substitution the setters apply.
	 */
	public int[][] getHeadTop() {
		return headTop;
	}

	/**
	 * Arm and leg caps are 4x4, so only x and y from 0 to 3 take effect; anything larger is
	 * silently ignored.
	 */
	public void setArmTopData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			armTop[x][y] = color;
			if (isBucket)
				handleBucket(armTop, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getArmTop() {
		return armTop;
	}

	public void setLegTopData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			legTop[x][y] = color;
			if (isBucket)
				handleBucket(legTop, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getLegTop() {
		return legTop;
	}

	public void setHatBottomData(int x, int y, int color, boolean isBucket) {
		try {
			hatBottom[x][y] = color;
			if (isBucket)
				handleBucket(hatBottom, color);
		} catch (IndexOutOfBoundsException e) {

		}

	}

	public void setHeadBottomData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			headBottom[x][y] = color;
			if (isBucket)
				handleBucket(headBottom, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getHeadBottom() {
		return headBottom;
	}

	public void setArmBottomData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			armBottom[x][y] = color;
			if (isBucket)
				handleBucket(armBottom, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getArmBottom() {
		return armBottom;
	}

	public void setLegBottomData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			legBottom[x][y] = color;
			if (isBucket)
				handleBucket(legBottom, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getLegBottom() {
		return legBottom;
	}

	public void setHatFrontData(int x, int y, int color, boolean isBucket) {
		try {
			hatFront[x][y] = color;
			if (isBucket)
				handleBucket(hatFront, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public void setHeadFrontData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			headFront[x][y] = color;
			if (isBucket)
				handleBucket(headFront, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getHeadFront() {
		return headFront;
	}

	/**
	 * The body front grid is 12 rows by 8 columns, so x runs 0 to 11 and y 0 to 7. A call such as
	 * (12, 0) or (0, 8) is ignored, bucket included.
	 */
	public void setBodyFrontData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			bodyFront[x][y] = color;
			if (isBucket)
				handleBucket(bodyFront, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getBodyFront() {
		return bodyFront;
	}

	public void setLegFrontData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			legFront[x][y] = color;
			if (isBucket)
				handleBucket(legFront, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getLegFront() {
		return legFront;
	}

	/**
	 * Here x runs 0 to 11 down the arm and y 0 to 3 across it, so a y of 4 to 7, valid on the body
	 * front, is ignored on this face.
	 */
	public void setArmFrontData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			armFront[x][y] = color;
			if (isBucket)
				handleBucket(armFront, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getArmFront() {
		return armFront;
	}

	public void setHatBackData(int x, int y, int color, boolean isBucket) {
		try {
			hatBack[x][y] = color;
			if (isBucket)
				handleBucket(hatBack, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public void setHeadBackData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			headBack[x][y] = color;
			if (isBucket)
				handleBucket(headBack, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getHeadBack() {
		return headBack;
	}

	public void setBodyBackData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			bodyBack[x][y] = color;
			if (isBucket)
				handleBucket(bodyBack, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getBodyBack() {
		return bodyBack;
	}

	public void setLegBackData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			legBack[x][y] = color;
			if (isBucket)
				handleBucket(legBack, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getLegBack() {
		return legBack;
	}

	public void setArmBackData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			armBack[x][y] = color;
			if (isBucket)
				handleBucket(armBack, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getArmBack() {
		return armBack;
	}

	public void setHatLeftData(int x, int y, int color, boolean isBucket) {
		try {
			hatLeft[x][y] = color;
			if (isBucket)
				handleBucket(hatLeft, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public void setHeadLeftData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			headLeft[x][y] = color;
			if (isBucket)
				handleBucket(headLeft, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getHeadLeft() {
		return headLeft;
	}

	public void setHatRightData(int x, int y, int color, boolean isBucket) {
		try {
			hatRight[x][y] = color;
			if (isBucket)
				handleBucket(hatRight, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public void setHeadRightData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			headRight[x][y] = color;
			if (isBucket)
				handleBucket(headRight, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getHeadRight() {
		return headRight;
	}

	public void setBodyLeftData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			bodyLeft[x][y] = color;
			if (isBucket)
				handleBucket(bodyLeft, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getBodyLeft() {
		return bodyLeft;
	}

	public void setBodyRightData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			bodyRight[x][y] = color;
			if (isBucket)
				handleBucket(bodyRight, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getBodyRight() {
		return bodyRight;
	}

	public void setBodyTopData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			bodyTop[x][y] = color;
			if (isBucket)
				handleBucket(bodyTop, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getBodyTop() {
		return bodyTop;
	}

	public void setBodyBottomData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			bodyBottom[x][y] = color;
			if (isBucket)
				handleBucket(bodyBottom, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getBodyBottom() {
		return bodyBottom;
	}

	public void setArmInData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			armIn[x][y] = color;
			if (isBucket)
				handleBucket(armIn, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getArmIn() {
		return armIn;
	}

	public void setArmOutData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			armOut[x][y] = color;
			if (isBucket)
				handleBucket(armOut, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getArmOut() {
		return armOut;
	}
	
	public void setLegInData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			legIn[x][y] = color;
			if (isBucket)
				handleBucket(legIn, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getLegIn() {
		return legIn;
	}

	public void setLegOutData(int x, int y, int color, boolean isBucket) {
		if (color == Color.argb(0, 0, 0, 0))
			color = Color.BLACK;
		try {
			legOut[x][y] = color;
			if (isBucket)
				handleBucket(legOut, color);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	public int[][] getLegOut() {
		return legOut;
	}

	/**
	 * Like the other getters, the hat getters hand out the grids themselves, so the caller and
	 * this object share any change.
	 */
	public int[][] getHatTop() {
		return hatTop;
	}

	public int[][] getHatBottom() {
		return hatBottom;
	}

	public int[][] getHatFront() {
		return hatFront;
	}

	public int[][] getHatBack() {
		return hatBack;
	}

	public int[][] getHatLeft() {
		return hatLeft;
	}

	public int[][] getHatRight() {
		return hatRight;
	}

	public String getName(){
		return name;
	}
	
	/**
	 * Returns the image given at load or to initSkin, not the edited skin; the current pixels come
	 * only from createSkinBitmap.
	 */
	public Bitmap getBitmap(){
		return bitmap;
	}
	
	/**
	 * X and Y offset pairs, one per face of the head, the body, the left and right arms and the
	 * left and right legs. They are split by side even though the grids hold only one arm and one
	 * leg. Top and bottom share values within each part, as do left and right; for example,
	 * BODY_TOP and BODY_BOTTOM are both (4, 14).
	 */
	public static final int HEAD_TOP_OFFSET_X = 4;
	public static final int HEAD_TOP_OFFSET_Y = 12;
	public static final int HEAD_BOTTOM_OFFSET_X = 4;
	public static final int HEAD_BOTTOM_OFFSET_Y = 12;
	public static final int HEAD_LEFT_OFFSET_X = 4;
	public static final int HEAD_LEFT_OFFSET_Y = 0;
	public static final int HEAD_RIGHT_OFFSET_X = 4;
	public static final int HEAD_RIGHT_OFFSET_Y = 0;
	public static final int HEAD_FRONT_OFFSET_X = 4;
	public static final int HEAD_FRONT_OFFSET_Y = 0;
	public static final int HEAD_BACK_OFFSET_X = 4;
	public static final int HEAD_BACK_OFFSET_Y = 0;
	public static final int BODY_TOP_OFFSET_X = 4;
	public static final int BODY_TOP_OFFSET_Y = 14;
	public static final int BODY_BOTTOM_OFFSET_X = 4;
	public static final int BODY_BOTTOM_OFFSET_Y = 14;
	public static final int BODY_LEFT_OFFSET_X = 6;
	public static final int BODY_LEFT_OFFSET_Y = 8;
	public static final int BODY_RIGHT_OFFSET_X = 6;
	public static final int BODY_RIGHT_OFFSET_Y = 8;
	public static final int BODY_FRONT_OFFSET_X = 4;
	public static final int BODY_FRONT_OFFSET_Y = 8;
	public static final int BODY_BACK_OFFSET_X = 4;
	public static final int BODY_BACK_OFFSET_Y = 8;
	public static final int L_ARM_TOP_OFFSET_X = 0;
	public static final int L_ARM_TOP_OFFSET_Y = 14;
	public static final int L_ARM_BOTTOM_OFFSET_X = 0;
	public static final int L_ARM_BOTTOM_OFFSET_Y = 14;
	public static final int L_ARM_LEFT_OFFSET_X = 6;
	public static final int L_ARM_LEFT_OFFSET_Y = 8;
	public static final int L_ARM_RIGHT_OFFSET_X = 6;
	public static final int L_ARM_RIGHT_OFFSET_Y = 8;
	public static final int L_ARM_FRONT_OFFSET_X = 0;
	public static final int L_ARM_FRONT_OFFSET_Y = 8;
	public static final int L_ARM_BACK_OFFSET_X = 12;
	public static final int L_ARM_BACK_OFFSET_Y = 8;
	public static final int R_ARM_TOP_OFFSET_X = 12;
	public static final int R_ARM_TOP_OFFSET_Y = 14;
	public static final int R_ARM_BOTTOM_OFFSET_X = 12;
	public static final int R_ARM_BOTTOM_OFFSET_Y = 14;
	public static final int R_ARM_LEFT_OFFSET_X = 6;
	public static final int R_ARM_LEFT_OFFSET_Y = 8;
	public static final int R_ARM_RIGHT_OFFSET_X = 6;
	public static final int R_ARM_RIGHT_OFFSET_Y = 8;
	public static final int R_ARM_FRONT_OFFSET_X = 12;
	public static final int R_ARM_FRONT_OFFSET_Y = 8;
	public static final int R_ARM_BACK_OFFSET_X = 0;
	public static final int R_ARM_BACK_OFFSET_Y = 8;
	public static final int R_LEG_TOP_OFFSET_X = 8;
	public static final int R_LEG_TOP_OFFSET_Y = 14;
	public static final int R_LEG_BOTTOM_OFFSET_X = 8;
	public static final int R_LEG_BOTTOM_OFFSET_Y = 14;
	public static final int R_LEG_LEFT_OFFSET_X = 6;
	public static final int R_LEG_LEFT_OFFSET_Y = 20;
	public static final int R_LEG_RIGHT_OFFSET_X = 6;
	public static final int R_LEG_RIGHT_OFFSET_Y = 20;
	public static final int R_LEG_FRONT_OFFSET_X = 8;
	public static final int R_LEG_FRONT_OFFSET_Y = 20;
	public static final int R_LEG_BACK_OFFSET_X = 4;
	public static final int R_LEG_BACK_OFFSET_Y = 20;
	public static final int L_LEG_TOP_OFFSET_X = 4;
	public static final int L_LEG_TOP_OFFSET_Y = 14;
	public static final int L_LEG_BOTTOM_OFFSET_X = 4;
	public static final int L_LEG_BOTTOM_OFFSET_Y = 14;
	public static final int L_LEG_LEFT_OFFSET_X = 6;
	public static final int L_LEG_LEFT_OFFSET_Y = 20;
	public static final int L_LEG_RIGHT_OFFSET_X = 6;
	public static final int L_LEG_RIGHT_OFFSET_Y = 20;
	public static final int L_LEG_FRONT_OFFSET_X = 4;
	public static final int L_LEG_FRONT_OFFSET_Y = 20;
	public static final int L_LEG_BACK_OFFSET_X = 8;
	public static final int L_LEG_BACK_OFFSET_Y = 20;
	
	/**
	 * A helper function that create new 64x32 image according to Minecraft skin format. 
	 * @param withHat true to include the hat layer
	 * @return the rebuilt skin bitmap
	 */
	public Bitmap createSkinBitmap(boolean withHat) {
		// Writes each grid into a new ARGB_8888 bitmap of skin size at the coordinates initSkin
		// read it from. Pixels outside every rectangle, such as x 0 to 7 in rows 0 to 7, are never
		// written. No two rectangles overlap, so the order of writes does not change the result,
		// and with withHat false the hat area at x 32 to 63, rows 0 to 15, stays as created.
		Bitmap src = Bitmap.createBitmap(SKIN_WIDTH, SKIN_HEIGHT,
				Bitmap.Config.ARGB_8888);
		if (withHat) {
			modify(src, hatTop, 40, 0);
			modify(src, hatBottom, 48, 0);
			modify(src, hatFront, 40, 8);
			modify(src, hatBack, 56, 8);
			modify(src, hatLeft, 48, 8);
			modify(src, hatRight, 32, 8);
		}
		modify(src, headTop, 8, 0);
		modify(src, bodyTop, 20, 16);
		modify(src, armTop, 44, 16);
		modify(src, legTop, 4, 16);

		modify(src, headBottom, 16, 0);
		modify(src, bodyBottom, 28, 16);
		modify(src, armBottom, 48, 16);
		modify(src, legBottom, 8, 16);

		modify(src, headFront, 8, 8);
		modify(src, bodyFront, 20, 20);
		modify(src, legFront, 4, 20);
		modify(src, armFront, 44, 20);

		modify(src, headBack, 24, 8);
		modify(src, bodyBack, 32, 20);
		modify(src, legBack, 12, 20);
		modify(src, armBack, 52, 20);

		modify(src, headLeft, 16, 8);
		modify(src, bodyLeft, 28, 20);

		modify(src, headRight, 0, 8);
		modify(src, bodyRight, 16, 20);

		modify(src, legOut, 0, 20);
		modify(src, armOut, 40, 20);

		modify(src, legIn, 8, 20);
		modify(src, armIn, 48, 20);

		return src;
	}

}
