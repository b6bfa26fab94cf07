/*
 * Lets the user pick a number of days and then, after a confirmation dialog, runs a cleanup with
 * that count. The count lives in the days field. It starts at 8 and survives recreation through
 * the saved instance state. It is changed by launching EditNumberActivity for a result and is
 * shown by updateView. Confirming passes it to Helpers.deleteOld and then calls Helpers.vacuum.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.ViewHelper;

public class DeleteOldActivity extends Activity
{
	/**
	 * Request code that onActivityResult matches to recognise the answer from the day editor;
	 * results for any other code only go to the superclass.
	 */
	private static final int REQUEST_CODE_EDIT_DAYS = 93218;
	private TextView textViewDays; 
	private int days;
	private TextView textViewDelete;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The theme is applied before super.onCreate and setContentView so the layout is inflated
		// with it.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_old);
		
		if (savedInstanceState!=null)
		{
			// Restores the count saved by onSaveInstanceState, so recreating the activity does not
			// reset it to 8.
			this.days = savedInstanceState.getInt("com.galberio.provdroid.days",8);
		}
		else
		{
			days = 8;
		}
		

		
		
		this.textViewDays = (TextView)findViewById(R.id.textViewDays);
		this.textViewDelete = (TextView)findViewById(R.id.textViewDelete);
		
		
		textViewDays.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeleteOldActivity.this,EditNumberActivity.class);
				// The current count is sent so the editor starts from it; mode 1 is passed as is
				// to EditNumberActivity.
				intent.putExtra("com.galberio.provdroid.value", days);
				intent.putExtra("com.galberio.provdroid.mode", 1);
				startActivityForResult(intent, REQUEST_CODE_EDIT_DAYS);
				
				
			}
		});
		
		textViewDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder delete = new AlertDialog.Builder(DeleteOldActivity.this);
		   		 // The dialog cannot be dismissed with back or an outside tap, so one of the two
		   		 // buttons must be chosen.
		   		 delete.setMessage("Czy jesteś pewien?").setCancelable(false).setPositiveButton("tak",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Uses the count current at the moment of the tap; vacuum is called only
						// after deleteOld returns.
						Helpers.deleteOld(days, DeleteOldActivity.this);
						Helpers.vacuum(DeleteOldActivity.this);
						
						
					}
				  }).setNegativeButton("nie",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				  });
				 delete.create().show();
				
			}
		});
		
		ViewHelper.setBorderColor(new int[]{R.id.border1,R.id.border2}, this);
		ViewHelper.setBgColorNormal(new int[]{R.id.textViewDelete,R.id.textViewDays}, this);
		ViewHelper.setTextColorNormal(new int[]{R.id.textViewDelete,R.id.textViewDays}, this);
		ViewHelper.setFontSize(new int[]{R.id.label1}, "big_font1", this);
		ViewHelper.setFontSize(new int[]{R.id.textViewDays,R.id.textViewDelete}, "big_font2", this);
		
		
		updateView();
		
		
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.galberio.provdroid.days", days);
	}
	
	private void updateView()
	{
		// Renders the count into the label, e.g. 14 gives "14 dni.".
		this.textViewDays.setText(String.format("%d dni.", days));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
	      if (requestCode == REQUEST_CODE_EDIT_DAYS) {
	         if (resultCode == RESULT_OK) {
	            // A result without the value extra falls back to 8 days.
	            this.days = intent.getIntExtra("com.galberio.provdroid.value", 8);
	            updateView();
	         } 
	      } 
	      super.onActivityResult(requestCode, resultCode, intent); 
	   } 

	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

}
