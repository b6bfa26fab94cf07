/*
 * Lists surveys from the SURVEYS content URI, sorted by id at first. Rows show id, type and name,
 * plus the survey_from and survey_to timestamps as local date strings. Tapping a survey runs
 * showInfo, which checks whether the survey can be done and whether the user may fill surveys. It
 * then opens the survey form, opens an existing fill, warns with a dialog, or sends the user to
 * the customer list to choose a customer. The view mode is kept across state saves, and
 * setActivityMode accepts only NUMBER_VIEW. Header sorting and the name editor stay in step
 * through onSortingStrategyChanged.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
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
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Survey;
import com.galberio.provdroid.model.Surveysfill;

import java.util.ArrayList;
import java.util.Date;

/**
 * Klasa realizująca wyświetlanie listy ankiet
 */
public class ViewSurveysListActivity extends SellDroidDictActivity<SellDroidContentProvider.SURVEYS.Columns> {


	public static int MODE_NORMAL = 0; 
	public static int MODE_SURVEY_CUSTOMER_CHOOSE = 100; 

	public static int RESULT_CHOOSE = 100; 

	/**
	 * Taken from saved state first, then the intent, then NUMBER_VIEW; any other value makes
	 * setActivityMode throw.
	 */
	private int requestedView;
	private CursorAdapter myAdapter;
	public static final int NUMBER_VIEW = 1;
	public static final int NIP_VIEW = 2;
	private LikeTextEditor mEditor;
	/**
	 * -1 when the intent carries no customer, which makes showInfo send the user to pick a
	 * customer.
	 */
	private long id_customer;

	//Włączanie aktywnoći
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.SURVEYS.Columns>(SellDroidContentProvider.SURVEYS.CONTENT_URI, SellDroidContentProvider.SURVEYS.Columns.Strategies.IDAsc, this));

		id_customer=getIntent().getLongExtra("com.galberio.provdroid.id_customer", -1);
		setTitle("Ankiety - wybór ankiety");

		setBottomPanel(R.layout.ankietylist_bottom_panel);

		// Saved state takes priority so a recreated activity keeps the mode it had.
		if (savedInstanceState != null) {
			requestedView = savedInstanceState.getInt("com.galberio.provdroid.requestedView",NUMBER_VIEW);
		} else {
			requestedView = getIntent().getIntExtra("com.galberio.provdroid.requestedView", NUMBER_VIEW);
		}

		// Kept in a field and built before setActivityMode, because that call reaches
		// onSortingStrategyChanged, which uses mEditor.
		mEditor = new LikeTextEditor("com.galberio.provdroid.like_name", SellDroidContentProvider.SURVEYS.Columns.NAME, R.id.editTextNameLike);

		ViewHelper.setFontSize(new int[]{R.id.editTextNameLike, R.id.spinnerFilterCity, R.id.radioButtonNaz, R.id.radioButtonNip, R.id.radioButtonNum}, "big_font1", this);
		setActivityMode(requestedView);
				
		registerComponent(mEditor);
		// Runs after registerComponent so the saved state can be applied to the editor.
		loadComponentsState(savedInstanceState);
	
		myManager.update();
	}

		/**
		 * Metoda onChangeQuery aktualizuje cursor oraz responsywnie wyświetla ankiety
		 */
	@Override
	public void onChangeQuery(Cursor result) {
		setListAdapter(myAdapter = new CursorAdapter(this, result) {

			// Chosen once per adapter: NUMBER_VIEW uses ankietylist_num_row and any other mode
			// uses customerslist_nip_row.
			final int layout = (requestedView == NUMBER_VIEW) ? R.layout.ankietylist_num_row : R.layout.customerslist_nip_row;
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				View result = LayoutInflater.from(context).inflate(layout, parent,false);
				ViewHelper.setFontSize(new int[] {R.id.textViewName, R.id.textViewCity, R.id.textViewAddress, R.id.textViewNum, R.id.textViewType, R.id.textViewNip}, "small_font2", result, ViewSurveysListActivity.this);
				bindView(result, context, cursor);
		
				return result;
				
			}
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView textViewNum = (TextView) view.findViewById(R.id.textViewNum);
				// Values go by view id, not variable name: type goes to textViewType, survey_from
				// to textViewCity and survey_to to textViewAddress.
				TextView textViewNip = (TextView) view.findViewById(R.id.textViewType);
				TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
				TextView textViewAddress = (TextView) view.findViewById(R.id.textViewCity);
				TextView textViewCity = (TextView) view.findViewById(R.id.textViewAddress);
				
				textViewNum.setText(cursor.getString(cursor.getColumnIndex("id")));
				textViewNip.setText(cursor.getString(cursor.getColumnIndex("type")));
				textViewName.setText(cursor.getString(cursor.getColumnIndex("name")));
				// Dots are removed and the first ten characters are read as seconds, for example
				// "1234567890.25" becomes "123456789025", then "1234567890", then 1234567890000
				// ms. A value shorter than ten characters after removing the dots makes substring
				// throw.
				String stringToDate1 = cursor.getString(cursor.getColumnIndex("survey_from"));
				stringToDate1=stringToDate1.replace(".", "");
				stringToDate1=stringToDate1.substring(0, 10);
				Date stringdate1 = new Date(Long.valueOf(stringToDate1)*1000);
				textViewAddress.setText(stringdate1.toLocaleString());
				String stringToDate2 = cursor.getString(cursor.getColumnIndex("survey_to"));
				stringToDate2=stringToDate2.replace(".", "");
				stringToDate2=stringToDate2.substring(0, 10);
				Date stringdate2 = new Date(Long.valueOf(stringToDate2)*1000);
				textViewCity.setText(stringdate2.toLocaleString());

			}
		});
	}
	
	/**
	 * Only the ascending name sort moves the editor to the NAME column with the "nazwa" label;
	 * other strategies leave the editor as it is.
	 */
	@Override
	protected void onSortingStrategyChanged(SortingStrategy<SellDroidContentProvider.SURVEYS.Columns> strategy) {
		super.onSortingStrategyChanged(strategy);
		if (strategy == SellDroidContentProvider.SURVEYS.Columns.Strategies.NAMEAsc) {
			mEditor.changeColumn(SellDroidContentProvider.SURVEYS.Columns.NAME, "nazwa");
		}
		Log.e("devuser wtf?", "???");
	}

	/**
	 * @category GUI
	 */
	private void setActivityMode(int mode) {
		// The mode is stored first so onSaveInstanceState records the value that was applied.
		requestedView = mode;
		switch (mode) {
		case NUMBER_VIEW: 
			// Resets sorting to ascending id each time the mode is applied.
			myManager.setSortingStrategy(SellDroidContentProvider.SURVEYS.Columns.Strategies.IDAsc);
			// The three layout ids, the strategy pairs and the three image ids match by index:
			// number to ID, name to NAME and address to SURVEYFROM.
			setTopPanel(new TopPanel(R.layout.ankietylist_top_panel, 
					new int[] {R.id.relativeLayoytNum,  R.id.relativeLayoytName, R.id.relativeLayoytAddress}, getStrategiesArrayList(mode),
					new int[] {R.id.imageViewNum,R.id.imageViewName, R.id.imageViewAddress}));
			ViewHelper.setFontSize(new int[] {R.id.textViewNipT, R.id.textViewAddressT, R.id.textViewNameT, R.id.textViewNumT}, "big_font1", this);
			// Passes the current strategy through the change hook so the editor matches the sort
			// just set.
			onSortingStrategyChanged(myManager.getSortingStrategy());
		break;
		default: throw new IllegalArgumentException();
		}

	}

	/**
	 * Each Pair holds the ascending and descending strategy for one header, in the same order as
	 * the header arrays in setActivityMode.
	 */
	private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>, SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>>> getStrategiesArrayList(int mode) {
		ArrayList<Pair<SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>, SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>>> result 
		= new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>, SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>>>(3);
		result.add(new Pair<SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>, SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>>(SellDroidContentProvider.SURVEYS.Columns.Strategies.IDAsc, SellDroidContentProvider.SURVEYS.Columns.Strategies.IDDesc));
		result.add(new Pair<SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>, SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>>(SellDroidContentProvider.SURVEYS.Columns.Strategies.NAMEAsc, SellDroidContentProvider.SURVEYS.Columns.Strategies.NAMEDesc));
		result.add(new Pair<SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>, SortingStrategy<SellDroidContentProvider.SURVEYS.Columns>>(SellDroidContentProvider.SURVEYS.Columns.Strategies.SURVEYFROMAsc, SellDroidContentProvider.SURVEYS.Columns.Strategies.SURVEYFROMDesc));
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated activity restores the same mode in onCreate.
		outState.putInt("com.galberio.provdroid.requestedView", requestedView);
		
	}

	/**
	 * @category Work
	 */
	@Override
	protected void showInfo(AdapterView<?> parent, View view, int position,
			long id) {
		// The survey is loaded by the tapped row id, and nothing happens when canDo reports it
		// cannot be done.
		Survey mSurvey = new Survey(id, this);
		if(!mSurvey.canDo(this)) {
			return;
		}
		// Without the survey permission the form opens for viewing. id_customer may be -1 here,
		// but the form reads it only when canSurveys is true.
		if(!PermissionManager.INSTANCE.canSurveys(this)) {
			Intent take = new Intent(ViewSurveysListActivity.this, ViewSurveysDetailsActivity.class);
			take.putExtra("com.galberio.provdroid.surveys_choose_customer_id", id_customer);
			take.putExtra("com.galberio.provdroid.surveys_choose_id", id);
			startActivity(take);
			
			ViewSurveysListActivity.this.finish();
			
			return;
		}
		// With a customer, findJ, findD, findS and findZ are checked in that order, and the first
		// one that returns false decides the outcome.
		if (id_customer!=-1){
		
		
			Customer mCustomer = new Customer(id_customer, this);
			Surveysfill mSurveysfill = new Surveysfill(mCustomer, mSurvey, this);
			if (!mSurveysfill.findJ(this)) {
				AlertDialog ad = new AlertDialog.Builder(this).create();  
				ad.setTitle("Uwaga");  
				ad.setMessage("Ta ankieta została już uzupełniona dla tego klienta. Przejdź do Raporty/ankiety, aby ją edytować przed wysłaniem.");  
				ad.show();
			} else if (!mSurveysfill.findD(this)) {
				AlertDialog ad = new AlertDialog.Builder(this).create();  
				ad.setTitle("Uwaga");  
				ad.setMessage("Ta Ankieta została już wykonana dla tego klienta w DNIU DZISIEJSZYM. Przejdź do Raporty/Ankiety, aby ją edytować przed wysłaniem.");  
				ad.show();
			} else if (!mSurveysfill.findS(this)) {

				Intent take = new Intent(ViewSurveysListActivity.this, ViewSurveysfillDetailsActivity.class);
				// Opens the existing fill whose id findSnr returns; result 2222 arrives in
				// onActivityResult, which only delegates.
				take.putExtra("com.galberio.provdroid.surveysfill_choose_id", mSurveysfill.findSnr(this));
				startActivityForResult(take, 2222);

				
			} else if (!mSurveysfill.findZ(this)) {

				AlertDialog ad = new AlertDialog.Builder(this).create();  
				ad.setTitle("Uwaga");  
				ad.setMessage("W tej Ankiecie jest problem z wykonaniem zgłoś do Biura!!!");  
				ad.show();

			} else {
				// Every check passed, so a new fill is started for this customer and the list
				// closes.
				Intent take = new Intent(ViewSurveysListActivity.this, ViewSurveysDetailsActivity.class);
				take.putExtra("com.galberio.provdroid.surveys_choose_customer_id", id_customer);
				take.putExtra("com.galberio.provdroid.surveys_choose_id", id);
				startActivity(take);
				
				ViewSurveysListActivity.this.finish();
			}
		} else {
			// With no customer, the customer list gets the survey id and the choose flag; this
			// list stays open behind it.
			Intent take = new Intent(ViewSurveysListActivity.this, ViewCustomersListActivity.class);
	
			take.putExtra("com.galberio.provdroid.surveys_choose_id", id);
			take.putExtra("com.galberio.provdroid.surveys_choose", true);
			
			startActivity(take);
			
		}

	}
	@Override
	protected void returnResult(AdapterView<?> parent, View view, int position,
			long id) {
	
		
	}

	@Override
	protected void showInfoLong(AdapterView<?> parent, View view, int position,
			long id) {
	
		
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
