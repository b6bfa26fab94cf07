/*
 * Shows one filled survey as an editable form and saves it back. onCreate loads the Surveysfill
 * whose id comes in the intent, then streams its stored XML through a SAX reader into an
 * XMLSurveyHandler, which fills the table with form rows. After that the handler holds the form
 * state every later step shares: its values and types lists and the ids kept in clickedSpinner,
 * scanedQR, scanedEAN and clickedPhoto. onActivityResult writes child-activity results into that
 * state and onto the matching views, and the save button turns the handler back into XML with
 * toXML.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.FileHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Doctors;
import com.galberio.provdroid.model.FilesToSend;
import com.galberio.provdroid.model.Surveysfill;
import com.galberio.provdroid.model.XMLSurveyHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ViewSurveysfillDetailsActivity extends SellDroidBaseActivity{

	/**
	 * The survey XML as stored on the record; it is parsed once, in onCreate.
	 */
	private String ankieta_xml;
    private TableLayout ankietytable;
    private LayoutInflater inflater;
    private Surveysfill mSurveysfill;
    /**
     * Built before parsing starts, so it exists even when parsing fails; the save button is
     * enabled only after a successful parse.
     */
    private XMLSurveyHandler doingWork;
    private Button zapiszZmiany;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.surveysfill_details);

        // If the id extra is absent, 0 is used; the loaded record's customer name becomes the
        // screen title.
        mSurveysfill = new Surveysfill(getIntent().getExtras().getLong("com.galberio.provdroid.surveysfill_choose_id", 0),ViewSurveysfillDetailsActivity.this);
        setTitle("Kontrahent: "+mSurveysfill.getCustName());

        ankietytable = (TableLayout) findViewById(R.id.ankietyTable);
        zapiszZmiany = (Button)findViewById(R.id.zapiszZmiany);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        ankieta_xml=mSurveysfill.getSurveyxml();
        // Stays false when anything in the SAX setup or parse throws. The exception is only
        // printed, the partly built form stays on screen and the branches below keep the save
        // button disabled.
        boolean parsed = false;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            XMLReader xmlReader = spf.newSAXParser().getXMLReader();
            doingWork = new XMLSurveyHandler();
            // The handler gets the inflater and the target table before parsing, because it builds
            // the rows while the reader walks the XML.
            doingWork.set(ViewSurveysfillDetailsActivity.this, inflater, ankietytable, ankieta_xml);
            xmlReader.setContentHandler(doingWork);
            xmlReader.parse(new InputSource(new StringReader(ankieta_xml)));
            parsed = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Disabled by default. Only a parsed survey that is unsent, or sent and of type "S", gets an
        // enabled button; any other survey stays read-only.
        zapiszZmiany.setEnabled(false);
        if(parsed && !mSurveysfill.isSent()){
            zapiszZmiany.setEnabled(true);
            final SellDroidBaseActivity activity = this;
            zapiszZmiany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Serializes the edited form into the same record and saves it before photo
                    // entries are written.
                    mSurveysfill.setXml(doingWork.toXML());
                    mSurveysfill.save(activity);
                    // types and values are index-aligned. Each field whose type contains "foto"
                    // gets a FilesToSend entry, saved with justSave, built from its value and
                    // named from survey id, customer id and field index; for example survey 12,
                    // customer 34, field 5 gives "A12K34P5".
                    for(int i=0;i<doingWork.types.size();i++){
                        if(doingWork.types.get(i).contains("foto")){
                            String namex= "A"+mSurveysfill.getIdAnkieta()+"K"+mSurveysfill.getId_customer()+"P"+String.valueOf(i);
                            FilesToSend f = new FilesToSend(doingWork.values.get(i), namex, ViewSurveysfillDetailsActivity.this);
                            f.justSave(ViewSurveysfillDetailsActivity.this);
                        }
                    }
                    finish();
                }
            });
        }else if(parsed && mSurveysfill.getType().equals("S")){
            zapiszZmiany.setEnabled(true);
            final SellDroidBaseActivity activity = this;
            zapiszZmiany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ViewSurveysfillDetailsActivity.this);
                    // The dialog cannot be dismissed with back. "Tak" saves and closes the screen;
                    // "Nie" only closes the dialog and leaves the edits in the form.
                    builder.setMessage("Czy chcesz zapisać zmiany ?\n!!!UWAGA utworzona zostanie nowa ankieta\nWYPEŁNIONA aktualnymi danymi !!!")
                            .setCancelable(false).setPositiveButton("Tak",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                            mSurveysfill.setXml(doingWork.toXML());
                            mSurveysfill.saveNewS(activity);
                            finish();
                        }
                    }).setNegativeButton("Nie",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
        }
        ViewHelper.setFontSize(new int[]{R.id.zapiszZmiany},"button_font1",this);
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is added to the bundle; after recreation, onCreate rebuilds the form from the
        // record's stored XML.
        super.onSaveInstanceState(outState);
    } 

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        switch(requestCode){
            // Request 111 returns a view id and a text, and the TextView with that id shows the
            // text.
            case 111:
                if (resultCode == RESULT_OK){
                    TextView a = (TextView)findViewById(data.getExtras().getInt("com.galberio.provdroid.value.id"));
                    a.setText(data.getExtras().getString("com.galberio.provdroid.value"));
                }
                break;
            case 6666:
                if (resultCode == RESULT_OK){
                    // On OK, the Doctors record for the returned id is loaded and its getId is
                    // shown on the button whose id is in clickedSpinner. On cancel, that button is
                    // reset to its prompt text.
                    long index = data.getLongExtra("com.galberio.provdroid.id", 0);
                    Doctors doc = new Doctors(index,this);
                    String docIndexStr = doc.getId();
                    Button a = (Button)findViewById(doingWork.clickedSpinner);
                    a.setText(docIndexStr);
                }else if (resultCode == RESULT_CANCELED) {
                    Button c = (Button)findViewById(doingWork.clickedSpinner);
                    c.setText("Wybierz DOC: ");
                }
                break;
            case 7777:
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                    // A value of exactly "\n" counts as empty and is replaced. Otherwise scans
                    // pile up separated by ";"; for example "111" followed by a scan of "222"
                    // gives "111;222".
                    String currentString = doingWork.values.get(doingWork.scanedQR);
                    if(currentString.equals("\n")){
                        doingWork.values.set(doingWork.scanedQR, contents);
                    }else{
                        doingWork.values.set(doingWork.scanedQR, doingWork.values.get(doingWork.scanedQR)+";"+contents);
                    }
                    // The label's view id is one below the value index scanedQR, and each scan is
                    // added to the label on a new line.
                    TextView qrtxt = (TextView)findViewById(doingWork.scanedQR - 1);
                    qrtxt.setText(qrtxt.getText()+"\n"+contents);
                }else if (resultCode == RESULT_CANCELED) {
                    Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP,25,400);
                    toast.show();
                }
                break;
            case 8888:
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                    // Same accumulation as request 7777, but keyed by scanedEAN.
                    String currentString = doingWork.values.get(doingWork.scanedEAN);
                    if(currentString.equals("\n")){
                        doingWork.values.set(doingWork.scanedEAN, contents);
                    }else{
                        doingWork.values.set(doingWork.scanedEAN, doingWork.values.get(doingWork.scanedEAN)+";"+contents);
                    }
                    TextView eantxt = (TextView)findViewById(doingWork.scanedEAN - 1);
                    eantxt.setText(eantxt.getText()+"\n"+contents);
                }else if (resultCode == RESULT_CANCELED) {
                    Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP,25,400);
                    toast.show();
                }
                break;
            case 9999:
                // A capture that was cancelled or failed leaves the form untouched.
                if (resultCode != RESULT_OK) break;
                // The second-resolution timestamp names both the full-size and the mini file.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String currentDateandTime = sdf.format(new Date());
                String zdjecieMINI= "/pictures/"+currentDateandTime+"_mini.jpg";
                // The captured image is read from pictures/tmp under the app's files directory,
                // copied to a full-size jpg, and resizeImage then writes the _mini copy that is
                // shown.
                String baseDir = Environment.getExternalStorageDirectory().getPath()+getString(R.string.myfiles);
                File inP = new File(baseDir+"pictures/tmp");
                File outPbig = new File(baseDir+"pictures/"+currentDateandTime+".jpg");
                File outPmini = new File(baseDir+"pictures/"+currentDateandTime+"_mini.jpg");
                FileHelper.copyFile(inP,outPbig);
                FileHelper.resizeImage(outPbig,outPmini);
                // clickedPhoto is used both as the ImageView id and as the index into values,
                // where the mini path is stored relative to the files directory.
                ImageView image = (ImageView)findViewById(doingWork.clickedPhoto);
                try {
                    image.setImageBitmap(FileHelper.decodeImage(outPmini));
                    // The value is set only after decoding succeeds, so a failed decode keeps the
                    // earlier value.
                    doingWork.values.set(doingWork.clickedPhoto,zdjecieMINI);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
