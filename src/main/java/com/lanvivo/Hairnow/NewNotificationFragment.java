/*
 * Lists alerts, each with a text and a time. When the device is online and the account is not
 * suspended, NotificationListParse posts to the alerts endpoint, parses the reply and stores every
 * text and time in SharedPreferences under indexed keys with a count. When offline, the same keys
 * are read back so the last fetched list can still be shown. text and time_text are parallel lists
 * shared by both paths and by setListAdapter, and their indexes must line up.
 */
package com.lanvivo.Hairnow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.PromotionAdapter;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewNotificationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Empties the parent container first; the inflated view is not attached here, since
        // attachToRoot is false.
        container.removeAllViews();

        View rootView = inflater.inflate(R.layout.fragment_newnotification, container, false);

        // The list view is kept in a field so that setListAdapter and the error toast in the task
        // can reach it.
        lv=(ListView)rootView.findViewById(R.id.listView);
        // Each time this view is created, the static click flags on the adapter and on the other
        // fragments are set back to false.
        PromotionAdapter.recommend_click=false;
        PromotionAdapter.share_click = false;
        PromotionAdapter.loyalty_click = false;
        YourProfileFragment.login_click = false;
        YourProfileFragment.register_click =  false;
        YourProfileFragment.update_click = false;
        SocialMediaFragment.facebook_click = false;
        SocialMediaFragment.twitter_click = false;
        SocialMediaFragment.instagram_click = false;
        SocialMediaFragment.googleplus_click = false;
        SocialMediaFragment.pinterest_click = false;
        SocialMediaFragment.you_tube_click = false;
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
        MenuNew.imageViewMenu.setVisibility(View.VISIBLE);

        // The dialog must exist before NotificationListParse starts, because its onPreExecute
        // shows it.
        progress = new ProgressDialog(getActivity());
        progress.setCanceledOnTouchOutside(false);
        ConnectivityManager connMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
        // The string flag "1" marks a suspended account; a missing key reads as "" and counts as
        // not suspended.
        if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
            Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
        }else {

            new NotificationListParse().execute();
        }
    } else {
        if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
            Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
        }else {
            // Offline path: rebuilds the lists from the cache. For example, text_size 2 reads
            // Status_text0 and Status_text1. A missing count reads as 0, which leaves the lists
            // empty, and setListAdapter then shows "No Current Notifications".
            text = new ArrayList<String>();
            time_text = new ArrayList<String>();
            for (int v = 0; v < preferences.getInt("text_size", 0); v++) {
               text.add(preferences.getString("Status_text" + v, ""));
            }
            // adding times
            for (int w = 0; w < preferences.getInt("time_size", 0); w++) {
                time_text.add(preferences.getString("Status_time" + w, ""));
            }
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
            setListAdapter();

        }
    }
        return rootView;
    }
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ProgressDialog progress;
    ListView lv;
    JSONObject json;
    JSONObject  jsonobj;
    /**
     * Posts to the alerts endpoint in the background, then caches the results and fills the list
     * on the UI thread.
     */
    public class NotificationListParse extends AsyncTask<String, Void, JSONObject> {
        HttpResponse httpResponse;
        @Override
        protected void onPreExecute() {

            progress.setMessage("Loading");
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... params)
        {
            try {

                // The multipart body is empty, so the POST carries no fields.
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                HttpClient httpclient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                String url = "http://www.booking-host.example/hairnow/app/alerts.php";
                HttpPost httppost = new HttpPost(url);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost, localContext);
                String getobj = EntityUtils.toString(response.getEntity());
                // The body has already been read into a string, so the connection manager can be
                // shut down before parsing.
                httpclient.getConnectionManager().shutdown();

                // strip byte-order marks before parsing
                getobj = getobj.replace("\u00ef\u00bb\u00bf", "");
                // The first replace covers a mark decoded as three single-byte characters; this
                // one covers a mark decoded as the single character U+FEFF.
                jsonobj = new JSONObject(getobj.replace("\uFEFF", ""));
                Log.e("New noti",getobj);
                    } catch (Exception e) {
                e.printStackTrace();
                // A null result makes getString in onPostExecute throw into its catch, which
                // dismisses the dialog.
                return null;
            }
            return jsonobj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                String messagee = result.getString("message");
                // Fresh lists replace the old ones before parsing. The anonymous adapter reads
                // these fields on every call, so it sees the new lists and not the old ones.
                text = new ArrayList<String>();
                time_text = new ArrayList<String>();
                if(messagee.equalsIgnoreCase("success")){
                    JSONArray alerts = result.getJSONArray("alerts");
                for(int i=0;i<alerts.length();i++) {
                    JSONObject c = alerts.getJSONObject(i);
                     String get_text = c.getString("text");
                     String get_time = c.getString("time");
                    text.add(get_text);
                    time_text.add(get_time);
                    // The cache is rewritten and committed after every entry, with the counts and
                    // all keys written so far. With 3 alerts there are three commits, and the last
                    // stores text_size 3. Keys beyond the new count from an older, longer list
                    // stay stored but are ignored, because reads stop at the count.
                    editor.putInt("text_size", text.size());
                    editor.putInt("time_size", time_text.size());
                    for (int k = 0; k < text.size(); k++) {
                        editor.putString("Status_text" + k, text.get(k));
                    }
                    for (int a = 0; a < time_text.size(); a++) {
                        editor.putString("Status_time" + a, time_text.get(a));
                    }
                    editor.commit();
                }
                    // Called even for an empty alert array; in that case setListAdapter only shows
                    // the "no notifications" toast.
                    setListAdapter();
               }else{
                    Toast.makeText(getActivity(), "No Current Notifications", Toast.LENGTH_LONG).show();
                }
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                progress.dismiss();
                // Uses the list view's context for the toast rather than getActivity().
                Toast.makeText(lv.getContext(), "No Current Notifications", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * With no entries it only shows a toast and leaves any existing adapter in place. Otherwise it
     * installs an adapter that reads the text and time_text fields each time it is called.
     */
    private void setListAdapter() {
        if (text.size() == 0) {
            Toast.makeText(getActivity(), "No Current Notifications", Toast.LENGTH_LONG).show();

        }else {
            lv.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {

                    return text.size();

                }

                @Override
                public Object getItem(int position) {

                    return text.get(position);

                }

                @Override
                public long getItemId(int position) {

                    // Every item reports id 0; BaseAdapter's hasStableIds defaults to false, so
                    // the ids are not relied on.
                    return 0;

                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    ViewHolder holder;
                    // A new row is inflated only when there is none to recycle; its TextViews are
                    // cached in a tag so that reused rows skip findViewById.
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(getActivity(), R.layout.listviewdat, null);
                        holder.title = (TextView) convertView.findViewById(R.id.titl);
                        holder.belowtext = (TextView) convertView.findViewById(R.id.belowtext);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    holder.title.setText(text.get(position));
                    // time_text is read at the same position as text, so both lists must be at
                    // least getCount() long.
                    holder.belowtext.setText(time_text.get(position));
                    return convertView;
                }

                class ViewHolder {

                    TextView title;
                    TextView belowtext;

                }
            });
        }
    }

    private ArrayList<String> text;
    private ArrayList<String> time_text;
}
