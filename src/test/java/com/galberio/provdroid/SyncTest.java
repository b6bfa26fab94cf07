/*
 * Robolectric tests run each job of the update screen (fast, full, send, file sync, history
 * recovery, preference backup and licence) against the server objects held by the Licensed
 * fixture, then check provider tables, server stores and toasts. Most tests begin with synced(),
 * which builds the fixture, takes it through a fast update and opens a fresh update screen from
 * the menu; pending() then writes documents through the app's own models so send jobs have work.
 * run() clicks a button, optionally answers its dialog, and drains the host so the job ends before
 * assertions. stop() releases only what the test created.
 */
package com.galberio.provdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galberio.provdroid.activity.SayHelloActivity;
import com.galberio.provdroid.activity.ViewMessagesActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.LicenceManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.FilesToSend;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.Payment;
import com.galberio.provdroid.model.Survey;
import com.galberio.provdroid.model.Surveysfill;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import stubs.AndroidHost;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private Licensed licensed;
	private StubServer licenceOnly;
	private Activity menu;

	@After
	public void stop() {
		// Either field may be null, since each test creates only the one it needs.
		if (licensed != null) licensed.stop();
		if (licenceOnly != null) licenceOnly.stop();
	}

	/** Licensed app after a fast update; returns a fresh UpdateActivity opened from the main menu. */
	private Activity synced() throws Exception {
		// Built here rather than in @Before because the fresh-install test runs a bare host with
		// only the licence server.
		licensed = new Licensed();
		menu = licensed.syncedMenu();
		return update();
	}

	private Activity update() throws Exception {
		menu.findViewById(R.id.buttonSynch).performClick();
		return licensed.host.next(menu);
	}

	/** Clicks a button and then the given button of the dialog it opens, running the job it starts. */
	private void run(Activity screen, int button, int dialogButton) {
		screen.findViewById(button).performClick();
		// 0 answers no dialog: used for jobs that start at once and for refusals that show a toast
		// instead of a question.
		if (dialogButton != 0)
			ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
		licensed.host.runUntilIdle();
	}

	private int count(Uri uri, String where) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, null, null);
		// Counts rows matching the raw where clause, or all rows when it is null.
		int n = c.getCount();
		c.close();
		return n;
	}

	/** An order, a payment, a filled survey and a new customer waiting to be sent, made by the app's models. */
	private void pending() throws Exception {
		Context app = licensed.app;
		// Customer 1001 comes from the tables the fast update filled.
		Customer customer = new Customer("1001", app);
		Order order = new Order(customer, app);
		order.save(app);
		// Marking it to send makes it eligible; an order only saved stays sent=0 (see
		// onlyConfirmedDocumentsAreSentAndOnlyOnce).
		order.markAsToSent(app);
		Cursor debt = app.getContentResolver().query(SellDroidContentProvider.VINDICATION.CONTENT_URI, null, null, null, null);
		// The payment is made against the first debt row.
		debt.moveToFirst();
		new Payment(customer, debt).save(app);
		debt.close();
		Cursor survey = app.getContentResolver().query(SellDroidContentProvider.SURVEYS.CONTENT_URI, null, null, null, null);
		survey.moveToFirst();
		new Surveysfill(customer, new Survey(survey), app).saveNew(app);
		survey.close();
		// The new customer copies the first customer in stubs/data/erp.json with y set to the next
		// customer number, x to "!!" plus that number, and a to the name the tests search for.
		long next = InfoManager.INSTANCE.getNextCustomerNum(app);
		new Customer(new JSONObject(new JSONObject(new String(Files.readAllBytes(new File("stubs/data/erp.json").toPath()), "UTF-8"))
				.getJSONArray("customers").getJSONObject(0).put("y", next).put("x", "!!" + next).put("a", "Nowy Sklep").toString()))
				.save(app);
	}

	@Test
	public void licenceRequestOnFreshInstallIsRefusedAndShown() throws Exception {
		// A server on port 443 that answers only licence calls.
		licenceOnly = StubServer.licence(443);
		AndroidHost host = new AndroidHost();
		Activity start = host.launch().get();
		start.findViewById(R.id.buttonSynch).performClick();
		Activity hello = host.next(start);
		assertTrue(hello instanceof SayHelloActivity);
		// With empty fields Send shows the fill-all toast and sends nothing.
		hello.findViewById(R.id.buttonSend).performClick();
		host.runUntilIdle();
		assertEquals(hello.getString(R.string.SayHello_FillAllFields_Alert), ShadowToast.getTextOfLatestToast());
		assertTrue(licenceOnly.calls().isEmpty());
		for (int id : new int[] {R.id.editTextCompany, R.id.editTextName, R.id.editTextSurname, R.id.editTextEmail, R.id.editTextTelephone})
			((EditText) hello.findViewById(id)).setText("x");
		hello.findViewById(R.id.buttonSend).performClick();
		host.runUntilIdle();
		// Once every field is filled, one licence request arrives, is refused, and the app stays
		// inactive with orders locked.
		assertEquals(1, licenceOnly.store().licenceRequests().size());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Brak licencji"));
		assertFalse(InfoManager.INSTANCE.isApplicationActive(hello));
		assertFalse(LicenceManager.INSTANCE.hasLicence(hello));
		assertFalse(((Button) start.findViewById(R.id.buttonOrder)).isEnabled());
	}

	@Test
	public void fastUpdateFillsTablesAndUnlocksMenu() throws Exception {
		synced();
		// Fast update loads 4 customers and leaves none pending on the server.
		assertEquals(4, count(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null));
		assertEquals(0, licensed.erp.store().pending("customers"));
		assertTrue(InfoManager.INSTANCE.getLastUpdateDate(licensed.app).getTime() > 0);
		assertTrue(((Button) menu.findViewById(R.id.buttonOrder)).isEnabled());
		assertTrue(((TextView) menu.findViewById(R.id.label3)).getText().toString().startsWith("Synch.:"));
	}

	@Test
	public void fullUpdateReloadsEverything() throws Exception {
		Activity update = synced();
		// Deleting one customer checks that the full update reloads the table back to 4.
		licensed.app.getContentResolver().delete(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, "_id=1", null);
		run(update, R.id.buttonFullSynch, DialogInterface.BUTTON_POSITIVE);
		assertTrue(licensed.erp.calls().contains("prepare_full_update"));
		assertEquals(4, count(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null));
	}

	@Test
	public void sendPostsPendingDocumentsAndMarksThemSent() throws Exception {
		Activity update = synced();
		pending();
		run(update, R.id.buttonSendSynch, 0);
		assertEquals(1, licensed.erp.store().orders().size());
		assertEquals(1, licensed.erp.store().payments().size());
		assertEquals(1, licensed.erp.store().filledSurveys().size());
		assertEquals("Nowy Sklep", licensed.erp.store().newCustomers().get(0).getString("a"));
		// Orders end at sent=3, while payments, surveys and the new customer end at sent=1.
		assertEquals(1, count(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, "sent=3"));
		assertEquals(1, count(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, "sent=1"));
		assertEquals(1, count(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, "sent=1"));
		assertEquals(1, count(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, "short_name='Nowy Sklep' and sent=1 and status=1"));
	}

	@Test
	public void fileSyncDownloadsFilesAndSendsSignatures() throws Exception {
		Activity update = synced();
		File root = new File(Environment.getExternalStorageDirectory(), licensed.app.getString(R.string.root_folder));
		// A signature is written before the file sync, so the same run sends it.
		sign("sign_7");
		run(update, R.id.buttonFileSynch, DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(root, "cenniki/cennik_2025.txt").exists());
		assertTrue(new File(root, "gazetka/1/strona1.png.min.jpg").exists());
		assertTrue(licensed.erp.store().pendingFiles().isEmpty());
		assertTrue(licensed.erp.store().sentFiles().containsKey("/sign_7.png"));
		new File(root, "cenniki/cennik_2025.txt").delete();
		// The neutral answer runs a full file sync, downloading the deleted file again.
		run(update, R.id.buttonFileSynch, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(new File(root, "cenniki/cennik_2025.txt").exists());
		// the full sync clears the files folder but keeps the signatures still to be sent
		assertTrue(new File(Environment.getExternalStorageDirectory(), licensed.app.getString(R.string.myfiles) + "signs/sign_7.png").exists());
		sign("sign_8");
		// A second signature goes out through the send-files job.
		run(update, R.id.buttonSendFiles, DialogInterface.BUTTON_POSITIVE);
		assertTrue(licensed.erp.store().sentFiles().containsKey("/sign_8.png"));
		run(update, R.id.buttonSendFiles, DialogInterface.BUTTON_NEUTRAL);
		// After the neutral send-files answer, zero_files has been called twice and the cenniki
		// folder is gone.
		assertEquals(2, Collections.frequency(licensed.erp.calls(), "zero_files"));
		assertFalse(new File(root, "cenniki").exists());
	}

	/** A signature as the delivery screens leave it: a file under myfiles/signs and a files row. */
	private void sign(String name) throws Exception {
		File signs = new File(Environment.getExternalStorageDirectory(), licensed.app.getString(R.string.myfiles) + "signs");
		signs.mkdirs();
		Files.write(new File(signs, name + ".png").toPath(), new byte[] {1, 2, 3});
		// justSave adds the files row for path "/name.png" that the send jobs read.
		new FilesToSend("/" + name + ".png", name, licensed.app).justSave(licensed.app);
	}

	@Test
	public void historyRecoveryBringsBackSentDocuments() throws Exception {
		Activity update = synced();
		pending();
		run(update, R.id.buttonSendSynch, 0);
		Uri[] kinds = {SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, SellDroidContentProvider.PAYMENTS_T.CONTENT_URI,
				SellDroidContentProvider.SURVEYSFILL.CONTENT_URI};
		// Local copies are deleted so recovery must fetch one of each kind back.
		for (Uri uri : kinds) licensed.app.getContentResolver().delete(uri, null, null);
		run(update, R.id.buttonHistoryRecovery, DialogInterface.BUTTON_POSITIVE);
		for (Uri uri : kinds) assertEquals(1, count(uri, null));
	}

	@Test
	public void savedPreferencesAreRestored() throws Exception {
		Activity update = synced();
		// paramx is saved to the server, changed locally, then restored to the saved value.
		PreferencesManager.INSTANCE.setParamX("saved", licensed.app);
		run(update, R.id.buttonSavePrefs, DialogInterface.BUTTON_POSITIVE);
		assertEquals("saved", licensed.erp.store().savedPreferences().getString("paramx"));
		PreferencesManager.INSTANCE.setParamX("changed", licensed.app);
		run(update, R.id.buttonRecoverPrefs, DialogInterface.BUTTON_POSITIVE);
		assertEquals("saved", PreferencesManager.INSTANCE.getParamX(licensed.app));
	}

	@Test
	public void licenceFromSettingsIsRefusedAndShown() throws Exception {
		synced();
		// Settings are opened the same way as from the menu, through the positive dialog button.
		run(menu, R.id.buttonSettings, DialogInterface.BUTTON_POSITIVE);
		Activity settings = licensed.host.next(menu);
		run(settings, R.id.buttonLic, 0);
		assertTrue(licensed.licence.calls().contains("get_licence"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Brak licencji"));
		// The refusal toast leaves the existing licence in place.
		assertTrue(LicenceManager.INSTANCE.hasLicence(settings));
		// back in the menu, the next update is served to the same device
		licensed.back(menu, settings);
		run(update(), R.id.buttonFastSynch, 0);
		// Two get_update_info calls are expected after this second fast update, so the device is
		// still served.
		assertEquals(2, Collections.frequency(licensed.erp.calls(), "get_update_info"));
	}

	@Test
	public void messagesFromBothServersAreShownAndMarkedRead() throws Exception {
		synced();
		ListActivity messages = (ListActivity) licensed.messages;
		assertTrue(messages instanceof ViewMessagesActivity);
		// Three messages are listed: two from CENTRALA and one from KJM, all marked read, with
		// none left pending on the licence server.
		assertEquals(3, messages.getListAdapter().getCount());
		assertEquals(2, count(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, "received_from='CENTRALA' and read=1"));
		assertEquals(1, count(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, "received_from='KJM' and read=1"));
		assertEquals(0, licensed.licence.store().pending("messages"));
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void listsAreAckedAndPagedToTheEnd() throws Exception {
		Activity update = synced();
		for (String list : new String[] {"customers", "products", "state", "surveys", "adnews", "vans", "doctors", "messages"})
			assertEquals(list, 0, licensed.erp.store().pending(list));
		assertEquals(3, count(SellDroidContentProvider.VINDICATION.CONTENT_URI, null));
		// Only rows with positive _id are counted.
		assertEquals(3, count(SellDroidContentProvider.SimpleTables.CITIES.getUri(), "_id>0"));
		// A second fast update leaves the counts unchanged, so paged lists add no duplicates.
		run(update, R.id.buttonFastSynch, 0);
		assertEquals(4, count(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null));
		assertEquals(3, count(SellDroidContentProvider.VINDICATION.CONTENT_URI, null));
	}

	@Test
	public void onlyConfirmedDocumentsAreSentAndOnlyOnce() throws Exception {
		Activity update = synced();
		// With pre-confirmation off, the order for 1002 is only saved, never marked to send.
		PreferencesManager.INSTANCE.setPreConfirm(false, licensed.app);
		new Order(new Customer("1002", licensed.app), licensed.app).save(licensed.app);
		pending();
		run(update, R.id.buttonSendSynch, 0);
		// Sending twice must post each document once.
		run(update, R.id.buttonSendSynch, 0);
		assertEquals(1, licensed.erp.store().orders().size());
		assertEquals(1, licensed.erp.store().payments().size());
		assertEquals(1, licensed.erp.store().newCustomers().size());
		assertEquals(1, count(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, "sent=0"));
	}

	@Test
	public void refusalsLeaveDataAndSayWhy() throws Exception {
		Activity update = synced();
		pending();
		// With pending documents the full update is refused with a toast and no dialog is
		// answered.
		run(update, R.id.buttonFullSynch, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Przed rozpoczęciem synchronizacji PEŁNEJ"));
		run(update, R.id.buttonHistoryRecovery, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Przed rozpoczęciem przywracania"));
		// Neither refusal contacts the server.
		assertFalse(licensed.erp.calls().contains("prepare_full_update") || licensed.erp.calls().contains("get_history_count"));
		ContentValues preSent = new ContentValues();
		preSent.put("sent", 2);
		// Every order set to sent=2 blocks sending; the toast asks to unlock, and no order is
		// posted.
		licensed.app.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, preSent, null, null);
		run(update, R.id.buttonSendSynch, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ODBLOKOWAĆ"));
		assertTrue(licensed.erp.store().orders().isEmpty());
		// While the server reports blockSynch 1, fast update stops with the preparing-data toast.
		licensed.erp.store().setBlockSynch(1);
		run(update, R.id.buttonFastSynch, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Trwa przygotowanie danych"));
		licensed.erp.store().setBlockSynch(0);
		// Another licence number makes the server reject the device as duplicated.
		LicenceManager.INSTANCE.setLicNo("PD1-another", licensed.app);
		run(update, R.id.buttonFastSynch, 0);
		assertEquals("Zdublowane urządzenie.", ShadowToast.getTextOfLatestToast());
		// Pointing the address at the licence server yields the wrong-version toast.
		PreferencesManager.INSTANCE.setAddress("licence.vendor.example:443", licensed.app);
		run(update, R.id.buttonFastSynch, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Zła wersja Selldroid!"));
	}
}
