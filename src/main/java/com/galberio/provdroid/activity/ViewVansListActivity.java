/*
 * Lists vans from the VANS content provider and shows each van's weight and volume load for today
 * against its capacity. onCreate sets up a QueryManager sorted by ID ascending, a like-filter
 * editor and the top panel, then calls update to refresh the query. Each cursor that reaches
 * onChangeQuery is wrapped in a new CursorAdapter, whose bindView runs one van/summary query per
 * row. Tapping a row returns that row's id to the caller, and the chosen view mode is kept in
 * requestedView across recreation.
 */
package com.galberio.provdroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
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
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SellDroidRounder;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.ViewHelper;

import java.util.ArrayList;
import java.util.Date;

public class ViewVansListActivity extends SellDroidDictActivity<SellDroidContentProvider.VANS.Columns>{

	public static int MODE_NORMAL = 0;//normalny
	public static int MODE_SURVEY_CUSTOMER_CHOOSE = 100;//wybor kontrahentow do ankiety
	/**
	 * setActivityMode accepts only NUMBER_VIEW; any other requested view makes onCreate throw.
	 */
	public static final int NUMBER_VIEW = 1;
    public static final int NIP_VIEW = 2;


	/**
	 * Like-filter bound to editTextNameLike and saved under "com.galberio.provdroid.like_name"; it
	 * starts on the ID column.
	 */
	private SellDroidDictActivity<SellDroidContentProvider.VANS.Columns>.LikeTextEditor mEditor;
	private CursorAdapter myAdapter;

    public static int RESULT_CHOOSE = 100;
    private long id_customer;

    /**
     * Read from saved state first, then from the intent, with NUMBER_VIEW as the default; it is
     * written back in onSaveInstanceState.
     */
    private int requestedView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views created from then on use it.
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState, 
        		new QueryManager<SellDroidContentProvider.VANS.Columns>(SellDroidContentProvider.VANS.CONTENT_URI,
        				SellDroidContentProvider.VANS.Columns.Strategies.IDAsc, this));
        id_customer=getIntent().getLongExtra("com.galberio.provdroid.id_customer", -1);
        setTitle(PreferencesManager.INSTANCE.getVanText(this)+" wybór");
        setBottomPanel(R.layout.vanslist_bottom_panel);
        
        if(savedInstanceState!=null){
            requestedView=savedInstanceState.getInt("com.galberio.provdroid.requestedView", NUMBER_VIEW);
        }
        else{
        	requestedView=getIntent().getIntExtra("com.galberio.provdroid.requestedView", NUMBER_VIEW);
        }

    	// The editor must exist before registerComponent. Registration must come before
    	// loadComponentsState so the editor's saved text is restored before update runs the query.
    	mEditor = new LikeTextEditor("com.galberio.provdroid.like_name", SellDroidContentProvider.VANS.Columns.ID,R.id.editTextNameLike);

        ViewHelper.setFontSize(new int[]{R.id.editTextNameLike,R.id.spinnerFilterCity,R.id.radioButtonNaz,R.id.radioButtonNip,R.id.radioButtonNum},"big_font1",this);

    	setActivityMode(requestedView);
        
    	registerComponent(mEditor);

        loadComponentsState(savedInstanceState);

        myManager.update();
        
	}

	@Override
	public void onChangeQuery(Cursor cur){
		setListAdapter(myAdapter = new CursorAdapter(this,cur){
			// The row layout is fixed for each adapter from requestedView at the moment the cursor
			// arrives.
			final int layout = requestedView==NUMBER_VIEW ? R.layout.vanslist_num_row : R.layout.customerslist_nip_row;

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
	            View view = LayoutInflater.from(context).inflate(layout, parent, false);

                ViewHelper.setFontSize(new int[]{R.id.textViewName,R.id.textViewW1,R.id.textViewV1,R.id.textViewW2,R.id.textViewV2,R.id.textViewNum,R.id.textViewType},"small_font2",view,ViewVansListActivity.this);
	            bindView(view, context, cursor);

	            return view;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView numText = (TextView)view.findViewById(R.id.textViewNum);
				TextView typeText =  (TextView)view.findViewById(R.id.textViewType);
				TextView nameText = (TextView)view.findViewById(R.id.textViewName);
				TextView maxW = (TextView)view.findViewById(R.id.textViewW1);
				TextView maxV =  (TextView)view.findViewById(R.id.textViewV1);
				TextView procW = (TextView)view.findViewById(R.id.textViewW2);
				TextView procV =  (TextView)view.findViewById(R.id.textViewV2);
				
				numText.setText(cursor.getString(cursor.getColumnIndex("id")));
				typeText.setText(cursor.getString(cursor.getColumnIndex("priority")));
				nameText.setText(cursor.getString(cursor.getColumnIndex("van_name")));

                // The row's _id picks the van for the summary query.
                String van_id = cursor.getString(cursor.getColumnIndex("_id"));
                // The day window runs from 00:00:00 to 23:59:59 local time today and is sent as
                // epoch seconds.
                Date start = new Date();
                start.setHours(0);
                start.setMinutes(0);
                start.setSeconds(0);
                Date end = new Date();
                end.setHours(23);
                end.setMinutes(59);
                end.setSeconds(59);
                String start_s = Long.toString(start.getTime()/1000);
                String end_s = Long.toString(end.getTime()/1000);
                // One summary query runs for each bound row; its weight and volume totals are read
                // from the first result row.
                Cursor c= getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "van/summary"), null, null,new String[]{van_id,start_s,end_s}, null);
                c.moveToFirst();
                long canva_w_long = c.getLong(c.getColumnIndex("weight"))/1;
                long canva_l_long = c.getLong(c.getColumnIndex("volume"))/1;
                c.close();
                // The totals are scaled with roundDivision by 1000 and formatted with format3.
                // That text is shown and is also parsed back to compute the percentage.
                String canva_w = Formatter.format3(SellDroidRounder.roundDivision(canva_w_long,1000L));
                String canva_l = Formatter.format3(SellDroidRounder.roundDivision(canva_l_long,1000L));

                String max_w = cursor.getString(cursor.getColumnIndex("weight"));
                String max_l = cursor.getString(cursor.getColumnIndex("volume"));

                // Percentage = parsed total * 100000 / the van row's capacity; for example a total
                // of 0.5 against a weight of "1000" gives 0.5 * 100000 / 1000 = 50.00%.
                Float procw = ((Float.parseFloat(canva_w)*100000)/Float.parseFloat(max_w));
                Float procl = ((Float.parseFloat(canva_l)*100000)/Float.parseFloat(max_l));


                maxW.setText(canva_w);
                procW.setText(String.format("%.2f", procw)+"%");
                maxV.setText(canva_l);
                procV.setText(String.format("%.2f", procl)+"%");
                // Above 80 percent, both the figure and its percentage are drawn in red.
                if(procw>80){
                    maxW.setTextColor(Color.RED);
                    procW.setTextColor(Color.RED);
                }
                if(procl>80){
                    maxV.setTextColor(Color.RED);
                    procV.setTextColor(Color.RED);
                }
			}	
		});
	}
	
    @Override
    protected void onSortingStrategyChanged(SortingStrategy<SellDroidContentProvider.VANS.Columns> oldstrategy){
    	super.onSortingStrategyChanged(oldstrategy);
    	// The filter switches to the VANNAME column, labelled "nazwa", only when the previous
    	// strategy was NAMEAsc.
    	if(oldstrategy==SellDroidContentProvider.VANS.Columns.Strategies.NAMEAsc){
    		mEditor.changeColumn(SellDroidContentProvider.VANS.Columns.VANNAME,"nazwa");
    	}
    	Log.e("jdoe wtf?", "???");
    }

	/**
	 * Stores the mode first, then sets up the only supported layout, NUMBER_VIEW. The three header
	 * regions, the three strategy pairs and the three indicator images are matched by position.
	 */
	private void setActivityMode(int mode){
		requestedView=mode;
		switch(mode){
			case NUMBER_VIEW:
				myManager.setSortingStrategy(SellDroidContentProvider.VANS.Columns.Strategies.IDAsc);
				setTopPanel(new TopPanel(R.layout.vanslist_top_panel, new int[]{R.id.relativeLayoytNum,R.id.relativeLayoytName,R.id.relativeLayoytAddress},
										getStrategiesArrayList(mode),new int[]{R.id.imageViewNum,R.id.imageViewName,R.id.imageViewAddress}));
                ViewHelper.setFontSize(new int[]{R.id.textViewNipT,R.id.textViewAddressT,R.id.textViewNameT,R.id.textViewNumT},"big_font1",this);
				// Runs the strategy hook, passing the strategy just set as the old one.
				onSortingStrategyChanged(myManager.getSortingStrategy());
				break;
			default:
				throw new IllegalArgumentException();
		}
	}
	@SuppressWarnings("unchecked")
	private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.VANS.Columns>,SortingStrategy<SellDroidContentProvider.VANS.Columns>>> getStrategiesArrayList(int mode){
		ArrayList<Pair<SortingStrategy<SellDroidContentProvider.VANS.Columns>, SortingStrategy<SellDroidContentProvider.VANS.Columns>>> ret 
			= new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.VANS.Columns>, SortingStrategy<SellDroidContentProvider.VANS.Columns>>>(3);
		ret.add(new Pair(SellDroidContentProvider.VANS.Columns.Strategies.IDAsc, SellDroidContentProvider.VANS.Columns.Strategies.IDDesc));
		ret.add(new Pair(SellDroidContentProvider.VANS.Columns.Strategies.NAMEAsc, SellDroidContentProvider.VANS.Columns.Strategies.NAMEDesc));
		ret.add(new Pair(SellDroidContentProvider.VANS.Columns.Strategies.PRIORITYAsc, SellDroidContentProvider.VANS.Columns.Strategies.PRIORITYDesc));
		return ret;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored after super so the mode survives recreation and is read back in onCreate.
        outState.putInt("com.galberio.provdroid.requestedView", requestedView);
    }
	@Override
	protected void returnResult(AdapterView<?> adapter, View view, int position, long index) {
        // Picking a row returns its id as "com.galberio.provdroid.id" and closes with no transition
        // animation.
        Intent ret = new Intent();
        ret.putExtra("com.galberio.provdroid.id", index);
        setResult(RESULT_OK, ret);
        finish();
        overridePendingTransition(0,0);
	}

	@Override
	protected void showInfo(AdapterView<?> adapter, View view, int position,
			long index) {
        // Showing info for a row returns its id the same way returnResult does, closing with no
        // transition.
        Intent ret = new Intent();
        ret.putExtra("com.galberio.provdroid.id", index);
        setResult(RESULT_OK, ret);
        finish();
        overridePendingTransition(0,0);
	}

	@Override
	protected void showInfoLong(AdapterView<?> adapter, View view,
			int position, long index) {
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
