/*
 * Paints nine fixed colour swatches and, when one is tapped, stores its hex string as the border
 * colour preference and closes. onCreate builds view-id/hex pairs and hands each one to
 * dealWithColor, which both paints the view and attaches the click handler.
 */
package com.galberio.provdroid.activity;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseColorActivity extends SellDroidBaseActivity {

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate (Bundle onSavedInstanceState) {
		
		// Themes are set before super.onCreate and setContentView so the views inflated below use
		// them.
		PreferencesManager.INSTANCE.setThemes(ChooseColorActivity.this);
		super.onCreate(onSavedInstanceState);
		this.setContentView(R.layout.choosecolor);
	
		// Each pair links a view in the choosecolor layout to a six-digit hex string with no
		// leading '#'; for example R.id.color1 gets "ff0000", which hexColorToAndroid converts for
		// setBackgroundColor.
		List<Pair<Integer, String>> colorsData = new ArrayList<Pair<Integer, String>>();
		colorsData.add(new Pair<Integer, String>(R.id.color1, "ff0000"));
		colorsData.add(new Pair<Integer, String>(R.id.color2, "00ff00"));
		colorsData.add(new Pair<Integer, String>(R.id.color3, "0000ff"));
		colorsData.add(new Pair<Integer, String>(R.id.color4, "ffff00"));
		colorsData.add(new Pair<Integer, String>(R.id.color5, "ff00ff"));
		colorsData.add(new Pair<Integer, String>(R.id.color6, "00ffff"));
		colorsData.add(new Pair<Integer, String>(R.id.color7, "000000"));
		colorsData.add(new Pair<Integer, String>(R.id.color8, "cccccc"));
		colorsData.add(new Pair<Integer, String>(R.id.color9, "ffffff"));
		
		for (Pair<Integer, String> colorData : colorsData) {
			dealWithColor(colorData.first, colorData.second);
		}
	}

	
	/**
	 * The id must exist in the current layout: findViewById returns null otherwise and the next
	 * line throws.
	 */
	private void dealWithColor(int viewId, final String color){
		
		View view = findViewById(viewId);
		
		view.setBackgroundColor(ViewHelper.hexColorToAndroid(color));
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The final color parameter is captured by the listener, so each swatch saves its
				// own string.
				PreferencesManager.INSTANCE.setBorderColor(color, ChooseColorActivity.this);
				ViewHelper.clearColor();
				finish();
			}
		});
	}
}
