package com.galberio.provdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.provdroid.activity.EditOrderActivity;
import com.galberio.provdroid.activity.EditProductsListActivity;
import com.galberio.provdroid.activity.ViewSentOrderActivity;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PipedInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import stubs.AndroidHost;

/** Orders: from the main menu to a saved, numbered, printed and sent document. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private static final int[] DIGITS = { R.id.buttonZero, R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour,
			R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, R.id.buttonNine };
	private Licensed licensed;
	private AndroidHost host;
	private Context app;
	private Activity menu;

	@Before
	public void start() throws Exception {
		licensed = new Licensed();
		host = licensed.host;
		app = licensed.app;
		menu = licensed.syncedMenu();
	}

	@After
	public void stop() {
		licensed.stop();
	}

	/** Clicks view id of from (0: none, from already asked) and starts the screen asked for. */
	private Activity open(Activity from, int id) throws Exception {
		if (id != 0) from.findViewById(id).performClick();
		return host.next(from);
	}

	private static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(text(((ViewGroup) v).getChildAt(i))).append('|');
		return sb.toString();
	}

	private static ListView rows(Activity list) {
		ListView lv = ((ListActivity) list).getListView();
		shadowOf(lv).populateItems();
		return lv;
	}

	private static String listText(Activity list) {
		return text(rows(list));
	}

	/** The row of a list screen that holds label. */
	private static View row(Activity list, String label) {
		ListView lv = rows(list);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (text(lv.getChildAt(i)).contains(label)) return lv.getChildAt(i);
		throw new AssertionError(label + " not in " + text(lv));
	}

	private static void click(Activity list, String label) {
		ListView lv = rows(list);
		View r = row(list, label);
		int i = lv.indexOfChild(r);
		lv.performItemClick(r, i, lv.getItemIdAtPosition(i));
	}

	/** Opens the picker behind field id, picks the row holding label and hands the result back. */
	private void pick(Activity from, int id, String label) throws Exception {
		Activity list = open(from, id);
		click(list, label);
		host.returnResult(from, list);
	}

	/** Opens the picker behind field id and takes its default entry (no filter). */
	private void none(Activity from, int id) throws Exception {
		Activity list = open(from, id);
		list.findViewById(R.id.textViewDefault).performClick();
		host.returnResult(from, list);
	}

	/** Types value on the number pad ('<' is the back key) behind field id and confirms it. */
	private void num(Activity from, int id, String value) throws Exception {
		Activity pad = open(from, id);
		for (char c : value.toCharArray())
			pad.findViewById(c == '.' ? R.id.buttonDot : c == '-' ? R.id.buttonMinus : c == '<' ? R.id.buttonBack : DIGITS[c - '0']).performClick();
		pad.findViewById(R.id.buttonOk).performClick();
		host.returnResult(from, pad);
	}

	private void back(Activity parent, Activity child) {
		child.onBackPressed();
		host.returnResult(parent, child);
	}

	private EditOrderActivity newOrder(String customer) throws Exception {
		Activity list = open(menu, R.id.buttonOrder);
		click(list, customer);
		host.returnResult(menu, list);
		return (EditOrderActivity) host.next(menu);
	}

	/** Opens product in a products list, sets its pieces and confirms the position. */
	private void position(Activity products, String product, String pieces) throws Exception {
		click(products, product);
		Activity pos = host.next(products);
		num(pos, R.id.textViewCount, pieces);
		pos.findViewById(R.id.buttonOk).performClick();
		host.returnResult(products, pos);
	}

	/** A new order of customer holding pieces of product, back in the order editor. */
	private EditOrderActivity orderWith(String customer, String product, String pieces) throws Exception {
		EditOrderActivity order = newOrder(customer);
		Activity products = open(order, R.id.buttonEditOrder);
		position(products, product, pieces);
		back(order, products);
		return order;
	}

	private Activity orderList() throws Exception {
		return open(open(menu, R.id.buttonReport), R.id.buttonOrders);
	}

	/** Long-presses the row holding label and picks the enabled context menu item titled item. */
	private void menuItem(Activity list, String label, String item) {
		rows(list).showContextMenuForChild(row(list, label));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = d.getListView().getAdapter();
		for (int k = 0; k < items.getCount(); k++) {
			if (items.getItem(k).toString().contains(item)) {
				assertTrue(item + " disabled", ((MenuItem) items.getItem(k)).isEnabled());
				shadowOf(d).clickOnItem(k);
				host.runUntilIdle();
				return;
			}
		}
		fail(item + " not in menu");
	}

	private void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.runUntilIdle();
	}

	/** Generates the documents of order id (row holding label); waits for the worker to end the html file. */
	private void generate(Activity list, String label, long id) throws Exception {
		menuItem(list, label, "Generuj");
		yes();
		File html = new File(Environment.getExternalStorageDirectory(), "provdroid/myfiles/html/" + id + ".html");
		for (int i = 0; i < 1000 && !(html.exists() && read(html).endsWith("</html>")); i++)
			Thread.sleep(10);
		Thread.sleep(50);
		host.runUntilIdle();
	}

	private String q(String sql) {
		SQLiteDatabase db = new SellDroidSQLiteOpenHelper(app).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
		c.close();
		return sb.toString();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	private static String myfile(String name) throws Exception {
		return read(new File(Environment.getExternalStorageDirectory(), "provdroid/myfiles/" + name));
	}

	/** What the printer stand-in at the configured address printed. */
	private String printed() throws Exception {
		return read(new File(app.getFilesDir(), "printer/001122334455.txt"));
	}

	private void printerB() {
		PreferencesManager.INSTANCE.setPreConfirm(false, app);
		PreferencesManager.INSTANCE.setPrintType("B", app);
		PreferencesManager.INSTANCE.setPrintAddress("00:11:22:33:44:55", app);
	}

	/** A receipt (van selling) for Kiosk, approved, its documents generated; the fiscal printer B at :66. */
	private Activity generatedReceipt() throws Exception {
		grant("r2");
		PreferencesManager.INSTANCE.setFiskalType("B", app);
		PreferencesManager.INSTANCE.setFiskalAddress("00:11:22:33:44:66", app);
		orderWith("Kiosk", "Baton", "3").findViewById(R.id.buttonAcceptOrder).performClick();
		Activity list = orderList();
		menuItem(list, "Kiosk", "ZATWIERD");
		yes();
		generate(list, "Kiosk", 1);
		return list;
	}

	/** A bonded fiscal printer (its name starts with TEMO) that gives the reply to what it is sent first. */
	private BluetoothSocket fiscalPrinter(String reply) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = bt.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(device).setName("TEMO-1");
		shadowOf(bt).setBondedDevices(Collections.singleton(device));
		shadowOf(bt).setEnabled(true);
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
		shadowOf(socket).getInputStreamFeeder().write(reply.getBytes("ISO-8859-1"));
		return socket;
	}

	private void execSQL(String sql) {
		new SellDroidSQLiteOpenHelper(app).getWritableDatabase().execSQL(sql);
	}

	/** The ERP grants the permission key (permissions.json) as the sync would store it. */
	private void grant(String key) throws Exception {
		JSONObject p = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/permissions.json")), "UTF-8"));
		PermissionManager.INSTANCE.updateFromJSON(p.put(key, 1), app);
	}

	// ---- jobs ----

	@Test
	public void newOrderHeaderEditsAreSaved() throws Exception {
		PreferencesManager.INSTANCE.setVisiVouch(true, app);
		PreferencesManager.INSTANCE.setVouchText("20;50", app);
		EditOrderActivity order = newOrder("Sklep Pod");
		pick(order, R.id.buttonDocumentType, "WZ");
		pick(order, R.id.spinnerPaymentType, "Przelewem");
		num(order, R.id.textViewDeadline, "21");
		pick(order, R.id.buttonDocumentMag, "Kraków");
		pick(order, R.id.zmienPL2, "Klient płaci sam");
		pick(order, R.id.spinnerVan, "V02");
		pick(order, R.id.spinnerDoctor, "D01");
		num(order, R.id.textViewDiscount, "7.5");
		order.findViewById(R.id.textViewDeliveryDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity note = open(order, R.id.buttonEditOtherInfo);
		((TextView) note.findViewById(R.id.editText)).setText("Dostawa rano");
		note.findViewById(R.id.buttonOk).performClick();
		host.returnResult(order, note);
		Activity products = open(order, R.id.buttonEditOrder);
		position(products, "Sok", "12");
		back(order, products);
		pick(order, R.id.textViewCash, "VOUCHER na 20");
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		assertEquals("WZ,P,21,2,1001,2,V02,1,D01,750,2000,Dostawa rano,2030-01-15;",
				q("select doc_type,payment_type,doc_termin,magasine_id,payer_id,id_van,van_id,id_doctor,doctor_id,default_discount,cash,description,"
						+ "date(delivery_date,'unixepoch','localtime') from orders_headers"));
	}

	@Test
	public void productsEditorFiltersAndPositionEditing() throws Exception {
		EditOrderActivity order = newOrder("Sklep Pod");
		Activity products = open(order, R.id.buttonEditOrder);
		assertEquals(9, rows(products).getCount());
		pick(products, R.id.spinnerFilterGroup1, "Słodycze");
		assertEquals(3, rows(products).getCount());
		none(products, R.id.spinnerFilterGroup1);
		pick(products, R.id.spinnerPromocje, "Słodka");
		assertEquals(3, rows(products).getCount());
		((TextView) products.findViewById(R.id.editTextNameLike)).setText("czek");
		host.runUntilIdle();
		pick(products, R.id.spinnerFilterMagaz, "Kraków");
		assertEquals(1, rows(products).getCount());
		click(products, "Czekolada");
		Activity pos = host.next(products);
		num(pos, R.id.textViewCount, "12");
		num(pos, R.id.textViewBoxCount, "1");
		num(pos, R.id.textViewCountP, "2");
		num(pos, R.id.textViewDiscount, "15");
		num(pos, R.id.textViewMarkup, "25");
		assertTrue(shown(pos).contains("UPUST|TYP||8.02|E|||CENA R.|4.13|")); // 25% over the 3.10 buy price
		num(pos, R.id.textViewRPrice, "<<<<4.2"); // the pad keeps the old price until erased
		Activity note = open(pos, R.id.buttonEditOtherInfo);
		((TextView) note.findViewById(R.id.editText)).setText("na półkę");
		note.findViewById(R.id.buttonOk).performClick();
		host.returnResult(pos, note);
		pos.findViewById(R.id.buttonOk).performClick();
		host.returnResult(products, pos);
		((TextView) products.findViewById(R.id.editTextNameLike)).setText("");
		none(products, R.id.spinnerFilterMagaz);
		products.findViewById(R.id.linearLayoutMarker).performClick();
		host.runUntilIdle();
		assertEquals(2, rows(products).getCount()); // only ordered: the chocolate in both warehouses
		back(order, products);
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		// one box of 20 and 2 promo, list price 4.49, the real price turned into a 6.46% discount
		assertEquals("S001,20000,449,646,420,E,na półkę,2,2000;",
				q("select product_id,quantity,price,discount,price_real,promotion,other_info,magasine_id,quantity_promo from orders_positions"));
	}

	@Test
	public void savedAndSentFromTheEditor() throws Exception {
		PreferencesManager.INSTANCE.setPreConfirm(false, app);
		EditOrderActivity order = orderWith("Hurtownia", "Sok", "10");
		order.findViewById(R.id.button1).performClick();
		host.runUntilIdle();
		assertEquals("1,3;", q("select _id,sent from orders_headers"));
		JSONObject sent = licensed.erp.store().orders().get(0);
		JSONObject line = sent.getJSONArray("positions").getJSONObject(0);
		assertEquals("1 N002 10.000 5.19 5.00 4.93", sent.getLong("id") + " " + line.getString("product_id") + " " + line.getString("quantity")
				+ " " + line.getString("price") + " " + line.getString("discount") + " " + line.getString("price_real"));
	}

	@Test
	public void orderListFiltersAndOpening() throws Exception {
		PreferencesManager.INSTANCE.setPreConfirm(false, app);
		PreferencesManager.INSTANCE.setPreConfTyp(false, app);
		EditOrderActivity order = orderWith("Hurtownia", "Sok", "10");
		((CheckBox) order.findViewById(R.id.checkBox1)).setChecked(true); // sent now
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		host.runUntilIdle();
		orderWith("Sklep Pod", "Woda", "6").findViewById(R.id.buttonAcceptOrder).performClick();
		order = orderWith("Kiosk", "Baton", "3");
		((CheckBox) order.findViewById(R.id.checkBox2)).setChecked(true); // locked, to send later
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		execSQL("update orders_headers set order_date=order_date-20*86400 where short_name like 'Kiosk%'");
		Activity list = orderList();
		assertEquals(2, rows(list).getCount());
		((TextView) list.findViewById(R.id.editTextNameLike)).setText("hurt");
		host.runUntilIdle();
		assertTrue(listText(list).contains("Hurtownia") && rows(list).getCount() == 1);
		((TextView) list.findViewById(R.id.editTextNameLike)).setText("");
		list.findViewById(R.id.textViewMarkH).performClick();
		host.runUntilIdle();
		// not sent: the sent order leaves, the day filter still keeps the old locked one out
		assertTrue(listText(list).contains("Sklep Pod") && rows(list).getCount() == 1);
		num(list, R.id.textViewDays, "30");
		assertTrue(listText(list).contains("Kiosk") && rows(list).getCount() == 2);
		click(list, "Sklep Pod");
		assertTrue(host.next(list) instanceof EditOrderActivity);
		list.findViewById(R.id.textViewMarkH).performClick();
		host.runUntilIdle();
		click(list, "Hurtownia");
		assertTrue(host.next(list) instanceof ViewSentOrderActivity);
	}

	@Test
	public void approveGenerateFilesPrintAndMail() throws Exception {
		printerB();
		EditOrderActivity order = orderWith("Hurtownia", "Woda", "6");
		// and a line of promo pieces only
		Activity products = open(order, R.id.buttonEditOrder);
		click(products, "Sok");
		Activity pos = host.next(products);
		num(pos, R.id.textViewCountP, "2");
		pos.findViewById(R.id.buttonOk).performClick();
		host.returnResult(products, pos);
		back(order, products);
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		Activity list = orderList();
		menuItem(list, "Hurtownia", "ZATWIERD");
		yes();
		assertEquals("1,1,-1/-1/-1;", q("select _id,sent,invoice_no from orders_headers"));
		generate(list, "Hurtownia", 1);
		String number = "1/999/" + (new java.util.Date().getYear() + 1900);
		assertEquals(number + ",1;", q("select invoice_no,docs_gen_count from orders_headers"));
		assertTrue(myfile("txt/1.txt").contains(number) && myfile("html/1.html").contains(number) && myfile("pdf/1.pdf").contains("do FV " + number));
		licensed.print(() -> menuItem(list, "Hurtownia", "Drukuj dokument"));
		assertTrue(printed().contains(number) && printed().contains("Woda mineralna"));
		assertEquals("1", q("select print_count from orders_headers").replace(";", ""));
		menuItem(list, "Hurtownia", "Wyślij");
		Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals("zamowienia@smak.example;ksiegowosc@smak.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri.class).getPath().endsWith("myfiles/pdf/1.pdf"));
	}

	@Test
	public void receiptFiscalThenNonFiscal() throws Exception {
		printerB();
		Activity list = generatedReceipt();
		BluetoothSocket fiscal = fiscalPrinter("\u0002vatget\tva23,00\tvb8,00\tvc0,00\tvd5,00\u0003");
		menuItem(list, "Kiosk", "paragon fiskalny");
		yes(); // the printout is confirmed right
		PipedInputStream sent = shadowOf(fiscal).getOutputStreamSink();
		byte[] frames = new byte[sent.available()];
		sent.read(frames);
		assertTrue(new String(frames, "ISO-8859-1").contains("Baton"));
		assertTrue(!fiscal.isConnected());
		assertEquals("1", q("select print_count from orders_headers").replace(";", ""));
		licensed.print(() -> menuItem(list, "Kiosk", "paragon niefiskalny"));
		assertTrue(printed().contains("PARAGON: 1/999/") && printed().contains("Baton orzechowy"));
	}

	@Test
	public void failedGenerationIsShown() throws Exception {
		PreferencesManager.INSTANCE.setPreConfirm(false, app);
		orderWith("Hurtownia", "Woda", "6").findViewById(R.id.buttonAcceptOrder).performClick();
		Activity list = orderList();
		menuItem(list, "Hurtownia", "ZATWIERD");
		yes();
		// the documents' text folder is gone
		File txt = new File(Environment.getExternalStorageDirectory(), "provdroid/myfiles/txt");
		for (File f : txt.listFiles()) f.delete();
		assertTrue(txt.delete());
		licensed.andWait(() -> menuItem(list, "Hurtownia", "Generuj"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Błąd generowania plików"));
	}

	@Test
	public void silentFiscalPrinterIsReported() throws Exception {
		PreferencesManager.INSTANCE.setPreConfirm(false, app);
		Activity list = generatedReceipt();
		fiscalPrinter("");
		menuItem(list, "Kiosk", "paragon fiskalny");
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals("Drukarka fiskalna nie odpowiada", shadowOf((AlertDialog) shown.get(shown.size() - 2)).getMessage().toString());
	}

	@Test
	public void renumberDuplicateClearAndUnlock() throws Exception {
		PreferencesManager.INSTANCE.setPreConfirm(false, app);
		EditOrderActivity order = orderWith("Kiosk", "Woda", "6");
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		host.backTo(menu, order);
		Activity list = orderList();
		menuItem(list, "Kiosk", "ZMIEŃ numer");
		yes();
		num(list, 0, "<<57");
		assertEquals("USTAWIONO GOTÓWKĘ. Pamiętaj o sprawdzeniu !!!", ShadowToast.getTextOfLatestToast());
		assertEquals("-2,0,57/999/" + (new java.util.Date().getYear() + 1900) + ";", q("select _id,sent,invoice_no from orders_headers"));
		menuItem(list, "Kiosk", "POWIEL");
		yes();
		assertEquals("1,1,-1/-1/-1;", q("select _id,sent,invoice_no from orders_headers where _id>0"));
		assertEquals("1,N001,6000;", q("select order_id,product_id,quantity from orders_positions where order_id>0"));
		menuItem(list, "57/999", "Wyzeruj");
		yes();
		assertEquals("", q("select * from orders_positions where order_id=-2"));
		execSQL("update orders_headers set sent=2 where _id=1"); // a send that broke off
		list = orderList();
		menuItem(list, "|?|", "ODBLOKUJ");
		assertEquals("2,1;", q("select _id,sent from orders_headers where _id>0"));
		assertEquals("2,N001,6000;", q("select order_id,product_id,quantity from orders_positions where order_id>0"));
	}

	@Test
	public void copyPositionsFromAnEarlierOrder() throws Exception {
		PreferencesManager.INSTANCE.setPreConfirm(false, app);
		orderWith("Sklep Pod", "Woda", "6").findViewById(R.id.button1).performClick();
		host.runUntilIdle();
		EditOrderActivity order = newOrder("Sklep Pod");
		Activity details = open(order, R.id.linearLayoutShowOrders);
		Activity history = open(details, R.id.buttonHistory);
		click(history, "Sklep Pod");
		back(history, host.next(history));
		host.returnResult(details, history);
		host.returnResult(order, details);
		assertTrue(host.next(order) instanceof EditProductsListActivity);
		assertEquals("-3,N001,6000;", q("select order_id,product_id,quantity from orders_positions where order_id<0"));
	}

	@Test
	public void productsFromHistory() throws Exception {
		PreferencesManager.INSTANCE.setPreConfirm(false, app);
		orderWith("Sklep Pod", "Woda", "6").findViewById(R.id.button1).performClick();
		host.runUntilIdle();
		EditOrderActivity order = newOrder("Sklep Pod");
		Activity hist = open(order, R.id.buttonProductsHistory);
		assertTrue(listText(hist).contains("Woda") && !listText(hist).contains("Sok"));
		position(hist, "Woda", "9");
		back(order, hist);
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		assertEquals("N001,9000;", q("select product_id,quantity from orders_positions where order_id<0"));
	}

	// ---- rules ----

	private static String shown(Activity a) {
		return text(a.getWindow().getDecorView()).replaceAll("\\s+", " ");
	}

	@Test
	public void wrongEntriesShowTheirMessageAndChangeNothing() throws Exception {
		orderWith("Sklep Pod", "Sok", "6").findViewById(R.id.buttonAcceptOrder).performClick();
		Activity list = orderList();
		click(list, "Sklep Pod");
		EditOrderActivity order = (EditOrderActivity) host.next(list); // reopened from the store
		num(order, R.id.textViewDiscount, "100");
		assertEquals("Upust jest niepoprawny.", ShadowToast.getTextOfLatestToast());
		assertEquals("2.00", ((TextView) order.findViewById(R.id.textViewDiscount)).getText().toString());
		Activity products = open(order, R.id.buttonEditOrder);
		click(products, "Sok");
		Activity pos = host.next(products);
		String before = shown(pos);
		num(pos, R.id.textViewDiscount, "100");
		assertEquals("Cena realizacji nie może być niższa niż 4.20zł", ShadowToast.getTextOfLatestToast());
		num(pos, R.id.textViewRPrice, "<<<<4.1");
		assertEquals("Cena realizacji nie może być niższa niż 4.20zł", ShadowToast.getTextOfLatestToast());
		num(pos, R.id.textViewRPrice, "<<<<0");
		assertEquals("Cena musi być dodatnia!", ShadowToast.getTextOfLatestToast());
		num(pos, R.id.textViewCount, "99999");
		assertEquals("Nowa ilość jest zbyt duża!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, shown(pos));
		num(pos, R.id.textViewRPrice, "<<<<5"); // a real price above the floor is taken
		assertTrue(shown(pos).contains("UPUST|TYP||8.93|E|||CENA R.|5.00|"));
		// the promo quantity held takes its part of the 240 in stock: 200 + 50 is too much
		num(pos, R.id.textViewCountP, "200");
		num(pos, R.id.textViewCount, "50");
		assertEquals("200.000|6.000", text(pos.findViewById(R.id.textViewCountP)) + "|" + text(pos.findViewById(R.id.textViewCount)));
	}

	@Test
	public void discountsFollowTheCustomersRules() throws Exception {
		EditOrderActivity order = newOrder("Hurtownia");
		Activity products = open(order, R.id.buttonEditOrder);
		for (String product : new String[] { "Woda", "Płyn", "Czekolada", "Sok", "Baton" })
			position(products, product, "1");
		back(order, products);
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		// own product discount, product discount for all, promotion, the customer's 5%, blocked promotion price
		String expected = "C001,759,500,721,P;N001,189,300,183,P;N002,519,500,493,K;S001,449,1000,404,P;S002,169,0,169,D;";
		assertEquals(expected, q("select product_id,price,discount,price_real,promotion from orders_positions order by product_id"));
		grant("r5"); // lowest price: the promotions and conditions come from one query
		order = newOrder("Hurtownia");
		products = open(order, R.id.buttonEditOrder);
		position(products, "Czekolada", "1");
		position(products, "Woda", "1");
		back(order, products);
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		assertEquals("N001,189,300,183,P;S001,449,1000,404,P;",
				q("select product_id,price,discount,price_real,promotion from orders_positions where order_id=2 order by product_id"));
	}

	@Test
	public void numberingAndSentState() throws Exception {
		// pre-confirm (the default): saving takes the next order number, editable and sendable at 0
		orderWith("Sklep Pod", "Woda", "6").findViewById(R.id.buttonAcceptOrder).performClick();
		orderWith("Kiosk", "Baton", "3").findViewById(R.id.buttonAcceptOrder).performClick();
		assertEquals("1,0;2,0;", q("select _id,sent from orders_headers order by _id"));
		// without it: a saved order waits under a negative number; "to send" numbers it and locks it
		PreferencesManager.INSTANCE.setPreConfirm(false, app);
		PreferencesManager.INSTANCE.setPreConfTyp(false, app);
		orderWith("Hurtownia", "Sok", "2").findViewById(R.id.buttonAcceptOrder).performClick();
		EditOrderActivity order = orderWith("Hurtownia", "Woda", "2");
		((CheckBox) order.findViewById(R.id.checkBox2)).setChecked(true);
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		host.runUntilIdle();
		assertEquals("-2,0;1,0;2,0;3,1;", q("select _id,sent from orders_headers order by _id"));
		assertEquals(0, licensed.erp.store().orders().size());
		order = orderWith("Kiosk", "Baton", "1");
		((CheckBox) order.findViewById(R.id.checkBox1)).setChecked(true); // send now: only locked orders go
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		host.runUntilIdle();
		assertEquals("-2,0;1,0;2,0;3,3;4,3;", q("select _id,sent from orders_headers order by _id"));
		assertEquals(2, licensed.erp.store().orders().size());
	}

	@Test
	@Config(qualifiers = "large")
	public void stepButtonsOnALargeScreen() throws Exception {
		menu.findViewById(R.id.buttonSettings).performClick();
		yes();
		Activity prefs = host.next(menu);
		num(prefs, R.id.textViewQuantityUp, "2");
		num(prefs, R.id.textViewPriceUp, "0.5"); // the box step stays 0
		prefs.findViewById(R.id.buttonSave).performClick();
		host.backTo(menu, prefs);
		EditOrderActivity order = newOrder("Sklep Pod");
		Activity products = open(order, R.id.buttonEditOrder);
		click(products, "Sok");
		Activity pos = host.next(products);
		for (int id : new int[] { R.id.buttonIM, R.id.buttonIP, R.id.buttonCM, R.id.buttonRM })
			assertEquals(View.VISIBLE, pos.findViewById(id).getVisibility());
		assertEquals(View.GONE, pos.findViewById(R.id.buttonOM).getVisibility());
		assertEquals(View.GONE, pos.findViewById(R.id.buttonOP).getVisibility());
		for (int id : new int[] { R.id.buttonIM, R.id.buttonIP, R.id.buttonIP, R.id.buttonCM, R.id.buttonRM, R.id.buttonRM })
			pos.findViewById(id).performClick(); // the first minus would go under 0
		assertEquals("Cena realizacji nie może być niższa niż 4.20zł", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(pos).contains("CENA|-|4.99|+|") && shown(pos).contains("CENA R.|-|4.39|+|") && shown(pos).contains("szt|-|4.000|+|"));
		pos.findViewById(R.id.buttonOk).performClick();
		host.returnResult(products, pos);
		back(order, products);
		order.findViewById(R.id.buttonAcceptOrder).performClick();
		assertEquals("N002,4000,499,439;", q("select product_id,quantity,price,price_real from orders_positions"));
	}

	@Test
	@Config(qualifiers = "large")
	public void deliveryDateColumnsOnALargeScreen() throws Exception {
		for (int month : new int[] { 0, 1 }) {
			EditOrderActivity order = orderWith(month == 0 ? "Sklep Pod" : "Kiosk", "Sok", "1");
			order.findViewById(R.id.textViewDeliveryDate).performClick();
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			date.updateDate(2030, month, 15);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.runUntilIdle();
			order.findViewById(R.id.buttonAcceptOrder).performClick();
			host.backTo(menu, order);
		}
		Activity list = orderList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.textViewDocTypeH).getVisibility());
		assertEquals("15 Jan 2030", text(row(list, "Sklep Pod").findViewById(R.id.textViewDelDat)));
		assertEquals("15 Feb 2030", text(row(list, "Kiosk").findViewById(R.id.textViewDelDat)));
		execSQL("update inv_headers set inv_date=1740830400+(id-1)*30*86400"); // noon UTC, 1 and 31 March 2025
		Activity erp = open(open(menu, R.id.buttonReport), R.id.buttonERP);
		num(erp, R.id.textViewDays, "999");
		assertEquals("01 Mar 2025", text(row(erp, "FA/0150/2025").findViewById(R.id.textViewDelDat)));
		assertEquals("31 Mar 2025", text(row(erp, "FA/0151/2025").findViewById(R.id.textViewDelDat)));
	}
}
