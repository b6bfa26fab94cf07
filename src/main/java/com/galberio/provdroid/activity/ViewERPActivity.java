/*
 * Shows a sortable, filterable list of document headers read from the content provider's
 * "erp/summary" URI, newest date first by default. onCreate builds the QueryManager (myManager)
 * and feeds it several filters: a customer-name text filter or a fixed customer id from the
 * intent, a "sent = 0" toggle, and a day-window clause. myManager.update() reruns the query, and
 * onChangeQuery binds the resulting cursor to the list. Tapping a row opens ViewERPPosActivity,
 * and tapping the days label opens EditNumberActivity, whose result resets the window and
 * requeries. lastDays is carried across recreation in the saved-state bundle.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.INVHEADERS.Columns;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewERPActivity extends SellDroidDictActivity<SellDroidContentProvider.INVHEADERS.Columns> {

	private TextView textViewDays;
	/**
	 * The default of 8 is always replaced in onCreate, either by the saved-state value or by the
	 * preferences history setting.
	 */
	private int lastDays = 8;
	/**
	 * Set by a long press on a row; -1 means no row has been long-pressed yet.
	 */
	private long selected_id = -1;

	private Context _context = this;

	public static final int CONSTANT_ALL = 1;
	public static final int CONSTANT_CURRENT = 2;

	/**
	 * Key under which updateLastDays hands the day-window clause to myManager; the same key is
	 * used on every call.
	 */
	private static final int QUERY_MANAGER_OTHER_DAYS = 129;

	private static final int REQUEST_CODE_EDIT_DAYS = 1;
	private static final int REQUEST_CODE_COPY_POSITIONS = 2;

	/**
	 * False when the list is restricted to one customer passed in the intent, true when the name
	 * filter is active.
	 */
	private boolean allowEdit;

	private static final int REQUEST_CODE_VIEW_ERP = 3;

	public String[] fiskal_wyn;
	public String fiskal_odp, fiskal_pyt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the theme is in place before any views are created.
		PreferencesManager.INSTANCE.setThemes(this);
		
		// The query manager is passed to the base class and is then reachable as myManager;
		// InvDateDesc is the initial sort.
		super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.INVHEADERS.Columns>(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "erp/summary"), Columns.Strategies.InvDateDesc, this));
		// Header areas and their sort-indicator images are wired together with the
		// ascending/descending strategy pairs built below.
		setTopPanel(new TopPanel(R.layout.erplist_top_panel, new int[] { R.id.relativeLayoutDocNum, R.id.relativeLayoutErpDat, R.id.relativeLayoutCustomerName }, getStrategiesArrayList(),
				new int[] { R.id.imageViewDocNum, R.id.imageViewErpDat, R.id.imageViewCustomerName }));
		setBottomPanel(R.layout.erplist_bottom_panel);
		ViewHelper.setFontSize(new int[] { R.id.textViewDocNumH, R.id.textViewErpDat, R.id.textViewCustomerNameH, R.id.textViewPriceH, R.id.textViewMarkH }, "big_font1", this);
		ViewHelper.setFontSize(new int[] { R.id.editTextNameLike, R.id.textViewDays }, "big_font1", this);
		Intent intent = getIntent();
		// Customer mode: the query is fixed to the given customer id, the name box is disabled,
		// and the title shows that customer's short name.
		if (intent.hasExtra("com.galberio.provdroid.customer_id")) {
			// switch to customer operation
			allowEdit = false;
			myManager.setWhereValue(Columns.CUSTOMERSID, intent.getStringExtra("com.galberio.provdroid.customer_id"));
			EditText nameLiketextEdit = (EditText) this.findViewById(R.id.editTextNameLike);
			nameLiketextEdit.setEnabled(false);
			nameLiketextEdit.setFocusable(false);
			Customer customer = new Customer(intent.getStringExtra("com.galberio.provdroid.customer_id"), this);
			setTitle("lista dokument\u00f3w " + customer.getShortName());
		} else {
			allowEdit = true;
			// Outside customer mode, text typed in the name box filters on CUSTOMERNAME; the
			// string key identifies this component's saved state.
			registerComponent(new LikeTextEditor("com.galberio.provdroid.order_name", Columns.CUSTOMERNAME, R.id.editTextNameLike));
		}
		ViewHelper.setBorderColor(new int[] { R.id.border1 }, this);

		final TextView textViewMark = (TextView) this.findViewById(R.id.textViewMarkH);
		ViewHelper.setBgColorNormal(new int[] { R.id.textViewMarkH }, this);
		ViewHelper.setTextColorNormal(new int[] { R.id.textViewMarkH }, this);
		// Toggling the mark header adds the restriction "sent = 0", so only unsent documents are
		// listed, and the ExtraAction recolours the header to show whether the filter is on.
		registerComponent(new IdRestrictor("com.galberio.provdroid.only_not_sent", R.id.textViewMarkH, new QueryManager.IdsRestrictor() {

			@Override
			public String getString() {
				return "sent = 0";
			}
		}, new ExtraAction() {

			@Override
			public void action(boolean value) {
				if (value) {
					textViewMark.setTextColor(getResources().getColor(R.color.activeTxColor));
				} else {
					textViewMark.setTextColor(getResources().getColor(R.color.componentTxColor));
				}
			}
		}));
		// Must follow all registerComponent calls so each registered filter can pick up its saved
		// state.
		loadComponentsState(savedInstanceState);
		// The bundle value wins over preferences, so a window the user edited survives rotation.
		if (savedInstanceState != null && savedInstanceState.containsKey("com.galberio.provdroid.last_days")) {
			lastDays = savedInstanceState.getInt("com.galberio.provdroid.last_days", PreferencesManager.INSTANCE.getHistory(this));
		} else {
			lastDays = PreferencesManager.INSTANCE.getHistory(this);
		}
		textViewDays = (TextView) this.findViewById(R.id.textViewDays);
		textViewDays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current window is sent as the starting value, and the edited number comes
				// back in onActivityResult under REQUEST_CODE_EDIT_DAYS.
				Intent intent = new Intent(ViewERPActivity.this, EditNumberActivity.class);
				intent.putExtra("com.galberio.provdroid.mode", 1);
				intent.putExtra("com.galberio.provdroid.value", lastDays);
				startActivityForResult(intent, REQUEST_CODE_EDIT_DAYS);
			}
		});
		// Installs the day-window clause before the first query below.
		updateLastDays();
		ViewHelper.setBorderColor(new int[] { R.id.border1, R.id.border2 }, this);
		ViewHelper.setBgColorNormal(new int[] { R.id.textViewDays }, this);
		ViewHelper.setTextColorNormal(new int[] { R.id.textViewDays }, this);
		// First query, run only after every filter is registered and restored.
		this.myManager.update();
	}

	@Override
	public void onChangeQuery(Cursor cursor) {
		// Each new cursor gets a fresh adapter that replaces the previous one.
		setListAdapter(new CursorAdapter(this, cursor) {

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.erplist_row, parent, false);
				TextView number = ((TextView) view.findViewById(R.id.textViewDocNum));
				// A row layout tagged "normal" has no textViewDelDat, so only the other layout
				// variant includes it in the font list; bindView applies the same tag check.
				if (number.getTag().toString().equals("normal")) {
					ViewHelper.setFontSize(new int[] { R.id.textViewNumber, R.id.textViewDocNum, R.id.textViewKPNum, R.id.textViewCustomerName, R.id.textViewPrice, R.id.textViewMark, R.id.textViewDate },
							"small_font2", view, ViewERPActivity.this);
				} else {
					ViewHelper.setFontSize(new int[] { R.id.textViewNumber, R.id.textViewDocNum, R.id.textViewKPNum, R.id.textViewCustomerName, R.id.textViewPrice, R.id.textViewMark, R.id.textViewDate,
							R.id.textViewDelDat }, "small_font2", view, ViewERPActivity.this);
				}
				bindView(view, context, cursor);
				return view;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				if (!((TextView) view.findViewById(R.id.textViewDocNum)).getTag().toString().equals("normal")) {
					// inv_date is stored in seconds and multiplied by 1000 for Date; for example,
					// 1700000000 becomes 1700000000000 ms.
					SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy");
					Date now = new Date(cursor.getLong(cursor.getColumnIndex("inv_date")) * 1000);
					((TextView) view.findViewById(R.id.textViewDelDat)).setText(sdfDate.format(now));
				}
				TextView number = ((TextView) view.findViewById(R.id.textViewDocNum));
				TextView numberNoAdd = ((TextView) view.findViewById(R.id.textViewNumber));
				TextView customerName = ((TextView) view.findViewById(R.id.textViewCustomerName));
				TextView price = ((TextView) view.findViewById(R.id.textViewPrice));
				TextView erpMark = ((TextView) view.findViewById(R.id.textViewMark));
				TextView erpDate = ((TextView) view.findViewById(R.id.textViewDate));
				number.setText(cursor.getString(cursor.getColumnIndex("invoice_no")));

				numberNoAdd.setText("");

				customerName.setText(cursor.getString(cursor.getColumnIndex("short_name")));
				// The raw long price is passed to Formatter.format2 for display.
				price.setText(Formatter.format2(cursor.getLong(cursor.getColumnIndex("price"))));
				Long datl = cursor.getLong(cursor.getColumnIndex("inv_date")) * 1000;
				Date dat = new Date(datl);
				// textViewNumber, cleared just above, ends up holding the document's date-time as
				// a locale string.
				numberNoAdd.setText(dat.toLocaleString());

				// The document type code is shown unchanged in the mark column.
				String mrk = cursor.getString(cursor.getColumnIndex("inv_type"));
					erpMark.setText(mrk);
			}
		});
	};

	@Override
	protected void showInfo(AdapterView<?> parent, View v, int position, long id) {
		// The invoice number is read from the document's first position row; a document with no
		// position rows gets an empty number.
		Cursor cursor = getContentResolver().query(SellDroidContentProvider.INVPOSITIONS.CONTENT_URI, null, "inv_id=?", new String[] { Long.toString(id) }, null);
		String invno = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("inv_no")) : "";
		cursor.close();

		Intent intent = new Intent(this, ViewERPPosActivity.class);
		intent.putExtra("com.galberio.provdroid.erp_id", id);
		intent.putExtra("com.galberio.provdroid.erp_invno", invno);
		// The adapter positions the cursor at the tapped row, so short_name belongs to the chosen
		// document.
		Cursor row = (Cursor) parent.getItemAtPosition(position);
		intent.putExtra("com.galberio.provdroid.erp_invcustname", row.getString(row.getColumnIndex("short_name")));
		startActivityForResult(intent, REQUEST_CODE_VIEW_ERP);
		overridePendingTransition(0, 0);
	}

	/**
	 * Left empty, so a plain click never returns a result from this list.
	 */
	protected void returnResult(AdapterView<?> parent, View v, int position, long id) {};

	/**
	 * Each pair holds two strategies for one sort column; there are four pairs, and the
	 * document-type pair lists Asc first while the others list Desc first.
	 */
	private ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> getStrategiesArrayList() {
		ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> res = new ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>>(4);
		res.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(Columns.Strategies.InvNoDesc, Columns.Strategies.InvNoAsc));
		res.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(Columns.Strategies.InvDateDesc, Columns.Strategies.InvDateAsc));
		res.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(Columns.Strategies.CustDesc, Columns.Strategies.CustAsc));
		res.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(Columns.Strategies.DocTypeAsc, Columns.Strategies.DocTypeDesc));
		return res;
	}

	@Override
	protected void onStart() {
		Logger.info("w21", this);
		// The screen is locked to portrait unless the preferences allow rotation.
		if (!PreferencesManager.INSTANCE.getAllowRotation(this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		super.onStart();
	};

	private void updateLastDays() {
		textViewDays.setText(String.format("z ostatnich %d dni", lastDays));
		// start of today, in seconds
		Date date = new Date();
		date.setMinutes(0);
		date.setSeconds(0);
		date.setHours(0);
		long now_sec = date.getTime() / 1000;

		// For lastDays = 8, length_sec = 691200, so the clause keeps rows with order_date later
		// than today's midnight minus eight days.
		long length_sec = lastDays * 24 * 60 * 60;
		// The clause is only stored here; callers must run myManager.update() afterwards for the
		// list to change.
		myManager.setOther(QUERY_MANAGER_OTHER_DAYS, String.format("order_date > %d", (now_sec - length_sec)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_EDIT_DAYS:
			if (resultCode == RESULT_OK) {
				// If the result carries no value, the preferences history setting is used.
				lastDays = data.getIntExtra("com.galberio.provdroid.value", PreferencesManager.INSTANCE.getHistory(this));
				updateLastDays();
				myManager.update();
			}
			break;
		default:
			// Any other request code, including REQUEST_CODE_VIEW_ERP, is passed to the base
			// class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate so the day window is restored.
		outState.putInt("com.galberio.provdroid.last_days", lastDays);
	}

	@Override
	protected void showInfoLong(AdapterView<?> parent, View v, int position, long id) {
		// Only records the id; nothing is shown on a long press.
		selected_id = id;
	}

	private void showDialog(String massage) {
		// The builder uses _context, which is this activity.
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);

		alert.setMessage(massage);
		alert.setTitle("Wydruk");
		alert.setPositiveButton("OK", null);
		alert.setCancelable(true);
		alert.create().show();

	}

}
