/*
 * Exercises the login, register and update-profile screens reached from Your Profile, against a
 * stub backend that can also be queried directly. Users are first created straight on the backend,
 * then the screens are filled in through their text fields and submitted, and the results are read
 * from shared preferences, toasts, dialogs, the next started activity and the backend's record of
 * the last user.php call. Form checks are driven by a table of bad inputs, and offline and
 * no-device-id cases are simulated by changing connectivity and the device id. The static click
 * flags on the profile fragment are cleared before each test.
 */
package com.lanvivo.Hairnow;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, update profile and Your Profile, with their form checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static final String USER = "http://www.stylebooking.example/hairnow/app/user.php?";
    /** How the backend last got a call to user.php: its scheme and query string. */
    static final String SEEN = "http://www.stylebooking.example/stub/seen.php?path=/app/user.php";

    @Before
    public void reset() {
        // These flags are static, so a value left by one test could otherwise carry into the next
        // one.
        YourProfileFragment.login_click = false;
        YourProfileFragment.register_click = false;
        YourProfileFragment.update_click = false;
    }

    /** A user registered from another device, answering the new uid. */
    static String registered(String email, String password, String deviceId) throws Exception {
        // Creates the account directly on the backend, passing each field as a name and value, so
        // the app under test starts with no login stored. The uid it returns is the value the app
        // must save after logging in.
        return AppHost.backend(USER, "first", "Lena", "last", "Three", "email", email, "password", password, "gender", "Female",
                "dob", "02/03/1990", "stylist", "2", "stylist_name", "Daniel", "deviceid", deviceId).getString("uid");
    }

    /**
     * Opens Your Profile from the drawer, taps one of its three buttons, waits for pending work to
     * finish and returns the root view of whatever screen is now shown.
     */
    static View profileScreen(MenuNew activity, int button) {
        AppHost.tapDrawerRow(activity, "Your Profile");
        activity.findViewById(button).performClick();
        AppHost.settle();
        return AppHost.screen(activity);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Fills in the email and password and submits. Any validation dialog or backend answer is in
     * place once settle returns.
     */
    static void login(View root, String email, String password) {
        type(root, R.id.editemailaddress, email);
        type(root, R.id.editpassword, password);
        root.findViewById(R.id.profilelogin).performClick();
        AppHost.settle();
    }

    /**
     * Last name and gender are fixed. The submit button has the same id on the register and update
     * screens, so this one helper serves both.
     */
    static void form(View root, String first, String email, String password, String confirm, String stylist) {
        type(root, R.id.editfirstname, first);
        type(root, R.id.editlastname, "Three");
        type(root, R.id.editemailaddress, email);
        type(root, R.id.editpassword, password);
        type(root, R.id.confrm_password, confirm);
        type(root, R.id.gender, "Female");
        type(root, R.id.stylist, stylist);
        root.findViewById(R.id.profile_updatebutton).performClick();
        AppHost.settle();
    }

    /**
     * Reads the message view of the latest dialog. It returns an empty string when that dialog has
     * no such view, so an assertion fails with a readable mismatch instead of a
     * NullPointerException.
     */
    static String message() {
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text);
        return text == null ? "" : text.getText().toString();
    }

    static SharedPreferences prefs(MenuNew activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void loginStoresTheProfileAndTheVisitCount() throws Exception {
        String uid = registered("lena@t3.example", "secret1", "300000000000911");
        // Records one visit on the backend for the device that will log in. The stored count of 1
        // checked below comes from this visit.
        AppHost.backend("http://www.hairbooking.example/hairnow/app/visit.php?", "tab", "visit1", "deviceid", "300000000000011",
                "card", "101", "level", "1");
        MenuNew activity = AppHost.launch("300000000000011");

        login(profileScreen(activity, R.id.your_profile_login), "lena@t3.example", "secret1");
        // The backend's record of the last user.php call shows it went over https and that the
        // password was not in the query string.
        JSONObject seen = AppHost.backend(SEEN);
        assertEquals("https", seen.getString("scheme"));
        assertFalse(seen.getString("query").contains("secret1"));

        SharedPreferences prefs = prefs(activity);
        assertTrue(prefs.getBoolean("login", false));
        assertEquals(uid, prefs.getString("ulogin_id", ""));
        assertEquals("Lena", prefs.getString("pref_name", ""));
        assertEquals("Daniel", prefs.getString("pref_stylist", ""));
        // The visit count saved at login is the single visit recorded above.
        assertEquals(1, prefs.getInt("Count", 0));
        // A successful login restarts the menu activity.
        assertEquals(MenuNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesBlankFieldsABadEmailAPasswordWithoutADigitAndAWrongPassword() throws Exception {
        registered("mara@t3.example", "secret1", "300000000000912");
        MenuNew activity = AppHost.launch("300000000000012");
        View root = profileScreen(activity, R.id.your_profile_login);

        // The checks run in a fixed order: blank email, badly formed email, blank password,
        // password rule, and last the server's answer for a wrong password.
        login(root, "", "secret1");
        assertEquals("Field is blank", message());
        login(root, "mara@t3", "secret1");
        assertEquals("Invalid email", message());
        login(root, "mara@t3.example", "");
        assertEquals("Field is blank", message());
        // "secretpw" is long enough but has no digit, so it gets the combined password message.
        login(root, "mara@t3.example", "secretpw");
        assertEquals("Password must be 6 characters long. Password must contain at least 1 number.", message());
        login(root, "mara@t3.example", "secret2");
        assertTrue(ShadowToast.showedToast("Sorry, that is incorrect"));
        // The default passed here is true, so a false result means login was stored as false and
        // not merely left unset.
        assertFalse(prefs(activity).getBoolean("login", true));
        // No activity is started when login fails.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordFromTheLoginScreenAndTheBookingPrompt() throws Exception {
        registered("nina@t3.example", "secret1", "300000000000913");
        MenuNew activity = AppHost.launch("300000000000013");
        View root = profileScreen(activity, R.id.your_profile_login);
        // The reset link opens a dialog, and the address typed into it is sent when submit is
        // tapped.
        root.findViewById(R.id.reset_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.reset_pwd)).setText("nina@t3.example");
        dialog.findViewById(R.id.submit).performClick();
        AppHost.settle();
        assertEquals("Successfully send to mail", ShadowToast.getTextOfLatestToast());

        AppHost.tapDrawerRow(activity, "Last Minute Times");
        // Logged out, booking the first last-minute slot brings up a prompt that offers the same
        // reset link.
        BookingTest.slotRows(activity, new ArrayList<String>()).get(0).findViewById(R.id.txtBook).performClick();
        AppHost.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_password).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.reset_pwd)).setText("nobody@t3.example");
        dialog.findViewById(R.id.submit).performClick();
        AppHost.settle();
        // An address the backend does not know gets the same message as a wrong password.
        assertEquals("Sorry, that is incorrect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerStoresTheNewUser() throws Exception {
        MenuNew activity = AppHost.launch("300000000000021");
        View root = profileScreen(activity, R.id.your_profile_register);
        // Tapping the stylist field opens a chooser, and its positive button accepts the
        // preselected stylist. That stylist's name is then read back from the field and used in
        // the form.
        root.findViewById(R.id.stylist).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHost.settle();

        form(root, "Rita", "rita@t3.example", "secret1", "secret1", ((TextView) root.findViewById(R.id.stylist)).getText().toString());

        SharedPreferences prefs = prefs(activity);
        assertTrue(prefs.getBoolean("login", false));
        assertTrue(prefs.getBoolean("register_login", false));
        assertEquals("Rita", prefs.getString("pref_name", ""));
        assertEquals("rita@t3.example", prefs.getString("pref_email", ""));
        assertEquals("https", AppHost.backend(SEEN).getString("scheme"));
        // Logging in directly on the backend confirms that the new account exists with the uid the
        // app saved.
        JSONObject user = AppHost.backend(USER, "tab", "login", "email", "rita@t3.example", "password", "secret1");
        assertEquals(prefs.getString("ulogin_id", "-"), user.getString("uid"));
        // The stylist accepted from the chooser was saved on the backend under this name.
        assertEquals("Emma", user.getString("stylist_name"));
        assertEquals(MenuNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateSavesTheProfileOfTheLoggedInUser() throws Exception {
        registered("uma@t3.example", "secret1", "300000000000931");
        MenuNew activity = AppHost.launch("300000000000031");
        login(profileScreen(activity, R.id.your_profile_login), "uma@t3.example", "secret1");

        // The update screen opens with the logged-in user's email already filled in.
        View root = profileScreen(activity, R.id.your_profile_update);
        assertEquals("uma@t3.example", ((TextView) root.findViewById(R.id.editemailaddress)).getText().toString());
        form(root, "Uma", "uma@t3.example", "secret1", "secret1", "Sophie");
        assertEquals("https", AppHost.backend(SEEN).getString("scheme"));

        JSONObject user = AppHost.backend(USER, "tab", "login", "email", "uma@t3.example", "password", "secret1");
        assertEquals("Uma", user.getString("first"));
        assertEquals("Sophie", user.getString("stylist_name"));
        // Saving by stylist name also stores that stylist's id on the backend.
        assertEquals("3", user.getString("stylist"));
        // Update keeps its own name preference and flag, separate from the ones written by login
        // and register.
        assertEquals("Uma", prefs(activity).getString("prefupdate_name", ""));
        assertTrue(prefs(activity).getBoolean("update_login", false));
    }

    @Test
    public void yourProfileOpensLoginRegisterAndUpdateEachWithABackArrow() {
        MenuNew activity = AppHost.launch("300000000000041");
        int[] buttons = {R.id.your_profile_login, R.id.your_profile_register, R.id.your_profile_update};
        String[] headers = {"Login", "Register", "Update Profile"};
        // Each of the three buttons opens a screen with its own header and a visible back arrow.
        // Tapping the arrow returns to Your Profile and hides the arrow as INVISIBLE, not GONE.
        for (int i = 0; i < buttons.length; i++) {
            profileScreen(activity, buttons[i]);
            assertEquals(headers[i], MenuNew.textViewHeader.getText().toString());
            assertEquals(View.VISIBLE, MenuNew.imageViewBack.getVisibility());
            MenuNew.imageViewBack.performClick();
            AppHost.settle();
            assertEquals("Your Profile", MenuNew.textViewHeader.getText().toString());
            assertEquals(View.INVISIBLE, MenuNew.imageViewBack.getVisibility());
        }
    }

    /** The register screen checks the form as the update screen does. */
    @Test
    public void registerAndUpdateCheckTheFormTheSameWay() {
        MenuNew activity = AppHost.launch("300000000000051");
        // Columns are first name, email, password, confirmation, stylist and the expected dialog
        // text. Each row breaks one rule and passes the rules checked before it, so the rows show
        // the order of the checks.
        String[][] cases = {
                {"", "ada@t3.example", "secret1", "secret1", "Emma", "Field is blank"},
                {"Ada", "ada@t3.example", "secret1", "secret1", "", "Please select stylis"},
                {"Ada", "ada@t3", "secret1", "secret1", "Emma", "Invalid email."},
                {"Ada", "ada@t3.example", "secretpw", "secretpw", "Emma", "Password must be 6 characters long. Password must contain at least 1 number."},
                {"Ada", "ada@t3.example", "abc", "abc", "Emma", "Password must be 6 characters long. Password must contain at least 1 number."},
                {"Ada", "ada@t3.example", "ab1", "ab1", "Emma", "Password must be 6 characters long. Password must contain at least 1 number."},
                {"Ada", "ada@t3.example", "secret1", "secret2", "Emma", "Password not matching"},
        };
        for (int screen : new int[]{R.id.your_profile_register, R.id.your_profile_update}) {
            for (String[] c : cases) {
                // The screen is reopened for each case so that no dialog or text from the previous
                // case carries over.
                View root = profileScreen(activity, screen);
                form(root, c[0], c[1], c[2], c[3], c[4]);
                // The failure message names the password pair so the failing row can be found.
                assertEquals(c[2] + "/" + c[3], c[5], message());
            }
        }
    }

    @Test
    public void theServerRefusesARegisteredEmailToANewUser() throws Exception {
        registered("vera@t3.example", "secret1", "300000000000961");
        MenuNew activity = AppHost.launch("300000000000061");
        // The email already has an account on the backend, so register is refused by the server
        // and not by the form checks.
        form(profileScreen(activity, R.id.your_profile_register), "Vera", "vera@t3.example", "other22", "other22", "Emma");
        assertEquals("Already Register", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs(activity).getBoolean("login", false));
    }

    @Test
    public void theProfileScreensSayNoInternetConnectionOffline() {
        MenuNew activity = AppHost.launch("300000000000071");
        // With no active network the app treats the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login(profileScreen(activity, R.id.your_profile_login), "ola@t3.example", "secret1");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        for (int screen : new int[]{R.id.your_profile_register, R.id.your_profile_update}) {
            View root = profileScreen(activity, screen);
            // The toast history is cleared so the assertion below only sees a toast raised by this
            // form.
            ShadowToast.reset();
            form(root, "Ola", "ola@t3.example", "secret1", "secret1", "Emma");
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        }
        // None of the offline attempts logged the user in.
        assertFalse(prefs(activity).getBoolean("login", false));
    }

    /** Update opened offline: no stylist list, yet the stylist field answers and the profile is saved. */
    @Test
    public void updateWithoutTheStylistListStillSavesTheProfile() throws Exception {
        registered("ida@t3.example", "secret1", "300000000000981");
        MenuNew activity = AppHost.launch("300000000000081");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The network is removed only while the update screen opens, so its stylist list is not
        // loaded, and restored before the form is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View root = profileScreen(activity, R.id.your_profile_update);
        shadowOf(connectivity).setActiveNetworkInfo(online);

        root.findViewById(R.id.stylist).performClick();
        // With no list loaded, tapping the stylist field gives a toast instead of a chooser.
        assertEquals("no stylist's available", ShadowToast.getTextOfLatestToast());
        form(root, "Ida", "ida@t3.example", "secret1", "secret1", "Daniel");
        // Logging in directly on the backend shows that the profile was saved with the new first
        // name.
        assertEquals("Ida", AppHost.backend(USER, "tab", "login", "email", "ida@t3.example", "password", "secret1").getString("first"));
    }

    /** On a device without a phone id (a tablet) the form can't be sent: register and update say so. */
    @Test
    public void aFormThatCannotBeSentSaysToTryAgain() {
        MenuNew activity = AppHost.launch("300000000000091");
        // The device id is cleared after launch, so the screens open normally and only the
        // submitted form lacks an id.
        AppHost.device(null);
        for (int screen : new int[]{R.id.your_profile_register, R.id.your_profile_update}) {
            ShadowToast.reset();
            form(profileScreen(activity, screen), "Jo", "jo@t3.example", "secret1", "secret1", "Emma");
            assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        }
    }
}
