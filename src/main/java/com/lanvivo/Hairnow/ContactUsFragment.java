/*
 * Builds one text block from two stores: the phone from the default shared preferences and every
 * row of LOCATION_TABLE from the ParseOpenHelper database. It joins them into a single string for
 * the body of the shared text layout. The query runs on the main thread when the view is created.
 */
package com.lanvivo.Hairnow;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivo.skeleton.ParseOpenHelper;

/**
 * The salon's phone and the name and address of each location that MenuNew stored from all.php.
 */
public class ContactUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text, container, false);

        MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
        MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
        MenuNew.textViewHeader.setText("Contact Us");

        // With phone "555" and one location "Main"/"1 High St", the result is "Phone:
        // 555\n\nMain\n1 High St". Each more row adds another blank-line-separated block.
        StringBuilder contact = new StringBuilder("Phone: ");
        contact.append(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("s_phone", ""));

        SQLiteDatabase database = new ParseOpenHelper(getActivity()).getReadableDatabase();
        // The query has no selection or ordering, so rows come in the table's natural order. An
        // empty table leaves only the phone line.
        Cursor cursor = database.query("LOCATION_TABLE", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            contact.append("\n\n").append(cursor.getString(cursor.getColumnIndex("location_name")))
                    .append("\n").append(cursor.getString(cursor.getColumnIndex("location_address")));
        }
        // The cursor is closed before the database it reads from, once the whole text has been
        // built.
        cursor.close();
        database.close();

        ((TextView) rootView.findViewById(R.id.textViewBody)).setText(contact.toString());
        return rootView;
    }
}
