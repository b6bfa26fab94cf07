/*
 * A ViewFlipper in which each child holds an ImageView whose id is the child index plus 1000. On
 * every switch it puts the stored bitmap back on the child being left and decodes the entering
 * child's background file from external storage. The public lists are indexed by child position
 * and filled by callers.
 */
package com.galberio.provdroid.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.galberio.provdroid.helpers.FileHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class SafeViewFlipper extends ViewFlipper {
	private int oldChild=0;
	public ArrayList<String> names=new ArrayList<String>();
	public ArrayList<String> backgrounds=new ArrayList<String>();
	public ArrayList<String> values=new ArrayList<String>();
	public ArrayList<Bitmap> bitmaps;

	public SafeViewFlipper(Context context) {
		super(context);
	}

	/**
	 * Only this constructor creates bitmaps, which setDisplayedChild reads for the child being
	 * left.
	 */
	public SafeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmaps = new ArrayList<Bitmap>();
	}

	/**
	 * An IllegalArgumentException from the superclass is caught and flipping is stopped instead of
	 * letting it propagate.
	 */
	@Override
	public void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		// Wraps the index: with 5 children, -1 becomes 4 and 5 becomes 0.
		if(whichChild<0) whichChild=getChildCount()-1;
		whichChild=whichChild%getChildCount();
		// restore the previous child's image, then load the new child's background from external storage
		((ImageView)getChildAt(oldChild).findViewById(oldChild+1000)).setImageBitmap(bitmaps.get(oldChild));
		ImageView im = ((ImageView)getChildAt(whichChild).findViewById(whichChild+1000));
		// The backgrounds entry is concatenated directly onto the storage directory string.
		File file=new File(Environment.
				getExternalStorageDirectory().toString()+backgrounds.get(whichChild));
		try {
			im.setImageBitmap(FileHelper.decodeImage(file));
			im.refreshDrawableState();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		super.setDisplayedChild(whichChild);
		// Remembered so that the next switch can restore this child's bitmap.
		oldChild=whichChild;
	}
	
}
