/*
 * Drives the app's main menu: on create it wires each menu button to a customer picker, a
 * dictionary or report screen, or the update flow, and onActivityResult turns a picked customer
 * into a new order, delivery or return screen. Each onStart binds to SellDroidUpdateService,
 * registers this activity as its listener and disables the menu. It then fills in the sync,
 * licence, user and version status and computes the lic_ok and ver_no flags. The listener
 * callbacks act only while bound: unblock() enables the buttons only if the app is active, the
 * same-day sync rule holds and both flags are true. onStop unregisters and unbinds, so later
 * callbacks are ignored.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.LicenceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.service.SellDroidUpdateService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends SellDroidBaseActivity implements SellDroidUpdateService.Listener{

	/**
	 * Request codes let onActivityResult tell which picker returned. The order, delivery and
	 * return pickers open the same activity with the same purpose extra, so only this code decides
	 * which editing screen follows.
	 */
	private static final int CONSTANT_CHOOSE_DICTIONARY = 1;
	private static final int REQUEST_CODE_CHOOSE_CUSTOMER_FOR_VINDICATION = 12;
	private static final int REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_ORDER = 11;
	private static final int REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_PROV = 14;
	private static final int REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_RET = 15;
	private Button orderButton;
	private Button debtButton;
	private Button dictButton;
	private Button reportButton;
	private Button synchButton;
	private Button settingsButton;
	private TextView synchTimeView;
	private Button provButton;
	private Button retButton;
	private TextView licDateView;
	private  TextView usernameView;
	private TextView appVersion;
	private TextView appInfo;
	private TextView sysVersion;
	private TextView label3;

    /**
     * Binder of the update service, set in onServiceConnected and cleared in onStop; while it is
     * non-null this activity is registered as the service's listener.
     */
    private SellDroidUpdateService.UpdateServiceBinder mbinder;
    private ServiceConnection mconnection;
    /**
     * True from bindService in onStart until onStop; block(), unblock() and error() do nothing
     * while it is false.
     */
    private boolean bound = false;
    /**
     * Result of the same-day sync check in unblock(); it is also true when the morning-sync
     * preference is off.
     */
    private boolean synchro=false;
    /**
     * Licence and version gates computed in onStart. lic_ok becomes false only when the licence
     * expired more than 62 days ago, and ver_no only when the licence's maximum version is below
     * the stored program version.
     */
    private boolean lic_ok=false;
    private boolean ver_no=false;
    private SimpleDateFormat formatter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so the chosen theme is in effect before the base class and
		// setContentView build any views.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);

		// Logs every row of promo_cond (its first five columns) under tag "aa". The count check
		// keeps moveToFirst and the do-while off an empty table, and the cursor and database are
		// closed before the layout is set.
		SellDroidSQLiteOpenHelper mOpenHelper = new SellDroidSQLiteOpenHelper(MainActivity.this);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String query = "SELECT * FROM promo_cond";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Log.d("aa",
						cursor.getString(0) + "--" + cursor.getString(1) + "--"
								+ cursor.getString(2) + cursor.getString(3)
								+ "--" + cursor.getString(4));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		setContentView(R.layout.mainmenu);

		// Font sizes are looked up by the keys "button_font1" and "small_font1" and applied to the
		// menu buttons and the status labels respectively.
		ViewHelper.setFontSize(new int[] { R.id.buttonOrder, R.id.buttonDebt,
				R.id.buttonProv, R.id.buttonRet, R.id.buttonDict,
				R.id.buttonReport, R.id.buttonSynch, R.id.buttonSettings },
				"button_font1", MainActivity.this);
		ViewHelper.setFontSize(new int[] { R.id.mainMenuSynchTimeView,
				R.id.mainMenuLicDate, R.id.mainMenuUsernameView,
				R.id.appInfo, R.id.sysVersion, R.id.appVersion,R.id.label3,R.id.label4 }, "small_font1",
				MainActivity.this);

		Helpers.deleteOldLogs(14, MainActivity.this);
		// The view fields are looked up once here and reused by setComponentsState, block, unblock
		// and onStart, so each id must exist in the mainmenu layout.
		provButton = ((Button) findViewById(R.id.buttonProv));
		retButton = ((Button) findViewById(R.id.buttonRet));
		orderButton = ((Button) findViewById(R.id.buttonOrder));
		debtButton = ((Button) findViewById(R.id.buttonDebt));
		dictButton = ((Button) findViewById(R.id.buttonDict));
		reportButton = ((Button) findViewById(R.id.buttonReport));
		synchButton = ((Button) findViewById(R.id.buttonSynch));
		settingsButton = ((Button) findViewById(R.id.buttonSettings));
		synchTimeView = ((TextView) findViewById(R.id.mainMenuSynchTimeView));
		label3=((TextView) findViewById(R.id.label3));
		licDateView =  ((TextView) findViewById(R.id.mainMenuLicDate)); 
		usernameView = ((TextView) findViewById(R.id.mainMenuUsernameView));
		appVersion = ((TextView) findViewById(R.id.appVersion)); 
		appInfo = ((TextView) findViewById(R.id.appInfo));
		sysVersion = ((TextView) findViewById(R.id.sysVersion)); 

		this.setTitle("ProvDroid dostawa transportem: "+InfoManager.INSTANCE.getProviding(this));


		// With van-selling permission the order button is only relabelled; it still opens the same
		// customer picker and order flow.
		if (PermissionManager.INSTANCE.canVanselling(this)) {
			orderButton.setText("Sprzedaż");
		}

		provButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The delivery, return and order pickers are launched the same way except for the
                // request code. overridePendingTransition(0, 0) suppresses the switch animation
                // here and in every other launch.
                Intent intent = new Intent(MainActivity.this,ViewCustomersListActivity.class);
                intent.putExtra("com.galberio.provdroid.purpose", 1);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_PROV);
                MainActivity.this.overridePendingTransition(0, 0);
			}
		});

		retButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						ViewCustomersListActivity.class);
				intent.putExtra("com.galberio.provdroid.purpose", 1);
				startActivityForResult(intent,
						REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_RET);
				MainActivity.this.overridePendingTransition(0, 0);
			}
		});

		orderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ViewCustomersListActivity.class);
                intent.putExtra("com.galberio.provdroid.purpose", 1);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_ORDER);
				MainActivity.this.overridePendingTransition(0, 0);
			}
		});

		debtButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						ViewCustomersListActivity.class);
				intent.putExtra("com.galberio.provdroid.purpose", 1);
                // The debt picker also asks the customer list for MODE_VINDICATION.
                intent.putExtra("com.galberio.provdroid.mode", ViewCustomersListActivity.MODE_VINDICATION);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_CUSTOMER_FOR_VINDICATION);
				MainActivity.this.overridePendingTransition(0, 0);
			}
		});

        dictButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dictionary chooser returns its choice in "com.galberio.provdroid.chosen",
                // which is handled under CONSTANT_CHOOSE_DICTIONARY.
                Intent intent = new Intent(MainActivity.this,ChooseDictActivity.class);
                startActivityForResult(intent, CONSTANT_CHOOSE_DICTIONARY);
                MainActivity.this.overridePendingTransition(0, 0);
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChooseReportActivity.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(0, 0);
            }
        });

        synchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the application is not active, sync leads to SayHelloActivity instead of
                // UpdateActivity. setComponentsState never disables the sync button, so this path
                // stays reachable.
                if (InfoManager.INSTANCE.isApplicationActive(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this,UpdateActivity.class);
                    startActivity(intent);
                    MainActivity.this.overridePendingTransition(0, 0);
                }else{
                    Intent intent = new Intent(MainActivity.this,SayHelloActivity.class);
                    startActivity(intent);
                    MainActivity.this.overridePendingTransition(0, 0);
                }
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // setCancelable(false) means the dialog closes only through "Tak", which opens the
                // preferences screen, or through "Nie".
                builder.setMessage("Czy chcesz zmieniać Ustawienia?").setCancelable(false)
                        .setPositiveButton("Tak",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(MainActivity.this, EditPreferencesActivity.class);
                                startActivity(intent);
                                MainActivity.this.overridePendingTransition(0, 0);
                            }

                        }).setNegativeButton("Nie", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and request codes without a case fall through without action; data is
        // read only after RESULT_OK.
        switch (requestCode) {
            case CONSTANT_CHOOSE_DICTIONARY:
                if (resultCode == RESULT_OK) {
                    // Choice 1 opens the customer list in dictionary mode and choice 2 opens the
                    // article list; a missing extra yields 0, and nothing opens.
                    switch (data.getIntExtra("com.galberio.provdroid.chosen", 0)) {
                        case 1:
                            Intent intent = new Intent(MainActivity.this,ViewCustomersListActivity.class);
                            intent.putExtra("com.galberio.provdroid.mode", ViewCustomersListActivity.MODE_DICTIONARY);
                            startActivity(intent);
                            MainActivity.this.overridePendingTransition(0, 0);
                            break;
                        case 2:
                            startActivity(new Intent(MainActivity.this,ViewArticlesListActivity.class));
                            MainActivity.this.overridePendingTransition(0, 0);
                            break;
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_ORDER:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(MainActivity.this,
                            EditOrderActivity.class);

                    // The picked customer id (0 if the extra is missing) is loaded into a
                    // Customer, wrapped in a fresh Order and passed as a Bundle under
                    // "com.galberio.provdroid.order".
                    intent.putExtra(
                            "com.galberio.provdroid.order",
                            new Order(new Customer(data.getLongExtra(
                                    "com.galberio.provdroid.result", 0L),
                                    MainActivity.this), MainActivity.this).toBundle(MainActivity.this));
                    startActivity(intent);
                    MainActivity.this.overridePendingTransition(0, 0);
                }
                break;
            case REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_PROV:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(MainActivity.this,EditProvActivity.class);
                    intent.putExtra("com.galberio.provdroid.order",
                            new Order(new Customer(data.getLongExtra(
                                    "com.galberio.provdroid.result", 0L),
                                    MainActivity.this), MainActivity.this).toBundle(MainActivity.this));
                    startActivity(intent);
                    MainActivity.this.overridePendingTransition(0, 0);
                }
                break;
            case REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_RET:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(MainActivity.this,EditProvActivity.class);
                    // Returns use the same EditProvActivity as deliveries; only the extra key
                    // "com.galberio.provdroid.ret" instead of the order key tells them apart.
                    intent.putExtra("com.galberio.provdroid.ret",
                            new Order(new Customer(data.getLongExtra(
                                    "com.galberio.provdroid.result", 0L),
                                    MainActivity.this), MainActivity.this).toBundle(MainActivity.this));
                    startActivity(intent);
                    MainActivity.this.overridePendingTransition(0, 0);
                }
                break;
        }
    }

	@Override
	protected void onStart() {
		Helpers.superviseRotation(this); 
	    super.onStart();

        // A new connection object is created on every onStart. The this == mconnection check in
        // onServiceConnected ignores a callback for a connection no longer held in mconnection.
        mconnection=new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound = false;
                Toast.makeText(MainActivity.this,"USŁUGA AKTUALIZACJI PADŁA :(", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (this == mconnection) {
                mbinder = (SellDroidUpdateService.UpdateServiceBinder) service;
                // Registering the activity as the service's listener is what routes block(),
                // unblock(), error() and showMessage() to this screen.
                mbinder.register(MainActivity.this);
                }
            }
        };
        bindService(new Intent(MainActivity.this, SellDroidUpdateService.class), mconnection,
                Context.BIND_AUTO_CREATE);
        // bound is set right away, without waiting for onServiceConnected, so the following
        // block() disables the menu immediately.
        bound=true;

        block();
        Date sy_date = InfoManager.INSTANCE.getLastUpdateDate(MainActivity.this);
        Date updateDateErp = InfoManager.INSTANCE.getUpdateDateErp(MainActivity.this);

        Date currentDate = new Date(); 
		
		// A zero timestamp means the date is unset. For example, a set sync date with an ERP date
		// of 0 shows "<sync date>(???)" and leaves label3 as the layout defines it.
		if (sy_date.getTime()==0 && updateDateErp.getTime()==0) {
			label3.setText("Synchronizacji BRAK !!!");
			synchTimeView.setText("???(???)");
		}else if(sy_date.getTime()==0 && updateDateErp.getTime()!=0){
			label3.setText("Synchronizacji BRAK !!!");
			synchTimeView.setText("Dane z:("+updateDateErp.toLocaleString()+")");	
		}else if(sy_date.getTime()!=0 && updateDateErp.getTime()==0){
			synchTimeView.setText(sy_date.toLocaleString()+"(???)");
		}else{
			label3.setText("Synch.:"+sy_date.toLocaleString());
			synchTimeView.setText("Dane z:("+updateDateErp.toLocaleString()+")");
		}

		//LICENSE DATE
		Date ld = LicenceManager.INSTANCE.getLicDate(MainActivity.this); 
		
		// A zero licence date is shown as a licence without a time limit, and it never triggers
		// the expiry colouring below.
		if (ld.getTime()==0 || ld.toString().equals("2063-02-02")){
			licDateView.setText("licencja bez limitu czasowego");
		}else {
				licDateView.setText("licencja do: "+ld.toString());
		}
		
		lic_ok=true;
		// Days past expiry use integer division by 86,400,000 ms. A licence that expired 40 days
		// ago gives 40, so the text turns magenta but lic_ok stays true; 63 days or more turns it
		// red and sets lic_ok false.
		if (ld.getTime()>0 && currentDate.getTime()>ld.getTime()){			
			licDateView.setTextColor(Color.CYAN);			
			long od_ld_days=(currentDate.getTime()-ld.getTime())/(1000 * 60 * 60 * 24);
			if (od_ld_days > 31){
				licDateView.setTextColor(Color.MAGENTA);
			}
			if (od_ld_days > 62){
				licDateView.setTextColor(Color.RED);
				lic_ok=false;
			}
		}
		
		//USERNAME
		usernameView.setText(InfoManager.INSTANCE.getUserName(this));

		//VERSIONS CHECK		
		if (PreferencesManager.INSTANCE.getBruttoAll(MainActivity.this)){
			appVersion.setText("rev."+this.getResources().getString(R.string.version)+" BRUTTO (MAX:"+LicenceManager.INSTANCE.getLicMax(MainActivity.this)+")");
			// The stored program version is the version resource plus " B" or " n", and it is read
			// back just below for the licence comparison.
			PreferencesManager.INSTANCE.setProgVer(this.getResources().getString(R.string.version)+" B",MainActivity.this);
		}else{
			appVersion.setText("rev."+this.getResources().getString(R.string.version)+" netto (max:"+LicenceManager.INSTANCE.getLicMax(MainActivity.this)+")");
			PreferencesManager.INSTANCE.setProgVer(this.getResources().getString(R.string.version)+" n",MainActivity.this);
		}
		
		
		// Both versions are compared as integers built from their first six characters with the
		// dots removed. For example, "1.2.34 n" gives 1234 and a licence max of "1.2.30" gives
		// 1230, which turns the text red and sets ver_no false. Both strings need at least six
		// characters, with only digits and dots among them, or substring or Integer.valueOf
		// throws.
		int ver=Integer.valueOf(PreferencesManager.INSTANCE.getProgVer(MainActivity.this).substring(0, 6).replace(".", ""));
		int l_max=Integer.valueOf(LicenceManager.INSTANCE.getLicMax(MainActivity.this).substring(0, 6).replace(".", ""));
		ver_no=true;
		if (l_max < ver){
			appVersion.setTextColor(Color.RED);
			ver_no=false;
		}
		
		//show if VAN
		if (PermissionManager.INSTANCE.canVanselling(this)) {
			appInfo.setText("Provdroid ver."+this.getResources().getString(R.string.app_version)+" VAN");
		}else{
			appInfo.setText("Provdroid ver."+this.getResources().getString(R.string.app_version));
		}
		
		
		
		sysVersion.setText("Android:"+android.os.Build.VERSION.RELEASE+"("+android.os.Build.VERSION.SDK_INT+")");

		// Copies the list-size preference into InfoManager's SQL limit on every start.
		InfoManager.INSTANCE.setSqlLimit(PreferencesManager.INSTANCE.getSqlLists(MainActivity.this));

		
		if (LicenceManager.INSTANCE.isLicenceDemo(MainActivity.this)){
			// The demo notification toast appears only when incDemoCounter returns true.
			if(InfoManager.INSTANCE.incDemoCounter(this)==true){
				Toast.makeText(MainActivity.this, this.getResources().getString(R.string.demo_notification), Toast.LENGTH_LONG).show();
			}
		}		

		// When there are new communications, the messages screen opens on top of the menu with the
		// "new" flag; unblock() repeats this check.
		if(Helpers.newCommunicates(this)){
			Intent intent = new Intent(MainActivity.this, ViewMessagesActivity.class);
			intent.putExtra("com.galberio.provdroid.new", true);
			startActivity(intent);
		}


	}
	
	/**
	 * The sync button is left out, so synchronisation stays reachable while the menu is blocked.
	 */
	private void setComponentsState(boolean enabled) {
		provButton.setEnabled(enabled);
		retButton.setEnabled(enabled);
		orderButton.setEnabled(enabled);
		debtButton.setEnabled(enabled);
		dictButton.setEnabled(enabled);
		reportButton.setEnabled(enabled);
		settingsButton.setEnabled(enabled);
	}

	@Override
	public void onBackPressed() {
        // Leaving needs confirmation: "tak" starts the update service with mode 9 and then
        // finishes the activity.
        new AlertDialog.Builder(MainActivity.this)
        		.setMessage("Czy na pewno chcesz opuścić program?")
                .setCancelable(false)
                .setPositiveButton("tak",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                            	Intent intent=new Intent(MainActivity.this, SellDroidUpdateService.class);
                            	intent.putExtra("com.galberio.provdroid.mode", 9);
				                startService(intent);
				                MainActivity.this.finish();                 
                                dialog.cancel();
                            	MainActivity.this.overridePendingTransition(0,0);
                            }
                        })
                .setNegativeButton("nie", 
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        }).create().show();
    }

	@Override
	public void block() {
		// Disables only while bound, so a call after onStop changes nothing.
		if (bound) {
			setComponentsState(false);
		}
		
	}

	@Override
	public void unblock() {
		if (bound) {
		    
		    //wiadomosci
		    if(Helpers.newCommunicates(this)){
    			Intent intent = new Intent(MainActivity.this, ViewMessagesActivity.class);
    			intent.putExtra("com.galberio.provdroid.new", true);
    			startActivity(intent);
    		}
			
			Date sy_date = InfoManager.INSTANCE.getLastUpdateDate(MainActivity.this);
	        Date currentDate = new Date(); 
			// Dates are compared as yyyy-MM-dd strings, so any sync earlier today counts, but a
			// sync yesterday at 23:59 does not.
			formatter = new SimpleDateFormat("yyyy-MM-dd"); 
			
			 if (formatter.format(sy_date).equals(formatter.format(currentDate))){
				 synchro=true;
			 }else{
				 synchro=false;
					// Without a sync today, the menu stays blocked only when the morning-sync
					// preference is on, and then a warning toast is shown; otherwise synchro is
					// forced to true.
					if(PreferencesManager.INSTANCE.getMornS(MainActivity.this))
					{
				 		Toast.makeText(this, "BRAK DZISIEJSZEJ SYNCHRONIZACJI !!!", Toast.LENGTH_LONG).show();
				 		Toast.makeText(this, "BRAK DZISIEJSZEJ SYNCHRONIZACJI !!!", Toast.LENGTH_LONG).show();
					}else{
						synchro=true;
					}
				 
			 }

			// All seven buttons need every gate to pass. If the app is active, report and settings
			// are re-enabled anyway; with an expired licence, for example, only those two work.
			setComponentsState(InfoManager.INSTANCE.isApplicationActive(MainActivity.this)&& synchro && lic_ok && ver_no);
			if(InfoManager.INSTANCE.isApplicationActive(MainActivity.this))
			{
				reportButton.setEnabled(true);
				settingsButton.setEnabled(true);
			}
		}
		
	}

		
	@Override
	protected void onStop() {
		super.onStop();      
        // Unregistering and clearing bound before unbinding turns later listener callbacks into
        // no-ops. mconnection is nulled even when no connection was held.
        if(mconnection!=null){
        	if (mbinder!=null){
                mbinder.unregister(MainActivity.this);
                mbinder=null;
                }
        bound=false;
	    unbindService(mconnection);
	    
	    }
        mconnection=null;
	}

	@Override
	public void error(String msg) {
		// Service errors are shown as a toast only while bound.
		if(bound)Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Progress updates are ignored on this screen.
	 */
	@Override
	public void progress(int progress, int total, String description) {	
	}

	@Override
	public void showMessages() {
	}
	
	@Override
    public void showMessage(String message) {
        // Acknowledging the message with "ok" also closes the main activity.
        new AlertDialog.Builder(this).setMessage(message).setTitle("")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        MainActivity.this.finish();
                        MainActivity.this.overridePendingTransition(0,0);
                    }

                }).show();
    }

}
