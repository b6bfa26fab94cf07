/*
 * Lists received messages newest first: all of them, or only those unread when the screen is first
 * created if the new-messages flag is set. In the flagged case the unread ids are gathered into a
 * where clause and those rows are marked read. The clause is kept in instance state so that a
 * recreated screen shows the same set, even though those rows no longer match read=0. Each row
 * shows the sender, the send time and the content.
 */
package com.galberio.provdroid.activity;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.ViewHelper;

import java.util.Date;

public class ViewMessagesActivity extends ListActivity {
	public final static int MESSAGES = 123;
	
	private String where;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		Cursor cur;
		if (getIntent().getBooleanExtra("com.galberio.provdroid.new", false)) {
			if (savedInstanceState == null) {
				// For unread ids 4, 7 and 9 this builds "_id in(4,7,9)"; a comma goes before every
				// id except the first.
				StringBuilder sb = new StringBuilder();
				sb.append("_id in(");
				Cursor ids = getContentResolver().query(SellDroidContentProvider.MESSAGES_T.CONTENT_URI,
						new String[] {"_id"},
						"read=0", null, null);
				
				ids.moveToFirst();
				for (int i = 0; !ids.isAfterLast(); i++, ids.moveToNext()) {
					if (i != 0)
						sb.append(",");
					sb.append(ids.getLong(0));
				}
				ids.close();
				sb.append(")");
				where = sb.toString();
				ContentValues cv = new ContentValues();
				cv.put("read", 1);
				// Rows are marked read only when there is no saved state, so recreating the screen
				// does not update the table again.
				getContentResolver().update(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, cv, where, null);
			}
			else
				where = savedInstanceState.getString("com.galberio.provdroid.where");
			
			cur = getContentResolver().query(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, null, where, null,
					"timestamp DESC");
		}
		else
			cur = getContentResolver().query(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, null, null, null,
					"timestamp DESC");
		// startManagingCursor ties the cursor to this activity's lifecycle, which is why it is not
		// closed here.
		startManagingCursor(cur);

		setContentView(R.layout.view_messages);

		ViewHelper.setFontSize(new int[] {R.id.header1, R.id.header2, R.id.header3}, "big_font1", this);
		
		final Cursor cr = cur;
		CursorAdapter adapter = new CursorAdapter(this, cr) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				View v = inflater.inflate(R.layout.view_messages_row, parent, false);

				ViewHelper.setFontSize(new int[] {
					R.id.textViewSender,
					R.id.textViewTime,
					R.id.textViewContent
				}, "small_font2", v, ViewMessagesActivity.this);
				bindView(v, context, cursor);
				return v;
			}
			
			@Override
			public void bindView(View v, Context context, Cursor cursor) {
				TextView sender = (TextView) v.findViewById(R.id.textViewSender);
				TextView time = (TextView) v.findViewById(R.id.textViewTime);
				TextView content = (TextView) v.findViewById(R.id.textViewContent);

				sender.setText(cursor.getString(cursor.getColumnIndex("received_from")));
				// stored in seconds
				long seconds = cursor.getLong(cursor.getColumnIndex("timestamp"));
				// Date expects milliseconds, so a stored value of 1,700 seconds becomes 1,700,000
				// ms.
				time.setText(new Date(seconds * 1000).toLocaleString());
				content.setText(cursor.getString(cursor.getColumnIndex("content")));
			}
		};
		setListAdapter(adapter);
	}
	
	@Override
	protected void onStart() {
		Helpers.superviseRotation(this);
		super.onStart();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The saved where is null when the screen shows all messages, since only the flagged path
		// assigns it.
		outState.putString("com.galberio.provdroid.where", where);
	}
}
