/*
 * Lists payment documents from the payments content provider for the last N days and lets the user
 * open, print, generate files for, or unlock sending of one payment. onCreate builds a
 * QueryManager and registers a not-sent filter, a name search and a day-range clause, and
 * onChangeQuery swaps in a new row adapter for each result cursor. A long press stores the row id
 * in selected_id, and the context menu and every action behind it load the Payment again from that
 * id. Generation writes pdf, txt and html files named k<id> under the app's files folder. The
 * print paths read those files, and Bluetooth printing runs on a worker thread that shares the
 * ipText, plikTXT, PrintCP and PrintNo fields with print().
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iPrint.btConnection;
import com.iPrint.iObject;
import com.iPrint.iPaperType;
import com.iPrint.iPrint;
import com.iPrint.iPrinters;
import com.iPrint.iSettings;
import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidDictActivity;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.PAYMENTS_T;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.PAYMENTS_T.Columns;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.PrinterHelper;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Payment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ViewPaymentListActivity extends SellDroidDictActivity<Columns> {
    /**
     * Request codes that onActivityResult uses to tell the payment editor's answer from the
     * day-count editor's answer.
     */
    private static final int REQUEST_CODE_EDIT_PAYMENT = 2;
    private static final int REQUEST_CODE_EDIT_DAYS = 1;
    /**
     * Key passed to myManager.setOther for the date clause built in updateLastDays.
     */
    private static final int QUERY_MANAGER_OTHER_DAYS = 7588;

    /**
     * Only an initial value: onCreate always overwrites it, from saved state or from the history
     * preference.
     */
    private int lastDays = 8;

    private TextView textViewDays;

    /**
     * Stays -1 until a long press sets it; onCreateContextMenu, generateFiles, the print paths and
     * markPaymentHeader all build their Payment from this id.
     */
    private long selected_id = -1;
    // drukarka
    private BluetoothAdapter btAdapter;
    /**
     * Printer address read in printDocumentB and used by every print() call that follows it.
     */
    private String ipText;
    /**
     * Path of the selected payment's generated txt file; printDocumentB sets it before print()
     * reads it line by line.
     */
    private String plikTXT;
    /**
     * Code page preference re-read on each print(); its first character picks how each text line
     * is converted.
     */
    private String PrintCP;
    /**
     * Print model preference padded with ten spaces, so charAt(0) to charAt(3) stay in range even
     * for an empty preference: "" becomes ten spaces.
     */
    private String PrintNo;

	protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before the base onCreate and before any panel or view below is
        // built.
        PreferencesManager.INSTANCE.setThemes(this);
		// The list starts sorted by payment date, newest first.
		super.onCreate(savedInstanceState, new QueryManager<PAYMENTS_T.Columns>(PAYMENTS_T.LIST_URI,
				PAYMENTS_T.Columns.Strategies.DateDesc, this));
		
		// A saved value wins after a restart; if the key is missing, the history preference is
		// used, as on a fresh start.
		if (savedInstanceState != null) {
			this.lastDays = savedInstanceState.getInt("com.galberio.provdroid.lastdays", PreferencesManager.INSTANCE.getHistory(this));
		} else {
			this.lastDays = PreferencesManager.INSTANCE.getHistory(this);
		}
		
		// The three header areas and their arrow images match, by position, the three
		// ascending/descending pairs from getStrategiesArrayList. The price header therefore
		// toggles sorting by date.
		setTopPanel(new TopPanel(R.layout.payments_top_panel,
				new int[] { R.id.relativeLayoutDocType, R.id.relativeLayoutCustomerName, R.id.relativeLayoutPrice},
				getStrategiesArrayList(), 
				new int[] { R.id.imageViewDocType, R.id.imageViewCustomerName, R.id.imageViewPrice}));
		setBottomPanel(R.layout.payments_bottom_panel);
		
		ViewHelper.setFontSize(new int[] { R.id.editTextNameLike, R.id.textViewDays }, "big_font1", this);
		ViewHelper.setFontSize(new int[] { R.id.textViewDocTypeH, R.id.textViewDocNumH,
                    R.id.textViewCustomerNameH, R.id.textViewPriceH, R.id.textViewMarkH }, "big_font1", this);

        // Padded so the character checks in printDocumentB and print() cannot run past the end of
        // a short model string.
        PrintNo = PreferencesManager.INSTANCE.getPrintModel(this) + "          ";

        // Declared final so the anonymous ExtraAction below can recolour the header when the
        // filter is switched.
        final TextView textViewMark = (TextView) findViewById(R.id.textViewMarkH);
        // When this filter is active the query is limited to rows with sent = 0, and the header
        // text takes the active colour. Its state is kept under the given key.
        registerComponent(new IdRestrictor("com.galberio.provdroid.only_not_sent", R.id.textViewMarkH,
                new QueryManager.IdsRestrictor() {

                    @Override
                    public String getString() {
                        return "sent = 0";
                    }
                }, new ExtraAction() {

                    @Override
                    public void action(boolean isActive) {
                        if (isActive) {
                            textViewMark.setTextColor(getResources().getColor(R.color.activeTxColor));
                        } else {
                            textViewMark.setTextColor(getResources().getColor(R.color.componentTxColor));
                        }
                    }
                }));

        // Filters rows by the typed text against the short customer name column.
        registerComponent(new LikeTextEditor("com.galberio.provdroid.namelike", PAYMENTS_T.Columns.SHORTNAME,
				R.id.editTextNameLike));

		textViewDays = (TextView) findViewById(R.id.textViewDays);
		// A tap opens the number editor in mode 1 with the current day count. The new value
		// arrives in onActivityResult under REQUEST_CODE_EDIT_DAYS.
		textViewDays.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(ViewPaymentListActivity.this,
						EditNumberActivity.class);
				intent.putExtra("com.galberio.provdroid.mode", 1);
				intent.putExtra("com.galberio.provdroid.value", lastDays);
				startActivityForResult(intent, REQUEST_CODE_EDIT_DAYS);
			}
		});
		// Sets the date clause before component state is loaded and the first query runs, so the
		// very first list is already limited by day count.
		updateLastDays();

		ViewHelper.setBorderColor(new int[]{
				R.id.border1,
				R.id.border2
		}, this);
		ViewHelper.setBgColorNormal(new int[]{
                R.id.textViewDays,
                R.id.textViewMarkH },this);
		ViewHelper.setTextColorNormal(new int[]{
                R.id.textViewDays,
                R.id.textViewMarkH },this);

		loadComponentsState(savedInstanceState);
		// Runs the first query with the restored filters, the sort order and the date clause.
		myManager.update();
	}

	/**
	 * Called with each new result cursor; a fresh CursorAdapter replaces the previous list adapter
	 * each time.
	 */
	public void onChangeQuery(Cursor cursor) {
		setListAdapter(new CursorAdapter(this, cursor) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // Fonts are set once per inflated row; the text and colours are filled in by
                // bindView.
                View v = LayoutInflater.from(context).inflate(R.layout.paymentlist_row, parent, false);
				ViewHelper.setFontSize(new int[] { R.id.textViewDocType, R.id.textViewDocNum,R.id.textViewKPNum,
						R.id.textViewCustomerName, R.id.textViewPrice, R.id.textViewDate, R.id.textViewMark },
						"small_font2", v, ViewPaymentListActivity.this);
				bindView(v,context,cursor);
				return v;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {

                TextView textViewDocType = (TextView) view.findViewById(R.id.textViewDocType);
                TextView textViewDocNum = (TextView) view.findViewById(R.id.textViewDocNum);
                TextView textViewKPNum = (TextView) view.findViewById(R.id.textViewKPNum);
				TextView textViewCustomerName = (TextView) view.findViewById(R.id.textViewCustomerName);
				TextView textViewPrice = (TextView) view.findViewById(R.id.textViewPrice);
				TextView textViewMark = (TextView) view.findViewById(R.id.textViewMark);
				TextView textViewDate = (TextView) view.findViewById(R.id.textViewDate);

				// The document type column shows the row id. The document type itself is shown
				// with the invoice number in the line below.
				textViewDocType.setText(cursor.getString(cursor.getColumnIndex("_id")));
                textViewDocNum.setText(cursor.getString(cursor.getColumnIndex("doc_num")));
                textViewKPNum.setText(cursor.getString(cursor.getColumnIndex("doc_type")) + " " +
                        cursor.getString(cursor.getColumnIndex("invoice_no")));
				textViewCustomerName.setText(cursor.getString(cursor.getColumnIndex("short_name")));
				// The cash amount is read as a long and passed to Formatter.format2 for display.
				textViewPrice.setText(Formatter.format2(cursor.getLong(cursor.getColumnIndex("cash"))));
				// The sent status picks the mark. 0 shows "o" in blue, 2 shows "?" in red, and any
				// other value, for example 1, shows "w" and leaves the text colours as they were.
				// The default label sits between the cases, but Java still matches 0 and 2 first.
				switch(cursor.getInt(cursor.getColumnIndex("sent"))) {
                    case 0: {
                        textViewMark.setText("o");
                        textViewDocType.setTextColor(Color.BLUE);
                        textViewCustomerName.setTextColor(Color.BLUE);
                        break;
                    }
                    default: textViewMark.setText("w");break;
					case 2: {
                        textViewMark.setText("?");
                        textViewDocType.setTextColor(Color.RED);
                        textViewCustomerName.setTextColor(Color.RED);
                        break;
                    }
				}
								
				// payment_date is stored in seconds, so it is multiplied by 1000 to get the
				// milliseconds that Date expects.
				Date date = new Date(cursor.getLong(cursor.getColumnIndex("payment_date")) * 1000);
				textViewDate.setText(date.toLocaleString());
			}
		});
	}

	/**
	 * Selecting a row to return it has no effect in this list.
	 */
	@Override
	protected void returnResult(AdapterView<?> arg0, View v, int position,
			long id) {
	}

	@Override
	protected void showInfo(AdapterView<?> arg0, View v, int position, long id) {
        // gdy klikniemy na juz istniejacy naglowek to startuje activity
		// do podgladu tego dokumentu.
		

            Intent intent = new Intent(ViewPaymentListActivity.this, PayDocumentActivity.class);
            // Reloads the tapped row by _id, so the edit rules below use the stored values rather
            // than the adapter's cursor.
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(PAYMENTS_T.CONTENT_URI, null, "_id=?", new String[] { Long
                            .toString(id) },
                    null);
            cursor.moveToFirst();
            // The three conditions are joined with the non-short-circuit &, so every column is
            // read. Example: sent 0, print_count 1 and no right to correct printed documents gives
            // false, and nothing opens.
            boolean canEnter =  cursor.getLong(cursor.getColumnIndex("sent")) == 0;// nie wyslane
            canEnter = canEnter & (PermissionManager.INSTANCE.canPOPR_DR_DOK(this) || cursor.getLong(cursor.getColumnIndex("print_count")) < 1);// jak wydrukowane i nie ma prawa wejsc do edycji
            canEnter = canEnter & (PermissionManager.INSTANCE.canPOPR_DOK(this) || cursor.getLong(cursor.getColumnIndex("docs_gen_count")) < 1);// jak wygenerowane dokumenty i nie ma prawa wejsc do edycji
            if (canEnter) {
                Payment order = new Payment(cursor, this);
                // The old pdf is removed before editing, so the Print menu entry stays disabled
                // until files are generated again from the edited data.
                File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + "k" + order.getId() + ".pdf");
                if (file.exists()){
                    file.delete();
                }
                cursor.close();

                // The payment goes to the editor as a Bundle. The edited copy comes back in
                // onActivityResult under REQUEST_CODE_EDIT_PAYMENT, and
                // overridePendingTransition(0, 0) switches off the screen change animation.
                intent.putExtra("com.galberio.provdroid.payment", order.toBundle());
                startActivityForResult(intent, REQUEST_CODE_EDIT_PAYMENT);
                overridePendingTransition(0, 0);
            }
        cursor.close();
	}

    @Override
    protected void showInfoLong(AdapterView<?> arg0, View v, int position, long id) {
        // Id paragonu do zmiennej globalnej dla documentMenu
        selected_id = id;
    }

    /**
     * Builds four items whose ids 0 to 3 match the cases in onContextItemSelected. Print is
     * enabled only when the pdf exists, Send needs the pdf and the mail right, and Unlock needs
     * isPreSent.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Wybierz");
        try {
            Payment order = new Payment(selected_id, this);
            File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + "k" + order.getId() + ".pdf");

            if (!file.exists()) {
                menu.add(0, 0, 0, "Drukuj").setEnabled(false);
            } else {
                menu.add(0, 0, 0, "Drukuj");
            }

            // Users with the correction right can always generate. Otherwise generation needs a KP
            // document with the KP right, or a KW document with the KW right, and a generation
            // count of 0. Example: a KP document, KP right, no correction right and count 1 gives
            // false, and the KW check is not reached.
            boolean generation_permission = order.getDocumentType().contains("KP") & PermissionManager.INSTANCE.canKP(this);
            if (generation_permission) {
                generation_permission = !PermissionManager.INSTANCE.canPOPR_DOK(this) & order.getDocsGenCount() == 0;
            } else {
                generation_permission = order.getDocumentType().contains("KW") & PermissionManager.INSTANCE.canKW(this);
                if (generation_permission) {
                    generation_permission = !PermissionManager.INSTANCE.canPOPR_DOK(this) & order.getDocsGenCount() == 0;
                }
            }
            if (PermissionManager.INSTANCE.canPOPR_DOK(this)) generation_permission = true;

            menu.add(1, 1, 0, "Generuj dokumenty").setEnabled(generation_permission);
            if (file.exists() & PermissionManager.INSTANCE.canMail(this)) {
                menu.add(2, 2, 0, "Wyślij");
            } else {
                menu.add(2, 2, 0, "Wyślij").setEnabled(false);
            }
            if (!order.isPreSent()) {
                menu.add(3, 3, 0, "ODBLOKUJ wysyłkę").setEnabled(false);
            } else {
                menu.add(3, 3, 0, "ODBLOKUJ wysyłkę").setEnabled(true);
            }
        } catch (Exception e) {
            Payment order = new Payment(selected_id, this);
            File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + "k" + order.getId() + ".pdf");

            if (!file.exists()) {
                menu.add(0, 0, 0, "Drukuj").setEnabled(false);
            } else {
                menu.add(0, 0, 0, "Drukuj");
            }

            boolean generation_permission = order.getDocumentType().contains("KP") & PermissionManager.INSTANCE.canKP(this);
            if (generation_permission) {
                generation_permission = !PermissionManager.INSTANCE.canPOPR_DOK(this) & order.getDocsGenCount() == 0;
            } else {
                generation_permission = order.getDocumentType().contains("KW") & PermissionManager.INSTANCE.canKW(this);
                if (generation_permission) {
                    generation_permission = !PermissionManager.INSTANCE.canPOPR_DOK(this) & order.getDocsGenCount() == 0;
                }
            }
            if (PermissionManager.INSTANCE.canPOPR_DOK(this)) generation_permission = true;

            menu.add(1, 1, 0, "Generuj dokumenty").setEnabled(generation_permission);
            if (file.exists() & PermissionManager.INSTANCE.canMail(this)) {
                menu.add(2, 2, 0, "Wyślij");
            } else {
                menu.add(2, 2, 0, "Wyślij").setEnabled(false);
            }
            if (!order.isPreSent()) {
                menu.add(3, 3, 0, "ODBLOKUJ wysyłkę").setEnabled(false);
            } else {
                menu.add(3, 3, 0, "ODBLOKUJ wysyłkę").setEnabled(true);
            }
        }

    }

    /**
     * Handles the items built in onCreateContextMenu by id. Unknown ids return false so other menu
     * handling can take them.
     */
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 0: {
                // The print count is raised before any printer path runs, whatever print type is
                // set and even if printing later fails.
                incPrint();
                // The first character of the print type picks the path. P and W hand the pdf to a
                // viewer app, and B prints the txt file over Bluetooth.
                if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) == 'P'){
                    printDocumentP();
                }
                if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) == 'B'){
                    // Bluetooth printing waits for the printer, so it runs off the UI thread.
                    new Thread() { public void run() { printDocumentB(); } }.start();
                }
                if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) == 'W'){
                    printDocumentW();
                }
                break;
            }
            case 1: {
                // Without the correction right the menu enables generation only while the
                // generation count is 0, so the user confirms first. The dialog cannot be
                // cancelled and closes only through its two buttons.
                if (!PermissionManager.INSTANCE.canPOPR_DOK(this)) {
                    AlertDialog.Builder builder_23 = new AlertDialog.Builder(ViewPaymentListActivity.this);
                    builder_23.setMessage("Masz uprawnienia tylko do jednorazowego generowania dokumentów. Tej operacji nie można powtórzyć. Jesteś pewien?")
                            .setCancelable(false)
                            .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    generateFiles();// operacja uciazliwa, wiec puszczamy z podkladka
                                }
                            })
                            .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert_23 = builder_23.create();
                    alert_23.show();
                } else {
                    // uruchamiamy bez wyskakujacego okienka
                    generateFiles();// operacja uciazliwa, wiec puszczamy z podkladka
                }
                break;
            }

            case 2: {
                break;
            }
            case 3: {
                // Marks the selected payment for sending and re-runs the query so its row shows
                // the new state.
                markPaymentHeader();
                myManager.update();
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on a worker thread behind a progress dialog that cannot be cancelled. The dialog is
     * dismissed from that thread once the files are written or writing fails; a failed retry is
     * shown in a toast.
     */
    private void generateFiles() {
        // Indeterminate, and dismissed by the worker thread at the end of run().
        final ProgressDialog waitingDlg = ProgressDialog.show(ViewPaymentListActivity.this, "", "Generowanie plików. Proszę czekać",
                true, false);
        new Thread() {
            public void run() {
                try {
                    Payment order = new Payment(selected_id, ViewPaymentListActivity.this);
                    // The generation count rises before any file is written, so a failed
                    // generation still counts and can disable the menu item for users without the
                    // correction right.
                    order.incDocsGenCount(ViewPaymentListActivity.this);
                    // An invoice id of -1 means no number has been assigned yet, so a number is
                    // drawn only on the first generation and later ones keep it.
                    if (order.getInvoiceId() == -1){
                            order.setNewInvoiceId(ViewPaymentListActivity.this);// generujemy nowy numer
                    }

                    // Same k<id> names that the menu checks and the print paths open.
                    final File new_file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + "k" + order.getId() + ".pdf");
                    final File txt_file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "txt/" + "k" + order.getId() + ".txt");
                    final File html_file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "html/" + "k" + order.getId() + ".html");

                    // Old files are removed first, so none of them is left from an earlier
                    // generation when this one fails.
                    if (new_file.exists()) {
                        new_file.delete();
                    }
                    if (txt_file.exists()) {
                        txt_file.delete();
                    }
                    if (html_file.exists()) {
                        html_file.delete();
                    }
                // robimy pdf
                PrinterHelper.printToPdf(ViewPaymentListActivity.this, order, new_file);
                    // An IOException while writing txt or html is only printed. It does not reach
                    // the outer catch, so it does not start the retry.
                    try {
                        final FileWriter textwriter = new FileWriter(txt_file);
                        // The arguments are the line break, bold start, bold end and space markup.
                        // Plain text gets newline, nothing, nothing and a space. The HTML version
                        // uses <br/>, <b>, </b> and &nbsp;.
                        textwriter.write(PrinterHelper.printToFileKP(ViewPaymentListActivity.this, order, "\n", "", "", " "));
                        textwriter.close();
                        // The html file wraps the same KP text in a page declared as UTF-8 with a
                        // courier font, so the column layout of the text version is kept.
                        final FileWriter htmlwriter = new FileWriter(html_file);
                        htmlwriter.write("<html><head>");
                        htmlwriter.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
                        htmlwriter.write("<style>body{font-family:courier;}</style>");
                        htmlwriter.write("</head><body>");
                        htmlwriter.write(PrinterHelper.printToFileKP(ViewPaymentListActivity.this, order, "<br/>", "<b>", "</b>", "&nbsp;"));
                        htmlwriter.write("</body></html>");
                        htmlwriter.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) { try { // one retry; if it fails too, the failure is shown
                    Payment order = new Payment(selected_id, ViewPaymentListActivity.this);
                    // The retry raises the generation count again. Example: count 0, the first
                    // attempt raises it to 1 and fails in printToPdf, and the retry raises it to
                    // 2.
                    order.incDocsGenCount(ViewPaymentListActivity.this);
                    if (order.getInvoiceId() == -1){
                        order.setNewInvoiceId(ViewPaymentListActivity.this);// generujemy nowy numer
                    }

                    final File new_file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + "k" + order.getId() + ".pdf");
                    final File txt_file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "txt/" + "k" + order.getId() + ".txt");
                    final File html_file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "html/" + "k" + order.getId() + ".html");

                    if (new_file.exists()) {
                        new_file.delete();
                    }
                    if (txt_file.exists()) {
                        txt_file.delete();
                    }
                    if (html_file.exists()) {
                        html_file.delete();
                    }
                    // robimy pdf
                    PrinterHelper.printToPdf(ViewPaymentListActivity.this, order, new_file);
                    try {
                        final FileWriter textwriter = new FileWriter(txt_file);
                        textwriter.write(PrinterHelper.printToFileKP(ViewPaymentListActivity.this, order, "\n", "", "", " "));
                        textwriter.close();
                        final FileWriter htmlwriter = new FileWriter(html_file);
                        htmlwriter.write("<html><head>");
                        htmlwriter.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
                        htmlwriter.write("<style>body{font-family:courier;}</style>");
                        htmlwriter.write("</head><body>");
                        htmlwriter.write(PrinterHelper.printToFileKP(ViewPaymentListActivity.this, order, "<br/>", "<b>", "</b>", "&nbsp;"));
                        htmlwriter.write("</body></html>");
                        htmlwriter.close();

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } catch (final Exception e2) {
                    // Toasts must be shown on the UI thread, so the message is posted there from
                    // the worker.
                    runOnUiThread(new Runnable() { public void run() {
                        Toast.makeText(ViewPaymentListActivity.this, "Błąd generowania plików:\n" + e2, Toast.LENGTH_LONG).show();
                    }});
                } }
                waitingDlg.dismiss();
            }
        }.start();
    }

    /**
     * Reached only through the Unlock item, which is enabled only when the payment reports
     * isPreSent.
     */
    private void markPaymentHeader() {
        Payment order = new Payment(selected_id, this);
        order.markAsToSent(this);

    }

    /**
     * Opens the pdf with ACTION_VIEW in the app named by the print name preference. Three short
     * aliases map to fixed packages, and any other value is used as a package name as it stands.
     */
    private void printDocumentP() {
        try {
            Payment order = new Payment(selected_id, this);
            File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/" + "k" + order.getId() + ".pdf");
            String print_name = PreferencesManager.INSTANCE.getPrintName(this);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (print_name.equals("AR")) {
                intent.setPackage("com.adobe.reader");
            } else if (print_name.equals("PrinterShare")) {
                intent.setPackage("com.dynamixsoftware.printershare");
            } else if (print_name.equals("PS")) {
                intent.setPackage("com.dynamixsoftware.printershare");
            } else if (print_name.equals("DOCS")) {
                intent.setPackage("com.google.android.apps.docs");
            } else {
                intent.setPackage(print_name);
            }

                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                startActivity(intent);

        } catch (Exception e) {
            Payment order = new Payment(selected_id, this);
            File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf/k" + order.getId() + ".pdf");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.google.android.apps.docs");
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                startActivity(intent);
        }
    }

   /**
    * Runs on a worker thread, so the sleeps here and in print() do not block the screen.
    */
   private void printDocumentB() {
       Payment order = new Payment(selected_id, this);
       // Set before print() runs, because print() reads the txt file from this field.
       plikTXT = Environment.getExternalStorageDirectory() + getString(R.string.myfiles)  + "txt/" + "k" + order.getId() + ".txt";
// SPRAWDZAMY CZY WLACZONY BT
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {//jezeli urzadzenie obsluguje bluetooth
            // When Bluetooth is off it is switched on, then the thread waits 3 seconds before
            // connecting.
            if (!btAdapter.isEnabled()) {
                btAdapter.enable();
                SystemClock.sleep(3000);
            }
            ipText = PreferencesManager.INSTANCE.getPrintAddress(this);

            // Printing happens only when the stored address is longer than 4 characters; otherwise
            // only the Bluetooth on and off handling runs.
            if (ipText.length()>4) {//jezeli mamy adres drukarki to drukujemy

                try {
                    print();
////// DRUKOWANIE KOPII DOKUMETOW
                    if (order.getPrintCount() < 2){
                        if ( PrintNo.charAt(2) == '2'){// drukujemy 2
                            if (PrintNo.charAt(0) == 'T') {
                                SystemClock.sleep(5000);
                            }
                            print();
                        }
                        if ( PrintNo.charAt(2) == '3'){// drukujemy 3
                            if (PrintNo.charAt(0) == 'T') {
                                SystemClock.sleep(5000);
                            }
                            print();
                            if (PrintNo.charAt(0) == 'T') {
                                SystemClock.sleep(5000);
                            }
                            print();
                        }
                        if ( PrintNo.charAt(2) == '4'){// drukujemy 4
                            if (PrintNo.charAt(0) == 'T') {
                                SystemClock.sleep(5000);
                            }
                            print();
                            if (PrintNo.charAt(0) == 'T') {
                                SystemClock.sleep(5000);
                            }
                            print();
                            if (PrintNo.charAt(0) == 'T') {
                                SystemClock.sleep(5000);
                            }
                            print();
                        }
                    }
////// KONIEC DRUKOWANIA KOPII DOKUMETOW

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            //Wylaczanie BT po dzialaniu aplikacji
            if (PreferencesManager.INSTANCE.getPrintOff(this)){
                btAdapter.disable();
            }
        }

    }

    /**
     * Opens a Bluetooth connection to ipText and sends one job. The job starts with printer set-up
     * sequences chosen by PrintNo, followed by each line of plikTXT converted to the code page
     * picked by PrintCP. When the connection fails nothing is sent and no exception is thrown, and
     * Disconnect still runs.
     */
    private void print() throws IOException {
        iPrint newprint = null;
        iSettings setup = new iSettings();
        setup.SetPaperType(iPaperType.CUSTOM);
        setup.PrinterType(iPrinters.GENERIC_TEXT);
        btConnection connection = new btConnection();
        PrintCP = PreferencesManager.INSTANCE.getPrintCP(this);

        connection.Address(ipText.toString());
        // Connect is attempted only once, and the job is built only when it succeeds.
        if (!connection.isConnected()) {
            connection.Connect();
        }

        if (connection.isConnected()) {
            newprint = new iPrint("YOUR_IPRINT_LICENSE_KEY", this);
            newprint.Connection(connection);
            newprint.Settings(setup);
            newprint.Clear();
            newprint.Start();
            iObject printObject = new iObject();
            // USTAWIENIA DRUKARKI
            if (PrintNo.charAt(0) != 'B'){
                if (PrintNo.charAt(3) == 'P'){
                    printObject.Text(Character.toString((char) 27) + Character.toString((char) 64));// inicjalizacja
                    printObject.Text(Character.toString((char) 27) + Character.toString((char) 33) + Character.toString((char) 1));//small betwen letters
                    printObject.Text(Character.toString((char) 27) + Character.toString((char) 116) + Character.toString((char) 18));// CodePage Polish
                    printObject.Text(Character.toString((char) 27) + Character.toString((char) 51) + Character.toString((char)  2));//Odstep miedzy linijkami male
                } else{
                    printObject.Text(Character.toString((char) 27) + Character.toString((char) 15));// EPSON w trybie plasko
                }
            }
            if (PrintNo.charAt(0) == 'B'){
                printObject.Text(Character.toString((char) 27) + Character.toString((char) 105) + Character.toString((char)  97) + Character.toString((char) 48));
                printObject.Text(Character.toString((char) 27) + Character.toString((char) 64));
                printObject.Text(Character.toString((char) 27) + Character.toString((char) 107) + Character.toString((char)  1));
                printObject.Text(Character.toString((char) 27) + Character.toString((char) 116) + Character.toString((char) 1));// CodePage Polish
                printObject.Text(Character.toString((char) 27) + Character.toString((char) 88) + Character.toString((char) 0) + Character.toString((char) 32) + Character.toString((char) 0));
                printObject.Text(Character.toString((char) 27) + Character.toString((char) 15));
            }

            newprint.Add(printObject);
//NADRUKOWANIE TEKSTU
            try {
                final BufferedReader             reader = new BufferedReader( new FileReader (plikTXT));
                String                 line;

                while           (( line = reader.readLine()) != null)        {
                    // The first character of PrintCP selects the conversion: L, C, W or M each use
                    // their own StringHelper method, and anything else escapes Polish letters.
                    if (PrintCP.charAt(0) == 'L'){//latin
                        printObject.Text(StringHelper.utfTOlatin(line));
                    }else if (PrintCP.charAt(0) == 'C'){//CP852
                        printObject.Text(StringHelper.utfTOcp852(line));
                   } else if (PrintCP.charAt(0) == 'W'){
                        printObject.Text(StringHelper.utfTOwin(line));
                    } else if (PrintCP.charAt(0) == 'M'){
                        printObject.Text(StringHelper.utfTOmaz(line));
                    } else {//Escape PL.
                        printObject.Text(StringHelper.escapePolishLetters(line));
                    }
                    newprint.Add(printObject);
                }

            } catch (IOException e) { }
            // Each print waits 5 seconds after End, 5 after Print, another 5 for models starting
            // with 'I' and a final 5. That makes 15 or 20 seconds, so copies do not overlap.
            newprint.End();
            SystemClock.sleep(5000);
            newprint.Print();
            SystemClock.sleep(5000);
            // Re-read from preferences after each print, so the copy logic in printDocumentB sees
            // the current model setting.
            PrintNo = PreferencesManager.INSTANCE.getPrintModel(this) + "          ";
            if (PrintNo.charAt(0) == 'I'){
                SystemClock.sleep(5000);
            }
            SystemClock.sleep(5000);
        }

        connection.ErrorMessage().length();

        connection.Disconnect();
    }

    /**
     * The same viewer hand-off and fallback as printDocumentP, used when the print type starts
     * with W.
     */
    private void printDocumentW() {
        try {
            Payment order = new Payment(selected_id, this);
            String print_name = PreferencesManager.INSTANCE.getPrintName(this);
            File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf" + "/k" + order.getId() + ".pdf");
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (print_name.equals("AR")) {
                intent.setPackage("com.adobe.reader");
            } else if (print_name.equals("PrinterShare")) {
                intent.setPackage("com.dynamixsoftware.printershare");
            } else if (print_name.equals("PS")) {
                intent.setPackage("com.dynamixsoftware.printershare");
            } else if (print_name.equals("DOCS")) {
                intent.setPackage("com.google.android.apps.docs");
            } else {
                intent.setPackage(print_name);
            }

            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            startActivity(intent);

        } catch (Exception e) {
            Payment order = new Payment(selected_id, this);
            File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.myfiles) + "pdf" + "/k" + order.getId() + ".pdf");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.apps.docs");
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            startActivity(intent);
        }
    }

    /**
     * Raises the stored print count of the selected payment; on an exception it loads the payment
     * and tries once more.
     */
    private void incPrint() {
        try {
            Payment order = new Payment(selected_id, this);
            order.incPrintCount(this);

        } catch (Exception e) {
            Payment order = new Payment(selected_id, this);
            order.incPrintCount(this);
        }
    }

	/**
	 * Each pair holds the ascending and descending strategy for one header, in the same order as
	 * the header ids in onCreate: id, short name, date.
	 */
	private ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> getStrategiesArrayList() {
		ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>> list = new ArrayList<Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>>();
		list.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(PAYMENTS_T.Columns.Strategies.IDAsc,
				PAYMENTS_T.Columns.Strategies.IDDesc));
		list.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(
				PAYMENTS_T.Columns.Strategies.ShortNameAsc, PAYMENTS_T.Columns.Strategies.ShortNameDesc));
		list.add(new Pair<SortingStrategy<Columns>, SortingStrategy<Columns>>(
				PAYMENTS_T.Columns.Strategies.DateAsc, PAYMENTS_T.Columns.Strategies.DateDesc));
		return list;
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back.
		outState.putInt("com.galberio.provdroid.lastdays", lastDays);
	}

	/**
	 * Sets the label and the date clause. The cutoff is today's local midnight in seconds minus
	 * lastDays times 86400. With 8 days it lies 691200 seconds before midnight, so today plus the
	 * eight previous days are shown. Milliseconds are not cleared, but dividing by 1000 drops
	 * them.
	 */
	private void updateLastDays() {
		textViewDays.setText(String.format("z ostatnich %d dni", lastDays));
		
		Date date = new Date();
		date.setMinutes(0);
		date.setSeconds(0);
		date.setHours(0);
		// The day span is computed in int arithmetic, so it stays exact up to 24855 days
		// (2147472000 seconds).
		myManager.setOther(QUERY_MANAGER_OTHER_DAYS, 
				String.format("P.payment_date > %d", 
						(date.getTime() / 1000) - (24 * 60 * 60 * lastDays)));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_EDIT_DAYS: {
			// A cancelled edit keeps the old count; an answer without the value falls back to the
			// history preference.
			if (resultCode == RESULT_OK) {
				lastDays = data.getIntExtra("com.galberio.provdroid.value", 
						PreferencesManager.INSTANCE.getHistory(ViewPaymentListActivity.this));
				updateLastDays();
				myManager.update();
			}
			break;
		}
            case REQUEST_CODE_EDIT_PAYMENT: {
                if (resultCode == RESULT_OK) {
                    Bundle paymentBundle = data.getBundleExtra("com.galberio.provdroid.payment");
                    // Rebuilds the payment from the returned Bundle and writes it back and
                    // refreshes the list only when it reports a change.
                    Payment payment = new Payment(paymentBundle, this);
                    if (payment.changed()) {
                        payment.save(this);
                        myManager.update();
                    }
                }
                break;
            }
		default: {
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		}
	}

    @Override
    protected void onStart() {
        // Writes an info log entry with a fixed tag before the base start-up runs.
        Logger.info("w22",this);
        super.onStart();
    }
}
