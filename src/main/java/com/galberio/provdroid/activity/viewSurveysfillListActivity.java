/*
 * Lists filled surveys from SURVEYSFILL.CONTENT_URI with a text filter, sortable headers and a
 * send status per row. onCreate builds the QueryManager, reads the view mode from saved state or
 * the intent, creates the LikeTextEditor and applies the mode's sort order and top panel. It then
 * restores component state and runs the query; each new cursor is wrapped in a CursorAdapter in
 * onChangeQuery. A change of sort order moves the text filter to the sorted column. A tap opens
 * the details screen for the row, and returnResult hands the row id back to the caller.
 */
package com.galberio.provdroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.SURVEYSFILL;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Surveysfill;

import java.util.ArrayList;

public class viewSurveysfillListActivity extends SellDroidDictActivity<SURVEYSFILL.Columns> {
	static public int MODE_NORMAL;
	static public int MODE_SURVEY_CUSTOMER_CHOOSE = 100;
	public static int RESULT_CHOOSE = 100;
	public static int RESULT_SURVEY_CHANGE = 1000;
	/**
	 * View modes, stored under the requestedView key in both the intent and the saved state.
	 */
	public static final int NUMBER_VIEW = 1;
	public static final int NIP_VIEW = 2;
	private int requestedView;
	private CursorAdapter myAdapter;
	/**
	 * Text filter bound to editTextNameLike; onSortingStrategyChanged retargets it to the sorted
	 * column.
	 */
	private SellDroidDictActivity<SURVEYSFILL.Columns>.LikeTextEditor mEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState,new QueryManager<SURVEYSFILL.Columns>(
					SURVEYSFILL.CONTENT_URI
					,SURVEYSFILL.Columns.Strategies.IDAsc
					,this));
		setBottomPanel(R.layout.ankietylist_bottom_panel);
		if (savedInstanceState != null) {
			// Saved state wins over the intent so a recreated activity keeps its mode; either way
			// the default is NUMBER_VIEW.
			requestedView = savedInstanceState.getInt("com.galberio.provdroid.requestedView", NUMBER_VIEW);
		} else {
			requestedView = getIntent().getIntExtra("com.galberio.provdroid.requestedView", NUMBER_VIEW);
		}
		// Starts filtering on CUSTNAME; onSortingStrategyChanged moves it only for the three
		// ascending strategies.
		mEditor = new SellDroidDictActivity.LikeTextEditor("com.galberio.provdroid.like_name",SURVEYSFILL.Columns.CUSTNAME,R.id.editTextNameLike);
		ViewHelper.setFontSize(new int[]{R.id.editTextNameLike,R.id.spinnerFilterCity,R.id.radioButtonNaz,R.id.radioButtonNip,R.id.radioButtonNum},"big_font1", this);
		// Runs before loadComponentsState, so any state restored there is applied after this
		// mode's default sort and panel.
		setActivityMode(requestedView);
		registerComponent(mEditor);
		loadComponentsState(savedInstanceState);
		myManager.update();
	}
	@Override
	public void onChangeQuery(Cursor c) {
		myAdapter = new CursorAdapter(this,c){
		// The layout is fixed when the adapter is built, from the mode at that moment: NUMBER_VIEW
		// rows use surveysfill_num_row, any other value customerslist_nip_row.
		final int layout = requestedView == NUMBER_VIEW ? R.layout.surveysfill_num_row : R.layout.customerslist_nip_row;
		
			@Override
			public View newView(Context context, Cursor cursor,ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(layout, parent, false);
				ViewHelper.setFontSize(new int[]{R.id.textViewSurvey,R.id.textViewCustomer,R.id.textViewData,R.id.textViewWyslany},"small_font2", view,viewSurveysfillListActivity.this);
				this.bindView(view, context, cursor);
				return view;
			}
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView textViewNum = (TextView) view.findViewById(R.id.textViewNum);
				TextView textViewSurvey = (TextView) view.findViewById(R.id.textViewSurvey);
				TextView textViewCustomer = (TextView) view.findViewById(R.id.textViewCustomer);
				TextView textViewDate = (TextView) view.findViewById(R.id.textViewData);
				TextView textViewWyslany = (TextView) view.findViewById(R.id.textViewWyslany);
				textViewNum.setText(cursor.getString(cursor.getColumnIndex("_id")));
				textViewSurvey.setText(cursor.getString(cursor.getColumnIndex("surv_name")));
				// Status comes from a model built on the current row; sent is checked before
				// pre-sent, and anything else is shown as editable.
				Surveysfill sf = new Surveysfill(cursor);
				if(sf.isSent()){
					textViewWyslany.setTextColor(getResources().getColor(R.color.okColor));
					textViewWyslany.setText("WYSŁANA");
				}else if(sf.isPreSent()){
					textViewWyslany.setTextColor(getResources().getColor(R.color.notOkColor));
					textViewWyslany.setText("PROBLEM");
				}else{
					textViewWyslany.setTextColor(getResources().getColor(R.color.activeTxColor));
					textViewWyslany.setText("ZMIEŃ");
				}
				textViewCustomer.setText(cursor.getString(cursor.getColumnIndex("cust_name")));
				String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));

				// timestamp is taken to start with yyyyMMdd; its first eight characters are
				// regrouped as yyyy-MM-dd, and a null or shorter value throws.
				textViewDate.setText(timestamp.substring(0,4)+"-"+timestamp.substring(4,6)+"-"+timestamp.substring(6,8));
			}
		};
	        setListAdapter( myAdapter );
	    }

	@Override
	protected void onSortingStrategyChanged(SortingStrategy<SURVEYSFILL.Columns> strategy) {
		super.onSortingStrategyChanged(strategy);
		// Any other strategy, the descending ones included, leaves the filter column unchanged.
		if(strategy == SURVEYSFILL.Columns.Strategies.IDAsc)
			mEditor.changeColumn(SURVEYSFILL.Columns._ID, "_ID");
		if(strategy == SURVEYSFILL.Columns.Strategies.SUCUSTOMERAsc)
			mEditor.changeColumn(SURVEYSFILL.Columns.CUSTNAMEESC, "nazwa");
		if(strategy == SURVEYSFILL.Columns.Strategies.TIMESTAMPAsc)
			mEditor.changeColumn(SURVEYSFILL.Columns.TIMESTAMP, "data_czas");
		Log.e("jdoe wtf?", "???");
	}

	/**
	 * Only NUMBER_VIEW is accepted; any other mode, NIP_VIEW included, throws
	 * IllegalArgumentException. It sets IDDesc, installs the three-column top panel and then calls
	 * onSortingStrategyChanged so the filter follows the current sort.
	 */
	private void setActivityMode(int requestedView) {
		this.requestedView = requestedView;
		switch (requestedView) {
		case NUMBER_VIEW:
			myManager.setSortingStrategy(SURVEYSFILL.Columns.Strategies.IDDesc);
			setTopPanel(new SellDroidDictActivity.TopPanel(R.layout.surveysfill_top_panel,new int[]{R.id.relativeLayoytNum,R.id.relativeLayoytName,R.id.relativeLayoytData}, getStrategiesArrayList(requestedView),new int[]{R.id.imageViewNum,R.id.imageViewName,R.id.imageViewData}));			  
			ViewHelper.setFontSize(new int[]{R.id.textViewNum,R.id.textViewAddressT,R.id.textViewNameT,R.id.textViewNumT},"big_font1", this);
			break;
		default:
			throw new IllegalArgumentException();
		}
		onSortingStrategyChanged(myManager.getSortingStrategy());
	}
	/**
	 * Pairs are (ascending, descending) per header, matching the order of the three header and
	 * icon ids; the requestedView argument is not read.
	 */
	private ArrayList<Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>> getStrategiesArrayList(int requestedView) {
		ArrayList<Pair<SortingStrategy<SURVEYSFILL.Columns>,SortingStrategy<SURVEYSFILL.Columns>>> list = new ArrayList<Pair<SortingStrategy<SURVEYSFILL.Columns>,SortingStrategy<SURVEYSFILL.Columns>>>(3);
		list.add(new Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>(SURVEYSFILL.Columns.Strategies.IDAsc,SURVEYSFILL.Columns.Strategies.IDDesc));
		list.add(new Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>(SURVEYSFILL.Columns.Strategies.SUCUSTOMERAsc,SURVEYSFILL.Columns.Strategies.SUCUSTOMERDesc));
		
		list.add(new Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>(SURVEYSFILL.Columns.Strategies.TIMESTAMPAsc,SURVEYSFILL.Columns.Strategies.TIMESTAMPDesc));
		return list;
	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the mode under the same key that onCreate reads back first.
		savedInstanceState.putInt("com.galberio.provdroid.requestedView", requestedView);
	}
	@Override
	protected void returnResult(AdapterView<?> adapter, View view,
			int position, long id) {
		
		// The caller reads the row id under "com.galberio.provdroid.result". The zero transition after
		// finish removes the closing animation.
		Intent intent = new Intent();
		intent.putExtra("com.galberio.provdroid.result", id);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(0, 0);
	}
	@Override
	protected void showInfo(AdapterView<?> adapter, View view, int position,
			long id) {
		// Whether or not canBeEdited holds, the details screen opens with the row id under
		// surveysfill_choose_id and request code 2222.
		Surveysfill surveysfill = new Surveysfill(id,this);
		if(surveysfill.canBeEdited()){
			Intent intent = new Intent(viewSurveysfillListActivity.this,ViewSurveysfillDetailsActivity.class);
			intent.putExtra("com.galberio.provdroid.surveysfill_choose_id", id);
			startActivityForResult(intent,2222);
		}
		if(!surveysfill.canBeEdited()){
			Intent intent = new Intent(viewSurveysfillListActivity.this,ViewSurveysfillDetailsActivity.class);
			intent.putExtra("com.galberio.provdroid.surveysfill_choose_id", id);
			startActivityForResult(intent,2222);
		}
	}
	@Override
	protected void showInfoLong(AdapterView<?> adapter, View view,
			int position, long id) {
		
	}
	@Override
	protected void onStart() {
		super.onStart();

	}
	/**
	 * Results, including request 2222 from showInfo, go straight to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
