/*
 * On IntentService's worker thread, reads the stored "date_alert" text from default
 * SharedPreferences and, unless it is empty, records it through EventDataSource and posts a
 * notification that opens MenuNew. It then completes the wakeful intent, so a lock taken when a
 * WakefulBroadcastReceiver started the service is released. The fixed notification id 10 means a
 * new alert replaces the previous one instead of stacking.
 */
package com.lanvivo.Hairnow.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.lanvivo.Hairnow.MenuNew;
import com.lanvivo.Hairnow.R;
import com.lanvivo.Hairnow.db.EventDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateService extends IntentService {
	private SharedPreferences preferences;
	public DateService() {
		super("DateService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// With a null intent, nothing is sent and no wake lock is released.
		if (intent != null) {
			sendNotification(preferences.getString("date_alert", ""));
			Log.i("DateService", "SUCCESS");
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	private void sendNotification(final String msg) {
		// getString defaults to "" when the key is absent, so nothing is recorded or shown until a
		// message has been stored.
		if (!"".equals(msg)){
		// Timestamp in the form SQLite's datetime() reads, for example 2021-04-03 14:05:09.
		final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			EventDataSource events = new EventDataSource(getApplicationContext());
			events.createNotification(
					-1, 3, date, msg);
			// The record is written and the source closed before the notification is built.
			events.close();
			Intent resultIntent = new Intent(this, MenuNew.class);
			// These extras tell MenuNew that the tap came from a date alert of personal type.
			resultIntent.putExtra("msg", "date");
			resultIntent.putExtra("type", "personal");
			// FLAG_ONE_SHOT lets the tap intent be used once only; request code 10 keeps it apart
			// from the push messages' slot 0, whose extras would open another screen.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
					10, resultIntent,PendingIntent.FLAG_ONE_SHOT);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(
					NOTIFICATION_SERVICE);
			NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_notificaion)
					.setContentText(msg)
					.setContentTitle(getResources().getString(R.string.app_name));
			mNotifyBuilder.setContentIntent(resultPendingIntent);
			// The flags are combined bit by bit, so the alert uses the default lights, vibration
			// and sound together.
			int defaults = 0;
			defaults = defaults | Notification.DEFAULT_LIGHTS;
			defaults = defaults | Notification.DEFAULT_VIBRATE;
			defaults = defaults | Notification.DEFAULT_SOUND;
			mNotifyBuilder.setDefaults(defaults);
			mNotifyBuilder.setAutoCancel(true);
			mNotificationManager.notify(10, mNotifyBuilder.build());
		}
	}
}
