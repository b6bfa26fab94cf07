/*
 * Robolectric tests that drive the licensed, already synced app through its screens for debt
 * payments, the payments register, deliveries of open invoices and packaging returns, then check
 * content provider rows, generated files and on-screen text. Each test starts from the main menu
 * that syncedMenu hands back in start. The helpers chain button clicks, keypad input and returned
 * results through licensed.host, which hands over the activity a screen started and delivers a
 * child's result back to its parent. Stored amounts are integers: cash in hundredths (12.00 is
 * 1200) and quantities in thousandths (24 bottles is 24000).
 */
package com.galberio.provdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.galberio.provdroid.activity.ViewPackagingListActivity;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.managers.PreferencesManager;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebtsDeliveriesTest {
	private Licensed licensed;
	private Activity menu;

	/**
	 * A new Licensed for each test, so every test begins from its own synced main menu.
	 */
	@Before
	public void start() throws Exception {
		licensed = new Licensed();
		menu = licensed.syncedMenu();
	}

	@After
	public void stop() {
		licensed.stop();
	}

	/** Clicks the list row whose id is id. */
	private void item(Activity list, long id) {
		// Looks the row up by its adapter id, not its position, so a test does not depend on the
		// list's sort order.
		ListView lv = list.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getItemIdAtPosition(i) == id) {
				// Passes the adapter's own row view so the screen's click listener sees a real
				// row; runUntilIdle then lets the work queued by the click finish before the
				// caller looks at the next screen.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, id);
				licensed.host.runUntilIdle();
				return;
			}
		}
		// Reports how many rows there were, so a wrong fixture id shows at once.
		throw new AssertionError("no row " + id + " of " + lv.getCount());
	}

	private Activity pick(Activity list, long id) throws Exception {
		item(list, id);
		return licensed.host.next(list);
	}

	/** A main-menu button that asks for a customer, the customer chosen, and the screen opened for them. */
	private Activity customer(int button, long id) throws Exception {
		// The menu button opens a customer chooser; the chosen row's result goes back to the menu,
		// and only then does the menu start the screen for that customer.
		Activity list = click(menu, button);
		item(list, id);
		licensed.host.returnResult(menu, list);
		return licensed.host.next(menu);
	}

	private Activity click(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		return licensed.host.next(a);
	}

	/** Types digits on the keypad the screen opened, OK, and hands the value back. */
	private void type(Activity screen, int... keys) throws Exception {
		// The keypad must already have been started by a click on the screen's field; next takes
		// it from the host's queue of started activities.
		Activity keypad = licensed.host.next(screen);
		for (int k : keys) keypad.findViewById(k).performClick();
		keypad.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(screen, keypad);
	}

	private void yes() {
		// Needs a dialog to be showing; it confirms the most recently shown one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		licensed.host.runUntilIdle();
	}

	private Cursor rows(String table, String where, String... args) {
		// The table name is appended to the provider's base URI, so paths such as "orders/headers"
		// also work; the cursor is left on its first row, and reading from an empty result then
		// fails.
		Cursor c = licensed.app.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, table), null, where, args, null);
		c.moveToFirst();
		return c;
	}

	private String value(String table, String column, String where, String... args) {
		Cursor c = rows(table, where, args);
		// Values come back as text, so numbers are compared as strings such as "1200".
		return c.getString(c.getColumnIndex(column));
	}

	/** Draws a stroke on the signature pad and saves it. */
	private void sign(Activity view) {
		android.view.View pad = view.findViewById(R.id.paintview);
		// A press at (5,5) and a move to (40,30) leave a stroke; without it, saving would meet an
		// empty pad.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 40, 30, 0));
		view.findViewById(R.id.btn_save).performClick();
		licensed.host.runUntilIdle();
	}

	private static String read(File f) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private File ext(String path) {
		// Generated documents and signatures are looked up under provdroid/myfiles on external
		// storage.
		return new File(Environment.getExternalStorageDirectory(), "provdroid/myfiles/" + path);
	}

	/** Main menu, debts, the customer, one of their debts, an amount typed (none: "all"), OK; the debts screen. */
	private Activity pay(long customer, long debt, int... keys) throws Exception {
		// Debts screen for the customer, then the payment screen for one of their debts.
		Activity debts = pick(click(menu, R.id.buttonDebt), customer);
		Activity pay = pick(debts, debt);
		// No keys means "all": the whole remaining amount of the debt is paid.
		if (keys.length == 0) {
			pay.findViewById(R.id.textViewAll).performClick();
		} else {
			pay.findViewById(R.id.textViewCash).performClick();
			type(pay, keys);
		}
		pay.findViewById(R.id.buttonOk).performClick();
		// Hands the payment screen's result to the debts screen, which then shows the new totals.
		licensed.host.returnResult(debts, pay);
		return debts;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Long-clicks the register row id and picks item of the context menu the screen builds. */
	private ContextMenuBuilder menuOf(Activity list, long id) {
		ListView lv = list.findViewById(android.R.id.list);
		// Calls the long-click listener directly with the row id; position 0 and a null view are
		// passed because the register uses the id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, id);
		// A fresh menu is filled by the screen itself, so the test sees which items it enables for
		// the chosen row.
		ContextMenuBuilder m = new ContextMenuBuilder(list);
		list.onCreateContextMenu(m, lv, null);
		return m;
	}

	private void choose(Activity list, long id, int item) {
		// Fails if the item is disabled, so an item that cannot be used is never selected.
		assertTrue(menuOf(list, id).findItem(item).isEnabled());
		list.onContextItemSelected(menuOf(list, id).findItem(item));
		licensed.host.runUntilIdle();
	}

	@Test
	public void debtPaymentGetsKpNumber() throws Exception {
		// Keys one, two type 12, stored as 1200 hundredths for payer 2, whose unpaid total drops
		// by 12.00 to 14663.00.
		Activity debts = pay(2, 1, R.id.buttonOne, R.id.buttonTwo);
		Cursor c = rows("payments", null);
		assertEquals(1, c.getCount());
		assertEquals(1200, c.getLong(c.getColumnIndex("cash")));
		assertEquals(2, c.getLong(c.getColumnIndex("payer")));
		// The first payment of the day gets KP number 1.
		assertTrue(c.getString(c.getColumnIndex("invoice_no")).startsWith("1/"));
		assertEquals("Opłacone dzisiaj: 12.00", text(debts, R.id.textViewPay1));
		assertEquals("Niezapłacone: 14663.00", text(debts, R.id.textViewPay3));
	}

	@Test
	public void paymentsRegisterFiltersReopensGeneratesPrintsUnlocks() throws Exception {
		pay(2, 1, R.id.buttonOne, R.id.buttonTwo);
		// A second payment, for customer 4, pays a whole debt.
		pay(4, 3);
		Activity list = click(click(menu, R.id.buttonReport), R.id.buttonPayments);
		ListView lv = list.findViewById(android.R.id.list);
		assertEquals(2, lv.getCount());
		((EditText) list.findViewById(R.id.editTextNameLike)).setText("Smak");
		licensed.host.runUntilIdle();
		assertEquals(1, lv.getCount());
		long id = lv.getItemIdAtPosition(0);
		// reopened, 12.00 becomes 15.00
		Activity edit = pick(list, id);
		edit.findViewById(R.id.textViewCash).performClick();
		type(edit, R.id.buttonOne, R.id.buttonFive);
		edit.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(list, edit);
		// 15.00 is stored as 1500.
		assertEquals("1500", value("payments", "cash", "_id=?", "" + id));
		// generate: pdf, txt and html k<id>
		assertTrue(!menuOf(list, id).findItem(0).isEnabled());
		choose(list, id, 1);
		yes();
		File pdf = ext("pdf/k" + id + ".pdf");
		File html = ext("html/k" + id + ".html");
		// Waits up to 100 × 100 ms = 10 s, until the HTML file exists and ends with its closing
		// tag.
		for (int i = 0; i < 100 && !(html.exists() && read(html).endsWith("</html>")); i++) Thread.sleep(100);
		// The PDF carries the KP number and the text file the reopened amount.
		assertTrue(read(pdf).contains("KP 1/999/") && read(ext("txt/k" + id + ".txt")).contains("15.00"));
		// print: P hands the PDF to a viewer, B prints the text through the printer
		choose(list, id, 0);
		assertEquals(Uri.fromFile(pdf), shadowOf(list).getNextStartedActivity().getData());
		// With print type B and a printer address set, the text goes to a file named by the
		// address with its colons removed.
		PreferencesManager.INSTANCE.setPrintType("B", list);
		PreferencesManager.INSTANCE.setPrintAddress("00:11:22:33:44:55", list);
		licensed.print(() -> choose(list, id, 0));
		assertTrue(read(new File(list.getFilesDir(), "printer/001122334455.txt")).contains("KP 1/999/"));
		// only unsent, then unlock of a pre-sent payment
		ContentValues preSent = new ContentValues();
		// Marks the payment as already sent (sent = 2) to test the unsent filter and unlocking.
		preSent.put("sent", 2);
		licensed.app.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, preSent, "_id=?", new String[] {"" + id});
		((EditText) list.findViewById(R.id.editTextNameLike)).setText("");
		// With the name filter cleared, the unsent-only filter hides the pre-sent payment, leaving
		// one row.
		list.findViewById(R.id.textViewMarkH).performClick();
		licensed.host.runUntilIdle();
		assertEquals(1, lv.getCount());
		// Item 3 unlocks it: payer 2 gets a payment with sent = 0 and a new _id, and both rows are
		// listed again.
		choose(list, id, 3);
		assertEquals(2, lv.getCount());
		assertEquals("0", value("payments", "sent", "payer=2"));
		assertTrue(!value("payments", "_id", "payer=2").equals("" + id));
		// day filter: a payment from three days ago drops out of "the last 1 days"
		ContentValues old = new ContentValues();
		// payment_date is in seconds; 3 × 86400 = 259200 s puts payer 2's payment three days back.
		old.put("payment_date", System.currentTimeMillis() / 1000 - 3 * 86400);
		licensed.app.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, old, "payer=2", null);
		list.findViewById(R.id.textViewDays).performClick();
		type(list, R.id.buttonOne);
		assertEquals("z ostatnich 1 dni", text(list, R.id.textViewDays));
		// Only customer 4's payment of today remains within the last day.
		assertEquals(1, lv.getCount());
	}

	@Test
	public void paymentRecoveredFromHistoryGeneratesItsDocuments() throws Exception {
		pay(2, 1, R.id.buttonOne, R.id.buttonTwo);
		Activity update = click(menu, R.id.buttonSynch);
		// Sends the payment, then history recovery restores it from the server side.
		update.findViewById(R.id.buttonSendSynch).performClick();
		licensed.host.runUntilIdle();
		update.findViewById(R.id.buttonHistoryRecovery).performClick();
		yes();
		licensed.back(menu, update);
		Activity list = click(click(menu, R.id.buttonReport), R.id.buttonPayments);
		long id = ((ListView) list.findViewById(android.R.id.list)).getItemIdAtPosition(0);
		// A recovered payment is stored with sent = 3, and documents can still be generated for
		// it.
		assertEquals("3", value("payments", "sent", "_id=?", "" + id)); // as history recovery stores it
		choose(list, id, 1);
		yes();
		File html = ext("html/k" + id + ".html");
		for (int i = 0; i < 100 && !(html.exists() && read(html).endsWith("</html>")); i++) Thread.sleep(100);
		assertTrue(read(ext("txt/k" + id + ".txt")).contains("KP 1/999/"));
	}

	/** Main menu, deliveries, customer 1, delivery of its open invoice, "yes": the DO order's own screen. */
	private Activity delivery() throws Exception {
		// Customer 1's delivery screen; its chooser must offer exactly one open invoice.
		Activity prov = customer(R.id.buttonProv, 1);
		prov.findViewById(R.id.buttonEditDelivery).performClick();
		Activity choose = licensed.host.next(prov);
		assertEquals(1, ((ListView) choose.findViewById(android.R.id.list)).getCount());
		((ListView) choose.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		licensed.host.returnResult(prov, choose);
		// The "yes" answer creates the DO order and opens its screen.
		yes();
		return licensed.host.next(prov);
	}

	/** On a return's packaging list: the packaging item, count typed, OK; back on the return's screen. */
	private void returnPackaging(Activity ret, Activity pack, int... keys) throws Exception {
		// Takes the first packaging item, types the count in the packaging-count field, and
		// returns through both screens.
		ListView lv = pack.findViewById(android.R.id.list);
		Activity position = pick(pack, lv.getItemIdAtPosition(0));
		position.findViewById(R.id.textViewCountP).performClick();
		type(position, keys);
		position.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(pack, position);
		licensed.host.returnResult(ret, pack);
	}

	@Test
	public void deliveryOfErpInvoiceIsSignedAndSent() throws Exception {
		Activity doScreen = delivery();
		Activity view = click(doScreen, R.id.buttonEditConfirm);
		// left without signing: the screen's buttons work again
		view.onBackPressed();
		licensed.host.returnResult(doScreen, view);
		assertTrue(doScreen.findViewById(R.id.buttonEditConfirm).isEnabled());
		view = click(doScreen, R.id.buttonEditConfirm);
		// btn_ok asks for a note, which ends up in the DO screen's other-info text.
		Activity note = click(view, R.id.btn_ok);
		((EditText) note.findViewById(R.id.editText)).setText("rampa 2");
		note.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(view, note);
		sign(view);
		licensed.host.returnResult(doScreen, view);
		assertEquals("rampa 2", text(doScreen, R.id.textViewOtherInfo));
		// Signing marks the delivery header sent (1) and saves a PNG named after invoice id 150,
		// registered in files with type sn150.
		assertEquals("1", value("orders/headers", "sent", "invoice_no=?", "FA/0150/2025"));
		assertTrue(ext("signs/sign_150.png").length() > 0);
		assertEquals("/sign_150.png", value("files", "name", "type=?", "sn150"));
	}

	@Test
	public void packagingReturnIsSignedAndSent() throws Exception {
		Activity ret = customer(R.id.buttonRet, 1);
		// Returning 3 packaging items is stored as -3000 in quantity_promo, negative because items
		// go back.
		returnPackaging(ret, click(ret, R.id.buttonEditRetPack), R.id.buttonThree);
		assertEquals("Zwrot OPK", text(ret, R.id.textViewTypeDoc));
		sign(click(ret, R.id.buttonEditConfirm));
		String id = value("orders/headers", "_id", "doc_type='ZW'");
		assertEquals("1", value("orders/headers", "sent", "_id=?", id));
		assertEquals("-3000", value("orders/positions", "quantity_promo", "order_id=?", id));
		assertTrue(ext("signs/sign_ZW" + id + ".png").exists());
		// The return's signature is named by ZW and the header _id, also in its files row.
		assertEquals("/sign_ZW" + id + ".png", value("files", "name", "type=?", "snZW" + id));
	}

	@Test
	public void returnPackagingListSurvivesRecreation() throws Exception {
		// one packaging product has an empty code
		new SellDroidSQLiteOpenHelper(licensed.app).getWritableDatabase().execSQL("UPDATE products SET par_prod='' WHERE _id=6");
		// as after a rotation
		click(customer(R.id.buttonRet, 1), R.id.buttonEditRetPack).recreate();
		licensed.host.runUntilIdle();
	}

	@Test
	public void packagingListRowColoursAndPicture() throws Exception {
		// product 6 coloured red by its code, product 5 added with an empty code
		android.database.sqlite.SQLiteDatabase db = new SellDroidSQLiteOpenHelper(licensed.app).getWritableDatabase();
		// Product 6 gets the code R, shown red; product 5 gets an empty code and a packaging row
		// with id_customer 0.
		db.execSQL("UPDATE products SET par_prod='R' WHERE _id=6");
		db.execSQL("UPDATE products SET par_prod='' WHERE _id=5");
		db.execSQL("INSERT INTO packaging(id_customer, id_product, priority, id_column, price) VALUES (0, 5, 9, 9, 900)");
		// product 6 has only an EAN-named picture
		File pict = new File(Environment.getExternalStorageDirectory(), "provdroid/files/images/5900000000110.jpg");
		pict.getParentFile().mkdirs();
		java.nio.file.Files.copy(new File("stubs/data/files/images/nr1.jpg").toPath(), pict.toPath());
		menu.startActivity(new Intent(menu, ViewPackagingListActivity.class));
		Activity list = licensed.host.next(menu);
		ListView lv = list.findViewById(android.R.id.list);
		// The red row's position depends on the list order, so it is taken from the row ids.
		int red = lv.getItemIdAtPosition(0) == 6 ? 0 : 1;
		View row = lv.getAdapter().getView(red, null, lv);
		assertEquals(Color.RED, ((TextView) row.findViewById(R.id.textViewName)).getCurrentTextColor());
		int plain = ((TextView) lv.getAdapter().getView(1 - red, null, lv).findViewById(R.id.textViewName)).getCurrentTextColor();
		// the red row's view recycled for the product without a colour
		assertEquals(plain, ((TextView) lv.getAdapter().getView(1 - red, row, lv).findViewById(R.id.textViewName)).getCurrentTextColor());
		lv.performItemClick(row, red, 6);
		ImageView image = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.product_pict);
		// Tapping the red row shows a dialog with the 64-pixel-wide picture; tapping the picture
		// hands its path on.
		assertEquals(64, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		assertEquals(pict.getPath(), shadowOf(list).getNextStartedActivity().getStringExtra("file"));
	}

	@Test
	public void remainingAmountIsTheDebtLessOtherUnsentPayments() throws Exception {
		Activity debts = pay(2, 1, R.id.buttonOne, R.id.buttonTwo);
		ListView lv = debts.findViewById(android.R.id.list);
		// The debt row shows 8450.00 less the other unsent 12.00 = 8438.00.
		assertEquals("8438.00", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textViewDocNotPayed)).getText().toString());
		// the same payment reopened: its own 12.00 is not deducted; "all" pays the rest
		Activity pay = pick(debts, 1);
		assertEquals("8450.00", text(pay, R.id.textViewNotPayed));
		pay.findViewById(R.id.textViewAll).performClick();
		pay.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(debts, pay);
		// "All" pays 8450.00, stored as 845000 and replacing the earlier 12.00; unpaid falls to
		// 14675.00 - 8450.00 = 6225.00.
		assertEquals("845000", value("payments", "cash", null));
		assertEquals("Niezapłacone: 6225.00", text(debts, R.id.textViewPay3));
		// a negative amount is refused: it becomes 0.00
		pay = pick(debts, 2);
		pay.findViewById(R.id.textViewCash).performClick();
		// Three back presses clear the field, then minus and five make -5, which shows as 0.00.
		type(pay, R.id.buttonBack, R.id.buttonBack, R.id.buttonBack, R.id.buttonMinus, R.id.buttonFive);
		assertEquals("0.00", text(pay, R.id.textViewCash));
	}

	@Test
	public void kpNumberIsSharedPerCustomerAndDay() throws Exception {
		pay(2, 1, R.id.buttonOne);
		pay(2, 2, R.id.buttonTwo);
		pay(4, 3);
		// The year part is built from Date.getYear() + 1900, as it appears at the end of each KP
		// number.
		String year = "/999/" + (1900 + new java.util.Date().getYear());
		// Customer 2's two payments of the same day share number 1; customer 4 then gets 2.
		assertEquals("1" + year, value("payments", "invoice_no", "id_vindication=1"));
		assertEquals("1" + year, value("payments", "invoice_no", "id_vindication=2"));
		assertEquals("2" + year, value("payments", "invoice_no", "id_vindication=3"));
	}

	@Test
	public void deliveryCopiesInvoicePositionsAndModifiedQuantityShowsTheDifference() throws Exception {
		Activity doScreen = delivery();
		String id = value("orders/headers", "_id", "doc_type='DO'");
		// The DO header points to invoice 150 and customer 1, and copies its two positions.
		assertEquals("150", value("orders/headers", "invoice_id", "_id=?", id));
		assertEquals("1", value("orders/headers", "id_customer", "_id=?", id));
		assertEquals(2, rows("orders/positions", "order_id=?", id).getCount());
		// delivery_quantity keeps the invoiced 24 bottles.
		assertEquals("24000", value("orders/positions", "delivery_quantity", "order_id=? AND product_id='N001'", id));
		// modify: 20 of the 24 bottles delivered
		Activity view = click(doScreen, R.id.buttonEditConfirm);
		// btn_err, confirmed with "yes", opens the delivery's position list for changes.
		view.findViewById(R.id.btn_err).performClick();
		yes();
		Activity pack = licensed.host.next(view);
		Activity position = pick(pack, 1);
		position.findViewById(R.id.textViewCount).performClick();
		// Typing 20 for position 1 stores quantity 20000, while delivery_quantity stays 24000.
		type(position, R.id.buttonTwo, R.id.buttonZero);
		position.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(pack, position);
		licensed.host.returnResult(view, pack);
		ListView rows = view.findViewById(android.R.id.list);
		boolean shown = false;
		for (int i = 0; i < rows.getCount(); i++)
			shown |= ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.textViewQuantity)).getText().toString().startsWith("20");
		assertTrue(shown);
		assertEquals("20000", value("orders/positions", "quantity", "order_id=? AND product_id='N001'", id));
		assertEquals("24000", value("orders/positions", "delivery_quantity", "order_id=? AND product_id='N001'", id));
	}

	@Test
	public void signedDocumentsAreSentAndNotOfferedAgain() throws Exception {
		// an empty signature saves nothing
		Activity view = click(delivery(), R.id.buttonEditConfirm);
		// Saving an empty pad only shows a toast; the header stays unsent (0).
		view.findViewById(R.id.btn_save).performClick();
		assertEquals("PUSTY PODPIS", ShadowToast.getTextOfLatestToast());
		assertEquals("0", value("orders/headers", "sent", null));
		sign(view);
		// the delivered invoice is no longer open
		Activity prov = customer(R.id.buttonProv, 1);
		// Once delivered, customer 1 has no open invoice left, so a toast is shown instead of a
		// chooser.
		prov.findViewById(R.id.buttonEditDelivery).performClick();
		assertEquals("BRAK DOSTAW lub WSZYSTKIE ZOSTAŁY ZREALIZOWANE", ShadowToast.getTextOfLatestToast());
		// a return from the delivery screen: today's unsent return is reopened, a signed one refused
		returnPackaging(prov, click(prov, R.id.buttonEditRetPack), R.id.buttonTwo);
		prov = customer(R.id.buttonProv, 1);
		Activity pack = click(prov, R.id.buttonEditRetPack);
		returnPackaging(prov, pack, R.id.buttonFour);
		assertEquals(1, rows("orders/headers", "doc_type='ZW'").getCount());
		assertEquals("-4000", value("orders/positions", "quantity_promo", "id_product=6"));
		sign(click(prov, R.id.buttonEditConfirm));
		prov = customer(R.id.buttonProv, 1);
		// After the return is signed, a new one is refused with a toast.
		prov.findViewById(R.id.buttonEditRetPack).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Zwrot już wykonany"));
	}
}
