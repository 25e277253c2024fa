package com.talvovo.drawhighlight;

import android.app.Activity;

public class FTW_Image_crop extends Activity {
}
