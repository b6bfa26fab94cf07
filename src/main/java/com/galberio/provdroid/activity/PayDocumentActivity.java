/*
 * Shows one debt-collection document and lets the user set the cash amount of a payment against
 * it. The payment comes in as a bundle from the launching intent or from saved state. onCreate
 * reads the document row and subtracts the other unsent payments for it to get the amount still
 * due. Cash is edited in EditBigDecimalActivity or set to that full amount, and OK returns the
 * payment bundle to the caller with RESULT_OK. Amounts from the database are longs in hundredths,
 * while the payment holds a BigDecimal with two decimals.
 */
package com.galberio.provdroid.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Payment;

import java.math.BigDecimal;

public class PayDocumentActivity extends SellDroidBaseActivity {
	
	/**
	 * Request codes tell results apart in onActivityResult; only the cash edit result is handled
	 * there, so the ERP view result is ignored.
	 */
	private static final int REQUEST_CODE_EDIT_CASH = 12376;
	private static final int REQUEST_CODE_VIEW_ERP = 123769;
	
	private Payment mPayment;
	private TextView textViewCash;
	/**
	 * Amount still due in hundredths: doc_not_payed minus the cash of other unsent payments for
	 * the same document.
	 */
	private long topay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so the inflated layout uses the chosen
		// theme.
		PreferencesManager.INSTANCE.setThemes(this);
		
		super.onCreate(savedInstanceState);
		
		// Saved state wins over the intent so edits made before recreation are kept.
		if ( savedInstanceState != null ) {
			mPayment = new Payment(savedInstanceState.getBundle("com.galberio.provdroid.payment"), this);
		}
		else {
			mPayment = new Payment(getIntent().getBundleExtra("com.galberio.provdroid.payment"), this);
		}
		setContentView( R.layout.pay_document );
		
		ViewHelper.setFontSize( new int[] { 
			R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5, R.id.label6, R.id.label7, R.id.textViewDocument, R.id.textViewPayer,
			R.id.textViewCustomer, R.id.textViewValue, R.id.textViewNotPayed, R.id.textViewPayCust
		}, "small_font3", this);
		ViewHelper.setFontSize( new int[] { 
			R.id.buttonOk, R.id.buttonERP
		}, "button_font1", this);
		ViewHelper.setFontSize( new int[] { 
			R.id.textViewAll, R.id.textViewCash
		}, "big_font2", this);
		ViewHelper.setBorderColor( new int [] { R.id.border1, R.id.border2 }, this);
		
		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		
		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Intent returnIntent = new Intent();
				// The whole payment goes back as a bundle under the same key it arrived with.
				returnIntent.putExtra("com.galberio.provdroid.payment", mPayment.toBundle());
				setResult(RESULT_OK, returnIntent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		
		Button buttonERP = (Button) findViewById(R.id.buttonERP);
		// Disabled here and never re-enabled in this class, so the listener below cannot fire from
		// this screen as it stands.
		buttonERP.setEnabled(false);		
		buttonERP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// wyszukaj dokument w erp
				SellDroidSQLiteOpenHelper openHelper =
					new SellDroidSQLiteOpenHelper( PayDocumentActivity.this );
				
				SQLiteDatabase db = openHelper.getReadableDatabase();
				String idCustomer = mPayment.getCustomer().getInnerId().toString();
				// When the trimmed number has a space after its first character, pos2 finds that
				// same space, so the prefix is dropped: "FV 123/45" gives pos 2, pos2 2 and docNum
				// "123/45".
				int pos = mPayment.getDocNum().trim().indexOf(" ");
				int pos2 = mPayment.getDocNum().trim().indexOf(" ", 1);
				String docNum = mPayment.getDocNum().trim();
				if(pos > 0 && pos2-pos < 1) {
					docNum = mPayment.getDocNum().substring(pos).trim();
				}
				
				// Matches invoices of the payment's customer whose number contains docNum
				// anywhere.
				Cursor cursor = db.rawQuery("SELECT inv_id, inv_no FROM inv_headers WHERE id_customer= ? and inv_no like ? ", new String[] { idCustomer, "%" + docNum + "%"} );
							
				// Stays -1 when no invoice matches and is still passed on to ViewERPPosActivity.
				long id_erp = -1;
				if(cursor != null) {		
					cursor.moveToFirst();
						if(cursor.getCount() > 0 ){
							id_erp=cursor.getLong(cursor.getColumnIndex("inv_id"));
						}	
				}
				db.close();
				cursor.moveToFirst();
				cursor.close();
				Intent newIntent = new Intent(PayDocumentActivity.this, ViewERPPosActivity.class);
				newIntent.putExtra("com.galberio.provdroid.erp_id", id_erp);
				newIntent.putExtra("com.galberio.provdroid.erp_invno", docNum);
				newIntent.putExtra("com.galberio.provdroid.erp_invcustname", mPayment.getCustomer().getShortName());
				startActivityForResult(newIntent, REQUEST_CODE_VIEW_ERP);
				overridePendingTransition(0, 0);
			}
		});
		
		textViewCash = (TextView) findViewById(R.id.textViewCash);
		textViewCash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				EditBigDecimalActivity.editValue(mPayment.getCash(), false, false, true, 2, PayDocumentActivity.this, REQUEST_CODE_EDIT_CASH );
				
			}
		});
		
		
		
		TextView textViewDocument = (TextView) findViewById(R.id.textViewDocument);
		TextView textViewPayer = (TextView) findViewById(R.id.textViewPayer);
		TextView textViewCustomer = (TextView) findViewById(R.id.textViewCustomer);
		TextView textViewValue = (TextView) findViewById(R.id.textViewValue);
		TextView textViewNotPayed = (TextView) findViewById(R.id.textViewNotPayed);
		TextView textViewPayCust = (TextView) findViewById(R.id.textViewPayCust);
		ContentResolver resolver = getContentResolver();

		// Reads the document row by vindication id; its doc_num, payer, customer, value and amount
		// due fill the header fields.
		Cursor cursor = resolver.query(SellDroidContentProvider.VINDICATION.CONTENT_URI, null, "_id=?", new String[] { Long.toString(mPayment.getVindicationId())}, null);
		cursor.moveToFirst();
		this.setTitle("SellDroid - windykacja " + cursor.getString(cursor.getColumnIndex("doc_num")));
		textViewDocument.setText(cursor.getString(cursor.getColumnIndex("doc_num")));
		textViewPayer.setText(new Customer(cursor.getLong(cursor.getColumnIndex("id_payer")), this).getShortName());
		textViewCustomer.setText(new Customer(cursor.getLong(cursor.getColumnIndex("id_customer")), this).getShortName());
		textViewValue.setText(Formatter.format2(cursor.getLong(cursor.getColumnIndex("doc_value"))));
		topay = cursor.getLong(cursor.getColumnIndex("doc_not_payed"));
		cursor.close();
		
		// Sums cash of unsent payments for this document, skipping this payment itself; a new
		// payment has no id, so "-1" excludes nothing. Example: doc_not_payed 10000 and other
		// unsent payments 2500 leave topay 7500, shown as 75.00 due.
		Cursor cursor2 = resolver.query(SellDroidContentProvider.PAYMENTS_T.SUM_URI,
				null, "_id != ? and id_vindication = ? and sent=0",
				new String[] {
						mPayment.getId()==null ? "-1" : Long.toString( mPayment.getId() ), Long.toString(mPayment.getVindicationId()), }, null);
		
		cursor2.moveToFirst();
		// An empty sum result leaves topay at the full amount not yet paid.
		if(!cursor2.isAfterLast()) {
			topay -= cursor2.getLong(cursor2.getColumnIndex("cash"));
		}
		cursor2.close();
		textViewNotPayed.setText(Formatter.format2(topay));
		textViewPayCust.setText(mPayment.getCustomer().getShortName());
		
		// Nothing left to pay hides the border around the amount due.
		if(topay == 0) {
			findViewById(R.id.border1).setVisibility(View.INVISIBLE);
		}
		
		TextView textViewAll = (TextView) findViewById( R.id.textViewAll );
		
		textViewAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(topay != 0) {
					// Converts hundredths to currency units: 7500 becomes 75.00.
					mPayment.setCash(BigDecimal.valueOf(topay).movePointLeft(2));
				}
				else { mPayment.setCash(BigDecimal.ZERO); }
				updateView();
				
			}
		});
		
		updateView();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stored under the same key onCreate reads from saved state.
		outState.putBundle("com.galberio.provdroid.payment", mPayment.toBundle());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		textViewCash = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case REQUEST_CODE_EDIT_CASH: {
				if ( resultCode == RESULT_OK ) {
					// Zero or negative entries are stored as zero, so cash is never below zero
					// after an edit.
					if(EditBigDecimalActivity.getValue(intent).compareTo(BigDecimal.ZERO) > 0) {
						mPayment.setCash( EditBigDecimalActivity.getValue(intent) );
						}
					else { mPayment.setCash(BigDecimal.ZERO); }
					updateView();
				}
			}
			break;
		}
		
		// Called for every request code, including the ERP view.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private void updateView() {
		// Converts back to hundredths for Formatter.format2: cash 123.45 becomes 12345; digits
		// beyond two decimals are truncated by longValue.
		textViewCash.setText( Formatter.format2( mPayment.getCash().movePointRight(2).longValue() ) );
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		Logger.info("w13", this);
	}
}
