/*
 * Lists doctors from the content provider and returns the picked row's id to the caller. onCreate
 * builds a QueryManager on the doctors URI sorted by id ascending and takes the view mode from
 * saved state or the intent. It then sets up the sortable header, registers a filter editor,
 * restores component state and runs the query. Each query result arrives in onChangeQuery, which
 * wraps the cursor in a new adapter. Only NUMBER_VIEW is accepted; any other mode throws.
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
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.DOCTORS;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;

import java.util.ArrayList;

/**
 * Doctor picker that returns the chosen row id under "com.galberio.provdroid.id".
 */
public class ViewDoctorsListActivity extends
		SellDroidDictActivity<DOCTORS.Columns> {

	private long id_customer;
	/**
	 * Chooses the row layout in onChangeQuery and is saved in onSaveInstanceState so that the mode
	 * survives recreation.
	 */
	private int requestedView;
	/**
	 * Filter editor that starts on the ID column; onSortingStrategyChanged may move it to the
	 * doctor name column.
	 */
	private LikeTextEditor mEditor;

	public static int MODE_NORMAL = 0;
	public static int MODE_SURVEY_CUSTOMER_CHOOSE = 100;
	public static int RESULT_CHOOSE = 100;

	/**
	 * setActivityMode rejects this value with an exception.
	 */
	public static final int NIP_VIEW = 2;
	public static final int NUMBER_VIEW = 1;

	/**
	 * Replaced with a new adapter on every query result.
	 */
	private CursorAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		// The QueryManager is handed to the superclass first because later steps use myManager.
		super.onCreate(
				savedInstanceState,
				new QueryManager<SellDroidContentProvider.DOCTORS.Columns>(
						DOCTORS.CONTENT_URI, DOCTORS.Columns.Strategies.IDAsc,
						this));

		id_customer = getIntent()
				.getLongExtra("com.galberio.provdroid.id_customer", -1);
		setTitle(PreferencesManager.INSTANCE.getDoctorText(this) + " wybór");
		setBottomPanel(R.layout.doctorslist_bottom_panel);

		// Saved state wins over the intent, so recreation keeps the current mode; both sources
		// default to NUMBER_VIEW.
		if (savedInstanceState != null) {
			requestedView = savedInstanceState.getInt(
					"com.galberio.provdroid.requestedView", NUMBER_VIEW);
		} else {
			requestedView = getIntent().getIntExtra(
					"com.galberio.provdroid.requestedView", NUMBER_VIEW);
		}

		mEditor = new LikeTextEditor("com.galberio.provdroid.like_name",
				DOCTORS.Columns.ID, R.id.editTextNameLike);
		ViewHelper.setFontSize(
				new int[] { R.id.editTextNameLike, R.id.spinnerFilterCity,
						R.id.radioButtonNaz, R.id.radioButtonNip,
						R.id.radioButtonNum }, "big_font1", this);
		// Must come after mEditor is created, because setActivityMode calls
		// onSortingStrategyChanged, which can use the editor.
		setActivityMode(requestedView);

		registerComponent(mEditor);
		loadComponentsState(savedInstanceState);
		// Runs after state is restored, so the first query already uses the restored filter and
		// sort.
		myManager.update();
	}

	@Override
	public void onChangeQuery(Cursor cursor) {
		myAdapter = (new CursorAdapter(this, cursor) {
			// The layout is fixed once per adapter; in NUMBER_VIEW it is always
			// doctorslist_num_row.
			final int layout = requestedView == NUMBER_VIEW ? R.layout.doctorslist_num_row
					: R.layout.customerslist_nip_row;

			@Override
			public View newView(Context context, Cursor cur, ViewGroup parent) {
				LayoutInflater li = LayoutInflater.from(context);
				View view = li.inflate(layout, parent, false);
				ViewHelper.setFontSize(
						new int[] { R.id.textViewName, R.id.textViewW1,
								R.id.textViewV1, R.id.textViewW2,
								R.id.textViewV2, R.id.textViewNum,
								R.id.textViewType }, "small_font2", view,
						ViewDoctorsListActivity.this);
				bindView(view, context, cur);
				return view;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView textViewNum = (TextView) view
						.findViewById(R.id.textViewNum);
				TextView textViewType = (TextView) view
						.findViewById(R.id.textViewType);
				TextView textViewName1 = (TextView) view
						.findViewById(R.id.textViewName);
				TextView textViewValue1 = (TextView) view
						.findViewById(R.id.textViewW1);
				TextView textViewWeight1 = (TextView) view
						.findViewById(R.id.textViewV1);

				TextView textViewWeight2 = (TextView) view
						.findViewById(R.id.textViewW2);
				TextView textViewValue2 = (TextView) view
						.findViewById(R.id.textViewV2);

				// Columns are found by name on every bind. The id, priority and doctor_name
				// columns fill the number, type and name fields.
				textViewNum.setText(cursor.getString(cursor
						.getColumnIndex("id")));
				textViewType.setText(cursor.getString(cursor
						.getColumnIndex("priority")));

				textViewName1.setText(cursor.getString(cursor
						.getColumnIndex("doctor_name")));
				String id = cursor.getString(cursor
						.getColumnIndex("_id"));
				// The four weight and value fields are blanked on each bind, so recycled rows
				// cannot keep earlier text.
				textViewWeight1.setText( "");
				textViewValue1.setText( "");
				textViewValue2.setText( "");
				textViewWeight2.setText( "");
			}
		});
		setListAdapter(myAdapter);
	}

		
	@Override
	protected void onSortingStrategyChanged(
				SortingStrategy<DOCTORS.Columns> strategy) {
		super.onSortingStrategyChanged(strategy);
		
		// Only the ascending name sort moves the filter to the doctor name column; other
		// strategies leave the column unchanged.
		if ( strategy == DOCTORS.Columns.Strategies.NAMEAsc)
			mEditor.changeColumn(DOCTORS.Columns.DOCTORNAME, "nazwa");
		Log.e("devuser wtf?","???");
	}

	private void setActivityMode(int mode) {
		this.requestedView = mode;
		if (requestedView == NIP_VIEW) {
			// not supported
			throw new IllegalArgumentException();
		} else if (requestedView == NUMBER_VIEW) {
			// Resets sorting to id ascending each time the mode is set, before the header is
			// built.
			myManager.setSortingStrategy(DOCTORS.Columns.Strategies.IDAsc);
			setTopPanel(new TopPanel(
					R.layout.doctorslist_top_panel, new int[] {
							R.id.relativeLayoytNum, R.id.relativeLayoytName,
							R.id.relativeLayoytAddress }, getStrategiesArrayList(mode), new int[] {
							R.id.imageViewNum, R.id.imageViewName,
							R.id.imageViewAddress }));
			ViewHelper.setFontSize(
					new int[] { R.id.textViewNipT, R.id.textViewAddressT,
							R.id.textViewNameT, R.id.textViewNumT },
					"big_font1", this);
		} else {
			throw new IllegalArgumentException();
		}
		// Runs the sort change hook with the current strategy so that the filter column matches
		// it.
		onSortingStrategyChanged(myManager.getSortingStrategy());
	}

	private ArrayList<Pair<SortingStrategy<DOCTORS.Columns>, SortingStrategy<DOCTORS.Columns>>> getStrategiesArrayList(
			int mode) {
		// Each pair holds the ascending and descending strategies for one column, in the order id,
		// name, priority. This matches the order of the three header layouts and arrow images
		// passed with it.
		ArrayList<Pair<SortingStrategy<DOCTORS.Columns>, SortingStrategy<DOCTORS.Columns>>> strategies = new ArrayList<Pair<SortingStrategy<DOCTORS.Columns>, SortingStrategy<DOCTORS.Columns>>>(
				3);
		strategies.add(new Pair<SortingStrategy<DOCTORS.Columns>, SortingStrategy<DOCTORS.Columns>>(
				DOCTORS.Columns.Strategies.IDAsc,
				DOCTORS.Columns.Strategies.IDDesc));
		strategies.add(new Pair<SortingStrategy<DOCTORS.Columns>, SortingStrategy<DOCTORS.Columns>>(
				DOCTORS.Columns.Strategies.NAMEAsc,
				DOCTORS.Columns.Strategies.NAMEDesc));

		strategies.add(new Pair<SortingStrategy<DOCTORS.Columns>, SortingStrategy<DOCTORS.Columns>>(
				DOCTORS.Columns.Strategies.PRIORITYAsc,
				DOCTORS.Columns.Strategies.PRIORITYDesc));
		return strategies;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.galberio.provdroid.requestedView", requestedView);
	}

	/**
	 * The tapped row id is returned under the same key that showInfo uses, so both paths give the
	 * caller the same result.
	 */
	@Override
	protected void returnResult(AdapterView<?> l, View v, int position, long id) {
		Intent i = new Intent();
		i.putExtra("com.galberio.provdroid.id", id);
		this.setResult(RESULT_OK, i);
		this.finish();
		overridePendingTransition(0, 0);

	}
	
	@Override
	protected void showInfo(AdapterView<?> l, View v, int position, long id) {
		Intent i = new Intent();
		i.putExtra("com.galberio.provdroid.id", id);
		this.setResult(RESULT_OK, i);
		this.finish();
		overridePendingTransition(0, 0);

	}
	/**
	 * A long press does nothing here.
	 */
	@Override
	protected void showInfoLong(AdapterView<?> l, View v, int position, long id) {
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
