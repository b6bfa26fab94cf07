package com.galberio.provdroid;

import android.app.Activity;
import android.content.Context;

import com.galberio.provdroid.core.managers.DeviceInfoManager;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.LicenceManager;
import com.iPrint.iPrint;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import stubs.AndroidHost;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * Test fixture: the ERP and licence stand-ins, and the app in the state a granted licence leaves
 * (the device's licence number and the licence written by the app's own LicenceManager, the
 * licence request marked done, the update trust store in place). Jobs start from the main menu
 * after a fast update.
 */
public final class Licensed {
	public final StubServer erp;
	public final StubServer licence;
	public final AndroidHost host;
	public final Context app = RuntimeEnvironment.getApplication();
	/** The messages screen the first update opened. */
	public Activity messages;

	public Licensed() throws Exception {
		erp = StubServer.erp(0);
		licence = StubServer.licence(443);
		JSONObject granted = new JSONObject().put("a", "127.0.0.1:" + erp.port()).put("b", String.valueOf(erp.port()))
				.put("c", 1).put("d", "FULL").put("e", "Jan").put("f", "Kowalski").put("g", "Hurtownia Test")
				.put("h", "jan@example.com").put("i", "600100200").put("j", "test-secret").put("k", 0)
				.put("l", 1999).put("m", 0);
		// the number SayHelloActivity gives before the licence is asked for
		LicenceManager.INSTANCE.setLicNo("PD1-" + DeviceInfoManager.INSTANCE.getWifiMac(app).replace(":", ""), app);
		LicenceManager.INSTANCE.updateLicence(granted, null, app);
		InfoManager.INSTANCE.setApplicationActive(app);
		try (FileOutputStream out = app.openFileOutput(app.getString(R.string.update_cert_file), Context.MODE_PRIVATE)) {
			out.write(Files.readAllBytes(Paths.get("stubs/update_cert.bks")));
		}
		host = new AndroidHost();
	}

	/** The main menu after a fast update run from it: sync button, "fast", the new messages it shows, back twice. */
	public Activity syncedMenu() throws Exception {
		Activity menu = host.launch().get();
		menu.findViewById(R.id.buttonSynch).performClick();
		Activity update = host.next(menu);
		update.findViewById(R.id.buttonFastSynch).performClick();
		host.runUntilIdle();
		messages = host.next(update);
		back(update, messages);
		back(menu, update);
		return menu;
	}

	/**
	 * Runs a step that prints over Bluetooth and waits for it. While the step runs, the printer
	 * stand-in (one job at a time) is held, so a print on the UI thread would reach it before the
	 * step returns.
	 */
	public void print(Runnable step) throws InterruptedException {
		File out = new File(app.getFilesDir(), "printer/001122334455.txt");
		long before = out.length();
		andWait(() -> {
			synchronized (iPrint.class) {
				step.run();
				assertEquals("printed on the UI thread", before, out.length());
			}
		});
	}

	/** Runs a step, waits for the app threads it starts, then for the UI thread to be idle. */
	public void andWait(Runnable step) throws InterruptedException {
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		step.run();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(t.getValue());
			if (!running.contains(t.getKey()) && (t.getValue().length == 0 || stack.contains("com.galberio.provdroid"))) {
				t.getKey().join(60_000);
			}
		}
		host.runUntilIdle();
	}

	/** Back pressed on child, which parent started. */
	public void back(Activity parent, Activity child) {
		child.onBackPressed();
		host.returnResult(parent, child);
	}

	public void stop() {
		erp.stop();
		licence.stop();
	}
}
