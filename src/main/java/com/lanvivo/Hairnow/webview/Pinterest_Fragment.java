/*
 * Web screen for the URL saved under pinterest; a missing key gives "", which shows a toast;
 * pinterest_click decides the back arrow.
 */
package com.lanvivo.Hairnow.webview;

import android.content.SharedPreferences;

import com.lanvivo.Hairnow.SocialMediaFragment;

public class Pinterest_Fragment extends WebLinkFragment {

    @Override
    String getLink(SharedPreferences preferences) {
        return preferences.getString("pinterest", "");
    }

    @Override
    boolean isSocialClick() {
        return SocialMediaFragment.pinterest_click;
    }
}
