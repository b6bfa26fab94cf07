package com.galberio.provdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Button;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private Licensed licensed;

	@Before
	public void start() throws Exception {
		licensed = new Licensed();
	}

	@After
	public void stop() {
		licensed.stop();
	}

	@Test
	public void fastUpdateFillsTablesAndUnlocksMenu() throws Exception {
		Activity menu = licensed.syncedMenu();
		Cursor customers = licensed.app.getContentResolver().query(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null, null, null, null);
		assertTrue(customers.getCount() > 0);
		customers.close();
		assertEquals(0, licensed.erp.store().pending("customers"));
		assertTrue(((Button) menu.findViewById(R.id.buttonOrder)).isEnabled());
	}
}
