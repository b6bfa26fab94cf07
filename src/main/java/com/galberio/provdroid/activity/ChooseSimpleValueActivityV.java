/*
 * Picker whose rows are either the array resource named by the "values" extra or, when the voucher
 * visibility preference is on, entries of the voucher text preference split on ';' and each
 * wrapped as a voucher label. The tapped label, wrapped or not, is returned under "selected".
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

public class ChooseSimpleValueActivityV extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		String[] values = getResources().getStringArray(getIntent().getIntExtra("com.galberio.provdroid.values", R.array.DocumentTypes));
		final String[] ztyp; 

		// vouchers
		if (! PreferencesManager.INSTANCE.getVisiVouch(this)) {
			// With vouchers hidden, the rows come from the caller's array resource, or from
			// R.array.DocumentTypes when no id was passed.
			ztyp= getResources().getStringArray(getIntent().getIntExtra("com.galberio.provdroid.values", R.array.DocumentTypes));
		}
		else {
			String datax = PreferencesManager.INSTANCE.getVouchText(this);
			// For example "50;100" splits into ["50", "100"], and the loop turns these into
			// "VOUCHER na 50 zł" and "VOUCHER na 100 zł". String.split drops trailing empty
			// entries, so "50;100;" gives the same two rows.
			ztyp = datax.split(";");
			
			for (int i=0;i<ztyp.length;i++) {
				if (ztyp[i]!=null)
					ztyp[i]="VOUCHER na "+ztyp[i]+" zł";
			}
			
		}
		
		final String[] vouc=ztyp; 
		
		
		String title = getIntent().getStringExtra("com.galberio.provdroid.title");
		setTitle(title);
		
		setContentView(R.layout.simple_value);
		
		ViewHelper.setBorderColor(new int[]{ R.id.border1},this);
		ViewHelper.setBgColorNormal(new int[]{ R.id.border2},this);
		
		setListAdapter(new ArrayAdapter<String>(	this, R.layout.one_item_spinner, R.id.textView, vouc)	{
				
			 public View getView(int position, View convertView, ViewGroup parent)
	         {

				 View row = super.getView(position, convertView, parent);
				 
				 TextView label = (TextView) row.findViewById(R.id.textView);
				 
				 ViewHelper.setFontSize(new int[]{ R.id.textView},"big_font2",row,ChooseSimpleValueActivityV.this);
				 
				 // Row text comes from vouc, the same array given to the adapter, so position
				 // indexes it directly.
				 label.setText(vouc[position]);
				 label.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(ChooseSimpleValueActivityV.this));
				 label.setBackgroundColor(PreferencesManager.INSTANCE.getstBgColorI(ChooseSimpleValueActivityV.this));

				
	            return row;
	         }
		 	});
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent data = new Intent();
		// With vouchers on, callers receive the full label such as "VOUCHER na 50 zł", not the
		// bare amount.
		data.putExtra("com.galberio.provdroid.selected",(String)l.getItemAtPosition(position));
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(0, 0);
	}
	
	
}
