/*
 * Shows a grid of the files in the external-storage folder named after the app, and opens
 * FTW_Save_display_image for the tapped item. Paths and decoded bitmaps are built in the same
 * order, so a grid position indexes both lists. If that folder is not a directory, the screen
 * shows a toast and finishes.
 */
package com.talvovo.drawhighlight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FTW_Save_Image_collection extends Activity {

	ImageView back, img, select, camera, btn;
	RelativeLayout rl_header;
	ArrayList<String> image_list = new ArrayList<String>();
	ArrayList<Bitmap> image_bitmap = new ArrayList<Bitmap>();
	GridView Grid_list;
	File[] listFile;
	ArrayList<String> imgList;
	private String applicationName;
	Boolean rbool = true;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftw_save_image_collection);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest1);

		applicationName = getResources().getString(R.string.app_name);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		back = (ImageView) findViewById(R.id.back);
		rl_header = (RelativeLayout) findViewById(R.id.rl_header);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Grid_list = (GridView) findViewById(R.id.gridView1);

		File f = new File(Environment.getExternalStorageDirectory(),
				applicationName);

		imgList = new ArrayList<String>();

		// Only a missing folder, or a path that is not a directory, takes the toast branch. An
		// existing empty folder shows an empty grid instead.
		if ((f.isDirectory())) {
			listFile = f.listFiles();
			// File.compareTo orders files by pathname, and the descending loop reverses that
			// order. For example, a.jpg, b.jpg becomes b.jpg, a.jpg in imgList.
			Arrays.sort(listFile);
			for (int i = listFile.length - 1; i >= 0; i--) {
				imgList.add(listFile[i].getAbsolutePath());
			}

			for (int i = 0; i < imgList.size(); i++) {
				File imgFile = new File(imgList.get(i));
				String picturePath = imgFile.getAbsolutePath();
				// Every file is decoded at full size, up front, in onCreate. BitmapFactory returns
				// null for a file it cannot decode, and that null is still added, which keeps the
				// indexes aligned with imgList.
				Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
				image_bitmap.add(thumbnail);
			}

			Grid_list.setAdapter(new FTW_ImageAdapter_collection(this,
					image_bitmap));

			Grid_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getApplicationContext(),
							FTW_Save_display_image.class);
					// The "image_path" extra is the key that FTW_Save_display_image reads to find
					// the file.
					intent.putExtra("image_path", imgList.get(position));
					startActivity(intent);
				}
			});

		} else {
			Toast.makeText(getApplicationContext(), "Folder is empty",
					Toast.LENGTH_SHORT).show();
			finish();

		}

	}

	@Override
	public void onBackPressed() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
		finish();
	}

}
