/*
 * Shows a list of promotions and returns the id of the one picked to the caller. The rows come
 * from a QueryManager built on the Uri passed in the intent and sorted by name ascending. Each
 * time the query delivers a new cursor, onChangeQuery swaps in a fresh adapter. The header and
 * default-entry texts come from intent extras. A name-like editor is registered before
 * myManager.update() so it is already in place for the refresh.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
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
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;

/**
 * List of promotions to pick from. It always ends with RESULT_OK, and "com.galberio.provdroid.id" holds
 * either the tapped row id or -1 for the default entry.
 */
public class ViewSimpleTablePromotions extends SellDroidDictActivity<SellDroidContentProvider.PROMOTIONS_T.Columns> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before the base onCreate so any theme it applies is in place before views are
		// built.
		PreferencesManager.INSTANCE.setThemes(this);
		Intent intent = this.getIntent();
		// Callers must pass "com.galberio.provdroid.uri", because Uri.parse throws NullPointerException
		// when the extra is missing.
		Uri newUri = Uri.parse(intent.getStringExtra("com.galberio.provdroid.uri"));
		// The base onCreate receives the query manager that the later myManager.update() call
		// uses, so this must come before any use of myManager.
		super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.PROMOTIONS_T.Columns>(newUri, SellDroidContentProvider.PROMOTIONS_T.Columns.Strategies.NameAsc, this));
		
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Clears whatever the top panel held so the custom header is its only content.
		top.removeAllViewsInLayout();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Passing top as the root attaches the inflated header, which is why top.findViewById can
		// find textViewHeader on the next lines.
		inflater.inflate(R.layout.oneitem_custom_header, top);
		TextView header = (TextView) top.findViewById(R.id.textViewHeader);
		header.setText(intent.getStringExtra("com.galberio.provdroid.header"));
		setBottomPanel(R.layout.viewsimplecolumn_bottom_panel);
		ViewHelper.setBorderColor(new int[] {R.id.border1}, this);
		registerComponent(new SellDroidDictActivity.LikeTextEditor("com.galberio.provdroid.name_like", SellDroidContentProvider.PROMOTIONS_T.Columns.NAME, R.id.editTextNameLike));
		TextView textViewDefault = (TextView) findViewById(R.id.textViewDefault);
		textViewDefault.setText(intent.getStringExtra("com.galberio.provdroid.default"));
		textViewDefault.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent output = new Intent();
				// Stored as a long so a caller reading it with getLongExtra gets -1; an int extra
				// would not match that lookup and the caller would get its default instead.
				output.putExtra("com.galberio.provdroid.id", -1L);
				ViewSimpleTablePromotions.this.setResult(Activity.RESULT_OK, output);
				ViewSimpleTablePromotions.this.finish();
				// Called right after finish() with zero animations so the list closes without a
				// transition.
				ViewSimpleTablePromotions.this.overridePendingTransition(0, 0);
			}
		});
		ViewHelper.setFontSize(new int[] {R.id.textViewHeader, R.id.editTextNameLike, R.id.textViewDefault}, "big_font1", this);
		// Called last so the query runs after the header, panels and name editor are all set up.
		myManager.update();
	}

	@Override
	protected void showInfo(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onChangeQuery(Cursor result) {
		// A new adapter is made for every new cursor, so the list always shows the latest query
		// result.
		setListAdapter(new CursorAdapter(ViewSimpleTablePromotions.this, result) {

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				// Passing parent with attachToRoot false lets the row take its layout params from
				// the list without being added to it here.
				View result = LayoutInflater.from(context).inflate(R.layout.oneitem_custom_list, parent,false);
				ViewHelper.setFontSize(new int[] {R.id.textView}, "small_font2", result, ViewSimpleTablePromotions.this);
				bindView(result, context, cursor);
				return result;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				// The cursor must contain a "name" column; getColumnIndex returns -1 when it is
				// missing.
				String name = cursor.getString(cursor.getColumnIndex("name"));
				TextView textView = ((TextView) view.findViewById(R.id.textView));
				textView.setText(name);
			}
		});

	}

	@Override
	protected void showInfoLong(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void returnResult(AdapterView<?> parent, View view, int position,
			long id) {
		Intent output = new Intent();
		// For a CursorAdapter list the id is the row's _id value, so the caller gets the database
		// id of the promotion and not its position.
		output.putExtra("com.galberio.provdroid.id", id);
		this.setResult(Activity.RESULT_OK, output);
		finish();
		this.overridePendingTransition(0, 0);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
}
