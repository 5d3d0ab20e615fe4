/*
 * Shows the salon phone number saved under "s_phone" in the default shared preferences and opens
 * the dialer with it when tapped. It sets the header icons to the top-level state but leaves the
 * header text as it was.
 */
package com.lanvivo.Hairnow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The Call Us tab: the salon's phone as user.php last sent it; a tap opens the dialer with it.
 */
public class CallFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text, container, false);
        // If nothing is saved, the default is the empty string. The body is then blank, and a tap
        // opens the dialer with only "tel:".
        final String phone = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("s_phone", "");

        MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
        MenuNew.imageViewMenu.setVisibility(View.VISIBLE);

        TextView phoneText = (TextView) rootView.findViewById(R.id.textViewBody);
        phoneText.setText(phone);
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. With phone "12345" the URI is "tel:12345".
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
        return rootView;
    }
}
