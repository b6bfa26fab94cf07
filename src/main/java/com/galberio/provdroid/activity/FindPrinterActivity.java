/*
 * Lets the user pick a Bluetooth device, save its name and address as either the printer or the
 * fiscal device, and send a test print to it. onCreate builds the UI, switches Bluetooth on if it
 * is off, lists bonded devices and registers mReceiver, which fills a second list while a
 * discovery started by doDiscovery runs. Both lists share mDeviceClickListener, which copies the
 * tapped row's name and address into ipText2 and ipText. The save and print handlers read those
 * two fields. The print handler runs print() on a worker thread, and print() reports back through
 * showDialog, which hops to the UI thread.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iPrint.btConnection;
import com.iPrint.iObject;
import com.iPrint.iPaperType;
import com.iPrint.iPrint;
import com.iPrint.iPrinters;
import com.iPrint.iSettings;
import com.galberio.provdroid.R;
import com.galberio.provdroid.core.managers.PreferencesManager;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public class FindPrinterActivity extends Activity

{
	/**
	 * Holds the activity itself, so the anonymous listeners and runnables can pass it to the
	 * dialog builder and the print library.
	 */
	private Context _context=this;// iPrint..
	/**
	 * Filled from the same default adapter as btAdapter; this one serves the paired list,
	 * discovery and the click listener, while btAdapter is only used for the on/off check in
	 * onCreate.
	 */
	private BluetoothAdapter mBtAdapter;
	/**
	 * Key under which the chosen address is put in the result intent.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	private EditText ipText;
	private EditText ipText2;
	private TextView statusField;
	private TextView printType;
	private BluetoothAdapter btAdapter;
	private Button printButton;
	private Button closeButton;
	private Button saveButton;

	// On-click listener for all devices in the ListViews
	private AdapterView.OnItemClickListener mDeviceClickListener= new AdapterView.OnItemClickListener() {
		// Rows in both lists have the form name + "\n" + address, as built in onCreate and
		// mReceiver, so the address is cut from the end of the text and the name from the start.
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
		String info = ((TextView) v).getText().toString();
		// The placeholder rows ("none paired", "none found") hold no address.
		if (info.indexOf('\n') < 0) return;
		mBtAdapter.cancelDiscovery();
		// The address is the last 17 characters, and the name is everything before the newline;
		// e.g. "Printer\n00:11:22:33:44:55" (25 chars) gives address from index 8 and name
		// substring(0,7) = "Printer".
		String address = info.substring(info.length() - 17);
		String name = info.substring(0,info.length() - 18);
		ipText.setText(address);// umieszczamy adres i nazwę w formularzu
		ipText2.setText(name);
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
		// Only sets the result; it reaches the caller when the activity finishes, for example
		// through the save button.
		setResult(Activity.RESULT_OK, intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
			// Runs before super.onCreate and setContentView, so whatever it applies to the
			// activity is in place when the layout is inflated.
			PreferencesManager.INSTANCE.setThemes(this);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.findprinter);
			ipText = (EditText) findViewById(R.id.ipAddress);
			ipText2 = (EditText) findViewById(R.id.ipNazwa);
			printButton = (Button) findViewById(R.id.print);
			closeButton = (Button) findViewById(R.id.close);
			saveButton = (Button) findViewById(R.id.save);
			printType = (TextView) findViewById(R.id.printType);
			Button scanButton = (Button) findViewById(R.id.button_scan);
			// The flag chooses the mode: 1 means printer mode, where the test print is allowed;
			// any other value means fiscal mode with the print button disabled. The save handler
			// branches on the same flag.
			if(EditPreferencesActivity.findPrinterFiskal==1){
				printType.setText("drukarka");
				printButton.setEnabled(true);
			}else{
				printType.setText("fiskal");
				printButton.setEnabled(false);
			}
			// A null adapter means the device has no Bluetooth; otherwise a disabled adapter is
			// switched on and the user is told so.
			btAdapter = BluetoothAdapter.getDefaultAdapter(); //Pobiera lokalny adapter bluetooth
			if (btAdapter == null){ // jeśli coś nie tak z urz bluetooth
				showDialog("Komunikacja bluetooth nie jest dostępna. :(");
			}else{ // jest bluetooth dostępne.
				if (btAdapter.isEnabled()) { //jeśli jest włączone
					showDialog("Komunikacja bluetooth dostępna! :) \n i jest włączona");
				} else {//wlaczenie go teraz
					btAdapter.enable();
					showDialog("Komunikacja bluetooth dostępna! :) \n ZOSTAŁA AUTOMATYCZNIE WŁĄCZONA \n wyłącz po testach jeżeli nie będzie potrzebna");	
				}
			}
			// Pauses the rest of onCreate for 3 s before listeners, lists and receivers are set
			// up.
			SystemClock.sleep(3000);
			
			closeButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v){
						// Ends the whole process, not only this activity.
						System.exit(-1);
					}
			});
			
			saveButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v){
						// In printer mode the fields are stored as print name/address, otherwise
						// as fiscal name/address; the text is saved as typed, even if empty.
						if(EditPreferencesActivity.findPrinterFiskal==1){
							PreferencesManager.INSTANCE.setPrintName(String.valueOf(ipText2.getText()), FindPrinterActivity.this);
							PreferencesManager.INSTANCE.setPrintAddress(String.valueOf(ipText.getText()), FindPrinterActivity.this);							}
						else{
							PreferencesManager.INSTANCE.setFiskalName(String.valueOf(ipText2.getText()), FindPrinterActivity.this);
							PreferencesManager.INSTANCE.setFiskalAddress(String.valueOf(ipText.getText()), FindPrinterActivity.this);						}
						finish();
						// Passing 0, 0 closes the activity without a transition animation.
						overridePendingTransition(0, 0);
					}
			});
			
			scanButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v){
						doDiscovery();
						// Hidden after the first tap, so the button starts at most one scan per
						// activity instance.
						v.setVisibility(View.GONE);
					}
			});
			mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
			mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
			ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
			pairedListView.setAdapter(mPairedDevicesArrayAdapter);
			pairedListView.setOnItemClickListener(mDeviceClickListener);
			ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
			newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
			newDevicesListView.setOnItemClickListener(mDeviceClickListener);
			// One receiver handles both actions; each registration adds one action, and onReceive
			// tells them apart by the intent action.
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			this.registerReceiver(mReceiver, filter);
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			this.registerReceiver(mReceiver, filter);
			// Get the local Bluetooth adapter
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			// Get a set of currently paired devices; without an adapter there are none
			Set<BluetoothDevice> pairedDevices = mBtAdapter == null ? Collections.<BluetoothDevice>emptySet() : mBtAdapter.getBondedDevices();
			// If there are paired devices, add each one to the ArrayAdapter
			if (pairedDevices.size() > 0) {
				findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
				for (BluetoothDevice device : pairedDevices) {
					// Uses the same name + "\n" + address format that mDeviceClickListener parses.
					mPairedDevicesArrayAdapter.add(device.getName() + "\n"+ device.getAddress());
				}
			} else {
				// The placeholder row has no newline, so the click listener ignores it.
				String noDevices = getResources().getText(R.string.none_paired).toString();
				mPairedDevicesArrayAdapter.add(noDevices);
			}
		
			printButton.setOnClickListener(new Button.OnClickListener() {
				// Needs more than 4 characters in the address field; e.g. an empty field or "ab"
				// shows the hint dialog instead of printing. An IOException from print() only has
				// its stack trace printed.
				public void onClick(View v)
				{if(ipText.getText().length()>4){
					// The test print waits for the printer, so it runs off the UI thread.
					new Thread() { public void run() {
					   try {
						   print();
					}catch (IOException e) {
						e.printStackTrace();
					}
					}}.start();
				}else{
					showDialog("Wybierz jakieś sparowane urządzenie z listy 'Sparowanych urządzeń'\n lub \n 'Skanuj urządzenia' w poszukiwaniu nowych urządzeń");
			    }}
				//********************************  FUNKCJA  ****************************************************

				private void print() throws IOException
				{
					// Thermal paper and the generic text printer type are fixed for the test,
					// whatever the saved model is.
					iSettings set = new iSettings();
					set.SetPaperType(iPaperType.THERMAL);
					set.PrinterType(iPrinters.GENERIC_TEXT);
					btConnection btComm = new btConnection();

					btComm.Address(ipText.getText().toString());
					// Connects only if not already connected, then re-checks; if the connection
					// still fails, no print job is built and only the error check and disconnect
					// below run.
					if (!btComm.isConnected()) btComm.Connect();
					if (btComm.isConnected()) {
						// creates iPrint to print
						iPrint print = new iPrint("IPRINT_LICENSE_KEY", _context);
						// set connection
						print.Connection(btComm);
						// set printer settings
						print.Settings(set);
						// Start print
						print.Start();
						// The model check below pads the stored model with spaces before
						// charAt(0), so an empty model yields ' ' instead of throwing; e.g. "" + "
						// " gives ' ', which is not 'B'.
						iObject txt = new iObject();
						// ESC control sequences for 'B' printer models
						if((PreferencesManager.INSTANCE.getPrintModel(FindPrinterActivity.this)+"          ").charAt(0) == 'B')
						{
							txt.Text(Character.toString((char)27)+Character.toString((char)105)+Character.toString((char)97)+Character.toString((char)48));
							txt.Text(Character.toString((char)27)+Character.toString((char)64));// Reset all settings
							txt.Text(Character.toString((char)27)+Character.toString((char)107 )+Character.toString((char)1));
							txt.Text(Character.toString((char)27)+Character.toString((char)116 )+Character.toString((char)1));

							txt.Text(""+(char)(27)+(char)(88)+(char)(0)+(char)(32)+(char)(0));

						}

						// The same txt object is given new text before each Add call.
						txt.Text("Początek testu!  wydruku przez iPrintSDK bluetooth");
						print.Add(txt);
						// Each test line is the 20-character prefix plus 60 digits, 80 characters
						// in all; the digit run starts one higher on each line, wrapping from 0
						// back to 1, so 30 lines make three cycles and any line can be told apart
						// from its neighbours.
						txt.Text("---WydrukTestowy!---123456789012345678901234567890123456789012345678901234567890");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---234567890123456789012345678901234567890123456789012345678901");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---345678901234567890123456789012345678901234567890123456789012");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---456789012345678901234567890123456789012345678901234567890123");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---567890123456789012345678901234567890123456789012345678901234");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---678901234567890123456789012345678901234567890123456789012345");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---789012345678901234567890123456789012345678901234567890123456");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---890123456789012345678901234567890123456789012345678901234567");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---901234567890123456789012345678901234567890123456789012345678");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---012345678901234567890123456789012345678901234567890123456789");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---123456789012345678901234567890123456789012345678901234567890");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---234567890123456789012345678901234567890123456789012345678901");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---345678901234567890123456789012345678901234567890123456789012");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---456789012345678901234567890123456789012345678901234567890123");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---567890123456789012345678901234567890123456789012345678901234");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---678901234567890123456789012345678901234567890123456789012345");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---789012345678901234567890123456789012345678901234567890123456");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---890123456789012345678901234567890123456789012345678901234567");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---901234567890123456789012345678901234567890123456789012345678");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---012345678901234567890123456789012345678901234567890123456789");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---123456789012345678901234567890123456789012345678901234567890");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---234567890123456789012345678901234567890123456789012345678901");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---345678901234567890123456789012345678901234567890123456789012");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---456789012345678901234567890123456789012345678901234567890123");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---567890123456789012345678901234567890123456789012345678901234");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---678901234567890123456789012345678901234567890123456789012345");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---789012345678901234567890123456789012345678901234567890123456");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---890123456789012345678901234567890123456789012345678901234567");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---901234567890123456789012345678901234567890123456789012345678");
						print.Add(txt);
						txt.Text("---WydrukTestowy!---012345678901234567890123456789012345678901234567890123456789");
						print.Add(txt);
						txt.Text("KONIEC Testu wydruku!");
						print.Add(txt);
						// end print
						print.End();
						// send to printer
						print.Print();
						// Holds the print thread for 20 s before the check dialog appears and
						// before the disconnect below.
						SystemClock.sleep(20000);
						// Shown through showDialog because this runs on the print thread.
						showDialog("Sprawdź wydruk\n powinien zawierać: \n `Początek testu!` \n linie testowe \n `KONIEC testu wydruku!` \n oraz informację dotyczącą biblioteki ");
					}
					// Checked whether or not the connection succeeded, so a failed Connect shows
					// the library's message.
					if(btComm.ErrorMessage().length() > 0) {
						showDialog(btComm.ErrorMessage());
					}
					// Reached after both the printed and the unconnected path; an IOException
					// thrown earlier leaves this method before it.
					btComm.Disconnect();
				}	
			}); // koniec klikacza
	} // koniec ON CREAT
	/**
	 * Callable from any thread: the builder runs inside runOnUiThread. The OK button has no
	 * listener and only dismisses the dialog, which can also be cancelled.
	 */
	private void showDialog(final String wartosc){
		// The test print calls this from its own thread; the dialog is shown on the UI thread.
		runOnUiThread(new Runnable() { public void run() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
		dialog.setMessage(wartosc);
		dialog.setTitle("Test Wydruku");
		dialog.setPositiveButton("OK", null);
		dialog.setCancelable(true);
		dialog.create().show();
		}});
	}
	/**
	 * Returns early without an adapter, so the lists and title stay untouched on devices without
	 * Bluetooth.
	 */
	private void doDiscovery() { // Funkcja pomocnicza, ktora uruchamia skanowanie
		if (mBtAdapter == null) return; // no Bluetooth, nothing to scan
		//wyświtla pasek postępu
		setProgressBarIndeterminateVisibility(true);
		// The title is set back to select_device when mReceiver gets ACTION_DISCOVERY_FINISHED.
		setTitle(R.string.scanning);
		// pokazuje nagłówek listy nowych urządzeń
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		// Anuluje aktualny skan
		if (mBtAdapter.isDiscovering()) {
			// Cancelling a running discovery before startDiscovery restarts the scan rather than
			// leaving the old one running.
			mBtAdapter.cancelDiscovery();
		}
		// rozpoczyna nowy
		mBtAdapter.startDiscovery();
	}
	// Odbiera znalezione urządzenia i koniec skanowania
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		// For ACTION_FOUND, devices that pass the bond-state check are added in the name + "\n" +
		// address row format; since each found event adds a row, a device reported twice appears
		// twice.
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// jeśli nie jest sparowane
			if (device.getBondState() != 12) {	
				//Dodaje coś do ArrayAdapter Vidoku listy.
				mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
			//BT skanowanie zakończone, zmienia tytuł okna...
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Ends the scan UI begun in doDiscovery: the progress indicator is hidden and the
				// title changes.
				setProgressBarIndeterminateVisibility(false);
				setTitle(R.string.select_device);
				// Adds a placeholder only if the scan found nothing; like the paired placeholder,
				// it has no newline and cannot be selected.
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					String noDevices = getResources().getText(R.string.none_found).toString();
					mNewDevicesArrayAdapter.add(noDevices);
				}
			}
		}
	};
}
