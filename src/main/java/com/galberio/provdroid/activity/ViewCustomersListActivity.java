/*
 * Shows a sortable, filterable list of customers. Depending on intent extras it returns the picked
 * customer to the caller, opens that customer's payment screen, or checks the customer against a
 * chosen survey. onCreate builds a QueryManager over one of two customer views and wires the radio
 * buttons, filter pickers and add-customer button. Every change to sort mode or filter ends in
 * myManager.update(), whose cursor arrives in onChangeQuery and is wrapped in a fresh
 * CursorAdapter. requestedView is shared by setActivityMode, the row adapter and
 * onSaveInstanceState, and selected_id carries the long-pressed row into the context menu
 * handlers.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.CUSTOMERS;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.CUSTOMERS.Columns;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.SimpleTables;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Survey;
import com.galberio.provdroid.model.Surveysfill;

import java.util.ArrayList;
import java.util.Locale;

public class ViewCustomersListActivity extends SellDroidDictActivity<CUSTOMERS.Columns> {

	/**
	 * The four list modes. Each picks a radio button in onCreate, a sorting strategy and header in
	 * setActivityMode, and a row layout in onChangeQuery. Any other value makes setActivityMode
	 * throw.
	 */
	public static final int NUM_VIEW = 1;
	public static final int NIP_VIEW = 2;
	public static final int NAZ_VIEW = 3;
	public static final int ADR_VIEW = 4;
	/**
	 * Text filter whose column follows the active sort; onSortingStrategyChanged switches it.
	 */
	private SellDroidDictActivity<CUSTOMERS.Columns>.LikeTextEditor mEditor;
	/**
	 * Current list mode. The adapter reads it only when it is built, so a mode change reaches the
	 * rows after the next query result.
	 */
	private int requestedView;
	/**
	 * Request codes that let onActivityResult tell a city pick from a customer-group pick.
	 */
	private static final int REQUEST_CODE_CITY = 1776;
	private static final int REQUEST_CODE_CGROUP = 1777;
	private TextView filterCity;
	private TextView filterGrKl;
	private TextView filterTras;
	private TextView addCustomer;
	/**
	 * Replaced by a new adapter on every query result.
	 */
	private CursorAdapter myAdapter;

	/**
	 * Values of the com.galberio.provdroid.mode extra. A missing extra means MODE_NORMAL.
	 */
	public static int MODE_NORMAL=0;
	/**
	 * MODE_VINDICATION switches the query to VIEW2_URI and sends row clicks to
	 * CustomerPaymentActivity. MODE_DICTIONARY is the only mode in which the add-customer button
	 * can be enabled.
	 */
	public static int MODE_VINDICATION =1;
	public static int MODE_DICTIONARY=2;

	private String insert_query;
	/**
	 * Default text colour taken from the number or NIP cell of the row being bound, shared across
	 * all rows.
	 */
	private Integer oldColors;
	private String new_id;
	/**
	 * Customer _id of the last long-pressed row, read by the context menu. The add-customer branch
	 * also overwrites it with the next customer number.
	 */
	private long selected_id;
	private LinearLayout czyDolny;
	/**
	 * User colours for par_cust digits 0-9, read once in onCreate so bindView does not read
	 * preferences for each row. A changed preference shows only after the activity is recreated.
	 */
	private Integer color0;
	private Integer color1;
	private Integer color2;
	private Integer color3;
	private Integer color4;
	private Integer color5;
	private Integer color6;
	private Integer color7;
	private Integer color8;
	private Integer color9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set first because an Android theme only applies to views created after it
		// is set.
		PreferencesManager.INSTANCE.setThemes(this);
		// Vindication mode lists customers from VIEW2_URI and all other modes from VIEW1_URI; both
		// start sorted by short name.
		if (getIntent().getIntExtra("com.galberio.provdroid.mode",MODE_NORMAL) == MODE_VINDICATION) {
			super.onCreate(savedInstanceState, new QueryManager<CUSTOMERS.Columns>(CUSTOMERS.VIEW2_URI, CUSTOMERS.Columns.Strategies.ShortNameAsc, this));
		}
		else {
			super.onCreate(savedInstanceState, new QueryManager<CUSTOMERS.Columns>(CUSTOMERS.VIEW1_URI, CUSTOMERS.Columns.Strategies.ShortNameAsc, this));
		}

		color0=PreferencesManager.INSTANCE.getColor0I(this);
		color1=PreferencesManager.INSTANCE.getColor1I(this);
		color2=PreferencesManager.INSTANCE.getColor2I(this);
		color3=PreferencesManager.INSTANCE.getColor3I(this);
		color4=PreferencesManager.INSTANCE.getColor4I(this);
		color5=PreferencesManager.INSTANCE.getColor5I(this);
		color6=PreferencesManager.INSTANCE.getColor6I(this);
		color7=PreferencesManager.INSTANCE.getColor7I(this);
		color8=PreferencesManager.INSTANCE.getColor8I(this);
		color9=PreferencesManager.INSTANCE.getColor9I(this);

		// bindView reads cust_code, nip, short_name, city, address and par_cust by name, and
		// CursorAdapter needs the _id column. Removing any of these from the projection breaks the
		// rows.
		myManager.addToProjection(Columns.SHORTNAME)
		.addToProjection(Columns.CITY)
		.addToProjection(Columns.ADDRESS)
		.addToProjection(Columns.CUSTCODE)
		.addToProjection(Columns.ID)
		.addToProjection(Columns.NIP)
		.addToProjection(Columns.PARCUST)
		.addToProjection(Columns.GROUPCUST)
		.addToProjection(Columns._ID);
		Log.d("DEV:Activity", "ViewCustomersListActivity start");
		setBottomPanel(R.layout.customerslist_bottom_panel);
		// A saved state wins over the intent extra, so a recreated activity keeps the mode the
		// user last picked. With neither, the list starts in name mode.
		if (savedInstanceState != null) {
			requestedView = savedInstanceState.getInt("com.galberio.provdroid.requestedView", NAZ_VIEW);
		} else {
			requestedView = getIntent().getIntExtra("com.galberio.provdroid.requestedView", NAZ_VIEW);
		}
		// mEditor has to exist before setActivityMode runs below, because that call ends in
		// onSortingStrategyChanged, which changes the editor's column.
		mEditor = new LikeTextEditor("com.galberio.provdroid.like_name", CUSTOMERS.Columns.NAMEESCAPED, R.id.editTextNameLike);
		ViewHelper.setFontSize(new int[]{R.id.editTextNameLike, R.id.spinnerFilterCity, R.id.radioButtonNaz, R.id.spinnerFilterGrupK, R.id.spinnerFilterTras, R.id.radioButtonNip, R.id.radioButtonNum, R.id.radioButtonAdr, R.id.ButNew}, "big_font1", this);

		setActivityMode(requestedView);
		// NIP, number and address modes each have their own button; any other mode checks the name
		// button. Example: requestedView 4 checks radioButtonAdr.
		RadioButton rb = (RadioButton) findViewById(((requestedView==NIP_VIEW) ? R.id.radioButtonNip :((requestedView == NUM_VIEW) ? R.id.radioButtonNum : ((requestedView == ADR_VIEW) ? R.id.radioButtonAdr : R.id.radioButtonNaz))));
		// The button is checked before the listener below is attached, so this first check neither
		// re-runs setActivityMode nor requeries.
		rb.setChecked(true);
		((RadioGroup)findViewById(R.id.radioButtonGroupChangeView)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rg, int id) {

				// An unknown button id leaves the mode as it was but still triggers the requery
				// below.
				switch (id) {
				case R.id.radioButtonNum:
					setActivityMode(NUM_VIEW);
					break;
				case R.id.radioButtonNip:
					setActivityMode(NIP_VIEW);
					break;
				case R.id.radioButtonNaz:
					setActivityMode(NAZ_VIEW);
					break;
				case R.id.radioButtonAdr:
					setActivityMode(ADR_VIEW);
					break;
				default:
					break;
				}
				// Requery so the new sort order takes effect; onChangeQuery then builds an adapter
				// with the row layout of the new mode.
				myManager.update();
			}

		});

		filterCity = (TextView) findViewById(R.id.spinnerFilterCity);
		updateFilterCityText();
		// Opens the city table picker; the chosen id comes back through onActivityResult under
		// REQUEST_CODE_CITY.
		filterCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent select_city = new Intent(ViewCustomersListActivity.this, ViewSimpleTable.class);
				select_city.putExtra("com.galberio.provdroid.uri", SimpleTables.CITIES.getUri().toString());
				select_city.putExtra("com.galberio.provdroid.default", "miasto");
				select_city.putExtra("com.galberio.provdroid.purpose", 1);
				select_city.putExtra("com.galberio.provdroid.header", "miasto");
				startActivityForResult(select_city, REQUEST_CODE_CITY);
			}
		});

		czyDolny=(LinearLayout)findViewById(R.id.czyDolny);


		filterGrKl=(TextView)findViewById(R.id.spinnerFilterGrupK);
		updateFilterGrKlText();
		filterGrKl.setEnabled(true);
		// Same picker over the customer-group table, answered under REQUEST_CODE_CGROUP.
		filterGrKl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent select_city = new Intent(ViewCustomersListActivity.this, ViewSimpleTable.class);
				select_city.putExtra("com.galberio.provdroid.uri", SimpleTables.CGROUP.getUri().toString());
				select_city.putExtra("com.galberio.provdroid.default", "grupa");
				select_city.putExtra("com.galberio.provdroid.purpose", 1);
				select_city.putExtra("com.galberio.provdroid.header", "grupa klientów");
				startActivityForResult(select_city, REQUEST_CODE_CGROUP);			}
		});

		filterTras=(TextView)findViewById(R.id.spinnerFilterTras);
		updateFilterTrasText();
		// This filter starts disabled. Its click handler opens the city picker with
		// REQUEST_CODE_CITY, so a result from it would set the city filter, and
		// updateFilterTrasText leaves its text as it is.
		filterTras.setEnabled(false);
		filterTras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent select_city = new Intent(ViewCustomersListActivity.this, ViewSimpleTable.class);
				select_city.putExtra("com.galberio.provdroid.uri", SimpleTables.CITIES.getUri().toString());
				select_city.putExtra("com.galberio.provdroid.default", "trasa");
				select_city.putExtra("com.galberio.provdroid.purpose", 1);
				select_city.putExtra("com.galberio.provdroid.header", "miasto");
				startActivityForResult(select_city, REQUEST_CODE_CITY);
			}
		});


		addCustomer=(TextView)findViewById(R.id.ButNew);
		// The button stays usable only in dictionary mode with the add-customer permission; in
		// every other case it is blanked and hidden.
		if (getIntent().getIntExtra("com.galberio.provdroid.mode",MODE_NORMAL) == MODE_DICTIONARY) {
			if (PermissionManager.INSTANCE.canAddCust(this)) {
				addCustomer.setEnabled(true);
			} else {
				addCustomer.setText("");
				addCustomer.setEnabled(false);
				// An INVISIBLE view still takes space, so the button's weight is cut to 0.01 and
				// the two filters get 0.5 each to fill the row.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addCustomer.getLayoutParams();
				params.weight = (float) 0.01;
				addCustomer.setLayoutParams(params);
				addCustomer.setVisibility(View.INVISIBLE);
				LinearLayout.LayoutParams paramsgk = (LinearLayout.LayoutParams) filterTras.getLayoutParams();
				paramsgk.weight = (float) 0.5;
				filterTras.setLayoutParams(paramsgk);
				LinearLayout.LayoutParams paramsch = (LinearLayout.LayoutParams) filterGrKl.getLayoutParams();
				paramsch.weight = (float) 0.5;
				filterGrKl.setLayoutParams(paramsch);
			}
		}
		else{
			addCustomer.setText("");
			addCustomer.setEnabled(false);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addCustomer.getLayoutParams();
			params.weight = (float) 0.01;
			addCustomer.setLayoutParams(params);
			addCustomer.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams paramsgk = (LinearLayout.LayoutParams) filterTras.getLayoutParams();
			paramsgk.weight = (float) 0.5;
			filterTras.setLayoutParams(paramsgk);
			LinearLayout.LayoutParams paramsch = (LinearLayout.LayoutParams) filterGrKl.getLayoutParams();
			paramsch.weight = (float) 0.5;
			filterGrKl.setLayoutParams(paramsch);
		}

		addCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Permission is checked again at click time rather than relying only on the
				// button's enabled state.
				if (PermissionManager.INSTANCE.canAddCust(ViewCustomersListActivity.this)) {
					Context context = ViewCustomersListActivity.this;
					// getCountNewCust gives the _id of an unfinished new customer, or 0. When one
					// exists it is reopened instead of another row being inserted.
					int x=getCountNewCust(context);
					if (x!=0){
						Intent intent = new Intent(ViewCustomersListActivity.this, EditCustomerActivity.class);
						intent.putExtra("com.galberio.provdroid.customer_id", "!!"+x);
						intent.putExtra("com.galberio.provdroid.title", "Edycja danych kontrahenta");
						ViewCustomersListActivity.this.startActivity(intent);
						// This branch closes the list after opening the editor, unlike the insert
						// branch below, which keeps the list and requeries it.
						ViewCustomersListActivity.this.finish();
						ViewCustomersListActivity.this.overridePendingTransition(0, 0);
					}
					else {
						// The next customer number becomes the _id and id_payer of the new row,
						// and with a '!!' prefix its id and payer_id. Example: number 57 gives _id
						// 57 and id '!!57', and the editor is opened with customer_id '!!57'.
						selected_id = InfoManager.INSTANCE.getNextCustomerNum(ViewCustomersListActivity.this);
						new_id = String.valueOf(selected_id);
						final SQLiteDatabase database = new SellDroidSQLiteOpenHelper(ViewCustomersListActivity.this).getWritableDatabase();
						database.setLocale(Locale.getDefault());
						// In the blank customer row, short_name and name_escaped hold the marker
						// that getCountNewCust searches for. Status is -1 so returnResult refuses
						// it, and geo_cust is '-' so its context menu has no navigation entry.
						// Default document and payment types are 'FA' and 'G', and price_group and
						// cust_type are 1.
						insert_query = "INSERT INTO customers"
								+ "(_id, "
								+ "id, "
								+ "short_name, "
								+ "name1 , "
								+ "name2, "
								+ "cust_code, "
								+ "nip, "
								+ "postcode, "
								+ "city, "
								+ "address, "
								+ "extraline, "
								+ "price_group, "
								+ "debt_limit, "
								+ "debt_delay, "
								+ "payer_id, "
								+ "id_payer, "
								+ "default_doc_type, "
								+ "default_pay_type , "
								+ "default_doc_termin, "
								+ "delivery_delay, "
								+ "other_info, "
								+ "second_info, "
								+ "email, "
								+ "phone, "
								+ "discount, "
								+ "name_escaped, "
								+ "www_cust, "
								+ "geo_cust, "
								+ "city_name, "
								+ "status, "
								+ "sent, "
								+ "group_cust, "
								+ "cust_type) "
								+ " VALUES("
								+ new_id
								+ ",'!!" + new_id+"'"
								+ ",'.....NOWY'"
								+ ",'' "
								+ ", ''"
								+ ", ''"
								+ ", ''"
								+ ", ''"
								+ ", 0"
								+ ", ''"
								+ ", ''"
								+ ", 1"
								+ ", 0"
								+ ", 0"
								+ ", '!!"+new_id+ "'"
								+ ", "+new_id
								+ ", 'FA', 'G' "
								+ ",0"
								+ ", 0"
								+ ", ''"
								+ ", '', '', '', 0"
								+ ", '.....NOWY'"
								+ ", ''"
								+ ", '-'"
								+ ", ''"
								+ ", -1"
								+ ", 0"
								+ ", '.'"
								+ ", 1"
								+ ")";
						// The counter is advanced only after the insert, so if execSQL throws the
						// number is not consumed.
						database.execSQL(insert_query);
						database.close();
						InfoManager.INSTANCE.incNextCustomerNum(ViewCustomersListActivity.this);
						Intent intent = new Intent(ViewCustomersListActivity.this, EditCustomerActivity.class);
						intent.putExtra("com.galberio.provdroid.customer_id", "!!" + new_id);
						intent.putExtra("com.galberio.provdroid.title", "Edycja danych NOWEGO kontrahenta");
						ViewCustomersListActivity.this.startActivity(intent);
						ViewCustomersListActivity.this.overridePendingTransition(0, 0);
						// Requery so the new row appears in the list behind the editor.
						myManager.update();
					}
				}
			}
		});
		// The editor is registered before loadComponentsState so it is among the components whose
		// state is loaded. The update after both runs the first query with the filters in place.
		registerComponent(mEditor);
		loadComponentsState(savedInstanceState);
		myManager.update();
	}

	/*
	 * Aktualizuje adapter listy danymi z nowego kursora
	 */

	@Override
	public void onChangeQuery(Cursor newData) {
		// A new adapter is built for every result, so its row layout is fixed from requestedView
		// at this moment.
		myAdapter = new CursorAdapter(this, newData) {

			private final int layout;

			{
				// Number mode uses the number row, name and address modes share the name row, and
				// NIP mode gets the NIP row.
				int temp_layout;
				if (requestedView == NUM_VIEW) {
					temp_layout = R.layout.customerslist_num_row;
				}
				else if(requestedView == NAZ_VIEW || requestedView == ADR_VIEW){
					temp_layout = R.layout.customerslist_naz_row;
				}

				else {
					temp_layout = R.layout.customerslist_nip_row;
				}
				layout = temp_layout;
			}

			@Override
			public View newView(Context context, Cursor newData, ViewGroup parent) {
				// Font sizes are applied once per inflated view, and recycled views keep them.
				View result = LayoutInflater.from(context).inflate(layout, parent, false);
				ViewHelper.setFontSize(
						new int[]{
								R.id.textViewName,
								R.id.textViewCity,
								R.id.textViewAddress, 
								R.id.textViewNum,
								R.id.textViewNip
						}, 
						"small_font2", result, ViewCustomersListActivity.this);

				bindView(result, context, newData);
				return result;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView tvNum = (TextView) view.findViewById(R.id.textViewNum);
				TextView tvName = (TextView) view.findViewById(R.id.textViewName);
				TextView tvCity = (TextView) view.findViewById(R.id.textViewCity);
				TextView tvAddress = (TextView) view.findViewById(R.id.textViewAddress);
				TextView tvNip = (TextView) view.findViewById(R.id.textViewNip);

				// The number row shows cust_code; any other row must have textViewNip, which gets
				// the NIP instead. That cell's colour is saved so the name can be reset to it
				// below, which clears a par_cust colour left on a recycled view.
				if (tvNum != null) {
					tvNum.setText(cursor.getString(cursor.getColumnIndex("cust_code")));
					oldColors=tvNum.getCurrentTextColor();
				} else {
					tvNip.setText(cursor.getString(cursor.getColumnIndex("nip")));
					oldColors=tvNip.getCurrentTextColor();
				}
				tvName.setText(cursor.getString(cursor.getColumnIndex("short_name")));
				tvName.setTextColor(oldColors);
				// Longer names get more lines, checked in rising order so the last match wins.
				// Example: 80 characters gives 6 lines and the small font. 120 characters passes
				// all three checks and ends with 4 lines and the small font.
				if (tvName.length()>30) {
					tvName.setMaxLines(3);
				}
				if (tvName.length()>60) {
					tvName.setMaxLines(6);
					tvName.setTextSize((int)PreferencesManager.INSTANCE.getFontSize("small_font1",ViewCustomersListActivity.this));
				}
				if (tvName.length()>100) {
					tvName.setMaxLines(4);
				}

				tvCity.setText(cursor.getString(cursor.getColumnIndex("city")));
				tvAddress.setText(cursor.getString(cursor.getColumnIndex("address")));
				// The first character of par_cust picks the name colour. Letters map to fixed
				// colours. Digits 0-9 map to the user colours read in onCreate. Any other
				// character keeps the default colour set above, as does an empty par_cust (a new
				// customer has none).
				if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("par_cust")))) {
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("G")) tvName.setTextColor(0xFF00FF00); // GREEN
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("Y")) tvName.setTextColor(0xFFFFFF00); // YELLOW
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("B")) tvName.setTextColor(0xFF0000FF); // BLUE
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("C")) tvName.setTextColor(0xFF00FFFF); // CYAN
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("W")) tvName.setTextColor(0xFFFFFFFF); // WHITE
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("M")) tvName.setTextColor(0xFFFF00FF); // MAGENTA
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("D")) tvName.setTextColor(0xFF444444); // DARK GRAY
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("R")) tvName.setTextColor(0xFFFF0000); // RED
				// Kolory 0-9 z ustawień użytkownika
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("0")) tvName.setTextColor(color0);
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("1")) tvName.setTextColor(color1);
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("2")) tvName.setTextColor(color2);
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("3")) tvName.setTextColor(color3);
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("4")) tvName.setTextColor(color4);
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("5")) tvName.setTextColor(color5);
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("6")) tvName.setTextColor(color6);
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("7")) tvName.setTextColor(color7);
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("8")) tvName.setTextColor(color8);
				if (cursor.getString(cursor.getColumnIndex("par_cust")).substring(0,1).equals("9")) tvName.setTextColor(color9);
				}
			}

		};
		// Hands the new adapter to the list, replacing the previous one.
		this.setListAdapter(myAdapter);
	}

	@Override
	protected void onSortingStrategyChanged(SortingStrategy<CUSTOMERS.Columns> newStrategy) {
		// The base class handles the strategy first; this override then only retargets the text
		// filter.
		super.onSortingStrategyChanged(newStrategy);

		// The text filter follows the ascending strategy of the chosen column. Only the five
		// ascending strategies tested here change its column. Any other strategy, such as a
		// descending one or FullAddressAsc, keeps the previous column.
		if (newStrategy == CUSTOMERS.Columns.Strategies.ShortNameAsc) {
			mEditor.changeColumn(CUSTOMERS.Columns.NAMEESCAPED, "nazwa");
		} else if (newStrategy == CUSTOMERS.Columns.Strategies.NIPAsc) {
			mEditor.changeColumn(CUSTOMERS.Columns.NIP, "nip");
		} 
		else if (newStrategy == CUSTOMERS.Columns.Strategies.CustCodeAsc) {
			mEditor.changeColumn(CUSTOMERS.Columns.CUSTCODE, "kod");
		}
		else if (newStrategy == CUSTOMERS.Columns.Strategies.AddrAsc) {
			mEditor.changeColumn(CUSTOMERS.Columns.ADDRESS, "adres");
		}
		else if (newStrategy == CUSTOMERS.Columns.Strategies.IdAsc) {
			mEditor.changeColumn(CUSTOMERS.Columns.ID, "id");
		}
		Log.e("devx wtf?","???");
	}

	/**
	 * Stores the mode in requestedView, sets its ascending sort, rebuilds the header with three
	 * sort regions and their arrow images, resizes the header texts and syncs the text filter. It
	 * does not requery, so callers follow it with myManager.update().
	 */
	private void setActivityMode(int viewMode) {
		requestedView = viewMode;
		switch (viewMode) {
		case NUM_VIEW:
			myManager.setSortingStrategy(CUSTOMERS.Columns.Strategies.CustCodeAsc);
			setTopPanel(new TopPanel(
					R.layout.customerslist_num_toppanel,
					new int[] { R.id.relativeLayoytNum, R.id.relativeLayoytName,R.id.relativeLayoytAddress },
					getStrategiesArrayList(requestedView),
					new int[] { R.id.imageViewNum, R.id.imageViewName, R.id.imageViewAddress }));
			break;
		case NIP_VIEW:
			myManager.setSortingStrategy(CUSTOMERS.Columns.Strategies.NIPAsc);
			setTopPanel(new TopPanel(
					R.layout.customerslist_nip_toppanel,
					new int[] { R.id.relativeLayoytNip, R.id.relativeLayoytName, R.id.relativeLayoytAddress },
					getStrategiesArrayList(requestedView),
                    new int[] { R.id.imageViewNip, R.id.imageViewName, R.id.imageViewAddress }));
			break;
		case NAZ_VIEW:
			myManager.setSortingStrategy(CUSTOMERS.Columns.Strategies.ShortNameAsc);
			// Name and address modes share the name header layout and region ids; only their
			// starting sort differs.
			setTopPanel(new TopPanel(
					R.layout.customerslist_naz_toppanel,
					new int[] { R.id.relativeLayoytNum, R.id.relativeLayoytName, R.id.relativeLayoytAddress },
					getStrategiesArrayList(requestedView),
					new int[] { R.id.imageViewName, R.id.imageViewNum, R.id.imageViewAddress }));
			break;
		case ADR_VIEW:
			myManager.setSortingStrategy(CUSTOMERS.Columns.Strategies.AddrAsc);
			setTopPanel(new TopPanel(
					R.layout.customerslist_naz_toppanel,
					new int[] { R.id.relativeLayoytNum, R.id.relativeLayoytName, R.id.relativeLayoytAddress },
					getStrategiesArrayList(requestedView),
					new int[] { R.id.imageViewName, R.id.imageViewNum, R.id.imageViewAddress }));
			break;
		default:
			// Any value outside the four modes throws, including a bad requestedView extra at
			// startup.
			throw new IllegalArgumentException();
		}
		ViewHelper.setFontSize(new int[]{R.id.textViewNipT, R.id.textViewAddressT, R.id.textViewNameT, R.id.textViewNumT}, "big_font1", this);
		// Called directly with the strategy just set, so mEditor searches the column of the new
		// sort.
		onSortingStrategyChanged(myManager.getSortingStrategy());

	}

	/**
	 * Metoda Tworzy ArrayList z kolejnościami pasującymi do poszczególnych widoków 
	 * @param viewMode - numer aktywnego widoku
	 * @return lista par kolejności (rosnąca, malejąca)
	 */
	private ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> getStrategiesArrayList(int viewMode) {
		// Builds five (ascending, descending) pairs. The first is the current mode's own column,
		// and the other four are always name, full address, address and customer code. Example:
		// NIP mode gives NIP, name, full address, address, code. The capacity of 3 is only an
		// initial size.
		ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> returnValue = new ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>>(3);
		if (viewMode == NUM_VIEW) {
			returnValue.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(CUSTOMERS.Columns.Strategies.CustCodeAsc, CUSTOMERS.Columns.Strategies.CustCodeDesc));
		}
		else if (viewMode == NAZ_VIEW) {
			returnValue.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(CUSTOMERS.Columns.Strategies.ShortNameAsc, CUSTOMERS.Columns.Strategies.ShortNameDesc));
		}
		else if (viewMode == ADR_VIEW) {
			returnValue.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(CUSTOMERS.Columns.Strategies.AddrAsc, CUSTOMERS.Columns.Strategies.AddrDesc));
		}
		else {
			returnValue.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(CUSTOMERS.Columns.Strategies.NIPAsc, CUSTOMERS.Columns.Strategies.NIPDesc));
		}
		returnValue.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(CUSTOMERS.Columns.Strategies.ShortNameAsc, CUSTOMERS.Columns.Strategies.ShortNameDesc));
		returnValue.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(CUSTOMERS.Columns.Strategies.FullAddressAsc, CUSTOMERS.Columns.Strategies.FullAddressDesc));
		returnValue.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(CUSTOMERS.Columns.Strategies.AddrAsc, CUSTOMERS.Columns.Strategies.AddrDesc));
		returnValue.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(CUSTOMERS.Columns.Strategies.CustCodeAsc, CUSTOMERS.Columns.Strategies.CustCodeDesc));

		return returnValue;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Same key that onCreate reads on recreation.
		savedInstanceState.putInt("com.galberio.provdroid.requestedView", requestedView);
	}

	/*
	 *  Wybrano kontrahenta o @_id. W trybie MODE_VINDICATION przechodzimy do formatki rozliczeń,
	 *  w pozostałych trybach zwracamy @_id, o ile kontrahent ma uzupełnione dane.
	 */
	@Override
	protected void returnResult(AdapterView<?> arg0, View arg1, int arg2, long _id) {
		// In vindication mode the picked customer's payment screen opens and this list stays open.
		if (getIntent().getIntExtra("com.galberio.provdroid.mode",MODE_NORMAL) == MODE_VINDICATION) {
			Intent intent = new Intent(ViewCustomersListActivity.this, CustomerPaymentActivity.class);
			intent.putExtra("com.galberio.provdroid.customer_id", _id);
			ViewCustomersListActivity.this.startActivity(intent);
			ViewCustomersListActivity.this.overridePendingTransition(0, 0);

		}

		else if(new Customer(_id,this).getStatus()< 0){
			// A negative status marks an unfinished customer, such as the row inserted with status
			// -1. The pick is refused and the caller gets nothing.
			Toast.makeText(this, "!!!UWAGA!!! \nNowy klient z nieuzupełnionymi danymi. \nPopraw w słowniku kontrahentów !!!", Toast.LENGTH_LONG).show();

		}

		else {
			// The chosen _id goes back under the result key, and the list closes without a
			// transition animation.
			Intent data = new Intent();
			data.putExtra("com.galberio.provdroid.result", _id);
			setResult(RESULT_OK, data);
			finish();
			this.overridePendingTransition(0, 0);
		}
	}

	/* 
	 * Kliknięto kontrahenta o @id. Przy wyborze do ankiety sprawdzamy, czy ankietę można wypełnić
	 * i otwieramy jej szczegóły, w przeciwnym razie pokazujemy szczegóły kontrahenta.
	 * */
	@Override
	protected void showInfo(AdapterView<?> parent, View view, int position, long id) {

		if(getIntent().getBooleanExtra("com.galberio.provdroid.surveys_choose",false) == true){

			Customer c = new Customer(id, this);
			// A missing survey id falls back to 0.
			Survey svc = new Survey(getIntent().getLongExtra("com.galberio.provdroid.surveys_choose_id", 0), this);
			Surveysfill svp = new Surveysfill(c, svc, this);
			// findJ, findD and findZ are tried in that order, and each failure shows its own
			// warning dialog. The survey detail screen opens only when all three pass.
			if (svp.findJ(ViewCustomersListActivity.this)){
				if (svp.findD(ViewCustomersListActivity.this)){
					if (svp.findZ(ViewCustomersListActivity.this)){
						Intent intent = new Intent(this, ViewSurveysDetailsActivity.class);
						intent.putExtra("com.galberio.provdroid.surveys_choose_customer_id", id);
						intent.putExtra("com.galberio.provdroid.surveys_choose_id", getIntent().getLongExtra("com.galberio.provdroid.surveys_choose_id", 0));
						// RESULT_OK is -1, and a negative request code means no result is
						// delivered back. This list also finishes right away.
						startActivityForResult(intent, RESULT_OK);
						finish();
					}
					else{
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						AlertDialog alert = alt_bld.create();
						alert.setTitle("Uwaga");
						alert.setMessage("W tej Ankiecie jest problem z wykonaniem zgłoś do Biura!!!");
						alert.show();
					}
				}
				else{
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					AlertDialog alert = alt_bld.create();
					alert.setTitle("Uwaga");
					alert.setMessage("Ta Ankieta została już wykonana dla tego klienta w DNIU DZISIEJSZYM. Przejdź do Raporty/ankiety, aby ją edytować przed wysłaniem.");
					alert.show();
				}
			}
			else{
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				AlertDialog alert = alt_bld.create();
				alert.setTitle("Uwaga");
				alert.setMessage("Ta ankieta została już uzupełniona dla tego klienta. Przejdź do Raporty/ankiety, aby ją edytować przed wysłaniem.");
				alert.show();
			}
		}
		else{
			// Outside survey choosing, a tap opens the customer's details.
			Intent intent = new Intent(this, ViewCustomerDetails.class);
			intent.putExtra("com.galberio.provdroid.id_customer", id);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CITY:
			if (resultCode == RESULT_OK) {
				// A negative id clears the filter; otherwise its decimal text becomes the where
				// value. Example: id 12 filters on city "12". A missing extra reads as 0 and
				// filters on 0.
				long result = data.getLongExtra("com.galberio.provdroid.id", 0);
				if (result < 0) {
					myManager.clearWhereValue(CUSTOMERS.Columns.CITY);
				} else {
					myManager.setWhereValue(CUSTOMERS.Columns.CITY, Long.toString(result));
				}
				updateFilterCityText();
				myManager.update();
			}
			break;
		case REQUEST_CODE_CGROUP:
			if (resultCode == RESULT_OK) {
				long result = data.getLongExtra("com.galberio.provdroid.id", 0);
				if (result < 0) {
					myManager.clearWhereValue(CUSTOMERS.Columns.CUSTGROUP);
				} else {
					myManager.setWhereValue(CUSTOMERS.Columns.CUSTGROUP, Long.toString(result));
				}
				updateFilterGrKlText();
				myManager.update();
			}
			break;
		default:
			// Other request codes go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	void updateFilterCityText() {
		// With no city filter the default label is shown. Otherwise the stored value is parsed
		// back to a long and resolved to a city name.
		String val = myManager.getWhereValue(CUSTOMERS.Columns.CITY);
		String newname;
		if (val == null) {
			newname = "miasto";
		} else {
			newname = Helpers.nameForCity(Long.valueOf(val), this);
		}
		filterCity.setText(newname);
	}

	void updateFilterGrKlText() {
		// Same as the city label, for the customer-group filter.
		String val = myManager.getWhereValue(CUSTOMERS.Columns.CUSTGROUP);
		String newname;
		if (val == null) {
			newname = "grupa";
		} else {
			newname = Helpers.nameForCGroup(Long.valueOf(val), this);
		}
		filterGrKl.setText(newname);
	}

	void updateFilterTrasText() {
	}

	@Override
	protected void showInfoLong(AdapterView<?> parent, View view, int position, long id) {
		// Remembers the long-pressed row so the context menu and its handler know which customer
		// to act on.
		this.selected_id=id;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Pomoc");
		Customer cl;		
		// The customer is loaded from selected_id. Item ids match onContextItemSelected: 0 info,
		// 1-3 phones, 4, 7 and 8 e-mails, 5 web, 6 navigation. Call, mail and navigation entries
		// are added but disabled without the matching permission.
		cl=new Customer(selected_id,this);
		menu.add(0, 0, 0, "Info: "+cl.getShortName());
		if (cl.getPhone(0)!=null) menu.add(1, 1, 0, "Zadzwoń: "+cl.getPhone(0)).setEnabled(PermissionManager.INSTANCE.canTelephone(this));
		if (cl.getPhone(1)!=null) menu.add(2, 2, 0, "Zadzwoń: "+cl.getPhone(1)).setEnabled(PermissionManager.INSTANCE.canTelephone(this));
		if (cl.getPhone(2)!=null) menu.add(3, 3, 0, "Zadzwoń: "+cl.getPhone(2)).setEnabled(PermissionManager.INSTANCE.canTelephone(this));
		if (cl.getEmail(0)!=null) menu.add(4, 4, 0, "E-mail: "+cl.getEmail(0)).setEnabled(PermissionManager.INSTANCE.canMail(this));
		if (cl.getEmail(1)!=null) menu.add(4, 7, 0, "E-mail: "+cl.getEmail(1)).setEnabled(PermissionManager.INSTANCE.canMail(this));
		if (cl.getEmail(2)!=null) menu.add(4, 8, 0, "E-mail: "+cl.getEmail(2)).setEnabled(PermissionManager.INSTANCE.canMail(this));
		if (cl.getWwwCust()!=null) menu.add(5, 5, 0, "WWW: "+cl.getWwwCust());
		// The trimmed geo text needs more than two characters; the new-row value '-' has one and
		// gets no entry.
		if (cl.getgeoCust()!=null && cl.getgeoCust().trim().length()>2) menu.add(6, 6, 0, "NAWIGUJ/MAPA").setEnabled(PermissionManager.INSTANCE.canGeo(this));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(this, ViewCustomerDetails.class);
			intent.putExtra("com.galberio.provdroid.id_customer", selected_id);
			startActivity(intent);
			break;
		case 1:
		case 2:
		case 3:
			// Phone items 1-3 map to getPhone(0) to getPhone(2). The number is trimmed and sent as
			// a tel: URI through a chooser, so the user picks the app.
			String helpNumber = new Customer(selected_id, this).getPhone(item.getItemId()-1);
            helpNumber = "tel:"+helpNumber.trim();
            helpNumber=helpNumber.trim();
            Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpNumber));
            startActivity(Intent.createChooser(callIntent,"Wybierz aplikacje."));
            overridePendingTransition(0, 0);
			break;
		case 4:
		case 7:
		case 8:
			Customer cl=new Customer(selected_id, this);
			// Item 4 reads getEmail() without an index, while items 7 and 8 read getEmail(1) and
			// getEmail(2). The message/rfc822 type asks for mail apps.
			String recipient = (item.getItemId()==4 ? cl.getEmail() : cl.getEmail(item.getItemId()-6)).trim();
			Intent sendMail = new Intent(Intent.ACTION_SEND);
			sendMail.setType("message/rfc822");
			sendMail.putExtra(Intent.EXTRA_EMAIL, new String[] {recipient});
			startActivity(Intent.createChooser(sendMail,"Wybierz aplikacje."));
			overridePendingTransition(0, 0);
			break;
		case 5:
			String adres = new Customer(selected_id, this).getWwwCust().trim();
			if ((!adres.startsWith("http://"))&&(!adres.startsWith("https://"))) adres="http://"+adres;
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adres));
			startActivity(Intent.createChooser(myIntent,"Wybierz aplikacje."));
			overridePendingTransition(0, 0);
			break;
		case 6:
			// Dashes become commas, then the text is split at the first comma and the two parts
			// are swapped into the navigation URI. Example: "52.1-21.0" becomes "52.1,21.0", with
			// lat "52.1" and lng "21.0", giving "google.navigation:ll=21.0,52.1". Text without a
			// comma opens nothing.
			String geo = new Customer(selected_id, this).getgeoCust().trim().replace("-", ",");
			if (geo.length() > 2 && geo.indexOf(",") >= 0){
                String lat = geo.substring(0,geo.indexOf(","));
                String lng = geo.substring(geo.indexOf(",")+1);
                geo="google.navigation:ll="+lng+","+lat;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
                startActivity(i);
            }
			break;
		default:
			// Unknown ids return false so other handlers can take them.
			return false;
		}
		return true;
	}

	// Zwraca _id istniejącego, nieuzupełnionego nowego kontrahenta lub 0, jeśli go nie ma
	public static int getCountNewCust(Context context){
		// Opens its own readable database and closes it before returning.
		final SQLiteDatabase database = new SellDroidSQLiteOpenHelper(context).getReadableDatabase();
		String str = "select count(*) from customers where short_name='.....NOWY'";
		Cursor c=database.rawQuery(str, null);
		c.moveToFirst();
		int count= c.getInt(0);
		c.close();
		// The _id is read only when the count is non-zero, from whichever marked row the query
		// returns first. The count variable then holds that _id.
		if (count!=0){
			str = "select _id from customers where short_name='.....NOWY'";
			c=database.rawQuery(str, null);
			c.moveToFirst();
			count= c.getInt(0);
			c.close();
		}
		database.close();
		return count;
	}
}
