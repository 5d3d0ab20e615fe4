/*
 * Robolectric tests of push notifications, GCM registration and the date reminder alarm.
 * notifications returns the shadow of the NotificationManager. tapped launches MenuNew with a
 * notification's content intent and sums up the result as the shown fragment's class name, the
 * header and the screen's texts. Each test can then check where a notification leads by the start
 * of that string.
 */
package com.lanvivo.Hairnow;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lanvivo.Hairnow.alarm.DateBootComplete;
import com.lanvivo.Hairnow.gcm.RegistrationIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push message, GCM registration and the date reminder. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private static ShadowNotificationManager notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps the notification: MenuNew opens with its intent; returns the screen shown, the header and the texts. */
    private static String tapped(String deviceId, Notification notification) {
        // The PendingIntent's saved intent serves as MenuNew's launch intent, as a tap on the
        // notification would deliver it.
        MenuNew activity = AppHost.launch(deviceId, shadowOf(notification.contentIntent).getSavedIntent());
        return AppHost.shown(activity).getClass().getSimpleName() + " " + MenuNew.textViewHeader.getText() + " "
                + AppHost.texts(AppHost.shown(activity).getView());
    }

    @Test
    public void pushIsNotifiedAndOpensPersonalMessageOrNotifications() {
        Application app = AppHost.device("100000000000021");
        // A "personal" push is posted as notification 0 with the message as its text and leads to
        // PersonalMessageFragment; a later "alert" push takes id 0 too and leads to
        // NewNotificationFragment.
        AppHost.push(app, "Your colour is ready", "personal");
        Notification personal = notifications(app).getNotification(0);
        assertEquals("Your colour is ready", shadowOf(personal).getContentText().toString().trim());
        String shown = tapped("100000000000021", personal);
        assertTrue(shown, shown.startsWith("PersonalMessageFragment Personal Message [Your colour is ready"));

        AppHost.push(app, "Late night opening", "alert");
        shown = tapped("100000000000021", notifications(app).getNotification(0));
        assertTrue(shown, shown.startsWith("NewNotificationFragment Notification"));
    }

    @Test
    public void registrationTokenReachesTheBackendAsDeviceToken() throws Exception {
        Application app = AppHost.device("100000000000022");
        // The registration service stores its token under registration_id; after launch, the
        // backend is expected to have received the same value as device_token, and the user.php
        // request to have used https.
        app.startService(new Intent(app, RegistrationIntentService.class));
        AppHost.settle();
        String token = PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", null);
        assertNotNull(token);

        AppHost.launch("100000000000022");
        JSONObject sent = AppHost.backend("http://www.backend.example/stub/device.php?deviceid=100000000000022");
        assertEquals(token, sent.getString("device_token"));
        assertEquals("https", AppHost.backend("http://www.backend.example/stub/seen.php?path=/shop/api/user.php").getString("scheme"));
    }

    @Test
    public void dateReminderNotifiesAndStoresAPersonalMessage() {
        MenuNew activity = AppHost.launch("100000000000023");
        AppHost.push(activity, "Late night opening", "alert");    // its notification stays untapped
        String alert = "It has been a while since your last cut - book your next visit and collect another stamp.";
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Fires the next scheduled alarm, which should post the reminder as notification 10;
        // tapping it opens PersonalMessageFragment with the reminder text.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        AppHost.settle();
        Notification reminder = notifications(activity).getNotification(10);
        assertEquals(alert, shadowOf(reminder).getContentText().toString());
        String shown = tapped("100000000000023", reminder);
        assertTrue(shown, shown.startsWith("PersonalMessageFragment Personal Message [" + alert));

        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications are cancelled first, so notification 10 found after the boot broadcast
        // must have been posted again by DateBootComplete.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(activity, DateBootComplete.class));
        AppHost.settle();
        assertEquals(alert, shadowOf(notifications(activity).getNotification(10)).getContentText().toString());
    }
}
