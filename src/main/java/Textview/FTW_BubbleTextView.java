package Textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A text sticker over the picture. The view covers the picture; the text box inside it has the
 * size of the bitmap given to setImageBitmap and is placed by mMatrix (box to view coordinates),
 * centred at first. In edit mode a border is drawn with a delete handle at the top left corner and
 * a scale and rotate handle at the bottom right one. Touches that miss them are not taken.
 */
public class FTW_BubbleTextView extends ImageView {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(FTW_BubbleTextView bubbleTextView);

		void onClick(FTW_BubbleTextView bubbleTextView);

		void onTop(FTW_BubbleTextView bubbleTextView);
	}

	private static final int NONE = 0, MOVE = 1, SCALE = 2;

	private final Matrix mMatrix = new Matrix();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity, mRadius, mSlop;
	private String mStr = "";
	private int mBoxW, mBoxH, mMode = NONE;
	private boolean mPlaced, mInEdit, mWasInEdit, mMoved;
	private float mDownX, mDownY, mLastX, mLastY;
	private OperationListener mListener;

	public FTW_BubbleTextView(Context context, int textColor, long id) {
		super(context);
		mDensity = context.getResources().getDisplayMetrics().density;
		mRadius = 12 * mDensity;
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTextPaint.setColor(textColor);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Only the bitmap's size is used: it becomes the size of the text box. */
	@Override
	public void setImageBitmap(Bitmap bm) {
		mBoxW = bm.getWidth();
		mBoxH = bm.getHeight();
		mPlaced = false;
		place();
		invalidate();
	}

	public void setText(String text) {
		mStr = text;
		invalidate();
	}

	public String getmStr() {
		return mStr;
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setTextTypeface(Typeface typeface) {
		mTextPaint.setTypeface(typeface);
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		mInEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		mListener = listener;
	}

	/** Centres the box once the view has its size. */
	private void place() {
		if (!mPlaced && getWidth() > 0) {
			mMatrix.setTranslate((getWidth() - mBoxW) / 2f, (getHeight() - mBoxH) / 2f);
			mPlaced = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	/** The box corners in view coordinates: top left, top right, bottom right, bottom left. */
	private float[] corners() {
		float[] p = {0, 0, mBoxW, 0, mBoxW, mBoxH, 0, mBoxH};
		mMatrix.mapPoints(p);
		return p;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		place();
		if (mBoxW == 0 || !mPlaced)
			return;
		// The text is fitted to the box: 60% of its height, less if it would be too wide.
		float size = mBoxH * 0.6f;
		mTextPaint.setTextSize(size);
		float textW = mTextPaint.measureText(mStr);
		if (textW > mBoxW * 0.9f)
			mTextPaint.setTextSize(size * mBoxW * 0.9f / textW);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		canvas.save();
		canvas.concat(mMatrix);
		canvas.drawText(mStr, mBoxW / 2f, (mBoxH - fm.ascent - fm.descent) / 2f, mTextPaint);
		canvas.restore();
		if (!mInEdit)
			return;
		float[] p = corners();
		mPaint.setStrokeWidth(2 * mDensity);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
		for (int i = 0; i < 8; i += 2)
			canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFFE53935);
		canvas.drawCircle(p[0], p[1], mRadius, mPaint);
		mPaint.setColor(0xFF1E88E5);
		canvas.drawCircle(p[4], p[5], mRadius, mPaint);
		mPaint.setColor(Color.WHITE);
		float a = mRadius / 2;
		canvas.drawLine(p[0] - a, p[1] - a, p[0] + a, p[1] + a, mPaint);
		canvas.drawLine(p[0] - a, p[1] + a, p[0] + a, p[1] - a, mPaint);
		canvas.drawLine(p[4] - a, p[5] - a, p[4] + a, p[5] + a, mPaint);
	}

	private boolean near(float hx, float hy, float x, float y) {
		return Math.hypot(x - hx, y - hy) <= mRadius * 1.5f;
	}

	private boolean inBox(float x, float y) {
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		float[] p = {x, y};
		inverse.mapPoints(p);
		return p[0] >= 0 && p[0] <= mBoxW && p[1] >= 0 && p[1] <= mBoxH;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			place();
			float[] p = corners();
			mMode = NONE;
			if (mInEdit && near(p[0], p[1], x, y)) {
				if (mListener != null)
					mListener.onDeleteClick();
				return true;
			}
			if (mInEdit && near(p[4], p[5], x, y)) {
				mMode = SCALE;
			} else if (mBoxW > 0 && inBox(x, y)) {
				mMode = MOVE;
				mWasInEdit = mInEdit;
				mMoved = false;
				mDownX = x;
				mDownY = y;
				if (mListener != null) {
					mListener.onTop(this);
					if (!mInEdit)
						mListener.onEdit(this);
				}
			} else {
				return false;
			}
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MOVE) {
				if (Math.hypot(x - mDownX, y - mDownY) > mSlop)
					mMoved = true;
				mMatrix.postTranslate(x - mLastX, y - mLastY);
			} else if (mMode == SCALE) {
				// Scales by the change of distance from the box centre and turns by the change
				// of angle, both about that centre. Stops short of shrinking the box to nothing.
				float[] c = {mBoxW / 2f, mBoxH / 2f};
				mMatrix.mapPoints(c);
				double from = Math.hypot(mLastX - c[0], mLastY - c[1]);
				double to = Math.hypot(x - c[0], y - c[1]);
				if (from < mRadius || to < mRadius)
					return true;
				float s = (float) (to / from);
				mMatrix.postScale(s, s, c[0], c[1]);
				mMatrix.postRotate((float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])
						- Math.atan2(mLastY - c[1], mLastX - c[0])), c[0], c[1]);
			} else {
				return false;
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (mMode == MOVE && !mMoved && mWasInEdit && mListener != null)
				mListener.onClick(this);
			mMode = NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mMode = NONE;
			return true;
		}
		return mMode != NONE;
	}
}
