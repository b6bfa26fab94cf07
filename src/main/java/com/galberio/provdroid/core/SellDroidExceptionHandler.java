package com.galberio.provdroid.core;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class SellDroidExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Context context;

	public SellDroidExceptionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Logger.error(writer.toString(), context);

	}

}
