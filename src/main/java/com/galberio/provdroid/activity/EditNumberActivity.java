/*
 * Numeric keypad screen that lets the user build an integer or decimal value digit by digit and
 * returns it to the caller in the "value" result extra. The starting value, mode, precision, sign
 * permission and caption come from the launching intent. The number is held as a digit buffer, a
 * count of used digits and a decimal point index. Every button handler edits that shared state and
 * then calls update() to redraw the text. onSaveInstanceState stores the same fields so onCreate
 * can rebuild them after recreation.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.helpers.ViewHelper;

public class EditNumberActivity extends SellDroidBaseActivity {
	/**
	 * Capacity of the digit buffer; digit presses are ignored once pos reaches it.
	 */
	private static final int length= 8;
	private int MODE;
	public static final int INTEGER_MODE=1;
	public static final int DOUBLE_MODE=2;
	private TextView numberView;
	private int pos;
	int[] buffer;
	/**
	 * Index in buffer before which the decimal point is drawn; 9 means no point, since pos never
	 * gets past 8.
	 */
	private int commaPosition;
	private int precision;
	/**
	 * While set, the next digit press discards the preloaded value and starts a new entry; Back
	 * only drops the flag and keeps editing the old value.
	 */
	private boolean clear=false;	
	private boolean minus=false;
	/**
	 * minus only enables the sign button; isMinus is the sign of the value being edited.
	 */
	private boolean isMinus=false;
	

	@Override
	protected void onStart() {		
		super.onStart();		
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editnumber);
        Button b;
        this.numberView=(TextView) findViewById(R.id.textViewNumber);
        this.pos=0;
        this.buffer=new int[length];
        this.commaPosition=9;
        Intent i=getIntent();
        // The mode always comes from the intent, also on recreation, so the saved fields are read
        // under the same mode; the default is integer.
        this.MODE=i.getIntExtra("com.galberio.provdroid.mode", 1);
        if(savedInstanceState!=null){
        	this.pos=savedInstanceState.getInt("com.galberio.provdroid.pos");
        	this.buffer=savedInstanceState.getIntArray("com.galberio.provdroid.buffer");
        	this.commaPosition=savedInstanceState.getInt("com.galberio.provdroid.commaPos");
        	this.clear=savedInstanceState.getBoolean("com.galberio.provdroid.clear");
        	this.precision=savedInstanceState.getInt("com.galberio.provdroid.precision", 2);
        	this.minus=savedInstanceState.getBoolean("com.galberio.provdroid.minus", false);
        	this.isMinus=savedInstanceState.getBoolean("com.galberio.provdroid.isminus", false);
        }else{
        	this.clear=i.getBooleanExtra("com.galberio.provdroid.clear", true);
        	this.precision=i.getIntExtra("com.galberio.provdroid.precision", 2);
        	this.minus=i.getBooleanExtra("com.galberio.provdroid.minus", false);
        	switch(this.MODE){
        	case INTEGER_MODE: setUpFromInt(i.getIntExtra("com.galberio.provdroid.value", 0)); break;
        	case DOUBLE_MODE: setUpFromDouble(i.getDoubleExtra("com.galberio.provdroid.value", 0.0)); break;
        	}
        }
        int l[]={R.id.buttonZero,R.id.buttonOne,R.id.buttonTwo,R.id.buttonThree,R.id.buttonFour,R.id.buttonFive,
       		 R.id.buttonSix,R.id.buttonSeven,R.id.buttonEight,R.id.buttonNine};
        ViewHelper.setBorderColor(new int[]{R.id.border1},this);
        ViewHelper.setFontSize(new int[]{R.id.buttonOk,R.id.buttonBack,R.id.buttonMinus,R.id.buttonDot}, "button_font1", this);
        ViewHelper.setFontSize(new int[]{R.id.textViewNumber}, "big_font3", this);
        ViewHelper.setFontSize(l, "button_font1", this);
        for(int k=0;k<10;k++){
        	b=(Button) findViewById(l[k]);
        	b.setOnClickListener(getDigitOnClickListener(k));	        		        		
        }
        b=(Button) findViewById(R.id.buttonDot);        
        b.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				// The point goes at the current digit count and only once; e.g. after 1,2
				// commaPosition becomes 2 and the text shows "12.".
				if(pos<length){
					if(commaPosition==9){
						commaPosition=pos;
						update();
					}	
				}				
			}
		});
        if(this.MODE==INTEGER_MODE){
        	b.setEnabled(false);
        }else{
        	b.setEnabled(true);
        }
        b=(Button) findViewById(R.id.buttonBack);
        b.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {				
				if(clear){
					clear=false;
				}
				// Back removes the entry in reverse order: a point that sits after the last digit
				// goes first, then digits one by one, and finally the sign.
				if(pos==commaPosition){
					commaPosition=9;
					update();
				}else if(pos>0){
					pos--;
					update();
				}else{
					if(isMinus){
						isMinus=false;
					}
					update();
				}
				
			}
		});
        b=(Button) findViewById(R.id.buttonOk);
        b.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {				
				Intent i=new Intent();				
		        switch(MODE){
	        	case INTEGER_MODE: 
	        	{ 
	        		int r=0;
	        		if (pos>0) {
	        			// Folds the used digits into a number, e.g. 3,4,5 gives 345; with no
	        			// digits the result stays 0.
	        			for(int k=0;k<pos;k++){
	        				r=r*10+buffer[k];
	        			}
	        		}
	        		i.putExtra("com.galberio.provdroid.value", isMinus?-r:r);
	        		break; 
	        	}
	        	case DOUBLE_MODE: 
	        	{
	        		double r=0.0;
	        		if (pos>0) {
	        			for(int k=0;k<pos;k++){
	        				r=r*10.0+buffer[k];
	        			}
	        		}
	        		// The digits are scaled by the places after the point; e.g. 1,2,3,5 with
	        		// commaPosition 2 gives 1235 / 100 = 12.35. A trailing point or no point (9)
	        		// leaves r unchanged.
	        		if(commaPosition<pos){
	        			r/=Math.pow(10, pos-commaPosition);
	        		}
	        		i.putExtra("com.galberio.provdroid.value", isMinus?-r:r);
	        		break;
	        	}
	        	}       	
	        	setResult(Activity.RESULT_OK, i);
	        	finish();
	        	overridePendingTransition (0, 0);
			}
		});
        b=(Button) findViewById(R.id.buttonMinus);
        b.setEnabled(this.minus);
        b.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {				
				// The sign is accepted only before any digit and only if the point was not typed
				// first.
				if (pos==0 && commaPosition>0) {
					isMinus=true;
					update();
				}
				
			}
		});
        ViewHelper.setFontSize(new int[]{R.id.textViewCaption}, "small_font3", this);
        Intent intent=getIntent();
        if(intent.hasExtra("com.galberio.provdroid.caption")){
        	TextView tv=(TextView) findViewById(R.id.textViewCaption);
        	tv.setText(intent.getStringExtra("com.galberio.provdroid.caption"));
        }
        update();

       
    }
    
    private OnClickListener getDigitOnClickListener(final int val){
    	return new OnClickListener() {		
			public void onClick(View v) {
				if(clear){
					clear=false;
					buffer=new int[length];
					pos=0;
					commaPosition=9;					
				}
				// A leading zero before any point is not stored, so the text stays "0"; after a
				// leading point, zeros count, as in "0.05".
				if(val==0){
					if(pos==0 && commaPosition>0){
						update();
						return;
					}					
				}
				// Caps both the buffer and the decimals; e.g. commaPosition 2 with precision 2
				// stops at pos 4. With no point, 9 + precision never binds and length decides.
				if(pos<length && pos<(commaPosition+precision)){					
					buffer[pos++]=val;					
					update();
				}				
			}
		};
    }
    
    private void update(){
    	StringBuilder sb=new StringBuilder();
    	if(isMinus){
    		sb.append("-");
    	}
    	// A lone "0" is drawn for an empty entry or a leading point; e.g. isMinus, commaPosition
    	// 0, digits 0,5 give "-0.05".
    	if(commaPosition==0 || pos==0){
    		sb.append(0);
    	}
    	for(int i=0;i<pos;i++){
    		if(commaPosition==i){
    			sb.append('.');
    		}
    		sb.append(buffer[i]);
    	}
    	if(commaPosition==pos){
    		sb.append('.');
    	}
    	numberView.setText(sb.toString());
    }
    
    private void setUpFromDouble(double d){
    	if(d<0){
    		this.isMinus=true;
    		d=-d;
    	}else{
    		this.isMinus=false;
    	}
    	this.commaPosition=9;
    	if(d==0){
    		this.pos=0;
    	}else{
	    	// Both "," and "." are read as the decimal separator below, so the formatted text may
	    	// use either.
	    	String s=String.format("%."+Integer.toString(precision)+"f", d);
	    	// Splits the formatted text into single characters; e.g. 12.5 with precision 2 gives
	    	// "12.50" and fills 1,2,5,0 with commaPosition 2 and pos 4.
	    	String[] t=s.split("");
	    	int k=0;
	    	// At most 7 characters are read, the separator included, so longer text is cut off.
	    	for(int i=0;(i<t.length && i<7);i++){
	    		if(t[i].equals(",") || t[i].equals(".")){
	    			this.commaPosition=k;
	    		}else{    		
	    			this.buffer[k++]=Integer.valueOf(t[i]);
	    		}
	    	}
	    	this.pos=k;
    	}
    	
    }
    
    private void setUpFromInt(int d){
    	if(d<0){
    		this.isMinus=true;
    		d=-d;
    	}else{
    		this.isMinus=false;
    	}
    	if(d==0){
    		this.pos=0;
    	}else{
    		String s=Integer.toString(d);
    		String[] t=s.split("");
        	int i=0;
        	// At most 7 digits are copied; e.g. 345 fills 3,4,5 and sets pos to 3.
        	for(;(i<t.length && i<7);i++){
        		this.buffer[i]=Integer.valueOf(t[i]);
        	}
        	this.pos=i;
    	}    	    	
    	this.commaPosition=9;  
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every editing field is stored except MODE, which onCreate rereads from the intent.
		outState.putInt("com.galberio.provdroid.pos", this.pos);
		outState.putInt("com.galberio.provdroid.commaPos", this.commaPosition);
		outState.putIntArray("com.galberio.provdroid.buffer", this.buffer);
		outState.putBoolean("com.galberio.provdroid.clear", this.clear);
		outState.putInt("com.galberio.provdroid.precision", this.precision);
		outState.putBoolean("com.galberio.provdroid.minus", this.minus);
		outState.putBoolean("com.galberio.provdroid.isminus", this.isMinus);
		
	}
}
