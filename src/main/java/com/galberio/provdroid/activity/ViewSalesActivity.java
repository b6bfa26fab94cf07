/*
 * Shows one customer's sale positions in a list. onCreate reads the customer id from the intent
 * and builds a QueryManager over that customer's "/inv/positions" URI, first sorted by name
 * ascending. It then adds the projection columns, builds the sortable top panel and sets font
 * sizes, and only after that calls myManager.update(). Each cursor handed to onChangeQuery
 * replaces the list adapter, and that adapter formats quantity, prices and invoice data per row.
 * Selecting or long-pressing a row does nothing here.
 */
package com.galberio.provdroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.INVPOSITIONS;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.INVPOSITIONS.Columns;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ViewSalesActivity extends SellDroidDictActivity<INVPOSITIONS.Columns> {
	/**
	 * Customer id as a decimal string. It is used both in the content URI and as a selection
	 * argument in the adapter's own query, so a missing extra gives "0" in both places.
	 */
	private String id;
	/**
	 * priceReal, quantity and costWithoutTax are scratch values that each bindView call
	 * overwrites, so after a pass over the list they hold the last bound row's numbers.
	 */
	private BigDecimal priceReal;
	private BigDecimal quantity;
	private BigDecimal costWithoutTax;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before the base onCreate and before any view is inflated or resized
		// below.
		PreferencesManager.INSTANCE.setThemes(this); 
		Intent intent = this.getIntent();
     	// A missing extra falls back to 0, so id becomes "0" rather than null.
     	id = Long.toString((intent.getLongExtra("com.galberio.provdroid.customer_id",0)));
       	// For customer 42 the query URI is CUSTOMERS.CONTENT_URI followed by "/42/inv/positions",
       	// with NameAsc as the starting order.
       	super.onCreate(savedInstanceState, new QueryManager<INVPOSITIONS.Columns>(Uri.withAppendedPath(CUSTOMERS.CONTENT_URI, id+ "/inv/positions"), Columns.Strategies.NameAsc,this));
       	setTitle("lista sprzedaży "+new Customer(intent.getLongExtra("com.galberio.provdroid.customer_id",0),this).getShortName());
        // CursorAdapter needs a column named "_id" in the cursor, so _ID is added to the
        // projection first.
        myManager.addToProjection(INVPOSITIONS.Columns._ID);
        myManager.addToProjection(INVPOSITIONS.Columns.DOCDATE);
        myManager.addToProjection(INVPOSITIONS.Columns.INVOICENO);
        myManager.addToProjection(INVPOSITIONS.Columns.PRODUCTNAME);
        myManager.addToProjection(INVPOSITIONS.Columns.QUANTITY);
        myManager.addToProjection(INVPOSITIONS.Columns.PRICEREAL);
        myManager.addToProjection(INVPOSITIONS.Columns.PRICE);
       	// Two clickable header layouts and their two indicator images are tied to the strategy
       	// pairs built by getStrategiesArrayList.
       	setTopPanel(new TopPanel(R.layout.sales_list_top,new int[] {R.id.relativeLayoutDocDate,R.id.relativeLayoutDocDateP},getStrategiesArrayList(),new int[] {R.id.imageViewDocDate,R.id.imageViewDocDateP}));            
        ViewHelper.setFontSize(new int[] {R.id.textViewName},"small_font2", this);
        ViewHelper.setFontSize(new int[] {R.id.textViewDocDateH} ,"big_font1", this);
        ViewHelper.setFontSize(new int[] {R.id.textViewDocNumH, R.id.textViewDocNotPayedH, R.id.textViewDocDatePH,R.id.textViewDelayH},"small_font2", this);
        // Saved component state is restored before update(), so the first query runs with it in
        // place.
        loadComponentsState(savedInstanceState);
	   	// Runs last, once the projection and panel are complete.
	   	myManager.update();
    }
	
	
    @Override
    public void onChangeQuery(final Cursor dataCursor) {
        setListAdapter(new CursorAdapter(this,dataCursor) {
        	
            // Maps position _id to quantity for this customer's rows dated from today's midnight
            // on. The instance initializer below fills it once, when the adapter is created.
            private Map<Long,Long> payed = new HashMap<Long,Long>();
                {
                	// Hours, minutes and seconds are zeroed but milliseconds are kept. At
                	// 14:35:12.345 this gives 00:00:00.345, and the division by 1000 on the next
                	// line drops the .345.
                	Date date=new Date();
                	date.setSeconds(0);
                	date.setHours(0);
                	date.setMinutes(0);
                    // inv_date is stored in seconds, which is why the millisecond time is divided
                    // by 1000 here and multiplied by 1000 in bindView.
                    Cursor c = getContentResolver().query(INVPOSITIONS.CONTENT_URI, null, "id_customer = ? and inv_date >= ?" , new String[]{id,Long.toString(date.getTime()/1000)}, null);
                    // On an empty cursor isAfterLast is true right away, so the loop does not run
                    // and the map stays empty.
                    c.moveToFirst();
                    while(!c.isAfterLast()) {
                            payed.put(c.getLong(c.getColumnIndex("_id")), c.getLong(c.getColumnIndex("quantity")));
                            c.moveToNext();
                    }
                    c.close();
                }
                
            public View newView(Context context, Cursor cursor,ViewGroup parent) {	    
            	final View v = LayoutInflater.from(context).inflate(R.layout.sales_list_row, parent, false);
            	ViewHelper.setFontSize(new int[]{R.id.textViewQuantity,R.id.textViewOrderedQuantity, R.id.textViewOrderedNum,R.id.textViewPrice,R.id.textViewPriceTotal},"small_font2",v,ViewSalesActivity.this);
            	ViewHelper.setFontSize(new int[]{R.id.textViewName},"small_font2",v,ViewSalesActivity.this);
                bindView(v, context, cursor);
                return v;
            }
            
            public void bindView(View view, Context context, Cursor cursor) {
                final TextView name = (TextView) view.findViewById(R.id.textViewName);
                final TextView quantity = (TextView) view.findViewById(R.id.textViewQuantity);
                final TextView dateInv =(TextView)view.findViewById(R.id.textViewOrderedQuantity);
                final TextView invNo =(TextView)view.findViewById(R.id.textViewOrderedNum);
        	    final TextView prA =(TextView)view.findViewById(R.id.textViewPrice);
        	    final TextView prT =(TextView)view.findViewById(R.id.textViewPriceTotal);
                // Quantity is stored as a whole number with three implied decimals, so 2500 reads
                // as 2.500. price_real uses two, so 1999 reads as 19.99.
                ViewSalesActivity.this.quantity=new BigDecimal(cursor.getLong(cursor.getColumnIndex("quantity"))).movePointLeft(3);
                priceReal =new BigDecimal(cursor.getLong(cursor.getColumnIndex("price_real"))).movePointLeft(2);
                // The product is rounded half-up to two places. For example, 19.99 × 2.500 =
                // 49.97500, which becomes 49.98.
                costWithoutTax = priceReal.multiply(ViewSalesActivity.this.quantity).setScale(2, BigDecimal.ROUND_HALF_UP);
                final SimpleDateFormat format = new  SimpleDateFormat("dd.MM.yyyy");
                name.setText(cursor.getString(cursor.getColumnIndex("product_name")));
                quantity.setText(ViewSalesActivity.this.quantity.toPlainString());
                dateInv.setText(format.format(new Date(cursor.getLong(cursor.getColumnIndex("inv_date"))*1000)));
                prA.setText(priceReal.toPlainString());
                prT.setText(costWithoutTax.toPlainString());       
                invNo.setText(cursor.getString(cursor.getColumnIndex("inv_no")));
                // Font size is set again on every bind because a recycled view may carry the
                // smaller size from a long name.
                name.setTextSize((int) PreferencesManager.INSTANCE.getFontSize("small_font2",ViewSalesActivity.this));
                // The checks run in order, so a 75-character name first gets 3 lines and then 4.
                // Above 100 characters it gets 6 lines and the smaller font.
                if (name.length()>30) name.setMaxLines(3); 
                if (name.length()>60) name.setMaxLines(4);
                if (name.length()>100) {
                	name.setMaxLines(6);
                	name.setTextSize((int) PreferencesManager.INSTANCE.getFontSize("small_font1", ViewSalesActivity.this));
                }
            }
        });       
    }

	/**
	 * returnResult, showInfo and showInfoLong are empty, so taps and long presses on a row have no
	 * effect.
	 */
	@Override
	protected void returnResult(AdapterView<?> l, View v, int position, long id)
	{
	}

	@Override
	protected void showInfo(AdapterView<?> l, View v, int position, long id)
	{
	}
	
	@Override
	protected void showInfoLong(AdapterView<?> l, View v, int position, long id)
	{
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList<Pair<SortingStrategy<Columns>,SortingStrategy<Columns>>> getStrategiesArrayList()
	{
		// Each pair holds the same strategy twice. Capacity 4 matches the four entries added.
		ArrayList<Pair<SortingStrategy<Columns>,SortingStrategy<Columns>>> strategies = new ArrayList<Pair<SortingStrategy<Columns>,SortingStrategy<Columns>>>(4);
		strategies.add(new Pair<SortingStrategy<Columns>,SortingStrategy<Columns>>(Columns.Strategies.IDAsc, Columns.Strategies.IDAsc));
		strategies.add(new Pair<SortingStrategy<Columns>,SortingStrategy<Columns>>(Columns.Strategies.IDDesc, Columns.Strategies.IDDesc));
		strategies.add(new Pair<SortingStrategy<Columns>,SortingStrategy<Columns>>(Columns.Strategies.NameAsc, Columns.Strategies.NameAsc));
		strategies.add(new Pair<SortingStrategy<Columns>,SortingStrategy<Columns>>(Columns.Strategies.NameDesc, Columns.Strategies.NameDesc));
		return strategies;
	}
	
	@Override
	protected void onStart()
	{
		// Logs this screen's tag before the base onStart runs.
		Logger.info("w26", this);		
		super.onStart();
	}

}
