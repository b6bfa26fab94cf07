// Stand-in for the crash handler that Android's runtime installs in each app process before the
// application starts. Surefire calls it as each test starts, as a new process would begin; an
// uncaught exception that the app hands on is printed, where Android would end the process.
package stubs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class HostCrashHandler extends RunListener implements Thread.UncaughtExceptionHandler {
	@Override
	public void testStarted(Description description) {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.err.println("FATAL EXCEPTION: " + thread.getName());
		ex.printStackTrace();
	}
}
