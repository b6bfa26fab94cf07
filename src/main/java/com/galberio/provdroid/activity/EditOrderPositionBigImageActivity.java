/*
 * Shows one image full screen, decoded from the file path passed in the launching intent's "file"
 * extra.
 */
package com.galberio.provdroid.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;

public class EditOrderPositionBigImageActivity extends SellDroidBaseActivity {
	private ImageView bigImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	  
		super.onCreate(savedInstanceState);
		Log.d("SEBA:Activity", "EditOrderPositionBigImageActivity start");
		this.setContentView(R.layout.bigimage);
		bigImage=(ImageView) findViewById(R.id.bigImage);
		Bundle b=getIntent().getExtras();		
		String file=b.getString("file");
		Log.d("SEBA:Activity", "EditOrderPositionBigImageActivity file - "+file);
		// BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the view
		// without an image.
		bigImage.setImageBitmap(BitmapFactory.decodeFile(file));				
		
	}	
}
