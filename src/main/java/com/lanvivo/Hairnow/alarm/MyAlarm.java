/*
 * On its broadcast, releases any wake lock tied to the incoming intent, then starts InviteService
 * with a plain, non-wakeful intent.
 */
package com.lanvivo.Hairnow.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyAlarm extends BroadcastReceiver {
	public static final int REQUEST_CODE = 1234;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		WakefulBroadcastReceiver.completeWakefulIntent(intent); 
		Intent i=new Intent(context, InviteService.class);
		context.startService(i);
	}
}
