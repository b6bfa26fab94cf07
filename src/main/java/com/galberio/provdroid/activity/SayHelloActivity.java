/*
 * Collects a user's company, name, surname, email and telephone and sends them to
 * SellDroidUpdateService as a start command. It also binds to that same service to receive
 * progress callbacks. onStart binds and registers this activity as the service's Listener once the
 * connection arrives, and onStop unregisters and unbinds. mBound gates the callbacks, so events
 * outside that window are ignored. block and unblock toggle the form, which keeps the inputs
 * disabled from onStart until the service calls unblock, and showMessage closes the activity when
 * the user dismisses its dialog.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.core.managers.DeviceInfoManager;
import com.galberio.provdroid.core.managers.LicenceManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.service.SellDroidUpdateService;

public class SayHelloActivity extends SellDroidBaseActivity implements SellDroidUpdateService.Listener
{
	private EditText editTextCompany;
	private EditText editTextName;
	private EditText editTextSurname;
	private EditText editTextEmail;
	private EditText editTextTelephone;
	private EditText editTextLicence;
	private Button buttonSend;
	/**
	 * True from bindService in onStart until onStop or a service disconnect; block, unblock and
	 * error return early while it is false.
	 */
	private boolean mBound;
	private ServiceConnection mConnection;
	/**
	 * Assigned only in onServiceConnected, so it is null before the connection arrives and again
	 * after onStop; onStop checks it before unregistering.
	 */
	private SellDroidUpdateService.UpdateServiceBinder mbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate and setContentView so the layout inflated
		// below uses it.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.say_hello);
		ViewHelper.setFontSize(new int[]{R.id.buttonSend}, "button_font1", this);
		ViewHelper.setFontSize(new int[]{
				R.id.label1,
				R.id.label2,
				R.id.label3,
				R.id.label4,
				R.id.label5,
				R.id.label6
		}, "small_font3", this);
		ViewHelper.setFontSize(new int[]{
				R.id.editTextCompany,
				R.id.editTextEmail,
				R.id.editTextName,
				R.id.editTextSurname,
				R.id.editTextTelephone,
				R.id.editTextLicence
		}, "big_font1", this);

		String licence = LicenceManager.INSTANCE.getLicNo(this);
		// On API 28 and above, a stored licence equal to this fixed value is replaced and
		// persisted as "PD1-" plus the Wi-Fi MAC with colons removed, e.g. "aa:bb:cc:dd:ee:ff"
		// becomes "PD1-aabbccddeeff".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			if (licence.equals("PROVDROID0000000"))
			{
				licence = "PD1-" + DeviceInfoManager.INSTANCE.getWifiMac(this).replace(":", "");
				LicenceManager.INSTANCE.setLicNo(licence, this);
			}
		}

		editTextCompany = findViewById(R.id.editTextCompany);
		editTextName = findViewById(R.id.editTextName);
		editTextSurname = findViewById(R.id.editTextSurname);
		editTextEmail = findViewById(R.id.editTextEmail);
		editTextTelephone = findViewById(R.id.editTextTelephone);
		editTextLicence = findViewById(R.id.editTextLicence);
		// Reads the licence again after the possible replacement above, so the field shows the
		// derived value.
		editTextLicence.setText(LicenceManager.INSTANCE.getLicNo(this));
		buttonSend = findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String company = StringHelper.escape(editTextCompany.getText().toString());
				String name = StringHelper.escape(editTextName.getText().toString());
				String surname = StringHelper.escape(editTextSurname.getText().toString());
				String email = StringHelper.escape(editTextEmail.getText().toString());
				String telephone = StringHelper.escape(editTextTelephone.getText().toString());
				// Each validator rejects only null or zero-length input, so any single empty field
				// shows the toast and nothing is sent.
				if (!validateCompany(company) || !validateName(name) || !validateSurname(surname) || !validateEmail(email)
						|| !validateTelephone(telephone))
				{
					Toast.makeText(SayHelloActivity.this, getResources().getString(R.string.SayHello_FillAllFields_Alert), Toast.LENGTH_LONG).show();
				}
				else
				{
					// The licence field is stored as typed before the service starts; unlike the
					// contact fields it is neither escaped nor validated.
					LicenceManager.INSTANCE.setLicNo(String.valueOf(editTextLicence.getText()), SayHelloActivity.this);

					// The escaped values travel as intent extras with mode 4; the outcome comes
					// back through the Listener callbacks rather than from this call.
					startService(new Intent(SayHelloActivity.this, SellDroidUpdateService.class)
							.putExtra("com.galberio.provdroid.company", company)
							.putExtra("com.galberio.provdroid.name", name)
							.putExtra("com.galberio.provdroid.surname", surname)
							.putExtra("com.galberio.provdroid.email", email)
							.putExtra("com.galberio.provdroid.telephone", telephone)
							.putExtra("com.galberio.provdroid.mode", 4));
				}
			}
		});
	}

	/**
	 * This and the four validators below share one rule: reject null and accept any string of
	 * length one or more.
	 */
	private boolean validateCompany(String company)
	{
		if (company == null)
			return false;
		return company.length() > 0;
	}

	private boolean validateName(String name)
	{
		if (name == null)
			return false;
		return name.length() > 0;
	}

	private boolean validateSurname(String surname)
	{
		if (surname == null)
			return false;
		return surname.length() > 0;
	}

	private boolean validateEmail(String email)
	{
		if (email == null)
			return false;
		return email.length() > 0;
	}

	private boolean validateTelephone(String telephone)
	{
		if (telephone == null)
			return false;
		return telephone.length() > 0;
	}

	@Override
	public void block()
	{
		if (!mBound)
		{
			return;
		}
		// Disables the contact fields and the send button while the service is working.
		setComponentsState(false);
	}

	@Override
	public void progress(int percent, int speed, String message)
	{

	}

	@Override
	public void unblock()
	{
		if (!mBound)
		{
			return;
		}
		// When the service finishes and Helpers.newCommunicates reports new messages,
		// ViewMessagesActivity is opened with the "new" flag before the form is re-enabled.
		if (Helpers.newCommunicates(this))
		{
			Intent viewMessagesIntent = new Intent(this, ViewMessagesActivity.class).putExtra("com.galberio.provdroid.new", true);
			startActivity(viewMessagesIntent);
		}
		setComponentsState(true);
	}

	@Override
	public void error(String message)
	{
		if (!mBound)
		{
			return;
		}
		String info = "";
		// The second check runs after the first, so a message that matches both gets the second
		// marker.
		if (message.contains("permission"))
		{
			info = "\n!!UPRAWNIENIA!!\n";
		}
		if (message.contains("licence.vendor.example"))
		{
			info = "\n!!INTERNET!!\n";
		}
		Toast.makeText(this, "Wystąpił błąd." + info + message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shared by block and unblock; it covers the five contact fields and the send button.
	 */
	private void setComponentsState(boolean enabled)
	{
		editTextCompany.setEnabled(enabled);
		editTextName.setEnabled(enabled);
		editTextSurname.setEnabled(enabled);
		editTextEmail.setEnabled(enabled);
		editTextTelephone.setEnabled(enabled);
		buttonSend.setEnabled(enabled);
	}

	@Override
	public void showMessages()
	{

	}

	@Override
	public void showMessage(String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SayHelloActivity.this).setMessage(message).setTitle("");
		alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.cancel();
				// Dismissing the dialog also closes this screen, and the zero transition
				// suppresses the exit animation.
				finish();
				overridePendingTransition(0, 0);
			}
		});
		alertDialogBuilder.show();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mConnection = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// Later callbacks are ignored from here on, but mbinder is kept so onStop can
				// still unregister.
				mBound = false;
				Toast.makeText(SayHelloActivity.this, "USŁUGA AKTUALIZACJI PADŁA :(", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// A connection from an earlier onStart may report after onStop cleared or replaced
				// mConnection; only the current connection registers this activity.
				if (mConnection == this)
				{
					mbinder = (SellDroidUpdateService.UpdateServiceBinder) binder;
					mbinder.register(SayHelloActivity.this);
				}
			}
		};
		bindService(new Intent(this, SellDroidUpdateService.class), mConnection, Context.BIND_AUTO_CREATE);
		// Set before the connection is established, so the block() call below passes its mBound
		// check and the form starts disabled.
		mBound = true;
		block();
	}


	@Override
	protected void onStop()
	{
		super.onStop();
		// mConnection is null when no bind happened since the last stop, and unbinding an
		// unregistered connection throws IllegalArgumentException.
		if (mConnection != null)
		{
			if (mbinder != null)
			{
				mbinder.unregister(this);
				mbinder = null;
			}
			unbindService(mConnection);
			mBound = false;
		}
		mConnection = null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		editTextCompany = null;
		editTextName = null;
		editTextSurname = null;
		editTextEmail = null;
		editTextTelephone = null;
		buttonSend = null;
	}
}
