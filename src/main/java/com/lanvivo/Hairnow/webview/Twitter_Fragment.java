/*
 * Web screen for the URL saved under twitter; a missing key gives "", which shows a toast;
 * twitter_click decides the back arrow.
 */
package com.lanvivo.Hairnow.webview;

import android.content.SharedPreferences;

import com.lanvivo.Hairnow.SocialMediaFragment;

public class Twitter_Fragment extends WebLinkFragment {

    @Override
    String getLink(SharedPreferences preferences) {
        return preferences.getString("twitter", "");
    }

    @Override
    boolean isSocialClick() {
        return SocialMediaFragment.twitter_click;
    }
}
