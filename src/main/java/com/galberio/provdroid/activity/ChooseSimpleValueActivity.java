/*
 * Lists the strings of an array resource chosen by the caller, shows the "title" extra as the
 * screen title, and returns the tapped string. getView restyles each row from the colour
 * preferences, and onListItemClick reads the chosen item back from the adapter.
 */
package com.galberio.provdroid.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;

/**
 * Generic picker for a string-array resource. The chosen string is returned under
 * "com.galberio.provdroid.selected".
 */
public class ChooseSimpleValueActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		// The array id comes from "com.galberio.provdroid.values" and falls back to
		// R.array.DocumentTypes. Both arrays load the same id, so they line up index for index.
		String[] values = getResources().getStringArray(getIntent().getIntExtra("com.galberio.provdroid.values", R.array.DocumentTypes));
		final String[] ztyp = getResources().getStringArray(getIntent().getIntExtra("com.galberio.provdroid.values", R.array.DocumentTypes));
		
		// The title is optional; a missing extra passes null to setTitle.
		String title = getIntent().getStringExtra("com.galberio.provdroid.title");
		setTitle(title);
		
		setContentView(R.layout.simple_value);
		
		ViewHelper.setBorderColor(new int[]{ R.id.border1},this);
		ViewHelper.setBgColorNormal(new int[]{ R.id.border2},this);
		
		setListAdapter(new ArrayAdapter<String>(	this, R.layout.one_item_spinner, R.id.textView, values)	{
				
			 public View getView(int position, View convertView, ViewGroup parent)
	         {

				 // super.getView reuses convertView when one is offered and already fills the text
				 // from values; the lines below only restyle that row.
				 View row = super.getView(position, convertView, parent);
				 
				 TextView label = (TextView) row.findViewById(R.id.textView);
				 
				 ViewHelper.setFontSize(new int[]{ R.id.textView},"big_font2",row,ChooseSimpleValueActivity.this);
				 
				 // ztyp holds the same array as values, so this writes the same string back; the
				 // array is final so the anonymous adapter can read it.
				 label.setText(ztyp[position]);
				 label.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(ChooseSimpleValueActivity.this));
				 label.setBackgroundColor(PreferencesManager.INSTANCE.getstBgColorI(ChooseSimpleValueActivity.this));

				
	            return row;
	         }
		 	});
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent data = new Intent();
		// Returns the adapter item, values[position], under the "selected" key.
		data.putExtra("com.galberio.provdroid.selected",(String)l.getItemAtPosition(position));
		setResult(RESULT_OK, data);
		// setResult comes before finish so the caller receives the choice.
		finish();
		overridePendingTransition(0, 0);
	}
	
	
}
