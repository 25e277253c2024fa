// Stand-in for the third-party colour picker library, written here from its callers: the
// positive button's listener, handed the selected colour and every colour the dialog offered.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
	void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
