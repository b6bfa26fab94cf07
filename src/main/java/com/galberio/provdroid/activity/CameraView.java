/*
 * Shows a camera placeholder, starts the system image-capture screen when the take-photo button is
 * pressed, and puts the returned bitmap into the same ImageView; the request code ties the result
 * back to that launch.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galberio.provdroid.R;

public class CameraView extends Activity {
	ImageView imageView;
	/**
	 * Passed to startActivityForResult and checked again in onActivityResult, so it only has to
	 * differ from other request codes this activity uses.
	 */
	private static final int CAMERA_REQUEST = 1888;  
	
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.camera);
	        this.imageView = (ImageView)this.findViewById(R.id.takePhotoImage);
	        // The placeholder is a background, so the photo set later with setImageBitmap draws
	        // over it rather than replacing it.
	        this.imageView.setBackgroundResource(R.drawable.camera);
	    
	        
	        Button photoButton = (Button) this.findViewById(R.id.takePhoto); 
	        photoButton.setOnClickListener(new View.OnClickListener() { 
	        	
	        	@Override
	           public void onClick(View v) {
	        		 
	              Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	              startActivityForResult(cameraIntent,CAMERA_REQUEST);  
	           }
	        }); 

	    }

	   @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		   // a cancelled capture returns no data
		   if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
		        // ACTION_IMAGE_CAPTURE started without an output URI returns only a small
		        // thumbnail under the "data" extra.
		        Bitmap photo = (Bitmap) data.getExtras().get("data"); 
		        imageView.setImageBitmap(photo);
		    }
	   }
	   
}
