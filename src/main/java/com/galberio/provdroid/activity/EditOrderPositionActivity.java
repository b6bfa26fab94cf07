/*
 * Lets the user edit one order line: quantity, promo or return quantity, box counts, discount,
 * list, real and gross price, markup, a note and the source warehouse. The position, customer and
 * order type come from the launching intent, or from the saved bundle after rotation. Each
 * tappable field opens EditBigDecimalActivity (or a text, table, scanner or camera activity) under
 * its own request code. onActivityResult writes the returned value into mPosition through its
 * setters, converts exceptions into toasts, then calls updateView to redraw. In tablet layouts the
 * plus/minus buttons call onActivityResult directly. Saving hands the position bundle back to the
 * caller through setResult.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.SellDroidRounder;
import com.galberio.provdroid.core.exception.BadDiscountException;
import com.galberio.provdroid.core.exception.ChangedPriceException;
import com.galberio.provdroid.core.exception.PriceTooLowException;
import com.galberio.provdroid.core.exception.QuantityTooBigException;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.FileHelper;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.FilesToSend;
import com.galberio.provdroid.model.OrderPosition;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditOrderPositionActivity extends SellDroidBaseActivity {
    /**
     * Request codes sent with startActivityForResult, mostly through
     * EditBigDecimalActivity.editValue, and matched in onActivityResult. The tablet step buttons
     * reuse them when they call onActivityResult themselves. The scanner and camera use the
     * literal codes 8888 and 9999, so new codes must not collide with those.
     */
    private static final int REQUEST_CODE_EDIT_OTHERINFO = 2;
    private static final int REQUEST_CODE_EDIT_DISCOUNT = 3;
    private static final int REQUEST_CODE_EDIT_BOXQUANTITY = 4;
    private static final int REQUEST_CODE_EDIT_PRICE = 5;
    private static final int REQUEST_CODE_EDIT_RPRICE = 6;
    private static final int REQUEST_CODE_EDIT_MARKUP = 7;
    private static final int REQUEST_CODE_EDIT_BPRICE = 8;
    private static final int REQUEST_CODE_EDIT_QUANTITYP = 9;
    private static final int REQUEST_CODE_EDIT_BOXQUANTITYP = 10;
    private static final int REQUEST_CODE_EDIT_PRICEP = 11;
    private static final int REQUEST_CODE_EDIT_MAGASINES = 12;
    private static final int REQUEST_CODE_EDIT_QUANTITY = 1;
    /**
     * Label for the markup editor. It is built in onCreate only when markup editing is allowed,
     * from the buy price or the minimum sell price depending on PermissionManager.getMarkupType.
     */
    private String textMarza;
    private TextView textViewName;
    private TextView textViewPrice;
    private TextView textViewType;
    private TextView textViewGroup;
    private TextView textViewDiscount;
    private TextView textViewDType;
    private TextView textViewDPrice;
    private TextView textViewBoxCount;
    private TextView textViewTotal;
    private Customer mCustomer;
    private TextView textViewMarkupLabel;
    private OrderPosition mPosition;
    /**
     * Units per box, copied from the product's getCountInBox as a float. Zero means the product
     * has no box size. In that case the box fields are hidden and the quantity handlers skip every
     * division by it.
     */
    private float mnoznik;
    /**
     * Set in onCreate from the fourth character of the product's getParProd string: '.' defers to
     * PermissionManager.onlyFullBoxes, '1' forces true and anything else false. When true,
     * quantities are rounded up to whole boxes.
     */
    private boolean zpo;
    /**
     * Set like zpo but from the third getParProd character and PermissionManager.onlyComplete.
     * When true (and zpo is not), quantities are rounded up to whole units.
     */
    private boolean zps;
    /**
     * Taken from PreferencesManager.getPrEra. It is passed as the fourth argument to editValue for
     * every price-type field (list, promo, real, gross).
     */
    private boolean price_mode;
    /**
     * Box count for the regular quantity. updateView recomputes it whenever the box size is
     * nonzero; otherwise it keeps the value last set in onActivityResult.
     */
    private double boxcount;
    /**
     * Box count for the promo or return quantity, maintained the same way as boxcount.
     */
    private double boxcountP;
    /**
     * Order type string. "ZW" and "DO" switch off whole groups of fields in onCreate.
     */
    private String mOrderType;
    private TextView textViewMarkup;
    private TextView textViewOpisProd;
    private TextView textViewWWWProd;
    private TextView textViewOtherInfo;
    private TextView spinnerMag;
    private TextView textViewId;
    private TextView textLabelPriceB;

    private TextView textViewPriceP;
    private TextView textViewBoxCountP;
    private TextView textViewCountP;
    private TextView textViewLabelCount;
    private TextView textViewLabelCountP;
    private TextView textViewBoxCountLabelP;
    private TextView textViewEan;
    private TextView textViewPriceB;
    private TextView textViewPricePLabel;
    private TextView textViewKind;
    private TextView textViewVat;
    private TextView textViewLabel1;
    private TextView textViewLabel2;
    private TextView textViewLabel3;
    private TextView textViewLabel4;
    private TextView textViewLabel5;
    private TextView textViewLabel6;
    /**
     * Product picture view. It stays null if the layout has no imageViewPict, and the camera
     * result handler offers to keep a photo only when it is not null.
     */
    private ImageView image=null;
    private TextView textViewCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The theme is applied before super.onCreate and setContentView so the inflated layout picks
	// it up.
	PreferencesManager.INSTANCE.setThemes(this);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.editorderposition);
	Log.d("SEBA:Activity","EditOrderPositionActivity start - zmiany do image");
	Logger.info("w9", EditOrderPositionActivity.this);
	
	// Font sizes come from preference keys in three groups: labels get small_font3, editable
	// values big_font2 and buttons button_font1. The colour calls that follow mark the tappable
	// value fields.
	ViewHelper.setFontSize(new int[] {R.id.textViewProductId,R.id.textViewProductVat,R.id.textViewProductEan,R.id.textViewProductGroup,R.id.textViewProductType,R.id.textViewProductKind,R.id.label1,R.id.label2,R.id.label3,R.id.label4,R.id.label5,R.id.label6,R.id.label7,R.id.label8, R.id.label9,R.id.textViewPricePLabel,R.id.label10,R.id.textViewLabelCount,R.id.textViewLabelCountP,R.id.textViewBoxCountLabel,R.id.textViewBoxCountLabelP, R.id.textViewMarkupLabel,R.id.textViewTotalLabel,R.id.textViewOtherInfoLabel,R.id.textViewPriceBLabel,R.id.textViewOtherInfo,R.id.textViewWWW,R.id.textViewOpisProd}, "small_font3", this);
	ViewHelper.setFontSize(new int[] {R.id.textViewPrice,R.id.textViewDiscount,R.id.textViewDType,R.id.textViewRPrice, R.id.textViewCount,R.id.textViewBoxCount, R.id.textViewMarkup, R.id.textViewTotal,R.id.textViewPriceB, R.id.textViewCountP,R.id.textViewBoxCountP, R.id.textViewPriceP}, "big_font2", this);
	ViewHelper.setTextColorNormal(new int[] {R.id.textViewPrice,R.id.textViewDiscount, R.id.textViewRPrice, R.id.textViewCount, R.id.textViewBoxCount, R.id.textViewMarkup,R.id.textViewCountP,R.id.textViewBoxCountP, R.id.textViewPriceP}, this);
	ViewHelper.setBgColorNormal(new int[] {R.id.textViewPrice, R.id.textViewDiscount, R.id.textViewRPrice, R.id.textViewCount, R.id.textViewBoxCount, R.id.textViewMarkup,R.id.linearLayoutShowInfo,R.id.textViewCountP,R.id.textViewBoxCountP,R.id.textViewPriceP  }, this);
	ViewHelper.setFontSize(new int[] {R.id.buttonOk,R.id.spinnerFilterMagaz,R.id.buttonEditOtherInfo,R.id.buttonHistoryInfo, R.id.buttonSalesInfo }, "button_font1", this);
	mOrderType = "";
	// Restore after rotation. The position, customer and order type come from the bundle written
	// by onSaveInstanceState.
	if ((savedInstanceState != null)&&
			(savedInstanceState.getBundle("com.galberio.provdroid.position") != null)) {		
		// jesli obracamy ekran
		mPosition = OrderPosition.fromBundle(savedInstanceState.getBundle("com.galberio.provdroid.position"),this);
		mCustomer = new Customer(savedInstanceState.getLong("com.galberio.provdroid.customer_id", 0), this);
		// Read with a default of 0. updateView overwrites it as soon as the product has a nonzero
		// box size.
		boxcount=savedInstanceState.getInt("com.galberio.provdroid.boxcount", 0);
		mOrderType = savedInstanceState.getString("com.galberio.provdroid.ordertype", "");
	} else {
		Intent currentIntent = getIntent();
		// Fresh launch: the position bundle, customer id and order type all come from the caller's
		// intent extras.
		mPosition = OrderPosition.fromBundle(currentIntent.getBundleExtra("com.galberio.provdroid.position"),this);
		mCustomer = new Customer(currentIntent.getStringExtra("com.galberio.provdroid.customer_id"), this);
		mOrderType = currentIntent.getStringExtra("com.galberio.provdroid.ordertype");
	}
	
	/* First step: show current value of parameters */
	textViewName = (TextView) findViewById(R.id.textViewProductName);
	textViewId = (TextView) findViewById(R.id.textViewProductId);
	textViewVat = (TextView) findViewById(R.id.textViewProductVat);
	textViewEan = (TextView) findViewById(R.id.textViewProductEan);
	textViewGroup = (TextView) findViewById(R.id.textViewProductGroup);
	textViewKind = (TextView) findViewById(R.id.textViewProductKind);
	textViewType = (TextView) findViewById(R.id.textViewProductType);
	textViewMarkup = (TextView) findViewById(R.id.textViewMarkup);
	textViewMarkupLabel = (TextView) findViewById(R.id.textViewMarkupLabel);

	// The title is prefixed with the first character of the product id, so the id must not be
	// empty or substring throws.
	textViewName.setText(mPosition.getProduct().getId().substring(0, 1)+" - "+mPosition.getProduct().getName());   
	// The font size steps down with name length. Up to 60 characters keeps big_font1, 61 to 100
	// uses small_font3, and above 100 both checks fire, leaving small_font1. For example, a
	// 120-character name ends at small_font1.
	int mrt = (int)PreferencesManager.INSTANCE.getFontSize("big_font1",this);
	textViewName.setTextSize(mrt);
	textViewName.setMaxLines(4);
	if (textViewName.length()>60)  {
		mrt = (int)PreferencesManager.INSTANCE.getFontSize("small_font3",this);
		textViewName.setTextSize(mrt);
	}
	if (textViewName.length()>100)  {
		mrt = (int)PreferencesManager.INSTANCE.getFontSize("small_font1",this);
		textViewName.setTextSize(mrt);
	}
	textViewId.setText(mPosition.getProduct().getId());
	textViewVat.setText(mPosition.getVat().toPlainString());
	// With getUkryjMarze set, the markup label and value are drawn in BlackColor. updateView then
	// also leaves the markup figures out of the window title.
	if  (PreferencesManager.INSTANCE.getUkryjMarze(this)) {
		textViewMarkupLabel.setTextColor(getResources().getColor(R.color.BlackColor));
		textViewMarkup.setTextColor(getResources().getColor(R.color.BlackColor));
	}
	textViewEan.setText(mPosition.getProduct().getEan());
	// With canEanProd, the EAN becomes tappable and starts a barcode scan intent in product mode.
	// The result comes back under request code 8888. If no app handles the intent,
	// ActivityNotFoundException is caught and a toast is shown instead.
	if (PermissionManager.INSTANCE.canEanProd(this)) {
		ViewHelper.setTextColorActive(new int[] {textViewEan.getId()}, this);
		textViewEan.setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			try {
		
					Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
					intentScan.putExtra("SCAN_MODE", "PRODUCT_MODE");
					startActivityForResult(intentScan, 8888);
				} catch (ActivityNotFoundException anfe) {
					Toast toast2 = Toast.makeText(EditOrderPositionActivity.this, "Nie wykryto skanera kodów.", 2000);
					toast2.show();
				}
			
			}
		});
	}
	textViewGroup.setText(mPosition.getProduct().getGroup1(this));
	textViewKind.setText(mPosition.getProduct().getGroup2(this));
	textViewType.setText(mPosition.getProduct().getGroup3(this));
	
	
	textViewPrice = (TextView) findViewById(R.id.textViewPrice);
	textViewDiscount = (TextView) findViewById(R.id.textViewDiscount);
	textViewDType = (TextView) findViewById(R.id.textViewDType);
	textViewDPrice = (TextView) findViewById(R.id.textViewRPrice);
	textViewOtherInfo = (TextView) findViewById(R.id.textViewOtherInfo);
	textViewBoxCount = (TextView) findViewById(R.id.textViewBoxCount);
	textViewTotal = (TextView) findViewById(R.id.textViewTotal);
	textViewPriceB= (TextView) findViewById(R.id.textViewPriceB);
	
	textViewCount=(TextView) findViewById(R.id.textViewCount);
	textLabelPriceB= (TextView) findViewById(R.id.textViewPriceBLabel);
	
	textViewCountP=(TextView) findViewById(R.id.textViewCountP);
	textViewBoxCountP=(TextView) findViewById(R.id.textViewBoxCountP);
	textViewPriceP=(TextView) findViewById(R.id.textViewPriceP);
	
	textViewLabelCount=(TextView) findViewById(R.id.textViewLabelCount);
	textViewLabelCountP=(TextView) findViewById(R.id.textViewLabelCountP);
	textViewBoxCountLabelP=(TextView) findViewById(R.id.textViewBoxCountLabelP);
	textViewPricePLabel=(TextView) findViewById(R.id.textViewPricePLabel);
	
	textViewLabel1 = (TextView) findViewById(R.id.label1);
	textViewLabel2 = (TextView) findViewById(R.id.label2);
	textViewLabel3 = (TextView) findViewById(R.id.label3);
	textViewLabel4 = (TextView) findViewById(R.id.label4);
	textViewLabel5 = (TextView) findViewById(R.id.label5);
	textViewLabel6 = (TextView) findViewById(R.id.label6);
	
	// The layout variant is identified by label1's tag: "normal" hides the six side labels, and
	// "tablet" turns on the step buttons further down. Every layout variant must set this tag, or
	// getTag().toString() throws.
	String tabletmode = textViewLabel1.getTag().toString();
	if (tabletmode.equals("normal")) {
		textViewLabel1.setVisibility(View.GONE);
		textViewLabel2.setVisibility(View.GONE);
		textViewLabel3.setVisibility(View.GONE);
		textViewLabel4.setVisibility(View.GONE);
		textViewLabel5.setVisibility(View.GONE);
		textViewLabel6.setVisibility(View.GONE);
	}
	
	// With promo display off, the promo column and, on tablets, its four step buttons are hidden.
	// The setEnabled and visibility checks at the step-button wiring then keep those buttons
	// unwired.
	if (!PreferencesManager.INSTANCE.getVisiPromo(this)) {
		textViewCountP.setVisibility(View.GONE);
		textViewBoxCountP.setVisibility(View.GONE);
		textViewPriceP.setVisibility(View.GONE);
		
		findViewById(R.id.textViewLabelCountP).setVisibility(View.GONE);
		findViewById(R.id.textViewBoxCountLabelP).setVisibility(View.GONE);
		findViewById(R.id.textViewPricePLabel).setVisibility(View.GONE);
		
		if (tabletmode.equals("tablet")) {
			findViewById(R.id.buttonRPM).setVisibility(View.GONE);
			findViewById(R.id.buttonRPP).setVisibility(View.GONE);
			findViewById(R.id.buttonIPM).setVisibility(View.GONE);
			findViewById(R.id.buttonIPP).setVisibility(View.GONE);
			findViewById(R.id.buttonOPM).setVisibility(View.GONE);
			findViewById(R.id.buttonOPP).setVisibility(View.GONE);
		}
	}
	
	// For type "ZW" the regular count, box count and price are hidden and the promo price is
	// disabled. Because the price step buttons test visibility and isEnabled, they are hidden too.
	if (mOrderType.equals("ZW")) {
		textViewCount.setVisibility(View.GONE);
		textViewBoxCount.setVisibility(View.GONE);
		textViewPrice.setVisibility(View.GONE);
		textViewPriceP.setEnabled(false);
	}
	
	// For type "DO" the promo fields are hidden and the regular price is disabled. Disabled views
	// deliver no clicks, and the price step buttons check isEnabled, so the price becomes
	// read-only here.
	if (mOrderType.equals("DO")) {	
		textViewCountP.setVisibility(View.GONE);
		textViewBoxCountP.setVisibility(View.GONE);
		textViewPriceP.setVisibility(View.GONE);
		textViewPrice.setEnabled(false);
		
		textViewLabelCountP.setVisibility(View.GONE);
		textViewPricePLabel.setVisibility(View.GONE);
	}
	
	// Return mode reuses the promo column for returns. It is drawn red, the promo price is
	// disabled, and labels are renamed further down. The quantity is negated on the way into and
	// out of the editor, and updateView copies the real price into the promo price.
	if (PreferencesManager.INSTANCE.getVisiBack(this)) {
		textViewLabelCountP.setTextColor(Color.RED);
		textViewCountP.setTextColor(Color.RED);
		textViewBoxCountLabelP.setTextColor(Color.RED);
		textViewBoxCountP.setTextColor(Color.RED);
		textViewPricePLabel.setTextColor(Color.RED);
		textViewPriceP.setTextColor(Color.RED);
		textViewPriceP.setEnabled(false);
	}
	
	
	
	//sprawdzenie czy sa mozliwosci dotyczace ilosci
	mnoznik = mPosition.getProduct().getCountInBox().floatValue();
	
	// getParProd must have at least four characters, since characters at index 3 and then 2 are
	// read to set zpo and zps.
	if(mPosition.getProduct().getParProd().substring(3, 4).equals("."))
	{
	zpo=PermissionManager.INSTANCE.onlyFullBoxes(this);
	}
	else if (mPosition.getProduct().getParProd().substring(3, 4).equals("1"))
	{
	zpo=true;
	}
	else
	{
	zpo=false;
	}
	if(mPosition.getProduct().getParProd().substring(2, 3).equals("."))
	{
	zps=PermissionManager.INSTANCE.onlyComplete(this);
	}
	else if (mPosition.getProduct().getParProd().substring(2, 3).equals("1"))
	{
	zps=true;
	}
	else
	{
	zps=false;
	}
	// When unit counts are switched off and the product has a box size, only box fields remain.
	// Products without a box size keep the unit fields, because their box fields are hidden later.
	if(!PreferencesManager.INSTANCE.getVisiSzt(this) && mnoznik!=0)
	{
	textViewCount.setVisibility(View.GONE);
	findViewById(R.id.textViewLabelCount).setVisibility(View.GONE);
	textViewCountP.setVisibility(View.GONE);
	findViewById(R.id.textViewLabelCountP).setVisibility(View.GONE);
	}
	
	/*zmiana ilości szt. */
	textViewCount.setOnClickListener(
	new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// onlyfull (editValue's second argument) is true when whole units are required and box
			// rounding is not: zps with no box size, or zps with a box size but no zpo. With zpo
			// on, the box rounding in onActivityResult takes over instead.
			boolean onlyfull=false;
			if(zps && mnoznik==0)
			onlyfull=true;
			
			if(!zpo && zps && mnoznik!=0)
			onlyfull=true;
				
			
			// The current quantity is handed to the editor at 3 decimals, rounded half up.
			BigDecimal old_quantity = mPosition.getQuantity().setScale(3,BigDecimal.ROUND_HALF_UP);
			EditBigDecimalActivity.editValue(old_quantity,onlyfull,true,true,3,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_QUANTITY,"ilość");
		}

	});
	
	/*zmiana ilości szt. promo */
	textViewCountP.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean onlyfull=false;
					if(zps && mnoznik==0)
					onlyfull=true;
					
					if(!zpo && zps && mnoznik!=0)
					onlyfull=true;
					
					// In return mode the stored quantity is negative, so the editor gets it
					// negated. For example, -4 is shown as 4.000; onActivityResult negates the
					// entered value back, so typing 6 stores -6.
					if(PreferencesManager.INSTANCE.getVisiBack(EditOrderPositionActivity.this)) {
						BigDecimal old_quantityP = BigDecimal.ZERO.subtract(mPosition.getQuantityP()).setScale(3,BigDecimal.ROUND_HALF_UP);
						EditBigDecimalActivity.editValue(old_quantityP,onlyfull,true,true,3,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_QUANTITYP,"il. ZWROT");
					}
						else {
							BigDecimal old_quantityP = mPosition.getQuantityP().setScale(3,BigDecimal.ROUND_HALF_UP);
							EditBigDecimalActivity.editValue(old_quantityP,onlyfull,true,true,3,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_QUANTITYP,"il. PROMO");
						}
				}

			});
	
	/*zmiana ilości op */
	if(mnoznik!=0)
	{	
		// Box editors are wired only when mnoznik is nonzero, because they divide by it.
		textViewBoxCount.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Boxes are derived rather than read from boxcount: quantity / mnoznik in
						// double, then 3 decimals half up. For example, 30 units at 12 per box
						// gives 2.500. zpo is passed as the editor's second argument here.
						BigDecimal old_boxquantity = new BigDecimal(mPosition.getQuantity().doubleValue()/mnoznik).setScale(3,BigDecimal.ROUND_HALF_UP);
						EditBigDecimalActivity.editValue(old_boxquantity,zpo,true,true,3,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_BOXQUANTITY,"ilość opakowań");
					}

				});
		
		textViewBoxCountP.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						BigDecimal old_boxquantity = new BigDecimal(mPosition.getQuantityP().doubleValue()/mnoznik).setScale(3,BigDecimal.ROUND_HALF_UP);
						EditBigDecimalActivity.editValue(old_boxquantity,zpo,true,true,3,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_BOXQUANTITYP,"il.op. PROMO");
					}

				});
		
		TextView etu = (TextView) findViewById(R.id.textViewBoxCountLabel);
		TextView etup = (TextView) findViewById(R.id.textViewBoxCountLabelP);	
		// The box label reads "<unit box>(x <count>)", falling back to "op" when the product has
		// no box unit. The same text goes on the regular and promo box labels.
		StringBuilder etn = new StringBuilder();
		
		if(mPosition.getProduct().getUnitBox()!=null && !"".equals(mPosition.getProduct().getUnitBox()))
		{
			etn.append(mPosition.getProduct().getUnitBox());
			etn.append("(x ");
		}
		else
		{
			etn.append("op");
			etn.append("(x ");
		}
		// The count per box is printed with a comma as the decimal separator and passed through
		// SellDroidRounder.trim0.
		etn.append(SellDroidRounder.trim0((mPosition.getProduct().getCountInBox().toPlainString()).replace(".",",")));
		etn.append(")");
		etu.setText(etn.toString());			
		etup.setText(etn.toString());
	}
	else
	{
		// Products without a box size lose both box fields, their labels and, on tablets, the four
		// box step buttons.
		textViewBoxCount.setVisibility(View.GONE);
		findViewById(R.id.textViewBoxCountLabel).setVisibility(View.GONE);
		textViewBoxCountP.setVisibility(View.GONE);
		findViewById(R.id.textViewBoxCountLabelP).setVisibility(View.GONE);
		if (tabletmode.equals("tablet")) {
			findViewById(R.id.buttonOM).setVisibility(View.GONE);
			findViewById(R.id.buttonOP).setVisibility(View.GONE);
			findViewById(R.id.buttonOPM).setVisibility(View.GONE);
			findViewById(R.id.buttonOPP).setVisibility(View.GONE);
		}
	}
	
	/*zmiana upustu*/
	if(PermissionManager.INSTANCE.canEditDiscount(this) && !mPosition.getDiscountType().equals("B"))
	{
		// The discount opens for editing only with canEditDiscount and a discount type other than
		// "B". The tablet discount buttons repeat the same test.
		textViewDiscount.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					EditBigDecimalActivity.editValue(mPosition.getDiscount(),false,false,true,2,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_DISCOUNT,"upust");
				}

			});
	}
	
	//obsługa guzika "zapisz"
	Button buttonOk = (Button) findViewById(R.id.buttonOk);
	// Save returns the position bundle together with the list row index the caller passed in
	// (default 0), so the caller can replace the right row.
	buttonOk.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent actIntent = new Intent();
					actIntent.putExtras(mPosition.toBundle());
					actIntent.putExtra("com.galberio.provdroid.listview.pos", getIntent().getIntExtra("com.galberio.provdroid.listview.pos", 0));
					EditOrderPositionActivity.this.setResult(RESULT_OK,actIntent);
					EditOrderPositionActivity.this.finish();
					EditOrderPositionActivity.this.overridePendingTransition(0, 0);
				}

			});
	
	//obsługa guzika "edytuj"
	Button buttonEdit = (Button) findViewById(R.id.buttonEditOtherInfo);
	// The note is edited in TextEditActivity. The returned text is escaped with
	// StringHelper.escape in onActivityResult before it is stored.
	buttonEdit.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {			
					Intent editIntent = new Intent(EditOrderPositionActivity.this,
						TextEditActivity.class);
					editIntent.putExtra("com.galberio.provdroid.text", mPosition.getOtherInfo());
					startActivityForResult(editIntent, REQUEST_CODE_EDIT_OTHERINFO);
					overridePendingTransition(0, 0);
				}

			});
	
	if (tabletmode.equals("tablet")) {
		// Each step button is wired only when its step preference is positive and its field may be
		// edited; otherwise it is hidden. The step value is read again on every click.
		if (PreferencesManager.INSTANCE.getPriceUp(this).compareTo(new BigDecimal(0))>0 && PermissionManager.INSTANCE.canEditPrice(this) && textViewPrice.isEnabled() && textViewPrice.getVisibility()==View.VISIBLE) {
			// Price steps also require canEditPrice and a visible, enabled price field. The
			// order-type rules above therefore hide them for "ZW" and "DO".
			Button korC = (Button) findViewById(R.id.buttonCM);
			korC.setOnClickListener(
					new View.OnClickListener() {
		
						@Override
						public void onClick(View v) {
							// Step buttons build a result intent by hand and call onActivityResult
							// with RESULT_OK. The new value then goes through the same setters,
							// rounding, toasts and updateView as a typed value. For example, price
							// 10.00 with step 0.50 sends "9.50" under REQUEST_CODE_EDIT_PRICE.
							Intent returnIntent = new Intent();                
							// No floor at zero is checked here. A result below the allowed minimum
							// is left to setPrice, whose PriceTooLowException shows the
							// minimum-price toast.
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getPrice().subtract(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_PRICE,Activity.RESULT_OK, returnIntent); 
						}
		
					});
		} else
			findViewById(R.id.buttonCM).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getPriceUp(this).compareTo(new BigDecimal(0))>0 && PermissionManager.INSTANCE.canEditPrice(this) && textViewPrice.isEnabled() && textViewPrice.getVisibility()==View.VISIBLE) {
			Button korCP = (Button) findViewById(R.id.buttonCP);
			korCP.setOnClickListener(
					new View.OnClickListener() {
		
						@Override
						public void onClick(View v) {
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getPrice().add(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_PRICE,Activity.RESULT_OK, returnIntent); 
						}
		
					});
		} else
			findViewById(R.id.buttonCP).setVisibility(View.GONE);
		
		// The real price steps follow the same rule as the real price tap handler: canEditPriceR
		// with a type other than "B", or type "D" on its own.
		if (PreferencesManager.INSTANCE.getPriceUp(this).compareTo(new BigDecimal(0))>0 && ((PermissionManager.INSTANCE.canEditPriceR(this) && !mPosition.getDiscountType().equals("B")) || mPosition.getDiscountType().equals("D"))) {
			Button korR = (Button) findViewById(R.id.buttonRM);
			korR.setOnClickListener(
					new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getRealPrice().subtract(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_RPRICE,Activity.RESULT_OK, returnIntent); 
						}
			
					});
		} else
			findViewById(R.id.buttonRM).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getPriceUp(this).compareTo(new BigDecimal(0))>0 && ((PermissionManager.INSTANCE.canEditPriceR(this) && !mPosition.getDiscountType().equals("B")) || mPosition.getDiscountType().equals("D"))) {
			Button korRP = (Button) findViewById(R.id.buttonRP);
			korRP.setOnClickListener(
					new View.OnClickListener() {
		
						@Override
						public void onClick(View v) {
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getRealPrice().add(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_RPRICE,Activity.RESULT_OK, returnIntent); 
						}
		
					});
		} else
			findViewById(R.id.buttonRP).setVisibility(View.GONE);
		
		// The promo price steps need a visible, enabled promo price field, so return mode, "ZW"
		// and hidden promo columns all drop them.
		if (PreferencesManager.INSTANCE.getPriceUp(this).compareTo(new BigDecimal(0))>0 && textViewPriceP.isEnabled() && textViewPriceP.getVisibility()==View.VISIBLE) {
			Button korRPM = (Button) findViewById(R.id.buttonRPM);
			korRPM.setOnClickListener(
					new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							// compareTo(...) > -1 means the result is at least zero; otherwise the
							// click does nothing. For example, 0.30 minus a step of 0.50 would be
							// -0.20 and is ignored.
							if ((mPosition.getPriceP().subtract(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this)).compareTo(new BigDecimal(0)))>-1)
							{
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getPriceP().subtract(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_PRICEP,Activity.RESULT_OK, returnIntent);
							}
						}
			
					});
		} else
			findViewById(R.id.buttonRPM).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getPriceUp(this).compareTo(new BigDecimal(0))>0 && textViewPriceP.isEnabled() && textViewPriceP.getVisibility()==View.VISIBLE) {
			Button korRPP = (Button) findViewById(R.id.buttonRPP);
			korRPP.setOnClickListener(
					new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getPriceP().add(PreferencesManager.INSTANCE.getPriceUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_PRICEP,Activity.RESULT_OK, returnIntent); 
						}
			
					});
		} else
			findViewById(R.id.buttonRPP).setVisibility(View.GONE);
		
		// The quantity steps depend only on the step preference, with no permission or visibility
		// check.
		if (PreferencesManager.INSTANCE.getQuantityUp(this).compareTo(new BigDecimal(0))>0) {
			Button korI = (Button) findViewById(R.id.buttonIM);
			korI.setOnClickListener(
					new View.OnClickListener() {
		
						@Override
						public void onClick(View v) {
							// The same zero floor applies: quantity 1 with step 2 is ignored.
							if ((mPosition.getQuantity().subtract(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this)).compareTo(new BigDecimal(0)))>-1) 
							{
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getQuantity().subtract(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							// The stepped value still passes through zpo/zps rounding. With zpo
							// and 12 per box, 24 minus 1 gives 23; 23/12 rounds up to 2 boxes, and
							// the quantity goes back to 24, so the button appears to do nothing.
							onActivityResult(REQUEST_CODE_EDIT_QUANTITY,Activity.RESULT_OK, returnIntent); 
							}
						}
		
					});
		} else
			findViewById(R.id.buttonIM).setVisibility(View.GONE);
		
		// The plus button has no upper check; QuantityTooBigException from the setter becomes a
		// toast in onActivityResult.
		if (PreferencesManager.INSTANCE.getQuantityUp(this).compareTo(new BigDecimal(0))>0) {
			Button korIP = (Button) findViewById(R.id.buttonIP);
			korIP.setOnClickListener(
					new View.OnClickListener() {
		
						@Override
						public void onClick(View v) {
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getQuantity().add(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_QUANTITY,Activity.RESULT_OK, returnIntent);
						}
		
					});
		} else
			findViewById(R.id.buttonIP).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getQuantityUp(this).compareTo(new BigDecimal(0))>0) {
			Button korIPM = (Button) findViewById(R.id.buttonIPM);
			korIPM.setOnClickListener(
					new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							if ((mPosition.getQuantityP().subtract(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this)).compareTo(new BigDecimal(0)))>-1)
							{						
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getQuantityP().subtract(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_QUANTITYP,Activity.RESULT_OK, returnIntent); 
							}
						}
			
					});
		} else
			findViewById(R.id.buttonIPM).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getQuantityUp(this).compareTo(new BigDecimal(0))>0) {
			Button korIPP = (Button) findViewById(R.id.buttonIPP);
			korIPP.setOnClickListener(
					new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getQuantityP().add(PreferencesManager.INSTANCE.getQuantityUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_QUANTITYP,Activity.RESULT_OK, returnIntent); 
						}
			
					});
		} else
			findViewById(R.id.buttonIPP).setVisibility(View.GONE);
		
		// Box steps work on box counts and are routed to the box request codes. When mnoznik is
		// zero, these buttons were already hidden above.
		if (PreferencesManager.INSTANCE.getBoxUp(this).compareTo(new BigDecimal(0))>0) {
			Button korO = (Button) findViewById(R.id.buttonOM);
			korO.setOnClickListener(
					new View.OnClickListener() {
		
						@Override 
						public void onClick(View v) {
							// The current box count is recomputed from the quantity rather than
							// read from boxcount. It must not go below zero after the step.
							BigDecimal old_boxquantity = new BigDecimal(mPosition.getQuantity().doubleValue()/mnoznik).setScale(3,BigDecimal.ROUND_HALF_UP);
							if ((old_boxquantity.subtract(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this)).compareTo(new BigDecimal(0)))>-1)
							{
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", old_boxquantity.subtract(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							// With zpo, the box handler rounds the result up. For example, 2.5
							// boxes minus a step of 1 becomes 1.5, then 2 boxes.
							onActivityResult(REQUEST_CODE_EDIT_BOXQUANTITY,Activity.RESULT_OK, returnIntent); 				      			
										} 
						}
		
					});
		} else
			findViewById(R.id.buttonOM).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getBoxUp(this).compareTo(new BigDecimal(0))>0) {
			Button korOP = (Button) findViewById(R.id.buttonOP);
			korOP.setOnClickListener(
					new View.OnClickListener() {
		
						@Override
						public void onClick(View v) {
							// Box plus: for example, quantity 30 at 12 per box is 2.500 boxes; a
							// step of 1 sends 3.500.
							BigDecimal old_boxquantity = new BigDecimal(mPosition.getQuantity().doubleValue()/mnoznik).setScale(3,BigDecimal.ROUND_HALF_UP);
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", old_boxquantity.add(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_BOXQUANTITY,Activity.RESULT_OK, returnIntent); 	 
						}
		
					});
		} else
			findViewById(R.id.buttonOP).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getBoxUp(this).compareTo(new BigDecimal(0))>0) {
			Button korOPM = (Button) findViewById(R.id.buttonOPM);
			korOPM.setOnClickListener(
					new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							// Promo counterpart of the box minus button, working from
							// getQuantityP. The zero floor means a negative return quantity can
							// never be stepped down.
							BigDecimal old_boxquantity = new BigDecimal(mPosition.getQuantityP().doubleValue()/mnoznik).setScale(3,BigDecimal.ROUND_HALF_UP);
							if ((old_boxquantity.subtract(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this)).compareTo(new BigDecimal(0)))>-1)
							{
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", old_boxquantity.subtract(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_BOXQUANTITYP,Activity.RESULT_OK, returnIntent); 				      			
										} 
						}
			
					});
		} else
			findViewById(R.id.buttonOPM).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getBoxUp(this).compareTo(new BigDecimal(0))>0) {
			Button korOPP = (Button) findViewById(R.id.buttonOPP);
			korOPP.setOnClickListener(
					new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							BigDecimal old_boxquantity = new BigDecimal(mPosition.getQuantityP().doubleValue()/mnoznik).setScale(3,BigDecimal.ROUND_HALF_UP);
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", old_boxquantity.add(PreferencesManager.INSTANCE.getBoxUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_BOXQUANTITYP,Activity.RESULT_OK, returnIntent); 	 
						}
			
					});
		} else
			findViewById(R.id.buttonOPP).setVisibility(View.GONE);
		
		// A positive discount step shrinks labels 8 and 9 to small_font2, presumably so the step
		// buttons fit beside them.
		if (PreferencesManager.INSTANCE.getDiscUp(this).compareTo(new BigDecimal(0))>0) {
			ViewHelper.setFontSize(new int[] {R.id.label8, R.id.label9}, "small_font2", this);
		}
		// Discount steps share the discount tap rule: canEditDiscount and a type other than "B".
		if (PreferencesManager.INSTANCE.getDiscUp(this).compareTo(new BigDecimal(0))>0 && PermissionManager.INSTANCE.canEditDiscount(this) && !mPosition.getDiscountType().equals("B")) {
			Button korDisc = (Button) findViewById(R.id.buttonDM);
			korDisc.setOnClickListener(
					new View.OnClickListener() {
		
						@Override 
						public void onClick(View v) {
							// The discount may not be stepped below zero; onActivityResult
							// separately checks the result against MIN_DISCOUNT and MAX_DISCOUNT.
							if ((mPosition.getDiscount().subtract(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this)).compareTo(new BigDecimal(0)))>-1)
							{
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getDiscount().subtract(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_DISCOUNT,Activity.RESULT_OK, returnIntent); 				      			
										} 
						}
		
					});
		} else
			findViewById(R.id.buttonDM).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getDiscUp(this).compareTo(new BigDecimal(0))>0 && PermissionManager.INSTANCE.canEditDiscount(this) && !mPosition.getDiscountType().equals("B")) {
			Button korDiscP = (Button) findViewById(R.id.buttonDP);
			korDiscP.setOnClickListener(
					new View.OnClickListener() {
		
						@Override
						public void onClick(View v) {
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", mPosition.getDiscount().add(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_DISCOUNT,Activity.RESULT_OK, returnIntent); 	 
						}
		
					});
		} else
			findViewById(R.id.buttonDP).setVisibility(View.GONE);
		
		// Markup steps reuse the discount step size and need markup to be both visible and
		// editable, with a type other than "B".
		if (PreferencesManager.INSTANCE.getDiscUp(this).compareTo(new BigDecimal(0))>0 && PermissionManager.INSTANCE.isMarkupVisible(this) && PermissionManager.INSTANCE.canEditMarkup(this) && !mPosition.getDiscountType().equals("B")) {
			Button korMarkup = (Button) findViewById(R.id.buttonMM);
			korMarkup.setOnClickListener(
					new View.OnClickListener() {
			
						@Override 
						public void onClick(View v) {
							// getMarkup is a percentage. For example, 20.00 with a step of 1 sends
							// 19.00, which setMarkup turns back into a price.
							if ((getMarkup().subtract(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this)).compareTo(new BigDecimal(0)))>-1)
							{
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", getMarkup().subtract(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_MARKUP,Activity.RESULT_OK, returnIntent); 				      			
										} 
						}
			
					});
		} else
			findViewById(R.id.buttonMM).setVisibility(View.GONE);
		
		if (PreferencesManager.INSTANCE.getDiscUp(this).compareTo(new BigDecimal(0))>0 && PermissionManager.INSTANCE.isMarkupVisible(this) && PermissionManager.INSTANCE.canEditMarkup(this) && !mPosition.getDiscountType().equals("B")) {
			Button korMarkupP = (Button) findViewById(R.id.buttonMP);
			korMarkupP.setOnClickListener(
					new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							Intent returnIntent = new Intent();                
							returnIntent.putExtra("com.galberio.provdroid.value", getMarkup().add(PreferencesManager.INSTANCE.getDiscUp(EditOrderPositionActivity.this)).toString());
							returnIntent.putExtra("com.galberio.provdroid.value.id", 0);
							onActivityResult(REQUEST_CODE_EDIT_MARKUP,Activity.RESULT_OK, returnIntent); 	 
						}
			
					});
		} else
			findViewById(R.id.buttonMP).setVisibility(View.GONE);
	} 
	
	// Sales history: up to 300 invoice lines for this customer and product from inv_positions,
	// newest first, formatted as HTML in a scrollable dialog.
	Button salesInfo = (Button) findViewById(R.id.buttonSalesInfo);
	salesInfo.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {			
					String mes="";
					mes = mes+
					"<big><big>"+
							"Sprzedaż:"+
							"</big></big>";
					
					/* 1. pobierz informację o ostatnich sprzedażach */
					SQLiteDatabase db = (new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this)).getReadableDatabase();
					
					// The first column aliases inv_no as dokument but is never read; the loop
					// reads columns 1 to 6 by index, so the column order must not change.
					String qs = "SELECT P.inv_no as dokument, P.quantity, P.inv_no, P.inv_date, P.price, P.discount, P.price_real "+
							"FROM inv_positions P ";
					// The customer's inner id is written into the SQL text, while the product id
					// is bound as the single ? parameter.
					String w = "(P.id_customer='"+mCustomer.getInnerId()+"')";
					qs+="where "+w+"";
					w = " (P.product_id=?)";
					qs+=" AND "+w+"";
					String o;
					
					o = "ORDER by P.inv_date DESC LIMIT 300";
					qs+=" "+o;
										
					Cursor cursor = db.rawQuery(qs, new String[]{mPosition.getProduct().getId()});					
					// The first row is read only to emit the header with the customer's short
					// name. The do-while then re-reads every row, including the first, so no line
					// is lost.
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						String nshort = mCustomer.getShortName();
						long quantity = cursor.getLong(1);
						String invid = cursor.getString(2);
						long invdate = cursor.getLong(3);
						long histprice = cursor.getLong(4);
						long histdis = cursor.getLong(5);
						long histrealprice =  cursor.getLong(6);
						SimpleDateFormat dateFormatter= new SimpleDateFormat("dd.MM.yyyy");
						mes = mes+" dla: "+nshort+"<br/>";					
						do {							
							quantity = cursor.getLong(1);
							invid = cursor.getString(2);
							// Invoice dates are stored in seconds and converted to milliseconds
							// for Date and the dd.MM.yyyy formatter.
							invdate = cursor.getLong(3)*1000;
							histprice = cursor.getLong(4);
							histdis = cursor.getLong(5);
							histrealprice =  cursor.getLong(6);
								
							mes = mes+dateFormatter.format(new Date(invdate))+" - "+invid+
									"<br>"+Formatter.format3(quantity).replace(".000","")+" szt-  "+Formatter.format2(histrealprice)+
									" zł ("+Formatter.format2(histprice)+" zł - "+Formatter.format3(histdis)+" %)"+"<br/>";
							} 
							while (cursor.moveToNext());
						}
					// The cursor and database are closed before the dialog is built. With no rows,
					// the dialog shows only the heading.
					cursor.close();
					db.close();	
					final View scrollView = LayoutInflater.from(EditOrderPositionActivity.this).inflate(R.layout.alert_scroll, null);
					TextView textView = (TextView)scrollView.findViewById(R.id.textmsg);
					textView.setText(Html.fromHtml(mes));
					final AlertDialog.Builder alert = new AlertDialog.Builder(EditOrderPositionActivity.this);
					AlertDialog.Builder builder = new AlertDialog.Builder(EditOrderPositionActivity.this);
					builder.setTitle(mPosition.getProduct().getName().trim());
					builder.setView(scrollView);
					builder.setNeutralButton("OK",null);
					AlertDialog dialog = builder.create();
					dialog.show();
				}

			});
	// Order history: up to 300 order lines for this customer and product, joining headers to
	// positions. It shows quantity, real price, list price and discount, and adds a PROMO line for
	// a positive promo quantity or a ZWROT line for a negative one.
	Button histInfo = (Button) findViewById(R.id.buttonHistoryInfo);
	histInfo.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {			
					String mes="";
					mes = mes+
					"<big>"+
					"Zamówienia:"+
					"</big>";				
					/* 1. pobierz informację o ostatnich zamówieniach */
					SQLiteDatabase db = (new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this)).getReadableDatabase();
					
					// Column indexes 0 to 7 are read positionally below. delivery_id and
					// delivery_quantity are selected but never read.
					final String PRODUCT_ORDER_POSITIONS_QUERY = "SELECT H.short_name as klient, P.quantity, P.quantity_promo, H.order_date, P.price, P.discount, P.price_real, P.price_promo, P.delivery_id, P.delivery_quantity "  +
		        	"FROM orders_headers H, orders_positions P ";
					String w = "H._id=P.order_id ";
		        	
					w+=" AND (H.customer_id=?)";
					w+=" AND (P.product_id=?)";
		        	
		        	String qs = PRODUCT_ORDER_POSITIONS_QUERY+"where "+w+"";
					String o;
					
					o = "ORDER by H.order_date DESC LIMIT 300";
					
					qs+=" "+o;
					
					// Both filters are bound parameters. The customer is matched with getId here,
					// whereas the sales query uses getInnerId.
					Cursor c_histl=db.rawQuery(qs, new String[]{String.valueOf(mCustomer.getId()), mPosition.getProduct().getId()});
										
					
					if (c_histl.getCount() > 0) {
					
					c_histl.moveToFirst();
					// The header name comes from the order header's short_name in the first row,
					// not from mCustomer.
					String nshort = c_histl.getString(0);
					long quantity = c_histl.getLong(1);
					long quantityp = c_histl.getLong(2);
					long ordertime = c_histl.getLong(3);
					long orderprice = c_histl.getLong(4);
					long orderdis = c_histl.getLong(5);
					long orderrealprice = c_histl.getLong(6);
					long orderpromoprice = c_histl.getLong(7);
					mes = mes+" dla: "+nshort+"<br/>";
					
					do {
					quantity = c_histl.getLong(1);
					quantityp = c_histl.getLong(2);
					ordertime = c_histl.getLong(3);
					orderprice = c_histl.getLong(4);
					orderdis = c_histl.getLong(5);
					orderrealprice =  c_histl.getLong(6);
					orderpromoprice =  c_histl.getLong(7);
										

					// order_date is in seconds, so it is multiplied by 1000. toLocaleString
					// formats it in the device locale.
					mes = mes+new Date(ordertime*1000).toLocaleString()+"<br/>"+
					Formatter.format3(quantity).replace(".000","")+" szt-  "+Formatter.format2(orderrealprice)+
					" zł ("+Formatter.format2(orderprice)+" zł - "+Formatter.format2(orderdis)+" %)"+"<br/>";
					// A promo quantity of zero adds neither extra line.
					if(quantityp>0) {
					mes = mes+Formatter.format3(quantityp).replace(".000","")+" szt-  "+Formatter.format2(orderpromoprice)+
					" zł PROMO"+"<br/>";
					}
					if(quantityp<0) {
					mes = mes+Formatter.format3(quantityp).replace(".000","")+" szt-  "+Formatter.format2(orderpromoprice)+
					" zł ZWROT"+"<br/>";
					}
					mes = mes+"------------"+"<br/>";
					} 
					while (c_histl.moveToNext());
					}
					c_histl.close();
					db.close();
					final View scrollView = LayoutInflater.from(EditOrderPositionActivity.this).inflate(R.layout.alert_scroll, null);
					TextView textView = (TextView)scrollView.findViewById(R.id.textmsg);
					textView.setText(Html.fromHtml(mes));
					final AlertDialog.Builder alert = new AlertDialog.Builder(EditOrderPositionActivity.this);
					AlertDialog.Builder builder = new AlertDialog.Builder(EditOrderPositionActivity.this);
					builder.setTitle(mPosition.getProduct().getName().trim());
					builder.setView(scrollView);
					builder.setNeutralButton("OK",null);
					AlertDialog dialog = builder.create();
					dialog.show();
				}

			});
	
	// Tapping the info panel shows net and gross real price, a per-box or per-unit price driven by
	// the product's getProdMult, the descriptions, and stock taken from the state table.
	findViewById(R.id.linearLayoutShowInfo).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String s1="";
		
			// Prices are formatted with String.format("%.2f"), which uses the default locale's
			// decimal separator.
			s1 = s1+
					"<big><big>"+
					"Cena: <b> "+			
					String.format("%.2f", (mPosition.getRealPrice()))+					
					"</b> / "+
					"<b>"+
					String.format("%.2f", (mPosition.getRealPriceB()))+
					"</b>"+						
					"<br/>";
			
			// A non-negative getProdMult gives an "OP" (box) price. A negative one gives a
			// per-unit "SZT" price, dividing by its absolute value.
			if(mPosition.getProduct().getProdMult().compareTo(new BigDecimal(0))>=0) {
				// A multiplier of exactly 1 means the box price uses the count in box. For
				// example, real price 3.50 with 10 per box shows OP 35.00; any other non-negative
				// multiplier is used directly, so 0 shows 0.00.
				if(mPosition.getProduct().getProdMult().compareTo(new BigDecimal(1)) == 0)
				{
				s1 = s1+
						"OP : <b> "+			
						String.format("%.2f", (mPosition.getRealPrice().multiply(mPosition.getProduct().getCountInBox())))+					
						"</b>"+
						" / "+
						"<b>"+
						String.format("%.2f", (mPosition.getRealPriceB().multiply(mPosition.getProduct().getCountInBox())))+
						"</b>"+						
						" <br/>";
				}
				else 
				{
				s1 = s1+
						"OP : <b> "+			
						String.format("%.2f", (mPosition.getRealPrice().multiply(mPosition.getProduct().getProdMult())))+					
						"</b>"+
						" / "+
						"<b>"+
						String.format("%.2f", (mPosition.getRealPriceB().multiply(mPosition.getProduct().getProdMult())))+
						"</b>"+						
						" <br/>";
				}
			}
			else
			{
			// A negative multiplier divides by its negation at 2 decimals half up. For example,
			// real price 12.00 with multiplier -6 shows SZT 2.00.
			s1 = s1+
					"SZT: <b> "+			
					String.format("%.2f", (mPosition.getRealPrice().divide(new BigDecimal(0).subtract(mPosition.getProduct().getProdMult()),2,BigDecimal.ROUND_HALF_UP)))+					
					"</b>"+
					" / "+
					"<b>"+
					String.format("%.2f", (mPosition.getRealPriceB().divide(new BigDecimal(0).subtract(mPosition.getProduct().getProdMult()),2,BigDecimal.ROUND_HALF_UP)))+
					"</b>"+
					" <br/>";
			}
			
			s1 = s1+"</big></big>";
			// The description is appended as raw HTML after the closing big tags and is rendered
			// by Html.fromHtml.
			s1 = s1+mPosition.getProduct().getDescription().trim();
			
			// The second description is added only when it differs from the first and is not
			// empty, so identical texts are not shown twice.
			if(!mPosition.getProduct().getDescription().equals(mPosition.getProduct().getSecondDesc()) && mPosition.getProduct().getSecondDesc().length()>0)
			{
			s1 = s1+"<br/>"+"Info:"+"<br/>"+mPosition.getProduct().getSecondDesc().trim();
			}
			
			// With the warehouse filter on, each warehouse's stock row is listed by name.
			// Otherwise a single summed row labelled Ogółem is shown.
			if(PreferencesManager.INSTANCE.getFiltrMag(EditOrderPositionActivity.this))
			{
					SQLiteDatabase db1 = (new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this)).getReadableDatabase();	
					String qs1 = "SELECT ST.state, ST.magasine_id, MA.name as magasine_name  "+
							"FROM state ST, magasine MA ";
					String w1 = "ST.magasine_id=MA._id ";
					// The product's inner id is written into the SQL text rather than bound.
					w1+=" AND (ST._id="+mPosition.getProduct().getInnerId()+")";	
					
					qs1+="where "+w1+"";
					String o1;
					
					o1 = "ORDER by ST.magasine_id ";
					
					qs1+=" "+o1;
					
					Cursor stm=db1.rawQuery(qs1, null);	
					
					
					// The line break is added only when at least one stock row exists; moveToFirst
					// then guards the loop, so no rows add nothing.
					if (stm.getCount() > 0) {
						s1 = s1+"<br/>";
						}
					long stateval;
					if (stm.moveToFirst()) {
					do {
							stateval = stm.getLong(0);
							s1 = s1+stm.getString(2)+"  -  "+Formatter.format3(stateval).replace(".000","");
							s1 = s1+"<br/>";
							} while (stm.moveToNext());
					}
					stm.close();
					db1.close();
			}
			else
			{
				SQLiteDatabase db1 = (new SellDroidSQLiteOpenHelper(EditOrderPositionActivity.this)).getReadableDatabase();	
				// An aggregate SUM with no GROUP BY always yields exactly one row, so the
				// unguarded moveToFirst and do-while below read one row. With no stock rows, that
				// row's SUM is NULL.
				String qs1 = "SELECT sum(ST.state) as state, 0 as magasine_id, 'Ogółem' as magasine_name  "+
						"FROM state ST ";
				String w1 = " (ST._id="+mPosition.getProduct().getInnerId()+")";	
				qs1+="where "+w1+"";
				String o1;
				
				o1 = "ORDER by ST.magasine_id ";
				
				qs1+=" "+o1;
				
				Cursor stm=db1.rawQuery(qs1, null);	
				
				
				if (stm.getCount() > 0) {
					s1 = s1+"<br/>";
					}
				stm.moveToFirst();
				long stateval;
				do {
						stateval = stm.getLong(0);
						s1 = s1+stm.getString(2)+"  -  "+Formatter.format3(stateval).replace(".000","");
						s1 = s1+"<br/>";
						} while (stm.moveToNext());
				stm.close();
				db1.close();
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(EditOrderPositionActivity.this);
			builder.setTitle(mPosition.getProduct().getName().trim());
			builder.setMessage(Html.fromHtml(s1));
			builder.show();
		}

	});
	
	/* cena */
	price_mode=false;
	// price_mode is read once here and used by all later price editor launches.
	if(PreferencesManager.INSTANCE.getPrEra(this))
		price_mode=true;
	// The list price is tappable only with canEditPrice. The promo price below has no permission
	// check; it relies on setEnabled(false) for "ZW" and return mode, since disabled views deliver
	// no clicks.
	if(PermissionManager.INSTANCE.canEditPrice(this)) {
	textViewPrice.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EditBigDecimalActivity.editValue(mPosition.getPrice(),false,true,price_mode,2,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_PRICE,"cena");
				}

			});
	}
	textViewPriceP.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EditBigDecimalActivity.editValue(mPosition.getPriceP(),false,true,price_mode,2,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_PRICEP,"cena PROMO");
				}

			});
	
	/* cena r */
	if(PermissionManager.INSTANCE.canEditPriceR(this) && !mPosition.getDiscountType().equals("B")) {
	textViewDPrice.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EditBigDecimalActivity.editValue(mPosition.getRealPrice(),false,true,price_mode,2,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_RPRICE,"cena r");
				}

			});
	} else if(mPosition.getDiscountType().equals("D")) {
	textViewDPrice.setOnClickListener(
		new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditBigDecimalActivity.editValue(mPosition.getRealPrice(),false,true,price_mode,2,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_RPRICE,"cena r");
			}

		});
	}
	
	/* cena B */
	if(PreferencesManager.INSTANCE.getBruttoAll(this))
	{		
	// With getBruttoAll, the gross price field is INVISIBLE rather than GONE, so it keeps its
	// space in the layout.
	textViewPriceB.setVisibility(View.INVISIBLE);
	}
	// Gross price editing needs canEditPriceR, a type other than "B" and getViewBrutto. The
	// entered gross value is converted to net in onActivityResult.
	if(PermissionManager.INSTANCE.canEditPriceR(this) && !mPosition.getDiscountType().equals("B") && PreferencesManager.INSTANCE.getViewBrutto(this)) {
	textViewPriceB.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EditBigDecimalActivity.editValue(mPosition.getPriceRealB(),false,true,price_mode,2,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_BPRICE,"cena B");
				}

			});
	}
	
	// Unit labels take the product unit, with a ZWROT or PROMO suffix on the promo column
	// depending on return mode.
	if(mPosition.getProduct().getUnit()!=null)
	{
		textViewLabelCount.setText(mPosition.getProduct().getUnit());
		if(PreferencesManager.INSTANCE.getVisiBack(this))
		{
			textViewLabelCountP.setText(mPosition.getProduct().getUnit()+" ZWROT");
		}
		else
		{
			textViewLabelCountP.setText(mPosition.getProduct().getUnit()+" PROMO");
		}
	}
	
	// Return mode also renames the promo box and price labels, independently of whether a unit
	// exists.
	if(PreferencesManager.INSTANCE.getVisiBack(this))
	{
		textViewBoxCountLabelP.setText("op. ZWROT");
		textViewPricePLabel.setText("Cena ZWROT");
	}
	
	spinnerMag = (TextView) findViewById(R.id.spinnerFilterMagaz);
	// With the warehouse filter off, the selector is disabled and hidden.
	if(!PreferencesManager.INSTANCE.getFiltrMag(this))
	{
	spinnerMag.setEnabled(false);
	spinnerMag.setVisibility(View.GONE);
	}
	
	// With the filter on and no warehouse on the position (id 0), the default warehouse from
	// preferences is assigned before the first redraw.
	if(PreferencesManager.INSTANCE.getFiltrMag(this) && mPosition.getMagasineId()==0)
	{
		mPosition.setMagasineId(PreferencesManager.INSTANCE.getDefMag(this));
	}	
	
	// Must run after spinnerMag is looked up and after the default warehouse is assigned, since it
	// writes into spinnerMag using the position's warehouse id.
	updateSpinnerMagPText();
	// getSetMag locks the selection: the selector stays visible but disabled, so it cannot be
	// tapped.
	if(PreferencesManager.INSTANCE.getSetMag(this)) {
		spinnerMag.setEnabled(false);
	}	
	
	// The selector is hidden when the position still has warehouse 0, which covers the filter-off
	// case and a zero default.
	if(mPosition.getMagasineId()==0)
	{
	spinnerMag.setVisibility(View.GONE);
	}
	spinnerMag.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The warehouse list opens in ViewSimpleTable with purpose 1. The chosen id
					// comes back under com.galberio.provdroid.id and is handled at
					// REQUEST_CODE_EDIT_MAGASINES.
					Intent intent=new Intent(EditOrderPositionActivity.this,ViewSimpleTable.class);
					intent.putExtra("com.galberio.provdroid.uri", SellDroidContentProvider.SimpleTables.MAGASINES.getUri().toString());
					intent.putExtra("com.galberio.provdroid.default","magazyn");
					intent.putExtra("com.galberio.provdroid.purpose",1);
					intent.putExtra("com.galberio.provdroid.header", "magazyn");
	      			startActivityForResult(intent,REQUEST_CODE_EDIT_MAGASINES);

				}

			});
	
	// Start of today in local time (milliseconds are left as they are), used as the lower bound on
	// order_date, which is stored in seconds.
	Date now = new Date();
	now.setHours(0);
	now.setSeconds(0);
	now.setMinutes(0);
	
	/* wyciagam sume stanow produktu ze wszystkich magazynow */
	SQLiteDatabase db3=(new SellDroidSQLiteOpenHelper(this)).getReadableDatabase();
	// Total stock of the product across all warehouses. The aggregate returns one row, so s3 ends
	// as that sum.
	String selectQuery3 = "SELECT sum(ST.state) as state  FROM state ST  WHERE (ST._id="+mPosition.getProduct().getInnerId()+") ORDER by ST.magasine_id ";
	String qs3 = selectQuery3;
	Cursor cursor3 = db3.rawQuery(qs3, null);	
	
	long s3 = 0;
	if (cursor3.getCount() > 0) {
		cursor3.moveToFirst();	
		do {
		s3 = cursor3.getLong(0);										
		} while (cursor3.moveToNext());									
	} 	
	
	Cursor cursor;
	// The quantity already ordered is the sum of regular and promo quantities. By default it
	// covers orders dated after today's start; in vanselling mode it covers orders with sent = 0
	// instead.
	String selectQuery = "SELECT SUM(P.quantity+quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.order_date > ? AND P.id_product=?";
	
	// Both variants bind their two parameters: the date threshold or sent flag, and the product's
	// inner id as a string.
	if(PermissionManager.INSTANCE.canVanselling(this)) {
	selectQuery = "SELECT SUM(P.quantity+quantity_promo) as ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id AND H.sent=? AND P.id_product=?";
	cursor = db3.rawQuery(selectQuery, new String[]{Long.toString(0), mPosition.getProduct().getInnerId().toString()});
	} else {
	cursor = db3.rawQuery(selectQuery, new String[]{Long.toString(now.getTime()/1000), mPosition.getProduct().getInnerId().toString()});
	}		
	// SUM always returns one row, so moveToFirst succeeds; with no matching orders the sum is
	// NULL.
	cursor.moveToFirst();
	long ordered = cursor.getLong(0);	
	
	/* ustawiam tytul okienka */
	if(PreferencesManager.INSTANCE.getUkryjMarze(this))
	{	
		// The title shows available stock as total minus ordered. For example, 50 in stock with 8
		// ordered shows 42.
		setTitle("Stan dysp.: "+Formatter.format3(s3-ordered).replace(".000",""));
	} else { 
		// The trailing "MP (k/%): " marker is required. The updateView call right below cuts the
		// title at "MP" and appends the markup figures, so it must run after this title is set and
		// the marker must be present whenever getUkryjMarze is false.
		setTitle("Stan dysp.: "+Formatter.format3(s3-ordered).replace(".000","")+"   MP (k/%): ");
	}
	cursor3.close();
	cursor.close();
	db3.close();
	/* aktualizuje pola */
	updateView();
	
	textViewWWWProd = (TextView) findViewById(R.id.textViewWWWProd);
	textViewOpisProd = (TextView) findViewById(R.id.textViewOpisProd);
	
	

	if(mPosition.getProduct().getDescription()!=null)
	{
	textViewWWWProd.setText(mPosition.getProduct().getWwwProd().trim());
	}
	
	// If both descriptions are equal, the description is shown. If they differ, only a non-empty
	// second description is shown, prefixed with Info:.
	if(mPosition.getProduct().getDescription().equals(mPosition.getProduct().getSecondDesc()))
	{
	textViewOpisProd.setText(Html.fromHtml(mPosition.getProduct().getDescription().trim()));
	}
	else if(mPosition.getProduct().getSecondDesc().length()>0)
	{
	textViewOpisProd.setText(Html.fromHtml("Info:"+"<br/>"+mPosition.getProduct().getSecondDesc().trim()));
	}
	
	
	// An empty link hides the field. A non-empty link is tappable only with canWwwProd.
	if(textViewWWWProd.getText().toString().trim().length()>0)
	{
		if(PermissionManager.INSTANCE.canWwwProd(this)) {
		ViewHelper.setTextColorActive(new int[] {R.id.textViewWWWProd}, this);
		textViewWWWProd.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = textViewWWWProd.getText().toString();
					if (!url.startsWith("http://") && !url.startsWith("https://"))
					    url = "http://" + url;
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(Intent.createChooser(i, "Wybierz aplikacje."));
					overridePendingTransition(0, 0);
				}
			});
		}
	} else 	{
	textViewWWWProd.setVisibility(View.GONE);
	}
	
	if(textViewOpisProd.getText().toString().trim().length()<=0)
	{
	textViewOpisProd.setVisibility(View.GONE);
	}
	
	
	// Picture lookup in the images folder tries nr<innerId>.jpg first, then <ean>.jpg. If neither
	// exists, a camera placeholder is shown.
	if ( (image = (ImageView)findViewById(R.id.imageViewPict)) != null ) {
			String path = Environment.getExternalStorageDirectory().getPath() + getResources().getString(R.string.images_folder)
							+"nr"+mPosition.getProduct().getInnerId()+".jpg";
			File file = new File(path);
			boolean exists = file.exists(); // check
		if(!exists)
			{	
			String path1 = Environment.getExternalStorageDirectory().getPath() + getResources().getString(R.string.images_folder)+mPosition.getProduct().getEan()+".jpg";
			File file1= new File(path1);	
			boolean exist1= file1.exists(); // check
			
			// With no picture file, the placeholder becomes a camera shortcut only with
			// canPhotoProd.
			if (!exist1)  {
						image.setImageResource(R.drawable.camera);
						if(PermissionManager.INSTANCE.canPhotoProd(this)) { 
						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								 String camfile=Environment.getExternalStorageDirectory().getPath() + getString(R.string.myfiles);

								 Intent intent2 = new Intent( android.provider.MediaStore.ACTION_IMAGE_CAPTURE );
 
								 // The camera writes to a fixed tmp file. The 9999 branch of
								 // onActivityResult copies it to a timestamped name.
								 Uri fileUri = Uri.fromFile(new File(camfile+"pictures/tmp"));

								 intent2.putExtra( android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
								 startActivityForResult(intent2,9999);
							}
				   	 	});
						}
			}
			else {
			try{
				image.setImageBitmap(BitmapFactory.decodeFile(path1));
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(EditOrderPositionActivity.this , EditOrderPositionBigImageActivity.class );
								
						// The full-size view prefers big<ean>.jpg and falls back to the thumbnail
						// path when that file is absent.
						String path2 = Environment.getExternalStorageDirectory().getPath() + getResources().getString(R.string.images_folder)+"big"+mPosition.getProduct().getEan()+".jpg";
								
						File file2= new File(path2);		
						boolean exist2= file2.exists(); // check 
						if(exist2)  
						{
							intent.putExtra("file", path2); 
						}else {
							intent.putExtra("file", path1); 
						}
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
		}    
	} else {		
		try{
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EditOrderPositionActivity.this , EditOrderPositionBigImageActivity.class );
						
				// Same fallback for the inner-id naming: bignr<innerId>.jpg if present, otherwise
				// the nr<innerId>.jpg already shown.
				String path2 = Environment.getExternalStorageDirectory().getPath() + getResources().getString(R.string.images_folder)+"bignr"+mPosition.getProduct().getInnerId()+".jpg";
						
				File file2= new File(path2);		
				boolean exist2= file2.exists(); // check 
				if(exist2)  
				{
					intent.putExtra("file", path2); 
				}else {
					intent.putExtra("file", path); 
				}
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		}catch(Exception e){
			e.printStackTrace();
		}
	    }
	} 	
	
	// Without markup visibility, the markup row is INVISIBLE, keeping its layout space. The markup
	// step buttons check the same permission.
	if (!PermissionManager.INSTANCE.isMarkupVisible(this)) {
		findViewById(R.id.linearLayoutMarkup).setVisibility(View.INVISIBLE);			
	} else {
		/* marża */			
		if (PermissionManager.INSTANCE.canEditMarkup(this) && !mPosition.getDiscountType().equals("B")) {
			// The markup base is the buy price for markup type 0 and the minimum sell price
			// otherwise; getMarkup and setMarkup use the same choice.
			if(PermissionManager.INSTANCE.getMarkupType(this)==0)
				textMarza="marża od "+String.format("%.2f", mPosition.getProduct().getBuyPrice())+" zł";
			else
				textMarza="marża od "+String.format("%.2f", mPosition.getProduct().getMinSellPrice())+" zł";
			textViewMarkup.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The markup editor opens only when the list price is positive;
							// getMarkup returns 0 for a zero price.
							if (mPosition.getPrice().compareTo(BigDecimal.ZERO) > 0) {
								BigDecimal markup = getMarkup();
								EditBigDecimalActivity.editValue(markup,false,false,true,2,EditOrderPositionActivity.this,REQUEST_CODE_EDIT_MARKUP,textMarza);
							}
						}
					});
		}
	} 
	ViewHelper.setBorderColor(new int[] {R.id.border0, R.id.border1, R.id.border2, R.id.border3, R.id.border4,
			R.id.border5, R.id.border6, R.id.border4P, R.id.border5P, R.id.border6P}, this);
	}
	
	/**
	 * Saves what the rotation branch of onCreate reads back: the position bundle, the
	 * customer's inner id and the order type.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The position is stored as its own nested bundle under the same key the fresh-launch
		// intent uses.
		outState.putBundle("com.galberio.provdroid.position", mPosition.toBundle());
		outState.putLong("com.galberio.provdroid.customer_id", mCustomer.getInnerId());
		outState.putString("com.galberio.provdroid.ordertype", mOrderType);
		}
	
	/**
	 * Redraws every value from mPosition. It runs at the end of onCreate and after every
	 * onActivityResult. In return mode it also writes the real price into the promo price.
	 */
	private void updateView() {
		
		// Prices use %.2f and quantities %.3f through SellDroidRounder.trim0, all in the default
		// locale.
		textViewPrice.setText(String.format("%.2f", mPosition.getPrice()));
		
		textViewCount.setText(SellDroidRounder.trim0(String.format("%.3f",mPosition.getQuantity().doubleValue())));
		
		textViewDiscount.setText(String.format("%.2f", mPosition.getDiscount()));
		textViewDPrice.setText(String.format("%.2f", mPosition.getRealPrice()));
		
		
		// boxcount is recomputed only for a nonzero box size. Otherwise it keeps the value set by
		// the last quantity edit and is not displayed, because the box field is hidden.
		if(mPosition.getProduct().getCountInBox().doubleValue()!=0)		
		boxcount=mPosition.getQuantity().doubleValue()/mPosition.getProduct().getCountInBox().doubleValue();
				
		textViewBoxCount.setText(SellDroidRounder.trim0(String.format("%.3f",boxcount)));
		
		// Return mode shows the real price in the promo price field and stores it in the model
		// with setPriceP. Because this runs on every redraw, returns are always valued at the
		// current real price.
		if(PreferencesManager.INSTANCE.getVisiBack(this))
		{	
			textViewPriceP.setText(String.format("%.2f", mPosition.getRealPrice()));
			
			if(PreferencesManager.INSTANCE.getVisiBack(this))
			{
			try {				
					// A real price below the promo minimum makes setPriceP throw; the
					// minimum-price toast is shown and the promo price keeps its previous value.
					mPosition.setPriceP(mPosition.getRealPrice(),this);
				} catch (PriceTooLowException e) {
					rpriceTooLow();
				}
			}
		}
		else
		{
			textViewPriceP.setText(String.format("%.2f", mPosition.getPriceP()));
		}
		
		textViewCountP.setText(SellDroidRounder.trim0(String.format("%.3f",mPosition.getQuantityP().doubleValue())));
		
		if(mPosition.getProduct().getCountInBox().doubleValue()!=0)
		boxcountP=mPosition.getQuantityP().doubleValue()/mPosition.getProduct().getCountInBox().doubleValue();
				
		textViewBoxCountP.setText(SellDroidRounder.trim0(String.format("%.3f",boxcountP)));
		
		// With getBruttoAll, the total is the model's cost without tax and the gross label is
		// replaced by a red notice.
		if(PreferencesManager.INSTANCE.getBruttoAll(this))
		{
			textViewTotal.setText(String.format("%.2f", mPosition.getCostWithoutTax()));
			textLabelPriceB.setText("SPRZEDAŻ OD BRUTTO");
			textLabelPriceB.setTextColor(Color.RED);
		}		
		else
		{
			if(PreferencesManager.INSTANCE.getVisiBack(this))
			{
			// In return mode both quantities (each at 2 decimals) are valued at the real gross
			// price. For example, gross 12.30 with quantity 2 and return -1 gives 12.30.
			textViewTotal.setText(String.format("%.2f",mPosition.getRealPriceB().multiply(mPosition.getQuantityP().setScale(2,BigDecimal.ROUND_HALF_UP))
					.add(mPosition.getRealPriceB().multiply(mPosition.getQuantity().setScale(2,BigDecimal.ROUND_HALF_UP)))));
			}
			else
			{
			// Otherwise promo units use the gross promo price. For example, gross 12.30 × 2 plus
			// promo gross 10.00 × 1 gives 34.60.
			textViewTotal.setText(String.format("%.2f",mPosition.getRealPriceBP().multiply(mPosition.getQuantityP().setScale(2,BigDecimal.ROUND_HALF_UP))
					.add(mPosition.getRealPriceB().multiply(mPosition.getQuantity().setScale(2,BigDecimal.ROUND_HALF_UP)))));
			}	
		}
		
		// The gross field shows real gross and gross promo price separated by a slash.
		textViewPriceB.setText(String.format("%.2f", mPosition.getRealPriceB()) + "/" +String.format("%.2f", mPosition.getPriceBP()));
		textViewDType.setText(mPosition.getDiscountType());
		// With getBruttoAll, the markup is computed on the net real price and marked "(N)", and
		// the label gets a NETTO prefix before the cost base.
		if(PreferencesManager.INSTANCE.getBruttoAll(this))
		{
			textViewMarkup.setText(String.format("%.2f",getMarkup())+"% (N)");
			if(PermissionManager.INSTANCE.getMarkupType(this)==0) {
				textViewMarkupLabel.setText("NETTO: "+String.format("%.2f", mPosition.getProduct().getBuyPrice()));
			} else {
				textViewMarkupLabel.setText("NETTO: "+String.format("%.2f", mPosition.getProduct().getMinSellPrice()));
			}
		}
		else
		{
			textViewMarkup.setText(String.format("%.2f",getMarkup())+"%");
			if(PermissionManager.INSTANCE.getMarkupType(this)==0) {
				textViewMarkupLabel.setText(""+String.format("%.2f", mPosition.getProduct().getBuyPrice()));
			} else {
				textViewMarkupLabel.setText(""+String.format("%.2f", mPosition.getProduct().getMinSellPrice()));
			}
		}
		// The note and its label are hidden when the note is empty and shown again once it has
		// text, since this runs after every edit.
		if(textViewOtherInfo!=null) {
		textViewOtherInfo.setText(mPosition.getOtherInfo());
		//jesli pole otherinfo jest puste to schowaj label info
		if(mPosition.getOtherInfo().length()<1) {
			findViewById(R.id.textViewOtherInfo).setVisibility(View.GONE);findViewById(R.id.textViewOtherInfoLabel).setVisibility(View.GONE);
		} else {
			findViewById(R.id.textViewOtherInfo).setVisibility(View.VISIBLE);findViewById(R.id.textViewOtherInfoLabel).setVisibility(View.VISIBLE);
		}
		}
		
		// Also refreshes the warehouse selector, so a newly chosen warehouse shows its stock.
		updateSpinnerMagPText();

		
		/* marza pozycji (kwota/procent) w tytule okienka */
		if(!PreferencesManager.INSTANCE.getUkryjMarze(this))
		{	
			 // The title is cut at the first "MP" and rebuilt, so repeated redraws replace the old
			 // figures instead of appending. The stock prefix set in onCreate must not itself
			 // contain "MP".
			 String s2old=getTitle().toString();
			 String s2f=s2old.substring(0, s2old.indexOf("MP"));
			 BigDecimal posValue;
			 BigDecimal posPromoValue;
			 BigDecimal promoQValue;
			 BigDecimal shouldPays;
			 BigDecimal marzaPercent;
			 BigDecimal marzaValue;
			 if(PreferencesManager.INSTANCE.getBruttoAll(this))
				{
				BigDecimal toRealPriceBrutto = mPosition.getProduct().getBuyPrice().multiply(mPosition.getVat().add(BigDecimal.valueOf(100))).divide(BigDecimal.valueOf(100));
					
				// Position value is real price × quantity plus promo price × promo quantity, not
				// rounded; posPromoValue is the same value rounded to 2 decimals and used as the
				// divisor.
				posValue = mPosition.getPriceReal().multiply(mPosition.getQuantity()).add(mPosition.getPriceP().multiply(mPosition.getQuantityP()));
				posPromoValue = posValue.setScale(2,BigDecimal.ROUND_HALF_UP);
				// Cost counts promo units only when the promo price is nonzero. Units given away
				// at price 0 are thus left out of both value and cost.
				if(PermissionManager.INSTANCE.getMarkupType(this)==0) {
					if(mPosition.getPriceP().compareTo(BigDecimal.ZERO) == 0) {
						promoQValue = mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantity());
					} else {
						promoQValue = mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantity()).add(mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantityP()));
					}
				} else {
					if(mPosition.getPriceP().compareTo(BigDecimal.ZERO) == 0) {
						promoQValue = mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantity());
					} else {
						promoQValue = mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantity()).add(mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantityP()));
					}
				}
				
				// The gross branch lifts the net cost to gross with (VAT + 100) / 100. Dividing by
				// 100 always terminates, so the unrounded divide cannot throw.
				shouldPays = posValue.subtract(promoQValue.multiply(mPosition.getVat().add(BigDecimal.valueOf(100))).divide(BigDecimal.valueOf(100)));
				if (posPromoValue.compareTo(BigDecimal.ZERO) == 0) {
					marzaPercent = BigDecimal.ZERO;
				} else {
					// The quotient keeps the scale of shouldPays, is rounded to 2 decimals, then
					// multiplied by 100. For example, gross 12.30 against cost 9.84 gives 2.46 /
					// 12.30 = 0.20, which becomes 20.00.
					marzaPercent = shouldPays.divide(posPromoValue,BigDecimal.ROUND_HALF_UP).setScale(2,BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
				}
				// marza w kwocie przeliczona na netto
				marzaValue = shouldPays.setScale(2,BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).divide(mPosition.getVat().add(BigDecimal.valueOf(100)),BigDecimal.ROUND_HALF_UP);
				} else {
				// Net branch. For example, price 10.00 × 3 with buy price 7.00 gives value 30.00,
				// cost 21.00 and margin 9.00.
				posValue = mPosition.getPriceReal().multiply(mPosition.getQuantity()).add(mPosition.getPriceP().multiply(mPosition.getQuantityP()));
				posPromoValue = posValue.setScale(2,BigDecimal.ROUND_HALF_UP);
				if(PermissionManager.INSTANCE.getMarkupType(this)==0) {
					if(mPosition.getPriceP().compareTo(BigDecimal.ZERO) == 0) {
						promoQValue = mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantity());
					} else {
						promoQValue = mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantity()).add(mPosition.getProduct().getBuyPrice().multiply(mPosition.getQuantityP()));
					}
				} else {
					if(mPosition.getPriceP().compareTo(BigDecimal.ZERO) == 0) {
						promoQValue = mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantity());
					} else {
						promoQValue = mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantity()).add(mPosition.getProduct().getMinSellPrice().multiply(mPosition.getQuantityP()));
					}
				}
				
				// Here the margin amount is the plain difference. The percent is 9.00 / 30.00 =
				// 0.30, which becomes 30.00, so the title reads "MP (k/%): 9.00/30.00".
				shouldPays = posValue.subtract(promoQValue);
				marzaValue = shouldPays.setScale(2,BigDecimal.ROUND_HALF_UP);
				if (posPromoValue.compareTo(BigDecimal.ZERO) == 0) {
					marzaPercent = BigDecimal.ZERO;
				} else {
					marzaPercent = shouldPays.divide(posPromoValue,BigDecimal.ROUND_HALF_UP).setScale(2,BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
				}
				}
			
			// Two spaces are kept before MP, so the next cut at "MP" leaves the prefix unchanged.
			setTitle(s2f+"  MP (k/%): "+marzaValue.toPlainString()+"/"+marzaPercent.toPlainString());
		}
	}
	
	/**
	 * Builds the selector text "<warehouse name> - <stock>". Id 0 is labelled magazyn and any
	 * other id uses Helpers.nameForMagaz. If the product has no stock row in that warehouse, "
	 * BRAK " is shown.
	 */
	private void updateSpinnerMagPText() {
		Integer magid = mPosition.getMagasineId();
		String magtext ="";
		String mag_n=" BRAK ";
		if(magid==0){
		magtext = "magazyn";
		} else {
		magtext = Helpers.nameForMagaz(magid,this);
		}
		SQLiteDatabase db=(new SellDroidSQLiteOpenHelper(this)).getReadableDatabase();
		String w ="";
		String o;	
		
		// Joins stock rows to warehouse names for this product and warehouse; both ids are written
		// into the SQL text.
		String selectQuery = "SELECT ST.state, ST.magasine_id, MA.name as magasine_name  FROM state ST, magasine MA ";
		String w1 = "ST.magasine_id=MA._id ";
		w1+=" AND (ST._id="+mPosition.getProduct().getInnerId()+")";
		w1+=" AND (MA._id="+magid+")";		
		w+=w1;
		
		String qs = selectQuery+"where "+w+"";
		
		o = "ORDER by ST.magasine_id ";
		
		qs+=" "+o;
		
		Cursor cursorstate=db.rawQuery(qs, null);
		
		long s1;
		// If several rows match, the loop keeps the last one's stock.
		if (cursorstate.getCount() > 0) {
			cursorstate.moveToFirst();
			if( cursorstate.getCount()>0) {
			do {
				s1 = cursorstate.getLong(0);
				mag_n=Formatter.format3(s1).replace(".000","");
			} while (cursorstate.moveToNext());
			} else {
			mag_n = " BRAK ";
			}
		}					 

		cursorstate.close();
		db.close();
		spinnerMag.setText(magtext+" - "+mag_n);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every request code, including RESULT_CANCELED results and unknown codes passed to super,
		// falls through to the single updateView call after the switch. A cancelled edit therefore
		// changes nothing but still redraws.
		switch (requestCode) {
		case REQUEST_CODE_EDIT_QUANTITY:
			if (resultCode == RESULT_OK) {
				try {
					BigDecimal value = EditBigDecimalActivity.getValue(data);
					Log.d("Mnożnik ", String.valueOf(mnoznik));
					BigDecimal bvalue;
					// Without a box size, the typed quantity is only rounded with
					// roundQuantityFor. boxcount is set but stays hidden.
					if(mnoznik==0) {
						mPosition.setQuantity(SellDroidRounder.roundQuantityFor(value,mPosition.getProduct()),this);
						boxcount=value.doubleValue();
					} else {
						// zpo: the units are converted to boxes and rounded up, then multiplied
						// back. For example, 25 units at 12 per box gives 2.083, then 3 boxes and
						// 36 units.
						if(zpo) {
							double ile_calych_opakowan;
							ile_calych_opakowan = value.doubleValue()/mnoznik;
							// Math.round(x + 0.5) on a non-integer x equals its ceiling: 1.2
							// becomes 2, 1.6 becomes 2 and -1.2 becomes -1. Whole numbers are left
							// as they are.
							if (ile_calych_opakowan!=(int)ile_calych_opakowan) ile_calych_opakowan=Math.round(ile_calych_opakowan+0.5);
							bvalue = new BigDecimal(ile_calych_opakowan);
							Log.d("pelne boxy Ile ", String.valueOf(value));
							Log.d("pelne boxy ile_calych_opakowan ", String.valueOf(bvalue.intValue()));
							boxcount=bvalue.doubleValue();
							mPosition.setQuantity(SellDroidRounder.roundQuantityFor(bvalue.multiply(mPosition.getProduct().getCountInBox()),mPosition.getProduct()),this);
						} else {
							// zps: the units are rounded up to whole units. For example, 2.4
							// becomes 3, and boxcount becomes 3 / 12 = 0.25.
							if(zps) {
								double ile_calych_opakowan1;								
								ile_calych_opakowan1 = value.doubleValue();
								if (ile_calych_opakowan1!=(int)ile_calych_opakowan1) ile_calych_opakowan1=Math.round(ile_calych_opakowan1+0.5);
								bvalue = new BigDecimal(ile_calych_opakowan1);
								boxcount = ile_calych_opakowan1/mnoznik;
								Log.d("pelne sztuki Ile ", String.valueOf(value));
								Log.d("pelne sztuki ile_calych_opakowan ", String.valueOf(bvalue.intValue()));
								mPosition.setQuantity(SellDroidRounder.roundQuantityFor(bvalue,mPosition.getProduct()),this);
							} else {
								// With neither zpo nor zps, the value is only passed through
								// roundQuantityFor, and boxcount follows the unrounded value.
								boxcount = value.doubleValue()/mnoznik;
								mPosition.setQuantity(SellDroidRounder.roundQuantityFor(value,mPosition.getProduct()),this);
							}
						}
					}					
				} catch (QuantityTooBigException e) {
					Toast toast = Toast.makeText(this, "Nowa ilość jest zbyt duża!", Toast.LENGTH_LONG);
					toast.show();
					}
				}
			break;
		case REQUEST_CODE_EDIT_BOXQUANTITY:
			if (resultCode == RESULT_OK) {
				
				BigDecimal value = EditBigDecimalActivity.getValue(data);
				double ile_calych_opakowan;
				
				try { 
					// zpo on box input: boxes are rounded up and multiplied by the box size. For
					// example, 1.5 boxes at 12 per box gives 2 boxes and 24 units.
					if(zpo) {
						ile_calych_opakowan = value.doubleValue();
						if (ile_calych_opakowan!=(int)ile_calych_opakowan) ile_calych_opakowan=Math.round(ile_calych_opakowan+0.5);
						boxcount = ile_calych_opakowan;	
						// An integral box size gives a whole quantity. A fractional box size is
						// multiplied directly, and new BigDecimal(double) keeps the exact binary
						// value of the float product.
						if(mnoznik==(int)mnoznik) {
							double ilosc = ile_calych_opakowan*mnoznik;
							if (ilosc!=(int)ilosc) ilosc=Math.round(ilosc+0.5);
							mPosition.setQuantity(new BigDecimal(ilosc),this);
						} else {
							mPosition.setQuantity(new BigDecimal(ile_calych_opakowan*mnoznik),this);
						}
					} else if (zps) {
						// zps on box input: the units are rounded up, and boxcount follows them.
						// For example, 1.25 boxes at 10 per box gives 12.5, then 13 units and 1.3
						// boxes.
						ile_calych_opakowan = value.doubleValue()*mnoznik;						
						if (ile_calych_opakowan!=(int)ile_calych_opakowan) ile_calych_opakowan=Math.round(ile_calych_opakowan+0.5);
						mPosition.setQuantity(new BigDecimal(ile_calych_opakowan),this);
						boxcount = ile_calych_opakowan/mnoznik;					
					} else {
						// With neither flag set, the quantity is boxes × box size with no
						// roundQuantityFor, unlike the unit path.
						boxcount=value.doubleValue();
						mPosition.setQuantity(new BigDecimal(boxcount*mnoznik),this);
					}					
					
				} 
					catch (QuantityTooBigException e) {
					Toast toast = Toast.makeText(this, "Nowa ilość jest zbyt duza!", Toast.LENGTH_LONG);
					toast.show(); 
				}
			}
			break;
		case REQUEST_CODE_EDIT_DISCOUNT:
			if (resultCode == RESULT_OK) {
				BigDecimal value = EditBigDecimalActivity.getValue(data);
				// A discount outside MIN_DISCOUNT and MAX_DISCOUNT is not applied and reuses the
				// minimum-price toast.
				if ((value.compareTo(Constants.MAX_DISCOUNT)>0)||
						(value.compareTo(Constants.MIN_DISCOUNT)<0)) {
					rpriceTooLow();
				} else {
					try {
						boolean ch;
						// A true result from setDiscount switches the discount type to "E"; the
						// same rule applies to the price edits below.
						ch = mPosition.setDiscount(value,this);
						if (ch) {
							Log.e("michalg debug","!!!");
							mPosition.setDiscountType("E");
						}
					} catch (PriceTooLowException e) {
						Toast toast = Toast.makeText(this, "Nieprawidłowy upust!", Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
			break;
		case REQUEST_CODE_EDIT_PRICE:
			if (resultCode == RESULT_OK) {
				BigDecimal value = EditBigDecimalActivity.getValue(data);				
				try {
					boolean ch;
					// setPrice returns whether the discount type must become "E".
					// PriceTooLowException shows the minimum price from rpriceTooLow.
					ch = mPosition.setPrice(value,this);
					if (ch) {
						mPosition.setDiscountType("E");
					}
				} catch (PriceTooLowException e) {
					rpriceTooLow();
				}
			}
			break;
		case REQUEST_CODE_EDIT_QUANTITYP:
			if (resultCode == RESULT_OK) {
				try {
					BigDecimal value = EditBigDecimalActivity.getValue(data);
					// In return mode the positive editor value is negated before any rounding, to
					// match the negation at the promo quantity tap handler.
					if(PreferencesManager.INSTANCE.getVisiBack(EditOrderPositionActivity.this)) {
						value = BigDecimal.ZERO.subtract(value);
					}
					Log.d("Mnożnik ", String.valueOf(mnoznik));
					BigDecimal bvalue;
					if(mnoznik==0) {
						mPosition.setQuantityP(SellDroidRounder.roundQuantityFor(value,mPosition.getProduct()),this);
						boxcountP=value.doubleValue();
					} else {
						if(zpo) {
							double ile_calych_opakowan;
							ile_calych_opakowan = value.doubleValue()/mnoznik;
							// The ceiling moves negative values toward zero. For example, a return
							// of 3 units at 12 per box is -0.25 boxes, which becomes 0, so the
							// return quantity becomes 0.
							if (ile_calych_opakowan!=(int)ile_calych_opakowan) ile_calych_opakowan=Math.round(ile_calych_opakowan+0.5);
							bvalue = new BigDecimal(ile_calych_opakowan);
							Log.d("pelne boxy Ile ", String.valueOf(value));
							Log.d("pelne boxy ile_calych_opakowan ", String.valueOf(bvalue.intValue()));
							boxcountP=bvalue.doubleValue();
							mPosition.setQuantityP(SellDroidRounder.roundQuantityFor(bvalue.multiply(mPosition.getProduct().getCountInBox()),mPosition.getProduct()),this);
						} else {
							if(zps) {
								double ile_calych_opakowan1;
								
								ile_calych_opakowan1 = value.doubleValue();
								if (ile_calych_opakowan1!=(int)ile_calych_opakowan1) ile_calych_opakowan1=Math.round(ile_calych_opakowan1+0.5);
								bvalue = new BigDecimal(ile_calych_opakowan1);
								boxcountP = ile_calych_opakowan1/mnoznik;
								Log.d("pelne sztuki Ile ", String.valueOf(value));
								Log.d("pelne sztuki ile_calych_opakowan ", String.valueOf(bvalue.intValue()));
								mPosition.setQuantityP(SellDroidRounder.roundQuantityFor(bvalue,mPosition.getProduct()),this);
							} else {
								boxcountP = value.doubleValue()/mnoznik;
								mPosition.setQuantityP(SellDroidRounder.roundQuantityFor(value,mPosition.getProduct()),this);
							}
						}
					}
					
				} catch (QuantityTooBigException e) {
					Toast toast = Toast.makeText(this, "Nowa ilość jest zbyt duża!", Toast.LENGTH_LONG);
					toast.show();
					}
				}
			break;
			
		case REQUEST_CODE_EDIT_BOXQUANTITYP:
			if (resultCode == RESULT_OK) {
				
				BigDecimal value = EditBigDecimalActivity.getValue(data);
				double ile_calych_opakowan;
				
				try {
					// Same rounding as the regular box handler. Unlike
					// REQUEST_CODE_EDIT_QUANTITYP, the value is not negated in return mode.
					if(zpo) {
						ile_calych_opakowan = value.doubleValue();
						if (ile_calych_opakowan!=(int)ile_calych_opakowan) ile_calych_opakowan=Math.round(ile_calych_opakowan+0.5);
						boxcountP = ile_calych_opakowan;	
						if(mnoznik==(int)mnoznik) {
							double ilosc = ile_calych_opakowan*mnoznik;
							if (ilosc!=(int)ilosc) ilosc=Math.round(ilosc+0.5);
							mPosition.setQuantityP(new BigDecimal(ilosc),this);
						} else {
							mPosition.setQuantityP(new BigDecimal(ile_calych_opakowan*mnoznik),this);
						}
					} else if (zps) {
						ile_calych_opakowan = value.doubleValue()*mnoznik;
						if (ile_calych_opakowan!=(int)ile_calych_opakowan) ile_calych_opakowan=Math.round(ile_calych_opakowan+0.5);						
						mPosition.setQuantityP(new BigDecimal(ile_calych_opakowan),this);
						boxcountP = ile_calych_opakowan/mnoznik;
					} else {
						boxcountP=value.doubleValue();
						mPosition.setQuantityP(new BigDecimal(boxcountP*mnoznik),this);
					}
				} 
				catch (QuantityTooBigException e) {
					Toast toast = Toast.makeText(this, "Nowa ilość jest zbyt duza!", Toast.LENGTH_LONG);
					toast.show();
				}
			}
			break;
		case REQUEST_CODE_EDIT_PRICEP:
			if (resultCode == RESULT_OK) {
				BigDecimal value = EditBigDecimalActivity.getValue(data);				
				try {
					// setPriceP stores the promo price as given and does not change the discount
					// type.
					mPosition.setPriceP(value,this);
				} catch (PriceTooLowException e) {
					rpriceTooLow();			
				}
			}
			break;
		case REQUEST_CODE_EDIT_RPRICE:
			if (resultCode == RESULT_OK) {
				BigDecimal value;
				value = EditBigDecimalActivity.getValue(data);
				// Values below MIN_PRICE skip the try entirely; the trailing else belongs to this
				// if and shows the must-be-positive toast.
				if (value.compareTo(Constants.MIN_PRICE)>=0)
				try {
					// setPriceReal returning true, or throwing ChangedPriceException, both switch
					// the type to "E"; the exception also shows a price-changed toast.
					if (mPosition.setPriceReal(value,this)) {
						mPosition.setDiscountType("E");
					}
				} catch (ChangedPriceException e) {
					mPosition.setDiscountType("E");
					Toast toast = Toast.makeText(this, "Nastąpiła zmiana ceny.", Toast.LENGTH_LONG);
					toast.show();
				} catch (BadDiscountException e) {
					Toast toast = Toast.makeText(this, "Nieprawidłowa cena realizacji.", Toast.LENGTH_LONG);
					toast.show();
				} catch (PriceTooLowException e) {
					rpriceTooLow();		
				} else
				Toast.makeText(this, "Cena musi być dodatnia!", Toast.LENGTH_LONG).show();
			}
			break;
		case REQUEST_CODE_EDIT_BPRICE:
			if (resultCode == RESULT_OK) {
				BigDecimal value;
				value = EditBigDecimalActivity.getValue(data);
				if (value.compareTo(Constants.MIN_PRICE)>=0)
				try {
					// The gross input is converted to net as gross × 100 / (VAT + 100) at 2
					// decimals half up. For example, 12.30 at VAT 23 gives 10.00, which then goes
					// through setPriceReal.
					BigDecimal priceb = value.multiply(BigDecimal.valueOf(100)).divide(mPosition.getVat().add(BigDecimal.valueOf(100)),2,BigDecimal.ROUND_HALF_UP); 						
					if (mPosition.setPriceReal(priceb,this)) {
						mPosition.setDiscountType("E");
					}
				} catch (ChangedPriceException e) {
					mPosition.setDiscountType("E");
					Toast toast = Toast.makeText(this, "Nastąpiła zmiana ceny.", Toast.LENGTH_LONG);
					toast.show();
				} catch (BadDiscountException e) {
					Toast toast = Toast.makeText(this, "Nieprawidłowa cena realizacji.", Toast.LENGTH_LONG);
					toast.show();
				} catch (PriceTooLowException e) {
					rpriceTooLow();		
				} else
				Toast.makeText(this, "Cena musi być dodatnia!", Toast.LENGTH_LONG).show();
			}
			break;
		case REQUEST_CODE_EDIT_OTHERINFO:
			if (resultCode == RESULT_OK) {
				// The note is stored escaped with StringHelper.escape.
				mPosition.setOtherInfo(StringHelper.escape(data.getStringExtra("com.galberio.provdroid.text")));
			}
			break;
		case REQUEST_CODE_EDIT_MARKUP:
			if (resultCode == RESULT_OK) {
				BigDecimal value = EditBigDecimalActivity.getValue(data);
				try {
					// A markup of exactly 100 makes setMarkup divide by zero. That
					// ArithmeticException lands in the generic catch below as an invalid-markup
					// toast.
					setMarkup(value);
				} catch (ChangedPriceException e) {
					mPosition.setDiscountType("E");
					Toast toast = Toast.makeText(this, "Nastąpiła zmiana ceny.", Toast.LENGTH_LONG);
					toast.show();
				} catch (Exception e) {
					Toast toast = Toast.makeText(this, "Niepoprawna marża!", Toast.LENGTH_LONG);
					toast.show();
				} 
			}
			break;
		case REQUEST_CODE_EDIT_MAGASINES:
			if(resultCode==RESULT_OK) {
				long val=data.getLongExtra("com.galberio.provdroid.id", 0);
				// Negative ids from the picker are ignored; the long is narrowed to int for the
				// position.
				if(val>=0) {
					mPosition.setMagasineId((int)val);
				}
			}
			break;
		case 8888:
			
		    if (resultCode == RESULT_OK) {
		    // Scanner result: the user is asked before the scanned code replaces the product's
		    // EAN, and the change is logged with the product id.
		    String contents = data.getStringExtra("SCAN_RESULT");
	        String format = data.getStringExtra("SCAN_RESULT_FORMAT");
		    AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setCancelable(true); 
			alert.setTitle("Zapisać nowy EAN?"); 
			alert.setInverseBackgroundForced(true); 
			alert.setPositiveButton("Tak", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 
	        	//update w tabeli produktow dla danego id
	        	mPosition.getProduct().setEan(EditOrderPositionActivity.this, contents);
	        	Logger.info("EAN", "NOWY EAN - produkt: "+mPosition.getProduct().getId()+", ean: "+contents, EditOrderPositionActivity.this);
	             Toast toast = Toast.makeText(EditOrderPositionActivity.this, "EAN zostanie wysłany z zamówieniami w celu potwierdzenia.", 2000);
	             toast.show(); 		        	
			} 
			});
			alert.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
			});
			alert.create();
			alert.show();
		} else if (resultCode == RESULT_CANCELED) {
			Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
	             toast.setGravity(Gravity.TOP, 25, 400);
	             toast.show();
		}
		    break;
		case 9999:
			if (resultCode == RESULT_OK) {
	    	// The photo is copied from the tmp file to pictures/<yyyyMMddHHmmss>.jpg before
	    	// asking. Answering Nie leaves that copy on storage without registering it in
	    	// FilesToSend.
	    	String fotoname = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	    	String camfile=Environment.getExternalStorageDirectory().getPath() + getString(R.string.myfiles)+"/pictures/"+fotoname+".jpg" ;
			File pictonf = new File(camfile);
 			String camfiletmp=Environment.getExternalStorageDirectory().getPath() + getString(R.string.myfiles)+"/pictures/tmp";
			FileHelper.copyFile(new File(camfiletmp), pictonf);
		
			// The save prompt appears only when the layout has an image view.
			if ( image != null ) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setCancelable(true); 
			alert.setTitle("Zapisać zdjęcie?"); 
			alert.setInverseBackgroundForced(true); 
			alert.setPositiveButton("Tak", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 
  
					Logger.info("FOT", "ZROBIONO NOWE ZDJĘCIE - produkt: "+mPosition.getProduct().getId()+", pozycja: /pictures/"+fotoname+".jpg", EditOrderPositionActivity.this);
					Log.d("FOT", "ZROBIONO NOWE ZDJĘCIE - produkt: "+mPosition.getProduct().getId()+", pozycja: /pictures/"+fotoname+".jpg");
					// Answering Tak queues the file in FilesToSend, tagged FP plus the product id,
					// and saves the queue entry.
					FilesToSend fts = new FilesToSend("/pictures/"+fotoname+".jpg", "FP"+mPosition.getProduct().getId(), EditOrderPositionActivity.this);
					fts.justSave(EditOrderPositionActivity.this);
		  			Toast toast = Toast.makeText(EditOrderPositionActivity.this, "Twoje zdjęcie zostanie wysłane podczas wysyłania plików.", 2000);
		  			toast.show(); 		        	
			} 
			});
			alert.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			alert.create();
			alert.show();		  	
			} 
			} 
			break;	
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
		updateView();
		}

	/**
	 * Shows the position's minimum sell price. It is used for every price-too-low case and for an
	 * out-of-range discount.
	 */
	private void rpriceTooLow() {
		Toast toast = Toast.makeText(this,
				String.format("Cena realizacji nie może być niższa niż %.2fzł",
						mPosition.getMinSellPrice()), Toast.LENGTH_LONG);
		toast.show();
	}
	
	@Override
	public void onBackPressed() {
		// With unsaved changes, back opens a non-cancelable dialog. Zapisz returns the same extras
		// as the save button, Anuluj stays on the screen, and Nie zapisuj finishes without setting
		// a result.
		if (mPosition.changed()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(EditOrderPositionActivity.this);
			builder.setMessage("Próbujesz wyjść z okienka nie zapisując zmian.")
					   .setCancelable(false)
					   .setPositiveButton("Zapisz", new DialogInterface.OnClickListener() {
					       public void onClick(DialogInterface dialog, int id) {
								Intent actIntent = new Intent();
								actIntent.putExtras(mPosition.toBundle());
								actIntent.putExtra("com.galberio.provdroid.listview.pos", getIntent().getIntExtra("com.galberio.provdroid.listview.pos", 0));
								EditOrderPositionActivity.this.setResult(RESULT_OK,actIntent);
					    	   EditOrderPositionActivity.this.finish();
					    	   dialog.cancel();
					    	   EditOrderPositionActivity.this.overridePendingTransition(0, 0);
					       }

					   })
					   .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() { 
						   public void onClick(DialogInterface dialog, int id) { 
					    	   dialog.cancel();
					       }
					   })
					   .setNeutralButton("Nie zapisuj", new DialogInterface.OnClickListener() {
					       public void onClick(DialogInterface dialog, int id) {
					    	   EditOrderPositionActivity.this.finish();
					    	   dialog.cancel();
					    	   EditOrderPositionActivity.this.overridePendingTransition(0, 0);
					       }
					   })
				;
			builder.create().show();
		} else {
			EditOrderPositionActivity.this.finish();		
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * Markup is 100 × (real price − base) / real price at 2 decimals half up. For example, real
	 * 12.50 with buy price 10.00 gives 20.00. It returns 0 when the list price is zero.
	 */
	private BigDecimal getMarkup() {
		BigDecimal value;
		if(mPosition.getPrice().compareTo(BigDecimal.ZERO)==0) {
			value = new BigDecimal(0);
		} else {
			if(PreferencesManager.INSTANCE.getBruttoAll(this)) {
				if(PermissionManager.INSTANCE.getMarkupType(this)==0) {
				// With getBruttoAll, the net real price is used, so the percentage is comparable
				// with the net cost base.
				value = BigDecimal.valueOf(100).multiply(mPosition.getRealPriceN().subtract(mPosition.getProduct().getBuyPrice())).divide(mPosition.getRealPriceN(),2,BigDecimal.ROUND_HALF_UP);
				} else {
				value = BigDecimal.valueOf(100).multiply(mPosition.getRealPriceN().subtract(mPosition.getProduct().getMinSellPrice())).divide(mPosition.getRealPriceN(),2,BigDecimal.ROUND_HALF_UP);
				}
			} else
			if(PermissionManager.INSTANCE.getMarkupType(this)==0) {
			value = BigDecimal.valueOf(100).multiply(mPosition.getRealPrice().subtract(mPosition.getProduct().getBuyPrice())).divide(mPosition.getRealPrice(),2,BigDecimal.ROUND_HALF_UP);
			} else {
			value = BigDecimal.valueOf(100).multiply(mPosition.getRealPrice().subtract(mPosition.getProduct().getMinSellPrice())).divide(mPosition.getRealPrice(),2,BigDecimal.ROUND_HALF_UP);
			}
		}
		return value;
	}
	
	/**
	 * Inverse of getMarkup: net price = 100 × base / (100 − markup) at 2 decimals half up. For
	 * example, base 10.00 at 20 gives 12.50, which getMarkup turns back into 20.00.
	 */
	private void setMarkup(BigDecimal value) throws PriceTooLowException, ChangedPriceException, BadDiscountException {
		BigDecimal newPriceN;
		if(PermissionManager.INSTANCE.getMarkupType(this)==0) {
			newPriceN = BigDecimal.valueOf(100).multiply(mPosition.getProduct().getBuyPrice()).divide(BigDecimal.valueOf(100).subtract(value),2, BigDecimal.ROUND_HALF_UP);
		} else {
			newPriceN = BigDecimal.valueOf(100).multiply(mPosition.getProduct().getMinSellPrice()).divide(BigDecimal.valueOf(100).subtract(value),2, BigDecimal.ROUND_HALF_UP);
		}
							
		BigDecimal newPrice;
		if(PreferencesManager.INSTANCE.getBruttoAll(this)) {
			// With getBruttoAll the net price is lifted to gross. For example, 12.50 × 1.23 =
			// 15.375, which rounds to 15.38; (VAT + 100) / 100 is an exact division.
			newPrice = newPriceN.multiply((mPosition.getVat().add(Constants.BD_100)).divide(Constants.BD_100)).setScale(2,BigDecimal.ROUND_HALF_UP);
		} else {
			newPrice = newPriceN;
		}
		// Exceptions from setPriceReal propagate to the REQUEST_CODE_EDIT_MARKUP branch of
		// onActivityResult, which turns them into toasts.
		mPosition.setPriceReal(newPrice, this);
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}

}
