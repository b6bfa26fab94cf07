/*
 * Picker like ChooseSimpleValueActivity, but the caller passes the strings directly in the
 * "values" extra rather than as a resource id. The result returns both the tapped string and its
 * index, so callers can map the choice back to data kept in the same order.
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

public class ChooseSimpleValueActivityD extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This extra is required: when it is missing this is null, and the ArrayAdapter
		// constructor fails on it inside Arrays.asList.
		final String[] values = getIntent().getStringArrayExtra("com.galberio.provdroid.values");
		
		String title = getIntent().getStringExtra("com.galberio.provdroid.title");
		setTitle(title);
		
		setContentView(R.layout.simple_value);
		
		ViewHelper.setBorderColor(new int[]{ R.id.border1},this);
		ViewHelper.setBgColorNormal(new int[]{ R.id.border2},this);
		
		setListAdapter(new ArrayAdapter<String>(	this, R.layout.one_item_spinner, R.id.textView, values)	{
				
			 public View getView(int position, View convertView, ViewGroup parent)
	         {

				 View row = super.getView(position, convertView, parent);
				 
				 TextView label = (TextView) row.findViewById(R.id.textView);
				 
				 ViewHelper.setFontSize(new int[]{ R.id.textView},"big_font2",row,ChooseSimpleValueActivityD.this);
				 
				 // values is final so the anonymous adapter can read it; row position matches the
				 // array index.
				 label.setText(values[position]);
				 label.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(ChooseSimpleValueActivityD.this));
				 label.setBackgroundColor(PreferencesManager.INSTANCE.getstBgColorI(ChooseSimpleValueActivityD.this));

				
	            return row;
	         }
		 	});
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent data = new Intent();
		data.putExtra("com.galberio.provdroid.selected",(String)l.getItemAtPosition(position));
		
		// The position is the index into the values array; tapping the third row returns 2 under
		// "selectedid".
		data.putExtra("com.galberio.provdroid.selectedid",position);
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(0, 0);
	}

	
}
