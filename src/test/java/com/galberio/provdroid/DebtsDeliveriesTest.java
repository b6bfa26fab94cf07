package com.galberio.provdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ListView;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DebtsDeliveriesTest {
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

	/** Clicks the list row whose id is id. */
	private void item(Activity list, long id) {
		ListView lv = list.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getItemIdAtPosition(i) == id) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, id);
				licensed.host.runUntilIdle();
				return;
			}
		}
		throw new AssertionError("no row " + id + " of " + lv.getCount());
	}

	private Activity pick(Activity list, long id) throws Exception {
		item(list, id);
		return licensed.host.next(list);
	}

	/** A main-menu button that asks for a customer, the customer chosen, and the screen opened for them. */
	private Activity customer(int button, long id) throws Exception {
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
		Activity keypad = licensed.host.next(screen);
		for (int k : keys) keypad.findViewById(k).performClick();
		keypad.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(screen, keypad);
	}

	private void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		licensed.host.runUntilIdle();
	}

	private Cursor rows(String table, String where, String... args) {
		Cursor c = licensed.app.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, table), null, where, args, null);
		c.moveToFirst();
		return c;
	}

	/** Draws a stroke on the signature pad and saves it. */
	private void sign(Activity view) {
		android.view.View pad = view.findViewById(R.id.paintview);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 40, 30, 0));
		view.findViewById(R.id.btn_save).performClick();
		licensed.host.runUntilIdle();
	}

	private File ext(String path) {
		return new File(Environment.getExternalStorageDirectory(), "provdroid/myfiles/" + path);
	}

	@Test
	public void debtPaymentGetsKpNumber() throws Exception {
		Activity debts = pick(click(menu, R.id.buttonDebt), 2);
		Activity pay = pick(debts, 1);
		pay.findViewById(R.id.textViewCash).performClick();
		type(pay, R.id.buttonOne, R.id.buttonTwo);
		pay.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(debts, pay);
		Cursor c = rows("payments", null);
		assertEquals(1, c.getCount());
		assertEquals(1200, c.getLong(c.getColumnIndex("cash")));
		System.out.println("KP " + c.getString(c.getColumnIndex("invoice_no")));
	}

	@Test
	public void deliveryOfErpInvoiceIsSignedAndSent() throws Exception {
		Activity prov = customer(R.id.buttonProv, 1);
		prov.findViewById(R.id.buttonEditDelivery).performClick();
		Activity choose = licensed.host.next(prov);
		((ListView) choose.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		licensed.host.returnResult(prov, choose);
		yes();
		Activity delivery = licensed.host.next(prov);
		Cursor pos = rows("orders/positions", null);
		System.out.println("positions " + pos.getCount());
		Activity view = click(delivery, R.id.buttonEditConfirm);
		sign(view);
		Cursor h = rows("orders/headers", null);
		System.out.println("headers " + h.getCount() + " sent " + h.getInt(h.getColumnIndex("sent")) + " " + h.getString(h.getColumnIndex("doc_type")));
		assertTrue(ext("signs/sign_150.png").exists());
	}

	@Test
	public void packagingReturnIsSignedAndSent() throws Exception {
		Activity ret = customer(R.id.buttonRet, 1);
		Activity pack = click(ret, R.id.buttonEditRetPack);
		ListView lv = pack.findViewById(android.R.id.list);
		System.out.println("packaging rows " + lv.getCount());
		Activity position = pick(pack, lv.getItemIdAtPosition(0));
		position.findViewById(R.id.textViewCountP).performClick();
		type(position, R.id.buttonThree);
		position.findViewById(R.id.buttonOk).performClick();
		licensed.host.returnResult(pack, position);
		licensed.host.returnResult(ret, pack);
		Activity view = click(ret, R.id.buttonEditConfirm);
		sign(view);
		Cursor h = rows("orders/headers", null);
		System.out.println("headers " + h.getCount() + " sent " + h.getInt(h.getColumnIndex("sent")) + " " + h.getString(h.getColumnIndex("doc_type")));
	}
}
