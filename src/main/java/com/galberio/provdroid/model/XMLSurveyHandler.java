/*
 * Turns a survey XML into rows of a TableLayout and can write the current answers back as XML. The
 * lists names, values, types and params run in parallel, with one entry per element start, element
 * end and control. Each control's index in these lists is also its view id, which lets setValues
 * find it again with findViewById. A control tag adds its name, type and params, and its value is
 * added later, from its text in characters or endElement. That brings the lists back to equal
 * length. Tapping a photo, scan, QR or doctor control starts another activity and records the
 * tapped control's id in a public field, for the caller to route the result.
 */
package com.galberio.provdroid.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.EditBigDecimalActivity;
import com.galberio.provdroid.activity.ViewDoctorsListActivity;
import com.galberio.provdroid.helpers.FileHelper;
import com.galberio.provdroid.helpers.StringHelper;
import com.galberio.provdroid.helpers.ViewHelper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSurveyHandler extends DefaultHandler{
 	private TableLayout tablelayout;
	private Activity activity;
	private TableRow tableRow;
	private LayoutInflater inflater;
	/**
	 * These refer to the current row and the most recent control of each kind; characters and
	 * endElement write parsed values into them.
	 */
	private TextView ask;
	private CheckBox checkBox;
	private RadioGroup radioGroup;
	private EditText editText;
	private DatePicker datePicker;
	private RadioButton radio;
	private ImageView imageView;
	private Button Spinner;
	private LinearLayout tableRowRow;


	
	/**
	 * Parallel lists indexed by view id; for each index, types and params describe the control and
	 * values holds its answer.
	 */
	public ArrayList<String> values;
	public ArrayList<String> names;
	public ArrayList<String> types;
	public ArrayList<String> params;

	 /**
	  * Collects all text since the latest start tag, so a text or textbox value split into several
	  * chunks is applied whole in endElement.
	  */
	 private StringBuilder chars = new StringBuilder(); 
	 /**
	  * Counts completed element rows.
	  */
	 public int elementy;
	 /**
	  * Each holds the view id of the control whose activity was started last: camera 9999, doctor
	  * list 6666, EAN scan 8888, QR scan 7777.
	  */
	 public int clickedPhoto,clickedSpinner;
	 public int scanedEAN;
	 public int scanedQR;
	public XMLSurveyHandler() {
		elementy=0;
		clickedPhoto=0;
		clickedSpinner=0;
		scanedEAN=0;
		scanedQR=0;
	
	}

	/**
	 * Creates the four lists, so it must run before parsing; calling it again drops any earlier
	 * entries.
	 */
	public void set(Activity activity, LayoutInflater inflater, TableLayout tablelayout, String file)  {
		 
		this.activity=activity;
		this.inflater=inflater;
		this.tablelayout=tablelayout;
		this.names = new ArrayList<String>();
		this.values = new ArrayList<String>();
		this.types = new ArrayList<String>();
		this.params = new ArrayList<String>();
	Log.d("XMLHandler","Inicjacja");
	
	}
	 
    @Override
	public void startElement(String namespaceURI,
                             String localName,
                             String qName,
                             Attributes atts)  throws SAXException 
    {
    	
    	
    	Log.d("XMLHandler","StartElement:" +localName);
    	
    	chars.setLength(0);
    
    	if (localName.equalsIgnoreCase("element")) {

    		// Each element becomes one inflated table row; its controls go into the inner
    		// ankietyRowRow layout.
    		this.tableRow = (TableRow) inflater.inflate(R.layout.ankietyrow, null);
			
			this.ask=(TextView) tableRow.findViewById(R.id.ask);
			
			
			this.tableRowRow=(LinearLayout) tableRow.findViewById(R.id.ankietyRowRow);
			
			// A new RadioGroup per element makes the radio buttons of one row exclusive only among
			// themselves.
			this.radioGroup=new RadioGroup(activity); 
			
			// Start markers get blank entries in all four lists, so they never leave a value
			// pending.
			names.add("element");
			values.add("");			
			types.add("");
			params.add("");
		}
    	else if (localName.equalsIgnoreCase("text")) {

			addText();
	
		}

    	else if (localName.equalsIgnoreCase("textbox")) {
			
		// A missing or non-numeric size attribute makes parseInt throw and stops the parse.
		int	size=Integer.parseInt(atts.getValue("size"));
		String	name=atts.getValue("name");
		String	type=atts.getValue("type");
			
			addTextBox(name,size,type);
	
		}
    	else if (localName.equalsIgnoreCase("checkbox")) {
			
    		String	text=atts.getValue("text");
    		String	name=atts.getValue("name");
    		String	type=atts.getValue("type");
    		
    				addCheckBox(name,text,type);
    	
    	}

    	else if (localName.equalsIgnoreCase("radiobutton")) {
			
    		String	text=atts.getValue("text");
    		String	name=atts.getValue("name");
    		String	type=atts.getValue("type");
    		
    				addRadioButton(name,text,type);
    	
    	}  


    	else if (localName.equalsIgnoreCase("date")) {
			
    		String	name=atts.getValue("name");
    								addDate(name);
    	
    	}
    	
		else if (localName.equalsIgnoreCase("foto")) {
			
			String	name=atts.getValue("name");
			
			addFoto(name);
		
			
		}
		else if (localName.equalsIgnoreCase("skan")) {
			
			String name=atts.getValue("name");
		
			addSkan(name);
		
		
		 
		}
		
		else if (localName.equalsIgnoreCase("QR")) {
		
			String name=atts.getValue("name");
		
			addQRC(name);
		
		}
		else if (localName.equalsIgnoreCase("spinner")) {
			
			String name=atts.getValue("name");
			
			addSpinner(name);
		
		}
		

	
		}


	@Override
public void endElement(String namespaceURI,
                String localName,
                String qName)
        throws SAXException
  {
	  
	  	// Only text and textbox entries take their value here, from the whole collected text. If
	  	// the tag was empty, characters never ran and the value becomes "".
	  	String characters = chars.toString();
	  	
	  	int i = types.size();
	  	
	  	if (i > 0) {
			
			i =i-1;
			// A value is pending only while types is longer than values, i.e. the last control has
			// not received its value yet.
			if(types.size() > values.size()) { 	
				
			
					
						if (types.get(i) == "text") {
							ask.setText(characters);
							this.values.add(characters);
						}
						else if (types.get(i) == "textbox") {
							editText.setText(characters);
							this.values.add(characters);	
						}
							
						
						
		}
		  	}
		  	
	  if (localName.equalsIgnoreCase("element"))
	  {
		  
			// The group joins the row only if it holds at least one radio button.
			if (this.radioGroup.getChildCount()>0)
			{this.tableRowRow.addView(radioGroup);}
	 		this.tablelayout.addView(this.tableRow);
	 		
	  
	 		// The question label's id is its list index, which is how ViewHelper finds it.
	 		ViewHelper.setFontSize(new int[] {ask.getId()}, "small_font3", activity);
	 		
	 		
		 elementy=elementy+1;
		  
		  // These controls are recreated by the next element's tags; the end marker keeps the
		  // lists equal in length.
		  this.ask=null;
		  this.editText=null;
		  this.checkBox=null;
		  this.radio=null;
		  this.datePicker=null;
		  this.imageView=null;
		  names.add("/element");	
		  this.values.add("");	
		  this.types.add("");
		  this.params.add("");
	  }
	  
	 
  }


	


  
    @Override
public void characters(char[] ch, int start, int length) throws SAXException {
		
		String characters = new String(ch, start, length);
		chars.append(ch, start, length);
		
		// Every branch except text and textbox adds exactly one value. So only the first text chunk
		// of a tag is used, and later chunks find the lists balanced and are ignored.
		int i = types.size();
		
		if (i > 0) { 	
			
			i =i-1;
			if(types.size() > this.values.size()) {  
				if (types.get(i) == "text") {
							
							// text content is collected in chars and applied in endElement
				}
					else if (types.get(i) == "textbox") {
						// textbox content is collected in chars and applied in endElement
					}
					
					else if (types.get(i) == "checkbox") {
							// Any chunk containing "true", e.g. " true ", checks the box; any
							// other text unchecks it. The raw text is stored as the value.
							Boolean checked =characters.contains("true");
							
		
							checkBox.setChecked(checked);
							
							this.values.add(characters);	
					}


					else if (types.get(i) == "radiobutton") {
						Boolean checked =characters.contains("true");
						

						radio.setChecked(checked);
						
						this.values.add(characters);	
					}

					else if (types.get(i) == "date") {
						
						// Expects day-month-year such as 05-03-2020; on a parse failure the picker
						// keeps its default date, yet the raw text is still stored.
						DateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
						Date date; 
						try {
							date=sdf.parse(characters);		
							Calendar calendar=Calendar.getInstance();
							calendar.setTime(date);
							// Calendar.MONTH is zero-based, as DatePicker.init expects, so no
							// adjustment is needed here.
							datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),null);		
								
						} 
						catch (Exception e) {
						}
						
						this.values.add(characters);	
					}
					else if (types.get(i) == "foto") {
						
							if (characters.trim().length()>0) {
							// The path is storage directory + myfiles string + file name, with no
							// separator added between them.
							File file = new File(Environment.getExternalStorageDirectory().getPath()
								        +activity.getString(R.string.myfiles)+""+characters);																			
							try {
								Bitmap bitmap=FileHelper.decodeImage(file);		
								imageView.setImageBitmap(bitmap);	
											
								
							} catch (MalformedURLException e) {
	
								e.printStackTrace();
							} catch (IOException e) {

								e.printStackTrace();
								
								// A read failure shows the camera placeholder; a
								// MalformedURLException is only logged, leaving the image empty.
								imageView.setImageResource(R.drawable.camera);

							}
					
							
						
							}
							else {
							imageView.setImageResource(R.drawable.camera);

							}
							this.values.add(characters);	
					}
					else if (types.get(i) == "skan") {
						
						if (characters.trim().length()>0) {
							File file = new File(Environment.getExternalStorageDirectory().getPath()
								        +activity.getString(R.string.myfiles)+""+characters);																			
							try {
								Bitmap bitmap=FileHelper.decodeImage(file);		
								imageView.setImageBitmap(bitmap);	
								
								
								
							} catch (MalformedURLException e) {
	
								e.printStackTrace();
							} catch (IOException e) {

								e.printStackTrace();
								
								imageView.setImageResource(R.drawable.barcode);

							}
							
						
							}
							else {
							imageView.setImageResource(R.drawable.barcode);

							}
							this.values.add(characters);	
					}
					else if (types.get(i) == "spinner") {
										
						// Blank text shows the "Wybierz DOC: " prompt instead of a doctor name.
						if (characters.trim().length()>0)
						{
							
							
						
									
							Spinner.setText(characters);
				
							
						}
						else
						{
							Spinner.setText("Wybierz DOC: ");
						}
							
						
						
												
							this.values.add(characters);
					}
					
					
					else if (types.get(i) == "QR") {
						
							
						
							
						
							if (characters.trim().length()>0) {
								
								File file = new File(Environment.getExternalStorageDirectory().getPath()
									        +activity.getString(R.string.myfiles)+""+characters);																			
								try {
									Bitmap bitmap=FileHelper.decodeImage(file);		
									imageView.setImageBitmap(bitmap);	
									
									
									
								} catch (MalformedURLException e) {
		
									e.printStackTrace();
								} catch (IOException e) {

									e.printStackTrace();
									
									imageView.setImageResource(R.drawable.code_qr);

								}
							
								
							
							
							}
								else {
								imageView.setImageResource(R.drawable.code_qr);

								}
								
							// The scanned text is appended to the previous entry's value; e.g.
							// "Name" with "a;b" becomes "Name\na;b".
							this.values.set(this.values.size()-1,this.values.get(this.values.size()-1)+"\n"+characters);	
							
							// This finds the view whose id is the previous entry's index, e.g. the
							// question label when a text tag directly precedes the QR tag, and
							// appends the text with each ';' turned into a line break.
							TextView xe=(TextView) tableRow.findViewById(this.values.size()-1);
	 						xe.setText(xe.getText()+"\n"+characters.replace(";", "\n"));
							this.values.add(characters);	
						
						
							
					}
					
					
			}
			
		
		}

		

		
	
}
  
	private void addText() {
		

				
		// The shared question label gets this entry's index as its id; its text arrives in
		// endElement.
		int resid=names.size();
		ask.setId(resid);
		types.add("text");	
		names.add("");
		params.add("");
		

	}	
	
	private void addTextBox(String name,int size, String type) {
		
		 editText = new EditText(activity);
		 
		 

		 
		 	// Types other than the four handled here keep a default EditText.
		 	if (type.equalsIgnoreCase("singleline")) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setSingleLine();
		 	}
		 	else if (type.equalsIgnoreCase("multiline")) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				editText.setSingleLine(false);
			 	}
		 	else if (type.equalsIgnoreCase("integer")) {
				// Typing is disabled for numeric fields; a tap opens EditBigDecimalActivity, and
				// the result comes back for this field's id under request code 111.
				editText.setKeyListener(null);
				editText.setFocusable(false);
				editText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			    
			    	EditText c=(EditText)v;
			    	BigDecimal b = null;
			    	try {
			    		 b=new BigDecimal(c.getText().toString());
			    	}
			    	catch(Exception e){
			    		// Text that is empty or not a number starts the editor at 0.
			    		b=new BigDecimal("0");
			    	}
	    			// The integer variant passes true and 3 where the decimal variant passes false
	    			// and 2.
	    			EditBigDecimalActivity.editValue(b, true, false, true, 3, activity, 111, (int)c.getId());							    
				}
			    });
			 	}
		 	else if (type.equalsIgnoreCase("decimal")) {
				editText.setKeyListener(null);
				editText.setFocusable(false);
				editText.setOnClickListener(new OnClickListener() {
				 @Override
					public void onClick(View v) {
				    
				    	EditText c=(EditText)v;
				    	BigDecimal b = null;
				    	try {
				    		 b=new BigDecimal(c.getText().toString());
				    	}
				    	catch(Exception e){
				    		b=new BigDecimal("0");
				    	}
		    			EditBigDecimalActivity.editValue(b, false, false, true, 2, activity, 111, (int)c.getId());							    
					}
			    
			});
			 	}
		
		// The id equals this control's index in the lists, which setValues depends on.
		int resid=names.size();
		editText.setId(resid);
		ViewHelper.setFontSize(new int[] {editText.getId()}, "big_font3", editText, activity);

		names.add(name);
		types.add("textbox");		
		// Produces e.g. name="q1" size="20" type="singleline", later written verbatim as the tag's
		// attributes.
		params.add("name="+"\""+names.get(resid)+"\"" + " size="+"\""+String.valueOf(size)+"\" type="+"\""+type+"\"");
		
		
	
		
		tableRowRow.addView(editText);
		
	}
	private void addCheckBox(String name,String text,String type) {
		
		 checkBox = new CheckBox(activity);
		 checkBox.setText((text));
		 // The label is set before escaping, so the screen shows the raw text while params stores
		 // the escaped form.
		 if (text != null) text=StringHelper.escapeXML(text);
			
		 
			int resid=names.size();
			types.add("checkbox");		
			names.add(name);
			
			params.add("name="+"\""+names.get(resid)+"\"" + " text="+"\""+text+"\"" + " type="+"\""+type+"\"");
		
			checkBox.setId(resid);
		
			tableRowRow.addView(checkBox);
			
			 ViewHelper.setFontSizeCheckBox(new int[] {checkBox.getId()}, "big_font1", activity);
			
			
	}
	private void addRadioButton(String name,String text,String type) {
		
		 radio=new RadioButton(activity);
		 radio.setText((text));
		 if (text != null) text=StringHelper.escapeXML(text);
		 
			int resid=names.size();
			types.add("radiobutton");		
			names.add(name);
			
			params.add("name="+"\""+names.get(resid)+"\"" + " text="+"\""+text+"\"" + " type="+"\""+type+"\"");
		
			radio.setId(resid);

			// Radio buttons go into the element's group, which joins the row at endElement.
			radioGroup.addView(radio);
			
			ViewHelper.setFontSize(new int[] {radio.getId()}, "small_font3", activity);

	}
	
	private void addDate(String name) {

		datePicker = new DatePicker(activity);
		

		int resid=names.size();
		types.add("date");		
		names.add(name);
		params.add("name="+"\""+names.get(resid)+"\"");
		datePicker.setId(resid);
		
		tableRowRow.addView(datePicker);
	
		 ViewHelper.setFontSize(new int[] {datePicker.getId()}, "small_font3", activity);

		}
	private void addSpinner(String name) {

		
		// One field holds the picker button, so it always refers to the latest spinner parsed.
		Spinner =new Button(activity);
		Spinner.setText("Lekarz:");
		
		int resid=names.size();
		types.add("spinner");		
		names.add(name);
		params.add("name="+"\""+names.get(resid)+"\"");
		Spinner.setId(resid);
		
			
		

		// Opens the doctor list with request code 6666 and records which picker was tapped.
		Spinner.setOnClickListener(new OnClickListener() {
			 public void onClick(View v) {
			    	Intent i=new Intent(activity,ViewDoctorsListActivity.class);
			    	i.putExtra("com.galberio.provdroid.id_customer", 0);
			    	i.putExtra("SPINNER", 0);

			    	activity.startActivityForResult(i,6666);
		    	    clickedSpinner=v.getId();
			    }
		});

	
		tableRowRow.addView(Spinner);
		 ViewHelper.setFontSize(new int[] {Spinner.getId()}, "small_font3", activity);

		
		}
	
	private void addFoto(String name) {
		
		 imageView = new ImageView(activity);
		 
			int resid=names.size();
			types.add("foto");		
			names.add(name);
			params.add("name="+"\""+names.get(resid)+"\"");
			imageView.setId(resid);

			
			imageView.setOnClickListener(new OnClickListener() {
			        public void onClick(View v) {
			        	String path = Environment.getExternalStorageDirectory().getPath()
			    		        +activity.getString(R.string.myfiles);		
			        	
			        	Intent imageCaptureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			        	// The camera writes its photo to pictures/tmp under the myfiles directory.
			        	imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path+"pictures/tmp")));
			        	
			        	activity.startActivityForResult(imageCaptureIntent,9999);
			        	clickedPhoto=v.getId();
				    }
			});

			tableRowRow.addView(imageView);
		  
			
		
		}

	private void addSkan(String name) {
		
		 imageView = new ImageView(activity);
		 
			int resid=names.size();
			types.add("skan");		
			names.add(name);
			params.add("name="+"\""+names.get(resid)+"\"");
			imageView.setId(resid);

			
			imageView.setOnClickListener(new OnClickListener() {
			        public void onClick(View v) {
			        	try
			            {
			        		// Uses the ZXing scan intent in product-barcode mode; if no app
			        		// handles it, a toast appears and scanedEAN is not updated.
			        		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
	    			    	intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
	    			    	activity.startActivityForResult(intent, 8888);
	    			    	scanedEAN=v.getId();
			            }
			            catch (ActivityNotFoundException ex)
			            {

			                Toast.makeText(activity, "Nie wykryto skanera kodów.", 2000).show();
			                
			            }
				    }
			});

			tableRowRow.addView(imageView);
		  
			
		
		}
	
	private void addQRC(String name) {
		
		 imageView = new ImageView(activity);
		 
			int resid=names.size();
			types.add("QR");		
			names.add(name);
			params.add("name="+"\""+names.get(resid)+"\"");
			
			
			imageView.setId(resid);

			
			imageView.setOnClickListener(new OnClickListener() {
			        public void onClick(View v) {
			        	try
			            {
			        		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
	    			    	// Same as the EAN scan, but in QR mode under request code 7777.
	    			    	intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
	    			    	activity.startActivityForResult(intent, 7777);
	    			    	scanedQR=v.getId();
			            }
			            catch (ActivityNotFoundException ex)
			            {

			                Toast.makeText(activity, "Nie wykryto skanera kodów.", 2000).show();
			                
			            }
				    }
			});

			tableRowRow.addView(imageView);
		  
			
		
		}

	/**
	 * Reads the live widget state back into values by index, looking each control up by its index
	 * as view id. Text, foto, skan and QR entries keep the values they already have.
	 */
	public void setValues(){
		for (int i = 0; i < names.size(); i++) {
			if (types.get(i) == "textbox") {
				EditText editText = (EditText) activity.findViewById(i);
				this.values.set(i, editText.getText().toString());
			}
			else if (types.get(i) == "checkbox") {
				CheckBox checkBox = (CheckBox) activity.findViewById(i);
				this.values.set(i, String.valueOf(checkBox.isChecked()));
			}
			else if (types.get(i) == "radiobutton") {
				RadioButton radiobutton = (RadioButton) activity.findViewById(i);
				this.values.set(i,String.valueOf(radiobutton.isChecked()));
			}
			else if (types.get(i) == "date") {
				DatePicker	datePicker = (DatePicker) activity.findViewById(i);
				String day = String.valueOf(datePicker.getDayOfMonth());
				// DatePicker months are zero-based, so +1 gives the calendar month; the parts are
				// not zero-padded, e.g. 5-3-2020.
				String month  = String.valueOf(datePicker.getMonth()+1);
				String year = String.valueOf(datePicker.getYear());
				this.values.set(i, day+"-"+month+"-"+year);
			}
			else if (types.get(i) == "spinner") {
				Button  spinner = (Button) activity.findViewById(i);
			
				String text = spinner.getText().toString();
				// A picker still showing one of its placeholder labels is saved as a bare line
				// break.
				if (text.equals("Wybierz DOC: ") || text.equals("Lekarz:")) {
					text = "\n";
				}
				this.values.set(i, text);
				
			}
		}
		
	}
	
	/**
	 * Refreshes values first, then writes the element markers as open and close tags and each
	 * control as a tag named by its type, with its params as attributes.
	 */
	public String toXML() {
		this.setValues();
		String xml="<Items>\n";
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i) == "element") {
				xml+="<element>\n";
			}
			else if  (names.get(i) == "/element") {
				xml+="</element>\n";	
			}
			else {
				String p = params.get(i);
				// The test covers the whole params string; single-line boxes have their line
				// breaks removed.
				if (p.contains("singleline")) {
					xml+="<"+types.get(i)+" "+params.get(i)+">"+StringHelper.escapeXML(values.get(i).toString()).replace("\n", "").replace("\r", "")+"</"+types.get(i)+">\n";
				}
				else if (p.contains("multiline")) {
					xml+="<"+types.get(i)+" "+params.get(i)+">"+StringHelper.escapeXML(values.get(i).toString())+"</"+types.get(i)+">\n";
				}
				else if (p.isEmpty()){
					xml+="<"+types.get(i)+">"+StringHelper.escapeXML(values.get(i).toString())+"</"+types.get(i)+">\n";
				} 
				else {
				xml+="<"+types.get(i)+" "+params.get(i)+">"+StringHelper.escapeXML(values.get(i).toString())+"</"+types.get(i)+">\n";
				}
			}
		}
		xml+="</Items>";
		Log.d("AAA", xml);
		return xml;
		
	}
	
}
