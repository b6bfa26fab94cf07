/*
 * A fresh install launched through AndroidHost opens MainActivity with only the sync button
 * enabled, the order button being off until a licence exists.
 */
package com.galberio.provdroid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.galberio.provdroid.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallOpensLockedMainMenu() throws Exception {
		// No Licensed fixture here, so the app starts with no licence and no synced data.
		Activity menu = new AndroidHost().launch().get();
		assertTrue(menu instanceof MainActivity);
		// unlicensed: only the sync button (licence request) is on
		assertTrue(((Button) menu.findViewById(R.id.buttonSynch)).isEnabled());
		assertFalse(((Button) menu.findViewById(R.id.buttonOrder)).isEnabled());
	}
}
