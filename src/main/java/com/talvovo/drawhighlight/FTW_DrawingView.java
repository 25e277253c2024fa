package com.talvovo.drawhighlight;

import android.content.Context;
import android.view.View;

public class FTW_DrawingView extends View {

	public FTW_DrawingView(Context context, float width, int color) {
		super(context);
	}
}
