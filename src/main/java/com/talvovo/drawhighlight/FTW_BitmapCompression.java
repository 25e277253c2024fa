package com.talvovo.drawhighlight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Decodes a photo file no larger than needed for the screen and turns it upright from its EXIF
 * orientation.
 */
public class FTW_BitmapCompression {

	/**
	 * Decodes with the largest power-of-two sample size that keeps the result at least height x
	 * width. Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(File f, int height, int width) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
		int sample = 1;
		while (bounds.outHeight / (sample * 2) >= height
				&& bounds.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}

	/**
	 * Rotates for ROTATE_90, ROTATE_180 and ROTATE_270; any other orientation returns the bitmap
	 * as it is.
	 */
	public static Bitmap adjustImageOrientation(File f, Bitmap bitmap) {
		int degrees;
		try {
			switch (new ExifInterface(f.getAbsolutePath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				return bitmap;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
