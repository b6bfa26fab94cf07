/*
 * Robolectric tests drive settings, printer search, GPS position logging, crash logging and order
 * GPS through the app's own screens. Each test starts from a main menu that the Licensed fixture
 * has already taken through a fast update. The private helpers script click paths: settings()
 * opens the settings behind their confirmation dialog, pick() drives a digit editor, and host.next
 * and host.returnResult pass control between activities. Assertions read shared state straight
 * from PreferencesManager.INSTANCE, the provider tables and the host's map of started services.
 * The Polish default locale matters because expected texts and decimals such as "1,5" depend on
 * it.
 */
package com.galberio.provdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.service.SellDroidGpsService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Assertions read stored values through this singleton, so they check what a screen saved
	 * rather than what its views show.
	 */
	private static final PreferencesManager P = PreferencesManager.INSTANCE;
	private static final String PRINTER = "00:11:22:33:44:55";
	private Licensed licensed;
	private AndroidHost host;
	private Activity menu;

	@Before
	public void start() throws Exception {
		// Set before the fixture builds the app, so strings resolve in Polish and decimals use a
		// comma, as the "1,5" assertions expect.
		Locale.setDefault(new Locale("pl", "PL"));
		licensed = new Licensed();
		host = licensed.host;
		// Every helper that starts at the menu (settings, fastUpdate, assignPosition,
		// acceptNewOrder) clicks buttons on this activity.
		menu = licensed.syncedMenu();
	}

	@After
	public void stop() {
		// As @After, this runs after every test, even a failing one, so each test gets its own
		// fixture.
		licensed.stop();
	}

	/** Main menu: settings button, "yes" in the question. */
	private Activity settings() throws Exception {
		menu.findViewById(R.id.buttonSettings).performClick();
		// The settings button only asks first; without the positive button no settings screen
		// starts and host.next has nothing new to return.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains queued work from the click before the started screen is taken.
		host.runUntilIdle();
		return host.next(menu);
	}

	/** Clicks a field, presses the keys in the editor it opens, OK, and hands the result back. */
	private void pick(Activity prefs, int field, int... keys) throws Exception {
		prefs.findViewById(field).performClick();
		// The editor is the screen the field click started; keys are ids of its digit buttons
		// pressed in order, so buttonOne then buttonFour enters 14.
		Activity editor = host.next(prefs);
		for (int key : keys) {
			editor.findViewById(key).performClick();
		}
		editor.findViewById(R.id.buttonOk).performClick();
		// Delivers the editor's result to prefs; without it the field keeps its old text.
		host.returnResult(prefs, editor);
	}

	private static void click(ListView list, int position) {
		// getChildAt counts visible rows, so position serves as both child index and adapter
		// position, which holds only while the list shows from its first row.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void fastUpdate() throws Exception {
		menu.findViewById(R.id.buttonSynch).performClick();
		host.next(menu).findViewById(R.id.buttonFastSynch).performClick();
		host.runUntilIdle();
	}

	/** Contents of the log rows of one type, oldest first. */
	private List<String> logs(String type) {
		List<String> out = new ArrayList<>();
		// The type is bound as an argument and rows come back in _id order, which is the order
		// they were written.
		try (Cursor c = licensed.app.getContentResolver().query(SellDroidContentProvider.LOG_T.CONTENT_URI, null, "type=?", new String[] { type }, "_id")) {
			while (c.moveToNext()) {
				out.add(c.getString(c.getColumnIndex("content")));
			}
		}
		return out;
	}

	/** Bonded printer on an enabled adapter, as Robolectric's Bluetooth host holds it. */
	private void bondPrinter() {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = bt.getRemoteDevice(PRINTER);
		shadowOf(device).setName("Printer");
		shadowOf(bt).setBondedDevices(Collections.singleton(device));
		// Bonded devices are set before the adapter is enabled, so the finder sees the printer as
		// soon as it asks.
		shadowOf(bt).setEnabled(true);
	}

	/** Customer details (dictionary → customers → first row) with "assign position" pressed; GPS on. */
	private Activity assignPosition() throws Exception {
		// Permission and an enabled GPS provider are set before any screen opens, so the geo
		// label's click can start location updates.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = licensed.app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		menu.findViewById(R.id.buttonDict).performClick();
		Activity dict = host.next(menu);
		dict.findViewById(R.id.buttonCustomers).performClick();
		// The dictionary hands its result to the menu, which then opens the customer list itself;
		// hence next(menu), not next(dict).
		host.returnResult(menu, dict);
		Activity customers = host.next(menu);
		click((ListView) customers.findViewById(android.R.id.list), 0);
		Activity details = host.next(customers);
		// This label text shows the first customer has no position yet, so the click assigns one
		// instead of showing one.
		assertEquals("Przypisz", text(details, R.id.textViewGeo));
		details.findViewById(R.id.textViewGeo).performClick();
		host.runUntilIdle();
		return details;
	}

	private static void fix(LocationManager lm, double lon, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		// Time is stamped now so the fix counts as current.
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		// Idling the main looper delivers the fix to listeners before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The GPS service the host started for the app, or null. */
	@SuppressWarnings("unchecked")
	private Service gpsService() throws Exception {
		// The map is private to AndroidHost and keyed by service class name, so reflection reads
		// it, and a missing key means the app never started SellDroidGpsService.
		Field f = AndroidHost.class.getDeclaredField("services");
		f.setAccessible(true);
		ServiceController<? extends Service> c = ((Map<String, ServiceController<? extends Service>>) f.get(host)).get(SellDroidGpsService.class.getName());
		return c == null ? null : c.get();
	}

	/** A permission the ERP grants (permissions table column set to 1). */
	private void grant(String column) {
		ContentValues v = new ContentValues();
		v.put(column, 1);
		// With no selection every row of the permissions table gets the column set.
		licensed.app.getContentResolver().update(SellDroidContentProvider.PERMISSIONS_T.CONTENT_URI, v, null, null);
	}

	/** Main menu: order button, first customer, accept the order at once. */
	private void acceptNewOrder() throws Exception {
		menu.findViewById(R.id.buttonOrder).performClick();
		Activity customers = host.next(menu);
		click((ListView) customers.findViewById(android.R.id.list), 0);
		// The chosen customer goes back to the menu, which opens the order screen; it is accepted
		// with no items.
		host.returnResult(menu, customers);
		host.next(menu).findViewById(R.id.buttonAcceptOrder).performClick();
		host.runUntilIdle();
	}

	// ---- one test per job ----

	@Test
	public void settingsAreStoredAndShownAfterRestart() throws Exception {
		Activity prefs = settings();
		assertTrue(prefs.findViewById(R.id.buttonSave).isEnabled());
		prefs.findViewById(R.id.checkBoxEan).performClick();
		// The checkbox is stored on click, before Save is pressed.
		assertTrue(P.getEanSearch(prefs));
		pick(prefs, R.id.textViewStyle, R.id.buttonThree);
		pick(prefs, R.id.textViewHistory, R.id.buttonOne, R.id.buttonFour);
		pick(prefs, R.id.textViewSqlList, R.id.buttonFour, R.id.buttonFive);
		pick(prefs, R.id.textViewPictHeight, R.id.buttonEight, R.id.buttonZero);
		pick(prefs, R.id.textViewNrFA, R.id.buttonOne, R.id.buttonTwo);
		// Keys 1 . 5 give 1.5, stored as BigDecimal 1.50 and shown as "1,5" under the Polish
		// locale.
		pick(prefs, R.id.textViewPriceUp, R.id.buttonOne, R.id.buttonDot, R.id.buttonFive);
		prefs.findViewById(R.id.textViewDefMag).performClick();
		Activity table = host.next(prefs);
		ListView list = table.findViewById(android.R.id.list);
		// The row id is taken before the click so the reopened screen can be checked against the
		// stored default warehouse.
		long warehouse = list.getItemIdAtPosition(1);
		click(list, 1);
		host.returnResult(prefs, table);
		prefs.findViewById(R.id.textViewBorderColor).performClick();
		// Choosing color3 closes the palette with no result handling; the later check expects
		// border colour "0000ff".
		host.next(prefs).findViewById(R.id.color3).performClick();
		((EditText) prefs.findViewById(R.id.editTextAddress)).setText("127.0.0.1:8443");
		((EditText) prefs.findViewById(R.id.textViewPrice1)).setText("HURT A");
		((SeekBar) prefs.findViewById(R.id.adnewsspeed)).setProgress(250);
		// Save stores the text fields and seek bar that clicks alone do not, then finishes the
		// screen.
		prefs.findViewById(R.id.buttonSave).performClick();
		assertTrue(prefs.isFinishing());

		assertEquals("0000ff", P.getBorderColor(prefs));
		// The text colour follows the chosen style: style 3 gives "ffffff", while style 0 gives
		// "ddddee" in pickersApplyTheirFloorsDefaultsAndThemeRange.
		assertEquals("ffffff", P.getstTxColor(prefs));
		assertEquals(new BigDecimal("1.50"), P.getPriceUp(prefs));
		// A second settings screen reads every field back from stored preferences.
		Activity again = settings();
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxEan)).isChecked());
		assertEquals("127.0.0.1:8443", text(again, R.id.editTextAddress));
		assertEquals("HURT A", text(again, R.id.textViewPrice1));
		assertEquals(250, ((SeekBar) again.findViewById(R.id.adnewsspeed)).getProgress());
		assertEquals("3", text(again, R.id.textViewStyle));
		assertEquals("14", text(again, R.id.textViewHistory));
		assertEquals("45", text(again, R.id.textViewSqlList));
		assertEquals("80", text(again, R.id.textViewPictHeight));
		assertEquals("12", text(again, R.id.textViewNrFA));
		assertEquals(String.valueOf(warehouse), text(again, R.id.textViewDefMag));
		assertEquals("1,5", text(again, R.id.textViewPriceUp));
		// a picker opens on the whole stored value, so OK alone keeps it
		pick(again, R.id.textViewNrFA);
		pick(again, R.id.textViewPriceUp);
		assertEquals("12", text(again, R.id.textViewNrFA));
		assertEquals("1,5", text(again, R.id.textViewPriceUp));
	}

	@Test
	public void bondedPrinterIsSavedAndTestPrintReachesIt() throws Exception {
		bondPrinter();
		Activity prefs = settings();
		// Print type B must be chosen first; with the default type the search button starts no
		// printer finder (see typeRadiosDecideWhichDeviceTheSearchSaves).
		prefs.findViewById(R.id.radioButton2).performClick();
		prefs.findViewById(R.id.findPrint).performClick();
		Activity finder = host.next(prefs);
		ListView paired = finder.findViewById(R.id.paired_devices);
		// Each paired row shows the device name, a newline and its address.
		assertEquals("Printer\n" + PRINTER, paired.getItemAtPosition(0));
		click(paired, 0);
		// The test print runs inside licensed.print; its output is read later from
		// printer/001122334455.txt, the address without colons.
		licensed.print(() -> finder.findViewById(R.id.print).performClick());
		host.runUntilIdle();
		// Only the opening words of the check-your-printout dialog are compared.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Sprawdź wydruk"));
		// The finder's Save returns the chosen device; nothing is stored until the settings
		// screen's own Save.
		finder.findViewById(R.id.save).performClick();
		// back in the settings, their own Save keeps the chosen device
		host.returnResult(prefs, finder);
		prefs.findViewById(R.id.buttonSave).performClick();
		assertEquals(PRINTER, P.getPrintAddress(prefs));
		assertEquals("Printer", P.getPrintName(prefs));
		String printed = new String(Files.readAllBytes(new File(licensed.app.getFilesDir(), "printer/001122334455.txt").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(printed.contains("Początek testu!") && printed.contains("KONIEC Testu wydruku!"));
	}

	@Test
	public void printerSearchWithoutBluetoothOrDevicesStaysOpen() throws Exception {
		// With Bluetooth unsupported the finder still opens and shows the unavailable dialog.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Activity prefs = settings();
		prefs.findViewById(R.id.radioButton2).performClick();
		prefs.findViewById(R.id.findPrint).performClick();
		Activity finder = host.next(prefs);
		assertEquals("Komunikacja bluetooth nie jest dostępna. :(", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// the "none paired" row chooses no device, and there is nothing to scan
		ListView paired = finder.findViewById(R.id.paired_devices);
		assertEquals(finder.getString(R.string.none_paired), paired.getItemAtPosition(0));
		// The placeholder row fills no address.
		click(paired, 0);
		assertEquals("", text(finder, R.id.ipAddress));
		finder.findViewById(R.id.button_scan).performClick();
		// Scanning with no adapter leaves the finder open.
		assertFalse(finder.isFinishing());
	}

	@Test
	public void assignedPositionBecomesGpsLogRowAndServiceStops() throws Exception {
		Activity details = assignPosition();
		LocationManager lm = licensed.app.getSystemService(LocationManager.class);
		// The first fix writes nothing; only the second becomes an iGPS1 row, as
		// longitude:latitude:CustLoc: and the customer number.
		fix(lm, 21.0, 52.2);
		assertTrue(logs("iGPS1").isEmpty());
		fix(lm, 21.5, 52.5);
		assertEquals(Collections.singletonList("21.5:52.5:CustLoc: 1004"), logs("iGPS1"));
		// After logging its one row the service stops itself.
		assertTrue(shadowOf(gpsService()).isStoppedBySelf());
		// pressed again: a new service logs the next position
		details.findViewById(R.id.textViewGeo).performClick();
		host.runUntilIdle();
		// Again the first fix is skipped and the second becomes the second iGPS1 row.
		fix(lm, 22.0, 53.2);
		fix(lm, 22.5, 53.5);
		assertEquals("22.5:53.5:CustLoc: 1004", logs("iGPS1").get(1));
	}

	@Test
	public void startAndCrashAreLoggedAndLeaveWithNextFastUpdate() throws Exception {
		// Startup has already written at least one "iu" row.
		assertFalse(logs("iu").isEmpty());
		// The uncaught exception is expected to reach the app's default handler, which writes an
		// "e" row holding its message.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom in worker");
		});
		crash.start();
		// join waits until the handler has run before the log is read.
		crash.join();
		assertTrue(logs("e").get(0).contains("boom in worker"));
		fastUpdate();
		boolean sent = false;
		for (JSONObject log : licensed.erp.store().logs()) {
			// Logs received by licensed.erp are JSON objects with type under "b" and content under
			// "c"; any matching one sets sent.
			sent |= log.getString("b").equals("e") && log.getString("c").contains("boom in worker");
		}
		assertTrue(sent);
	}

	// ---- rules the jobs rest on ----

	@Test
	public void typeRadiosDecideWhichDeviceTheSearchSaves() throws Exception {
		bondPrinter();
		grant("vanselling");
		Activity prefs = settings();
		RadioButton p = prefs.findViewById(R.id.radioButton1), b = prefs.findViewById(R.id.radioButton2);
		// Type P, radioButton1, is checked by default.
		assertTrue(p.isChecked());
		prefs.findViewById(R.id.findPrint).performClick();
		// getNextStartedActivity returns the latest started intent or null; under type P the
		// search must not have started FindPrinterActivity.
		Intent started = shadowOf(prefs).getNextStartedActivity(); // latest first
		assertFalse(started != null && started.getComponent().getClassName().endsWith("FindPrinterActivity"));
		b.performClick();
		assertEquals("B", P.getPrintType(prefs));
		assertTrue(b.isChecked() && !p.isChecked());
		prefs.findViewById(R.id.findPrint).performClick();
		Activity printer = host.next(prefs);
		printer.findViewById(R.id.print).performClick();
		// Printing with no device chosen shows a dialog asking for a choice and writes no printer
		// folder.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Wybierz"));
		assertFalse(new File(licensed.app.getFilesDir(), "printer").exists());

		// radioButton22 sets the fiscal type to B, which lets findFiskal open the same finder in
		// fiscal mode.
		prefs.findViewById(R.id.radioButton22).performClick();
		assertEquals("B", P.getFiskalType(prefs));
		prefs.findViewById(R.id.findFiskal).performClick();
		Activity fiscal = host.next(prefs);
		assertEquals("fiskal", text(fiscal, R.id.printType));
		// In fiscal mode the test print is disabled.
		assertFalse(fiscal.findViewById(R.id.print).isEnabled());
		click((ListView) fiscal.findViewById(R.id.paired_devices), 0);
		fiscal.findViewById(R.id.save).performClick();
		assertEquals(PRINTER, P.getFiskalAddress(prefs));
		// Saving from the fiscal finder stores only the fiscal address; the print address stays
		// empty.
		assertEquals("", P.getPrintAddress(prefs));
	}

	@Test
	public void pickersApplyTheirFloorsDefaultsAndThemeRange() throws Exception {
		Activity prefs = settings();
		// 12 is raised to the floor of 30, and 20 below to 50.
		pick(prefs, R.id.textViewSqlList, R.id.buttonOne, R.id.buttonTwo);
		pick(prefs, R.id.textViewPictHeight, R.id.buttonTwo, R.id.buttonZero);
		pick(prefs, R.id.textViewStyle, R.id.buttonSeven);
		prefs.findViewById(R.id.textViewVanMag).performClick();
		Activity table = host.next(prefs);
		// The default entry gives warehouse 0.
		table.findViewById(R.id.textViewDefault).performClick();
		host.returnResult(prefs, table);
		assertEquals("30", text(prefs, R.id.textViewSqlList));
		assertEquals("50", text(prefs, R.id.textViewPictHeight));
		assertEquals("0", text(prefs, R.id.textViewVanMag));
		// 7 is stored, read back as style 0, and leaves the first style's palette
		assertEquals("0", text(prefs, R.id.textViewStyle));
		assertEquals("ddddee", P.getstTxColor(prefs));
	}

	@Test
	public void textWaitsForSaveWhileCheckBoxesAreStoredAtOnce() throws Exception {
		Activity prefs = settings();
		String address = P.getAddress(prefs);
		((EditText) prefs.findViewById(R.id.editTextAddress)).setText("127.0.0.9:9");
		prefs.findViewById(R.id.checkFindGoo).performClick();
		// Leaving by Back skips Save, so the typed address is dropped while the checkbox, stored
		// on click, stays.
		prefs.onBackPressed();
		Activity again = settings();
		assertEquals(address, text(again, R.id.editTextAddress));
		assertTrue(((CheckBox) again.findViewById(R.id.checkFindGoo)).isChecked());
	}

	@Test
	public void ordersStartGpsOnlyWhenGrantedAndItStopsAfterItsTime() throws Exception {
		acceptNewOrder();
		// Without the gps permission accepting an order starts no GPS service.
		assertNull(gpsService());
		grant("gps");
		acceptNewOrder();
		// With gps granted, the order stores GPS info starting "CustOrd:" and writes exactly one
		// iGPS2 row.
		assertTrue(P.getGpsInfo(licensed.app).startsWith("CustOrd:"));
		assertEquals(1, logs("iGPS2").size());
		// One second short of getGeoTime the service is still running; the next second stops it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(P.getGeoTime(licensed.app) - 1));
		assertFalse(shadowOf(gpsService()).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(gpsService()).isStoppedBySelf());
		// No fix was simulated, so no position row was written.
		assertTrue(logs("iGPS1").isEmpty());
	}
}
