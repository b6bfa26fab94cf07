/*
 * Builds and runs a settings screen. setup inflates one of two layouts, fills each control from
 * PreferencesManager, InvoiceManager, LicenceManager and DeviceInfoManager, and gives each control
 * its listener. Check boxes and radio buttons store their preference as soon as they change, while
 * the text fields are stored only when Save is pressed. Numeric and warehouse values are edited on
 * separate screens, and their results come back through onActivityResult, routed by the
 * request-code constants. onStart binds SellDroidUpdateService, registers this activity as its
 * listener and disables the controls through block until unblock enables them; onStop unregisters
 * and unbinds. updateViews draws the six decimal settings on every start and after every returned
 * result.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.SellDroidRounder;
import com.galberio.provdroid.core.managers.DeviceInfoManager;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.LicenceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.service.SellDroidUpdateService;

import java.util.Map;

/**
 * Registers itself with the update service's binder in onStart and unregisters in onStop, so
 * block, unblock, error and showMessage can reach it only between those two calls.
 */
public class EditPreferencesActivity extends SellDroidBaseActivity implements
		SellDroidUpdateService.Listener {

	
	// tutaj ustawiane są wartości id aktywności wołanych
	private static final int editNrKW		  = 2;
	/**
	 * These request codes, together with editNrKW above, run from 2 to 20. onActivityResult picks
	 * its case by this value, so a new code must not reuse one of them.
	 */
	private static final int editNrKP			=3;
	private static final int editNrPA			=4;
	private static final int editNrDD			=5;
	private static final int editNrWZ			=6;
	private static final int editNrFA			=7;
	/**
	 * editDefaultQuantity and the four Up and Promo codes further down go to
	 * EditBigDecimalActivity.editValue, and their results are read back with
	 * EditBigDecimalActivity.getValue.
	 */
	private static final int editDefaultQuantity           =8;
	/**
	 * editVanMag and editDefMag open ViewSimpleTable over the warehouse table. Their results carry
	 * a long row id under the id extra, not a number value.
	 */
	private static final int editVanMag           =9;
	private static final int editDefMag           =10;
	private static final int editHistory          =11;
	private static final int editStyle            =12;
	private static final int editSqlList          =13;
	private static final int editPriceUp          =14;
	private static final int editBoxUp            =15;
	private static final int editQuantityUp       =16;
	private static final int editPricePromo       =17;
	private static final int editDiscUp           =18;
	private static final int editPictHeight       =19;
	/**
	 * Both the receipt printer search and the fiscal printer search return under this one code;
	 * findPrinterFiskal is what tells the two apart.
	 */
	private static final int findPrinter          =20;

	/**
	 * Server address and port. They are written through PreferencesManager.save with
	 * ContentValues, and only when Save is pressed.
	 */
	private EditText editTextAddress;
	private EditText editTextPort;
	private EditText editTextAddress2;
	/**
	 * findViewById returns null when the inflated layout lacks a view, and each use of this second
	 * address and port first checks for null.
	 */
	private EditText editTextPort2;
	/**
	 * Each of these check boxes mirrors one boolean preference and stores it at the moment it is
	 * toggled, whether or not Save is pressed later.
	 */
	private CheckBox checkBoxEan;
	private CheckBox checkBoxOrientation;
	private CheckBox checkLikeProc;
	private CheckBox checkFindGoo;
	private CheckBox checkFindDesc;
	private CheckBox checkSortPosition;
	private CheckBox checkPayerOut;
	private CheckBox checkAlertCust;
	private CheckBox checkAlertProd;
	private CheckBox checkShowSell;
	private CheckBox checkGazetkaGest;
	private CheckBox checkCzyscFiltr;
	private CheckBox checkUkryjMarze;
	private CheckBox checkBrutto;
	private CheckBox checkWstZatw;
	private CheckBox checkWstZatwT;
	private CheckBox checkWysAnk;
	private CheckBox checkMornS;
	private CheckBox checkPrEra;
	private CheckBox checkVisiVan;
	private CheckBox checkVisiUpu;
	private CheckBox checkVisiSzt;
	private CheckBox checkVisiDoct;
	private CheckBox checkVisiVouch;
	private CheckBox checkMultiGroup;
	private CheckBox checkVisiPict;
	private CheckBox checkVisiBold;
	private CheckBox checkVisiPromo;
	private CheckBox checkVisiBack;
	private CheckBox checkVisiPrice;
	private CheckBox checkFiltrMag;
	private CheckBox checkSetMag;
	private CheckBox checkTypVAN;

	/**
	 * The Save, search, licence and program buttons. Only buttonSave, findPrint, buttonProg and
	 * buttonLic are switched on and off by setActiveComponentsState.
	 */
	private Button buttonSave;
	private Button findPrint;
	private Button findFiskal;
	private Button buttonLic;
	private Button buttonProg;


	/**
	 * findPrint sets this to 1 and findFiskal sets it to 2, each just before FindPrinterActivity
	 * starts. Both searches return under the findPrinter code, so this static value is the only
	 * record of which device a search was for.
	 */
	public static int findPrinterFiskal = 1;

	/**
	 * Receipt printer connection fields, stored only by Save. When a search returns, the name and
	 * address are reloaded from preferences.
	 */
	private EditText editPrintName;
	private EditText editPrintAddress;
	private EditText editPrintPort;
	private EditText editPrintModel;
	private EditText editPrintCP;
	/**
	 * Stores its flag as soon as it is toggled. Save then reads the stored flag and, when the flag
	 * is set, turns Bluetooth off if it is on.
	 */
	private CheckBox checkPrintOff;

	/**
	 * Fiscal printer fields. They follow the same rules as the receipt printer fields above.
	 */
	private EditText editFiskalName;
	private EditText editFiskalAddress;
	private EditText editFiskalPort;
	private EditText editFiskalModel;
	private EditText editFiskalCP;
	private CheckBox checkFiskalOff;

	/**
	 * Screen width and height fields. setup fills them from the setup map first, then replaces
	 * that text with getScrW and getScrH.
	 */
	private EditText editText1;
	private EditText editText2;
	

	/**
	 * These are edit fields despite the textView prefix. Their text is stored only by Save,
	 * through the matching PreferencesManager setters.
	 */
	private EditText textViewPrice1,textViewPrice2,textViewPrice3,textViewVanText;
	private EditText textViewDoctText,textViewVouchText,textViewMultiText,textViewMVANText;
	/**
	 * Licence number field. Save passes its text to LicenceManager.setLicNo.
	 */
	private EditText textViewLIC;
	/**
	 * Display labels. The IMEI and MAC labels are read-only, and tapping the colour label opens
	 * ChooseColorActivity.
	 */
	private TextView textViewImei;
	private TextView textViewMAC;
	private TextView textViewColor;
	
	/**
	 * Type strings read once in setup. Only their first character, 'P', 'B' or 'W', is used, to
	 * choose which radio button starts checked.
	 */
	private String editPrintType;
	private String editFiskalType;
	/**
	 * Fetched in the Save handler only when a printer-off flag is set. It is null on a device
	 * without Bluetooth, and the handler checks for that.
	 */
	private BluetoothAdapter btAdapter;
	/**
	 * Two groups of three: buttons 1 to 3 choose the receipt printer type and buttons 21 to 23 the
	 * fiscal printer type. The listeners in setup keep each group to a single checked button.
	 */
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton21;
	private RadioButton radioButton22;
	private RadioButton radioButton23;
	/**
	 * textViewDefaultQ and the next five labels show decimal settings. They get their text only
	 * from updateViews and open EditBigDecimalActivity when tapped.
	 */
	private TextView textViewDefaultQ;
	private TextView textViewQuantityUp;
	private TextView textViewBoxUp;
	private TextView textViewPriceUp;
	private TextView textViewDiscUp;
	private TextView textViewPricePromo;
	/**
	 * The labels from textViewDefMag on are filled in setup. Each is refreshed by its own case in
	 * onActivityResult after an edit returns RESULT_OK.
	 */
	private TextView textViewDefMag;
	private TextView textViewVanMag;
	private TextView textViewStyle;
	private TextView textViewHistory;
	private TextView textViewPictHeight;
	private TextView textViewSqlList;
	private TextView textViewNrFA;
	private TextView textViewNrWZ;
	private TextView textViewNrDD;
	private TextView textViewNrPA;
	private TextView textViewNrKP;
	private TextView textViewNrKW;
	/**
	 * setup sets its range to 0 to 1000. Save stores its progress as a string, and nothing stores
	 * it at any other time.
	 */
	private SeekBar adnewsspeed;
	/**
	 * True from bindService in onStart until onStop unbinds or the service disconnects. block,
	 * unblock and error do nothing while it is false.
	 */
	private boolean mBound = false;
	/**
	 * Created anew on each onStart and cleared in onStop and on disconnect. onServiceConnected
	 * compares itself against this field, so it ignores a connection that is no longer current.
	 */
	private ServiceConnection mConnection;
	/**
	 * Set only by onServiceConnected of the current connection. onStop unregisters through it and
	 * then clears it.
	 */
	private SellDroidUpdateService.UpdateServiceBinder mbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and before setup inflates the layout, because
		// Android applies a theme only to views inflated after it is set.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setup();
	}

	/**
	 * Called once, from onCreate. Each control is looked up, filled from stored values and given
	 * its listener. Each check box gets setChecked before its listener is added, so loading the
	 * stored state never writes it back.
	 */
	private void setup()
	{
		// The chosen layout decides which views exist. Of all the views used below, only the
		// second address and port are treated as possibly absent.
		if(PreferencesManager.INSTANCE.isUpdateChoiceVisible(this))
			setContentView(R.layout.editpreferences2);
		else
			setContentView(R.layout.editpreferences);
		
		// Font sizes are applied in three groups, and ViewHelper resolves the key string given
		// with each list.
		ViewHelper.setFontSize(new int[] {  R.id.buttonLic,
				R.id.buttonSave,
				R.id.findPrint,
				R.id.findFiskal,
				R.id.buttonProg },"button_font1",this);				
		
		ViewHelper.setFontSize(new int[] {  R.id.label3,//just text label
						R.id.label4,
						R.id.label14,
						R.id.label15,
						R.id.label16,
						R.id.label17,
						R.id.label18,
						R.id.labelP32,
						R.id.labelP3,
						R.id.labelP32a,
						R.id.labelP32b,
						R.id.labelP32c,
						R.id.labelP32d,
						R.id.labelP32e,
						R.id.labelP32f,
						R.id.labelP32ff,
						R.id.labelP32fff,
						R.id.labelP32ffff,
						R.id.labelP32g,
						R.id.label24,
						R.id.label25,
						R.id.label26,
						R.id.label27,
						R.id.label28,
						R.id.label3a,
						R.id.label3b,
						R.id.label3c,
						R.id.label3d,
						R.id.label3e,
						R.id.textView1,//labels beside edit boxes
						R.id.textView2,
						R.id.textView3,
						R.id.textView4,
						R.id.textView5,
						R.id.textView6,
						R.id.textViewNrFA,
						R.id.textViewNrWZ,
						R.id.textViewNrDD,
						R.id.textViewNrPA,
						R.id.textViewNrKP,
						R.id.textViewNrKW,
						
						R.id.adnewsspeedlabel,
						R.id.liclabel,
						R.id.maclabel,
						R.id.imeilabel,
						},"small_font3",this);		

		ViewHelper.setFontSize(new int[] {  R.id.editTextAddress,//TextViews, EditTexts, CheckBoxes
				R.id.editTextPort,
				R.id.editTextAddress2,
				R.id.editTextPort2,
				
				R.id.labelP12,
				R.id.labelP22,
				R.id.label1,
				R.id.label2,
				R.id.labelP1,
				R.id.labelP2,
				R.id.label13,
				R.id.label23,
				R.id.textViewDefMag,						
				R.id.textViewVanMag,						
				R.id.textViewHistory,						
				R.id.textViewSqlList,						
				R.id.textViewPictHeight,						
				R.id.textViewPrice1,						
				R.id.textViewPrice2,						
				R.id.textViewPrice3,						
				R.id.textViewVanText,						
				R.id.textViewDoctText,						
				R.id.textViewVouchText,						
				R.id.textViewMultiText,						
				R.id.textViewMVANText,						
				R.id.checkBoxEan,
				R.id.checkBoxOrientation,
				R.id.checkLikeProc,
				R.id.checkFindGoo,
				R.id.checkFindDesc,
				R.id.checkSortPosition,
				R.id.checkPayerOut,
				R.id.checkCzyscFiltr,
				R.id.checkGazetkaGest,
				R.id.checkUkryjMarze,
				R.id.checkBrutto,
				R.id.checkWstZatw,
				R.id.checkWstZatwT,
				R.id.checkWysAnk,
				R.id.checkTypVAN,
				R.id.textViewDefaultQuantity,
				R.id.textViewQuantityUp,
				R.id.textViewBoxUp,
				R.id.textViewPriceUp,
				R.id.textViewDiscUp,
				R.id.textViewPricePromo,
				R.id.radioButton1,
				R.id.radioButton2,
				R.id.radioButton3,
				R.id.radioButton21,
				R.id.radioButton22,
				R.id.radioButton23,
				R.id.editPrintName,
				R.id.editPrintAddress,
				R.id.editPrintPort,
				R.id.checkPrintOff,
				R.id.editPrintModel,
				R.id.editPrintCP,
				R.id.editText1,
				R.id.editText2,
				R.id.textViewStyle,						
				R.id.editFiskalName,
				R.id.editFiskalAddress,
				R.id.editFiskalPort,
				R.id.checkFiskalOff,
				R.id.editFiskalModel,
				R.id.editFiskalCP,
				R.id.checkFiltrMag,
				R.id.checkSetMag,
				R.id.checkAlertCust,
				R.id.checkAlertProd,
				R.id.checkShowSell,

				R.id.textViewBorderColor,
				R.id.textViewImei,
				R.id.textViewMAC,
				R.id.textViewLIC,
				R.id.checkVisiVan,
				R.id.checkVisiUpu,
				R.id.checkVisiSzt,
				R.id.checkVisiVouch,
				R.id.checkMultiGroup,
				R.id.checkVisiDoct,
				R.id.checkVisiPict,
				R.id.checkVisiBold,
				R.id.checkMornS,
				R.id.checkPrEra,
				R.id.checkVisiPromo,
				R.id.checkVisiBack,
				R.id.checkVisiPrice
				},"big_font2",this);		
		
		// The colour label is looked up here, but its click listener is added much later in setup.
		textViewColor=(TextView) findViewById(R.id.textViewBorderColor);
		editTextAddress = (EditText) findViewById(R.id.editTextAddress);
		editTextPort = (EditText) findViewById(R.id.editTextPort);
		
		editTextAddress2 = (EditText) findViewById(R.id.editTextAddress2);
		editTextPort2 = (EditText) findViewById(R.id.editTextPort2);
		// The map holds the server entries and the first printer, fiscal and screen-size text.
		// Map.get returns null for any key that is absent.
		Map<String,String> setup=PreferencesManager.INSTANCE.load(this);
		editTextAddress.setText(setup.get("server_address"));
		editTextPort.setText(setup.get("port"));
		
		if(editTextAddress2 != null)
		{
			editTextAddress2.setText(setup.get("server_address2"));
			editTextPort2.setText(setup.get("port2"));
		}
		// The printer and fiscal fields are filled here and again from their own getters near the
		// end of setup. The second fill is what the user sees and what Save writes back.
		editPrintName = (EditText) findViewById(R.id.editPrintName);
		editPrintName.setText(setup.get("print_name"));
		editPrintAddress = (EditText) findViewById(R.id.editPrintAddress);
		editPrintAddress.setText(setup.get("print_address"));
		editPrintPort = (EditText) findViewById(R.id.editPrintPort);
		editPrintPort.setText(setup.get("print_port"));
		editPrintModel = (EditText) findViewById(R.id.editPrintModel);
		editPrintModel.setText(setup.get("print_model"));
		editPrintCP = (EditText) findViewById(R.id.editPrintCP);
		editPrintCP.setText(setup.get("print_cp"));

		editFiskalName = (EditText) findViewById(R.id.editFiskalName);
		editFiskalName.setText(setup.get("fiskal_name"));
		editFiskalAddress = (EditText) findViewById(R.id.editFiskalAddress);
		editFiskalAddress.setText(setup.get("fiskal_address"));
		editFiskalPort = (EditText) findViewById(R.id.editFiskalPort);
		editFiskalPort.setText(setup.get("fiskal_port"));
		editFiskalModel = (EditText) findViewById(R.id.editFiskalModel);
		editFiskalModel.setText(setup.get("fiskal_model"));
		editFiskalCP = (EditText) findViewById(R.id.editFiskalCP);
		editFiskalCP.setText(setup.get("fiskal_cp"));

		editText1 = (EditText) findViewById(R.id.editText1);
		editText1.setText(setup.get("scr_width"));
		editText2 = (EditText) findViewById(R.id.editText2);
		editText2.setText(setup.get("scr_height"));

		// The price and text fields are likewise filled a second time from the same getters near
		// the end of setup.
		textViewPrice1 = (EditText) findViewById(R.id.textViewPrice1);
		textViewPrice1.setText(PreferencesManager.INSTANCE.getPrice1(this));
		textViewPrice2 = (EditText) findViewById(R.id.textViewPrice2);
		textViewPrice2.setText(PreferencesManager.INSTANCE.getPrice2(this));
		textViewPrice3 = (EditText) findViewById(R.id.textViewPrice3);
		textViewPrice3.setText(PreferencesManager.INSTANCE.getPrice3(this));
		textViewVanText = (EditText) findViewById(R.id.textViewVanText);
		textViewVanText.setText(PreferencesManager.INSTANCE.getVanText(this));
		textViewDoctText = (EditText) findViewById(R.id.textViewDoctText);
		textViewDoctText.setText(PreferencesManager.INSTANCE.getDoctText(this));
		textViewVouchText = (EditText) findViewById(R.id.textViewVouchText);
		textViewVouchText.setText(PreferencesManager.INSTANCE.getVouchText(this));
		textViewMultiText = (EditText) findViewById(R.id.textViewMultiText);
		textViewMultiText.setText(PreferencesManager.INSTANCE.getMultiText(this));
		textViewMVANText = (EditText) findViewById(R.id.textViewMVANText);
		textViewMVANText.setText(PreferencesManager.INSTANCE.getMVANText(this));

		buttonSave = (Button) findViewById(R.id.buttonSave);

		// Stores every text-based setting in one pass and closes the screen. Only the server
		// address and ports go through save(ContentValues); each other field has its own setter.
		// Leaving the screen any other way keeps the check box and radio choices, which were
		// stored when toggled, but drops changes to these text fields.
		buttonSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentValues values = new ContentValues();
				values.put("server_address", editTextAddress.getText().toString());
				values.put("port", editTextPort.getText().toString());
				if(editTextAddress2 != null)
				{
					values.put("server_address2", editTextAddress2.getText().toString());
					values.put("port2", editTextPort2.getText().toString());
				}
				PreferencesManager.INSTANCE.save(values, EditPreferencesActivity.this);
				// The seek bar value is stored as its decimal string; for example, progress 250 is
				// stored as "250".
				PreferencesManager.INSTANCE.setAdnewsSpeed(String.valueOf(adnewsspeed.getProgress()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setPrintName(String.valueOf(editPrintName.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setPrintAddress(String.valueOf(editPrintAddress.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setPrintPort(String.valueOf(editPrintPort.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setPrintModel(String.valueOf(editPrintModel.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setPrintCP(String.valueOf(editPrintCP.getText()), EditPreferencesActivity.this);

				// Reads the flag that checkPrintOff's listener stored, not the box itself; the two
				// agree because the listener writes on every toggle. When the flag is set and an
				// adapter exists and is enabled, Bluetooth is turned off.
				if(PreferencesManager.INSTANCE.getPrintOff(EditPreferencesActivity.this)) {
					btAdapter=BluetoothAdapter.getDefaultAdapter();
					if(btAdapter!=null) {
						if (btAdapter.isEnabled()) {
							btAdapter.disable();
						}
					}
				}

				PreferencesManager.INSTANCE.setFiskalName(String.valueOf(editFiskalName.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setFiskalAddress(String.valueOf(editFiskalAddress.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setFiskalPort(String.valueOf(editFiskalPort.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setFiskalModel(String.valueOf(editFiskalModel.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setFiskalCP(String.valueOf(editFiskalCP.getText()), EditPreferencesActivity.this);

				// The same rule applies to the fiscal flag, so either flag on its own is enough to
				// turn Bluetooth off.
				if(PreferencesManager.INSTANCE.getFiskalOff(EditPreferencesActivity.this)) {
					btAdapter=BluetoothAdapter.getDefaultAdapter();
					if(btAdapter!=null) {
						if (btAdapter.isEnabled()) {
							btAdapter.disable();
						}
					}
				}

				// Height is stored before width, and both are passed on exactly as typed.
				PreferencesManager.INSTANCE.setScrH(String.valueOf(editText2.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setScrW(String.valueOf(editText1.getText()), EditPreferencesActivity.this);


				PreferencesManager.INSTANCE.setPrice1(String.valueOf(textViewPrice1.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setPrice2(String.valueOf(textViewPrice2.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setPrice3(String.valueOf(textViewPrice3.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setVanText(String.valueOf(textViewVanText.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setDoctText(String.valueOf(textViewDoctText.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setVouchText(String.valueOf(textViewVouchText.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setMultiText(String.valueOf(textViewMultiText.getText()), EditPreferencesActivity.this);
				PreferencesManager.INSTANCE.setMVANText(String.valueOf(textViewMVANText.getText()), EditPreferencesActivity.this);
				
				// The licence number is also taken from its field here, so an edit to it takes
				// effect only on Save.
				LicenceManager.INSTANCE.setLicNo(String.valueOf(textViewLIC.getText()), EditPreferencesActivity.this);
				
				// overridePendingTransition(0, 0) right after finish suppresses the closing
				// animation. The same call after each start of a child screen below suppresses the
				// opening one.
				EditPreferencesActivity.this.finish();
				EditPreferencesActivity.this.overridePendingTransition(0, 0);
			}
		});
		

		// The port is disabled when the connection-edit permission is missing.
		// setActiveComponentsState applies the same rule again each time the screen is blocked or
		// unblocked.
		if (!PermissionManager.INSTANCE.canEditConnection(this)) {
			editTextPort.setEnabled(false);
		}

		checkBoxEan = (CheckBox) findViewById(R.id.checkBoxEan);
		checkBoxEan.setChecked(PreferencesManager.INSTANCE
				.getEanSearch(this));
		// checkBoxEan is not handled by setActiveComponentsState, so it stays usable while the
		// screen is blocked.
		checkBoxEan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setEanSearch(isChecked, EditPreferencesActivity.this);
			}
		});
		checkBoxOrientation = (CheckBox) findViewById(R.id.checkBoxOrientation);
		checkBoxOrientation.setChecked(PreferencesManager.INSTANCE
				.getAllowRotation(this));
		checkBoxOrientation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The preference is stored before superviseRotation runs, the same call onStart
				// makes, so rotation handling is redone straight after a toggle.
				PreferencesManager.INSTANCE
						.setAllowRotation(isChecked, EditPreferencesActivity.this);
				Helpers.superviseRotation(EditPreferencesActivity.this);
			}
		});
		checkLikeProc = (CheckBox) findViewById(R.id.checkLikeProc);
		checkLikeProc.setChecked(PreferencesManager.INSTANCE
				.getLikeProc(this));
		checkLikeProc.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setLikeProc(isChecked, EditPreferencesActivity.this);
			}
		});

		checkFindGoo = (CheckBox) findViewById(R.id.checkFindGoo);
		checkFindGoo.setChecked(PreferencesManager.INSTANCE
				.getFindGoo(this));
		checkFindGoo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setFindGoo(isChecked, EditPreferencesActivity.this);
			}
		});
		
		checkFindDesc = (CheckBox) findViewById(R.id.checkFindDesc);
		checkFindDesc.setChecked(PreferencesManager.INSTANCE
				.getFindDesc(this));
		checkFindDesc.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setFindDesc(isChecked, EditPreferencesActivity.this);
			}
		});
		
		checkSortPosition = (CheckBox) findViewById(R.id.checkSortPosition);
		checkSortPosition.setChecked(PreferencesManager.INSTANCE
				.getSortPosition(this));
		checkSortPosition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setSortPosition(isChecked, EditPreferencesActivity.this);
			}
		});
		

		// The customer and product alert boxes and the show-sell box are each enabled and disabled
		// with the rest of the screen.
		checkAlertCust = (CheckBox) findViewById(R.id.checkAlertCust);
		checkAlertCust.setChecked(PreferencesManager.INSTANCE
				.getAlertCust(this));
		checkAlertCust.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setAlertCust(isChecked, EditPreferencesActivity.this);
			}
		});
		
		checkAlertProd = (CheckBox) findViewById(R.id.checkAlertProd);
		checkAlertProd.setChecked(PreferencesManager.INSTANCE
				.getAlertProd(this));
		checkAlertProd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setAlertProd(isChecked, EditPreferencesActivity.this);
			}
		});
	
		checkShowSell = (CheckBox) findViewById(R.id.checkShowSell);
		checkShowSell.setChecked(PreferencesManager.INSTANCE
				.getShowSell(this));
		checkShowSell.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setShowSell(isChecked, EditPreferencesActivity.this);
			}
		});
		
		// Kasa
		checkPayerOut = (CheckBox) findViewById(R.id.checkPayerOut);
		checkPayerOut.setChecked(PreferencesManager.INSTANCE
				.getPayerOut(this));
		checkPayerOut.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				PreferencesManager.INSTANCE
						.setPayerOut(isChecked, EditPreferencesActivity.this);
			}
		});

		// Gazetka
		checkGazetkaGest = (CheckBox) findViewById(R.id.checkGazetkaGest);
		checkGazetkaGest.setChecked(PreferencesManager.INSTANCE
				.getGazetkaGest(this));
		checkGazetkaGest.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				PreferencesManager.INSTANCE
						.setGazetkaGest(isChecked, EditPreferencesActivity.this);
			}
		});

		// Filtr ostatni
		checkCzyscFiltr = (CheckBox) findViewById(R.id.checkCzyscFiltr);
		checkCzyscFiltr.setChecked(PreferencesManager.INSTANCE
				.getCzyscFiltr(this));
		checkCzyscFiltr.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				PreferencesManager.INSTANCE
						.setCzyscFiltr(isChecked, EditPreferencesActivity.this);
			}
		});
		
		// Ukrycie marży
		checkUkryjMarze = (CheckBox) findViewById(R.id.checkUkryjMarze);
		checkUkryjMarze.setChecked(PreferencesManager.INSTANCE
				.getUkryjMarze(this));
		checkUkryjMarze.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setUkryjMarze(isChecked, EditPreferencesActivity.this);
			}
		});
		
		// WIDOK Brutto
		checkBrutto = (CheckBox) findViewById(R.id.checkBrutto);
		if(PreferencesManager.INSTANCE.getBruttoAll(this))
		{
			// When the brutto-all setting is on, view brutto is forced off and stored before the
			// box reads it, so the box shows unchecked and stays disabled.
			PreferencesManager.INSTANCE
			.setViewBrutto(false, this);
			checkBrutto.setEnabled(false);
		}
		checkBrutto.setChecked(PreferencesManager.INSTANCE
				.getViewBrutto(this));
		checkBrutto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setViewBrutto(isChecked, EditPreferencesActivity.this);
			}
		});
		
		// PreConfirm
		checkWstZatw = (CheckBox) findViewById(R.id.checkWstZatw);
		// checkWstZatw, checkWstZatwT and checkWysAnk are not handled by setActiveComponentsState,
		// so they stay usable while the screen is blocked.
		checkWstZatw.setChecked(PreferencesManager.INSTANCE
				.getPreConfirm(this));
		checkWstZatw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setPreConfirm(isChecked, EditPreferencesActivity.this);
			}
		});

		// PreConfTyp
		checkWstZatwT = (CheckBox) findViewById(R.id.checkWstZatwT);
		checkWstZatwT.setChecked(PreferencesManager.INSTANCE
				.getPreConfTyp(this));
		checkWstZatwT.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setPreConfTyp(isChecked, EditPreferencesActivity.this);
			}
		});

		// TypVan
		checkTypVAN = (CheckBox) findViewById(R.id.checkTypVAN);
		checkTypVAN.setChecked(PreferencesManager.INSTANCE.getVANTyp(this));
		checkTypVAN.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE.setVANTyp(isChecked, EditPreferencesActivity.this);
			}
		});

		// Wysylka ankiet
		checkWysAnk = (CheckBox) findViewById(R.id.checkWysAnk);
		checkWysAnk.setChecked(PreferencesManager.INSTANCE
				.getSentSurv(this));
		checkWysAnk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setSentSurv(isChecked, EditPreferencesActivity.this);
			}
		});		
		
		// MornS
		checkMornS = (CheckBox) findViewById(R.id.checkMornS);
		checkMornS.setChecked(PreferencesManager.INSTANCE
				.getMornS(this));
		checkMornS.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setMornS(isChecked, EditPreferencesActivity.this);
			}
		});		
		
		// Promocje
		checkVisiPromo = (CheckBox) findViewById(R.id.checkVisiPromo);
		checkVisiPromo.setChecked(PreferencesManager.INSTANCE
				.getVisiPromo(this));
		checkVisiPromo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setVisiPromo(isChecked, EditPreferencesActivity.this);
			}
		});	
		
				checkVisiBack = (CheckBox) findViewById(R.id.checkVisiBack);
				checkVisiBack.setChecked(PreferencesManager.INSTANCE
						.getVisiBack(this));
				checkVisiBack.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferencesManager.INSTANCE
								.setVisiBack(isChecked, EditPreferencesActivity.this);
					}
				});	
	
				// Cena
				checkVisiPrice = (CheckBox) findViewById(R.id.checkVisiPrice);
				checkVisiPrice.setChecked(PreferencesManager.INSTANCE
						.getVisiPrice(this));
				checkVisiPrice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferencesManager.INSTANCE
								.setVisiPrice(isChecked, EditPreferencesActivity.this);
					}
				});	
				
				// Promocje - czas
				checkPrEra = (CheckBox) findViewById(R.id.checkPrEra);
				checkPrEra.setChecked(PreferencesManager.INSTANCE
						.getPrEra(this));
				checkPrEra.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferencesManager.INSTANCE
								.setPrEra(isChecked, EditPreferencesActivity.this);
					}
				});	
				
		// filtrowanie po magazynie
		checkFiltrMag = (CheckBox) findViewById(R.id.checkFiltrMag);
		checkFiltrMag.setChecked(PreferencesManager.INSTANCE
				.getFiltrMag(this));
		checkFiltrMag.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setFiltrMag(isChecked, EditPreferencesActivity.this);
			}
		});	

		// pytanie o magazyn
		checkSetMag = (CheckBox) findViewById(R.id.checkSetMag);
		checkSetMag.setChecked(PreferencesManager.INSTANCE
				.getSetMag(this));
		checkSetMag.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setSetMag(isChecked, EditPreferencesActivity.this);
			}
		});			
		// Van
		checkVisiVan = (CheckBox) findViewById(R.id.checkVisiVan);
		checkVisiVan.setChecked(PreferencesManager.INSTANCE
				.getVisiVan(this));
		checkVisiVan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setVisiVan(isChecked, EditPreferencesActivity.this);
			}
		});				
		// Upust paragonu
		checkVisiUpu = (CheckBox) findViewById(R.id.checkVisiUpu);
		checkVisiUpu.setChecked(PreferencesManager.INSTANCE
				.getVisiUpu(this));
		checkVisiUpu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setVisiUpu(isChecked, EditPreferencesActivity.this);
			}
		});			
		// Szt
		checkVisiSzt = (CheckBox) findViewById(R.id.checkVisiSzt);
		checkVisiSzt.setChecked(PreferencesManager.INSTANCE
				.getVisiSzt(this));
		checkVisiSzt.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setVisiSzt(isChecked, EditPreferencesActivity.this);
			}
		});			
		// Doctext
		checkVisiDoct = (CheckBox) findViewById(R.id.checkVisiDoct);
		checkVisiDoct.setChecked(PreferencesManager.INSTANCE
				.getVisiDoct(this));
		checkVisiDoct.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setVisiDoct(isChecked, EditPreferencesActivity.this);
			}
		});			
		// Voucher
		checkVisiVouch = (CheckBox) findViewById(R.id.checkVisiVouch);
		checkVisiVouch.setChecked(PreferencesManager.INSTANCE
				.getVisiVouch(this));
		checkVisiVouch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setVisiVouch(isChecked, EditPreferencesActivity.this);
			}
		});			
		// MultiGroup
		checkMultiGroup = (CheckBox) findViewById(R.id.checkMultiGroup);
		checkMultiGroup.setChecked(PreferencesManager.INSTANCE
				.getMultiGroup(this));
		checkMultiGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setMultiGroup(isChecked, EditPreferencesActivity.this);
			}
		});			
		
		// Pict
		checkVisiPict = (CheckBox) findViewById(R.id.checkVisiPict);
		checkVisiPict.setChecked(PreferencesManager.INSTANCE
				.getVisiPict(this));
		checkVisiPict.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferencesManager.INSTANCE
						.setVisiPict(isChecked, EditPreferencesActivity.this);
			}
		});				
		
		// Bold
				checkVisiBold = (CheckBox) findViewById(R.id.checkVisiBold);
				checkVisiBold.setChecked(PreferencesManager.INSTANCE
						.getVisiBold(this));
				checkVisiBold.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferencesManager.INSTANCE
								.setVisiBold(isChecked, EditPreferencesActivity.this);
					}
				});				
				
        // Default Magzyn
				textViewDefMag=(TextView) findViewById(R.id.textViewDefMag);
				// The label shows the stored default warehouse as text from getDefMags. Tapping it
				// opens the warehouse table in single-selection mode, and the chosen row id
				// returns under editDefMag.
				textViewDefMag.setText(PreferencesManager.INSTANCE.getDefMags(this));
				textViewDefMag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, ViewSimpleTable.class);
						intent.putExtra("com.galberio.provdroid.uri", 
								SellDroidContentProvider.SimpleTables.MAGASINES.getUri()
										.toString());
						intent.putExtra("com.galberio.provdroid.default","magazyn");
	// 1-selection, 2-multi selection, 3- edit selection, none- rand
						intent.putExtra("com.galberio.provdroid.purpose",1);
						intent.putExtra("com.galberio.provdroid.header","magazyn Domyślny");
						startActivityForResult(intent, editDefMag);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});

				// Van Magzyn
				textViewVanMag=(TextView) findViewById(R.id.textViewVanMag);
				// This opens the same table in the same mode as the default warehouse; only the
				// header and the request code differ. The two results are therefore told apart
				// only by editVanMag versus editDefMag.
				textViewVanMag.setText(PreferencesManager.INSTANCE.getVanMags(this));
				textViewVanMag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, ViewSimpleTable.class);
						intent.putExtra("com.galberio.provdroid.uri", 
								SellDroidContentProvider.SimpleTables.MAGASINES.getUri()
										.toString());
						intent.putExtra("com.galberio.provdroid.default","magazyn");
	// 1-selection, 2-multi selection, 3- edit selection, none- rand
						intent.putExtra("com.galberio.provdroid.purpose",1);
						intent.putExtra("com.galberio.provdroid.header","magazyn Vanseling");
						startActivityForResult(intent, editVanMag);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});

				// Style theme number
				textViewStyle=(TextView) findViewById(R.id.textViewStyle);
				// EditNumberActivity gets mode 1 and the current theme number as an int. The
				// number it returns is stored, and onActivityResult also uses it to choose a
				// colour palette.
				textViewStyle.setText(PreferencesManager.INSTANCE.getThemeNos(this));
				textViewStyle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								PreferencesManager.INSTANCE
										.getThemeNo(EditPreferencesActivity.this));
						intent.putExtra("com.galberio.provdroid.caption","Numer stylu");
						startActivityForResult(intent, editStyle);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});

				// History
				textViewHistory=(TextView) findViewById(R.id.textViewHistory);
				// History, list length and thumbnail height all use EditNumberActivity the same
				// way. When their results return, list length and thumbnail height get lower
				// limits, but history does not.
				textViewHistory.setText(PreferencesManager.INSTANCE.getHistorys(this));
				textViewHistory.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								PreferencesManager.INSTANCE
										.getHistory(EditPreferencesActivity.this));
						intent.putExtra("com.galberio.provdroid.caption","Dni historii");
						startActivityForResult(intent, editHistory);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});

				// SqlList
				textViewSqlList=(TextView) findViewById(R.id.textViewSqlList);
				textViewSqlList.setText(PreferencesManager.INSTANCE.getSqlLists(this));
				textViewSqlList.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								PreferencesManager.INSTANCE
										.getSqlList(EditPreferencesActivity.this));
						intent.putExtra("com.galberio.provdroid.caption","Długość list");
						startActivityForResult(intent, editSqlList);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});

				// PictHeight
				textViewPictHeight=(TextView) findViewById(R.id.textViewPictHeight);
				textViewPictHeight.setText(PreferencesManager.INSTANCE.getPictHeights(this));
				textViewPictHeight.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								PreferencesManager.INSTANCE
										.getPictHeight(EditPreferencesActivity.this));
						intent.putExtra("com.galberio.provdroid.caption","Wysokość miniaturki");
						startActivityForResult(intent, editPictHeight);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});				
				
				// Default quantity
				textViewDefaultQ=(TextView) findViewById(R.id.textViewDefaultQuantity);
				textViewDefaultQ.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							// editValue receives the current value, the onlyComplete permission,
							// two true flags, 3, this activity as the result target and the
							// request code. The label text itself comes from updateViews.
							EditBigDecimalActivity.editValue(
									PreferencesManager.INSTANCE
									.getDefaultQuantity(EditPreferencesActivity.this), 
									PermissionManager.INSTANCE.onlyComplete(EditPreferencesActivity.this), 
									true, true, 3, 
									EditPreferencesActivity.this, 
									editDefaultQuantity,"ilość");
						}
				});									

				// Quantity up
				textViewQuantityUp=(TextView) findViewById(R.id.textViewQuantityUp);
				textViewQuantityUp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Quantity steps and box steps pass the same arguments as default
						// quantity. The price, discount and promo editors below pass false where
						// these pass onlyComplete, and 2 where these pass 3.
						EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getQuantityUp(EditPreferencesActivity.this),
								PermissionManager.INSTANCE.onlyComplete(EditPreferencesActivity.this), true, true, 3, EditPreferencesActivity.this, editQuantityUp,"zmiana Ilości");
					}
				});

				// Box up
				textViewBoxUp=(TextView) findViewById(R.id.textViewBoxUp);
				textViewBoxUp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getBoxUp(EditPreferencesActivity.this),
								PermissionManager.INSTANCE.onlyComplete(EditPreferencesActivity.this), true, true, 3, EditPreferencesActivity.this, editBoxUp,"zmiana Opakowań");
					}
				});				

				// Price up
				textViewPriceUp=(TextView) findViewById(R.id.textViewPriceUp);
				textViewPriceUp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getPriceUp(EditPreferencesActivity.this),
								false, true, true, 2, EditPreferencesActivity.this, editPriceUp,"zmiana Ceny");
					}
				});				

				// Discount up
				textViewDiscUp=(TextView) findViewById(R.id.textViewDiscUp);
				textViewDiscUp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getDiscUp(EditPreferencesActivity.this),
								false, true, true, 2, EditPreferencesActivity.this, editDiscUp,"zmiana Upustu");
					}
				});				

					// Price promo
				textViewPricePromo=(TextView) findViewById(R.id.textViewPricePromo);
				textViewPricePromo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getPricePromo(EditPreferencesActivity.this),
								false, true, true, 2, EditPreferencesActivity.this, editPricePromo,"cena Promo");
					}
				});				
				
				buttonProg = (Button) findViewById(R.id.buttonProg);

				// Opens the address through an app chooser with the given title, so the user picks
				// the app that handles it. Nothing returns to this screen.
				buttonProg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://prog.example"));					
 
				        startActivity(Intent.createChooser(intent, "Wybierz aplikacje."));					
					}
				});				

				buttonLic = (Button) findViewById(R.id.buttonLic);

				buttonLic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The update service is started here, not bound, with mode extra 5. The
						// binding made in onStart is what registers this screen as the service's
						// listener.
						Intent intent = new Intent(EditPreferencesActivity.this, SellDroidUpdateService.class);
						intent.putExtra("com.galberio.provdroid.mode", 5);
						startService(intent);
					}
				});
				
				// ChooseColorActivity is started without a result. onStart runs the ViewHelper
				// colour calls again when this screen returns.
				textViewColor.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, ChooseColorActivity.class);
						startActivity(intent);						
					}	
					});
				
				
				
				findPrint = (Button) findViewById(R.id.findPrint);

				findPrint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Acts only when the Bluetooth receipt printer option is checked; with any
						// other option the tap does nothing. findPrinterFiskal is set to 1 first
						// to mark the receipt printer as the target.
						if(radioButton2.isChecked()) { // Bluetooth printer
							findPrinterFiskal=1;
							Intent intent = new Intent(EditPreferencesActivity.this, FindPrinterActivity.class);
							startActivityForResult(intent, findPrinter);
							EditPreferencesActivity.this.overridePendingTransition(0, 0);
						}
					}
				});		
				
				findFiskal = (Button) findViewById(R.id.findFiskal);

				findFiskal.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Acts only when radioButton22, the fiscal 'B' option, is checked, and
						// marks the fiscal printer as the target with findPrinterFiskal = 2.
						if(radioButton22.isChecked()) { // Bluetooth printer
							findPrinterFiskal=2;
							Intent intent = new Intent(EditPreferencesActivity.this, FindPrinterActivity.class);
							startActivityForResult(intent, findPrinter);
							EditPreferencesActivity.this.overridePendingTransition(0, 0);
						}
					}
				});
				
				adnewsspeed = (SeekBar) findViewById(R.id.adnewsspeed);

				// The maximum is set before the stored speed is applied. SeekBar clamps progress
				// to its maximum, so a stored 1500 is shown as 1000, and Save would then store
				// "1000".
				adnewsspeed.setMax(1000);

				adnewsspeed.setProgress(PreferencesManager.INSTANCE.getAdnewsSpeed(this));
				
				textViewImei = (TextView) findViewById(R.id.textViewImei);
				textViewImei.setText(DeviceInfoManager.INSTANCE.getImei(EditPreferencesActivity.this));
				
				// numer faktury
				textViewNrFA=(TextView) findViewById(R.id.textViewNrFA);
				// Each counter label shows the string from InvoiceManager. On tap,
				// Integer.parseInt turns that string into the int for EditNumberActivity, so a
				// stored counter that is not a plain decimal integer makes parseInt throw
				// NumberFormatException.
				textViewNrFA.setText(InvoiceManager.INSTANCE.getFKs(this));
				textViewNrFA.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								Integer.parseInt(InvoiceManager.INSTANCE.getFKs
										(EditPreferencesActivity.this)));
						intent.putExtra("com.galberio.provdroid.caption","numer FAKTURY");
						startActivityForResult(intent, editNrFA);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});					

				// numer WZ
				textViewNrWZ=(TextView) findViewById(R.id.textViewNrWZ);
				// The WZ, delivery, receipt and cash-in and cash-out counters follow the same
				// show, parse and edit pattern as the invoice number.
				textViewNrWZ.setText(InvoiceManager.INSTANCE.getWZs(this));
				textViewNrWZ.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								Integer.parseInt(InvoiceManager.INSTANCE.getWZs
										(EditPreferencesActivity.this)));
						intent.putExtra("com.galberio.provdroid.caption","numer WZ");
						startActivityForResult(intent, editNrWZ);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});					

				// numer DowodDostawy
				textViewNrDD=(TextView) findViewById(R.id.textViewNrDD);
				textViewNrDD.setText(InvoiceManager.INSTANCE.getDDs(this));
				textViewNrDD.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								Integer.parseInt(InvoiceManager.INSTANCE.getDDs
										(EditPreferencesActivity.this)));
						intent.putExtra("com.galberio.provdroid.caption","numer DowDostawy");
						startActivityForResult(intent, editNrDD);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});					

				// numer PARAGONU
				textViewNrPA=(TextView) findViewById(R.id.textViewNrPA);
				textViewNrPA.setText(InvoiceManager.INSTANCE.getPAs(this));
				textViewNrPA.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								Integer.parseInt(InvoiceManager.INSTANCE.getPAs
										(EditPreferencesActivity.this)));
						intent.putExtra("com.galberio.provdroid.caption","numer PARAGONU");
						startActivityForResult(intent, editNrPA);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});					

				// numer Kasa Przyjmie
				textViewNrKP=(TextView) findViewById(R.id.textViewNrKP);
				textViewNrKP.setText(InvoiceManager.INSTANCE.getKPs(this));
				textViewNrKP.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								Integer.parseInt(InvoiceManager.INSTANCE.getKPs
										(EditPreferencesActivity.this)));
						intent.putExtra("com.galberio.provdroid.caption","numer Kasa Przyjmie");
						startActivityForResult(intent, editNrKP);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});					

				// numer Kasa Wyda
				textViewNrKW=(TextView) findViewById(R.id.textViewNrKW);
				textViewNrKW.setText(InvoiceManager.INSTANCE.getKWs(this));
				textViewNrKW.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
						intent.putExtra("com.galberio.provdroid.mode",1);
						intent.putExtra("com.galberio.provdroid.value",
								Integer.parseInt(InvoiceManager.INSTANCE.getKWs
										(EditPreferencesActivity.this)));
						intent.putExtra("com.galberio.provdroid.caption","numer Kasa Wyda");
						startActivityForResult(intent, editNrKW);
						EditPreferencesActivity.this.overridePendingTransition(0, 0);
					}
				});					

				textViewMAC = (TextView) findViewById(R.id.textViewMAC);
				textViewMAC.setText(DeviceInfoManager.INSTANCE.getWifiMac(this));
				
				textViewLIC = (EditText) findViewById(R.id.textViewLIC);
				// On API 28 and later, a stored value equal to the literal below is replaced by
				// "PD1-" followed by the Wi-Fi MAC without colons, and the new value is stored; a
				// MAC of aa:bb:cc:dd:ee:ff gives PD1-aabbccddeeff. On earlier versions the stored
				// value is left as it is. licVal must be non-null for equals.
				String licVal=LicenceManager.INSTANCE.getLicNo(EditPreferencesActivity.this);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					if(licVal.equals("PROVDROID0000000"))
					{
						licVal="PD1-"+DeviceInfoManager.INSTANCE.getWifiMac(this).replace(":", "");
						LicenceManager.INSTANCE.setLicNo(String.valueOf(licVal), EditPreferencesActivity.this);
					}
				}
				// The field is filled through getLicNo rather than from licVal, so it shows what
				// was actually stored.
				textViewLIC.setText(LicenceManager.INSTANCE.getLicNo(this));
				
				// charAt(0) is read, so getPrintType must return a non-empty string. A first
				// character other than P, B or W leaves all three buttons unchecked. setChecked
				// runs before the listener is added, so the initial check does not store anything.
				editPrintType=PreferencesManager.INSTANCE.getPrintType(this);
				radioButton1=(RadioButton) findViewById(R.id.radioButton1);
				if(editPrintType.charAt(0)=='P') radioButton1.setChecked(true);
				// Each listener, when its button gets checked, writes its own type and unchecks the
				// other two (an unchecked button writes nothing). The group's mutual
				// exclusion is enforced here rather than by the layout.
				radioButton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (!isChecked) return;
						PreferencesManager.INSTANCE
								.setPrintType(Character.toString('P'), EditPreferencesActivity.this);
						radioButton2.setChecked(false);
						radioButton3.setChecked(false);
					}
				});				
				
				radioButton2=(RadioButton) findViewById(R.id.radioButton2);
				if(editPrintType.charAt(0)=='B') radioButton2.setChecked(true);
				// Without van-selling permission the B and W buttons can't be clicked. The P
				// button stays clickable, and a stored B or W still shows as checked.
				if(!PermissionManager.INSTANCE.canVanselling(this) ) {
					radioButton2.setClickable(false);
				}				
				radioButton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (!isChecked) return;
						PreferencesManager.INSTANCE
								.setPrintType(Character.toString('B'), EditPreferencesActivity.this);
						radioButton1.setChecked(false);
						radioButton3.setChecked(false);
					}
				});				
				radioButton3=(RadioButton) findViewById(R.id.radioButton3);
				if(editPrintType.charAt(0)=='W') radioButton3.setChecked(true);
				if(!PermissionManager.INSTANCE.canVanselling(this) ) {
					radioButton3.setClickable(false);
				}				
				radioButton3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (!isChecked) return;
						PreferencesManager.INSTANCE
								.setPrintType(Character.toString('W'), EditPreferencesActivity.this);
						radioButton1.setChecked(false);
						radioButton2.setChecked(false);
					}
				});				

				// The fiscal group follows the same rules: a non-empty type string, the first
				// character choosing the initial button, and the permission applying only to
				// buttons 22 and 23.
				editFiskalType=PreferencesManager.INSTANCE.getFiskalType(this);
				radioButton21=(RadioButton) findViewById(R.id.radioButton21);
				if(editFiskalType.charAt(0)=='P') radioButton21.setChecked(true);
				radioButton21.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (!isChecked) return;
						PreferencesManager.INSTANCE
								.setFiskalType(Character.toString('P'), EditPreferencesActivity.this);
						radioButton22.setChecked(false);
						radioButton23.setChecked(false);
					}
				});				
				
				radioButton22=(RadioButton) findViewById(R.id.radioButton22);
				if(editFiskalType.charAt(0)=='B') radioButton22.setChecked(true);
				if(!PermissionManager.INSTANCE.canVanselling(this) ) {
					radioButton22.setClickable(false);
				}
				radioButton22.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (!isChecked) return;
						PreferencesManager.INSTANCE
								.setFiskalType(Character.toString('B'), EditPreferencesActivity.this);
						radioButton21.setChecked(false);
						radioButton23.setChecked(false);
					}
				});				
				radioButton23=(RadioButton) findViewById(R.id.radioButton23);
				if(editFiskalType.charAt(0)=='W') radioButton23.setChecked(true);
				if(!PermissionManager.INSTANCE.canVanselling(this) ) {
					radioButton23.setClickable(false);
				}				
				radioButton23.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (!isChecked) return;
						PreferencesManager.INSTANCE
								.setFiskalType(Character.toString('W'), EditPreferencesActivity.this);
						radioButton21.setChecked(false);
						radioButton22.setChecked(false);
					}
				});	
				
				// These fills replace the text set from the setup map earlier, so these getters
				// decide what is shown and what Save later stores.
				editText1.setText(Integer.toString(PreferencesManager.INSTANCE.getScrW(this)));
				editText2.setText(Integer.toString(PreferencesManager.INSTANCE.getScrH(this)));

				textViewPrice1.setText(PreferencesManager.INSTANCE.getPrice1(this));
				textViewPrice2.setText(PreferencesManager.INSTANCE.getPrice2(this));
				textViewPrice3.setText(PreferencesManager.INSTANCE.getPrice3(this));
				textViewVanText.setText(PreferencesManager.INSTANCE.getVanText(this));
				textViewDoctText.setText(PreferencesManager.INSTANCE.getDoctText(this));
				textViewVouchText.setText(PreferencesManager.INSTANCE.getVouchText(this));
				textViewMultiText.setText(PreferencesManager.INSTANCE.getMultiText(this));
				textViewMVANText.setText(PreferencesManager.INSTANCE.getMVANText(this));

				editPrintName.setText(PreferencesManager.INSTANCE.getPrintName(this));
				editPrintAddress.setText(PreferencesManager.INSTANCE.getPrintAddress(this));
				editPrintPort.setText(PreferencesManager.INSTANCE.getPrintPort(this));
				editPrintModel.setText(PreferencesManager.INSTANCE.getPrintModel(this));
				editPrintCP.setText(PreferencesManager.INSTANCE.getPrintCP(this));

				editFiskalName.setText(PreferencesManager.INSTANCE.getFiskalName(this));
				editFiskalAddress.setText(PreferencesManager.INSTANCE.getFiskalAddress(this));
				editFiskalPort.setText(PreferencesManager.INSTANCE.getFiskalPort(this));
				editFiskalModel.setText(PreferencesManager.INSTANCE.getFiskalModel(this));
				editFiskalCP.setText(PreferencesManager.INSTANCE.getFiskalCP(this));

				// The printer-off and fiscal-off boxes store their flags at once. Save reads the
				// stored flags, not these boxes.
				checkPrintOff= (CheckBox) findViewById(R.id.checkPrintOff);
				checkPrintOff.setChecked(PreferencesManager.INSTANCE.getPrintOff(this));
				checkPrintOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						PreferencesManager.INSTANCE
								.setPrintOff(isChecked, EditPreferencesActivity.this);

					}
				});

				checkFiskalOff= (CheckBox) findViewById(R.id.checkFiskalOff);
				checkFiskalOff.setChecked(PreferencesManager.INSTANCE.getFiskalOff(this));
				checkFiskalOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						PreferencesManager.INSTANCE
								.setFiskalOff(isChecked, EditPreferencesActivity.this);
					}
				});
	}

	@Override
	protected void onStart() {
		// Each start applies rotation again, redraws the decimal labels, binds the update service
		// through a fresh connection and blocks the controls. Only unblock enables the controls
		// again.
		super.onStart();
		Helpers.superviseRotation(this);
		updateViews();
		mConnection=new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// The binding is released here, and clearing mBound means onStop will not unbind
				// it a second time. It also makes block, unblock and error ignore the service until
				// the next onStart binds again.
				unbindService(this);
				mBound = false;
				mConnection = null;
				Toast.makeText(EditPreferencesActivity.this,"USŁUGA AKTUALIZACJI PADŁA :(",Toast.LENGTH_LONG).show();
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A callback from a connection that has been replaced or cleared since bindService
				// was called does nothing, so an old binder is never registered.
				if (mConnection == this) {
					mbinder = (SellDroidUpdateService.UpdateServiceBinder) service;
					mbinder.register((SellDroidUpdateService.Listener)EditPreferencesActivity.this);
				}
			}
		};
		Intent intent = new Intent(this, SellDroidUpdateService.class);
		bindService(intent, mConnection, BIND_AUTO_CREATE);
		// mBound is set right after bindService, so the block call below disables the controls
		// even before the connection completes.
		mBound=true;
		
		block();
		//Troche kolorów.
		ViewHelper.setBorderColor(new int[] {  R.id.border1,
				R.id.border2,				
				R.id.border3,				
				R.id.border12,				
				R.id.border22,				
				R.id.border32,				
				R.id.border32a,				
				R.id.border32b,				
				R.id.border32c,				
				R.id.border32d,				
				R.id.border32e,				
				R.id.border32f,				
				R.id.border32ff,				
				R.id.border32fff,				
				R.id.border33				
				},this);
		
		// The text and background colours are applied again on every start, so a change made in
		// ChooseColorActivity appears once the screen returns.
		ViewHelper.setTextColorNormal(new int[] {  R.id.textViewDefaultQuantity,
				R.id.textViewQuantityUp,				
				R.id.textViewBoxUp,				
				R.id.textViewPriceUp,				
				R.id.textViewDiscUp,				
				R.id.textViewPricePromo,
				R.id.textViewBorderColor,
				R.id.textViewImei,
				R.id.textViewMAC,
				R.id.textViewLIC,
				R.id.textViewDefMag,
				R.id.textViewVanMag,
				R.id.textViewHistory,
				R.id.textViewSqlList,
				R.id.textViewPictHeight,
				R.id.textViewPrice1,
				R.id.textViewPrice2,
				R.id.textViewPrice3,
				R.id.textViewVanText,
				R.id.textViewVouchText,
				R.id.textViewMultiText,
				R.id.textViewMVANText,
				R.id.textViewDoctText,
				R.id.textViewStyle
				},this);
		
		ViewHelper.setBgColorNormal(new int[] {  R.id.textViewDefaultQuantity,
				R.id.textViewQuantityUp,				
				R.id.textViewBoxUp,				
				R.id.textViewPriceUp,				
				R.id.textViewDiscUp,				
				R.id.textViewPricePromo,
				R.id.textViewBorderColor,
				R.id.textViewImei,
				R.id.textViewMAC,
				R.id.textViewLIC,
				R.id.textViewDefMag,
				R.id.textViewVanMag,
				R.id.textViewHistory,
				R.id.textViewSqlList,
				R.id.textViewPictHeight,
				R.id.textViewPrice1,
				R.id.textViewPrice2,
				R.id.textViewPrice3,
				R.id.textViewVanText,
				R.id.textViewVouchText,
				R.id.textViewMultiText,
				R.id.textViewMVANText,
				R.id.textViewDoctText,
				R.id.textViewStyle
				},this);
		
		// The seek bar takes its background from the stored background colour as an int.
		adnewsspeed.setBackgroundColor(PreferencesManager.INSTANCE.getstBgColorI(this));
		
	}

	@Override
	public void showMessage(String message) {
		// Shows a message from the service in a dialog whose ok button only closes it. Unlike
		// error, it does not check mBound.
		new AlertDialog.Builder(this).setMessage(message).setTitle("")
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();

	}

	@Override
	public void block()
	{
		// Disables the controls only while the service is bound; unblock and error use the same
		// mBound check.
		if (mBound) {
			setActiveComponentsState(false);
		}
	}
	
	@Override
	public void unblock()
	{
		// Before it enables the controls again, it opens ViewMessagesActivity with the new flag
		// set when Helpers.newCommunicates reports new messages.
		if (mBound) {
			if(Helpers.newCommunicates(this))
			{
				Intent intent = new Intent(this,ViewMessagesActivity.class);
				intent.putExtra("com.galberio.provdroid.new", true);
				startActivity(intent);
			}
			setActiveComponentsState(true);
		}
	}
	
	private void setActiveComponentsState(boolean state)
	{
		// true enables and false disables, but the ports also need canEditConnection, so true
		// without that permission leaves them disabled. Controls not listed here, such as
		// checkBoxEan, findFiskal, the radio buttons and the counter labels, keep whatever state
		// they already have.
		boolean canEdit=PermissionManager.INSTANCE.canEditConnection(this);
		editTextPort.setEnabled(state && canEdit);
		if(editTextPort2 != null) editTextPort2.setEnabled(state && canEdit);
		textViewDefaultQ.setEnabled(state);
		buttonSave.setEnabled(state);
		findPrint.setEnabled(state);
		textViewColor.setEnabled(state);
		checkBoxOrientation.setEnabled(state);
		checkLikeProc.setEnabled(state);
		checkFindGoo.setEnabled(state);
		checkFindDesc.setEnabled(state);
		checkSortPosition.setEnabled(state);
		checkPayerOut.setEnabled(state);
		checkAlertCust.setEnabled(state);
		checkAlertProd.setEnabled(state);
		checkShowSell.setEnabled(state);
		checkGazetkaGest.setEnabled(state);
		checkCzyscFiltr.setEnabled(state);
		checkUkryjMarze.setEnabled(state);
		buttonProg.setEnabled(state);
		buttonLic.setEnabled(state);
		// This box ignores state: it is disabled whenever brutto-all is on and enabled otherwise,
		// even while the screen is blocked.
		checkBrutto.setEnabled(!PreferencesManager.INSTANCE.getBruttoAll(this));
		checkMornS.setEnabled(state);
		checkPrEra.setEnabled(state);
		checkVisiVan.setEnabled(state);
		checkVisiUpu.setEnabled(state);
		checkVisiSzt.setEnabled(state);
		checkVisiDoct.setEnabled(state);
		checkVisiVouch.setEnabled(state);
		checkMultiGroup.setEnabled(state);
		checkVisiPict.setEnabled(state);
		checkVisiBold.setEnabled(state);
		checkVisiPromo.setEnabled(state);
		checkVisiBack.setEnabled(state);
		checkVisiPrice.setEnabled(state);
		checkFiltrMag.setEnabled(state);
		checkSetMag.setEnabled(state);
		checkTypVAN.setEnabled(state);
	}
	
	/**
	 * Left empty, so this screen does nothing when the service calls it.
	 */
	@Override
	public void showMessages() {

	}

	@Override
	public void error(String errorMsg) {
		// Shows the error as a long toast, but only while the service is bound.
		if (mBound) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Left empty, so progress reports from the service are not shown on this screen.
	 */
	@Override
	public void progress(int processed, int total, String status) {

	}

	@Override
	protected void onDestroy() {
		// Clears the text field and check box references after super.onDestroy. The buttons, radio
		// buttons and most labels keep theirs.
		super.onDestroy();
		editTextAddress = null;
		editTextPort = null;
		checkBoxEan = null;
		checkLikeProc = null;
		checkFindGoo = null;
		checkFindDesc = null;
		checkSortPosition = null;
		checkPayerOut = null;
		checkAlertCust = null;
		checkAlertProd = null;
		checkShowSell  = null;
		checkGazetkaGest  = null;
		checkCzyscFiltr  = null;
		checkUkryjMarze  = null;
		checkBoxOrientation = null;
		checkBrutto  = null;
		checkWstZatw  = null;
		checkWstZatwT  = null;
		checkWysAnk  = null;
		checkMornS  = null;
		checkPrEra  = null;
		checkVisiVan  = null;
		checkVisiUpu  = null;
		checkVisiSzt  = null;
		checkVisiDoct  = null;
		checkVisiVouch  = null;
		checkMultiGroup  = null;
		checkVisiPict  = null;
		checkVisiBold  = null;
		checkVisiPromo  = null;
		checkVisiBack  = null;
		checkVisiPrice  = null;
		checkFiltrMag  = null;
		checkSetMag  = null;
		checkTypVAN  = null;
	}

	@Override
	protected void onStop() {
		// Unregisters before unbinding, so the service keeps no listener reference once this
		// screen has stopped. After a disconnect mBound is already false, so this block is skipped
		// because the binding was released there.
		super.onStop();
		if(mBound)
		{
			if (mbinder != null) {
				mbinder.unregister((SellDroidUpdateService.Listener) this);
				mbinder = null;
			}
			unbindService(mConnection);
			mBound = false;
		}

		// Cleared even when not bound, so a late onServiceConnected from this start's binding
		// fails the identity check.
		mConnection = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes are the constants at the top of the class, 2 to 20, and must stay
		// distinct for this switch to route each result. Codes not listed here go to the
		// superclass.
		switch (requestCode) {
		case findPrinter:
			// The search screen stores the chosen device itself. Its fields here show it, so that
			// Save keeps it rather than writing the old one back.
			editPrintName.setText(PreferencesManager.INSTANCE.getPrintName(this));
			editPrintAddress.setText(PreferencesManager.INSTANCE.getPrintAddress(this));
			editFiskalName.setText(PreferencesManager.INSTANCE.getFiskalName(this));
			editFiskalAddress.setText(PreferencesManager.INSTANCE.getFiskalAddress(this));
			break;
		// Each counter case stores the returned value, which defaults to 1 if the extra is
		// missing, and then reloads the label from InvoiceManager. A cancelled edit changes
		// nothing.
		case editNrKW:
			if (resultCode == RESULT_OK) {
				InvoiceManager.INSTANCE.setKW(data.getIntExtra("com.galberio.provdroid.value", 1),EditPreferencesActivity.this);
				textViewNrKW.setText(InvoiceManager.INSTANCE.getKWs(EditPreferencesActivity.this));
			}
			break;
		case editNrKP:
			if (resultCode == RESULT_OK) {
				InvoiceManager.INSTANCE.setKP(data.getIntExtra("com.galberio.provdroid.value", 1),EditPreferencesActivity.this);
				textViewNrKP.setText(InvoiceManager.INSTANCE.getKPs(EditPreferencesActivity.this));
			}
			break;
		case editNrPA:
			if (resultCode == RESULT_OK) {
				InvoiceManager.INSTANCE.setPA(data.getIntExtra("com.galberio.provdroid.value", 1),EditPreferencesActivity.this);
				textViewNrPA.setText(InvoiceManager.INSTANCE.getPAs(EditPreferencesActivity.this));
			}
			break;
		case editNrDD:
			if (resultCode == RESULT_OK) {
				InvoiceManager.INSTANCE.setDD(data.getIntExtra("com.galberio.provdroid.value", 1),EditPreferencesActivity.this);
				textViewNrDD.setText(InvoiceManager.INSTANCE.getDDs(EditPreferencesActivity.this));
			}
			break;
		case editNrWZ:
			if (resultCode == RESULT_OK) {
				InvoiceManager.INSTANCE.setWZ(data.getIntExtra("com.galberio.provdroid.value", 1),EditPreferencesActivity.this);
				textViewNrWZ.setText(InvoiceManager.INSTANCE.getWZs(EditPreferencesActivity.this));
			}
			break;
		case editNrFA:
			if (resultCode == RESULT_OK) {
				InvoiceManager.INSTANCE.setFK(data.getIntExtra("com.galberio.provdroid.value", 1),EditPreferencesActivity.this);
				textViewNrFA.setText(InvoiceManager.INSTANCE.getFKs(EditPreferencesActivity.this));
			}
			break;
		// The decimal cases only store the value. Their labels are redrawn by the updateViews call
		// after the switch.
		case editDefaultQuantity:
			if (resultCode == RESULT_OK) {
				PreferencesManager.INSTANCE
						.setDefaultQuantity(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);
			}
			break;
		case editVanMag:
			if (resultCode == RESULT_OK) {
				// A missing id gives 0, and a negative id is stored as 0, so -1 becomes 0 while 7
				// stays 7. The long id is narrowed to an int.
				long value = data.getLongExtra("com.galberio.provdroid.id", 0);
				if(value >= 0)
					PreferencesManager.INSTANCE.setVanMag((int)value, EditPreferencesActivity.this);
				else
					PreferencesManager.INSTANCE.setVanMag(0, EditPreferencesActivity.this);
				
				textViewVanMag.setText(PreferencesManager.INSTANCE.getVanMags(EditPreferencesActivity.this));
			}
			break;
		case editDefMag:
			if (resultCode == RESULT_OK) {
				// The default warehouse follows the same rule: a negative or missing id is stored
				// as 0.
				long value = data.getLongExtra("com.galberio.provdroid.id", 0);
				if(value >= 0)
					PreferencesManager.INSTANCE.setDefMag((int)value, EditPreferencesActivity.this);
				else
					PreferencesManager.INSTANCE.setDefMag(0, EditPreferencesActivity.this);
				
				textViewDefMag.setText(PreferencesManager.INSTANCE.getDefMags(EditPreferencesActivity.this));
			}
			break;
		case editHistory:
			if (resultCode == RESULT_OK) {
				PreferencesManager.INSTANCE
						.setHistory(data.getIntExtra("com.galberio.provdroid.value", 1), EditPreferencesActivity.this);
				textViewHistory.setText(PreferencesManager.INSTANCE.getHistorys(EditPreferencesActivity.this));
			}
			break;
		case editStyle:
			if (resultCode == RESULT_OK) {
				// The theme number is stored as its string form before a palette is chosen.
				PreferencesManager.INSTANCE.setThemeNo(String.valueOf(
								data.getIntExtra("com.galberio.provdroid.value", 1)), EditPreferencesActivity.this);
				textViewStyle.setText(PreferencesManager.INSTANCE.getThemeNos(EditPreferencesActivity.this));

				// The default palette is written first, and the checks below overwrite it for
				// styles 1 to 4, so any other number keeps this default. The checks compare the
				// label text just reloaded from getThemeNos.
				PreferencesManager.INSTANCE.setstTxColor ("ddddee", this);
				PreferencesManager.INSTANCE.setstBgColor ("000000", this);
				PreferencesManager.INSTANCE.setstBoColor ("cccccc", this);
				PreferencesManager.INSTANCE.setacTxColor ("0000ff", this);
				PreferencesManager.INSTANCE.setokTxColor ("00ff00", this);
				PreferencesManager.INSTANCE.setnoTxColor ("ff0000", this);
				PreferencesManager.INSTANCE.setneTxColor ("cccccc", this);
				PreferencesManager.INSTANCE.setbkTxColor ("000000", this);
				
				if (String.valueOf(textViewStyle.getText()).equals ("1"))
					{
					// Style 1 stores the same eight values as the default palette above.
					PreferencesManager.INSTANCE.setstTxColor ("ddddee", this);
					PreferencesManager.INSTANCE.setstBgColor ("000000", this);
					PreferencesManager.INSTANCE.setstBoColor ("cccccc", this);
					PreferencesManager.INSTANCE.setacTxColor ("0000ff", this);
					PreferencesManager.INSTANCE.setokTxColor ("00ff00", this);
					PreferencesManager.INSTANCE.setnoTxColor ("ff0000", this);
					PreferencesManager.INSTANCE.setneTxColor ("cccccc", this);
					PreferencesManager.INSTANCE.setbkTxColor ("000000", this);
					}
				
				if (String.valueOf(textViewStyle.getText()).equals ("2"))
					{
					PreferencesManager.INSTANCE.setstTxColor ("000000", this);
					PreferencesManager.INSTANCE.setstBgColor ("f3f3f3", this);
					PreferencesManager.INSTANCE.setstBoColor ("444444", this);
					PreferencesManager.INSTANCE.setacTxColor ("0000ff", this);
					PreferencesManager.INSTANCE.setokTxColor ("4caf50", this);
					PreferencesManager.INSTANCE.setnoTxColor ("ff0000", this);
					PreferencesManager.INSTANCE.setneTxColor ("222222", this);
					PreferencesManager.INSTANCE.setbkTxColor ("ffffff", this);					
					}
			
				if (String.valueOf(textViewStyle.getText()).equals ("3"))
					{
					PreferencesManager.INSTANCE.setstTxColor ("ffffff", this);
					PreferencesManager.INSTANCE.setstBgColor ("000000", this);
					PreferencesManager.INSTANCE.setstBoColor ("cccccc", this);
					PreferencesManager.INSTANCE.setacTxColor ("0000ff", this);
					PreferencesManager.INSTANCE.setokTxColor ("00ff00", this);
					PreferencesManager.INSTANCE.setnoTxColor ("ff0000", this);
					PreferencesManager.INSTANCE.setneTxColor ("ffffff", this);
					PreferencesManager.INSTANCE.setbkTxColor ("000000", this);					
					}		
				if (String.valueOf(textViewStyle.getText()).equals ("4"))
					{
					PreferencesManager.INSTANCE.setstTxColor ("000000", this);
					PreferencesManager.INSTANCE.setstBgColor ("ffffff", this);
					PreferencesManager.INSTANCE.setstBoColor ("444444", this);
					PreferencesManager.INSTANCE.setacTxColor ("0000ff", this);
					PreferencesManager.INSTANCE.setokTxColor ("4caf50", this);
					PreferencesManager.INSTANCE.setnoTxColor ("ff0000", this);
					PreferencesManager.INSTANCE.setneTxColor ("000000", this);
					PreferencesManager.INSTANCE.setbkTxColor ("ffffff", this);					
					}					
			}
			break;
		case editSqlList:
			if (resultCode == RESULT_OK) {
				// Values below 30 are raised to 30: 12 is stored as 30, 45 as 45, and a missing
				// extra gives 1 and so 30.
				int tempIL=data.getIntExtra("com.galberio.provdroid.value", 1);
				if(tempIL < 30)
					PreferencesManager.INSTANCE.setSqlList(30, EditPreferencesActivity.this);
				else
					PreferencesManager.INSTANCE.setSqlList(tempIL, EditPreferencesActivity.this);
	
				textViewSqlList.setText(PreferencesManager.INSTANCE.getSqlLists(EditPreferencesActivity.this));
			}
			break;
		case editPictHeight:
			if (resultCode == RESULT_OK) {
				// The same rule with a floor of 50: 20 is stored as 50 and 80 as 80.
				int tempIL=data.getIntExtra("com.galberio.provdroid.value", 1);
				if(tempIL < 50)
					PreferencesManager.INSTANCE.setPictHeight(50, EditPreferencesActivity.this);
				else
					PreferencesManager.INSTANCE.setPictHeight(tempIL, EditPreferencesActivity.this);
				textViewPictHeight.setText(PreferencesManager.INSTANCE.getPictHeights(EditPreferencesActivity.this));
			}
			break;
		case editPriceUp:
			if (resultCode == RESULT_OK) {
				PreferencesManager.INSTANCE
						.setPriceUp(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);
			}
			break;
		case editPricePromo:
			if (resultCode == RESULT_OK) {
				PreferencesManager.INSTANCE
						.setPricePromo(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);
			}
			break;
		case editDiscUp:
			if (resultCode == RESULT_OK) {
				PreferencesManager.INSTANCE
						.setDiscUp(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);
			}
			break;
		case editQuantityUp:
			if (resultCode == RESULT_OK) {
				PreferencesManager.INSTANCE
						.setQuantityUp(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);
			}
			break;
		case editBoxUp:
			if (resultCode == RESULT_OK) {
				PreferencesManager.INSTANCE
						.setBoxUp(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);
			}
			break;
		default:
			// Request codes not handled above go to the base activity.
			super.onActivityResult(requestCode, resultCode, data);
		}

		// Runs after every result, including cancelled ones and unknown codes, so the six decimal
		// labels match what is stored.
		updateViews();
	}

	private void updateViews()
	{
		// String.format("%.3f") rounds half up to three decimals in the default locale, so 1.5
		// gives "1.500" and 2.3456 gives "2.346", and a comma-decimal locale gives "1,500". trim0
		// then shortens that string.
		textViewDefaultQ.setText(SellDroidRounder.trim0
				(String.format("%.3f",PreferencesManager.INSTANCE.getDefaultQuantity(this))));
		textViewQuantityUp.setText(SellDroidRounder.trim0
				(String.format("%.3f",PreferencesManager.INSTANCE.getQuantityUp(this))));
		textViewBoxUp.setText(SellDroidRounder.trim0
				(String.format("%.3f",PreferencesManager.INSTANCE.getBoxUp(this))));
		textViewPriceUp.setText(SellDroidRounder.trim0
				(String.format("%.3f",PreferencesManager.INSTANCE.getPriceUp(this))));
		textViewPricePromo.setText(SellDroidRounder.trim0
				(String.format("%.3f",PreferencesManager.INSTANCE.getPricePromo(this))));
		textViewDiscUp.setText(SellDroidRounder.trim0
				(String.format("%.3f",PreferencesManager.INSTANCE.getDiscUp(this))));
		
	}
	
}
