/*
 * Drives the screen for one delivery ("DO") or packaging-return ("ZW") document for a customer: it
 * loads an Order from saved state or the launching intent, shows the customer's details and
 * enables buttons according to whether the order is empty and saved. Each button starts a child
 * activity with a request code, and onActivityResult either rebuilds the order from the returned
 * bundle or refreshes the view. Choosing an unreleased delivery number either reopens its existing
 * header or, after a confirmation, copies the invoice header and lines into orders_headers and
 * orders_positions with duplicateProvPosition. The numerek and numerekid fields carry the chosen
 * delivery between onActivityResult and that copy, and setUpComponents must run before setUpOrder
 * because updateView reads the bound view fields.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.service.SellDroidGpsService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends the app's base activity; the theme, layout and view fields are all prepared in onCreate
 * before any order is displayed.
 */
public class EditProvActivity extends SellDroidBaseActivity {
	/**
	 * Request codes passed to startActivityForResult or showDialog; onActivityResult and
	 * onCreateDialog switch on them, so each value must stay distinct or results would be routed
	 * to the wrong branch.
	 */
	private static final int REQUEST_CODE_GET_CUSTOMER = 1;
	private static final int REQUEST_CODE_EDIT_PRODUCTS = 2;
	private static final int REQUEST_CODE_EDIT_DELIVERYDATE = 3;
	private static final int REQUEST_CODE_EDIT_DOCTERMIN = 4;
	private static final int REQUEST_CODE_EDIT_OTHERINFO = 5;
	private static final int REQUEST_CODE_COPY_POSITIONS = 7;
	private static final int REQUEST_CODE_EDIT_DISCOUNT = 6;
	private static final int REQUEST_CODE_EDIT_DOCTYPE = 8;
	private static final int REQUEST_CODE_EDIT_PAYMENTTYPE = 9;
	private static final int REQUEST_CODE_EDIT_DOCNUM = 10;
	private static final int REQUEST_CODE_VIEW_PROV = 11;
	private static final int REQUEST_CODE_EDIT_PACKAGING =12;
	private static final int REQUEST_CODE_EDIT_PROVIDING =14;

	/**
	 * The document being edited; setUpOrder and the reopen paths replace it wholesale, and
	 * clearMemory sets it to null after onDestroy, which is why onSaveInstanceState checks it.
	 */
	Order mOrder = null;
	private TextView shortNameView;
	private TextView nameView;
	private TextView addressView;
	private TextView nipView;
	private TextView attView;
	private TextView debtLimitView;
	private TextView usedDebtView;
	private TextView remainingView;
	private LinearLayout detailsLayout;
	private Button acceptButton;
	private TextView nettoView;
	private TextView vatView;
	private TextView bruttoView;
	private TextView deliveryDateView;
	private TextView deadlineView;
	private TextView viewDocType;
	private TextView docTypeSpinner;
	private TextView paymentTypeSpinner;
	private TextView textViewOtherInfo;
	private Button otherInfoButton;
	private TextView outdatedDebtView;
	private TextView textViewDiscount;
	private Button historyButton;
	private Button salesButton;
	private Button editOrderButton;
	private Button editDeliveryButton;
	private Button retpackButton;
	private Button paymentButton;
	private Button confirmButton;
	private Button buttonSurveys;
	/**
	 * Customer name handed to ViewProvPosActivity; filled from inv_headers in the delivery lookup
	 * or from the order's short name in the confirm handler.
	 */
	private String invCustName = "";
	/**
	 * Holds the last INSERT statement built by duplicateProvPosition, first for the header and
	 * then for each position.
	 */
	public String sqlsql;
	/**
	 * Sent flag read from orders_headers, where a value above zero means the document is already
	 * released; duplicateProvPosition resets it to 0 for the header it inserts.
	 */
	private int sent;
	/**
	 * Delivery number picked in the chooser; it is set in the REQUEST_CODE_EDIT_DOCNUM branch and
	 * later written as invoice_no by duplicateProvPosition.
	 */
	private String numerek;
	private TextView label5;
	private TextView label9;
	private TextView label14;
	/**
	 * inv_id of the invoice whose lines get copied; it must be set before duplicateProvPosition,
	 * which calls toString on it to build the query.
	 */
	private Long numerekid;
	/**
	 * Reused for two things: midnight today as the lower bound in the return lookup, and the
	 * creation time of a copied header.
	 */
	private Date orderdate;
	private Date deliverydate;
	/**
	 * _id reserved from InfoManager for the header inserted by duplicateProvPosition and used as
	 * order_id on each copied position.
	 */
	private Long idnext;
	private String id_customer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the views inflated by setContentView
		// pick it up.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);

		Log.d("SEBA:Activity", "EditProvActivity start");

		setContentView(R.layout.newprov);

		// Font sizes are applied in groups, each group keyed by a named size setting.
		ViewHelper.setFontSize(new int[] { R.id.textViewCustomerShortName, R.id.textViewCustomerName, R.id.textViewCustAtt,
				R.id.textViewCustomerAddress, R.id.textViewNip, R.id.textViewCustomerNip }, "small_font2", this);
		ViewHelper.setFontSize(new int[] { R.id.label9 }, "small_font3", this);
		ViewHelper.setFontSize(new int[] { R.id.textViewDeadline, R.id.textViewDeliveryDate, R.id.textViewDiscount, R.id.textViewDeadline,
				R.id.textViewTypeDoc, R.id.textViewOtherInfo }, "big_font2",
				this);
		ViewHelper.setFontSize(new int[] { R.id.buttonEditOtherInfo, R.id.buttonAcceptOrder, R.id.buttonEditDelivery,
				R.id.buttonEditRetPack, R.id.buttonPayment, R.id.buttonEditConfirm, R.id.buttonSurveys }, "button_font1", this);

		// label9 is bound early because after the order is loaded its caption is switched by
		// document type.
		label9 = (TextView) findViewById(R.id.label9);

		// Must run before setUpOrder, since setUpOrder and updateView write to the view fields
		// bound here.
		setUpComponents();

		// Sources are tried in order: a saved-state bundle from a recreated activity first, then
		// the "ret" extra, then the plain "order" extra.
		if (savedInstanceState != null && savedInstanceState.getBundle("com.galberio.provdroid.order") != null) {
			setUpOrder(Order.fromBundle(savedInstanceState.getBundle("com.galberio.provdroid.order"), this));
		} else if (getIntent().hasExtra("com.galberio.provdroid.ret")) {
			// The main menu's return button hands the new document on under "ret".
			setUpOrder(Order.fromBundle(getIntent().getBundleExtra("com.galberio.provdroid.ret"), this));
		} else {
			setUpOrder(Order.fromBundle(getIntent().getBundleExtra("com.galberio.provdroid.order"), this));
		}

		// Document types are tested with contains, and the ZW test comes second, so a type string
		// holding both codes ends up with the return caption.
		if (mOrder.getDocumentType().contains("DO")) {
			label9.setText("DATA DOSTAWY");
		}
		if (mOrder.getDocumentType().contains("ZW")) {
			label9.setText("DATA ZWROTU");
		}


		// findViewById returns the same view that setUpComponents stored in the field; this final
		// local is what the listeners below capture.
		final Button editDeliveryButton = (Button) findViewById(R.id.buttonEditDelivery);
		editDeliveryButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A saved document (positive id) goes straight to packaging editing; an unsaved
				// one first has to be tied to an unreleased delivery.
				if (mOrder.getId() > 0) {
					Intent packagingListIntent = new Intent(EditProvActivity.this, EditPackagingListActivity.class);
					PreferencesManager.INSTANCE.setVisiBack(true, EditProvActivity.this);
					packagingListIntent.putExtra("com.galberio.provdroid.order", mOrder.toBundle(EditProvActivity.this));
					packagingListIntent.putExtra("com.galberio.provdroid.provd", 2);
					// The mode is both put in the "provd" extra and stored in the Constants
					// singleton, so the child activity can read it from either place.
					Constants.getInstance().setProvdroidOper(2);
					packagingListIntent.putExtra("com.galberio.provdroid.adnews", true);
					startActivityForResult(packagingListIntent, REQUEST_CODE_EDIT_PROVIDING);
					overridePendingTransition(0, 0);
				} else {
					Intent getShipmentMax = new Intent(EditProvActivity.this, ChooseSimpleValueActivityD.class);

					SQLiteDatabase dbsql = new SellDroidSQLiteOpenHelper(EditProvActivity.this).getReadableDatabase();
					// Counts, per customer_name, this customer's invoices whose number does not
					// start with "NO" and whose inv_id is not yet used as invoice_id by any of the
					// customer's orders; with GROUP BY, no matches yield zero rows.
					Cursor cus = dbsql.rawQuery("select count(*),customer_name from inv_headers where id_customer=" + mOrder.getCustomer().getInnerId()
							+ "  and inv_no not like 'NO%' and inv_id not in (select invoice_id from orders_headers where id_customer=" +
							mOrder.getCustomer().getInnerId()
							+ ") GROUP BY customer_name", null);
					// A positive row count means at least one unreleased invoice exists; otherwise
					// the user only gets a toast.
					if (cus.getCount() > 0) {

						cus.moveToFirst();
						// Only the name from the first group is kept, and it is trimmed.
						invCustName = cus.getString(cus.getColumnIndex("customer_name")).trim();
						List<String> unreleasedDeliverys = new ArrayList<String>();
						// Same filter without grouping, so every matching invoice number is
						// listed.
						Cursor unrlsdc = dbsql.rawQuery(
								"select inv_no, id, inv_id from inv_headers where id_customer=" + mOrder.getCustomer().getInnerId()
										+ " and inv_no not like 'NO%' and inv_id not in " +
										"(select invoice_id from orders_headers where id_customer=" +
										mOrder.getCustomer().getInnerId() + ")", null);
						unrlsdc.moveToFirst();

						// A do-while is used because the count query above, run with the same
						// filter, already found at least one matching row.
						do {
							unreleasedDeliverys.add(unrlsdc.getString(unrlsdc.getColumnIndex("inv_no")).trim());
						} while (unrlsdc.moveToNext());
						unrlsdc.close();
						cus.close();
						dbsql.close();

						// The chooser gets the invoice numbers as a string array; the pick comes
						// back under REQUEST_CODE_EDIT_DOCNUM in the "selected" extra.
						getShipmentMax.putExtra("com.galberio.provdroid.values", unreleasedDeliverys.toArray(new String[0]));
						getShipmentMax.putExtra("com.galberio.provdroid.title", "Wybierz dokument");
						startActivityForResult(getShipmentMax, REQUEST_CODE_EDIT_DOCNUM);
						overridePendingTransition(0, 0);

					} else {
						cus.close();
						dbsql.close();
						Toast.makeText(EditProvActivity.this, "BRAK DOSTAW lub WSZYSTKIE ZOSTAŁY ZREALIZOWANE", Toast.LENGTH_LONG).show();

					}
				}
			}
		});

		final Button retpackButton = (Button) findViewById(R.id.buttonEditRetPack);
		retpackButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// order_date is stored in seconds, so today's midnight is divided by 1000 before
				// comparison; for example, a return created this morning has an order_date above
				// this bound and matches.
				orderdate = new Date();
				orderdate.setHours(0);
				orderdate.setMinutes(0);
				orderdate.setSeconds(0);

				SQLiteDatabase db = new SellDroidSQLiteOpenHelper(EditProvActivity.this).getReadableDatabase();
				// Looks for today's ZW headers for this customer; only the first row returned is
				// examined.
				Cursor cursorto = db.rawQuery("select _id as idzam, order_date, delivery_date, sent from orders_headers where doc_type='ZW' and id_customer=" +
						mOrder.getCustomer().getInnerId() + " AND order_date>" + String.valueOf(orderdate.getTime() / 1000), null);
				mOrder.getDocumentType();
				if (cursorto.getCount() > 0) {
					cursorto.moveToFirst();

					// Column 3 is sent; a nonzero value means today's return is already confirmed,
					// so nothing is opened.
					if (cursorto.getInt(3) > 0) {

						Toast.makeText(EditProvActivity.this, "Zwrot już wykonany dla tego klienta w DNIU DZISIEJSZYM i ZOSTAŁ ZATWIERDZONY!!!", Toast.LENGTH_LONG).show();
						cursorto.close();
						db.close();

					} else {
						// Column 0 is the header _id; the full header is reloaded through the
						// content provider so the Order constructor sees every column.
						int intcursorto = cursorto.getInt(0);
						cursorto.close();
						Cursor cursorto2 = getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, null, "_id=?",
								new String[] { Long.toString(intcursorto) }, null);
						cursorto2.moveToFirst();
						mOrder = new Order(cursorto2, EditProvActivity.this);

						// Any PDF already stored for this order id under external storage is
						// deleted before editing resumes.
						File pdf = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/"
								+ String.valueOf(mOrder.getId()) + ".pdf");
						if (pdf.exists()) {
							pdf.delete();
						}
						cursorto2.close();
						db.close();
						Intent packagingListIntent = new Intent(EditProvActivity.this, EditPackagingListActivity.class);
						PreferencesManager.INSTANCE.setVisiBack(true, EditProvActivity.this);
						packagingListIntent.putExtra("com.galberio.provdroid.order", mOrder.toBundle(EditProvActivity.this));
						packagingListIntent.putExtra("com.galberio.provdroid.provd", 2);
						Constants.getInstance().setProvdroidOper(2);
						packagingListIntent.putExtra("com.galberio.provdroid.adnews", true);
						startActivityForResult(packagingListIntent, REQUEST_CODE_EDIT_PACKAGING);
						overridePendingTransition(0, 0);
					}
				} else {
					cursorto.close();
					db.close();
					// No return exists for today, so the current order itself is passed to the
					// packaging editor.
					Intent packagingListIntent = new Intent(EditProvActivity.this, EditPackagingListActivity.class);
					PreferencesManager.INSTANCE.setVisiBack(true, EditProvActivity.this);
					packagingListIntent.putExtra("com.galberio.provdroid.order", mOrder.toBundle(EditProvActivity.this));
					packagingListIntent.putExtra("com.galberio.provdroid.provd", 2);
					Constants.getInstance().setProvdroidOper(2);
					packagingListIntent.putExtra("com.galberio.provdroid.adnews", true);
					startActivityForResult(packagingListIntent, REQUEST_CODE_EDIT_PACKAGING);
					overridePendingTransition(0, 0);

				}
			}
		});

		final Button confirmButton = (Button) findViewById(R.id.buttonEditConfirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only saved documents can be confirmed; the buttons stay disabled until the
				// REQUEST_CODE_VIEW_PROV result, whose two branches both end in updateView.
				if (mOrder.getId() > 0) {
					otherInfoButton.setEnabled(false);
					acceptButton.setEnabled(false);
					editDeliveryButton.setEnabled(false);
					retpackButton.setEnabled(false);
					paymentButton.setEnabled(false);
					confirmButton.setEnabled(false);

					// Invoice number, invoice id and customer short name are taken from the order,
					// so the stored invoice link decides which lines the next screen shows.
					String numerki = mOrder.getInvoiceNo();
					numerekid = mOrder.getInvoiceId();
					invCustName = mOrder.getCustomer().getShortName();

					Intent intent555 = new Intent(EditProvActivity.this, ViewProvPosActivity.class);
					intent555.putExtra("com.galberio.provdroid.erp_id", numerekid);
					intent555.putExtra("com.galberio.provdroid.erp_invno", numerki);
					intent555.putExtra("com.galberio.provdroid.erp_invcustname", invCustName);

					// The mode is 2 for ZW returns and 1 for every other type.
					if (mOrder.getDocumentType().contains("ZW")) {
						intent555.putExtra("com.galberio.provdroid.provd", 2);
					} else {
						intent555.putExtra("com.galberio.provdroid.provd", 1);
					}

					intent555.putExtra("com.galberio.provdroid.order", mOrder.toBundle(EditProvActivity.this));
					startActivityForResult(intent555, REQUEST_CODE_VIEW_PROV);
					overridePendingTransition(0, 0);
				}
			}
		});

		acceptButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Saves before finishing; the GPS service is started only when permission allows
				// it.
				mOrder.save(EditProvActivity.this);

				if (PermissionManager.INSTANCE.canGps(EditProvActivity.this)) {
					getApplication().startService(new Intent(getApplication(), SellDroidGpsService.class));
				}

				EditProvActivity.this.finish();
				overridePendingTransition(0, 0);
			}
		});

		deliveryDateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The delivery date can be picked only when van selling is not allowed; the
				// request code doubles as the dialog id handled by onCreateDialog.
				if (!PermissionManager.INSTANCE.canVanselling(EditProvActivity.this)) {
					showDialog(REQUEST_CODE_EDIT_DELIVERYDATE);
				}
			}
		});

		otherInfoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The current description is prefilled; the edited text returns under "text" and
				// is escaped in onActivityResult.
				Intent textEditIntent = new Intent(EditProvActivity.this, TextEditActivity.class);
				textEditIntent.putExtra("com.galberio.provdroid.text", mOrder.getDescription());
				startActivityForResult(textEditIntent, REQUEST_CODE_EDIT_OTHERINFO);
				overridePendingTransition(0, 0);
			}
		});

		final Button paymentButton = (Button) findViewById(R.id.buttonPayment);
		paymentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(EditProvActivity.this, CustomerPaymentActivity.class);
				// Started without a result, so the order is not changed on return.
				intent.putExtra("com.galberio.provdroid.customer_id", mOrder.getCustomer().getInnerId());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		ViewHelper.setBorderColor(new int[] { R.id.border1, R.id.border2, R.id.border3, R.id.border4, R.id.border5 }, this);
		ViewHelper.setBgColorNormal(new int[] { R.id.textViewDiscount, R.id.textViewCash, R.id.textViewDeliveryDate, R.id.textViewDeadline,
				R.id.border1tt, R.id.linearLayoutShowOrders }, this);
		ViewHelper.setTextColorNormal(new int[] { R.id.textViewDiscount, R.id.textViewCash, R.id.textViewDeliveryDate, R.id.textViewDeadline }, this);

		// Opens the customer's details in copy mode, excluding this order's id through
		// "dont_allow"; the chosen source order id comes back under REQUEST_CODE_COPY_POSITIONS.
		findViewById(R.id.linearLayoutShowOrders).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent customerDetailsViewIntent = new Intent(EditProvActivity.this, ViewCustomerDetails.class);
				customerDetailsViewIntent.putExtra("com.galberio.provdroid.id_customer", mOrder.getCustomer().getInnerId());
				customerDetailsViewIntent.putExtra("com.galberio.provdroid.copy_positions", true);
				customerDetailsViewIntent.putExtra("com.galberio.provdroid.dont_allow", mOrder.getId());
				startActivityForResult(customerDetailsViewIntent, REQUEST_CODE_COPY_POSITIONS);
				overridePendingTransition(0, 0);
			}
		});

		// Surveys start disabled, and the button is enabled and given a listener only when the
		// permission check passes.
		buttonSurveys = (Button) findViewById(R.id.buttonSurveys);
		buttonSurveys.setEnabled(false);
		
		if (PermissionManager.INSTANCE.canSurveys(this)) {
			buttonSurveys.setEnabled(true);	
			buttonSurveys.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent surveyListIntent = new Intent(EditProvActivity.this, ViewSurveysListActivity.class);
					surveyListIntent.putExtra("com.galberio.provdroid.id_customer", mOrder.getCustomer().getInnerId());
					startActivity(surveyListIntent);
				}
			});
		}
	}

	/**
	 * Each case either rebuilds the order from the returned bundle or refreshes the view; unknown
	 * request codes are passed to the base class.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Cancelling the customer pick closes this screen as well.
		case REQUEST_CODE_GET_CUSTOMER:
			if (resultCode == RESULT_OK) {
				updateView();
			} else {
				finish();
				overridePendingTransition(0, 0);
			}
			break;
		case REQUEST_CODE_EDIT_PRODUCTS:
			if (resultCode == RESULT_OK) {
				setUpOrder(Order.fromBundle(data.getBundleExtra("com.galberio.provdroid.order"), this));
			}
			break;
		// A positive result carries the updated order; otherwise updateView still runs and
		// re-enables the buttons the confirm handler disabled.
		case REQUEST_CODE_VIEW_PROV:
			if (resultCode == RESULT_OK) {
				setUpOrder(Order.fromBundle(data.getBundleExtra("com.galberio.provdroid.order"), this));
			} else {
				updateView();
			}
			break;
		case REQUEST_CODE_EDIT_DOCTERMIN:
			if (resultCode == RESULT_OK) {
				// Falls back to 1 when the extra is missing; setUpOrder then redraws with the same
				// order.
				mOrder.setDocumentTermin(data.getIntExtra("com.galberio.provdroid.value", 1));
				setUpOrder(mOrder);
			}
			break;
		case REQUEST_CODE_EDIT_OTHERINFO:
			if (resultCode == RESULT_OK) {
				// The returned text is escaped before being stored as the description.
				mOrder.setDescription(StringHelper.escape(data.getStringExtra("com.galberio.provdroid.text")));
				updateView();
			}
			break;
		// Discount results are accepted but change nothing.
		case REQUEST_CODE_EDIT_DISCOUNT:
			break;
		case REQUEST_CODE_COPY_POSITIONS:

			if (resultCode == RESULT_OK) {
				// Defaults to -1 when no id is returned; addPositions returns false if some lines
				// could not be added, yet the order is still saved and the products list opened.
				Long sourceOrderId = data.getLongExtra("com.galberio.provdroid.id", -1);
				if (!mOrder.addPositions(sourceOrderId, this)) {
					Toast.makeText(this, "Nie wszystkie pozycje mogły zostać dodane.", Toast.LENGTH_LONG).show();
				}
				mOrder.save(this);
				updateView();
				startActivityForResult(new Intent(this, EditProductsListActivity.class), REQUEST_CODE_EDIT_PRODUCTS);
				overridePendingTransition(0, 0);
			}
			break;
		case REQUEST_CODE_EDIT_DOCTYPE:
			if (resultCode == RESULT_OK) {
				mOrder.setDocumentType(data.getStringExtra("com.galberio.provdroid.selected"));
				updateView();
			}

			break;
		case REQUEST_CODE_EDIT_PAYMENTTYPE:
			if (resultCode == RESULT_OK) {
				mOrder.setPaymentType(data.getStringExtra("com.galberio.provdroid.selected"));
				updateView();
			}
			break;
		case REQUEST_CODE_EDIT_DOCNUM:

			if (resultCode == RESULT_OK) {
				// The picked delivery number; it stays in the field because the confirmation
				// dialog and duplicateProvPosition read it later.
				numerek = data.getStringExtra("com.galberio.provdroid.selected");
				final SQLiteDatabase dbns = new SellDroidSQLiteOpenHelper(EditProvActivity.this).getReadableDatabase();

				// A count without GROUP BY always returns exactly one row, so moveToFirst
				// succeeds; _id and sent come from a matching header and are only used when the
				// count is positive.
				Cursor newsql = dbns.rawQuery(
						"select count(*) as ile, _id, sent, id_customer from orders_headers where invoice_no = '"
								+ String.valueOf(numerek).replace("'", "''") + "'", null);

				newsql.moveToFirst();
				int ile = 0;
				int ordidx = 0;
				ile = newsql.getInt(0);
				ordidx = newsql.getInt(1);
				sent = newsql.getInt(2);

				// A header already exists for this delivery, so no copy is made.
				if (ile > 0) {
					newsql.close();
					dbns.close();
					// A released delivery only gets a toast; an unreleased one is reopened for
					// editing.
					if (sent > 0) {

						Toast.makeText(this, "Dostawa " + numerek + " zrealizowana !!!", Toast.LENGTH_LONG).show();

					} else {

						// Reloads the full header through the content provider by its _id.
						Cursor orderCursor = getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, null, "_id=?",
								new String[] { Long.toString(ordidx) }, null);
						orderCursor.moveToFirst();
						mOrder = new Order(orderCursor, EditProvActivity.this);

						File fdel = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/"
								+ String.valueOf(mOrder.getId()) + ".pdf");
						if (fdel.exists()) {
							fdel.delete();
						}
						orderCursor.close();

						// Starts a fresh instance of this activity with the reopened order, on top
						// of the current one in the back stack.
						Intent intent71 = new Intent(EditProvActivity.this, EditProvActivity.class);
						PreferencesManager.INSTANCE.setVisiBack(false, EditProvActivity.this);
						intent71.putExtra("com.galberio.provdroid.order", mOrder.toBundle(EditProvActivity.this));
						intent71.putExtra("com.galberio.provdroid.provd", 1);
						Constants.getInstance().setProvdroidOper(1);
						intent71.putExtra("com.galberio.provdroid.adnews", true);
						startActivity(intent71);

					}
				} else {
					newsql.close();
					// No header yet, so the user confirms first; dbns stays open for the dialog,
					// and both buttons close it.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Czy chcesz zrealizowac dostawę " + numerek + " ?").setCancelable(false)
							.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int id) {
									dialog.cancel();

									// Buttons are disabled so nothing else can start while the
									// copy runs.
									otherInfoButton.setEnabled(false);
									acceptButton.setEnabled(false);
									editDeliveryButton.setEnabled(false);
									retpackButton.setEnabled(false);
									paymentButton.setEnabled(false);
									confirmButton.setEnabled(false);

									// Matches the inv_no equal to the selected number, and the
									// inv_id of the first row returned is used.
									Cursor cursorqw = getContentResolver().query(SellDroidContentProvider.INVPOSITIONS.CONTENT_URI, null, "trim(inv_no) = ?",
											new String[] { numerek }, null);
									cursorqw.moveToFirst();
									// numerekid must hold the invoice id before
									// duplicateProvPosition, which selects the invoice lines by
									// it.
									numerekid = cursorqw.getLong(cursorqw.getColumnIndex("inv_id"));
									cursorqw.close();

									// duplicate all positions

									duplicateProvPosition();

									// Looks up the header just inserted, by its invoice_no, so it
									// can be reopened the same way as an existing one.
									Cursor newsql = dbns.rawQuery("select count(*) as ile, _id from orders_headers where invoice_no = '"
											+ String.valueOf(numerek).replace("'", "''") + "'", null);

									newsql.moveToFirst();
									int ile = 0;
									int ordidx = 0;
									ile = newsql.getInt(0);
									ordidx = newsql.getInt(1);
									newsql.close();
									dbns.close();
									// When the insert happened the count is positive; if the
									// invoice had no lines, no header was written and nothing is
									// opened.
									if (ile > 0) {

										Cursor orderCursor = getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, null, "_id=?",
												new String[] { Long.toString(ordidx) }, null);
										orderCursor.moveToFirst();
										mOrder = new Order(orderCursor, EditProvActivity.this);

										File filedel = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/"
												+ String.valueOf(mOrder.getId()) + ".pdf");
										if (filedel.exists()) {
											filedel.delete();
										}
										orderCursor.close();

										Intent intent72 = new Intent(EditProvActivity.this, EditProvActivity.class);
										PreferencesManager.INSTANCE.setVisiBack(false, EditProvActivity.this);
										intent72.putExtra("com.galberio.provdroid.order", mOrder.toBundle(EditProvActivity.this));
										intent72.putExtra("com.galberio.provdroid.provd", 1);
										Constants.getInstance().setProvdroidOper(1);
										intent72.putExtra("com.galberio.provdroid.adnews", true);
										startActivity(intent72);
									}

								}
							}).setNegativeButton("Nie", new DialogInterface.OnClickListener() {
								// Declining closes the database left open for the dialog and shows
								// a toast; nothing is copied.
								public void onClick(final DialogInterface dialog, int id) {
									dialog.cancel();
									dbns.close();
									Toast.makeText(EditProvActivity.this, "nie zdecydowałeś się :(", Toast.LENGTH_LONG).show();

								}
							});

					AlertDialog alert = builder.create();
					alert.show();

				}
			}

			break;

		case REQUEST_CODE_EDIT_PACKAGING:
			if (resultCode == RESULT_OK) {
				// The packaging editor returns the updated order, which replaces the current one.
				setUpOrder(Order.fromBundle(data.getBundleExtra("com.galberio.provdroid.order"), this));

			}
			break;
			
		case REQUEST_CODE_EDIT_PROVIDING:
			if (resultCode == RESULT_OK) {
				setUpOrder(Order.fromBundle(data.getBundleExtra("com.galberio.provdroid.order"), this));

			}
			break;
			
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Fills the customer fields, keeps the order and then calls updateView; the address is
	 * postcode, city and street joined by spaces.
	 */
	private void setUpOrder(Order order) {
		Customer customer = order.getCustomer();
		shortNameView.setText(customer.getShortName());
		addressView.setText(customer.getPostcode() + " " + customer.getCity(this) + " " + customer.getAddress());
		nipView.setText(customer.getNip());
		attView.setText(customer.getAtt());
		this.mOrder = order;
		nameView.setText(mOrder.getCustomer().getName1());
		updateView();
	}

	/**
	 * Sets the buttons and captions from the order's state: empty or filled, and saved or not.
	 */
	private void updateView() {
		// Confirm is always enabled here; its handler ignores orders that have not been saved.
		confirmButton.setEnabled(true);

		// An empty saved order enables all five buttons; an empty unsaved one disables accept and
		// other-info. In both cases the details are hidden and a prompt is shown.
		if (mOrder.isEmpty()) {

			if (mOrder.isSaved()) {
				otherInfoButton.setEnabled(true);
				acceptButton.setEnabled(true);
				editDeliveryButton.setEnabled(true);
				retpackButton.setEnabled(true);
				paymentButton.setEnabled(true);

			} else {
				acceptButton.setEnabled(false);
				otherInfoButton.setEnabled(false);
				editDeliveryButton.setEnabled(true);
				retpackButton.setEnabled(true);
				paymentButton.setEnabled(true);
			}
			detailsLayout.setVisibility(View.INVISIBLE);
			viewDocType.setText("Wybierz działanie");
			viewDocType.setTextColor(0xFFFF0000);

		} else {
			// Shows the delivery date as a two-digit day, two-digit month and four-digit year,
			// joined by dashes.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			acceptButton.setEnabled(true);
			otherInfoButton.setEnabled(true);
			detailsLayout.setVisibility(View.VISIBLE);
			deliveryDateView.setText(sdf.format(mOrder.getDeliveryDate()));
			if (textViewOtherInfo != null)
				textViewOtherInfo.setText(mOrder.getDescription());
			// A document with content can no longer be re-bound to a delivery, return or payment,
			// so those buttons are disabled.
			editDeliveryButton.setEnabled(false);
			retpackButton.setEnabled(false);
			paymentButton.setEnabled(false);

			// The same contains checks as in onCreate; ZW is tested last, so it wins if both codes
			// occur.
			if (mOrder.getDocumentType().contains("DO")) {
				viewDocType.setText("Dostawa " + mOrder.getInvoiceNo());
				viewDocType.setTextColor(0xFF0000FF);
			}

			if (mOrder.getDocumentType().contains("ZW")) {
				viewDocType.setText("Zwrot OPK");
				viewDocType.setTextColor(0xFFFF0000);
			}

		}
	}

	/**
	 * Stores the order under the same key that onCreate checks first.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mOrder != null) {
			outState.putBundle("com.galberio.provdroid.order", mOrder.toBundle(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemory();
	}

	/**
	 * Drops the order and view references after destruction; among the callbacks here, only
	 * onSaveInstanceState checks for a null mOrder.
	 */
	private void clearMemory() {
		mOrder = null;
		shortNameView = null;
		nameView = null;
		addressView = null;
		nipView = null;
		attView = null;
		debtLimitView = null;
		usedDebtView = null;
		remainingView = null;
		detailsLayout = null;
		acceptButton = null;
		nettoView = null;
		vatView = null;
		bruttoView = null;
		deliveryDateView = null;
		deadlineView = null;
		docTypeSpinner = null;
		paymentTypeSpinner = null;
		textViewOtherInfo = null;
		otherInfoButton = null;
		outdatedDebtView = null;
		textViewDiscount = null;
		historyButton = null;
		salesButton = null;
		editOrderButton = null;
		editDeliveryButton = null;
		retpackButton = null;
		paymentButton = null;
		viewDocType = null;
	}

	/**
	 * Binds the view fields from R.layout.newprov; the history, sales and edit-order buttons are
	 * held here only so that clearMemory can clear them.
	 */
	private void setUpComponents() {

		detailsLayout = (LinearLayout) findViewById(R.id.linearLayoutPriceDetails);
		shortNameView = (TextView) findViewById(R.id.textViewCustomerShortName);
		nameView = (TextView) findViewById(R.id.textViewCustomerName);
		addressView = (TextView) findViewById(R.id.textViewCustomerAddress);
		nipView = (TextView) findViewById(R.id.textViewCustomerNip);
		attView = (TextView) findViewById(R.id.textViewCustAtt);

		acceptButton = (Button) findViewById(R.id.buttonAcceptOrder);
		nettoView = (TextView) findViewById(R.id.textViewNetto);
		vatView = (TextView) findViewById(R.id.textViewVat);
		bruttoView = (TextView) findViewById(R.id.textViewBrutto);
		deliveryDateView = (TextView) findViewById(R.id.textViewDeliveryDate);
		deadlineView = (TextView) findViewById(R.id.textViewDeadline);
		textViewOtherInfo = (TextView) findViewById(R.id.textViewOtherInfo);
		otherInfoButton = (Button) findViewById(R.id.buttonEditOtherInfo);
		textViewDiscount = (TextView) findViewById(R.id.textViewDiscount);
		historyButton = (Button) findViewById(R.id.buttonProductsHistory);
		salesButton = (Button) findViewById(R.id.buttonSalesHistory);
		editOrderButton = (Button) findViewById(R.id.buttonEditOrder);
		editDeliveryButton = (Button) findViewById(R.id.buttonEditDelivery);
		retpackButton = (Button) findViewById(R.id.buttonEditRetPack);
		paymentButton = (Button) findViewById(R.id.buttonPayment);
		confirmButton = (Button) findViewById(R.id.buttonEditConfirm);
		viewDocType = (TextView) findViewById(R.id.textViewTypeDoc);

	}

	/**
	 * Receives the picked date and redraws through setUpOrder.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The Date constructor takes the year minus 1900 and a zero-based month, matching the
			// picker's zero-based month; the time is local midnight.
			mOrder.setDeliveryDate(new Date(year - 1900, monthOfYear, dayOfMonth));
			setUpOrder(mOrder);
		}
	};

	/**
	 * Builds the date picker for the delivery-date id; other ids go to the base class.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case REQUEST_CODE_EDIT_DELIVERYDATE:

			Date deliveryDate = mOrder.getDeliveryDate();
			// getYear counts from 1900, so 1900 is added back; the month and day pass through
			// unchanged.
			return new DatePickerDialog(this, mDateSetListener, deliveryDate.getYear() + 1900, deliveryDate.getMonth(), deliveryDate.getDate());

		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Leaving with unsaved changes asks whether to save and finish, stay, or finish without
	 * saving; otherwise the screen finishes at once.
	 */
	@Override
	public void onBackPressed() {


		// Asks only when the order has content or was saved, and changed reports edits.
		if ((!mOrder.isEmpty() || mOrder.isSaved()) && mOrder.changed()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Próbujesz wyjść z okienka nie zapisując zmian.").setCancelable(false)
					.setPositiveButton("Zapisz", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {

							mOrder.save(EditProvActivity.this);
							EditProvActivity.this.finish();
							dialog.cancel();
							overridePendingTransition(0, 0);

						}

					}).setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).setNeutralButton("Nie zapisuj", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {

							EditProvActivity.this.finish();
							dialog.cancel();
							overridePendingTransition(0, 0);


						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			finish();
			overridePendingTransition(0, 0);
		}

	}

	/**
	 * Writes a log entry through Logger before the base class's onStart.
	 */
	protected void onStart() {
		Logger.info("w8", EditProvActivity.this);
		super.onStart();
		if (mOrder != null)
			mOrder.getCustomer();

	}

	/**
	 * Copies the invoice numerekid into a new DO document: one orders_headers row built from the
	 * first invoice row, then one orders_positions row per invoice line.
	 */
	private void duplicateProvPosition() {
		SQLiteDatabase db = new SellDroidSQLiteOpenHelper(this).getReadableDatabase();

		// The counter is read and then incremented straight away, so this id is consumed even when
		// the invoice has no lines and nothing gets inserted.
		idnext = InfoManager.INSTANCE.getNextOrderNum(this);

		InfoManager.INSTANCE.incNextOrderNum(this);

		// DISTINCT rows of every position column plus the header's customer fields and date,
		// joined on inv_id.
		String sqlselect = "SELECT DISTINCT P.*, H.customer_name, H.customer_id, H.id_customer, H.inv_date ";

		String sqlfrom = " FROM inv_positions P, inv_headers H where H.inv_id=" + numerekid.toString();

		String sqlwhere = " AND P.inv_id=H.inv_id";

		Cursor cursor4 = db.rawQuery(sqlselect + sqlfrom + sqlwhere, null);

		// With no matching lines, neither the header nor any position is inserted.
		if (cursor4.getCount() > 0) {

			cursor4.moveToFirst();
			{

				sent = 0;
				deliverydate = new Date(new Date().getTime());
				orderdate = new Date();

				// The customer id also fills the payer columns; delivery_date and order_date are
				// both now, in seconds; invoice_id and invoice_no link the document to the
				// delivery; quotes in text values are doubled.
				this.sqlsql = "INSERT INTO orders_headers (_id, sent, id_customer, id_payer, delivery_date, doc_type, doc_termin, description, cash , payment_type , payer_id , order_date , default_discount , customer_id , short_name , name_escaped , invoice_id, invoice_no, print_count, docs_gen_count, magasine_id , id_van , van_id, id_doctor, doctor_id ) VALUES (" + idnext
						+ "," + String.valueOf(sent) + "," + String.valueOf(cursor4.getLong(cursor4.getColumnIndex("id_customer"))) + ","
						+ String.valueOf(cursor4.getLong(cursor4.getColumnIndex("id_customer"))) + "," + String.valueOf(deliverydate.getTime() / 1000)
						+ ",'DO',0,''," + "0,'','',"
						+ String.valueOf(orderdate.getTime() / 1000) + ",0,'" + cursor4.getString(cursor4.getColumnIndex("customer_id")).trim().replace("'", "''")
						+ "','" + String.valueOf(cursor4.getString(cursor4.getColumnIndex("customer_name"))).replace("'", "''") + "','"
						+ String.valueOf(StringHelper.escapePolishLetters(cursor4.getString(cursor4.getColumnIndex("customer_name")))).replace("'", "''")
						+ "'," + numerekid + ",'"
						+ String.valueOf(numerek).replace("'", "''") + "',0,0,0,0,''," + "0,''" + ")";

				db.execSQL(sqlsql);
			}
			// The cursor is still on the first row that the header was built from, so the loop
			// also copies the first line.
			while (cursor4.isAfterLast() == false) {
				{

					// Each position records the source line's _id as delivery_id and its quantity
					// as both quantity and delivery_quantity.
					sqlsql = "INSERT INTO orders_positions (order_id, id_product, product_id, quantity, price, discount, price_real, cost_real, vat, price_fiscal, promotion, other_info, id_magasine, magasine_id, name, min_sell_price, buy_price, quantity_promo, price_promo, delivery_id, delivery_quantity) VALUES (" + idnext
							+ "," + String.valueOf(cursor4.getLong(cursor4.getColumnIndex("id_product"))) + "," + "'"
							+ String.valueOf(cursor4.getString(cursor4.getColumnIndex("product_id"))).replace("'", "''") + "'" + ","
							+ String.valueOf(cursor4.getLong(cursor4.getColumnIndex("quantity"))) + ","
							+ String.valueOf(cursor4.getLong(cursor4.getColumnIndex("price"))) + ","
							+ String.valueOf(cursor4.getLong(cursor4.getColumnIndex("discount"))) + ","
							+ String.valueOf(cursor4.getLong(cursor4.getColumnIndex("price_real"))) + ","
							+ String.valueOf(cursor4.getLong(cursor4.getColumnIndex("cost_real"))) + ","
							+ String.valueOf(cursor4.getLong(cursor4.getColumnIndex("vat"))) + ",0,'','',"
							+ "0,''," + "'"
							+ String.valueOf(cursor4.getString(cursor4.getColumnIndex("product_name"))).replace("'", "''") + "',0,0,0,0,"
							+ String.valueOf(cursor4.getLong(cursor4.getColumnIndex("_id"))) + ","
							+ String.valueOf(cursor4.getLong(cursor4.getColumnIndex("quantity"))) + ");";

					db.execSQL(sqlsql);

					// Advancing past the last row makes isAfterLast true and ends the loop.
					cursor4.moveToNext();

				}

			}

		}

		// The cursor and database are closed whether or not rows were copied.
		cursor4.close();
		db.close();

	}

}
