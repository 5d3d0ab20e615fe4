/*
 * Web screen loading MenuNew.website; a null or empty value shows "No link found" instead.
 */
package com.lanvivo.Hairnow.webview;

import android.content.SharedPreferences;

import com.lanvivo.Hairnow.MenuNew;

public class VisitwebsiteFragment extends WebLinkFragment {

    @Override
    String getLink(SharedPreferences preferences) {
        return MenuNew.website;
    }
}
