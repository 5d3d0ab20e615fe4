/*
 * Shows the About Us screen: it inflates the shared text layout, sets the header to a top-level
 * state with the menu icon and no back arrow, and fills the body with the static text
 * MenuNew.heading. Nothing is fetched here, so the text is whatever MenuNew last stored.
 */
package com.lanvivo.Hairnow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The about text that all.php sends and MenuNew keeps in heading.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text, container, false);

        // These are shared static views on MenuNew, so each screen sets them again. Otherwise the
        // back arrow from a sub-screen would stay visible.
        MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
        MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
        MenuNew.textViewHeader.setText("About Us");

        ((TextView) rootView.findViewById(R.id.textViewBody)).setText(MenuNew.heading);
        return rootView;
    }
}
