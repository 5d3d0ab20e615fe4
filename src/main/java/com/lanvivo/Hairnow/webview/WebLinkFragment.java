package com.lanvivo.Hairnow.webview;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanvivo.Hairnow.MenuNew;
import com.lanvivo.Hairnow.R;
import com.lanvivo.Hairnow.SocialMediaFragment;

/**
 * Web screen shared by the drawer's links and the social networks: loads the subclass's link in a
 * WebView that keeps the pages inside the app. A network opened from the social media list shows
 * the back arrow to that list.
 */
public abstract class WebLinkFragment extends Fragment {

    /**
     * Called on every onCreateView. Null or empty leaves the WebView blank and shows a toast.
     */
    abstract String getLink(SharedPreferences preferences);

    /** Whether the social media list's click flag for this network is set. */
    boolean isSocialClick() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The MenuNew toolbar arrows are static and shared, so each web screen overwrites the
        // state the previous screen left.
        View rootView = inflater.inflate(R.layout.fragment_weblink, container, false);

        if (isSocialClick()) {
            MenuNew.imageViewBack.setVisibility(View.VISIBLE);
            MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
            // Back swaps in a new SocialMediaFragment with a plain replace; no back-stack entry is
            // used.
            MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_maincontainer, new SocialMediaFragment());
                    ft.commit();
                }
            });
        } else {
            MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
            MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
        }

        WebView wv = (WebView) rootView.findViewById(R.id.webViewLink);
        // JavaScript is enabled for every link this class opens.
        wv.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, link taps would leave the app for an external browser.
        wv.setWebViewClient(new WebViewClient());
        String link = getLink(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        if (link == null || link.isEmpty()) {
            Toast.makeText(getActivity(), "No link found", Toast.LENGTH_SHORT).show();
        } else {
            wv.loadUrl(link);
        }
        return rootView;
    }
}
