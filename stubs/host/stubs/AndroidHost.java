// Stand-in for the part of the Android host that Robolectric leaves out. Robolectric runs no
// service by itself and its bindService hands a null binder: this host binds every bindService
// call to one real SellDroidUpdateService, runs each service the app starts (the update service's
// jobs run on its own worker thread), and starts the app as Android does: the application class,
// then the manifest's launcher activity.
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
import java.util.Map;

public final class AndroidHost {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;

	public AndroidHost() {
		ServiceController<SellDroidUpdateService> update = Robolectric.buildService(SellDroidUpdateService.class).create();
		services.put(SellDroidUpdateService.class.getName(), update);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SellDroidUpdateService.class),
				update.get().onBind(new Intent(app, SellDroidUpdateService.class)));
	}

	/** Starts the launcher activity that the manifest names and runs until the app is idle. */
	public ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main.setClassName(app, cls.getName())).setup();
		runUntilIdle();
		return controller;
	}

	/** Starts the activity that from asked for last, as Android would, and runs until idle. */
	public Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		runUntilIdle();
		return activity;
	}

	/** Hands the result that child finished with back to the activity that started it. */
	public void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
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
