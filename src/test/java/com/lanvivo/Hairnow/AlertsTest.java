/*
 * Robolectric tests that open MenuNew's notification tab and compare its visible texts with the
 * expected alerts, first online and then after the network is removed.
 */
package com.lanvivo.Hairnow;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * Expected texts in screen order, each alert's text followed by its date.
     */
    private static final List<String> ALERTS = Arrays.asList(
            "Late night opening every Thursday until 8pm.", "10/12/2026 09:00",
            "Christmas party season: book your festive styling now.", "01/12/2026 10:30");

    /**
     * Clicks the tab, waits for background work to finish, then collects every visible non-empty
     * text in the main container.
     */
    private static List<String> openAlerts(MenuNew activity) {
        activity.findViewById(R.id.mLinearLayNotification).performClick();
        AppHost.settle();
        return AppHost.texts(AppHost.screen(activity));
    }

    @Test
    public void notificationsTabShowsTheSalonsAlerts() {
        MenuNew activity = AppHost.launch("400000000000011");
        assertEquals(ALERTS, openAlerts(activity));
    }

    @Test
    public void offlineTheCachedAlertsAreShown() {
        MenuNew activity = AppHost.launch("400000000000012");
        openAlerts(activity);
        // With no active network ConnectionDetector reports false, so the second open must show
        // the alerts kept from the first and toast the offline message.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(ALERTS, openAlerts(activity));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
