/*
 * Receives a broadcast and starts InviteService as a wakeful service, keeping a wake lock until
 * InviteService calls completeWakefulIntent.
 */
package com.lanvivo.Hairnow.alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class Messagecomplete extends WakefulBroadcastReceiver {
 
    @Override
	public void onReceive(Context context, Intent intent) {
		Intent startServiceIntent = new Intent(context, InviteService.class);
		startWakefulService(context, startServiceIntent);  
	}

}
