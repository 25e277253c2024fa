// Stand-in for the third-party colour picker library (com.flask.colorpicker), written here from
// its callers: only the wheel type FTW_Edit_Image names. The builder ignores it.
package com.flask.colorpicker;

public class ColorPickerView {
	public enum WHEEL_TYPE { FLOWER }
}
