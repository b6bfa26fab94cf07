/*
 * Reuses the vindication list for one customer, taken from the "customer_id" extra. Tapping a row
 * opens PayDocumentActivity with that payment. The edited payment it sends back is saved through
 * PaymentManager, and then the inherited myManager refreshes.
 */
package com.galberio.provdroid.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.managers.PaymentManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Payment;

public class CustomerPaymentActivity extends ViewVindicationActivity {

	/**
	 * Checked in onActivityResult to recognise results coming back from PayDocumentActivity.
	 */
	public final static int REQUEST_CODE_PAY_DOC = 1;
	
	private PaymentManager paymentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		PreferencesManager.INSTANCE.setThemes(CustomerPaymentActivity.this);
		super.onCreate(savedInstanceState);
		
		// A missing extra yields id 0; the long is turned into a string and then back into a Long
		// for the Customer constructor.
		String customerId = Long.toString(getIntent().getLongExtra("com.galberio.provdroid.customer_id", 0l));
		Customer customer = new Customer(Long.valueOf(customerId), this);
		paymentManager = new PaymentManager(customer,this);
	}
	
	

	/**
	 * Looks the row id up in PaymentManager first. If that returns null, the payment is built from
	 * the VINDICATION content provider row with the same _id, and the cursor is closed once the
	 * Payment is made.
	 */
	protected void showInfo(AdapterView<?> av, View v, int index, long id) {
		Payment payment = paymentManager.get(id);
		if(payment==null){
			Cursor paymentCursor = getContentResolver().query(SellDroidContentProvider.VINDICATION.CONTENT_URI, null, "_id=?", new String[]{Long.toString(id)} , null);
			paymentCursor.moveToFirst();
			payment = new Payment(paymentManager.getCustomer(), paymentCursor);
			paymentCursor.close();
		}
		
		Intent myIntent;
		myIntent = new Intent(this, PayDocumentActivity.class);
		
		// The payment travels as a Bundle both ways under "com.galberio.provdroid.payment".
		myIntent.putExtra("com.galberio.provdroid.payment", payment.toBundle());
		
		startActivityForResult(myIntent, REQUEST_CODE_PAY_DOC);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for this request code is applied; all other results go straight to
		// super.
		if(requestCode==REQUEST_CODE_PAY_DOC && resultCode==RESULT_OK){
			Bundle bundle = data.getBundleExtra("com.galberio.provdroid.payment");
			// The Bundle is rebuilt into a Payment and saved before the list refresh below, so the
			// refresh shows the edited state.
			paymentManager.update(new Payment(bundle, this), this);
			
			myManager.update();
		}
		// Called for every result so the base activity can still handle its own requests.
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	protected void onStart() {
		Logger.info("w4",this);
		super.onStart();
	}
	
	

}
