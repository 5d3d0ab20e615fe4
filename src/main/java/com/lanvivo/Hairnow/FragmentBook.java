/*
 * Shows one last-minute salon slot, taken from the static lastMinData, with the user's contact
 * details filled in from the default SharedPreferences. Submitting runs checks for phone,
 * connection and login, then posts a multipart booking request on a background task; on success it
 * replaces the main container with NotificationFragment. When the "login" preference is false, a
 * dialog offers login, registration or a password reset, and the reset email is sent by
 * Resetpassword. lastMinData must be set before this fragment is shown, and get_edittext carries
 * the reset email from the dialog to the task.
 */
package com.lanvivo.Hairnow;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.PromotionAdapter;
import com.lanvivo.Hairnow.utility.ConnectionDetector;
import com.lanvivo.Hairnow.utility.JSONParser;
import com.lanvivo.skeleton.LastMinData;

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

/**
 * Fragment for one last-minute booking; it keeps its widgets as fields so the click listeners and
 * background tasks can reach them.
 */
public class FragmentBook extends Fragment {

    /**
     * Email typed in the reset dialog; the submit listener writes it just before starting
     * Resetpassword, whose doInBackground reads it.
     */
    private String get_edittext;

    private ImageView btnRegister;
    /**
     * Slot to book, set from outside this class; when null the slot TextViews keep their layout
     * text, and bookNow reads getSr() from it.
     */
    public static LastMinData lastMinData = null;

    private TextView txt_date_of_visit;
    private TextView txt_stylist;
    private TextView txt_service;
    private TextView txt_cost;
    private TextView edit_text_last_name;
    private TextView edit_text_name;
    private TextView edit_text_email;
    private Button btnSubmit;
    private EditText edit_text_phone;

    /**
     * Holds "login", the prefilled name and email keys, and "ulogin_id", which is sent as the user
     * id.
     */
    private SharedPreferences preferences;

    /**
     * Created in bookNow's onPreExecute and dismissed first thing in its onPostExecute.
     */
    ProgressDialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_book, container, false);

        // Must be loaded before the prefill and login check below, which both read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        txt_date_of_visit = (TextView) rootView.findViewById(R.id.txt_date_of_visit);
        txt_stylist = (TextView) rootView.findViewById(R.id.txt_stylist);
        txt_service = (TextView) rootView.findViewById(R.id.txt_service);
        txt_cost = (TextView) rootView.findViewById(R.id.txt_cost);
        edit_text_last_name = (TextView) rootView.findViewById(R.id.edit_text_last_name);
        edit_text_name = (TextView) rootView.findViewById(R.id.edit_text_name);
        edit_text_email = (TextView) rootView.findViewById(R.id.edit_text_email);
        edit_text_phone = (EditText) rootView.findViewById(R.id.edit_text_phone);

        // Missing keys give empty fields; the phone is never prefilled and must be typed on each
        // visit.
        edit_text_name.setText(preferences.getString( "pref_name", "" ));
        edit_text_last_name.setText(preferences.getString( "pref_lastname", "" ));
        edit_text_email.setText(preferences.getString( "pref_email", "" ));

        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);

        // Warns on opening; the submit handler checks "login" again, because the user may log in
        // from this dialog before pressing submit.
        if (!preferences.getBoolean( "login", false ))
            displayRegisterAlert();

        if (lastMinData != null)
            setText();
        // Runs after btnSubmit is found, since the listener is attached to it.
        onClickSubmit();
        return rootView;
    }


    /**
     * Checks run in a fixed order (blank phone, then connectivity, then login) and only when all
     * pass is bookNow called. Name, last name and email are not checked, so they may be sent
     * empty.
     */
    private void onClickSubmit() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only an empty string fails here; a phone of only spaces passes and is trimmed to
                // "" in the bookNow call.
                if (edit_text_phone.getText().toString().equalsIgnoreCase( "" )) {
                    edit_text_phone.setError( "Field is blank" );
                } else {
                    ConnectionDetector check = new ConnectionDetector( getActivity() );
                    if (check.isConnectingToInternet()) {
                        if (!preferences.getBoolean( "login", false )) {
                            displayRegisterAlert();
                        }
                        else
                        {
                            bookNow( edit_text_name.getText().toString().trim(),
                                    edit_text_last_name.getText().toString().trim(),
                                    edit_text_email.getText().toString().trim(),edit_text_phone.getText().toString().trim() );
                        }

                    } else {
                        Toast.makeText( getActivity(), "No internet connection", Toast.LENGTH_SHORT ).show();
                    }
                }
            }
        } );
    }

    /**
     * Runs an anonymous AsyncTask; its jsonobj field carries the parsed reply from doInBackground
     * to onPostExecute, which decides from jsonobj rather than from the returned string.
     */
    private void bookNow(final String name, final String last, final String email, final String phone) {

        new AsyncTask<Void, Integer, String>() {

            // Stays null when any step of the request or parse throws, which onPostExecute reports
            // as "Please try again".
            public JSONObject jsonobj;

            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog = new ProgressDialog( getActivity() );
                mProgressDialog.setMessage( "Loading.." );
                mProgressDialog.show();
            }

            protected String doInBackground(Void... params) {

                String result = null;
                try {

                    // The device id from TelephonyManager is sent as the "device" part.
                    final TelephonyManager tm = (TelephonyManager) getActivity().getSystemService( Context.TELEPHONY_SERVICE );
                     String device_id = tm.getDeviceId();

                    // Browser-compatible multipart form; the seven string parts below are its
                    // whole body.
                    MultipartEntity entity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpContext localContext = new BasicHttpContext();
                    HttpPost httppost = new HttpPost( "https://www.salon-booking.example/hairnow/app/last_book.php" );

                    // "sr" comes from the selected slot; "uid" falls back to an empty string when
                    // "ulogin_id" is not stored.
                    entity.addPart( "sr", new StringBody( lastMinData.getSr() ) );
                    entity.addPart( "uid", new StringBody( preferences.getString("ulogin_id","")) );
                    entity.addPart( "first", new StringBody( name ) );
                    entity.addPart( "last", new StringBody( last ) );
                    entity.addPart( "email", new StringBody( email ) );
                    entity.addPart( "telephone", new StringBody( phone ) );
                    entity.addPart( "device", new StringBody( device_id ) );


                    httppost.setEntity( entity );
                    HttpResponse response = httpclient.execute( httppost, localContext );

                    String Response = EntityUtils.toString( response.getEntity() );
                    // The body is already read into a string, so shutting the client down here
                    // does not affect the parse.
                    httpclient.getConnectionManager().shutdown();
                    // Throws on a body that is not a JSON object, which lands in the catch with
                    // jsonobj still null.
                    jsonobj = new JSONObject( Response );

                    Log.e( "responseregister", Response );
                    result = jsonobj.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            // Three outcomes by "message", compared case-insensitively: "success" shows "alert",
            // sets the header and swaps to NotificationFragment; "fail" shows "alert"; anything
            // else shows the message itself. A missing key throws and is caught, so only the
            // progress dialog closes.
            protected void onPostExecute(String result) {
                // Dismissed before any branch, so the spinner closes on every path, including
                // failures.
                mProgressDialog.dismiss();
                try {
                    if (jsonobj == null) {
                        Toast.makeText( getActivity(), "Please try again", Toast.LENGTH_LONG ).show();
                    } else {
                        if (jsonobj.getString( "message" ).equalsIgnoreCase( "success" )) {
                            Toast.makeText( getActivity(), jsonobj.getString( "alert" ), Toast.LENGTH_LONG ).show();
                            // The shared header TextView is updated to match the screen being
                            // shown next.
                            MenuNew.textViewHeader.setText("Last Minute Times");
                            NotificationFragment mFragment = new NotificationFragment();
                            FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                            ft2.replace(R.id.frame_maincontainer, mFragment);
                            ft2.commit();

                        } else if (jsonobj.getString( "message" ).equalsIgnoreCase( "fail" )) {
                            Toast.makeText( getActivity(), jsonobj.getString( "alert" ), Toast.LENGTH_LONG ).show();
                        } else
                            Toast.makeText( getActivity(), jsonobj.getString( "message" ), Toast.LENGTH_LONG ).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    /**
     * Copies four slot values into the views; the cost gets a fixed prefix, so getCost() "25"
     * shows "Cost £25". Callers must make sure lastMinData is not null.
     */
    private void setText() {

        txt_date_of_visit.setText(lastMinData.getDate());
        txt_stylist.setText(lastMinData.getName());
        txt_service.setText(lastMinData.getText());
        txt_cost.setText("Cost £" + lastMinData.getCost());


    }
    /**
     * Builds a full-screen dialog with three actions: reset password (opens a second dialog),
     * login and register. The last two set PromotionAdapter.loyalty_click to false, replace
     * frame_maincontainer with the matching profile fragment and dismiss the dialog.
     */
    private void displayRegisterAlert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.parseColor("#10000000")));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // The attributes object is changed in place: the dialog is pinned to the top and moved 95
        // px down.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.y = 95;

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Sized to the full display width and height in pixels, read from the metrics above.
        dialog.getWindow().setLayout(width, height);

        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popUpView = layoutInflater.inflate(R.layout.custom_dialog, null, false);

        // The content is set after the first show; show is called again at the end, once all
        // listeners are attached.
        dialog.setContentView(popUpView);

        TextView view = (TextView) dialog.findViewById(R.id.title);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText("To book an appointment, please create an account or login");

        TextView reset_password=(TextView) dialog.findViewById(R.id.reset_password);
        reset_password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The first dialog closes before the reset dialog opens, so only one is on screen
                // at a time.
                dialog.dismiss();

                final Dialog dialogg = new Dialog(getActivity());
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogg.setCanceledOnTouchOutside(false);
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popUpView = layoutInflater.inflate(R.layout.custom_dialog_password, null, false);
                dialogg.setContentView(popUpView);
                dialogg.show();

                final EditText reset_pwd = (EditText) dialogg.findViewById(R.id.reset_pwd);
                ImageView submit = (ImageView) dialogg.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Kept in the field rather than passed to execute, because Resetpassword
                        // reads get_edittext.
                        get_edittext = reset_pwd.getText().toString();

                        // Only an empty entry is rejected; spaces or a malformed address go on to
                        // the request.
                        if(get_edittext.length() == 0)
                        {
                            Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG ).show();
                        }else {
                            ConnectivityManager connMgr = (ConnectivityManager)
                                    getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                            if (networkInfo != null && networkInfo.isConnected()) {

                                // The input is cleared and the dialog closed before the task
                                // starts; the email is already saved in get_edittext.
                                reset_pwd.setText("");

                                dialogg.dismiss();

                                new Resetpassword().execute();

                            } else {
                                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                ImageView reset_password_cross = (ImageView) dialogg.findViewById(R.id.reset_password_cross);
                reset_password_cross.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogg.dismiss();

                    }
                });

            }
        });

        ImageView pop_cross = (ImageView) dialog.findViewById(R.id.pop_cross);
        pop_cross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Final so the register listener can reset its image when register is chosen.
        final ImageView btnLogin = (ImageView) dialog.findViewById(R.id.pop_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Swaps the two button images to mark login as the chosen action before
                // navigating.
                btnLogin.setImageResource(R.drawable.login_hover);
                // btnRegister is assigned further down in this method, before the dialog can be
                // clicked, so it is set by the time this listener runs.
                btnRegister.setImageResource(R.drawable.pop_register_btn);
                // Cleared on both the login and register paths before the profile fragment is
                // shown.
                PromotionAdapter.loyalty_click = false;
                ProfileLoginFragment fragment = new ProfileLoginFragment();
                FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                ft2.replace(R.id.frame_maincontainer, fragment);
                ft2.commit();
                dialog.dismiss();
            }
        });

        // btnRegister is a field rather than a local, because the login listener above refers to it
        // before this assignment.
        btnRegister = (ImageView) dialog.findViewById(R.id.pop_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnRegister.setImageResource(R.drawable.register_hover);
                btnLogin.setImageResource(R.drawable.pop_login_btn);
                PromotionAdapter.loyalty_click = false;
                ProfileRegisterFragment fragment = new ProfileRegisterFragment();
                FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                ft2.replace(R.id.frame_maincontainer, fragment);
                ft2.commit();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Inner class so it can read get_edittext and call getActivity() on the enclosing fragment; it
     * sends the reset request as a GET through JSONParser.
     */
    public class Resetpassword extends AsyncTask<String, String, JSONObject> {

        private JSONObject json;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            JSONParser jParser = new JSONParser();

            String checkurl = "https://www.salon-booking.example/hairnow/app/password.php?tab=forget&email="+Uri.encode(get_edittext) ;

            json = jParser.getJSONFromUrl(checkurl);

            // The parser returns null when the request or the parse fails; onPostExecute then
            // asks the user to try again.
            String result = String.valueOf(json);
            // String.valueOf turns a null reply into the text "null", so the log call always gets
            // a string.
            Log.e("Resetpwd_Response", result);
            return json;
        }

        @Override
        protected void onPostExecute(final JSONObject json) {

            try {

                // A null reply or a missing "message" throws here and shows "Please try again";
                // any message other than "success", compared case-insensitively, shows "Sorry,
                // that is incorrect".
                if (json.getString( "message" ).equalsIgnoreCase( "success" )) {
                    Toast.makeText( getActivity(), "Successfully send to mail", Toast.LENGTH_LONG ).show();

                } else {
                    Toast.makeText( getActivity(), "Sorry, that is incorrect", Toast.LENGTH_LONG ).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText( getActivity(), "Please try again", Toast.LENGTH_LONG ).show();
            }
        }
    }


}
