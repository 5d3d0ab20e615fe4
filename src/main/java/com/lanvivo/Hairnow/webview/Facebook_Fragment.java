/*
 * Web screen for the URL saved under s_facebook; a missing key gives "", which shows a toast;
 * facebook_click decides the back arrow.
 */
package com.lanvivo.Hairnow.webview;

import android.content.SharedPreferences;

import com.lanvivo.Hairnow.SocialMediaFragment;

public class Facebook_Fragment extends WebLinkFragment {

    @Override
    String getLink(SharedPreferences preferences) {
        return preferences.getString("s_facebook", "");
    }

    @Override
    boolean isSocialClick() {
        return SocialMediaFragment.facebook_click;
    }
}
