/*
 * Menu of dictionary screens. Customers and Products return a choice to the caller under
 * "com.galberio.provdroid.chosen" and close. Surveys, Adnews and Vans open their list screens
 * directly and also close this menu. Those three buttons start disabled and are enabled only by a
 * permission check or the van visibility preference. Every exit calls overridePendingTransition(0,
 * 0) after finish to skip the closing animation.
 */
package com.galberio.provdroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;

public class ChooseDictActivity extends SellDroidBaseActivity {

	/**
	 * Returned under "com.galberio.provdroid.chosen"; callers compare the result against these values.
	 */
	public static final int CONSTANT_CUSTOMERS = 1;
	public static final int CONSTANT_PRODUCTS = 2;
	@Override
	protected void onStart() {
		super.onStart();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle onSavedInstanceState) {	
		// Themes are applied before super.onCreate and setContentView so the inflated layout picks
		// them up.
		PreferencesManager.INSTANCE.setThemes(ChooseDictActivity.this);
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.choosedict);
		
		// All five buttons share the "button_font1" size setting.
		ViewHelper.setFontSize(new int[]{R.id.buttonCustomers,R.id.buttonProducts,R.id.buttonSurveys,R.id.buttonAdnews,R.id.buttonVans},
				"button_font1",ChooseDictActivity.this);
		
		Button buttonCustomers = (Button) findViewById(R.id.buttonCustomers);
		Button buttonProducts = (Button) findViewById(R.id.buttonProducts);
		Button buttonSurveys = (Button) findViewById(R.id.buttonSurveys);
		Button buttonAdnews = (Button) findViewById(R.id.buttonAdnews);
		Button buttonVans = (Button) findViewById(R.id.buttonVans);
		

		buttonCustomers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("com.galberio.provdroid.chosen", CONSTANT_CUSTOMERS);
				// The result has to be set before finish, because the result is handed back when
				// the activity finishes.
				setResult(RESULT_OK, data);
				finish();
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}
		});

		buttonProducts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("com.galberio.provdroid.chosen", CONSTANT_PRODUCTS);
				setResult(RESULT_OK, data);
				finish();
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}
		});

		// A disabled Button does not deliver clicks, so the listener below runs only when
		// canSurveys allowed it.
		buttonSurveys.setEnabled(false);
		if (PermissionManager.INSTANCE.canSurveys(this))
			buttonSurveys.setEnabled(true);
				
		buttonSurveys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No setResult here, so a caller that started this menu for a result gets
				// RESULT_CANCELED with no data when it closes.
				Intent intent = new Intent(ChooseDictActivity.this, ViewSurveysListActivity.class);
				startActivity(intent);
				ChooseDictActivity.this.finish();
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}
		});
		
		buttonAdnews.setEnabled(false);
		if (PermissionManager.INSTANCE.canAdnews(this))
			buttonAdnews.setEnabled(true);
				
		buttonAdnews.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChooseDictActivity.this, ViewAdnewsListActivity.class);
				startActivity(intent);
				ChooseDictActivity.this.finish();
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}
		});
		
		// The van button label comes from preferences, and the button is enabled only when
		// getVisiVan is true.
		buttonVans.setText(PreferencesManager.INSTANCE.getVanText(this));
		buttonVans.setEnabled(false);
		if (PreferencesManager.INSTANCE.getVisiVan(this))
			buttonVans.setEnabled(true);
				
		buttonVans.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChooseDictActivity.this, ViewVansListActivity.class);
				startActivity(intent);
				ChooseDictActivity.this.finish();
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}
		});
	}
}
