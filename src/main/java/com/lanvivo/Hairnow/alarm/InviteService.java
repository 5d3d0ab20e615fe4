/*
 * On IntentService's worker thread, reads "loyalty_message" from default SharedPreferences and,
 * when it is not empty, posts an expandable notification that opens MenuNew, then completes the
 * wakeful intent. The fixed notification id 1 means a later message replaces an earlier one.
 */
package com.lanvivo.Hairnow.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.lanvivo.Hairnow.MenuNew;
import com.lanvivo.Hairnow.R;

public class InviteService extends IntentService {
	private SharedPreferences preferences;
	
	public InviteService() {
		super("InviteService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		if (intent != null) {
			sendNotification(preferences.getString("loyalty_message",""));
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	public void sendNotification(String message) {
		
		// getString defaults to "" when the key is absent, so no stored message means no
		// notification.
		if(!message.isEmpty())
		{
	        Intent intent = new Intent(getApplicationContext(), MenuNew.class);
	        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
	        // its extras.
	        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
	        NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext());
	        // The later setDefaults call replaces DEFAULT_ALL, so only sound and lights apply;
	        // BigTextStyle shows the whole message when the notification is expanded.
	        b.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_notificaion)
				    .setContentTitle(getResources().getString(R.string.app_name))
				    .setContentText(message)
				    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				    .setContentIntent(contentIntent);
	        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.notify(1, b.build());
		}
	}
}
