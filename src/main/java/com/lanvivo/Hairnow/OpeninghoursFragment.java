/*
 * Loads opening hours on a background task and shows them in the list layout. The JSON answer
 * holds a "list" array; each entry has "header", "footer" and a "days" array of "day"/"time"
 * pairs. These become one OpeningData with its OpeningDataInner rows, handed to OpeningAdapter.
 * The task starts from onCreateView and sets the adapter in onPostExecute on the main thread.
 */
package com.lanvivo.Hairnow;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.OpeningAdapter;
import com.lanvivo.Hairnow.utility.JSONParser;
import com.lanvivo.skeleton.OpeningData;
import com.lanvivo.skeleton.OpeningDataInner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opening hours from the server: one expandable row per header, with its days and times.
 */
public class OpeninghoursFragment extends Fragment {

    /**
     * Set in onCreateView before the task starts, so it is ready when onPostExecute sets the
     * adapter.
     */
    ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        lv = (ListView) rootView.findViewById(R.id.listView);

        MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
        MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
        MenuNew.textViewHeader.setText("Opening Hours");

        new OpeningHoursParse().execute();
        return rootView;
    }

    public class OpeningHoursParse extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs off the main thread. The result is null when the fetch or parse gives nothing,
            // which onPostExecute treats as no connection.
            return new JSONParser().getJSONFromUrl("http://www.backend.example/hairnow/app/opening_hours.php");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // There are three outcomes: null shows a connection toast, a "success" message
                // (any letter case) fills the list, and any other message is shown as a toast.
                if (result == null) {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                } else if (result.getString("message").equalsIgnoreCase("success")) {
                    JSONArray list = result.getJSONArray("list");
                    ArrayList<OpeningData> openingList = new ArrayList<OpeningData>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject c = list.getJSONObject(i);
                        // For example,
                        // {"header":"Week","footer":"…","days":[{"day":"Mon","time":"9-5"}]}
                        // becomes one OpeningData holding one inner row. A missing key throws,
                        // which ends the loop, so no adapter is set.
                        JSONArray days = c.getJSONArray("days");
                        ArrayList<OpeningDataInner> innerList = new ArrayList<OpeningDataInner>();
                        for (int j = 0; j < days.length(); j++) {
                            JSONObject d = days.getJSONObject(j);
                            innerList.add(new OpeningDataInner(d.getString("day"), d.getString("time")));
                        }
                        openingList.add(new OpeningData(c.getString("header"), c.getString("footer"), innerList));
                    }
                    lv.setAdapter(new OpeningAdapter(getActivity(), openingList));
                } else {
                    Toast.makeText(getActivity(), result.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any parse failure is only logged. The list keeps whatever adapter it had, which
                // on a fresh view is none.
                e.printStackTrace();
            }
        }
    }
}
