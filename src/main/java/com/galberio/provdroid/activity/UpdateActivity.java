/*
 * An Android screen for starting synchronization jobs and following their progress. Each button
 * starts SellDroidUpdateService with a mode number in the "com.galberio.provdroid.mode" extra.
 * Some buttons first check pending work through Helpers or ask for confirmation. Alongside that,
 * onStart binds to the same service and registers the activity as its Listener. The service then
 * calls block, unblock, progress and error to lock the controls, show the progress table and
 * report messages. onStop unregisters and unbinds, and the mBound flag decides whether those
 * callbacks still touch the views.
 */
package com.galberio.provdroid.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.activity.base.SellDroidBaseActivity;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.helpers.ViewHelper;
import com.galberio.provdroid.service.SellDroidUpdateService;

/**
 * Acts both as the UI that launches service jobs and as the listener the service reports back to
 * through the bound binder.
 */
public class UpdateActivity extends SellDroidBaseActivity implements SellDroidUpdateService.Listener {

	/**
	 * Set only once onServiceConnected runs for the current connection, and cleared in onStop
	 * after unregistering; it stays null if the stop comes before the connection is reported.
	 */
	private SellDroidUpdateService.UpdateServiceBinder mbinder;
	private ProgressBar mBar;
	private TextView textViewUpdateInfo;
	private TextView textViewUpdate;
	private TableLayout tableLayout;

	private Button fastSynchButton;
	private Button fullSynchButton;
	private Button sendSynchButton;
	private Button fileSynchButton;
	private Button buttonSendFiles;
	private Button historyRecoveryButton;
	private Button savePrefsButton;
	private Button recoverPrefsButton;
	
	private RadioButton local;
	private RadioButton global;
	private RadioGroup rg;

	/**
	 * Recreated on every onStart and set to null on onStop, so its identity tells the current
	 * binding apart from an earlier one.
	 */
	private ServiceConnection mConnection;

	/**
	 * Set to true right after bindService is requested, before the connection is reported, and set
	 * to false on onStop or when the service disconnects; block, unblock, progress and error do
	 * nothing to the views while it is false.
	 */
	private boolean mBound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so whatever it applies to the activity is
		// in place before the layout is inflated.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update);

		// Change font size for all buttons and text views
		int ids[] = { R.id.buttonFastSynch, R.id.buttonFullSynch,
				R.id.buttonSendSynch, R.id.buttonFileSynch,
				R.id.buttonHistoryRecovery, R.id.buttonSavePrefs,
				R.id.buttonRecoverPrefs, R.id.buttonSendFiles };
		// Font sizes are applied after setContentView because the ids must resolve to views in the
		// inflated layout.
		ViewHelper.setFontSize(ids, "button_font1", this);

		int idsInfo[] = { R.id.textViewUpdateInfo };
		ViewHelper.setFontSize(idsInfo, "small_font3", this);
		int idsDetails[] = { R.id.textViewUpdate };
		ViewHelper.setFontSize(idsDetails, "small_font1", this);

		mBar = (ProgressBar) findViewById(R.id.progressBarUpdate);
		textViewUpdateInfo = (TextView) findViewById(R.id.textViewUpdateInfo);
		textViewUpdate = (TextView) findViewById(R.id.textViewUpdate);
		tableLayout = (TableLayout) findViewById(R.id.tableLayoutRows);

		fastSynchButton = (Button) findViewById(R.id.buttonFastSynch);
		fullSynchButton = (Button) findViewById(R.id.buttonFullSynch);
		sendSynchButton = (Button) findViewById(R.id.buttonSendSynch);
		fileSynchButton = (Button) findViewById(R.id.buttonFileSynch);
		buttonSendFiles = (Button) findViewById(R.id.buttonSendFiles);
		historyRecoveryButton = (Button) findViewById(R.id.buttonHistoryRecovery);
		savePrefsButton = (Button) findViewById(R.id.buttonSavePrefs);
		recoverPrefsButton = (Button) findViewById(R.id.buttonRecoverPrefs);

		sendSynchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sending is refused while anything still needs unlocking; the user only gets a
				// toast and no service is started.
				if (Helpers.isAnythingToUnlock(UpdateActivity.this)) {
					Toast.makeText(
							UpdateActivity.this,
							"Przed rozpoczęciem wysyłki należy ODBLOKOWAĆ wszystkie zamówienia i płatności.",
							Toast.LENGTH_LONG).show();
				} else {
					// Send orders and payments

					Intent loginIntent = new Intent(UpdateActivity.this,
							SellDroidUpdateService.class);
					loginIntent.putExtra("com.galberio.provdroid.mode", 3);
					// startService makes the job a started-service request, so it is not tied to
					// the binding that onStop releases.
					startService(loginIntent);
				}
			}
		});

		fastSynchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast synch

				Intent loginIntent = new Intent(UpdateActivity.this,
						SellDroidUpdateService.class);
				loginIntent.putExtra("com.galberio.provdroid.mode", 1);
				startService(loginIntent);
			}
		});

		savePrefsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						UpdateActivity.this);
				// setCancelable(false) means the dialog can only be closed through one of its
				// buttons, not with the back key or by tapping outside it.
				builder.setMessage("Czy chcesz zapisać na serwerze poprawne Ustawienia?")
						.setCancelable(false)
						.setPositiveButton("Tak",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// The dialog is dismissed before the service is started,
										// so it does not stay on screen while the job's progress
										// comes in.
										dialog.cancel();
										// Upload configuration
										Intent loginIntent = new Intent(
												UpdateActivity.this,
												SellDroidUpdateService.class);
										loginIntent
												.putExtra(
														"com.galberio.provdroid.mode",
														12);
										startService(loginIntent);
									}
								})
						.setNegativeButton("Nie",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		recoverPrefsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						UpdateActivity.this);
				builder.setMessage(
						"Odtworzenie Ustawień zastąpi obecne wartości wartościami zapisanymi wcześniej. Jesteś pewien?")
						.setCancelable(false)
						.setPositiveButton("Tak",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										// Download configuration
										Intent loginIntent = new Intent(
												UpdateActivity.this,
												SellDroidUpdateService.class);
										loginIntent
												.putExtra(
														"com.galberio.provdroid.mode",
														13);
										startService(loginIntent);
									}
								})
						.setNegativeButton("Nie",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		historyRecoveryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// History recovery is allowed only when nothing is waiting to be sent; otherwise a
				// toast asks the user to send all orders first and no dialog opens.
				if (Helpers.isAnythingToSend(UpdateActivity.this)) {
					Toast.makeText(
							UpdateActivity.this,
							"Przed rozpoczęciem przywracania historii należy wysłać wszystkie zamówienia.",
							Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UpdateActivity.this);
					builder.setMessage(
							"Jeśli przywracasz historię po nowej instalacji powinieneś NAJPIERW wykonać pełną synchronizację.\nJesteś pewien?")
							.setCancelable(false)
							.setPositiveButton("Tak",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											// Recover history
											Intent loginIntent = new Intent(
													UpdateActivity.this,
													SellDroidUpdateService.class);
											loginIntent
													.putExtra(
															"com.galberio.provdroid.mode",
															8);
											startService(loginIntent);
										}
									})
							.setNegativeButton("Nie",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		fullSynchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Uses the same guard as history recovery: pending orders block the full
				// synchronization and only a toast is shown.
				if (Helpers.isAnythingToSend(UpdateActivity.this)) {
					Toast.makeText(
							UpdateActivity.this,
							"Przed rozpoczęciem synchronizacji PEŁNEJ należy wysłać wszystkie zamówienia.",
							Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UpdateActivity.this);
					builder.setMessage("Jesteś pewien?")
							.setCancelable(false)
							.setPositiveButton("Tak",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											// Full synch
											Intent loginIntent = new Intent(
													UpdateActivity.this,
													SellDroidUpdateService.class);
											loginIntent
													.putExtra(
															"com.galberio.provdroid.mode",
															2);
											startService(loginIntent);
										}
									})
							.setNegativeButton("Nie",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		});
		
		fileSynchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						UpdateActivity.this);
				// One dialog offers two jobs: the positive button sends mode 6 and the neutral
				// button sends mode 7, while the negative button only closes it.
				builder.setMessage(
						"Pamiętaj, że do przesyłania plików konieczne jest wydajne łącze internetowe. Operacja może zając dłuższy czas.")
						.setCancelable(false)
						.setPositiveButton("przyrostowa synchronizacja",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										// Synch files
										Intent loginIntent = new Intent(
												UpdateActivity.this,
												SellDroidUpdateService.class);
										loginIntent
												.putExtra(
														"com.galberio.provdroid.mode",
														6);
										startService(loginIntent);
									}
								})
						.setNeutralButton("pełna synchronizacja",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										// Synch files
										Intent loginIntent = new Intent(
												UpdateActivity.this,
												SellDroidUpdateService.class);
										loginIntent
												.putExtra(
														"com.galberio.provdroid.mode",
														7);
										startService(loginIntent);
									}
								})
						.setNegativeButton("anuluj",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
		
		buttonSendFiles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						UpdateActivity.this);
				// Built like the file synchronization dialog, but the positive and neutral buttons
				// start modes 10 and 11.
				builder.setMessage(
						"Pamiętaj, że do przesyłania plików konieczne jest wydajne łącze internetowe. Operacja może zając dłuższy czas.")
						.setCancelable(false)
						.setPositiveButton("przyrostowa synchronizacja",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										// Send files
										Intent loginIntent = new Intent(
												UpdateActivity.this,
												SellDroidUpdateService.class);
										loginIntent
												.putExtra(
														"com.galberio.provdroid.mode",
														10);
										startService(loginIntent);
									}
								})
						.setNeutralButton("pełna synchronizacja",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										// Send files
										Intent loginIntent = new Intent(
												UpdateActivity.this,
												SellDroidUpdateService.class);
										loginIntent
												.putExtra(
														"com.galberio.provdroid.mode",
														11);
										startService(loginIntent);
									}
								})
						.setNegativeButton("anuluj",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});	

		rg = (RadioGroup) findViewById(R.id.radioButtonGroupChangeView);
		local = (RadioButton) findViewById(R.id.radioButtonLocal);
		global = (RadioButton) findViewById(R.id.radioButtonGlobal);

		// Builds an HTML summary for textViewUpdate; Html.fromHtml renders the big heading and the
		// br line breaks.
		StringBuilder text = new StringBuilder();
		if (Helpers.isAnythingToSend(UpdateActivity.this)) {
			text.append("<big>Niewysłane zamówienia i ankiety</big><br/>");
			text.append("Zamówienia: "
					+ Helpers.countOrderToSend(UpdateActivity.this) + "  ");
			// The unconfirmed-order count is added only when the pre-confirm preference is false.
			// For example, 2 orders with 1 unconfirmed gives "Zamówienia: 2  (w tym
			// niezatwierdzone: 1)".
			if (!PreferencesManager.INSTANCE.getPreConfirm(this)) {
				text.append("(w tym niezatwierdzone: "
						+ Helpers.countOrderToConfirm(UpdateActivity.this)
						+ ")");
			}
			text.append("<br/>");
			text.append("Płatności: "
					+ Helpers.countPaymentToSend(UpdateActivity.this)
					+ "<br/>");
			text.append("Ankiety: "
					+ Helpers.countSurveyToSend(UpdateActivity.this)
					+ "<br/>");
			// The incremental-synchronization line appears only when something is pending, and the
			// full-synchronization line only when nothing is, matching the guards on the full
			// synch and history buttons.
			text.append("Możliwa synchronizacja PRZYROSTOWA<br/>");
		} else {
			text.append("<big>Wszystkie zamówienia i płatności wysłane</big><br/>");
			text.append("Możliwa PEŁNA synchronizacja <br/>");
		}
		textViewUpdate.setText(Html.fromHtml(text.toString()));

		// When the choice is not visible, the radio group keeps its layout visibility and gets no
		// listener, so the stored update type cannot be changed here.
		if (PreferencesManager.INSTANCE.isUpdateChoiceVisible(this)) {
			rg.setVisibility(View.VISIBLE);
			// A stored type of 0 checks the global button, and any other value checks the local
			// one.
			if (PreferencesManager.INSTANCE.getUpdateType(this) == 0L) {
				global.setChecked(true);
			} else {
				local.setChecked(true);
			}
			// The listener is attached after the initial setChecked call, so restoring the stored
			// choice does not write the preference back.
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Maps the selection back to the stored values: the global button writes 0 and
					// every other checked id writes 1.
					PreferencesManager.INSTANCE.setUpdateType(checkedId == R.id.radioButtonGlobal ? 0L : 1L, UpdateActivity.this);
				}
			});
		}
	}

	@SuppressWarnings("unused")
	private View.OnClickListener getListenerForMode(final int mode) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(UpdateActivity.this,
						SellDroidUpdateService.class);
				it.putExtra("com.galberio.provdroid.mode", mode);
				startService(it);
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh connection object is made on each start so callbacks from a binding that onStop
		// already released can be recognised and ignored.
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect the flag turns false, so later service callbacks no longer
				// change the views until the activity binds again.
				mBound = false;
				Toast.makeText(UpdateActivity.this,
						"USŁUGA AKTUALIZACJI PADŁA :(", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Compares against the current field; if onStop has already replaced mConnection
				// or set it to null, a late callback from the old binding registers nothing.
				if (this == mConnection) {
					mbinder = (SellDroidUpdateService.UpdateServiceBinder) service;
					mbinder.register(UpdateActivity.this);
				}
			}
		};
		Intent intent = new Intent(this, SellDroidUpdateService.class);
		// BIND_AUTO_CREATE creates the service if it is not running, so the activity can receive
		// callbacks even before any job is started.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		mBound = true;

		// Called with mBound already true, so every control starts disabled and the progress table
		// visible until the service calls unblock.
		block();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mConnection != null) {
			if (mbinder != null) {
				// Unregistering comes before unbinding so the service stops calling back into an
				// activity that is no longer visible.
				mbinder.unregister(UpdateActivity.this);
				mbinder = null;
			}
			// Unbinding happens whenever a connection exists, even if it was never reported,
			// because bindService was requested for it in onStart.
			unbindService(mConnection);
			mBound = false;
		}
		mConnection = null;
	}

	@Override
	public void block() {
		if (mBound) {
			setActiveComponentsState(false);
		}
	}

	@Override
	public void unblock() {

		// Checked before the controls are re-enabled, and regardless of mBound; when Helpers
		// reports new messages, ViewMessagesActivity opens with the "new" flag set.
		if (Helpers.newCommunicates(this)) {
			Intent it = new Intent(this, ViewMessagesActivity.class);
			it.putExtra("com.galberio.provdroid.new", true);
			startActivity(it);
		}

		if (mBound) {
			setActiveComponentsState(true);
		}
	}

	/**
	 * Enables or disables every action button and the update-type radios together; while they are
	 * disabled, the progress table is shown.
	 */
	private void setActiveComponentsState(boolean state) {
		fastSynchButton.setEnabled(state);
		fullSynchButton.setEnabled(state);
		sendSynchButton.setEnabled(state);
		fileSynchButton.setEnabled(state);
		historyRecoveryButton.setEnabled(state);
		savePrefsButton.setEnabled(state);
		recoverPrefsButton.setEnabled(state);
		buttonSendFiles.setEnabled(state);
		rg.setEnabled(state);
		local.setEnabled(state);
		global.setEnabled(state);
		if (state) {
			// INVISIBLE hides the progress table but keeps its space in the layout, so the screen
			// does not shift between the busy and idle states.
			tableLayout.setVisibility(View.INVISIBLE);
		} else {
			tableLayout.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void progress(int progess, int count, String comunicate) {
		if (mBound) {
			// The maximum is set before the progress because ProgressBar clamps progress to the
			// current maximum. With an old maximum of 10 and a new count of 50, setting progress
			// 30 first would leave the bar at 10.
			mBar.setMax(count);
			mBar.setProgress(progess);
			textViewUpdateInfo.setText(comunicate);
		}
	}

	@Override
	public void error(String error) {
		if (mBound) {
			// Errors are shown as a long toast only while the activity still counts itself bound.
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void showMessages() {

	}

	@Override
	public void showMessage(String string) {
		// Unlike error, this dialog is shown without checking mBound, and its only button just
		// closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(string)
				.setTitle("")
				.setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog dialog = builder.create();

		dialog.show();

	}

	@Override
	protected void onDestroy() {
		// Clears the references held to the main buttons, the progress bar, both text views and
		// the table once the activity is destroyed.
		super.onDestroy();

		fastSynchButton = null;
		fullSynchButton = null;
		sendSynchButton = null;
		buttonSendFiles = null;
		mBar = null;
		textViewUpdateInfo = null;
		textViewUpdate = null;
		tableLayout = null;
	}
}
