/*
 * Records the stack trace of any uncaught exception in the app's log table and then passes the
 * exception to the handler that was the default when this one was built, or ends the process if
 * there was none.
 */
package com.galberio.provdroid.core;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class SellDroidExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler previousHandler;

	public SellDroidExceptionHandler(Context context) {
		this.context = context;
		this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The stack trace is rendered into a string so that Logger.error can store it as the row
		// content.
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Logger.error(writer.toString(), context);

		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		} else {
			// Without a previous handler, the process is killed and then exits with status 10.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

}
