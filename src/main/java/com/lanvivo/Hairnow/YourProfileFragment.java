/*
 * Shows the profile menu with login, register and update buttons. Each opens its screen in the
 * main container. The three static flags tell the opened screen it came from here, so that screen
 * can show a back arrow that rebuilds this one.
 */
package com.lanvivo.Hairnow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YourProfileFragment extends Fragment {

    // Set when this screen opens login, register or update, which then show the back arrow to it.
    public static boolean login_click = false, register_click = false,
            update_click = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.your_profile_fragment, container, false);

        // All three flags are cleared each time this screen is built. A screen later reached some
        // other way then does not show the back arrow.
        login_click = false;
        register_click = false;
        update_click = false;

        MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
        MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
        MenuNew.textViewHeader.setText("Your Profile");

        rootView.findViewById(R.id.your_profile_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before open, because the new fragment reads it in its own
                // onCreateView.
                login_click = true;
                open(new ProfileLoginFragment());
            }
        });

        rootView.findViewById(R.id.your_profile_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register_click = true;
                open(new ProfileRegisterFragment());
            }
        });

        rootView.findViewById(R.id.your_profile_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_click = true;
                open(new ProfileUpdateFragment());
            }
        });
        return rootView;
    }

    /**
     * Replaces the main container without adding to the back stack, so the system back button does
     * not return here.
     */
    private void open(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame_maincontainer, fragment);
        ft.commit();
    }
}
