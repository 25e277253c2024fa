/*
 * Displays one saved image, whose path arrives in the "image_path" extra, and offers ways to share
 * it or leave. Three buttons send the file as ACTION_SEND to a fixed target package and catch
 * ActivityNotFoundException, showing a toast when that app is absent. A general share button goes
 * through a chooser with a line of text naming the app, while more and rate open links built from
 * string resources. Home, back and the system back key all go through onBackPressed, which
 * restarts FTW_MainActivity in a fresh task.
 */
package com.talvovo.drawhighlight;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

public class FTW_Save_display_image extends Activity {

	ImageView back, image_display;
	ImageView home;
	LinearLayout share, more, rate, Lin_Insta, Lin_Whats, Lin_Facebook;
	RelativeLayout rel_title;
	LinearLayout rel_bottom_bar;
	File file, share_file;
	InterstitialAd mInterstitialAd;

	String filepath;
	String share_link;
	String more_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftw_save_display_image);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		back = (ImageView) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);
		image_display = (ImageView) findViewById(R.id.display_img);
		share = (LinearLayout) findViewById(R.id.btn_share);
		more = (LinearLayout) findViewById(R.id.btn_more);
		rate = (LinearLayout) findViewById(R.id.btn_rate);
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		rel_bottom_bar = (LinearLayout) findViewById(R.id.rel_bottom_bar);

		Lin_Insta = (LinearLayout) findViewById(R.id.btn_insta);
		Lin_Whats = (LinearLayout) findViewById(R.id.btn_what_img);
		Lin_Facebook = (LinearLayout) findViewById(R.id.btn_face);
		share_link = getResources().getString(R.string.share_link);
		more_link = getResources().getString(R.string.more_link);

		// The extra is required: a null path makes new File throw before anything is shown.
		filepath = getIntent().getStringExtra("image_path");

		Bitmap thumbnail = BitmapFactory.decodeFile(new File(filepath)
				.getAbsolutePath());
		image_display.setImageBitmap(thumbnail);
		// share_file is the same file that is displayed. Every share button sends it as a
		// file-scheme Uri from Uri.fromFile.
		share_file = new File(filepath);

		Lin_Insta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.fromFile(share_file);
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					share.putExtra(Intent.EXTRA_TITLE, "This is my image");
					// setPackage limits the intent to one app. If that app is not installed,
					// startActivity throws ActivityNotFoundException, which is caught below.
					share.setPackage("com.instagram.android");
					startActivity(share);
				} catch (ActivityNotFoundException notFoundException) {
					Toast.makeText(getApplicationContext(),
							"Instagram have not been installed.",
							Toast.LENGTH_SHORT).show();
				}
				// The interstitial check runs after the try block, so the ad can appear whether or
				// not the share started.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
		});

		Lin_Whats.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.fromFile(share_file);
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setPackage("com.whatsapp");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my image");
					shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
							uri);
					shareIntent.setType("image/jpeg");
					// Read permission is granted on the Uri so that the receiving app can open the
					// stream.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(shareIntent);
				} catch (ActivityNotFoundException notFoundException) {
					Toast.makeText(getApplicationContext(),
							"Whatsapp have not been installed.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		Lin_Facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.fromFile(share_file);
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setPackage("com.facebook.katana");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my image");
					shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
							uri);
					shareIntent.setType("image/jpeg");
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(shareIntent);
				} catch (ActivityNotFoundException notFoundException) {
					Toast.makeText(getApplicationContext(),
							"facebook have not been installed.",
							Toast.LENGTH_SHORT).show();
				}

			}

		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);

				// An empty EXTRA_EMAIL array means no recipients are prefilled in mail clients.
				share.putExtra(Intent.EXTRA_EMAIL, new String[] {});
				share.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.app_name));

				Uri uri = Uri.fromFile(share_file);
				// The text joins the app name with a store link that ends in this app's package
				// name.
				share.putExtra(Intent.EXTRA_TEXT,"Get "+getString(R.string.app_name)
						+" aplication from here "+"http://play.google.com/store/apps/details?id="+getPackageName());
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM, uri);

				// A chooser is built on each click, so the user picks the target app every time.
				startActivity(Intent.createChooser(share, "Share image"));
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(more_link);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});

		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same link shape as the main screen's rate row: share_link followed by the
				// package name.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(share_link + getPackageName())));
			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home and back share one path, so both restart the main screen.
				onBackPressed();

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@SuppressWarnings("unused")
	private boolean saveImage2(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().toString();

		File myDir = new File(root + "/temp_image");
		myDir.mkdirs();

		// share_file is reassigned only when the directory exists. Otherwise the write targets
		// whatever share_file already holds.
		if (myDir.exists()) {
			share_file = new File(myDir, "temp.jpg");
		}

		try {
			FileOutputStream out = new FileOutputStream(share_file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
			out.close();
			// A null callback means no completion notice is received after the scan request.
			MediaScannerConnection.scanFile(this,
					new String[] { share_file.getAbsolutePath() },
					new String[] { "image/*" }, null);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// The activity finishes, then FTW_MainActivity is started with NEW_TASK, CLEAR_TOP and
		// CLEAR_TASK instead of returning to the collection.
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(),
				FTW_MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

}
