/*
 * Drives the Personal Message screen through the app host and checks the event database behind it.
 * Notifications arrive through pushes, the date receiver or direct inserts, and then the screen is
 * opened from the drawer and its text rows are read back. The third test uses the events table
 * alone: it reads rows by place and type and checks the seen flag in the database file itself.
 * Each test uses a device id that no other test in this class uses.
 */
package com.lanvivo.Hairnow;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.lanvivo.Hairnow.alarm.DateReceiver;
import com.lanvivo.Hairnow.db.Event;
import com.lanvivo.Hairnow.db.EventDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonalMessageTest {

    /**
     * Opens the screen from the drawer and keeps only the texts after the welcome line, which are
     * the message rows, each text followed by its date. If the welcome line were missing, indexOf
     * would give -1 and the whole screen would be returned.
     */
    private static List<String> personalMessages(MenuNew activity) {
        AppHost.tapDrawerRow(activity, "Personal Message");
        List<String> texts = AppHost.texts(AppHost.screen(activity));
        return texts.subList(texts.indexOf("Welcome! Open the menu or pick a tab below.") + 1, texts.size());
    }

    @Test
    public void dateAlertsAndPersonalPushesAreListedNewestFirst() throws Exception {
        Application app = AppHost.device("400000000000041");
        AppHost.push(app, "t4 personal push", "personal");
        // An alert-type push is sent as well, and the count of four rows below shows that it is
        // not listed here.
        AppHost.push(app, "t4 salon news", "alert");
        Thread.sleep(1100);    // the stored dates count whole seconds
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("date_alert", "t4 date alert").commit();
        // The receiver is called directly with an empty intent, and the alert text it stores is
        // the one just put into preferences.
        new DateReceiver().onReceive(app, new Intent());
        AppHost.settle();
        List<String> shown = personalMessages(AppHost.launch("400000000000041"));
        // Two messages of two rows each, text then date. The date alert was stored last, so it
        // comes first.
        assertEquals(4, shown.size());
        assertEquals(Arrays.asList("t4 date alert", "t4 personal push"), Arrays.asList(shown.get(0), shown.get(2)));
        // The date row of the newest message must be a year-month-day date followed by a 24-hour
        // time with seconds.
        assertTrue(shown.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void notificationDeletesTakeOnlyTheirRows() {
        Application app = AppHost.device("400000000000042");
        new EventDataSource(app).createNotification(-1, 0, "01/12/2026 09:00:00", "t4 push one");
        long dateAlert = new EventDataSource(app).createNotification(-1, 3, "02/12/2026 09:00:00", "t4 date alert");
        new EventDataSource(app).createNotification(-1, 0, "03/12/2026 09:00:00", "t4 push two");
        new EventDataSource(app).createNotification(-1, 3, "04/12/2026 09:00:00", "t4 other date alert");
        new EventDataSource(app).createNotification(-1, 1, "05/12/2026 09:00:00", "t4 other type");
        // The type delete removes every row of that type, here both type-0 pushes. The id delete
        // removes only the single type-3 row it names, which leaves one type-3 row and one type-1
        // row.
        new EventDataSource(app).deleteNotification(0);
        new EventDataSource(app).deleteNotificationWithID((int) dateAlert);
        MenuNew activity = AppHost.launch("400000000000042");
        // Only the remaining type-3 row is listed, its text followed by its stored date as
        // inserted; the type-1 row is not shown.
        assertEquals(Arrays.asList("t4 other date alert", "04/12/2026 09:00:00"), personalMessages(activity));
        new EventDataSource(app).deleteNotification(3);
        // Reopening the screen from the drawer reads the table again, finds no rows and shows a
        // toast instead of a list.
        assertEquals(Collections.emptyList(), personalMessages(activity));
        assertEquals("No Personal Messages", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventReadsFindTheLatestEnterOfAPlaceAndUpdateMarksItSeen() {
        Application app = AppHost.device("400000000000043");
        EventDataSource events = new EventDataSource(app);
        // The last argument is the seen flag, stored as the text "0".
        events.create("enter", "01/12/2026 09:00:00", "t4 High Street", "0");
        long latest = events.create("enter", "02/12/2026 09:00:00", "t4 High Street", "0");
        events.create("exit", "02/12/2026 10:00:00", "t4 High Street", "0");
        events.create("enter", "03/12/2026 09:00:00", "t4 Riverside", "0");
        List<String> types = new ArrayList<>();
        // The no-argument read yields exactly two events from these four rows, one enter and one
        // exit. The types are sorted so that the check does not depend on their order.
        for (Event event : new EventDataSource(app).getEvents()) {
            types.add(event.getType());
        }
        Collections.sort(types);
        assertEquals(Arrays.asList("enter", "exit"), types);
        // A place with no rows gives null rather than an empty result.
        assertNull(new EventDataSource(app).getEvents("t4 Nowhere"));
        Event entered = new EventDataSource(app).getEvents("t4 High Street");
        // For a place with two enters, the read returns the later one and not the earlier enter or
        // the exit.
        assertEquals(latest, entered.getId());
        new EventDataSource(app).updateEvents(entered);
        // The database file is opened read-only so the stored column is checked directly rather
        // than through the data source.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("events.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("1", android.database.DatabaseUtils.stringForQuery(db,
                "SELECT notification_seen FROM events WHERE _id = ?", new String[]{String.valueOf(latest)}));
        // Only one row in the table has the flag set, so the update changed just the event it was
        // given.
        assertEquals(1, android.database.DatabaseUtils.longForQuery(db, "SELECT count(*) FROM events WHERE notification_seen = '1'", null));
        db.close();
    }
}
