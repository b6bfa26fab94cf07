/*
 * Builds a content provider query from column filters, kept in maps, and returns the resulting
 * cursor to a listener. Callers set equality filters, prefix or substring LIKE filters, raw
 * numbered clauses, an optional restrictor clause, projection columns and a sorting strategy, then
 * call update. Each update closes the previous cursor, builds a new selection string joining all
 * filters with AND, queries, and hands the cursor, moved to its first row, to the listener.
 * saveState and restoreState carry the filters and the sort order across a Bundle, using column
 * names from toString and getForName.
 */
package com.galberio.provdroid.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galberio.provdroid.core.component.Component;
import com.galberio.provdroid.core.managers.PreferencesManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class QueryManager<C extends ColumnDescription<C>> extends Component {

	/**
	 * Its string is wrapped in parentheses and ANDed onto the selection on every query.
	 */
	public interface IdsRestrictor {
		String getString();
	}

	private IdsRestrictor mRestrictor;

	public interface OnChangeQueryListener {
		void onChangeQuery(Cursor cursor);
	}

	/**
	 * Equality filters, sent as ? placeholders with the values in selectionArgs.
	 */
	private Map<C, String> whereMap;
	@SuppressWarnings("rawtypes")
	private Map<C, String> likeMap;
	/**
	 * Raw SQL clauses keyed by a caller-chosen number, so each one can be replaced or removed on
	 * its own.
	 */
	private Map<Integer, String> otherMap = new HashMap<Integer, String>();
	private Set<C> columns;
	private Uri queryUri;
	private OnChangeQueryListener listener;
	/**
	 * Only cursor owned here; clearResources closes it before any new query replaces it.
	 */
	private Cursor myCursor;
	private Context context;
	private SortingStrategy<C> sstrategy;

	public QueryManager(Uri queryUri, SortingStrategy<C> sstrategy,
			Context context) {
		if (sstrategy == null || queryUri == null || context == null) {
			throw new IllegalArgumentException();
		}
		this.queryUri = queryUri;
		this.context = context;
		this.sstrategy = sstrategy;
	}

	public SortingStrategy<C> getSortingStrategy() {
		return sstrategy;
	}

	public void setSortingStrategy(SortingStrategy<C> sstragegy) {
		if (sstragegy == null) {
			throw new IllegalArgumentException();
		}
		this.sstrategy = sstragegy;
	}

	/**
	 * Order matters: the old cursor is closed before the new query so that it is not leaked, and
	 * the listener is told only after the new cursor exists.
	 */
	public void update() {
		clearResources();
		queryResources();
		notifyListener();
	}

	private void notifyListener() {
		if (listener != null && myCursor != null) {
			myCursor.moveToFirst();
			listener.onChangeQuery(myCursor);
		}
	}

	public void setListener(OnChangeQueryListener listener) {
		this.listener = listener;

	}

	/**
	 * Drops the listener before closing the cursor, so a later update still queries but notifies
	 * no one.
	 */
	public void close() {
		listener = null;
		clearResources();
	}

	@SuppressWarnings("deprecation")
	public void suspend() {
		if (myCursor != null)
			myCursor.deactivate();
	}

	public void wake() {
		if (myCursor != null)
			myCursor.requery();
	}

	private void clearResources() {
		if (myCursor != null) {
			myCursor.close();
			myCursor = null;
		}
	}

	/**
	 * Example: where {A:"1"} and like {B:"ab"} with the preference off give "A=? AND B like 'ab%'"
	 * with args ["1"]; with the preference on, the like part becomes "B like '%ab%'". With no
	 * filters at all, the selection is an empty string.
	 */
	private void queryResources() {
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = null;
		String[] projection = null;

		boolean firstWhere = true;

		if (whereMap != null && !whereMap.isEmpty()) {
			int tempI = 0;

			selectionArgs = new String[whereMap.size()];
			for (C key : whereMap.keySet()) {
				// Post-increment makes tempI the count of keys seen so far, so tempI - 1 is this
				// key's slot in selectionArgs.
				if (tempI++ > 0) {
					selection.append(" AND ");
				}
				selection.append(key.getName());
				selection.append("=?");
				selectionArgs[tempI - 1] = whereMap.get(key);

			}
			firstWhere = false;
		}

		if (likeMap != null && !likeMap.isEmpty()) {
			for (C key : likeMap.keySet()) {
				if (!firstWhere) {
					selection.append(" AND ");
				} else {
					firstWhere = false;
				}
				selection.append(key.getName());

				// optionally match anywhere, not only at the start
				if (!PreferencesManager.INSTANCE.getLikeProc(context)) {
					selection.append(" like '");
				} else {
					selection.append(" like '%");
				}

				String temp = likeMap.get(key);
				// Doubling single quotes keeps a value such as o'k inside the quoted literal as
				// o''k.
				temp = temp.replace("'", "''");
				Log.e("jdoe debug", temp);
				selection.append(temp);
				selection.append("%'");
			}
		}
		if (!otherMap.isEmpty()) {
			if (selection.length() > 0) {
				firstWhere = false;
			}
			for (int num : otherMap.keySet()) {
				if (!firstWhere) {
					selection.append(" AND ");
				} else {
					firstWhere = false;
				}
				selection.append(otherMap.get(num));
			}
		}

		// Appended even when nothing came before it, in which case no AND precedes the
		// parenthesised clause.
		if (mRestrictor != null) {
			if (selection.length() > 0) {
				selection.append(" AND ");
			}
			selection.append("(" + mRestrictor.getString() + ")");
		}

		// A null set means a null projection, which asks for all columns; a set emptied by
		// removeFromProjection gives a zero-length array instead.
		if (columns != null) {
			projection = new String[columns.size()];
			int tempI = 0;
			for (C c : columns) {
				projection[tempI++] = c.getName();
			}
		}
		myCursor = context.getContentResolver().query(queryUri, projection,
				selection.toString(), selectionArgs,
				sstrategy.getStringRepresentation());

	}

	/**
	 * The set comes from the column type on first use, so its kind is decided by getOptimisedSet.
	 */
	public QueryManager<C> addToProjection(C columnName) {
		if (columnName == null) {
			throw new IllegalArgumentException();
		}
		if (columns == null) {
			columns = columnName.getOptimisedSet();
		}
		columns.add(columnName);
		return this;
	}

	public QueryManager<C> removeFromProjection(C columnName) {
		if (columns != null) {
			columns.remove(columnName);
		}
		return this;
	}

	public QueryManager<C> setWhereValue(C column, String value) {
		if (column == null || value == null) {
			throw new IllegalArgumentException();
		}
		if (whereMap == null) {
			whereMap = column.getOptimisedMap();
		}
		whereMap.put(column, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public QueryManager<C> setLikeValue(C column, String value) {
		Objects.requireNonNull(column);
		if (likeMap == null) {
			likeMap = column.getOptimisedMap();
		}
		if (value == null || "".equals(value)) {
			likeMap.remove(column);
		} else {
			likeMap.put(column, value);
		}
		return this;
	}

	/**
	 * A null or empty clause removes the entry for that number.
	 */
	public QueryManager<C> setOther(int num, String value) {
		if (value == null || value.equals("")) {
			otherMap.remove(num);
		} else {
			otherMap.put(num, value);
		}
		return this;
	}

	public QueryManager<C> clearLikeValue(C column) {
		if (likeMap != null) {
			likeMap.remove(column);
		}
		return this;
	}

	public QueryManager<C> clearWhereValue(C column) {
		if (whereMap != null) {
			whereMap.remove(column);
		}
		return this;
	}

	public QueryManager<C> clearOther(int num) {
		otherMap.remove(num);
		return this;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Retrieve the state

			sstrategy = sstrategy.fromInt(savedInstanceState
					.getInt("com.galberio.provdroid.sortingStrategy"));

			String[] values = savedInstanceState
					.getStringArray("com.galberio.provdroid.values");
			String[] keys = savedInstanceState
					.getStringArray("com.galberio.provdroid.keys");
			if (keys != null && values != null) {
				ColumnDescription<C> dummy = sstrategy.getSomeColumn();
				whereMap = dummy.getOptimisedMap();
				for (int i = 0; i < keys.length; i++) {
					whereMap.put(dummy.getForName(keys[i]), values[i]);
				}
			}

			String[] like_keys = savedInstanceState
					.getStringArray("com.galberio.provdroid.like_keys");
			String[] like_values = savedInstanceState
					.getStringArray("com.galberio.provdroid.like_values");
			if (like_keys != null && like_values != null) {
				ColumnDescription<C> dummy = sstrategy.getSomeColumn();
				likeMap = dummy.getOptimisedMap();
				for (int i = 0; i < like_keys.length; i++) {
					// A missing like value becomes "", which still adds a LIKE clause that matches
					// anything with the ending %.
					if (like_values[i] == null) {
						like_values[i] = "";
					}
					likeMap.put(dummy.getForName(like_keys[i]), like_values[i]);
				}
			}

			int[] others_int = savedInstanceState
					.getIntArray("com.galberio.provdroid.others_int");
			String[] others_str = savedInstanceState
					.getStringArray("com.galberio.provdroid.others_str");
			if (others_int != null && others_str != null) {
				for (int i = 0; i < others_int.length; i++) {
					otherMap.put(others_int[i], others_str[i]);
				}
			}

		}
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void saveState(Bundle savedInstanceState) {
		savedInstanceState.putInt("com.galberio.provdroid.sortingStrategy",
				sstrategy.toInt());

		String[] keys;
		String[] values;

		int bundleSizes = 0;

		// The where map is saved even when empty, but the like and other maps only when they have
		// entries; keys and values are filled from the last index down, so the pairs stay aligned.
		if (whereMap != null) {
			bundleSizes = whereMap.size();
			keys = new String[bundleSizes];
			values = new String[bundleSizes];

			for (C key : whereMap.keySet()) {
				keys[--bundleSizes] = key.toString();
				values[bundleSizes] = whereMap.get(key);
			}

			savedInstanceState.putStringArray("com.galberio.provdroid.keys", keys);
			savedInstanceState
					.putStringArray("com.galberio.provdroid.values", values);
		}
		if (likeMap != null && !likeMap.isEmpty()) {
			bundleSizes = likeMap.size();
			String[] like_keys = new String[bundleSizes];
			String[] like_values = new String[bundleSizes];

			for (C key : likeMap.keySet()) {
				like_keys[--bundleSizes] = key.toString();
				like_values[bundleSizes] = likeMap.get(key);
			}

			savedInstanceState.putStringArray("com.galberio.provdroid.like_keys",
					like_keys);
			savedInstanceState.putStringArray("com.galberio.provdroid.like_values",
					like_values);
		}

		if (!otherMap.isEmpty()) {
			int[] others_int = new int[otherMap.size()];
			String[] others_str = new String[otherMap.size()];

			int tempI = otherMap.size();
			for (int i : otherMap.keySet()) {
				others_int[--tempI] = i;
				others_str[tempI] = otherMap.get(i);
			}

			savedInstanceState.putStringArray("com.galberio.provdroid.others_str",
					others_str);

			savedInstanceState.putIntArray("com.galberio.provdroid.others_int",
					others_int);
		}

	}

	public void setRestrictor(IdsRestrictor restrictor) {
		this.mRestrictor = restrictor;
	}

	public String getWhereValue(C key) {
		Objects.requireNonNull(key);
		if (whereMap == null) {
			return null;
		}
		return whereMap.get(key);
	}

	public String getLikeValue(C key) {
		Objects.requireNonNull(key);
		if (likeMap == null) {
			return null;
		}
		return likeMap.get(key);
	}

	/**
	 * otherMap is created at construction, so in practice this returns the stored clause or null.
	 */
	public String getOther(int num) {
		if (otherMap == null) {
			return null;
		}
		return otherMap.get(num);
	}

}
