package colorpicker;

import android.app.Dialog;
import android.content.Context;

public class FTW_ColorPickerDialog extends Dialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);

		void onColorNotSelected();
	}

	public FTW_ColorPickerDialog(Context context, int initialColor,
			OnColorSelectedListener listener, int columns) {
		super(context);
	}
}
