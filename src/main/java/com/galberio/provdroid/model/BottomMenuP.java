/*
 * Bottom bar view built from the bottommenup layout. Its clear button empties the search field,
 * and its options button toggles the bar between wrap-content height and one tenth of the screen
 * height. A true multi-group preference makes the bar start expanded, and onMeasure resets the
 * layout height from the flag on each pass.
 */
package com.galberio.provdroid.model;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.managers.PreferencesManager;

public class BottomMenuP extends LinearLayout {
	
	private Button CzyscButton;
	
	private Button OpcjeButton;
	
	private boolean OpcjeButtonClicked = false;
	
	private int odstep;

    public BottomMenuP(Context context) {
        super(context);
    }

    public BottomMenuP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // getContext() must be an Activity, since it is cast to obtain the inflater. Passing this
        // as root adds the inflated views as children of the bar.
        super.onFinishInflate();
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.bottommenup, this);
        
        CzyscButton = (Button) findViewById(R.id.czyscButton);
        
        OpcjeButton = (Button) findViewById(R.id.opcjeButton);
        
        // Buttons that are missing from bottommenup are left without listeners instead of causing
        // a failure.
        if(CzyscButton != null){
        	CzyscButton.setOnClickListener(CzyscClick);
        }
        
        if(OpcjeButton != null){
        	OpcjeButton.setOnClickListener(OpcjeClick);
        }
        
        // w wypadku 1 grupy nie pokazuj pola wyszukiwania
		if(PreferencesManager.INSTANCE.getMultiGroup((Activity) getContext())){
			OpcjeButtonClicked = true;
		}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      if(OpcjeButtonClicked){
    	  // LayoutParams resolves to LinearLayout.LayoutParams, inherited from the superclass.
    	  this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      } else {
    	  // Integer division of the screen height; for example a getScrH of 1280 gives a 128-pixel
    	  // bar.
    	  odstep = PreferencesManager.INSTANCE.getScrH(getContext()) / 10;
          this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, odstep));
      }
    }
    
    private OnClickListener OpcjeClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Flips the flag and applies the matching height at once, using the same two heights
        	// as onMeasure.
        	OpcjeButtonClicked = !OpcjeButtonClicked;
        	if(OpcjeButtonClicked){
        		BottomMenuP.this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        	} else {
        		odstep = PreferencesManager.INSTANCE.getScrH(getContext()) / 10;
        		BottomMenuP.this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, odstep));
        	}
           }
    };
    
    private OnClickListener CzyscClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Looks up the field only within this bar, so editTextNameLike must belong to
        	// bottommenup; a null lookup makes setText throw.
        	EditText FrazaSzukaj = (EditText) findViewById(R.id.editTextNameLike);
        	FrazaSzukaj.setText("");
           }
    };
}
