/*
 * Robolectric tests of MenuNew's navigation drawer, reading each row's result either as the Intent
 * it started or as the fragment it showed. open launches the activity and opens the drawer. tap
 * returns what a row produced, and loaded reads the URL a web fragment's WebView last loaded.
 * switches hands MenuNew's account and settings tasks hand-built JSON, which decides which rows
 * the drawer lists. The static fields MenuNew.book, website, link_one and link_two are set
 * directly; the tests expect them to decide the URL a web screen loads or whether "No link found"
 * is shown.
 */
package com.lanvivo.Hairnow;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanvivo.Hairnow.webview.BookappointmentFragment;
import com.lanvivo.Hairnow.webview.CustomLink_oneFragment;
import com.lanvivo.Hairnow.webview.CustomLink_twoFragment;
import com.lanvivo.Hairnow.webview.VisitwebsiteFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, About Us, Contact Us, Opening Hours and the web screens, with the drawer's switches. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Set by open, which every test calls first, since tap and switches both use it.
     */
    private MenuNew activity;

    private void open(String deviceId) {
        activity = AppHost.launch(deviceId);
        activity.findViewById(R.id.imageViewMenu).performClick();
    }

    /** Taps the drawer row with this title; returns the activity it started, else the screen then shown. */
    private Object tap(String title) {
        AppHost.tapDrawerRow(activity, title);
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later tap never
        // sees it again; null means the row showed a screen in place.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null ? started : AppHost.shown(activity);
    }

    private static String loaded(Object screen) {
        // The screen's root view is taken to be a WebView; getLastLoadedUrl is null when nothing
        // was loaded, as the Price List check in emptyLinkSaysNoLinkFound expects.
        return shadowOf((WebView) ((Fragment) screen).getView()).getLastLoadedUrl();
    }

    /** Hands MenuNew answers of bools.php and user.php (bools.php takes no device id, so the stub can't vary them). */
    private List<String> switches(String openBrowser, String reviews, String book, String menu1, String menu2) throws Exception {
        // onPostExecute is called directly on a new task, with no background run. The answer is
        // "success" with suspend "0" and empty links; only menu1 and menu2 vary. They name the
        // Price List and Gift Vouchers rows, and an empty name drops that row.
        MenuNew.GetAdapterData account = activity.new GetAdapterData();
        account.onPostExecute(new JSONObject().put("message", "success").put("suspend", "0").put("data", new JSONObject()
                .put("book", "").put("website", "").put("facebook", "").put("link1", "").put("link2", "")
                .put("menu1", menu1).put("menu2", menu2).put("phone", "")));
        MenuNew.getBools bools = activity.new getBools();
        // dataJsonArr is filled before onPostExecute(null), so the settings come from that field,
        // not from the argument; openBrowser feeds both the website and the book-appointment
        // browser switches.
        bools.dataJsonArr = new JSONArray().put(new JSONObject().put("Open Website Browser", openBrowser)
                .put("Show Reviews", reviews).put("Show Book Appointment", book).put("Open Book Appointment Browser", openBrowser));
        bools.onPostExecute(null);
        return AppHost.drawerRows(activity);
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        open("100000000000011");
        // Each pair is a title and either a URL, meaning an ACTION_VIEW intent with that data is
        // expected, or the fragment class expected on screen.
        Object[][] items = {
                {"Book Appointment", "http://www.backend.example/book/"},
                {"Last Minute Times", NotificationFragment.class},
                {"Reviews", ReviewFragment.class},
                {"Social Media", SocialMediaFragment.class},
                {"About Us", AboutFragment.class},
                {"Contact Us", ContactUsFragment.class},
                {"Opening Hours", OpeninghoursFragment.class},
                {"Price List", CustomLink_oneFragment.class},
                {"Gift Vouchers", CustomLink_twoFragment.class},
                {"Visit Website", "http://www.backend.example/"},
                {"Your Profile", YourProfileFragment.class},
                {"Personal Message", PersonalMessageFragment.class}};
        for (Object[] item : items) {
            Object shown = tap((String) item[0]);
            if (item[1] instanceof String) {
                assertEquals(Intent.ACTION_VIEW, ((Intent) shown).getAction());
                assertEquals(item[1], ((Intent) shown).getDataString());
            } else {
                // The title is the assertion message, so a failure names the row.
                assertEquals((String) item[0], item[1], shown.getClass());
            }
        }
    }

    @Test
    public void aboutContactAndOpeningHoursShowTheSalonsDetails() {
        open("100000000000012");
        assertEquals("[Welcome to Hairnow]", AppHost.texts(((Fragment) tap("About Us")).getView()).toString());
        assertEquals("[Phone: 01632 960123\n\nHairnow High Street\n12 High Street, Exampletown EX1 2AB\n\n"
                        + "Hairnow Riverside\n3 Riverside Walk, Exampletown EX4 7CD]",
                AppHost.texts(((Fragment) tap("Contact Us")).getView()).toString());

        // The hours list has two rows, one per salon. Row 0 first shows only the salon name; after
        // ll1 is clicked, rebuilding it from the same view adds the day and hours, and its last
        // text is the bank-holiday note.
        ListView hours = (ListView) ((Fragment) tap("Opening Hours")).getView().findViewById(R.id.listView);
        assertEquals(2, hours.getAdapter().getCount());
        View first = hours.getAdapter().getView(0, null, hours);
        assertEquals("[Hairnow High Street]", AppHost.texts(first).toString());
        first.findViewById(R.id.ll1).performClick();
        List<String> open = AppHost.texts(hours.getAdapter().getView(0, first, hours));
        assertEquals("[Hairnow High Street, Monday, 9:00 - 18:00]", open.subList(0, 3).toString());
        assertEquals("Closed on bank holidays", open.get(open.size() - 1));
    }

    @Test
    public void webScreensLoadTheirLinks() throws Exception {
        open("100000000000013");
        // openBrowser "0" makes Book Appointment and Visit Website open as in-app fragments rather
        // than the browser intents of eachDrawerItemOpensItsScreen. The links are assigned after
        // switches, whose account answer carries empty ones.
        switches("0", "1", "1", "Price List", "Gift Vouchers");
        MenuNew.book = "http://www.backend.example/book/";
        MenuNew.website = "http://www.backend.example/";
        MenuNew.link_one = "http://www.backend.example/price-list/";
        MenuNew.link_two = "http://www.backend.example/gift-vouchers/";
        Object book = tap("Book Appointment");
        assertTrue(book instanceof BookappointmentFragment);
        assertEquals("http://www.backend.example/book/", loaded(book));
        Object website = tap("Visit Website");
        assertTrue(website instanceof VisitwebsiteFragment);
        assertEquals("http://www.backend.example/", loaded(website));
        assertEquals("http://www.backend.example/price-list/", loaded(tap("Price List")));
        assertEquals("http://www.backend.example/gift-vouchers/", loaded(tap("Gift Vouchers")));
    }

    @Test
    public void emptyLinkSaysNoLinkFound() throws Exception {
        open("100000000000014");
        for (String link : new String[]{"", null}) {    // null: the account's links never came
            MenuNew.book = link;
            MenuNew.website = link;
            // Covers both link rows with an empty link and with a null one: tap returns null
            // (nothing started, nothing shown), the toast is raised and the header stays
            // "Hairnow".
            for (String item : new String[]{"Book Appointment", "Visit Website"}) {
                ShadowToast.reset();
                assertTrue(item, tap(item) == null);
                assertEquals("No link found", ShadowToast.getTextOfLatestToast());
                assertEquals("Hairnow", MenuNew.textViewHeader.getText().toString());
            }
        }
        // The Price List fragment still opens with an empty link_one, but loads no URL and raises
        // the same toast.
        switches("0", "1", "1", "Price List", "");
        MenuNew.link_one = "";
        ShadowToast.reset();
        assertNull(loaded(tap("Price List")));
        assertEquals("No link found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRowsFollowTheSwitches() throws Exception {
        open("100000000000015");
        // Each call replaces the switches. Reviews "0" drops Reviews, book "0" drops Book
        // Appointment, and an empty menu1 or menu2 drops Price List or Gift Vouchers. The last
        // case drops all four, leaving eight rows.
        assertEquals("[Book Appointment, Last Minute Times, Reviews, Social Media, About Us, Contact Us, Opening Hours, Price List, "
                + "Gift Vouchers, Visit Website, Your Profile, Personal Message]", switches("1", "1", "1", "Price List", "Gift Vouchers").toString());
        assertEquals("[Book Appointment, Last Minute Times, Social Media, About Us, Contact Us, Opening Hours, Price List, "
                + "Visit Website, Your Profile, Personal Message]", switches("1", "0", "1", "Price List", "").toString());
        assertEquals("[Last Minute Times, Reviews, Social Media, About Us, Contact Us, Opening Hours, Gift Vouchers, "
                + "Visit Website, Your Profile, Personal Message]", switches("1", "1", "0", "", "Gift Vouchers").toString());
        assertEquals("[Last Minute Times, Social Media, About Us, Contact Us, Opening Hours, Price List, Gift Vouchers, "
                + "Visit Website, Your Profile, Personal Message]", switches("1", "0", "0", "Price List", "Gift Vouchers").toString());
        assertEquals("[Last Minute Times, Social Media, About Us, Contact Us, Opening Hours, Visit Website, Your Profile, "
                + "Personal Message]", switches("1", "0", "0", "", "").toString());
    }
}
