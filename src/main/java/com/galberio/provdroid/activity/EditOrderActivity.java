/*
 * Shows and edits one customer order. The order arrives as a bundle, and customer credit figures
 * and order totals are drawn from it. Child screens for products, document type, payment type,
 * term, cash, voucher, discount, payer, van, doctor and notes send their results back through
 * onActivityResult, which writes each result into mOrder. setUpOrder redraws the customer block
 * and then calls updateView, which recalculates button states, totals and the automatic cash and
 * discount changes from mOrder. Preferences and permissions decide which blocks are visible. The
 * order is saved by the accept buttons, the van and doctor pickers, position copying and the
 * back-press dialog.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.SellDroidRounder;
import com.galberio.provdroid.core.exception.BadCashException;
import com.galberio.provdroid.core.exception.BadDiscountException;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Doctors;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.Vans;
import com.galberio.provdroid.service.SellDroidGpsService;
import com.galberio.provdroid.service.SellDroidUpdateService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditOrderActivity extends SellDroidBaseActivity {

	/**
	 * Each child screen has its own request code, and onActivityResult uses it to pick a handler.
	 * REQUEST_CODE_EDIT_DELIVERYDATE is used as a dialog id for showDialog and onCreateDialog
	 * instead of being passed to startActivityForResult.
	 */
	private static final int REQUEST_CODE_GET_CUSTOMER = 1;
	private static final int REQUEST_CODE_EDIT_PRODUCTS = 2;
	private static final int REQUEST_CODE_EDIT_DELIVERYDATE = 3;
	private static final int REQUEST_CODE_EDIT_DOCTERMIN = 4;
	private static final int REQUEST_CODE_EDIT_OTHERINFO = 5;
	private static final int REQUEST_CODE_EDIT_DISCOUNT = 6;
	private static final int REQUEST_CODE_COPY_POSITIONS = 7;
	private static final int REQUEST_CODE_EDIT_DOCTYPE = 8;
	private static final int REQUEST_CODE_EDIT_PAYMENTTYPE = 9;
	private static final int REQUEST_CODE_VIEW_SALES = 10;
	private static final int REQUEST_CODE_EDIT_CASH = 11;
	private static final int REQUEST_CODE_CHANGE_PAYER = 12;
	private static final int REQUEST_CODE_CHANGE_VAN = 13;
	private static final int REQUEST_CODE_EDIT_DOCMAG = 14;
	private static final int REQUEST_CODE_CHANGE_DOCTOR = 15;
	private static final int REQUEST_CODE_EDIT_VOUCHER = 16;
	private TextView shortNameView;
	private TextView nameView;
	private TextView addressView;
	private TextView nipView;
	private TextView attView;
	private TextView debtLimitView;
	private TextView usedDebtView;
	private TextView outdatedDebtView;
	private TextView remainingView;
	private LinearLayout detailsLayout;
	private TextView nettoView;
	private TextView vatView;
	private TextView bruttoView;
	private TextView deliveryDateView;
	private TextView deadlineView;
	private TextView docTypeButton;
	private TextView docMagButton;
	private TextView paymentTypeSpinner;
	private TextView paymentType;

	private TextView vanSpinner;
	private TextView vanLabel;
	private TextView doctorSpinner;
	private TextView doctorLabel;
	private Button editOrderButton;
	private Button acceptButton;
	private Button button1;
	private Button button2;
	private Button otherInfoButton;
	private Button buttonSurveys;
	private TextView textViewDiscount;
	private TextView textViewCash;
	private TextView textViewOdstep;
	/**
	 * The single order shared by every listener, result handler and update method. setUpOrder
	 * replaces it and clearMemory sets it to null.
	 */
	Order mOrder = null;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private TextView zmienPL1,zmienPL2;
	private TextView label5,label9,label14;
	private LinearLayout czy_vansell;
	private LinearLayout czy_vansellT;
	private LinearLayout border7;
	private LinearLayout border2;
	private String id_customer;
	private TextView clientBlock;
	/**
	 * Each radio button sits in its own group, rg1 to rg5, so the groups do not make the buttons
	 * exclusive; the click handlers below clear the other groups by hand.
	 */
	private RadioButton radioButton1,radioButton2,radioButton3,radioButton4,radioButton5;
	private RadioGroup rg1,rg2,rg3,rg4,rg5;
	/**
	 * Van ids read from the MVAN preference, one per radio button, or -1 when that slot is empty.
	 * The click handlers save a van only when the value is zero or more.
	 */
	private Integer rB1,rB2,rB3,rB4,rB5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView, so the views inflated
		// from the layout are created under it.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		Log.d("SEBA:Activity", "EditOrderActivity start");
		// An order is neither a delivery nor a return: a DO/ZW operation left from an earlier
		// screen would turn its document type into DO/ZW in the products editor.
		Constants.getInstance().setProvdroidOper(0);

		if (PermissionManager.INSTANCE.canVanselling(this)) {
			setTitle("Provdroid - dostawy/sprzedaż");
		}		
		setContentView(R.layout.neworder);
		ViewHelper.setFontSize(new int[] { R.id.textViewCustomerShortName,R.id.textViewCustomerName,R.id.textViewCustAtt,R.id.textViewCustomerAddress, R.id.textViewNip, R.id.textViewCustomerNip, R.id.spinnerPaymentType, R.id.labelTP,R.id.spinnerVan,R.id.spinnerDoctor, }, "small_font2", this);  //small_font2 dla info
		ViewHelper.setFontSize(new int[] { R.id.textViewDebtLimit, R.id.textViewRemainig,R.id.textViewNetto, R.id.textViewVat, R.id.textViewBrutto, R.id.textViewDate,R.id.label1,R.id.label2,R.id.label3,R.id.label4,R.id.label5,R.id.label6,R.id.label14,R.id.label9,R.id.label7,R.id.label8,R.id.label10,R.id.label11,R.id.button1, R.id.button2,R.id.label12,R.id.textViewDebtUsed,R.id.textViewOutdated,R.id.checkBox1,R.id.checkBox2,R.id.textViewOdstep}, "small_font3", this); //small_font3 dla niby label

		ViewHelper.setFontSize(new int[] { R.id.textViewDeadline, R.id.textViewDeliveryDate, R.id.textViewDiscount,R.id.textViewCash,R.id.buttonDocumentType, R.id.buttonDocumentMag }, "big_font2", this);
		ViewHelper.setFontSize(new int[] { R.id.buttonEditOtherInfo, R.id.buttonAcceptOrder, R.id.buttonEditOrder, R.id.buttonSalesHistory,R.id.buttonProductsHistory, R.id.buttonSurveys }, "button_font1", this);


		// This must run before setUpOrder, because setUpOrder and updateView write straight into
		// the view fields looked up here.
		setUpComponents();

		// A saved-state bundle takes precedence over the intent extra. That way a recreated
		// activity resumes with the edits stored by onSaveInstanceState under the same key,
		// instead of the order it was first started with.
		if (savedInstanceState != null && savedInstanceState.getBundle("com.galberio.provdroid.order") != null) {
			setUpOrder(Order.fromBundle(savedInstanceState.getBundle("com.galberio.provdroid.order"), EditOrderActivity.this));
		} else {
			setUpOrder(Order.fromBundle(getIntent().getBundleExtra("com.galberio.provdroid.order"), EditOrderActivity.this));
		}

		editOrderButton.setOnClickListener(new View.OnClickListener() {
			// The products editor receives the whole order as a bundle and returns the edited one
			// under the same key; the REQUEST_CODE_EDIT_PRODUCTS handler then replaces mOrder with
			// it.
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this, EditProductsListActivity.class);
				it.putExtra("com.galberio.provdroid.order", mOrder.toBundle(EditOrderActivity.this));
				it.putExtra("com.galberio.provdroid.adnews", true);
				startActivityForResult(it, REQUEST_CODE_EDIT_PRODUCTS);
				overridePendingTransition(0, 0);
			}
		});
		((Button) findViewById(R.id.buttonProductsHistory)).setOnClickListener(new View.OnClickListener() {
			// This shares REQUEST_CODE_EDIT_PRODUCTS, so an OK result from the history list also
			// replaces the whole order with the returned bundle.
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this, ProductListHistoryActivity.class);
				it.putExtra("com.galberio.provdroid.order", mOrder.toBundle(EditOrderActivity.this));
				startActivityForResult(it, REQUEST_CODE_EDIT_PRODUCTS);
				overridePendingTransition(0, 0);
			}
		});
		((Button) findViewById(R.id.buttonSalesHistory)).setOnClickListener(new View.OnClickListener() {
			// REQUEST_CODE_VIEW_SALES has no case in onActivityResult, so its result falls through
			// to the base class.
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this, ViewSalesActivity.class);
				it.putExtra("com.galberio.provdroid.customer_id", mOrder.getCustomer().getInnerId());
				startActivityForResult(it, REQUEST_CODE_VIEW_SALES);
				overridePendingTransition(0, 0);
			}
		});

		//----Przycisk podtwierdzenia----------------------------------------------------------------------

		acceptButton.setOnClickListener(new View.OnClickListener() {
			// Saving first gives the order an id, which the GPS tag "CustOrd:<customer id>:<order
			// id>" needs. Either checkbox marks the order for sending. Only checkbox1 also starts
			// the update service in mode 3, and only when nothing is left to unlock; otherwise it
			// shows a warning. The screen closes in every case.
			public void onClick(View v) {
				mOrder.save(EditOrderActivity.this);

				if (PermissionManager.INSTANCE.canGps(EditOrderActivity.this)) {
					Logger.info("GPS2", "Przypisywanie pozycji do Zamówienia: " 	+ mOrder.getCustomer().getId(),	EditOrderActivity.this);
					PreferencesManager.INSTANCE.setGpsInfo("CustOrd:" + mOrder.getCustomer().getId() + ":"	+ Long.toString(mOrder.getId()), EditOrderActivity.this);
					// startuj GPS service
					getApplication().startService(new Intent(getApplication(),SellDroidGpsService.class));
				}

				// The checkboxes are looked up again on each click; these are the only places the
				// two fields are assigned.
				checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
				checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
				if (checkBox1.isChecked() || checkBox2.isChecked()) {
					mOrder.markAsToSent(EditOrderActivity.this);
				}
				if (checkBox1.isChecked()) {
					if (Helpers.isAnythingToUnlock(EditOrderActivity.this)) {
						Toast.makeText(
								EditOrderActivity.this,
								"Przed rozpoczęciem wysyłki należy ODBLOKOWAĆ wszystkie zamówienia i płatności.",
								Toast.LENGTH_LONG)
								.show();
					} else {
						Intent intent2 = new Intent(EditOrderActivity.this,	SellDroidUpdateService.class);
						intent2.putExtra("com.galberio.provdroid.mode", 3);
						startService(intent2);
					}
				}
				finish();
				overridePendingTransition(0, 0);
			}
		});			
		//****Przycisk podtwierdzenia******************************************************************
		button1.setOnClickListener(new View.OnClickListener() {
			// Does the same as the accept button with checkbox1 taken as ticked: it always marks
			// the order for sending and starts the update service unless something still has to be
			// unlocked.
			public void onClick(View v) {
				mOrder.save(EditOrderActivity.this);
				if (PermissionManager.INSTANCE.canGps(EditOrderActivity.this)) {
					Logger.info("GPS2", "Przypisywanie pozycji do Zamówienia: " 	+ mOrder.getCustomer().getId(),	EditOrderActivity.this);
					PreferencesManager.INSTANCE.setGpsInfo("CustOrd:" + mOrder.getCustomer().getId() + ":"	+ Long.toString(mOrder.getId()), EditOrderActivity.this);
					// startuj GPS service
					getApplication().startService(new Intent(getApplication(),SellDroidGpsService.class));
				}
				mOrder.markAsToSent(EditOrderActivity.this);
				if (Helpers.isAnythingToUnlock(EditOrderActivity.this)) {
					Toast.makeText(
							EditOrderActivity.this,
							"Przed rozpoczęciem wysyłki należy ODBLOKOWAĆ wszystkie zamówienia i płatności.",
							Toast.LENGTH_LONG)
							.show();
				} else {
					Intent intent2 = new Intent(EditOrderActivity.this,	SellDroidUpdateService.class);
					intent2.putExtra("com.galberio.provdroid.mode", 3);
					startService(intent2);
				}
				finish();
				overridePendingTransition(0, 0);
			}
		});	
		//--**Przycisk podtwierdzenia***------------------------------------------------------------------------------

		button2.setOnClickListener(new View.OnClickListener() {
			// Saves and closes without marking the order for sending or starting any service.
			public void onClick(View v) {
				mOrder.save(EditOrderActivity.this); 
				finish();
				overridePendingTransition(0, 0);
			}
		});	

		//--**Przycisk typ dokumentu***------------------------------------------------------------------------------

		docTypeButton.setOnClickListener(new View.OnClickListener() {
			// The chooser returns the selected entry as text, and the result handler keeps only
			// its first two characters as the document type.
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this, ChooseSimpleValueActivity.class);
				it.putExtra("com.galberio.provdroid.values", R.array.DocumentTypesFull);
				it.putExtra("com.galberio.provdroid.title",	"SellDroid - wybór rodzaju dokumentu");
				startActivityForResult(it, REQUEST_CODE_EDIT_DOCTYPE);
				overridePendingTransition(0, 0);
			}
		});	

		//--**Przycisk doc mag******------------------------------------------------------------------------------

		docMagButton.setOnClickListener(new View.OnClickListener() {
			// The warehouse table picker returns the chosen row id under
			// "com.galberio.provdroid.id"; the handler stores it only when it is zero or more.
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this, ViewSimpleTable.class);
				it.putExtra("com.galberio.provdroid.uri", SellDroidContentProvider.SimpleTables.MAGASINES.getUri().toString());
				it.putExtra("com.galberio.provdroid.default",	"magazyn");  
				it.putExtra("com.galberio.provdroid.purpose", 1);
				it.putExtra("com.galberio.provdroid.header", "magazyn dokumentu");
				startActivityForResult(it, REQUEST_CODE_EDIT_DOCMAG);
			}
		});		

		//-----widzialnosc--Data dostawy---------------------------------------------------------------------------------
		ViewHelper.setBorderColor(new int[] { R.id.border1,R.id.border2,R.id.border7,R.id.border3,R.id.border4,R.id.border5}, this);

		ViewHelper.setBgColorNormal(new int[] { R.id.textViewDiscount,R.id.textViewCash, R.id.textViewDeliveryDate, R.id.textViewDeadline,R.id.border1tt,R.id.linearLayoutShowOrders}, this);
		ViewHelper.setTextColorNormal(new int[] { R.id.textViewDiscount, R.id.textViewCash,R.id.textViewDeliveryDate, R.id.textViewDeadline}, this);

		label5 = (TextView) findViewById(R.id.label5);
		label9 = (TextView) findViewById(R.id.label9);
		label14 = (TextView) findViewById(R.id.label14);
		czy_vansell=(LinearLayout) findViewById(R.id.czy_vansell);
		czy_vansellT=(LinearLayout) findViewById(R.id.czy_vansellT);
		border7 = (LinearLayout) findViewById(R.id.border7);
		border2 = (LinearLayout) findViewById(R.id.border2);
		// Default caption. The voucher block and the van-selling block below may overwrite it, and
		// the later one wins.
		label9.setText("DATA DOSTAWY");
		// The date picker opens only when van selling is off; in van selling this field shows the
		// amount due and is disabled further down.
		deliveryDateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {   
				if (!PermissionManager.INSTANCE.canVanselling(EditOrderActivity.this)) {
					showDialog(REQUEST_CODE_EDIT_DELIVERYDATE);}
			}
		});

		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
		radioButton5 = (RadioButton) findViewById(R.id.radioButton5);	

		// Three mutually exclusive layouts for the cash row. Van selling edits the cash amount
		// directly. With vouchers switched off the row is hidden. Otherwise the same field picks a
		// voucher from a list stored in preferences.
		if (PermissionManager.INSTANCE.canVanselling(this)) {
			textViewCash.setVisibility(View.VISIBLE);
			border7.setVisibility(View.VISIBLE);
			label14.setVisibility(View.VISIBLE);
			czy_vansell.setVisibility(View.VISIBLE);
			czy_vansellT.setVisibility(View.INVISIBLE);
			vanSpinner.setTextSize(3);
			vanSpinner.setVisibility(View.INVISIBLE);
			vanLabel.setTextSize(3);
			vanLabel.setVisibility(View.INVISIBLE);
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.GONE);
			radioButton5.setVisibility(View.GONE);
			textViewCash.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The edited amount comes back under REQUEST_CODE_EDIT_CASH and is applied
					// through mOrder.setCash.
					EditBigDecimalActivity.editValue(mOrder.getCash(), false, false, true, 2, EditOrderActivity.this, REQUEST_CODE_EDIT_CASH, "zapłacono gotówką");
				}
			});	
		} else if (!PreferencesManager.INSTANCE.getVisiVouch(this)) {
			textViewCash.setTextSize(4);
			label14.setTextSize(4);  			
			textViewCash.setVisibility(View.INVISIBLE);
			border7.setVisibility(View.INVISIBLE);
			label14.setVisibility(View.INVISIBLE);
			czy_vansell.setVisibility(View.INVISIBLE);
		} else {
			czy_vansell.setVisibility(View.VISIBLE);
			textViewCash.setVisibility(View.VISIBLE);
			border7.setVisibility(View.VISIBLE);
			label14.setText("VOUCHER:");
			label14.setVisibility(View.VISIBLE);
			// The voucher preference is one ';'-separated string, with one entry per voucher.
			// String.split drops trailing empty entries, so "A;B;" gives the two entries A and B.
			String aktVoucher = PreferencesManager.INSTANCE.getVouchText(this);
			String[] aktV = aktVoucher.split(";");
			final ArrayList<String> vouchers = new ArrayList<String>();
			for (int i = 0; i < aktV.length; i++){
				if (aktV[i] != null) {
					vouchers.add(aktV[i]);
				}}

			// The list is captured by the listener once, here in onCreate, so voucher preference
			// changes take effect only when the activity is created again.
			textViewCash.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent(EditOrderActivity.this,ChooseSimpleValueActivityV.class);
					it.putExtra("com.galberio.provdroid.values", vouchers);
					it.putExtra("com.galberio.provdroid.title", 	"Wybierz VOUCHER");
					startActivityForResult(it, REQUEST_CODE_EDIT_VOUCHER);
					overridePendingTransition(0, 0);
				}
			});

		}
		// Amount due is the order total minus cash. With the "brutto all" preference the total is
		// getPriceWithoutTax; for a document type containing "PA" it is getPriceWithTaxB;
		// otherwise it is getPriceWithTax. For example, a total of 123.00 and cash of 20.00 show
		// "Do zapłaty: 103.00". The same three-way choice is repeated in onActivityResult and
		// updateView.
		if (PreferencesManager.INSTANCE.getVisiVouch(this)) {
			if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
				label9.setText("Do zapłaty: "   + (mOrder.getPriceWithoutTax().subtract(mOrder.getCash())));
			}else{
				if (mOrder.getDocumentType().contains("PA")) {
					label9.setText("Do zapłaty: "  + (mOrder.getPriceWithTaxB().subtract(mOrder.getCash())));
			}else{
				label9.setText("Do zapłaty: "  +(mOrder.getPriceWithTax().subtract(mOrder.getCash())));
			}}
		}


		// This runs after the voucher block, so in van selling label9 shows the document date
		// taken from the delivery date. The date field is disabled and reused for the amount due.
		if (PermissionManager.INSTANCE.canVanselling(this)) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			label9.setText("Data dokumentu" +"\n"+sdf.format(mOrder.getDeliveryDate()));
			deliveryDateView.setEnabled(false);

			if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
				deliveryDateView.setText("Do zapłaty: "  + (mOrder.getPriceWithoutTax().subtract(mOrder.getCash())));
			}else{
				if (mOrder.getDocumentType().contains("PA")) {
					deliveryDateView.setText("Do zapłaty: "  + (mOrder.getPriceWithTaxB().subtract(mOrder.getCash())));
				}else{
					deliveryDateView.setText("Do zapłaty: "  +(mOrder.getPriceWithTax().subtract(mOrder.getCash())));
				}}
		}

		//--**Przycisk termin platnosci***-------------------------------------------------------------------------------

		paymentTypeSpinner.setOnClickListener(new View.OnClickListener() {
			// The chooser returns the selected entry text, and the handler keeps only its first
			// character as the payment type code.
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this,	ChooseSimpleValueActivity.class);
				it.putExtra("com.galberio.provdroid.values", R.array.PaymentTypesFull);
				it.putExtra("com.galberio.provdroid.title",	"SellDroid - wybór sposobu płatności");
				startActivityForResult(it, REQUEST_CODE_EDIT_PAYMENTTYPE);
				overridePendingTransition(0, 0);			
			}
		});	

		// EditNumberActivity edits the payment term in days; the result handler reads it back with
		// 1 as the default when the extra is absent.
		deadlineView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this,	EditNumberActivity.class);
				it.putExtra("com.galberio.provdroid.mode", 1);
				it.putExtra("com.galberio.provdroid.value", mOrder.getDocumentTermin());
				it.putExtra("com.galberio.provdroid.caption", "termin");
				startActivityForResult(it, REQUEST_CODE_EDIT_DOCTERMIN);
				overridePendingTransition(0, 0);
			}
		});

		//--**Przycisk dodatkowe info***------------------------------------------------------------------------------

		otherInfoButton.setOnClickListener(new View.OnClickListener() {
			// The edited text is passed through StringHelper.escape before it is stored as the
			// order description.
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this,	TextEditActivity.class);
				it.putExtra("com.galberio.provdroid.text", mOrder.getDescription());
				startActivityForResult(it, REQUEST_CODE_EDIT_OTHERINFO);
				overridePendingTransition(0, 0);
			}
		});	

		//--**onClick dla limitu*******-------------------------------------------------------------------------------

		findViewById(R.id.border1).setOnClickListener(new View.OnClickListener() {
			// The credit block opens the customer's payments without asking for a result. onStart
			// then refreshes the debt figures when this screen comes back.
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this, CustomerPaymentActivity.class);
				it.putExtra("com.galberio.provdroid.customer_id", mOrder.getCustomer().getInnerId());
				startActivity(it);
				overridePendingTransition(0, 0);
			}
		});

		//--**Wyswietla  zamowienia*******-----------------------------------------------------------------------------

		findViewById(R.id.linearLayoutShowOrders).setOnClickListener(new View.OnClickListener() {
			// Opens the customer's other documents in copy mode. The current order id is passed as
			// dont_allow, and the id of the chosen source document returns to
			// REQUEST_CODE_COPY_POSITIONS.
			public void onClick(View v) {
				Intent intent = new Intent(EditOrderActivity.this,ViewCustomerDetails.class); 
				intent.putExtra("com.galberio.provdroid.id_customer", mOrder.getCustomer().getInnerId());
				intent.putExtra("com.galberio.provdroid.copy_positions", true);
				intent.putExtra("com.galberio.provdroid.dont_allow",mOrder.getId());
				startActivityForResult(intent, REQUEST_CODE_COPY_POSITIONS);
				overridePendingTransition(0, 0);
			}
		});			

		//------Zmiana rabatu*****--------------------------------------------------------------------------------------------------

		if (PermissionManager.INSTANCE.canEditDefaultDiscount(this)) {
			// Without this permission the discount field gets no listener and stays read-only.
			textViewDiscount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditBigDecimalActivity.editValue(mOrder.getCustomerDiscount(), false, false, true, 2,
							EditOrderActivity.this, REQUEST_CODE_EDIT_DISCOUNT, "upust k.");
				}
			});	
		}
		// Disabled by default and enabled only with the surveys permission, so the button shows
		// even when it cannot be used.
		buttonSurveys = (Button) findViewById(R.id.buttonSurveys); 
		buttonSurveys.setEnabled(false);
		if (PermissionManager.INSTANCE.canSurveys(this)) {
			buttonSurveys.setEnabled(true); 
			buttonSurveys.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(EditOrderActivity.this,ViewSurveysListActivity.class);
					intent.putExtra("com.galberio.provdroid.id_customer",	mOrder.getCustomer().getInnerId());
					startActivity(intent);
				}
			});	
		}	

		//--**PLATNIK-----------------------------------------------------------------------------------------

		zmienPL1.setOnClickListener(new View.OnClickListener() {
			// Both payer labels open the same chooser; the handler looks only at whether the
			// chosen text names the default payer.
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this, ChooseSimpleValueActivity.class);
				it.putExtra("com.galberio.provdroid.values", R.array.DocPayer);
				it.putExtra("com.galberio.provdroid.title",	"SellDroid - wybór płatnika");
				startActivityForResult(it, REQUEST_CODE_CHANGE_PAYER);
				overridePendingTransition(0, 0);			
			}
		});

		// Same chooser and request code as zmienPL1.
		zmienPL2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(EditOrderActivity.this, ChooseSimpleValueActivity.class);
				it.putExtra("com.galberio.provdroid.values", R.array.DocPayer);
				it.putExtra("com.galberio.provdroid.title",	"SellDroid - wybór płatnika");
				startActivityForResult(it, REQUEST_CODE_CHANGE_PAYER);
				overridePendingTransition(0, 0);			
			}
		});

		//--**VAN--dysponent-----------------------------------------------------------------------------------------		

		vanLabel = (TextView) findViewById(R.id.labelVan);
		// With the VAN-type preference off, the radio buttons are hidden and rB1 to rB5 stay
		// unassigned.
		vanSpinner = (TextView) findViewById(R.id.spinnerVan);
		rg1 = (RadioGroup) findViewById(R.id.radioGroup1);
		rg2 = (RadioGroup) findViewById(R.id.radioGroup2);
		rg3 = (RadioGroup) findViewById(R.id.radioGroup3);
		rg4 = (RadioGroup) findViewById(R.id.radioGroup4);
		rg5 = (RadioGroup) findViewById(R.id.radioGroup5);

		if (!PreferencesManager.INSTANCE.getVANTyp(this)) {
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.GONE);
			radioButton5.setVisibility(View.GONE);
		} else {

			// MVAN is a ';'-separated list of van ids; slots 0 to 4 feed the five radio buttons.
			// For example, "3;7;-1" labels buttons 1 and 2 with the names of vans 3 and 7 and
			// hides buttons 3 to 5. It also hides the van label and spinner, because it has fewer
			// than six entries.
			String aktS = PreferencesManager.INSTANCE.getMVANText(this);
			String[] aktV = aktS.split(";");
			if (aktV.length < 6) {
				vanLabel.setVisibility(View.GONE);
				vanSpinner.setVisibility(View.GONE);
			}

			// A missing slot or "-1" hides the button and stores -1. A non-numeric entry makes
			// Long.valueOf throw NumberFormatException here.
			if (aktV.length > 0 && aktV[0] != null && !aktV[0].equals("-1")) {
				radioButton1.setText(Helpers.nameForVAN(Long.valueOf(aktV[0]),EditOrderActivity.this));
				rB1 = Integer.valueOf(aktV[0]);
				// Pre-checks the button whose id equals the order's current van; Long.equals
				// compares values, not references.
				if (Long.valueOf(aktV[0]).equals(mOrder.getIdVan())) {
					radioButton1.setChecked(true);
				}	
			} else {
				radioButton1.setEnabled(false);
				radioButton1.setText("");
				rB1 = -1;
				radioButton1.setVisibility(View.INVISIBLE);
				radioButton1.setVisibility(View.GONE);
			}
			if (aktV.length > 1 && aktV[1] != null && !aktV[1].equals("-1")) {
				radioButton2.setText(Helpers.nameForVAN(Long.valueOf(aktV[1]),EditOrderActivity.this));
				rB2 = Integer.valueOf(aktV[1]);
				if (Long.valueOf(aktV[1]).equals(mOrder.getIdVan())) {
					radioButton2.setChecked(true);
				}
			} else {
				radioButton2.setEnabled(false);
				radioButton2.setText("");
				rB2 = -1;
				radioButton2.setVisibility(View.INVISIBLE);
				radioButton2.setVisibility(View.GONE);
			}
			if (aktV.length > 2 && aktV[2] != null && !aktV[2].equals("-1")) {
				radioButton3.setText(Helpers.nameForVAN(Long.valueOf(aktV[2]),EditOrderActivity.this));
				rB3 = Integer.valueOf(aktV[2]);
				if (Long.valueOf(aktV[2]).equals(mOrder.getIdVan())) {
					radioButton3.setChecked(true);
				}
			} else {
				radioButton3.setEnabled(false);
				radioButton3.setText("");
				rB3 = -1;
				radioButton3.setVisibility(View.INVISIBLE);
				radioButton3.setVisibility(View.GONE);
			}
			if (aktV.length > 3 && aktV[3] != null && !aktV[3].equals("-1")) {
				radioButton4.setText(Helpers.nameForVAN(Long.valueOf(aktV[3]),EditOrderActivity.this));
				rB4 = Integer.valueOf(aktV[3]);
				if (Long.valueOf(aktV[3]).equals(mOrder.getIdVan())) {
					radioButton4.setChecked(true);
				}
			} else {
				radioButton4.setEnabled(false);
				radioButton4.setText("");
				rB4 = -1;
				radioButton4.setVisibility(View.INVISIBLE);
				radioButton4.setVisibility(View.GONE);
			}
			if (aktV.length > 4 && aktV[4] != null && !aktV[4].equals("-1")) {
				radioButton5.setText(Helpers.nameForVAN(Long.valueOf(aktV[4]),EditOrderActivity.this));
				rB5 = Integer.valueOf(aktV[4]);
				if (Long.valueOf(aktV[4]).equals(mOrder.getIdVan())) {
					radioButton5.setChecked(true);
				}
			} else {
				radioButton5.setEnabled(false);
				radioButton5.setText("");
				rB5 = -1;
				radioButton5.setVisibility(View.INVISIBLE);
				radioButton5.setVisibility(View.GONE);
			}

		}

		// Clicking a button clears the other four groups so only one van appears chosen. A valid
		// id is then saved at once through updateSpinVan. An empty slot clears every group, its
		// own included. The same pattern repeats for buttons 2 to 5.
		radioButton1.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				rg2.clearCheck();
				rg3.clearCheck();
				rg4.clearCheck();
				rg5.clearCheck();
				if (rB1 >= 0) {
					updateSpinVan(rB1.longValue());						
				} else {
					rg1.clearCheck();
					rg2.clearCheck();
					rg3.clearCheck();
					rg4.clearCheck();
					rg5.clearCheck();
				}	
			}
		});
		radioButton2.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				rg1.clearCheck();
				rg3.clearCheck();
				rg4.clearCheck();
				rg5.clearCheck();

				if (rB2 >= 0) {
					updateSpinVan(rB2.longValue());						

				} else {
					rg1.clearCheck();
					rg2.clearCheck();
					rg3.clearCheck();
					rg4.clearCheck();
					rg5.clearCheck();
				}								
			}
		});
		radioButton3.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				rg1.clearCheck();
				rg2.clearCheck();
				rg4.clearCheck();
				rg5.clearCheck();
				if (rB3 >= 0) {
					updateSpinVan(rB3.longValue());						
				} else {
					rg1.clearCheck();
					rg2.clearCheck();
					rg3.clearCheck();
					rg4.clearCheck();
					rg5.clearCheck();
				}	
			}
		});
		radioButton4.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				rg1.clearCheck();
				rg2.clearCheck();
				rg3.clearCheck();
				rg5.clearCheck();
				if (rB4 >= 0) {
					updateSpinVan(rB4.longValue());						
				} else {
					rg1.clearCheck();
					rg2.clearCheck();
					rg3.clearCheck();
					rg4.clearCheck();
					rg5.clearCheck();
				}	
			}
		});
		radioButton5.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				rg1.clearCheck();
				rg2.clearCheck();
				rg3.clearCheck();
				rg4.clearCheck();
				if (rB5 >= 0) {
					updateSpinVan(rB5.longValue());						
				} else {
					rg1.clearCheck();
					rg2.clearCheck();
					rg3.clearCheck();
					rg4.clearCheck();
					rg5.clearCheck();
				}	
			}
		});
		// This visibility preference is applied last, so it hides the van controls even when the
		// VAN-type block above showed them.
		if (!PreferencesManager.INSTANCE.getVisiVan(this)) {
			vanLabel.setVisibility(View.GONE);
			vanSpinner.setVisibility(View.GONE);
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.GONE);
			radioButton5.setVisibility(View.GONE);
		}
		// Fills the van spinner and the load summary for the order's current van; the order must
		// already be set up.
		updateVanText();	
		vanSpinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(EditOrderActivity.this,	ViewVansListActivity.class);
				intent.putExtra("com.galberio.provdroid.id_customer",	mOrder.getCustomer().getInnerId());
				startActivityForResult(intent, REQUEST_CODE_CHANGE_VAN);
				overridePendingTransition(0, 0);
			}
		});
		//-------------------------------------------------------------------------------------------------------------------------------------
		//--**LEKARZ------------------------------------------------------------------------------------------------------------------------
		doctorLabel = (TextView) findViewById(R.id.labelDoctor);
		doctorSpinner = (TextView) findViewById(R.id.spinnerDoctor);

		// Only visibility depends on this preference; updateDoctorText and the click listener are
		// set up either way.
		if (!PreferencesManager.INSTANCE.getVisiDoct(this)) {
			doctorLabel.setVisibility(View.GONE);
			doctorSpinner.setVisibility(View.GONE);		
		}
		updateDoctorText();	
		doctorSpinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(EditOrderActivity.this,ViewDoctorsListActivity.class);
				intent.putExtra("com.galberio.provdroid.id_customer",	mOrder.getCustomer().getInnerId());
				startActivityForResult(intent, REQUEST_CODE_CHANGE_DOCTOR);
				overridePendingTransition(0, 0);
			}	
		});	
		//-------------------------------------------------------------------------------------------------------------------------------------	
		if (!PreferencesManager.INSTANCE.getVisiUpu(this)) {
			// Hides the discount label and value; the value is still recalculated in updateView.
			label5.setVisibility(View.GONE);
			textViewDiscount.setVisibility(View.GONE);
		}
		// With pre-confirmation on, only the accept button remains. Otherwise the
		// confirmation-type preference shows either the two extra buttons or the two checkboxes,
		// never both.
		if (PreferencesManager.INSTANCE.getPreConfirm(this)) {
			findViewById(R.id.checkBox1).setVisibility(View.GONE);
			findViewById(R.id.checkBox2).setVisibility(View.GONE);
			findViewById(R.id.button1).setVisibility(View.GONE);
			findViewById(R.id.button2).setVisibility(View.GONE);
		} else {
			if (PreferencesManager.INSTANCE.getPreConfTyp(this)) {
				findViewById(R.id.checkBox1).setVisibility(View.GONE);
				findViewById(R.id.checkBox2).setVisibility(View.GONE);			
			} else {
				findViewById(R.id.button1).setVisibility(View.GONE);
				findViewById(R.id.button2).setVisibility(View.GONE);
			}
		}
	}	

	/**
	 * Applies a child screen's result to mOrder and then redraws. Every case except
	 * REQUEST_CODE_GET_CUSTOMER acts only on RESULT_OK and ignores cancellation; unknown codes go
	 * to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {

		case REQUEST_CODE_EDIT_CASH:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// setCash returning false brings up a reminder to check the cash.
					// BadCashException shows "amount too large" and skips updateView.
					if(!mOrder.setCash(EditBigDecimalActivity.getValue(data), mOrder.getDocumentType())){
						Toast.makeText(EditOrderActivity.this, "Pamiętaj o sprawdzeniu gotówki.",
								Toast.LENGTH_LONG).show();
					}							
					updateView();
				} catch (BadCashException e) {	
					Toast.makeText(EditOrderActivity.this, "Kwota zbyt duża",	Toast.LENGTH_LONG).show();
				}
				// The amount due on label9 is refreshed only in voucher mode, with the same total
				// rule as onCreate.
				if (PreferencesManager.INSTANCE.getVisiVouch(this)) {
					if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
						label9.setText("Do zapłaty: "  +(mOrder.getPriceWithoutTax().subtract(mOrder.getCash())));
					}else{
						if (mOrder.getDocumentType().contains("PA")) {
							label9.setText("Do zapłaty: "  +(mOrder.getPriceWithTaxB().subtract(mOrder.getCash())));
						}else{					
							label9.setText("Do zapłaty: "  +(mOrder.getPriceWithTax().subtract(mOrder.getCash())));
						}
					}}
			}
			break;

		case REQUEST_CODE_GET_CUSTOMER:
			if (resultCode == Activity.RESULT_OK) {
				// Builds a fresh order for the customer id in the result, with 0 when the extra is
				// missing; a cancelled customer choice closes the screen.
				setUpOrder(new Order(new Customer(
						data.getLongExtra("com.galberio.provdroid.result", 0),
						EditOrderActivity.this), EditOrderActivity.this));
			} else {
				finish();
				overridePendingTransition(0, 0);
			}
			break;
		case REQUEST_CODE_EDIT_PRODUCTS:
			if (resultCode == Activity.RESULT_OK) {
				// The returned bundle replaces the whole order. setUpOrder does not touch the van
				// and doctor texts, so they are refreshed separately.
				Order order = Order.fromBundle(
						data.getBundleExtra("com.galberio.provdroid.order"),
						EditOrderActivity.this);
				setUpOrder(order);
				updateVanText();
				updateDoctorText();
			}
			break;
		case REQUEST_CODE_EDIT_DOCTERMIN:
			if (resultCode == Activity.RESULT_OK) {
				// A positive term turns the order into a credit sale, so cash is reset to zero.
				// setUpOrder then redraws everything, which means updateView runs twice on this
				// path.
				mOrder.setDocumentTermin(data.getIntExtra("com.galberio.provdroid.value",1));
				if (mOrder.getDocumentTermin() > 0) {
					try {
						if(!mOrder.setCash(BigDecimal.ZERO, mOrder.getDocumentType())){
							Toast.makeText(EditOrderActivity.this, "Pamiętaj o sprawdzeniu gotówki.",
									Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(EditOrderActivity.this, "WYZEROWANO GOTÓWKĘ !!!",
									Toast.LENGTH_LONG).show();}
						updateView();
					} catch (BadCashException e) {
						Toast.makeText(EditOrderActivity.this, "Kwota zbyt duża",	Toast.LENGTH_LONG).show();
					}

				}
				setUpOrder(mOrder);
			}
			break;
		case REQUEST_CODE_EDIT_OTHERINFO:
			if (resultCode == Activity.RESULT_OK) {
				mOrder.setDescription(StringHelper.escape(data.getStringExtra("com.galberio.provdroid.text")));
			}
			break;
		case REQUEST_CODE_EDIT_DISCOUNT:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// A false return means the new discount was not applied to every position;
					// BadDiscountException means the value itself was rejected.
					if(!mOrder.setCustomerDiscount(EditBigDecimalActivity.getValue(data),EditOrderActivity.this)){
						Toast.makeText(EditOrderActivity.this, "Nowy upust nie obejmuje wszystkich pozycji.",
								Toast.LENGTH_LONG).show();}
					updateView();
				} catch (BadDiscountException e) {
					Toast.makeText(EditOrderActivity.this,"Upust jest niepoprawny.",	Toast.LENGTH_LONG)
					.show();
				}
			}
			break;
		case REQUEST_CODE_COPY_POSITIONS:
			if (resultCode == Activity.RESULT_OK) {
				// -1 is the id used when the result has no source document. addPositions returns
				// false when some positions could not be copied.
				if (!mOrder.addPositions(
						data.getLongExtra("com.galberio.provdroid.id", -1),
						EditOrderActivity.this)) {
					Toast.makeText(EditOrderActivity.this,"Nie wszystkie pozycje mogły zostać dodane.",
							Toast.LENGTH_LONG).show();
				}
				// The merged order is saved before the products editor reopens, so the copied
				// positions persist even if that editor is cancelled.
				mOrder.save(EditOrderActivity.this);
				updateView();
				Intent it = new Intent(EditOrderActivity.this,EditProductsListActivity.class);
				it.putExtra("com.galberio.provdroid.order", mOrder.toBundle(EditOrderActivity.this));
				startActivityForResult(it, REQUEST_CODE_EDIT_PRODUCTS);
				overridePendingTransition(0, 0);
			}
			break;
		case REQUEST_CODE_EDIT_DOCTYPE:
			if (resultCode == Activity.RESULT_OK) {
				// The selected text must be at least two characters long, or substring throws
				// StringIndexOutOfBoundsException. For example, an entry starting with "PA" sets
				// the type "PA".
				mOrder.setDocumentType(data.getStringExtra("com.galberio.provdroid.selected").substring(0,2));
				updateView();
			}
			break;		
		case REQUEST_CODE_EDIT_DOCMAG:
			if (resultCode == Activity.RESULT_OK) {
				long id = data.getLongExtra("com.galberio.provdroid.id", 0);
				// A negative id leaves the warehouse unchanged; the long id is narrowed to int for
				// the order.
				if (id >= 0) {
					mOrder.setDocumentMag((int) id);
					updateView();
				}
			}
			break;
		case REQUEST_CODE_EDIT_PAYMENTTYPE:
			if(resultCode == Activity.RESULT_OK) {
				// Only the first character is kept as the payment code.
				mOrder.setPaymentType(data.getStringExtra("com.galberio.provdroid.selected").substring(0,1));

				if (mOrder.getPaymentType().contains("Z")) {
					mOrder.setDocumentTermin(0);
				}
				if (mOrder.getPaymentType().contains("B")) {
					mOrder.setDocumentTermin(0);
				}
				if (mOrder.getPaymentType().contains("K")) {
					mOrder.setDocumentTermin(0);
				}
				if (mOrder.getPaymentType().contains("D")) {
					mOrder.setDocumentTermin(0);
				}
				if (mOrder.getPaymentType().contains("W")) {
					mOrder.setDocumentTermin(0);
				}
				updateView();
			}
			break;

		case REQUEST_CODE_CHANGE_PAYER:
			if (resultCode == Activity.RESULT_OK) {
				// Any choice other than the default payer makes the customer its own payer. The
				// default choice restores the customer's default payer ids.
				if (!data.getStringExtra("com.galberio.provdroid.selected").contains("Domyślny płatnik")) {
					mOrder.setIdPayer(mOrder.getCustomer().getInnerId());
					mOrder.setPayerId(mOrder.getCustomer().getId());
					// getPayerName receives the id with single quotes removed and shows an alert
					// when no such customer exists.
					attView.setText(mOrder.getCustomer().getAtt() + "Płatnik:"	+ getPayerName(mOrder.getCustomer().getId().replace("'", ""), EditOrderActivity.this));
				} else {
					mOrder.setIdPayer(mOrder.getCustomer().getDefaultIdPayer());
					mOrder.setPayerId(mOrder.getCustomer().getDefaultPayerId());
					attView.setText(mOrder.getCustomer().getAtt() + "Płatnik:"	+ getPayerName(mOrder.getCustomer().getDefaultPayerId().replace("'", ""), EditOrderActivity.this));
				}
				updateView();
			}
			break;	
		case REQUEST_CODE_CHANGE_VAN:
			if (resultCode == Activity.RESULT_OK) {
				// The van chosen from the list is saved immediately, unlike most other edits,
				// which wait for an accept button.
				Long idv = data.getLongExtra("com.galberio.provdroid.id", 0);
				Vans van = new Vans(idv, EditOrderActivity.this);
				mOrder.setIdVan(idv);
				mOrder.setVanId(van.getId());
				vanSpinner.setText(van.getId());
				mOrder.save(EditOrderActivity.this);
				updateView();
				updateVanText();	
			}
			break;
		case REQUEST_CODE_CHANGE_DOCTOR: 
			if (resultCode == Activity.RESULT_OK) {
				Long idd = data.getLongExtra("com.galberio.provdroid.id", 0);
				Doctors doc = new Doctors(idd, EditOrderActivity.this);
				mOrder.setIdDoctor(idd);
				mOrder.setDoctorId(doc.getId());
				doctorSpinner.setText(doc.getId());
				// The doctor choice is saved immediately, like the van.
				mOrder.save(EditOrderActivity.this);
				updateView();
				updateDoctorText();
			}
			break;	
		case REQUEST_CODE_EDIT_VOUCHER:  //act vouch
			if (resultCode == Activity.RESULT_OK) {
				data.getLongExtra("com.galberio.provdroid.id", 0);
				String val = data.getStringExtra("com.galberio.provdroid.selected");	
				// The voucher text is reduced to its number by removing "VOUCHER na" and "zł" and
				// trimming, so "VOUCHER na 50 zł" gives 50. Any other leftover text makes the
				// BigDecimal constructor throw NumberFormatException, which is not caught here.
				val = val.replace("VOUCHER na", "").replace("zł", "").trim();
				BigDecimal nValue = new BigDecimal(val);
				try {
					if(!mOrder.setCash(nValue,mOrder.getDocumentType())){
						Toast.makeText(EditOrderActivity.this, "Pamiętaj o sprawdzeniu gotówki.",
								Toast.LENGTH_LONG).show();
					}							
					updateView();
				} catch (BadCashException e) {	
					Toast.makeText(EditOrderActivity.this, "Kwota zbyt duża",	Toast.LENGTH_LONG).show();
				}
				if (PreferencesManager.INSTANCE.getVisiVouch(this)) {
					if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
						label9.setText("Do zapłaty: "  +(mOrder.getPriceWithoutTax().subtract(mOrder.getCash())));
					}else{
						if (mOrder.getDocumentType().contains("PA")) {
							label9.setText("Do zapłaty: "  +(mOrder.getPriceWithTaxB().subtract(mOrder.getCash())));
						}else{					
							label9.setText("Do zapłaty: "  +(mOrder.getPriceWithTax().subtract(mOrder.getCash())));
						}
					}}	
			}
			break;	
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Fills the customer block from the given order and then makes it the current order. The
	 * credit colours, the default payment text and the block banner come from the customer, not
	 * the order. It ends with updateView, so the order-dependent views are redrawn too.
	 */
	private void setUpOrder(Order order) {
		Customer customer = order.getCustomer();
		shortNameView.setText(customer.getShortName());
		addressView.setText(customer.getPostcode()+" "+customer.getCity(this)+" "+customer.getAddress());
		nipView.setText(customer.getNip());
		attView.setText(customer.getAtt()+"Płatnik:"+ order.getPayer().getShortName());
		debtLimitView.setText(String.format("%.2f", customer.getDebtlimit()));
		// Must come before the lines below, which read the customer through mOrder rather than
		// through the parameter.
		mOrder = order;
		nameView.setText(mOrder.getCustomer().getName1());

		BigDecimal used = customer.getNotPayed(this);
		usedDebtView.setText(String.format("%.2f", used));

		// Any overdue amount above zero uses the fixed warning colour; otherwise the theme text
		// colour is used.
		BigDecimal used1 = customer.getOutDated(this);
		if (used1.compareTo(BigDecimal.ZERO) > 0) {
			outdatedDebtView.setTextColor(-0x10000);
		} else {
			outdatedDebtView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));
		}
		outdatedDebtView.setText(used1.toPlainString());

		// Remaining credit is the debt limit minus unpaid amounts. For example, a limit of 1000.00
		// with 1200.00 unpaid gives -200.00, which colours both the remaining value and the payer
		// line with the warning colour.
		BigDecimal remaining = customer.getDebtlimit().subtract(used);
		if (remaining.compareTo(BigDecimal.ZERO) < 0) {
			remainingView.setTextColor(-0x10000);
			attView.setTextColor(-0x10000);
		} else {
			remainingView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));
			// The payer line colour depends on the theme number: themes 2 and 4 get one fixed
			// colour and all others get another.
			if (PreferencesManager.INSTANCE.getThemeNo(this) == 2 || PreferencesManager.INSTANCE.getThemeNo(this) == 4) {		
				attView.setTextColor(-0xffff01);
			} else	{
				attView.setTextColor(-0xff0100);	
			}
		}
		remainingView.setText(remaining.toPlainString());
		if (mOrder.getCustomer().getDefaultPayType().equals("G")) {
			paymentType.setText("Rodzaj płatności: "+"Gotówką"+"   "+"Termin: "+ Integer.toString(mOrder.getCustomer().getDefaultDocTermin())+" dni"); 
		}	
		if (mOrder.getCustomer().getDefaultPayType().equals("P")) {
			paymentType.setText("Rodzaj płatności: "+"Przelewem"+"   "+"Termin: "+ Integer.toString(mOrder.getCustomer().getDefaultDocTermin())+" dni"); 
		}	
		if (mOrder.getCustomer().getDefaultPayType().equals("Z")) {
			paymentType.setText("Rodzaj płatności: "+"Zapłacono"); 
		}
		if (mOrder.getCustomer().getDefaultPayType().equals("W")) {
			paymentType.setText("Rodzaj płatności: "+"Wcześniej"); 
		}
		if (mOrder.getCustomer().getDefaultPayType().equals("K")) {
			paymentType.setText("Rodzaj płatności: "+"Kartą"); 
		}
		if (mOrder.getCustomer().getDefaultPayType().equals("D")) {
			paymentType.setText("Rodzaj płatności: "+"Dla kuriera"); 
		}
		if (mOrder.getCustomer().getDefaultPayType().equals("I")) {
			paymentType.setText("Rodzaj płatności: "+"Inne"+"   "+"Termin: "+ Integer.toString(mOrder.getCustomer().getDefaultDocTermin())+" dni"); 
		}
		// A customer whose ParCust flag contains "X" gets a block banner with their second info
		// line. updateView also disables product editing for such a customer while the order is
		// empty and unsaved.
		if (mOrder.getCustomer().getParCust().contains("X")){
			clientBlock.setText("\n   !!! BLOKADA !!!" + "\n" + mOrder.getCustomer().getSecondInfo());	
		}

		updateView();
	}

	/**
	 * Redraws everything that depends on the order's contents. It also adjusts cash and discount:
	 * cash is set to the full total for paid or zero-term orders, and cash and discount are set to
	 * zero for DD documents. Because almost every edit ends here, those adjustments are reapplied
	 * after each change.
	 */
	private void updateView() {

		if (mOrder.isEmpty()) {

			// An empty order that is already saved turns the accept button into cancel, because
			// accepting would store an empty order.
			if (mOrder.isSaved()) {
				acceptButton.setText(getResources().getString(
						R.string.NewOrder_ButtonCancelOrder_CAPTION));
				otherInfoButton.setEnabled(true);
				editOrderButton.setEnabled(true);
				acceptButton.setEnabled(true);

				if (!PreferencesManager.INSTANCE.getPreConfirm(this)) {
					button1.setEnabled(true);
					button2.setEnabled(true);
				}
			} else {
				acceptButton.setEnabled(false);
				// A blocked customer cannot open the products editor for a new, empty order.
				if (mOrder.getCustomer().getParCust().contains("X")){
					editOrderButton.setEnabled(false);
				} else
				{editOrderButton.setEnabled(true);}

				otherInfoButton.setEnabled(false);
				button1.setEnabled(false);
				button2.setEnabled(false);
			}
			docTypeButton.setText(mOrder.getDocumentType());

			docMagButton.setText(String.valueOf(mOrder.getDocumentMag()));

			if (!PreferencesManager.INSTANCE.getSetMag(this)) {
				docMagButton.setVisibility(View.GONE);
			}
			detailsLayout.setVisibility(View.INVISIBLE);

			// The customer's second info pops up as an alert whenever updateView runs on an empty
			// order with this preference on, not only the first time.
			if (!mOrder.getCustomer().getSecondInfo().trim().equals("") && PreferencesManager.INSTANCE.getAlertCust(this)) {
				String msg = "";
				msg += mOrder.getCustomer().getSecondInfo().trim() + "<br/>";
				msg += "";
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(this);
				builder.setMessage(Html.fromHtml(msg));
			builder.show();}

		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			acceptButton.setText(getResources().getString(
					R.string.NewOrder_ButtonAcceptOrder_CAPTION));
			acceptButton.setEnabled(true);
			editOrderButton.setEnabled(true);
			otherInfoButton.setEnabled(true);

			if (!PreferencesManager.INSTANCE
					.getPreConfirm(this)) {
				button1.setEnabled(true);
				button2.setEnabled(true);
			}
			detailsLayout.setVisibility(View.VISIBLE);
			paymentType.setVisibility(View.GONE);
			clientBlock.setVisibility(View.GONE);
			// For "PA" documents the totals come from the B variants. For example, grossB 123.00
			// with taxB 20.00 and taxBP 3.00 shows net 100.00, VAT 23.00 and gross 123.00.
			if (mOrder.getDocumentType().contains("PA")) {
				nettoView.setText(mOrder.getPriceWithTaxB().subtract(
						mOrder.getTaxB(this)).subtract(
								mOrder.getTaxBP(this)).toPlainString());
				vatView.setText(mOrder.getTaxB(this).add(mOrder.getTaxBP(this))
						.toPlainString());
				bruttoView.setText(mOrder.getPriceWithTaxB().toPlainString());			
			} else {
				nettoView.setText(mOrder.getPriceWithoutTax().toPlainString());
				vatView.setText(mOrder.getTax().toPlainString());
				bruttoView.setText(mOrder.getPriceWithTax().toPlainString());
			}

			// With "brutto all" on, getPriceWithoutTax is shown as the gross total, and net is
			// that value minus both B taxes, which overrides the values just set.
			if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
				nettoView.setText(mOrder.getPriceWithoutTax().subtract(
						mOrder.getTaxB(this)).subtract(
								mOrder.getTaxBP(this)).toPlainString());
				vatView.setText(mOrder.getTaxB(this).add(mOrder.getTaxBP(this))
						.toPlainString());
				bruttoView.setText(mOrder.getPriceWithoutTax().toPlainString());	
			} 
			deliveryDateView.setText(sdf.format(mOrder.getDeliveryDate()));
			docTypeButton.setText(mOrder.getDocumentType());
			// Once the order has positions, the document type and warehouse are shown but locked.
			docTypeButton.setEnabled(false);
			docMagButton.setText(String.valueOf(mOrder.getDocumentMag()));
			docMagButton.setEnabled(false);

			if (!PreferencesManager.INSTANCE.getSetMag(this)) {
				docMagButton.setVisibility(View.GONE);
			}	

			if (mOrder.getPaymentType().equals("G")) { 
				paymentTypeSpinner.setText("Gotówką");
			}
			if (mOrder.getPaymentType().equals("P")) {
				paymentTypeSpinner.setText("Przelewem");
			}
			if (mOrder.getPaymentType().equals("Z")) {
				paymentTypeSpinner.setText("Zapłacono");
			}
			if (mOrder.getPaymentType().equals("W")) {
				paymentTypeSpinner.setText("Wcześniej");
			}
			if (mOrder.getPaymentType().equals("K")) {
				paymentTypeSpinner.setText("Kartą");
			}
			if (mOrder.getPaymentType().equals("D")) {
				paymentTypeSpinner.setText("Dla kuriera");
			}
			if (mOrder.getPaymentType().equals("I")) {
				paymentTypeSpinner.setText("Inne");
			}
			deadlineView.setText(Integer.toString(mOrder.getDocumentTermin()));

			// A paid order (Z) or a zero-day term outside DD documents gets cash equal to the full
			// total, chosen by the same rule as the amount due. For example, a total of 123.00
			// sets cash to 123.00. The toast appears only when setCash returns true.
			if (mOrder.getPaymentType().equals("Z") || mOrder.getDocumentTermin() == 0) {
				if (!mOrder.getDocumentType().contains("DD")
						&& !mOrder.getDocumentType().contains("DD")) {
					BigDecimal cash = BigDecimal.ZERO;
					if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
						cash = mOrder.getPriceWithoutTax();
					}else{
						if (mOrder.getDocumentType().contains("PA")) {
							cash = mOrder.getPriceWithTaxB();
						}else{
							cash = mOrder.getPriceWithTax();
						}
					}
					try {
						if (mOrder.setCash(cash, mOrder.getDocumentType())) {
							Toast.makeText(EditOrderActivity.this,
									"USTAWIONO GOTÓWKĘ. Pamiętaj o sprawdzeniu !!!",
									Toast.LENGTH_LONG).show();
						}
					} catch (BadCashException e) {
						Toast.makeText(EditOrderActivity.this,
								"Kwota zbyt duża",
								Toast.LENGTH_LONG).show();
					}
				}
			}

			// DD documents always get zero cash.
			if (mOrder.getDocumentType().contains("DD")
					|| mOrder.getDocumentType().contains("DD")) {
				BigDecimal cash = BigDecimal.ZERO;
				try {
					if (mOrder.setCash(cash, mOrder.getDocumentType())) {
						Toast.makeText(
								EditOrderActivity.this,
								"WYZEROWANO gotówke dla DD",
										Toast.LENGTH_LONG).show();
					}
				} catch (BadCashException e) {
					Toast.makeText(EditOrderActivity.this,
							"Kwota zbyt duża",
									Toast.LENGTH_LONG).show();
				}
			}

			// DD documents also get a zero customer discount; the toast appears only when
			// setCustomerDiscount returns true.
			if (mOrder.getDocumentType().contains("DD")) {
				if (mOrder.getDocumentType().contains("DD")) {
					BigDecimal discount = BigDecimal.ZERO;
					try {
						if (mOrder.setCustomerDiscount(discount, this)) {
							Toast.makeText(
									EditOrderActivity.this,
									"WYZEROWANO upust dla DD", Toast.LENGTH_LONG)
											.show();
						}
					} catch (BadDiscountException e) {
						Toast.makeText(
								EditOrderActivity.this,
								"Upust jest niepoprawny.",
										Toast.LENGTH_LONG).show();
					}
				}
			}

			// Formatter.format2 receives the value in hundredths, so a discount of 12.50 is passed
			// as 1250.
			textViewDiscount.setText(Formatter.format2(mOrder
					.getCustomerDiscount().movePointRight(2).longValue()));

			textViewCash.setText(Formatter.format2(mOrder.getCash()
					.movePointRight(2).longValue()));
			// Positive cash is drawn in the warning colour; zero or negative cash uses a second
			// fixed colour.
			if (mOrder.getCash().compareTo(BigDecimal.ZERO) > 0) {
				textViewCash.setTextColor(-0x10000);
			} else {
				textViewCash.setTextColor(-0x1);
			}
			CharSequence text = "";
			if (mOrder.isEmpty()) {
				text = "netto: " + BigDecimal.ZERO.toPlainString() + "     "
						+ "BRUTTO:" + BigDecimal.ZERO.toPlainString();
				text += "     ilość: " + BigDecimal.ZERO.toPlainString();		
			} else {
				// The summary line shows totals, the item count with ".000" removed, and
				// optionally the markup with its percentage. Markup type 0 uses the plain markup
				// getters and any other type uses the S variants.
				if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
					text = "BRUTTO: " + mOrder.getPriceWithoutTax().toPlainString();	
					text = text + "     " + "Ilość: " + mOrder.getCountOrder().toPlainString().replace(".000", "") + " szt.";	
					if (PermissionManager.INSTANCE.isMarkupVisible(this)) {
						if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
							// In "brutto all" mode the percentage base is the gross total minus
							// both B taxes, that is, the net value.
							BigDecimal markup = mOrder.getMarkupN();
							if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
								// The quotient is rounded half up to four decimal places. For
								// example, 25.00 / 200.00 gives 0.1250 before scaling to a
								// percentage.
								BigDecimal percent = markup
										.divide(mOrder.getPriceWithoutTax()
												.subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)), 4, BigDecimal.ROUND_HALF_UP)
												.multiply(Constants.BD_100)
												.setScale(2, BigDecimal.ROUND_HALF_UP);
								text += "" + "  (N) k/%:" + mOrder.getMarkupN().toPlainString() + "/" + percent.toPlainString();
							}
						} else {
							BigDecimal markup = mOrder.getMarkupSN();
							if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
								BigDecimal percent = markup
										.divide(mOrder.getPriceWithoutTax()
												.subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)), 4, BigDecimal.ROUND_HALF_UP)
												.multiply(Constants.BD_100)
												.setScale(2, BigDecimal.ROUND_HALF_UP);
								text += " (N) k/%:"
										+ mOrder.getMarkupSN().toPlainString()
										+ "/" + percent.toPlainString();
							}	
						}
					}
				} else {
					text = "netto: " + mOrder.getPriceWithoutTax().toPlainString() + "     " + "BRUTTO:" + mOrder.getPriceWithTax().toPlainString();
					text = text + "     " + "ilość: " + mOrder.getCountOrder().toPlainString().replace(".000", "") + " szt.";
					// Here the percentage base is getPriceWithoutTax; the zero check skips the
					// percentage for a zero total.
					if (PermissionManager.INSTANCE.isMarkupVisible(this)) {
						if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
							BigDecimal markup = mOrder.getMarkup();
							if (mOrder.getPriceWithoutTax().compareTo(
									BigDecimal.ZERO) != 0) {
								// Same division rule: the quotient has four decimal places,
								// rounded half up.
								BigDecimal percent = markup.divide(
										mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP)
										.multiply(Constants.BD_100)
										.setScale(2,
												BigDecimal.ROUND_HALF_UP);
								text += "\n" + "   k/%: " + mOrder.getMarkup().toPlainString()
										+ " / " + percent.toPlainString();
							}
						} else {
							BigDecimal markup = mOrder.getMarkupS();
							if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
								BigDecimal percent = markup
										.divide(mOrder.getPriceWithoutTax(),
												4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100)
												.setScale(2, BigDecimal.ROUND_HALF_UP);
								text += "\n" + "   k/%: " + mOrder.getMarkupS().toPlainString() + " / " + percent.toPlainString();
							}	
						}
					}
				}
			}
			textViewOdstep.setText(text);

			// In van selling the date field shows the amount due again, so the value follows the
			// latest cash and totals.
			if (PermissionManager.INSTANCE.canVanselling(this)) {
				if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
					deliveryDateView.setText("Do zapłaty: "  + (mOrder.getPriceWithoutTax().subtract(mOrder.getCash())));
				}else{
					if (mOrder.getDocumentType().contains("PA")) {
						deliveryDateView.setText("Do zapłaty: "  + (mOrder.getPriceWithTaxB().subtract(mOrder.getCash())));
					}else{
						deliveryDateView.setText("Do zapłaty: "  +(mOrder.getPriceWithTax().subtract(mOrder.getCash())));
					}}
			}
		}
	}

	/**
	 * Stores the current order under the key onCreate reads first, so rotation or recreation keeps
	 * unsaved edits. The null check skips the order when it has been cleared.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mOrder != null) {
			outState.putBundle("com.galberio.provdroid.order", mOrder.toBundle(EditOrderActivity.this));
		}
	}

	/**
	 * clearMemory runs after super.onDestroy, so any listener that fires later sees a null mOrder.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemory();
	}

	/**
	 * Drops the order and most view references once the activity is destroyed.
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
		editOrderButton = null;
		button1 = null;
		button2 = null;
		nettoView = null;
		vatView = null;
		bruttoView = null;
		deliveryDateView = null;
		zmienPL1 = null;
		zmienPL2 = null;
		deadlineView = null;
		docTypeButton = null;
		docMagButton = null;
		paymentTypeSpinner = null;
		paymentType = null;
		clientBlock = null;
		vanSpinner = null;
		vanLabel=null;
		otherInfoButton = null;
		outdatedDebtView = null;
		textViewDiscount = null;
		textViewCash = null;
	}

	/**
	 * Looks up the view fields from the layout, so it must run after setContentView. setUpOrder
	 * and updateView depend on every field set here.
	 */
	private void setUpComponents() {
		shortNameView = (TextView) findViewById(R.id.textViewCustomerShortName);
		nameView = (TextView) findViewById(R.id.textViewCustomerName);
		addressView = (TextView) findViewById(R.id.textViewCustomerAddress);
		nipView = (TextView) findViewById(R.id.textViewCustomerNip);
		attView = (TextView) findViewById(R.id.textViewCustAtt);
		debtLimitView = (TextView) findViewById(R.id.textViewDebtLimit);
		usedDebtView = (TextView) findViewById(R.id.textViewDebtUsed);
		remainingView = (TextView) findViewById(R.id.textViewRemainig);
		detailsLayout = (LinearLayout) findViewById(R.id.linearLayoutPriceDetails);
		acceptButton = (Button) findViewById(R.id.buttonAcceptOrder);
		editOrderButton = (Button) findViewById(R.id.buttonEditOrder);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		nettoView = (TextView) findViewById(R.id.textViewNetto);
		vatView = (TextView) findViewById(R.id.textViewVat);
		bruttoView = (TextView) findViewById(R.id.textViewBrutto);
		deliveryDateView = (TextView) findViewById(R.id.textViewDeliveryDate);
		zmienPL1 = (TextView) findViewById(R.id.zmienPL1);
		zmienPL2 = (TextView) findViewById(R.id.zmienPL2);
		deadlineView = (TextView) findViewById(R.id.textViewDeadline);
		docTypeButton = (TextView) findViewById(R.id.buttonDocumentType);
		docMagButton = (TextView) findViewById(R.id.buttonDocumentMag);
		paymentTypeSpinner = (TextView) findViewById(R.id.spinnerPaymentType);
		vanSpinner = (TextView) findViewById(R.id.spinnerVan);
		vanLabel=(TextView) findViewById(R.id.labelVan);
		otherInfoButton = (Button) findViewById(R.id.buttonEditOtherInfo);
		outdatedDebtView = (TextView) findViewById(R.id.textViewOutdated);
		textViewDiscount = (TextView) findViewById(R.id.textViewDiscount);
		textViewCash = (TextView) findViewById(R.id.textViewCash);
		textViewOdstep = (TextView) findViewById(R.id.textViewOdstep);
		paymentType = (TextView) findViewById(R.id.labelTP);	
		clientBlock = (TextView) findViewById(R.id.labelBL);
		// The block banner uses the fixed warning colour and twice its current text size.
		clientBlock.setTextColor(-0x10000);
		clientBlock.setTextSize(clientBlock.getTextSize() * 2);
	}

	/**
	 * Builds the delivery-date picker for showDialog. Android calls this only the first time an id
	 * is shown and reuses the same dialog afterwards.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// java.util.Date counts years from 1900, so 1900 is added for the picker. Months are
		// zero-based in both Date and DatePicker, so they pass through unchanged.
		case REQUEST_CODE_EDIT_DELIVERYDATE:
			Date date = mOrder.getDeliveryDate();
			return new DatePickerDialog(EditOrderActivity.this,
					mDateSetListener, date.getYear() + 1900, date.getMonth(),
					date.getDate());
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Stores the picked date and redraws the whole screen through setUpOrder.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@SuppressWarnings("deprecation")
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The deprecated Date constructor takes years since 1900, so 1900 is subtracted; the
			// time part is midnight in local time.
			mOrder.setDeliveryDate(new Date(year - 1900, monthOfYear,
					dayOfMonth));

			setUpOrder(mOrder);
		}
	};

	//elseif z alertami  nie zmiana bez pytania !!!

	public void onBackPressed() {
		// The screen closes without asking when the order is empty and unsaved or has no changes.
		// Otherwise a dialog offers three choices: save and close, stay, or close without saving.
		if ((mOrder.isEmpty() && !mOrder.isSaved()) || !mOrder.changed()) {
			finish();
			overridePendingTransition(0, 0);
		} else {
			// setCancelable(false) means only one of the three buttons can dismiss the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Próbujesz wyjść z okienka nie zapisując zmian.")
					.setCancelable(false)
					.setPositiveButton(
							"Zapisz",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mOrder.save(EditOrderActivity.this);
									finish();
									dialog.cancel();
									overridePendingTransition(0, 0);
								}
							})
							.setNegativeButton(
									"Anuluj",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
									.setNeutralButton(
											"Nie zapisuj",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													finish();
													dialog.cancel();
													overridePendingTransition(0, 0);
												}
											});
			AlertDialog alert = builder.create();			
			alert.show();					

		}
	}

	/**
	 * Shows the order's van and how full it is today. It queries the van/summary provider path
	 * with the van id and today's start and end in Unix seconds, then compares the summed weight
	 * and volume against the van's capacity.
	 */
	@SuppressWarnings("deprecation")
	public void updateVanText() {
		Vans van = new Vans(mOrder.getIdVan().longValue(), this);
		vanSpinner.setText(van.getId());
		String id_van = mOrder.getIdVan().toString();
		// Today's bounds are 00:00:00 and 23:59:59 in local time; milliseconds are not reset, and
		// the integer division by 1000 discards them.
		Date dd = new Date();	
		dd.setHours(00);
		dd.setMinutes(00);
		dd.setSeconds(00);
		Date dd0 = new Date();	
		dd0.setHours(23);
		dd0.setMinutes(59);
		dd0.setSeconds(59);
		String dat1 = Long.toString(dd.getTime() / 1000);
		String dat2 = Long.toString(dd0.getTime() / 1000);
		// The van id and the two bounds are passed as selection arguments with a null selection,
		// so the provider must interpret them for this path.
		Cursor cur = getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "van/summary"),
				null, null,
				new String[] { id_van,dat1,dat2 }, null);
		cur.moveToFirst();
		long ilosc = cur.getLong(cur.getColumnIndex("count")) / 1;
		long waga = cur.getLong(cur.getColumnIndex("weight")) / 1;
		long obj = cur.getLong(cur.getColumnIndex("volume")) / 1;
		// Volume and weight are divided by 1000 through roundDivision and then formatted with
		// format3 before they are shown.
		String sobj=Formatter.format3(SellDroidRounder.roundDivision(obj, 1000));
		String swaga=Formatter.format3(SellDroidRounder.roundDivision(waga, 1000));
		String svanw=Formatter.format3(van.getWeight());
		String svanv=Formatter.format3(van.getVolume());

		// Loads are percentages of van capacity. For example, a weight of 850 against a capacity
		// of 1000 gives 85.
		Float pw = (Float.parseFloat(swaga)*100) / Float.parseFloat(svanw);
		Float pv = (Float.parseFloat(sobj)*100) / Float.parseFloat(svanv);

		vanLabel.setTextColor(-0x1000000);
		// Either load above 80 percent switches the label to the warning colour; otherwise it
		// keeps the colour set just above.
		if (pw > 80) {
			vanLabel.setTextColor(-0x10000);}
		if (pv > 80) {
			vanLabel.setTextColor(-0x10000);} 

		// With no weight and no volume the label shows a prompt to choose a van instead of the
		// percentages.
		if (waga <= 0 && obj <= 0) {
			vanLabel.setText("<--- wybierz");
		} else {
			vanLabel.setText("waga " + swaga + "("+String.format("%.2f",pw)+"%) objętość " + sobj+"("+String.format("%.2f",pv)+"%)");
		}

		cur.close();	
	}

	/**
	 * Applies the van picked by a radio button, the same way the van list result does: it sets the
	 * van id and code, saves, and redraws.
	 */
	public void updateSpinVan(Long sVan) {
		Vans van = new Vans(sVan, this);
		mOrder.setIdVan(sVan);
		mOrder.setVanId(van.getId());
		vanSpinner.setText(van.getId());
		// The order is saved at once, so a van choice persists even if the user later leaves
		// without saving.
		mOrder.save(EditOrderActivity.this);
		updateView();
		updateVanText();
	}

	/**
	 * Shows the doctor code and always resets the label to the prompt, whether or not a doctor is
	 * set.
	 */
	public void updateDoctorText() {
		Doctors doc = new Doctors(mOrder.getIdDoctor().longValue(), this);
		doctorSpinner.setText(doc.getId());
		doctorLabel.setTextColor(-0x1000000);
		doctorLabel.setText("<--- wybierz");
	}

	/**
	 * Recalculates the debt figures each time the screen becomes visible, for example after
	 * returning from the payment screen, which is started without a result.
	 */
	@Override
	protected void onStart() {
		Logger.info("w8",
				EditOrderActivity.this);
		super.onStart();
		// Unlike setUpOrder, this refresh leaves the payer line colour unchanged.
		if (mOrder != null) {
			final Customer customer = mOrder.getCustomer();

			BigDecimal used =  customer.getNotPayed(this);

			usedDebtView.setText(String.format("%.2f", used));
			usedDebtView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));

			BigDecimal used1 = customer.getOutDated(this);
			if (used1.compareTo(BigDecimal.ZERO) > 0) {
				outdatedDebtView.setTextColor(-0x10000);
			} else {
				outdatedDebtView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));
			}
			outdatedDebtView.setText(used1.toPlainString());

			// Same remaining-credit rule as setUpOrder: limit minus unpaid, with the warning
			// colour when the result is negative.
			BigDecimal remaining = customer.getDebtlimit().subtract(used);
			if (remaining.compareTo(BigDecimal.ZERO) < 0) {
				remainingView.setTextColor(-0x10000);
			} else {
				remainingView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));
			}
		}
	}

	/**
	 * Looks up a customer's short name by id through its own database helper. It first counts
	 * matching rows and then reads the name. When no row matches it shows an alert and returns an
	 * empty string; the parameter variable is reused for the result.
	 */
	private static String getPayerName(String id, Context context) {

		SellDroidSQLiteOpenHelper dbHelper = new SellDroidSQLiteOpenHelper(
				context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The id is a bound argument, so quotes inside it cannot change the SQL; callers still
		// remove single quotes before the lookup.
		Cursor cur = db.rawQuery(
				"select count(*) from customers where id=?", new String[] { id });
		cur.moveToFirst();

		if (cur.getInt(0) > 0) {
			cur.close();
			cur = db.rawQuery("select short_name from customers where id=?",
					new String[] { id });
			cur.moveToFirst();
			id = cur.getString(0);
		}
		else {
			// The alert is built from the passed context, so the caller must pass an activity for
			// it to show.
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Uwaga");
			alertDialog.setMessage("Brak wskazanego płatnika w Bazie");
			alertDialog.setCancelable(true);
			alertDialog.show();
			id = "";
		}

		// Closes the cursor and the database it opened in both branches before returning.
		cur.close();
		db.close();
		return id;
	}
}
