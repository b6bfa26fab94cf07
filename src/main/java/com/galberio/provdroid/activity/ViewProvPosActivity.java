/*
 * Shows the positions of one delivery document, or of a packaging return when the document type
 * contains "ZW", and lets the user sign, edit the description or reopen the packaging list.
 * onCreate rebuilds the Order from the launching intent or from saved state, derives the signature
 * id and queries the order's positions into the list. Every change to the shared mOrder field is
 * followed by saveOrder, so the result handed back to the caller always carries the latest order.
 * Saving a non-empty signature writes a PNG, marks the order confirmed, may start the GPS service
 * and closes the screen.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.FilesToSend;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.service.SellDroidGpsService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * List screen built on the dictionary base activity; its rows come from the query manager created
 * in onCreate and are drawn by the adapter set in onChangeQuery.
 */
public class ViewProvPosActivity extends SellDroidDictActivity<SellDroidContentProvider.ORDERSHEADERS.Columns>{

	/**
	 * Request codes tell results apart in onActivityResult, so each value (2, 5, 14) must stay
	 * distinct.
	 */
	private static final int REQUEST_PROV_SAVE_SIGN = 2;
	private static final int REQUEST_CODE_EDIT_OTHERINFO = 5;
	private Button saveSign;
	private Button cleanSign;
	private Button provOK;
	private Button provBad;
	private Button provBack;
	/**
	 * Working values recomputed in bindView for every row, so after a redraw they hold only the
	 * last bound row's numbers.
	 */
	private BigDecimal quantity;
	private BigDecimal deliveryquantity;
	private BigDecimal priceReal;
	private BigDecimal costWithoutTax;
	private Long order_id;
	/**
	 * Signature id: for returns it is "ZW" plus the order id, otherwise the invoice id as text.
	 */
	private String prov_id;
	private String order_type;
    /**
     * Base64 text of the last signature PNG; stays empty until saveImage succeeds.
     */
    private String lastEncoded = "";
    private PaintView paintview;
    private Path path = new Path();
    private static final int REQUEST_CODE_EDIT_PROVIDING = 14;

    public ViewGroup.LayoutParams params;

    private TextView textViewOtherInfo;

    /**
     * Current order, replaced by setUpOrder; it is written into the result intent and into the
     * saved instance state.
     */
    Order mOrder = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        PreferencesManager.INSTANCE.setThemes(this);

        // After recreation the saved bundle is used instead of the intent, so description or
        // packaging edits made on this screen are not lost.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getBundleExtra("com.galberio.provdroid.order");

            mOrder = Order.fromBundle(extras, this);
        } else {
            mOrder = Order.fromBundle(savedInstanceState.getBundle("com.galberio.provdroid.order"), this);
        }

        order_id=mOrder.getId();
        order_type=mOrder.getDocumentType();
        // Example: a return with id 57 gives "ZW57"; a delivery with invoice id 1234 gives "1234".
        if (mOrder.getDocumentType().contains("ZW")) prov_id="ZW"+Long.toString(mOrder.getId());
            else prov_id=Long.toString(mOrder.getInvoiceId());

		// Runs only after order_id is set, because the positions URI ends with it (id 57 gives the
		// positions URI plus "/57"); rows start sorted by IDAsc.
		super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.ORDERSHEADERS.Columns>(Uri.withAppendedPath(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, Long.toString(order_id)),
				SellDroidContentProvider.ORDERSHEADERS.Columns.Strategies.IDAsc, this));

        // The title date is the day without padding, then the two-digit month, then the four-digit
        // year, joined by dashes.
        if (order_type.contains("ZW"))
            setTitle("ZWROT opakowań z "+mOrder.getCustomer().getShortName()+" dnia: "+String.format("%1$te-%1$tm-%1$tY",mOrder.getOrderDate()));
        else setTitle("Dostawa dla "+mOrder.getCustomer().getShortName()+"\n wg dok.: "+mOrder.getInvoiceNo());


		// Sets RESULT_OK with the unchanged order at once, so leaving with Back still returns the
		// order to the caller.
		saveOrder();
		
		setTopPanel(new TopPanel(R.layout.newprov_top,
				new int[] { R.id.relativeLayoutDocDate, R.id.relativeLayoutDocDateP },
				getStrategiesArrayList(),
				new int[] { R.id.imageViewDocDate, R.id.imageViewDocDateP, }));
		setBottomPanel(R.layout.newprov_bottom);

        ViewHelper.setFontSize(new int[] { R.id.textViewName }, "small_font2", this);

        ViewHelper.setFontSize(new int[] { R.id.textViewDocDateH }, "big_font1", this);

        ViewHelper.setFontSize(new int[] { R.id.textViewDocNumH, R.id.textViewDocNotPayedH
                ,R.id.textViewDocDatePH, R.id.textViewDelayH }, "small_font2", this);


		
		cleanSign = (Button) findViewById(R.id.btn_undo);
		saveSign = (Button) findViewById(R.id.btn_save);
		provOK = (Button) findViewById(R.id.btn_ok);
		provBad = (Button) findViewById(R.id.btn_err);
		provBack = (Button) findViewById(R.id.btn_ret);
        paintview = (PaintView) findViewById(R.id.paintview);
		textViewOtherInfo = (TextView) findViewById(R.id.textViewOtherInfo);


        loadComponentsState(savedInstanceState);


		
		
		cleanSign.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {
		        	
		        paintview.undo();
		        }
		    });
		
		saveSign.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View view)
	        {
		
	        // A signature is only saved when the paint view holds strokes; otherwise a toast asks
	        // for one and nothing is written.
	        if (!paintview.isempty()) {	saveImage(prov_id); }
       		else {
  			Toast.makeText(ViewProvPosActivity.this, "PUSTY PODPIS", Toast.LENGTH_LONG).show();
       		}
	        }
	    });

		provOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

                // Opens the text editor prefilled with the current description; the edited text
                // comes back under REQUEST_CODE_EDIT_OTHERINFO.
                Intent openOtherInfo = new Intent(ViewProvPosActivity.this, TextEditActivity.class);

                openOtherInfo.putExtra("com.galberio.provdroid.text", mOrder.getDescription());

                ViewProvPosActivity.this.startActivityForResult(openOtherInfo, REQUEST_CODE_EDIT_OTHERINFO);
                overridePendingTransition(0, 0);
			}
		});

        provBad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String mess = "Czy chcesz zmodyfikować dostawę " + mOrder.getInvoiceNo() + " ?";

                if (mOrder.getDocumentType().contains("ZW"))
                    mess = "Czy chcesz zmodyfikować ZWROT opakowań od " + mOrder.getCustomer().getShortName() + " ?";

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewProvPosActivity.this);
                builder.setMessage(mess)
                        .setCancelable(false)
                        .setPositiveButton("Tak",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                        Intent intent = getIntent();

                                        // Resets mOrder to the order as first passed in the
                                        // launching intent, so a description edited on this screen
                                        // is not carried into the packaging editor.
                                        setUpOrder(Order.fromBundle(intent.getBundleExtra("com.galberio.provdroid.order"), ViewProvPosActivity.this));

                                        File auxFile = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) +
                                                "pdf/" + String.valueOf(mOrder.getId()) +".pdf");

                                        // Removes the stored PDF named after the order id, if one
                                        // exists, before the order is edited.
                                        if (auxFile.exists()) auxFile.delete(); //kasuj poprzedni plik PDF


                                        // Only orders with a positive id open the packaging
                                        // editor; for any other id, confirming only closes the
                                        // dialog.
                                        if (mOrder.getId() > 0) {        // nie jest nowe zamowienie

                                            Intent addItem = new Intent(ViewProvPosActivity.this,
                                                    EditPackagingListActivity.class);

                                            PreferencesManager.INSTANCE.setVisiBack(true,ViewProvPosActivity.this);


                                            addItem.putExtra("com.galberio.provdroid.order", mOrder.toBundle(ViewProvPosActivity.this));
                                            // The operation code is set both on the intent and
                                            // globally: 2 for a return, 1 for a delivery.
                                            if (mOrder.getDocumentType().contains("ZW")) {
                                                addItem.putExtra("com.galberio.provdroid.provd", 2);
                                                Constants.getInstance().setProvdroidOper(2);
                                            }
                                            else {
                                                addItem.putExtra("com.galberio.provdroid.provd",1);
                                                Constants.getInstance().setProvdroidOper(1);
                                            }

                                            addItem.putExtra("com.galberio.provdroid.adnews", true);

                                            ViewProvPosActivity.this.startActivityForResult(addItem,
                                                    REQUEST_CODE_EDIT_PROVIDING);

                                            overridePendingTransition(0, 0);
                                        }


                                    }
                                })
                        .setNegativeButton("Nie",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });


        if (textViewOtherInfo != null)
            textViewOtherInfo.setText(mOrder.getDescription());

        myManager.update();
    }

    /**
     * Replaces the current order; used both when reopening the packaging editor and when that
     * editor returns a changed order.
     */
    private void setUpOrder(Order order) {

        order.getCustomer();

        mOrder = order;
    }

	
	
	/**
	 * Replaces the pending result with the current order under RESULT_OK; the last call before the
	 * screen closes decides what the caller receives.
	 */
	private void saveOrder(){

		//make returning"crude" document

		Intent intent = new Intent();

        intent.putExtra("com.galberio.provdroid.order", mOrder.toBundle(this));
		setResult(RESULT_OK, intent);
	}
	
    /**
     * Writes the signature as sign_<id>.png (for "ZW57" that is sign_ZW57.png, registered for
     * sending as "snZW57"). It compresses the bitmap once to the file and once to memory for the
     * Base64 copy. Only the success path confirms the order and finishes; an IOException shows an
     * error toast and leaves the screen open.
     */
    public void saveImage(String document_id) {
    	File sd = Environment.getExternalStorageDirectory();
        final String dir = sd +"/provdroid/myfiles/signs" ;
        File folder = new File(dir);
        // mkdir creates only the last folder; if a parent is missing it returns false, and the
        // check below then skips saving without any message.
        if (!folder.exists()) {
            folder.mkdir();

        }

        if (folder.exists()) {
            File file = new File(folder,"/sign_" + document_id + ".png");
            try {
            	FileOutputStream fos = new FileOutputStream(file);

                // The view must already be laid out; a zero width or height makes
                // Bitmap.createBitmap throw IllegalArgumentException.
                Bitmap bitmap = viewToBitmap(paintview);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);          
                
                FilesToSend signTosend=new FilesToSend("/sign_" + document_id + ".png", "sn"+document_id, this);
                signTosend.justSave(ViewProvPosActivity.this);

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                lastEncoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

                fos.toString();
                
                fos.flush();
                fos.close();
				// The order is confirmed only after the PNG and its send record were written.
				mOrder.markAsConfirm(this);

                // With GPS permission it stores "CustOrd:<customer id>:<order id>", for example
                // "CustOrd:12:57", before starting the GPS service.
                if (PermissionManager.INSTANCE.canGps(this)) {

					Logger.info("GPS2", "Przypisywanie pozycji do Dostawy: " + mOrder.getCustomer().getId(), this);

					PreferencesManager.INSTANCE.setGpsInfo("CustOrd" + ":" + mOrder.getCustomer().getId()
							+ ":" + Long.toString(mOrder.getId()), this);

					getApplication().startService(new Intent(getApplication(), SellDroidGpsService.class));

				}




				// Refreshes the result after markAsConfirm so the caller gets the confirmed order.
				saveOrder();

				Toast.makeText(ViewProvPosActivity.this, "zapisany", Toast.LENGTH_LONG).show();
			
				this.finish();
            } catch (IOException e) {
            	Toast.makeText(ViewProvPosActivity.this, "BŁĄD ZAPISU PODPISU", Toast.LENGTH_LONG).show();
            	
            }
        }

    }
    
       /**
        * Renders the view at its current size into a new ARGB_8888 bitmap, the same size as the
        * view.
        */
       public Bitmap viewToBitmap(View view) {
           Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
           Canvas canvas = new Canvas(bitmap);
           view.draw(canvas);
           return bitmap;
       }



	@Override
	public void onChangeQuery(Cursor cursor) {
		
		// A new adapter is built on every query change and wraps the cursor it is given.
		setListAdapter(new CursorAdapter(this, cursor) {
				
			private  Map<Long, Long> payed = new HashMap<Long, Long>();
			 {
				 Cursor c = getContentResolver().query(
		                    SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, null, "order_id = ?",
		                    new String[]{Long.toString(order_id)}, "_id");
			
				 c.moveToFirst();
			        while (!c.isAfterLast()){
			            payed.put(c.getLong(c.getColumnIndex("_id")), c.getLong(c.getColumnIndex("quantity")));
			            c.moveToNext();}
			            c.close();	
		 	}
			 
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				LayoutInflater li = LayoutInflater.from(context);
				View view = li.inflate(R.layout.prov_list_row, parent, false);


                    ViewHelper.setFontSize(new int[]{R.id.textViewQuantity, R.id.textViewOrderedQuantity,
                            R.id.textViewPrice, R.id.textViewPriceTotal}, "small_font2", view, ViewProvPosActivity.this);
                    ViewHelper.setFontSize(new int[]{R.id.textViewName}, "small_font2", view, ViewProvPosActivity.this);


				// Binds at once; CursorAdapter also calls bindView itself after newView returns.
				bindView(view, context, cursor);
				return view;
			}
			
			@Override
			public void bindView(View view, Context context, Cursor cursor) {

				TextView nameL = (TextView) view.findViewById(R.id.textViewName);
				TextView quantityL = (TextView) view.findViewById(R.id.textViewQuantity);
				TextView orderedQuantityL = (TextView) view.findViewById(R.id.textViewOrderedQuantity);

                // Quantities are stored as integer thousandths and prices as hundredths. Example:
                // quantity 2500 and delivery_quantity 2000 give 2.500 and a difference of 0.500;
                // price_real 1999 gives 19.99; cost is 19.99 × 2.500 = 49.9750, rounded half up to
                // 49.98.
                quantity = (new BigDecimal(cursor.getLong(cursor.getColumnIndex("quantity")))).movePointLeft(3);
				deliveryquantity = (new BigDecimal(cursor.getLong(cursor.getColumnIndex("quantity"))).
						subtract(new BigDecimal(cursor.getLong(cursor.getColumnIndex("delivery_quantity"))))).movePointLeft(3);
                priceReal = (new BigDecimal(cursor.getLong(cursor.getColumnIndex("price_real")))).movePointLeft(2);
                costWithoutTax=(priceReal.multiply(quantity)).setScale(2, BigDecimal.ROUND_HALF_UP);
                // For returns the displayed quantity becomes negated quantity_promo (3000 gives
                // -3.000), while the difference and the cost above still come from the quantity
                // column.
                if (mOrder.getDocumentType().contains("ZW")) { //tylko dla zwrotow
                    quantity = (new BigDecimal(cursor.getLong(cursor.getColumnIndex("quantity_promo")))).movePointLeft(3);
                   quantity=BigDecimal.ZERO.subtract(quantity);
                }


                String dateMask="dd.MM.yyyy";
                SimpleDateFormat simpleDataFormat = new SimpleDateFormat(dateMask);

				nameL.setText(cursor.getString(cursor.getColumnIndex("name")));
				quantityL.setText(quantity.toPlainString());
				
				orderedQuantityL.setText(deliveryquantity.toPlainString());


                // Colours are reset to black first because recycled rows keep the colours of their
                // earlier binding.
                nameL.setTextColor(Color.BLACK);
                quantityL.setTextColor(Color.BLACK);
                orderedQuantityL.setTextColor(Color.BLACK);


                 // Difference = quantity minus delivery_quantity: zero hides the second figure,
                 // positive shows both figures in blue, negative in red.
                 if (deliveryquantity.compareTo(BigDecimal.ZERO)==0) //gdy  zgadza sie Orderowane z Dostarczonym
                    orderedQuantityL.setText("");

                if (deliveryquantity.compareTo(BigDecimal.ZERO)>0) {
                    quantityL.setTextColor(Color.BLUE);
                    orderedQuantityL.setTextColor(Color.BLUE);
                }
                if (deliveryquantity.compareTo(BigDecimal.ZERO)<0) {
                    quantityL.setTextColor(Color.RED);
                    orderedQuantityL.setTextColor(Color.RED);
                }

                // Line limits build on each other: over 30 characters allows 3 lines, over 60
                // allows 4, over 100 allows 6 and switches to the smaller font; 30 or fewer keeps
                // the layout's own limit.
                nameL.setTextSize((int) PreferencesManager.INSTANCE.getFontSize("small_font2", ViewProvPosActivity.this));
                if (nameL.length() > 30) nameL.setMaxLines(3);
                if (nameL.length() > 60) nameL.setMaxLines(4);
                if (nameL.length() > 100) {
                    nameL.setMaxLines(6); nameL.setTextSize((int) PreferencesManager.INSTANCE.getFontSize("small_font1", ViewProvPosActivity.this));
                }

			}

			
		});
	}
	        
    @SuppressWarnings("unchecked")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // REQUEST_PROV_SAVE_SIGN closes the screen on any result other than OK; the description
        // and packaging editors change mOrder only on RESULT_OK; other codes go to the base class.
        switch (requestCode) {

			case REQUEST_PROV_SAVE_SIGN:

				if (resultCode != RESULT_OK) {

					finish();
					overridePendingTransition(0, 0);
				}

				break;

			case REQUEST_CODE_EDIT_OTHERINFO:

				if (resultCode == RESULT_OK) {
                    // Assumes data is present on RESULT_OK; the text is escaped before it is
                    // stored and the result is refreshed.
                    mOrder.setDescription(StringHelper.escape(data.getStringExtra("com.galberio.provdroid.text")));
					saveOrder();
				}

			break;

            case REQUEST_CODE_EDIT_PROVIDING:

            if (resultCode == RESULT_OK) {
                // Takes the order returned by the packaging editor as the new current order.
                setUpOrder(Order.fromBundle(data.getBundleExtra("com.galberio.provdroid.order"), this));
                saveOrder();
            }
            break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}

    }

	/**
	 * Offers two sort choices, id ascending and id descending, each pair using the same strategy
	 * for both elements; the capacity of 4 only sizes the list at first.
	 */
	private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>, SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>>> getStrategiesArrayList() {

		ArrayList<Pair<SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>, SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>>> list =
				new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>, SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>>>(
						4);

		list.add(new Pair<SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>, SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>>(SellDroidContentProvider.ORDERSHEADERS.Columns.Strategies.IDAsc, SellDroidContentProvider.ORDERSHEADERS.Columns.Strategies.IDAsc));
		list.add(new Pair<SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>, SortingStrategy<SellDroidContentProvider.ORDERSHEADERS.Columns>>(SellDroidContentProvider.ORDERSHEADERS.Columns.Strategies.IDDesc, SellDroidContentProvider.ORDERSHEADERS.Columns.Strategies.IDDesc));

		return list;
	}
	/**
	 * Tapping a row does nothing on this screen.
	 */
	@Override
	protected void showInfo(AdapterView<?> av, View v, int position, long id) {
		
	}


	/**
	 * A long press on a row does nothing.
	 */
	@Override
	protected void showInfoLong(AdapterView<?> av, View v, int position, long id) {
		
	}



	/**
	 * Choosing a row returns nothing; the result is set only through saveOrder.
	 */
	@Override
	protected void returnResult(AdapterView<?> av, View v, int position, long id) {
		
	}
	
    @Override 
    protected void onStart() {
    	Logger.info("w26", this);
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current order so onCreate restores it, edits included, after recreation.
        outState.putBundle("com.galberio.provdroid.order", mOrder.toBundle(this));
    }

}
