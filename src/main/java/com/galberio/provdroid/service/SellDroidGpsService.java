/*
 * Started service that waits for GPS fixes, logs the second one, then stops itself. onCreate
 * registers the listener and starts a one-second countdown. The service stops when the second fix
 * arrives or the countdown reaches zero, whichever comes first, and onDestroy unregisters both.
 */
package com.galberio.provdroid.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.managers.PreferencesManager;

public class SellDroidGpsService extends Service{

	Handler serviceHandler;
	LocationManager locationManager;
	LocationListener locationListener;
	
	// seconds left before the service gives up waiting for a fix
	long loccounter = 30;
	// the first fix is skipped, the second one is logged
	long ile_pomiarow = 2;
	/**
	 * Reposts itself even after calling stopSelf, so the pending post is cleared only in
	 * onDestroy.
	 */
	class timer implements Runnable{
		@Override
		public void run() {
			loccounter--;
			if (loccounter == 0) stopSelf();
			serviceHandler.postDelayed(this, 1000);	
		}		
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes this a start-only service.
		return null;
	}   
	
	@Override
	public void onCreate() {
		locationManager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);
		locationListener = new mylocationlistener();
		// Zero minimum time and distance request every fix the GPS provider reports.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, (mylocationlistener) locationListener);
		// Replaces the 30-second default with the stored preference value.
		loccounter = PreferencesManager.INSTANCE.getGeoTime(this);
		serviceHandler = new Handler();
		serviceHandler.postDelayed(new timer(), 1000);
		Log.d("onCreate", this.getClass().getName());
	}

	@Override
	public void onDestroy() {
		// A null token removes every pending timer post on this handler.
		serviceHandler.removeCallbacksAndMessages(null);
		locationManager.removeUpdates(locationListener);
		locationListener = null;	
		locationManager = null;
	}
	private class mylocationlistener implements LocationListener {
	 
	  @Override
	  public void onLocationChanged(Location location) {
	  if (location != null) {
		  // With the initial 2, the first fix only decrements the count to 1 and the second is
		  // logged. Later fixes before shutdown drive it below 1 and are ignored.
		  if (ile_pomiarow == 1){

			  double longitude = location.getLongitude();
			  double latitude = location.getLatitude();
			  String gps_info = PreferencesManager.INSTANCE.getGpsInfo(SellDroidGpsService.this);
			  Logger.info("GPS1", String.valueOf(longitude)+";"+String.valueOf(latitude)+";"+gps_info, SellDroidGpsService.this); 
			  Log.d("Pozycja: ", String.valueOf(longitude)+","+String.valueOf(latitude));
			  stopSelf();
		  }
		  ile_pomiarow--;
	      }
	   }
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onProviderDisabled(String provider) {}
	}
	
}
