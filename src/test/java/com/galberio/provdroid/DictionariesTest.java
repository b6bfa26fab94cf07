/*
 * Robolectric tests for the dictionary screens opened from the main menu (customers, products,
 * surveys, adnews, vans) and for flows that start from them. Each test starts from the synced main
 * menu and reaches its screen by clicks that licensed.host turns into started activities and
 * returned results. List helpers lay out a ListActivity's list, or the latest dialog's list, so
 * rows can be found by their text and clicked by position. Most tests check screen text, content
 * provider rows, the log table, and what a send sync stores in licensed.erp.
 */
package com.galberio.provdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galberio.provdroid.activity.CameraView;
import com.galberio.provdroid.activity.EditBigDecimalActivity;
import com.galberio.provdroid.activity.EditCustomerActivity;
import com.galberio.provdroid.activity.EditPreferencesActivity;
import com.galberio.provdroid.activity.ViewAdnewsDetailsMenuActivity;
import com.galberio.provdroid.activity.ViewCustomersListActivity;
import com.galberio.provdroid.activity.ViewOrdersActivity;
import com.galberio.provdroid.activity.ViewSalesActivity;
import com.galberio.provdroid.activity.ViewSurveysDetailsActivity;
import com.galberio.provdroid.activity.ViewVindicationActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.service.SellDroidGpsService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Dictionaries: each job from the main menu, behind the licence, after a fast update. */
@RunWith(RobolectricTestRunner.class)
public class DictionariesTest {
	/**
	 * Fresh per test, like the main menu below, so rows written by one test are not seen by
	 * another.
	 */
	private Licensed licensed;
	private Activity menu;

	@Before
	public void start() throws Exception {
		licensed = new Licensed();
		menu = licensed.syncedMenu();
	}

	@After
	public void stop() {
		licensed.stop();
	}

	// ---- helpers ----

	/** Main menu → dictionaries → button; customers and products are opened by the menu itself. */
	private Activity dict(int button) throws Exception {
		// The dictionary chooser is started by the menu; the buttons for customers and products
		// return to the menu, which then opens the list, while other buttons start their screen
		// from the chooser directly.
		menu.findViewById(R.id.buttonDict).performClick();
		Activity choose = licensed.host.next(menu);
		choose.findViewById(button).performClick();
		if (button != R.id.buttonCustomers && button != R.id.buttonProducts)
			return licensed.host.next(choose);
		licensed.host.returnResult(menu, choose);
		return licensed.host.next(menu);
	}

	private static ListView list(Activity a) {
		// A null or non-list activity means the list of the latest dialog, such as a context menu.
		ListView l = a instanceof ListActivity ? ((ListActivity) a).getListView() : ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		// Measuring and laying out at 1000 × 5000 creates the child row views that row and click
		// read.
		l.measure(0, 0);
		l.layout(0, 0, 1000, 5000);
		return l;
	}

	private static int count(Activity a) {
		// Counts adapter rows, so rows not laid out still count.
		return list(a).getAdapter().getCount();
	}

	/** Index of the row whose textId view reads text. */
	private static int row(ListView l, int textId, String text) {
		// Searches only the laid-out children, so the match is a child index; it fails when no row
		// has the text.
		for (int i = 0; i < l.getChildCount(); i++)
			if (((TextView) l.getChildAt(i).findViewById(textId)).getText().toString().equals(text))
				return i;
		throw new AssertionError("no row " + text);
	}

	private static void click(ListView l, int i) {
		// Passes the adapter's id for that position, as a real tap would.
		l.performItemClick(l.getChildAt(i), i, l.getAdapter().getItemId(i));
	}

	/** Taps the customer row named name and starts what it asked for. */
	private Activity open(Activity list, String name) throws Exception {
		ListView l = list(list);
		click(l, row(l, R.id.textViewName, name));
		return licensed.host.next(list);
	}

	/** Taps a picker field, chooses the row named name in ViewSimpleTable (null: the default row). */
	private void pick(Activity a, int field, String name) throws Exception {
		// With a null name the default row is chosen, which clears that filter (the count goes
		// back to 4 below).
		a.findViewById(field).performClick();
		Activity t = licensed.host.next(a);
		if (name == null)
			t.findViewById(R.id.textViewDefault).performClick();
		else
			click(list(t), row(list(t), R.id.textView, name));
		// The table's result reaches the screen, which updates the field's text and the list.
		licensed.host.returnResult(a, t);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Setting the text runs the field's watchers, so the filters apply without waiting for idle.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Sync screen → button (file sync: its dialog's "incremental"), run until done. */
	private void sync(int button) throws Exception {
		menu.findViewById(R.id.buttonSynch).performClick();
		licensed.host.next(menu).findViewById(button).performClick();
		if (button == R.id.buttonFileSynch)
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		licensed.host.runUntilIdle();
	}

	/** Settings (confirmed) → ticks the given check boxes. */
	private void settings(int... boxes) throws Exception {
		menu.findViewById(R.id.buttonSettings).performClick();
		// The settings button first asks for confirmation; the preferences screen opens only after
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		licensed.host.runUntilIdle();
		Activity p = next(menu, EditPreferencesActivity.class);
		for (int box : boxes)
			p.findViewById(box).performClick();
	}

	/** The activity of class cls that from started, passing over the new-messages screen. */
	private Activity next(Activity from, Class<?> cls) throws Exception {
		Activity a;
		while (!cls.isInstance(a = licensed.host.next(from)));
		return a;
	}

	/** Names of the screens a asked for, the new-messages screen left out. */
	private static String started(Activity a) {
		String s = "";
		// Drains every started intent, so a later call sees only newer ones; it gives "" when
		// nothing was started.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			s += i.getComponent().getClassName().endsWith("ViewMessagesActivity") ? "" : i.getComponent().getShortClassName();
		return s;
	}

	private String log(String type) {
		try (Cursor c = licensed.app.getContentResolver().query(SellDroidContentProvider.LOG_T.CONTENT_URI, null, "type=?", new String[] { type }, "_id")) {
			// Newest row of that log type by _id, or null when there is none; the cursor is closed
			// by the try block.
			return c.moveToLast() ? c.getString(c.getColumnIndex("content")) : null;
		}
	}

	private Cursor customer(String id) {
		// Looks customers up by their id column, which holds text such as "!!5", not by _id.
		Cursor c = licensed.app.getContentResolver().query(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null, "id=?", new String[] { id }, null);
		c.moveToFirst();
		return c;
	}

	/** Long-presses the customer row, taps the context menu item at index item, returns the intent. */
	private Intent contextItem(Activity a, String name, int item) {
		ListView l = list(a);
		// A long press shows the context menu as a dialog, whose list list(null) then takes.
		l.getChildAt(row(l, R.id.textViewName, name)).performLongClick();
		ListView m = list(null);
		click(m, item);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Actions sent through a chooser are unwrapped to the intent inside it.
		return Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
	}

	/** New customer from the list's "new" button: the edit screen on its placeholder row. */
	private Activity newCustomer(Activity list, String... fields) throws Exception {
		list.findViewById(R.id.ButNew).performClick();
		Activity e = licensed.host.next(list);
		// Fields fill the edit boxes in this order; fewer fields leave the rest empty.
		int[] ids = { R.id.editShortName, R.id.editNIP, R.id.editName1, R.id.editPostCode, R.id.editCityName, R.id.editAdress, R.id.editPayerId };
		for (int i = 0; i < fields.length; i++)
			type(e, ids[i], fields[i]);
		e.findViewById(R.id.buttonSave).performClick();
		return e;
	}

	// ---- one test per job ----

	@Test
	public void customerListFiltersPickersColoursAndContextMenu() throws Exception {
		Activity a = dict(R.id.buttonCustomers);
		// Four fixture customers; the first two checks expect a green and a red name.
		assertEquals(4, count(a));
		ListView l = list(a);
		assertEquals(0xFF00FF00, ((TextView) l.getChildAt(row(l, R.id.textViewName, "Hurtownia Smak")).findViewById(R.id.textViewName)).getCurrentTextColor());
		assertEquals(0xFFFF0000, ((TextView) l.getChildAt(row(l, R.id.textViewName, "Bar Mleczny Pod Kogutem")).findViewById(R.id.textViewName)).getCurrentTextColor());
		// "pod" matches two names; the city and group pickers narrow that to one.
		type(a, R.id.editTextNameLike, "pod");
		assertEquals(2, count(a));
		pick(a, R.id.spinnerFilterCity, "Warszawa");
		assertEquals("Warszawa", text(a, R.id.spinnerFilterCity));
		assertEquals(2, count(a));
		pick(a, R.id.spinnerFilterGrupK, "Gastronomia");
		assertEquals(1, count(a));
		type(a, R.id.editTextNameLike, "");
		pick(a, R.id.spinnerFilterGrupK, null);
		pick(a, R.id.spinnerFilterCity, null);
		assertEquals(4, count(a));

		// Context items 1 to 4 dial the phone, send mail, open the web page and start navigation
		// to the stored position.
		assertEquals("tel:22 600 11 22", contextItem(a, "Sklep Pod Lipą", 1).getDataString());
		Intent mail = contextItem(a, "Sklep Pod Lipą", 2);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "biuro@podlipa.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("http://www.podlipa.example", contextItem(a, "Sklep Pod Lipą", 3).getDataString());
		assertEquals("google.navigation:ll=52.23,21.01", contextItem(a, "Sklep Pod Lipą", 4).getDataString());
	}

	@Test
	public void customerDetailsSumsDebtsOrdersSalesAndPosition() throws Exception {
		Activity d = open(dict(R.id.buttonCustomers), "Hurtownia Smak");
		// Remaining is the limit less the amount used: 20000.00 - 14675.00 = 5325.00; 8450.00 is
		// past due.
		assertEquals("20000.00", text(d, R.id.textViewDebtLimit));
		assertEquals("14675.00", text(d, R.id.textViewDebtUsed));
		assertEquals("8450.00", text(d, R.id.textViewOutdated));
		assertEquals("5325.00", text(d, R.id.textViewRemainig));
		// border1 opens the customer's two debts; history and sales buttons open their own
		// screens.
		d.findViewById(R.id.border1).performClick();
		Activity v = licensed.host.next(d);
		assertTrue(v instanceof ViewVindicationActivity);
		assertEquals(2, count(v));
		d.findViewById(R.id.buttonHistory).performClick();
		assertTrue(licensed.host.next(d) instanceof ViewOrdersActivity);
		d.findViewById(R.id.buttonSalesHistory).performClick();
		v = licensed.host.next(d);
		assertTrue(v instanceof ViewSalesActivity);
		assertEquals(1, count(v));

		assertEquals("Przypisz", text(d, R.id.textViewGeo));
		// Assigning a position logs the customer and starts the GPS service, which takes a fix
		// from the location manager.
		d.findViewById(R.id.textViewGeo).performClick();
		assertEquals("Przypisywanie pozycji do kontrahenta: 1002", log("iPOZ1"));
		assertEquals(SellDroidGpsService.class.getName(), shadowOf((Application) licensed.app).peekNextStartedService().getComponent().getClassName());
		licensed.host.runUntilIdle();
		LocationManager lm = (LocationManager) licensed.app.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.06);
		fix.setLongitude(19.94);
		// The same fix is simulated twice before the log must end with the customer id 1002.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(lm).simulateLocation(fix);
		licensed.host.runUntilIdle();
		assertTrue(log("iGPS1").endsWith("CustLoc: 1002"));
		// a position stored without a separator is offered for assigning, as an empty one is
		ContentValues geo = new ContentValues();
		// A position with a space but no separator still shows the assign label, as an empty one
		// does.
		geo.put("geo_cust", "52.23 21.01");
		licensed.app.getContentResolver().update(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, geo, "id=?", new String[] { "1003" });
		assertEquals("Przypisz", text(open(dict(R.id.buttonCustomers), "Kiosk Ratajski"), R.id.textViewGeo));
	}

	@Test
	public void newCustomerIsCheckedSavedSentAndListStillOpens() throws Exception {
		Activity list = dict(R.id.buttonCustomers);
		list.findViewById(R.id.ButNew).performClick();
		Activity e = licensed.host.next(list);
		assertTrue(e instanceof EditCustomerActivity);
		assertTrue(e.findViewById(R.id.buttonSave).isEnabled());
		// Saving empty fields shows a dialog and keeps the screen open.
		e.findViewById(R.id.buttonSave).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Dane kontrahenta muszą być dokładniej wypełnione"));
		assertFalse(e.isFinishing());
		String[] v = { "Nowy Sklep", "111-222-33-44", "Nowy Sklep sp. j.", "80-001", "Gdańsk", "ul. Morska 1" };
		int[] ids = { R.id.editShortName, R.id.editNIP, R.id.editName1, R.id.editPostCode, R.id.editCityName, R.id.editAdress };
		for (int i = 0; i < ids.length; i++)
			type(e, ids[i], v[i]);
		e.findViewById(R.id.buttonSave).performClick();
		assertTrue(e.isFinishing());
		// The new customer gets the placeholder id "!!5", an upper-cased short name, sent = 0 and
		// status 3.
		try (Cursor c = customer("!!5")) {
			assertEquals("NOWY SKLEP", c.getString(c.getColumnIndex("short_name")));
			assertEquals(0, c.getInt(c.getColumnIndex("sent")));
			assertEquals(3, c.getInt(c.getColumnIndex("status")));
		}
		// The send sync passes it to the server store, where the short name is under "a" and the
		// city under "z1".
		sync(R.id.buttonSendSynch);
		JSONObject sent = licensed.erp.store().newCustomers().get(0);
		assertEquals("NOWY SKLEP", sent.getString("a"));
		assertEquals("Gdańsk", sent.getString("z1"));
		// The list afterwards holds five customers.
		assertEquals(5, count(dict(R.id.buttonCustomers)));
	}

	@Test
	public void productListFiltersInfoDialogAndEanScan() throws Exception {
		// File sync fetches the pictures; the warehouse filter setting splits rows per warehouse.
		sync(R.id.buttonFileSynch);
		settings(R.id.checkFiltrMag);
		// Only product 1 keeps the code R, shown red; every other code is emptied.
		new SellDroidSQLiteOpenHelper(licensed.app).getWritableDatabase().execSQL("UPDATE products SET par_prod=CASE _id WHEN 1 THEN 'R' ELSE '' END");
		Activity a = dict(R.id.buttonProducts);
		// Nine rows are one per product and warehouse.
		assertEquals(9, count(a)); // one row per product and warehouse
		// the red-coded product's row view, recycled for a product without a colour code
		ListView l = list(a);
		View red = null;
		int plain = -1;
		for (int i = 0; i < l.getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			if (((TextView) row.findViewById(R.id.textViewName)).getCurrentTextColor() == Color.RED) red = row;
			else plain = i;
		}
		int colour = ((TextView) l.getAdapter().getView(plain, null, l).findViewById(R.id.textViewName)).getCurrentTextColor();
		// Reusing the red row's view for an uncoloured product must give that product's own
		// colour.
		assertEquals(colour, ((TextView) l.getAdapter().getView(plain, red, l).findViewById(R.id.textViewName)).getCurrentTextColor());
		type(a, R.id.editTextNameLike, "woda");
		assertEquals(2, count(a));
		pick(a, R.id.spinnerFilterMagaz, "Magazyn Kraków");
		assertEquals(1, count(a));
		type(a, R.id.editTextNameLike, "");
		pick(a, R.id.spinnerFilterGroup1, "Słodycze");
		// Sweets in the named warehouse leave one row.
		assertEquals(1, count(a)); // sweets in the Kraków warehouse
		pick(a, R.id.spinnerFilterGroup1, null);
		pick(a, R.id.spinnerFilterMagaz, null);
		// The promotion picker shows its name and leaves three products.
		pick(a, R.id.spinnerPromocje, "Słodka wiosna");
		assertEquals("Słodka wiosna", text(a, R.id.spinnerPromocje));
		assertEquals(3, count(a));
		pick(a, R.id.spinnerPromocje, null);
		// The marker toggles products ordered today: none before any order, all 9 again after the
		// second tap.
		a.findViewById(R.id.linearLayoutMarker).performClick(); // ordered today: none yet
		assertEquals(0, count(a));
		a.findViewById(R.id.linearLayoutMarker).performClick();
		assertEquals(9, count(a));

		type(a, R.id.editTextNameLike, "woda");
		click(list(a), 0);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		String desc = ((TextView) info.findViewById(R.id.product_desc)).getText().toString();
		// The info dialog lists stock for each warehouse and a 64-pixel-wide picture.
		assertTrue(desc, desc.contains("Magazyn główny Warszawa - 1200") && desc.contains("Magazyn Kraków - 300"));
		Bitmap pict = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.product_pict)).getDrawable()).getBitmap();
		assertEquals(64, pict.getWidth());

		type(a, R.id.editTextNameLike, "");
		a.findViewById(R.id.eanscanner).performClick();
		// The scanner is started for a result; the scanned EAN narrows the list to two rows.
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5900000000097"));
		assertEquals(2, count(a));
		assertEquals("Płyn do naczyń 1 l", ((TextView) list(a).getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
	}

	@Test
	public void surveyFormFilledSavedAndSent() throws Exception {
		Activity s = dict(R.id.buttonSurveys);
		ListView l = list(s);
		click(l, row(l, R.id.textViewName, "Ekspozycja napojów"));
		Activity f = open(licensed.host.next(s), "Sklep Pod Lipą");
		assertTrue(f instanceof ViewSurveysDetailsActivity);
		// The form has five rows; views 1, 2, 7, 11 and 20 are the form's own numbered fields.
		assertEquals(5, ((ViewGroup) f.findViewById(R.id.ankietyTable)).getChildCount());
		assertEquals("Czy sklep ma lodówkę z wodą & sokami?", ((TextView) f.findViewById(1)).getText().toString());
		f.findViewById(2).performClick(); // radio "Tak"
		// The integer box opens a number pad; next passes over screens of other classes.
		f.findViewById(7).performClick(); // integer box: number pad
		Activity pad = next(f, EditBigDecimalActivity.class);
		pad.findViewById(R.id.buttonFour).performClick();
		pad.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(f, pad);
		f.findViewById(11).performClick(); // checkbox "Plakat"
		type(f, 20, "Lodówka przy kasie");
		f.findViewById(R.id.ankietyWyslij).performClick();
		// Sending finishes the form and stores one filled survey.
		assertTrue(f.isFinishing());
		try (Cursor c = licensed.app.getContentResolver().query(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
		sync(R.id.buttonSendSynch);
		JSONObject sent = licensed.erp.store().filledSurveys().get(0);
		// On the server side the survey id is under "e", the customer under "c", and the answers
		// as XML under "d".
		assertEquals("1", sent.getString("e"));
		assertEquals("1001", sent.getString("c"));
		String xml = sent.getString("d");
		assertTrue(xml, xml.contains("name=\"lodowka_tak\" text=\"Tak\" type=\"radio\">true<")
				&& xml.contains("name=\"polki\" size=\"5\" type=\"integer\">4<")
				&& xml.contains("name=\"plakat\" text=\"Plakat\" type=\"check\">true<")
				&& xml.contains(">Lodówka przy kasie</textbox>"));
	}

	@Test
	public void adnewsPagesMenuAndPromotionInOrder() throws Exception {
		sync(R.id.buttonFileSynch);
		Activity s = dict(R.id.buttonAdnews);
		click(list(s), 0);
		Activity d = licensed.host.next(s);
		ViewFlipper pages = (ViewFlipper) d.findViewById(R.id.viewFlipperAdnews);
		assertFalse(d.isFinishing());
		assertEquals(2, pages.getChildCount());
		// The first page's image, view 1000, must be loaded; view 3 goes to page 1.
		assertNotNull(((ImageView) d.findViewById(1000)).getDrawable());
		d.findViewById(3).performClick(); // goto(1)
		assertEquals(1, pages.getDisplayedChild());
		long t = 0;
		// A downward drag from y 100 to 500 opens the pages menu, whose first entry leads back to
		// page 0.
		d.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		d.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
		d.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 500, 0));
		Activity m = licensed.host.next(d);
		assertTrue(m instanceof ViewAdnewsDetailsMenuActivity);
		ViewGroup row = (ViewGroup) ((ViewGroup) m.findViewById(R.id.menu_layout)).getChildAt(0);
		assertEquals(2, row.getChildCount());
		row.getChildAt(0).performClick();
		licensed.host.returnResult(d, m);
		assertEquals(0, pages.getDisplayedChild());

		// in the order flow: the product list's downward swipe opens the current adnews
		menu.findViewById(R.id.buttonOrder).performClick();
		Activity c = licensed.host.next(menu);
		click(list(c), 0);
		licensed.host.returnResult(menu, c);
		Activity o = licensed.host.next(menu);
		o.findViewById(R.id.buttonEditOrder).performClick();
		Activity p = licensed.host.next(o);
		// A downward swipe from y 100 to 600 on the product list opens the current adnews.
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		p.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 600, 0));
		Activity g = licensed.host.next(p);
		// View 4 selects promotion 10, which the product list then filters by: three products.
		g.findViewById(4).performClick(); // select(10)
		licensed.host.returnResult(p, g);
		assertEquals("Słodka wiosna", text(p, R.id.spinnerPromocje));
		assertEquals(3, count(p));
	}

	@Test
	public void vansListWhenPreferenceOn() throws Exception {
		menu.findViewById(R.id.buttonDict).performClick();
		// The vans button is disabled until the vans setting is ticked.
		assertFalse(licensed.host.next(menu).findViewById(R.id.buttonVans).isEnabled());
		settings(R.id.checkVisiVan);
		Activity v = dict(R.id.buttonVans);
		ListView l = list(v);
		assertEquals(2, l.getAdapter().getCount());
		int i = row(l, R.id.textViewName, "Fiat Ducato KR 54321");
		// A van with no load shows 0.000 and 0.00%.
		assertEquals("0.000", ((TextView) l.getChildAt(i).findViewById(R.id.textViewW1)).getText().toString());
		assertEquals("0.00%", ((TextView) l.getChildAt(i).findViewById(R.id.textViewW2)).getText().toString());
		click(l, i);
		assertTrue(v.isFinishing());
		// Picking a van finishes the list with its id, 2, in the result.
		assertEquals(2L, shadowOf(v).getResultIntent().getLongExtra("com.galberio.provdroid.id", 0));
	}

	@Test
	public void cameraViewHandsCaptureIntentAndShowsPicture() throws Exception {
		Intent start = new Intent().setClassName(licensed.app, CameraView.class.getName());
		// CameraView must be declared so it can be started.
		assertNotNull(licensed.app.getPackageManager().resolveActivity(start, 0));
		Activity cam = Robolectric.buildActivity(CameraView.class, start).setup().get();
		cam.findViewById(R.id.takePhoto).performClick();
		Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		// The bitmap handed back under "data" is shown as is.
		shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertSame(photo, ((BitmapDrawable) ((ImageView) cam.findViewById(R.id.takePhotoImage)).getDrawable()).getBitmap());
	}

	// ---- the filters, the survey form and the customer rules ----

	@Test
	public void customerViewModesSwitchTheNameFilterColumn() throws Exception {
		Activity a = dict(R.id.buttonCustomers);
		String[][] modes = { { "nip", "676" }, { "kod", "K0003" }, { "adres", "Rusa" }, { "nazwa", "kiosk" } };
		int[] radios = { R.id.radioButtonNip, R.id.radioButtonNum, R.id.radioButtonAdr, R.id.radioButtonNaz };
		for (int i = 0; i < radios.length; i++) {
			a.findViewById(radios[i]).performClick();
			assertEquals(modes[i][0], ((EditText) a.findViewById(R.id.editTextNameLike)).getHint().toString());
			// Each switch empties the filter text, so all four customers show again.
			assertEquals(4, count(a)); // the previous mode's text is cleared
			type(a, R.id.editTextNameLike, modes[i][1]);
			// Each mode's sample text matches exactly one customer.
			assertEquals(modes[i][1], 1, count(a));
		}
	}

	@Test
	public void customerRulesPayerPlaceholderNewCitiesAndEdit() throws Exception {
		Activity list = dict(R.id.buttonCustomers);
		// A payer id not found in the database is refused with a dialog and the screen stays open.
		Activity e = newCustomer(list, "Sklep A", "1", "Sklep A", "80-001", "Gdańsk", "ul. A 1", "XYZ");
		assertEquals("Brak wskazanego płatnika w Bazie", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(e.isFinishing());
		// the unfilled placeholder is reopened, and refused when chosen for an order
		list.findViewById(R.id.ButNew).performClick();
		assertEquals("!!5", shadowOf(list).getNextStartedActivity().getStringExtra("com.galberio.provdroid.customer_id"));
		assertTrue(list.isFinishing());
		menu.findViewById(R.id.buttonOrder).performClick();
		Activity choose = licensed.host.next(menu);
		click(list(choose), row(list(choose), R.id.textViewName, ".....NOWY"));
		// Choosing the placeholder for an order shows a toast and keeps the chooser open.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Nowy klient z nieuzupełnionymi danymi"));
		assertFalse(choose.isFinishing());
		// two new cities get their own ids
		type(e, R.id.editPayerId, "");
		e.findViewById(R.id.buttonSave).performClick();
		assertTrue(e.isFinishing());
		assertTrue(newCustomer(dict(R.id.buttonCustomers), "Sklep B", "2", "Sklep B", "81-001", "Gdynia", "ul. B 2").isFinishing());
		Cursor a = customer("!!5"), b = customer("!!6");
		// Two customers in two new cities get different city ids.
		assertNotEquals(a.getLong(a.getColumnIndex("city")), b.getLong(b.getColumnIndex("city")));
		a.close();
		b.close();
		// an edited customer is marked to send like a new one
		Activity d = open(dict(R.id.buttonCustomers), "Kiosk Ratajski");
		d.findViewById(R.id.buttonEdit).performClick();
		Activity edit = next(d, EditCustomerActivity.class);
		// An edited customer is sent like a new one, so three customers reach the server, one with
		// the new phone.
		type(edit, R.id.editPhone, "601 300 499");
		edit.findViewById(R.id.buttonSave).performClick();
		assertTrue(edit.isFinishing());
		sync(R.id.buttonSendSynch);
		assertEquals(3, licensed.erp.store().newCustomers().size());
		assertTrue(licensed.erp.store().newCustomers().toString().contains("601 300 499"));
		assertEquals(6, count(dict(R.id.buttonCustomers)));
	}

	@Test
	public void surveyRulesOnceOnlyExpiredAndFormDefaults() throws Exception {
		Activity s = dict(R.id.buttonSurveys);
		ListView l = list(s);
		// An expired survey opens nothing.
		click(l, row(l, R.id.textViewName, "Ankieta zimowa")); // out of date: nothing opens
		assertEquals("", started(s));
		for (int round = 0; round < 2; round++) {
			// A type J survey may be filled once per customer; the second round gets a dialog and
			// starts nothing.
			click(l, row(l, R.id.textViewName, "Audyt półki")); // type J: once per customer
			Activity c = next(s, ViewCustomersListActivity.class);
			ListView cl = list(c);
			click(cl, row(cl, R.id.textViewName, "Kiosk Ratajski"));
			if (round == 1) {
				assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Ta ankieta została już uzupełniona"));
				assertEquals("", started(c));
				break;
			}
			Activity f = licensed.host.next(c);
			assertEquals(2025, ((android.widget.DatePicker) f.findViewById(16)).getYear());
			// Characters special to XML are typed to check that they are escaped.
			type(f, 20, "a < b & \"c\"");
			f.findViewById(R.id.ankietyWyslij).performClick();
			// The customer list hands on to the form and finishes, so the test returns to the
			// surveys list.
			licensed.host.backTo(s, f); // the customer list forwarded to the form and finished
		}
		try (Cursor c = licensed.app.getContentResolver().query(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			String xml = c.getString(c.getColumnIndex("survey_xml"));
			// Only one filled survey is stored; its XML holds the default date in day-month-year
			// form and the escaped text.
			assertTrue(xml, xml.contains("<date name=\"wizyta\">1-6-2025</date>") && xml.contains("a &lt; b &amp; &quot;c&quot;</textbox>"));
		}
	}

}
