package com.galberio.provdroid.core.managers;

import android.content.Context;
import android.database.Cursor;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.exception.NoUserException;
import com.galberio.provdroid.core.exception.UserException;
import com.galberio.provdroid.model.User;

/**
 * Singleton that gives the user this device is licensed to, read from the licence table. The
 * application hands it its context at start.
 */
public enum UserManager {
	INSTANCE;

	private Context context;

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Without a licence (type "none") there is no device user, and documents are not numbered.
	 */
	public User getDeviceUser() throws UserException {
		if (!LicenceManager.INSTANCE.hasLicence(context)) {
			throw new NoUserException();
		}
		Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI,
				new String[] { "rowid", "name", "surname", "lic_no" }, null, null, null);
		cursor.moveToFirst();
		String licNo = cursor.getString(3) == null ? "" : cursor.getString(3);
		Byte[] licence = new Byte[licNo.length()];
		for (int i = 0; i < licence.length; i++) {
			licence[i] = (byte) licNo.charAt(i);
		}
		User user = new User(cursor.getString(1), cursor.getString(2), cursor.getLong(0), licence);
		cursor.close();
		return user;
	}
}
