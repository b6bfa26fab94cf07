/*
 * Applies colour and text-size preferences to views looked up by resource id in an Activity or a
 * parent View. The border colour and the per-font sizes are read from PreferencesManager once and
 * cached in static fields under the class lock. clearColor and clearSizes drop these caches so
 * that the next call reads the preferences again. Ids that resolve to no view are skipped.
 */
package com.galberio.provdroid.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galberio.provdroid.core.managers.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class ViewHelper {

	/**
	 * Expects six hex digits with no alpha. Subtracting 0x1000000 sets the top byte to 0xFF in
	 * two's complement, which makes the colour opaque. Example: "FF0000" parses to 16711680, and
	 * minus 16777216 that gives -65536, i.e. 0xFFFF0000. Eight digits above 7FFFFFFF make parseInt
	 * throw NumberFormatException.
	 */
	public static int hexColorToAndroid(String s) {
		return Integer.parseInt(s, 16) - 0x1000000;
	}
	
	private static Integer borderColor = null;
	
	/**
	 * Loads the border colour on first use and keeps it until clearColor resets it to null.
	 */
	private static synchronized int getColor(Context context){
		if(borderColor == null){
			borderColor = hexColorToAndroid(PreferencesManager.INSTANCE.getBorderColor(context));
		}
		return borderColor;
	}
	
	public static synchronized void clearColor(){
		borderColor = null;
	}
	
	public static void setBorderColor(int[] resArray, Activity a){	
		int c = getColor(a);
		
		for (int r : resArray) {
			View b = (View) a.findViewById(r);
			
			if (b != null) {
				b.setBackgroundColor(c);
			}
		}
	}
	
	private static Map<String, Integer> fontSizes = null;
	
	/**
	 * Stores each font key's size on first request. The value is cast to int, so any fraction is
	 * dropped, and setTextSize later applies it in scaled pixels.
	 */
	private static synchronized int getSize(String font, Context context){
		if(fontSizes == null){
			fontSizes = new HashMap<String, Integer>();
		}
		if(!fontSizes.containsKey(font)){
			fontSizes.put(font, (int) PreferencesManager.INSTANCE.getFontSize(font, context));
		}
		return fontSizes.get(font);
	}
	
	public static synchronized void clearSizes(){
		fontSizes = null;
	}
	
	public static void setFontSize(int[] resArray, String font, Activity a){
		int s = getSize(font, a);
		
		for (int r : resArray) {
			// The cast throws ClassCastException if an id names a view that is not a TextView; a
			// null result casts fine and is skipped.
			TextView tv = (TextView) a.findViewById(r);

			if (tv != null) {
				tv.setTextSize(s);
			}
		}
	}
	
	public static void setFontSizeEdit(int[] resArray, String font, Activity a){
		int s = getSize(font, a);
		
		for (int r : resArray) {
			EditText tv = (EditText) a.findViewById(r);

			if (tv != null) {
				tv.setTextSize(s);
			}
		}
	}
	
	public static void setFontSizeCheckBox(int[] resArray, String font, Activity a){
		int s = getSize(font, a);
		
		for (int r : resArray) {
			CheckBox tv = (CheckBox) a.findViewById(r);

			if (tv != null) {
				tv.setTextSize(s);
			}
		}
	}  
	
	public static void setFontSize(int[] resArray, String font, View v, Context c){
		int s = getSize(font, c);
		
		for (int r : resArray) {
			TextView tv = (TextView) v.findViewById(r);

			if (tv != null) {
				tv.setTextSize(s);
			}						
		}
	}
	
	public static void setTextColorActive(int[] resArray, Activity a){
		// Active text uses the cached border colour, so it follows the borders when that
		// preference is reloaded.
		int c = getColor(a);
		
		for (int r : resArray) {
			TextView b = (TextView) a.findViewById(r);
			
			if (b != null) {
				b.setTextColor(c);
			}
		}
	}

	public static void setTextColorNormal(int[] resArray, Activity a){
		// Unlike the active colour, this value is fetched from preferences on every call and is
		// not cached.
		int c = PreferencesManager.INSTANCE.getstTxColorI(a);
		
		for (int r : resArray) {
			TextView b = (TextView) a.findViewById(r);
			
			if (b != null) {
				b.setTextColor(c);
			}
		}
	}
	
	public static void setBgColorNormal(int[] resArray, Activity a){
		int c = PreferencesManager.INSTANCE.getstBgColorI(a);
		
		for (int r : resArray) {
			View b = (View) a.findViewById(r);
			
			if (b != null) {
				b.setBackgroundColor(c);
			}
		}
	}
}
