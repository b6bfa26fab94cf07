/*
 * Builds SellDroidConnection objects by pairing a base address and a code with an HTTP client that
 * is created new for each call. The update connection takes its address and code from
 * PreferencesManager and uses FromOuterFileHttpsClient. The licence connection uses the fixed
 * licence address, a code from string resources and FromInnerFileHttpsClient. The explicit-address
 * overload uses a plain DefaultHttpClient. No client is shared between connections, and the single
 * enum instance holds no mutable state.
 */
package com.galberio.provdroid.core.managers;

import android.content.Context;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.net.FromInnerFileHttpsClient;
import com.galberio.provdroid.core.net.FromOuterFileHttpsClient;
import com.galberio.provdroid.core.net.SellDroidConnection;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public enum ConnectionFactory {
	INSTANCE;

	private static final String LICENCEADDRESS = "https://licence.vendor.example/";

	/**
	 * The caller supplies the full base address; unlike the other builders, nothing is read from
	 * preferences or resources.
	 */
	public SellDroidConnection getConnection(String address, String kod, Context context) {
		return new SellDroidConnection(address, kod, getDefaultHttpClient(), context);
	}
	
	/**
	 * Context-only overload that returns the same as getUpdateConnection.
	 */
	public SellDroidConnection getConnection(Context context) {
		return getUpdateConnection(context);
	}

	public SellDroidConnection getUpdateConnection(Context context) {
		String address = PreferencesManager.INSTANCE.getAddress(context);
		String kod = PreferencesManager.INSTANCE.getRandomCode(context);
		return new SellDroidConnection("https://" + address + "/", kod, getUpdateHttpClient(context), context);
	}

	public SellDroidConnection getLicenceConection(Context context) {
		String licenceRandomCode = context.getResources().getString(R.string.licence_random_code);
		return new SellDroidConnection(LICENCEADDRESS, licenceRandomCode, getLicenceHttpClient(context), context);
	}

	private HttpClient getDefaultHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParams = new BasicHttpParams();
		// Each client gets new params fixing HTTP/1.1 and the content charset, and setParams
		// replaces the client's defaults.
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF_8");
		client.setParams(httpParams);
		return client;
	}

	private HttpClient getLicenceHttpClient(Context context) {
		DefaultHttpClient client = new FromInnerFileHttpsClient(context);
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF_8");
		client.setParams(httpParams);
		return client;
	}
	
	private HttpClient getUpdateHttpClient(Context context) {
		DefaultHttpClient client = new FromOuterFileHttpsClient(context);
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF_8");
		client.setParams(httpParams);
		return client;
	}

}
