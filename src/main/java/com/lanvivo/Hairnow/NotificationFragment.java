/*
 * Shows last-minute booking slots grouped by date in an expandable list. If ConnectionDetector
 * reports a connection, getLastMinTime downloads the JSON in an AsyncTask. It builds a list of
 * date headers and a map from each date to its LastMinData entries, then hands both to
 * LastMinAdapter. That adapter also receives this fragment, and onClickBook swaps the main
 * container over to FragmentBook.
 */
package com.lanvivo.Hairnow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.LastMinAdapter;
import com.lanvivo.Hairnow.adapter.PromotionAdapter;
import com.lanvivo.Hairnow.utility.ConnectionDetector;
import com.lanvivo.Hairnow.utility.JSONParser;
import com.lanvivo.skeleton.LastMinData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    ProgressDialog mProgressDialog;
    ExpandableListView listViewLastMin;
    Context mContext;
    private ArrayList<String> lastTimeHeaderList;
    private HashMap<String, ArrayList<LastMinData>> lastTimeChildList;
    private int lastExpandedPosition = -1;
    ConnectionDetector cd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        editor = preferences.edit();
        PromotionAdapter.share_click=false;
        PromotionAdapter.recommend_click=false;
        PromotionAdapter.loyalty_click=false;
        YourProfileFragment.register_click=false;
        YourProfileFragment.login_click=false;
        YourProfileFragment.update_click=false;
        SocialMediaFragment.facebook_click = false;
        SocialMediaFragment.twitter_click = false;
        SocialMediaFragment.instagram_click = false;
        SocialMediaFragment.googleplus_click = false;
        SocialMediaFragment.pinterest_click = false;
        SocialMediaFragment.you_tube_click = false;

        listViewLastMin = (ExpandableListView) rootView.findViewById(R.id.listViewLastMin);
        // A null divider removes the separator lines between rows.
        listViewLastMin.setDivider(null);
        mContext = this.getActivity();
        cd = new ConnectionDetector(mContext);
        if (cd.isConnectingToInternet()) {
            getLastMinTime();
        }else Toast.makeText(getActivity(),"No internet connection",Toast.LENGTH_LONG).show();
        return rootView;
    }
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    /** Get Last Minute Booking List from server */
    private void getLastMinTime() {
        new AsyncTask<Void, Integer, String>() {
            // Written on the worker thread and read in onPostExecute, which uses this field rather
            // than its string argument.
            public JSONObject jsonObject ;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new dialog is created on each call and dismissed in onPostExecute once the
                // reply has been handled.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Loading..");
                mProgressDialog.show();
            }
            @Override
            protected String doInBackground(Void... params) {
                try{
                     jsonObject = new JSONParser().getJSONFromUrl("http://www.booking-host.example/hairnow/app/1notifications.php");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A failed request leaves the field null, and onPostExecute checks for that.
                return jsonObject == null ? null : jsonObject.toString();
            }
            @Override
            protected void onPostExecute(String result) {
                try{
                    // A null reply shows the no-connection toast; control then still reaches the
                    // dismiss below.
                    if(jsonObject==null) {
                        Toast.makeText(getActivity(),"No internet connection",Toast.LENGTH_LONG).show();
                    }else{
                        String messagee= jsonObject.getString("message");
                        if(messagee.equalsIgnoreCase("success")){
                    JSONArray jsonArray = jsonObject.getJSONArray("notification");

                    lastTimeHeaderList = new ArrayList<String>();
                    lastTimeChildList = new HashMap<String, ArrayList<LastMinData>>();
                    // Each group supplies one header from "date" and its child rows from "list".
                    // Each child needs all seven keys, or getString throws.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject data = (JSONObject) jsonArray.get(i);
                        lastTimeHeaderList.add(data.getString("date"));
                        JSONArray jsonArray1 = data.getJSONArray("list");
                        ArrayList<LastMinData> list1 = new ArrayList<LastMinData>();
                        for(int j=0;j<jsonArray1.length();j++){
                            JSONObject data1 = (JSONObject)jsonArray1.get(j);
                            list1.add(new LastMinData(data1.getString("date"),data1.getString("text"), data1.getString("start_time"),
                                    data1.getString("end_time"), data1.getString("sr"), data1.getString("cost"), data1.getString("name")));

                        }
                        // The map is keyed by the date string. If two groups share a date, the
                        // header appears twice but the map keeps only the later group's list.
                        lastTimeChildList.put(data.getString("date"), list1);
                    }
                    Log.e("Header size, ", "" + lastTimeChildList.size());

                    // A success reply with an empty array leaves the map empty, so "List is empty"
                    // is shown instead of an adapter.
                    if (lastTimeChildList.size() > 0)
                        setAdapter();
                    else
                        Toast.makeText(mContext, "List is empty", Toast.LENGTH_SHORT).show();
                        }else{
                        // For any message other than "success", the server's own message text is
                        // shown to the user.
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                }
                    mProgressDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }



    /**
     * Binds the parsed headers and the date-keyed children to the list; it must run only after
     * onPostExecute has filled both fields.
     */
    private void setAdapter() {
        LastMinAdapter adapter =
                new LastMinAdapter(NotificationFragment.this,mContext,lastTimeHeaderList,lastTimeChildList);
        listViewLastMin.setAdapter(adapter);

    }

    /**
     * Replaces frame_maincontainer with a new FragmentBook, using the fragment manager this
     * fragment belongs to.
     */
    public void onClickBook()
    {
        FragmentBook mFragment = new FragmentBook();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame_maincontainer, mFragment);
        ft.commit();
    }
}
