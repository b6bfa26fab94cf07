/*
 * Lists products as a packing list: each row shows the product name coloured by the first
 * character of par_prod, its stock minus the quantity already ordered, the ordered quantity and a
 * net or gross price, with an optional thumbnail. The two-argument onCreate builds the query
 * manager, its projection, the top sort panel and the name filter; the one-argument onCreate adds
 * the "only ordered" restrictor, restores component state and runs the first query. Each result
 * cursor reaches onChangeQuery, which builds a fresh CursorAdapter. onActivityResult turns picker,
 * leaflet and scanner results into where, like or "other" clauses on the shared myManager, and
 * then calls update to re-run the query. showInfo opens a product dialog whose buttons query order
 * and invoice history straight from SQLite.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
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
import com.galberio.provdroid.core.Constants;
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

public class ViewPackagingListActivity extends SellDroidDictActivity<SellDroidContentProvider.PRODUCTS.Columns> {

    /**
     * Request codes let onActivityResult tell its callers apart; any other code, such as the 9999
     * used for the camera in showInfo, falls through to the base class.
     */
    private static final int REQUEST_CODE_ADNEWS = 7777;
    private static final int REQUEST_CODE_EAN    = 8888;
    private static final int REQUEST_CODE_GROUP1 = 1732;
    private static final int REQUEST_CODE_GROUP2 = 1733;
    private static final int REQUEST_CODE_GROUP3 = 1734;
    private static final int REQUEST_CODE_PROMOTIONS = 1735;
    private static final int REQUEST_CODE_MAGASINES = 1736;

    /**
     * A custom result code instead of RESULT_OK; it is checked only for REQUEST_CODE_ADNEWS, and
     * there it means a promotion was chosen from the leaflet screen.
     */
    private static final int RESULT_CODE_ADNEWS_SELECT = 4000;

    // This screen's layouts have no filter pickers, scanner icon or radio groups, so these fields
    // are never assigned and each use checks for null.
    private TextView spinnerPromocje;

    private TextView spinnerMag;
    private TextView spinner1;
    private TextView spinner2;
    private TextView spinner3;

    private ImageView eanscanner;

    /**
     * Becomes true after a successful EAN scan, and is saved and restored across instance state so
     * the scanner icon can be shown in its active form again.
     */
    private boolean ean_active = false;

    /**
     * onTouchEvent ignores every touch while this is false, which is its starting value.
     */
    protected boolean  czy_gazetka  = false;

    protected long numer_klienta = 0L;

    /**
     * Passed to getTopPanelStrategies to pick which price column the price header sorts by; values
     * other than 1, 2 or 3 fall back to the same pair as 1.
     */
    protected int strategia = 1;
    protected int            mag_dok        = 0;

    private RadioGroup rg1;
    private RadioGroup rg2;
    private RadioGroup rg3;

    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private RadioButton radioButton6;

    private Integer rB1;
    private Integer rB2;
    private Integer rB3;
    private Integer rB4;
    private Integer rB5;
    private Integer rB6;

    private CheckBox checkFindDesc;

    private SellDroidDictActivity<SellDroidContentProvider.PRODUCTS.Columns>.LikeTextEditor mEditor;
    private Button            gazetkagest;

    /**
     * Id of the promotion used to narrow the list; -1 means none, and updateSpinnerPromocje then
     * shows the "promocja" placeholder.
     */
    private long              selected_promotion   = -1;

    /**
     * Y position recorded on ACTION_DOWN and compared with the Y position of the matching
     * ACTION_UP to detect a downward swipe.
     */
    private float             oldTouchValue;
    /**
     * color0 to color9 are read from preferences in the two-argument onCreate, and bindView picks
     * one when par_prod starts with the matching digit.
     */
    private Integer color0;
    private Integer color1;
    private Integer color2;
    private Integer color3;

    private Integer color4;
    private Integer color5;
    private Integer color6;
    private Integer color7;

    private Integer color8;
    private Integer color9;
    /**
     * Default name colour captured from the first bound row; null until bindView runs for the
     * first time.
     */
    private Integer oldColors;
    /**
     * Side length in pixels of the square thumbnails, and also the minimum width of the picture
     * column in each row.
     */
    private Integer PictHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before the base onCreate inflates any layout, because Android
        // applies a theme only to views created after it is set.
        PreferencesManager.INSTANCE.setThemes(this);

        // Guarded because myManager may still be null here; the unguarded calls below come after
        // the two-argument onCreate, which creates the manager through the base class.
        if (myManager != null) {
            myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.EAN);
            myManager.update();
        }

        // Shared setup happens in the protected overload, which takes the bottom panel layout as a
        // parameter.
        onCreate(savedInstanceState, R.layout.packaginglist_bottom_panel );

        // Declared final so the ExtraAction below can recolour this header marker; bindView later
        // reads the same colour back to tell whether the filter is on.
        final TextView rView = (TextView) findViewById(R.id.textViewMarkerH);

        // A toggle stored under "com.galberio.provdroid.only_ordered" and bound to the marker layout.
        // It narrows the list to products ordered today and recolours the header marker to show
        // its state.
        registerComponent(new SellDroidDictActivity.IdRestrictor("com.galberio.provdroid.only_ordered", R.id.linearLayoutMarker, new QueryManager.IdsRestrictor() {

            @Override
            public String getString() {
                // Builds the local midnight of today in epoch seconds. Milliseconds are not reset,
                // but integer division by 1000 drops them: at 14:35:12.480 the date becomes
                // 00:00:00.480, and getTime()/1000 gives the whole second of midnight. Because the
                // test is a strict greater-than, an order stamped exactly at that second is left
                // out.
                Date date = new Date();
                date.setHours(0);
                date.setMinutes(0);
                date.setSeconds(0);
                return "_id in (SELECT id_product FROM orders_positions P, orders_headers H WHERE H._id = P.order_id AND H.order_date > "
                        + (date.getTime() / 1000) + ")";

            }

        }, new ExtraAction() {
            @Override
            public void action(boolean value) {
                // This colour is the only record of the toggle that bindView checks, so both
                // branches must keep using these two colour resources.
                if (value) {
                    rView.setTextColor( getResources().getColor(R.color.activeTxColor) );
                } else {
                    rView.setTextColor( getResources().getColor(R.color.componentTxColor) );
                }

            }
        }));

        // The filter controls and the promotion label are scaled through the "big_font1" font
        // preference key.
        ViewHelper.setFontSize(new int[]{R.id.editTextNameLike, R.id.spinnerFilterGroup1, R.id.spinnerFilterGroup2, R.id.spinnerFilterGroup3, R.id.spinnerFilterMagaz},
                "big_font1", this);

        ViewHelper.setFontSize(new int[] {R.id.spinnerPromocje },"big_font1",this);

        // Runs after both registerComponent calls, the name editor having been registered inside
        // the overload, and update then runs the query with whatever state was restored.
        loadComponentsState(savedInstanceState);
        myManager.update();

    }

    /**
     * Chooses between two product content URIs based on getProvdroidOper() equal to 1, with name
     * ascending as the starting sort, and hands the new QueryManager to the base class, which the
     * myManager calls below depend on.
     */
    protected void onCreate(Bundle savedInstanceState, int bottom_layout) {

        if (Constants.getInstance().getProvdroidOper() == 1)
            super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.PRODUCTS.Columns>(SellDroidContentProvider.PRODUCTS.CONTENT_URI_PR, SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameAsc,this));
        else
            super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.PRODUCTS.Columns>(SellDroidContentProvider.PRODUCTS.CONTENT_URI_P, SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameAsc,this));

        // bindView looks columns up by name (_id, name, state, price1, vat, par_prod, ean), so
        // each of them must stay in this projection; a missing column makes getColumnIndex return
        // -1 and the cursor reads would fail.
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.NAME).addToProjection(SellDroidContentProvider.PRODUCTS.Columns._ID).addToProjection(SellDroidContentProvider.PRODUCTS.Columns.STATE).
                addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PRICE1);
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.VAT);
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID);
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.EAN);

        // The ten name colours are read once per creation, so changed colour preferences show only
        // after the activity is created again.
        color0 = PreferencesManager.INSTANCE.getColor0I(this);
        color1= PreferencesManager.INSTANCE.getColor1I(this);
        color2= PreferencesManager.INSTANCE.getColor2I(this);
        color3= PreferencesManager.INSTANCE.getColor3I(this);
        color4= PreferencesManager.INSTANCE.getColor4I(this);
        color5= PreferencesManager.INSTANCE.getColor5I(this);
        color6= PreferencesManager.INSTANCE.getColor6I(this);
        color7= PreferencesManager.INSTANCE.getColor7I(this);
        color8= PreferencesManager.INSTANCE.getColor8I(this);
        color9= PreferencesManager.INSTANCE.getColor9I(this);

        PictHeight = PreferencesManager.INSTANCE.getPictHeight(this);

        setBottomPanel(bottom_layout);

        // The click areas, the sort pairs and the arrow image ids are parallel arrays: index 0 is
        // the name column and index 1 the price column, matching the order that
        // getTopPanelStrategies returns.
        setTopPanel(new TopPanel(R.layout.packaginglist_top_panel, new int[] {R.id.relativeLayoutName, R.id.relativeLayoutPrice},
                getTopPanelStrategies(strategia), new int[] {R.id.imageViewName, R.id.imageViewPrice }));

        ViewHelper.setFontSize(new int[] {R.id.textViewNameH, R.id.textViewQuantityH, R.id.textViewPriceH, R.id.textViewMarkerH},"big_font1",this);

        // The listener only stores the preference; it does not call myManager.update, so the list
        // is not re-queried when the box changes.
        checkFindDesc =  (CheckBox) findViewById(R.id.checkFindDesc);
        checkFindDesc.setChecked(PreferencesManager.INSTANCE.getFindDesc(this));
        checkFindDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setFindDesc(isChecked,ViewPackagingListActivity.this);
            }
        });

       ViewHelper.setBorderColor(new int[] {R.id.border1}, this);
        ViewHelper.setBgColorNormal(new int[] {R.id.textViewMarkerH}, this);
        ViewHelper.setTextColorNormal(new int[] {R.id.textViewMarkerH}, this);
      // Free-text filter on the escaped product name, saved under "com.galberio.provdroid.like_name".
      registerComponent(mEditor = new LikeTextEditor("com.galberio.provdroid.like_name",  SellDroidContentProvider.PRODUCTS.Columns.NAMEESCAPED , R.id.editTextNameLike));

    }

    @Override
    public void onChangeQuery(Cursor cursor2) {

        setListAdapter(new CursorAdapter(this, cursor2) {

            // The three status colours are resolved once per adapter instead of once per row.
            private final int okcolor = getResources().getColor(R.color.okColor);
            private final int notokcolor = getResources().getColor(R.color.notOkColor);
            private final int neutralcolor = getResources().getColor(R.color.neutralColor);

            // Maps product id to ordered quantity, filled by the initializer block before any row
            // is bound. On an empty cursor moveToFirst fails and isAfterLast is true, so the map
            // stays empty; if a product id appears twice, the later row wins.
            HashMap<Long, Long> orderedMap = new HashMap<Long, Long>();
            {
                Cursor crs = getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.PRODUCTS.CONTENT_URI, "ordered"), null, null, null, null);
                crs.moveToFirst();
                while(!crs.isAfterLast()) {
                    orderedMap.put(crs.getLong(crs.getColumnIndex("id_product")), crs.getLong(crs.getColumnIndex("ordered")));
                    crs.moveToNext();
                }
                crs.close();
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View v = inflater.inflate(R.layout.packaginglist_row, parent, false);

                ViewHelper.setFontSize(new int[]{R.id.textViewName, R.id.textViewQuantity, R.id.textViewOrderedQuantity, R.id.textViewPrice, R.id.textViewMark},
                        "small_font2", v, ViewPackagingListActivity.this);

                bindView(v, context, cursor);
                return v;
            }

            @Override
            public void bindView(View v, Context context, Cursor cursor) {
                int idColumnIndex = cursor.getColumnIndex("_id");
                int nameColumnIndex = cursor.getColumnIndex("name");
                int StateColumnIndex = cursor.getColumnIndex("state");
                int PriceColumnIndex = cursor.getColumnIndex("price1");
                int VatColumnIndex = cursor.getColumnIndex("vat");
                int parprodColumnIndex = cursor.getColumnIndex("par_prod");
                int EanColumnIndex = cursor.getColumnIndex("ean");

                String name = cursor.getString(nameColumnIndex);
                long state = cursor.getLong(StateColumnIndex);
                long price = cursor.getLong(PriceColumnIndex);
                Long oq = orderedMap.get(cursor.getLong(idColumnIndex));
                long vat = cursor.getLong(VatColumnIndex);
                // Products absent from orderedMap count as 0 ordered.
                long ordered = oq == null ? 0l : oq;

                String eanproduct = cursor.getString(EanColumnIndex);

                // Thumbnail file names are "nr" followed by the product id, for example "nr42.jpg"
                // for id 42.
                String  IdProd = "nr"+(cursor.getString(idColumnIndex));

                TextView textViewName = (TextView) v.findViewById(R.id.textViewName);
                TextView textViewQuantity = (TextView) v.findViewById(R.id.textViewQuantity);
                TextView textViewPrice = (TextView) v.findViewById(R.id.textViewPrice);
                TextView textViewOrderedQuantity = (TextView) v.findViewById(R.id.textViewOrderedQuantity);
                TextView textViewMark =(TextView) v.findViewById(R.id.textViewMark);

                // Gross price is price × (10000 + vat) / 10000, rounded half up, so vat is scaled
                // so that 10000 equals the net price. For price 1000 and vat 2300 this gives
                // (12,300,000 + 5000) / 10000 = 1230, a 23% surcharge.
                if (PreferencesManager.INSTANCE.getViewBrutto(context)) {
                    price = roundUp((price * (10000 + vat)), 10000);
                    textViewMark.setText("br");
                } else {
                    textViewMark.setText("  ");
                }

                // This preference changes only the "br" marker; the price stays net unless
                // getViewBrutto is also on.
                if (PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    textViewMark.setText("br");
                }

                LinearLayout llPict = (LinearLayout) v.findViewById(R.id.LLViewPictR);
                if (PreferencesManager.INSTANCE.getVisiPict(ViewPackagingListActivity.this))
                {
                     // Files are looked up first under the product id name and then under the EAN
                     // name. Each found file is scaled to a PictHeight square.
                     llPict.setMinimumWidth(PictHeight);
                     ImageView mImageView = (ImageView) v.findViewById(R.id.imageViewPictR);
                     if (mImageView != null) {
                         // Pictures come from the external storage root plus the images_folder
                         // string resource, which is expected to end with a path separator because
                         // the file name is appended directly.
                         final String FILEPATH = Environment.getExternalStorageDirectory().getPath() + getResources().getString(R.string.images_folder);
                         final String FILEP1 = (IdProd+".jpg");
                         final String FILEP2 = (eanproduct+".jpg");

                         // picture by product id first, then by EAN, otherwise a blank placeholder
                         File pictMagaz = new File(FILEPATH + FILEP1);
                         if (pictMagaz.exists()) {
                             try {
                                 // BitmapFactory.decodeFile returns null for an unreadable image,
                                 // and createScaledBitmap then throws; the catch turns both cases
                                 // into the blank placeholder.
                                 mImageView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(FILEPATH + FILEP1), PictHeight, PictHeight,true));
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 mImageView.setImageResource(R.drawable.puste);
                             }
                         } else {
                             pictMagaz = new File(FILEPATH + FILEP2);
                             if (!pictMagaz.exists()) {
                                 try {
                                     mImageView.setImageResource(R.drawable.puste);
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             } else {
                                 try {
                                     mImageView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(FILEPATH + FILEP2), PictHeight, PictHeight,true));
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                     mImageView.setImageResource(R.drawable.puste);
                                 }
                             }
                         }
                     }
                } else {
                    // With pictures turned off, the whole picture column is removed from the
                    // layout rather than just hidden.
                    llPict.setVisibility(View.GONE);
                }

                if (PreferencesManager.INSTANCE.getVisiBold(ViewPackagingListActivity.this))
                    textViewName.setTypeface(null, Typeface.BOLD);

                textViewName.setMaxLines(6);

                textViewName.setText(name);

                // Names longer than 100 characters drop to the smaller "small_font1" size, so very
                // long names still fit within the six-line limit.
                textViewName.setTextSize((int)PreferencesManager.INSTANCE.getFontSize("small_font2",ViewPackagingListActivity.this));
                      if (name.length() > 60) {
                        textViewName.setTextSize((int)PreferencesManager.INSTANCE.getFontSize("small_font2",ViewPackagingListActivity.this));
                      }
                      if (name.length() > 100) {
                        textViewName.setTextSize((int)PreferencesManager.INSTANCE.getFontSize("small_font1",ViewPackagingListActivity.this));
                      }

                // Shows stock left after orders, removing a ".000" suffix so whole quantities show
                // without decimals; it can be negative when more is ordered than is in stock.
                textViewQuantity.setText(Formatter.format3(state - ordered).replace(".000",""));

                // the "only ordered" filter is active when the header marker shows the active colour
                TextView    rView = (TextView) findViewById(R.id.textViewMarkerH);
                // While the "only ordered" filter is on, the remaining quantity is blanked because
                // the list then shows only products ordered today.
                if (rView.getCurrentTextColor()==getResources().getColor(R.color.activeTxColor) )
                   textViewQuantity.setText(" ");

                textViewPrice.setText(Formatter.format2(price));
                textViewOrderedQuantity.setText(Formatter.format3(ordered).replace(".000",""));

                // Over-ordering colours both quantities with notokcolor; for example state 3 and
                // ordered 5 shows -2 and 5 in that colour. Otherwise a positive order shows in
                // okcolor and zero in neutralcolor.
                if (ordered > state) {
                    textViewOrderedQuantity.setTextColor(notokcolor);

                    textViewQuantity.setTextColor(notokcolor);
                } else {
                    textViewQuantity.setTextColor(neutralcolor);
                    if (ordered > 0) {
                        textViewOrderedQuantity.setTextColor(okcolor);
                    } else {
                        textViewOrderedQuantity.setTextColor(neutralcolor);
                    }
                }

               // The first bound view is freshly inflated, so oldColors keeps the default name
               // colour that a recycled row gets back when its code maps to no colour.
               if (oldColors == null)
                   oldColors = textViewName.getCurrentTextColor();
               textViewName.setTextColor(oldColors);

                // first character of par_prod selects the name colour; an empty par_prod keeps
                // the default
                if (!TextUtils.isEmpty(cursor.getString(parprodColumnIndex))) {
                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("G"))
                            textViewName.setTextColor(Color.GREEN);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("Y"))
                            textViewName.setTextColor(Color.YELLOW);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("B"))
                            textViewName.setTextColor(Color.BLUE);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("C"))
                            textViewName.setTextColor(Color.CYAN);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("W"))
                            textViewName.setTextColor(Color.WHITE);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("M"))
                            textViewName.setTextColor(Color.MAGENTA);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("D"))
                            textViewName.setTextColor(Color.DKGRAY);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("R"))
                            textViewName.setTextColor(Color.RED);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("0"))
                            textViewName.setTextColor(color0);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("1"))
                            textViewName.setTextColor(color1);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("2"))
                            textViewName.setTextColor(color2);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("3"))
                            textViewName.setTextColor(color3);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("4"))
                            textViewName.setTextColor(color4);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("5"))
                            textViewName.setTextColor(color5);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("6"))
                            textViewName.setTextColor(color6);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("7"))
                            textViewName.setTextColor(color7);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("8"))
                            textViewName.setTextColor(color8);

                        if (cursor.getString(parprodColumnIndex).substring(0, 1).equals("9"))
                            textViewName.setTextColor(color9);
                }
            }


        });
    }

    /**
     * Integer division rounded half up for non-negative values: roundUp(12345, 100) = 12395 / 100
     * = 123, and roundUp(12350, 100) = 124. Java division truncates toward zero, so a negative num
     * rounds differently: roundUp(-15, 10) = -10 / 10 = -1.
     */
    public static long roundUp(long num, long div) {
        return (num + div/2) / div;
    }

    private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>,
            SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>> getTopPanelStrategies(int strateg) {
        ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>,
                SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>> result = new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>,
                SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>>(3);
        result.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameAsc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameDesc));
        switch (strateg) {
            case 1:
                result.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Asc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Desc));
                break;
            case 2:
                result.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price2Asc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price2Desc));
                break;
            case 3:
                result.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price3Asc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price3Desc));
                break;
            default:
                result.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Asc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Desc));
                break;
        }
        return result;
    }


    /**
     * Returns the tapped product id under "com.galberio.provdroid.result" and closes without a
     * transition animation.
     */
    @Override
    protected void returnResult(AdapterView<?> adapterView, View view, int pos, long id) {
        Intent intent = new Intent();
        intent.putExtra("com.galberio.provdroid.result", id);
        setResult(RESULT_OK, intent);
        finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void showInfo(AdapterView<?> adapterView, View view, int pos, long id) {

        final Product mProduct;

        mProduct = new Product(id, this);

        // The catalogue branch replaces feed, opening tags included, so the large-text tags are
        // never doubled and the closing tags below always match.
        String feed   = "<big><big>";
        String feed1   = " ";

        if ((mProduct.getNrKatal().trim().length()) != 0) {
            feed = "<big><big>"+mProduct.getNrKatal().trim() + "<br/>";
        }

        if ((mProduct.getNrPartii().trim().length()) != 0) {
             feed = feed+ "partia:" + mProduct.getNrPartii().trim() + "<br/>";
        }

        feed = feed+"</big></big>";

        // With this preference on, stock is listed per warehouse by joining state to magasine on
        // the product's inner id, one "name - quantity" line per warehouse, ordered by warehouse
        // id.
        if (PreferencesManager.INSTANCE.getFiltrMag(this)) {
            SQLiteDatabase mDb;
            mDb = new SellDroidSQLiteOpenHelper(this).getReadableDatabase();

            final String QUERY = "SELECT ST.state, ST.magasine_id, MA.name as magasine_name "
                    + " FROM state ST, magasine MA where ST.magasine_id=MA._id "
                    +" AND (ST._id="+mProduct.getInnerId()+") ORDER by ST.magasine_id ";

            Cursor cursorr = mDb.rawQuery(QUERY, null);

            if (cursorr.getCount() > 0) {
                feed = feed + "<br/>";
            }
            long state_s   = 0l;

            if (cursorr.moveToFirst()) {
                do {
                    state_s   = cursorr.getLong(0);
                    feed1 = cursorr.getString(2);
                    feed = feed
                            + feed1 + "  -  "
                            + Formatter.format3(state_s).replace(".000", "") + "<br/>";

                } while (cursorr.moveToNext());
            }
            cursorr.close();
            mDb.close();
        }

        // The description is appended after the large-text tags are closed, so it shows at normal
        // size.
        feed = feed + mProduct.getDescription().trim();

        // The second description is added only when it is non-empty and differs from the first,
        // which avoids showing the same text twice.
        if (!mProduct.getDescription().equals(mProduct.getSecondDesc()) && mProduct.getSecondDesc().length() > 0) {
            feed = feed + "<br/>Info:<br/>" + mProduct.getSecondDesc().trim();
        }
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(mProduct.getName().trim());
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.product_info, null);
        TextView textView = (TextView) layout.findViewById(R.id.product_desc);
        if (textView != null) {
            textView.setText(Html.fromHtml(feed));
        }
        ImageView mImageView = (ImageView) layout.findViewById(R.id.product_pict);
        if (mImageView != null) {
            // The dialog tries nr<innerId>.jpg first and then <ean>.jpg. For whichever exists, the
            // "big" variant is shown if present, and tapping opens
            // EditOrderPositionBigImageActivity on the same file.
            final String FILEPATH = Environment.getExternalStorageDirectory().getPath() + getResources().getString(R.string.images_folder);
            final String FILENAME = (FILEPATH+"nr"+mProduct.getInnerId()+".jpg");
            final String FILENAMEB = (FILEPATH+"big"+mProduct.getInnerId()+".jpg");
            final String FILEEAN = (FILEPATH+mProduct.getEan()+".jpg");
            final String FILEEANB = (FILEPATH+"big"+mProduct.getEan()+".jpg");

                File pict = new File(FILENAME);
                if (!pict.exists()) {
                    pict = new File(FILEEAN);
                    if (!pict.exists()) {
                        // no picture yet: offer taking one with the camera
                        mImageView.setImageResource(R.drawable.camera);
                        if (PermissionManager.INSTANCE.canPhotoProd(this)) {
                            mImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String FILEPATH = Environment.getExternalStorageDirectory().getPath() + getString(R.string.myfiles);
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILEPATH + "pictures/tmp")));
                                    // The photo goes to "pictures/tmp" under the myfiles folder;
                                    // request code 9999 has no case in this class's
                                    // onActivityResult, so the result is left to the base class.
                                    startActivityForResult(cameraIntent, 9999);
                                }
                            });
                        }
                    } else {
                        try {
                            pict = new File(FILEEANB);
                            if (pict.exists()) {
                                mImageView.setImageBitmap(BitmapFactory.decodeFile(FILEEANB));
                            } else {
                                mImageView.setImageBitmap(BitmapFactory.decodeFile(FILEEAN));}
                            mImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent pictIntent = new Intent(ViewPackagingListActivity.this, EditOrderPositionBigImageActivity.class);
                                    // The big file is checked again at tap time, so a big picture
                                    // added after the dialog opened is still preferred.
                                    if (new File(FILEEANB).exists()) {
                                        pictIntent.putExtra("file", FILEEANB);
                                    } else {
                                        pictIntent.putExtra("file", FILEEAN);
                                    }
                                    startActivity(pictIntent);
                                    overridePendingTransition(0, 0);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        pict = new File(FILENAMEB);
                        if (pict.exists()) {
                            mImageView.setImageBitmap(BitmapFactory.decodeFile(FILENAMEB));
                        } else {
                            mImageView.setImageBitmap(BitmapFactory.decodeFile(FILENAME));
                        }
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent pictIntent = new Intent(ViewPackagingListActivity.this, EditOrderPositionBigImageActivity.class);
                                if (new File(FILENAMEB).exists()) {
                                    pictIntent.putExtra("file", FILENAMEB);
                                } else {
                                    pictIntent.putExtra("file", FILENAME);
                                }
                                startActivity(pictIntent);
                                overridePendingTransition(0, 0);
                            }
                        });
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

        // Lists up to 300 order positions for this product, newest first, in a scrollable dialog.
        builder.setPositiveButton("Moje zamówienia", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                long quantity   = 0l;
                long quantity_promo = 0l;
                String short_name   = " ";
                String customer_id = " ";
                long order_date = 0l;
                long price_pozycji = 0l;
                long proc_rabatu = 0l;
                long price_real = 0l;
                long price_promo = 0l;

                String feed = "<big>" + "Zamówienia:" + "</big>";
                SQLiteDatabase mDb;
                mDb = new SellDroidSQLiteOpenHelper(ViewPackagingListActivity.this).getReadableDatabase();

                // The product id is bound as a query argument and matched against product_id,
                // while the stock query above concatenates getInnerId instead.
                final String  mDOO = "SELECT H.short_name as klient, P.quantity, P.quantity_promo, H.order_date, P.price, P.discount, P.price_real, P.price_promo, H.customer_id " +
                        " FROM orders_headers H, orders_positions P where H._id=P.order_id " +
                           " AND (P.product_id=?)";

                Cursor cursor2 = mDb.rawQuery(mDOO + " ORDER by H.order_date DESC"+" LIMIT 300",
                        new String[] {String.valueOf(mProduct.getId())});
                if (cursor2.getCount() > 0) {
                    cursor2.moveToFirst();
                    short_name   = cursor2.getString(0);
                    quantity   = cursor2.getLong(1);
                    quantity_promo   = cursor2.getLong(2);
                    order_date    = cursor2.getLong(3);
                    price_pozycji   = cursor2.getLong(4);
                    proc_rabatu   = cursor2.getLong(5);
                    price_real  = cursor2.getLong(6);
                    price_promo   = cursor2.getLong(7);
                    customer_id   = cursor2.getString(8);

                    feed = feed + "<br/>";
                    do {
                        short_name   = cursor2.getString(0);
                        quantity   = cursor2.getLong(1);
                        quantity_promo   = cursor2.getLong(2);
                        order_date    = cursor2.getLong(3);
                        price_pozycji   = cursor2.getLong(4);
                        proc_rabatu   = cursor2.getLong(5);
                        price_real  = cursor2.getLong(6);
                        price_promo   = cursor2.getLong(7);
                        customer_id   = cursor2.getString(8);

                        // order_date is stored in epoch seconds, so it is multiplied by 1000 for
                        // Date; the discount is shown with two decimals, followed by a percent
                        // sign.
                        feed = feed
                                 + new Date(order_date * 1000).toLocaleString() + " - "+customer_id
                                  +"<br/>- " +short_name +"<br/>"
                                + "-  " + Formatter.format3(quantity).replace(".000", "") +" szt-  "+Formatter.format2(price_real)+" zł"+
                                " ("+Formatter.format2(price_pozycji)+" zł"+" - "+Formatter.format2(proc_rabatu)+" %)" + "<br/>";

                        // A positive promo quantity adds a "PROMO" line and a negative one a
                        // "ZWROT" line; zero adds nothing.
                        if (quantity_promo > 0) {feed = feed + "-  " + Formatter.format3(quantity_promo).replace(".000", "") +" szt-  "+
                                Formatter.format2(price_promo)+" zł" +" PROMO"+"<br/>";
                        }

                        if (quantity_promo < 0) {feed = feed + "-  " + Formatter.format3(quantity_promo).replace(".000", "") +" szt-  "+
                                Formatter.format2(price_promo)+" zł" +" ZWROT"+"<br/>";
                        }
                        feed = feed+ "------------"+"<br/>";
                    } while (cursor2.moveToNext());
                }
                mDb.close();

                AlertDialog.Builder buildLP = null;

                LayoutInflater liLP = LayoutInflater.from(ViewPackagingListActivity.this);
                View lLP = liLP.inflate(R.layout.alert_scroll, null);

                TextView textViewLP = (TextView) lLP.findViewById(R.id.textmsg);
                textViewLP.setText(Html.fromHtml(feed));

                new AlertDialog.Builder(ViewPackagingListActivity.this);
                buildLP = new AlertDialog.Builder(ViewPackagingListActivity.this);
                buildLP.setTitle(mProduct.getName().trim());
                buildLP.setView(lLP);
                buildLP.setNeutralButton("OK", null);
                AlertDialog alertLP = buildLP.create();
                alertLP.show();
            }
        });
        // Lists up to 300 invoice positions for this product, newest first, joining each position
        // to its invoice header through inv_id.
        builder.setNegativeButton("Sprzedaż", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    long quantity = 0l;
                    String inv_no = " ";
                    String customer_name = " ";
                    String customer_id = " ";
                    long inv_date = 0l;
                    long price = 0l;
                    long discount = 0l;
                    long price_real = 0l;

                    String feed = "<big><big>" + "Sprzedaż:" + "</big></big><br/>";

                    SQLiteDatabase mDb;
                    mDb = new SellDroidSQLiteOpenHelper(ViewPackagingListActivity.this).getReadableDatabase();
                    final String mDOO = "SELECT DISTINCT P.inv_no as dokument, P.quantity, P.inv_no, P.inv_date, P.price, P.discount, P.price_real, H.customer_name, H.customer_id"
                            + " FROM inv_positions P, inv_headers H"
                            + " where (P.product_id=?)";

                    Cursor cursor = mDb.rawQuery(mDOO + " AND P.inv_id=H.id"
                            + " ORDER by P.inv_date DESC Limit 300", new String[] {String.valueOf(mProduct.getId())});
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        quantity = cursor.getLong(1);
                        inv_no = cursor.getString(2);
                        // inv_date is stored in epoch seconds, so it is converted to milliseconds
                        // for Date.
                        inv_date = cursor.getLong(3) * 1000;
                        price = cursor.getLong(4);
                        discount = cursor.getLong(5);
                        price_real = cursor.getLong(6);
                        customer_name = cursor.getString(7);
                        customer_id = cursor.getString(8);
                        feed = feed + "<br/>";

                        // A single day.month.year formatter is created per click and reused for
                        // every row.
                        SimpleDateFormat DateFormatter = new SimpleDateFormat("dd.MM.yyyy");
                        do {
                            quantity = cursor.getLong(1);
                            inv_no = cursor.getString(2);
                            inv_date = cursor.getLong(3) * 1000;
                            price = cursor.getLong(4);
                            discount = cursor.getLong(5);
                            price_real = cursor.getLong(6);
                            customer_name = cursor.getString(7);
                            customer_id = cursor.getString(8);

                            feed = feed +
                                    DateFormatter.format(new Date(inv_date)) + " - " + inv_no + " - " + customer_id + "<br/>"
                                    + customer_name + "<br/>"
                                    + Formatter.format3(quantity).replace(".000", "") + " szt-  " + Formatter.format2(price_real) + " zł" +
                                    " (" + Formatter.format2(price) + " zł" + " - " + Formatter.format3(discount) + " %)"
                                    + "<br/>------------<br/>";
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    mDb.close();

                    AlertDialog.Builder buildLP = null;

                    LayoutInflater liLP = LayoutInflater.from(ViewPackagingListActivity.this);
                    View lLP = liLP.inflate(R.layout.alert_scroll, null);

                    TextView textViewLP = (TextView) lLP.findViewById(R.id.textmsg);
                    textViewLP.setText(Html.fromHtml(feed));


                    new AlertDialog.Builder(ViewPackagingListActivity.this);
                    buildLP = new AlertDialog.Builder(ViewPackagingListActivity.this);
                    buildLP.setTitle(mProduct.getName().trim());
                    buildLP.setView(lLP);
                    buildLP.setNeutralButton("OK", null);
                    AlertDialog alertLP = buildLP.create();
                    alertLP.show();
                }
        });

        // The empty listener still gives the dialog a third button, because an AlertDialog button
        // dismisses the dialog by default.
        builder.setNeutralButton("Zamknij!", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });


        builder.setView(layout);
        builder.show();
    }

    @Override
    protected void showInfoLong(AdapterView<?> adapterView, View view, int pos, long id) {
        return;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }


    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the orientation field of the Configuration passed in is changed, after super has
        // already handled it.
        if (!PreferencesManager.INSTANCE.getAllowRotation(this)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            }
        }
    };

    /**
     * Each label update shows a placeholder when its filter is unset, and otherwise the name found
     * for the stored id. Long.valueOf throws NumberFormatException on non-numeric text. The label
     * is written only if its view exists.
     */
    private void updateSpinner1Text() {
        String group = myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP1);
        String label = group == null ? "grupa" : Helpers.nameForGroup1(Long.valueOf(group), ViewPackagingListActivity.this);
        if (spinner1 != null) spinner1.setText(label);
    }

    private void updateSpinner2Text() {
        String group = myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP2);
        String label = group == null ? "producent" : Helpers.nameForGroup2(Long.valueOf(group), ViewPackagingListActivity.this);
        if (spinner2 != null) spinner2.setText(label);
    }

    private void updateSpinner3Text() {
        String group = myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP3);
        String label = group == null ? "rodzaj" : Helpers.nameForGroup3(Long.valueOf(group), ViewPackagingListActivity.this);
        if (spinner3 != null) spinner3.setText(label);
    }

    /**
     * In multi-group mode the group is stored as a like value wrapped in pipes, so "|12|" becomes
     * 12 before the name lookup.
     */
    private void updateSpinner3mText() {
        String group = myManager.getLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
        String label = group == null ? "rodzaj" : Helpers.nameForGroup3(Long.valueOf(group.replace("|","")), ViewPackagingListActivity.this);
        if (spinner3 != null) spinner3.setText(label);
    }

    /**
     * A warehouse value of "0" shows the placeholder, the same as no value.
     */
    private void updateSpinnerMagText() {
        String mag = myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID);
        String label = mag == null || "0".equals(mag) ? "magazyn" : Helpers.nameForMagaz(Long.valueOf(mag), ViewPackagingListActivity.this);
        if (spinnerMag != null) spinnerMag.setText(label);

    }


    private void updateSpinnerPromocje() {
        long id = selected_promotion;
        String label = id == -1 ? "promocja" : Helpers.nameForPromotions(selected_promotion, ViewPackagingListActivity.this);
        if (spinnerPromocje != null) spinnerPromocje.setText(label);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch(requestCode) {
            case REQUEST_CODE_PROMOTIONS:
                if (resultCode == RESULT_OK) {
                    long group_id = intent.getLongExtra("com.galberio.provdroid.id", 0);
                    if (group_id >= 0) {
                        selected_promotion = group_id;
                        // Other slot 1 holds a correlated subquery that keeps only products linked
                        // to the chosen promotion; the leaflet result below writes the same slot,
                        // so the two replace each other.
                        myManager.setOther(1, "(select 1 from product_promotion where id_promotion="+ String.valueOf(selected_promotion) +" and id_product =_id)");
                    } else {
                        selected_promotion = -1;
                        myManager.clearOther(1);
                    }
                    updateSpinnerPromocje();
                    myManager.update();
                }
                // Logged for every result with this request code, including cancelled ones.
                Log.d("selected_promotion",String.valueOf(selected_promotion));
                break;
            case REQUEST_CODE_GROUP1:
                if (resultCode == RESULT_OK) {
                    long group_id = intent.getLongExtra("com.galberio.provdroid.id", 0);
                    if (group_id >= 0) {
                        myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP1, Long.toString(group_id));
                    } else {
                        myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP1);
                    }
                    updateSpinner1Text();
                    myManager.update();
                }
                break;
            case REQUEST_CODE_GROUP2:
                if (resultCode == RESULT_OK) {
                    long group_id = intent.getLongExtra("com.galberio.provdroid.id", 0);
                    if (group_id >= 0) {
                        myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP2, Long.toString(group_id));
                    } else {
                        myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP2);
                    }
                    updateSpinner2Text();
                    myManager.update();
                }
                break;
            case REQUEST_CODE_GROUP3:
                if (resultCode == RESULT_OK) {
                    long group_id = intent.getLongExtra("com.galberio.provdroid.id", 0);
                    if (group_id >= 0) {
                        // The multi-group preference decides where the group filter lives: an
                        // exact where clause on GROUP3, or a pipe-wrapped like clause on par_prod.
                        // Setting and clearing must use the same mode to remove the filter
                        // actually applied.
                        if (! PreferencesManager.INSTANCE.getMultiGroup(this)) {
                            myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP3, Long.toString(group_id));
                            updateSpinner3Text();
                        } else {
                            myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|" + Long.toString(group_id)+ "|");
                            updateSpinner3mText();
                        }
                    } else {
                        if (! PreferencesManager.INSTANCE.getMultiGroup(this)) {
                            myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP3);
                            updateSpinner3Text();
                        } else {
                            myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
                            updateSpinner3mText();
                        }
                        // Radio groups are cleared only when the group filter is removed.
                        if (rg1 != null) rg1.clearCheck();
                        if (rg2 != null) rg2.clearCheck();
                        if (rg3 != null) rg3.clearCheck();
                    }
                    myManager.update();
                }
                break;
            case REQUEST_CODE_MAGASINES:
                if (resultCode == RESULT_OK) {
                    long group_id = intent.getLongExtra("com.galberio.provdroid.id", 0);
                    if (group_id >= 0) {
                        myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID, Long.toString(group_id));
                    } else {
                        myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID);
                    }
                    updateSpinnerMagText();
                    myManager.update();
                }
                break;
            case REQUEST_CODE_ADNEWS:
                if (resultCode == RESULT_CODE_ADNEWS_SELECT) {
                    // The promotion id comes as an int extra, defaulting to 0, and is widened to
                    // long.
                    selected_promotion = intent.getIntExtra("com.galberio.provdroid.select_promo", 0);
                    updateSpinnerPromocje();
                    // Clearing before setting makes sure the leaflet's promotion replaces any
                    // earlier clause in slot 1.
                    myManager.clearOther(1);
                    myManager.setOther(1, "(select 1 from product_promotion where id_promotion="+ String.valueOf(selected_promotion) +" and id_product =_id)");
                    myManager.update();
                }
                break;
            case REQUEST_CODE_EAN:
                if(resultCode == RESULT_OK){
                    // SCAN_RESULT and SCAN_RESULT_FORMAT are the extras returned by the barcode
                    // scanner intent; only the code text is used, as an exact EAN filter.
                    String contents = intent.getStringExtra("SCAN_RESULT");
                    String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                    // Handle successful scan
                    myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.EAN, contents);
                    myManager.update();
                    // onCreate clears this EAN filter again whenever the manager already exists at
                    // creation time.
                    ean_active = true;
                    if (eanscanner != null) eanscanner.setImageResource(R.drawable.camera_mini2);
                } else if(resultCode == RESULT_CANCELED){
                    // Handle cancel
                    Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", 1);
                    toast.setGravity(Gravity.TOP, 25, 400);
                    toast.show();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
            // a downward swipe of more than 300 px opens the current ad leaflet
            if (czy_gazetka) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            oldTouchValue = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float currentX = event.getY();
                            // The end point must be more than 300 px below the start: a press at
                            // y=100 and release at y=450 opens a leaflet (100 < 150), while a
                            // release at y=390 does not (100 < 90 is false).
                            if (oldTouchValue < currentX - 300) {
                                // AdnewsFindNow returns -1 when no leaflet is active; otherwise
                                // the leaflet screen is opened for a result, so a chosen promotion
                                // comes back through REQUEST_CODE_ADNEWS.
                                long id_gazetki   = Adnews.AdnewsFindNow(getBaseContext());
                                if (id_gazetki != -1) {
                                    Intent intent = new Intent(this, ViewAdnewsDetailsActivity.class);
                                    intent.putExtra("com.galberio.provdroid.adnews_choose_id", id_gazetki);
                                    intent.putExtra("com.galberio.provdroid.can_down", true);
                                    startActivityForResult(intent, REQUEST_CODE_ADNEWS);
                                    overridePendingTransition(R.anim.up_in, R.anim.up_out);
                                } else {
                                    AlertDialog alert = new AlertDialog.Builder(this).create();
                                    alert.setTitle("Uwaga");
                                    alert.setMessage("Nie ma aktywnych gazetek.");
                                    alert.show();
                                }

                                return true;
                            }
                            break;
                    }
            }

        return false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The EAN flag and the promotion id are stored under the same keys that
        // onRestoreInstanceState reads.
        outState.putBoolean("ean_active", ean_active);
        outState.putLong("selected_promotion", selected_promotion);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the scanner icon to match the saved EAN flag, and relabels the promotion
        // picker, where the layout has them.
        ean_active = savedInstanceState.getBoolean("ean_active");
        if (ean_active && eanscanner != null)
            eanscanner.setImageResource(R.drawable.camera_mini2);

        // The promotion id is restored before the label refresh so the label matches the saved
        // value.
        selected_promotion = savedInstanceState.getLong("selected_promotion");
        updateSpinnerPromocje();

    }



}
