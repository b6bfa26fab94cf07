/*
 * Shows the product list while an order is being edited, and keeps that order in step with the
 * user's changes. The order arrives as a bundle from the starting intent or from saved state, and
 * its customer's price group picks which price column the query projects. Tapping a row opens
 * EditOrderPositionActivity; the returned position is merged into the order and saved, then the
 * footer totals and the list are refreshed. Each new cursor gets a CursorAdapter that preloads
 * ordered totals and promotional prices into maps and uses them to colour and format rows.
 * saveOrder rewrites the result intent after every change, so the caller gets the latest order;
 * onDestroy checks promotions and reports those whose bonus conditions the order meets.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.PRODUCTS;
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

/**
 * The shared query manager myManager and the fields strategia, mag_dok, czy_gazetka and
 * numer_klienta are inherited; onCreate sets them before and after calling the parent's onCreate.
 */
public class EditProductsListActivity extends ViewArticlesListActivity {

	private OrderPosition mPosition;
	/**
	 * The order being edited. onCreate builds it from a bundle, changeOrderPosition changes it,
	 * and saveOrder and onSaveInstanceState write it back under the same key,
	 * "com.galberio.provdroid.order".
	 */
	private Order mOrder;
	/**
	 * Request code for EditOrderPositionActivity; onActivityResult acts only on results that carry
	 * this code.
	 */
	private static final int REQUEST_CODE_ORDER_POSITION_DETAILS = 11;
	private static final int REQUEST_CODE_PACK_POSITION_DETAILS = 12;
	/**
	 * Footer labels: UwArt1 holds the order totals, UwArt2 the ordered count, UwArt3 the markup,
	 * and UwArt4 the price group or operation name.
	 */
	private TextView UwArt1, UwArt2, UwArt3, UwArt4;
	/**
	 * Written on every bindView call: the row's promotional price in the same two-decimal long
	 * units as the list price, or 9999999 when the product has no promotional price.
	 */
	private long priceReal;
	/**
	 * Name of the price column that onCreate adds to the projection; bindView looks it up by this
	 * name.
	 */
	private String colName;
	/**
	 * color0 to color9 are the name colours for par_prod values starting with a digit; PictHeight
	 * is the side of the square thumbnail and the minimum width of its layout.
	 */
	private Integer color0, color1, color2, color3, color4, color5, color6, color7, color8, color9, PictHeight;
	private boolean gvb,gba; // czy ma dzialac widok Brutto w Gazetce
	private int size_sf2, size_sf1; // rozmiar fontu sf2 i sf1

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the theme is already set when the parent sets up the
		// layout.
		PreferencesManager.INSTANCE.setThemes(this);

		// On first launch the order comes from the caller's intent. After recreation it comes from
		// the bundle that onSaveInstanceState stored, so edits survive a configuration change.
		if (savedInstanceState == null) {
			mOrder = Order.fromBundle(getIntent().getBundleExtra("com.galberio.provdroid.order"), this);
		} else {
			mOrder = Order.fromBundle(savedInstanceState.getBundle("com.galberio.provdroid.order"), this);
		}

		// Price groups 1 and 2 map to the same strategia value, and any other group falls back to
		// 3. It is set here, before super.onCreate, and set again with the same values further
		// down.
		switch (mOrder.getCustomer().getPriceGroup()) {
			case 1:
				strategia = 1;
				break;
			case 2:
				strategia = 2;
				break;
			case 3:
				strategia = 3;
				break;
			default:
				strategia = 3;
		}
		mag_dok = mOrder.getDocumentMag();

		// The parent inflates articleslist_bottom_panel, so every findViewById below depends on
		// this call coming first.
		super.onCreate(savedInstanceState, R.layout.articleslist_bottom_panel);

		// rozmiary fontow
		size_sf2 = (int) PreferencesManager.INSTANCE.getFontSize("small_font2", this); // rozmiar fontu sf2
		// Read once here, then applied in bindView to the product name: size_sf1 for names longer
		// than 100 characters, size_sf2 for the rest.
		size_sf1 = (int) PreferencesManager.INSTANCE.getFontSize("small_font1", this); // rozmiar fontu sf1

		// gvb switches list prices to gross values and the marker to "br". gba changes only the
		// marker.
		gvb = PreferencesManager.INSTANCE.getViewBrutto(this); // czy ma dzialac widok brutto
		gba = PreferencesManager.INSTANCE.getBruttoAll(this); // czy ma dzialac widok brutto
		if (PreferencesManager.INSTANCE.getGazetkaGest(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} // tryb pelnoekranowy

		// numer_klienta is later passed as the selection argument of the promotional-price query
		// in onChangeQuery.
		czy_gazetka = getIntent().getBooleanExtra("com.galberio.provdroid.adnews", false); // ustaw na gazetke
		numer_klienta = mOrder.getCustomer().getInnerId();//innerId klienta

		Log.d("DEVAPP:Activity","EditProductsListActivity start");

		int[] ids = {R.id.editTextNameLike,
				R.id.spinnerFilterGroup1,
				R.id.spinnerPromocje,
				R.id.spinnerFilterGroup2,
				R.id.spinnerFilterGroup3,
				R.id.spinnerFilterMagaz
		};
		ViewHelper.setFontSize(ids, "big_font1", this);

		ids = new int[]{R.id.textViewArt1, R.id.textViewArt2, R.id.textViewArt3, R.id.textViewArt4};
		ViewHelper.setFontSize(ids, "small_font2", this);

		UwArt1 = (TextView) findViewById(R.id.textViewArt1);
		UwArt2 = (TextView) findViewById(R.id.textViewArt2);
		UwArt3 = (TextView) findViewById(R.id.textViewArt3);
		UwArt4 = (TextView) findViewById(R.id.textViewArt4);

		// Operation modes 1 and 2 replace the document type. saveOrder below then puts the changed
		// type into the result intent even if the user leaves without editing anything.
		if (Constants.getInstance().getProvdroidOper() == 1) {
			mOrder.setDocumentType("DO");
		}
		if (Constants.getInstance().getProvdroidOper() == 2) {
			mOrder.setDocumentType("ZW");
		}

		saveOrder();

		// zmiana grupy cenowej
		myManager.removeFromProjection(PRODUCTS.Columns.PRICE1);

		// PRICE1 is removed first, then one price column is added based on the price group. For
		// example, group 2 adds PRICE2, sets colName to its name and shows the getPrice2 label in
		// green. Unknown groups fall back to PRICE3.
		switch (mOrder.getCustomer().getPriceGroup()) {
			case 1:
				myManager.addToProjection(PRODUCTS.Columns.PRICE1);
				colName = PRODUCTS.Columns.PRICE1.getName();
				UwArt4.setText(PreferencesManager.INSTANCE.getPrice1(this)); // nazwa grupy cenowej w stopce art4
				UwArt4.setTextColor(Color.GREEN);
				strategia = 1;
				break;
			case 2:
				myManager.addToProjection(PRODUCTS.Columns.PRICE2);
				colName = PRODUCTS.Columns.PRICE2.getName();
				UwArt4.setText(PreferencesManager.INSTANCE.getPrice2(this)); // nazwa grupy cenowej w stopce art4
				UwArt4.setTextColor(Color.GREEN);
				strategia = 2;
				break;
			case 3:
				myManager.addToProjection(PRODUCTS.Columns.PRICE3);
				colName = PRODUCTS.Columns.PRICE3.getName();
				UwArt4.setText(PreferencesManager.INSTANCE.getPrice3(this)); // nazwa grupy cenowej w stopce art4
				UwArt4.setTextColor(Color.GREEN);
				strategia = 3;
				break;
			default:
				myManager.addToProjection(PRODUCTS.Columns.PRICE3);
				colName = PRODUCTS.Columns.PRICE3.getName();
				UwArt4.setText(PreferencesManager.INSTANCE.getPrice3(this)); // nazwa grupy cenowej w stopce art4
				UwArt4.setTextColor(Color.GREEN);
				strategia = 3;
		}

		// Runs after the price-group switch, so in operation mode 1 or 2 the operation name
		// replaces the price-group label in UwArt4.
		if (Constants.getInstance().getProvdroidOper() == 1) {
			UwArt4.setText("Dostawa"); // nazwa operacji w stopce art4
			UwArt4.setTextColor(Color.GREEN);
		}
		if (Constants.getInstance().getProvdroidOper() == 2) {
			UwArt4.setText("Zwrot OPK"); // nazwa operacji w stopce art4
			UwArt4.setTextColor(Color.RED);
		}

		// bindView reads vat for the gross conversion, the first character of id as the row
		// marker, and ean as a fallback image file name.
		myManager.addToProjection(PRODUCTS.Columns.VAT);

		myManager.addToProjection(PRODUCTS.Columns.ID);
		myManager.addToProjection(PRODUCTS.Columns.EAN);

		color0 = PreferencesManager.INSTANCE.getColor0I(this );
		color1 = PreferencesManager.INSTANCE.getColor1I(this );
		color2 = PreferencesManager.INSTANCE.getColor2I(this );
		color3 = PreferencesManager.INSTANCE.getColor3I(this );
		color4 = PreferencesManager.INSTANCE.getColor4I(this );
		color5 = PreferencesManager.INSTANCE.getColor5I(this );
		color6 = PreferencesManager.INSTANCE.getColor6I(this );
		color7 = PreferencesManager.INSTANCE.getColor7I(this );
		color8 = PreferencesManager.INSTANCE.getColor8I(this );
		color9 = PreferencesManager.INSTANCE.getColor9I(this );

		PictHeight = PreferencesManager.INSTANCE.getPictHeight(this );

		// przelacznik widoku "tylko zamowione"
		final TextView rView = (TextView) findViewById(R.id.textViewMarkerH);
		// Registers the "only ordered" toggle. Its restrictor limits the query to the ids in the
		// order, and its extra action recolours the marker label that bindView checks later.
		registerComponent(new SellDroidDictActivity.IdRestrictor("com.galberio.provdroid.only_ordered",
						R.id.linearLayoutMarker,
						new QueryManager.IdsRestrictor() {
							@Override
							public String getString() {
								// Builds the SQL condition from the order's product ids. An empty
								// order gives "1=2", which no row matches, so the list comes out
								// empty. Ids 3, 7 and 12 give "_id IN (3, 7, 12)". The ids are
								// numbers, so they need no quoting.
								Set<Long> ids = mOrder.getIds();
								if (ids.isEmpty()) {
									return "1=2";
								}
								StringBuilder sb = new StringBuilder();
								sb.append("_id IN (");
								// b is false only before the first id, so every id except the
								// first gets ", " in front of it.
								boolean b = false;
								for(Long id : ids) {
									if (b) {
										sb.append(", ");
									} else {
										b = true;
									}
									sb.append(Long.toString(id));
								}
								sb.append(")");

								return sb.toString();
							}
						},
					new SellDroidDictActivity.ExtraAction() {

				@Override
				public void action(boolean newValue) {
					// The active colour comes from getacTxColor and the inactive one from
					// getstTxColor. bindView reads the marker's current colour to decide whether
					// to show the order-position values.
					if (newValue) {
						rView.setTextColor(ViewHelper.hexColorToAndroid(PreferencesManager.INSTANCE.getacTxColor(EditProductsListActivity.this)));
					} else {
						rView.setTextColor(ViewHelper.hexColorToAndroid(PreferencesManager.INSTANCE.getstTxColor(EditProductsListActivity.this)));
					}
				}
		}	));


		// Runs after registerComponent, so the state saved for the toggle can be applied to a
		// component that already exists.
		loadComponentsState(savedInstanceState);

		// Footer summary. UwArt2 drops a trailing ".000" only, so a count of "5.000" shows as "5"
		// while "5.500" stays as it is.
		if (mOrder.isEmpty()) {
			UwArt2.setText(BigDecimal.ZERO.toPlainString());
			UwArt1.setText("n/B: "+ BigDecimal.ZERO.toPlainString() + "/" + BigDecimal.ZERO.toPlainString());
			UwArt3.setText(" ");
		} else {
			UwArt2.setText(mOrder.getCountOrder().toPlainString().replace(".000",""));

			// brutto ogolne
			if (PreferencesManager.INSTANCE.getBruttoAll(this )) {
				// In this mode the "B:" total is getPriceWithoutTax. The markup base subtracts
				// getTaxB and getTaxBP from it, and getMarkupN or getMarkupSN is chosen by markup
				// type 0 or any other value.
				UwArt1.setText("B: " + mOrder.getPriceWithoutTax().toPlainString());

				// marza i marza%
				if(PermissionManager.INSTANCE.isMarkupVisible(this)) {
					if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
						BigDecimal markupC = mOrder.getMarkupN();
						if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
							// The quotient has scale 4, rounded half up. This keeps two percent
							// decimals: 30.68 / 200.00 = 0.1534, which becomes 15.34 after x100 and
							// setScale(2, BigDecimal.ROUND_HALF_UP). The zero check covers only
							// getPriceWithoutTax.
							BigDecimal markupPercent = markupC.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							UwArt3.setText("(N) k/%:" + mOrder.getMarkupN().toPlainString() + "/" + markupPercent.toPlainString());
						}
					} else {
						BigDecimal markupS = mOrder.getMarkupSN();
						if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
							BigDecimal markupPercent = markupS.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							UwArt3.setText("(N) k/%:" + mOrder.getMarkupSN().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}
				}
			} else { //widok netto/brutto pokazujacy obie wartosci
				// Shows both order totals. The markup percent here is based on getPriceWithoutTax
				// alone: a markup of 25.00 on 200.00 gives 0.1250, which becomes 12.50 after the
				// same x100 and scale-2 steps.
				UwArt1.setText("n/B: "+ mOrder.getPriceWithoutTax().toPlainString() + "/" + mOrder.getPriceWithTax().toPlainString());

				// marza i marza%
				if(PermissionManager.INSTANCE.isMarkupVisible(this)) {
					if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
						BigDecimal markupC = mOrder.getMarkup();
						if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
							BigDecimal markupPercent = markupC.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							UwArt3.setText("k/%:" + mOrder.getMarkup().toPlainString() + "/" + markupPercent.toPlainString());
						}
					} else {
						BigDecimal markupS = mOrder.getMarkupS();
						if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
							BigDecimal markupPercent = markupS.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							UwArt3.setText("k/%:" + mOrder.getMarkupS().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}
				}
			}
		}

		// dla paragonu zawsze cena 3
		if (mOrder.getDocumentType().contains("PA")) {
			// For document types containing "PA", PRICE3 is added unless the group is already 3,
			// and colName is pointed at it. The earlier price column stays in the projection, but
			// bindView reads only colName. The red label replaces any operation label set above.
			if (mOrder.getCustomer().getPriceGroup() != 3) {
				myManager.addToProjection(PRODUCTS.Columns.PRICE3);
				colName = PRODUCTS.Columns.PRICE3.getName();
				UwArt4.setText(PreferencesManager.INSTANCE.getPrice3(this)); // nazwa grupy cenowej w stopce art4
				UwArt4.setTextColor(Color.RED);
			}
		}
		// Refreshes the query after every projection change above, so the list is built with the
		// final set of columns.
		super.myManager.update();

	}


	/**
	 * Opens the position editor for the tapped row, passing the existing position or a new one
	 * with default quantities.
	 */
	@Override
	protected void showInfo(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(EditProductsListActivity.this, EditOrderPositionActivity.class);
        // Knr is the warehouse id shown in the row's textViewMid (set from magIDs in bindView, "0"
        // when the column is null). The text must parse as an int.
        String ButtonId = ((TextView)(view.findViewById(R.id.textViewMid))).getText().toString();
        int Knr = Integer.parseInt(ButtonId);

		// If the product is not in the order yet, a new position is built from the default
		// quantity, the default quantityP, the promotional-price preference, the customer
		// discount, the document type and the row's warehouse id.
		OrderPosition pos = mOrder.getOrderPosition(id);
		if (pos == null) {
			pos = new OrderPosition(id, PreferencesManager.INSTANCE.getDefaultQuantity(this ), PreferencesManager.INSTANCE.getDefaultQuantityP(this ), PreferencesManager.INSTANCE.getPricePromo(this), mOrder.getCustomerDiscount(), mOrder.getCustomer(), mOrder.getDocumentType(), this ,Knr);
		}
		intent.putExtra("com.galberio.provdroid.position", pos.toBundle());

		intent.putExtra("com.galberio.provdroid.ordertype", mOrder.getDocumentType());
		intent.putExtra("com.galberio.provdroid.customer_id", mOrder.getCustomer().getId());
		// The list position goes out with the request and comes back in the result, so
		// onActivityResult can scroll back to the tapped row.
		intent.putExtra("com.galberio.provdroid.listview.pos", position);

		startActivityForResult(intent, REQUEST_CODE_ORDER_POSITION_DETAILS);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
			// wynik z EditOrderPositionActivity
		if (requestCode == REQUEST_CODE_ORDER_POSITION_DETAILS) {
			// Cancelled results are ignored, and so are results without the matching request code.
			// Either way the call still goes on to super at the end.
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				changeOrderPosition(OrderPosition.fromBundle(extras, this));

				Log.e("devapp debug","przed zmiana poz");
				// The selection is restored only when the returned position is between 0 and count
				// minus 1. This keeps an index from a list that has since shrunk from being used.
				if((extras.getInt("com.galberio.provdroid.listview.pos") >= 0) && (getListView().getCount() > extras.getInt("com.galberio.provdroid.listview.pos"))) {
					getListView().setSelection(extras.getInt("com.galberio.provdroid.listview.pos"));
					Log.e("devapp debug","po zmianie poz");
				}

				// When the preference is on, the name filter is cleared after each edit.
				if (PreferencesManager.INSTANCE.getCzyscFiltr(this)) {
					((EditText) findViewById(R.id.editTextNameLike)).setText("");
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Merges an edited position into the order. A position whose quantity and quantityP are both
	 * zero is removed by the product's inner id instead of being stored.
	 */
	private void changeOrderPosition(OrderPosition pos) {
		if (pos.getQuantity().compareTo(BigDecimal.ZERO) == 0 && pos.getQuantityP().compareTo(BigDecimal.ZERO) == 0) {
			mOrder.clearOrderPosition(pos.getProduct().getInnerId());
		} else {
			mOrder.setOrderPositionAndLog(pos, this);
		}

		// The order is persisted first, then copied into the result intent, so the caller and
		// storage see the same state.
		mOrder.save(this);

		saveOrder();
		// The footer views are looked up again before the same summary logic as in onCreate is
		// applied to the changed order.
		UwArt1 = (TextView) findViewById(R.id.textViewArt1);
		UwArt2 = (TextView) findViewById(R.id.textViewArt2);
		UwArt3 = (TextView) findViewById(R.id.textViewArt3);
		UwArt4 = (TextView) findViewById(R.id.textViewArt4);

		if (mOrder.isEmpty()) {
			UwArt2.setText(BigDecimal.ZERO.toPlainString());
			UwArt1.setText("n/B: "+ BigDecimal.ZERO.toPlainString() + "/" + BigDecimal.ZERO.toPlainString());
			UwArt3.setText(" ");
		} else {
			UwArt2.setText(mOrder.getCountOrder().toPlainString().replace(".000",""));

			// brutto ogolne
			if (PreferencesManager.INSTANCE.getBruttoAll(this )) {
				UwArt1.setText("B: " + mOrder.getPriceWithoutTax().toPlainString());
				// marza i marza%
				if(PermissionManager.INSTANCE.isMarkupVisible(this)) {
					if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
						BigDecimal markupC = mOrder.getMarkupN();
						if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
							BigDecimal markupPercent = markupC.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							UwArt3.setText("(N) k/%:" + mOrder.getMarkupN().toPlainString() + "/" + markupPercent.toPlainString());
						}
					} else {
						BigDecimal markupS = mOrder.getMarkupSN();
						if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
							BigDecimal markupPercent = markupS.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							UwArt3.setText("(N) k/%:" + mOrder.getMarkupSN().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}
				}
			} else {
				UwArt1.setText("n/B: "+ mOrder.getPriceWithoutTax().toPlainString() + "/" + mOrder.getPriceWithTax().toPlainString());
				// marza i marza%
				if(PermissionManager.INSTANCE.isMarkupVisible(this)) {
					if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
						BigDecimal markupC = mOrder.getMarkup();
						if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
							BigDecimal markupPercent = markupC.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							UwArt3.setText("k/%:" + mOrder.getMarkup().toPlainString() + "/" + markupPercent.toPlainString());
						}
					} else {
						BigDecimal markupS = mOrder.getMarkupS();
						if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
							BigDecimal markupPercent = markupS.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP).multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							UwArt3.setText("k/%:" + mOrder.getMarkupS().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}
				}
			}
		}

		// Refreshes the list so quantities and colours reflect the changed position.
		super.myManager.update();

	}

	/**
	 * Replaces the activity result each time it is called. The caller receives whatever the last
	 * call wrote, under the same key that onCreate reads.
	 */
	private void saveOrder() {
		Intent intent = new Intent();
		intent.putExtra("com.galberio.provdroid.order", mOrder.toBundle(this ));
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
		// Stores the current order under the key that onCreate reads back when savedInstanceState
		// is not null.
		outState.putBundle("com.galberio.provdroid.order", mOrder.toBundle(this ));
	}

	/**
	 * Called with each new cursor. It installs a fresh adapter whose maps are loaded once in its
	 * initializer and reused by every bindView on that adapter.
	 */
	@Override
	public void onChangeQuery(final Cursor c) {
		setListAdapter(new CursorAdapter(this, c) {
            // kolory z ustawien

			private final int okcolor = PreferencesManager.INSTANCE.getokTxColorI(EditProductsListActivity.this);
			// Colours for the states: ok, not ok, neutral, and the plain colour used for prices.
			private final int notokcolor = PreferencesManager.INSTANCE.getnoTxColorI(EditProductsListActivity.this);
			private final int neutralcolor = PreferencesManager.INSTANCE.getneTxColorI(EditProductsListActivity.this);
			private final int blackcolor = PreferencesManager.INSTANCE.getbkTxColorI(EditProductsListActivity.this);
			// Maps a product id to its ordered total across all warehouses.
			HashMap<Long, Long> orderedMap = new HashMap<Long, Long>();
			// Keyed as "warehouse|product", for example "2|15", so bindView can look up the
			// ordered total per warehouse.
			HashMap<String, Long> orderedMapS = new HashMap<String, Long>();
			// Maps a product id to its promotional price.
			HashMap<Long, Long> promoMap = new HashMap<Long, Long>();

			{
				
				Cursor ic = getContentResolver().query(
						Uri.withAppendedPath(
								PRODUCTS.CONTENT_URI, "ordered"), null, null,
						null, null);
				
				// On an empty cursor moveToFirst fails and isAfterLast is already true, so the
				// loop body never runs. If a product id appears twice, the later row overwrites
				// the earlier one.
				for (ic.moveToFirst(); !ic.isAfterLast(); ic.moveToNext()) {
					orderedMap.put(ic.getLong(ic.getColumnIndex("id_product")),
							ic.getLong(ic.getColumnIndex("ordered")));
				}
				ic.close();

				ic = getContentResolver().query(
						Uri.withAppendedPath(
								PRODUCTS.CONTENT_URI, "orderedm"), null, null,
						null, null);


				for (ic.moveToFirst(); !ic.isAfterLast(); ic.moveToNext()) {
					orderedMapS.put(ic.getLong(ic.getColumnIndex("magasine_id"))+"|"+ic.getLong(ic.getColumnIndex("id_product")),
							ic.getLong(ic.getColumnIndex("ordered")));
				}
				ic.close();

				// Ceny promocyjne
				ic = getContentResolver().query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENTALL_URI, null, null,
								new String[] { Long.toString(numer_klienta) },
								null);
				// For "PA" documents the first promotional query is closed unused and replaced by
				// CONTENTALL_URI3, with the same customer argument.
				if (mOrder.getDocumentType().contains("PA")) {
					ic.close();
					ic = getContentResolver().query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENTALL_URI3, null, null,
							new String[] { Long.toString(numer_klienta) },
							null);

				} 
				
				for (ic.moveToFirst(); !ic.isAfterLast(); ic.moveToNext()) {
					promoMap.put(ic.getLong(ic.getColumnIndex("id_product")),
							ic.getLong(ic.getColumnIndex("price")));
				}
				ic.close();
			}

			@Override
			public View newView(final Context context, final Cursor cursor,
					final ViewGroup parent) {
				// tworzy nowy element listy
				LayoutInflater li = LayoutInflater.from(context);
				// Each new row view gets its font sizes once and is then filled through bindView.
				View view = li.inflate(R.layout.articleslist_row, parent,
						false);
						int ids[] = {R.id.textViewName,
								R.id.textViewQuantity,
								R.id.textViewOrderedQuantity,
								R.id.textViewPrice,
								R.id.textViewPriceTotal,
						};
						ViewHelper.setFontSize(ids, "small_font2", view, EditProductsListActivity.this);
						ids = new int[] {R.id.textViewMid};
						ViewHelper.setFontSize(ids, "small_font1", view, EditProductsListActivity.this);
						ids = new int[] {R.id.textViewMark};
						ViewHelper.setFontSize(ids, "big_font2", view, EditProductsListActivity.this);

                bindView(view, context, cursor);

				return view;
			}

			@Override
			public void bindView(final View view, final Context context,
					final Cursor cursor ) {
				// umieszcza dane z kursora w kontrolkach istniejacego widoku
                final int indId = cursor.getColumnIndex("_id");
				// Columns are looked up by name. The price comes from colName, which onCreate set,
				// and "state" is the stock quantity.
				final int indId2 = cursor.getColumnIndex("id");
				final int indName = cursor.getColumnIndex("name");
				final int indQuantity = cursor.getColumnIndex("state");
                final int indEan = cursor.getColumnIndex("ean");
				final int indPrice = cursor.getColumnIndex(colName); // kolumna ceny
				final int indVat = cursor.getColumnIndex("vat");
				final int indMagasineId = cursor.getColumnIndex("magasine_id");

				final Long id = cursor.getLong(indId);
				final String name = cursor.getString(indName);
                // The marker is the first character of the id column. A "`" or "~" marker is not
                // shown; only the suffix is.
                final String mark = cursor.getString(indId2).substring(0,1);
				// The quantity is a long with three implied decimals and the prices are longs with
				// two, which matches format3 and format2 below.
				final long quantity = cursor.getLong(indQuantity);
				final long priceNetto = cursor.getLong(indPrice);
				final long vat = cursor.getLong(indVat);
				
				final String mag_d = cursor.getString(indMagasineId);

                final String ean = cursor.getString(indEan); // nazwa pliku obrazka jak ean
                final String imgNum = "nr" + cursor.getString(indId);

				// Ordered quantity here is quantity plus quantityP. A product not in the order
				// gets zeros and warehouse 0.
				final BigDecimal quantityOrdered = mOrder.getOrderPosition(id) == null ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getQuantity().add(mOrder.getOrderPosition(id).getQuantityP());
				final BigDecimal quantityOrderedP = mOrder.getOrderPosition(id) == null ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getQuantityP();
				final BigDecimal priceRealOrdered = mOrder.getOrderPosition(id) == null ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getPriceReal();
				final BigDecimal priceOrderedP = mOrder.getOrderPosition(id) == null ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getPriceP();
				final int magID = mOrder.getOrderPosition(id) == null ? 0 : mOrder.getOrderPosition(id).getMagasineId(); //Nr Magazynu w pozycji
				// A null warehouse column becomes "0". The branches below treat "0" as a row with
				// no warehouse.
				final String magIDs = mag_d == null ? "0" : mag_d;

				// Missing map entries count as zero ordered. The per-warehouse key must use the
				// same "warehouse|product" form the map was built with.
				Long orderedBoxed = orderedMap.get(id);
				long ordered_total;
				ordered_total = orderedBoxed == null ? 0 : orderedBoxed;
				Long mordered_total = orderedMapS.get(magIDs+"|"+id);
				long mordered_totals = mordered_total == null ? 0 : mordered_total;

				TextView tQ = (TextView) view.findViewById(R.id.textViewName);
				TextView tQuantity = (TextView) view
						.findViewById(R.id.textViewQuantity);
				TextView tPrice = (TextView) view
						.findViewById(R.id.textViewPrice);
				TextView tQuantityOrdered = (TextView) view
						.findViewById(R.id.textViewOrderedQuantity);
				TextView tPriceTotal = (TextView) view
						.findViewById(R.id.textViewPriceTotal);
				TextView tMark = (TextView) view
						.findViewById(R.id.textViewMark);
				TextView tMagID = (TextView) view
						.findViewById(R.id.textViewMid);

				// obrazek produktu
				LinearLayout LLViewPictn = (LinearLayout) view.findViewById(R.id.LLViewPictR);
				// When pictures are turned off, the whole picture layout is set to GONE, so it
				// takes no space in the row.
				if (PreferencesManager.INSTANCE.getVisiPict(EditProductsListActivity.this)) {
					ImageView iViewPictn = (ImageView) view.findViewById(R.id.imageViewPictR);
					LLViewPictn.setMinimumWidth(PictHeight);
					if (iViewPictn != null) {
						// The image folder is the external storage path joined with the
						// images_folder string resource.
						String pictures = Environment.getExternalStorageDirectory().getPath() + getResources().getString(R.string.images_folder);
						// The "nr<_id>.jpg" file is preferred over "<ean>.jpg". Images are scaled
						// to a PictHeight square. A file BitmapFactory cannot decode returns null,
						// so the scaling throws and the row shows the empty image.
						if ((new File(pictures + imgNum + ".jpg")).exists() || (new File(pictures + ean + ".jpg")).exists()) {
							if ((new File(pictures + imgNum + ".jpg")).exists()) { // obrazek "nr"
								try {
									iViewPictn.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(pictures + imgNum + ".jpg"),
											PictHeight, PictHeight, true));
								} catch (Exception e) {
									e.printStackTrace();
									iViewPictn.setImageResource(R.drawable.puste);
								}
							} else {
								try {
									iViewPictn.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(pictures + ean + ".jpg"),
											PictHeight, PictHeight, true));
								} catch (Exception e) {
									e.printStackTrace();
									iViewPictn.setImageResource(R.drawable.puste);
								}
							}
						} else {
							try {
								iViewPictn.setImageResource(R.drawable.puste);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					LLViewPictn.setVisibility(View.GONE);
				}


				if (PreferencesManager.INSTANCE.getVisiBold(EditProductsListActivity.this)) {
					tQ.setTypeface(null, Typeface.BOLD);
				}

				// When getVisiPrice is on, DiscountPosition.getPriceForList replaces the map
				// value; a null result is treated as no promotional price.
				Long promoPrice = promoMap.get(id);
				if (PreferencesManager.INSTANCE.getVisiPrice(context)) {
					promoPrice = DiscountPosition.getPriceForList(mOrder.getCustomer(), id, mOrder.getDocumentType(), context);
				}
				long price;

				if (gvb) {
					// vat is in hundredths of a percent, so vat+10000 over 10000 is the gross
					// multiplier. Example: a net price of 1000 (10.00) with vat 2300 gives
					// 12300000, and roundUp makes that 1230 (12.30).
					price = roundUp(priceNetto * (vat+10000L), 10000L);
					// The 9999999 sentinel for a missing promotional price is not converted, so it
					// stays above every real price in the comparisons below.
					priceReal = promoPrice == null ? 9999999L :  roundUp(promoPrice * (vat+10000L), 10000L);
					if (mark.contains("`") || mark.contains("~")) {
						tMark.setText("br");
					} else {
						tMark.setText(mark + "-br");
					}

				} else {
					price = priceNetto;
					priceReal = promoPrice == null ? 9999999L : promoPrice;
					if (mark.contains("`") || mark.contains("~")) {
						tMark.setText(" ");
					} else {
						tMark.setText(mark +" ");
					}
				}

				// gba overrides the marker set above even when gvb left the prices net.
				if (gba) {
					if (mark.contains("`") || mark.contains("~")) {
						tMark.setText("br");
					} else {
						tMark.setText(mark + "-br");
					}
				}


				// A product that is in the order turns to the not-ok colour when its ordered total
				// across all warehouses is greater than the stock, and to the ok colour otherwise.
				// Products not ordered use the neutral colour.
				if (quantityOrdered.compareTo(BigDecimal.ZERO) > 0) {
					if (ordered_total > quantity) {

						tQuantityOrdered.setTextColor(notokcolor);
						tQuantity.setTextColor(notokcolor);
						tQ.setTextColor(notokcolor);
					} else {

						tQuantityOrdered.setTextColor(okcolor);
						tQuantity.setTextColor(okcolor);
						tQ.setTextColor(okcolor);
					}
				} else {
					tQuantityOrdered.setTextColor(neutralcolor);
					tQuantity.setTextColor(neutralcolor);
					tQ.setTextColor(neutralcolor);
				}
				tPrice.setTextColor(neutralcolor);

				// A promotional price below the list price colours the total with the ok colour. A
				// higher real promotional price does the same and also marks the list price.
				// Without a promotional price the sentinel keeps both prices in the plain colour.
				if (price > priceReal) {
					tPriceTotal.setTextColor(okcolor);
				} else {
					tPriceTotal.setTextColor(blackcolor);
				}
				if (price < priceReal && priceReal < 9999999L) {
					tPriceTotal.setTextColor(okcolor);
					tPrice.setTextColor(blackcolor);
				}				
				// kolor nazwy wg pierwszego znaku parametru par_prod
				String kolor_txt = cursor.getString(cursor
						.getColumnIndex("par_prod"));

				// The first character of par_prod picks the name colour. Letters map to fixed
				// colours and digits map to color0 to color9. This runs after the quantity
				// colours, so a match replaces them.
				if (kolor_txt.substring(0,1).equals("G")) { tQ.setTextColor(Color.GREEN); }
				if (kolor_txt.substring(0,1).equals("Y")) { tQ.setTextColor(Color.YELLOW);}
				if (kolor_txt.substring(0,1).equals("B")) { tQ.setTextColor(Color.BLUE);}
				if (kolor_txt.substring(0,1).equals("C")) { tQ.setTextColor(Color.CYAN);}
				if (kolor_txt.substring(0,1).equals("W")) { tQ.setTextColor(Color.WHITE);}
				if (kolor_txt.substring(0,1).equals("M")) { tQ.setTextColor(Color.MAGENTA);}
				if (kolor_txt.substring(0,1).equals("D")) { tQ.setTextColor(Color.DKGRAY);}
				if (kolor_txt.substring(0,1).equals("R")) { tQ.setTextColor(Color.RED);}

				// kolory indywidualne z ustawien
				if (kolor_txt.substring(0,1).equals("0")) { tQ.setTextColor(color0);}
				if (kolor_txt.substring(0,1).equals("1")) { tQ.setTextColor(color1);}
				if (kolor_txt.substring(0,1).equals("2")) { tQ.setTextColor(color2);}
				if (kolor_txt.substring(0,1).equals("3")) { tQ.setTextColor(color3);}
				if (kolor_txt.substring(0,1).equals("4")) { tQ.setTextColor(color4);}
				if (kolor_txt.substring(0,1).equals("5")) { tQ.setTextColor(color5);}
				if (kolor_txt.substring(0,1).equals("6")) { tQ.setTextColor(color6);}
				if (kolor_txt.substring(0,1).equals("7")) { tQ.setTextColor(color7);}
				if (kolor_txt.substring(0,1).equals("8")) { tQ.setTextColor(color8);}
				if (kolor_txt.substring(0,1).equals("9")) { tQ.setTextColor(color9);}

				// Longer names get more lines. For example, 75 characters allows 4 lines, and more
				// than 100 allows 6 lines at the smaller size_sf1 font.
				tQ.setText(name); 
				tQ.setTextSize(size_sf2);
				if (name.length() > 30) {
					tQ.setMaxLines(3);
				}
                 if (name.length() > 60) {
										tQ.setMaxLines(4);
				}
				if (name.length() > 100) {
					tQ.setMaxLines(6);
					tQ.setTextSize(size_sf1);
				}
				tPrice.setText(Formatter.format2(price));
				tPriceTotal.setText(Formatter.format2(priceReal));
// magIDs magazyn wiersza, magID magazyn w pozycji zamowienia
				tMagID.setText(magIDs);
				// With no warehouse, available stock is stock minus the total ordered plus this
				// order's quantity. For example, 10000 - 4000 + 2500 shows as "8.500". The
				// warehouse label is then hidden.
				if (magIDs.equals("0")) {
					tQuantity.setText(Formatter.format3(quantity - ordered_total
						+ quantityOrdered.movePointRight(3).longValue()).replace(".000",""));
					tQuantityOrdered.setText(Formatter.format3(quantityOrdered
						.movePointRight(3).longValue()).replace(".000",""));
					tMagID.setVisibility(View.INVISIBLE); 
				} else {
					tMagID.setVisibility(View.VISIBLE);
					// If the row's warehouse matches the position's warehouse, the per-warehouse
					// total is used and this order's quantity is added back. Otherwise the row
					// shows stock minus the warehouse total and zero ordered.
					if (magIDs.equals(String.valueOf(magID))) {
						tQuantity.setText(Formatter.format3(quantity
							- mordered_totals + quantityOrdered.movePointRight(3)
							.longValue()).replace(".000",""));
						tQuantityOrdered.setText(Formatter.format3(
							quantityOrdered.movePointRight(3).longValue()).replace(".000",""));
					} else {
						tQuantity.setText(Formatter.format3((quantity - mordered_totals)).replace(".000",""));
						tQuantityOrdered.setText(Formatter.format3(BigDecimal.ZERO
							.movePointRight(3).longValue()).replace(".000",""));
					}
				}

	// przy aktywnym widoku "tylko zamowione" pokazuj ilosci i ceny z pozycji zamowienia
	TextView t = (TextView) EditProductsListActivity.this.findViewById(R.id.textViewMarkerH);
	// Compares the marker label's current colour with the active colour, using the same preference
	// as the toggle's ExtraAction.
	int color = t.getCurrentTextColor();
	int colorB = ViewHelper.hexColorToAndroid(PreferencesManager.INSTANCE.getacTxColor(EditProductsListActivity.this));

	// The "only ordered" mode is detected from the marker's current text color. It triggers when
	// the marker shows the color set at 224 from the getacTxColor preference.
	if(color==colorB) {
			// Shows the position's own values instead. For example, quantity 5 with quantityP 1
			// shows "4" and "1", and priceReal and priceP are scaled by two places for format2.
			tQuantity.setText(Formatter.format3((quantityOrdered.subtract(quantityOrderedP)).movePointRight(3).longValue()).replace(".000",""));
			tQuantityOrdered.setText(Formatter.format3(quantityOrderedP.movePointRight(3).longValue()).replace(".000",""));
			tPrice.setText(Formatter.format2(priceRealOrdered.movePointRight(2).longValue()));
			tPriceTotal.setText(Formatter.format2(priceOrderedP.movePointRight(2).longValue()));
			tPrice.setTextColor(neutralcolor);
			tPriceTotal.setTextColor(neutralcolor);
			}
	}
		});
    }

	/**
	 * Rounds the quotient half up for non-negative num: roundUp(15000, 10000) is 2 and
	 * roundUp(14999, 10000) is 1. Integer division truncates toward zero, so roundUp(-15000,
	 * 10000) gives -1.
	 */
	public static long roundUp(long num, long divisor) {
		return (num + divisor / 2) / divisor;		//normalne zaokraglanie
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info("w11", this);
	}

	@Override
	protected void onDestroy() {
		// sygnalizuj spelnione promocje
		final SellDroidSQLiteOpenHelper sqliteHelper = new SellDroidSQLiteOpenHelper(
				this);
		// Opens its own database helper and queries the promotions for this customer plus those
		// stored with customer 0.
		final SQLiteDatabase sqliteDb = sqliteHelper.getReadableDatabase();
		
		Cursor cursor = sqliteDb.rawQuery("SELECT id_promotion " + "FROM promotions" + " where (id_customer=" + mOrder.getCustomer().getInnerId() + " or id_customer=0) ", null);
		
		// Each matching id is appended followed by a space. promoIds holds checkBonus matches and
		// promoIds2 holds checkBonus2 matches, both for the same promotion list.
		String promoIds = "";
		String promoIds2 = "";
		// Wylicz tylko raz, od razu wszystkie naraz i ew. wyswietl.
		
		if(cursor.getCount() > 0) {	
		
		// The loop has no exit test of its own; it stops at isLast. The getCount guard above is
		// needed because the body reads column 0 before any check.
		for(cursor.moveToFirst(); true; cursor.moveToNext()) {
			long promotionId = cursor.getLong(0);
			if (Promotion.checkBonus(mOrder, promotionId, this)){
				promoIds += String.valueOf(promotionId) + " ";
			}
			if (Promotion.checkBonus2(mOrder, promotionId, this)){
				promoIds2 += String.valueOf(promotionId) + " ";
			}							
			if(cursor.isLast()) break;			
		} } 		
		// The cursor and the database are closed before the toast and before super.onDestroy.
		cursor.close();
		sqliteDb.close();
		// Pokaz tylko jesli lista jest niepusta
		if(promoIds.length()>1 || promoIds2.length()>1) {
			// Either list being longer than 1 means at least one id was added, because each id
			// adds at least two characters: a digit and a space.
			Toast.makeText(this, "Spełniłeś warunki promocji nr: "+promoIds+" : "+promoIds2,1000).show();
		} 		
		// super.onDestroy runs last, after the promotion check, while mOrder is still available.
		super.onDestroy();
	}
}
