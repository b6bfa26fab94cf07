package com.galberio.provdroid.activity.base;

import android.app.Activity;
import android.util.Log;

import com.galberio.provdroid.helpers.Helpers;

/**
 * здесь будет - "надстройка" над android.app.Activity.
 * классы с расширенными возможностями можно пытаться вынести сюда
 *
 */

public class SellDroidBaseActivity extends Activity
{
	/**
	 * Runs after super.onStart() on every start, so subclasses get rotation handling without
	 * overriding this.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		
  		// контроль расположения элементов от ориентации экрана
  		Helpers.superviseRotation(this);

   		Log.d("DEV:SellDroidBaseActivity","onStart: "+getLocalClassName());
	}

}
