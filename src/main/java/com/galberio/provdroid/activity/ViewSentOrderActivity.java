/*
 * Shows a read-only view of one sent order that arrives as a bundle extra. onCreate wraps the
 * bundle in an OrderView and, in copy mode, sets a result carrying the order id. It then fills the
 * customer header, the totals (which depend on the brutto-all preference) and the document fields.
 * Positions are sorted by name in place, and an ArrayAdapter over the same array draws each row.
 * In each row, promo quantity and promo price are hidden when they equal zero.
 */
package com.galberio.provdroid.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.OrderView;
import com.galberio.provdroid.model.PositionView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class ViewSentOrderActivity extends ListActivity {
	/**
	 * Built once in onCreate from the intent bundle; every field on screen and every row is read
	 * from it.
	 */
	private OrderView mOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate because Android needs the theme before any view is created.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		
		// The layout must be set first so that the ids passed to setFontSize below exist in the
		// hierarchy.
		setContentView(R.layout.view_sent_order);
		ViewHelper.setFontSize(new int[]{
				R.id.textViewCustomerShortName,
				R.id.textViewCustomerNip, 
				R.id.textViewCustomerName, 
				R.id.textViewCustomerPostcode, 
				R.id.textViewCustomerCity, 
				R.id.textViewCustomerAddress, 
				R.id.textViewNetto, 
				R.id.textViewVat, 
				R.id.textViewBrutto, 
				R.id.textViewCash, 
				R.id.textViewUwagi,
				R.id.textViewDeliveryDate, 
				R.id.textViewDocumentType, 
				R.id.textViewDocumentVan, 
				R.id.textViewDocumentDoctor,
				
				R.id.label1, 
				R.id.label2, 
				R.id.label3, 
				R.id.label3a, 
				R.id.label4, 
				R.id.label5, 
				R.id.label5a}, "small_font2",this);
		ViewHelper.setFontSize(new int[]{
				R.id.label8,
				R.id.label6, 
				R.id.label7},"big_font1",this);
		
        Intent intent = getIntent();
        mOrder = new OrderView(intent.getBundleExtra("com.galberio.provdroid.order"),this);
        // In copy mode the order shown goes back to the order being edited, unless it is that one.
        if (intent.getBooleanExtra("com.galberio.provdroid.copy_positions", false)
                && mOrder.getId() != intent.getLongExtra("com.galberio.provdroid.dont_allow", -1L)) {
            // When "dont_allow" is absent it defaults to -1, so in copy mode any order whose id is
            // not -1 is returned. If no result is set, the caller gets the default
            // RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("com.galberio.provdroid.id", mOrder.getId()));
        }
        final TextView cSName=(TextView) findViewById(R.id.textViewCustomerShortName);
        final TextView cNip=(TextView) findViewById(R.id.textViewCustomerNip);
        final TextView cName=(TextView) findViewById(R.id.textViewCustomerName);
        final TextView cPostcode=(TextView) findViewById(R.id.textViewCustomerPostcode);
        final TextView cCity=(TextView) findViewById(R.id.textViewCustomerCity);
        final TextView cAddress=(TextView) findViewById(R.id.textViewCustomerAddress);        final TextView netto=(TextView) findViewById(R.id.textViewNetto);
        final TextView vat=(TextView) findViewById(R.id.textViewVat);
        final TextView brutto=(TextView) findViewById(R.id.textViewBrutto);
        final TextView cash=(TextView) findViewById(R.id.textViewCash);
        final TextView deliveryDate=(TextView) findViewById(R.id.textViewDeliveryDate);
        final TextView documentType=(TextView) findViewById(R.id.textViewDocumentType);
        final TextView documentVan=(TextView) findViewById(R.id.textViewDocumentVan);
        final TextView documentDoctor=(TextView) findViewById(R.id.textViewDocumentDoctor);
        final TextView uwagi=(TextView) findViewById(R.id.textViewUwagi);
        // Without a customer, only the short-name field shows the message; the other customer
        // fields keep whatever text the layout gives them.
        if (mOrder.hasCustomer()) {
        	Customer c=mOrder.getCustomer();
        	cSName.setText(c.getShortName());
        	cNip.setText(c.getNip());
        	cName.setText(c.getName1());
        	cPostcode.setText(c.getPostcode());
        	cCity.setText(c.getCity(this));
        	cAddress.setText(c.getAddress());
        }
        else {
        	cSName.setText("Brak kontrahenta w bazie.");
        }
        // With brutto-all on, the netto and VAT fields are blanked and the brutto field shows
        // getPriceWithoutTax(). Otherwise all three totals come from their own getters.
        if (PreferencesManager.INSTANCE.getBruttoAll(ViewSentOrderActivity.this)) {
			netto.setText("");
			vat.setText("");
			brutto.setText(mOrder.getPriceWithoutTax().toPlainString());
        }
        else {
    		netto.setText(mOrder.getPriceWithoutTax().toPlainString());
    		vat.setText(mOrder.getTax().toPlainString());
    		brutto.setText(mOrder.getPriceWithTax().toPlainString());
        }
		uwagi.setText(mOrder.getDescription());
        cash.setText(mOrder.getCash().toPlainString());
        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
        // The delivery date is shown as day-month-year with dashes, while ViewSalesActivity uses
        // dots.
        deliveryDate.setText(sdf.format(mOrder.getDeliveryDate()));
        documentType.setText(mOrder.getDocumentType());
        documentVan.setText(mOrder.getVanId());
        documentDoctor.setText(mOrder.getDoctorId());
        // Arrays.sort reorders this same array, and getView reads positions[position] from it, so
        // list order and data stay aligned. String.compareTo is case-sensitive, so "Z..." sorts
        // before "a...".
        final PositionView[] positions = mOrder.getPostionViews();
        Arrays.sort(
        		positions,
        		new Comparator<PositionView>() {
        			@Override
        			public int compare(PositionView position1, PositionView position2) {
        					return position1.getName().compareTo(position2.getName());
        			}        			
        		}
        );
        setListAdapter(new ArrayAdapter<PositionView>(this, R.layout.sent_order_row, positions) {

        	public View getView(int position, View convertView, ViewGroup parent) {
        		View row = convertView;
        		// A recycled convertView is reused when the list supplies one; otherwise a new row
        		// is inflated without attaching it to the parent.
        		if (row==null) row = LayoutInflater.from(ViewSentOrderActivity.this).inflate(R.layout.sent_order_row, parent,false);
        		final TextView name=(TextView) row.findViewById(R.id.textViewName);
        		final TextView quantity=(TextView) row.findViewById(R.id.textViewQuantity);
        		final TextView prices=(TextView) row.findViewById(R.id.textViewPrice);
        		final TextView priceTotal=(TextView) row.findViewById(R.id.textViewPriceTotal);
        		final TextView quantityPrB=(TextView) row.findViewById(R.id.textViewOrderedQuantity);
        		final TextView quantityP=(TextView) row.findViewById(R.id.textViewQuantityPromo);
        		final TextView priceP=(TextView) row.findViewById(R.id.textViewPricePromo);
        		// Font sizes are applied on every call, including to reused rows.
        		ViewHelper.setFontSize(new int[]{
        				R.id.textViewName, 
        				R.id.textViewQuantity, 
        				R.id.textViewPrice, 
        				R.id.textViewQuantityPromo, 
        				R.id.textViewPricePromo, 
        				R.id.textViewPriceTotal,
        				R.id.textViewOrderedQuantity
        				},"small_font2",row,ViewSentOrderActivity.this);
        		PositionView p=positions[position];
        		// With discount 5, the text ends " upust: 5 %". The suffix counts toward the
        		// name-length thresholds further down.
        		name.setText(p.getName()+" upust: " + p.getDiscount().toPlainString()+" %");
        		quantity.setText(p.getQuantity().toPlainString());
        		quantityP.setText(p.getQuantityP().toPlainString());
        		priceP.setText(p.getPriceP().toPlainString());
        		// Both promo fields are always drawn in red; only their visibility changes per
        		// row.
        		quantityP.setTextColor(Color.RED);
        		priceP.setTextColor(Color.RED);
        		// compareTo ignores scale, so 0.00 counts as zero and the field is hidden, whereas
        		// equals would treat 0.00 and 0 as different.
        		if (p.getQuantityP().compareTo(new BigDecimal(0))==0) quantityP.setVisibility(View.GONE); else quantityP.setVisibility(View.VISIBLE);
        		if (p.getPriceP().compareTo(new BigDecimal(0))==0) priceP.setVisibility(View.GONE); else priceP.setVisibility(View.VISIBLE);
        		priceTotal.setText(p.getCostWithoutTax().toPlainString());
        		// With brutto-all on, the unit-price column is blanked and the second column shows
        		// getPriceReal(). Otherwise the first column shows getPriceReal() and the second
        		// getPriceRealB().
        		if (PreferencesManager.INSTANCE.getBruttoAll(ViewSentOrderActivity.this)) {
        			prices.setText("");
        			quantityPrB.setText(p.getPriceReal().toPlainString());
        		}
        		else {
        			prices.setText(p.getPriceReal().toPlainString());
        			quantityPrB.setText(p.getPriceRealB().toPlainString());
        		}
                // The thresholds are applied in order, so longer names end with more lines. Over
                // 100 characters the name also drops to the smaller font.
                if (name.length()>30) name.setMaxLines(3); 
                if (name.length()>60) name.setMaxLines(4);
                if (name.length()>100) {
                	name.setMaxLines(6);
                	name.setTextSize((int) PreferencesManager.INSTANCE.getFontSize("small_font1", ViewSentOrderActivity.this));
                }
        		return row;            	
        	}
        });        		
	}

	@Override
	protected void onStart() {
		// Logs this screen's tag and calls Helpers.superviseRotation, both before the base
		// onStart.
		Logger.info("w23", this);
		Helpers.superviseRotation(this);
		super.onStart();
	}
}
