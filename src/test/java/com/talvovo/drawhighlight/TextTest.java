package com.talvovo.drawhighlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import Textview.FTW_BubbleTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding text: the add-text dialog, palette, bubbles and their touch rules, through the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

	static final int GREEN = 0xFF4CAF50, ORANGE = 0xFFFF9800;
	FTW_Edit_Image act;
	FrameLayout box;

	@Before
	public void start() {
		Bitmap pic = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		pic.eraseColor(Color.WHITE);
		FTW_Utils.bits = pic;
		FTW_Edit_Image.mCurrentEditTextView = null;
		act = Robolectric.buildActivity(FTW_Edit_Image.class).setup().get();
		box = (FrameLayout) act.findViewById(R.id.fram_container);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Dialog open(String text) {
		act.findViewById(R.id.btn_text).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_tag)).setText(text);
		return d;
	}

	FTW_BubbleTextView add(String text) {
		open(text).findViewById(R.id.img_ok).performClick();
		idle();
		return (FTW_BubbleTextView) box.getChildAt(box.getChildCount() - 1);
	}

	/** Taps the swatch of that colour in the palette opened from the dialog's colour button. */
	static void pickColor(Dialog d, int color) {
		d.findViewById(R.id.btn_change_text_color).performClick();
		idle();
		ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		for (int r = 0; r < rows.getChildCount(); r++)
			for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++) {
				View v = ((ViewGroup) rows.getChildAt(r)).getChildAt(i);
				if (((GradientDrawable) v.getBackground()).getColor().getDefaultColor() == color) {
					v.performClick();
					idle();
					return;
				}
			}
		fail("colour not in the palette");
	}

	static boolean touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		boolean taken = v.dispatchTouchEvent(e);
		e.recycle();
		return taken;
	}

	static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** Snapshot through the editor: {pixels of that colour, their mean x, mean y}. */
	float[] snapshot(int color) {
		act.getBitmapFromView(box);
		Bitmap bm = FTW_Utils.bits;
		float n = 0, x = 0, y = 0;
		for (int j = 0; j < bm.getHeight(); j++)
			for (int i = 0; i < bm.getWidth(); i++)
				if (bm.getPixel(i, j) == color) {
					n++;
					x += i;
					y += j;
				}
		return new float[] {n, x / n, y / n};
	}

	/**
	 * Draws the bubble alone: {opaque pixels not in the text colour (border and handles), x of
	 * the topmost ones, y of the leftmost ones}. Unturned, both belong to the delete handle at the
	 * top left corner, so the last two are its centre.
	 */
	static float[] marks(FTW_BubbleTextView b, int textColor) {
		int w = b.getWidth(), h = b.getHeight();
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.draw(new Canvas(bm));
		int[] px = new int[w * h];
		bm.getPixels(px, 0, w, 0, 0, w, h);
		int n = 0, top = h, left = w, nx = 0, ny = 0;
		float x = 0, y = 0;
		for (int k = 0; k < 2; k++)
			for (int i = 0; i < px.length; i++) {
				if (Color.alpha(px[i]) != 255 || px[i] == textColor)
					continue;
				if (k == 0) {
					n++;
					top = Math.min(top, i / w);
					left = Math.min(left, i % w);
				} else {
					if (i / w == top) {
						x += i % w;
						nx++;
					}
					if (i % w == left) {
						y += i / w;
						ny++;
					}
				}
			}
		return new float[] {n, x / nx, y / ny};
	}

	@Test
	public void addTextWithFontAndColour() {
		Dialog d = open("Hello");
		d.findViewById(R.id.img_show_fonts).performClick();
		idle();
		GridView grid = (GridView) d.findViewById(R.id.grid_change_font_style);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Picking a font shows the text again, and the font button opens the grid again at once.
		d.findViewById(R.id.img_show_fonts).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.linear_fonts).getVisibility());
		d.findViewById(R.id.img_show_fonts).performClick();
		pickColor(d, GREEN);
		d.findViewById(R.id.img_ok).performClick();
		idle();
		assertFalse(d.isShowing());
		FTW_BubbleTextView b = (FTW_BubbleTextView) box.getChildAt(box.getChildCount() - 1);
		assertEquals("Hello", b.getmStr());
		float[] green = snapshot(GREEN);
		assertTrue(green[0] > 100);
		// Centred on the picture.
		assertEquals(box.getWidth() / 2f, green[1], 10);
		assertEquals(box.getHeight() / 2f, green[2], 10);
	}

	@Test
	public void emptyTextIsRefused() {
		Dialog d = open("");
		d.findViewById(R.id.img_ok).performClick();
		idle();
		assertEquals("Tag can not be empty", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		for (int i = 0; i < box.getChildCount(); i++)
			assertFalse(box.getChildAt(i) instanceof FTW_BubbleTextView);
	}

	@Test
	public void tapInEditOpensEditAndDeleteHandleRemoves() {
		FTW_BubbleTextView b = add("Hi");
		float[] handle = marks(b, Color.BLACK);
		Dialog last = ShadowDialog.getLatestDialog();
		float cx = box.getWidth() / 2f, cy = box.getHeight() / 2f;
		tap(box, cx, cy);
		Dialog edit = ShadowDialog.getLatestDialog();
		assertNotSame(last, edit);
		EditText text = (EditText) edit.findViewById(R.id.edt_tag);
		assertEquals("Hi", text.getText().toString());
		text.setText("Bye");
		pickColor(edit, ORANGE);
		edit.findViewById(R.id.img_ok).performClick();
		idle();
		assertFalse(edit.isShowing());
		assertEquals("Bye", b.getmStr());
		assertTrue(snapshot(ORANGE)[0] > 100);
		// The snapshot left no bubble in edit: a tap selects it again, the handle then deletes it.
		last = ShadowDialog.getLatestDialog();
		tap(box, cx, cy);
		assertSame(last, ShadowDialog.getLatestDialog());
		assertTrue(touch(box, MotionEvent.ACTION_DOWN, handle[1], handle[2]));
		assertEquals(-1, box.indexOfChild(b));
	}

	@Test
	public void editBorderFollowsTouchesOnTheBoxesOnly() {
		FTW_BubbleTextView first = add("Longer");
		float[] tl1 = marks(first, Color.BLACK);
		FTW_BubbleTextView second = add("A");
		float[] tl2 = marks(second, Color.BLACK);
		assertEquals(0, marks(first, Color.BLACK)[0], 0);
		Dialog before = ShadowDialog.getLatestDialog();
		// Inside the first box, outside the second one on top of it.
		float x = (tl1[1] + tl2[1]) / 2, y = box.getHeight() / 2f;
		assertFalse(touch(second, MotionEvent.ACTION_DOWN, 2, 2));
		assertFalse(touch(second, MotionEvent.ACTION_DOWN, x, y));
		tap(box, x, y);
		assertSame(first, FTW_Edit_Image.mCurrentEditTextView);
		assertTrue(marks(first, Color.BLACK)[0] > 0);
		assertEquals(0, marks(second, Color.BLACK)[0], 0);
		// The scale handle, dragged away from the centre along the diagonal, grows the box 1.3 times.
		float mx = box.getWidth() / 2f, my = box.getHeight() / 2f;
		float bx = 2 * mx - tl1[1], by = 2 * my - tl1[2];
		assertTrue(touch(box, MotionEvent.ACTION_DOWN, bx, by));
		touch(box, MotionEvent.ACTION_MOVE, mx + 1.3f * (bx - mx), my + 1.3f * (by - my));
		touch(box, MotionEvent.ACTION_UP, mx + 1.3f * (bx - mx), my + 1.3f * (by - my));
		float[] grown = marks(first, Color.BLACK);
		assertEquals(mx - 1.3f * (mx - tl1[1]), grown[1], 2);
		assertEquals(my - 1.3f * (my - tl1[2]), grown[2], 2);
		// A drag moves it and is no tap: no edit dialog.
		touch(box, MotionEvent.ACTION_DOWN, x, y);
		touch(box, MotionEvent.ACTION_MOVE, x, y + 30);
		touch(box, MotionEvent.ACTION_UP, x, y + 30);
		idle();
		assertEquals(grown[2] + 30, marks(first, Color.BLACK)[2], 1);
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
