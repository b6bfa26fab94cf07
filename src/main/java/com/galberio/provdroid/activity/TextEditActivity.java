/*
 * Lets the user edit text passed in through the "com.galberio.provdroid.text" extra and returns it
 * under the same key as the activity result. OK and back both return RESULT_OK with the current
 * text, while cancel finishes without setting a result. An optional scanner icon launches an
 * external QR scanner with request code 7777, and onActivityResult appends the scanned text
 * wrapped in marker strings. The current text is saved under the same key across recreation.
 */
package com.galberio.provdroid.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;

public class TextEditActivity extends SellDroidBaseActivity
{
	private ImageView QRscanner;
	private EditText mEdit;
	/**
	 * Holds the id of the view that started the last scan; it is set only after the scanner launch
	 * succeeds.
	 */
	public int scanedQR = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textedit);
		mEdit = findViewById(R.id.editText);
		// A saved bundle takes precedence over the launch intent, so edits made before recreation
		// are not replaced by the original text.
		if ((savedInstanceState != null) && savedInstanceState.containsKey("com.galberio.provdroid.text"))
		{
			mEdit.setText(savedInstanceState.getString("com.galberio.provdroid.text"));
		}
		else
		{
			mEdit.setText(getIntent().getStringExtra("com.galberio.provdroid.text"));
		}
		findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("com.galberio.provdroid.text", mEdit.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No setResult here, so the caller receives the default RESULT_CANCELED.
				finish();
				overridePendingTransition(0, 0);
			}
		});

		QRscanner = findViewById(R.id.QRscanner);
		// findViewById returns null when the layout lacks this view, so the listener is attached
		// only if the icon is present.
		if (QRscanner != null)
		{
			QRscanner.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						// An implicit intent for an installed scanner app; when none can handle
						// it, startActivityForResult throws ActivityNotFoundException and a toast
						// is shown instead.
						Intent intent = new Intent("com.google.zxing.client.android.SCAN");
						intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
						startActivityForResult(intent, 7777);
						scanedQR = v.getId();
					}
					catch (ActivityNotFoundException anfe)
					{
						Toast.makeText(TextEditActivity.this, "Nie wykryto skanera kodów.", 2000).show();
					}
				}
			});
		}

		ViewHelper.setFontSize(new int[]{R.id.buttonCancel, R.id.buttonOk}, "button_font1", this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("com.galberio.provdroid.text", mEdit.getText().toString());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mEdit = null;
	}

	@Override
	public void onBackPressed()
	{
		// Back behaves like OK and returns the edited text rather than cancelling.
		Intent intent = new Intent();
		intent.putExtra("com.galberio.provdroid.text", mEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch (requestCode)
		{
			case (7777):
			{
				if (resultCode == RESULT_OK)
				{
					String contents = intent.getStringExtra("SCAN_RESULT");
					String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
					// Appends on a new line, e.g. existing "abc" and scan "xyz" give
					// "abc\nQRtextStart:xyzQRtextStop".
					mEdit.setText(mEdit.getText() + "\n" + "QRtextStart:" + contents + "QRtextStop");
				}
				else if (resultCode == RESULT_CANCELED)
				{
					Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 25, 400);
					toast.show();
				}
			}
			break;
			default:
			{
				// Request codes other than the scanner's are passed to the base activity.
				super.onActivityResult(requestCode, resultCode, intent);
			}
			break;
		}
	}
}
