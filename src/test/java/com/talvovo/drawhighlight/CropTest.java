/*
 * Robolectric tests that put a 1000x500 bitmap with four coloured quarters into
 * FTW_Utils.send_bitmap, open the crop screen and drive its CropView with touches given in picture
 * pixels. Each touch is mapped to view coordinates through the same fitted scale and centring the
 * view uses. done() taps the done button, checks that FTW_Edit_Image is started and returns the
 * cut from FTW_Utils.bits. The quarter colours show which part of the picture a cut came from.
 */
package com.talvovo.drawhighlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The crop frame over a 1000x500 picture, and what done and back lead to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    // Quarters: top-left, top-right, bottom-left, bottom-right.
    static final int[] QUARTER = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    FTW_Image_crop crop;
    View view;
    float s, l, t; // the picture's scale and place in the view

    @Before
    public void openCrop() {
        Bitmap b = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        int[] px = new int[1000 * 500];
        // Pixel i sits at column i % 1000 and row i / 1000; the right half adds 1 and the bottom
        // half adds 2, e.g. column 700, row 300 gives index 3, yellow.
        for (int i = 0; i < px.length; i++) px[i] = QUARTER[(i % 1000 < 500 ? 0 : 1) + (i / 1000 < 250 ? 0 : 2)];
        b.setPixels(px, 0, 1000, 0, 0, 1000, 500);
        FTW_Utils.send_bitmap = b;
        crop = Robolectric.buildActivity(FTW_Image_crop.class).setup().get();
        view = crop.findViewById(R.id.crop_view);
        // Same fit as CropView: the smaller ratio so the whole picture fits, centred on the other
        // axis; e.g. a 480x800 view gives s 0.48, l 0 and t 280.
        s = Math.min(view.getWidth() / 1000f, view.getHeight() / 500f);
        l = (view.getWidth() - 1000 * s) / 2;
        t = (view.getHeight() - 500 * s) / 2;
    }

    /** Drags from one picture point to others, in the picture's pixels. */
    void drag(float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // The event time is just the step index; CropView reads only the action and position.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, l + xy[i] * s, t + xy[i + 1] * s, 0));
        }
        // The up event's position is ignored, as CropView only resets its mode on up and leaves
        // the frame where the last move put it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 99, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    Bitmap done() {
        crop.findViewById(R.id.btn_done).performClick();
        assertEquals(FTW_Edit_Image.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        return FTW_Utils.bits;
    }

    @Test
    public void cornerResizesInsideMovesAndDoneCutsThatPartAtBitmapResolution() {
        // Bottom-right corner pulled out past the picture, then in to the middle.
        drag(1000, 500, 1200, 700, 500, 250);
        // Moved from inside, past the bottom-right edge: held at the edge.
        drag(250, 125, 3000, 3000);
        // The first drag leaves the frame at picture (0,0)-(500,250); the second grabs it inside
        // at (250,125) and its top-left is clamped to (500,250), so the cut is the bottom-right
        // quarter, 500x250 and all yellow.
        Bitmap part = done();
        assertEquals(500, part.getWidth());
        assertEquals(250, part.getHeight());
        assertEquals(QUARTER[3], part.getPixel(0, 0));
        assertEquals(QUARTER[3], part.getPixel(499, 249));
    }

    @Test
    public void frameStaysInsidePictureAndKeepsAMinimumSize() {
        // Pulling the top-left corner outward is held at the picture's edge, so the cut is still
        // the whole 1000x500 bitmap.
        drag(0, 0, -400, -400);
        Bitmap part = done();
        assertEquals(1000, part.getWidth());
        assertEquals(500, part.getHeight());

        // Top-left corner dragged past the bottom-right one.
        drag(0, 0, 2000, 2000);
        // The dragged corner stops the minimum frame size short of the far edges, leaving a small
        // block in the yellow quarter; its bitmap size depends on the view's scale, hence a range
        // rather than exact numbers.
        part = done();
        assertTrue(part.getWidth() + "x" + part.getHeight(), part.getWidth() > 100
                && part.getWidth() < 500 && part.getHeight() > 100 && part.getHeight() < 250);
        assertEquals(QUARTER[3], part.getPixel(0, 0));
    }

    @Test
    public void backGoesToMainScreenClearingTheTaskAndEditorBackComesHere() {
        // done() leaves a cut picture in FTW_Utils.bits before the editor is built on it.
        done();
        FTW_Edit_Image editor = Robolectric.buildActivity(FTW_Edit_Image.class).setup().get();
        editor.onBackPressed();
        assertEquals(FTW_Image_crop.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Back on the crop screen must restart the main screen with a cleared task and finish this
        // one.
        crop.findViewById(R.id.btn_back).performClick();
        Intent home = shadowOf(crop).getNextStartedActivity();
        assertEquals(FTW_MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(crop.isFinishing());
    }
}
