/*
 * Edits a delivery or packaging-return document for one customer and shows a product list from
 * which its positions are changed. The order arrives as a bundle in the launching intent or in
 * saved state, is changed through a position-editor activity, and is written back each time as
 * this activity's result. onChangeQuery builds a cursor adapter that first loads quantities
 * already recorded in invoice positions and the promotion prices into maps, then fills and colours
 * each row from those maps, the cursor and the current order. The summary labels in the bottom
 * panel are recomputed after every change. When the activity is destroyed, promotions for the
 * customer are checked against the order, and any that are met are shown in a toast.
 */
package com.galberio.provdroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.DiscountPosition;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderPosition;
import com.galberio.provdroid.model.Promotion;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Set;

public class EditPackagingListActivity extends ViewPackagingListActivity
{
    /**
     * Summary labels in the bottom panel. UwArt1 holds the values, UwArt2 the item count, UwArt3
     * the markup and UwArt4 the mode or price label. They are looked up again in
     * changeOrderPosition before they are refilled.
     */
    private TextView UwArt1;
    private TextView UwArt2;
    private TextView UwArt3;
    private TextView UwArt4;
    private Order    mOrder;
    /**
     * Set for each row inside bindView. It is the promotion price, or 9999999 when there is none,
     * and it is read a few lines later to pick the price colour. It is a field because the
     * anonymous adapter writes to it.
     */
    private long     priceReal;
    /**
     * Name of the price column that bindView reads. It starts as PRICE1 and becomes PRICE3 for
     * "PA" documents, as set at the end of onCreate.
     */
    private String   colName;
    /**
     * Colours for a par_prod value whose first character is the digit 0 to 9. The same index is
     * used: color0 for "0", and so on.
     */
    private Integer  color0;
    private Integer  color1;
    private Integer  color2;
    private Integer  color3;
    private Integer  color4;
    private Integer  color5;
    private Integer  color6;
    private Integer  color7;
    private Integer  color8;
    private Integer  color9;
    private int      size_sf1;
    private int      size_sf2;
    private boolean  gvb; // gvb ... czy pokazywać cenę brutto
    private boolean  gba; // gba ... czy pokazywać zawsze cenę brutto
    private boolean  gvbold; // gvbold ...boldowanie nazwy
    private boolean  gvpict; // visi_pict ...

    private boolean  gvprice; // visi_price ...

    private OrderPosition mPosition;
    private static final int REQUEST_CODE_ORDER_POSITION_DETAILS = 11;
    private static final int REQUEST_CODE_PACK_POSITION_DETAILS  = 12;
    /**
     * Used as both the width and the height of the scaled row picture, and as the minimum width of
     * the picture's container.
     */
    private Integer PictHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before the base class builds the layout, so the layout is created with the
        // selected theme.
        PreferencesManager.INSTANCE.setThemes(this);
        // On a fresh start the order comes from the intent extra. On re-creation it comes from the
        // bundle that onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            final Bundle orderBundle = intent.getBundleExtra("com.galberio.provdroid.order");
            mOrder = Order.fromBundle(orderBundle, this);
        } else
            mOrder = Order.fromBundle(savedInstanceState.getBundle("com.galberio.provdroid.order"), this);

        mag_dok = mOrder.getDocumentMag();

        // The base setup inflates the bottom panel layout. Every findViewById call below depends
        // on it having run first.
        super.onCreate(savedInstanceState, R.layout.packaginglist_bottom_panel);

        this.size_sf2 = (int)PreferencesManager.INSTANCE.getFontSize("small_font2", this);
        this.size_sf1 = (int)PreferencesManager.INSTANCE.getFontSize("small_font1", this);
        this.gvb  = PreferencesManager.INSTANCE.getViewBrutto(this);    // gvb ... czy pokazywać cenę brutto
        this.gba  = PreferencesManager.INSTANCE.getBruttoAll(this);    // gba ... czy pokazywać zawsze cenę brutto
        this.gvbold = PreferencesManager.INSTANCE.getVisiBold(this);    // gvbold ...boldowanie nazwy produktu
        this.gvpict = PreferencesManager.INSTANCE.getVisiPict(this);    // gvpict ... obrazki produktów
        this.gvprice = PreferencesManager.INSTANCE.getVisiPrice(this);    // gvprice ... cena z rabatów klienta

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The customer's inner id is used in the raw SQL of the adapter and as the argument of the
        // promotion queries.
        numer_klienta = mOrder.getCustomer().getInnerId();
        Log.d("DEV:Activity", "EditPackagingListActivity start");

        ViewHelper.setFontSize(new int[] { 
                R.id.editTextNameLike, R.id.spinnerFilterGroup1, R.id.spinnerPromocje,
                R.id.spinnerFilterGroup2, R.id.spinnerFilterGroup3, R.id.spinnerFilterMagaz
        }, "big_font1", this);

        ViewHelper.setFontSize(new int[] { 
                R.id.textViewArt1, R.id.textViewArt2, R.id.textViewArt3, R.id.textViewArt4        
        }, "small_font2", this);

        this.UwArt1 = (TextView)findViewById(R.id.textViewArt1);
        this.UwArt2 = (TextView)findViewById(R.id.textViewArt2);
        this.UwArt3 = (TextView)findViewById(R.id.textViewArt3);
        this.UwArt4 = (TextView)findViewById(R.id.textViewArt4);

        // jeśli to dostawa lub zwrot opakowań to zmieniamy napisy
        TextView QuntyH = (TextView)findViewById(R.id.textViewQuantityH);
        // Operation mode 1 turns the document into a delivery ("DO") and mode 2 into a packaging
        // return ("ZW"). Any other value keeps the type and title that came with the loaded order.
        if (Constants.getInstance().getProvdroidOper() == 1) {
            mOrder.setDocumentType("DO");
            QuntyH.setText("realizacja");
            setTitle("Dostawa "+mOrder.getInvoiceNo()+" dla "+mOrder.getCustomer().getShortName()); // nazwa klienta
        }
        if (Constants.getInstance().getProvdroidOper() == 2) {
            mOrder.setDocumentType("ZW");
            setTitle("Zwrot opakowań z "+mOrder.getCustomer().getShortName()); // nazwa klienta
        }

        // The invoice id is stored globally. In mode 1 the adapter reads it back, so that it sums
        // the positions of this document only.
        Constants.getInstance().setProvdroidDO(mOrder.getInvoiceId());
        // The result is set at once, so the caller gets the order back even if nothing is edited.
        saveOrder();
        colName = SellDroidContentProvider.PRODUCTS.Columns.PRICE1.getName();
        
    	// wyliczanie cen netto i brutto na liście packaginglist
    	if (Constants.getInstance().getProvdroidOper() == 1) {
            UwArt4.setText("Dostawa");
            UwArt4.setTextColor(Color.BLUE);
    	}
    	if (Constants.getInstance().getProvdroidOper() == 2) {
            UwArt4.setText("Zwrot OPK");
            UwArt4.setTextColor(Color.RED);
    	}
        // These columns are added for bindView. It reads vat for the gross price, id (first
        // character) for the row mark, and ean for the fallback picture file name.
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.VAT); // pomocnicza
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.ID); // pomocnicza
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.EAN); // pomocnicza
        // The colours are read once here and then used by every row that bindView draws.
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

        final TextView textViewMarker = (TextView)findViewById(R.id.textViewMarkerH);
        
        // Registers the "only ordered" filter. When active, it limits the list to the product ids
        // of the current order. For ids {4, 7} it yields "_id IN (4, 7)", with a comma before
        // every id except the first. An empty order yields "1=2", which is always false, so the
        // list shows no rows.
        registerComponent(new SellDroidDictActivity.IdRestrictor("com.galberio.provdroid.only_ordered", R.id.linearLayoutMarker, new QueryManager.IdsRestrictor() {

            @Override
            public String getString() {
                final Set<Long> orderedIds = mOrder.getIds();
                if (orderedIds.isEmpty())
                    return "1=2";
                else {
                    final StringBuilder restrictionBuilder = new StringBuilder();
                    restrictionBuilder.append("_id IN (");
                    boolean first = false;
                    for (final Long id : orderedIds) {
                        if (first != false)
                            restrictionBuilder.append(", ");
                        else
                            first = true;
                        restrictionBuilder.append(Long.toString(id));
                    }
                    restrictionBuilder.append(")");
                    return restrictionBuilder.toString();
                }
            }
        }, new SellDroidDictActivity.ExtraAction() {
            
            // Colours the marker header with the active or the standard text colour. bindView
            // later compares this colour with the active colour to decide whether rows show the
            // order's own quantities and prices.
            @Override
            public void action(boolean activation) {
                if (activation) {
                    textViewMarker.setTextColor(ViewHelper
                       .hexColorToAndroid(PreferencesManager.INSTANCE.getacTxColor(EditPackagingListActivity.this)));
                } else {
                    textViewMarker.setTextColor(ViewHelper
                       .hexColorToAndroid(PreferencesManager.INSTANCE.getstTxColor(EditPackagingListActivity.this)));
                }
            }
        }));
        // Restores the state of the components registered above, so it must come after
        // registerComponent.
        loadComponentsState(savedInstanceState);

        // The same summary is rebuilt in changeOrderPosition. In the item count, ".000" is
        // stripped, so "5.000" shows as "5" while "5.500" stays as it is.
        if(mOrder.isEmpty())
        {
        	UwArt2.setText(BigDecimal.ZERO.toPlainString());
        	UwArt1.setText("n/B: "+BigDecimal.ZERO.toPlainString()+"/"+BigDecimal.ZERO.toPlainString());
        	UwArt3.setText(" ");        	
        } else {
        	UwArt2.setText(mOrder.getCountOrder().toPlainString().replace(".000", ""));
        	// In the always-gross mode one "B:" value is shown. The markup percentage here is
        	// divided by the net value minus the two tax amounts, rather than by the net value
        	// alone.
        	if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
        		UwArt1.setText("B: "+mOrder.getPriceWithoutTax().toPlainString());
                if (PermissionManager.INSTANCE.isMarkupVisible(this)) {
                	// Markup type 0 uses getMarkupN, and any other type uses getMarkupSN. The
                	// calculation is the same for both.
                	if (PermissionManager.INSTANCE.getMarkupType(this) == 0L) {
	              		BigDecimal result22 = BigDecimal.ZERO;
                		BigDecimal result2 = mOrder.getMarkupN();
                		// When the net value is zero the division is skipped, and UwArt3 keeps the
                		// text it already had.
                		if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                			// The quotient is rounded half up to four decimal places. With a markup
                			// of 25.00 and a net of 200.00 the quotient is 0.1250, and the label
                			// shows 12.50.
                			result22 = result2.divide((mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this))).subtract(mOrder.getTaxBP(this)),4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
            				UwArt3.setText("(N) k/%:"+mOrder.getMarkupN().toPlainString()+"/"+result22.toPlainString());
                		}		   	
	                } else {
	              		BigDecimal result22 = BigDecimal.ZERO;
                		BigDecimal result2 = mOrder.getMarkupSN();
                		if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                			result22 = result2.divide((mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this))).subtract(mOrder.getTaxBP(this)),4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
            				UwArt3.setText("(N) k/%:"+mOrder.getMarkupSN().toPlainString()+"/"+result22.toPlainString());
                		}		   	
	                }
                }
        	} else {
        		// Otherwise both the net and the gross value are shown as "n/B: net/gross".
        		UwArt1.setText("n/B: "+mOrder.getPriceWithoutTax().toPlainString()+"/"+mOrder.getPriceWithTax().toPlainString());
                if (PermissionManager.INSTANCE.isMarkupVisible(this)) {
                	// Type 0 uses getMarkup and other types use getMarkupS. In both cases the
                	// percentage is markup divided by net value.
                	if (PermissionManager.INSTANCE.getMarkupType(this) == 0L) {
	              		BigDecimal result22 = BigDecimal.ZERO;
                		BigDecimal result2 = mOrder.getMarkup();
                		if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                			// As above, the quotient has four decimal places. The percentage is
                			// markup over net value, rounded to four decimal places before it is
                			// multiplied by 100.
                			result22 = result2.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
            				UwArt3.setText("k/%:"+mOrder.getMarkup().toPlainString()+"/"+result22.toPlainString());
                		}		   	
	                } else {
	              		BigDecimal result22 = BigDecimal.ZERO;
                		BigDecimal result2 = mOrder.getMarkupS();
                		if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                			result22 = result2.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
            				UwArt3.setText("k/%:"+mOrder.getMarkupS().toPlainString()+"/"+result22.toPlainString());
                		}		   	
	                }
                }
        	}

        }

  	    // For "PA" documents, a customer whose price group is not 3 gets PRICE3 prices instead of
  	    // PRICE1. The column is added to the projection, and UwArt4 shows the PRICE3 label in red.
  	    // Customers in group 3 keep PRICE1.
  	    if (mOrder.getDocumentType().contains("PA")) {
  	    	if (mOrder.getCustomer().getPriceGroup() != 3) {
  	    		myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PRICE3);
  	    		colName = SellDroidContentProvider.PRODUCTS.Columns.PRICE3.getName();
  	    		UwArt4.setText(PreferencesManager.INSTANCE.getPrice3(this));
  	    		UwArt4.setTextColor(Color.RED);
              }
        }

  	    // Runs last, after all projection and colName changes, so the query and the rows see them.
  	    myManager.update();

    }

    /**
     * Opens the position editor for the clicked product. The magazine id is parsed from the row's
     * textViewMid, which bindView fills with "0" when the cursor has none. A product not yet in
     * the order gets a new position with the configured default quantities and promotion price,
     * plus the order's discount, customer and document type. The list position is sent along, so
     * it can be restored when the editor returns.
     */
    @Override
    protected void showInfo(final AdapterView<?> parent, final View view, final int position, final long id) {
       final Intent intent = new Intent(this, EditOrderPositionActivity.class);
       final TextView midView = ((TextView)view.findViewById(R.id.textViewMid));
       final int magasineId = Integer.parseInt(midView.getText().toString());
       final OrderPosition foundPosition = mOrder.getOrderPosition(id);
       intent.putExtra("com.galberio.provdroid.position", (foundPosition == null ? new OrderPosition(id, 
    		   PreferencesManager.INSTANCE.getDefaultQuantity(this), PreferencesManager.INSTANCE.getDefaultQuantityP(this),
    		   PreferencesManager.INSTANCE.getPricePromo(this), 
                       mOrder.getCustomerDiscount(), mOrder.getCustomer(), mOrder.getDocumentType(), this, magasineId)
               : foundPosition).toBundle());
        intent.putExtra("com.galberio.provdroid.ordertype", mOrder.getDocumentType());
        intent.putExtra("com.galberio.provdroid.customer_id", mOrder.getCustomer().getId());
        intent.putExtra("com.galberio.provdroid.listview.pos", position);
        startActivityForResult(intent, REQUEST_CODE_ORDER_POSITION_DETAILS);
        // Passing 0 for both animations switches off the transition animation.
        overridePendingTransition(0, 0);
            
    }

    
    /**
     * Only an OK result from the position editor changes the order. The base class still receives
     * every result through the super call at the end.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE_ORDER_POSITION_DETAILS && RESULT_OK == resultCode) {
            final Bundle extras = data.getExtras();
            changeOrderPosition(OrderPosition.fromBundle(extras, this));
            Log.e("dev debug","przed zmiana poz");
            // The returned list position is used only if it is non-negative and still smaller than
            // the list size. The list may have changed while the editor was open.
            if ((extras.getInt("com.galberio.provdroid.listview.pos") >= 0) && 
                getListView().getCount() > extras.getInt("com.galberio.provdroid.listview.pos")) {
                getListView().setSelection(extras.getInt("com.galberio.provdroid.listview.pos"));
                Log.e("dev debug","po zmianie poz");
            }
            // A preference decides whether the name filter is cleared after each edit.
            if (PreferencesManager.INSTANCE.getCzyscFiltr(this)) {
                ((EditText)findViewById(R.id.editTextNameLike)).setText("");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }  

    /**
     * A position whose two quantities are both zero is removed from the order. Any other position
     * is set or replaced and logged. The order is then saved through mOrder.save and as the
     * activity result, the summary labels are rebuilt as in onCreate, and the query manager is
     * updated last.
     */
    private void changeOrderPosition(final OrderPosition position) {
        if ((position.getQuantity().compareTo(BigDecimal.ZERO) == 0) && (position.getQuantityP().compareTo(BigDecimal.ZERO) == 0))
            mOrder.clearOrderPosition(position.getProduct().getInnerId());
        else
            mOrder.setOrderPositionAndLog(position, this);

        mOrder.save(this);
        saveOrder();
        this.UwArt1 = (TextView)findViewById(R.id.textViewArt1);
        this.UwArt2 = (TextView)findViewById(R.id.textViewArt2);
        this.UwArt3 = (TextView)findViewById(R.id.textViewArt3);
        this.UwArt4 = (TextView)findViewById(R.id.textViewArt4);
        // This summary works the same way as the one in onCreate, including keeping the old UwArt3
        // text when the net value is zero.
        if(mOrder.isEmpty())
        {
        	UwArt2.setText(BigDecimal.ZERO.toPlainString());
        	UwArt1.setText("n/B: "+BigDecimal.ZERO.toPlainString()+"/"+BigDecimal.ZERO.toPlainString());
        	UwArt3.setText(" ");        	
        } else {
        	UwArt2.setText(mOrder.getCountOrder().toPlainString().replace(".000", ""));
        	if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
        		UwArt1.setText("B: "+mOrder.getPriceWithoutTax().toPlainString());
                if (PermissionManager.INSTANCE.isMarkupVisible(this)) {
                	if (PermissionManager.INSTANCE.getMarkupType(this) == 0L) {
	              		BigDecimal result22 = BigDecimal.ZERO;
                		BigDecimal result2 = mOrder.getMarkupN();
                		if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                			result22 = result2.divide((mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this))).subtract(mOrder.getTaxBP(this)),4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
            				UwArt3.setText("(N) k/%:"+mOrder.getMarkupN().toPlainString()+"/"+result22.toPlainString());
                		}		   	
	                } else {
	              		BigDecimal result22 = BigDecimal.ZERO;
                		BigDecimal result2 = mOrder.getMarkupSN();
                		if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                			result22 = result2.divide((mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this))).subtract(mOrder.getTaxBP(this)),4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
            				UwArt3.setText("(N) k/%:"+mOrder.getMarkupSN().toPlainString()+"/"+result22.toPlainString());
                		}		   	
	                }
                }
        	} else {
        		UwArt1.setText("n/B: "+mOrder.getPriceWithoutTax().toPlainString()+"/"+mOrder.getPriceWithTax().toPlainString());
                if (PermissionManager.INSTANCE.isMarkupVisible(this)) {
                	if (PermissionManager.INSTANCE.getMarkupType(this) == 0L) {
	              		BigDecimal result22 = BigDecimal.ZERO;
                		BigDecimal result2 = mOrder.getMarkup();
                		if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                			result22 = result2.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
            				UwArt3.setText("k/%:"+mOrder.getMarkup().toPlainString()+"/"+result22.toPlainString());
                		}		   	
	                } else {
	              		BigDecimal result22 = BigDecimal.ZERO;
                		BigDecimal result2 = mOrder.getMarkupS();
                		if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                			result22 = result2.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
            				UwArt3.setText("k/%:"+mOrder.getMarkupS().toPlainString()+"/"+result22.toPlainString());
                		}		   	
	                }
                }
        	}

        }

  	    // Runs after the order has been saved and the labels refilled.
  	    myManager.update();
    }

    /**
     * Puts the current order into the result intent with an OK code. It is called after every
     * change, so the latest order is returned whenever the activity finishes.
     */
    private void saveOrder() {
        final Intent i = new Intent();
        i.putExtra("com.galberio.provdroid.order", mOrder.toBundle(this));
        setResult(RESULT_OK, i);
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        // The key matches the one that onCreate reads when savedInstanceState is not null.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBundle("com.galberio.provdroid.order", mOrder.toBundle(this));
    }
    
    /**
     * Each new cursor gets a new adapter. Its instance initializer runs once per adapter, so the
     * quantity and promotion maps are loaded again for every query.
     */
    @Override
    public void onChangeQuery(final Cursor cursor) {
        setListAdapter(new CursorAdapter(this, cursor) {
            
            // Product id mapped to the summed quantity from invoice positions. bindView reads a
            // missing product as 0.
            HashMap<Long, Long> orderedMap = new HashMap<Long, Long>();
            // Keyed by "magazineId|productId". bindView reads a missing key as 0.
            HashMap<String, Long> orderedMapS;
            HashMap<Long, Long> promoMap;
            // The row colours are read once per adapter. okcolor marks quantities that match,
            // notokcolor quantities that differ, and neutralcolor rows with nothing ordered.
            private final int okcolor = PreferencesManager.INSTANCE.getokTxColorI(EditPackagingListActivity.this);
            private final int notokcolor = PreferencesManager.INSTANCE.getnoTxColorI(EditPackagingListActivity.this);
            private final int neutralcolor = PreferencesManager.INSTANCE.getneTxColorI(EditPackagingListActivity.this);       
            private final int blackcolor = PreferencesManager.INSTANCE.getbkTxColorI(EditPackagingListActivity.this);                   
            {
                // By default this sums positions over all invoices of the customer, per product.
                // In mode 1 that cursor is closed and replaced by a sum over the current document
                // only, found by the id stored in onCreate. bindView scales the order quantity by
                // 1000 before comparing it with these sums.
                final SellDroidSQLiteOpenHelper helper = new SellDroidSQLiteOpenHelper(EditPackagingListActivity.this);
                final SQLiteDatabase database = helper.getReadableDatabase();
                
                Cursor ordered = database.rawQuery("SELECT "
                        +"P.id_product as id_product, SUM(P.quantity"
                        +") as ordered FROM inv_headers H, inv_positions"
                        +" P  WHERE P.inv_id"
                        +" = H.inv_id AND H.id_customer="
                        +Long.toString(numer_klienta)+ " GROUP BY P.id_product", null);

                if (Constants.getInstance().getProvdroidOper() == 1) {  // jeśli to jest dostawa to wybieramy aktualnie realizowany dokument DO
                    ordered.close();
                    ordered = database.rawQuery("SELECT "
                        +"P.id_product as id_product, SUM(P.quantity"
                        +") as ordered FROM inv_headers H, inv_positions"
                        +" P  WHERE P.inv_id"
                        +" = H.inv_id AND H."
                        +"inv_id="
                        +Long.toString(Constants.getInstance().getProvdroidDO())+ " GROUP BY P.id_product", null);                                       
                }

                // The sums are copied into orderedMap so that bindView needs no database access.
                // The helper is closed once the cursor is done.
                ordered.moveToFirst();
                while (!ordered.isAfterLast()) {
                    orderedMap.put(ordered.getLong(ordered.getColumnIndex("id_product")), ordered.getLong(ordered.getColumnIndex("ordered")));
                    ordered.moveToNext();
                }
                ordered.close();
                helper.close();
                this.orderedMapS = new HashMap<String, Long>();
                this.promoMap = new HashMap<Long, Long>();
                // The default promotion query is always run first. For "PA" documents it is closed
                // unread, and the CONTENTALL_URI3 query fills promoMap instead. Either way,
                // promoMap maps a product id to its promotion price.
                final Cursor promotions = getContentResolver().query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENTALL_URI,
                        null, null, new String[]{Long.toString(numer_klienta)}, null);
       	    if (mOrder.getDocumentType().contains("PA")) {
                promotions.close();
    	        final Cursor promotions2 = getContentResolver().query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENTALL_URI3,
                    null, null, new String[]{Long.toString(numer_klienta)}, null);
    	        promotions2.moveToFirst();
    	        while (!promotions2.isAfterLast()) {
    	        	promoMap.put(promotions2.getLong(promotions2.getColumnIndex("id_product")), promotions2.getLong(promotions2.getColumnIndex("price")));
                    promotions2.moveToNext();
                }
                promotions2.close();
        
            } else {
                promotions.moveToFirst();
                while (!promotions.isAfterLast()) {
                    promoMap.put(promotions.getLong(promotions.getColumnIndex("id_product")), promotions.getLong(promotions.getColumnIndex("price")));
                    promotions.moveToNext();
                }
                promotions.close();
            }
            }
            // Inflates a row and sets its font sizes, then binds the data right away.
            @Override
            public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
                final LayoutInflater layoutInflater = LayoutInflater.from(context);
               
                final View result = layoutInflater.inflate(R.layout.packaginglist_row, parent, false);
                
                ViewHelper.setFontSize(new int[] {
                        R.id.textViewName, R.id.textViewQuantity, 
                        R.id.textViewOrderedQuantity, R.id.textViewPrice
                }, "small_font2", result, EditPackagingListActivity.this);         
                ViewHelper.setFontSize(new int[] {
                        R.id.textViewMid
                }, "small_font1", result, EditPackagingListActivity.this); 
                ViewHelper.setFontSize(new int[] {
                        R.id.textViewMark
                }, "big_font2", result, EditPackagingListActivity.this); 
                bindView(result, context, cursor);
                return result;
            }

            // Fills one row. The magazine, names, prices and stock come from the cursor; the
            // quantities and price of this order come from mOrder; the quantities already recorded
            // come from orderedMap and orderedMapS. The text colours are chosen from the order
            // state, then from par_prod. A final check of the marker colour switches the row to
            // the order's own values when the "only ordered" filter is active.
            @Override
            public void bindView(final View view, final Context context, final Cursor cursor) {
                final int idIndex = cursor.getColumnIndex("_id");
                final int codeIndex = cursor.getColumnIndex("id");
                final int nameIndex = cursor.getColumnIndex("name");
                final int stateIndex = cursor.getColumnIndex("state");
                final int eanIndex = cursor.getColumnIndex("ean");
                
// ceny dla listy netto brutto na liście EditPackagingListActivity
                final int PriceIndex = cursor.getColumnIndex(colName);
                final int VatIndex = cursor.getColumnIndex("vat");
                
                final int magaz = cursor.getColumnIndex("magasine_id");
                
                final Long productId = cursor.getLong(idIndex);

                final String productName = cursor.getString(nameIndex);
                // Only the first character of the product code is kept. It becomes the row mark.
                final String productCode = cursor.getString(codeIndex).substring(0, 1);                
                final long productState = cursor.getLong(stateIndex);

                // The list price as stored, in the same hundredths that format2 later receives. It
                // is not final, because the gross mode below replaces it.
                long productPrice = cursor.getLong(PriceIndex);
                final long productVat = cursor.getLong(VatIndex);
                String productMid = cursor.getString(magaz);
                final String ProductEan = cursor.getString(eanIndex);
                final String ProductPlu = "nr"+cursor.getString(idIndex);
                // A missing magazine is shown as "0". showInfo parses this text back as an
                // integer.
                if (productMid == null)
                    productMid = "0";

                // The row's order quantity is quantity plus quantityP. minusQ, the real price and
                // the magazine id come from the same position, and all of them are 0 when the
                // product is not in the order.
                final BigDecimal ordered = mOrder.getOrderPosition(productId) == null ? BigDecimal.ZERO
                        : mOrder.getOrderPosition(productId).getQuantity().add(mOrder.getOrderPosition(productId).getQuantityP());
                final BigDecimal minusQ = mOrder.getOrderPosition(productId) == null ? BigDecimal.ZERO
                        : mOrder.getOrderPosition(productId).getQuantityP();
                final BigDecimal priceR = mOrder.getOrderPosition(productId) == null ? BigDecimal.ZERO
                        : mOrder.getOrderPosition(productId).getPriceReal();
                final BigDecimal priceP = mOrder.getOrderPosition(productId) == null ? BigDecimal.ZERO
                        : mOrder.getOrderPosition(productId).getPriceP();
                final int idMag = mOrder.getOrderPosition(productId) == null ? 0
                        : mOrder.getOrderPosition(productId).getMagasineId();

                Long orderedOther = orderedMap.get(productId);
                if (orderedOther == null)
                    orderedOther = 0L;
               
                Long orderedOtherS = orderedMapS.get(productMid+"|"+productId);
                if (orderedOtherS == null)
                    orderedOtherS = 0L;
                
                final TextView textViewName = (TextView)view.findViewById(R.id.textViewName);
                final TextView textViewQuantity = (TextView)view.findViewById(R.id.textViewQuantity);
                final TextView textViewPrice = (TextView)view.findViewById(R.id.textViewPrice);
                final TextView textViewOrderedQuantity = (TextView)view.findViewById(R.id.textViewOrderedQuantity);
                final TextView textViewMark = (TextView)view.findViewById(R.id.textViewMark);  
                final TextView textViewMid = (TextView)view.findViewById(R.id.textViewMid);
                final LinearLayout LLViewPictR = (LinearLayout)view.findViewById(R.id.LLViewPictR);

                // pictures for every row
                
                if (gvpict) {
                	final ImageView imagePictR = (ImageView)view.findViewById(R.id.imageViewPictR);
                	LLViewPictR.setMinimumWidth(PictHeight);
                	if (imagePictR != null) {
                        final String root = Environment.getExternalStorageDirectory().getPath()+getResources().getString(R.string.images_folder);
                        final String filePath = ProductPlu+".jpg";
                        final String file2Path = ProductEan+".jpg";
                        if (!new File(root+filePath).exists()){
                            if (!new File(root+file2Path).exists()){
        	            	   try {
        	            		   imagePictR.setImageResource(R.drawable.puste); 
        	            	   } catch(Exception  ex) {
        	            		   ex.printStackTrace(); 
        	            	   }
                            }else{
        	            	   try {
                                   // decodeFile returns null for a file it cannot read. The
                                   // exception this causes in createScaledBitmap is caught, and
                                   // the placeholder drawable is shown instead.
                                   final Bitmap src = BitmapFactory.decodeFile(root+file2Path);
                                   final Bitmap dst = Bitmap.createScaledBitmap(src, PictHeight, PictHeight, true);

        	            		   imagePictR.setImageBitmap(dst);
                                } catch(Exception  ex) {
                            	   ex.printStackTrace(); 
                            	   imagePictR.setImageResource(R.drawable.puste);
                                }
                            }
                        } else {
   		            	   try {
    			              final Bitmap src = BitmapFactory.decodeFile(root+filePath);
                              final Bitmap dst = Bitmap.createScaledBitmap(src, PictHeight, PictHeight, true);
    			              imagePictR.setImageBitmap(dst);
                           } catch(Exception  ex) {
                         	   ex.printStackTrace(); 
                         	   imagePictR.setImageResource(R.drawable.puste);
                           }
                        }
                	}
                } else {
                    LLViewPictR.setVisibility(View.GONE);
                }
                // end of pictures

                if (gvbold) textViewName.setTypeface(null, Typeface.BOLD);
                // The promotion price comes from promoMap. With the gvprice setting it is replaced
                // by the customer's discount price from DiscountPosition.
                Long  PriceP = promoMap.get(productId);
                if (gvprice)  {
                	PriceP = DiscountPosition.getPriceForList(mOrder.getCustomer(), productId, mOrder.getDocumentType(), context);
                }
// ceny dla listy netto brutto na liście EditPackagingListActivity
                if (gvb) {
                    final long Vat = productVat+10000; // VAT 100,00 coded as 10000
                    // Example: a net price of 1000 (10.00) with vat 2300 gives Vat 12300.
                    // 1000*12300 = 12,300,000, and roundUp by 10000 gives 1230 (12.30).
                    productPrice = roundUp(productPrice*Vat, 10000); // zaokrąglenie ceny brutto wyliczonej z netto
                    // 9999999 is the "no promotion" value. The price colour check below relies on
                    // it.
                    priceReal= PriceP == null ? 9999999L : roundUp(Vat*(PriceP), 10000); // czy istnieje cena promocyjna
                    // Codes containing "`" or "~" show only the suffix. Otherwise the mark is the
                    // code character followed by "-br" in gross mode, or by a space in net mode.
                    if (productCode.contains("`") || productCode.contains("~")){
                      textViewMark.setText("br");
                    } else {
                      textViewMark.setText(productCode+"-br");
                    }
                } else {
                  priceReal= PriceP == null ? 9999999L : PriceP;
                  if (productCode.contains("`") || productCode.contains("~")){
                    textViewMark.setText(" ");
                  } else {
                    textViewMark.setText(productCode+" ");
                  }
                }
                // The always-gross setting changes only the mark text. The price is converted only
                // when gvb is set.
                if (gba) {
                    if (productCode.contains("`") || productCode.contains("~")){
                      textViewMark.setText("br");
                    } else {
                      textViewMark.setText(productCode+"-br");
                    }
                } 
// koniec ceny dla listy netto brutto

                if(ordered.compareTo(BigDecimal.ZERO)>0)
                { 
                    // orderedOther is unboxed and compared with the order quantity in thousandths.
                    // For example, 2.5 becomes 2500 and must equal the recorded sum for okcolor.
                    if (orderedOther != ordered.movePointRight(3).longValue()){
                    	textViewOrderedQuantity.setTextColor(notokcolor);
                        textViewQuantity.setTextColor(notokcolor);
                        textViewName.setTextColor(notokcolor);

                    } else {
                    	textViewOrderedQuantity.setTextColor(okcolor);
                        textViewQuantity.setTextColor(okcolor);
                        textViewName.setTextColor(okcolor);                    	
                    }
                }
                else
                {
                	textViewOrderedQuantity.setTextColor(neutralcolor);
                    textViewQuantity.setTextColor(neutralcolor);
                    textViewName.setTextColor(neutralcolor);                	
                }
                // This block sets the three colours in every branch, so its outcome is the one
                // that remains after the check above. A negative quantityP is compared, in
                // thousandths, with the recorded sum.
                if(minusQ.compareTo(BigDecimal.ZERO)<0)
                { 
                    if (orderedOther != minusQ.movePointRight(3).longValue()){
                    	textViewOrderedQuantity.setTextColor(notokcolor);
                        textViewQuantity.setTextColor(notokcolor);
                        textViewName.setTextColor(notokcolor);

                    } else {
                    	textViewOrderedQuantity.setTextColor(okcolor);
                        textViewQuantity.setTextColor(okcolor);
                        textViewName.setTextColor(okcolor);                    	
                    }
                }
                else
                {
                	textViewOrderedQuantity.setTextColor(neutralcolor);
                    textViewQuantity.setTextColor(neutralcolor);
                    textViewName.setTextColor(neutralcolor);                	
                }
                textViewPrice.setTextColor(neutralcolor);
                // The price turns blackcolor only when a promotion exists and the list price is
                // below it. For example, 1200 against a promotion of 1500 qualifies, while a
                // missing promotion (9999999) never does.
                if ((productPrice < priceReal) && (priceReal < 9999999)){
                	textViewPrice.setTextColor(blackcolor);
                }


                //setup of color and font size begin; an empty par_prod keeps the colour above
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("par_prod")))) {
                // The first character of par_prod overrides the name colour chosen above. The
                // letters G, Y, B, C, W, M, D and R map to fixed colours, the digits 0 to 9 to the
                // configured colours, and any other character leaves the colour as it was.
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("G")) {
                    textViewName.setTextColor(Color.GREEN);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("Y")) {
                    textViewName.setTextColor(Color.YELLOW);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("B")) {
                    textViewName.setTextColor(Color.BLUE);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("C")) {
                    textViewName.setTextColor(Color.CYAN);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("W")) {
                    textViewName.setTextColor(Color.WHITE);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("M")) {
                    textViewName.setTextColor(Color.MAGENTA);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("D")) {
                    textViewName.setTextColor(Color.DKGRAY);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("R")) {
                    textViewName.setTextColor(Color.RED);
                }                
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("0")) {
                    textViewName.setTextColor(color0);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("1")) {
                    textViewName.setTextColor(color1);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("2")) {
                    textViewName.setTextColor(color2);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("3")) {
                    textViewName.setTextColor(color3);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("4")) {
                    textViewName.setTextColor(color4);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("5")) {
                    textViewName.setTextColor(color5);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("6")) {
                    textViewName.setTextColor(color6);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("7")) {
                    textViewName.setTextColor(color7);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("8")) {
                    textViewName.setTextColor(color8);
                }
                if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1).equals("9")) {
                    textViewName.setTextColor(color9);
                }
                }
                
                
                textViewName.setText(productName);
                textViewName.setTextSize(size_sf2);
                // More than 30 characters allows 3 lines and more than 60 allows 4, so a
                // 75-character name gets 4. Over 100 characters it gets 6 lines and the smaller
                // font.
                if (productName.length() > 30)  textViewName.setMaxLines(3);
                if (productName.length() > 60)  textViewName.setMaxLines(4);
                if (productName.length() > 100) {
                    textViewName.setMaxLines(6);
                    textViewName.setTextSize(size_sf1);
                }
                
// ceny dla listy netto brutto na liście EditPackagingListActivity
                textViewPrice.setText(Formatter.format2(productPrice));
                	
                textViewMid.setText(productMid);

                // Magazine "0" shows the recorded sum and the order quantity, and hides the
                // magazine id. For a real magazine, the row shows stock minus orderedOtherS. When
                // the order's position uses this same magazine, the order quantity in thousandths
                // is added back. For example, a stock of 10000 plus 2 ordered gives 12000.
                if (productMid.equals("0")){
                    textViewQuantity.setText(Formatter.format3(orderedOther).replace(".000", ""));
                    textViewOrderedQuantity.setText(Formatter.format3(ordered.movePointRight(3).longValue()).replace(".000", ""));
                    textViewMid.setVisibility(View.INVISIBLE);
                } else {
                  textViewMid.setVisibility(View.VISIBLE);
                  if (productMid.equals(String.valueOf(idMag))) {
                    textViewQuantity.setText(Formatter.format3(productState-orderedOtherS+ordered.movePointRight(3).longValue())  .replace(".000", ""));
                    textViewOrderedQuantity.setText(Formatter.format3(ordered.movePointRight(3).longValue()).replace(".000", ""));
                  } else {
                    textViewQuantity.setText(Formatter.format3(productState-orderedOtherS).replace(".000", ""));
                    textViewOrderedQuantity.setText(Formatter.format3(0).replace(".000", ""));
                  }
                }

                // The marker header is coloured by the "only ordered" action, so an active-colour
                // match means the filter is on. Rows then show quantity (total minus quantityP),
                // quantityP and the order's real price in hundredths, with a neutral price colour.
                final TextView v = ((TextView)findViewById(R.id.textViewMarkerH));
                final int color = v.getCurrentTextColor();
                if (color == ViewHelper.hexColorToAndroid(PreferencesManager.INSTANCE.getacTxColor(EditPackagingListActivity.this))) {
                    textViewQuantity.setText(Formatter.format3((ordered.subtract(minusQ)).movePointRight(3).longValue()).replace(".000", ""));
                    textViewOrderedQuantity.setText(Formatter.format3(minusQ.movePointRight(3).longValue()).replace(".000", ""));
                    textViewPrice.setText(Formatter.format2(priceR.movePointRight(2).longValue()));
                    textViewPrice.setTextColor(neutralcolor);
                }

            }        
        });
    }
    /**
     * Divides and rounds half up for non-negative values. For example, (12345 + 50) / 100 = 123
     * and (12350 + 50) / 100 = 124. Negative dividends are truncated toward zero after the half is
     * added, so (-150 + 50) / 100 = -1.
     */
    public static long roundUp(long dividend, long divisor) {
        return (dividend + (divisor / 2)) / divisor;
    }
    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("w11", this);
    }

    @Override
    protected void onDestroy() {
        // Before teardown, checks each promotion that belongs to this customer or to customer 0.
        // Ids that pass checkBonus go into pmap and ids that pass checkBonus2 into pmap2, each
        // followed by a space.
        final SellDroidSQLiteOpenHelper helper = new SellDroidSQLiteOpenHelper(this);
        final SQLiteDatabase database = helper.getReadableDatabase();
        Cursor ordered = database.rawQuery("SELECT id_promotion"
                +" FROM promotions"
                +" where (id_customer"
                +"="+mOrder.getCustomer().getInnerId()+" or id_customer"
                +"=0) ", null);
          String pmap = "";
          String pmap2 = "";
        if (ordered.getCount()>0){
                ordered.moveToFirst();
                while (!ordered.isAfterLast()) {
                    long idpromo = (ordered.getLong(0));

                    if (Promotion.checkBonus(mOrder,(idpromo), this)) {
                        pmap += String.valueOf(idpromo)+" ";
                    }
                    if (Promotion.checkBonus2(mOrder,(idpromo), this)) {
                        pmap2 += String.valueOf(idpromo)+" ";
                    }
                    ordered.moveToNext();
                }
            }
            ordered.close();
            database.close();
        // Each id adds at least two characters, such as "5 ", so a length over 1 means at least
        // one promotion was met in either list.
        if (pmap.length() >1 || pmap2.length() >1) {
            Toast.makeText(this, "Spełniłeś warunki promocji nr: "+pmap + " : "+pmap2, 1000).show();
        }
        super.onDestroy();
    }
    
}
