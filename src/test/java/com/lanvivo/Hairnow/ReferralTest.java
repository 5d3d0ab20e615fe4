/*
 * Checks the Customer Referral and Special Offers screens, which open as rows of the Promotions
 * tab. The referral form's six fields are filled in a fixed order, submitted, and then checked in
 * two ways: through the fields' red outline drawable and the toast count, and by reading the
 * backend's stored referrals by friend email. The offers test compares the list's texts in order.
 */
package com.lanvivo.Hairnow;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;

/** Customer Referral and Special Offers, opened from the Promotions tab, and the referral form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    /**
     * The order of these fields is the order of the values passed to fill.
     */
    static final int[] FIELDS = {R.id.yourname, R.id.youremail, R.id.yourtelephone, R.id.friendsname,
            R.id.friendsemail, R.id.friendstelephone};

    /**
     * Opens Promotions, taps its third row and returns the view of the fragment that is then
     * shown.
     */
    static View referralForm(String device) {
        MenuNew menu = LoyaltyTest.promotions(device);
        LoyaltyTest.tapRow(menu, 2);
        assertEquals("Customer Referral", MenuNew.textViewHeader.getText().toString());
        return AppHost.shown(menu).getView();
    }

    /**
     * Values are matched to FIELDS by position, so fewer than six values would throw
     * ArrayIndexOutOfBoundsException.
     */
    static void fill(View form, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    /**
     * Returns the first stored referral whose friend email matches exactly, or null if there is
     * none.
     */
    static JSONObject referralFor(String friendEmail) throws Exception {
        JSONArray list = AppHost.backend("https://www.referral-service.example/hairnow/app/friends.php").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("f_email").equals(friendEmail)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A field is marked when its background shares its constant state with the red outline
     * drawable, meaning both come from that one resource.
     */
    static boolean marked(View form, int field) {
        return form.findViewById(field).getBackground().getConstantState()
                == form.getResources().getDrawable(R.drawable.redout).getConstantState();
    }

    @Test
    public void referralIsSentToTheBackend() throws Exception {
        View form = referralForm("200000000000010");
        assertEquals("Recommend a friend: when they book their first visit you both get 10% off your next appointment.",
                ((TextView) form.findViewById(R.id.recmnd_top)).getText().toString());
        fill(form, "Ann Teller", "ann.t2@example.com", "01632 960201", "Bea Friend", "bea.t2@example.com", "01632 960202");
        // The toast count before sending, compared before and after the backend answers.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.sendbtn).performClick();
        // no success claimed and nothing cleared before the backend has answered
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("Ann Teller", ((EditText) form.findViewById(R.id.yourname)).getText().toString());
        // The backend answers only once pending work has run.
        AppHost.settle();

        assertEquals("Successfully Recommend", ShadowToast.getTextOfLatestToast());
        // Once the referral succeeds, the form is cleared.
        assertEquals("", ((EditText) form.findViewById(R.id.yourname)).getText().toString());
        JSONObject sent = referralFor("bea.t2@example.com");
        assertNotNull(sent);
        assertEquals("Ann Teller", sent.getString("my_name"));
        assertEquals("ann.t2@example.com", sent.getString("my_email"));
        assertEquals("01632 960201", sent.getString("my_telephone"));
        assertEquals("Bea Friend", sent.getString("f_name"));
        assertEquals("01632 960202", sent.getString("f_telephone"));
    }

    @Test
    public void referralFormMarksTheFirstBadFieldAndSendsNothing() throws Exception {
        View form = referralForm("200000000000011");
        int toasts = ShadowToast.shownToastCount();
        // With every field empty, only your name is reported, because checking stops at the first
        // bad field.
        form.findViewById(R.id.sendbtn).performClick();
        assertTrue(marked(form, R.id.yourname));

        fill(form, "Cy", "cy-at-example.com", "01632 960203", "Di", "di.t2@example.com", "01632 960204");
        form.findViewById(R.id.sendbtn).performClick();
        assertTrue(marked(form, R.id.youremail));

        // Your name and email now pass, so the empty telephone is the first bad field.
        fill(form, "Cy", "cy.t2@example.com", "", "Di", "di.t2@example.com", "01632 960204");
        form.findViewById(R.id.sendbtn).performClick();
        assertTrue(marked(form, R.id.yourtelephone));

        fill(form, "Cy", "cy.t2@example.com", "01632 960203", "Di", "di.t2@example", "01632 960204");
        form.findViewById(R.id.sendbtn).performClick();
        assertTrue(marked(form, R.id.friendsemail));
        // The friend's name is valid and is not marked, since checking reaches the friend's email
        // and stops there.
        assertFalse(marked(form, R.id.friendsname));

        AppHost.settle();
        // After pending work has run, still no toast has appeared and the form still holds what
        // was typed.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("Cy", ((EditText) form.findViewById(R.id.yourname)).getText().toString());
        // Nothing reached the backend under either the valid or the invalid friend email.
        assertNull(referralFor("di.t2@example.com"));
        assertNull(referralFor("di.t2@example"));
    }

    @Test
    public void specialOffersListTheSalonsOffers() {
        MenuNew menu = LoyaltyTest.promotions("200000000000012");
        LoyaltyTest.tapRow(menu, 3);
        assertEquals("Special Offers", MenuNew.textViewHeader.getText().toString());
        // Each offer adds three texts in order: title, description and validity line.
        assertEquals(Arrays.asList("20% off colour", "20% off any full head colour booked on a Tuesday or Wednesday.",
                "Valid until 31/01/2027", "Student Thursdays", "£5 off any cut with a valid student card every Thursday.",
                "Valid until 30/06/2027"), LoyaltyTest.listTexts(menu));
    }
}
