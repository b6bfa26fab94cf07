package com.galberio.provdroid;

import android.app.Activity;
import android.content.Context;

import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.LicenceManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.AndroidHost;
import stubs.StubServer;

/**
 * Test fixture: the ERP and licence stand-ins, and the app in the state a granted licence leaves
 * (written by the app's own LicenceManager.updateLicence, the licence request marked done, the
 * update trust store in place). Jobs start from the main menu after a fast update.
 */
public final class Licensed {
	public final StubServer erp;
	public final StubServer licence;
	public final AndroidHost host;
	public final Context app = RuntimeEnvironment.getApplication();

	public Licensed() throws Exception {
		erp = StubServer.erp(0);
		licence = StubServer.licence(443);
		JSONObject granted = new JSONObject().put("a", "127.0.0.1:" + erp.port()).put("b", String.valueOf(erp.port()))
				.put("c", 1).put("d", "FULL").put("e", "Jan").put("f", "Kowalski").put("g", "Hurtownia Test")
				.put("h", "jan@example.com").put("i", "600100200").put("j", "test-secret").put("k", 0)
				.put("l", 1999).put("m", 0);
		LicenceManager.INSTANCE.updateLicence(granted, null, app);
		InfoManager.INSTANCE.setApplicationActive(app);
		try (FileOutputStream out = app.openFileOutput(app.getString(R.string.update_cert_file), Context.MODE_PRIVATE)) {
			out.write(Files.readAllBytes(Paths.get("stubs/update_cert.bks")));
		}
		host = new AndroidHost();
	}

	/** The main menu after a fast update run from it (sync button, then "fast"). */
	public Activity syncedMenu() throws Exception {
		Activity menu = host.launch().get();
		menu.findViewById(R.id.buttonSynch).performClick();
		host.next(menu).findViewById(R.id.buttonFastSynch).performClick();
		host.runUntilIdle();
		return menu;
	}

	public void stop() {
		erp.stop();
		licence.stop();
	}
}
