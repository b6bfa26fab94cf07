/*
 * Generic pick list over any table with a "name" column. The caller passes the URI, header text
 * and default-entry label as intent extras. The rows are first sorted by name ascending and can be
 * filtered through a name text field. Picking a row returns its _id, and picking the default entry
 * returns -1; both use the same extra key, set RESULT_OK and finish without an exit animation.
 */
package com.galberio.provdroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.SimpleTables.Columns;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;

public class ViewSimpleTable extends SellDroidDictActivity<Columns> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
        Intent intent = this.getIntent();
        // The URI extra chooses which table is listed, so one activity serves many lookups.
        super.onCreate(savedInstanceState, new QueryManager<Columns>(Uri.parse(intent.getStringExtra("com.galberio.provdroid.uri")), Columns.Strategies.NameAsc,this));
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // The base header in R.id.top is cleared, and the custom header is inflated straight into
        // it because top is passed as the parent.
        top.removeAllViewsInLayout();
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.oneitem_custom_header,top);
        // The header is looked up inside top, where it was just inflated.
        final TextView textViewHeader = (TextView) top.findViewById(R.id.textViewHeader);
        textViewHeader.setText(intent.getStringExtra("com.galberio.provdroid.header"));
        setBottomPanel(R.layout.viewsimplecolumn_bottom_panel);
        ViewHelper.setBorderColor(new int[] {R.id.border1},this);
        ViewHelper.setBgColorNormal(new int[] {R.id.textViewDefault},this);
        ViewHelper.setTextColorNormal(new int[] {R.id.textViewDefault},this);
        // The name text field is registered against Columns.NAME under the "name_like" key.
        registerComponent(new LikeTextEditor("com.galberio.provdroid.name_like", Columns.NAME, R.id.editTextNameLike));
        TextView textViewDefault = (TextView) findViewById(R.id.textViewDefault);
        textViewDefault.setText(intent.getStringExtra("com.galberio.provdroid.default"));
        textViewDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // -1 signals the default entry rather than a table row. The caller reads it from
                // the same "com.galberio.provdroid.id" key as a normal pick.
                Intent intent=new Intent();
                intent.putExtra("com.galberio.provdroid.id", -1L);
                setResult(RESULT_OK, intent);
                finish();
                // Passing 0 for both animations after finish() suppresses the closing transition.
                overridePendingTransition(0, 0);
			}
		});
        ViewHelper.setFontSize(new int[] {R.id.textViewHeader,R.id.editTextNameLike,R.id.textViewDefault},"big_font1",this);
	   	myManager.update();
	}

	@Override
	public void onChangeQuery(final Cursor dataCursor) {
        // Rows show only the "name" column. The row id that reaches returnResult is the cursor's
        // _id, as CursorAdapter reports it.
        setListAdapter(new CursorAdapter(this,dataCursor) {			
            	public View newView(Context context, Cursor cursor,ViewGroup parent) {	    
                    final View v = LayoutInflater.from(context).inflate(R.layout.oneitem_custom_list, parent, false);
                    ViewHelper.setFontSize(new int[] {R.id.textView},"small_font2",v,ViewSimpleTable.this);
                    bindView(v, context, cursor);
                    return v;
                }
                
                public void bindView(View view, Context context, Cursor cursor) {
                    final TextView name = (TextView) view.findViewById(R.id.textView);
                    name.setText(cursor.getString(cursor.getColumnIndex("name")));
                }
        });		
	}

	/**
	 * id is the picked row's _id. It is returned under the same key the default entry uses for -1.
	 */
	@Override
	protected void returnResult(AdapterView<?> l,View v, int position, long id)
	{
        Intent intent=new Intent();
        intent.putExtra("com.galberio.provdroid.id", id);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
	}

	/**
	 * showInfo and showInfoLong are empty, so only a plain pick has an effect.
	 */
	@Override
	protected void showInfo(AdapterView<?> l, View v, int position, long id)
	{
	}
	
	@Override
	protected void showInfoLong(AdapterView<?> l, View v, int position, long id)
	{
	}
	
	@Override
	protected void onStart()
	{
		// Delegates straight to the base class; unlike the other list screens, no tag is logged
		// here.
		super.onStart();
	}

 }
