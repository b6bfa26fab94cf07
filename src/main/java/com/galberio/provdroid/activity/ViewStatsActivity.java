/*
 * Shows order, position, value, markup and payment totals for a chosen day range, and turns those
 * figures or a stock summary into PDF, text and HTML files that it then prints. The two Date
 * fields hold the range. The date pickers change them, and each change runs updateComponents,
 * which turns the range into second bounds and queries the content provider. The generate buttons
 * write files on a worker thread. The print buttons then either open the PDF in another app or
 * send the text file to a Bluetooth printer, so a file must be generated before it can be printed.
 */
package com.galberio.provdroid.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.iPrint.btConnection;
import com.iPrint.iObject;
import com.iPrint.iPaperType;
import com.iPrint.iPrint;
import com.iPrint.iPrinters;
import com.iPrint.iSettings;
import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.SellDroidRounder;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.PrinterHelper;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Displays summary of statistics for orders and payments
 * 
 */
public class ViewStatsActivity extends SellDroidBaseActivity {

	/**
	 * These request codes also serve as dialog ids: showDialog passes them in, and onCreateDialog
	 * and onPrepareDialog switch on them to choose the start or end picker.
	 */
	private static final int REQUEST_CODE_EDIT_DATES = 117;
	private static final int REQUEST_CODE_EDIT_DATEE = 118;
	private TextView textViewDateS;
	private TextView textViewDateE;
	private TextView textViewOrderCount;
	private TextView textViewPositionCount;
	private TextView textViewValue;
	private TextView textViewValueB;
	private TextView textViewValuePA;
	private TextView textViewMarkupCash;
	private TextView textViewMarkupRelative;
	private TextView textViewPayment;
	private TextView textViewPaymentP;
	private TextView textViewPaymentF;
	private TextView textViewPaymentS;
	private Button buttonPrint;
	private Button buttonGener;
	private Button buttonPrintS;
	private Button buttonGenerS;
	/**
	 * The range bounds are changed in place by the date listeners. Those listeners set only year,
	 * month and day, so the start keeps the 00:00:00 time and the end keeps the 23:59:59 time that
	 * onCreate gives them, and each bound covers a whole day.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Kept as a field so the print job, which runs on a worker thread, can pass the activity as a
	 * Context to the iPrint constructor.
	 */
	private Context _context = this;
	private BluetoothAdapter btAdapter;
	/**
	 * Printer address from preferences, read by printDocumentB and printDocumentSB before print()
	 * connects to it.
	 */
	private String ipText;
	/**
	 * Code page preference plus one trailing space, so charAt(0) in print() has a character to
	 * read.
	 */
	private String PrintCP;
	/**
	 * Printer model preference plus ten spaces. It is filled inside print() and then read by
	 * printDocumentB to decide on a second copy.
	 */
	private String PrintNo;
	/**
	 * Path of the text file that print() sends line by line. printDocumentB and printDocumentSB
	 * set it just before they call print().
	 */
	private String plikTXT;
    /**
     * Start-date picker callback. It writes the picked day into startDate, keeps the range
     * ordered, and then refreshes every figure.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    
                    // Date.setYear counts years from 1900, so the picker's full year has 1900
                    // taken off. The month is zero-based in both the picker and Date, so it is
                    // passed through unchanged.
                    startDate.setYear( year - 1900 );
                    startDate.setMonth( monthOfYear );
                    startDate.setDate( dayOfMonth );

                    // Keeps start no later than end. If the new start falls after the end, only
                    // the end's year, month and day are copied from the start, so its 23:59:59
                    // time stays. For example, picking the 15th as the start while the end is the
                    // 10th gives a range of just the 15th.
                    if (startDate.compareTo(endDate) > 0) {
                    	endDate.setDate(startDate.getDate());
                    	endDate.setYear(startDate.getYear());
                    	endDate.setMonth(startDate.getMonth());
                    }
                                       
            		updateComponents();
                }
            };
            /**
             * End-date picker callback. It mirrors the start listener: it writes the picked day
             * into endDate and, if the end now falls before the start, moves the start back to
             * that day.
             */
            private DatePickerDialog.OnDateSetListener mDateSetListener2 =
                    new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker view, int year, 
                                              int monthOfYear, int dayOfMonth) {
                            
                            endDate.setYear( year - 1900 );
                            endDate.setMonth( monthOfYear );
                            endDate.setDate( dayOfMonth );

                            // When the start is moved to the end's day, it keeps its 00:00:00
                            // time, so the range becomes that one full day.
                            if (startDate.compareTo(endDate) > 0) {
                            	startDate.setDate(endDate.getDate());
                            	startDate.setYear(endDate.getYear());
                            	startDate.setMonth(endDate.getMonth());
                            }
            		updateComponents();
                        }
                    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stats);
		ViewHelper.setFontSize(new int[]{R.id.label1, R.id.label2,
				R.id.label3, R.id.label4, R.id.label5, R.id.label6,
				R.id.label7, R.id.label8, R.id.label9,
				R.id.label10, R.id.label11, R.id.label12,
				R.id.label14,R.id.label14a,R.id.label11a},
				"small_font3",this );
		ViewHelper.setFontSize(new int[]{R.id.textViewDateS, R.id.textViewDateE},
				"big_font1",this );
		ViewHelper.setFontSize(new int[]{R.id.textViewOrderCount, R.id.textViewPositionCount,
				R.id.textViewValue,R.id.textViewValueB,R.id.textViewValuePA,R.id.textViewPaymentP, R.id.textViewMarkupCash,
				R.id.textViewMarkupRelative, R.id.textViewPayment,R.id.textViewPaymentF,R.id.textViewPaymentS,
				R.id.buttonPrint,R.id.buttonGener, R.id.buttonPrintS,R.id.buttonGenerS},
				"small_font3",this );
	
		
		// A fresh launch gets today's range. A recreated activity, for example after rotation,
		// reads back the millisecond values that onSaveInstanceState stored under the same keys.
		if(savedInstanceState == null){
			// set initial date range
			// from start of current day
			startDate = new Date();
			// Milliseconds are not cleared here. That has no effect on the queries, because
			// updateComponents divides by 1000 and the leftover milliseconds drop out of the
			// second bounds.
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			// to end of current day
			endDate = new Date();
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		} else {
			//restore previous state
			startDate = new Date(savedInstanceState.getLong("com.galberio.provdroid.dates"));
			endDate = new Date(savedInstanceState.getLong("com.galberio.provdroid.datee"));
		}
		
		// updateComponents writes into these fields, so they must be found before its first call
		// at the end of onCreate.
		textViewDateS = (TextView) findViewById(R.id.textViewDateS);
		textViewDateE = (TextView) findViewById(R.id.textViewDateE);
		textViewOrderCount = (TextView) findViewById(R.id.textViewOrderCount);
		textViewPositionCount = (TextView) findViewById(R.id.textViewPositionCount);
		textViewValue = (TextView) findViewById(R.id.textViewValue);
		textViewValueB = (TextView) findViewById(R.id.textViewValueB);
		textViewValuePA = (TextView) findViewById(R.id.textViewValuePA);
		textViewMarkupCash = (TextView) findViewById(R.id.textViewMarkupCash);
		textViewMarkupRelative = (TextView) findViewById(R.id.textViewMarkupRelative);
		textViewPayment = (TextView) findViewById(R.id.textViewPayment);
		textViewPaymentF = (TextView) findViewById(R.id.textViewPaymentF);
		textViewPaymentP = (TextView) findViewById(R.id.textViewPaymentP);
		textViewPaymentS = (TextView) findViewById(R.id.textViewPaymentS);
		// Tapping a date label opens the matching picker. With the legacy dialog API, the picker
		// is built once in onCreateDialog and then reset in onPrepareDialog on every later show.
		textViewDateS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(REQUEST_CODE_EDIT_DATES);
			}
		});
		textViewDateE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(REQUEST_CODE_EDIT_DATEE);
			}
		});


		// The cash and relative markup values and their labels are hidden together, so a user
		// without markup permission sees neither the figures nor their captions.
		if (!PermissionManager.INSTANCE.isMarkupVisible(this)) {
			
			textViewMarkupCash.setVisibility(View.GONE);
			textViewMarkupRelative.setVisibility(View.GONE);
			findViewById(R.id.label5).setVisibility(View.GONE);
			findViewById(R.id.label6).setVisibility(View.GONE);
		}
		else {
			textViewMarkupCash.setVisibility(View.VISIBLE);
			textViewMarkupRelative.setVisibility(View.VISIBLE);
			findViewById(R.id.label5).setVisibility(View.VISIBLE);
			findViewById(R.id.label6).setVisibility(View.VISIBLE);
		}	

		ViewHelper.setBorderColor(new int[]{R.id.border1,R.id.border2},this);
		ViewHelper.setBgColorNormal(new int[]{R.id.textViewDateE,R.id.textViewDateS},this);
		ViewHelper.setTextColorNormal(new int[]{R.id.textViewDateE,R.id.textViewDateS},this);		
		// Fills every figure and wires the buttons for the first time. It must run after the views
		// above are assigned, because it writes to them without a null check.
		updateComponents();
		

	}
	
	/**
	 * Drops the view references once the activity is destroyed. textViewDateE is not in this list.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		textViewDateS = null;
		textViewOrderCount = null;
		textViewPositionCount = null;
		textViewValue = null;
		textViewValueB = null;
		textViewValuePA = null;
		textViewMarkupCash = null;
		textViewMarkupRelative = null;
		textViewPayment = null;
		textViewPaymentF = null;
		textViewPaymentP = null;
		textViewPaymentS = null;
	
	}

	/**
	 * Recomputes every figure for the current range. It runs four content provider queries in turn
	 * (order count, position summary, payment sum, cash summary), formats the results into the
	 * text views, and then fetches the buttons and sets their listeners again. It is called from
	 * onCreate and from both date listeners.
	 */
	private void updateComponents(){
		
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		textViewDateS.setText(formatter.format(startDate));
		textViewDateE.setText(formatter.format(endDate));
		
		// convert date to seconds
		String sDateS = Long.toString(startDate.getTime() / 1000);
		String sDateE = Long.toString(endDate.getTime() / 1000);
		
		// orders total
		Cursor cursor = getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI,
				new String[]{"COUNT(_id)"},
				"order_date between ? AND ? and doc_type != 'KP'",
				new String[]{sDateS, sDateE}, null);
		// A COUNT query with no GROUP BY yields exactly one row, so moving to the first row and
		// reading column 0 has a value even when no order falls in the range.
		cursor.moveToFirst();	
		textViewOrderCount.setText(Integer.toString(cursor.getInt(0)));
		cursor.close();
		// positions total
		cursor = getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "positions/summary"),
				null,
				null,
				new String[]{sDateS, sDateE}, null);
		cursor.moveToFirst();	
		long aa = 0; 
		long bb = 0;
		long cc = 0;
		textViewPositionCount.setText(Integer.toString(cursor.getInt(cursor.getColumnIndex("count"))));
		aa=cursor.getLong(cursor.getColumnIndex("price_real"));
		// With the gross-for-all preference on, the value shown and used for markup is the vatb
		// column. Otherwise it is price_real.
		if (PreferencesManager.INSTANCE.getBruttoAll(this)){
			aa=cursor.getLong(cursor.getColumnIndex("vatb"));
		}
		else
		{
			aa=cursor.getLong(cursor.getColumnIndex("price_real"));
		}
		// The value is divided by 1000 with SellDroidRounder before formatting. cost_mix below is
		// divided by 1 instead, so its stored figure is shown as is.
		textViewValue.setText(Formatter.format2(SellDroidRounder.roundDivision(aa,1000)));
		bb=cursor.getLong(cursor.getColumnIndex("cost_real"));
		bb=cursor.getLong(cursor.getColumnIndex("cost_mix"));
		textViewValueB.setText(Formatter.format2(SellDroidRounder.roundDivision(bb,1)));
		cc=cursor.getLong(cursor.getColumnIndex("cost_pa"));
		textViewValuePA.setText(Formatter.format2(SellDroidRounder.roundDivision(cc,1000)));
		// The markup base depends on the markup type: type 0 uses buy_price and any other type
		// uses min_sell_price. Cash markup is value minus base over 1000; for example, aa 150000
		// and cc 100000 give 50000, shown as 50 after division.
		if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
			cc = cursor.getLong(cursor.getColumnIndex("buy_price"));
		} else {
			cc = cursor.getLong(cursor.getColumnIndex("min_sell_price"));
		}				
        textViewMarkupCash.setText(Formatter.format2(SellDroidRounder.roundDivision(aa - cc,(long)1000)));
		// The relative markup is computed only for a positive base. A zero or negative base leaves
		// the field blank instead of being passed to Helpers.countMarkup.
		if(cc > 0) {
			textViewMarkupRelative.setText(String.format("%.2f%%", Helpers.countMarkup(aa, cc)));
		} else {
			textViewMarkupRelative.setText("");
		}
		
		cursor.close();
		// payments values total
		cursor = getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI,
				new String[]{"SUM(cash)"},
				"payment_date>= ? AND payment_date<= ?",
				new String[]{sDateS, sDateE}, null);
		cursor.moveToFirst();	
		long totalPayments = 0;
		// Reads the sum only if the cursor has a row. Otherwise the total stays 0.
		if(!cursor.isAfterLast())
			totalPayments = cursor.getLong(0);
		cursor.close();
		textViewPayment.setText(Formatter.format2(totalPayments));
		// The fa and pa cash figures come from their own summary path, and the same second bounds
		// are passed as selection arguments.
		cursor = getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "positions/summary/cash"),
				null,
				null,
				new String[]{sDateS, sDateE}, null);
		cursor.moveToFirst();	
		bb=cursor.getLong(cursor.getColumnIndex("cash_fa")) / 1;
		cc=cursor.getLong(cursor.getColumnIndex("cash_pa")) / 1;
		
		cursor.close();
		
		textViewPaymentF.setText(Formatter.format2(bb));
		textViewPaymentP.setText(Formatter.format2(cc));
		// The final total adds the payment sum and both cash figures. For example, payments of
		// 100, cash_fa of 20 and cash_pa of 5 show 125.
		textViewPaymentS.setText(Formatter.format2(totalPayments + bb + cc));
		// Buttons are fetched and their listeners set on every refresh, and each set replaces the
		// previous listener. Generating and printing the stats both depend on the van-selling
		// permission.
		buttonGener = (Button) findViewById(R.id.buttonGener);
		if(PermissionManager.INSTANCE.canVanselling(this)){
			buttonGener.setEnabled(true);
		}
		else{
			buttonGener.setEnabled(false);
		}
	buttonGener.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				generateFiles();
			}
		});
		
		buttonPrint = (Button) findViewById(R.id.buttonPrint);
		if(PermissionManager.INSTANCE.canVanselling(this)){
			buttonPrint.setEnabled(true);
		}
		else{
			buttonPrint.setEnabled(false);
		}
		buttonPrint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first letter of the print type picks the route: P opens the PDF in a viewer
				// app, B sends the text file over Bluetooth, W opens the PDF in the same way as P.
				// Any other letter does nothing. The preference is read again for each test.
				if (PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0) == 'P'){	
					printDocumentP();
				}
				if (PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0) == 'B'){	
					// Bluetooth printing waits for the printer, so it runs off the UI thread.
					new Thread() { public void run() { printDocumentB(); } }.start();
				}
				if (PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0) == 'W'){	
					printDocumentW();
				}
			

		}});
		
		// The stock-summary buttons are not gated by any permission check. They use the stanm
		// files in place of the stats files.
		buttonGenerS = (Button) findViewById(R.id.buttonGenerS);

		buttonGenerS.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					generateFilesS();
				}
			});
			
			buttonPrintS = (Button) findViewById(R.id.buttonPrintS);
			buttonPrintS.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						if (PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0) == 'P'){	
							printDocumentSP();
						}				
						if (PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0) == 'B'){	
							// Bluetooth printing of the stock summary also runs on a new thread,
							// because printDocumentSB sleeps while waiting for the adapter.
							new Thread() { public void run() { printDocumentSB(); } }.start();
						}
						if (PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0) == 'W'){	
							printDocumentSW();
						}
					
				}});
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves both bounds as epoch milliseconds under the keys onCreate reads back, so a
		// recreated activity shows the same range and figures.
		super.onSaveInstanceState(outState);
		outState.putLong("com.galberio.provdroid.dates", startDate.getTime());
		outState.putLong("com.galberio.provdroid.datee", endDate.getTime());
	}

	/**
	 * Method prepare Dialogs
	 * 
	 * @param id
	 *            - the Dialog id
	 * @param dialog
	 *            - the Dialog description
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs every time a picker is shown, after it was first built. It resets the dialog to the
		// current start or end day, so a picker reopened after a clamp in a date listener shows
		// the adjusted date rather than its first one.
		switch (id) {
		case REQUEST_CODE_EDIT_DATES:
			((DatePickerDialog)dialog).updateDate(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
			break;
		case REQUEST_CODE_EDIT_DATEE:
			((DatePickerDialog)dialog).updateDate(endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate());
			break;
		default:
			super.onPrepareDialog(id, dialog);
		}
	}

	/**
	 * Method to create Dialogs
	 * 
	 * @param id -
	 *            the Dialog id
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Builds each picker once per id and ties it to its own listener. Both start from
		// startDate's day, and onPrepareDialog then sets the end picker to endDate before it is
		// displayed.
		switch (id) {
		case REQUEST_CODE_EDIT_DATES:
			dialog = new DatePickerDialog( this,
                    mDateSetListener,
                    startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate() );
		break;
		case REQUEST_CODE_EDIT_DATEE:
			dialog = new DatePickerDialog( this,
                    mDateSetListener2,
                    startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate() );
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
	/**
	 * Only calls the superclass. The figures are refreshed in onCreate and by the date listeners,
	 * not here.
	 */
	@Override
    protected void onStart()
    {
	    super.onStart();    
    }
	/**
	 * Writes the stats for the current range as PDF, text and HTML under the app's folder on
	 * external storage. This runs on a worker thread while a modal progress dialog stays up. If
	 * any step of the first attempt throws, the catch runs the whole sequence again once.
	 */
	private void generateFiles(){
		// The progress dialog is indeterminate and not cancelable, so the user waits until the
		// worker thread dismisses it.
		final ProgressDialog progress = ProgressDialog.
			    show(this, "", "Generowanie plików. Proszę czekać",true,false);
			
		new Thread(){
		public void run(){
			try{
				// Each path is the external storage root, then the app folder string resource,
				// then a subfolder and file name. The pdf, txt and html subfolders keep the three
				// formats apart.
				File file = new File(Environment.getExternalStorageDirectory() + ViewStatsActivity.this.getString(R.string.myfiles) + "pdf/stats.pdf");
				File fileT = new File(Environment.getExternalStorageDirectory() + ViewStatsActivity.this.getString(R.string.myfiles) + "txt/stats.txt");
				File fileH = new File(Environment.getExternalStorageDirectory() + ViewStatsActivity.this.getString(R.string.myfiles) + "html/stats.html");
				// Old files are deleted before any new file is written, so a failed run does not
				// leave a previous range's output in place.
				if(file.exists()) {
					file.delete();
				}
				if(fileT.exists()) {
					fileT.delete();
				}
				if(fileH.exists()) {
					fileH.delete();
				}
				// The PDF is produced first. An exception here skips the text and HTML files and
				// falls to the outer catch, which starts over.
				PrinterHelper.printToPdf(ViewStatsActivity.this,startDate, endDate, file);
			     FileWriter fstream = null;
			     try {  
			    	fstream = new FileWriter(fileT);  
			    	// This local PrintNo hides the field of the same name. The ten padding spaces
			    	// make charAt(0) valid even for a short model string.
			    	String PrintNo = PreferencesManager.INSTANCE.getPrintModel(ViewStatsActivity.this) + "          ";
			    	// For the text file, models starting with T or B get the FT layout and all
			    	// others get FI. The four arguments are the line break, the bold opening and
			    	// closing marks, and the space character; plain text uses a newline, no bold
			    	// and a plain space.
			    	if (PrintNo.charAt(0) == 'T') {
			    		fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,startDate, endDate,"\n" ,"","", " "));
			    	}
			    	else if (PrintNo.charAt(0) == 'B') {
				    	fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,startDate, endDate,"\n" ,"","", " "));
			    	}
			    	else {
			    		fstream.write(PrinterHelper.printToFileFI(ViewStatsActivity.this,startDate, endDate,"\n" ,"","", " "));
			    	}
			    	
			    	// The writer is closed here and then again in the finally block. Closing an
			    	// already closed FileWriter has no effect, so the second close only matters
			    	// when a write threw first.
			    	fstream.close();  
			    	
//generowanie html			    	
			    	fstream = new FileWriter(fileH);
			    	fstream.write("<html><head>");
			    	fstream.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
			    	fstream.write("<style>body{font-family:courier;}</style>");
			    	fstream.write("</head><body>");
			    	// In the HTML file only a leading T selects FT. A leading B falls through to
			    	// FI here.
			    	if (PrintNo.charAt(0) == 'T') {
				    	fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,startDate, endDate,"<br/>" ,"<b>","</b>", "&nbsp;"));
			    	}
			    	else {
			    		fstream.write(PrinterHelper.printToFileFI(ViewStatsActivity.this,startDate, endDate,"<br/>" ,"<b>","</b>", "&nbsp;"));
			    	}
			    	fstream.write("</body></html>");
			    	fstream.close();
			    } catch (IOException e) {  
				    e.printStackTrace();  
			    } finally {
			    	if (fstream != null) {
			    		try {
			    			fstream.close();
			    		} catch (IOException e) {
			    		}
			    	}
			    }
			}catch(final Exception e){
		    	// If anything in the first attempt throws, the whole sequence is repeated once.
		    	// A PDF failure here is logged; only IOException is caught around the file writes.
		    	File file = new File(Environment.getExternalStorageDirectory() + ViewStatsActivity.this.getString(R.string.myfiles) + "pdf/stats.pdf");
				File fileT = new File(Environment.getExternalStorageDirectory() + ViewStatsActivity.this.getString(R.string.myfiles) + "txt/stats.txt");
				File fileH = new File(Environment.getExternalStorageDirectory() + ViewStatsActivity.this.getString(R.string.myfiles) + "html/stats.html");
				if(file.exists()) {
					file.delete();
				}
				if(fileT.exists()) {
					fileT.delete();
				}
				if(fileH.exists()) {
					fileH.delete();
				}
				try {
					PrinterHelper.printToPdf(ViewStatsActivity.this,startDate, endDate, file);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			     FileWriter fstream = null;
			     try {  
			    	fstream = new FileWriter(fileT);  
			    	String PrintNo = PreferencesManager.INSTANCE.getPrintModel(ViewStatsActivity.this) + "          ";
			    	if (PrintNo.charAt(0) == 'T') {
			    		fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,startDate, endDate,"\n" ,"","", " "));
			    	}
			    	else if (PrintNo.charAt(0) == 'B') {
				    	fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,startDate, endDate,"\n" ,"","", " "));
			    	}
			    	else {
			    		fstream.write(PrinterHelper.printToFileFI(ViewStatsActivity.this,startDate, endDate,"\n" ,"","", " "));
			    	}
			    	
			    	fstream.close();  
			    	
//generowanie html			    	
			    	fstream = new FileWriter(fileH);
			    	fstream.write("<html><head>");
			    	fstream.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
			    	fstream.write("<style>body{font-family:courier;}</style>");
			    	fstream.write("</head><body>");
			    	if (PrintNo.charAt(0) == 'T') {
				    	fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,startDate, endDate,"<br/>" ,"<b>","</b>", "&nbsp;"));
			    	}
			    	else {
			    		fstream.write(PrinterHelper.printToFileFI(ViewStatsActivity.this,startDate, endDate,"<br/>" ,"<b>","</b>", "&nbsp;"));
			    	}
			    	fstream.write("</body></html>");
			    	fstream.close();
			    } catch (IOException e1) {  
				    e1.printStackTrace();  
			     } finally {
			     	if (fstream != null) {
			     		try {
			     			fstream.close();
			     		} catch (IOException e2) {
			     		}
			     	}
			     }
		    }
			// Runs once either the first attempt or the retry finishes, and releases the progress
			// dialog.
			progress.dismiss();
		}
		}.start();
	}
	
	/**
	 * Writes the stock summary, with no date range, as stanm PDF, text and HTML files. It follows
	 * the same delete, write and retry-once pattern as generateFiles, on a worker thread with a
	 * modal progress dialog.
	 */
	private void generateFilesS(){
		final ProgressDialog progress = ProgressDialog.
			    show(this, "", "Generowanie plików. Proszę czekać",true,false);
			
		new Thread(){
		public void run(){
			
			try {
			    // Same folder layout as the stats files, with stanm as the file name. The
			    // stock-summary print methods read these paths.
			    File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/stanm.pdf");
			    File fileT = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "txt/stanm.txt");
			    File fileH = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "html/stanm.html");
			    		if(file.exists()) {
			    			file.delete();
			    		}
			    		if(fileT.exists()) {
			    			fileT.delete();
			    		}
			    		if(fileH.exists()) {
			    			fileH.delete();
			    		}
							// The stock-state PDF, text and HTML versions all use the FT layout
							// without dates, for every model.
							PrinterHelper.printToPdf(ViewStatsActivity.this, file);
						     FileWriter fstream = null;
						     try {  
						    	fstream = new FileWriter(fileT);  
						    	// The model is still read and tested, but every branch below
						    	// writes the same FT output, so the model has no effect on this
						    	// file.
						    	String PrintNo = PreferencesManager.INSTANCE.getPrintModel(ViewStatsActivity.this) + "          ";
						    	if (PrintNo.charAt(0) == 'T') {
						    		fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"\n" ,"","", " "));
						    	}
						    	else if (PrintNo.charAt(0) == 'B') {
							    	fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"\n" ,"","", " "));
						    	}
						    	else {
						    		fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"\n" ,"","", " "));
						    	}
						    	
						    	fstream.close();  
						    	
			//generowanie html			    	
						    	fstream = new FileWriter(fileH);
						    	fstream.write("<html><head>");
						    	fstream.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
						    	fstream.write("<style>body{font-family:courier;}</style>");
						    	fstream.write("</head><body>");
						    	if (PrintNo.charAt(0) == 'T') {
							    	fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"<br/>" ,"<b>","</b>", "&nbsp;"));
						    	}
						    	else {
						    		fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"<br/>" ,"<b>","</b>", "&nbsp;"));
						    	}
						    	fstream.write("</body></html>");
						    	fstream.close();
						    } catch (IOException e) {  
							    e.printStackTrace();  
						     } finally {
						     	if (fstream != null) {
						     		try {
						     			fstream.close();
						     		} catch (IOException e) {
						     		}
						     	}
						     }
			    		    
			}catch(final Exception e){
					    	// Retry path. It deletes whatever the first attempt left and rebuilds
					    	// all three files. Here a PDF failure is only logged, so the text and
					    	// HTML files are still attempted.
					    	File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/stanm.pdf");
						    File fileT = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "txt/stanm.txt");
						    File fileH = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "html/stanm.html");
						    		if(file.exists()) {
						    			file.delete();
						    		}
						    		if(fileT.exists()) {
						    			fileT.delete();
						    		}
						    		if(fileH.exists()) {
						    			fileH.delete();
						    		}
										try {
											PrinterHelper.printToPdf(ViewStatsActivity.this, file);
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									     FileWriter fstream = null;
									     try {  
									    	fstream = new FileWriter(fileT);  
									    	String PrintNo = PreferencesManager.INSTANCE.getPrintModel(ViewStatsActivity.this) + "          ";
									    	if (PrintNo.charAt(0) == 'T') {
									    		fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"\n" ,"","", " "));
									    	}
									    	else if (PrintNo.charAt(0) == 'B') {
										    	fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"\n" ,"","", " "));
									    	}
									    	else {
									    		fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"\n" ,"","", " "));
									    	}
									    	
									    	fstream.close();  
									    	
					//generowanie html			    	
									    	fstream = new FileWriter(fileH);
									    	fstream.write("<html><head>");
									    	fstream.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
									    	fstream.write("<style>body{font-family:courier;}</style>");
									    	fstream.write("</head><body>");
									    	if (PrintNo.charAt(0) == 'T') {
										    	fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"<br/>" ,"<b>","</b>", "&nbsp;"));
									    	}
									    	else {
									    		fstream.write(PrinterHelper.printToFileFT(ViewStatsActivity.this,"<br/>" ,"<b>","</b>", "&nbsp;"));
									    	}
									    	fstream.write("</body></html>");
									    	fstream.close();
									    } catch (IOException e1) {  
										    e1.printStackTrace();  
									     } finally {
									     	if (fstream != null) {
									     		try {
									     			fstream.close();
									     		} catch (IOException e2) {
									     		}
									     	}
									     }
				    	}
				    // Dismisses the progress dialog once the first attempt or the retry completes.
				    progress.dismiss();
		}
		}.start();
	        			
	
}		

	/**
	 * Handles print type P for the stats. It opens stats.pdf, as written by generateFiles, so the
	 * file must be generated first for the target app to get current figures.
	 */
	private void printDocumentP(){
		File file;
			file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/stats.pdf");
			String printShare = PreferencesManager.INSTANCE.getPrintName(this);
			Intent i1 = new Intent("android.intent.action.VIEW");		
			// The PDF is opened with a VIEW intent aimed at the app named in preferences. Short
			// codes map to fixed package names, and any other value is used as a package name
			// directly. If no installed app matches, a toast says so.
			if (printShare.equals("AR")) {
				i1.setPackage("com.adobe.reader");
			}
			else if (printShare.equals("PrinterShare")){
				i1.setPackage("com.dynamixsoftware.printershare");
			}
			else if (printShare.equals("PS")) {
				i1.setPackage("com.dynamixsoftware.printershare");
			}		
			else if (printShare.equals("DOCS")) {
				i1.setPackage("com.google.android.apps.docs");
			}		
			else {
				i1.setPackage(printShare);
			}
		
			// Uri.fromFile gives a file scheme URI. Together with the PDF MIME type, it lets the
			// chosen package pick a matching viewer activity.
			i1.setDataAndType(Uri.fromFile(file), "application/pdf");
			try {
				startActivity(i1);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Brak programu do wydruku PDF: " + printShare, Toast.LENGTH_LONG).show();
			}
			return;
		}

	/**
	 * The same as printDocumentP, but opens the stock-summary file stanm.pdf written by
	 * generateFilesS.
	 */
	private void printDocumentSP(){
		File file;
			file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/stanm.pdf");
			String printShare = PreferencesManager.INSTANCE.getPrintName(this);
			Intent i1 = new Intent("android.intent.action.VIEW");		
			if (printShare.equals("AR")) {
				i1.setPackage("com.adobe.reader");
			}
			else if (printShare.equals("PrinterShare")){
				i1.setPackage("com.dynamixsoftware.printershare");
			}
			else if (printShare.equals("PS")) {
				i1.setPackage("com.dynamixsoftware.printershare");
			}		
			else if (printShare.equals("DOCS")) {
				i1.setPackage("com.google.android.apps.docs");
			}		
			else {
				i1.setPackage(printShare);
			}
		
			i1.setDataAndType(Uri.fromFile(file), "application/pdf");
			try {
				startActivity(i1);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Brak programu do wydruku PDF: " + printShare, Toast.LENGTH_LONG).show();
			}
			return;
		}
	
	
	/**
	 * Bluetooth print of the stats text file. It runs on a worker thread started by the print
	 * button, because it sleeps while the adapter turns on and between copies. Nothing happens on
	 * a device with no Bluetooth adapter.
	 */
	private void printDocumentB(){
		// plikTXT must be set before print(), which opens whatever path this field holds.
		plikTXT = Environment.getExternalStorageDirectory() + this.getString(R.string.myfiles) + "txt/stats.txt";
    	btAdapter = BluetoothAdapter.getDefaultAdapter();
    	if (btAdapter != null) {
        	if(!btAdapter.isEnabled()) {
        		// An adapter that was off is switched on, followed by a fixed three-second wait
        		// before any connection attempt.
        		btAdapter.enable();
        		SystemClock.sleep(3000);
        	}
    		ipText = PreferencesManager.INSTANCE.getPrintAddress(ViewStatsActivity.this);
    		// Printing is attempted only when the stored address has more than four characters.
    		// With a shorter address, the adapter may still be turned off below.
    		if (ipText.length() > 4) {
    			try {
    				print();
    				// PrintNo is filled by the print() call just above, so this test sees the
    				// current model. A second character of 2 prints a second copy; for a model
    				// such as T2, the code waits 5 seconds first. An IOException in the first copy
    				// skips the second.
    				if (PrintNo.charAt(1) == '2') {
    					if (PrintNo.charAt(0) == 'T') {
    						SystemClock.sleep(5000);
    					}
    					print();
    				}
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
			// If the preference asks for it, the adapter is switched off after printing, even when
			// no print was attempted.
			if (PreferencesManager.INSTANCE.getPrintOff(ViewStatsActivity.this)) {
				btAdapter.disable();
			}

       	}
	}
	/**
	 * Bluetooth print of the stock-summary text file. It follows the same steps as printDocumentB
	 * but always prints exactly one copy.
	 */
	private void printDocumentSB(){
		plikTXT = Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "txt/stanm.txt";
		btAdapter = BluetoothAdapter.getDefaultAdapter();
    	if (btAdapter != null) {
        	if(!btAdapter.isEnabled()) {
        		btAdapter.enable();
        		SystemClock.sleep(3000);
        	}
    		ipText = PreferencesManager.INSTANCE.getPrintAddress(ViewStatsActivity.this);
    		if (ipText.length() > 4) {
    			try {
    				print();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
			if (PreferencesManager.INSTANCE.getPrintOff(ViewStatsActivity.this)) {
				btAdapter.disable();
			}
       	}
	}

	/**
	 * Sends plikTXT to the printer at ipText as one text job. It sets a custom paper type and
	 * generic text printer, connects if needed, and adds an initial control sequence. Each file
	 * line is then converted to the chosen code page, printed, and followed by waits sized to the
	 * model. It disconnects at the end if still connected.
	 */
	private void print() throws IOException {
		iSettings iSetting;
	    iSetting = new iSettings();
	    iSetting.SetPaperType(iPaperType.CUSTOM);
		iSetting.PrinterType(iPrinters.GENERIC_TEXT);
		btConnection btcon = new btConnection();
		// Both preferences are padded so the charAt calls below, and in printDocumentB, always
		// have characters to read.
		PrintCP = PreferencesManager.INSTANCE.getPrintCP(this) + " ";
		PrintNo = PreferencesManager.INSTANCE.getPrintModel(this) + "          ";

		btcon.Address(this.ipText.toString());
		// Connects only if not already connected. If the connection fails, the whole print block
		// is skipped and the method goes straight to the final disconnect check.
		if (!btcon.isConnected()) {
			btcon.Connect();
		}
		if (btcon.isConnected()) {
			iPrint iPrinting = new iPrint("YOUR_IPRINT_LICENSE_KEY",_context);
			iPrinting.Connection(btcon);
			iPrinting.Settings(iSetting);
			iPrinting.Clear();
			iPrinting.Start();
			iObject iLine = new iObject();
			// A model starting with B gets a longer fixed sequence of control codes before the
			// text. Every other model gets a single two-code sequence.
			if (PrintNo.charAt(0) != 'B') {
				iLine.Text(Character.toString((char) 27) + Character.toString((char) 15));
			} else {
			    iLine.Text(Character.toString((char) 27) + Character.toString((char) 105)+ Character.toString((char) 97)+ Character.toString((char) 48));
				iLine.Text(Character.toString((char) 27) + Character.toString((char) 64));
				iLine.Text(Character.toString((char) 27) + Character.toString((char) 107)+ Character.toString((char) 1));
				iLine.Text(Character.toString((char) 27) + Character.toString((char) 116)+ Character.toString((char) 1));
				iLine.Text(Character.toString((char) 27) + Character.toString((char) 88)+ Character.toString((char) 0)+ Character.toString((char) 32)+ Character.toString((char) 0));
				iLine.Text(Character.toString((char) 27) + Character.toString((char) 15));
			}
			iPrinting.Add(iLine);
			// print the text file line by line in the selected code page
			BufferedReader reader = null;
			try {
				// The text file is read line by line. Each line is converted and added to the job
				// before the next line is read.
				reader = new BufferedReader(new FileReader(plikTXT));
				String zeile;
				while ((zeile = reader.readLine()) != null) {
					// The first letter of the code page preference picks the conversion: L, C, W
					// and M each use their own StringHelper method. Any other letter uses
					// escapePolishLetters.
					if (PrintCP.charAt(0) == 'L') {
						iLine.Text(StringHelper.utfTOlatin(zeile));
					} else if (PrintCP.charAt(0) == 'C') {
						iLine.Text(StringHelper.utfTOcp852(zeile));
			  	    } else if (PrintCP.charAt(0) == 'W') {
			      		iLine.Text(StringHelper.utfTOwin(zeile));			      	}
			      	else if (PrintCP.charAt(0) == 'M') {
			      			iLine.Text(StringHelper.utfTOmaz(zeile));
			      	}
			      	else {
			      		iLine.Text(StringHelper.escapePolishLetters(zeile));
					}
					iPrinting.Add(iLine);
				}
			} catch (IOException e) {
				// On a read failure, the connection is closed before the exception is rethrown,
				// and the finally block closes the reader. In printDocumentB the rethrow also
				// cancels the second copy.
				btcon.Disconnect();
				throw e;
			} finally {
				if (reader != null) {
					reader.close();
				}
			}
			// The model is read again after the file loop, and this fresh value decides the waits
			// around the Print call.
			PrintNo = PreferencesManager.INSTANCE.getPrintModel(this) + "          ";
			iPrinting.End();
			if (PrintNo.charAt(0) == 'T') {
				SystemClock.sleep(2000);
			}
			iPrinting.Print();
			SystemClock.sleep(5000);
			if (PrintNo.charAt(0) == 'I') {
				SystemClock.sleep(5000);
			}					
			SystemClock.sleep(5000);
		}
		btcon.ErrorMessage().length();
		// Disconnects only a connection that is still open, which also covers the case where the
		// connection never succeeded.
		if (btcon.isConnected()) {
			btcon.Disconnect();
		}

		return;
	}
	/**
	 * Handles print type W for the stats. Its steps match printDocumentP exactly, including the
	 * package mapping and the toast when no app is found.
	 */
	private void printDocumentW(){
		File file;
			file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/stats.pdf");
			String printShare = PreferencesManager.INSTANCE.getPrintName(this);
			Intent i1 = new Intent("android.intent.action.VIEW");		
			if (printShare.equals("AR")) {
				i1.setPackage("com.adobe.reader");
			}
			else if (printShare.equals("PrinterShare")){
				i1.setPackage("com.dynamixsoftware.printershare");
			}
			else if (printShare.equals("PS")) {
				i1.setPackage("com.dynamixsoftware.printershare");
			}		
			else if (printShare.equals("DOCS")) {
				i1.setPackage("com.google.android.apps.docs");
			}		
			else {
				i1.setPackage(printShare);
			}
		
			i1.setDataAndType(Uri.fromFile(file), "application/pdf");
			try {
				startActivity(i1);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Brak programu do wydruku PDF: " + printShare, Toast.LENGTH_LONG).show();
			}
			return;
		}

	/**
	 * Handles print type W for the stock summary. It opens stanm.pdf with the same package mapping
	 * and toast as printDocumentSP.
	 */
	private void printDocumentSW(){
		File file;
			file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/stanm.pdf");
			String printShare = PreferencesManager.INSTANCE.getPrintName(this);
			Intent i1 = new Intent("android.intent.action.VIEW");		
			if (printShare.equals("AR")) {
				i1.setPackage("com.adobe.reader");
			}
			else if (printShare.equals("PrinterShare")){
				i1.setPackage("com.dynamixsoftware.printershare");
			}
			else if (printShare.equals("PS")) {
				i1.setPackage("com.dynamixsoftware.printershare");
			}		
			else if (printShare.equals("DOCS")) {
				i1.setPackage("com.google.android.apps.docs");
			}		
			else {
				i1.setPackage(printShare);
			}
		
			i1.setDataAndType(Uri.fromFile(file), "application/pdf");
			try {
				startActivity(i1);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Brak programu do wydruku PDF: " + printShare, Toast.LENGTH_LONG).show();
			}
			return;
		}


}
