/*
 * Web screen loading MenuNew.link_two; a null or empty value shows "No link found" instead.
 */
package com.lanvivo.Hairnow.webview;

import android.content.SharedPreferences;

import com.lanvivo.Hairnow.MenuNew;

public class CustomLink_twoFragment extends WebLinkFragment {

    @Override
    String getLink(SharedPreferences preferences) {
        return MenuNew.link_two;
    }
}
