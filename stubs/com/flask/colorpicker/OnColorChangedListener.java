// Stand-in for the third-party colour picker library, written here from its callers: told of
// every colour the picker's user selects.
package com.flask.colorpicker;

public interface OnColorChangedListener {
	void onColorChanged(int selectedColor);
}
