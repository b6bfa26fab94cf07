/*
 * Shows a product list limited to products that appear in sent orders of the current order's
 * customer within a chosen date range. Each row shows stock, the quantity in the current order and
 * the total ordered over that range. Tapping a row opens EditOrderPositionActivity, and the
 * position it returns is written into mOrder. The order is saved and handed back to the caller
 * through setResult. startDate and endDate are changed through two date picker dialogs, and each
 * change goes through updateComponents, which rewrites the SQL date filter and reruns the query.
 * onChangeQuery then builds a fresh adapter whose rows read both mOrder and lookup maps loaded
 * when the adapter is made.
 */
package com.galberio.provdroid.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.PRODUCTS.Columns;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderPosition;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class ProductListHistoryActivity extends SellDroidDictActivity<Columns>{
	/**
	 * The order being edited. It is loaded from the launching intent or from saved state, changed
	 * by changeOrderPosition, and returned to the caller by saveOrder.
	 */
	private Order mOrder;
	
	/**
	 * Request code for the position editor; only this code is handled in onActivityResult.
	 */
	private static final int REQUEST_CODE_ORDER_POSITION_DETAILS = 11;

	/**
	 * Bounds of the history range. The date listeners change them in place, and the SQL compares
	 * them as seconds (getTime()/1000).
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Name of the price column that matches the customer's price group. It is chosen in onCreate
	 * and read by bindView for every row.
	 */
	private String colName;
	private TextView textViewDateS;
	private TextView textViewDateE;

	/**
	 * Used as a dialog id for showDialog, onCreateDialog and onPrepareDialog, not as an activity
	 * request code.
	 */
	private static final int REQUEST_CODE_EDIT_DATES = 117;

	private static final int REQUEST_CODE_EDIT_DATEE = 118;
	

	/**
	 * Builds the header sort toggles, name and then price1, each as an (ascending, descending)
	 * pair. Their order must match the layout ids and image ids passed to TopPanel in onCreate.
	 */
	private ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> getTopPanelStrategies() {
        ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> result = new ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>>(3);
        result.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(Columns.Strategies.NameAsc, Columns.Strategies.NameDesc));
		result.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(Columns.Strategies.Price1Asc, Columns.Strategies.Price1Desc));
        	
        return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		
		// The QueryManager must be set up here before the addToProjection calls below use
		// myManager; the list starts sorted by name ascending.
		super.onCreate(savedInstanceState, new QueryManager<Columns>(SellDroidContentProvider.PRODUCTS.CONTENT_URI, Columns.Strategies.NameAsc, this)); 
		
		myManager.addToProjection(Columns.NAME);
		myManager.addToProjection(Columns._ID);
		myManager.addToProjection(Columns.STATE);
		myManager.addToProjection(Columns.PRICE1);
		
		this.setBottomPanel(R.layout.products_history_bottompanel);
		
		this.setTopPanel(new TopPanel(R.layout.articleslist_top_panel, new int[] { R.id.relativeLayoutName, R.id.relativeLayoutPrice }, getTopPanelStrategies(), new int[] { R.id.imageViewName, R.id.imageViewPrice }));
		
		ViewHelper.setFontSize(new int[]{R.id.textViewNameH,R.id.textViewQuantityH, R.id.textViewPriceH, R.id.textViewMarkerH}, "big_font1", this);
		ViewHelper.setFontSize(new int[]{R.id.textViewStartDay,R.id.textViewEndDay}, "big_font2", this);
		
		ViewHelper.setBorderColor(new int[]{R.id.border1, R.id.border2, R.id.border3}, this);
		ViewHelper.setBgColorNormal(new int[]{R.id.textViewMarkerH, R.id.textViewStartDay, R.id.textViewEndDay}, this);
		ViewHelper.setTextColorNormal(new int[]{R.id.textViewMarkerH, R.id.textViewStartDay, R.id.textViewEndDay}, this);
        
		// On a fresh start the range runs from midnight of the day `history` days back to 23:59:59
		// today. For example, with history 7 at 14:00 on the 10th, start is the 3rd 00:00:00 and
		// end is the 10th 23:59:59. history is a long, so the millisecond product is computed in
		// long arithmetic.
		if (savedInstanceState == null) {
			mOrder = Order.fromBundle(getIntent().getBundleExtra("com.galberio.provdroid.order"), this); 
			startDate = new Date();
			long history = PreferencesManager.INSTANCE.getHistory(this);
			startDate = new Date(startDate.getTime() - history*24*60*60*1000);
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			
			endDate = new Date();
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		} else {
			mOrder = Order.fromBundle(savedInstanceState.getBundle("com.galberio.provdroid.order"), this);
			startDate = new Date(savedInstanceState.getLong("com.galberio.provdroid.dates"));
 			endDate = new Date(savedInstanceState.getLong("com.galberio.provdroid.datee"));
		}
		
		textViewDateS = (TextView)findViewById(R.id.textViewStartDay);
		textViewDateE = (TextView)findViewById(R.id.textViewEndDay);
		textViewDateS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(REQUEST_CODE_EDIT_DATES);
				
			}
		});
		
		textViewDateE.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(REQUEST_CODE_EDIT_DATEE);
				
			}
		});
		
		ViewHelper.setFontSize(new int[]{R.id.editTextNameLike,R.id.spinnerFilterGroup1,R.id.spinnerFilterGroup2,R.id.spinnerFilterGroup3,R.id.spinnerFilterMagaz}, "big_font1", this);
	
		// Sets RESULT_OK with the order at once, so the caller receives it even if nothing is
		// edited.
		saveOrder();
		
		// PRICE1 was added above only as a default. It is replaced by the column for the price
		// group: group 1 gives PRICE1, group 2 gives PRICE2, and any other value gives PRICE3.
		myManager.removeFromProjection(Columns.PRICE1);
		
		switch (mOrder.getCustomer().getPriceGroup()) {
		case 1:	
			myManager.addToProjection(Columns.PRICE1);
			colName = Columns.PRICE1.getName();
			break;
		case 2:	
			myManager.addToProjection(Columns.PRICE2);
			colName = Columns.PRICE2.getName();
			break;
		default:
			myManager.addToProjection(Columns.PRICE3);
			colName = Columns.PRICE3.getName();
			break;
		}
		
		final TextView markerView = (TextView)findViewById(R.id.textViewMarkerH);
		// Toggle that limits the list to products already in mOrder. The restrictor's WHERE text
		// is "1=2" for an empty order, which matches no row. Ids {4, 9} give "_id IN (4, 9)" in
		// set iteration order; `first` becomes true after the first id, so a comma goes before
		// each later id.
		registerComponent(new IdRestrictor("com.galberio.provdroid.only_ordered", R.id.linearLayoutMarker, new QueryManager.IdsRestrictor() {
			
			@Override
			public String getString() {
				Set<Long> ids = mOrder.getIds();
				
				if (ids.isEmpty()) {
					return "1=2";
				} else {
					StringBuilder builder = new StringBuilder();
					builder.append("_id IN (");
					boolean first = false;
					for (Long pos : ids) {
						if (first) {
							builder.append(", ");
						} else {
							first = true;
						}
						builder.append(Long.toString(pos));
					}
					builder.append(")");
					return builder.toString();
				}
			}
		}, new ExtraAction() {
			// Colours the header marker to show the toggle state. bindView checks this exact
			// colour to detect the filter, so both must use R.color.activeTxColor.
			@Override
			public void action(boolean checked) {
				if (checked) {
					markerView.setTextColor(ProductListHistoryActivity.this.getResources().getColor(R.color.activeTxColor));
				} else {
					markerView.setTextColor(ProductListHistoryActivity.this.getResources().getColor(R.color.componentTxColor));
				}
			}
		}));
		
		// Component state is restored only after the restrictor is registered. updateComponents
		// then fills the date labels, sets the date filter and runs the first query.
		loadComponentsState(savedInstanceState);
		updateComponents();
	}
	
	@Override
	protected void returnResult(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	   //nic
	}

	/**
	 * Opens the position editor for the tapped product id. When the order has no position for it,
	 * a new one is built from the preference defaults (quantity, promo quantity, promo price), the
	 * customer discount and the document type. The list index travels along so onActivityResult
	 * can scroll back.
	 */
	@Override
	protected void showInfo(AdapterView<?> listView1, View v, final int index, long id) {
        Intent intent = new Intent(this, EditOrderPositionActivity.class);
                
        Integer.parseInt(((TextView)v.findViewById(R.id.textViewMid)).getText().toString()); 
        
		OrderPosition pos = mOrder.getOrderPosition(id);
		if (pos == null) {
			pos = new OrderPosition(id, PreferencesManager.INSTANCE.getDefaultQuantity(this), PreferencesManager.INSTANCE.getDefaultQuantityP(this), PreferencesManager.INSTANCE.getPricePromo(this), mOrder.getCustomerDiscount(), mOrder.getCustomer(), mOrder.getDocumentType(), this, 0);
		}
		
		intent.putExtra("com.galberio.provdroid.position", pos.toBundle());
		intent.putExtra("com.galberio.provdroid.ordertype", mOrder.getDocumentType());
		intent.putExtra("com.galberio.provdroid.customer_id", mOrder.getCustomer().getId());
        intent.putExtra("com.galberio.provdroid.listview.pos", index);
        
        this.startActivityForResult(intent, REQUEST_CODE_ORDER_POSITION_DETAILS);
        // Turns off the transition animation for the editor screen.
        overridePendingTransition(0, 0);
	}
	
	@Override
	protected void showInfoLong(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//nic
	}
	
	/**
	 * Applies the returned position, then restores the scroll position only if the index is
	 * non-negative and still below the list count. The requery in changeOrderPosition can shrink
	 * the list, for example when the toggle shows only ordered products.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_ORDER_POSITION_DETAILS) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				OrderPosition pos = OrderPosition.fromBundle(bundle, this);
				changeOrderPosition(pos);
				if (bundle.getInt("com.galberio.provdroid.listview.pos") >= 0 && this.getListView().getCount() > bundle.getInt("com.galberio.provdroid.listview.pos")) {
					this.getListView().setSelection(bundle.getInt("com.galberio.provdroid.listview.pos"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * When both quantity and promo quantity are zero, the position is removed by the product's
	 * inner id; otherwise it is stored and logged. The order is then persisted, the activity
	 * result refreshed and the list requeried so row colours and numbers follow.
	 */
	private void changeOrderPosition(OrderPosition pos) {
		if (pos.getQuantity().compareTo(BigDecimal.ZERO) == 0 && pos.getQuantityP().compareTo(BigDecimal.ZERO) == 0) {
			mOrder.clearOrderPosition(pos.getProduct().getInnerId());
		} else {
			mOrder.setOrderPositionAndLog(pos, this);
		}
		mOrder.save(this);
		
		saveOrder();
		myManager.update();
	}

	/**
	 * Replaces the activity result with a bundle of the current order. It runs after every change
	 * so the caller always receives the latest state.
	 */
	private void saveOrder() {
		Intent intent = new Intent();
		intent.putExtra("com.galberio.provdroid.order", mOrder.toBundle(this));
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * These keys must match the ones read in the restore branch of onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("com.galberio.provdroid.dates", startDate.getTime());
		outState.putLong("com.galberio.provdroid.datee", endDate.getTime());
		outState.putBundle("com.galberio.provdroid.order", mOrder.toBundle(this));
	}
	
	/**
	 * A new adapter is made for each query result. Its two lookup maps are filled once in instance
	 * initializers, so they reflect the database at the moment of this query.
	 */
	@Override
	public void onChangeQuery(Cursor cursor) {

		setListAdapter(new CursorAdapter(this, cursor) {
			private final int okcolor = ProductListHistoryActivity.this.getResources().getColor(R.color.okColor);
			private final int notokcolor = ProductListHistoryActivity.this.getResources().getColor(R.color.notOkColor);
			private final int neutralcolor = ProductListHistoryActivity.this.getResources().getColor(R.color.neutralColor);
			private final int activetxcolor = ProductListHistoryActivity.this.getResources().getColor(R.color.activeTxColor);
			
			// Product id mapped to the amount from the provider's "ordered" sub-URI; products
			// missing from it count as 0 in bindView.
			HashMap<Long, Long> orderedMap = new HashMap<Long, Long>();
			HashMap<Long, Long> sumorderedMap;
			 
			{
				// On an empty cursor isAfterLast is already true after moveToFirst, so the loop is
				// skipped.
				Cursor cr = getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.PRODUCTS.CONTENT_URI, "ordered"), null, null, null, null);
				cr.moveToFirst();
				while(! cr.isAfterLast()) {
					orderedMap.put(cr.getLong(cr.getColumnIndex("id_product")), cr.getLong(cr.getColumnIndex("ordered")));
					cr.moveToNext();
				}
				cr.close();
			}
			
			{
				// Product id mapped to the sum of quantity plus promo quantity over this
				// customer's sent orders whose order_date lies in the range. The dates are passed
				// in seconds, and the customer id is bound as a parameter. The database is opened
				// and closed within this block.
				sumorderedMap = new HashMap<Long, Long>();
				SQLiteDatabase db = new SellDroidSQLiteOpenHelper(ProductListHistoryActivity.this).getReadableDatabase();
				// sum of ordered quantities per product in sent orders of this customer within the date range
				Cursor cr = db.rawQuery("SELECT id_product, sum(quantity+quantity_promo) as sumordered FROM orders_positions WHERE order_id"
                      + " IN (SELECT _id FROM orders_headers WHERE order_date <= " + endDate.getTime()/1000
                      + " AND order_date >= " + startDate.getTime()/1000 + " AND sent!=0 AND customer_id = ?)"
                      + " GROUP BY id_product", new String[] { String.valueOf(mOrder.getCustomer().getId()) });
				
				if (cr.getCount() > 0) {
					cr.moveToFirst();
					while(! cr.isAfterLast()) {
						sumorderedMap.put(cr.getLong(cr.getColumnIndex("id_product")), cr.getLong(cr.getColumnIndex("sumordered")));
						cr.moveToNext();
					}
				}
				
				cr.close();
				db.close();
			}
			
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
		        LayoutInflater inflater = LayoutInflater.from(context);
		        View v = inflater.inflate(R.layout.product_history_row, parent, false);
		        
		    	ViewHelper.setFontSize(new int[]{R.id.textViewName, R.id.textViewPriceTotal, R.id.textViewQuantity, R.id.textViewOrderedQuantity, R.id.textViewPrice, R.id.textViewMark}, "small_font2", v, ProductListHistoryActivity.this);
		    	ViewHelper.setFontSize(new int[]{R.id.textViewMid}, "small_font1", v, ProductListHistoryActivity.this);
		        
		        bindView(v, context, cursor);
			    return v;
			}
			
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				int colIdId = cursor.getColumnIndex("_id");
				int colNameId = cursor.getColumnIndex("name");
				int colStateId = cursor.getColumnIndex("state");
				int colPrice = cursor.getColumnIndex(colName);
				
				cursor.getColumnIndex("magasine_id");

				Long id = cursor.getLong(colIdId);
				String name = cursor.getString(colNameId);
				long state = cursor.getLong(colStateId);
				long price = cursor.getLong(colPrice);
				
				// selected is quantity plus promo quantity of the order's position, and selectedP
				// is the promo part only; all four values are zero when the product is not in the
				// order.
				BigDecimal selected = (mOrder.getOrderPosition(id) == null ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getQuantity().add(mOrder.getOrderPosition(id).getQuantityP()));
				BigDecimal selectedP = (mOrder.getOrderPosition(id) == null ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getQuantityP());
				BigDecimal selecetdReal = (mOrder.getOrderPosition(id) == null ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getPriceReal());	
				BigDecimal selecetdPrice = (mOrder.getOrderPosition(id) == null ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getPriceP());
				Long ordered = orderedMap.get(id);
				long ordered_quantity = ordered == null ? 0L : ordered;
				
				TextView name_view = (TextView)view.findViewById(R.id.textViewName);
				TextView quantity_view = (TextView)view.findViewById(R.id.textViewQuantity);
				TextView price_view = (TextView)view.findViewById(R.id.textViewPrice);
				TextView price_sum_view = (TextView)view.findViewById(R.id.textViewPriceTotal);
				TextView ordered_view = (TextView)view.findViewById(R.id.textViewOrderedQuantity);
				TextView mid_view = (TextView)view.findViewById(R.id.textViewMid);
				TextView mark_view = (TextView)view.findViewById(R.id.textViewMark);

				Long sumordered = sumorderedMap.get(id);
				long sumorderedquantity = sumordered == null ? 0L : sumordered; 
				
				price_sum_view.setTextColor(activetxcolor);
				mid_view.setVisibility(View.GONE);
				mark_view.setVisibility(View.GONE);
				
				// Colour rule: a product in the order uses notokcolor when the "ordered" amount is
				// greater than state, and okcolor otherwise. A product not in the order uses
				// neutralcolor.
				if (selected.compareTo(BigDecimal.ZERO) > 0) {
					if (ordered_quantity > state) {
						ordered_view.setTextColor(notokcolor);
						quantity_view.setTextColor(notokcolor);
						price_view.setTextColor(notokcolor);
						name_view.setTextColor(notokcolor);
					} else {
						ordered_view.setTextColor(okcolor);
						quantity_view.setTextColor(okcolor);
						price_view.setTextColor(okcolor);
						name_view.setTextColor(okcolor);
					}
				} else {
					ordered_view.setTextColor(neutralcolor);
					quantity_view.setTextColor(neutralcolor);
					price_view.setTextColor(neutralcolor);
					name_view.setTextColor(neutralcolor);
				}
				
				name_view.setText(name);
				
				// format3 receives thousandths: a selected value of 1.5 becomes 1500. The shown
				// amount is state − ordered + selected, so with state 10000, ordered 3000 and
				// selected 1.5 the result is 8500. A trailing ".000" is stripped so whole numbers
				// show without decimals.
				quantity_view.setText(Formatter.format3(state - ordered_quantity + selected.movePointRight(3).longValue()).replace(".000", ""));
				price_view.setText(Formatter.format2(price));
				ordered_view.setText(Formatter.format3(selected.movePointRight(3).longValue()).replace(".000", ""));
				// The sum over the date range is shown through format2, the same formatter as the
				// price column.
				price_sum_view.setText(Formatter.format2(sumorderedquantity));
				// INVISIBLE, unlike the GONE set above, keeps the view's space in the layout while
				// it stays hidden.
				mid_view.setVisibility(View.INVISIBLE);
				mid_view.setText("0");
				
				// "only ordered" filter active: show the current order's values instead
				if (((TextView)findViewById(R.id.textViewMarkerH)).getCurrentTextColor() == getResources().getColor(R.color.activeTxColor)) {
					// With the "only ordered" toggle on, the columns show the non-promo quantity,
					// the promo quantity and the position's real and promo prices. Prices are
					// passed in hundredths: 12.34 becomes 1234.
					quantity_view.setText(Formatter.format3(selected.subtract(selectedP).movePointRight(3).longValue()).replace(".000", ""));
					ordered_view.setText(Formatter.format3(selectedP.movePointRight(3).longValue()).replace(".000", ""));
					price_view.setText(Formatter.format2(selecetdReal.movePointRight(2).longValue()));
					price_sum_view.setText(Formatter.format2(selecetdPrice.movePointRight(2).longValue()));
					
					price_view.setTextColor(neutralcolor);
					price_sum_view.setTextColor(neutralcolor);
				}
			}
		});
	}
	
	/**
	 * Labels read "od"/"do" plus dd-MM-yyyy. The SQL filter restricts products to those in sent
	 * orders of this customer within the range, with single quotes in the id doubled inside the
	 * literal. update then reruns the query, which leads to onChangeQuery.
	 */
	private void updateComponents() {
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		textViewDateS.setText("od " + df.format(startDate));
		textViewDateE.setText("do " + df.format(endDate));
		myManager.setOther(9283, "products.id in (SELECT product_id FROM orders_positions WHERE order_id"
                         + " IN (SELECT _id FROM orders_headers WHERE order_date <= " + endDate.getTime()/1000
                         + " AND order_date >= " + startDate.getTime()/1000 + " AND sent!=0 AND customer_id = '"
                         + String.valueOf(mOrder.getCustomer().getId()).replace("'", "''") + "'))");
		
		myManager.update();
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		// Writes a start entry to the app log each time the screen starts.
		Logger.info("w30", this);
	}
	
	/**
	 * Runs before each showing, so the picker always opens on the current stored date. Date years
	 * count from 1900 and months start at 0, as DatePickerDialog expects.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
        case REQUEST_CODE_EDIT_DATES:
                ((DatePickerDialog)dialog).updateDate(startDate.getYear()+1900, startDate.getMonth(), startDate.getDate());
                break;
        case REQUEST_CODE_EDIT_DATEE:
        	((DatePickerDialog)dialog).updateDate(endDate.getYear()+1900, endDate.getMonth(), endDate.getDate());
        	break;
        default:
        	super.onPrepareDialog(id, dialog);
		}
	}
	
	/**
	 * Creates each dialog only once per id; the date given here is replaced by onPrepareDialog
	 * before the dialog appears.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case REQUEST_CODE_EDIT_DATES:
			return new DatePickerDialog(this, mDateSetListener, startDate.getYear()+1900, startDate.getMonth(), startDate.getDate());
		case REQUEST_CODE_EDIT_DATEE:
			return new DatePickerDialog(this, mDateSetListener2, startDate.getYear()+1900, startDate.getMonth(), startDate.getDate());
		default:
			return super.onCreateDialog(id);
		}
	}
	
	/**
	 * Sets only the day of startDate, keeping its time. If the start then falls after the end, the
	 * end is moved to the same day and keeps its own time. For example, start 15th 00:00 with end
	 * 12th 23:59:59 moves the end to 15th 23:59:59.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	    @Override
		public void onDateSet(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) {
	        
	    	startDate.setYear(year-1900);
	        startDate.setMonth(monthOfYear);
	        startDate.setDate(dayOfMonth);
	        if (startDate.compareTo(endDate) > 0) {
	        	endDate.setDate(startDate.getDate());
	        	endDate.setYear(startDate.getYear());
	        	endDate.setMonth(startDate.getMonth());
	        }
	       
	        updateComponents();
	    }
	};
	
	/**
	 * Mirror of the start listener: it sets the end day and pulls the start back to that day when
	 * the start would fall after it, then reapplies the filter.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 =
	        new DatePickerDialog.OnDateSetListener() {
	    @Override
		public void onDateSet(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) {
	        
	    	endDate.setYear(year-1900);
	    	endDate.setMonth(monthOfYear);
	        endDate.setDate(dayOfMonth);
	        if (startDate.compareTo(endDate) > 0) {
	        	startDate.setDate(endDate.getDate());
	        	startDate.setYear(endDate.getYear());
	        	startDate.setMonth(endDate.getMonth());
	        }
	        
	        updateComponents();
	    }
	};
	
}
