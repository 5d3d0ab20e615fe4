/*
 * Builds the list of loyalty promotions shown in a ListView from a local SQLite table named
 * loyalty_two. When a network is active, the table is first refreshed from the server; when not,
 * the table is read as it stands. onCreateView resets shared click flags and the MenuNew header,
 * opens the database and chooses the path. On either path, an account whose "suspended" preference
 * is "1" gets only a toast. Online, JSONSalongroup rewrites the table in the background and its
 * onPostExecute fills the five parallel lists and sets the adapter; offline, onCreateView fills
 * them directly, and both paths close the database once the list is built.
 */
package com.lanvivo.Hairnow;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.PromotionAdapter;
import com.lanvivo.skeleton.ParseOpenHelper;
import com.lanvivo.skeleton.Promotion_detail;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)

public class PromotionFragment extends Fragment{
    /**
     * The framework recreates fragments through an empty public constructor, so no arguments can
     * be passed here.
     */
    public PromotionFragment(){
    }

    ParseOpenHelper po_helper;
    /**
     * Opened in onCreateView and closed once the list is built or the account is suspended.
     * JSONSalongroup writes through it from its background thread, so it has to stay open until
     * that task's onPostExecute has read it.
     */
    SQLiteDatabase database;
    Cursor cursor;

    ListView lv;
    PromotionAdapter promotion_adapter;
    boolean database_data = false;
    boolean server_data = false;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String get_id,get_title,get_secret;

    /**
     * Parallel lists handed to PromotionAdapter: index i of each list belongs to the same level,
     * and they are filled only after the adapter is constructed.
     */
    ArrayList<String> title_heading;
    ArrayList<String> title_id;
    ArrayList<String> s_secret;
    ArrayList<String> complete;
    ArrayList<String> message;

    /**
     * Static so other screens can read it (QRCodeScanFragment copies it into its sec field); it is
     * replaced by an empty list each time this view is created.
     */
    public static ArrayList<Promotion_detail> secret;
    TelephonyManager tm;
    String deviceId ;

    ProgressDialog progress;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootview = inflater.inflate(R.layout.promotion_fragment,container,false);

        lv = (ListView)rootview.findViewById(R.id.listView);
        // The loading dialog cannot be closed by tapping outside, so it stays up until
        // onPostExecute dismisses it.
        progress = new ProgressDialog(getActivity());
        progress.setCanceledOnTouchOutside(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prefs.edit();
        title_heading = new ArrayList<>();
        title_id = new ArrayList<>();
        s_secret = new ArrayList<>();
        complete = new ArrayList<>();
        message = new ArrayList<>();
        secret = new ArrayList<Promotion_detail>();
        // Static flags owned by other fragments are reset every time this screen is created, so
        // click states from earlier screens do not carry over.
        LoyaltyCardNew_Fragment.reset_done = false;

        YourProfileFragment.register_click = false;
        YourProfileFragment.login_click = false;
        SocialMediaFragment.facebook_click = false;
        YourProfileFragment.update_click = false;
        SocialMediaFragment.twitter_click = false;
        SocialMediaFragment.instagram_click = false;
        SocialMediaFragment.googleplus_click = false;
        SocialMediaFragment.pinterest_click = false;
        SocialMediaFragment.you_tube_click = false;

        //make object for database class
        po_helper = new ParseOpenHelper(getActivity());
        //opens the database in reading and writing mode
        database = po_helper.getWritableDatabase();

        // The MenuNew header views are static and shared, so each screen sets them itself: back
        // arrow hidden, menu icon shown, title set.
        MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
        MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
        MenuNew.textViewHeader.setText("Promotions");

        // The adapter receives the same list objects that the steps below clear and fill before
        // setAdapter is called.
        promotion_adapter = new PromotionAdapter(getActivity().getBaseContext(),
                getActivity().getSupportFragmentManager(),title_heading,title_id,s_secret,complete,message);

        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first; only an active, connected network leads to the server refresh.
        if(networkInfo != null && networkInfo.isConnected()){

            // A suspended account gets a toast and the database is closed, and the list is left
            // without an adapter.
            if(prefs.getString("suspended","").equalsIgnoreCase("1")){
                Toast.makeText(getActivity(),"Account Suspended",Toast.LENGTH_LONG).show();
                database.close();
            }
            else {
                // Clearing before the task starts keeps a repeated onCreateView on the same
                // instance from appending duplicate entries.
                title_id.clear();
                title_heading.clear();
                s_secret.clear();
                complete.clear();
                message.clear();
                new JSONSalongroup().execute();
            }
        }
        else{
            if(prefs.getString("suspended","").equalsIgnoreCase("1")){
                Toast.makeText(getActivity(),"Account Suspended",Toast.LENGTH_LONG).show();
                database.close();
            }
            else {
                title_id.clear();
                title_heading.clear();
                s_secret.clear();
                complete.clear();
                message.clear();
                // A level may have several rows, one per card, all sharing a title; keeping the
                // first row per title gives one entry per level. Example: rows (Gold, card A),
                // (Gold, card B), (Silver, id -1) give entries Gold and Silver, with Gold taking
                // id, secret, sqcomplete and message from whichever Gold row the query returns
                // first.
                Cursor cursor = database.query("loyalty_two", null, null, null, null, null, null);
                // On an empty table the cursor reports isAfterLast straight away, so the loop body
                // never runs and only the two fixed entries appear.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String title_fromCursor = cursor.getString(cursor.getColumnIndex("title"));
                    if (!title_heading.contains(title_fromCursor)) {
                        title_heading.add(title_fromCursor);
                        title_id.add(cursor.getString(cursor.getColumnIndex("id")));
                        s_secret.add(cursor.getString(cursor.getColumnIndex("secret")));
                        complete.add(cursor.getString(cursor.getColumnIndex("sqcomplete")));
                        message.add(cursor.getString(cursor.getColumnIndex("message")));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                database.close();

                // Two fixed entries with ids "0000" and "000" end the list; they go only into
                // title_id and title_heading, so those two lists are two longer than s_secret,
                // complete and message.
                title_id.add("0000");
                title_heading.add("Customer Referral");
                title_id.add("000");
                title_heading.add("Special Offers");
                lv.setAdapter(promotion_adapter);
                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
            }
        }
        return rootview;
    }

    /**
     * Fetches the levels in the background and rewrites loyalty_two, then builds the list on the
     * UI thread from whatever the table holds afterwards.
     */
    public class JSONSalongroup extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            progress.setMessage("Loading");
            progress.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // A failure here is ignored and deviceId keeps its earlier value; on a first run
                // that is null, and string concatenation then sends the text "null" in the
                // request.
                tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
            }
            JSONObject jobj = null;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                String checkurll = "http://www.loyaltyservice.example/hairnow/app/all.php?deviceid=" + deviceId;
                HttpPost httpPost = new HttpPost(checkurll);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                String json = sb.toString().replace("ï»¿", "");
                Log.e("All RESPONSEEEE",json);
                // Strips the Unicode byte-order mark, which JSONObject would otherwise reject as
                // text before the opening brace.
                json= json.replace("\uFEFF", "");
                jobj = new JSONObject(json);

                // The about object's recomend value is committed to "recmnd_top" before the levels
                // are parsed, so it is kept even if the levels part fails later.
                JSONObject about = jobj.getJSONObject("about");
                String for_recomnd = about.getString("recomend");
                editor.putString("recmnd_top", for_recomnd);
                editor.commit();

                JSONArray array=jobj.getJSONArray("levels");
                // Cached rows are deleted only once the reply has parsed and its about object has
                // been stored; an exception after this point leaves the table holding just the
                // levels inserted so far.
                database.delete("loyalty_two", null, null);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObjectlevels=array.getJSONObject(i);
                    String id        = jsonObjectlevels.getString("id");
                    String secret    = jsonObjectlevels.getString("secret");
                    String title     = jsonObjectlevels.getString("title");
                    Log.e("CHECK TITLE",title);
                    String complete  = jsonObjectlevels.getString("complete");
                    String message   = jsonObjectlevels.getString("exit_message");

                    JSONArray array_cards = jsonObjectlevels.getJSONArray("cards");

                    // One ContentValues per level, reused across its cards: each put overwrites
                    // the same keys, so every insert carries the current card's values together
                    // with the level's fields.
                    ContentValues contentValues = new ContentValues();

                    for(int j=0;j<array_cards.length();j++){
                        JSONObject jsonObjectschedule=array_cards.getJSONObject(j);
                        String card = jsonObjectschedule.getString("card");
                        String type = jsonObjectschedule.getString("type");
                        int visit   = jsonObjectschedule.getInt("visit");
                        String detail = jsonObjectschedule.getString("detail");
                        String status = jsonObjectschedule.getString("status");

                        contentValues.put("card", card);
                        contentValues.put("typetext", type);
                        // visit arrives as an int and is stored as its decimal text, for example 3
                        // becomes "3".
                        contentValues.put("visit", "" + visit);
                        contentValues.put("detail", detail);
                        contentValues.put("status", status);
                        contentValues.put("title", title);
                        contentValues.put("id", id);
                        contentValues.put("secret", secret);
                        contentValues.put("sqcomplete", complete);
                        contentValues.put("message", message);

                        long inserted_rows = database.insert("loyalty_two", null, contentValues);
                        Log.i("Tag", "inserted rows" + inserted_rows);

                    }
                    // a level without cards is still stored so that its title is listed
                    if(array_cards.length()==0){
                        // In this case the level is stored with id "-1" and without card columns,
                        // since its ContentValues received no card values in the empty loop.
                        id = "-1";
                        contentValues.put("title", title);
                        contentValues.put("id", id);
                        contentValues.put("secret", secret);
                        contentValues.put("sqcomplete", complete);
                        contentValues.put("message", message);

                        long inserted_rows = database.insert("loyalty_two", null, contentValues);
                        Log.i("Tag", "inserted rows" + inserted_rows);

                    }
                }
            }

            catch (Exception e) {
                e.printStackTrace();
            }
            // Returns whatever was parsed, even if a later step threw; onPostExecute does not use
            // it and reads the table instead.
            return jobj;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            // Runs on the UI thread; the table is read whether or not the request succeeded, so a
            // failure before the delete shows the earlier cached levels, and a failure after it
            // shows only what was inserted.
            Cursor cursor = database.query("loyalty_two", null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String title_fromCursor = cursor.getString(cursor.getColumnIndex("title"));
                if (!title_heading.contains(title_fromCursor)) {
                    title_heading.add(title_fromCursor);
                    title_id.add(cursor.getString(cursor.getColumnIndex("id")));
                    s_secret.add(cursor.getString(cursor.getColumnIndex("secret")));
                    complete.add(cursor.getString(cursor.getColumnIndex("sqcomplete")));
                    message.add(cursor.getString(cursor.getColumnIndex("message")));
                }
                cursor.moveToNext();
            }
            cursor.close();
            // After this close the database is no longer usable by this fragment until a new
            // onCreateView opens it.
            database.close();
            title_id.add("0000");
            title_heading.add("Customer Referral");
            title_id.add("000");
            title_heading.add("Special Offers");
            lv.setAdapter(promotion_adapter);
            // The dialog is dismissed only after the adapter is set, so the list is already filled
            // when the loading message goes away.
            progress.dismiss();
        }
    }
}
