// Stand-in for the third-party colour picker library's dialog builder, written here from its
// callers. Instead of a wheel it offers swatches: the initial colour, then `density` hues around
// the wheel in three lightness rings. Tapping a swatch, or typing a valid hex in the colour edit,
// selects that colour and tells both listeners; OK hands it on, cancel changes nothing.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;

import java.util.ArrayList;

public class ColorPickerDialogBuilder {
	private static final float[][] RINGS = { { 1f, 1f }, { .5f, 1f }, { 1f, .6f } };
	private final Context context;
	private final AlertDialog.Builder builder;
	private final ArrayList<Integer> all = new ArrayList<Integer>();
	private int selected, density = 8, editColor = Color.BLACK;
	private boolean showEdit;
	private OnColorChangedListener changed;
	private OnColorSelectedListener chosen;
	private EditText edit;

	private ColorPickerDialogBuilder(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
	}

	public static ColorPickerDialogBuilder with(Context context) { return new ColorPickerDialogBuilder(context); }
	public ColorPickerDialogBuilder setTitle(int titleId) { builder.setTitle(titleId); return this; }
	public ColorPickerDialogBuilder initialColor(int color) { selected = color; return this; }
	/**
	 * The wheel type is ignored in this stub, unlike the library's builder, which uses it to
	 * choose how its colour wheel is drawn.
	 */
	public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) { return this; }
	public ColorPickerDialogBuilder density(int density) { this.density = density; return this; }
	public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener l) { changed = l; return this; }
	public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener l) { chosen = l; return this; }
	public ColorPickerDialogBuilder showColorEdit(boolean show) { showEdit = show; return this; }
	public ColorPickerDialogBuilder setColorEditTextColor(int color) { editColor = color; return this; }

	public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener l) {
		builder.setPositiveButton(text, (d, which) -> l.onClick(d, selected, all.toArray(new Integer[0])));
		return this;
	}

	public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
		builder.setNegativeButton(text, l);
		return this;
	}

	/**
	 * Builds rows of tappable swatches and an optional hex field instead of the library's colour
	 * wheel view.
	 */
	public AlertDialog build() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		addRow(root).addView(swatch(selected));
		for (float[] ring : RINGS) {
			LinearLayout row = addRow(root);
			for (int i = 0; i < density; i++)
				row.addView(swatch(Color.HSVToColor(new float[] { 360f * i / density, ring[0], ring[1] })));
		}
		if (showEdit) {
			edit = new EditText(context);
			edit.setTextColor(editColor);
			edit.setText(hex(selected));
			edit.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
				public void onTextChanged(CharSequence s, int a, int b, int c) {}
				public void afterTextChanged(Editable s) {
					try {
						int c = Color.parseColor(s.toString().trim());
						if (c != selected)
							select(c, false);
					} catch (IllegalArgumentException e) {
						// Not a colour (yet): keep the selection while the user types.
					}
				}
			});
			root.addView(edit);
		}
		return builder.setView(root).create();
	}

	private LinearLayout addRow(LinearLayout root) {
		LinearLayout row = new LinearLayout(context);
		root.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, dp(40));
		return row;
	}

	private View swatch(final int color) {
		all.add(color);
		View v = new View(context);
		v.setBackgroundColor(color);
		v.setContentDescription(hex(color));
		v.setOnClickListener(x -> select(color, true));
		v.setLayoutParams(new LinearLayout.LayoutParams(0, dp(40), 1f));
		return v;
	}

	private void select(int color, boolean showInEdit) {
		selected = color;
		if (showInEdit && edit != null)
			edit.setText(hex(color));
		if (changed != null)
			changed.onColorChanged(color);
		if (chosen != null)
			chosen.onColorSelected(color);
	}

	private int dp(int v) {
		return (int) (v * context.getResources().getDisplayMetrics().density);
	}

	private static String hex(int color) {
		return String.format("#%08X", color);
	}
}
