/*
 * Robolectric tests that drive the app's report screens through the Licensed harness and check
 * what they show, the files they write, printed output and the database rows they change. Each
 * test starts from a freshly synced menu and stops the harness afterwards. The helpers do the
 * navigation: report() opens a report from the menu's chooser, days() types digits on a number
 * screen, and rows() flattens list rows to '|'-joined text. set(), order(), payment() and count()
 * build fixtures and check results straight through the content provider. Times are in epoch
 * seconds, matching now() and DAY.
 */
package com.galberio.provdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderPosition;
import com.galberio.provdroid.model.Payment;
import com.galberio.provdroid.model.SellDroidMessage;
import com.galberio.provdroid.model.Survey;
import com.galberio.provdroid.model.Surveysfill;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Reports: statistics, ERP documents, sales history, filled surveys, messages, old data. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	/**
	 * One day in seconds, the unit now() returns, so 40 * DAY is 3,456,000 and can be subtracted
	 * from now() directly.
	 */
	private static final long DAY = 24 * 3600;
	private Licensed licensed;
	private Activity menu;

	@Before
	public void start() throws Exception {
		// Every test gets its own harness and a menu reached after a sync, so fixtures added by
		// one test never leak into another.
		licensed = new Licensed();
		menu = licensed.syncedMenu();
	}

	@After
	public void stop() {
		// Runs after each test, paired with start(), so the harness is shut down even when a test
		// fails.
		licensed.stop();
	}

	// ---- jobs ----

	@Test
	public void statsShowTotalsAndPrintVanSellingReports() throws Exception {
		// Grants van selling and picks the Bluetooth printer before any order exists; the printer
		// address, without colons, is the file name printed() later reads.
		vanSellingWithPrinter();
		// No daysAgo, so the order keeps today's date and falls inside the stats screen's default
		// range.
		order(1, 1, "2", "FA", null);
		payment(1, "10.50");
		Activity stats = report(R.id.buttonStats);
		assertEquals("1", text(stats, R.id.textViewOrderCount));
		assertEquals("1", text(stats, R.id.textViewPositionCount));
		assertEquals("3.90", text(stats, R.id.textViewValue));
		assertEquals("10.50", text(stats, R.id.textViewPayment));

		// Blocks until the progress dialog closes, so the PDF exists before it is read.
		generate(stats, R.id.buttonGener);
		String pdf = myFile("pdf/stats.pdf");
		// The PDF is searched as raw text, so these phrases must appear uncompressed in the file.
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("Raport sprzeda") && pdf.contains("za FA/0101/2025|        10.50"));
		licensed.print(() -> stats.findViewById(R.id.buttonPrint).performClick());
		assertTrue(printed().contains("Raport sprzeda"));
		// the PDF viewer chosen in the settings is not installed
		PreferencesManager.INSTANCE.setPrintType("P", stats);
		PreferencesManager.INSTANCE.setPrintName("AR", stats);
		// With activity checking on, Robolectric fails startActivity for intents that no installed
		// activity resolves, which drives the app into its missing-viewer toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		stats.findViewById(R.id.buttonPrint).performClick();
		assertEquals("Brak programu do wydruku PDF: AR", ShadowToast.getTextOfLatestToast());
		// Back to Bluetooth so the stock report below prints to the printer file again.
		PreferencesManager.INSTANCE.setPrintType("B", stats);

		// One button writes the stock report both as text and as PDF, and both files are checked.
		generate(stats, R.id.buttonGenerS);
		assertTrue(myFile("txt/stanm.txt").contains("STAN MAGAZYNOWY"));
		assertTrue(myFile("pdf/stanm.pdf").startsWith("%PDF") && myFile("pdf/stanm.pdf").contains("STAN MAGAZYNOWY"));
		licensed.print(() -> stats.findViewById(R.id.buttonPrintS).performClick());
		// 1200 in stock less the 2 sold in the unsent order
		assertTrue(printed().contains("STAN MAGAZYNOWY") && printed().contains("1. Woda mineralna 1,5 l          |     1.99| 1198.000"));
	}

	@Test
	public void erpDocumentsFilterOpenPositionsAndSaveSignature() throws Exception {
		set("inv/headers", "inv_date=1740830400", "inv_id=150");
		set("inv/headers", "inv_date=1740916800", "inv_id=151"); // a day later
		Activity erp = report(R.id.buttonERP);
		// The default day window covers neither document.
		assertEquals(0, rows(erp).size());
		// A 999-day window takes in both documents, which are 86400 seconds apart.
		days(erp, R.id.textViewDays, "999");
		assertEquals(2, rows(erp).size());
		erp.findViewById(R.id.relativeLayoutDocNum).performClick(); // by number, highest first
		assertTrue(rows(erp).get(0).contains("FA/0151/2025"));
		((EditText) erp.findViewById(R.id.editTextNameLike)).setText("Smak");
		assertEquals(1, rows(erp).size());

		// open() clicks the first row containing the number and returns the screen that starts.
		Activity pos = open(erp, "FA/0151/2025");
		assertEquals("Dostawa dla Hurtownia Smak wg dokumentu: FA/0151/2025", pos.getTitle().toString());
		assertTrue(rows(pos).get(0).contains("Sok pomarańczowy 1 l|120.000"));
		pos.findViewById(R.id.btn_save).performClick();
		assertEquals("zapisany", ShadowToast.getTextOfLatestToast());
		assertTrue(pos.isFinishing());
		// Saving writes the signature image under signs/ named by inv_id; bytes 1 to 3 of any PNG
		// header spell "PNG".
		byte[] png = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "provdroid/myfiles/signs/sign_151.png").toPath());
		assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
		// The signature is also queued in the files table, unsent, with a type built from the
		// document id.
		assertEquals(1, count(SellDroidContentProvider.FILES_T.CONTENT_URI, "name='/sign_151.png' and type='sn151' and sent=0"));

		// a document whose positions are gone opens with an empty list
		licensed.host.returnResult(erp, pos);
		set("inv/positions", "inv_id=0", "inv_id=150");
		((EditText) erp.findViewById(R.id.editTextNameLike)).setText("Lip");
		// The positions of 150 were moved to inv_id 0 above, so the document opens with no
		// positions and its title has an empty document number.
		pos = open(erp, "FA/0150/2025");
		assertEquals("Dostawa dla Sklep Pod Lipą wg dokumentu: ", pos.getTitle().toString());
		assertEquals(0, rows(pos).size());
	}

	@Test
	public void salesHistoryFromCustomerDetailsAndFromOrder() throws Exception {
		menu.findViewById(R.id.buttonDict).performClick();
		// The dictionary screen passes its choice back to the menu, which then starts the customer
		// list.
		Activity dict = licensed.host.next(menu);
		dict.findViewById(R.id.buttonCustomers).performClick();
		licensed.host.returnResult(menu, dict);
		Activity details = open(licensed.host.next(menu), "Hurtownia Smak");
		details.findViewById(R.id.buttonSalesHistory).performClick();
		List<String> sales = rows(licensed.host.next(details));
		assertEquals(1, sales.size());
		// Columns are product, date, document, quantity, price and value; 120 × 4.93 = 591.60.
		assertTrue(sales.get(0).contains("Sok pomarańczowy 1 l|01.03.2025|FA/0151/2025|120.000|4.93|591.60"));

		menu.findViewById(R.id.buttonOrder).performClick();
		Activity customers = licensed.host.next(menu);
		// pick() clicks the customer row, and handing the result back to the menu starts the order
		// editor.
		pick(customers, "Sklep Pod Lip");
		licensed.host.returnResult(menu, customers);
		Activity edit = licensed.host.next(menu);
		edit.findViewById(R.id.buttonSalesHistory).performClick();
		sales = rows(licensed.host.next(edit));
		assertEquals(2, sales.size());
		// 10 × 4.99 = 49.90; the 151 document belongs to the other customer, so it is absent here.
		assertTrue(String.join("\n", sales).contains("Czekolada mleczna 100 g|01.03.2025|FA/0150/2025|10.000|4.99|49.90"));
		assertFalse(String.join("\n", sales).contains("FA/0151/2025"));
	}

	@Test
	public void filledSurveysFilterSortOpenEditSave() throws Exception {
		// Both fills use the same survey, one per customer, so they differ only by customer.
		Survey survey = new Survey("1", licensed.app);
		new Surveysfill(new Customer(1L, licensed.app), survey, licensed.app).saveNew(licensed.app);
		new Surveysfill(new Customer(2L, licensed.app), survey, licensed.app).saveNew(licensed.app);
		Activity list = report(R.id.buttonAnkiety);
		// By default fill 2 comes first.
		assertTrue(rows(list).get(0).startsWith("|2|Hurtownia Smak"));
		list.findViewById(R.id.relativeLayoytName).performClick();
		// The first tap sorts by name ascending, and "Hurtownia" sorts before "Sklep", so the top
		// row stays the same.
		assertTrue(rows(list).get(0).startsWith("|2|Hurtownia Smak"));
		list.findViewById(R.id.relativeLayoytName).performClick();
		// A second tap reverses the name order.
		assertTrue(rows(list).get(0).startsWith("|1|Sklep Pod"));
		((EditText) list.findViewById(R.id.editTextNameLike)).setText("Smak");
		assertEquals(1, rows(list).size());

		Activity details = open(list, "Hurtownia Smak");
		assertEquals("Kontrahent: Hurtownia Smak", details.getTitle().toString());
		// find() searches depth-first and returns the first view of the class whose text matches,
		// so the blank EditText is the first empty one in the table.
		ViewGroup table = details.findViewById(R.id.ankietyTable);
		((EditText) find(table, EditText.class, "")).setText("4");
		((CheckBox) find(table, CheckBox.class, "Wobler")).setChecked(true);
		details.findViewById(R.id.zapiszZmiany).performClick();
		assertTrue(details.isFinishing());
		// Reloading fill 2 from storage proves the edits were saved, not just shown.
		String xml = new Surveysfill("2", licensed.app).getSurveyxml();
		assertTrue(xml.contains("<textbox name=\"polki\" size=\"5\" type=\"integer\">4</textbox>"));
		assertTrue(xml.contains("<checkbox name=\"wobler\" text=\"Wobler\" type=\"check\">true</checkbox>"));
	}

	@Test
	public void messagesNewestFirstAndNewOnesMarkedRead() throws Exception {
		// the sync brought three unread messages: the menu opens them in "new" mode
		List<String> shown = rows(licensed.messages);
		// All three synced messages are listed, with the newest on top.
		assertEquals(3, shown.size());
		assertTrue(shown.get(0).contains("dostawa tylko do 12:00"));
		// Showing them in new mode marked every one as read.
		assertEquals(0, count(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, "read=0"));

		// One more message, which stays unread until the menu shows it.
		SellDroidMessage.bulkInsert(new JSONArray("[{\"x\":9,\"a\":\"Nowa promocja\",\"b\":" + now() + "}]"), "CENTRALA", licensed.app);
		// Relaunching goes through the menu again, which now lists only the single unread message.
		Activity again = licensed.host.launch().get();
		assertEquals(1, rows(licensed.host.next(again)).size());
		// The full messages report lists read and unread messages alike.
		List<String> all = rows(report(R.id.buttonMessages));
		assertEquals(4, all.size());
		assertTrue(all.get(0).contains("Nowa promocja"));
	}

	@Test
	public void deleteOldRemovesOldSentOrdersReadMessagesLogsThenVacuums() throws Exception {
		// An old but unread message, which the delete must keep.
		SellDroidMessage.bulkInsert(new JSONArray("[{\"x\":9,\"a\":\"nieprzeczytana\",\"b\":1700000000}]"), "CENTRALA", licensed.app);
		// Two orders are 40 days old and one is 5 days old; below, only the first and third are
		// marked sent.
		long sentOld = order(1, 1, "1", "FA", 40L), unsentOld = order(1, 1, "1", "FA", 40L), sentNew = order(1, 1, "1", "FA", 5L);
		set("orders/headers", "sent=3", "_id in (" + sentOld + "," + sentNew + ")");
		ContentValues log = new ContentValues();
		// The same ContentValues is reused, since put replaces each key; i % 2 alternates offsets
		// of 0 and 40 days, giving 150 current and 150 old rows.
		for (int i = 0; i < 300; i++) { // every other one is old
			log.put("timestamp", now() - (i % 2) * 40 * DAY);
			// The long content spreads the rows over many database pages, so that deleting half of
			// them gives VACUUM something to reclaim.
			log.put("content", "stary wpis " + "x".repeat(400));
			licensed.app.getContentResolver().insert(SellDroidContentProvider.LOG_T.CONTENT_URI, log);
		}

		// Page count before the delete, compared at the end.
		int pages = pages();
		Activity delete = report(R.id.deleteOldButton);
		days(delete, R.id.textViewDays, "30");
		assertEquals("30 dni.", text(delete, R.id.textViewDays));
		delete.findViewById(R.id.textViewDelete).performClick();
		// The delete asks for confirmation first; only the positive button starts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the delete and vacuum finish before anything is checked.
		licensed.host.runUntilIdle();

		// Removing an old sent order also removes its positions.
		assertEquals(0, count(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, "_id=" + sentOld));
		assertEquals(0, count(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, "order_id=" + sentOld));
		assertEquals(2, count(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, "_id in (" + unsentOld + "," + sentNew + ")"));
		// The three synced messages were read when the menu opened them, so only the unread one is
		// left.
		assertEquals(1, count(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, null)); // the unread one stays
		assertEquals(0, count(SellDroidContentProvider.LOG_T.CONTENT_URI, "timestamp < " + (now() - 30 * DAY)));
		assertTrue(pages() < pages - 8); // VACUUM packed the half-emptied log pages
	}

	// ---- totals and filters the jobs rest on ----

	@Test
	public void statsTotalsFollowDateRangeDocTypeAndCashKind() throws Exception {
		// The FA order is two days old, so it is outside today's range.
		order(1, 1, "2", "FA", 2L);
		order(3, 2, "1", "PA", null);
		order(1, 2, "5", "KP", null);
		payment(1, "1.00");
		set("payments", "payment_date=" + (now() - 2 * DAY), null);
		payment(2, "2.00");
		set("orders/headers", "cash=150", "doc_type='PA'");
		Activity stats = report(R.id.buttonStats);
		// today only: the PA order; the KP document is never counted
		assertEquals("1", text(stats, R.id.textViewOrderCount));
		assertEquals("1.50", text(stats, R.id.textViewPaymentP));
		assertEquals("0.00", text(stats, R.id.textViewPaymentF));
		assertEquals("2.00", text(stats, R.id.textViewPayment));
		// 1.50 from the PA order plus the 2.00 paid today gives 3.50.
		assertEquals("3.50", text(stats, R.id.textViewPaymentS));

		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -3);
		// Moving the start back three days takes in the FA order and the older payment: 1.00 +
		// 2.00 = 3.00.
		date(stats, R.id.textViewDateS, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		assertEquals(String.format("%1$td-%1$tm-%1$tY", from), text(stats, R.id.textViewDateS));
		assertEquals("2", text(stats, R.id.textViewOrderCount));
		assertEquals("3.00", text(stats, R.id.textViewPayment));
		// an end picked before the start pulls the start back to that day
		date(stats, R.id.textViewDateS, 2025, Calendar.JUNE, 10);
		date(stats, R.id.textViewDateE, 2025, Calendar.MAY, 31);
		assertEquals("31-05-2025", text(stats, R.id.textViewDateS));
	}

	/**
	 * Taps the date label, sets the picker and confirms it, then idles so the screen recounts
	 * before anything is read.
	 */
	private void date(Activity stats, int view, int year, int month, int day) {
		stats.findViewById(view).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		licensed.host.runUntilIdle();
	}

	@Test
	public void erpDayFilterHoldsWithSentRestrictorAndSalesKeepToTheCustomer() throws Exception {
		set("inv/headers", "sent=1", "inv_id=151");
		Activity erp = report(R.id.buttonERP);
		// Turns on hiding of documents marked sent.
		erp.findViewById(R.id.textViewMarkH).performClick();
		assertEquals(0, rows(erp).size()); // the 2025 documents stay outside the last 8 days
		days(erp, R.id.textViewDays, "999");
		assertEquals(1, rows(erp).size()); // the sent FA/0151/2025 stays hidden

		for (long customer = 1; customer <= 2; customer++) {
			// Sales per customer come from customers/{id}/inv/positions; customer 1 has two rows
			// and customer 2 has one, and each row must carry its own customer id.
			Cursor sales = licensed.app.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, customer + "/inv/positions"), null, null, null, null);
			assertEquals(customer == 1 ? 2 : 1, sales.getCount());
			while (sales.moveToNext()) assertEquals(customer, sales.getLong(sales.getColumnIndex("id_customer")));
			sales.close();
		}
	}

	// ---- helpers ----

	private Activity report(int button) throws Exception {
		// Each report is reached the same way: open the chooser from the menu, tap the report's
		// button, and take the screen that starts.
		menu.findViewById(R.id.buttonReport).performClick();
		Activity choose = licensed.host.next(menu);
		choose.findViewById(button).performClick();
		return licensed.host.next(choose);
	}

	/**
	 * Each character indexes keys by its digit value, so only digits may be passed; OK then hands
	 * the number back to the calling screen.
	 */
	private void days(Activity screen, int view, String digits) throws Exception {
		screen.findViewById(view).performClick();
		Activity number = licensed.host.next(screen);
		int[] keys = {R.id.buttonZero, R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour, R.id.buttonFive,
				R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, R.id.buttonNine};
		for (char c : digits.toCharArray()) number.findViewById(keys[c - '0']).performClick();
		number.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(screen, number);
	}

	/** The list rows' texts, each joined with '|'. */
	private List<String> rows(Activity a) {
		// Idles first so queued list loading finishes, then asks Robolectric to create the row
		// views before they are read.
		licensed.host.runUntilIdle();
		ListView list = ((android.app.ListActivity) a).getListView();
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder b = new StringBuilder();
			collect(list.getChildAt(i), b);
			rows.add(b.toString());
		}
		return rows;
	}

	private void collect(View v, StringBuilder b) {
		// Any TextView subclass counts, EditText and CheckBox included, and each text gets a
		// leading '|', so rows start with '|', as in "|2|Hurtownia Smak".
		if (v instanceof TextView) b.append('|').append(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
	}

	private View find(View v, Class<?> type, String text) {
		// Casting to TextView assumes type is a TextView class.
		if (type.isInstance(v) && ((TextView) v).getText().toString().equals(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Clicks the first row containing text; if none does, fails and lists the rows it saw.
	 */
	private void pick(Activity a, String text) {
		List<String> rows = rows(a);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				shadowOf(((android.app.ListActivity) a).getListView()).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows);
	}

	private Activity open(Activity a, String text) throws Exception {
		pick(a, text);
		return licensed.host.next(a);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 1000 times, 20 ms apart (about 20 seconds), idling the main looper so that
	 * results posted back from background work can close the dialog; fails if the dialog is still
	 * open.
	 */
	private void generate(Activity stats, int button) throws InterruptedException {
		stats.findViewById(button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 1000 && progress.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}

	/**
	 * Reads a file the app wrote under provdroid/myfiles on external storage, decoded as UTF-8.
	 */
	private String myFile(String name) throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "provdroid/myfiles/" + name).toPath()), StandardCharsets.UTF_8);
	}

	private String printed() throws Exception {
		// Bluetooth output is read from a file in the app's files directory named after the
		// printer address.
		return new String(Files.readAllBytes(new File(licensed.app.getFilesDir(), "printer/001122334455.txt").toPath()), StandardCharsets.UTF_8);
	}

	/** Van selling granted (as a synced permission set) and a Bluetooth printer chosen. */
	private void vanSellingWithPrinter() throws Exception {
		// Loads the stub permission set, adds r2 = 1 and applies it as if it came from a sync.
		JSONObject permissions = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/permissions.json")), StandardCharsets.UTF_8));
		PermissionManager.INSTANCE.updateFromJSON(permissions.put("r2", 1), licensed.app);
		PreferencesManager.INSTANCE.setPrintType("B", licensed.app);
		PreferencesManager.INSTANCE.setPrintAddress("00:11:22:33:44:55", licensed.app);
	}

	/** An order saved by the app's Order model; daysAgo moves its date back. */
	private long order(long customer, long product, String quantity, String docType, Long daysAgo) {
		Customer c = new Customer(customer, licensed.app);
		Order o = new Order(c, licensed.app);
		o.setDocumentType(docType);
		// One position of the given product and quantity, with zeros for the other three amounts,
		// using the order's own payment type.
		o.setOrderPosition(new OrderPosition(product, new BigDecimal(quantity), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, c, o.getPaymentType(), licensed.app, 0));
		o.save(licensed.app);
		// Backdates order_date only after save(), once the order has an id.
		if (daysAgo != null) set("orders/headers", "order_date=" + (now() - daysAgo * DAY), "_id=" + o.getId());
		return o.getId();
	}

	private void payment(long vindication, String cash) {
		// The vindication row supplies the customer and seeds the Payment; the cursor is closed
		// only after the constructor has used it.
		Cursor v = licensed.app.getContentResolver().query(SellDroidContentProvider.VINDICATION.CONTENT_URI, null, "_id=" + vindication, null, null);
		v.moveToFirst();
		Payment p = new Payment(new Customer(v.getLong(v.getColumnIndex("id_customer")), licensed.app), v);
		v.close();
		p.setCash(new BigDecimal(cash));
		p.save(licensed.app);
	}

	private void set(String table, String assignment, String where) {
		// The assignment must be one key=value pair; the value is stored as a string, and a null
		// where updates every row of the table.
		String[] kv = assignment.split("=");
		ContentValues cv = new ContentValues();
		cv.put(kv[0], kv[1]);
		licensed.app.getContentResolver().update(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, table), cv, where, null);
	}

	private int count(Uri uri, String where) {
		// A null where counts every row.
		Cursor c = licensed.app.getContentResolver().query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private int pages() {
		// Reads the page count through a new helper on the same database, so the effect of VACUUM
		// shows up.
		Cursor c = new SellDroidSQLiteOpenHelper(licensed.app).getReadableDatabase().rawQuery("PRAGMA page_count", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static long now() {
		// Seconds since the epoch, the same unit as the stored timestamps and DAY.
		return System.currentTimeMillis() / 1000;
	}
}
