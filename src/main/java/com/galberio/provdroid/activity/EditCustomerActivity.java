/*
 * Lets the user edit one stored customer, chosen by the id passed in the launching intent, and
 * write the edits back through Customer.save. On save, the payer id is resolved to a row in the
 * customers table and any unknown city name is inserted into the city table. Each changed field is
 * logged through Logger.cust as an OLD/NEW pair, followed by one combined entry. While started,
 * the activity binds to SellDroidUpdateService and registers as its listener, so the service's
 * block and unblock calls disable and re-enable the controls. Binding starts in onStart and ends
 * in onStop, with mBound and mConnection tracking the live connection.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.service.SellDroidUpdateService;

import java.util.Locale;

public class EditCustomerActivity extends SellDroidBaseActivity implements SellDroidUpdateService.Listener {
    /**
     * custom_old and custom_new hold the trimmed stored value and the cleaned edited value of the
     * field being compared; custom_log is the latest OLD/NEW line and custom_logs collects all of
     * them for one save.
     */
    private String custom_old;
    private String custom_new;
    private String custom_log;
    private String custom_logs;
    /**
     * Holds the last city INSERT statement built in the save handler.
     */
    private String insert_query;
    private EditText editShortName;
    private EditText editNIP;
    private EditText editName1;
    private EditText editName2;
    private EditText editPostCode;
    private EditText editCityName;
    private EditText editAdress;
    private EditText editPhone;
    private EditText editEmail;
    private EditText editExtraLine;
    private EditText editPayerId;
    private Button buttonSave;
    private Customer mCustomer;
    /**
     * City row id from Helpers.numberCity; the save handler treats a value of 0 or less as an
     * unknown city.
     */
    private Long numberCity;
    /**
     * Row _id of the payer found by getIdPayer; 0 means no matching customer, and the save stops
     * there.
     */
    private Long IdPayer;
    private String PayerName;
    private static final int editDefaultQuantity = 1;
    /**
     * Set to true right after bindService in onStart and back to false on unbind; the listener
     * callbacks do nothing while it is false.
     */
    private boolean mBound = false;
    private ServiceConnection mConnection;
    private SellDroidUpdateService.UpdateServiceBinder mbinder;
    /**
     * The customer's own id, used as the payer when the payer field is left empty.
     */
    private String id_customer;
    private Long innerId;
    private SellDroidSQLiteOpenHelper myHelper;

    /**
     * Creates activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before any view is
        // inflated.
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);
        setup();
    }

    private void setup() {
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.editcustomer);

        ViewHelper.setFontSize(new int[] { R.id.buttonSave }, "button_font1", this);
        ViewHelper.setFontSize(new int[] { R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5, R.id.label6, R.id.label7, R.id.label8, R.id.label9, }, "small_font3", this);
        ViewHelper.setFontSize(new int[] { R.id.editShortName, R.id.editNIP, R.id.editName1, R.id.editName2 }, "big_font2", this);
        ViewHelper.setFontSize(new int[] { R.id.editPostCode, R.id.editCityName, R.id.editAdress, R.id.editPhone, R.id.editEmail, }, "big_font2", this);

        editShortName = (EditText) findViewById(R.id.editShortName);
        editNIP = (EditText) findViewById(R.id.editNIP);
        editName1 = (EditText) findViewById(R.id.editName1);
        editName2 = (EditText) findViewById(R.id.editName2);
        editPostCode = (EditText) findViewById(R.id.editPostCode);
        editCityName = (EditText) findViewById(R.id.editCityName);
        editAdress = (EditText) findViewById(R.id.editAdress);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editPayerId = (EditText) findViewById(R.id.editPayerId);
        editExtraLine = (EditText) findViewById(R.id.editExtraLine);
        // przywrócenie stanu z intentu
        Intent intent = this.getIntent();
        // The form is filled from a Customer loaded by the "customer_id" intent extra.
        Customer customer = new Customer(intent.getStringExtra("com.galberio.provdroid.customer_id"), this);

        // custom tytuł
        String title = getIntent().getStringExtra("com.galberio.provdroid.title");
        setTitle(title);

        innerId = customer.getInnerId();
        id_customer = customer.getId();
        editShortName.setText(customer.getShortName());
        editNIP.setText(customer.getNip());
        editName1.setText(customer.getName1());
        editName2.setText(customer.getName2());
        editPostCode.setText(customer.getPostcode());
        editCityName.setText(customer.getCityName());
        editAdress.setText(customer.getAddress());
        editPhone.setText(customer.getPhone());
        editEmail.setText(customer.getEmail());
        editPayerId.setText(customer.getDefaultPayerId());
        editExtraLine.setText(customer.getExtraline());

        buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty payer field defaults to the customer's own id, making the customer its
                // own payer.
                if (editPayerId.getText().toString().length() == 0)
                    editPayerId.setText(id_customer);

                // Quotes are stripped because the id is concatenated into SQL string literals in
                // getIdPayer. For example, "K01" matching a row with _id 57 gives 57.
                IdPayer = (long) getIdPayer(editPayerId.getText().toString().replace("'", ""), EditCustomerActivity.this);
                // When the payer is not found, getIdPayer's dialog is the only feedback and the
                // activity stays open with the edits intact.
                if (IdPayer != 0) {
                    // NIP, full name 1, address, city and postcode must be non-empty, and the
                    // short name must not contain the ".....NOWY" marker. Name 2, phone, email and
                    // extra line are not checked.
                    if (validateNames(editNIP.getText().toString()) && validateNames(editName1.getText().toString()) && validateNames(editAdress.getText().toString()) && validateNames(editCityName.getText().toString()) && validateNames(editPostCode.getText().toString())
                            && validateSName(editShortName.getText().toString())) {
                        // Quotes are stripped from the city name before the lookup, matching how
                        // the name is stored on insert.
                        numberCity = Helpers.numberCity(editCityName.getText().toString().replace("'", ""), EditCustomerActivity.this);

                        Intent intent = EditCustomerActivity.this.getIntent();
                        // The customer is reloaded here so that every comparison below is against
                        // the stored values, not the form contents.
                        Customer customer = new Customer(intent.getStringExtra("com.galberio.provdroid.customer_id"), EditCustomerActivity.this);

                        // store values
                        ContentValues values = new ContentValues();

                        // A known city is referenced by its existing row id.
                        if (numberCity > 0) {
                            values.put("city", numberCity);
                        } else {
                            // unknown city: add it to the city table under the next free id
                            numberCity = Helpers.MaxNumberCity(EditCustomerActivity.this);
                            // A separate writable connection is opened for the insert and closed
                            // straight after. For example, if MaxNumberCity returns 41, the city
                            // is inserted as _id 42, city=42 goes into values, and the event is
                            // logged with tag "nm".
                            SQLiteDatabase db = new SellDroidSQLiteOpenHelper(EditCustomerActivity.this).getWritableDatabase();

                            db.setLocale(Locale.getDefault());

                            // The inserted name is trimmed and has its quotes removed.
                            insert_query = "INSERT INTO city(_id, name) " + " VALUES(" + String.valueOf(numberCity + 1) + ",'" + editCityName.getText().toString().trim().replace("'", "") + "')";
                            db.execSQL(insert_query);
                            db.close();
                            values.put("city", numberCity + 1);
                            Logger.cust("nm", String.format("%s;%s;%d", customer.getId(), editCityName.getText().toString().trim(), numberCity + 1), EditCustomerActivity.this);
                        }

                        // Because IdPayer is nonzero at this point, the same quote-stripped id was
                        // already found in customers by getIdPayer.
                        PayerName = getPayerName(editPayerId.getText().toString().replace("'", ""), EditCustomerActivity.this);

                        // The logs are reset so each save reports only its own changes.
                        custom_log = "";
                        custom_logs = "";

                        // Every logged field follows the same pattern. The trimmed stored value is
                        // compared with the edited text after quotes and newlines are removed and
                        // it is trimmed; only a difference is logged, under its own tag. The value
                        // written to values is not trimmed, so stored "ABC" and typed "abc " log
                        // nothing but save short_name as "ABC ".
                        custom_old = customer.getShortName().trim();
                        custom_new = editShortName.getText().toString().toUpperCase().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("sn", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";
                        }
                        values.put("short_name", editShortName.getText().toString().toUpperCase().replace("'", "").replace("\n", ""));

                        custom_old = customer.getNip().trim();
                        custom_new = editNIP.getText().toString().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("nip", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";
                        }
                        values.put("nip", editNIP.getText().toString().replace("'", "").replace("\n", ""));

                        // name_escaped is derived from the same uppercased short name, so it
                        // always follows short_name.
                        values.put("name_escaped", StringHelper.escapePolishLetters(editShortName.getText().toString().toUpperCase().replace("'", "").replace("\n", "")));

                        custom_old = customer.getName1().trim();
                        custom_new = editName1.getText().toString().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("n1", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";
                        }
                        values.put("name1", editName1.getText().toString().replace("'", "").replace("\n", ""));
                        custom_old = customer.getName2().trim();
                        custom_new = editName2.getText().toString().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("n2", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";
                        }
                        values.put("name2", editName2.getText().toString().replace("'", "").replace("\n", ""));
                        custom_old = customer.getPostcode().trim();
                        custom_new = editPostCode.getText().toString().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("p", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";
                        }
                        values.put("postcode", editPostCode.getText().toString().replace("'", "").replace("\n", ""));
                        custom_old = customer.getCityName().trim();
                        custom_new = editCityName.getText().toString().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("m", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";

                        }
                        values.put("city_name", editCityName.getText().toString().replace("'", "").replace("\n", ""));
                        custom_old = customer.getAddress().trim();
                        custom_new = editAdress.getText().toString().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("a", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";
                        }
                        values.put("address", editAdress.getText().toString().replace("'", "").replace("\n", ""));
                        custom_old = customer.getPhone().trim();
                        custom_new = editPhone.getText().toString().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("t", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";
                        }
                        values.put("phone", editPhone.getText().toString().replace("'", "").replace("\n", ""));
                        // The old email is taken from getEmailS, while the form was filled from
                        // getEmail.
                        custom_old = customer.getEmailS().trim();
                        custom_new = editEmail.getText().toString().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("e", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";
                        }
                        values.put("email", editEmail.getText().toString().replace("'", "").replace("\n", ""));

                        // The extra line is saved without any change check or log entry.
                        values.put("extraline", editExtraLine.getText().toString().replace("'", "").replace("\n", ""));

                        custom_old = customer.getDefaultPayerId().trim();
                        custom_new = editPayerId.getText().toString().replace("'", "").replace("\n", "").trim();
                        if (!custom_old.equals(custom_new)) {
                            custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
                            Logger.cust("y", String.format("%s;%s", customer.getId(), custom_log), EditCustomerActivity.this);
                            custom_logs += custom_log + "\n";

                        }

                        // Both the payer id text and its resolved row _id are stored.
                        values.put("payer_id", editPayerId.getText().toString().replace("'", "").replace("\n", ""));
                        values.put("id_payer", IdPayer.toString());

                        // Every save resets sent to "0" and sets status to "3", whether or not any
                        // field changed.
                        values.put("sent", "0");

                        values.put("status", "3");
                        // save values into db

                        customer.save(values, EditCustomerActivity.this);

                        // When no field changed, the summary is "brak zmian" followed by the
                        // string form of the ContentValues written.
                        if (custom_logs.length() == 0)
                            custom_logs = "brak zmian" + values;
                        Logger.cust("all", String.format("%s;%s", customer.getId(), custom_logs), EditCustomerActivity.this);

                    } else {
                        // On failed validation a dialog lists the fields to check, and the return
                        // skips finish so the user keeps the edits.
                        AlertDialog alertDialog = new AlertDialog.Builder(EditCustomerActivity.this).create();
                        alertDialog.setTitle("Uwaga");
                        alertDialog.setMessage("Dane kontrahenta muszą być dokładniej wypełnione:\n" + "Sprawdź: \n Skrót \n NIP \n Nazwę pełną 1 \n Kod pocztowy \n Miasto \n Adres");
                        alertDialog.setCancelable(true);
                        alertDialog.show();
                        return;
                    }

                    // The screen closes only after a successful save; overridePendingTransition(0,
                    // 0) turns off the closing animation.
                    finish();
                    overridePendingTransition(0, 0);

                }
            }
        });
    }

    /**
     * Called when the activity becomes visible. Binds to the update service and blocks the controls until it responds.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Helpers.superviseRotation(this);
        updateViews();
        // A new connection object is created on each start. onServiceConnected acts only while
        // mConnection is still this object, so a late callback after onStop has cleared it does
        // not register the activity.
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // On disconnect the activity unbinds, clears the binding state so later callbacks
                // are ignored, and shows a long toast.
                unbindService(this);
                mBound = false;
                mConnection = null;
                Toast.makeText(EditCustomerActivity.this, "USŁUGA AKTUALIZACJI PADŁA :(", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onServiceConnected(ComponentName arg0, IBinder arg1) {
                if (mConnection == this) {
                    mbinder = (SellDroidUpdateService.UpdateServiceBinder) arg1;
                    mbinder.register(EditCustomerActivity.this);
                }
            }
        };
        // BIND_AUTO_CREATE starts the service if needed. mBound is set before the connection
        // arrives so that block() on the next line takes effect.
        bindService(new Intent(this, SellDroidUpdateService.class), mConnection, BIND_AUTO_CREATE);
        mBound = true;
        // The controls stay disabled until the service calls unblock.
        this.block();

        ViewHelper.setBorderColor(new int[] { R.id.border1, R.id.border2 }, this);
    }

    /**
     * Implements mListener interface method.
     */
    @Override
    public void block() {
        if (mBound)
            setActiveComponentsState(false);
    }

    /**
     * Implements mListener interface method. Shows new messages if there are any and enables the controls.
     */
    @Override
    public void unblock() {
        if (mBound) {
            // If there are new messages, ViewMessagesActivity is opened with the "new" flag before
            // the controls are enabled again.
            Boolean newMessages = Helpers.newCommunicates(this);
            if (newMessages) {
                Intent intent = new Intent(this, ViewMessagesActivity.class);
                intent.putExtra("com.galberio.provdroid.new", true);
                startActivity(intent);
            }
            setActiveComponentsState(true);
        }

    }

    private void setActiveComponentsState(boolean state) {
        PermissionManager.INSTANCE.canEditConnection(this);
        // Only the NIP field and the save button are toggled; the other fields stay editable while
        // blocked.
        editNIP.setEnabled(state);
        buttonSave.setEnabled(state);

    }

    /**
     * Implements mListener interface.
     */
    @Override
    public void error(String inf) {
        // Errors from the service are shown as a long toast only while bound.
        if (mBound)
            Toast.makeText(this, inf, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows messages.
     * 
     * @param inf
     *            Info.
     */
    @Override
    public void showMessage(String inf) {
        // The dialog has an empty title and one "ok" button that cancels it.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(inf).setTitle("").setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        alertDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field references are cleared once the activity is destroyed.
        editShortName = null;
        editNIP = null;
        editName1 = null;
        editName2 = null;
        editPostCode = null;
        editCityName = null;
        editAdress = null;
        editPhone = null;
        editEmail = null;
        editExtraLine = null;
        editPayerId = null;
    }

    /**
     * Called activity on which is waiting for result returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK stores the value returned by EditBigDecimalActivity as the
        // default quantity in preferences.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            PreferencesManager.INSTANCE.setDefaultQuantity(EditBigDecimalActivity.getValue(data), EditCustomerActivity.this);
        }
        super.onActivityResult(requestCode, resultCode, data);
        updateViews();
    }

    /**
     * Called on application stops.
     */
    @Override
    protected void onStop() {
        // The activity unregisters from the service before unbinding so no callbacks arrive
        // afterwards. mbinder is null if the connection was never delivered.
        super.onStop();
        if (mBound) {
            if (mbinder != null) {
                mbinder.unregister(this);
                mbinder = null;
            }

            unbindService(mConnection);
            mBound = false;
        }
        // Clearing mConnection makes any later onServiceConnected from this start fail its
        // identity check.
        mConnection = null;
    }

    /**
     * Progress reports from the service are ignored by this screen.
     */
    @Override
    public void progress(int value, int max, String title) {

    }

    /**
     * The service's showMessages call has no effect here.
     */
    @Override
    public void showMessages() {

    }

    /**
     * Returns true for any non-null, non-empty string, so a string of only spaces passes.
     */
    private boolean validateNames(String name) {

        if (name == null) {
            return false;
        }
        if (!(name.length() > 0)) {
            return false;
        }
        return true;
    }

    /**
     * An empty short name passes; only null or text containing ".....NOWY" is rejected.
     */
    private boolean validateSName(String name) {
        if (name == null) {
            return false;
        }
        if (name.contains(".....NOWY")) {

            return false;
        }
        return true;
    }

    // zapytanie o id płatnika
    private static int getIdPayer(String payer_id, Context mContext) {

        // First counts customers with the given id, then reads the _id of the first matching row.
        // If there is none, it shows a dialog and returns 0.
        int _id = 0;

        SQLiteDatabase db = new SellDroidSQLiteOpenHelper(mContext).getReadableDatabase();

        Cursor cursorQuery = db.rawQuery("select count(*) from customers where id='" + payer_id + "'", null);
        cursorQuery.moveToFirst();

        if (cursorQuery.getInt(0) > 0) {

            Cursor cursorQuery1 = db.rawQuery("select _id from customers where id='" + payer_id + "'", null);
            cursorQuery1.moveToFirst();
            _id = cursorQuery1.getInt(0);
            cursorQuery1.close();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle("Uwaga");
            alertDialog.setMessage("Brak wskazanego płatnika w Bazie");
            alertDialog.setCancelable(true);
            alertDialog.show();

        }
        // Both the cursor and the database are closed before the result is returned.
        cursorQuery.close();
        db.close();

        return _id;

    }

    /**
     * Uses the same count-then-read pattern as getIdPayer but returns short_name, or "" with the
     * same dialog when no customer matches.
     */
    private static String getPayerName(String payer_id, Context mContext) {
        String short_name = "";
        SQLiteDatabase db = new SellDroidSQLiteOpenHelper(mContext).getReadableDatabase();
        Cursor cursorQuery = db.rawQuery("select count(*) from customers where id='" + payer_id + "'", null);
        cursorQuery.moveToFirst();
        if (cursorQuery.getInt(0) > 0) {
            Cursor cursorQuery1 = db.rawQuery("select short_name from customers where id='" + payer_id + "'", null);
            cursorQuery1.moveToFirst();
            short_name = cursorQuery1.getString(0);
            cursorQuery1.close();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle("Uwaga");
            alertDialog.setMessage("Brak wskazanego płatnika w Bazie");
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
        cursorQuery.close();
        db.close();
        return short_name;
    }

    /**
     * Called from onStart and onActivityResult; it currently has no body.
     */
    private void updateViews() {

    }
}
