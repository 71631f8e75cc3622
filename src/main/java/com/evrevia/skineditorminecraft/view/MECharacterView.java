/*
 * Shows one face of a blocky character skin (front, right, back, left, top or bottom) as enlarged
 * coloured cells and lets the user edit it by touch. onTouch routes each event by tool: move pans
 * the picture, pencil, bucket and eraser write one cell through the paintOn…IfMatch methods, and
 * the dropper reads one cell through the getColorOn…IfMatch methods. Drawing and both hit-test
 * paths share the cell size and centring offsets that refreshDataBeforeDraw stores during each
 * onDraw, plus the pan offset. In the side, top and bottom views pieces are tested in the reverse
 * of their drawing order, so the piece drawn on top wins. Pieces drawn mirrored have their touched
 * column mirrored back before the model is written or read, and a whole-model snapshot is pushed
 * for undo when each edit stroke begins.
 */
package com.evrevia.skineditorminecraft.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evrevia.skineditorminecraft.model.MECharacter;

import java.util.ArrayList;
import java.util.List;

import static com.evrevia.skineditorminecraft.model.MECharacter.*;

/**
 * The view is its own touch listener. Every constructor registers it, so touches reach onTouch
 * however the view is created.
 */
public class MECharacterView extends View implements View.OnTouchListener {
    /**
     * These ids are the values held in VIEWS. viewIndex is a position in VIEWS, not one of these
     * ids: viewIndex 2 selects VIEWS[2], which is VIEW_BACK (3).
     */
    private static final int VIEW_FRONT = 1;
    private static final int VIEW_RIGHT = 2;
    private static final int VIEW_BACK = 3;
    private static final int VIEW_LEFT = 4;
    private static final int VIEW_TOP = 5;
    private static final int VIEW_BOTTOM = 6;
    /**
     * The order here sets the rotation cycle. rotateCCW walks front, right, back, left, top,
     * bottom and back to front; rotateCW walks the same cycle in reverse.
     */
    private static final int[] VIEWS = {VIEW_FRONT, VIEW_RIGHT, VIEW_BACK, VIEW_LEFT, VIEW_TOP, VIEW_BOTTOM};

    /**
     * What the getColorOn… methods return where no piece is under the touch. Cells hold colours
     * read from a premultiplied bitmap or painted, so a clear cell is always 0 and this clear white
     * never comes from a cell; -1 would be opaque white.
     */
    private static final int NO_COLOR = 0x00FFFFFF;

    /**
     * Tool ids for setCurrentTool. onTouch compares currentTool against each one, and any other
     * value makes it return false, so the gesture is not consumed.
     */
    public static final int TOOL_PENCIL = 1;
    public static final int TOOL_DROPPER = 2;
    public static final int TOOL_MOVE = 3;
    public static final int TOOL_ERASER = 4;
    public static final int TOOL_BUCKET = 5;

    private int currentTool = TOOL_PENCIL;
    /**
     * Position in VIEWS, from 0 to 5. onDraw and every hit-test method index VIEWS with it
     * directly.
     */
    private int viewIndex = 0;
    private Paint paint = new Paint();
    /**
     * Canvas size in pixels, captured at the most recent onDraw.
     */
    private float width, height;
    /**
     * Pixel origin of the character area, which is charGridXCount by charGridYCount cells centred
     * in the view. The piece offset constants from MECharacter are counted in cells from this
     * origin.
     */
    private int offsetX, offsetY;
    /**
     * Pan in effect when the previous drag ended. Each new drag adds its finger movement to these
     * values.
     */
    private int drawOffsetLastX = 0, drawOffsetLastY = 0;
    /**
     * Current pan in pixels. It is added to every drawn rectangle and to every hit-test box, so
     * touches keep landing on the cell under the finger while the picture is moved.
     */
    private int drawOffsetX = 0, drawOffsetY = 0;
    private MECharacter character;
    /**
     * Size in cells of the area the character pieces are laid out in, used only to centre that
     * area in the view.
     */
    private int charGridXCount = 16;
    private int charGridYCount = 32;
    /**
     * Number of cells across the view width, changed by zoomIn and zoomOut. The default of 32
     * makes the 16-cell character area take half the width.
     */
    private int totalGridXCount = 16 * 2;
    /**
     * Number of whole cells that fit in the view height. It is derived from gridSize at each draw
     * and used only to centre the character area vertically.
     */
    private int totalGridYCount;
    /**
     * Edge length of one cell in pixels, recomputed at each draw. Painting, the dropper and
     * drawing all scale by it.
     */
    private int gridSize;
    /**
     * Colour the paint methods write. onTouch sets it on every event: currentColor for pencil and
     * bucket, fully transparent for the eraser.
     */
    private int pencilColor;
    /**
     * Button that the dropper updates with a picked colour. It has to be set through
     * setButtonColorPicker before the dropper is used, because setColorIfFound calls it
     * unconditionally.
     */
    private ColorButton buttonColorPicker;
    private int currentColor;
    /**
     * Time in milliseconds of the last autosave. It starts at 0, so the first editing event always
     * triggers a save.
     */
    private long lastAutosave;

    /**
     * Per-piece visibility. Java starts these as false, so pieces stay hidden until showAllParts
     * runs. A hidden piece is neither drawn nor hit by painting or the dropper.
     */
    private boolean showHead;
    private boolean showBody;
    private boolean showLeftArm;
    private boolean showRightArm;
    private boolean showLeftLeg;
    private boolean showRightLeg;
    /**
     * The hat has its own flag, and showAllParts leaves it unchanged.
     */
    private boolean showHat = false;

    /**
     * Stack of model snapshots with the newest last. It grows by one for each stroke whose
     * starting data differs from the newest snapshot, and nothing here trims it.
     */
    private List<MECharacter> undoList = new ArrayList<>();

    /**
     * The three standard View constructors differ only in what they pass to the superclass.
     */
    public MECharacterView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public MECharacterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public MECharacterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    /**
     * Snapshots of a previous model are dropped, because undo would otherwise swap that old model
     * back in.
     */
    public void setMECharacter(MECharacter character){
        undoList.clear();
        this.character = character;
        forceFrontView();
        invalidate();

        // The body pieces become visible again; the hat flag keeps whatever value it had.
        showAllParts();
    }

    /**
     * Back to the start state before a skin is loaded: front view, default zoom, no pan, no undo
     * steps.
     */
    public void reset() {
        // The character itself is kept, so it is still drawn at the default layout afterwards.
        undoList.clear();
        forceFrontView();
        totalGridXCount = 16 * 2;
        drawOffsetX = drawOffsetY = drawOffsetLastX = drawOffsetLastY = 0;
        invalidate();
    }

    /**
     * Returns the live model. After undo this is the restored snapshot, a different object from
     * the one passed to setMECharacter, so an older reference no longer sees later edits.
     */
    public MECharacter getCharacter(){
        return character;
    }

    /**
     * This only sets flags and does not invalidate, so the change shows at the next redraw.
     */
    public void showAllParts(){
        showHead = true;
        showBody = true;
        showLeftArm = true;
        showRightArm = true;
        showLeftLeg = true;
        showRightLeg = true;
    }

    public void setButtonColorPicker(ColorButton buttonColorPicker){
        this.buttonColorPicker = buttonColorPicker;
    }

    /**
     * Takes effect with the next touch event. A value that is not a TOOL_ id makes every touch go
     * unhandled.
     */
    public void setCurrentTool(int tool){
        this.currentTool = tool;
    }

    /**
     * This does not invalidate; setMECharacter and reset both request a redraw themselves.
     */
    public void forceFrontView(){
        viewIndex = 0;
    }

    /**
     * The argument is a position in VIEWS, 0 to 5, not a VIEW_ id. A value outside that range
     * makes the VIEWS[viewIndex] lookup in onDraw throw.
     */
    public void setView(int viewIndex){
        this.viewIndex = viewIndex;
        invalidate();
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    /**
     * Steps one position back through VIEWS and wraps around, for example 3 becomes 2 and 0
     * becomes 5 (bottom).
     */
    public void rotateCW() {
        int index = viewIndex;
        // Moving the index to VIEWS.length first lets the shared decrement below produce the last
        // position, 5.
        if (index - 1 < 0) {
            index = VIEWS.length;
        }
        index = index - 1;
        viewIndex = index;
        invalidate();
    }

    /**
     * Steps one position forward through VIEWS and wraps, so 5 (bottom) becomes 0 (front).
     */
    public void rotateCCW() {
        int index = viewIndex;
        if (index + 1 >= VIEWS.length) {
            index = 0;
        } else {
            index = index + 1;
        }
        viewIndex = index;
        invalidate();
    }

    /**
     * Fewer columns across the width means larger cells, down to 2 columns. A step of 2 keeps the
     * centering in refreshDataBeforeDraw exact.
     */
    public void zoomIn() {
        // With totalGridXCount at 2, each cell is half the view width. Further calls leave it
        // there and only redraw.
        if (totalGridXCount > 2) {
            totalGridXCount = totalGridXCount - 2;
        }
        invalidate();
    }

    /**
     * There is no upper bound. Each step shrinks gridSize, which is width divided by the count: a
     * 1080 px wide view gives 33 px cells at 32 columns and 31 px cells at 34 columns.
     */
    public void zoomOut() {
        totalGridXCount = totalGridXCount + 2;
        invalidate();
    }

    /**
     * onTouch calls this on ACTION_DOWN, before anything is painted, so the snapshot holds the
     * state before the stroke. When the previous stroke changed nothing, the new copy equals the
     * newest snapshot and is skipped, so undo does not need extra taps to get past copies that
     * make no difference.
     */
    public void saveForUndo() {
        MECharacter clone = character.makeCopy();
        if (!undoList.isEmpty() && undoList.get(undoList.size() - 1).hasIdenticalData(clone)) {
            return;
        }
        undoList.add(clone);
    }

    /**
     * Pops the newest snapshot and makes it the live model, so each call undoes one stroke. With
     * an empty stack the call does nothing.
     */
    public void undo() {
        if (undoList.isEmpty()) {
            return;
        }
        character = undoList.remove(undoList.size() - 1);
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (currentTool == TOOL_MOVE) {
            return handleMove(event);
        } else if (currentTool == TOOL_PENCIL) {
            // Autosave is throttled to once every 10 000 ms and checked on every event, including
            // moves. For example, with lastAutosave at 5 000 the next save happens on the first
            // event after 15 000.
            if (System.currentTimeMillis() > lastAutosave + 10000) {
                lastAutosave = System.currentTimeMillis();
                if(character != null) character.autoSaveToFile(true);
            }
            // A snapshot is taken only when the finger goes down, so a whole drag is undone as one
            // step.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                saveForUndo();
            }
            pencilColor = currentColor;
            return handlePencil(event, false);
        } else if (currentTool == TOOL_BUCKET) {
            if (System.currentTimeMillis() > lastAutosave + 10000) {
                lastAutosave = System.currentTimeMillis();
                if(character != null) character.autoSaveToFile(true);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                saveForUndo();
            }
            pencilColor = currentColor;
            return handlePencil(event, true);
        } else if (currentTool == TOOL_ERASER) {
            if (System.currentTimeMillis() > lastAutosave + 10000) {
                lastAutosave = System.currentTimeMillis();
                character.autoSaveToFile(true);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                saveForUndo();
            }
            // Colour 0 is fully transparent, so erasing writes clear cells through the same paint
            // methods.
            pencilColor = Color.argb(0,0,0,0);
            return handlePencil(event, false);
        } else if (currentTool == TOOL_DROPPER) {
            // The dropper only reads the model, so it neither autosaves nor takes an undo
            // snapshot.
            return handleDropper(event);
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (character == null) {
            return;
        }
        // This has to run before any drawing, because every draw method scales by gridSize and
        // offsets.
        refreshDataBeforeDraw(canvas);

        drawGrid(canvas);
        // VIEWS holds only the six ids below, so the default branch is reached only if VIEWS
        // changes.
        switch (VIEWS[viewIndex]) {
            case VIEW_FRONT:
                drawFront(canvas);
                break;
            case VIEW_RIGHT:
                drawRight(canvas);
                break;
            case VIEW_BACK:
                drawBack(canvas);
                break;
            case VIEW_LEFT:
                drawLeft(canvas);
                break;
            case VIEW_TOP:
                drawTop(canvas);
                break;
            case VIEW_BOTTOM:
                drawBottom(canvas);
                break;
            default:
                drawFront(canvas);
                break;
        }
    }

    /**
     * Worked example: a 1080 by 1920 canvas at 32 columns gives gridSize (int) 33.75 = 33 and
     * totalGridYCount (int) 58.18 = 58. offsetX is (16 / 2) * 33 = 264 and offsetY is (26 / 2) *
     * 33 = 429. The unused 24 px (1080 - 32 * 33) stay at the right edge.
     */
    private void refreshDataBeforeDraw(Canvas canvas) {
        width = canvas.getWidth();
        height = canvas.getHeight();
        gridSize = (int) (width / totalGridXCount);
        totalGridYCount = (int) (height / gridSize);
        // Centring is done in whole cells. When the spare cell count is odd, as with 57 rows, (57
        // - 32) / 2 = 12, so the extra cell ends up below the character.
        offsetX = ((totalGridXCount - charGridXCount) / 2) * gridSize;
        offsetY = ((totalGridYCount - charGridYCount) / 2) * gridSize;

    }

    /**
     * Later calls paint over earlier ones, so the order here decides what covers what: legs, then
     * body, head, arms and last the hat. Right-side limbs reuse the shared top arrays mirrored
     * left to right.
     */
    private void drawTop(Canvas canvas) {
        if (isShowLeftLeg()) {
            drawFromArray(canvas, character.getLegTop(), offsetX + (gridSize * L_LEG_TOP_OFFSET_X), offsetY + (gridSize * L_LEG_TOP_OFFSET_Y), gridSize);
        }
        if (isShowRightLeg()) {
            drawFromArray(canvas, horizontalFlip(character.getLegTop()), offsetX + (gridSize * R_LEG_TOP_OFFSET_X), offsetY + (gridSize * R_LEG_TOP_OFFSET_Y), gridSize);
        }
        if (isShowBody()) {
            drawFromArray(canvas, character.getBodyTop(), offsetX + (gridSize * BODY_TOP_OFFSET_X), offsetY + (gridSize * BODY_TOP_OFFSET_Y), gridSize);
        }
        if (isShowHead()) {
            drawFromArray(canvas, character.getHeadTop(), offsetX + (gridSize * HEAD_TOP_OFFSET_X), offsetY + (gridSize * HEAD_TOP_OFFSET_Y), gridSize);
        }
        if (isShowLeftArm()) {
            drawFromArray(canvas, character.getArmTop(), offsetX + (gridSize * L_ARM_TOP_OFFSET_X), offsetY + (gridSize * L_ARM_TOP_OFFSET_Y), gridSize);
        }
        if (isShowRightArm()) {
            drawFromArray(canvas, horizontalFlip(character.getArmTop()), offsetX + (gridSize * R_ARM_TOP_OFFSET_X), offsetY + (gridSize * R_ARM_TOP_OFFSET_Y), gridSize);
        }
        if (isShowHat()) {
            // The hat cells are 10 % larger, and the subtraction centres a span 8 cells wide over
            // the head. With gridSize 33, sizeHat is (int) 36.3 = 36 and the shift is (288 - 264)
            // / 2 = 12 px, both left and up.
            int sizeHat = (int) (gridSize * 1.1);
            int offH = offsetX + (gridSize * HEAD_TOP_OFFSET_X) - (((sizeHat * 8) - (gridSize * 8)) / 2);
            int offY = offsetY + (gridSize * HEAD_TOP_OFFSET_Y) - (((sizeHat * 8) - (gridSize * 8)) / 2);
            // The red border is drawn first and the cells then cover the inner part of each line,
            // leaving a red outline around the hat.
            drawBorderFromArray(canvas, character.getHatTop(), offH, offY, sizeHat);
            drawFromArray(canvas, character.getHatTop(), offH, offY, sizeHat);
        }

    }

    /**
     * Head and hat are drawn first here, so the body, arms and legs drawn afterwards cover them.
     */
    private void drawBottom(Canvas canvas) {
        if (isShowHead()) {
            drawFromArray(canvas, character.getHeadBottom(), offsetX + (gridSize * HEAD_BOTTOM_OFFSET_X), offsetY + (gridSize * HEAD_BOTTOM_OFFSET_Y), gridSize);
        }
        if(isShowHat()) {
            int sizeHat = (int) (gridSize * 1.1);
            int offH = offsetX + (gridSize * HEAD_BOTTOM_OFFSET_X) - (((sizeHat * 8) - (gridSize * 8)) / 2);
            int offY = offsetY + (gridSize * HEAD_BOTTOM_OFFSET_Y) - (((sizeHat * 8) - (gridSize * 8)) / 2);
            drawBorderFromArray(canvas, character.getHatBottom(), offH, offY, sizeHat);
            drawFromArray(canvas, character.getHatBottom(), offH, offY, sizeHat);
        }

        if (isShowBody()) {
            drawFromArray(canvas, character.getBodyBottom(), offsetX + (gridSize * BODY_BOTTOM_OFFSET_X), offsetY + (gridSize * BODY_BOTTOM_OFFSET_Y), gridSize);
        }
        if (isShowLeftArm()) {
            drawFromArray(canvas, character.getArmBottom(), offsetX + (gridSize * L_ARM_BOTTOM_OFFSET_X), offsetY + (gridSize * L_ARM_BOTTOM_OFFSET_Y), gridSize);
        }
        if (isShowRightArm()) {
            drawFromArray(canvas, horizontalFlip(character.getArmBottom()), offsetX + (gridSize * R_ARM_BOTTOM_OFFSET_X), offsetY + (gridSize * R_ARM_BOTTOM_OFFSET_Y), gridSize);
        }
        if (isShowLeftLeg()) {
            drawFromArray(canvas, character.getLegBottom(), offsetX + (gridSize * L_LEG_BOTTOM_OFFSET_X), offsetY + (gridSize * L_LEG_BOTTOM_OFFSET_Y), gridSize);
        }
        if (isShowRightLeg()) {
            drawFromArray(canvas, horizontalFlip(character.getLegBottom()), offsetX + (gridSize * R_LEG_BOTTOM_OFFSET_X), offsetY + (gridSize * R_LEG_BOTTOM_OFFSET_Y), gridSize);
        }
    }

    /**
     * The head and body are drawn first, then the limbs, and the hat goes on top.
     */
    private void drawFront(Canvas canvas) {
        if (isShowHead()) {
            drawFromArray(canvas, character.getHeadFront(), offsetX + (gridSize * HEAD_FRONT_OFFSET_X), offsetY + (gridSize * HEAD_FRONT_OFFSET_Y), gridSize);
        }
        if (isShowBody()) {
            drawFromArray(canvas, character.getBodyFront(), offsetX + (gridSize * BODY_FRONT_OFFSET_X), offsetY + (gridSize * BODY_FRONT_OFFSET_Y), gridSize);
        }
        if (isShowLeftLeg()) {
            drawFromArray(canvas, character.getLegFront(), offsetX + (gridSize * L_LEG_FRONT_OFFSET_X), offsetY + (gridSize * L_LEG_FRONT_OFFSET_Y), gridSize);
        }
        if (isShowRightLeg()) {
            drawFromArray(canvas, horizontalFlip(character.getLegFront()), offsetX + (gridSize * R_LEG_FRONT_OFFSET_X), offsetY + (gridSize * R_LEG_FRONT_OFFSET_Y), gridSize);
        }
        if (isShowLeftArm()) {
            drawFromArray(canvas, character.getArmFront(), offsetX + (gridSize * L_ARM_FRONT_OFFSET_X), offsetY + (gridSize * L_ARM_FRONT_OFFSET_Y), gridSize);
        }
        if (isShowRightArm()) {
            drawFromArray(canvas, horizontalFlip(character.getArmFront()), offsetX + (gridSize * R_ARM_FRONT_OFFSET_X), offsetY + (gridSize * R_ARM_FRONT_OFFSET_Y), gridSize);
        }
        if (isShowHat()) {
            int sizeHat = (int) (gridSize * 1.1);
            int offH = offsetX + (gridSize * HEAD_FRONT_OFFSET_X) - (((sizeHat * 8) - (gridSize * 8)) / 2);
            int offY = offsetY - (((sizeHat * 8) - (gridSize * 8)) / 2);
            drawBorderFromArray(canvas, character.getHatFront(), offH, offY, sizeHat);
            drawFromArray(canvas, character.getHatFront(), offH, offY, sizeHat);
        }
    }

    /**
     * Mirroring is the opposite of the front view: the left limbs are drawn flipped and the right
     * limbs as stored.
     */
    private void drawBack(Canvas canvas) {
        if (isShowHead()) {
            drawFromArray(canvas, character.getHeadBack(), offsetX + (gridSize * HEAD_BACK_OFFSET_X), offsetY + (gridSize * HEAD_BACK_OFFSET_Y), gridSize);
        }
        if (isShowBody()) {
            drawFromArray(canvas, character.getBodyBack(), offsetX + (gridSize * BODY_BACK_OFFSET_X), offsetY + (gridSize * BODY_BACK_OFFSET_Y), gridSize);
        }
        if (isShowLeftLeg()) {
            drawFromArray(canvas, horizontalFlip(character.getLegBack()), offsetX + (gridSize * L_LEG_BACK_OFFSET_X), offsetY + (gridSize * L_LEG_BACK_OFFSET_Y), gridSize);
        }
        if (isShowRightLeg()) {
            drawFromArray(canvas, character.getLegBack(), offsetX + (gridSize * R_LEG_BACK_OFFSET_X), offsetY + (gridSize * R_LEG_BACK_OFFSET_Y), gridSize);
        }
        if (isShowLeftArm()) {
            drawFromArray(canvas, horizontalFlip(character.getArmBack()), offsetX + (gridSize * L_ARM_BACK_OFFSET_X), offsetY + (gridSize * L_ARM_BACK_OFFSET_Y), gridSize);
        }
        if (isShowRightArm()) {
            drawFromArray(canvas, character.getArmBack(), offsetX + (gridSize * R_ARM_BACK_OFFSET_X), offsetY + (gridSize * R_ARM_BACK_OFFSET_Y), gridSize);
        }
        if (showHat) {
            int sizeHat = (int) (gridSize * 1.1);
            int offH = offsetX + (gridSize * HEAD_BACK_OFFSET_X) - (((sizeHat * 8) - (gridSize * 8)) / 2);
            int offY = offsetY - (((sizeHat * 8) - (gridSize * 8)) / 2);
            int[][] data = character.getHatBack();
            drawBorderFromArray(canvas, data, offH, offY, sizeHat);
            drawFromArray(canvas, data, offH, offY, sizeHat);
        }
    }

    /**
     * The inner faces of the left limbs are drawn first. The body and head come next, and the
     * outer faces of the right limbs are drawn mirrored on top, then the hat.
     */
    private void drawLeft(Canvas canvas) {
        if (isShowLeftLeg()) {
            drawFromArray(canvas, character.getLegIn(), offsetX + (gridSize * L_LEG_LEFT_OFFSET_X), offsetY + (gridSize * L_LEG_LEFT_OFFSET_Y), gridSize);
        }
        if (isShowLeftArm()) {
            drawFromArray(canvas, character.getArmIn(), offsetX + (gridSize * L_ARM_LEFT_OFFSET_X), offsetY + (gridSize * L_ARM_LEFT_OFFSET_Y), gridSize);
        }
        if (isShowBody()) {
            drawFromArray(canvas, character.getBodyLeft(), offsetX + (gridSize * BODY_LEFT_OFFSET_X), offsetY + (gridSize * BODY_LEFT_OFFSET_Y), gridSize);
        }
        if (isShowHead()) {
            drawFromArray(canvas, character.getHeadLeft(), offsetX + (gridSize * HEAD_LEFT_OFFSET_X), offsetY + (gridSize * HEAD_LEFT_OFFSET_Y), gridSize);
        }
        if (isShowRightLeg()) {
            drawFromArray(canvas, horizontalFlip(character.getLegOut()), offsetX + (gridSize * R_LEG_LEFT_OFFSET_X), offsetY + (gridSize * R_LEG_LEFT_OFFSET_Y), gridSize);
        }
        if (isShowRightArm()) {
            drawFromArray(canvas, horizontalFlip(character.getArmOut()), offsetX + (gridSize * R_ARM_LEFT_OFFSET_X), offsetY + (gridSize * R_ARM_LEFT_OFFSET_Y), gridSize);
        }
        if (showHat) {
            int sizeHat = (int) (gridSize * 1.1);
            int offH = offsetX + (gridSize * HEAD_LEFT_OFFSET_X) - (((sizeHat * 8) - (gridSize * 8)) / 2);
            int offY = offsetY - (((sizeHat * 8) - (gridSize * 8)) / 2);
            int[][] data = character.getHatLeft();
            drawBorderFromArray(canvas, data, offH, offY, sizeHat);
            drawFromArray(canvas, data, offH, offY, sizeHat);
        }
    }

    /**
     * The inner faces of the right limbs are drawn mirrored first. The body and head come next,
     * then the outer faces of the left limbs on top, then the hat.
     */
    private void drawRight(Canvas canvas) {
        if (isShowRightLeg()) {
            drawFromArray(canvas, horizontalFlip(character.getLegIn()), offsetX + (gridSize * R_LEG_RIGHT_OFFSET_X), offsetY + (gridSize * R_LEG_RIGHT_OFFSET_Y), gridSize);
        }
        if (isShowRightArm()) {
            drawFromArray(canvas, horizontalFlip(character.getArmIn()), offsetX + (gridSize * R_ARM_RIGHT_OFFSET_X), offsetY + (gridSize * R_ARM_RIGHT_OFFSET_Y), gridSize);
        }
        if (isShowBody()) {
            drawFromArray(canvas, character.getBodyRight(), offsetX + (gridSize * BODY_RIGHT_OFFSET_X), offsetY + (gridSize * BODY_RIGHT_OFFSET_Y), gridSize);
        }
        if (isShowHead()) {
            drawFromArray(canvas, character.getHeadRight(), offsetX + (gridSize * HEAD_RIGHT_OFFSET_X), offsetY + (gridSize * HEAD_RIGHT_OFFSET_Y), gridSize);
        }
        if (isShowLeftLeg()) {
            drawFromArray(canvas, character.getLegOut(), offsetX + (gridSize * L_LEG_RIGHT_OFFSET_X), offsetY + (gridSize * L_LEG_RIGHT_OFFSET_Y), gridSize);
        }
        if (isShowLeftArm()) {
            drawFromArray(canvas, character.getArmOut(), offsetX + (gridSize * L_ARM_RIGHT_OFFSET_X), offsetY + (gridSize * L_ARM_RIGHT_OFFSET_Y), gridSize);
        }
        if (showHat) {
            int sizeHat = (int) (gridSize * 1.1);
            int offH = offsetX + (gridSize * HEAD_RIGHT_OFFSET_X) - (((sizeHat * 8) - (gridSize * 8)) / 2);
            int offY = offsetY - (((sizeHat * 8) - (gridSize * 8)) / 2);
            int[][] data = character.getHatRight();
            drawBorderFromArray(canvas, data, offH, offY, sizeHat);
            drawFromArray(canvas, data, offH, offY, sizeHat);
        }
    }

    /**
     * Returns a new array with each row's columns reversed and leaves the source unchanged; the
     * row {a, b, c} becomes {c, b, a}. It reads matrix[0], so it needs at least one row, and every
     * row is given row 0's length.
     */
    private int[][] horizontalFlip(int matrix[][]) {
        int[][] helper = new int[matrix.length][matrix[0].length];
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[0].length; j++) {
                helper[i][(matrix[0].length - j) - 1] = matrix[i][j];
            }
        }
        return helper;
    }

    /**
     * data is indexed [row][column]: row i goes down and column j goes across. With offH 396, grid
     * 33 and no pan, cell (1, 2) fills x 462 to 495 and y offY + 33 to offY + 66. Every cell is
     * drawn, and a transparent one adds nothing visible.
     */
    private void drawFromArray(Canvas canvas, int[][] data, int offH, int offY, int grid) {
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[0].length; j++) {
                paint.setColor(data[i][j]);
                canvas.drawRect(offH + (j * grid) + drawOffsetX, offY + (i * grid) + drawOffsetY, offH + (j * grid) + grid + drawOffsetX, offY + (i * grid) + grid + drawOffsetY, paint);
            }
        }
    }

    /**
     * Draws the top, bottom, right and left edges of a box data[0].length cells wide and
     * data.length cells tall, with the pan applied. The paint keeps the red colour afterwards, but
     * drawFromArray sets a colour for each cell anyway.
     */
    private void drawBorderFromArray(Canvas canvas, int[][] data, int offH, int offY, int grid) {
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
        canvas.drawLine(offH + drawOffsetX, offY + drawOffsetY, offH + (data[0].length * grid) + drawOffsetX, offY + drawOffsetY, paint);
        canvas.drawLine(offH + drawOffsetX, offY + (data.length * grid) + drawOffsetY, offH + (data[0].length * grid) + drawOffsetX, offY + (data.length * grid) + drawOffsetY, paint);
        canvas.drawLine(offH + (data[0].length * grid) + drawOffsetX, offY + drawOffsetY, offH + (data[0].length * grid) + drawOffsetX, offY + (data.length * grid) + drawOffsetY, paint);
        canvas.drawLine(offH + drawOffsetX, offY + drawOffsetY, offH + drawOffsetX, offY + (data.length * grid) + drawOffsetY, paint);
    }

    private void drawGrid(Canvas canvas) {
    }

    /**
     * Returns true in every case so the gesture stays with this view. Each paint method
     * invalidates only when it writes a cell.
     */
    private boolean handlePencil(MotionEvent event, boolean fillMax) {
        float x = event.getX();
        float y = event.getY();
        // In the front and back views every visible piece whose box contains the touch is painted.
        // Only a hat hit excludes the others.
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            // The hat is tested first, and a hit returns at once so the head face beneath it is
            // left unchanged.
            if (paintOnHatIfMatch(x, y, fillMax)) {
                return true;
            }
            paintOnHeadIfMatch(x, y, fillMax);
            paintOnBodyIfMatch(x, y, fillMax);
            paintOnLeftArmIfMatch(x, y, fillMax);
            paintOnRightArmIfMatch(x, y, fillMax);
            paintOnLeftLegIfMatch(x, y, fillMax);
            paintOnRightLegIfMatch(x, y, fillMax);
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            if (paintOnHatIfMatch(x, y, fillMax)) {
                return true;
            }
            paintOnHeadIfMatch(x, y, fillMax);
            paintOnBodyIfMatch(x, y, fillMax);
            paintOnLeftArmIfMatch(x, y, fillMax);
            paintOnRightArmIfMatch(x, y, fillMax);
            paintOnLeftLegIfMatch(x, y, fillMax);
            paintOnRightLegIfMatch(x, y, fillMax);
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            if (paintOnHatIfMatch(x, y, fillMax)) {
                return true;
            }
            paintOnHeadIfMatch(x, y, fillMax);
            boolean setLeftArm = paintOnLeftArmIfMatch(x, y, fillMax);
            boolean setLeftLeg = paintOnLeftLegIfMatch(x, y, fillMax);
            // The far-side limbs are only reached when nothing nearer was hit
            if (!setLeftArm && !setLeftLeg && !paintOnBodyIfMatch(x, y, fillMax)) {
                paintOnRightArmIfMatch(x, y, fillMax);
                paintOnRightLegIfMatch(x, y, fillMax);
            }
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            if (paintOnHatIfMatch(x, y, fillMax)) {
                return true;
            }
            paintOnHeadIfMatch(x, y, fillMax);
            boolean setRightArm = paintOnRightArmIfMatch(x, y, fillMax);
            boolean setRightLeg = paintOnRightLegIfMatch(x, y, fillMax);
            // The same priority with the sides swapped: the right limbs are drawn on top in this
            // view, so they are tested before the body and the left limbs.
            if (!setRightArm && !setRightLeg && !paintOnBodyIfMatch(x, y, fillMax)) {
                Log.e("dev", "????");
                paintOnLeftArmIfMatch(x, y, fillMax);
                paintOnLeftLegIfMatch(x, y, fillMax);
            }
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            if (paintOnHatIfMatch(x, y, fillMax)) {
                return true;
            }
            // From above, the arms are drawn over the head and body, so they are always tried. The
            // head comes next and the body only if the head missed; the legs, drawn first, are
            // tried only when both missed.
            paintOnLeftArmIfMatch(x, y, fillMax);
            paintOnRightArmIfMatch(x, y, fillMax);
            if (!paintOnHeadIfMatch(x, y, fillMax) && !paintOnBodyIfMatch(x, y, fillMax)) {
                paintOnLeftLegIfMatch(x, y, fillMax);
                paintOnRightLegIfMatch(x, y, fillMax);
            }
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            // From below, the legs and arms are drawn on top of everything. Head and hat are
            // reached only when no leg and not the body was hit, and the hat still takes
            // precedence over the head.
            paintOnLeftArmIfMatch(x, y, fillMax);
            paintOnRightArmIfMatch(x, y, fillMax);
            boolean paintLegLeft = paintOnLeftLegIfMatch(x, y, fillMax);
            boolean paintLegRight = paintOnRightLegIfMatch(x, y, fillMax);
            if (!paintLegLeft && !paintLegRight && !paintOnBodyIfMatch(x, y, fillMax)) {
                if (paintOnHatIfMatch(x, y, fillMax)) {
                    return true;
                }
                paintOnHeadIfMatch(x, y, fillMax);
            }
        }
        return true;
    }

    /**
     * Always returns true. In the front and back views each piece's result is applied in turn, so
     * where boxes overlap the last hit sets the colour. The other views stop at the first result
     * other than NO_COLOR, and a clear cell (0) counts as a hit there.
     */
    private boolean handleDropper(MotionEvent event) {
        int color;
        float x = event.getX();
        float y = event.getY();
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            color = getColorOnHatIfMatch(x, y);
            if (color != NO_COLOR) {
                setColorIfFound(color);
                return true;
            }
            // Each lookup is applied independently; a piece that is missed returns NO_COLOR, which
            // setColorIfFound ignores.
            setColorIfFound(getColorOnHeadIfMatch(x, y));
            setColorIfFound(getColorOnBodyIfMatch(x, y));
            setColorIfFound(getColorOnLeftArmIfMatch(x, y));
            setColorIfFound(getColorOnRightArmIfMatch(x, y));
            setColorIfFound(getColorOnLeftLegIfMatch(x, y));
            setColorIfFound(getColorOnRightLegIfMatch(x, y));
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            color = getColorOnHatIfMatch(x, y);
            if (color != NO_COLOR) {
                setColorIfFound(color);
                return true;
            }
            setColorIfFound(getColorOnHeadIfMatch(x, y));
            setColorIfFound(getColorOnBodyIfMatch(x, y));
            setColorIfFound(getColorOnLeftArmIfMatch(x, y));
            setColorIfFound(getColorOnRightArmIfMatch(x, y));
            setColorIfFound(getColorOnLeftLegIfMatch(x, y));
            setColorIfFound(getColorOnRightLegIfMatch(x, y));
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            color = getColorOnHatIfMatch(x, y);
            if (color != NO_COLOR) {
                setColorIfFound(color);
                return true;
            }
            // The chain follows the same top-first order that handlePencil uses for this view:
            // head, the left limbs drawn in front, the body, then the right limbs behind.
            int pieceColor = getColorOnHeadIfMatch(x, y);
            if (pieceColor == NO_COLOR) {
                pieceColor = getColorOnLeftArmIfMatch(x, y);
                if (pieceColor == NO_COLOR) {
                    pieceColor = getColorOnLeftLegIfMatch(x, y);
                    if (pieceColor == NO_COLOR) {
                        pieceColor = getColorOnBodyIfMatch(x, y);
                        if (pieceColor == NO_COLOR) {
                            pieceColor = getColorOnRightLegIfMatch(x, y);
                            if (pieceColor == NO_COLOR) {
                                pieceColor = getColorOnRightArmIfMatch(x, y);
                            }
                        }
                    }
                }
            }
            setColorIfFound(pieceColor);
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            color = getColorOnHatIfMatch(x, y);
            if (color != NO_COLOR) {
                setColorIfFound(color);
                return true;
            }
            // Mirror of the right view: head, right arm and leg, body, then the left leg and arm.
            int pieceColor = getColorOnHeadIfMatch(x, y);
            if (pieceColor == NO_COLOR) {
                pieceColor = getColorOnRightArmIfMatch(x, y);
                if (pieceColor == NO_COLOR) {
                    pieceColor = getColorOnRightLegIfMatch(x, y);
                    if (pieceColor == NO_COLOR) {
                        pieceColor = getColorOnBodyIfMatch(x, y);
                        if (pieceColor == NO_COLOR) {
                            pieceColor = getColorOnLeftLegIfMatch(x, y);
                            if (pieceColor == NO_COLOR) {
                                pieceColor = getColorOnLeftArmIfMatch(x, y);
                            }
                        }
                    }
                }
            }
            setColorIfFound(pieceColor);
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            color = getColorOnHatIfMatch(x, y);
            if (color != NO_COLOR) {
                setColorIfFound(color);
                return true;
            }
            // Hat first, then head and arms, with the body and legs last, since they lie below the
            // others when seen from above.
            int pieceColor = getColorOnHeadIfMatch(x, y);
            if (pieceColor == NO_COLOR) {
                pieceColor = getColorOnLeftArmIfMatch(x, y);
                if (pieceColor == NO_COLOR) {
                    pieceColor = getColorOnRightArmIfMatch(x, y);
                    if (pieceColor == NO_COLOR) {
                        pieceColor = getColorOnBodyIfMatch(x, y);
                        if (pieceColor == NO_COLOR) {
                            pieceColor = getColorOnLeftLegIfMatch(x, y);
                            if (pieceColor == NO_COLOR) {
                                pieceColor = getColorOnRightLegIfMatch(x, y);
                            }
                        }
                    }
                }
            }
            setColorIfFound(pieceColor);
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            // From below, the legs and arms come first. The hat and head are reached only when
            // everything else missed.
            int pieceColor = getColorOnLeftLegIfMatch(x, y);
            if (pieceColor == NO_COLOR) {
                pieceColor = getColorOnRightLegIfMatch(x, y);
                if (pieceColor == NO_COLOR) {
                    pieceColor = getColorOnLeftArmIfMatch(x, y);
                    if (pieceColor == NO_COLOR) {
                        pieceColor = getColorOnRightArmIfMatch(x, y);
                        if (pieceColor == NO_COLOR) {
                            pieceColor = getColorOnBodyIfMatch(x, y);
                            if (pieceColor == NO_COLOR) {
                                color = getColorOnHatIfMatch(x, y);
                                if (color != NO_COLOR) {
                                    setColorIfFound(color);
                                    return true;
                                }
                                pieceColor = getColorOnHeadIfMatch(x, y);
                            }
                        }
                    }
                }
            }
            setColorIfFound(pieceColor);
        }
        return true;
    }

    /**
     * NO_COLOR is the "no piece here" result of the getColorOn… methods. Any other value updates
     * both the picker button and currentColor.
     */
    private void setColorIfFound(int color) {
        if (color != NO_COLOR) {
            buttonColorPicker.setCurrentColor(color);
            setCurrentColor(color);
        }
    }

    /**
     * The pan equals the offset at the start of the drag plus the finger movement since
     * ACTION_DOWN. For example, with drawOffsetLastX 40 and a touch down at x 100 that moves to x
     * 160, drawOffsetX becomes 100, and ACTION_UP stores 100 as the base for the next drag.
     */
    private boolean handleMove(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            drawOffsetLastX = drawOffsetX;
            drawOffsetLastY = drawOffsetY;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The cast truncates the float movement to whole pixels toward zero.
            drawOffsetX = drawOffsetLastX + (int) (event.getX() - lastTouchX);
            drawOffsetY = drawOffsetLastY + (int) (event.getY() - lastTouchY);
            invalidate();
            return true;
        }
        // Other actions are not consumed and leave the offsets as they are.
        return false;
    }

    /**
     * Position of the finger at ACTION_DOWN of the current drag, read by every following
     * ACTION_MOVE.
     */
    private float lastTouchX, lastTouchY;

    /**
     * The hit box is the head face's box at normal cell size, taken from the head offsets and the
     * head array's dimensions, while the cell is written into the matching hat array. It returns
     * false when the hat is hidden or the touch misses.
     */
    private boolean paintOnHatIfMatch(float x, float y, boolean fillMax) {
        if(!isShowHat())return false;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            Point point = getPaintPosition(x, y, HEAD_FRONT_OFFSET_X, HEAD_FRONT_OFFSET_Y, character.getHeadFront());
            if (point != null) {
                // Point holds the column in x and the row in y, so the setters receive the row
                // first.
                character.setHatFrontData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            Point point = getPaintPosition(x, y, HEAD_BACK_OFFSET_X, HEAD_BACK_OFFSET_Y, character.getHeadBack());
            if (point != null) {
                character.setHatBackData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            Point point = getPaintPosition(x, y, HEAD_RIGHT_OFFSET_X, HEAD_RIGHT_OFFSET_Y, character.getHeadRight());
            if (point != null) {
                character.setHatRightData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            Point point = getPaintPosition(x, y, HEAD_LEFT_OFFSET_X, HEAD_LEFT_OFFSET_Y, character.getHeadLeft());
            if (point != null) {
                character.setHatLeftData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            Point point = getPaintPosition(x, y, HEAD_TOP_OFFSET_X, HEAD_TOP_OFFSET_Y, character.getHeadTop());
            if (point != null) {
                character.setHatTopData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            Point point = getPaintPosition(x, y, HEAD_BOTTOM_OFFSET_X, HEAD_BOTTOM_OFFSET_Y, character.getHeadBottom());
            if (point != null) {
                character.setHatBottomData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Each branch tests the head face shown in the current view. On a hit it writes pencilColor
     * and invalidates; it returns false when the head is hidden or the touch misses.
     */
    private boolean paintOnHeadIfMatch(float x, float y, boolean fillMax) {
        if(!isShowHead())return false;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            Point point = getPaintPosition(x, y, HEAD_FRONT_OFFSET_X, HEAD_FRONT_OFFSET_Y, character.getHeadFront());
            if (point != null) {
                character.setHeadFrontData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            Point point = getPaintPosition(x, y, HEAD_BACK_OFFSET_X, HEAD_BACK_OFFSET_Y, character.getHeadBack());
            if (point != null) {
                character.setHeadBackData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            Point point = getPaintPosition(x, y, HEAD_RIGHT_OFFSET_X, HEAD_RIGHT_OFFSET_Y, character.getHeadRight());
            if (point != null) {
                character.setHeadRightData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            Point point = getPaintPosition(x, y, HEAD_LEFT_OFFSET_X, HEAD_LEFT_OFFSET_Y, character.getHeadLeft());
            if (point != null) {
                character.setHeadLeftData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            Point point = getPaintPosition(x, y, HEAD_TOP_OFFSET_X, HEAD_TOP_OFFSET_Y, character.getHeadTop());
            if (point != null) {
                character.setHeadTopData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            Point point = getPaintPosition(x, y, HEAD_BOTTOM_OFFSET_X, HEAD_BOTTOM_OFFSET_Y, character.getHeadBottom());
            if (point != null) {
                character.setHeadBottomData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        }

        return false;
    }

    /**
     * Same pattern as the head, using the six body faces and their offsets.
     */
    private boolean paintOnBodyIfMatch(float x, float y, boolean fillMax) {
        if(!isShowBody())return false;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            Point point = getPaintPosition(x, y, BODY_FRONT_OFFSET_X, BODY_FRONT_OFFSET_Y, character.getBodyFront());
            if (point != null) {
                character.setBodyFrontData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            Point point = getPaintPosition(x, y, BODY_BACK_OFFSET_X, BODY_BACK_OFFSET_Y, character.getBodyBack());
            if (point != null) {
                character.setBodyBackData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            Point point = getPaintPosition(x, y, BODY_RIGHT_OFFSET_X, BODY_RIGHT_OFFSET_Y, character.getBodyRight());
            if (point != null) {
                character.setBodyRightData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            Point point = getPaintPosition(x, y, BODY_LEFT_OFFSET_X, BODY_LEFT_OFFSET_Y, character.getBodyLeft());
            if (point != null) {
                character.setBodyLeftData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            Point point = getPaintPosition(x, y, BODY_TOP_OFFSET_X, BODY_TOP_OFFSET_Y, character.getBodyTop());
            if (point != null) {
                character.setBodyTopData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            Point point = getPaintPosition(x, y, BODY_BOTTOM_OFFSET_X, BODY_BOTTOM_OFFSET_Y, character.getBodyBottom());
            if (point != null) {
                character.setBodyBottomData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * The left arm is drawn mirrored only in the back view, so only that branch converts the
     * touched column. In the right and left views the arm's outer and inner faces are used.
     */
    private boolean paintOnLeftArmIfMatch(float x, float y, boolean fillMax) {
        if(!isShowLeftArm())return false;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            Point point = getPaintPosition(x, y, L_ARM_FRONT_OFFSET_X, L_ARM_FRONT_OFFSET_Y, character.getArmFront());
            if (point != null) {
                character.setArmFrontData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            Point point = getPaintPosition(x, y, L_ARM_BACK_OFFSET_X, L_ARM_BACK_OFFSET_Y, character.getArmBack());
            if (point != null) {
                // This maps the column seen on screen back to the stored column: for width w,
                // column c becomes w - 1 - c. For example, in a 4-wide face screen column 0
                // becomes stored column 3.
                point.x = (character.getArmBack()[0].length - point.x) - 1;
                character.setArmBackData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            Point point = getPaintPosition(x, y, L_ARM_RIGHT_OFFSET_X, L_ARM_RIGHT_OFFSET_Y, character.getArmOut());
            if (point != null) {
                character.setArmOutData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            Point point = getPaintPosition(x, y, L_ARM_LEFT_OFFSET_X, L_ARM_LEFT_OFFSET_Y, character.getArmIn());
            if (point != null) {
                character.setArmInData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            Point point = getPaintPosition(x, y, L_ARM_TOP_OFFSET_X, L_ARM_TOP_OFFSET_Y, character.getArmTop());
            if (point != null) {
                character.setArmTopData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            Point point = getPaintPosition(x, y, L_ARM_BOTTOM_OFFSET_X, L_ARM_BOTTOM_OFFSET_Y, character.getArmBottom());
            if (point != null) {
                character.setArmBottomData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * The right arm shares the left arm's arrays and is drawn mirrored in every view except the
     * back, which is why every branch except the back one converts the column.
     */
    private boolean paintOnRightArmIfMatch(float x, float y, boolean fillMax) {
        if(!isShowRightArm())return false;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            Point point = getPaintPosition(x, y, R_ARM_FRONT_OFFSET_X, R_ARM_FRONT_OFFSET_Y, character.getArmFront());
            if (point != null) {
                point.x = (character.getLegFront()[0].length - point.x) - 1;
                character.setArmFrontData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            Point point = getPaintPosition(x, y, R_ARM_BACK_OFFSET_X, R_ARM_BACK_OFFSET_Y, character.getArmBack());
            if (point != null) {
                character.setArmBackData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            Point point = getPaintPosition(x, y, R_ARM_RIGHT_OFFSET_X, R_ARM_RIGHT_OFFSET_Y, character.getArmIn());
            if (point != null) {
                // The inner face is drawn mirrored in the right view, so the touched column is
                // reversed against its own width.
                point.x = (character.getArmIn()[0].length - point.x) - 1;
                character.setArmInData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            Point point = getPaintPosition(x, y, R_ARM_LEFT_OFFSET_X, R_ARM_LEFT_OFFSET_Y, character.getArmOut());
            if (point != null) {
                point.x = (character.getArmOut()[0].length - point.x) - 1;
                character.setArmOutData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            Point point = getPaintPosition(x, y, R_ARM_TOP_OFFSET_X, R_ARM_TOP_OFFSET_Y, character.getArmTop());
            if (point != null) {
                point.x = (character.getLegFront()[0].length - point.x) - 1;
                character.setArmTopData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            Point point = getPaintPosition(x, y, R_ARM_BOTTOM_OFFSET_X, R_ARM_BOTTOM_OFFSET_Y, character.getArmBottom());
            if (point != null) {
                point.x = (character.getLegFront()[0].length - point.x) - 1;
                character.setArmBottomData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * The left leg is drawn as stored in every view except the back, which is the only branch here
     * that mirrors the column.
     */
    private boolean paintOnLeftLegIfMatch(float x, float y, boolean fillMax) {
        if(!isShowLeftLeg())return false;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            Point point = getPaintPosition(x, y, L_LEG_FRONT_OFFSET_X, L_LEG_FRONT_OFFSET_Y, character.getLegFront());
            if (point != null) {
                character.setLegFrontData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            Point point = getPaintPosition(x, y, L_LEG_BACK_OFFSET_X, L_LEG_BACK_OFFSET_Y, character.getLegBack());
            if (point != null) {
                // Same mapping as for the arm: a 4-wide face turns screen column 1 into stored
                // column 2.
                point.x = (character.getLegBack()[0].length - point.x) - 1;
                character.setLegBackData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            Point point = getPaintPosition(x, y, L_LEG_RIGHT_OFFSET_X, L_LEG_RIGHT_OFFSET_Y, character.getLegOut());
            if (point != null) {
                character.setLegOutData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            Point point = getPaintPosition(x, y, L_LEG_LEFT_OFFSET_X, L_LEG_LEFT_OFFSET_Y, character.getLegIn());
            if (point != null) {
                character.setLegInData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            Point point = getPaintPosition(x, y, L_LEG_BOTTOM_OFFSET_X, L_LEG_BOTTOM_OFFSET_Y, character.getLegBottom());
            if (point != null) {
                character.setLegBottomData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            Point point = getPaintPosition(x, y, L_LEG_TOP_OFFSET_X, L_LEG_TOP_OFFSET_Y, character.getLegTop());
            if (point != null) {
                character.setLegTopData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * The right leg shares the left leg's arrays and is drawn mirrored in every view except the
     * back, which is the only branch that writes the column unchanged.
     */
    private boolean paintOnRightLegIfMatch(float x, float y, boolean fillMax) {
        if(!isShowRightLeg())return false;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            Point point = getPaintPosition(x, y, R_LEG_FRONT_OFFSET_X, R_LEG_FRONT_OFFSET_Y, character.getLegFront());
            if (point != null) {
                // The column is reversed against the front face's width before writing.
                point.x = (character.getLegFront()[0].length - point.x) - 1;
                character.setLegFrontData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            Point point = getPaintPosition(x, y, R_LEG_BACK_OFFSET_X, R_LEG_BACK_OFFSET_Y, character.getLegBack());
            if (point != null) {
                character.setLegBackData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            Point point = getPaintPosition(x, y, R_LEG_RIGHT_OFFSET_X, R_LEG_RIGHT_OFFSET_Y, character.getLegIn());
            if (point != null) {
                point.x = (character.getLegIn()[0].length - point.x) - 1;
                character.setLegInData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            Point point = getPaintPosition(x, y, R_LEG_LEFT_OFFSET_X, R_LEG_LEFT_OFFSET_Y, character.getLegOut());
            if (point != null) {
                point.x = (character.getLegOut()[0].length - point.x) - 1;
                character.setLegOutData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            Point point = getPaintPosition(x, y, R_LEG_BOTTOM_OFFSET_X, R_LEG_BOTTOM_OFFSET_Y, character.getLegBottom());
            if (point != null) {
                point.x = (character.getLegBottom()[0].length - point.x) - 1;
                character.setLegBottomData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            Point point = getPaintPosition(x, y, R_LEG_TOP_OFFSET_X, R_LEG_TOP_OFFSET_Y, character.getLegTop());
            if (point != null) {
                point.x = (character.getLegTop()[0].length - point.x) - 1;
                character.setLegTopData(point.y, point.x, pencilColor, fillMax);
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the touched cell as Point(column, row), or null on a miss. For example, with offsetX
     * 264, a piece at gridX 4, gridSize 33 and no pan, the box starts at x 396, and a touch at x
     * 430 gives column (430 - 396) / 33 = 1.
     */
    private Point getPaintPosition(float x, float y, int gridX, int gridY, int[][] data) {
        int startX = gridX * gridSize;
        int startY = gridY * gridSize;
        int offH = (offsetX + startX) + drawOffsetX;
        int offY = (offsetY + startY) + drawOffsetY;
        int endX = offH + (gridSize * data[0].length);
        int endY = offY + (gridSize * data.length);
        // The box includes its far edges, and the touch is compared in pixels that already include
        // the pan.
        if (x >= offH && x <= endX && y >= offY && y <= endY) {
            int xCount = (int) ((x - offH) / gridSize);
            int yCount = (int) ((y - offY) / gridSize);
            return new Point(xCount, yCount);
        }
        return null;
    }

    /**
     * The hat arrays are read at the head offsets with normal cell size and no mirroring. A hidden
     * hat or a miss returns NO_COLOR, so the caller falls through to the other pieces.
     */
    private int getColorOnHatIfMatch(float x, float y) {
        if(!isShowHat())return NO_COLOR;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            return getColorAtPosition(x, y, HEAD_FRONT_OFFSET_X, HEAD_FRONT_OFFSET_Y, character.getHatFront(), false);
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            return getColorAtPosition(x, y, HEAD_BACK_OFFSET_X, HEAD_BACK_OFFSET_Y, character.getHatBack(), false);
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            return getColorAtPosition(x, y, HEAD_RIGHT_OFFSET_X, HEAD_RIGHT_OFFSET_Y, character.getHatRight(), false);
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            return getColorAtPosition(x, y, HEAD_LEFT_OFFSET_X, HEAD_LEFT_OFFSET_Y, character.getHatLeft(), false);
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            return getColorAtPosition(x, y, HEAD_TOP_OFFSET_X, HEAD_TOP_OFFSET_Y, character.getHatTop(), false);
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            return getColorAtPosition(x, y, HEAD_BOTTOM_OFFSET_X, HEAD_BOTTOM_OFFSET_Y, character.getHatBottom(), false);
        }
        return NO_COLOR;
    }

    /**
     * Returns the head cell under the touch for the current view, or NO_COLOR when the head is
     * hidden or missed.
     */
    private int getColorOnHeadIfMatch(float x, float y) {
        if(!isShowHead())return NO_COLOR;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            return getColorAtPosition(x, y, HEAD_FRONT_OFFSET_X, HEAD_FRONT_OFFSET_Y, character.getHeadFront(), false);
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            return getColorAtPosition(x, y, HEAD_BACK_OFFSET_X, HEAD_BACK_OFFSET_Y, character.getHeadBack(), false);
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            return getColorAtPosition(x, y, HEAD_RIGHT_OFFSET_X, HEAD_RIGHT_OFFSET_Y, character.getHeadRight(), false);
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            return getColorAtPosition(x, y, HEAD_LEFT_OFFSET_X, HEAD_LEFT_OFFSET_Y, character.getHeadLeft(), false);
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            return getColorAtPosition(x, y, HEAD_TOP_OFFSET_X, HEAD_TOP_OFFSET_Y, character.getHeadTop(), false);
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            return getColorAtPosition(x, y, HEAD_BOTTOM_OFFSET_X, HEAD_BOTTOM_OFFSET_Y, character.getHeadBottom(), false);
        }
        return NO_COLOR;
    }

    /**
     * Same lookup for the body faces. The order of the view branches does not matter, since only
     * one matches.
     */
    private int getColorOnBodyIfMatch(float x, float y) {
        if(!isShowBody())return NO_COLOR;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            return getColorAtPosition(x, y, BODY_FRONT_OFFSET_X, BODY_FRONT_OFFSET_Y, character.getBodyFront(), false);
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            return getColorAtPosition(x, y, BODY_BACK_OFFSET_X, BODY_BACK_OFFSET_Y, character.getBodyBack(), false);
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            return getColorAtPosition(x, y, BODY_TOP_OFFSET_X, BODY_TOP_OFFSET_Y, character.getBodyTop(), false);
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            return getColorAtPosition(x, y, BODY_BOTTOM_OFFSET_X, BODY_BOTTOM_OFFSET_Y, character.getBodyBottom(), false);
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            return getColorAtPosition(x, y, BODY_LEFT_OFFSET_X, BODY_LEFT_OFFSET_Y, character.getBodyLeft(), false);
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            return getColorAtPosition(x, y, BODY_RIGHT_OFFSET_X, BODY_RIGHT_OFFSET_Y, character.getBodyRight(), false);
        }
        return NO_COLOR;
    }

    /**
     * The flip is on only in the back view, the one view where drawBack draws the left arm
     * mirrored.
     */
    private int getColorOnLeftArmIfMatch(float x, float y) {
        if(!isShowLeftArm())return NO_COLOR;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            return getColorAtPosition(x, y, L_ARM_FRONT_OFFSET_X, L_ARM_FRONT_OFFSET_Y, character.getArmFront(), false);
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            return getColorAtPosition(x, y, L_ARM_BACK_OFFSET_X, L_ARM_BACK_OFFSET_Y, character.getArmBack(), true);
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            return getColorAtPosition(x, y, L_ARM_RIGHT_OFFSET_X, L_ARM_RIGHT_OFFSET_Y, character.getArmOut(), false);
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            return getColorAtPosition(x, y, L_ARM_LEFT_OFFSET_X, L_ARM_LEFT_OFFSET_Y, character.getArmIn(), false);
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            return getColorAtPosition(x, y, L_ARM_TOP_OFFSET_X, L_ARM_TOP_OFFSET_Y, character.getArmTop(), false);
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            return getColorAtPosition(x, y, L_ARM_BOTTOM_OFFSET_X, L_ARM_BOTTOM_OFFSET_Y, character.getArmBottom(), false);
        }
        return NO_COLOR;
    }

    /**
     * The flip is on in every view except the back, matching how the right arm is drawn.
     */
    private int getColorOnRightArmIfMatch(float x, float y) {
        if(!isShowRightArm())return NO_COLOR;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            return getColorAtPosition(x, y, R_ARM_FRONT_OFFSET_X, R_ARM_FRONT_OFFSET_Y, character.getArmFront(), true);
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            return getColorAtPosition(x, y, R_ARM_BACK_OFFSET_X, R_ARM_BACK_OFFSET_Y, character.getArmBack(), false);
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            return getColorAtPosition(x, y, R_ARM_RIGHT_OFFSET_X, R_ARM_RIGHT_OFFSET_Y, character.getArmIn(), true);
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            return getColorAtPosition(x, y, R_ARM_LEFT_OFFSET_X, R_ARM_LEFT_OFFSET_Y, character.getArmOut(), true);
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            return getColorAtPosition(x, y, R_ARM_TOP_OFFSET_X, R_ARM_TOP_OFFSET_Y, character.getArmTop(), true);
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            return getColorAtPosition(x, y, R_ARM_BOTTOM_OFFSET_X, R_ARM_BOTTOM_OFFSET_Y, character.getArmBottom(), true);
        }
        return NO_COLOR;
    }

    /**
     * As with the left arm, only the back view reads mirrored.
     */
    private int getColorOnLeftLegIfMatch(float x, float y) {
        if(!isShowLeftLeg())return NO_COLOR;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            return getColorAtPosition(x, y, L_LEG_FRONT_OFFSET_X, L_LEG_FRONT_OFFSET_Y, character.getLegFront(), false);
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            return getColorAtPosition(x, y, L_LEG_BACK_OFFSET_X, L_LEG_BACK_OFFSET_Y, character.getLegBack(), true);
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            return getColorAtPosition(x, y, L_LEG_RIGHT_OFFSET_X, L_LEG_RIGHT_OFFSET_Y, character.getLegOut(), false);
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            return getColorAtPosition(x, y, L_LEG_LEFT_OFFSET_X, L_LEG_LEFT_OFFSET_Y, character.getLegIn(), false);
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            return getColorAtPosition(x, y, L_LEG_BOTTOM_OFFSET_X, L_LEG_BOTTOM_OFFSET_Y, character.getLegBottom(), false);
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            return getColorAtPosition(x, y, L_LEG_TOP_OFFSET_X, L_LEG_TOP_OFFSET_Y, character.getLegTop(), false);
        }
        return NO_COLOR;
    }

    /**
     * As with the right arm, every view except the back reads mirrored.
     */
    private int getColorOnRightLegIfMatch(float x, float y) {
        if(!isShowRightLeg())return NO_COLOR;
        if (VIEWS[viewIndex] == VIEW_FRONT) {
            return getColorAtPosition(x, y, R_LEG_FRONT_OFFSET_X, R_LEG_FRONT_OFFSET_Y, character.getLegFront(), true);
        } else if (VIEWS[viewIndex] == VIEW_BACK) {
            return getColorAtPosition(x, y, R_LEG_BACK_OFFSET_X, R_LEG_BACK_OFFSET_Y, character.getLegBack(), false);
        } else if (VIEWS[viewIndex] == VIEW_RIGHT) {
            return getColorAtPosition(x, y, R_LEG_RIGHT_OFFSET_X, R_LEG_RIGHT_OFFSET_Y, character.getLegIn(), true);
        } else if (VIEWS[viewIndex] == VIEW_LEFT) {
            return getColorAtPosition(x, y, R_LEG_LEFT_OFFSET_X, R_LEG_LEFT_OFFSET_Y, character.getLegOut(), true);
        } else if (VIEWS[viewIndex] == VIEW_BOTTOM) {
            return getColorAtPosition(x, y, R_LEG_BOTTOM_OFFSET_X, R_LEG_BOTTOM_OFFSET_Y, character.getLegBottom(), true);
        } else if (VIEWS[viewIndex] == VIEW_TOP) {
            return getColorAtPosition(x, y, R_LEG_TOP_OFFSET_X, R_LEG_TOP_OFFSET_Y, character.getLegTop(), true);
        }
        return NO_COLOR;
    }

    /**
     * Uses the same box geometry as getPaintPosition, so the dropper and painting agree on which
     * cell a touch selects. The flag undoes the mirroring that a draw method applied.
     */
    private int getColorAtPosition(float x, float y, int gridX, int gridY, int[][] data, boolean flip) {
        int startX = gridX * gridSize;
        int startY = gridY * gridSize;
        int offH = (offsetX + startX) + drawOffsetX;
        int offY = (offsetY + startY) + drawOffsetY;
        int endX = offH + (gridSize * data[0].length);
        int endY = offY + (gridSize * data.length);
        // The end bounds are inclusive, so a touch exactly on the far edge yields an index one
        // past the array. The catch below turns that into NO_COLOR, the same value as a miss.
        if (x >= offH && x <= endX && y >= offY && y <= endY) {
            int xCount = (int) ((x - offH) / gridSize);
            int yCount = (int) ((y - offY) / gridSize);
            // For example, in a 4-wide face, screen column 1 reads stored column 2.
            if (flip) {
                xCount = (data[0].length - xCount) - 1;
            }
            try {
                return data[yCount][xCount];
            } catch (IndexOutOfBoundsException ignore) {
                return NO_COLOR;
            }

        }
        return NO_COLOR;
    }

    /**
     * The show setters below only change flags and do not invalidate, so a change appears at the
     * next redraw. Each flag is checked by the drawing, painting and dropper paths alike.
     */
    public boolean isShowHat() {
        return showHat;
    }

    public void setShowHat(boolean showHat) {
        this.showHat = showHat;
    }

    public boolean isShowHead() {
        return showHead;
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    public boolean isShowBody() {
        return showBody;
    }

    public void setShowBody(boolean showBody) {
        this.showBody = showBody;
    }

    public boolean isShowLeftArm() {
        return showLeftArm;
    }

    public void setShowLeftArm(boolean showLeftArm) {
        this.showLeftArm = showLeftArm;
    }

    public boolean isShowRightArm() {
        return showRightArm;
    }

    public void setShowRightArm(boolean showRightArm) {
        this.showRightArm = showRightArm;
    }

    public boolean isShowLeftLeg() {
        return showLeftLeg;
    }

    public void setShowLeftLeg(boolean showLeftLeg) {
        this.showLeftLeg = showLeftLeg;
    }

    public boolean isShowRightLeg() {
        return showRightLeg;
    }

    public void setShowRightLeg(boolean showRightLeg) {
        this.showRightLeg = showRightLeg;
    }
}
