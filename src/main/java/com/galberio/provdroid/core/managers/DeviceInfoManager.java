/*
 * Lazily reads the device IMEI and Wi-Fi MAC address and caches them in the single enum instance,
 * so the system services are queried only while a value is still null. If WifiManager reports the
 * hidden placeholder MAC, the value is read from the wlan0 interface instead, and an empty string
 * is cached if that also fails.
 */
package com.galberio.provdroid.core.managers;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public enum DeviceInfoManager {
	INSTANCE;

	private String imei;
	private String wifiMac;

	/**
	 * @param context
	 * @return imei telefonu
	 */
	public String getImei(Context context) {
		// A null IMEI is not cached, so the lookup repeats on the next call.
		if (imei == null)
			initImei(context);
		return imei;
	}

	/**
	 * @param context
	 * @return adres wifi telefonu
	 */
	public String getWifiMac(Context context) {
		if (wifiMac == null)
			initWifiMac(context);
		return wifiMac;
	}

	private void initImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
	}

	private void initWifiMac(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		wifiMac = info.getMacAddress();
		// 02:00:00:00:00:00 oznacza ukryty adres - próbujemy odczytać go z interfejsu wlan0
		if (wifiMac.equals("02:00:00:00:00:00")) {
			wifiMac = getMacAddr();
			if (wifiMac.equals("02:00:00:00:00:00")) {
				wifiMac = "";
			}
		}
	}

	public String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two uppercase hex digits and a colon, and the final colon
					// is removed below; for example, bytes 0x1A and 0x2B give 1A:2B.
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}

		} catch (Exception ex) {

		}
		// Returning the placeholder when wlan0 is absent or an exception occurs lets initWifiMac
		// turn it into an empty string.
		return "02:00:00:00:00:00";
	}

}
