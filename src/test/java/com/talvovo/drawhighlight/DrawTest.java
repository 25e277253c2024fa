/*
 * Robolectric tests for drawing on the edit screen. A 300x200 grey picture is put in
 * FTW_Utils.bits before FTW_Edit_Image is built, and strokes go to the container's last child,
 * which must be the FTW_DrawingView. snap() renders the container and reads the result back from
 * FTW_Utils.bits, so each check is a pixel colour at a known point. picker() opens the colour
 * dialog, whose swatches and hex field are found by content description or text.
 */
package com.talvovo.drawhighlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import Textview.FTW_BubbleTextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Drawing on the edit screen: strokes, Reset, and the width and colour controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {
	static final int GREY = 0xFF808080;
	FTW_Edit_Image act;
	FrameLayout box;

	@Before
	public void open() {
		Bitmap pic = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		pic.eraseColor(GREY);
		FTW_Utils.bits = pic;
		act = Robolectric.buildActivity(FTW_Edit_Image.class).setup().get();
		box = act.findViewById(R.id.fram_container);
		// Runs queued main-looper work so posted setup is done before any test touches the views.
		idle();
	}

	@After
	public void close() {
		// mCurrentEditTextView is static, so a bubble set by one test would otherwise remain for
		// the next.
		FTW_Edit_Image.mCurrentEditTextView = null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	View drawing() {
		// The drawing layer must sit above the picture as the last child; after Reset the new
		// layer takes that place.
		View v = box.getChildAt(box.getChildCount() - 1);
		assertTrue(v instanceof FTW_DrawingView);
		return v;
	}

	/** A stroke at height y from x 40 right to 280 and back to 160, so its moves matter. */
	void stroke(int y) {
		// The up at x 160 ends the path with a line from the last move at 200, so the stroke
		// doubles back over its middle.
		View v = drawing();
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, y, 0));
		for (int x : new int[] { 80, 120, 160, 200, 240, 280, 240, 200 })
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, y, 0));
	}

	Bitmap snap() {
		// The render is read from FTW_Utils.bits, where getBitmapFromView leaves it.
		act.getBitmapFromView(box);
		return FTW_Utils.bits;
	}

	AlertDialog picker() {
		act.findViewById(R.id.btn_color).performClick();
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static View find(AlertDialog d, String text, int how) {
		ArrayList<View> out = new ArrayList<View>();
		d.getWindow().getDecorView().findViewsWithText(out, text, how);
		// Exactly one match is required, so a swatch and the hex field cannot both answer the same
		// text.
		assertEquals(1, out.size());
		return out.get(0);
	}

	@Test
	public void strokeDrawsRedAlongItsPathOverThePictureAndClearsTheBubbleBorder() {
		final boolean[] cleared = { false };
		// The override records whether touching down on the drawing layer took the current bubble
		// out of edit mode.
		FTW_Edit_Image.mCurrentEditTextView = new FTW_BubbleTextView(act, -1, 0L) {
			@Override
			public void setInEdit(boolean inEdit) {
				cleared[0] |= !inEdit;
			}
		};
		stroke(100);
		assertTrue(cleared[0]);
		Bitmap b = snap();
		// x 10 and 310 lie 30 pixels beyond the stroke's ends at 40 and 280 and must stay grey; 15
		// pixels below the line already is grey, which bounds the default width.
		assertEquals(320, b.getWidth());
		for (int x = 50; x <= 270; x += 20)
			assertEquals(Color.RED, b.getPixel(x, 100));
		assertEquals(GREY, b.getPixel(160, 115));
		assertEquals(GREY, b.getPixel(160, 40));
		assertEquals(GREY, b.getPixel(10, 100));
		assertEquals(GREY, b.getPixel(310, 100));
	}

	@Test
	public void resetLeavesThePictureAndOneFreshDrawingView() {
		View old = drawing();
		stroke(100);
		act.findViewById(R.id.btn_reset).performClick();
		idle();
		assertEquals(2, box.getChildCount());
		assertSame(act.findViewById(R.id.img_edit), box.getChildAt(0));
		assertNotSame(old, drawing());
		assertEquals(GREY, snap().getPixel(160, 100));
	}

	@Test
	public void widthAndColourChosenAfterAStrokeApplyToTheNextStrokeOnly() {
		stroke(30);
		act.findViewById(R.id.btn_seek).performClick();
		((SeekBar) act.findViewById(R.id.line_width)).setProgress(40);
		stroke(90);
		AlertDialog d = picker();
		// The blue swatch is found by its content description, the colour written as #AARRGGBB.
		find(d, "#FF0000FF", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Only OK commits the chosen colour to FTW_Utils.l_color.
		assertEquals(Color.BLUE, FTW_Utils.l_color);
		stroke(160);
		Bitmap b = snap();
		assertEquals(Color.RED, b.getPixel(160, 30));
		assertEquals(GREY, b.getPixel(160, 42));
		assertEquals(Color.RED, b.getPixel(160, 90));
		assertEquals(Color.RED, b.getPixel(160, 105));
		assertEquals(Color.BLUE, b.getPixel(160, 160));
		assertEquals(Color.BLUE, b.getPixel(160, 175));
	}

	@Test
	public void typedHexIsTakenOnOkAndDroppedOnCancel() {
		AlertDialog d = picker();
		EditText hex = (EditText) find(d, "#FFFF0000", View.FIND_VIEWS_WITH_TEXT);
		hex.setText("#FF00FF00");
		// Cancel closes the dialog and keeps the red default even though the field was edited.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals(Color.RED, FTW_Utils.l_color);
		stroke(50);
		// A fresh dialog shows the current colour, red, in the hex field again.
		d = picker();
		((EditText) find(d, "#FFFF0000", View.FIND_VIEWS_WITH_TEXT)).setText("#FF00FF00");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Color.GREEN, FTW_Utils.l_color);
		stroke(150);
		Bitmap b = snap();
		// The stroke drawn before OK keeps red; only the one after it is green.
		assertEquals(Color.RED, b.getPixel(160, 50));
		assertEquals(Color.GREEN, b.getPixel(160, 150));
	}
}
