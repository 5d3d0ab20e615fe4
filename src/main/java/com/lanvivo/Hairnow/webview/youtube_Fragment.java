/*
 * Web screen for the URL saved under youtube; a missing key gives "", which shows a toast;
 * you_tube_click decides the back arrow.
 */
package com.lanvivo.Hairnow.webview;

import android.content.SharedPreferences;

import com.lanvivo.Hairnow.SocialMediaFragment;

public class youtube_Fragment extends WebLinkFragment {

    @Override
    String getLink(SharedPreferences preferences) {
        return preferences.getString("youtube", "");
    }

    @Override
    boolean isSocialClick() {
        return SocialMediaFragment.you_tube_click;
    }
}
