/*
 * Supplies SQLite cursors whose row count is the fixed number given to the constructor rather than
 * a count taken from the query, so callers that already know the size skip the count step.
 */
package com.galberio.provdroid.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class FastCountCursorFactory implements SQLiteDatabase.CursorFactory {

	private int count;

	public FastCountCursorFactory(int count) {
		this.count = count;
	}

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,
			String editTable, SQLiteQuery query) {
		// Anonymous subclass overriding only getCount; every other cursor operation keeps the
		// SQLiteCursor behaviour.
		return new SQLiteCursor(db, masterQuery, editTable, query) {

			@Override
			public int getCount() {
				return count;
			}
		};
	}
}
