package com.talvovo.drawhighlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Transparent layer over the picture that keeps the finger strokes. Each stroke gets its own
 * Paint, taking FTW_Utils.l_width and l_color as they are when the finger goes down, so later
 * width or colour changes leave earlier strokes as they were. Reset replaces the whole view.
 */
public class FTW_DrawingView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private final ArrayList<Path> mPaths = new ArrayList<Path>();
	private final ArrayList<Paint> mPaints = new ArrayList<Paint>();
	private Path mPath;
	private float mX, mY;

	public FTW_DrawingView(Context context, float width, int color) {
		super(context);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(width);
		mPaint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < mPaths.size(); i++) {
			canvas.drawPath(mPaths.get(i), mPaints.get(i));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// FTW_Edit_Image keeps FTW_Utils in step with the values it passed in, so the first
			// stroke uses the constructor's width and colour.
			FTW_Edit_Image.remove_border();
			mPaint.setStrokeWidth(FTW_Utils.l_width);
			mPaint.setColor(FTW_Utils.l_color);
			mPath = new Path();
			mPath.moveTo(x, y);
			mPaths.add(mPath);
			mPaints.add(new Paint(mPaint));
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPath == null)
				return false;
			// Curve through the midpoints so the line stays smooth between touch samples.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPath == null)
				return false;
			mPath.lineTo(x, y);
			mPath = null;
			break;
		default:
			return false;
		}
		mX = x;
		mY = y;
		invalidate();
		return true;
	}
}
