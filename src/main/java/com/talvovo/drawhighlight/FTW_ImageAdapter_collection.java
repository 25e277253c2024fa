/*
 * Backs a grid with a list of bitmaps held in the field as passed, one cell per entry. getView
 * either reuses the cell the grid hands back or builds a new ImageView sized and cropped once,
 * then only swaps in the bitmap for the position.
 */
package com.talvovo.drawhighlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The collection grid's adapter: one square cell per saved image, in list order. A file that did
 * not decode (null) shows an empty cell.
 */
public class FTW_ImageAdapter_collection extends BaseAdapter {

	Context context;
	ArrayList<Bitmap> bitmaps;

	public FTW_ImageAdapter_collection(Context context, ArrayList<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an image if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast expects recycled views to be cells this adapter built.
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			cell = new ImageView(context);
			// A third of the display width in pixels, for example 1080 gives 360-pixel squares;
			// set only when the cell is first built.
			int side = context.getResources().getDisplayMetrics().widthPixels / 3;
			cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		cell.setImageBitmap(bitmaps.get(position));
		return cell;
	}
}
