/*
 * Bottom bar view that inflates its own layout. A clear button empties the search field, and an
 * options button switches the bar between full content height and a fixed tenth of the screen
 * height. The expanded flag starts true when the multi-group preference is set, and onMeasure
 * reapplies the height from the flag on every measure pass.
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

public class BottomMenu extends LinearLayout {
	
	private Button CzyscButton;
	
	private Button OpcjeButton;
	
	private boolean OpcjeButtonClicked = false;
	
	private int odstep;

    public BottomMenu(Context context) {
        super(context);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The context must be an Activity, because it is cast to get the layout inflater.
        // Inflating with this as root adds bottommenu's views as children of the bar.
        super.onFinishInflate();
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.bottommenu, this);
        
        CzyscButton = (Button) findViewById(R.id.czyscButton);
        
        OpcjeButton = (Button) findViewById(R.id.opcjeButton);
        
        // Either button may be missing from the layout; a missing one simply gets no listener.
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
    	  // LayoutParams here is LinearLayout.LayoutParams, inherited from the superclass.
    	  this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      } else {
    	  // Collapsed height is a tenth of the screen height in integer division; a getScrH of
    	  // 1920 gives 192.
    	  odstep = PreferencesManager.INSTANCE.getScrH(getContext()) / 10;
          this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, odstep));
      }
    }
    
    private OnClickListener OpcjeClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Toggles between expanded and collapsed and applies the same heights as onMeasure at
        	// once, without waiting for the next measure pass.
        	OpcjeButtonClicked = !OpcjeButtonClicked;
        	if(OpcjeButtonClicked){
        		BottomMenu.this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        	} else {
        		odstep = PreferencesManager.INSTANCE.getScrH(getContext()) / 10;
                BottomMenu.this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, odstep));
        	}
           }
    };
    
    private OnClickListener CzyscClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// findViewById searches this bar's own subtree, so editTextNameLike must be inside the
        	// inflated layout; otherwise it returns null and setText throws.
        	EditText FrazaSzukaj = (EditText) findViewById(R.id.editTextNameLike);
        	FrazaSzukaj.setText("");
           }
    };
}
