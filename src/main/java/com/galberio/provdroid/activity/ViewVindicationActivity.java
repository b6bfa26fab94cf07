/*
 * Shows the unpaid documents of one customer as a sortable list, read from that customer's
 * vindication sub-URI. onCreate takes the customer id from the intent, builds the QueryManager on
 * it, sets the projection and the four sortable column headers, then starts the query. Each new
 * cursor reaches onChangeQuery, which builds an adapter. That adapter first sums today's payments
 * per vindication and fills three totals from the Customer. It then shows each row's open amount
 * less today's payments, its two dates and its days overdue. Taps on list items do nothing.
 */
package com.galberio.provdroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.CUSTOMERS;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.PAYMENTS_T;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.VINDICATION;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ViewVindicationActivity extends SellDroidDictActivity<VINDICATION.Columns> {

	/**
	 * Customer id as a decimal string, used both in the content URI and, twice, as selection
	 * arguments of the payments query.
	 */
	private String id;
	private TextView textViewPay1;
	private TextView textViewPay2;
	private TextView textViewPay3;
	private Customer mCustomer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		Intent intent1 = this.getIntent();
		// A missing extra yields 0, so the query path then ends in 0/vindication.
		id = Long.toString(intent1.getLongExtra("com.galberio.provdroid.customer_id", 0));
		// id must already be set here because the query URI is built from it; the list starts in
		// the DocDatePAsc order.
		super.onCreate(savedInstanceState,new QueryManager<VINDICATION.Columns>(
				  Uri.withAppendedPath(CUSTOMERS.CONTENT_URI,id+"/vindication")
				  ,VINDICATION.Columns.Strategies.DocDatePAsc
				  ,this) );
		mCustomer = new Customer(intent1.getLongExtra("com.galberio.provdroid.customer_id", 0),this);
		setTitle(mCustomer.getCustCode()+" "+mCustomer.getShortName());
		// These columns feed the row binding in onChangeQuery, which reads _id, doc_num,
		// doc_not_payed, doc_date and doc_date_p by name.
		myManager.addToProjection(VINDICATION.Columns.ID);
		myManager.addToProjection(VINDICATION.Columns.DOCDATE);
		myManager.addToProjection(VINDICATION.Columns.DOCDATEP);
		myManager.addToProjection(VINDICATION.Columns.DOCNUM);
		myManager.addToProjection(VINDICATION.Columns.DOCNOTPAYED);
		// Header i is tied to pair i from getStrategiesArrayList and to icon i, so the two id
		// arrays and the list must keep the same order.
		setTopPanel(new TopPanel(R.layout.vindicationlist_top_panel,new int[]{R.id.relativeLayoutDocNum,R.id.relativeLayoutDocNotPayed,R.id.relativeLayoutDocDate,R.id.relativeLayoutDocDateP}, getStrategiesArrayList(),new int[]{R.id.imageViewDocNum,R.id.imageViewDocNotPayed,R.id.imageViewDocDate,R.id.imageViewDocDateP}));
		ViewHelper.setFontSize(new int[]{R.id.textViewDocNumH,R.id.textViewDocNotPayedH,R.id.textViewDocDateH,R.id.textViewDocDatePH,R.id.textViewDelayH},"big_font1", this);
		loadComponentsState(savedInstanceState);
		textViewPay1 = (TextView) findViewById(R.id.textViewPay1);
		textViewPay2 = (TextView) findViewById(R.id.textViewPay2);
		textViewPay3 = (TextView) findViewById(R.id.textViewPay3);
		// The adapter built in onChangeQuery reads mCustomer and the three pay views, so they are
		// all assigned before the query is started.
		myManager.update();
	}
	/**
	 * Row taps, long taps and result returns are left empty, so the list is read-only.
	 */
	@Override
	protected void showInfo(AdapterView<?> adapter, View view, int position,
			long id) {
		
	}
	@Override
	protected void showInfoLong(AdapterView<?> adapter, View view,
			int position, long id) {
		
	}
	@Override
	protected void returnResult(AdapterView<?> adapter, View view, int position,
			long id) {
		
	}

	  @Override
	    public void onChangeQuery(Cursor c) {
	        // A fresh adapter is built for each cursor, so the payment map and the three totals
	        // are recomputed on every query change.
	        setListAdapter( new CursorAdapter(this,c){
	        	// Maps vindication id to the sum of today's payments for it; rows not in the map
	        	// show their full open amount.
	        	private Map<Long,Long> payed = new HashMap<Long,Long>();
	        	{
	        		// sums of today's payments per vindication of this customer
	        		Date dateToday = new Date();
					// Zeroing the time fields gives local midnight; dividing by 1000 below gives
					// whole seconds, the same scale bindView assumes when it multiplies doc_date
					// by 1000.
					dateToday.setSeconds(0);
					dateToday.setHours(0);
					dateToday.setMinutes(0);
	        		// The subquery covers vindications where this customer is either the customer
	        		// or the payer, so id is passed twice.
	        		Cursor c = getContentResolver().query(PAYMENTS_T.SUM_URI,null, "id_vindication IN (SELECT _id FROM vindication WHERE id_customer = ? OR id_payer = ?) and payment_date >= ?", new String[]{id,id, Long.toString((dateToday.getTime()/1000))}, null);
	        		
	        		// On an empty result the cursor is already after the last row, so the loop
	        		// body never runs.
	        		c.moveToFirst();
	        		while (!c.isAfterLast()) {
	        			Long vin_id = c.getLong(c.getColumnIndex("id_vindication"));
	        			Long cash = c.getLong(c.getColumnIndex("cash"));
	        			
	        			// A repeated id_vindication replaces the earlier sum rather than adding to
	        			// it.
	        			payed.put(vin_id, cash);
	        			c.moveToNext();
					}
					c.close();
					
					// The three totals come from the Customer model, not from the map built above.
					BigDecimal payedToday = mCustomer.getPayedToday(getBaseContext());
					textViewPay1.setText("Opłacone dzisiaj: "+String.format("%.2f",payedToday));
					
					BigDecimal payedNow = mCustomer.getPayedNow(getBaseContext());
					textViewPay2.setText("Opłacone teraz: "+String.format("%.2f",payedNow));
					
					BigDecimal notPayed = mCustomer.getNotPayed(getBaseContext());
					textViewPay3.setText("Niezapłacone: "+String.format("%.2f",notPayed));
				}
				@Override
				public View newView(Context context, Cursor cursor,ViewGroup parent) {
					LayoutInflater inflater = LayoutInflater.from(context);
					View view = inflater.inflate(R.layout.vindication_list_row, parent, false);
					// newView binds at once, so a new row is filled before it is returned.
					ViewHelper.setFontSize(new int[]{R.id.textViewDocNum,R.id.textViewDocNotPayed,R.id.textViewDocDate,R.id.textViewDocDateP,R.id.textViewDelay},"small_font2", view,ViewVindicationActivity.this);
					this.bindView(view, context, cursor);
					return view;
				}
				@Override
				public void bindView(View view, Context context, Cursor cursor) {
					TextView textViewVindNum = (TextView) view.findViewById(R.id.textViewDocNum);
					TextView textViewVindNotPayed = (TextView) view.findViewById(R.id.textViewDocNotPayed);
					TextView textViewVindDate = (TextView) view.findViewById(R.id.textViewDocDate);
					TextView textViewVindDateP = (TextView) view.findViewById(R.id.textViewDocDateP);
					TextView textViewVindDelay = (TextView) view.findViewById(R.id.textViewDelay);
					// This local id shadows the customer id field; here it is the vindication row
					// id used as the key into payed.
					Long id= cursor.getLong(cursor.getColumnIndex("_id"));
					
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
					String num = cursor.getString(cursor.getColumnIndex("doc_num"));
					textViewVindNum.setText(num);
					
					Long tempNotPayed =  cursor.getLong(cursor.getColumnIndex("doc_not_payed"));
					// Example: doc_not_payed 5000 with 2000 paid today passes 3000 to
					// Formatter.format2.
					textViewVindNotPayed.setText(Formatter.format2(payed.containsKey(id) ? tempNotPayed-payed.get(id) : tempNotPayed));
					
					long date = cursor.getLong(cursor.getColumnIndex("doc_date"));;
					// Dates are stored in seconds; multiplying by 1000 gives the milliseconds Date
					// expects.
					textViewVindDate.setText(dateFormat.format(new Date(1000*date)));
					
					long dateP = cursor.getLong(cursor.getColumnIndex("doc_date_p"));
					textViewVindDateP.setText(dateFormat.format(new Date(1000*dateP)));
					
					// Whole days past the due date, truncated: 3.5 days past dateP gives 3, under
					// one day gives 0, and a future date gives 0 or less, so only a positive
					// result is shown, in red.
					long delay = ((new Date().getTime()/1000)-dateP)/(60*60*24);
					if(delay>0){
						textViewVindDelay.setTextColor(Color.RED);
						textViewVindDelay.setText(Long.toString(delay));
					}else{
						textViewVindDelay.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(ViewVindicationActivity.this));
						textViewVindDelay.setText("");
					}
					// The due date turns red once it is no later than now, so a row less than a
					// day overdue already shows a red due date but an empty delay.
					if(cursor.getLong(cursor.getColumnIndex("doc_date_p"))>(new Date().getTime()/1000))
						textViewVindDateP.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(ViewVindicationActivity.this));
					else
						textViewVindDateP.setTextColor(Color.RED);
					
				}
			});
	    }
		/**
		 * Each pair is (ascending, descending) for one header, in the same order as the header ids
		 * passed to TopPanel in onCreate.
		 */
		private ArrayList<Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>> getStrategiesArrayList() {
			ArrayList<Pair<SortingStrategy<VINDICATION.Columns>,SortingStrategy<VINDICATION.Columns>>> list = new ArrayList<Pair<SortingStrategy<VINDICATION.Columns>,SortingStrategy<VINDICATION.Columns>>>(4);
			list.add(new Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>(VINDICATION.Columns.Strategies.DocNumAsc,VINDICATION.Columns.Strategies.DocNumDesc));
			list.add(new Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>(VINDICATION.Columns.Strategies.DocNotPayedAsc,VINDICATION.Columns.Strategies.DocNotPayedDesc));
			list.add(new Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>(VINDICATION.Columns.Strategies.DocDateAsc,VINDICATION.Columns.Strategies.DocDateDesc));
			list.add(new Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>(VINDICATION.Columns.Strategies.DocDatePAsc,VINDICATION.Columns.Strategies.DocDatePDesc));
			return list;
		}
		
		@Override
		protected void onStart() {
			Logger.info("w26",this);
			super.onStart();
		}
}
