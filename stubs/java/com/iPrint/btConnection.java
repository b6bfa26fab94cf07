// Stand-in for the iPrint Bluetooth printer library (com.iPrint), which no registry serves.
// It stands for the link to a Bluetooth printer: it "connects" to any valid address while the
// device's Bluetooth adapter is on, and iPrint writes what would be printed to a file.
package com.iPrint;

import android.bluetooth.BluetoothAdapter;

public class btConnection {
	String address = "";
	private boolean connected;
	private String error = "";

	public void Address(String address) {
		this.address = address;
	}

	public boolean isConnected() {
		return connected;
	}

	public void Connect() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			error = "Bluetooth jest wyłączony";
		} else if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			error = "Nieprawidłowy adres drukarki: " + address;
		} else {
			error = "";
			connected = true;
		}
	}

	public String ErrorMessage() {
		return error;
	}

	public void Disconnect() {
		connected = false;
	}
}
