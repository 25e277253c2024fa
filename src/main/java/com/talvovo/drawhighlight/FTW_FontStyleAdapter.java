package com.talvovo.drawhighlight;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid's adapter: one cell per font name in assets/font, showing a sample in that font.
 * Positions match the array, since the editor loads fonts[position].
 */
public class FTW_FontStyleAdapter extends BaseAdapter {

	String[] fonts;
	Context context;

	public FTW_FontStyleAdapter(String[] fonts, Context context) {
		this.fonts = fonts;
		this.context = context;
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int position) {
		return fonts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 16, 0, 16);
			cell.setText("Abc");
		}
		cell.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + fonts[position]));
		return cell;
	}
}
