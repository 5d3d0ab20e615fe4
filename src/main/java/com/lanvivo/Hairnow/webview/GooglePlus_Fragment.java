/*
 * Web screen for the URL saved under google; a missing key gives "", which shows a toast;
 * googleplus_click decides the back arrow.
 */
package com.lanvivo.Hairnow.webview;

import android.content.SharedPreferences;

import com.lanvivo.Hairnow.SocialMediaFragment;

public class GooglePlus_Fragment extends WebLinkFragment {

    @Override
    String getLink(SharedPreferences preferences) {
        return preferences.getString("google", "");
    }

    @Override
    boolean isSocialClick() {
        return SocialMediaFragment.googleplus_click;
    }
}
