/*
 * Shows products from the products content provider as a filterable, sortable list. Each filter
 * widget in the bottom panel writes a where, like or extra clause into the shared myManager, and
 * the list is re-queried only when update is then called. Picker screens, the ad details screen
 * and an external barcode scanner are started for a result, and onActivityResult maps each request
 * code back to a filter change. onChangeQuery builds a new adapter for every cursor: it loads
 * ordered quantities once, then each row gets stock minus ordered, a price, a picture and a name
 * colour taken from par_prod. Tapping a row opens showInfo, a dialog with stock, description,
 * picture and order and sales history, while returnResult hands the picked id back to the caller.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Adnews;
import com.galberio.provdroid.model.Product;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Product dictionary screen built on SellDroidDictActivity with the PRODUCTS columns. The
 * two-argument onCreate creates the QueryManager and uses myManager right after the superclass
 * call, so code running later depends on that call having happened first.
 */
public class ViewArticlesListActivity extends SellDroidDictActivity<SellDroidContentProvider.PRODUCTS.Columns>
{

	/**
	 * Gates both the ad button click and the downward-swipe handling in onTouchEvent; while it
	 * stays false, neither of them does anything.
	 */
	protected boolean czy_gazetka = false;
	/**
	 * Appended as the last path segment of the promotions list URI that is sent to the promotions
	 * picker.
	 */
	protected long numer_klienta = 0;
	/**
	 * Read once, while the top panel is built, to choose the price sort pair. 1, 2 and 3 pick
	 * price1, price2 and price3, and any other value falls back to price1.
	 */
	protected int strategia = 0;
	/**
	 * When it is above zero and the set-warehouse preference is on, onCreate hides the warehouse
	 * selector and fixes the MAGASINEID filter to this value.
	 */
	protected int mag_dok = 0;
	
	/**
	 * A result code, not a request code: the ad details screen returns it when a promotion was
	 * chosen there.
	 */
	private static final int RESULT_CODE_ADNEWS_SELECT = 4000;
	private static final int REQUEST_CODE_ADNEWS = 7777;
	private static final int REQUEST_CODE_EAN = 8888;
	
	/**
	 * One request code per picker screen, so that onActivityResult knows which filter a returned
	 * id belongs to. The camera request in showInfo uses none of these and falls through to the
	 * superclass.
	 */
	private static final int REQUEST_CODE_GROUP1 = 1732;
	private static final int REQUEST_CODE_GROUP2 = 1733;
	private static final int REQUEST_CODE_GROUP3 = 1734;
	private static final int REQUEST_CODE_PROMOTIONS = 1735;
	private static final int REQUEST_CODE_MAGASINES = 1736;
	
	/**
	 * Used as both width and height of every row thumbnail and as the minimum width of the picture
	 * column.
	 */
	private Integer PictHeight;
	private Button gazetkagest;
	private ImageView eanscanner;
	/**
	 * True while a scanned EAN filter is applied. It makes the scanner icon act as a toggle and is
	 * saved with the instance state.
	 */
	private boolean ean_active = false;
	private CheckBox checkFindDesc;
	private SellDroidDictActivity<SellDroidContentProvider.PRODUCTS.Columns>.LikeTextEditor mEditor;
	/**
	 * Y position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a
	 * downward swipe.
	 */
	private float oldTouchValue;
	private TextView spinner1;
	private TextView spinner2;
	private TextView spinner3;
	private TextView spinnerMag;
	private TextView spinnerPromocje;
	/**
	 * -1 means no promotion filter. Any other value is the promotion id written into extra clause
	 * slot 1 of myManager.
	 */
	private long selected_promotion = -1; 
	/**
	 * Preference colours for the par_prod digits 0 to 9, loaded once in the two-argument onCreate.
	 */
	private Integer color0, color1, color2, color3, color4, color5, color6, color7, color8, color9;
	private RadioGroup rg1, rg2, rg3;
	/**
	 * Group3 ids behind the six radio shortcuts, parsed from the multi-group text. -1 marks an
	 * unused button, and a click only applies a filter when its id is above zero.
	 */
	private Integer rB1, rB2, rB3, rB4, rB5, rB6;
	private RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6;
	
    /**
     * Default name colour, captured from the first bound row and restored on every bind before any
     * par_prod colour is applied.
     */
    private Integer oldColors;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
       // Runs first, so the theme is in place before any view is created by the overload below.
       PreferencesManager.INSTANCE.setThemes(this);
       
       // Acts only when a manager already exists: it drops any EAN filter left over from a scan
       // and re-runs the query.
       if (this.myManager != null){
    	   this.myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.EAN);
    	   this.myManager.update();
       }
       
       // Builds the manager, panels and filter widgets. All later steps use myManager and the
       // views set up there.
       this.onCreate(savedInstanceState, R.layout.articleslist_bottom_panel);
       
       
       // Header marker whose text colour the restrictor below toggles. bindView reads the same
       // colour to know whether the only-ordered restriction is on.
       final TextView rView = (TextView) this.findViewById(R.id.textViewMarkerH);
       // Registers a toggle on the marker layout that limits the list to products appearing in
       // orders dated after the start of today. Its extra action recolours the header text so the
       // state stays visible.
       registerComponent(new IdRestrictor("com.galberio.provdroid.only_ordered", R.id.linearLayoutMarker,
   			new QueryManager.IdsRestrictor() {
				
				@Override
		        public String getString() {
					
					// The current time is truncated to local midnight and divided by 1000 to get
					// seconds, matching order_date, which the order history dialog turns into a
					// Date by multiplying by 1000. The comparison is strictly greater, so an order
					// stamped exactly at midnight is not counted.
					Date currenttime = new Date();
					currenttime.setHours(0);  //ustalenie godzin
					currenttime.setMinutes(0);
					currenttime.setSeconds(0);
					long millis = (currenttime.getTime() / 1000 ) ;  
					
		            // The subquery returns every product id that has a position in such an order,
		            // so a product ordered twice is still listed once.
		            return "_id in (SELECT id_product "+
				                "FROM orders_positions P, orders_headers H "+
				                "WHERE H._id = P.order_id AND H.order_date > "+ millis +")";
		        }
		    }, new ExtraAction(){ 
		    	public void action(boolean ib){
		    		// ib is true while the restriction is active, and the header text then takes
		    		// the active colour.
		    		if(ib){
		    			rView.setTextColor(getResources().getColor(R.color.activeTxColor));
		    		}
		    		else{
		    			rView.setTextColor(getResources().getColor(R.color.componentTxColor));
		    		}	
		        }
		   }));
       
       ViewHelper.setFontSize(new int[]{R.id.editTextNameLike, R.id.spinnerFilterGroup1, R.id.spinnerFilterGroup2, R.id.spinnerFilterGroup3, R.id.spinnerFilterMagaz}, "big_font1", this);
       ViewHelper.setFontSize(new int[]{R.id.spinnerPromocje}, "big_font1", this); 
       // Called after the only-ordered restrictor is registered. The update that follows re-runs
       // the query with whatever filters are in effect by then.
       this.loadComponentsState(savedInstanceState); 
       this.myManager.update(); //by odswiezyc
    }
 
    /**
     * Creates the query manager, sorted by name ascending, and lists the columns that bindView
     * reads. It then loads colours and picture size, sets both panels and wires every filter
     * widget. The layout parameter lets a caller supply a different bottom panel.
     */
    protected void onCreate(Bundle savedInstanceState, int bottomPanelLayout) {
	    
	    super.onCreate(savedInstanceState, 
	    		new QueryManager<SellDroidContentProvider.PRODUCTS.Columns>(
		                SellDroidContentProvider.PRODUCTS.CONTENT_URI,
		                SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameAsc,
		                this));
	 
	    // bindView looks columns up by their literal names (_id, name, state, price1, vat,
	    // par_prod, ean). Dropping one of them from the projection leaves getColumnIndex returning
	    // -1 for it.
	    this.myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.NAME)
	                  .addToProjection(SellDroidContentProvider.PRODUCTS.Columns._ID)
	    			  .addToProjection(SellDroidContentProvider.PRODUCTS.Columns.STATE)
	    			  .addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PRICE1); 						
	    this.myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.VAT);
	    this.myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID);
	    this.myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
	    this.myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.EAN);
	    
	    this.color0 = PreferencesManager.INSTANCE.getColor0I(this);
	    this.color1 = PreferencesManager.INSTANCE.getColor1I(this);
	    this.color2 = PreferencesManager.INSTANCE.getColor2I(this);
	    this.color3 = PreferencesManager.INSTANCE.getColor3I(this);
	    this.color4 = PreferencesManager.INSTANCE.getColor4I(this);
	    this.color5 = PreferencesManager.INSTANCE.getColor5I(this);
	    this.color6 = PreferencesManager.INSTANCE.getColor6I(this);
	    this.color7 = PreferencesManager.INSTANCE.getColor7I(this);
	    this.color8 = PreferencesManager.INSTANCE.getColor8I(this); 
	    this.color9 = PreferencesManager.INSTANCE.getColor9I(this);
	    this.PictHeight = PreferencesManager.INSTANCE.getPictHeight(this);
	    
	    // The bottom panel has to be in place before the findViewById calls below, which look up
	    // its widgets.
	    this.setBottomPanel(bottomPanelLayout);                                 

	    // Two sortable headers, name and price, each paired with an ascending/descending strategy
	    // pair from getTopPanelStrategies in the same order.
	    setTopPanel(new TopPanel(
	    				R.layout.articleslist_top_panel,
	    				new int[]{
	    					R.id.relativeLayoutName,
	    					R.id.relativeLayoutPrice
	    				},
	    				this.getTopPanelStrategies(this.strategia),
	    				new int[]{
	    					R.id.imageViewName,
	    					R.id.imageViewPrice
	    				}
	    		    ));
	    
	    ViewHelper.setFontSize(new int[]{R.id.textViewNameH, R.id.textViewQuantityH, R.id.textViewPriceH, R.id.textViewMarkerH}, "big_font1", this);

	    this.checkFindDesc = (CheckBox) this.findViewById(R.id.checkFindDesc);
	    this.checkFindDesc.setChecked(PreferencesManager.INSTANCE.getFindDesc(this));
	    // The listener only stores the preference; it does not re-run the query.
	    this.checkFindDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesManager.INSTANCE.setFindDesc(isChecked, ViewArticlesListActivity.this);
			}
		});
	    
	    // Label shows the current GROUP1 filter. A click opens the simple table picker for GROUP1,
	    // and its result comes back under REQUEST_CODE_GROUP1.
	    this.spinner1 = (TextView) this.findViewById(R.id.spinnerFilterGroup1);
	    this.updateSpinner1Text();
	    
	    this.spinner1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(ViewArticlesListActivity.this, ViewSimpleTable.class);
				// The picker gets the table URI, a default label, purpose 1 and a header text; the
				// other pickers below follow the same pattern.
				intent.putExtra("com.galberio.provdroid.uri", SellDroidContentProvider.SimpleTables.GROUP1.getUri().toString());
				intent.putExtra("com.galberio.provdroid.default", "grupa");
				intent.putExtra("com.galberio.provdroid.purpose", 1);
				intent.putExtra("com.galberio.provdroid.header", "grupa asortymentowa");
				ViewArticlesListActivity.this.startActivityForResult(intent, REQUEST_CODE_GROUP1); 
	        }
		});
	    
	    this.spinner2 = (TextView) this.findViewById(R.id.spinnerFilterGroup2);
	    this.updateSpinner2Text();
	    
	    this.spinner2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(ViewArticlesListActivity.this, ViewSimpleTable.class);
				intent.putExtra("com.galberio.provdroid.uri", SellDroidContentProvider.SimpleTables.GROUP2.getUri().toString());
				intent.putExtra("com.galberio.provdroid.default", "producent");
				intent.putExtra("com.galberio.provdroid.purpose", 1);
				intent.putExtra("com.galberio.provdroid.header", "producent");
				ViewArticlesListActivity.this.startActivityForResult(intent, REQUEST_CODE_GROUP2); 
	        }
		});
	    
	    // In single-group mode this selector edits a GROUP3 where filter; in multi-group mode it
	    // edits a par_prod like filter. The label is therefore read from the matching source.
	    this.spinner3 = (TextView) this.findViewById(R.id.spinnerFilterGroup3);
	    if(!PreferencesManager.INSTANCE.getMultiGroup(this))
	    	this.updateSpinner3Text();
	    else
	    	this.updateSpinner3mText();
	    
	    this.spinner3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(ViewArticlesListActivity.this, ViewSimpleTable.class);
				intent.putExtra("com.galberio.provdroid.uri", SellDroidContentProvider.SimpleTables.GROUP3.getUri().toString());
				intent.putExtra("com.galberio.provdroid.default", "rodzaj");
				intent.putExtra("com.galberio.provdroid.purpose", 1);
				intent.putExtra("com.galberio.provdroid.header", "rodzaj");
				ViewArticlesListActivity.this.startActivityForResult(intent, REQUEST_CODE_GROUP3); 
	        }
		});
	    
	    this.spinnerMag = (TextView) this.findViewById(R.id.spinnerFilterMagaz);
	    // With the warehouse filter preference off, the selector is both disabled and removed from
	    // the layout.
	    if(!PreferencesManager.INSTANCE.getFiltrMag(this)){
	    	spinnerMag.setEnabled(false);
	    	spinnerMag.setVisibility(View.GONE);
	    }
	    // The fixed warehouse is written before updateSpinnerMagText runs, so the label shows its
	    // name even though the selector is hidden.
	    if(PreferencesManager.INSTANCE.getSetMag(this)){
	    	if( mag_dok > 0 ){
	    		spinnerMag.setEnabled(false);
	    		spinnerMag.setVisibility(View.GONE);
	    		myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID, Long.toString(mag_dok));
	    	}
	    }
	    
	    this.updateSpinnerMagText();
	    
	    spinnerMag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(ViewArticlesListActivity.this, ViewSimpleTable.class);
				intent.putExtra("com.galberio.provdroid.uri", SellDroidContentProvider.SimpleTables.MAGASINES.getUri().toString());
				intent.putExtra("com.galberio.provdroid.default", "magazyn");
				intent.putExtra("com.galberio.provdroid.purpose", 1);
				intent.putExtra("com.galberio.provdroid.header", "magazyn");
				ViewArticlesListActivity.this.startActivityForResult(intent, REQUEST_CODE_MAGASINES); 
	        }
		});
	    
	    
	    ViewHelper.setBorderColor(new int[]{R.id.border1}, this);
	    ViewHelper.setBgColorNormal(new int[]{R.id.textViewMarkerH}, this);
	    ViewHelper.setTextColorNormal(new int[]{R.id.textViewMarkerH}, this);
	    

	    // The icon starts invisible; its click handler still toggles between clearing the EAN
	    // filter and starting a scan.
	    this.eanscanner = (ImageView) this.findViewById(R.id.eanscanner);
	    this.eanscanner.setVisibility(View.INVISIBLE);
		if(this.eanscanner != null){
			this.eanscanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
							// A second tap while a scan filter is active clears it, re-queries and
							// restores the inactive icon.
							if(ean_active){
								myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.EAN);
								myManager.update();
								eanscanner.setImageResource(R.drawable.camera_mini);
								ean_active = false;	
							}
							else{
								try{	
									// Starts an external barcode scanner by intent action in
									// product mode, with the result handled under
									// REQUEST_CODE_EAN. When no installed activity handles that
									// action, ActivityNotFoundException is caught and a toast is
									// shown instead.
									Intent intent = new Intent("com.google.zxing.client.android.SCAN");						
						    		intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
						    		startActivityForResult(intent, REQUEST_CODE_EAN); 
								}catch (ActivityNotFoundException anfe) {
									Toast toast = Toast.makeText(ViewArticlesListActivity.this,
		    								"Nie wykryto skanera kodów.", 2000);
		    						toast.show();
								}
							}

				}   
			});
		}
	    
	    // Label shows the selected promotion or the placeholder when selected_promotion is -1.
	    this.spinnerPromocje = (TextView) this.findViewById(R.id.spinnerPromocje);
	    this.updateSpinnerPromocje();
	    
	    this.spinnerPromocje.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(ViewArticlesListActivity.this, ViewSimpleTablePromotions.class);
				// The promotion list is keyed by numer_klienta, added as the last URI segment;
				// with numer_klienta 0 that segment is "0".
				intent.putExtra("com.galberio.provdroid.uri", SellDroidContentProvider.PROMOTIONS_T.PLIST_URI.toString()+"/"+Long.toString(ViewArticlesListActivity.this.numer_klienta)  );
				intent.putExtra("com.galberio.provdroid.default", "promocja");
				intent.putExtra("com.galberio.provdroid.purpose", 1);
				intent.putExtra("com.galberio.provdroid.header", "promocja");
				ViewArticlesListActivity.this.startActivityForResult(intent, REQUEST_CODE_PROMOTIONS); 
	        }
		});
	    
	    
	    // The six shortcut buttons are spread over three groups. Each click clears other groups,
	    // so that only one shortcut appears checked.
	    this.rg1 = (RadioGroup) this.findViewById(R.id.radioGroup1);
	    this.rg2 = (RadioGroup) this.findViewById(R.id.radioGroup2);
	    this.rg3 = (RadioGroup) this.findViewById(R.id.radioGroup3);
	    
	    this.radioButton1 = (RadioButton) this.findViewById(R.id.radioButton1);
	    this.radioButton2 = (RadioButton) this.findViewById(R.id.radioButton2);
	    this.radioButton3 = (RadioButton) this.findViewById(R.id.radioButton3);
	    this.radioButton4 = (RadioButton) this.findViewById(R.id.radioButton4);
	    this.radioButton5 = (RadioButton) this.findViewById(R.id.radioButton5);
	    this.radioButton6 = (RadioButton) this.findViewById(R.id.radioButton6);
	    
	    
	    // Outside multi-group mode, all six shortcuts are removed from the layout and their rB ids
	    // stay unset.
	    if(!PreferencesManager.INSTANCE.getMultiGroup(this)){
	    	radioButton1.setVisibility(View.GONE);
	    	radioButton2.setVisibility(View.GONE);
	    	radioButton3.setVisibility(View.GONE);
	    	radioButton4.setVisibility(View.GONE);
	    	radioButton5.setVisibility(View.GONE);
	    	radioButton6.setVisibility(View.GONE);
	    }
	    else{
		    // The preference holds semicolon-separated group3 ids, where slot i feeds button i+1.
		    // For example "12;-1;7" gives button 1 id 12, hides button 2, gives button 3 id 7 and
		    // hides buttons 4 to 6, because those slots are missing.
		    String[] txt = PreferencesManager.INSTANCE.getMultiText(this).split(";");
		    
		    
		    if(txt.length > 0){
		    	// A "-1" slot disables, blanks and hides its button and stores -1, so a click on
		    	// it can never set a filter.
		    	if( txt[0] == null || txt[0].equals("-1") ){
		    		radioButton1.setEnabled(false);
		    		radioButton1.setText("");
		    		this.rB1 = -1; 
		    		radioButton1.setVisibility(View.INVISIBLE);
		    		radioButton1.setVisibility(View.GONE);
		    	}
		    	else{
		    		// The label is the group3 name looked up by id, and the same id is kept in rB1
		    		// for the click handler.
		    		radioButton1.setText( Helpers.nameForGroup3(Long.valueOf(txt[0]), this) );
		    		this.rB1 = Integer.valueOf(txt[0]);
		    	}
		    } else{
		    	radioButton1.setEnabled(false);
	    		radioButton1.setText("");
	    		this.rB1 = -1;  
	    		radioButton1.setVisibility(View.INVISIBLE);
	    		radioButton1.setVisibility(View.GONE);
		    }
		    
		    if(txt.length > 1){
		    	if( txt[1] == null || txt[1].equals("-1") ){
		    		radioButton2.setEnabled(false);
		    		radioButton2.setText("");
		    		this.rB2 = -1; 
		    		radioButton2.setVisibility(View.INVISIBLE);
		    		radioButton2.setVisibility(View.GONE);
		    	}
		    	else{
		    		radioButton2.setText( Helpers.nameForGroup3(Long.valueOf(txt[1]), this) );
		    		this.rB2 = Integer.valueOf(txt[1]);
		    	}
		    } else {
		    	radioButton2.setEnabled(false);
	    		radioButton2.setText("");
	    		this.rB2 = -1;  
	    		radioButton2.setVisibility(View.INVISIBLE);
	    		radioButton2.setVisibility(View.GONE);
		    }
		    
		    if(txt.length > 2){
		    	if( txt[2] == null || txt[2].equals("-1") ){
		    		radioButton3.setEnabled(false);
		    		radioButton3.setText("");
		    		this.rB3 = -1;  
		    		radioButton3.setVisibility(View.INVISIBLE);
		    		radioButton3.setVisibility(View.GONE);
		    	}
		    	else{
		    		radioButton3.setText( Helpers.nameForGroup3(Long.valueOf(txt[2]), this) );
		    		this.rB3 = Integer.valueOf(txt[2]);
		    	}
		    } else {
		    	radioButton3.setEnabled(false);
	    		radioButton3.setText("");
	    		this.rB3 = -1; 
	    		radioButton3.setVisibility(View.INVISIBLE);
	    		radioButton3.setVisibility(View.GONE);
		    }
		    
		    if(txt.length > 3){
		    	if( txt[3] == null || txt[3].equals("-1") ){
		    		radioButton4.setEnabled(false);
		    		radioButton4.setText("");
		    		this.rB4 = -1;  
		    		radioButton4.setVisibility(View.INVISIBLE);
		    		radioButton4.setVisibility(View.GONE);
		    	}
		    	else{
		    		radioButton4.setText( Helpers.nameForGroup3(Long.valueOf(txt[3]), this) );
		    		this.rB4 = Integer.valueOf(txt[3]);
		    	}
		    } else {
		    	radioButton4.setEnabled(false);
	    		radioButton4.setText("");
	    		this.rB4 = -1; 
	    		radioButton4.setVisibility(View.INVISIBLE);
	    		radioButton4.setVisibility(View.GONE);
		    }
		    
		    if(txt.length > 4){
		    	if( txt[4] == null || txt[4].equals("-1") ){
		    		radioButton5.setEnabled(false);
		    		radioButton5.setText("");
		    		this.rB5 = -1;  
		    		radioButton5.setVisibility(View.INVISIBLE);
		    		radioButton5.setVisibility(View.GONE);
		    	}
		    	else{
		    		radioButton5.setText( Helpers.nameForGroup3(Long.valueOf(txt[4]), this) );
		    		this.rB5 = Integer.valueOf(txt[4]);
		    	}
		    } else {
		    	radioButton5.setEnabled(false);
	    		radioButton5.setText("");
	    		this.rB5 = -1; 
	    		radioButton5.setVisibility(View.INVISIBLE);
	    		radioButton5.setVisibility(View.GONE);
		    }
		    
		    if(txt.length > 5){
		    	if( txt[5] == null || txt[5].equals("-1") ){
		    		radioButton6.setEnabled(false);
		    		radioButton6.setText("");
		    		this.rB6 = -1;  
		    		radioButton6.setVisibility(View.INVISIBLE);
		    		radioButton6.setVisibility(View.GONE);
		    	}
		    	else{
		    		radioButton6.setText( Helpers.nameForGroup3(Long.valueOf(txt[5]), this) );
		    		this.rB6 = Integer.valueOf(txt[5]);
		    	}
		    } else {
		    	radioButton6.setEnabled(false);
	    		radioButton6.setText("");
	    		this.rB6 = -1; 
	    		radioButton6.setVisibility(View.INVISIBLE);
	    		radioButton6.setVisibility(View.GONE);
		    }
		    
	    }
	    
	    // With rB1 above zero, filters par_prod with the id wrapped in bars, so 12 becomes "|12|",
	    // and updates the group3 label. Otherwise it clears that like filter and unchecks all
	    // three groups. Either way the query is re-run.
	    radioButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rg2.clearCheck();
			 	rg3.clearCheck();
			 	if(ViewArticlesListActivity.this.rB1 > 0){
			 		myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|"+Long.toString(ViewArticlesListActivity.this.rB1)+"|");
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 	} else {
			 		myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 		rg1.clearCheck();
			    	rg2.clearCheck();
			    	rg3.clearCheck();
			    }
			    myManager.update();
			}
		});
	    
	    // Same handling as the first shortcut, using rB2.
	    radioButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rg2.clearCheck();
			 	rg3.clearCheck();
			 	if(ViewArticlesListActivity.this.rB2 > 0){
			 		myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|"+Long.toString(ViewArticlesListActivity.this.rB2)+"|");
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 	} else {
			 		myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 		rg1.clearCheck();
			    	rg2.clearCheck();
			    	rg3.clearCheck();
			    }
			    myManager.update();
			}
		});
	    
	    // Same handling using rB3, but this one clears rg1 and rg3 before filtering.
	    radioButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rg1.clearCheck();
			 	rg3.clearCheck();
			 	if(ViewArticlesListActivity.this.rB3 > 0){
			 		myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|"+Long.toString(ViewArticlesListActivity.this.rB3)+"|");
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 	} else {
			 		myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 		rg1.clearCheck();
			    	rg2.clearCheck();
			    	rg3.clearCheck();
			    }
			    myManager.update();
			}
		});
	    
	    // Same handling using rB4, also clearing rg1 and rg3 first.
	    radioButton4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rg1.clearCheck();
			 	rg3.clearCheck();
			 	if(ViewArticlesListActivity.this.rB4 > 0){
			 		myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|"+Long.toString(ViewArticlesListActivity.this.rB4)+"|");
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 	} else {
			 		myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 		rg1.clearCheck();
			    	rg2.clearCheck();
			    	rg3.clearCheck();
			    }
			    myManager.update();
			}
		});
	    
	    // Same handling using rB5; from here on rg1 and rg2 are cleared first.
	    radioButton5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rg1.clearCheck();
			 	rg2.clearCheck();
			 	if(ViewArticlesListActivity.this.rB5 > 0){
			 		myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|"+Long.toString(ViewArticlesListActivity.this.rB5)+"|");
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 	} else {
			 		myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 		rg1.clearCheck();
			    	rg2.clearCheck();
			    	rg3.clearCheck();
			    }
			    myManager.update();
			}
		});
	    // Same handling using rB6, clearing rg1 and rg2 first.
	    radioButton6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rg1.clearCheck();
			 	rg2.clearCheck();
			 	if(ViewArticlesListActivity.this.rB6 > 0){
			 		myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|"+Long.toString(ViewArticlesListActivity.this.rB6)+"|");
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 	} else {
			 		myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
			 		ViewArticlesListActivity.this.updateSpinner3mText();
			 		rg1.clearCheck();
			    	rg2.clearCheck();
			    	rg3.clearCheck();
			    }
			    myManager.update();
			}
		});
	    
	    
	    // Ad button, initially invisible. It acts only when czy_gazetka is true: AdnewsFindNow
	    // returns -1 when there is no current ad, which shows an alert. Otherwise the ad details
	    // open with a slide-up transition and report back under REQUEST_CODE_ADNEWS.
	    this.gazetkagest = (Button) this.findViewById(R.id.gazetkagest);
	    this.gazetkagest.setVisibility(View.INVISIBLE);
		if(this.gazetkagest != null){
			this.gazetkagest.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						if(ViewArticlesListActivity.this.czy_gazetka){
								long i = Adnews.AdnewsFindNow(getBaseContext());
								if( i != -1){	
									Intent intent = new Intent(ViewArticlesListActivity.this, ViewAdnewsDetailsActivity.class);
									intent.putExtra("com.galberio.provdroid.adnews_choose_id", i);
									intent.putExtra("com.galberio.provdroid.can_down", true);
									startActivityForResult(intent, REQUEST_CODE_ADNEWS);
									overridePendingTransition(R.anim.up_in, R.anim.up_out);
								} else {
									AlertDialog alertDialog;
									alertDialog = new AlertDialog.Builder(ViewArticlesListActivity.this).create();
									alertDialog.setTitle("Uwaga");
									alertDialog.setMessage("Nie ma aktywnych gazetek.");
									alertDialog.show();
								}
						              
						}
				}   
			});
		}
    
	    // Registered last, the name search editor filters on the escaped name column and is kept
	    // in mEditor.
	    registerComponent(this.mEditor = new LikeTextEditor(
	    					"com.galberio.provdroid.like_name",
	                        SellDroidContentProvider.PRODUCTS.Columns.NAMEESCAPED,
	                        R.id.editTextNameLike));
	}
	
	/**
	 * Integer division that rounds halves up for non-negative input: roundUp(15, 10) is (15 + 5) /
	 * 10 = 2, and roundUp(14, 10) is 1.
	 */
	public static long roundUp(long num, long div) { 
	    return (num + (div / 2)) / div;
	}
	
	@Override
	public void onChangeQuery(Cursor c) {
		setListAdapter(new CursorAdapter(this, c) { 
			private final int okcolor = ViewArticlesListActivity.this.getResources().getColor(R.color.okColor);
			private final int notokcolor = ViewArticlesListActivity.this.getResources().getColor(R.color.notOkColor);
			private final int neutralcolor = ViewArticlesListActivity.this.getResources().getColor(R.color.neutralColor);
			// Product id to ordered quantity, filled once when the adapter is created and read for
			// every bound row.
			private final HashMap<Long, Long> orderedMap = new HashMap<Long, Long>();
			
			// ordered quantities per product, read once for the adapter
			{
				// Reads the provider's "ordered" path under the products URI, keyed by id_product.
				// With no rows, isAfterLast is already true and the map stays empty.
				Cursor orderedCursor = ViewArticlesListActivity.this.getContentResolver().query(
						Uri.withAppendedPath(SellDroidContentProvider.PRODUCTS.CONTENT_URI, "ordered"),
						null, null, null, null);
				
				orderedCursor.moveToFirst();
				while(!orderedCursor.isAfterLast())
				{
					orderedMap.put(orderedCursor.getLong(orderedCursor.getColumnIndex("id_product")), orderedCursor.getLong(orderedCursor.getColumnIndex("ordered")));		
					orderedCursor.moveToNext();
				}
				orderedCursor.close();
			}
			
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) { 
				LayoutInflater inflater = LayoutInflater.from(context);
		        View v = inflater.inflate(R.layout.articleslist_row, parent, false);
		        
		        //ustawianie rozmiaru czcionki
		        ViewHelper.setFontSize(new int[]{R.id.textViewName, R.id.textViewQuantity, R.id.textViewOrderedQuantity, R.id.textViewPrice, R.id.textViewPriceTotal, R.id.textViewMark}, "small_font2", v, ViewArticlesListActivity.this);
		        
		        this.bindView(v, context, cursor);
		        
		        return v;
		    }

			
			
			@Override
		    public void bindView(View v, Context context, Cursor c) {
		        
				int idId = c.getColumnIndex("_id");
		    	int idName = c.getColumnIndex("name");
		    	int idState = c.getColumnIndex("state");
		    	int idPrice = c.getColumnIndex("price1");
		    	int idVat = c.getColumnIndex("vat");
		    	int idParprod = c.getColumnIndex("par_prod");
		    	int idEan = c.getColumnIndex("ean");
		    	String name = c.getString(idName);
		    	long state = c.getLong(idState);
		    	long price = c.getLong(idPrice);
		    	// Products missing from orderedMap count as zero ordered.
		    	Long z = orderedMap.get(c.getLong(idId));
		    	long vat = c.getLong(idVat); 
		    	long ordered;
		    	if(z==null){
		    		ordered=0;
		    	}
		    	else{
		    		ordered = z;
		    	}
		    	String ean = c.getString(idEan); 
		    	// Base of the picture file name, so product id 42 looks for nr42.jpg in the images
		    	// folder.
		    	String nr = "nr"+c.getString(idId);
		    	
		    	TextView textViewName = (TextView) v.findViewById(R.id.textViewName);
		    	TextView textViewQuantity = (TextView) v.findViewById(R.id.textViewQuantity);
		    	TextView textViewPrice = (TextView) v.findViewById(R.id.textViewPrice);
		    	TextView textViewOrdered = (TextView) v.findViewById(R.id.textViewOrderedQuantity);
		    	TextView textViewMark = (TextView) v.findViewById(R.id.textViewMark);
		    	
		    	 if(PreferencesManager.INSTANCE.getViewBrutto(context)){ 
		    		 // Gross price is price * (10000 + vat) / 10000, rounded. With price 1000 and
		    		 // vat 2300: (12,300,000 + 5000) / 10000 = 1230, so vat 2300 adds 23%.
		    		 price = roundUp(price*(100*100+vat),10000);
		    		 textViewMark.setText("br");
		    	 }
		    	 else{
		    		 textViewMark.setText("  "); 
		    	 }
		    	 
		    	 // The gross-for-all preference only forces the mark to "br"; the price is
		    	 // converted only by the branch above.
		    	 if(PreferencesManager.INSTANCE.getBruttoAll(context))
		    		 textViewMark.setText("br");
		    	 
		    	 LinearLayout LLViewPictR = (LinearLayout) v.findViewById(R.id.LLViewPictR);
		    	 if (PreferencesManager.INSTANCE.getVisiPict(ViewArticlesListActivity.this)) {
	    	 		LLViewPictR.setMinimumWidth(ViewArticlesListActivity.this.PictHeight);
	    	 		
		    		ImageView imageViewR = (ImageView) v.findViewById(R.id.imageViewPictR);
		    		if(imageViewR != null){ 
		    			
		    			// Looks for a picture named by product id first, then by EAN, and
		    			// otherwise shows the empty placeholder. A decoding failure also falls
		    			// back to the placeholder. The bitmap is decoded and scaled on every bind.
		    			String file = Environment.getExternalStorageDirectory().getPath()+getResources().getString(R.string.images_folder)+ nr + ".jpg";
		    			if(new File(file).exists()){
		    				try {
		    					imageViewR.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file), ViewArticlesListActivity.this.PictHeight, ViewArticlesListActivity.this.PictHeight, true));
		    				} catch (Exception e) {
								e.printStackTrace();
								imageViewR.setImageResource(R.drawable.puste);
		    				}
		    			}
		    			else{
		    				String file2 = Environment.getExternalStorageDirectory().getPath()+getResources().getString(R.string.images_folder)+ ean +".jpg"; 
		    				if(new File(file2).exists()){ 
		    					try {
		    						imageViewR.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file2), ViewArticlesListActivity.this.PictHeight, ViewArticlesListActivity.this.PictHeight, true));
		    	    			} catch (Exception e) {
		    						e.printStackTrace();
		    						imageViewR.setImageResource(R.drawable.puste);
		    					}
		    				}
		    				else{
		    					try {
		    						imageViewR.setImageResource(R.drawable.puste);
		    	    			} catch (Exception e) {
		    						e.printStackTrace();
		    	    			}
		    				}
		    			}
		    		
		    		}
		    		 
		    	 }	 else{
		    		 // With pictures turned off, the picture column is removed from the row
		    		 // entirely.
		    		 LLViewPictR.setVisibility(LinearLayout.GONE);
		    	 }
		    	 
		    	 if(PreferencesManager.INSTANCE.getVisiBold(ViewArticlesListActivity.this))
		    		 textViewName.setTypeface(null, Typeface.BOLD); 
		    	 
		    	 textViewName.setMaxLines(6); 
		    	 textViewName.setText(name);
		    	 // Names longer than 60 characters keep the same size, and names longer than 100
		    	 // switch to the small_font1 size.
		    	 textViewName.setTextSize((int)PreferencesManager.INSTANCE.getFontSize("small_font2", ViewArticlesListActivity.this));
		    	 if(name.length() > 60)
		    		 textViewName.setTextSize((int)PreferencesManager.INSTANCE.getFontSize("small_font2", ViewArticlesListActivity.this));
		    	 if(name.length() > 100)
		    		 textViewName.setTextSize((int)PreferencesManager.INSTANCE.getFontSize("small_font1", ViewArticlesListActivity.this));
		    	 // Shows stock minus ordered; any ".000" in the formatted text is removed so whole
		    	 // quantities show without decimals.
		    	 textViewQuantity.setText(Formatter.format3(state - ordered).replace(".000", "") );
		    	 
		         final TextView textView = (TextView) ViewArticlesListActivity.this.findViewById(R.id.textViewMarkerH);
		    	 // When the marker header has the active colour, the only-ordered restriction is
		    	 // on and the stock column is blanked.
		    	 if(textView.getCurrentTextColor() == ViewArticlesListActivity.this.getResources().getColor(R.color.activeTxColor))
		    		 textViewQuantity.setText(" ");
		    	 
		    	 textViewPrice.setText(Formatter.format2(price));
		    	 textViewOrdered.setText(Formatter.format3(ordered).replace(".000", ""));
		    	 // Ordering more than stock marks both numbers with the not-ok colour. Otherwise
		    	 // stock is neutral, and the ordered count is ok-coloured only when above zero.
		    	 if(ordered > state){
		    		 textViewOrdered.setTextColor(notokcolor);
		    		 textViewQuantity.setTextColor(notokcolor);
		    	 } else{
		    		 textViewQuantity.setTextColor(neutralcolor);
		    		 if(ordered > 0){
		    			 textViewOrdered.setTextColor(okcolor);
		    		 }
		    		 else{
		    			 textViewOrdered.setTextColor(neutralcolor);
		    		 }
		    	 }
		    	 
		    	 // The first bound view is freshly inflated, so oldColors keeps the default name
		    	 // colour that a recycled row gets back.
		    	 if (oldColors == null)
		    	 oldColors = textViewName.getCurrentTextColor();   
		    	 textViewName.setTextColor(oldColors); //poczatek oryginalny TextView
		    	 
		    	 // The first character of par_prod picks the name color: fixed colors for the
		    	 // listed letters, preference colors color0..color9 for digits. Any other
		    	 // character, or an empty par_prod, keeps the default color.
		    	 if (!TextUtils.isEmpty(c.getString(idParprod)))
		    	 if(c.getString(idParprod).substring(0,1).equals("G")) { 
		    		 textViewName.setTextColor(-16711936); 
		    	 } else if(c.getString(idParprod).substring(0,1).equals("Y")) { 
		    		 textViewName.setTextColor(-256);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("B")) {
		    		 textViewName.setTextColor(-16776961);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("C")) {
		    		 textViewName.setTextColor(-16711681);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("W")) {
		    		 textViewName.setTextColor(-1);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("M")) {
		    		 textViewName.setTextColor(-65281);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("D")) {
		    		 textViewName.setTextColor(-12303292);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("R")) {
		    		 textViewName.setTextColor(-65536);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("0")) {
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color0);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("1")) {
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color1);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("2")) {
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color2);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("3")) {
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color3);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("4")) {
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color4);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("5")) {
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color5);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("6")) {
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color6);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("7")) {
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color7);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("8")) {
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color8);
		    	 } else if(c.getString(idParprod).substring(0,1).equals("9")) { 
		    		 textViewName.setTextColor(ViewArticlesListActivity.this.color9);
		    	 }
		    	 
		    	 
		    }	
		});
	}
	
	/**
	 * Builds the header sort pairs in top panel order: name first, then the price column chosen by
	 * strategia, as described on that field.
	 */
	private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>>
			getTopPanelStrategies(int strategia)
	{
		 ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>> arrayList =
                 new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>>(3);
		 arrayList.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(
                 SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameAsc,
                 SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameDesc));
		 switch(strategia) {
		 	case 1:
		 		arrayList.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(
                         SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Asc,
                         SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Desc));
		 		break; 
		 	case 2:
		 		arrayList.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(
                         SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price2Asc,
                         SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price2Desc));
		 		break;
		 	case 3:
		 		arrayList.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(
                         SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price3Asc,
                         SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price3Desc));
		 		break;
		 	default:
		 		arrayList.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(
                         SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Asc,
                         SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Desc));
		 }
		 return arrayList;
	}
	
	@Override
	protected void showInfo(AdapterView<?> list, final View view, final int position, final long id) {
		
		final Product mProduct = new Product(id, this);
		String info = "<big><big>";
		// Catalogue number and batch are each shown only when they are non-blank after trimming.
		if(mProduct.getNrKatal().trim().length()!=0){
			info += mProduct.getNrKatal().trim()+"<br/>";
		}
		if(mProduct.getNrPartii().trim().length()!=0){
			info += "partia:"+mProduct.getNrPartii().trim()+"<br/>";
		}	
		info += "</big></big>";
		
		//stan
		if(PreferencesManager.INSTANCE.getFiltrMag(this))
		{
			// Opens its own readable database and reads stock per warehouse for the product's
			// inner id. The query is ordered by warehouse id, and both cursor and database are
			// closed afterwards.
			SQLiteDatabase db = new SellDroidSQLiteOpenHelper(this).getReadableDatabase();
    		Cursor myCursor = db.rawQuery("SELECT ST.state, ST.magasine_id, MA.name as magasine_name "+ // zbieranie kolumn
    				" FROM state ST, magasine MA where ST.magasine_id=MA._id "+                 // z tabel state i magasine
    				" AND (ST._id="+mProduct.getInnerId()+") ORDER by ST.magasine_id ",null);
    		

    		// Adds a line break before the stock lines only when there is at least one.
    		if( myCursor.getCount() > 0 ){
    			info += "<br/>";
    		}

    		if(myCursor.moveToFirst()){
    			do{
    				long stanmag = myCursor.getLong(0);
    				// Each line is the warehouse name, a dash and that warehouse's stock, with
    				// ".000" removed.
    				info += myCursor.getString(2)+"  -  "+Formatter.format3(stanmag).replace(".000", "")+"<br/>";
    			}while(myCursor.moveToNext());
    		}

    		myCursor.close();
    		db.close();
    		
		}
		
		
		info += mProduct.getDescription().trim();
		
		// The second description is added only when it differs from the first and is not empty.
		if(!mProduct.getDescription().equals(mProduct.getSecondDesc()))
		{
			if(mProduct.getSecondDesc().length() > 0)
			{
				info += "<br/>Info:<br/>"+mProduct.getSecondDesc().trim();
			}
		}
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(mProduct.getName().trim());
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View product_info = inflater.inflate(R.layout.product_info, null);		
		TextView product_desc = (TextView) product_info.findViewById(R.id.product_desc);
		if(product_desc != null)
		{
			product_desc.setText(Html.fromHtml(info));
		}
		
		ImageView product_pict = (ImageView) product_info.findViewById(R.id.product_pict);
		if(product_pict != null)
		{
			// Picture lookup by inner id: if nr<id>.jpg exists, big<id>.jpg is preferred for
			// display and for the full-screen view opened on tap. Otherwise the same is tried with
			// EAN-based names, and failing both a camera icon is shown.
			String nr = "nr"+mProduct.getInnerId();
			final String file = Environment.getExternalStorageDirectory().getPath()+getResources().getString(R.string.images_folder)+ nr + ".jpg";
			final String bigfile = Environment.getExternalStorageDirectory().getPath()+getResources().getString(R.string.images_folder)+ "big" + mProduct.getInnerId() + ".jpg";
			if(new File(file).exists()){
				try {
					if(new File(bigfile).exists())
						product_pict.setImageBitmap(BitmapFactory.decodeFile(bigfile));
					else
						product_pict.setImageBitmap(BitmapFactory.decodeFile(file));
				    product_pict.setOnClickListener(new View.OnClickListener() {
				    	
				    	public void onClick(View v) {
				    		Intent intent = new Intent(ViewArticlesListActivity.this, EditOrderPositionBigImageActivity.class);
				    		if(new File(bigfile).exists())
				    			intent.putExtra("file", bigfile);
				    		else
				    			intent.putExtra("file", file);
				    		startActivity(intent);
							overridePendingTransition(0, 0);
				        }
					});
    			
    			} catch (Exception e) {
					e.printStackTrace();
    			}
			}
			else{
				String ean = mProduct.getEan();
				final String file2 = Environment.getExternalStorageDirectory().getPath()+getResources().getString(R.string.images_folder)+ ean + ".jpg";
				final String bigfile2 = Environment.getExternalStorageDirectory().getPath()+getResources().getString(R.string.images_folder)+ "big" + ean +".jpg"; 
				if(new File(file2).exists()){ 
					try { 
						if(new File(bigfile2).exists())
							product_pict.setImageBitmap(BitmapFactory.decodeFile(bigfile2));
						else
							product_pict.setImageBitmap(BitmapFactory.decodeFile(file2));
						
						product_pict.setOnClickListener(new View.OnClickListener() {
						    	
						    	public void onClick(View v) {
						    		Intent intent = new Intent(ViewArticlesListActivity.this, EditOrderPositionBigImageActivity.class);
						    		if(new File(bigfile2).exists())
						    			intent.putExtra("file", bigfile2);
						    		else
						    			intent.putExtra("file", file2);
						    		startActivity(intent);
						    		overridePendingTransition(0, 0);
						        }
							});
						
	    			
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
				} else {
					product_pict.setImageResource(R.drawable.camera);
					// Only with the photo permission does the camera icon react. It then starts
					// image capture into pictures/tmp under the app's files folder with request
					// code 9999, which onActivityResult passes to the superclass.
					if(PermissionManager.INSTANCE.canPhotoProd(this))
					{
						product_pict.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								String path = Environment.getExternalStorageDirectory().getPath()+getString(R.string.myfiles);
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path+"pictures/"+"tmp")));
								startActivityForResult(intent, 9999);
							}
						});
					}
				}
				
			}
			
		}
		
		
        // Order history for this product: up to 300 positions, newest first, each with date,
        // customer id, short name, quantity, real price, list price and discount. The query uses
        // getId, unlike the stock query, which uses getInnerId.
        dialog.setPositiveButton("Moje zamówienia", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		String info = "<big>"+"Zamówienia:</big>";
        		SQLiteDatabase db = new SellDroidSQLiteOpenHelper(ViewArticlesListActivity.this).getReadableDatabase();
        		Cursor myCursor = db.rawQuery("SELECT H.short_name as klient, P.quantity, P.quantity_promo, H.order_date, P.price, P.discount, P.price_real, P.price_promo, H.customer_id "+
        				" FROM orders_headers H, orders_positions P where H._id=P.order_id "+
        				" AND (P.product_id=?)"+
        				" ORDER by H.order_date DESC LIMIT 300", new String[]{String.valueOf(mProduct.getId())});
        		
        		String klient = ""; 
        		long quantity = 0; 
        		long quantity_promo = 0; 
        		long order_date = 0;
        		long price = 0;
        		long discount = 0;	
        		long price_real = 0, price_promo = 0;
        		String customer_id = ""; 
        		
        		
        		if(myCursor.getCount()>0){
        			myCursor.moveToFirst();		   
        			klient = myCursor.getString(0);
        			quantity = myCursor.getLong(1);
        			quantity_promo = myCursor.getLong(2);
        			order_date = myCursor.getLong(3);
        			price = myCursor.getLong(4);
        			discount = myCursor.getLong(5);
        			price_real = myCursor.getLong(6); 
        			price_promo = myCursor.getLong(7);
        			customer_id = myCursor.getString(8);
        			
        			info += "<br/>"; 
        			
        			do{
        				
        				klient = myCursor.getString(0);
            			quantity = myCursor.getLong(1);
            			quantity_promo = myCursor.getLong(2);
            			order_date = myCursor.getLong(3);
            			price_promo = myCursor.getLong(7);
            			price = myCursor.getLong(4);
            			discount = myCursor.getLong(5);
            			price_real = myCursor.getLong(6);
            			 
            			customer_id = myCursor.getString(8);
            			
            			// order_date is stored in seconds, so it is multiplied by 1000 for Date.
            			Date current_date = new Date(order_date*1000);  
            			info += current_date.toLocaleString()+" - "+customer_id+"<br/>";
            			
            			info += "- "+klient+"<br/>";
            			info += "-  "+Formatter.format3(quantity).replace(".000", "")+" szt-  "+Formatter.format2(price_real)+" zł ("+Formatter.format2(price)+" zł - "+Formatter.format2(discount)+" %)"+"<br/>";
            						
            			// A positive promo quantity is listed as a PROMO line, and a negative one
            			// as a ZWROT line.
            			if(quantity_promo > 0)
            				info += "-  "+Formatter.format3(quantity_promo).replace(".000", "")+" szt-  "+Formatter.format2(price_promo)+" zł PROMO<br/>";
            			
            			if(quantity_promo < 0)
            				info += "-  "+Formatter.format3(quantity_promo).replace(".000", "")+" szt-  "+Formatter.format2(price_promo)+" zł ZWROT<br/>";
            			
            			info += "------------<br/>";
             
        			}while(myCursor.moveToNext());
        		}
        		
        		myCursor.close();
        		db.close();
        		
        		LayoutInflater inflater = LayoutInflater.from(ViewArticlesListActivity.this);
    			View alert = inflater.inflate(R.layout.alert_scroll, null);
    			
    			TextView txt = (TextView) alert.findViewById(R.id.textmsg);
    			txt.setText(Html.fromHtml(info));
    		
    			// The history is shown in a scrolling layout inside a second dialog with a single
    			// OK button.
    			AlertDialog.Builder ad1 = new AlertDialog.Builder(ViewArticlesListActivity.this);
    			AlertDialog.Builder ad11 = new AlertDialog.Builder(ViewArticlesListActivity.this);
    			ad11.setTitle(mProduct.getName().trim());
    			
    			ad11.setView(alert);
    			ad11.setNeutralButton("OK", null);

    			ad11.create().show();
        	
        	}
        });
        // Sales history from invoice positions joined to their headers: up to 300 rows, newest
        // first, each with date, invoice number, customer, quantity and prices.
        dialog.setNegativeButton("Sprzedaż", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		String info = "<big><big>"+"Sprzedaż:</big></big><br/>";
        		SQLiteDatabase db = new SellDroidSQLiteOpenHelper(ViewArticlesListActivity.this).getReadableDatabase();
        		Cursor myCursor = db.rawQuery("SELECT DISTINCT P.inv_no as dokument, P.quantity, P.inv_no, P.inv_date, P.price, P.discount, P.price_real, H.customer_name, H.customer_id "+ 
        				" FROM inv_positions P, inv_headers H where "+
        				" (P.product_id=?)"+
        				" AND P.inv_id=H.id"+
        				" ORDER by P.inv_date DESC Limit 300", new String[]{String.valueOf(mProduct.getId())});
        		

        		
        		String inv_no = "";
        		long inv_date = 0; 
        		long quantity = 0; 
        		long price = 0;
        		long discount = 0;	
        		long price_real = 0; 
        		String customer_name = "";
        		String customer_id = "";
        		
        		if(myCursor.getCount()>0){
        			myCursor.moveToFirst();		   
        			
        			inv_no = myCursor.getString(2);
        			quantity = myCursor.getLong(1);
        			
        			inv_date = myCursor.getLong(3);
        			price = myCursor.getLong(4);
        			discount = myCursor.getLong(5);
        			price_real = myCursor.getLong(6); 
        			 
        			customer_name = myCursor.getString(7);
        			customer_id = myCursor.getString(8);
        			
        			// Invoice dates are shown as day.month.year.
        			SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        			
        			
        			info += "<br/>";
        			
        			do{
        				quantity = myCursor.getLong(1);
        			
                    	inv_no = myCursor.getString(2);
                    	// inv_date is in seconds; multiplying by 1000 gives the milliseconds that
                    	// Date expects.
                    	inv_date = myCursor.getLong(3)*1000;
                    	price = myCursor.getLong(4);
                    	discount = myCursor.getLong(5);
                    	price_real = myCursor.getLong(6);
                    	customer_name = myCursor.getString(7);
                    	customer_id = myCursor.getString(8);
                    	
            			String data = dateFormat.format(new Date(inv_date));
            			info += data+" - "+inv_no+" - "+customer_id+"<br/>"+customer_name+"<br/>"+Formatter.format3(quantity).replace(".000", "")+" szt-  "+Formatter.format2(price_real)+" zł ("+Formatter.format2(price)+" zł - "+Formatter.format3(discount)+" %)"+"<br/>------------<br/>";
            			
             
        			}while(myCursor.moveToNext());
        		}
        		
        		myCursor.close();
        		db.close();
        		
        		LayoutInflater inflater = LayoutInflater.from(ViewArticlesListActivity.this);
    			View alert = inflater.inflate(R.layout.alert_scroll, null);
    			
    			TextView txt = (TextView) alert.findViewById(R.id.textmsg);
    			txt.setText(Html.fromHtml(info));
    		
    			AlertDialog.Builder ad1 = new AlertDialog.Builder(ViewArticlesListActivity.this);
    			AlertDialog.Builder ad11 = new AlertDialog.Builder(ViewArticlesListActivity.this);
    			ad11.setTitle(mProduct.getName().trim());
    			
    			ad11.setView(alert);
    			ad11.setNeutralButton("OK", null);

    			ad11.create().show();
        	
        	}
        });      
        // The empty listener leaves only the dialog's own dismissal on this button.
        dialog.setNeutralButton("Zamknij!",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            }
        });
        dialog.setView(product_info);
        dialog.show();
	}
	
	@Override
	protected void showInfoLong(AdapterView<?> list, View view, int position,
			long id) {
	}
	
	@Override
	protected void returnResult(AdapterView<?> list, View view, int position, long id) {
		// Hands the picked product's row id back to the caller under "com.galberio.provdroid.result"
		// and closes without a transition.
		Intent intent = new Intent();
		intent.putExtra("com.galberio.provdroid.result", id);
		setResult(RESULT_OK, intent);
        finish(); 
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
	
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Only when rotation is disallowed, a landscape configuration has its orientation field
		// set to portrait.
		if(!PreferencesManager.INSTANCE.getAllowRotation(this) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
		}
	}
	
	/**
	 * Label text for the GROUP1 selector: the placeholder "grupa" with no filter, otherwise the
	 * group name looked up from the filter id.
	 */
	private void updateSpinner1Text()
	{
		String value = this.myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP1);
		
		String text = null;
		
		if(value == null) text = "grupa";
		else text = Helpers.nameForGroup1(Long.valueOf(value), this);
		
		this.spinner1.setText(text);
	}
	
	
	/**
	 * Same as the GROUP1 label but for GROUP2, with the placeholder "producent".
	 */
	private void updateSpinner2Text()
	{
		String value = this.myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP2);
		
		String text = null;
		
		if(value == null) text = "producent";
		else text = Helpers.nameForGroup2(Long.valueOf(value), this);
		
		this.spinner2.setText(text);
	}
	
	/**
	 * Single-group label, read from the GROUP3 where filter.
	 */
	private void updateSpinner3Text()
	{
		String value = this.myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP3);
		
		String text = null;
		
		if(value == null) text = "rodzaj";
		else text = Helpers.nameForGroup3(Long.valueOf(value), this);
		
		this.spinner3.setText(text);
	}
	
	/**
	 * Multi-group label: the like value is stored with bars, so "|12|" becomes "12" before the
	 * name lookup.
	 */
	private void updateSpinner3mText()
	{
		String value = this.myManager.getLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
		
		String text = null;
		
		if(value == null) text = "rodzaj";
		else text = Helpers.nameForGroup3(Long.valueOf(value.replace("|", "")), this);
		
		this.spinner3.setText(text);
	}
	
	/**
	 * A warehouse filter of "0" is treated like no filter and shows the placeholder.
	 */
	private void updateSpinnerMagText()
	{
		String value = this.myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID);
		
		String text = null;
		
		if(value == null || value.equals("0")) text = "magazyn";
		else text = Helpers.nameForMagaz(Long.valueOf(value), this);
		
		this.spinnerMag.setText(text);
	}
	
	/**
	 * The promotion label comes from selected_promotion rather than from myManager.
	 */
	private void updateSpinnerPromocje()
	{
		String text = null;
		
		if(this.selected_promotion == -1) text = "promocja";
		else text = Helpers.nameForPromotions(this.selected_promotion, this);
		
		this.spinnerPromocje.setText(text);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		long id;
		String s;
		Toast toast;
		switch(requestCode)
		{
			case REQUEST_CODE_ADNEWS:
				if(resultCode == RESULT_CODE_ADNEWS_SELECT)
				{
					// The promotion id arrives as an int extra, defaulting to 0, and is kept in
					// the long field.
					this.selected_promotion = data.getIntExtra("com.galberio.provdroid.select_promo", 0);
					
					this.updateSpinnerPromocje();
					// Extra clause slot 1 holds the promotion filter; the same slot is set or
					// cleared under REQUEST_CODE_PROMOTIONS. The clause keeps only products linked
					// to the promotion.
					this.myManager.clearOther(1);
					this.myManager.setOther(1, "(select 1 from product_promotion where id_promotion="+String.valueOf(this.selected_promotion)+" and id_product =_id)");
					this.myManager.update();
				}
			break;
			case REQUEST_CODE_EAN:
					if(resultCode == RESULT_OK){
						
					   // The scanned text becomes an exact EAN where filter, and the icon switches
					   // to its active image.
					   s = data.getStringExtra("SCAN_RESULT");
					   
		               data.getStringExtra("SCAN_RESULT_FORMAT");
		               
    		           this.myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.EAN, s);
    		           this.myManager.update();
    		           ean_active = true;
    		           this.eanscanner.setImageResource(R.drawable.camera_mini2);
                                        
					} else if (resultCode == RESULT_CANCELED) {
						
       					toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
       					toast.setGravity(Gravity.TOP, 25, 400);
       					toast.show();
       				}
				
				break;
			case REQUEST_CODE_GROUP1:
				if(resultCode == RESULT_OK){
					// The id defaults to 0 when the extra is missing. Zero or more sets the
					// filter, and a negative id, such as -1, clears it.
					id = data.getLongExtra("com.galberio.provdroid.id", 0);
					if(id >= 0)
					{
						this.myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP1, Long.toString(id));
					}
					else this.myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP1);
					this.updateSpinner1Text();
					this.myManager.update();					
				}
				break;
			case REQUEST_CODE_GROUP2:
				if(resultCode == RESULT_OK){	
					id = data.getLongExtra("com.galberio.provdroid.id", 0);
					if(id >= 0)
					{
						this.myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP2, Long.toString(id));
					}
					else this.myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP2);
					this.updateSpinner2Text();
					this.myManager.update();						
				}
				break;
			case REQUEST_CODE_GROUP3:
				if(resultCode == RESULT_OK){
					id = data.getLongExtra("com.galberio.provdroid.id", 0);
					if(id >= 0)
					{
						// The group3 filter goes to the where clause in single-group mode and to
						// the par_prod like clause in multi-group mode, matching the label method
						// used.
						if(!PreferencesManager.INSTANCE.getMultiGroup(this)){
							this.myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP3, Long.toString(id));
							this.updateSpinner3Text();
						}
						else{
							this.myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|"+Long.toString(id)+"|");
							this.updateSpinner3mText();
						}
					}
					else {
						if(!PreferencesManager.INSTANCE.getMultiGroup(this)){
							this.myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP3);
							this.updateSpinner3Text();
						}
						else{
							this.myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
							this.updateSpinner3mText();
						}
						// Clearing the group3 filter also unchecks every shortcut, so no shortcut
						// looks active without a filter.
						rg1.clearCheck();
				    	rg2.clearCheck();
				    	rg3.clearCheck();
					}
					this.myManager.update();					
				}
				break;
			case REQUEST_CODE_PROMOTIONS:
					if(resultCode == RESULT_OK){
						id = data.getLongExtra("com.galberio.provdroid.id", 0);
						if(id >= 0)
						{
							this.selected_promotion = id;
							// Choosing a promotion here writes the same slot 1 clause as the ad
							// screen does.
							this.myManager.setOther(1, "(select 1 from product_promotion where id_promotion="+String.valueOf(this.selected_promotion)+" and id_product =_id)");
						}
						else{
							this.selected_promotion = -1;
							this.myManager.clearOther(1);
						}
						this.updateSpinnerPromocje();
						this.myManager.update();					
					}
					// Logged after any promotions result, including one that was not RESULT_OK.
					Log.d("selected_promotion", String.valueOf(this.selected_promotion));
				break;
			case REQUEST_CODE_MAGASINES:
				if(resultCode == RESULT_OK){
					id = data.getLongExtra("com.galberio.provdroid.id", 0);
					if(id >= 0)
						this.myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID, Long.toString(id));
					else this.myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID);
					this.updateSpinnerMagText();
					this.myManager.update();					
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
		
    } 

	@Override
	public boolean onTouchEvent(MotionEvent event){ 
		
			if(czy_gazetka){  	
			        switch (event.getAction()){    
			            case (MotionEvent.ACTION_DOWN) : 
			            	oldTouchValue = event.getY(); 
			                return false;           
			            case (MotionEvent.ACTION_UP) :  
			            	
			            		if(oldTouchValue < event.getY()-300){
			            			
			            			long i = Adnews.AdnewsFindNow(getBaseContext());
			            			if( i != -1){

										Intent intent = new Intent(ViewArticlesListActivity.this, ViewAdnewsDetailsActivity.class);
										intent.putExtra("com.galberio.provdroid.adnews_choose_id", i);
										intent.putExtra("com.galberio.provdroid.can_down", true);
										startActivityForResult(intent, REQUEST_CODE_ADNEWS);
										overridePendingTransition(R.anim.up_in, R.anim.up_out);
			            			} else {
				
										AlertDialog alertDialog;
										alertDialog = new AlertDialog.Builder(ViewArticlesListActivity.this).create();
										alertDialog.setTitle("Uwaga");
										alertDialog.setMessage("Nie ma aktywnych gazetek.");
										alertDialog.show();
				            		}
			            			
			                    	
									return true;         
			            		} 
			                	return false;                            
			        }
			        return false;
			}
			
			return false;
    }
	
    @Override
    protected void onSaveInstanceState(Bundle outState){
    	   super.onSaveInstanceState(outState);
    	   outState.putBoolean("ean_active", this.ean_active);
    	   outState.putLong("selected_promotion", this.selected_promotion);
    	   
    }
    
    @Override      
    protected void onRestoreInstanceState(Bundle savedInstanceState){
    	   super.onRestoreInstanceState(savedInstanceState);
    	   if( (this.ean_active = savedInstanceState.getBoolean("ean_active") ) )
    		   this.eanscanner.setImageResource(R.drawable.camera_mini2);
    	   this.selected_promotion = savedInstanceState.getLong("selected_promotion");
    	   this.updateSpinnerPromocje();
    	   
    }

   
}
