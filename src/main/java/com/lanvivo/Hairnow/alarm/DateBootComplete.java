/*
 * Receives a broadcast and starts DateService as a wakeful service, holding a wake lock until
 * DateService calls completeWakefulIntent on that intent.
 */
package com.lanvivo.Hairnow.alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class DateBootComplete extends WakefulBroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {
		Intent startServiceIntent = new Intent(context, DateService.class);
		startWakefulService(context, startServiceIntent);  
	}

}
