/*
 * Web screen for the URL saved under instagram; a missing key gives "", which shows a toast;
 * instagram_click decides the back arrow.
 */
package com.lanvivo.Hairnow.webview;

import android.content.SharedPreferences;

import com.lanvivo.Hairnow.SocialMediaFragment;

public class Instagram_Fragment extends WebLinkFragment {

    @Override
    String getLink(SharedPreferences preferences) {
        return preferences.getString("instagram", "");
    }

    @Override
    boolean isSocialClick() {
        return SocialMediaFragment.instagram_click;
    }
}
