// Stand-in for the iPrint Bluetooth printer library (com.iPrint), which no registry serves.
// It stands for the printer device: Print() appends the job's text lines to the file
// <app files dir>/printer/<printer address>.txt, where a person can read what was printed.
// Lines that start with ESC are printer commands and are left out. As a printer, it takes one
// job at a time: Print() writes under the lock of this class.
package com.iPrint;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class iPrint {
	private final Context context;
	private btConnection connection;
	private final List<String> lines = new ArrayList<String>();

	public iPrint(String licenseKey, Context context) {
		this.context = context;
	}

	public void Connection(btConnection connection) {
		this.connection = connection;
	}

	public void Settings(iSettings settings) {
	}

	public void Clear() {
		lines.clear();
	}

	public void Start() {
	}

	public void Add(iObject object) {
		if (!object.text.startsWith("\u001b")) {
			lines.add(object.text);
		}
	}

	public void End() {
	}

	public void Print() throws IOException {
		if (connection == null || !connection.isConnected()) {
			throw new IOException("Drukarka nie jest połączona");
		}
		synchronized (iPrint.class) {
			File dir = new File(context.getFilesDir(), "printer");
			dir.mkdirs();
			Writer out = new OutputStreamWriter(new FileOutputStream(
					new File(dir, connection.address.replace(":", "") + ".txt"), true), "UTF-8");
			try {
				for (String line : lines) {
					out.write(line + "\n");
				}
			} finally {
				out.close();
			}
		}
	}
}
