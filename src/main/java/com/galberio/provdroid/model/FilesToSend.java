/*
 * Tracks the send status of files in the files table, with one logical record per type; sent is 0
 * for not sent, 2 for pre-sent and 1 for sent. An instance is built from values, from a cursor row
 * or by a lookup on type. It is then written back through the content provider with save, saveNew
 * or justSave, while markAsPreSent and markAsSent change only the sent column of rows matching
 * type. The static helpers work on the whole table through a direct SQLite connection.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

public class FilesToSend {
	private String name;
	private String type;
	/**
	 * New records start as not sent (0).
	 */
	private Long sent = 0L;
	
	/**
	 * Opens its own database through the helper and only checks whether a row with this type
	 * exists; the cursor and database are closed on both branches.
	 */
	public boolean find (Context context){
		SQLiteDatabase db = (new SellDroidSQLiteOpenHelper (context)).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT sent FROM files WHERE type=?", new String [] {type});
		if (c.getCount() > 0 ) {
			c.close();
			db.close();
			return true;
		} else {
			c.close();
			db.close();
			return false;
		}		
	}
	
	/**
	 * The context is not used, and sent keeps its default of 0.
	 */
	public FilesToSend (String name, String type, Context context){
		this.name = name;
		this.type = type;
	}	
	
	public void saveNew (Context context){
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = getMyContentValues();
		cv.put("name", name);
		cv.put("type", type);
		cv.put("sent", sent);
		cr.insert(SellDroidContentProvider.FILES_T.CONTENT_URI, cv);
	}
	
	public FilesToSend (Cursor cursor, Context context) {
		// Fails fast on null input; values come from the cursor's current row, so the cursor must
		// already be positioned.
		if (cursor == null || context == null) throw new NullPointerException ();
		name = cursor.getString(cursor.getColumnIndex("name"));
		type = cursor.getString(cursor.getColumnIndex("type"));
		sent = cursor.getLong(cursor.getColumnIndex("sent"));
	}	
	
	public FilesToSend(String type, Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(
				SellDroidContentProvider.FILES_T.CONTENT_URI,
				null,
				"type = ?",
				new String[] { type }, null);
		// The result of moveToFirst is not checked, so a row for this type is expected to exist.
		cursor.moveToFirst();
		initFromCursor(cursor);
		cursor.close();		
	}
	
	 public FilesToSend (Cursor cursor){
		initFromCursor (cursor);		
	}
	 
	private void initFromCursor (Cursor cursor){	    	
		name = cursor.getString(cursor.getColumnIndex("name"));
		type = cursor.getString(cursor.getColumnIndex("type"));
		sent = cursor.getLong(cursor.getColumnIndex("sent"));
	}

			
	public void save (Context context){
		ContentResolver cr = context.getContentResolver();
			Cursor c = cr.query(SellDroidContentProvider.FILES_T.CONTENT_URI, new String [] {"type"},
					"type = ?", new String[] {type}, null);
			// Existence is decided by type alone, so an existing row is overwritten rather than
			// duplicated.
			Boolean tempBool = (c.getCount()>0) ? true : false;
			c.close();
			
			if (tempBool){
				update(cr);
			} else {
				create(cr);
			}
	}

	private void update(ContentResolver cr) {
		ContentValues cv = getMyContentValues();
		// Writes name, type and sent into every row sharing this type.
		cr.update(SellDroidContentProvider.FILES_T.CONTENT_URI, cv, 
				"type = ?", new String[] {type});
	}

	private void create(ContentResolver cr) {
		ContentValues cv = getMyContentValues();
		cr.insert(SellDroidContentProvider.FILES_T.CONTENT_URI, cv);
	}

	private ContentValues getMyContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("type", type);
		cv.put("sent", sent);
		return cv;
	}


	public String getName() {	return name;  }
	public long getSent (){ return sent; }
	public String getType() { return type; }

	/**
	 * Sets sent to 1 both in memory and in all rows with this type, which removes them from
	 * getCountFilesToSend.
	 */
	public void markAsSent (Context context){
		sent = 1L;
		ContentValues cv = new ContentValues ();
		cv.put("sent", sent);
		context.getContentResolver().update(SellDroidContentProvider.FILES_T.CONTENT_URI, cv,
					"type = ?", new String[] {type});		
	}
	
	public void markAsPreSent(Context context) {
		// A pre-sent file (2) still counts as pending in getCountFilesToSend, because only 1 is
		// excluded there.
		sent = 2L;
		ContentValues cv = new ContentValues ();
		cv.put("sent", sent);
		context.getContentResolver().update(SellDroidContentProvider.FILES_T.CONTENT_URI, cv,
					"type = ?", new String[] {type});				
	}

	/**
	 * The existence check here and the one inside save together choose update or insert; when no
	 * row exists, saveNew inserts one.
	 */
	public void justSave(Context context) {
		if (this.find(context)) {
			this.save(context);
			
		} else {
			this.saveNew(context);
		}
	}

	public static void setAllNotSent (Context context) {
		SQLiteDatabase db = (new SellDroidSQLiteOpenHelper (context)).getReadableDatabase();
		// Resets every row, so all files count as pending again.
		db.execSQL("UPDATE files SET sent=0");
		db.close();		
	}

	public static int getCountFilesToSend(Context context) {
		SQLiteDatabase db = (new SellDroidSQLiteOpenHelper (context)).getReadableDatabase();
		// The condition sent<>1 counts both 0 and 2; for example, rows with sent 0, 2 and 1 give a
		// count of 2.
		Cursor c=db.rawQuery("select count(*) from files where sent<>1", null);
        c.moveToFirst();
        int x = c.getInt(0);
        c.close();
		db.close();
		return x;
	}
	
}
