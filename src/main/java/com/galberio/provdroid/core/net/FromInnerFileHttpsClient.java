/*
 * Builds an Apache HttpClient whose HTTPS connections are checked against the certificates in a
 * BKS keystore shipped as a raw app resource. DefaultHttpClient calls
 * createClientConnectionManager when it needs a connection manager, and that method registers an
 * https scheme on a port read from a string resource, using a socket factory built by
 * newSslSocketFactory.
 */
package com.galberio.provdroid.core.net;

import android.content.Context;

import com.galberio.provdroid.R;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class FromInnerFileHttpsClient extends DefaultHttpClient {
	private Context context;

	public FromInnerFileHttpsClient(Context context) {
		this.context = context;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		// The port is stored as text, so a non-numeric resource value makes Integer.valueOf throw
		// NumberFormatException here.
		int portReg = Integer.valueOf(context.getResources().getString(R.string.licence_server_port));
				
		registry.register(new Scheme("https", newSslSocketFactory(), portReg));
		return new SingleClientConnManager(getParams(), registry);
	}

	private SSLSocketFactory newSslSocketFactory() {
		try {
			KeyStore trusted = KeyStore.getInstance("BKS");
			InputStream in = context.getResources().openRawResource(R.raw.selldroid_lic);
			try {
				trusted.load(in, "<inner-keystore-password>".toCharArray());
			} finally {
				// Closing in finally releases the resource stream whether load succeeds or throws.
				in.close();
			}
			return new SSLSocketFactory(trusted);
		} catch (Exception e) {
			throw new AssertionError();
		}
	}
}
