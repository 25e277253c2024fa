/*
 * Holds bitmapResize, which scales a bitmap to fit a width-by-height box while keeping its aspect
 * ratio, plus static fields that screens use to pass data without intents. FTW_MainActivity writes
 * send_bitmap and names its temp file with TEMP_PHOTO_FILE_NAME.
 */
package com.talvovo.drawhighlight;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;

public class FTW_Utils {

	/**
	 * Fits the longer side first, then shrinks again if the other side still overflows, using
	 * integer division. For example, 2000x1000 into 800x600 gives height 1000*800/2000 = 400, so
	 * the result is 800x400. A 1000x1000 image into 800x300 first gives height 800, which exceeds
	 * 300, so the width becomes 800*300/800 = 300 and the result is 300x300.
	 */
	public static Bitmap bitmapResize(Bitmap original, int limitWidth,
			int limitHeight) {
		int originalWidth = original.getWidth();
		int originalHeight = original.getHeight();
		int resizedWidth = limitWidth;
		int resizedHeight = limitHeight;
		if (originalWidth >= originalHeight) {
			resizedHeight = originalHeight * limitWidth / originalWidth;
			if (resizedHeight > limitHeight) {
				resizedWidth = limitWidth * limitHeight / resizedHeight;
				resizedHeight = limitHeight;
			}
		} else {
			resizedWidth = originalWidth * limitHeight / originalHeight;
			if (resizedWidth > limitWidth) {
				resizedHeight = limitHeight * limitWidth / resizedWidth;
				resizedWidth = limitWidth;
			}
		}
		return Bitmap.createScaledBitmap(original, resizedWidth, resizedHeight,
				true);
	}

	public static final String TEMP_PHOTO_FILE_NAME = "temp.jpg";

	/**
	 * Set by FTW_MainActivity just before it starts FTW_Image_crop.
	 */
	public static Bitmap send_bitmap; 

	public static Bitmap bits;

	public static Bitmap str;

	public static Bitmap draw_bitmap;

	public static Uri selectedImageUri;

	public static Boolean text_flag = false;

	public static String quote, name;

	public static String assets_frame, assets_frame_category,
			assets_frame_icon, assets_pic_drawer, asst_color_shader;

	public static int cat_pos;
	
	public static boolean cancel_grad_flag = false;
	
	public static boolean grad_flag;

	public static Shader shader;

	public static Typeface font_style;

	public static Typeface typeface;

	public static int colorcode;

	public static int l_color;

	public static int l_width;

	public static String camera;

}
