/*
 * Lists order documents from the orders summary content URI, narrowed to recent days and to one
 * customer or a typed name, sorted by one of four header columns. A tap opens an editor or a
 * read-only view, chosen by the row's sent state and the user's permissions. A long press stores
 * the row id in selected_id, and every context-menu action reads that id: printing, file
 * generation, mailing, cancelling, confirming, duplicating and renumbering. generateFiles writes
 * the pdf, txt, par, fis and html files named by order id under the external myfiles folder. The
 * print and send items stay disabled until the pdf exists. Bluetooth printing streams the txt or
 * par file to a printer, and fiscal printing sends the fis file as framed, CRC-checked commands
 * through findBT, openBT, sendData and closeBT, in that order.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.iPrint.btConnection;
import com.iPrint.iObject;
import com.iPrint.iPaperType;
import com.iPrint.iPrint;
import com.iPrint.iPrinters;
import com.iPrint.iSettings;
import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.ORDERSHEADERS.Columns;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.PrinterHelper;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * The base activity supplies myManager, which holds the query, its filters and the sort, and calls
 * back into onChangeQuery, showInfo and showInfoLong. Components registered in onCreate add their
 * own conditions to that query.
 */
public class ViewOrdersActivity extends SellDroidDictActivity<Columns> {
		
	private static final int REQUEST_CODE_EDIT_DAYS = 1;
	private static final int REQUEST_CODE_COPY_POSITIONS = 2;
	private static final int REQUEST_CODE_EDIT_FANO = 3;
	private static final int REQUEST_CODE_VIEW_ERP = 4;
	private static final int REQUEST_CODE_VIEW_PROV = 5;
	/**
	 * Key under which updateLastDays hands myManager its date condition. Each call replaces the
	 * previous condition stored under this key.
	 */
	private static final int QUERY_MANAGER_OTHER_DAYS = 129;
	private static final int REQUEST_CODE_EDIT_PACKAGING = 12;
	private static final int REQUEST_CODE_EDIT_PROVIDING = 14;	
	public static final int CONSTANT_ALL = 1;
	public static final int CONSTANT_CURRENT = 2;
	
	/**
	 * False when the screen was opened for a single customer. Taps then always open the read-only
	 * view.
	 */
	private boolean allowEdit;
	/**
	 * Starting value only. onCreate overwrites it from the saved state or from the history
	 * preference.
	 */
	private int lastDays = 8;
	/**
	 * Stays -1 until a long press sets it in showInfoLong. The context menu, its handlers,
	 * generateFiles and the Bluetooth print methods all load the order by this id.
	 */
	private long selected_id=-1;
	private TextView textViewDays;
	
	/**
	 * Set only by duplicateOrderPosition for the header it inserts.
	 */
	private Date deliverydate, orderdate;
	private int sent;
	private Long idnext;
	/**
	 * Holds the SQL text of the last insert made by duplicateOrderPosition.
	 */
	public String sqlsql;
	/**
	 * Built as the print-model preference followed by ten spaces, so charAt(1) and charAt(3) exist
	 * even for a one-letter model. For example, model "T3" gives "T3" plus ten spaces: the printer
	 * family is 'T' and the copy count is '3'.
	 */
	private String PrintNo;
	/**
	 * Code-page preference with a space appended, so charAt(0) works even when the preference is
	 * empty.
	 */
	private String PrintCP;
	/**
	 * Context used by print() and showDialog, including calls made from background threads.
	 */
	private Context _context=this;

	
	/**
	 * Set by printDocumentB, printParagonB and fiskalDocumentB, which may switch the adapter on
	 * before use and off after it.
	 */
	private BluetoothAdapter btAdapter;
	/**
	 * Set by findBT only when the paired device's address equals ipText. It is not cleared between
	 * runs.
	 */
	BluetoothDevice mmDevice; // bluetooth connection handling
	/**
	 * The fields from here to counter are shared by openBT, sendData and closeBT for one fiscal
	 * exchange at a time.
	 */
	BluetoothSocket mmSocket; // bluetooth connection handling
	OutputStream mmOutputStream; // bluetooth connection handling
	InputStream mmInputStream; // bluetooth connection handling
	Thread workerThread; // bluetooth connection handling
	byte[] readBuffer; // bluetooth connection handling
	int readBufferPosition; // bluetooth connection handling
	int counter; // bluetooth connection handling
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Printer or fiscal-device address taken from preferences just before use. print() connects to
	 * it and findBT compares device addresses with it.
	 */
	private String ipText;
	/**
	 * Path of the txt or par file that print() sends line by line.
	 */
	private String plikTXT;
	/**
	 * Path of the fis file that fiskal() sends line by line.
	 */
	private String plikFIS;
	/**
	 * Fields of the last reply, split on tab by sendData. fiskal() checks fields 1 to 4 after the
	 * vatget query.
	 */
	public String[] fiskal_wyn;
	/**
	 * Text of the last reply frame, up to but not including its 0x03 terminator.
	 */
	public String fiskal_odp;
	public String fiskal_pyt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the layouts inflated there use it.
		PreferencesManager.INSTANCE.setThemes(this);
		// Newest documents come first by default, using the descending-id sort.
		super.onCreate(savedInstanceState, new QueryManager<Columns>(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/summary"), 
																	 Columns.Strategies.IDDesc, 
																	 this));
		// The four header areas, the four strategy pairs and the four arrow images are matched by
		// position. Adding a sortable column means extending all three arrays in the same order.
		setTopPanel(new TopPanel(R.layout.orderlist_top_panel, 
								 new int[] { R.id.relativeLayoutDocType,
										  	 R.id.relativeLayoutDocNum,
										  	 R.id.relativeLayoutCustomerName,
										  	 R.id.relativeLayoutPrice 
										  	 },
								 getStrategiesArrayList(),
								 new int[] { R.id.imageViewDocType,
										  	 R.id.imageViewDocNum,
										  	 R.id.imageViewCustomerName,
										  	 R.id.imageViewPrice																			
											 }
								 )
					);
		setBottomPanel(R.layout.orderslist_bottom_panel);

		ViewHelper.setFontSize(new int[] { R.id.textViewDocTypeH,
				 						   R.id.textViewDocNumH,
				 						   R.id.textViewDelDat,
				 						   R.id.textViewCustomerNameH,														   
				 						   R.id.textViewPriceH,
				 						   R.id.textViewMarkH, 				 						   
				 						 }, "big_font1", this);
		TextView textViewDocType = (TextView)findViewById(R.id.textViewDocTypeH);
		// The layout's "normal" tag marks the variant without a delivery-date column. bindView and
		// newView check the same tag on each row.
		if (textViewDocType.getTag().toString().equals("normal")) {textViewDocType.setVisibility(View.GONE);}
		ViewHelper.setFontSize(new int[] { R.id.editTextNameLike, 
										   R.id.textViewDays, 
										 }, "big_font1", this);

		PrintNo ="B          ";
		// Gives PrintNo its initial value. print() and fiskal() rebuild it the same way later.
		PrintNo =PreferencesManager.INSTANCE.getPrintModel(this)+PrintNo.substring(1, PrintNo.length());
		
			
		//jesli jest przekazany parametr klient to tylko jego dokumenty
		Intent intent = getIntent(); //pobieramy z intencji dane klienta
		// When a customer id is passed in, the list is limited to that customer, editing through
		// taps is disabled, and the name filter is neither registered nor editable.
		if (intent.hasExtra("com.galberio.provdroid.customer_id")){
			allowEdit = false;
			myManager.setWhereValue(Columns.CUSTOMERSID, this.getIntent().getStringExtra("com.galberio.provdroid.customer_id"));
			EditText editText = (EditText)findViewById(R.id.editTextNameLike);
			editText.setEnabled(false);
			editText.setFocusable(false);
			this.setTitle("lista dokumentów " + (new Customer(this.getIntent().getStringExtra("com.galberio.provdroid.customer_id"), this)).getShortName());
		}
		else{
			allowEdit = true;
    		// In the normal mode a text field filters on NAMEESCAPED, and its content is saved
    		// under the given key.
    		registerComponent(new LikeTextEditor("com.galberio.provdroid.order_name", 
					 Columns.NAMEESCAPED, 
					 R.id.editTextNameLike));
		}
		ViewHelper.setBorderColor(new int[] { R.id.border1 }, this);

		final TextView textViewMark = (TextView)findViewById(R.id.textViewMarkH);
		ViewHelper.setBgColorNormal(new int[] { R.id.textViewMarkH }, this);
		ViewHelper.setTextColorNormal(new int[] { R.id.textViewMarkH }, this);
		// The mark header works as a toggle. While it is on, only rows with sent 0 or 1 are
		// listed, which show as "o" and "z" in the mark column. The ExtraAction only recolours the
		// header to show the state.
		registerComponent(new IdRestrictor("com.galberio.provdroid.only_not_sent", 
							   			   R.id.textViewMarkH, 
							   			   new QueryManager.IdsRestrictor() {
			
			@Override
			public String getString() {
				return "sent = 0 or sent = 1";
			}
		}, 
							   new ExtraAction() {
			
			@Override
			public void action(boolean isChecked) {
				if (isChecked) {
					textViewMark.setTextColor(getResources().getColor(R.color.activeTxColor));
				}
				else {
					textViewMark.setTextColor(getResources().getColor(R.color.componentTxColor));
				}
			}
		}));				
		
		// Runs after every registerComponent call, so each registered filter can take back its
		// state from the bundle.
		loadComponentsState(savedInstanceState);

		//przywracamy liczbe dni z zapisanego stanu lub z ustawien
		if (savedInstanceState != null && savedInstanceState.containsKey("com.galberio.provdroid.last_days")) {
			// The preference is the fallback if the key holds no int.
			lastDays = savedInstanceState.getInt("com.galberio.provdroid.last_days", PreferencesManager.INSTANCE.getHistory(this));
		}
		else {
			lastDays = PreferencesManager.INSTANCE.getHistory(this);
		}			
		
		
		textViewDays = (TextView)findViewById(R.id.textViewDays);
		
		textViewDays.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mode 1 with the current value. The chosen number returns through
				// onActivityResult under REQUEST_CODE_EDIT_DAYS.
				Intent intent = new Intent(ViewOrdersActivity.this, EditNumberActivity.class);
				intent.putExtra("com.galberio.provdroid.mode", 1);
				intent.putExtra("com.galberio.provdroid.value", lastDays);
				startActivityForResult(intent, REQUEST_CODE_EDIT_DAYS);
			}
		});
		// The date condition must be in place before the first myManager.update below, or the
		// first query would list every day.
		updateLastDays();
		ViewHelper.setBorderColor(new int[] { R.id.border1, R.id.border2 }, this);
		ViewHelper.setBgColorNormal(new int[] { R.id.textViewDays, }, this);
		ViewHelper.setTextColorNormal(new int[] { R.id.textViewDays, }, this);
		myManager.update();
	}
	
	@Override
	public void onChangeQuery(final Cursor cursor) {
		// Each new cursor gets a new adapter that replaces the previous one.
		setListAdapter(new CursorAdapter (this, cursor) {

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				View v = LayoutInflater.from(context).inflate(R.layout.orderslist_row, parent, false);
				TextView textViewDocType = (TextView)v.findViewById(R.id.textViewDocType);
				// Rows of the "normal" variant have no delivery-date view, so that id is left out
				// of the font list.
				if (textViewDocType.getTag().toString().equals("normal")) {
					ViewHelper.setFontSize(new int[]{R.id.textViewDocType,
							R.id.textViewNumber,
							R.id.textViewDocNum,
							R.id.textViewKPNum,
							R.id.textViewCustomerName,														   
							R.id.textViewPrice,
							R.id.textViewMark,
							R.id.textViewDate, 				 						   
					}, "small_font2", v, ViewOrdersActivity.this);
				}
				else { 
					ViewHelper.setFontSize(new int[]{R.id.textViewDocType,
							R.id.textViewNumber,
							R.id.textViewDocNum,
							R.id.textViewKPNum,
							R.id.textViewCustomerName,														   
							R.id.textViewPrice,
							R.id.textViewMark,
							R.id.textViewDate,
							R.id.textViewDelDat, 				 						   
					}, "small_font2", v, ViewOrdersActivity.this);	
				}
				// The new row is filled right away, so its views carry data as soon as it is
				// returned.
				this.bindView(v, context, cursor);
				return v;
			}
			
			@Override
			public void bindView(View view, final Context context, final Cursor cursor) {
				TextView textViewDocType = (TextView)view.findViewById(R.id.textViewDocType);
				// Only the variant with a delivery-date view fills it. The stored value is in
				// seconds, so it is multiplied by 1000L to get milliseconds for Date.
				if (!textViewDocType.getTag().toString().equals("normal")) {
					((TextView)view.findViewById(R.id.textViewDelDat)
								.findViewById(R.id.textViewDelDat))
								.setText((new SimpleDateFormat("dd MMM yyyy"))
										    .format(new Date(cursor.getLong(cursor.getColumnIndex("delivery_date"))
											   	  *1000L)));
				};
				
				
				TextView docNum = (TextView)view.findViewById(R.id.textViewDocNum);
				TextView Number = (TextView)view.findViewById(R.id.textViewNumber);
				TextView name = (TextView)view.findViewById(R.id.textViewCustomerName);
				TextView price = (TextView)view.findViewById(R.id.textViewPrice);
				TextView mark = (TextView) view.findViewById(R.id.textViewMark);
				TextView date = (TextView)view.findViewById(R.id.textViewDate);
				
				textViewDocType.setText(cursor.getString(cursor.getColumnIndex("doc_type")));				
				
				// The id is shown by default. The "-1/-1/-1" text is what duplicateOrderPosition
				// writes into invoice_no for a header without a number.
				docNum.setText(cursor.getString(cursor.getColumnIndex("_id")));
				String A = "";
				if (!cursor.getString(cursor.getColumnIndex("invoice_no")).contains("-1/-1/-1")) {
				// Once numbered, the invoice number moves to docNum and the id goes into the small
				// line with its counters. For example, id 15 with docs_gen_count 1 and print_count
				// 2 gives "15 G:1 W:2".
				docNum.setText(cursor.getString(cursor.getColumnIndex("invoice_no")));
				A=cursor.getString(cursor.getColumnIndex("_id"))+" G:"+cursor.getString(cursor.getColumnIndex("docs_gen_count"));
				A=A+" W:"+cursor.getString(cursor.getColumnIndex("print_count"));
				}
				Number.setText(A);
								
				name.setText(cursor.getString(cursor.getColumnIndex("short_name")));
				// The price column holds a long, and Formatter.format2 turns it into the displayed
				// amount.
				price.setText(Formatter.format2(cursor.getLong(cursor.getColumnIndex("price"))));
				
				// order_date is also stored in seconds.
				date.setText(new Date(cursor.getLong(cursor.getColumnIndex("order_date"))*1000).toLocaleString());
				
				// Marks by sent state: 0 shows "o" and 1 shows "z", both in blue; 2 shows "?" in
				// red; 4 shows "W"; any other value shows "w". Only states 0 to 2 set the text
				// colours.
				switch (cursor.getInt(cursor.getColumnIndex("sent"))) {
					case 0:
						name.setTextColor(Color.BLUE);
						docNum.setTextColor(Color.BLUE);
						mark.setText("o");
						break;
					case 1:
						name.setTextColor(Color.BLUE);
						docNum.setTextColor(Color.BLUE);
						mark.setText("z");
						break;
					case 2:
						mark.setText("?");
						name.setTextColor(Color.RED);
						docNum.setTextColor(Color.RED);
						break;
					case 4:
						mark.setText("W");
						break;
					default:
						mark.setText("w");
				}				
			}
		});
	}
	
	@Override
	protected void showInfo(AdapterView<?> arg0, View arg1, int position,
			long id) {
        // sprawdzenie czy dokument mozna jeszcze edytowac
        Cursor c = this.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, null, "_id=?", new String[] {Long.toString(id)}, null);
		c.moveToFirst();
        boolean isActiveOrder = c.getLong(c.getColumnIndex("sent"))==0;
        boolean isActiveAndAmmountOrder=isActiveOrder;
        boolean isActiveDrukOrder=isActiveAndAmmountOrder;
      
		// Without POPR_DR_DOK, a document already printed (print_count of 1 or more) is no longer
		// editable.
		if (PermissionManager.INSTANCE.canPOPR_DR_DOK(this)==false) {isActiveDrukOrder=isActiveAndAmmountOrder && (c.getLong(c.getColumnIndex("print_count"))<1);}
        // Without POPR_DOK, a document that already has generated files is not editable either.
        // For example, sent 0 with docs_gen_count 1 gives false, so the read-only view opens.
        if (PermissionManager.INSTANCE.canPOPR_DOK(this)==false) {isActiveDrukOrder=isActiveDrukOrder && (c.getLong(c.getColumnIndex("docs_gen_count"))<1);}
        
        
		if (allowEdit && isActiveDrukOrder) {
			Order o = new Order(c, this);
			// An edit can change the content, so the old pdf is deleted. Print and send stay
			// disabled in the context menu until generateFiles writes a new one.
			File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + String.valueOf(o.getId()) + ".pdf");
			if(file.exists()){
				file.delete();
				}
			// The checks run in order: a type containing "ZW" goes to the provision editor, one
			// containing "DO" goes to the provision position view, and any other type goes to the
			// order editor.
			if (o.getDocumentType().contains("ZW")) {	
					Intent intent = new Intent(this, EditProvActivity.class);
					PreferencesManager.INSTANCE.setVisiBack(true, this);	
					
					intent.putExtra("com.galberio.provdroid.order", o.toBundle(this));
					intent.putExtra("com.galberio.provdroid.provd", 2);	
					// The operation code is set both in the intent and in the shared Constants
					// instance, with 2 here and 1 in the "DO" branch.
					Constants.getInstance().setProvdroidOper(2);
					intent.putExtra("com.galberio.provdroid.adnews", true);
					startActivity(intent);
				}
			else if (o.getDocumentType().contains("DO")) {
				Intent intent = new Intent(this, ViewProvPosActivity.class);
				PreferencesManager.INSTANCE.setVisiBack(false, this);	
				intent.putExtra("com.galberio.provdroid.order", o.toBundle(this));
				intent.putExtra("com.galberio.provdroid.provd", 1);	
				Constants.getInstance().setProvdroidOper(1);
				intent.putExtra("com.galberio.provdroid.adnews", true);
				// Only this branch waits for a result. On RESULT_OK, onActivityResult saves the
				// returned order.
				startActivityForResult(intent, REQUEST_CODE_VIEW_PROV);
				}
			
			else {
				Intent intent = new Intent(this, EditOrderActivity.class);
				intent.putExtra("com.galberio.provdroid.order", o.toBundle(this));
				startActivity(intent);
				}
			// Passing 0 and 0 switches off the transition animation. The same call follows each
			// activity start on this screen.
			overridePendingTransition(0,0);
		}
		else {
			OrderView o = new OrderView(c, this);
			Intent intent = new Intent(this, ViewSentOrderActivity.class);
			PreferencesManager.INSTANCE.setVisiBack(false, this);	
			intent.putExtra("com.galberio.provdroid.order", o.toBundle());
			
			// When this screen was itself started to copy positions, the flag and the dont_allow
			// id are passed on. The picked result comes back under REQUEST_CODE_COPY_POSITIONS and
			// is forwarded to this screen's caller.
			boolean isCopyPositions = this.getIntent().getBooleanExtra("com.galberio.provdroid.copy_positions", false);
			intent.putExtra("com.galberio.provdroid.copy_positions", isCopyPositions);
			if (isCopyPositions) {
				intent.putExtra("com.galberio.provdroid.dont_allow", this.getIntent().getLongExtra("com.galberio.provdroid.dont_allow", -1L));
				startActivityForResult(intent, REQUEST_CODE_COPY_POSITIONS);
			}
			else {
				startActivity(intent);
			}
			overridePendingTransition(0,0);
		}
		// The cursor is closed after both branches, once the Order or OrderView has been built
		// from it.
		c.close();
	}
	
	/**
	 * The pairs follow the header areas by position: document type, number (by id), customer short
	 * name, price. In each pair the first strategy sorts ascending and the second descending.
	 */
	private ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> getStrategiesArrayList() {
		ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> strategies = new ArrayList<Pair<SortingStrategy<Columns>,SortingStrategy<Columns>>>(4);
		strategies.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(
				Columns.Strategies.DocTypeAsc, Columns.Strategies.DocTypeDesc));
	    strategies.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(
	    		Columns.Strategies.IDAsc, Columns.Strategies.IDDesc));
	    strategies.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(
	    		Columns.Strategies.ShortNameAsc, Columns.Strategies.ShortNameDesc));
	    strategies.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(
	    		Columns.Strategies.PriceAsc, Columns.Strategies.PriceDesc));
		return strategies;
	}
	
	@Override
	protected void onStart() {
		Logger.info("w21", this);
		// Unless rotation is allowed in preferences, the screen is kept in portrait. This is set
		// before super.onStart.
		if (PreferencesManager.INSTANCE.getAllowRotation(this) == false)
		// ------blokada orientacji ekranu --------
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		super.onStart();
	}


	private void updateLastDays() {
		// Today's local midnight in seconds, minus lastDays whole days, gives the lower bound. For
		// example, lastDays 8 subtracts 8*24*60*60 = 691200 seconds, so orders from midnight eight
		// days back onward are listed.
		textViewDays.setText((String.format("z ostatnich %d dni", lastDays)));
    	Date level = new Date();
    	level.setMinutes(0);
    	level.setSeconds(0);
    	level.setHours(0);
    	myManager.setOther(QUERY_MANAGER_OTHER_DAYS, String.format("order_date > %d", ((level.getTime()/1000)-lastDays*24*60*60)));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// The delivery comes back with the note typed there, which is kept.
			case REQUEST_CODE_VIEW_PROV: {
				// The note is written back by saving the returned order bundle.
				if (resultCode == RESULT_OK) {
					Order.fromBundle(data.getBundleExtra("com.galberio.provdroid.order"), this).save(this);
				}
			}
			break;
			case REQUEST_CODE_EDIT_DAYS: {
				if (resultCode == RESULT_OK) {
					// If the value extra is missing, the history preference is used. The date
					// condition is rebuilt before the list is queried again.
					lastDays = data.getIntExtra("com.galberio.provdroid.value", PreferencesManager.INSTANCE.getHistory(this));
					updateLastDays();	
					myManager.update();
				}				
			}
			break;
			case REQUEST_CODE_COPY_POSITIONS: {
				// Forwards the copied positions to whoever started this screen and closes it.
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK, data);
					finish();
					overridePendingTransition(0,0);
				}
			}
			break;
			case REQUEST_CODE_EDIT_FANO:{
				if(resultCode == RESULT_OK){
					// The new number is applied to the order chosen by the last long press. The
					// list refreshes even when the editor was cancelled.
					Integer invoice_no = data.getIntExtra("com.galberio.provdroid.value", 1);
					Order o = new Order(Long.valueOf(selected_id), this);
					o.setInvoiceNo(this, invoice_no);
				}
				myManager.update();
			}
			break;
			default: {
				// Other codes go to the base class, including request code 0, which findBT uses
				// for the Bluetooth enable request.
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
			
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so the day range survives recreation, for example on rotation.
		outState.putInt("com.galberio.provdroid.last_days", lastDays);
	}

	@Override
	protected void showInfoLong(AdapterView<?> arg0, View arg1, int arg2,
			long id) {
		// Only records the id. Nothing else happens on a long press here.
		selected_id = id;
	}
	
	@Override
	protected void returnResult(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
				
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is built from an Order. If that throws, the catch block builds it again from an
		// OrderView with simpler rules. Item ids 0 to 8, which equal their group ids, are the
		// cases handled in onContextItemSelected.
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Wybierz");
		try {
			Order o = new Order(Long.valueOf(selected_id), this);
			File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + String.valueOf(o.getId()) + ".pdf");
			boolean isPA = o.getDocumentType().contains("PA");
			
			//Uprawnienia	
	        boolean canFK = o.getDocumentType().contains("FA")&PermissionManager.INSTANCE.canFK(this);
	        boolean canWZ = o.getDocumentType().contains("WZ")&PermissionManager.INSTANCE.canWZ(this);
	        boolean canDD = o.getDocumentType().contains("DD")&PermissionManager.INSTANCE.canDD(this);
	        boolean canPA = o.getDocumentType().contains("PA")&PermissionManager.INSTANCE.canPA(this);
			boolean canGEN=false;

			// Taken together with the override below, canGEN is true when POPR_DOK is granted, or
			// when the type's own permission holds and docs_gen_count is 0. For example, an "FA"
			// document with canFK and no POPR_DOK allows generation once; after one generation the
			// count is 1 and canGEN is false.
			if (canFK) {canGEN=(PermissionManager.INSTANCE.canPOPR_DOK(this)==false)&(o.getDocsGenCount()==0);}
			else {if (canWZ) {canGEN=(PermissionManager.INSTANCE.canPOPR_DOK(this)==false)&(o.getDocsGenCount()==0);
						if (canGEN||PermissionManager.INSTANCE.canPOPR_DOK(this)) {canGEN=true;}
						else {canGEN=false;}
						}
					else {if (canDD) {canGEN=(PermissionManager.INSTANCE.canPOPR_DOK(this)==false)&(o.getDocsGenCount()==0);
								if (canGEN||PermissionManager.INSTANCE.canPOPR_DOK(this)) {canGEN=true;}
								else {canGEN=false;}
							}
							else {	if (canPA) {canGEN=(PermissionManager.INSTANCE.canPOPR_DOK(this)==false)&(o.getDocsGenCount()==0);
												if (canGEN) {canGEN=true;}
												else {canGEN=false;}
										}
									else canGEN=false;
									}
							}
					}
			// POPR_DOK overrides every branch above.
			if (PermissionManager.INSTANCE.canPOPR_DOK(this)) {canGEN=true;}
			
					//Uprawnienia
			
			if (!file.exists()||!isPA||o.getDocsGenCount()==0) {menu.add(0, 0, Menu.NONE, "Drukuj paragon").setEnabled(false);}
			else {if (!file.exists()&!isPA&(o.getDocsGenCount()==0)||isPA&((o.getPrintCount()==0)&(o.getDocsGenCount()!=0))) {
						// A "PA" document with files but no print yet gets the fiscal label. Once
						// incPrint raises print_count, the same document gets the non-fiscal
						// label.
						menu.add(0, 0, Menu.NONE, "Drukuj paragon fiskalny").setEnabled(isPA);}
					else {	
						menu.add(0, 0, Menu.NONE, "Drukuj paragon niefiskalny").setEnabled(isPA);}
				}
			
			if (!file.exists()) {menu.add(1, 1, Menu.NONE, 
					"Drukuj").setEnabled(false);} 
			else {if (isPA) {menu.add(1, 1, Menu.NONE, "Drukuj Fakturę do paragonu").setEnabled(o.getPrintCount()!=0);}
				else {menu.add(1, 1, Menu.NONE, "Drukuj dokument").setEnabled(file.exists());
				}}
						
			// Generation is enabled only when cantBeEdited() returns true and canGEN holds.
			if (!o.cantBeEdited()) {menu.add(2, 2, Menu.NONE, "Generuj dokumenty").setEnabled(false);}
			else {menu.add(2, 2, Menu.NONE, "Generuj dokumenty").setEnabled(canGEN);}
						
			// Sending needs both the pdf, as the attachment, and the mail permission.
			if (file.exists() & PermissionManager.INSTANCE.canMail(this)) {menu.add(3, 3, Menu.NONE, "Wyślij");}
			else {menu.add(3, 3, Menu.NONE, "Wyślij").setEnabled(false);}
			
			// Only the label depends on the vanselling permission. Both labels lead to case 4,
			// which deletes the positions.
			if (PermissionManager.INSTANCE.canVanselling(this)) {
				if (!o.canBeEdited()) {menu.add(4, 4, Menu.NONE, "Anuluj dokument").setEnabled(false);}
				else {menu.add(4, 4, Menu.NONE, "Anuluj dokument").setEnabled(canGEN);}
				
			}else {
							if (!o.canBeEdited()) {menu.add(4, 4, Menu.NONE, "Wyzeruj zamówienie").setEnabled(false);}
							else {menu.add(4, 4, Menu.NONE, "Wyzeruj zamówienie").setEnabled(canGEN);}
								
				}
				
			// With the pre-confirm preference on, the confirm item is shown but disabled.
			if (PreferencesManager.INSTANCE.getPreConfirm(this)) {menu.add(5, 5, Menu.NONE, "ZATWIERDŻ zamówienie").setEnabled(false);}
			else {if (!o.canBeEdited()) menu.add(5, 5, Menu.NONE, "ZATWIERDŹ zamówienie").setEnabled(false);
				else menu.add(5, 5, Menu.NONE, "ZATWIERDŹ zamówienie").setEnabled(canGEN);
					}
					
			// Unblocking is offered only for documents that report isPreSent.
			if (!o.isPreSent()) {menu.add(6, 6, Menu.NONE, "ODBLOKUJ wysyłkę").setEnabled(false);}
			else {menu.add(6, 6, Menu.NONE, "ODBLOKUJ wysyłkę").setEnabled(true);}	
				
					
			// Duplication depends only on the duplicate permission, not on the document's state.
			if (PermissionManager.INSTANCE.canDuplicate(this)){menu.add(7, 7, Menu.NONE, "POWIEL dokument").setEnabled(true);}
			else {menu.add(7, 7, Menu.NONE, "POWIEL dokument").setEnabled(false);}
				
			if (!o.canBeEdited()) {menu.add(8, 8, Menu.NONE, "ZMIEŃ numer").setEnabled(false);}
			else {menu.add(8, 8, Menu.NONE, "ZMIEŃ numer").setEnabled(canGEN);}
		}
		catch(Exception e) {
			// The fallback builds the same nine items from an OrderView.
			OrderView o = new OrderView(Long.valueOf(selected_id), this);
			File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + String.valueOf(o.getId()) + ".pdf");
			boolean isPA = o.getDocumentType().contains("PA");
			//Uprawnienia	
	        boolean canFK = o.getDocumentType().contains("FA")&PermissionManager.INSTANCE.canFK(this);
	        boolean canWZ = o.getDocumentType().contains("WZ")&PermissionManager.INSTANCE.canWZ(this);
	        boolean canDD = o.getDocumentType().contains("DD")&PermissionManager.INSTANCE.canDD(this);
	        boolean canPA = o.getDocumentType().contains("PA")&PermissionManager.INSTANCE.canPA(this);
			boolean canGEN=false;

			if (canFK) {canGEN=(PermissionManager.INSTANCE.canPOPR_DOK(this)==false)&(o.getDocsGenCount()==0);}
			else {if (canWZ) {canGEN=(PermissionManager.INSTANCE.canPOPR_DOK(this)==false)&(o.getDocsGenCount()==0);}
				else {if (canDD) {canGEN=(PermissionManager.INSTANCE.canPOPR_DOK(this)==false)&(o.getDocsGenCount()==0);}
					else {if (canPA) {canGEN=(PermissionManager.INSTANCE.canPOPR_DOK(this)==false)&(o.getDocsGenCount()==0);}
						else canGEN=false;
					}
				}
			}
			if (PermissionManager.INSTANCE.canPOPR_DOK(this)) {canGEN=true;}
			//Uprawnienia

			
			if (!file.exists()) {menu.add(0, 0, Menu.NONE, "Drukuj paragon").setEnabled(false);} 
			else {menu.add(0, 0, Menu.NONE, "Drukuj paragon niefiskalny").setEnabled(o.getPrintCount()!=0);}
			
			
			if (!file.exists()) {menu.add(1, 1, Menu.NONE, 
					"Drukuj").setEnabled(false);} 
			else {if (isPA) {menu.add(1, 1, Menu.NONE, "Drukuj Fakturę do paragonu").setEnabled(o.getPrintCount()!=0);}
			else {menu.add(1, 1, Menu.NONE, "Drukuj dokument").setEnabled(file.exists());
			}}
			
			// Here generation and renumbering depend on canGEN alone.
			menu.add(2, 2, Menu.NONE, "Generuj dokumenty").setEnabled(canGEN);
			
			if (file.exists() & PermissionManager.INSTANCE.canMail(this)) {menu.add(3, 3, Menu.NONE, "Wyślij");}
			else {menu.add(3, 3, Menu.NONE, "Wyślij").setEnabled(false);}
			if (PermissionManager.INSTANCE.canVanselling(this)) {
				if (!o.canBeEdited()) {menu.add(4, 4, Menu.NONE, "Anuluj dokument").setEnabled(false);}
				else {menu.add(4, 4, Menu.NONE, "Anuluj dokument").setEnabled(canGEN);}
				
			}else {
							if (!o.canBeEdited()) {menu.add(4, 4, Menu.NONE, "Wyzeruj zamówienie").setEnabled(false);}
							else {menu.add(4, 4, Menu.NONE, "Wyzeruj zamówienie").setEnabled(canGEN);}
								
				}
				
			// In this branch the confirm item is disabled when the pre-confirm preference is off.
			if (!PreferencesManager.INSTANCE.getPreConfirm(this)) {menu.add(5, 5, Menu.NONE, "ZATWIERDŻ zamówienie").setEnabled(false);}
			else {if (!o.canBeEdited()) menu.add(5, 5, Menu.NONE, "ZATWIERDŹ zamówienie").setEnabled(false);
				else menu.add(5, 5, Menu.NONE, "ZATWIERDŹ zamówienie").setEnabled(canGEN);
					}
					
			if (!o.isPreSent()) {menu.add(6, 6, Menu.NONE, "ODBLOKUJ wysyłkę").setEnabled(false);}
			else {menu.add(6, 6, Menu.NONE, "ODBLOKUJ wysyłkę").setEnabled(true);}	
				
					
			// Here duplication depends on isPreSent instead of the duplicate permission.
			if (o.isPreSent()) {menu.add(7, 7, Menu.NONE, "POWIEL dokument").setEnabled(false);}
			else {menu.add(7, 7, Menu.NONE, "POWIEL dokument").setEnabled(true);}
				
			menu.add(8, 8, Menu.NONE, "ZMIEŃ numer").setEnabled(canGEN);
		}
		}
	
	
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0: { // drukuj paragon
				// The branch is chosen by the item title set in onCreateContextMenu.
				if (item.toString().contains("paragon fiskalny")) {
					// The fiscal exchange runs here, before the dialog is built, so the question
					// appears only after fiskalDocumentB returns. Only "Tak" raises the print
					// count, and that count switches the item to the non-fiscal label next time.
					if (PreferencesManager.INSTANCE.getFiskalType(this).charAt(0) =='B') {
						fiskalDocumentB();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder
                        .setMessage("Czy wydruk na drukarce fiskalnej jest poprawny. Jesteś pewien?")
                       .setCancelable(false)
                        .setPositiveButton("Tak",
                                new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                        incPrint();                                        
                                        }
                                })
                        .setNegativeButton("Nie",
                                new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                        }
                                });
                        AlertDialog alert1 = builder.create();
                        alert1.show();
					}
				} else {
					// The count is raised before printing. printParagonB does not check it, but
					// printDocumentB reads the raised value to decide on extra copies.
					incPrint();
					// Only the 'B' print type prints a receipt. Other types only raise the count.
					if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) =='B') {
						// Bluetooth printing waits for the printer, so it runs off the UI thread.
						new Thread() { public void run() { printParagonB(); } }.start();
					}
				}
			}
			break;
			case 1: { // drukuj dokument
				// Raised before the print thread starts. For a first print, printDocumentB
				// therefore reads 1, below its limit of 2, and prints the extra copies.
				incPrint();
				// The first letter of the print-type preference selects the method: 'P' and 'W'
				// open the pdf in a viewer, and 'B' prints over Bluetooth.
				if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) =='P') {
					printDocumentP();
				}
				if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) =='B') {
					new Thread() { public void run() { printDocumentB(); } }.start();
				}
				if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) =='W') {
					printDocumentW();
				}							
			}
			break;
			case 2: { // generuj dokumenty
				// Without POPR_DOK, canGEN needs docs_gen_count to be 0 and generateFiles raises
				// that count, so the operation can run only once. That is why it asks first.
				if (PermissionManager.INSTANCE.canPOPR_DOK(this)==false)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                    .setMessage("Masz uprawnienia tylko do jednorazowego generowania dokumentów. Tej operacji nie można powtórzyć. Jesteś pewien?")
                   .setCancelable(false)
                    .setPositiveButton("Tak",
                            new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                    generateFiles();
                                    }
                            })
                    .setNegativeButton("Nie",
                            new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                    }
                            });
                    AlertDialog alert1 = builder.create();
                    alert1.show();
				}
                else
                {
                generateFiles();
                }
			}
			break;
			case 5: { // zatwierdz zamowienie
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                .setMessage("Chcesz zatwierdzić pozycje zamówienia ??? Tej operacji nie można cofnąć. Jesteś pewien?")
               .setCancelable(false)
                .setPositiveButton("Tak",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Confirming marks the header as to be sent, then reloads
                                        // the list so the mark column shows the new state.
                                        markOrderHeader();
                                          myManager.update();
                                }
                        })
                .setNegativeButton("Nie",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                }
                        });
                AlertDialog alert1 = builder.create();
                alert1.show();

			}
			break;
			case 6: { // odblokuj wysylke
				// Unblocking runs the same markOrderHeader as confirming, without a confirmation
				// dialog.
				markOrderHeader();
				myManager.update();
			}
			break;
			case 7: { // powiel dokument
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                .setMessage("Chcesz powielić dokument ? Przeniesione zostaną tylko opozycje w aktualnie dostępne. Jesteś pewien?")
               .setCancelable(false)
                .setPositiveButton("Tak",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                // The copy gets a new number and appears in the list after the
                                // refresh.
                                duplicateOrderPosition();
                                myManager.update();
                                }
                        })
                .setNegativeButton("Nie",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                }
                        });
                AlertDialog alert1 = builder.create();
                alert1.show();
			}
				break;
						
			case 4: { // usun pozycje
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                .setMessage("Chcesz usunąc pozycje zamówienia ??? Tej operacji nie można cofnąć. Jesteś pewien?")
               .setCancelable(false)
                .setPositiveButton("Tak",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                // The list is not refreshed after deleting.
                                deleteOrderPosition();
                                }
                        })
                .setNegativeButton("Nie",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                }
                        });
                AlertDialog alert1 = builder.create();
                alert1.show();

			}
			break;
			case 3 :{ // wyslij
				// The menu item already checks this permission, and it is checked again here
				// before the mail intent is built.
				if (PermissionManager.INSTANCE.canMail(this)) {
					Order o = new Order(Long.valueOf(selected_id), this);
					File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + String.valueOf(o.getId()) + ".pdf");
					
					Customer customer = o.getCustomer();
					
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("message/rfc822");
					String temp = "Informacja z zamówieniem/fakturą" + " z " + InvoiceManager.INSTANCE.getNaglowek1(this) +  " " + InvoiceManager.INSTANCE.getNaglowek2(this); 
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, temp);
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "W załączeniu do maila przesyłamy dokument");
					// The generated pdf is attached by file URI. A recipient is filled in only
					// when the customer has an email address, trimmed of spaces.
					intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
					if (customer.getEmail()!=null) {intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { customer.getEmail().trim()});}
					startActivity(Intent.createChooser(intent, "Wybierz aplikacje."));
					overridePendingTransition(0,0);
				}
			}
			break;
			case 8 : { // zmien numer
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                .setMessage("Chcesz zmienić numer dokumentu ?")
               .setCancelable(false)
                .setPositiveButton("Tak",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                Order o = new Order(Long.valueOf(selected_id), ViewOrdersActivity.this);
                                // The current invoice id, cast to int, starts the number editor.
                                // The chosen value is applied in onActivityResult under
                                // REQUEST_CODE_EDIT_FANO.
                                Integer invoiceno = (int) o.getInvoiceId();
                                Intent intent = new Intent(ViewOrdersActivity.this, EditNumberActivity.class);
                                intent.putExtra("com.galberio.provdroid.mode", 1);
                                intent.putExtra("com.galberio.provdroid.value", invoiceno);
                                intent.putExtra("com.galberio.provdroid.caption", "numer FAKTURY");
                                startActivityForResult(intent, REQUEST_CODE_EDIT_FANO);
                                overridePendingTransition(0,0);
                                }
                        })
                .setNegativeButton("Nie",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                }
                        });
                AlertDialog alert1 = builder.create();
                alert1.show();
			}
			break;
				
			default: {
				// Returning false leaves unknown items to other handlers. Every handled case
				// returns true.
				return false;
			}
		}
		return true;
	}
	
	private void generateFiles() {
	    // The progress dialog cannot be cancelled. It closes when the thread ends, whether
	    // generation succeeded or not; a failure is shown in a dialog.
	    final ProgressDialog dialog = ProgressDialog.show
	    		(ViewOrdersActivity.this, "", "Generowanie plików. Proszę czekać", true,false);
	            		new Thread() 
	            		{ public void run() 
	            				{ 	 								 								
	        		          		             	 		
	        		             		try {
	        		                 	 // The generation counter is raised and a missing invoice
	        		                 	 // id (-1) is assigned before any file is written, so a
	        		                 	 // failed run still counts as a generation.
	        		                 	 Order o = new Order(Long.valueOf(selected_id), ViewOrdersActivity.this);
										 o.incDocsGenCount(ViewOrdersActivity.this);
						    			 if (o.getInvoiceId()==-1) o.setNewInvoiceId(ViewOrdersActivity.this);
						    			 // The order is loaded again so that the files carry the
						    			 // new invoice id and counters.
						    			 o= new Order(Long.valueOf(selected_id), ViewOrdersActivity.this);
	        		                 	 File pdffile = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + String.valueOf(o.getId()) + ".pdf");
	        		                 	 File txtfile = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "txt/" + String.valueOf(o.getId()) + ".txt");
	        		                 	 File fisfile = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "fis/" + String.valueOf(o.getId()) + ".fis");
	        		                 	 File htmlfile = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "html/" + String.valueOf(o.getId()) + ".html");
	        		                 	 File parfile = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "txt/" + String.valueOf(o.getId()) + ".par");
	        		                 	 // All five outputs are deleted first, so files from an
	        		                 	 // earlier run cannot stay beside a newer pdf if a write
	        		                 	 // fails.
	        		                 	 if(pdffile.exists()){pdffile.delete();}
	        		                 	 if(txtfile.exists()){txtfile.delete();}
	        		                 	 if(fisfile.exists()){fisfile.delete();}
	        		                 	 if(htmlfile.exists()){htmlfile.delete();}
	        		                 	 if(parfile.exists()){parfile.delete();}
	        		                 	 
	        		                 	 String PrintText ="B          ";
			           						// Same construction as PrintNo, with the model letter
			           						// at charAt(0) and the padding keeping charAt(3)
			           						// valid.
			           						PrintText =PreferencesManager.INSTANCE.getPrintModel(ViewOrdersActivity.this)+PrintText.substring(1, PrintText.length());	        		                 								
				        		                 	 
	        		                 	 // Only model 'W' uses its own pdf layout.
	        		                 	 if (PrintText.charAt(0) =='W') {PrinterHelper.printToPdfW(ViewOrdersActivity.this,o, pdffile);}
	        									else {PrinterHelper.printToPdf(ViewOrdersActivity.this, o, pdffile);}
	        		                 	 try {
	        		 			    		FileWriter fw = new FileWriter(txtfile);
	        		 			    		// Text format priority: charAt(3) 'P' first, then
	        		 			    		// model 'T', 'B' or 'W', and the FI layout otherwise.
	        		 			    		// The 'T' and 'P' layouts get two control characters
	        		 			    		// in the slots where the html version passes <b> and
	        		 			    		// </b>; 'B' gets empty strings there.
	        		 			    		if (PrintText.charAt(3) =='P') {fw.write(PrinterHelper.printToFileFP(ViewOrdersActivity.this, o, "\n", Character.toString((char) 20), Character.toString((char) 15), " ", "OK"));}
	        		 							else{if (PrintText.charAt(0) =='T') {fw.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, o, "\n", Character.toString((char) 20), Character.toString((char) 15), " ", "OK"));}
	        									else{if (PrintText.charAt(0) =='B') {fw.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, o, "\n", "", "", " ", "OK"));}
	        		 									else {if (PrintText.charAt(0) =='W') {fw.write(PrinterHelper.printToFileFW(ViewOrdersActivity.this, o, "\n", "", "", " ", "OK"));}
			           								   				else {fw.write(PrinterHelper.printToFileFI(ViewOrdersActivity.this, o, "\n", "", "", " ", "OK"));} } } }	        		 			    		
	        			    		
	        		 			    		fw.close();
	        		 			    		// The fiscal command file and the receipt text (.par,
	        		 			    		// built in "PA" mode) are written only for "PA"
	        		 			    		// documents when the vanselling permission is granted.
	        		 			    		// The txt file always uses "OK" mode.
	        		 			    		if (PermissionManager.INSTANCE.canVanselling(ViewOrdersActivity.this)&o.getDocumentType().contains("PA")) {
	        		 			    		FileWriter fws = new FileWriter(fisfile);
	        		 			    		fws.write(PrinterHelper.fiskalToFileP(ViewOrdersActivity.this, o, "\n", "", "", " "));
	        		 			    		fws.close();
	        		 			    		
	        		 			    		FileWriter fwp = new FileWriter(parfile);
		        		 			    		if (PrintText.charAt(0)=='T') {fwp.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, o, "\n", "", "", " ", "PA"));}
												else {	if (PrintText.charAt(0) =='B') {fwp.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, o, "\n", "", "", " ", "PA"));}
														else {if (PrintText.charAt(0) =='W') {fwp.write(PrinterHelper.printToFileFW(ViewOrdersActivity.this, o, "\n", "", "", " ", "PA"));}
				        			    					else {fwp.write(PrinterHelper.printToFileFI(ViewOrdersActivity.this, o, "\n", "", "", " ", "PA"));}}
													  }
	        		 			    		fwp.close();
	        		 			    		}
	        		 			    		
	        		 			    		// The html copy uses the same layout choice as the
	        		 			    		// txt, with <br/> for line breaks and &nbsp; for
	        		 			    		// spaces, inside a UTF-8 page in a courier font.
	        		 			    		FileWriter fwh = new FileWriter(htmlfile);
                                        fwh.write("<html><head>");
                                        fwh.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
                                        fwh.write("<style>body{font-family:courier;}</style>");
                                        fwh.write("</head><body>");

											if (PrintText.charAt(3) =='P') {fwh.write(PrinterHelper.printToFileFP(ViewOrdersActivity.this, o, "<br/>", "<b>", "</b>", "&nbsp;", "OK"));}
												else {if (PrintText.charAt(0) =='T') {fwh.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, o, "<br/>", "<b>", "</b>", "&nbsp;", "OK"));}
													else {if (PrintText.charAt(0) =='B') {fwh.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, o, "<br/>", "<b>", "</b>", "&nbsp;", "OK"));}
															else {if (PrintText.charAt(0) =='W') {fwh.write( PrinterHelper.printToFileFW(ViewOrdersActivity.this, o, "<br/>", "<b>", "</b>", "&nbsp;","OK"));}
   			           									   	else {fwh.write(PrinterHelper.printToFileFI(ViewOrdersActivity.this, o, "<br/>","<b>", "</b>", "&nbsp;", "OK"));}}}}								
	                                        fwh.write("</body></html>");
	                                        fwh.close();
	                              		} catch (IOException e){e.printStackTrace(); showGenerationError(e);}
	        		                 	 
	        		                 	 
	        		            	 } catch(Exception e) { 
	        		            	 	// Catches errors outside the file writes, such as a
	        		            	 	// failure to load the order or build the pdf.
	        		            	 	showGenerationError(e);
	        		            	 }
	        		            	// Reached after either error path as well, so the dialog
	        		            	// always closes once the thread ends.
	        		            	dialog.dismiss();
	    						}
	    					}.start();	        		
	}
	
	private void deleteOrderPosition() {
		
		// The order is loaded only to get its id for the raw SQL below.
		Order o = new Order(Long.valueOf(selected_id), this);
		
		//usuwamy pozycje
		SQLiteDatabase db = new SellDroidSQLiteOpenHelper(ViewOrdersActivity.this).getReadableDatabase();
		// Removes every position of the order. The header stays.
		db.execSQL("delete from orders_positions WHERE order_id="+String.valueOf(o.getId()));
		if (PermissionManager.INSTANCE.canVanselling(this)) {
		// With vanselling, raising docs_gen_count also makes canGEN false for users without
		// POPR_DOK.
		db.execSQL("update orders_headers set docs_gen_count=docs_gen_count+1 WHERE _id="+String.valueOf(o.getId()));
		}
		db.close();
	}

private void duplicateOrderPosition() {
	
	Order o = new Order(Long.valueOf(selected_id), this);
	
	SQLiteDatabase db = new SellDroidSQLiteOpenHelper(ViewOrdersActivity.this).getReadableDatabase();
	// The next order number is read and then the counter is moved on, so the copy takes the
	// reserved number even if later steps fail.
	idnext=InfoManager.INSTANCE.getNextOrderNum(this);
	InfoManager.INSTANCE.incNextOrderNum(this);
	// The inner join with products keeps only positions whose product still exists, which is the
	// "only available positions" the confirmation dialog mentions. With no such rows nothing is
	// inserted, though the number counter has already moved on.
	Cursor c = db.rawQuery("SELECT d.*, m.* FROM orders_headers d, orders_positions m, products p " + "WHERE " +
			"d._id=" + String.valueOf(o.getId()) + " AND " + "d._id=m.order_id AND " +"m.product_id=p.id ", null);
	
	if(c.getCount()>0) {
		c.moveToFirst();

		// The copy starts unsent (0) when pre-confirm is on, and as confirmed (1) otherwise.
		if (PreferencesManager.INSTANCE.getPreConfirm(this)) {sent=0;}
			else {sent=1;}
	
		// opoznienie dostawy w dniach przeliczane na milisekundy
		deliverydate = new Date((new Date()).getTime()+o.getCustomer().getDeliveryDelay()*(60*60*24*1000L));
		orderdate = new Date();
		// wartosci tekstowe przekazywane jako parametry zapytania
		sqlsql = "INSERT INTO orders_headers (_id, sent, id_customer, id_payer, delivery_date, doc_type, doc_termin, description, cash , payment_type , payer_id , order_date , default_discount , customer_id , short_name , name_escaped , invoice_id, invoice_no, print_count, docs_gen_count, magasine_id , id_van , van_id, id_doctor, doctor_id ) VALUES ("
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
				+ "-1,'-1/-1/-1',0,0,"
				+ "?,?,?,?,?);";
		// Header values come from the first joined row. Dates are stored in seconds.
		// String.valueOf turns a NULL text column into the text "null".
		db.execSQL(sqlsql, new Object[] {
				idnext, sent, c.getLong(c.getColumnIndex("id_customer")),
				c.getLong(c.getColumnIndex("id_payer")),
				(long)deliverydate.getTime()/1000,
				String.valueOf(c.getString(c.getColumnIndex("doc_type"))),
				c.getLong(c.getColumnIndex("doc_termin")),
				String.valueOf(c.getString(c.getColumnIndex("description"))),
				c.getLong(c.getColumnIndex("cash")),
				String.valueOf(c.getString(c.getColumnIndex("payment_type"))),
				String.valueOf(c.getString(c.getColumnIndex("payer_id"))),
				(long)orderdate.getTime()/1000,
				c.getLong(c.getColumnIndex("default_discount")),
				String.valueOf(c.getString(c.getColumnIndex("customer_id"))),
				String.valueOf(c.getString(c.getColumnIndex("short_name"))),
				String.valueOf(c.getString(c.getColumnIndex("name_escaped"))),
				c.getLong(c.getColumnIndex("magasine_id")),
				c.getLong(c.getColumnIndex("id_van")),
				String.valueOf(c.getString(c.getColumnIndex("van_id"))),
				c.getLong(c.getColumnIndex("id_doctor")),
				String.valueOf(c.getString(c.getColumnIndex("doctor_id"))) });

		// One insert per joined row, which means one per surviving position, all under the new
		// order number.
		while (!c.isAfterLast()) {
			// There are 17 placeholders, a fixed 0 for quantity_promo, and price_promo last, so
			// the argument array has 18 entries.
			sqlsql = "INSERT INTO orders_positions (order_id, id_product, product_id, quantity, price, discount, price_real, cost_real, vat, price_fiscal, promotion, other_info, id_magasine, magasine_id, name, min_sell_price, buy_price, quantity_promo, price_promo) VALUES ("
					+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," + "0,"
					+ "?);";
			db.execSQL(sqlsql, new Object[] {
					idnext, c.getLong(c.getColumnIndex("id_product")),
					String.valueOf(c.getString(c.getColumnIndex("product_id"))),
					c.getLong(c.getColumnIndex("quantity")),
					c.getLong(c.getColumnIndex("price")),
					c.getLong(c.getColumnIndex("discount")),
					c.getLong(c.getColumnIndex("price_real")),
					c.getLong(c.getColumnIndex("cost_real")),
					c.getLong(c.getColumnIndex("vat")),
					c.getLong(c.getColumnIndex("price_fiscal")),
					String.valueOf(c.getString(c.getColumnIndex("promotion"))),
					String.valueOf(c.getString(c.getColumnIndex("other_info"))),
					String.valueOf(c.getString(c.getColumnIndex("id_magasine"))),
					c.getLong(c.getColumnIndex("magasine_id")),
					String.valueOf(c.getString(c.getColumnIndex("name"))),
					c.getLong(c.getColumnIndex("min_sell_price")),
					c.getLong(c.getColumnIndex("buy_price")),
					c.getLong(c.getColumnIndex("price_promo")) });
			c.moveToNext();
		}				   	

	}

	db.close();
}

	private void markOrderHeader() {
		Order o = new Order(Long.valueOf(selected_id), this);
		// Changes the state of the order chosen by the last long press.
		o.markAsToSent(this);
	}

	private void cancelPreSent() {
		Order o = new Order(Long.valueOf(selected_id), this);
		// Calls cancelPreSent on the order chosen by the last long press.
		o.cancelPreSent(this);
	}
	
	
	private void printDocumentP() {
			try{
				Order o = new Order(Long.valueOf(selected_id), this);
				File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + String.valueOf(o.getId()) + ".pdf");
						
				// The print-name preference picks the viewer. Three short names map to fixed
				// packages, and any other value is used as a package name directly.
				String sName = PreferencesManager.INSTANCE.getPrintName(this);
						
					
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if(sName.equals("AR")){intent.setPackage("com.adobe.reader");}
					else{if(sName.equals("PrinterShare")){intent.setPackage("com.dynamixsoftware.printershare");}
					else{if(sName.equals("PS")){intent.setPackage("com.dynamixsoftware.printershare");}
					else {if(sName.equals("DOCS")){intent.setPackage("com.google.android.apps.docs");}
					else {intent.setPackage(sName);}}}}
				// The pdf written by generateFiles is opened by file URI.
				intent.setDataAndType( Uri.fromFile( file ), "application/pdf");
				startActivity(intent);
						
						
				} catch(Exception e) {
					// If loading the Order or starting the chosen viewer throws, the same pdf is
					// offered to one fixed package instead, using the OrderView id.
					OrderView o = new OrderView(Long.valueOf(selected_id), this);
					File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + String.valueOf(o.getId()) + ".pdf");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setPackage("com.google.android.apps.docs");
					intent.setDataAndType( Uri.fromFile( file ), "application/pdf");
					startActivity(intent);
				}
		
	}
	
	private void printDocumentB() {
                    
                    // Runs on the thread started in onContextItemSelected, so the sleeps below do
                    // not hold the UI thread.
                    Order o = new Order(Long.valueOf(selected_id), this);
                    plikTXT=Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "txt/" + String.valueOf(o.getId()) + ".txt";
                    btAdapter = BluetoothAdapter.getDefaultAdapter();

                    // Without an adapter nothing is printed. A disabled adapter is switched on and
                    // given 3 s.
                    if(btAdapter != null)
                    		{if(!btAdapter.isEnabled())
                                {
                                btAdapter.enable();
                                SystemClock.sleep(3000);                                        
                                }

                             ipText=PreferencesManager.INSTANCE.getPrintAddress(this);
                             // Addresses of 4 characters or fewer are treated as not set, and
                             // nothing is printed.
                             if(ipText.length()>4)
                                   {try 
                                        {
                                         print();
                                         // Extra copies come only while print_count is below 2,
                                         // and incPrint has already raised it. charAt(1) of
                                         // PrintNo set to '2', '3' or '4' gives that many copies
                                         // in total. Model 'T' waits 5 s before each extra copy.
                                         if (o.getPrintCount()<2) {
                                             if (PrintNo.charAt(1)=='2') {
                                             	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                             	print();
                                             }
                                             if (PrintNo.charAt(1)=='3') {
                                             	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                             	print();
                                             	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                             	print();
                                             }
                                             if (PrintNo.charAt(1)=='4') {
                                             	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                             	print();
                                             	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                             	print();
                                             	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                             	print();                                             	
                                             }
                                         } 
                                        } 
                                     catch (IOException e) {e.printStackTrace();}
                                    }
                             // The print-off preference switches Bluetooth off again after
                             // printing.
                             if(PreferencesManager.INSTANCE.getPrintOff(this)) {btAdapter.disable();}
                             
                            }

	}

	private void printParagonB() {
	    
        Order o = new Order(Long.valueOf(selected_id), this);
        // Prints the .par receipt file written by generateFiles for "PA" documents.
        plikTXT=Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "txt/" + String.valueOf(o.getId()) + ".par";
        btAdapter = BluetoothAdapter.getDefaultAdapter();

        if(btAdapter != null)
        		{if(!btAdapter.isEnabled())
                            {
                            btAdapter.enable();
                            SystemClock.sleep(3000);                                        
                            }

                         ipText=PreferencesManager.INSTANCE.getPrintAddress(this);
                         if(ipText.length()>4)
                               {try 
                                    {
                                     // Unlike printDocumentB, the copy count here does not depend
                                     // on print_count.
                                     print();
                                     
                                     if (PrintNo.charAt(1)=='2') {
                                     	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                     	print();
                                     }
                                     if (PrintNo.charAt(1)=='3') {
                                     	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                     	print();
                                     	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                     	print();
                                     }
                                     if (PrintNo.charAt(1)=='4') {
                                     	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                     	print();
                                     	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                     	print();
                                     	if (PrintNo.charAt(0) =='T') {SystemClock.sleep(5000);}
                                     	print();                                             	
                                     }
                                    } 
                                 catch (IOException e) {e.printStackTrace();}
                                }
                         if(PreferencesManager.INSTANCE.getPrintOff(this)) {btAdapter.disable();}
                         
                        }

}
	
	
	private void print() throws IOException {
		
		// Generic text printer with a custom paper type. The content comes from the file, not from
		// a page layout.
		final iSettings config = new iSettings();
        config.SetPaperType(iPaperType.CUSTOM);
        config.PrinterType(iPrinters.GENERIC_TEXT);
        final btConnection connection = new btConnection();
        
        PrintCP=PreferencesManager.INSTANCE.getPrintCP(this);
        PrintCP=PrintCP+" ";        
        connection.Address(ipText.toString());
                // If no connection can be made, nothing is sent and the method only disconnects.
                if (!connection.isConnected()) {connection.Connect();}
                if (connection.isConnected()) {
                final iPrint print = new iPrint("YOUR_IPRINT_LICENSE_KEY", _context);
                print.Connection(connection);
                print.Settings(config);                        

                print.Clear();
                print.Start();

                final iObject obj = new iObject();

                // The printer family in PrintNo selects the fixed escape-sequence preamble sent
                // before the text: one set for 'B', another when charAt(3) is 'P', and a single
                // sequence otherwise.
                if (PrintNo.charAt(0) =='B') {
                	obj.Text("" + (char) 27 + (char) 105 + (char) 97	+ (char) 48);
                    obj.Text("" + (char) 27 + (char) 64);
                    obj.Text("" + (char) 27 + (char) 107 + (char) 1);
                	obj.Text("" + (char) 27 + (char) 116 + (char) 1);
                	obj.Text("" + (char) 27 + (char) 88 + (char) 0 + (char) 32 + (char) 0);                	
                	obj.Text("" + (char) 27 + (char) 15);
                	}
				else {
					if (PrintNo.charAt(3) =='P') {
						obj.Text(Character.toString((char) 27)+Character.toString((char) 64));
						obj.Text(Character.toString((char) 27)+Character.toString((char) 33)+ Character.toString((char) 1));
						obj.Text(Character.toString((char) 27)+Character.toString((char) 116)+ Character.toString((char) 18));
						obj.Text(Character.toString((char) 27)+Character.toString((char) 51)+ Character.toString((char) 2));
					}else {obj.Text(Character.toString((char) 27)+Character.toString((char) 15));}
                	}
                print.Add(obj);

                BufferedReader reader = null;
                try
                {
                    // Reads the file at plikTXT, set just before by printDocumentB or
                    // printParagonB.
                    final FileReader fReader = new FileReader(plikTXT);
                    reader = new BufferedReader(fReader);

                    String str = "";

                    while ((str = reader.readLine()) != null)
                    {

                    	
                    	// Each line is converted for the printer's code page from the first letter
                    	// of PrintCP: 'L', 'C', 'W' or 'M'. Any other value replaces Polish
                    	// letters with plain ones.
                    	if (PrintCP.charAt(0) =='L') {str=StringHelper.utfTOlatin(str);}
								else {if (PrintCP.charAt(0) =='C') {str=StringHelper.utfTOcp852(str);}
									else {if (PrintCP.charAt(0) =='W') {str=StringHelper.utfTOwin(str);}
										else {if (PrintCP.charAt(0) =='M') {str=StringHelper.utfTOmaz(str);}
											else {str=StringHelper.escapePolishLetters(str);}}}}
                    	obj.Text(str);
                        print.Add(obj);
                    }
                }
                catch (final IOException e)
                {
                    // A read failure closes the connection and passes the error up, where the
                    // print methods catch it.
                    connection.Disconnect();
                    throw e;
                }
                finally
                {
                    if (reader != null) reader.close();
                }
                
                PrintNo ="B          ";
                // PrintNo is rebuilt from the preference, so the checks in the calling print loop
                // see the model as it is now.
                PrintNo =PreferencesManager.INSTANCE.getPrintModel(this)+PrintNo.substring(1, PrintNo.length());
                print.End();
                // Fixed waits around Print(): 2 s before it for model T, then 10 s after it for
                // every model, plus 5 s more for model I. That is up to about 17 s per copy, on
                // the print thread.
                if (PrintNo.charAt(0) =='T') {SystemClock.sleep(2000);}
                print.Print();
                SystemClock.sleep(5000);
                if (PrintNo.charAt(0) =='I') {SystemClock.sleep(5000);}
                SystemClock.sleep(5000);
        	}
                
                String tmp_s = connection.ErrorMessage();
                tmp_s.length();

                // Disconnects only what is still connected.
                if (connection.isConnected()) {connection.Disconnect();}

	}
	
	private void printDocumentW() {
		try{
			Order o = new Order(Long.valueOf(selected_id), this);
			File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + String.valueOf(o.getId()) + ".pdf");
										
			String sName = PreferencesManager.INSTANCE.getPrintName(this);
										
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Same viewer choice as printDocumentP.
			if(sName.equals("AR")){intent.setPackage("com.adobe.reader");}
				else{if(sName.equals("PrinterShare")){intent.setPackage("com.dynamixsoftware.printershare");}
				else{if(sName.equals("PS")){intent.setPackage("com.dynamixsoftware.printershare");}
				else {if(sName.equals("DOCS")){intent.setPackage("com.google.android.apps.docs");}
					else {intent.setPackage(sName);}}}}
			intent.setDataAndType( Uri.fromFile( file ), "application/pdf");
			startActivity(intent);
										
					
			} catch(Exception e) {
				// Same fallback as printDocumentP.
				OrderView o = new OrderView(Long.valueOf(selected_id), this);
				File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + String.valueOf(o.getId()) + ".pdf");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.google.android.apps.docs");
				intent.setDataAndType( Uri.fromFile( file ), "application/pdf");
				startActivity(intent);
			}
				
	
}
	
	
	private void incPrint() {
		// The count is raised through Order. If loading it throws, OrderView is used instead.
		try{
			Order o = new Order(Long.valueOf(selected_id), this);
			o.incPrintCount(this);
		} catch(Exception e) {
			OrderView o = new OrderView(Long.valueOf(selected_id), this);
			o.incPrintCount(this);
		}
	}
	
//FISKALIZATOR
	
private void fiskalDocumentB() {
			    
			    // Called directly from the menu handler, so unlike the print methods it runs on
			    // the UI thread, including its waits.
			    Order o = new Order(Long.valueOf(selected_id), this);
			    plikFIS=Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "fis/" + String.valueOf(o.getId()) + ".fis";
			    btAdapter = BluetoothAdapter.getDefaultAdapter();
			    
			    // Each failure is reported in a dialog instead of printing.
			    if(btAdapter == null) {showDialog("Komunikacja bluetooth nie jest dostępna. :(");}
			    else {	if(!btAdapter.isEnabled())
			                {
			                btAdapter.enable();
										                SystemClock.sleep(3000);                                        
			                }

			             // The fiscal device has its own address preference, separate from the
			             // printer's.
			             ipText=PreferencesManager.INSTANCE.getFiskalAddress(this);
			             if(ipText.length()>4) {
			             		try { fiskal();} catch (IOException e) {e.printStackTrace();}}
			             else {showDialog("Problem z parametrami \n lub brak sparowanych urządzeń");}
			             // The fiscal-off preference switches Bluetooth off again afterwards.
			             if(PreferencesManager.INSTANCE.getFiskalOff(this)) {btAdapter.disable();}
			            }
			}

private void fiskal() throws IOException {

			try {
			    // findBT must set mmDevice before openBT can open its socket. Both report errors
			    // by dialog or log instead of throwing, so the checks below decide what happens
			    // next.
			    findBT();
			    if (mmDevice == null) {showDialog("Urządzenia z parametrów brak w sparowanych");}
			    else {openBT();}}
			catch (IOException ex) { }
			
			if (mmDevice != null) {
			// openBT leaves mmOutputStream unset when the connection fails.
			if(mmOutputStream!=null){
				    PrintCP=PreferencesManager.INSTANCE.getFiskalCP(this);
				    PrintCP=PrintCP+" ";

				    String str = "";
				    int crc_t=0;			    
				   
				    try {

				        final FileReader fReader = new FileReader(plikFIS);
				        final BufferedReader reader = new BufferedReader(fReader);

				        // zapytanie o stawki VAT ustawione w drukarce
				        String pyt="vatget"+"\t";
				        crc_t=crc16(pyt.getBytes());
				    	
				        // Frame layout: STX (char 2), the command, "#", the CRC in lowercase hex
				        // without leading zeros, then ETX (char 3). For example, a CRC of 0x0a3f
				        // is written as "a3f".
				        pyt=pyt+"#"+Integer.toHexString(crc_t);
				        pyt=(char)2+pyt+(char)3;
				    	// sendData stores the reply in fiskal_wyn, which the check below reads.
				    	sendData(pyt.getBytes());
				    	
				    		// Receipt lines are sent only when fields 1 to 4 of the vatget reply
				    		// match these four strings exactly, including the comma decimal. Field
				    		// 0 is not checked. Without such a reply nothing is sent.
				    		if (fiskal_wyn == null || fiskal_wyn.length < 5) {showDialog("Drukarka fiskalna nie odpowiada");}
				    		else if ((fiskal_wyn[1].contentEquals("va23,00")&&fiskal_wyn[2].contentEquals("vb8,00")&&fiskal_wyn[3].contentEquals("vc0,00")&&fiskal_wyn[4].contentEquals("vd5,00"))) {
				    	
				    	
				    	while ((str = reader.readLine()) != null) {

				    		// The CRC must cover the same bytes that are sent, so each line is
				    		// encoded once for the CRC and again in the same charset for sending.
				    		// The added "#", hex digits and frame bytes are ASCII and encode the
				    		// same way.
				    		if (PrintCP.charAt(0) =='L') {
				    	    	 crc_t = crc16(str.getBytes("ISO-8859-2"));}
				        		else {if (PrintCP.charAt(0) =='W') {
				        			crc_t = crc16(str.getBytes("Windows-1250"));}	
				        			else {
				        				str=StringHelper.escapePolishLetters(str);
				        				crc_t = crc16(str.getBytes());}
				        }
				    		
				    		str=str+"#"+Integer.toHexString(crc_t);
	    					str=(char)2+str+(char)3;

				    	
	    					// Each line waits in sendData for 1.5 s and overwrites fiskal_wyn with
	    					// its reply.
	    					if (PrintCP.charAt(0) =='L') {sendData(str.getBytes("ISO-8859-2"));}
		    				else {if (PrintCP.charAt(0) =='W') {sendData(str.getBytes("Windows-1250"));}
		        						else {sendData(str.getBytes());}
		    								}
				    	}	
				    }
				    else {showDialog("Złe stopy podatkowe w drukarce\n"+
				    		" Sprawdź ... powinny być: \n A=23,00 jest "+fiskal_wyn[1]+" \n B=8,00 jest "+fiskal_wyn[2]+" \n C=0,00 jest "+fiskal_wyn[3]+"\n D=5,00 jest "+fiskal_wyn[4]); }
				    closeBT(); // the receipt is sent: the socket and its streams are closed
				    } catch (IOException e) {

				    			// On a read or send failure, PrintNo is rebuilt, the method waits
				    			// 5 s and closes the connection.
				    			PrintNo ="B          ";
				                PrintNo =PreferencesManager.INSTANCE.getPrintModel(this)+PrintNo.substring(1, PrintNo.length());
				                SystemClock.sleep(5000);                                             

						        try {	closeBT();} catch (IOException ex) { }
				    	}
			} else {showDialog("nie moge się polaczyc");}
}
			}

/**
 * Byte-wise CRC-16 with polynomial 0x1021, starting from 0 and kept to 16 bits. Bytes are masked
 * to 0 to 255, so the negative values of non-ASCII encodings count correctly. An empty array gives
 * 0. The single byte 0x01 gives 0x1021.
 */
static int crc16(byte[] data) {
			    int crc = 0;
			    int newcrc;
			    int bytecount = 0;
				while (bytecount < data.length) {
		    	    // Swaps the two bytes of the 16-bit value.
		    	    crc = ((crc<<8) | (crc>>>8)) & 0xffff;
		    	    crc ^= (data[bytecount] & 0xff);
		    	    newcrc = crc ^ ((crc & 0xff) >> 4);
		    	    newcrc = newcrc ^ (newcrc << 12 & 0xffff);
		    	    crc = newcrc ^ ((newcrc & 0xff) << 5 & 0xffff);				
					bytecount++;
				}
				return crc & 0xffff;
}


void findBT() {
			try {
		        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		        // If the adapter is off, the system enable dialog is started with request code 0.
		        // The paired-device scan below still runs at once.
		        if(!mBluetoothAdapter.isEnabled()) {
		            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		            startActivityForResult(enableBluetooth, 0);
		        }

		        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		        
		        
		        if(pairedDevices.size() > 0) {
		          for(BluetoothDevice device : pairedDevices) {
		            // The scan stops at the first device whose name starts with the four-character
		            // prefix, and mmDevice is set only if that device's address equals ipText. A
		            // null name or one shorter than four characters throws, and the catch below
		            // ends the scan.
		            if(device.getName().substring(0, 4).equals("TEMO")) {
		              if(device.getAddress().equals(ipText)){mmDevice = device;}
		              break;
		            }
		          }}
		        else {	showDialog("Brak sparowanych urządzeń");}
			    
			}
			catch(NullPointerException e){e.printStackTrace();} catch(Exception e){e.printStackTrace();}
		}

void openBT() throws IOException {
			try {
		        // The socket is opened to the service with this fixed UUID. connect() blocks until
		        // it succeeds or throws.
		        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
		        mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
		        mmSocket.connect();
		        mmOutputStream = mmSocket.getOutputStream();
		        mmInputStream = mmSocket.getInputStream();
			}
			catch(NullPointerException e){e.printStackTrace();} catch(Exception e){e.printStackTrace();}
		}

void sendData(byte[] sData) throws IOException {
			try {
		        mmOutputStream.write(sData);
				// A fixed 1.5 s wait stands in for reading until the reply is complete. Only bytes
				// already available after the wait are read, in one call.
				SystemClock.sleep(1500);
		        readBufferPosition = 0;
		        readBuffer = new byte[1024];

		        
		        int bytesAvailable = mmInputStream.available();
		    	if(bytesAvailable > 0)
		    	{
		            byte[] packetBytes = new byte[bytesAvailable];
		            mmInputStream.read(packetBytes);

		            
		    		for(int i=0;i<bytesAvailable;i++)
		    		{
		    			byte b = packetBytes[i];
		    			// Bytes are collected until 0x03, which ends a frame and stores its text.
		    			// A frame longer than readBuffer's 1024 bytes would not fit.
		    			if(b == 0x03)
		    			{
		    				byte[] encodedBytes = new byte[readBufferPosition];
		    				System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
		    				String recvdString = new String(encodedBytes, "US-ASCII");
		    				
		    				readBufferPosition = 0;
		    				
		    				fiskal_odp=recvdString;
		    			}
		    			else
		    			{
		    				readBuffer[readBufferPosition++] = b;
		    				
		    			}
		    		}
		    	} 

		        // The first character, the frame's start byte, is dropped and the rest is split on
		        // tab. For example, the bytes 02 'a' 09 'b' 03 give fields "a" and "b". Without
		        // any reply, fiskal_odp keeps its earlier value, or is null and the exception is
		        // caught.
		        String CMD = fiskal_odp.substring(1);
		        fiskal_wyn = CMD.split (String.valueOf((char)9));
				
			}
			catch(NullPointerException e){e.printStackTrace();} catch(Exception e){e.printStackTrace();}
			}

void closeBT() throws IOException {
			try {
			    // Closed in order: output, input, socket. A null field stops the sequence at that
			    // point. The fields are not cleared.
			    mmOutputStream.close();
			    mmInputStream.close();
			    mmSocket.close();
			}
			catch(NullPointerException e){e.printStackTrace();} catch(Exception e){e.printStackTrace();}
			}

/** Shows, on the UI thread, that the document files could not be written. */
private void showGenerationError(final Exception e) {
		runOnUiThread(new Runnable() { public void run() { showDialog("Błąd generowania plików:\n" + e); } });
		}

private void showDialog(final String text) {
		
		// Builds the dialog with the activity context. Callers reach it on the UI thread: directly
		// from the fiscal path, or through runOnUiThread in showGenerationError.
		AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
				
		dialog.setMessage(text);
		dialog.setTitle("Wydruk");
		dialog.setPositiveButton("OK", null);
		dialog.setCancelable(true);  
		dialog.create().show();
		
		}
}
