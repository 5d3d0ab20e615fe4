/*
 * Robolectric tests of the Promotions tab: the list of levels, a level's loyalty card as a list
 * and as a grid, the QR scan that stamps a card, the completion and reset dialog, and offline
 * behaviour. promotions launches MenuNew and taps the tab. tapRow, rows, listTexts and gridImages
 * act on the shown fragment's list or grid. stamp and stampedCards set and read a device's stamps
 * on the backend. scan drives the QR reader with a decoded text, and loyaltyAlarm and resetDialog
 * find the stamp alarm and the reset dialog. Each test uses its own device id for these calls.
 */
package com.lanvivo.Hairnow;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.lanvivo.Hairnow.alarm.MyAlarm;
import com.lanvivo.skeleton.ParseOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Promotions tab, a level's loyalty card and the QR stamp, with their rules. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    /**
     * CUT is accepted on the first level (Cut & Style Rewards) and COLOUR on the second (Colour
     * Club), as the match and refusal tests show.
     */
    static final String CUT = "HAIRNOW-CUT-2027", COLOUR = "HAIRNOW-COLOUR-2027";

    /** MenuNew on this device, with the Promotions tab tapped. */
    static MenuNew promotions(String device) {
        MenuNew menu = AppHost.launch(device);
        menu.findViewById(R.id.mLinearLayPromotion).performClick();
        AppHost.settle();
        return menu;
    }

    /** Taps a row of the shown list (the promotions or a card's list). */
    static void tapRow(MenuNew menu, int row) {
        ((ViewGroup) AppHost.shown(menu).getView().findViewById(R.id.listView)).getChildAt(row).performClick();
        AppHost.settle();
    }

    /** The rows of a shown list or grid, all of them, as its adapter makes them. */
    static List<View> rows(MenuNew menu, int id) {
        // Unlike tapRow, which clicks laid-out children, this builds each row with getView(i,
        // null, list), so rows beyond the screen are included; the views are new, not the ones on
        // screen.
        AdapterView<?> list = (AdapterView<?>) AppHost.shown(menu).getView().findViewById(id);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static List<String> listTexts(MenuNew menu) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(menu, R.id.listView)) {
            texts.addAll(AppHost.texts(row));
        }
        return texts;
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, so tests compare it with
     * R.drawable ids.
     */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static List<String> stampedCards(String device) throws Exception {
        // The device's stamped card numbers, in the order the backend lists them.
        JSONArray list = AppHost.backend("http://www.loyalty-service.example/app/get.php?device=" + device).getJSONArray("list");
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            cards.add(list.getJSONObject(i).getString("card"));
        }
        return cards;
    }

    /**
     * Sends one visit request per card for the given level, setting stamps on the backend before
     * the app is launched.
     */
    static void stamp(String device, String level, String... cards) throws Exception {
        for (String card : cards) {
            AppHost.backend("http://www.loyaltyservice.example/hairnow/app/visit.php?tab=visit1&deviceid=" + device
                    + "&level=" + level + "&card=" + card);
        }
    }

    /** Taps the card's scan button and hands the QR reader a decoded text. */
    static void scan(MenuNew menu, String text) {
        // Clicks scan, checks the reader screen is shown, then calls onDecoderResult with the
        // text, as a camera decode would.
        AppHost.shown(menu).getView().findViewById(R.id.scan_btn).performClick();
        AppHost.settle();
        assertTrue(AppHost.shown(menu) instanceof QRCodeScanFragment);
        ((QRCodeReaderView) AppHost.shown(menu).getView().findViewById(R.id.qrdecoderview)).onDecoderResult(text);
        AppHost.settle();
    }

    static ShadowAlarmManager.ScheduledAlarm loyaltyAlarm() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Matched on the component class of the PendingIntent's saved intent, so other
            // scheduled alarms are skipped; null means no MyAlarm is scheduled.
            if (MyAlarm.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    static Dialog resetDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that have since closed, so only one still showing
            // and holding reset_btn counts.
            if (dialog.isShowing() && dialog.findViewById(R.id.reset_btn) != null) {
                return dialog;
            }
        }
        return null;
    }

    static List<Integer> gridImages(MenuNew menu) {
        List<Integer> images = new ArrayList<>();
        for (View cell : rows(menu, R.id.grid_view)) {
            images.add(image(cell));
        }
        return images;
    }

    @Test
    public void promotionsListTheLevelsAndOpenTheTappedLevelsCard() {
        MenuNew menu = promotions("200000000000001");
        assertEquals("Promotions", MenuNew.textViewHeader.getText().toString());
        assertEquals(Arrays.asList("Cut & Style Rewards", "Colour Club", "Customer Referral", "Special Offers"),
                listTexts(menu));

        // Row 1 is Colour Club: its card screen has the "Loyalty Card" header and four rows.
        tapRow(menu, 1);
        assertTrue(AppHost.shown(menu) instanceof LoyaltyCardNew_Fragment);
        assertEquals("Loyalty Card", MenuNew.textViewHeader.getText().toString());
        assertEquals(Arrays.asList("First colour treatment", "Second colour treatment", "Third colour treatment",
                "Half price colour and a free conditioning treatment"), listTexts(menu));
    }

    @Test
    public void loyaltyCardShowsTheStampedCardsAndScanOpensTheReader() throws Exception {
        String device = "200000000000002";
        // Cards 101 and 102 of level 1 are stamped, so in the six-row list the first two show
        // star1 and the other four show cross; after scan, the stored cardno is 103, the first
        // unstamped card.
        stamp(device, "1", "101", "102");
        MenuNew menu = promotions(device);
        tapRow(menu, 0);
        List<Integer> images = new ArrayList<>();
        for (View row : rows(menu, R.id.listView)) {
            images.add(image(row.findViewById(R.id.loyalty_image)));
        }
        int star = R.drawable.star1, cross = R.drawable.cross;
        assertEquals(Arrays.asList(star, star, cross, cross, cross, cross), images);
        assertEquals("Free cut & blow dry", listTexts(menu).get(5));

        AppHost.shown(menu).getView().findViewById(R.id.scan_btn).performClick();
        AppHost.settle();
        assertTrue(AppHost.shown(menu) instanceof QRCodeScanFragment);
        assertEquals("103", PreferenceManager.getDefaultSharedPreferences(menu).getString("cardno", ""));
    }

    @Test
    public void gridShowsStampsCrossesAndRewardsByStampedState() throws Exception {
        String device = "200000000000003";
        // With 101, 102 and 106 stamped, cells one and two show user_share, three to five show
        // cross and the sixth shows star_1, whereas the unstamped Colour Club grid ends in
        // offer_icon.
        stamp(device, "1", "101", "102", "106");
        MenuNew menu = promotions(device);
        tapRow(menu, 0);
        int stamped = R.drawable.user_share, open = R.drawable.cross;
        assertEquals(Arrays.asList(stamped, stamped, open, open, open, R.drawable.star_1), gridImages(menu));

        // the other level, nothing stamped: crosses and the reward's offer icon
        menu = promotions(device);
        tapRow(menu, 1);
        assertEquals(Arrays.asList(open, open, open, R.drawable.offer_icon), gridImages(menu));
    }

    @Test
    public void matchingQrCodeStampsTheNextCardAndPostsTheMessageHalfAnHourLater() throws Exception {
        String device = "200000000000004";
        MenuNew menu = promotions(device);
        tapRow(menu, 0);
        // With nothing stamped, scanning CUT stamps 101, raises the match toast and returns to the
        // card, whose first grid cell becomes user_share; the first column of the Saloon table's
        // first row holds "101".
        scan(menu, CUT);

        assertEquals(Arrays.asList("101"), stampedCards(device));
        assertEquals("QR code matches & scan successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.shown(menu) instanceof LoyaltyCardNew_Fragment);
        assertEquals(R.drawable.user_share, (int) gridImages(menu).get(0));
        try (Cursor saved = new ParseOpenHelper(menu).getReadableDatabase().query("Saloon", null, null, null, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("101", saved.getString(0));
        }

        ShadowAlarmManager.ScheduledAlarm alarm = loyaltyAlarm();
        assertNotNull(alarm);
        // The alarm should be about 30 minutes out: a delay in (29, 30] minutes allows for time
        // passed since it was scheduled; for example 1,799,000 ms passes and 1,740,000 ms fails.
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("alarm in " + delay + " ms", delay > 29 * 60000 && delay <= 30 * 60000);
        AlarmManager am = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        // Firing it posts notification 1, whose text gives the stamp count.
        shadowOf(am).fireAlarm(alarm);
        AppHost.settle();
        Notification posted = shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertNotNull(posted);
        assertEquals("Thank you for visiting Hairnow. You now have 1 stamp.",
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void qrCodeOfAnotherLevelIsRefusedAndStampsNothing() throws Exception {
        String device = "200000000000005";
        MenuNew menu = promotions(device);
        tapRow(menu, 0);
        scan(menu, COLOUR);

        // COLOUR on the first level is refused: the card stays shown, nothing is stamped and no
        // alarm is scheduled.
        assertEquals("QR code not matching", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.shown(menu) instanceof LoyaltyCardNew_Fragment);
        assertTrue(stampedCards(device).isEmpty());
        assertNull(loyaltyAlarm());
    }

    @Test
    public void lastStampCompletesTheLevelAndResetClearsIt() throws Exception {
        String device = "200000000000006";
        // 201 to 203 are stamped, and Colour Club has four cells, so scanning COLOUR stamps 204
        // and completes the level; before that scan, no reset dialog shows.
        stamp(device, "2", "201", "202", "203");
        MenuNew menu = promotions(device);
        tapRow(menu, 1);
        assertNull(resetDialog());
        scan(menu, COLOUR);

        assertEquals(Arrays.asList("201", "202", "203", "204"), stampedCards(device));
        assertEquals("Congratulations! You have completed the Colour Club loyalty scheme.",
                PreferenceManager.getDefaultSharedPreferences(menu).getString("loyalty_message", ""));
        Dialog reset = resetDialog();
        assertNotNull(reset);
        assertTrue(AppHost.texts(reset.getWindow().getDecorView()).contains("Congratulations!"));
        // The dialog is closed with its cross, not reset, so all four stamps remain.
        reset.findViewById(R.id.reset_password_cross).performClick();

        // the level now comes complete from the backend: opening it again offers the reset
        MenuNew.imageViewBack.performClick();
        AppHost.settle();
        tapRow(menu, 1);
        reset = resetDialog();
        assertNotNull(reset);
        // Reset clears the backend stamps and sets the level's complete flag to "0"; the grid
        // returns to three crosses and the offer icon.
        reset.findViewById(R.id.reset_btn).performClick();
        AppHost.settle();
        assertTrue(stampedCards(device).isEmpty());
        JSONObject level = AppHost.backend("http://www.loyaltyservice.example/hairnow/app/all.php?deviceid=" + device)
                .getJSONArray("levels").getJSONObject(1);
        assertEquals("0", level.getString("complete"));
        assertTrue(AppHost.shown(menu) instanceof LoyaltyCardNew_Fragment);
        assertNull(resetDialog());
        assertEquals(Arrays.asList(R.drawable.cross, R.drawable.cross, R.drawable.cross, R.drawable.offer_icon),
                gridImages(menu));
        // the reset is stored, so the level no longer reads as complete
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(menu).getString("s_complete", ""));
    }

    @Test
    public void offlinePromotionsComeFromTheDatabaseAndTheirScreensSayOffline() throws Exception {
        MenuNew menu = AppHost.launch("200000000000007");
        // The network is removed before the tab is tapped; the four levels are still listed.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.mLinearLayPromotion).performClick();
        AppHost.settle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Cut & Style Rewards", "Colour Club", "Customer Referral", "Special Offers"),
                listTexts(menu));

        tapRow(menu, 0);
        // The card screen raises its own offline toast and still lists six rows.
        assertEquals("No interner connection", ShadowToast.getTextOfLatestToast());
        assertEquals(6, listTexts(menu).size());

        MenuNew.imageViewBack.performClick();
        AppHost.settle();
        // Row 2 opens the referral form; sending it offline raises the toast and no referral is
        // stored for the friend's email.
        tapRow(menu, 2);
        View form = AppHost.shown(menu).getView();
        ReferralTest.fill(form, "Eve", "eve.t2@example.com", "01632 960205", "Fay", "fay.t2@example.com", "01632 960206");
        form.findViewById(R.id.sendbtn).performClick();
        AppHost.settle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(ReferralTest.referralFor("fay.t2@example.com"));
    }
}
