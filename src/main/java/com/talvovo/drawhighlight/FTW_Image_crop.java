package com.talvovo.drawhighlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop screen. Shows FTW_Utils.send_bitmap fitted to the view under a frame; done cuts the framed
 * part from send_bitmap at its own resolution into FTW_Utils.bits and opens FTW_Edit_Image.
 */
public class FTW_Image_crop extends Activity {

	CropView crop_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftw_image_crop);

		crop_view = (CropView) findViewById(R.id.crop_view);
		crop_view.bitmap = FTW_Utils.send_bitmap;

		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FTW_Utils.bits = crop_view.getCroppedBitmap();
				startActivity(new Intent(getApplicationContext(),
						FTW_Edit_Image.class));
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Back leads to the main screen, as in FTW_Save_display_image.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(),
				FTW_MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Draws the bitmap fitted and centred, with the frame over it. Dragging near a corner resizes
	 * the frame, dragging inside it moves it; the frame stays inside the picture.
	 */
	public static class CropView extends View {

		Bitmap bitmap;
		// Picture and frame in view coordinates.
		final RectF image = new RectF(), frame = new RectF();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final float touch, min;
		// Grabbed point (frame's top-left or a corner) less the finger.
		float offX, offY;
		// -1 idle, 0 move, 1..4 a corner: (mode - 1) bit 1 set for right, bit 2 for bottom.
		int mode = -1;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			float density = getResources().getDisplayMetrics().density;
			// A frame at the minimum size still has a middle that moves it.
			touch = 20 * density;
			min = 60 * density;
			paint.setStrokeWidth(2 * density);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			float scale = Math.min((float) w / bitmap.getWidth(),
					(float) h / bitmap.getHeight());
			float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
			image.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			// The frame starts on the whole picture.
			frame.set(image);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, image, null);
			// Dim the picture outside the frame.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x88000000);
			canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
			canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
			canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(frame, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A corner within reach is taken first, else a touch inside the frame moves it.
				mode = -1;
				offX = frame.left - x;
				offY = frame.top - y;
				for (int c = 0; c < 4; c++) {
					float cx = (c & 1) == 0 ? frame.left : frame.right;
					float cy = (c & 2) == 0 ? frame.top : frame.bottom;
					if (Math.abs(x - cx) < touch && Math.abs(y - cy) < touch) {
						mode = c + 1;
						offX = cx - x;
						offY = cy - y;
					}
				}
				if (mode < 0 && frame.contains(x, y)) {
					mode = 0;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The grabbed point follows the finger as far as the picture and minimum allow.
				float nx = x + offX, ny = y + offY;
				if (mode == 0) {
					frame.offsetTo(clamp(nx, image.left, image.right - frame.width()),
							clamp(ny, image.top, image.bottom - frame.height()));
				} else if (mode > 0) {
					float mw = Math.min(min, image.width()), mh = Math.min(min, image.height());
					if (((mode - 1) & 1) == 0) {
						frame.left = clamp(nx, image.left, frame.right - mw);
					} else {
						frame.right = clamp(nx, frame.left + mw, image.right);
					}
					if (((mode - 1) & 2) == 0) {
						frame.top = clamp(ny, image.top, frame.bottom - mh);
					} else {
						frame.bottom = clamp(ny, frame.top + mh, image.bottom);
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = -1;
				break;
			}
			return mode >= 0;
		}

		static float clamp(float v, float lo, float hi) {
			return Math.max(lo, Math.min(v, hi));
		}

		/**
		 * The framed part, mapped from view coordinates back to the bitmap's own pixels.
		 */
		Bitmap getCroppedBitmap() {
			float s = bitmap.getWidth() / image.width();
			int x = Math.min(Math.round((frame.left - image.left) * s), bitmap.getWidth() - 1);
			int y = Math.min(Math.round((frame.top - image.top) * s), bitmap.getHeight() - 1);
			int w = Math.min(Math.round(frame.width() * s), bitmap.getWidth() - x);
			int h = Math.min(Math.round(frame.height() * s), bitmap.getHeight() - y);
			return Bitmap.createBitmap(bitmap, x, y, Math.max(w, 1), Math.max(h, 1));
		}
	}
}
