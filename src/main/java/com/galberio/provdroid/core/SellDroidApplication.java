/*
 * Sets up process-wide services at startup: it initialises the user manager, writes an info log
 * row and installs the crash handler that records uncaught exceptions.
 */
package com.galberio.provdroid.core;

import android.app.Application;

import com.galberio.provdroid.core.managers.UserManager;

public class SellDroidApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		UserManager.INSTANCE.init(this);
		Logger.info("u", this);
		// The handler captures the current default in its constructor, so creating it before this
		// call keeps the earlier handler for chaining.
		Thread.setDefaultUncaughtExceptionHandler(new SellDroidExceptionHandler(
				this));
	}
}
