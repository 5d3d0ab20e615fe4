/*
 * Scans a QR code with the camera and, when the code matches the secret stored for the chosen
 * loyalty level, records a visit on the server. onCreateView wires the reader listener and the
 * back button, and starts a Google Cloud Messaging registration when Play Services are available.
 * onQRCodeRead acts on the first decoded code only. A match starts JSONParsee, whose onPostExecute
 * builds a stamp or completion message from the reply; on success it saves the card number,
 * returns to the loyalty card screen and schedules a notification through setNotification. The
 * database is open only between onResume and onPause.
 */
package com.lanvivo.Hairnow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvivo.Hairnow.alarm.MyAlarm;
import com.lanvivo.skeleton.ParseOpenHelper;
import com.lanvivo.skeleton.Promotion_detail;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QRCodeScanFragment extends Fragment implements QRCodeReaderView.OnQRCodeReadListener  {

    View rootView;
    SQLiteDatabase database;

    /**
     * Static so other screens can read the complete value from the last visit reply.
     */
    public static String qrcodelevel_complete;
    JSONObject json,jsonobj;
    String newcard;
    /**
     * Request code handed to the Play Services error dialog for its resolution activity.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    ArrayList<Promotion_detail> sec;
    private String message;
    QRCodeReaderView mydecoderview;
    /**
     * Set after the first decoded code, whether it matched or not, and never cleared here, so each
     * fragment instance handles one scan.
     */
    boolean singleread = false;
    boolean not_match = false;
    public static boolean qr_complete = false;

    GoogleCloudMessaging gcmObj;
    String regId,deviceId;
    TelephonyManager tm;

    public QRCodeScanFragment() {  }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_qrcodescan, container, false);

        mydecoderview = (QRCodeReaderView)rootView.findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        not_match = false;

        // The back-button listener on MenuNew is shared, so this screen replaces it so that back
        // leads to LoyaltyCardNew_Fragment.
        MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoyaltyCardNew_Fragment loyaltycard = new LoyaltyCardNew_Fragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, loyaltycard);
                ft.commit();
            }
        });

        if (checkPlayServices()) {
            registerInBackground();
        }
        else {
            Log.d("TAG", "No valid Google Play Services APK found.");
        }
        // regId is assigned on the background thread, so this log usually runs before registration
        // finishes and may show null.
        Log.v("GCM ID", "GCM ID is " + regId);
        return rootView;
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        Log.e("Code Reader","code read");
        if (!singleread)
        {
            sec = PromotionFragment.secret;
            Log.e("read","read");
            Log.e("clicked_secret", preferences.getString("s_get_secret", ""));

            // The decoded text is compared, ignoring case, with the secret saved under
            // "s_get_secret" for the level the user picked earlier.
            if (text.equalsIgnoreCase(preferences.getString("s_get_secret", ""))) {
                new JSONParsee().execute();
                // The flag is set right after the request starts, so later camera frames showing
                // the same code do not start a second request.
                singleread = true;
                Log.e("code matchh","codeee match");
            }
            else {
                Log.e("Not matchh","Not matchh");
                // A mismatch replaces this fragment with the loyalty card screen, which also stops
                // the camera through onPause, and shows a toast.
                LoyaltyCardNew_Fragment loyaltycard = new LoyaltyCardNew_Fragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, loyaltycard);
                ft.commit();
                singleread = true;
                Toast.makeText(getActivity(),"QR code not matching",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void cameraNotFound() {
        Log.e("Camera Not found", "cameranotfoundddd");
    }

    @Override
    public void QRCodeNotFoundOnCamImage() {
        Log.e("QRCode Not found", "QRCodenotfoundddd");
    }
    @Override
    public void onResume() {
        super.onResume();
        // The camera preview runs only while the fragment is resumed, paired with the stop in
        // onPause.
        mydecoderview.getCameraManager().startPreview();

        //make object for database class
        ParseOpenHelper pho = new ParseOpenHelper(getActivity());
        //open the database
        database = pho.getWritableDatabase();

        Log.e("On resume", "resummmmeeeeee");
    }

    @Override
    public void onPause() {
        super.onPause();
        mydecoderview.getCameraManager().stopPreview();

        database.close();
        Log.e("On Pauseee", "Pauseeeeeeeeee");
    }

    /**
     * Registers with Google Cloud Messaging off the UI thread, using the google_project_id string
     * resource as sender; gcmObj is created once and reused. An IOException becomes the returned
     * text and leaves regId unchanged.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging.getInstance(getActivity());
                    }
                    regId = gcmObj
                            .register(getResources().getString(R.string.google_project_id));

                    msg = "Registration ID :" + regId;
                    Log.e("Registration id",regId);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (!TextUtils.isEmpty(regId)) {
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Returns true only when Play Services report SUCCESS. A user-recoverable problem shows the
     * system dialog and any other result is logged; both return false, so registration is skipped.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d("TAG", "This device is not supported - Google Play Services.");
            }
            return false;
        }
        return true;
    }

    public class JSONParsee extends AsyncTask<String, Void, JSONObject> {

        HttpResponse httpResponse;

        @Override
        protected JSONObject doInBackground(String ... params) {

            // Reads the device id and the card number saved under "cardno"; newcard is a field so
            // onPostExecute can store the same value.
            tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            newcard = preferences.getString("cardno",null);
            Log.e("CARD NO.....",String.valueOf(newcard));
            Log.e("DEVICE IDD",String.valueOf(deviceId));

            try {
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                HttpClient httpclient = new DefaultHttpClient();

                HttpContext localContext = new BasicHttpContext();

                // The level id saved under "s_get_id" is sent along with the device id and card as
                // multipart form fields.
                HttpPost httppost = new HttpPost("http://www.loyaltyservice.example/hairnow/app/visit.php?tab=visit1");

                entity.addPart("deviceid",new StringBody(deviceId));
                entity.addPart("card",new StringBody(newcard));
                entity.addPart("level",new StringBody(preferences.getString("s_get_id","")));
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost, localContext);
                String Response = EntityUtils.toString(response.getEntity());
                jsonobj = new JSONObject(Response);
                Log.e("responseqrcodeeeee",Response);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return jsonobj;

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            super.onPostExecute(result);
            try {
                if (result == null) {
                    Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_LONG).show();
                    return;
                }
                String msg = result.getString("message");

                // A complete value of "1" marks the scheme finished: "s_complete" is set to "1"
                // and the message congratulates instead of counting stamps.
                qrcodelevel_complete = result.getString("complete");

                if (qrcodelevel_complete.equalsIgnoreCase("1") ){
                    editor.putString("s_complete", "1");
                    editor.commit();
                    // With no saved "s_message" the text names the scheme from "s_title";
                    // otherwise the saved message comes first.
                    if(preferences.getString("s_message","").isEmpty()){
                        message = "Congratulations! You have completed the "+preferences.getString("s_title", "")+" loyalty scheme.";
                    }else {
                        message = preferences.getString("s_message", "") + ". Congratulations! The scheme is complete.";
                    }
                }

                else {
                    if(preferences.getString("s_message","").isEmpty()){

                        // counting is compared as text to choose singular or plural. Example: with
                        // no saved message, "s_title" Gold and counting "3", the result is "You
                        // now have 3 stamps on the Gold loyalty scheme."; counting "1" gives "1
                        // stamp".
                        if(result.getString("counting").equals("1")){
                            message = "You now have " + result.getString("counting") + " stamp on the "+preferences.getString("s_title", "")+" loyalty scheme.";
                        }
                        else{
                            message = "You now have " + result.getString("counting") + " stamps on the "+preferences.getString("s_title", "")+" loyalty scheme.";
                        }
                    }
                    else{
                        if(result.getString("counting").equals("1")) {
                            message = preferences.getString("s_message", "") + ". You now have " + result.getString("counting") + " stamp.";
                        }else {
                            message = preferences.getString("s_message", "") + ". You now have " + result.getString("counting") + " stamps.";
                        }
                    }
                }

                // The message is built for every reply, but only a "success" reply stores the
                // card, changes screen and schedules the notification; any other reply leaves this
                // screen as it is, with no toast.
                if(msg.equalsIgnoreCase("success")){

                    try {
                        ContentValues values = new ContentValues();
                        values.put("cardNumber", newcard);
                        // insertOrThrow raises on a failed insert, and this catch lets the screen
                        // change and the notification still go ahead.
                        database.insertOrThrow("Saloon", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LoyaltyCardNew_Fragment loyaltycard = new LoyaltyCardNew_Fragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_maincontainer, loyaltycard);
                    ft.commit();
                    Toast.makeText(getActivity(),"QR code matches & scan successfully",Toast.LENGTH_LONG).show();
                    setNotification();
                }
            }

            catch (Exception e) {
                e.printStackTrace();
            }


        }

    }
    /**
     * Commits the message under "loyalty_message", then schedules a broadcast to MyAlarm; the
     * intent carries no extras, so the text is passed only through that preference.
     */
    public void setNotification(){

        editor.putString("loyalty_message",message);
        editor.commit();

        Intent alarmIntent = new Intent(getActivity().getApplicationContext(), MyAlarm.class);
        // FLAG_ONE_SHOT lets this pending intent be sent only once; MyAlarm.REQUEST_CODE
        // identifies it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), MyAlarm.REQUEST_CODE, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // 1000 ms × 60 × 30 = 1,800,000 ms. RTC_WAKEUP measures against wall-clock time and wakes
        // the device when the alarm fires.
        long scheduleTime = 1000*60*30;
        // After 30 minutes, the alarm will be fired

        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (scheduleTime), pendingIntent);

    }
}
