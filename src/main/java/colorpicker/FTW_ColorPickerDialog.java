package colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A palette of colour swatches in rows of the given number of columns. The initial colour is
 * among them, framed in white. A tap reports its colour; the caller decides whether to dismiss.
 * Closing without a choice reports onColorNotSelected.
 */
public class FTW_ColorPickerDialog extends Dialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);

		void onColorNotSelected();
	}

	static final int[] COLORS = {Color.BLACK, Color.WHITE, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63,
			0xFF9C27B0, 0xFF3F51B5, Color.BLUE, 0xFF03A9F4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39,
			0xFFFFEB3B, 0xFFFF9800, 0xFF795548};

	boolean chosen;

	public FTW_ColorPickerDialog(Context context, int initialColor,
			final OnColorSelectedListener listener, int columns) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		rows.setPadding((int) (8 * d), (int) (8 * d), (int) (8 * d), (int) (8 * d));
		boolean listed = false;
		for (int c : COLORS)
			listed |= c == initialColor;
		// Unlisted, the initial colour comes first; listed, the copy overwrites it in place.
		int[] colors = new int[COLORS.length + (listed ? 0 : 1)];
		colors[0] = initialColor;
		System.arraycopy(COLORS, 0, colors, colors.length - COLORS.length, COLORS.length);
		LinearLayout row = null;
		for (int i = 0; i < colors.length; i++) {
			if (i % columns == 0) {
				row = new LinearLayout(context);
				rows.addView(row);
			}
			final int color = colors[i];
			GradientDrawable swatch = new GradientDrawable();
			swatch.setColor(color);
			swatch.setStroke((int) ((color == initialColor ? 3 : 1) * d),
					color == initialColor ? Color.WHITE : Color.GRAY);
			View view = new View(context);
			view.setBackgroundDrawable(swatch);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chosen = true;
					listener.onColorSelected(color);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (44 * d), (int) (44 * d));
			lp.setMargins((int) (4 * d), (int) (4 * d), (int) (4 * d), (int) (4 * d));
			row.addView(view, lp);
		}
		setContentView(rows);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!chosen)
					listener.onColorNotSelected();
			}
		});
	}
}
