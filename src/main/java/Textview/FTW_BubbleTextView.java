package Textview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;

public class FTW_BubbleTextView extends ImageView {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(FTW_BubbleTextView bubbleTextView);

		void onClick(FTW_BubbleTextView bubbleTextView);

		void onTop(FTW_BubbleTextView bubbleTextView);
	}

	public FTW_BubbleTextView(Context context, int textColor, long id) {
		super(context);
	}

	public void setText(String text) {
	}

	public String getmStr() {
		return null;
	}

	public void setTextColor(int color) {
	}

	public void setTextTypeface(Typeface typeface) {
	}

	public void setInEdit(boolean inEdit) {
	}

	public void setOperationListener(OperationListener listener) {
	}
}
