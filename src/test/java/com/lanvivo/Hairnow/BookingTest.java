/*
 * Robolectric tests that open MenuNew's Last Minute Times screen from the drawer, read the offered
 * slots out of its expandable list, and book one through the phone form. loggedIn writes the
 * preferences MenuNew treats as a signed-in user. slotRows flattens the list into one text per
 * slot, with the matching row views. book clicks a row's book button, types a phone and submits.
 * The tests check the toast wording, that a booked slot leaves the list, that a slot booked
 * meanwhile on the backend is refused, and the prompts for a missing phone, login or connection.
 */
package com.lanvivo.Hairnow;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Last Minute Times and booking a slot. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    static void loggedIn(MenuNew activity, String uid) {
        // Stores the login flag, user id, name and email together; commit writes synchronously, so
        // the values are in place before the next click reads them.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("login", true)
                .putString("ulogin_id", uid).putString("pref_name", "Tess").putString("pref_lastname", "Three")
                .putString("pref_email", "tess@t3.example").commit();
    }

    /** The slots shown, each as "stylist time service cost", with their rows. */
    static List<View> slotRows(MenuNew activity, List<String> slots) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listViewLastMin);
        List<View> rows = new ArrayList<>();
        // With no adapter, as when the screen opened offline, nothing is added to slots and an
        // empty list is returned; the last check of bookingAsksForAPhoneALoginAndAConnection
        // relies on this.
        if (list.getExpandableListAdapter() == null) {
            return rows;
        }
        // Walks every group and each of its children in adapter order, so rows.get(i) is the view
        // for slots.get(i); the tests find a row through slots.indexOf.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                // The four texts are joined with spaces and trimmed, so a slot with an empty cost
                // reads "Sophie 16:00 Blow dry" with no trailing space.
                slots.add((((TextView) row.findViewById(R.id.txtStylist)).getText() + " "
                        + ((TextView) row.findViewById(R.id.txtTime)).getText() + " "
                        + ((TextView) row.findViewById(R.id.txtService)).getText() + " "
                        + ((TextView) row.findViewById(R.id.txtCost)).getText()).trim());
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The book button is clicked before the phone field and submit button are looked up on the
     * activity, since it is that click that opens the form.
     */
    static void book(MenuNew activity, View row, String phone) {
        row.findViewById(R.id.txtBook).performClick();
        AppHost.settle();
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText(phone);
        activity.findViewById(R.id.btnSubmit).performClick();
        AppHost.settle();
    }

    @Test
    public void bookingALastMinuteSlotTakesItOffTheList() {
        MenuNew activity = AppHost.launch("300000000000001");
        loggedIn(activity, "901");
        AppHost.tapDrawerRow(activity, "Last Minute Times");
        List<String> slots = new ArrayList<>();
        List<View> rows = slotRows(activity, slots);
        assertTrue(slots.toString(), slots.containsAll(Arrays.asList("Emma 10:00 Ladies cut & blow dry £35",
                "Sophie 15:00 Fringe trim Free", "Sophie 16:00 Blow dry")));

        // Picks the £35 row by the position of its text in slots.
        book(activity, rows.get(slots.indexOf("Emma 10:00 Ladies cut & blow dry £35")), "07700 900301");

        assertEquals("Your appointment on 14/12/2026 at 10:00 with Emma is booked", ShadowToast.getTextOfLatestToast());
        assertEquals("Last Minute Times", MenuNew.textViewHeader.getText().toString());
        // slotRows appends, so slots is cleared before the list is read again after the booking.
        slots.clear();
        slotRows(activity, slots);
        assertFalse(slots.toString(), slots.contains("Emma 10:00 Ladies cut & blow dry £35"));
        assertTrue(slots.toString(), slots.contains("Daniel 12:30 Gents cut £18"));
    }

    @Test
    public void aSlotBookedMeanwhileByAnotherCustomerIsRefused() throws Exception {
        MenuNew activity = AppHost.launch("300000000000002");
        loggedIn(activity, "902");
        AppHost.tapDrawerRow(activity, "Last Minute Times");
        List<String> slots = new ArrayList<>();
        List<View> rows = slotRows(activity, slots);
        // After the rows were read, a booking for another user is made directly on the backend;
        // the test expects it to take the 09:30 slot the list still shows.
        AppHost.backend("http://www.booking-host.example/hairnow/app/last_book.php?", "sr", "4", "uid", "903",
                "first", "Other", "last", "Customer", "email", "other@t3.example", "telephone", "07700 900399",
                "device", "300000000000099");

        book(activity, rows.get(slots.indexOf("Emma 09:30 Full head colour £65")), "07700 900302");

        assertEquals("Sorry, this time has already been booked", ShadowToast.getTextOfLatestToast());
        // After the refusal the submit button is still shown.
        assertTrue(activity.findViewById(R.id.btnSubmit).isShown());
    }

    @Test
    public void bookingAsksForAPhoneALoginAndAConnection() {
        // No loggedIn call here, so the first submit meets both a missing login and a blank phone,
        // and both the login dialog and the field error are expected.
        MenuNew activity = AppHost.launch("300000000000003");
        AppHost.tapDrawerRow(activity, "Last Minute Times");
        View row = slotRows(activity, new ArrayList<String>()).get(0);
        book(activity, row, "");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("To book an appointment, please create an account or login",
                ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        EditText phone = (EditText) activity.findViewById(R.id.edit_text_phone);
        assertEquals("Field is blank", String.valueOf(phone.getError()));

        // With a phone but still no login, a further submit shows a new dialog that also has a
        // message view.
        phone.setText("07700 900303");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);

        loggedIn(activity, "904");
        // Now logged in, but with no active network, so the submit ends in the connection toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSubmit).performClick();
        AppHost.settle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        // The toast is reset so the next check sees only a toast raised by reopening the screen.
        ShadowToast.reset();
        AppHost.tapDrawerRow(activity, "Last Minute Times");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(slotRows(activity, new ArrayList<String>()).isEmpty());
    }
}
