/*
 * Lists adnews records from the content provider in a sortable, filterable list built on
 * SellDroidDictActivity. A QueryManager for the ADNEWS URI supplies cursors, and each new cursor
 * reaches onChangeQuery, which replaces the list adapter. Column headers map to pairs of ascending
 * and descending sorting strategies. A LikeTextEditor filters by name, or by id under ID sorting.
 * Tapping a row opens ViewAdnewsDetailsActivity for that id, and a returned result of 500 shows a
 * toast.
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
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;

import java.util.ArrayList;
import java.util.Date;

public class ViewAdnewsListActivity extends SellDroidDictActivity<SellDroidContentProvider.ADNEWS.Columns> {
	public static int MODE_NORMAL = 0;
	public static int MODE_SURVEY_CUSTOMER_CHOOSE = 100;
	public static int RESULT_CHOOSE = 100;
	private CursorAdapter myAdapter;
	/**
	 * setActivityMode accepts only NUMBER_VIEW; any other value, such as NIP_VIEW, throws.
	 */
	private int requestedView;
	public static final int NUMBER_VIEW = 1;
	public static final int NIP_VIEW = 2;
	private LikeTextEditor mEditor;
	
	private static final int REQUEST_CODE_DETAILS_VIEW = 8888;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.ADNEWS.Columns>(
                SellDroidContentProvider.ADNEWS.CONTENT_URI,
                SellDroidContentProvider.ADNEWS.Columns.Strategies.IDAsc, this));
		setBottomPanel(R.layout.ankietylist_bottom_panel); //rysuje ostatnia linijke
		// Saved state takes precedence over the intent extra, and NUMBER_VIEW is the default in
		// both cases.
		if (savedInstanceState != null) {
			requestedView = savedInstanceState.getInt("com.galberio.provdroid.requestedView",
					NUMBER_VIEW);
		} else {
			requestedView = getIntent().getIntExtra("com.galberio.provdroid.requestedView",
					NUMBER_VIEW);
		}
		// Must be created before setActivityMode, because that method ends by calling
		// onSortingStrategyChanged, which uses mEditor.
		mEditor = new LikeTextEditor("com.galberio.provdroid.like_name",SellDroidContentProvider.ADNEWS.Columns.NAME,R.id.editTextNameLike);
		ViewHelper.setFontSize(new int[] { R.id.editTextNameLike,R.id.spinnerFilterCity , R.id.radioButtonNaz, R.id.radioButtonNip, R.id.radioButtonNum},"big_font1", this);

		setActivityMode(requestedView);
		
		
		
		// The editor is registered before loadComponentsState restores state, and update runs the
		// query after both.
		registerComponent(mEditor);
        loadComponentsState(savedInstanceState);
        
		myManager.update();
		

		
	}

	@Override
    public void onChangeQuery(Cursor newCursor) {
		
		// A fresh adapter is built for every new cursor. Rows use the number layout when
		// requestedView is NUMBER_VIEW and the nip row layout otherwise.
		setListAdapter(myAdapter = new CursorAdapter(this, newCursor) {
			
			final int layout= (requestedView==NUMBER_VIEW)?R.layout.ankietylist_num_row:R.layout.customerslist_nip_row;
			
			
			
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView textViewNum = (TextView) view
						.findViewById(R.id.textViewNum);
				TextView textViewName = (TextView) view
						.findViewById(R.id.textViewName);
				TextView textViewCity = (TextView) view
						.findViewById(R.id.textViewCity);

				TextView textViewAddress = (TextView) view
						.findViewById(R.id.textViewAddress);
				textViewNum.setText(cursor.getString(cursor
						.getColumnIndex("id")));
				textViewName.setText(cursor.getString(cursor
						.getColumnIndex("name")));
				
				
				// first 10 digits are the timestamp in seconds
				String poc=cursor.getString(cursor.getColumnIndex("adnews_from"));
				// Dots are removed before ten characters are taken: 1356.9984001 becomes
				// 1356998400 seconds, which is multiplied by 1000 for Date's milliseconds. A value
				// shorter than ten characters after removal makes substring throw.
				String dd=poc.replace(".", "").substring(0, 10);
				
				Date date=new Date(Long.valueOf(dd)*1000);

				// The start date goes into the city view and the end date into the address view,
				// both formatted in the device locale.
				textViewCity.setText(date.toLocaleString());
				
				poc=cursor.getString(cursor.getColumnIndex("adnews_to"));
			
				dd=poc.replace(".", "").substring(0, 10);

				date=new Date(Long.valueOf(dd)*1000);
				
				textViewAddress.setText(date.toLocaleString());
				
				

			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {

				LayoutInflater mInflater = LayoutInflater.from(context);
				// attachToRoot is false because the list attaches the returned row itself.
				View view = mInflater.inflate(layout, parent,
				false);
				ViewHelper.setFontSize(new int[] { R.id.textViewName , R.id.textViewCity, R.id.textViewAddress ,R.id.textViewNum, R.id.textViewNip},
						"small_font2", view, ViewAdnewsListActivity.this);

				bindView(view, context, cursor);
				
				return view;

			}

		});
		
		
    }
    
    
    /**
	 * Callback sortowania
	 */

	@Override
	protected void onSortingStrategyChanged(SortingStrategy<SellDroidContentProvider.ADNEWS.Columns> strategy) {
		super.onSortingStrategyChanged(strategy);
		// Under ID sorting, the filter switches from the name column to id; other strategies leave
		// the column as it was.
		if (strategy == SellDroidContentProvider.ADNEWS.Columns.Strategies.IDAsc) {
			mEditor.changeColumn(SellDroidContentProvider.ADNEWS.Columns.ID, "id");
		}
		Log.e("userx wtf?", "???");
	}
    
    /**
     * Sets the ID ascending sort and the three-header top panel, then calls
     * onSortingStrategyChanged so that the filter column matches the sort.
     */
    private void setActivityMode(int mode){
		requestedView=mode;
		switch(requestedView){
		case NUMBER_VIEW:
			myManager.setSortingStrategy(SellDroidContentProvider.ADNEWS.Columns.Strategies.IDAsc);	
		setTopPanel(new TopPanel(R.layout.ankietylist_top_panel,new int[]{R.id.relativeLayoytNum,R.id.relativeLayoytName,R.id.relativeLayoytAddress},getStrategiesArrayList(mode),new int[]{R.id.imageViewNum,R.id.imageViewName,R.id.imageViewAddress}));
		ViewHelper.setFontSize(new int[] {  R.id.textViewNipT , R.id.textViewAddressT, R.id.textViewNameT, R.id.textViewNumT},
				"big_font1", ViewAdnewsListActivity.this);
	
		break;
			
		default:
			throw new IllegalArgumentException();
		}
		onSortingStrategyChanged(myManager.getSortingStrategy());
	}
	
	/**
	 * The pairs follow the three header layouts in order. The number header sorts by id, while the
	 * name and address headers both sort by the adnews from column. Each pair lists ascending
	 * first, then descending.
	 */
	private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>> getStrategiesArrayList(int mode){
		
			ArrayList<Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>> strategies;
			strategies= new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>>(
					3);
			strategies.add(new Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>(
					SellDroidContentProvider.ADNEWS.Columns.Strategies.IDAsc,
					SellDroidContentProvider.ADNEWS.Columns.Strategies.IDDesc));
			strategies
					.add(new Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>(
							SellDroidContentProvider.ADNEWS.Columns.Strategies.ADNEWSFROMsc,
							SellDroidContentProvider.ADNEWS.Columns.Strategies.ADNEWSFROMDesc));
			
			
			strategies
			.add(new Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>(
					SellDroidContentProvider.ADNEWS.Columns.Strategies.ADNEWSFROMsc,
					SellDroidContentProvider.ADNEWS.Columns.Strategies.ADNEWSFROMDesc));

			return strategies;
		}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads first on restore.
		outState.putInt("com.galberio.provdroid.requestedView", requestedView);
	}

	@Override
	protected void returnResult(AdapterView<?> l, View v, int position, long id) {
		
	}
	@Override
	protected void showInfo(AdapterView<?> l, View v, int position, long id) {
		// The row's cursor id becomes the adnews_choose_id extra that the details screen loads.
		Intent intent = new Intent().setClass(ViewAdnewsListActivity.this,
				ViewAdnewsDetailsActivity.class);
		intent.putExtra("com.galberio.provdroid.adnews_choose_id",id);
		
		startActivityForResult(intent, REQUEST_CODE_DETAILS_VIEW);
		

	}
	@Override
	protected void showInfoLong(AdapterView<?> l, View v, int position, long id) {

	}

	@Override
	protected void onStart() {		
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_DETAILS_VIEW:
			// The details screen sets 500 when its XML handler reports failure; any other result
			// is ignored.
			if (resultCode == 500) {
				Toast.makeText(
						ViewAdnewsListActivity.this,
						"Nie wszystkie pliki gazetki zostały pobrane. Zrób synchronizację plików.",
						2000).show();
			}

			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
