/*
 * Reads the stored personal messages through EventDataSource when the view is created and shows
 * them with MessageAdapter. The read is synchronous, so the list reflects the table at that
 * moment.
 */
package com.lanvivo.Hairnow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.MessageAdapter;
import com.lanvivo.Hairnow.db.EventDataSource;
import com.lanvivo.skeleton.PersonalMessageData;

import java.util.ArrayList;

/**
 * The personal pushes and date alerts stored in the notification table.
 */
public class PersonalMessageFragment extends Fragment {

    ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        lv = (ListView) rootView.findViewById(R.id.listView);

        MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
        MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
        MenuNew.textViewHeader.setText("Personal Message");

        ArrayList<PersonalMessageData> messages = new EventDataSource(getActivity()).getPersonalMessage();
        // An empty result only adds a toast. The adapter is still set below, so the list shows no
        // rows instead of keeping an earlier adapter.
        if (messages.size() == 0) {
            Toast.makeText(getActivity(), "No Personal Messages", Toast.LENGTH_LONG).show();
        }
        lv.setAdapter(new MessageAdapter(getActivity(), messages));
        return rootView;
    }
}
