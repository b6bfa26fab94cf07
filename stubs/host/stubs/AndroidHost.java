// Stand-in for the part of the Android host that Robolectric leaves out. Robolectric runs no
// service by itself and its bindService hands a null binder: this host binds every bindService
// call to one real SellDroidUpdateService (as on Android, an unbind calls no onServiceDisconnected:
// only the service's death would), runs each service the app starts (the update service's jobs run
// on its own worker thread), destroys a started service once it stops itself, and starts
// the app as Android does: the application class, then the manifest's launcher activity. An
// activity that starts another is paused and stopped, and restarted and resumed when the child
// finishes, in Android's order.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.galberio.provdroid.service.SellDroidUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class AndroidHost {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Map<Activity, ActivityController<? extends Activity>> activities = new HashMap<>();
	private final Set<Activity> stopped = new HashSet<>();
	private int startId;

	public AndroidHost() {
		ServiceController<SellDroidUpdateService> update = Robolectric.buildService(SellDroidUpdateService.class).create();
		services.put(SellDroidUpdateService.class.getName(), update);
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SellDroidUpdateService.class),
				update.get().onBind(new Intent(app, SellDroidUpdateService.class)));
	}

	/** Starts the launcher activity that the manifest names and runs until the app is idle. */
	public ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main.setClassName(app, cls.getName())).setup();
		activities.put(controller.get(), controller);
		runUntilIdle();
		return controller;
	}

	/**
	 * Starts the activity that from asked for last, as Android would: from is paused, the new one
	 * created, started and resumed, then from is stopped (and destroyed if it finished). Runs until idle.
	 */
	public Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> parent = stopped.contains(from) ? null : activities.get(from);
		if (parent != null) parent.pause();
		ActivityController<? extends Activity> child = Robolectric.buildActivity(cls, intent).setup();
		activities.put(child.get(), child);
		if (parent != null) {
			parent.stop();
			stopped.add(from);
			if (from.isFinishing()) {
				parent.destroy();
				activities.remove(from);
				stopped.remove(from);
			}
		}
		runUntilIdle();
		return child.get();
	}

	/**
	 * Child has finished: it is paused, parent restarted, handed child's result and resumed, then
	 * child is stopped and destroyed, in Android's order. Runs until idle.
	 */
	public void returnResult(Activity parent, Activity child) {
		finished(parent, child, true);
	}

	/** Child, started without asking for a result, has finished: back to parent, the activity under it. */
	public void backTo(Activity parent, Activity child) {
		finished(parent, child, false);
	}

	private void finished(Activity parent, Activity child, boolean result) {
		ActivityController<? extends Activity> c = activities.remove(child);
		if (c != null && !stopped.contains(child)) c.pause();
		ActivityController<? extends Activity> p = stopped.remove(parent) ? activities.get(parent) : null;
		if (p != null) p.restart();
		if (result) shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		if (p != null) p.resume();
		if (c != null) {
			if (!stopped.remove(child)) c.stop();
			c.destroy();
		}
		runUntilIdle();
	}

	public SellDroidUpdateService updateService() {
		return (SellDroidUpdateService) services.get(SellDroidUpdateService.class.getName()).get();
	}

	/** Runs the services the app started and the main looper until no job is left. */
	public void runUntilIdle() {
		long deadline = System.currentTimeMillis() + 300_000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			destroyStopped();
			Intent started = shadowOf(app).getNextStartedService();
			if (started != null) {
				start(started);
			} else if (updateJobs() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				if (shadowOf(app).peekNextStartedService() == null) {
					return;
				}
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		throw new IllegalStateException("the app's services did not finish in time");
	}

	private void start(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			services.put(name, controller);
		}
		controller.withIntent(intent).startCommand(0, ++startId);
	}

	/** Destroys each started service that stopped itself; the next start creates a new one. */
	private void destroyStopped() {
		for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext();) {
			ServiceController<? extends Service> c = it.next();
			if (!(c.get() instanceof SellDroidUpdateService) && shadowOf(c.get()).isStoppedBySelf()) {
				c.destroy();
				it.remove();
			}
		}
	}

	private int updateJobs() {
		try {
			Field counter = SellDroidUpdateService.class.getDeclaredField("counter");
			Field worker = SellDroidUpdateService.class.getDeclaredField("backgroundHandler");
			counter.setAccessible(true);
			worker.setAccessible(true);
			// read under the worker's lock: the job that brings it to 0 posts its unblock under it
			synchronized (worker.get(updateService())) {
				return counter.getInt(updateService());
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
