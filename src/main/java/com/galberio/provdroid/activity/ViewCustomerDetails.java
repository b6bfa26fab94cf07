/*
 * Shows one customer's record as a detail screen and links its fields to outside apps and to other
 * screens. The customer id comes from the intent extra. onCreate loads the customer once into
 * mCustomer and fills the name, address, discount and debt fields. It enables the email, website,
 * phone and map links only where PermissionManager allows each one. Buttons open order history,
 * sales history and the edit screen. Order history is opened for a result in copy mode, and
 * onActivityResult hands an OK result from it back to this screen's caller and closes this screen.
 */
package com.galberio.provdroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Formatter;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.service.SellDroidGpsService;

public class ViewCustomerDetails extends SellDroidBaseActivity {

	/**
	 * Loaded once in onCreate and read by every click listener, so clicks act on the data as it
	 * was when the screen was built.
	 */
	private Customer mCustomer;

	/**
	 * Used only when order history is opened in copy-positions mode; it is the one request code
	 * handled in onActivityResult.
	 */
	private static final int REQUEST_CODE_COPY_POSTIONS = 1;
	/**
	 * Results arriving under this code fall through to the superclass in onActivityResult.
	 */
	private static final int REQUEST_CODE_VIEW_SALES = 2;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// pick it up.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		// If the extra is missing, the id passed to the Customer constructor is 0.
		mCustomer = new Customer(getIntent()
				.getLongExtra("com.galberio.provdroid.id_customer", 0), this);
		// Money fields move the decimal point two places and pass the truncated long to
		// Formatter.format2, e.g. 12.345 becomes 1234. The remaining-limit field is debt limit
		// minus the not-payed sum, printed with toPlainString, e.g. 1000.00 - 250.50 gives 749.50.
		setContentView(R.layout.customer_details);

		((TextView) findViewById(R.id.textViewFullName)).setText(mCustomer
				.getName1());
		((TextView) findViewById(R.id.textViewAddress)).setText(mCustomer
				.getCity(this)
				+ " "
				+ mCustomer.getAddress()
				+ " "
				+ mCustomer.getPostcode());
		((TextView) findViewById(R.id.textViewDiscount)).setText(Formatter
				.format2(mCustomer.getDiscount().movePointRight(2).longValue()));
		((TextView) findViewById(R.id.textViewNip))
				.setText(mCustomer.getNip());
		((TextView) findViewById(R.id.textViewShortName)).setText(mCustomer
				.getShortName());

		((TextView) findViewById(R.id.textViewDebtLimit))
				.setText(Formatter.format2(mCustomer.getDebtlimit()
						.movePointRight(2).longValue()));
		((TextView) findViewById(R.id.textViewDebtUsed))
				.setText(Formatter.format2(mCustomer.getNotPayed(this)
						.movePointRight(2).longValue()));

        ((TextView) findViewById(R.id.textViewOutdated))
                .setText(Formatter.format2(mCustomer.getOutDated(this)
                        .movePointRight(2).longValue()));

        ((TextView) findViewById(R.id.textViewRemainig))
                .setText(mCustomer.getDebtlimit().subtract(mCustomer.getNotPayed(this)).toPlainString());


		// The debt block works as one clickable panel. The click passes getInnerId, whereas order
		// history and edit pass getId.
		ViewHelper.setBorderColor(new int[] { R.id.border1 }, this);
		ViewHelper.setBgColorNormal(new int[] { R.id.border1tt,
				R.id.textViewDebtUsed }, this);
		ViewHelper.setTextColorNormal(new int[] { R.id.label9, R.id.label10,
				R.id.label11, R.id.textViewDebtLimit,
				R.id.textViewDebtUsed, R.id.textViewOutdated  }, this);

		findViewById(R.id.border1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent i = new Intent(ViewCustomerDetails.this,
								ViewVindicationActivity.class);
						i.putExtra("com.galberio.provdroid.customer_id",
								mCustomer.getInnerId());
						startActivity(i);
						// Passing 0, 0 right after starting an activity turns off the transition
						// animation; the same call follows most starts in this class.
						overridePendingTransition(0, 0);
					}
				});

		// mail
		TextView textViewEmail = (TextView) findViewById(R.id.textViewEmail1);
		// The text is set whether or not mailing is allowed; the field stays disabled without the
		// mail permission.
		textViewEmail.setText(mCustomer.getEmail(0));
		textViewEmail.setEnabled(false);
		if (PermissionManager.INSTANCE.canMail(this)) {
			ViewHelper.setTextColorActive(new int[] { textViewEmail.getId() },
					this);
			textViewEmail.setEnabled(true);
			// A listener is attached only when an address exists, so an enabled field with no
			// address does nothing when tapped.
			if (mCustomer.getEmail(0) != null) {
				textViewEmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent email = new Intent(android.content.Intent.ACTION_SEND);
						// The message/rfc822 type makes the chooser offer mail apps, and the
						// address goes in EXTRA_EMAIL as a one-element array.
						email.setType("message/rfc822");
						email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mCustomer.getEmail(0)});
						startActivity(Intent.createChooser(email, "Wybierz aplikacje."));
						overridePendingTransition(0, 0);
					}
				});
			}
		}
		// Repeats the same steps for the second address, at index 1.
		textViewEmail = (TextView) findViewById(R.id.textViewEmail2);
		textViewEmail.setText(mCustomer.getEmail(1));
		textViewEmail.setEnabled(false);
		if (PermissionManager.INSTANCE.canMail(this)) {
			ViewHelper.setTextColorActive(new int[] { textViewEmail.getId() },
					this);
			textViewEmail.setEnabled(true);
			if (mCustomer.getEmail(1) != null) {
				textViewEmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent email = new Intent(android.content.Intent.ACTION_SEND);
						email.setType("message/rfc822");
						email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mCustomer.getEmail(1)});
						startActivity(Intent.createChooser(email, "Wybierz aplikacje."));
						overridePendingTransition(0, 0);
					}
				});
			}
		}

		// WWW
		final TextView  textViewWWW = (TextView) findViewById(R.id.textViewWWW);
		textViewWWW.setText(mCustomer.getWwwCust());
		textViewWWW.setEnabled(false);
		if (PermissionManager.INSTANCE.canWwwCust(this)) {
			textViewWWW.setEnabled(true);
			ViewHelper.setTextColorActive(new int[] { textViewWWW.getId() },
					this);
			if (mCustomer.getWwwCust() != null) {
				textViewWWW.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String temp = textViewWWW.getText().toString();
						if (!(temp.startsWith("http://") || temp.startsWith("https://"))) {
							temp = "http://" + temp;
						}
						Intent www = new Intent(Intent.ACTION_VIEW , Uri.parse(temp));
						startActivity(Intent.createChooser(www, "Wybierz aplikacje."));
						overridePendingTransition(0, 0);
					}
				});
			}
		}

		// telefony
		final TextView textViewTel1 = (TextView) findViewById(R.id.textViewTel1);
		final TextView textViewTel2 = (TextView) findViewById(R.id.textViewTel2);
		final TextView textViewTel3 = (TextView) findViewById(R.id.textViewTel3);
		textViewTel1.setEnabled(false);
		textViewTel2.setEnabled(false);
		textViewTel3.setEnabled(false);
		// All three phone fields get listeners whenever the permission is granted, even fields
		// left empty; an empty field yields the URI "tel:".
		if (PermissionManager.INSTANCE.canTelephone(this)) {
			ViewHelper
					.setTextColorActive(new int[] { textViewTel1.getId(),
									textViewTel2.getId(),
									textViewTel3.getId()
					}, this);
			textViewTel1.setEnabled(true);
			textViewTel2.setEnabled(true);
			textViewTel3.setEnabled(true);
			textViewTel1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String temp = "tel:" + textViewTel1.getText().toString();
					Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));
					startActivity(Intent.createChooser(tel, "Wybierz aplikacje."));
					overridePendingTransition(0, 0);
				}
			});
			textViewTel2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String temp = "tel:" + textViewTel2.getText().toString();
					Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));
					startActivity(Intent.createChooser(tel, "Wybierz aplikacje."));
					overridePendingTransition(0, 0);
				}
			});
			textViewTel3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String temp = "tel:" + textViewTel3.getText().toString();
					Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));
					startActivity(Intent.createChooser(tel, "Wybierz aplikacje."));
					overridePendingTransition(0, 0);
				}
			});
		}


		// Only the highest index is tested to choose the layout. With three numbers, they fill the
		// fields in order. With two, they go to the first and third fields. With one, it goes to
		// the middle field.
		if (mCustomer.getPhone(2) != null) {
			textViewTel1.setText(mCustomer.getPhone(0));
			textViewTel2.setText(mCustomer.getPhone(1));
			textViewTel3.setText(mCustomer.getPhone(2));
		} else if (mCustomer.getPhone(1) != null) {
			textViewTel1.setText(mCustomer.getPhone(0));
			textViewTel3.setText(mCustomer.getPhone(1));
		} else if (mCustomer.getPhone(0) != null) {
			textViewTel2.setText(mCustomer.getPhone(0));
		}

		// lokalizacja
		final TextView textViewGeo = (TextView) findViewById(R.id.textViewGeo);
		textViewGeo.setText(mCustomer.getgeoCust());
		textViewGeo.setEnabled(false);
		if (PermissionManager.INSTANCE.canGeo(this)) {
			ViewHelper.setTextColorActive(
					new int[] { textViewGeo.getId() }, this);
			textViewGeo.setEnabled(true);
			
			// Hyphens are turned into commas and the text is split at the first comma. More than
			// two characters with a comma counts as a stored position; a blank one reads as null.
			String geoUrl = mCustomer.getgeoCust() == null ? "" : mCustomer.getgeoCust().trim().replace("-", ",");	
			if(geoUrl.length() > 2 && geoUrl.indexOf(",") >= 0) {				
				final String geocust1 = geoUrl.substring(0,geoUrl.indexOf(","));
				final String geocust2 = geoUrl.substring(geoUrl.indexOf(",")+1);			
				textViewGeo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The two parts are swapped in the URI, e.g. stored "52.2-21.0" gives
						// geocust1 "52.2" and geocust2 "21.0", producing "geo:21.0,52.2 (name)".
						Uri uri = Uri.parse("geo:"+ geocust2 +"," + geocust1 + " (" + mCustomer.getName1() + ")");
						Intent geo = new Intent(android.content.Intent.ACTION_VIEW, uri);
						startActivity(geo);
					}
				});
			} else {
				// With no usable stored position, the label is replaced, and tapping starts
				// position capture for this customer instead of opening a map.
				textViewGeo.setText("Przypisz");
				textViewGeo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Logger.info("POZ1","Przypisywanie pozycji do kontrahenta: "+
								mCustomer.getId() , ViewCustomerDetails.this);
						Logger.info("GPS2","Przypisywanie pozycji do Kontrahenta: "+
								mCustomer.getId(), ViewCustomerDetails.this);
						
						// The "CustLoc: " plus customer id marker is written to preferences before
						// the GPS service is started from the application context.
						PreferencesManager.INSTANCE.setGpsInfo("CustLoc: "+
						mCustomer.getId(), ViewCustomerDetails.this);
						getApplication().startService(new Intent(getApplication(),
								SellDroidGpsService.class));
			           
				}
				});
			}
		}

		// Inne
		TextView textViewInne = (TextView) findViewById(R.id.textViewOtherInfo);
		// getSecondInfo must not be null here. When it is non-empty, newlines become <br/> and the
		// text is rendered as HTML. The second info is shown once if it equals the other info,
		// otherwise it is appended after a "Uwaga:" line. When it is empty, the other info is
		// shown as plain text.
		if (mCustomer.getSecondInfo().length() > 0) {
			if (mCustomer.getSecondInfo().equals(mCustomer.getOtherInfo())) {
				textViewInne.setText(Html.fromHtml(mCustomer.getOtherInfo().replace("\n", "<br/>")));
			} else
				textViewInne.setText(Html.fromHtml(mCustomer.getOtherInfo().replace("\n", "<br/>") + "<br/>Uwaga:<br/>" + mCustomer.getSecondInfo()));
		} else {
			textViewInne.setText(mCustomer.getOtherInfo());
		}

		// HISTORY
		((Button) findViewById(R.id.buttonHistory))
				.setOnClickListener(new View.OnClickListener() {
					// Both extras are read once, when the listener is created during onCreate;
					// dontAllowId defaults to -1 and is forwarded only in copy mode.
					boolean copyPositions = ViewCustomerDetails.this
							.getIntent().getBooleanExtra(
									"com.galberio.provdroid.copy_positions", false);
					long dontAllowId = ViewCustomerDetails.this.getIntent()
							.getLongExtra("com.galberio.provdroid.dont_allow", -1);

					@Override
					public void onClick(View view) {
						Intent i = new Intent(ViewCustomerDetails.this,
								ViewOrdersActivity.class);
						i.putExtra("com.galberio.provdroid.customer_id",
								mCustomer.getId());
						i.putExtra("com.galberio.provdroid.copy_positions", copyPositions);
						// In copy mode the history screen is opened for a result, so its selection
						// comes back through onActivityResult.
						if (copyPositions) {
							i.putExtra("com.galberio.provdroid.dont_allow", dontAllowId);
							ViewCustomerDetails.this
									.startActivityForResult(
											i,
											REQUEST_CODE_COPY_POSTIONS);
						} else {
							startActivity(i);
						}
					}
				});
		((Button) findViewById(R.id.buttonSalesHistory))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent i = new Intent(ViewCustomerDetails.this,
								ViewSalesActivity.class);
						// Sales history is keyed by getInnerId, like the debt panel.
						i.putExtra("com.galberio.provdroid.customer_id",
								mCustomer.getInnerId());
						ViewCustomerDetails.this.startActivityForResult(i,
								REQUEST_CODE_VIEW_SALES);
						overridePendingTransition(0, 0);
					}
				});

		// Edit
		Button editButton = (Button) findViewById(R.id.buttonEdit);
		// The button state follows the permission, and the click handler checks the permission
		// again before acting.
		if (PermissionManager.INSTANCE.canAddCust(this)) {
			editButton.setEnabled(true);
		} else {
			editButton.setEnabled(false);
		}
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (PermissionManager.INSTANCE.canAddCust(ViewCustomerDetails.this)) {
					Intent i = new Intent(ViewCustomerDetails.this,
							EditCustomerActivity.class);
					i.putExtra("com.galberio.provdroid.customer_id", mCustomer.getId());
					i.putExtra("com.galberio.provdroid.title",
							"Edycja danych kontrahenta");
					ViewCustomerDetails.this.startActivity(i);
					// Finishing removes this screen from the back stack, so leaving the edit
					// screen does not return here.
					ViewCustomerDetails.this.finish();
					overridePendingTransition(0, 0);
				}
			}
		});
		setTitle("SellDroid - Kontrahent " + mCustomer.getId());

		// Font sizes are looked up by named size keys for each group of views.
		ViewHelper.setFontSize(
				new int[] { R.id.label1, R.id.label2, R.id.label3, R.id.label4,
						R.id.label5, R.id.label6, R.id.label7, R.id.label8,
						R.id.label9, R.id.label10, R.id.label11,
						R.id.label12, R.id.label18,  R.id.label14 },
				"small_font3", this);
		ViewHelper.setFontSize(
				new int[] { R.id.textViewShortName, R.id.textViewFullName, R.id.textViewNip,
						R.id.textViewAddress, R.id.textViewDiscount, R.id.textViewDebtLimit,
						R.id.textViewRemainig, R.id.textViewDebtUsed,
                        R.id.textViewOutdated, R.id.textViewGeo, R.id.textViewEmail2,
						R.id.textViewEmail1, R.id.textViewTel1, R.id.textViewTel2,
						R.id.textViewTel3, R.id.textViewOtherInfo, R.id.textViewWWW }, "small_font3", this);
		ViewHelper.setFontSize(
				new int[] { R.id.buttonHistory, R.id.buttonEdit,
						R.id.buttonSalesHistory }, "button_font1", this);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from copy mode is forwarded: the same data intent becomes this
		// screen's result and the screen closes. A cancelled copy leaves this screen open.
		switch (requestCode) {
		case REQUEST_CODE_COPY_POSTIONS:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(0, 0);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

}
