/*
 * Report menu: each button opens one report screen (ViewOrdersActivity, ViewERPActivity,
 * ViewMessagesActivity, ViewStatsActivity, ViewPaymentListActivity, DeleteOldActivity or
 * viewSurveysfillListActivity) and closes the menu with no animation. Because the menu finishes,
 * pressing back on a report skips it. onStart applies the rotation preference each time the screen
 * becomes visible. onCreate applies the theme, font sizes, the van-selling label and the survey
 * permission.
 */
package com.galberio.provdroid.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.ViewHelper;

public class ChooseReportActivity extends SellDroidBaseActivity {

	@Override
	protected void onStart() {
		// Checked in onStart, not onCreate, so a changed preference takes effect on return to this
		// screen. When rotation is not allowed the screen is locked to portrait; otherwise
		// UNSPECIFIED lets the system choose.
		if (!PreferencesManager.INSTANCE.getAllowRotation(this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		super.onStart();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle onSavedInstanceState) {

		// The theme is set before super.onCreate and setContentView so the layout is inflated with
		// it.
		PreferencesManager.INSTANCE.setThemes(ChooseReportActivity.this);
        super.onCreate(onSavedInstanceState);
		
		this.setContentView(R.layout.choosereport);

		Button buttonMessages = (Button) findViewById(R.id.buttonMessages);
		Button buttonOrders = (Button) findViewById(R.id.buttonOrders);
		Button buttonStats = (Button) findViewById(R.id.buttonStats);
		Button buttonPayments = (Button) findViewById(R.id.buttonPayments);
		Button deleteOldButton = (Button) findViewById(R.id.deleteOldButton);
		Button buttonERP = (Button) findViewById(R.id.buttonERP);
		Button buttonAnkiety = (Button) findViewById(R.id.buttonAnkiety);
		
		// All seven buttons share the "button_font1" size setting.
		ViewHelper.setFontSize(new int[]{R.id.buttonOrders,R.id.buttonMessages,R.id.buttonStats,R.id.buttonERP
				,R.id.buttonPayments,R.id.deleteOldButton,R.id.buttonAnkiety},
				"button_font1",ChooseReportActivity.this);
		
		
		// Only the label changes with van-selling permission; the button still opens
		// ViewOrdersActivity in both cases.
		if (PermissionManager.INSTANCE.canVanselling(this)) {
			buttonOrders.setText("dostawy/sprzeda\u017c");
		}
		
		
		buttonOrders.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChooseReportActivity.this, ViewOrdersActivity.class);
				startActivity(intent);
				// startActivity comes before finish, so the report opens and this menu leaves the
				// back stack.
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});

		buttonERP.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChooseReportActivity.this, ViewERPActivity.class);
				startActivity(intent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});

		buttonMessages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChooseReportActivity.this, ViewMessagesActivity.class);
				startActivity(intent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});

		buttonStats.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChooseReportActivity.this, ViewStatsActivity.class);
				startActivity(intent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});

		buttonPayments.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChooseReportActivity.this, ViewPaymentListActivity.class);
				startActivity(intent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});
		
		deleteOldButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChooseReportActivity.this, DeleteOldActivity.class);
				startActivity(intent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});
		
		// Disabled by default; a disabled Button ignores taps, so the listener below runs only
		// when canSurveys returned true.
		buttonAnkiety.setEnabled(false);
		if (PermissionManager.INSTANCE.canSurveys(this)) {
			buttonAnkiety.setEnabled(true);

		}

		buttonAnkiety.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChooseReportActivity.this, viewSurveysfillListActivity.class);
				startActivity(intent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});
		
	}
}
