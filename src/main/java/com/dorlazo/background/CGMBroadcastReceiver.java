package com.dorlazo.background;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Sends each push intent on to CGMIntentService under a wake lock. The service has to call
 * completeWakefulIntent to release it.
 */
public class CGMBroadcastReceiver extends WakefulBroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		
	    Log.v("TAG","CGMBroadcastreceiver");
	    // Explicitly specify that CGMIntentService will handle the intent.
	    ComponentName comp = new ComponentName(context.getPackageName(),CGMIntentService.class.getName());
	    // Start the service, keeping the device awake while it is launching.
	    startWakefulService(context, (intent.setComponent(comp)));
	    // Marks the ordered broadcast as handled.
	    setResultCode(Activity.RESULT_OK);
	}
}
