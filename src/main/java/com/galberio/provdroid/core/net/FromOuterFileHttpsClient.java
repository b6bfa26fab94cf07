/*
 * Builds an Apache HttpClient for HTTPS whose trusted certificates come from a BKS keystore in the
 * app's private files, with the port and file choice read from PreferencesManager.
 * DefaultHttpClient calls createClientConnectionManager when it needs a connection manager; it
 * registers the https scheme with a socket factory from newSslSocketFactory. The chosen keystore
 * file has to be in internal storage before the first request, or building the factory fails.
 */
package com.galberio.provdroid.core.net;

import android.content.Context;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.managers.PreferencesManager;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class FromOuterFileHttpsClient extends DefaultHttpClient {
	private Context context;

	public FromOuterFileHttpsClient(Context context) {
		this.context = context;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		// The port preference is parsed from text, so a non-numeric value throws
		// NumberFormatException before any connection is made.
		int portReg = Integer.valueOf(PreferencesManager.INSTANCE.getPort(context));
		registry.register(new Scheme("https", newSslSocketFactory(), portReg));
		return new SingleClientConnManager(getParams(), registry);
	}

	private SSLSocketFactory newSslSocketFactory() {
		try {
			KeyStore trusted = KeyStore.getInstance("BKS");
			
			String certFile;
			
			// Update type 0 selects the first certificate file name resource; every other value
			// selects the second.
			if (PreferencesManager.INSTANCE.getUpdateType(context) == 0L) {
				certFile = context.getResources().getString(R.string.update_cert_file);
			} else {
				certFile = context.getResources().getString(R.string.update_cert_file2);
			}
			
			// openFileInput reads only from the app's private files directory, so if the file is
			// absent it throws FileNotFoundException, which the catch below turns into an
			// AssertionError.
			InputStream in  = context.openFileInput(certFile);
			
			try {
				trusted.load(in, "<outer-keystore-password>".toCharArray());
			} finally {
				in.close();
			}
			return new SSLSocketFactory(trusted);
		} catch (Exception e) {
			throw new AssertionError();
		}
	}
}
