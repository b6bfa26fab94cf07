/*
 * Builds the pages of a SafeViewFlipper from an XML layout as a SAX parser walks it, so set must
 * be called before parsing. Each element tag inflates a blank page. A background tag's text names
 * an image file that becomes that page's background. Each button tag places an invisible button
 * whose text sets its click action: "goto(n)" switches pages, and "select(n)" returns a product id
 * to the caller. The flipper's names and values lists are kept in step: a tag adds a name, and its
 * value is added once its text is handled.
 */
package com.galberio.provdroid.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.galberio.provdroid.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLAdnewsHandler extends DefaultHandler{
 	private SafeViewFlipper viewFlipper;
	private Activity activity;
	private View view;
	private LayoutInflater inflater;
	private AbsoluteLayout lay1;
	private ImageView imageView;
	/**
	 * When true, "select(n)" buttons are left without a click listener.
	 */
	private boolean demo=true;
	
	/**
	 * Taken from the Items tag's orientation attribute; it keeps 0 if no Items tag is seen.
	 */
	public int orientation=0;
	
	 public int elementy;
	 /**
	  * Starts true and is set false by setImage when a background file is missing or cannot be
	  * read; nothing here sets it back to true.
	  */
	 public boolean ok;

	public XMLAdnewsHandler() {
		
		elementy=0;
		ok=true;
	}

	/**
	 * Must run before parsing, because every callback uses inflater, viewFlipper or activity.
	 */
	public void set(Activity activity, LayoutInflater inflater, SafeViewFlipper frameLayout, boolean demo)  {
		
		this.activity=activity;
		this.inflater=inflater;
		this.viewFlipper=frameLayout;
		this.demo=demo;
		Log.d("XMLAdnewsHandler","Inicjacja");
	
	}
	 
    @Override
	public void startElement(String namespaceURI,
                             String localName,
                             String qName,
                             Attributes atts)  throws SAXException 
    {
	if (localName.equalsIgnoreCase("Items"))
	{
		
		
	// Integer.parseInt throws NumberFormatException if the attribute is missing or not a number,
	// which aborts the parse.
	orientation = Integer.parseInt(atts.getValue("orientation"));
	Log.d("Aaaaaaaaaaaaaaaaa",String.valueOf(orientation ));
	
	}	
    else if (localName.equalsIgnoreCase("element")) {

		// A fresh page per element; the background and button tags that follow write into this
		// page's lay1 and imageView until the next element replaces them.
		this.view = inflater.inflate(R.layout.adnews_empty, null);
		
		lay1=(AbsoluteLayout) view.findViewById(R.id.lay1); 
		imageView=(ImageView) view.findViewById(R.id.bg1);
	
		// The marker gets a blank value at once, so the lists stay the same length and whitespace
		// text inside the element is ignored by characters.
		viewFlipper.names.add("element");
		viewFlipper.values.add("");
	}	
	else if (localName.equalsIgnoreCase("background")) {
		// Only a name is added, leaving names one longer than values, which tells characters that
		// the next text is this background's file name.
		viewFlipper.names.add("background");
	}
	else if (localName.equalsIgnoreCase("button")) {
		
		
		int x=Integer.parseInt(atts.getValue("x"));
		int y=Integer.parseInt(atts.getValue("y"));
		int width=Integer.parseInt(atts.getValue("width"));
		int height=Integer.parseInt(atts.getValue("height"));
		
		// The name goes in before addButton, so the button's id is the names count including it;
		// characters looks it up with the same count.
		viewFlipper.names.add("button");
		addButton(x,y,width,height);	
	}
	
	}





  @Override
public void endElement(String namespaceURI,
                String localName,
                String qName)
        throws SAXException
  {
	
	  if (localName.equalsIgnoreCase("element"))
	  {
	 
		  // Pages join the flipper in the order of their element tags, and that child order is
		  // what the numbers in "goto(n)" select.
		  addView();
		  viewFlipper.names.add("/element");	
		  viewFlipper.values.add("");	
	  }
  }



   /**
    * Switches the flipper to a fixed child index captured when the button's text was parsed.
    */
   private class gotoPage implements OnClickListener {
		private int page;
		
		public gotoPage(int page){
			this.page=page;
		}
		
		public void onClick(View v) {
			viewFlipper.setDisplayedChild(page);
		}
	}	
  	 /**
  	  * Runs each wrapped listener in array order on one click.
  	  */
  	 public class composeAction implements OnClickListener {
  		  	private OnClickListener[] actions;


  	    public composeAction(OnClickListener[] actions) {
  	    this.actions = actions;
  	    }


  	    public void onClick(View v) {
  	    for (OnClickListener oc : actions) {
  	    oc.onClick(v);
  	    }
  	    }
  	}
    
    
   
  	/**
  	 * Ends the activity with result code 4000 and the parsed promo id as an extra, then plays the
  	 * down_in/down_out transition.
  	 */
  	private class selectProduct implements  OnClickListener {
  		private int promoId;

  		
  		public selectProduct(int promoId){
  			this.promoId = promoId;  					
  		}
  		public void onClick(View v) {
  			Intent intent;
  		
  				
  					intent=new Intent();
  					intent.putExtra("com.galberio.provdroid.select_promo", promoId);
					activity.setResult(4000,intent);
					activity.finish();		
	
  		activity.overridePendingTransition(R.anim.down_in, R.anim.down_out);
  		}
  	}
  
  
  @Override
public void characters(char[] ch, int start, int length) throws SAXException {
		
		String characters = new String(ch, start, length);
		
		int i = viewFlipper.names.size();
		
		if (i > 0) {
			
			i =i-1;
			// Acts only while the last tag still lacks its value.
			if(viewFlipper.names.size() > viewFlipper.values.size()) {		
				if (viewFlipper.names.get(i) == "background") {
					
					setImage(imageView,characters);
					viewFlipper.backgrounds.add(characters);
					viewFlipper.values.add("");	
				}
					else if (viewFlipper.names.get(i) == "button") {
						
						// the button was given the names count as its id in addButton
						int resid=viewFlipper.names.size();
						Button button=(Button) lay1.findViewById(resid);
						
						
						// For "goto(3)" the text between the parentheses is "3", so the click
						// calls setDisplayedChild(3).
						if(characters.contains("goto")) {
							
							
							
							int cId=Integer.parseInt(characters.substring(characters.indexOf("(")+1, characters.indexOf(")")));
							button.setOnClickListener(new composeAction(new OnClickListener[] {new gotoPage(cId)}));
							
						}
						
						else if(characters.contains("select")) {
							
							if(!demo) {
								// For "select(12)" the button returns promo id 12, but only
								// outside demo mode.
								int promoId = Integer.parseInt(characters.substring(characters.indexOf("(")+1, characters.indexOf(")")));
								button.setOnClickListener(new selectProduct(promoId));

							}
							
						}
				
					else {
						// A value is added only when the button text contains neither "goto" nor
						// "select"; otherwise names stays one longer, and the next text chunk is
						// handled as this button's text again.
						viewFlipper.values.add("");	
					
					}
					
				}
			
				}
					
		}
		
		
		
		
}






	/**
	 * A null background leaves the button without a drawable, so it adds no visible face over the
	 * page image. It is placed at absolute x, y with the given size.
	 */
	public void addButton(int x,int y,int width,int height) {
		
	  
		Button button = new Button(activity);
		button.setBackgroundDrawable(null);
		button.setId(viewFlipper.names.size());
		lay1.addView(button,new AbsoluteLayout.LayoutParams(width, height,x,y));
	
	}
	
	
	public void addView() {
		viewFlipper.addView(view);
		
	}
	

	public void setImage(ImageView imageView, String fileName) {
		
		// No separator is inserted, so fileName must begin with "/" to land inside the storage
		// directory.
		File file = new File(Environment.getExternalStorageDirectory().toString()+fileName);
		
		if(file.exists()) {
			
			try {
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one eighth of each side, e.g. a 1600x1200 image becomes 200x150.
				options.inSampleSize = 8;
				InputStream in = file.toURL().openStream();
				try {
					viewFlipper.bitmaps.add(BitmapFactory.decodeStream(in,null,options));
				} finally {
					in.close();
				}
				imageView.setImageBitmap(viewFlipper.bitmaps.get(viewFlipper.bitmaps.size()-1));
				imageView.refreshDrawableState();
				// Ids start at 1000 and follow the bitmap's index, so the first background gets
				// 1000 and the second 1001.
				imageView.setId(1000+viewFlipper.bitmaps.size()-1);
				
				
			} catch (MalformedURLException e) {
				ok=false;
				e.printStackTrace();
			} catch (IOException e) {
				ok=false;
				e.printStackTrace();
			}
			
		} else {
			
			ok=false;
		}
	}
	
	/**
	 * Returns the flipper's own list, not a copy, so changes made by callers show up there.
	 */
	public ArrayList<String> backgrounds(){
		return this.viewFlipper.backgrounds;
	}
	public ArrayList<Bitmap> backgroundsToArrayBitmap(){
		return this.viewFlipper.bitmaps;
	}
	
}
