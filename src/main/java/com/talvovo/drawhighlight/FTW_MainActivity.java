/*
 * Runs the home screen. It loads a banner ad and an interstitial ad, asks for storage and camera
 * permission on API 23 and later, and offers camera, gallery and saved-collection entry points. A
 * camera shot and a gallery pick both end up in the shared temp file mFileTemp. onActivityResult
 * then decodes that file, fixes its orientation, makes a mutable copy and publishes it through the
 * static imgebit and FTW_Utils.send_bitmap before starting FTW_Image_crop. The "more" button opens
 * a popup whose three rows are handled by this activity's onClick, and pop_bg_img is visible only
 * while that popup is open.
 */
package com.talvovo.drawhighlight;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FTW_MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the camera intent. It must differ from PICK_GALLERY (201), because
	 * onActivityResult tells the two sources apart only by this value.
	 */
	public static final int RESULT_FROM_CAMERA = 9;
	/**
	 * Static so that the camera's output path and the later decode in onActivityResult name the
	 * same file. It is assigned in onCreate and stays null until the first onCreate runs.
	 */
	public static File mFileTemp;
	private static final int PICK_GALLERY = 201;
	/**
	 * Latest mutable ARGB_8888 picture produced by onActivityResult. It is static, so it outlives
	 * this activity instance.
	 */
	public static Bitmap imgebit;

	ImageView Camera, Collection, Emoji, Gallary, btn_more;
	int screenWidth, screenHeight;
	DisplayMetrics metrics;
	Dialog photo_art_dialog;
	Bitmap bmp, bmp1;
	int displayWidth, displayHeight;

	PopupWindow pwindow;

	ImageView pop_bg_img;

	InterstitialAd mInterstitialAd;
	String share_link;
	String more_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftw_activity_main);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest1);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The permission request is asynchronous, so the rest of onCreate runs before the user
		// answers. Both permissions are asked for together under request code 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] {
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.CAMERA }, 1);

			}
		}
		
		Camera = (ImageView) findViewById(R.id.btn_camera);
		Gallary = (ImageView) findViewById(R.id.btn_gallary);
		Collection = (ImageView) findViewById(R.id.btn_colletion);
		more_link = getResources().getString(R.string.more_link);
		share_link = getResources().getString(R.string.share_link);

		pop_bg_img = (ImageView) findViewById(R.id.pop_bg_img);

		btn_more = (ImageView) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(OnClickMore);

		// Screen size is taken from the application resources here. The default display's metrics
		// are read separately below, and displayWidth and displayHeight are the values that bound
		// decoding in onActivityResult.
		DisplayMetrics m = getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = m.widthPixels;
		screenHeight = m.heightPixels;

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		displayHeight = metrics.heightPixels;
		displayWidth = metrics.widthPixels;

		// Uses external storage when it is mounted and the app's private files directory
		// otherwise. Both branches use the same file name, FTW_Utils.TEMP_PHOTO_FILE_NAME.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					FTW_Utils.TEMP_PHOTO_FILE_NAME);

		} else {

			mFileTemp = new File(getFilesDir(), FTW_Utils.TEMP_PHOTO_FILE_NAME);

		}

		Camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

				// EXTRA_OUTPUT makes the camera write its image into mFileTemp. onActivityResult
				// therefore reads that file and ignores the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mFileTemp));

				startActivityForResult(intent, RESULT_FROM_CAMERA);
				// The interstitial is shown right after the camera is launched, and only if it has
				// finished loading.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
		});

		Gallary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_GALLERY);
			}
		});

		Collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						FTW_Save_Image_collection.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are used only when they are RESULT_OK. A cancelled capture or pick leaves the
		// screen unchanged.
		if (requestCode == RESULT_FROM_CAMERA && resultCode == RESULT_OK) {

			// Decoding is bounded by the display size, passed as height then width. The
			// orientation fix then uses the same file's metadata.
			bmp = FTW_BitmapCompression.decodeFile(mFileTemp, displayHeight,
					displayWidth);
			bmp = FTW_BitmapCompression.adjustImageOrientation(mFileTemp, bmp);
			// The copy is mutable, so later screens can draw on it without touching the decoded
			// original.
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			FTW_MainActivity.imgebit = bmp;
			// bitmapResize is passed the bitmap's own size, so the box equals the image. For
			// example, 1200x900 traces to resizedHeight = 900*1200/1200 = 900, giving a 1200x900
			// scaled copy.
			FTW_Utils.send_bitmap = FTW_Utils.bitmapResize(
					FTW_MainActivity.imgebit, FTW_MainActivity.imgebit
							.getWidth(), FTW_MainActivity.imgebit.getHeight());
			startActivity(new Intent(getApplicationContext(),
					FTW_Image_crop.class));

		} else if (requestCode == PICK_GALLERY && resultCode == RESULT_OK) {
			// data is dereferenced directly, so a RESULT_OK gallery result is expected to carry an
			// intent with a Uri.
			final Uri uri = data.getData();

			// Copy the picked image into the temp file so it is handled like a camera shot
			try {
				FileOutputStream fileOutputStream;
				// The picked image is decoded at full size and re-saved as JPEG quality 90 into
				// mFileTemp, so the code after this block treats it exactly like a camera shot.
				// Any exception shows a toast and returns before the crop screen starts.
				InputStream inputStream = getContentResolver().openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				fileOutputStream = new FileOutputStream(mFileTemp);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
						fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Image could not be loaded", Toast.LENGTH_SHORT).show();
				return;
			}

			bmp = FTW_BitmapCompression.decodeFile(mFileTemp, displayHeight,
					displayWidth);
			bmp = FTW_BitmapCompression.adjustImageOrientation(mFileTemp,
					bmp);
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			FTW_MainActivity.imgebit = bmp;
			FTW_Utils.send_bitmap = FTW_Utils.bitmapResize(
					FTW_MainActivity.imgebit,
					FTW_MainActivity.imgebit.getWidth(),
					FTW_MainActivity.imgebit.getHeight());
			startActivity(new Intent(getApplicationContext(),
					FTW_Image_crop.class));
		}
	}

	/**
	 * A new PopupWindow is built on every click. The field pwindow always refers to the most
	 * recent one.
	 */
	OnClickListener OnClickMore = new OnClickListener() {

		@Override
		public void onClick(View v) {

			pwindow = new PopupWindow(FTW_MainActivity.this);
			// The popup gets a background drawable, which lets it be dismissed by outside touches
			// together with setOutsideTouchable.
			pwindow.setBackgroundDrawable(new BitmapDrawable());
			View layout = getLayoutInflater().inflate(R.layout.ftw_pop_window,
					null);
			pwindow.setContentView(layout);

			LinearLayout ll_set, ll_rate, ll_more;

			ll_set = (LinearLayout) layout.findViewById(R.id.llSetting);
			ll_rate = (LinearLayout) layout.findViewById(R.id.llRate);
			ll_more = (LinearLayout) layout.findViewById(R.id.llMore);

			ll_set.setOnClickListener(FTW_MainActivity.this);
			ll_rate.setOnClickListener(FTW_MainActivity.this);
			ll_more.setOnClickListener(FTW_MainActivity.this);

			pwindow.setFocusable(true);
			int width = LayoutParams.WRAP_CONTENT;
			int height = LayoutParams.WRAP_CONTENT;
			pwindow.setWindowLayoutMode(width, height);
			pwindow.setOutsideTouchable(true);
			// The popup opens 20 px below the tapped button. pop_bg_img stays visible until the
			// dismiss listener hides it again.
			pwindow.showAsDropDown(v, 0, 20);
			pop_bg_img.setVisibility(View.VISIBLE);
			pwindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					pop_bg_img.setVisibility(View.GONE);
				}
			});

		}
	};

	/**
	 * Handles only the popup rows. pwindow is non-null here because these rows exist only inside a
	 * popup that OnClickMore created.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.llMore:
			pwindow.dismiss();
			Uri uri = Uri.parse(more_link);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
			break;
		case R.id.llRate:
			pwindow.dismiss();
			// The store link is formed by appending this app's package name to share_link.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(share_link
					+ getPackageName())));
			break;
		case R.id.llSetting:
			// The share row sends a plain-text message through a chooser and dismisses the popup
			// after launching it.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(
					Intent.EXTRA_TEXT,
					"Try this awesome application "
							+ getResources().getString(R.string.app_name)
							+ " .click the link to download now"
							+ share_link + getPackageName());
			startActivity(Intent.createChooser(sendIntent, "Share using"));
			pwindow.dismiss();
			break;
		}
		// A dismiss listener is registered again after each row click, so the overlay image is
		// hidden whichever row was used.
		pwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				pop_bg_img.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
