/*
 * Builds a survey form from the survey's stored XML and, when the user may fill surveys, saves the
 * answers for one customer. A SAX parse drives XMLSurveyHandler, which is given the inflater and
 * the table so the form is built into ankietytable. The same handler (doingWork) stays the shared
 * state afterward. Its values and types lists hold the answers, and its clickedPhoto,
 * clickedSpinner, scanedEAN and scanedQR fields record which field started a sub-activity.
 * onActivityResult writes each returned value into those lists and views. The send button then
 * serializes the answers, queues every "foto" answer as a file to send and can start the GPS
 * service.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.content.Context;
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
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.FileHelper;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Doctors;
import com.galberio.provdroid.model.FilesToSend;
import com.galberio.provdroid.model.Survey;
import com.galberio.provdroid.model.Surveysfill;
import com.galberio.provdroid.model.XMLSurveyHandler;
import com.galberio.provdroid.service.SellDroidGpsService;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ViewSurveysDetailsActivity extends SellDroidBaseActivity {

	private TableLayout ankietytable;
	private Button ankietyWyslij;
	private LayoutInflater inflater;
	private String ankieta_xml;
	private Survey mSurvey;
	private Customer mCustomer;
	/**
	 * values and types are read with the same index, so entry i of both describes one field of the
	 * form.
	 */
	private XMLSurveyHandler doingWork;
	/**
	 * Built only when canSurveys is true; the send button that uses it is enabled only in that
	 * case too.
	 */
	private Surveysfill mSurveysfill;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ankiety);
		mSurvey = new Survey(getIntent().getExtras().getLong("com.galberio.provdroid.surveys_choose_id", 0), this);
		// With the permission a customer and fill record are loaded and the title shows the
		// customer's short name; without it the form is only for viewing.
		if(PermissionManager.INSTANCE.canSurveys(this)) {
			long customerId = getIntent().getLongExtra("com.galberio.provdroid.surveys_choose_customer_id", 0);
			mCustomer = new Customer(customerId, this);
			mSurveysfill = new Surveysfill(mCustomer, mSurvey, this);
			setTitle("Kontrahent: " + mCustomer.getShortName());
		}else {
			setTitle("(Tylko przeglądanie)");
		}
		ankietytable = (TableLayout) findViewById(R.id.ankietyTable);
		ankietyWyslij = (Button) findViewById(R.id.ankietyWyslij);

		inflater =
				(LayoutInflater) 
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ankieta_xml=mSurvey.getSurveyxml();
		// Set to true only when parse returns without an exception; it gates the send button
		// below.
		boolean parsed = false;
		try {
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/* Create a new ContentHandler and apply it to the XML-Reader*/
			doingWork = new XMLSurveyHandler();
			// The handler gets the activity, inflater, table and raw XML before parsing starts.
			doingWork.set(this,inflater,ankietytable,ankieta_xml);
			xr.setContentHandler(doingWork);

			/* Parse the survey XML. */
			xr.parse(new InputSource(new StringReader(ankieta_xml)));
			/* Parsing has finished. */
			parsed = true;

		} catch (Exception e) {
			/* On a parsing error the send button stays disabled. */
		}

		// Disabled first so the button stays off when parsing failed or the user lacks the survey
		// permission.
		ankietyWyslij.setEnabled(false);
		if(parsed && PermissionManager.INSTANCE.canSurveys(this)) {
			ankietyWyslij.setEnabled(true);
			final Context c = this;
			ankietyWyslij.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The answers are serialized into the fill record before saveNew, so the saved
					// record carries them.
					mSurveysfill.setXml(doingWork.toXML());
					mSurveysfill.saveNew(c);
					// Only entries whose type contains "foto" create a file record; their value is
					// the picture path stored by the 9999 branch.
					for (int i=0; i<doingWork.types.size(); i++) {
						if(doingWork.types.get(i).contains("foto")){
							// For survey 12, customer 34 and answer index 5 this gives "A12K34P5".
							String nrZdarzenia = "A"+mSurveysfill.getIdAnkieta()+"K"+mSurveysfill.getId_customer()+"P"+String.valueOf(i);
							FilesToSend zdarzenie = new FilesToSend(doingWork.values.get(i),nrZdarzenia,c);
							zdarzenie.justSave(ViewSurveysDetailsActivity.this);
						}
					}
					if (PermissionManager.INSTANCE.canGps(ViewSurveysDetailsActivity.this)) {
						Logger.info("GPS2", "Przypisywanie pozycji do ankiety: " + mCustomer.getId() ,ViewSurveysDetailsActivity.this);
						// The tag has the form "CustSur:<customer id>:<fill id>", for example
						// "CustSur:34:7", and is read after saveNew has run.
						PreferencesManager.INSTANCE.setGpsInfo("CustSur:"+mSurveysfill.getId_customer()+":"+mSurveysfill.getId(),ViewSurveysDetailsActivity.this);
						// The application context starts the service because this activity
						// finishes on the next lines.
						Context context = getApplication();
						Intent service1 = new Intent(context, SellDroidGpsService.class);
						context.startService(service1);
					}
					ViewSurveysDetailsActivity.this.finish();
				}
			});
		
		}
		
		ViewHelper.setFontSize(new int[] {R.id.ankietyWyslij}, "button_font1", this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		// Only a confirmed picture is used. The picture is taken from pictures/tmp, copied
		// under a timestamp name and reduced to a "_mini" copy, which is shown and stored.
		case 9999:
			if (resultCode != Activity.RESULT_OK)
				break;
			String newPicName = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String currentDateandTime = sdf.format(new Date());
			newPicName += currentDateandTime+".jpg";
			// R.string.myfiles is appended directly before "pictures/", so its value must end with
			// a path separator.
			String path = Environment.getExternalStorageDirectory().getPath();
			path = path + this.getString(R.string.myfiles);
			File src = new File(path + "pictures/tmp");
			File dst = new File(path + "pictures/"+newPicName);
			// Both names share the yyyyMMddHHmmss stamp, so the full copy is "<stamp>.jpg" and the
			// reduced one "<stamp>_mini.jpg".
			File dst2 = new File(path + "pictures/"+currentDateandTime+"_mini.jpg");
			FileHelper.copyFile(src, dst);
			FileHelper.resizeImage(dst, dst2);
			// clickedPhoto serves both as the ImageView's id and as the index into values.
			ImageView iv = (ImageView)findViewById(doingWork.clickedPhoto);
			try {
				iv.setImageBitmap(FileHelper.decodeImage(dst2));
				// The stored value is updated only after the mini picture decodes; on an exception
				// the view and value keep what they had.
				doingWork.values.set(doingWork.clickedPhoto, "/pictures/"+currentDateandTime+"_mini.jpg");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 111:
			if (resultCode == Activity.RESULT_OK) {
				// The returned "com.galberio.provdroid.value.id" extra names the TextView to
				// update, and "com.galberio.provdroid.value" supplies its text.
				int clickedId = intent.getExtras().getInt("com.galberio.provdroid.value.id");
				TextView show = (TextView)findViewById(clickedId);
				show.setText(intent.getExtras().getString("com.galberio.provdroid.value"));
			}
			break;
		case 6666:
			if (resultCode == Activity.RESULT_OK) {
				// A missing id extra yields 0, which is then used to load the Doctors record.
				long clickedId = intent.getLongExtra("com.galberio.provdroid.id", 0);
				Doctors doc = new Doctors(clickedId,this);
				Button testedit = (Button)this.findViewById(doingWork.clickedSpinner);
				testedit.setText(doc.getId());
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// On cancel the button clicked last is reset to its prompt text.
				Button testedit = (Button)this.findViewById(doingWork.clickedSpinner);
				testedit.setText("Wybierz DOC: ");

			}
			break;

		case 8888:
			if (resultCode == this.RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT"); 
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				// A first scan replaces the "\n" placeholder and later scans are appended after
				// ";", so "\n" then "123" gives "123" and a further "456" gives "123;456".
				if (doingWork.values.get(doingWork.scanedEAN).equals("\n"))
					doingWork.values.set(doingWork.scanedEAN,contents);
				else 
					doingWork.values.set(doingWork.scanedEAN,doingWork.values.get(doingWork.scanedEAN)+";"+contents);
				// The label for the scanned values has the id one below the values index, and each
				// scan is added to it on a new line.
				TextView tv = (TextView)this.findViewById(doingWork.scanedEAN-1);
				tv.setText(tv.getText()+"\n"+contents);
			} else if (resultCode == this.RESULT_CANCELED) {
				Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 25, 400);
				toast.show();
			}
			break;
		// Same handling as the 8888 branch, but the field position comes from scanedQR.
		case 7777:
			if (resultCode == this.RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT"); 
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				if (doingWork.values.get(doingWork.scanedQR).equals("\n"))
					doingWork.values.set(doingWork.scanedQR,contents);
				else 
					doingWork.values.set(doingWork.scanedQR,doingWork.values.get(doingWork.scanedQR)+";"+contents);
				TextView tv = (TextView)this.findViewById(doingWork.scanedQR-1);
				tv.setText(tv.getText()+"\n"+contents);
			} else if (resultCode == this.RESULT_CANCELED) {
				Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 25, 400);
				toast.show();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, intent);
			break;
		}
	}
}
