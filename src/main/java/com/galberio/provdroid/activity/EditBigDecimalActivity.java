/*
 * Shows a numeric keypad for entering a decimal number and returns the typed text to the calling
 * activity. The text lives in a fixed char buffer: nextpos is its length, comapos is the index of
 * the point or -1, and digits counts digit characters. Every key handler updates these fields
 * together and then calls updateView. Callers start it through an editValue overload, which puts
 * the starting value and options into the intent, and read the answer with getValue. While clear
 * is set, the first digit or point replaces the starting value instead of appending to it.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.helpers.ViewHelper;

import java.math.BigDecimal;
import java.util.Objects;

public class EditBigDecimalActivity extends SellDroidBaseActivity
{
	/**
	 * Capacity of buffer; initFromString rejects longer starting values and the digit key stops
	 * appending at this length.
	 */
	private static final int BUFFER_LENGTH = 20;
	/**
	 * Cap on digit characters, counting decimals and any zero the point key inserts.
	 */
	private static final int MAX_DIGITS = 9;
	private TextView textViewNum;
	/**
	 * Read from the value.id extra and returned unchanged with the result; 0 when none was given.
	 */
	private int id;
	char buffer[];
	private int nextpos; 	
	/**
	 * Index of the decimal point in buffer, or -1 while there is none.
	 */
	private int comapos;
	
	/**
	 * Most digits allowed after the point, taken from the precision extra (0 when absent).
	 */
	private int precision;
	// when set, the next key press replaces the initial value
	private boolean clear;
	private int digits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editnumber);
		this.textViewNum = (TextView)findViewById(R.id.textViewNumber);
		
		
		
		Intent intent = getIntent();
		this.precision = intent.getIntExtra("com.galberio.provdroid.precision", 0);
		
		if (savedInstanceState!=null)
		{
			// Restores all five editing fields together, so comapos, digits and nextpos still
			// describe the restored buffer.
			this.buffer = savedInstanceState.getCharArray("com.galberio.provdroid.buffer");
			this.nextpos = savedInstanceState.getInt("com.galberio.provdroid.nextpos");
			this.comapos = savedInstanceState.getInt("com.galberio.provdroid.comapos");
			this.clear = savedInstanceState.getBoolean("com.galberio.provdroid.clear");
			this.digits = savedInstanceState.getInt("com.galberio.provdroid.digits");
		}
		else
		{
			this.digits = 0;
			String str = intent.getStringExtra("com.galberio.provdroid.value");
			// initFromString throws when the value extra is missing or malformed, so every caller
			// must supply it.
			initFromString(str);
			this.clear = intent.getBooleanExtra("com.galberio.provdroid.clear", true);
			
		}
		
		int ids[] = {R.id.buttonZero,R.id.buttonOne,R.id.buttonTwo,R.id.buttonThree,
				R.id.buttonFour,R.id.buttonFive,R.id.buttonSix,R.id.buttonSeven,R.id.buttonEight,R.id.buttonNine};
		
		ViewHelper.setFontSize(ids, "button_font1",this);
		ViewHelper.setBorderColor(new int[]{R.id.border1}, this);
		
		
		// Button i gets the listener for digit i, which relies on ids listing the buttons from
		// zero to nine.
		for(int i=0;i<10;i++)
		{
			Button but = (Button)findViewById(ids[i]);
			but.setOnClickListener(createDigitAction(i));
		}
		Button buttonDot = (Button)findViewById(R.id.buttonDot);
		buttonDot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored when a point already exists or the buffer is full; a full buffer still
				// takes a point while clear is set, because clearing empties it first.
				if ((nextpos>=BUFFER_LENGTH && !clear)||(comapos!=-1))
				{
					return;
				}
				if(clear)
				{
					clear = false;
					nextpos = 0;
					digits = 0;
					comapos = -1;
					updateView();
				}
				// A point typed first gets a leading zero, so "." becomes "0."; after a lone minus
				// the same step gives "-0.".
				if (nextpos==0)
				{
					digits++;
					buffer[nextpos++]= '0';
				}
				if (nextpos==1 && buffer[0] == '-')
				{
					digits++;
					buffer[nextpos++]= '0';
				}

				
				comapos = nextpos;
				buffer[nextpos++]='.';
				
				updateView();
				
			}
		});
		
		// The point key works only when the integer extra is false; its default of true disables
		// it.
		buttonDot.setEnabled(!intent.getBooleanExtra("com.galberio.provdroid.integer", true));
		
		Button backButton = (Button)findViewById(R.id.buttonBack);
		
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Backspace keeps the starting value and edits it, so a later key no longer wipes
				// it.
				clear = false;
				if (nextpos==0) return;
				// Two-char "0." and "-0" are erased whole, leaving the empty buffer that displays
				// as "0".
				if (nextpos == 2 && ((buffer[0]=='0' && buffer[1]=='.') || (buffer[0]=='-' && buffer[1]=='0')))
				{
					comapos = -1;
					nextpos = 0;
					digits = 0;
					updateView();
					return;
				}
				// "-0." keeps only the minus, removing the zero that the point key inserted with
				// the point.
				if (nextpos == 3 && buffer[0]=='-' && buffer[1]=='0' && buffer[2]=='.')
				{
					comapos = -1;
					nextpos = 1;
					digits = 0;
					updateView();
					return;
				}
				// Otherwise one char is dropped, and digits or comapos are updated to match it; a
				// removed minus changes neither.
				if (Character.isDigit(buffer[--nextpos]))
				{
					digits--;
				}
				else if(buffer[nextpos] == '.')
				{
					comapos = -1;
				}
				updateView();
			}			
		});
		
		Button okButton = (Button)findViewById(R.id.buttonOk);		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				Intent intent = new Intent();
				// Returns the text as displayed, so an empty buffer gives "0" and "5." stays "5.".
				intent.putExtra("com.galberio.provdroid.value",getStringRepresentation());
				intent.putExtra("com.galberio.provdroid.value.id",id);
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(0, 0);
				
			}
		});
		
		
		Button minusButton = (Button)findViewById(R.id.buttonMinus);		
		minusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Minus is taken only as the first char of an empty buffer; while a starting value
				// is shown, it does nothing.
				if(nextpos==0) 
				{
					clear = false;
					buffer[nextpos++]='-';
					updateView();
				}
				
			}
		});
		
		minusButton.setEnabled(!intent.getBooleanExtra("com.galberio.provdroid.positive", true));
		
		ViewHelper.setFontSize(new int[]{R.id.buttonOk,R.id.buttonBack,R.id.buttonMinus,R.id.buttonDot}, "button_font1",this);
		ViewHelper.setFontSize(new int[]{R.id.textViewNumber}, "big_font3",this);
		ViewHelper.setFontSize(new int[]{R.id.textViewCaption}, "small_font3",this);
		
		
		if(intent.hasExtra("com.galberio.provdroid.caption"))
		{
			TextView tv = (TextView)findViewById(R.id.textViewCaption);
			tv.setText(intent.getStringExtra("com.galberio.provdroid.caption"));
		}
		if(intent.hasExtra("com.galberio.provdroid.value.id"))
		{
			this.id = intent.getExtras().getInt("com.galberio.provdroid.value.id");
		}
		
		
		
		
		
		updateView();
		
		
		
		
	}
	
	private View.OnClickListener createDigitAction(final int digit)
	{
		return new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if (clear)
				{
					clear = false;
					nextpos = 0;
					digits = 0;
					comapos = -1;
					updateView();
				} 
				
				// Leading zeros are refused: a zero on an empty buffer or right after the minus is
				// dropped.
				if(digit==0 && (nextpos ==0 || (nextpos==1 && buffer[0]=='-'))) return;
				
				if(nextpos>=BUFFER_LENGTH) return;
				
				// nextpos - comapos is the number of decimals plus one; with precision 2, "1.2"
				// gives 2 and takes the digit, while "1.23" gives 3 and ignores it.
				if(comapos>0 && (nextpos - comapos > precision)) return;
				if(digits >= MAX_DIGITS) return;
				
				digits++;
				buffer[nextpos++]=Character.forDigit(digit, 10);
				
				
				updateView();
				
				
				
			}
		};
		
	}
	
	private void updateView()
	{
		textViewNum.setText(getStringRepresentation());
	}

	private String getStringRepresentation() 
	{
		// An empty buffer or a lone minus is shown as zero, so the display and the result are
		// never blank or a bare sign.
		if (nextpos == 0) return "0";
		if (nextpos == 1 && buffer[0] == '-') return "-0";
				
		
		return String.valueOf(buffer,0,nextpos);
	}


	private void initFromString(String str) 
	{
		Objects.requireNonNull(str);
		
		// keep at most three digits after the decimal point
		if (str.indexOf(".")>0)
		{
			// For "1.23456" the point is at index 1 and the length 7 exceeds 5, so the text
			// becomes "1.234".
			if (str.length()>str.indexOf(".")+4)
			{
				str = str.substring(0, str.indexOf(".")+4);
			}
		}
		
		
		if (str.length() > BUFFER_LENGTH) throw new IllegalArgumentException("String too long: " + str);		
		
		// buffer is reallocated here, while digits is not reset and relies on onCreate having set
		// it to 0.
		comapos = -1;
		buffer = new char[BUFFER_LENGTH];
		
		for(int i=0;i<str.length();i++)
		{
			char ch = str.charAt(i);
			switch(ch)
			{
			case '.':
				
				// A point may not lead and may appear only once.
				if ((i == 0) || (comapos > -1)) throw new IllegalArgumentException("Bad number format: " + str);
				
				comapos = i;
				buffer[i]='.';
				break;
				
				
			case '0':
				// A first zero is allowed only alone or before the point: "05" is rejected, "0.5"
				// passes.
				if ((i==0) && (str.length()>1) && (str.charAt(1)!='.'))
				{
					throw new IllegalArgumentException("Bad number format: " + str);
				}
				if (str.length()==1)
				{
					// A lone "0" leaves an empty buffer, which displays as "0" and lets digit keys
					// start fresh.
					nextpos = 0;
					return;
				}
				// falls through: a zero is stored like any other digit
				
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				buffer[i]=str.charAt(i);
				digits++;
				break;
			case '-':
				if(i != 0)
				{
					throw new IllegalArgumentException("Bad number format: " + str);
				}
				buffer[i] = str.charAt(i);
				break;
			default:
				throw new IllegalArgumentException("Bad number format: " + str);
			}
		}
		// Chars were copied at their string index, so the string length is the fill mark.
		nextpos = str.length();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These five fields are what onCreate reads back; id and precision come from the intent
		// again.
		outState.putCharArray("com.galberio.provdroid.buffer", buffer);
		outState.putInt("com.galberio.provdroid.nextpos", nextpos);
		outState.putInt("com.galberio.provdroid.comapos", comapos);	
		outState.putBoolean("com.galberio.provdroid.clear", clear);
		outState.putInt("com.galberio.provdroid.digits", digits);
	}


	public static void editValue(BigDecimal num, boolean integer, boolean positive, boolean clear, int precision, Activity activity, int requestCode)
	{
		Objects.requireNonNull(num);
		// In integer mode the value is rounded half up to no decimals, e.g. 2.5 becomes 3;
		// toPlainString avoids exponent form, which initFromString would reject.
		BigDecimal num2 = (integer ? num.setScale(0,BigDecimal.ROUND_HALF_UP) : num);				
		
		Intent intent = new Intent(activity, EditBigDecimalActivity.class);
		intent.putExtra("com.galberio.provdroid.precision", precision);
		intent.putExtra("com.galberio.provdroid.integer",integer);
		intent.putExtra("com.galberio.provdroid.value", num2.toPlainString());
		intent.putExtra("com.galberio.provdroid.clear", clear);
		intent.putExtra("com.galberio.provdroid.positive", positive);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(0, 0);
	}
	public static void editValue(BigDecimal num, boolean integer, boolean positive, boolean clear, int precision, Activity activity, int requestCode, String caption)
	{
		Objects.requireNonNull(num);
		BigDecimal num2 = (integer ? num.setScale(0,BigDecimal.ROUND_HALF_UP) : num);				
		
		Intent intent = new Intent(activity, EditBigDecimalActivity.class);
		intent.putExtra("com.galberio.provdroid.precision", precision);
		intent.putExtra("com.galberio.provdroid.integer",integer);
		intent.putExtra("com.galberio.provdroid.value", num2.toPlainString());
		intent.putExtra("com.galberio.provdroid.clear", clear);
		intent.putExtra("com.galberio.provdroid.positive", positive);
		intent.putExtra("com.galberio.provdroid.caption", caption);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(0, 0);
	}
	
	/**
	 * Same as the first overload, plus an id that is returned in the value.id extra of the result.
	 */
	public static void editValue(BigDecimal num, boolean integer, boolean positive, boolean clear, int precision, Activity activity, int requestCode, int id)
	{
		Objects.requireNonNull(num);
		BigDecimal num2 = (integer ? num.setScale(0,BigDecimal.ROUND_HALF_UP) : num);				
		
		Intent intent = new Intent(activity, EditBigDecimalActivity.class);
		intent.putExtra("com.galberio.provdroid.precision", precision);
		intent.putExtra("com.galberio.provdroid.integer",integer);
		intent.putExtra("com.galberio.provdroid.value", num2.toPlainString());
		intent.putExtra("com.galberio.provdroid.clear", clear);
		intent.putExtra("com.galberio.provdroid.positive", positive);
		intent.putExtra("com.galberio.provdroid.value.id", id);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(0, 0);
	}

	
	
	public static BigDecimal getValue(Intent intent)
	{
		String value = intent.getStringExtra("com.galberio.provdroid.value");
		// Parses the text sent by the OK key; a trailing point such as "5." is accepted by
		// BigDecimal.
		return new BigDecimal(value);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Results for request code 111 are only logged; all others go to the superclass.
		switch (requestCode) 
		{		
		case 111:
		{
			Bundle extras = intent.getExtras();
			String name = extras.getString("com.galberio.provdroid.value");
			Log.d("111", name);
			
			break;
		}
		default : 
			super.onActivityResult(requestCode, resultCode, intent); 
			break;
		}
	}


}
