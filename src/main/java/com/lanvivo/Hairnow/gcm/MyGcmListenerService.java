package com.lanvivo.Hairnow.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanvivo.Hairnow.MenuNew;
import com.lanvivo.Hairnow.R;
import com.lanvivo.Hairnow.db.EventDataSource;
import com.google.android.gms.gcm.GcmListenerService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
	 * Called when message is received.
	 *
	 * @param from SenderID of the sender.
	 * @param data Data bundle containing message data as key/value pairs.
	 *             For Set of keys use data.keySet().
	 */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        if ("personal".equalsIgnoreCase(data.getString("type"))) {
            new EventDataSource(getApplicationContext()).createNotification(-1, 0,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), message);
        }

        // The string concatenation turns missing keys into the text "null" instead of null, and
        // the message gets a leading space.
        sendNotification( " "+data.get("message"),"" + data.get("count"),""+data.get("type"));
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     * @param cont count value, also stored in the default preferences
     * @param type message type passed on to the opened activity
     */
    private void sendNotification(String message, String cont, String type) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        // commit() writes synchronously so the count is stored before the activity can read it.
        editor.putString("cont",cont);
        editor.commit();
        Intent intent = new Intent(this, MenuNew.class);
        intent.putExtra("msg",message);
        intent.putExtra("cont",cont);
        intent.putExtra("type",type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the intent fires once; every notification shares
        // this slot, so FLAG_UPDATE_CURRENT gives it this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notificaion)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 makes each new message replace the previous notification rather than
        // stack.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
