package com.lanvivo.Hairnow;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.lanvivo.Hairnow.alarm.DateReceiver;
import com.lanvivo.skeleton.ParseOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, with GPS off, and Call Us, with the suspended account, the update offer and the offline start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static final String UPDATE_TEXT = "A new version of the app is available with new features. Would you like to update now?";

    /**
     * Joins the texts of every dialog shown so far, closed ones included, so the checks below also
     * see dialogs that were dismissed.
     */
    private static String dialogTexts() {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.append(AppHost.texts(dialog.getWindow().getDecorView()));
        }
        return texts.toString();
    }

    @Test
    public void startAsksToRegisterFetchesTheAccountAndSyncs() throws Exception {
        // GPS is switched off on this device's context before launch, so the start asks to open
        // settings.
        LocationManager location = (LocationManager) AppHost.device("100000000000001").getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MenuNew activity = AppHost.launch("100000000000001");
        assertTrue(dialogTexts().contains("without Google Play services"));
        assertTrue(dialogTexts().contains("GPS is not enabled. Do you want to go to settings menu?"));
        // The register prompt is expected as the last alert dialog, after the Play services and
        // GPS ones.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please register or login to gain all the benefits of the app.", shadowOf(ask).getMessage());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("01632 960123", prefs.getString("s_phone", null));
        assertEquals("0", prefs.getString("suspended", null));
        assertEquals("https://twitter.com/hairnow_demo", prefs.getString("twitter", null));
        assertEquals("[Book Appointment, Last Minute Times, Reviews, Social Media, About Us, Contact Us, Opening Hours, "
                + "Price List, Gift Vouchers, Visit Website, Your Profile, Personal Message]", AppHost.drawerRows(activity).toString());

        SQLiteDatabase db = new ParseOpenHelper(activity).getReadableDatabase();
        assertEquals(10, DatabaseUtils.queryNumEntries(db, "loyalty_two"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "LOCATION_TABLE", "location_name = ?", new String[]{"Hairnow Riverside"}));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The expected time is parsed in the JVM's default time zone, so it matches only an alarm
        // set in local time.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("01/03/2027 11:00").getTime(), alarm.triggerAtTime);
        assertEquals(DateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(prefs.getString("date_alert", "").startsWith("It has been a while since your last cut"));
        assertFalse(dialogTexts().contains(UPDATE_TEXT));

        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertTrue(AppHost.shown(activity) instanceof ProfileLoginFragment);
    }

    @Test
    public void thirtySecondSyncStopsWhenTheScreenIsDestroyed() throws Exception {
        // Threads alive before the screen starts are left out, so only timers this screen started
        // are checked. java.util.Timer names its threads Timer-N.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        AppHost.device("100000000000006");
        // Built through a controller rather than AppHost.launch so the test can destroy the
        // screen.
        ActivityController<MenuNew> screen = Robolectric.buildActivity(MenuNew.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppHost.settle();
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                timers.add(thread);
            }
        }
        assertFalse(timers.isEmpty());
        screen.destroy();
        for (Thread timer : timers) {
            // The two-second bound makes a timer that keeps running fail the check instead of
            // hanging the test.
            timer.join(2000);
            assertFalse(timer.getName(), timer.isAlive());
        }
    }

    @Test
    public void callUsShowsThePhoneAndDialsIt() {
        MenuNew activity = AppHost.launch("100000000000002");
        activity.findViewById(R.id.mLinearLayCall).performClick();
        AppHost.settle();
        assertEquals("Call Us", MenuNew.textViewHeader.getText().toString());
        assertEquals("[01632 960123]", AppHost.texts(AppHost.shown(activity).getView()).toString());

        AppHost.shown(activity).getView().findViewById(R.id.textViewBody).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the stored phone text as it is, space included.
        assertEquals("tel:01632 960123", dial.getDataString());
    }

    @Test
    public void updateIsOfferedOnlyWhenTheServersVersionDiffers() throws Exception {
        // isShowUpdate is static, so a value left by an earlier launch in the same JVM would carry
        // over. It is set to false before both launches.
        Field shown = MenuNew.class.getDeclaredField("isShowUpdate");
        shown.setAccessible(true);
        shown.set(null, false);
        AppHost.launch("100000000000003");
        // This device gets no offer, because the stub backend's version for it matches the app's.
        assertFalse(dialogTexts().contains(UPDATE_TEXT));

        // the stub backend answers this device with a newer version than the app's
        MenuNew activity = AppHost.launch("100000000000004");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(UPDATE_TEXT, shadowOf(offer).getMessage());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals("market://details?id=com.lanvivo.Hairnow", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void suspendedAccountIsRefusedOnHomeMenuAndTabs() {
        shadowOf(AppHost.device("000000000000099")).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MenuNew activity = AppHost.launch("000000000000099");
        int[] refused = {R.id.imageViewHome, R.id.imageViewMenu, R.id.mLinearLayCall, R.id.mLinearLayMap,
                R.id.mLinearLayNotification, R.id.mLinearLayPromotion};
        for (int id : refused) {
            // Reset on each pass so the latest toast belongs to this click. The entry name labels
            // which control failed.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            AppHost.settle();
            assertEquals(activity.getResources().getResourceEntryName(id), "Account Suspended", ShadowToast.getTextOfLatestToast());
            Fragment shown = AppHost.shown(activity);
            // A refused tap may leave no fragment, or one with no text.
            assertTrue(shown == null || AppHost.texts(shown.getView()).isEmpty());
        }
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineStartSaysSoAndKeepsTheBasicDrawer() {
        Context app = AppHost.device("100000000000005");
        // A null active network makes the device offline from the start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        MenuNew activity = AppHost.launch("100000000000005");
        assertTrue(ShadowToast.showedToast("No internet connection"));
        // Offline the drawer has 8 rows instead of 12. Book Appointment, Reviews, Price List and
        // Gift Vouchers are left out.
        assertEquals("[Last Minute Times, Social Media, About Us, Contact Us, Opening Hours, Visit Website, Your Profile, "
                + "Personal Message]", AppHost.drawerRows(activity).toString());
        // Nothing is fetched offline, so the phone and the loyalty rows stay empty.
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("s_phone", null));
        assertEquals(0, DatabaseUtils.queryNumEntries(new ParseOpenHelper(activity).getReadableDatabase(), "loyalty_two"));
    }
}
