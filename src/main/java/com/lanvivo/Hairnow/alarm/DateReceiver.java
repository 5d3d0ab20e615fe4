/*
 * On its broadcast, releases any wake lock tied to the incoming intent, then starts DateService
 * with a plain intent, so no wake lock is held on the service's behalf.
 */
package com.lanvivo.Hairnow.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class DateReceiver extends BroadcastReceiver {
	public static final int REQUEST_CODE = 12345;
	public static final String ACTION = "com.lanvivo.Hairnow.alarm";
	// Starts the date notification service
	@Override
	public void onReceive(Context context, Intent intent) {
		WakefulBroadcastReceiver.completeWakefulIntent(intent); 
		Intent i=new Intent(context, DateService.class);
		context.startService(i);
	}
}
