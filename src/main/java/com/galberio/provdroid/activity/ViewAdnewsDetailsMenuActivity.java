/*
 * Shows an adnews item's pages as thumbnails in rows of three, each loaded from external storage
 * using the background paths passed in the intent. Tapping a thumbnail returns its index with
 * result 6001. Back closes the screen with the slide-down animation and sets no result.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.FileHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class ViewAdnewsDetailsMenuActivity extends Activity {
	ArrayList<String> backgrounds;
	private int orientation = 0;
	public static final int RESULT_CODE_ADNEWS_MENU_ID = 6001;
	private int ktory = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		orientation = intent.getIntExtra("orientation", 0);
		backgrounds = getIntent().getStringArrayListExtra("backgrounds");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Orientation 1 means portrait, as sent by the details screen; any other value gives
		// landscape.
		if (orientation == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.adnews_menu);
		LinearLayout lin = (LinearLayout) findViewById(R.id.menu_layout);
		LinearLayout tmp = null;
		int k = 0;
		// thumbnails are laid out in rows of three
		for (; k < backgrounds.size(); k++) {
			if ((k % 3) == 0)
				tmp = new LinearLayout(this);
			ImageView iv = new ImageView(this);
			// Each path is the external storage root, then the background entry, then .min.jpg.
			File file = new File(
					Environment.getExternalStorageDirectory().toString()
							+ backgrounds.get(k) + ".min.jpg");

			Bitmap bMap = null;

			// If decoding throws, no click listener is set, but the ImageView is still added to
			// the row below.
			try {
				bMap = FileHelper.decodeImage(file);
				iv.setImageBitmap(bMap);
				// A final copy of k, so that each listener captures its own thumbnail's index.
				final int kj = k;
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Intent returnIntent = new Intent();
					    returnIntent.putExtra("selected_view",kj);
					    setResult(RESULT_CODE_ADNEWS_MENU_ID,returnIntent);     
					    finish();
					}
				});
				if (bMap != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							bMap.getWidth(), bMap.getHeight());
					lp.setMargins(5, 5, 5, 5);
					iv.setLayoutParams(lp);
				}
				iv.refreshDrawableState();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			tmp.addView(iv);
			if ((k % 3) == 2)
				lin.addView(tmp);
		}
		// add the last, incomplete row
		if ((k % 3) == 2)
			lin.addView(tmp);
		// After the loop, k equals the list size. With 5 items, k%3 is 2 and a two-item row is
		// pending; with 4 items, k%3 is 1 and one item is pending. With 3 items it is 0, because
		// the full row was already added inside the loop.
		if ((k % 3) == 1)
			lin.addView(tmp);

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// No setResult is called, so the details screen receives RESULT_CANCELED and keeps its
		// current page.
		finish();
		ViewAdnewsDetailsMenuActivity.this.overridePendingTransition(
				R.anim.down_in, R.anim.down_out);

	}

}
