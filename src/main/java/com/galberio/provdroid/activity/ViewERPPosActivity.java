/*
 * Lists the line items of one delivery document and captures a recipient signature for it. The
 * document id arrives as a long intent extra and is appended to the positions content URI handed
 * to the base class's QueryManager, sorted by name at first. Each time the query yields a cursor,
 * onChangeQuery wraps it in a fresh row adapter. The save button renders the drawing view into a
 * bitmap, writes it as a PNG under external storage, registers the file for sending and closes the
 * screen. The fields quantity, priceReal and costWithoutTax are shared scratch values that each
 * row bind overwrites, so they hold only the last bound row's numbers.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.FilesToSend;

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
 * Typed by the positions column set, so the QueryManager, the sorting strategies and the top panel
 * all refer to the same columns.
 */
public class ViewERPPosActivity extends SellDroidDictActivity<SellDroidContentProvider.INVPOSITIONS.Columns> {

	/**
	 * Net cost of the most recently bound row, computed in bindView from priceReal and quantity.
	 */
	private BigDecimal costWithoutTax;
	private BigDecimal quantity;
	private BigDecimal priceReal;
	private String prov_id;
	/**
	 * Request codes matched in onActivityResult; any other code is passed to the base class.
	 */
	private final static int REQUEST_CODE_VIEW_PROV = 1;
	private final static int REQUEST_PROV_SAVE_SIGN = 2;

	private Path path= new Path();
	private PaintView paintview;
	private Button cleanSign;
	
	private Button saveSign;
	private Button provOK, provBad, provBack;
	/**
	 * Base64 text of the last saved signature PNG, encoded with default flags, so it contains line
	 * breaks; stays empty until saveImage gets past both compressions.
	 */
	private String lastEncoded="";
	public ViewGroup.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so the theme is in effect when the base class builds its
		// views.
		PreferencesManager.INSTANCE.setThemes(this);
		Intent mIntent = getIntent();
		// A missing extra falls back to 0, giving the id string "0"; this one string serves as the
		// URI suffix, the signature file suffix and the inv_id filter in the adapter.
		prov_id = Long.toString(mIntent.getLongExtra("com.galberio.provdroid.erp_id", 0));
		// The base class receives the positions URI for this document with name-ascending order as
		// the starting sort.
		super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.INVPOSITIONS.Columns>(Uri.withAppendedPath(
				SellDroidContentProvider.INVPOSITIONS.CONTENT_URI, prov_id),
				SellDroidContentProvider.INVPOSITIONS.Columns.Strategies.NameAsc,
				this));
		
		setTitle("Dostawa dla "+mIntent.getStringExtra("com.galberio.provdroid.erp_invcustname")+" wg dokumentu: "+mIntent.getStringExtra("com.galberio.provdroid.erp_invno"));
		
		// Projection columns are added here, before the final myManager.update() at the end of
		// onCreate.
		myManager.addToProjection(SellDroidContentProvider.INVPOSITIONS.Columns._ID);
		myManager.addToProjection(SellDroidContentProvider.INVPOSITIONS.Columns.DOCDATE);
		myManager.addToProjection(SellDroidContentProvider.INVPOSITIONS.Columns.INVOICENO);
		myManager.addToProjection(SellDroidContentProvider.INVPOSITIONS.Columns.PRODUCTNAME);
		myManager.addToProjection(SellDroidContentProvider.INVPOSITIONS.Columns.QUANTITY);
		myManager.addToProjection(SellDroidContentProvider.INVPOSITIONS.Columns.PRICEREAL);
		myManager.addToProjection(SellDroidContentProvider.INVPOSITIONS.Columns.PRICE);
		// The four sort pairs from getStrategiesArrayList are passed together with two header
		// layout ids and two indicator image ids of the top panel.
		setTopPanel(new TopPanel(R.layout.prov_list_top, new int[]{R.id.relativeLayoutDocDate, R.id.relativeLayoutDocDateP},
				getStrategiesArrayList(), new int[]{R.id.imageViewDocDate, R.id.imageViewDocDateP}));
		setBottomPanel(R.layout.prov_list_bottom);

		ViewHelper.setFontSize(new int[]{R.id.textViewName}, "small_font2", this);
		ViewHelper.setFontSize(new int[] {R.id.textViewDocDateH}, "big_font1", this);
		ViewHelper.setFontSize(new int[] {R.id.textViewDocNumH,
										  R.id.textViewDocNotPayedH,
										  R.id.textViewDocDatePH,
										  R.id.textViewDelayH},
										  "small_font2", this);

		cleanSign=(Button)findViewById(R.id.btn_undo);
	    saveSign=(Button)findViewById(R.id.btn_save);
        provOK=(Button)findViewById(R.id.btn_ok);
		provBad=(Button)findViewById(R.id.btn_err);
		provBack=(Button)findViewById(R.id.btn_ret);

		paintview=(PaintView)findViewById(R.id.paintview);
		loadComponentsState(savedInstanceState);

		cleanSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            paintview.undo();
			}
		});

		saveSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On success saveImage calls finish itself; the override here repeats the
				// no-animation transition after it returns.
				saveImage(prov_id);
				overridePendingTransition(0, 0);
			}
		});

		provOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog names the document number from the intent, and setCancelable(false)
				// means it can only be closed through one of its two buttons.
				final AlertDialog.Builder builder = new AlertDialog.Builder(ViewERPPosActivity.this);
				builder.setMessage("Czy chcesz zrealizowac w CAŁOŚCI dostawę "+mIntent.getStringExtra("com.galberio.provdroid.erp_invno")+" ?")
						.setCancelable(false)
						.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
						.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		myManager.update();
	}//end of onCreate

	/**
	 * Writes the drawing to <external storage>/provdroid/myfiles/signs/sign_<provplace>.png;
	 * provplace "42" gives sign_42.png, registered for sending under the id "sn42". If the
	 * directory is still missing after mkdirs, the method returns with no file, no message and no
	 * finish. An IOException shows a toast with its message and leaves the activity open, while
	 * success shows a toast and finishes without animation.
	 */
	public void saveImage(String provplace) {
        String filepath = Environment.getExternalStorageDirectory()+"/provdroid/myfiles/signs";
        File dir = new File(filepath);
        if (!dir.exists())
            dir.mkdirs();
        if(dir.exists()){
            File file = new File(dir,"/sign_" +provplace+".png");
            try {
                FileOutputStream stream = new FileOutputStream(file);
				Bitmap bitmap=viewToBitmap(paintview);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                // Registers the signature file for sending
                FilesToSend sig = new FilesToSend("/sign_" +provplace+".png","sn"+provplace,this);
                sig.justSave(this);
				//Converting bitmap to base64 string
				ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                // The same bitmap is compressed a second time into an in-memory buffer to produce
                // the Base64 copy; the file stream is flushed and closed only after this.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
				byte[] b = byteArrayBitmapStream.toByteArray();
				lastEncoded = Base64.encodeToString(b, Base64.DEFAULT);
				stream.toString();
                stream.flush();
                stream.close();
                paintview.undo();
                Toast.makeText(this, "zapisany", Toast.LENGTH_LONG).show();
			finish();
            overridePendingTransition(0, 0);

            } catch (IOException e) {
                Toast.makeText(this, "błąd zapisu: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

	/**
	 * Renders the view's current drawing into a new ARGB_8888 bitmap of its on-screen size, at 4
	 * bytes per pixel, so 800×400 takes 1,280,000 bytes. The view must already be laid out, since
	 * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
	 */
	public Bitmap viewToBitmap(View view){
        Bitmap bitmap=Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

	/**
	 * Tapping a row does nothing on this screen.
	 */
	@Override
	protected void showInfo(AdapterView<?> av, View v, int position, long id) {
	}

	/**
	 * A long press on a row does nothing either.
	 */
	@Override
	protected void showInfoLong(AdapterView<?> av, View v, int position, long id) {
	}


	/**
	 * Builds a new adapter over each cursor the query manager delivers and installs it. The
	 * visible rows come from that cursor, not from the separate query in the adapter's
	 * initializer.
	 */
	@Override
	public void onChangeQuery(android.database.Cursor cursor) {
		final Cursor cur = cursor;
		ListAdapter adapter = new CursorAdapter(this, cur) {
			private Map<Long, Long> payed;
			

			{
				// Runs once for each new adapter: it queries every position whose inv_id equals
				// this document id, maps each row's _id to its raw quantity, and closes the cursor
				// after the loop.
				payed = new HashMap<Long, Long>();
				Cursor cur = getContentResolver().query(SellDroidContentProvider.INVPOSITIONS.CONTENT_URI, null,
						"inv_id = ?", new String[] {prov_id}, null);
				
				// On an empty cursor, moveToFirst leaves it after the last row, so the loop body
				// is skipped and the map stays empty.
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					payed.put(cur.getLong(cur.getColumnIndex("_id")),
							cur.getLong(cur.getColumnIndex("quantity")));
				}
				cur.close();
			}

			@Override
			public View newView(Context context, Cursor cur, ViewGroup parent) {

				final LayoutInflater inflater = LayoutInflater.from(context);
				View v = inflater.inflate(R.layout.prov_list_row, parent, false);

				ViewHelper.setFontSize(new int[]{R.id.textViewQuantity, R.id.textViewOrderedQuantity, R.id.textViewPrice,
							R.id.textViewPriceTotal}, "small_font2", v, ViewERPPosActivity.this);

				ViewHelper.setFontSize(new int[]{R.id.textViewName}, "small_font2", v, ViewERPPosActivity.this);

				bindView(v, context, cur);
				return v;
			}

			@Override
			public void bindView(View v, Context context, Cursor cur) {

				TextView name = (TextView) v.findViewById(R.id.textViewName);
				TextView quantityView = (TextView) v.findViewById(R.id.textViewQuantity);
				TextView ordered_quantity = (TextView) v.findViewById(R.id.textViewOrderedQuantity);

				// Quantities are stored as whole thousandths and prices as whole hundredths, so a
				// raw quantity of 2500 becomes 2.500 and a raw price_real of 1999 becomes 19.99.
				quantity = new BigDecimal(cur.getLong(cur.getColumnIndex("quantity"))).movePointLeft(3);
				priceReal = new BigDecimal(cur.getLong(cur.getColumnIndex("price_real"))).movePointLeft(2);

				// Rounded half-up to 2 places: 19.99 × 2.500 = 49.975 gives 49.98.
				costWithoutTax = priceReal.multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP);

				final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
				

				name.setText(cur.getString(cur.getColumnIndex("product_name")));
				ordered_quantity.setText(quantity.toPlainString());
				quantityView.setText(quantity.toPlainString());
				// The font size is set again on every bind because CursorAdapter reuses row views,
				// and a previous row with a name over 100 characters may have switched the view to
				// small_font1.
				name.setTextSize((int) PreferencesManager.INSTANCE.getFontSize("small_font2", ViewERPPosActivity.this));
				// The length checks run one after another, so the last one that passes decides: a
				// 75-character name passes the first two and ends with 4 lines, and a
				// 120-character name ends with 6 lines and the smaller font.
				if(name.length()>30){
					name.setMaxLines(3);
				}       
				if(name.length()>60){
					name.setMaxLines(4);
				}        
				if(name.length()>100){
					name.setMaxLines(6);
					name.setTextSize((int) PreferencesManager.INSTANCE.getFontSize("small_font1", ViewERPPosActivity.this));
				}

			}
		};
		setListAdapter(adapter);
	}
	
	/**
	 * Choosing a row returns no result from this screen.
	 */
	@Override
	protected void returnResult(AdapterView<?> av, View v, int position, long id) {
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this screen's two request codes are handled here. Any other code goes to the base
		// class and returns early, which skips the result check below.
		switch (requestCode) {

			case REQUEST_CODE_VIEW_PROV: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The confirmation names the document id string, not the document number shown in
				// the title.
				builder.setMessage("Czy chcesz zrealizowac dostawę "+prov_id+ " ?").setCancelable(false).setPositiveButton("Tak",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).setNegativeButton("Nie", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();				
			} break;
			
			case REQUEST_PROV_SAVE_SIGN: {
			} break;	
			
			default: super.onActivityResult(requestCode, resultCode, data); return;
		}

		// For both handled codes, any result other than RESULT_OK closes the screen without
		// animation.
		if (resultCode != RESULT_OK) {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onStart() {
		Logger.info("w26", this);
		super.onStart();
	}

	/**
	 * Builds the four sort options in a fixed order: id ascending, id descending, name ascending,
	 * name descending. Each pair holds the same strategy in both slots, and the initial capacity
	 * of 4 matches the count.
	 */
	private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>, SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>>> getStrategiesArrayList() {
		ArrayList<Pair<SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>, SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>>> chain =
			new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>, SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>>>(4);

		chain.add(new Pair<SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>, SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>>(
				SellDroidContentProvider.INVPOSITIONS.Columns.Strategies.IDAsc,
				SellDroidContentProvider.INVPOSITIONS.Columns.Strategies.IDAsc));
		chain.add(new Pair<SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>, SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>>(
				SellDroidContentProvider.INVPOSITIONS.Columns.Strategies.IDDesc,
				SellDroidContentProvider.INVPOSITIONS.Columns.Strategies.IDDesc));
		chain.add(new Pair<SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>, SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>>(
				SellDroidContentProvider.INVPOSITIONS.Columns.Strategies.NameAsc,
				SellDroidContentProvider.INVPOSITIONS.Columns.Strategies.NameAsc));
		chain.add(new Pair<SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>, SortingStrategy<SellDroidContentProvider.INVPOSITIONS.Columns>>(
				SellDroidContentProvider.INVPOSITIONS.Columns.Strategies.NameDesc,
				SellDroidContentProvider.INVPOSITIONS.Columns.Strategies.NameDesc));

		return chain;
	}
}
