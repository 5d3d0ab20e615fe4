package com.lanvivo.Hairnow;

import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaTest {

    /** Taps row i of the social media list and answers the link its web screen loads. */
    private static String tapNetwork(MenuNew activity, int i) {
        ListView list = activity.findViewById(R.id.listView);
        // getChildAt counts only rows laid out on screen, so i must be a visible row. The id
        // passed is just the position.
        list.performItemClick(list.getChildAt(i), i, i);
        AppHost.settle();
        return shadowOf((WebView) activity.findViewById(R.id.webViewLink)).getLastLoadedUrl();
    }

    @Test
    public void eachNetworkWithALinkOpensItsWebScreen() {
        MenuNew activity = AppHost.launch("400000000000031");
        AppHost.tapDrawerRow(activity, "Social Media");
        assertEquals(Arrays.asList("Facebook", "Twitter", "Instagram", "Google+", "Pinterest", "YouTube"),
                AppHost.texts(AppHost.screen(activity)));
        assertEquals("https://twitter.com/hairnow_demo", tapNetwork(activity, 1));
        assertEquals(View.VISIBLE, MenuNew.imageViewBack.getVisibility());
        // Going back and tapping another row checks that the list still opens a web screen after a
        // return.
        MenuNew.imageViewBack.performClick();
        AppHost.settle();
        assertEquals("https://www.facebook.com/hairnow.demo.salon", tapNetwork(activity, 0));
    }

    @Test
    public void networksWithoutALinkAreLeftOut() {
        MenuNew activity = AppHost.launch("400000000000032");
        // commit writes these before the drawer tap reads them. Blanking three links drops those
        // rows, so Google+ moves from row 3 to row 1.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("s_facebook", "").putString("instagram", "").putString("youtube", "").commit();
        AppHost.tapDrawerRow(activity, "Social Media");
        assertEquals(Arrays.asList("Twitter", "Google+", "Pinterest"), AppHost.texts(AppHost.screen(activity)));
        assertEquals("https://www.google.com/maps/search/Hairnow+Demo+Salon", tapNetwork(activity, 1));
    }
}
