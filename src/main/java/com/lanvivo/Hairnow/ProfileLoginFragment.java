/*
 * Shows a login form inside a fragment, checks the email and password locally and, while a network
 * connection is up, sends them to a remote login endpoint on a background task. A successful reply
 * stores the returned profile fields in the default SharedPreferences through one shared editor,
 * then starts a visit-count request and opens MenuNew. The "login" flag written there is read back
 * in onCreateView on later visits to prefill and lock the form. A reset-password dialog sends an
 * email address to a separate endpoint. Each login click also starts a Google Cloud Messaging
 * registration if Play Services is available. The click handlers and the inner AsyncTask classes
 * share fields such as email, password, get_edittext, json and editor, so each task reads whatever
 * values the UI last wrote.
 */
package com.lanvivo.Hairnow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.utility.JSONParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Views, preference handles and request data are package-private fields so that the anonymous
 * listeners and the inner AsyncTask classes can read and write them directly, without passing
 * arguments.
 */
public class ProfileLoginFragment extends Fragment {


    View rootView;
    Context con;
    /**
     * Both handles are created once in onCreateView; every put goes through the single editor and
     * is written only when a later commit runs.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String emaill;
    Typeface type;
    TextView textViewHeader, userregis;
    RelativeLayout rllgirlmain, rllogin;
    EditText emailaddress_text, editpassword;
    Button profilelogin, browseimage;
    JSONObject json;
    String jsonitem = "";
    InputStream is;
    String picturePath;
    String name = "";
    String imagefile;
    String email = "", password = "";
    Bitmap bitmap;
    String emailPattern;
    int width;
    private static int RESULT_LOAD_IMAGE = 1;
    TextView reset_password, savingloyaltycard;
    private Pattern pattern;
    private Matcher matcher;
    /**
     * matches() must cover the whole input, so the leading and trailing ".*" let one digit
     * anywhere pass: "abc1" matches, "abcdef" does not.
     */
    private static final String PASSWORD_PATTERN = ".*\\d+.*";
    TelephonyManager telephonyManager;
    /**
     * get_edittext holds the address typed into the reset dialog; Resetpassword.doInBackground
     * reads it from this field rather than from a parameter.
     */
    String deviceId, get_edittext;

    /**
     * Request code handed to the Play Services error dialog so that a result coming back from that
     * dialog can be told apart.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Written on the registration background thread and read on the UI thread, so its value
     * depends on whether that task has finished.
     */
    String regId;
    GoogleCloudMessaging gcmObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears any views the host container still holds before this layout is inflated.
        // attachToRoot is false, so the inflated view is returned and the fragment manager
        // attaches it.
        container.removeAllViews();

        rootView = inflater.inflate(R.layout.fragment_profileleft, container, false);

        // Writes to a static TextView on MenuNew, so the hosting activity must have set that field
        // before this fragment is created.
        MenuNew.textViewHeader.setText("Login");
        rllgirlmain = (RelativeLayout) rootView.findViewById(R.id.rlgirl);
        rllogin = (RelativeLayout) rootView.findViewById(R.id.rllogin);
        textViewHeader = (TextView) rootView.findViewById(R.id.textViewHeader);
        userregis = (TextView) rootView.findViewById(R.id.userregis);
        savingloyaltycard = (TextView) rootView.findViewById(R.id.savingloyaltycard);
        emailaddress_text = (EditText) rootView.findViewById(R.id.editemailaddress);
        editpassword = (EditText) rootView.findViewById(R.id.editpassword);
        reset_password = (TextView) rootView.findViewById(R.id.reset_password);
        profilelogin = (Button) rootView.findViewById(R.id.profilelogin);

        editpassword.setTypeface(Typeface.DEFAULT);
        editpassword.setTransformationMethod(new PasswordTransformationMethod());


        // The activity context is kept in con because the AsyncTasks use it later for toasts,
        // preferences and the telephony service.
        con = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(con);
        editor = preferences.edit();
        type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueThn.ttf");
        userregis.setTypeface(type);

        // Only the width is used afterwards: each validation dialog is sized to the full screen
        // width and 180 pixels tall.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightPixels = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;


        // A static flag on YourProfileFragment decides whether this screen shows a back arrow in
        // place of the menu icon; the back arrow swaps a new YourProfileFragment into
        // frame_maincontainer.
        if (YourProfileFragment.login_click) {
            MenuNew.imageViewBack.setVisibility(View.VISIBLE);
            MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);

            MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YourProfileFragment profileFragment = new YourProfileFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_maincontainer, profileFragment);
                    ft.commit();
                }
            });
        }


        // Opens the forgot-password dialog. The same dialog-building code appears again further
        // down for the two password-rule failure branches.
        reset_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog dialogg = new Dialog(getActivity());

                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Touching outside does not close the dialog, so only the cross or a successful
                // submit dismisses it.
                dialogg.setCanceledOnTouchOutside(false);

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vieww = inflater.inflate(R.layout.custom_dialog_password, null, false);

                dialogg.setContentView(vieww);

                dialogg.show();

                final EditText reset_pwd = (EditText) dialogg.findViewById(R.id.reset_pwd);


                ImageView submit = (ImageView) dialogg.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Stored in the shared field rather than a local, because Resetpassword
                        // reads get_edittext when it runs.
                        get_edittext = reset_pwd.getText().toString();

                        // Only emptiness is checked here. Any non-empty text, with or without an
                        // '@', goes on to the network check and the request.
                        if (get_edittext.length() == 0) {
                            Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG).show();
                        } else {
                            ConnectivityManager connMgr = (ConnectivityManager)
                                    getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                            if (networkInfo != null && networkInfo.isConnected()) {

                                // The text was already copied into get_edittext, so clearing the
                                // field and dismissing the dialog before the task starts does not
                                // change what is sent.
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
                    @Override
                    public void onClick(View v) {
                        dialogg.dismiss();
                    }
                });

            }
        });


        // Restores a previous login. The three branches are tried in order: update_login first,
        // then register_login, then the Register_* keys that this fragment's own login writes.
        // Every branch fills and disables both fields.
        if (preferences.getBoolean("login", false)) {


            // In this branch the login button stays visible, whereas the other two branches hide
            // the button and the registration and loyalty texts.
            if (preferences.getBoolean("update_login", false)) {
                String up_email = preferences.getString("prefupdate_email", null);
                String up_password = preferences.getString("prefupdate_password", null);
                emailaddress_text.setText(up_email);
                editpassword.setText(up_password);
                emailaddress_text.setEnabled(false);
                editpassword.setEnabled(false);
            } else if (preferences.getBoolean("register_login", false)) {
                String up_email = preferences.getString("pref_email", null);
                String up_password = preferences.getString("pref_password", null);
                emailaddress_text.setText(up_email);
                editpassword.setText(up_password);
                emailaddress_text.setEnabled(false);
                editpassword.setEnabled(false);
                userregis.setVisibility(View.INVISIBLE);
                savingloyaltycard.setVisibility(View.INVISIBLE);
                profilelogin.setVisibility(View.INVISIBLE);
            } else {
                // Register_email is written by JSONParse on success and Register_password by the
                // login click, and both are committed there together with login=true.
                String up_email = preferences.getString("Register_email", null);
                String up_password = preferences.getString("Register_password", null);
                emailaddress_text.setText(up_email);
                editpassword.setText(up_password);
                emailaddress_text.setEnabled(false);
                editpassword.setEnabled(false);
                userregis.setVisibility(View.INVISIBLE);
                savingloyaltycard.setVisibility(View.INVISIBLE);
                profilelogin.setVisibility(View.INVISIBLE);
            }


        }

        profilelogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                email = emailaddress_text.getText().toString().trim();
                password = editpassword.getText().toString().trim();
                // Queued on the shared editor only. It reaches storage when
                // JSONParse.onPostExecute commits, on either its success or its failure branch.
                editor.putString("Register_password", password);
                emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

                // the password has to contain at least one digit
                pattern = Pattern.compile(PASSWORD_PATTERN);

                // The matcher is built before validation starts, and the digit rule is evaluated
                // later with matcher.matches().
                matcher = pattern.matcher(password);


                // Hides the soft keyboard so the top-anchored validation dialog and any toast are
                // not covered.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editpassword.getWindowToken(), 0);

                // Registration runs on every click, before and regardless of validation. If Play
                // Services is missing or needs an update, checkPlayServices shows or logs the
                // problem and registration is skipped.
                if (checkPlayServices()) {
                    registerInBackground();
                } else {
                    Log.d("TAG", "No valid Google Play Services APK found.");
                }
                // This runs right after the task is queued, so it prints the regId from an earlier
                // finished registration, or null if none has finished yet.
                Log.v("GCM ID", "GCM ID is " + regId);

                ConnectivityManager connMgr = (ConnectivityManager)
                        getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // Validation runs only with a network connection. Its order is: empty email, email
                // format, empty password, digit rule, and only then the login request. Without a
                // network none of the field messages appear.
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (email.length() == 0) {
                        // Each validation message uses the same pattern: a title-less dialog
                        // pinned to the top, offset 95 pixels down, with a mostly transparent
                        // background, sized after show() to full width by 180 pixels.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.gravity = Gravity.TOP;
                        lp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();
                        // Outside touches are ignored, so the posted runnable is what removes the
                        // dialog about 2000 ms later.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setLayout(width, 180);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialog.setContentView(view);
                        TextView textView = (TextView) dialog.findViewById(R.id.text);
                        textView.setText("Field is blank");
                        // The Handler is created on the UI thread, so the runnable runs there.
                        // cancel() already dismisses the dialog, and the following dismiss() call
                        // has no further effect.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 2000);

                    } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.gravity = Gravity.TOP;
                        lp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setLayout(width, 180);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialog.setContentView(view);

                        TextView textView = (TextView) dialog.findViewById(R.id.text);
                        textView.setText("Invalid email");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 2000);
                    } else if (password.length() == 0) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.gravity = Gravity.TOP;
                        lp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setLayout(width, 180);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialog.setContentView(view);
                        TextView textView = (TextView) dialog.findViewById(R.id.text);
                        textView.setText("Field is blank");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 2000);

                    } else if (!matcher.matches()) {

                        // Fewer than six characters and no digit: the field is cleared, the hint
                        // turns red, and the reset link is shown.
                        if (password.length() < 6) {
                            editpassword.setText("");
                            editpassword.setHintTextColor(Color.parseColor("#e90102"));
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.gravity = Gravity.TOP;
                            lp.y = 95;
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().setLayout(width, 180);
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.custom_dialog_checkpassword, null, false);
                            dialog.setContentView(view);

                            TextView textView = (TextView) dialog.findViewById(R.id.text);
                            textView.setText("Password must be 6 characters long. Password must contain at least 1 number.");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            }, 2000);

                            // The reset link is made visible and given a fresh listener that opens
                            // the same forgot-password dialog as the one set in onCreateView; the
                            // new listener replaces the old one.
                            reset_password.setVisibility(View.VISIBLE);

                            reset_password.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    final Dialog dialogg = new Dialog(getActivity());

                                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    dialogg.setCanceledOnTouchOutside(false);

                                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View vieww = inflater.inflate(R.layout.custom_dialog_password, null, false);

                                    dialogg.setContentView(vieww);

                                    dialogg.show();

                                    final EditText reset_pwd = (EditText) dialogg.findViewById(R.id.reset_pwd);


                                    ImageView submit = (ImageView) dialogg.findViewById(R.id.submit);
                                    submit.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // The same shared field is written here, so whichever
                                            // reset dialog last submitted decides the address
                                            // Resetpassword sends.
                                            get_edittext = reset_pwd.getText().toString();

                                            if (get_edittext.length() == 0) {
                                                Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG).show();
                                            } else {
                                                ConnectivityManager connMgr = (ConnectivityManager)
                                                        getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                                                if (networkInfo != null && networkInfo.isConnected()) {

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
                                        @Override
                                        public void onClick(View v) {
                                            dialogg.dismiss();
                                        }
                                    });

                                }
                            });
                        } else {
                            // Six or more characters but still no digit: same clearing, red hint,
                            // message and reset link as the shorter case.
                            editpassword.setText("");
                            editpassword.setHintTextColor(Color.parseColor("#e90102"));
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.gravity = Gravity.TOP;
                            lp.y = 95;
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().setLayout(width, 180);
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.custom_dialog_checkpassword, null, false);
                            dialog.setContentView(view);

                            TextView textView = (TextView) dialog.findViewById(R.id.text);
                            textView.setText("Password must be 6 characters long. Password must contain at least 1 number.");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            }, 2000);

                            // Reveals the reset link for this failure too, so a user stuck on the
                            // password rule can request a reset email.
                            reset_password.setVisibility(View.VISIBLE);

                            reset_password.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    final Dialog dialogg = new Dialog(getActivity());

                                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    dialogg.setCanceledOnTouchOutside(false);

                                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View vieww = inflater.inflate(R.layout.custom_dialog_password, null, false);

                                    dialogg.setContentView(vieww);

                                    dialogg.show();

                                    final EditText reset_pwd = (EditText) dialogg.findViewById(R.id.reset_pwd);


                                    ImageView submit = (ImageView) dialogg.findViewById(R.id.submit);
                                    submit.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            get_edittext = reset_pwd.getText().toString();

                                            if (get_edittext.length() == 0) {
                                                Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG).show();
                                            } else {
                                                ConnectivityManager connMgr = (ConnectivityManager)
                                                        getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                                                if (networkInfo != null && networkInfo.isConnected()) {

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
                                        @Override
                                        public void onClick(View v) {
                                            dialogg.dismiss();
                                        }
                                    });

                                }
                            });
                        }
                    } else {
                        // All checks passed. JSONParse reads the email and password fields, which
                        // this click has just set.
                        new JSONParse().execute();
                    }
                } else {
                    // No active, connected network: only a toast is shown, and the typed values
                    // stay in the fields.
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    // Register with gcm server
    private void registerInBackground() {
        // register() blocks on the network, so it runs in doInBackground. The GoogleCloudMessaging
        // instance is created once and reused on later clicks, and the sender id comes from the
        // google_project_id string resource.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging
                                .getInstance(getActivity());
                    }
                    // Get registration id from gcm server
                    regId = gcmObj
                            .register(getResources()
                                    .getString(R.string.google_project_id));
                    // msg is only a status string returned to onPostExecute; the registration
                    // result itself lives in the regId field.
                    msg = "Registration ID :" + regId;
                    Log.e("Registration id", regId);


                } catch (Exception ex) {
                    // Any failure, such as no connectivity, is turned into a message. regId keeps
                    // whatever value it held before because the assignment never ran.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                if (!TextUtils.isEmpty(regId))

                {
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Checks whether Google Play Services are available, showing the error dialog if the user can fix it.
     */
    private boolean checkPlayServices() {
        // Starts as true, and any result other than SUCCESS turns it false, so the caller skips
        // registration.
        boolean valid = true;
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            // Recoverable problems, for example an outdated Play Services install, open the
            // library's resolution dialog. Others are only logged.
            if (GooglePlayServicesUtil
                    .isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode,
                        getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d("TAG",
                        "This device is not supported - Google Play Services.");
            }
            valid = false;
        }
        return valid;
    }

    // Query parameters are URL-encoded so characters like '&' or '+' reach the server intact.
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw value is not
            // expected to run.
            return value;
        }
    }


    /**
     * Reports a visit for this device and stores the returned count under "Count". JSONParse
     * starts it only after a successful login commit.
     */
    public class NewCountCheck extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... args) {


            // getDeviceId needs the phone-state permission; without it the platform throws a
            // SecurityException on this background thread.
            telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);

            deviceId = telephonyManager.getDeviceId();

            Log.e("IDEVICE IDDD", "" + deviceId);

            JSONParser jParser = new JSONParser();
            String email = preferences.getString("Register_email", "");

            // The device id is appended without encode(), unlike the reset request's email.
            String checkurl = "http://www.hairbooking.example/hairnow/app/visit.php?tab=visit_count&deviceid=" + deviceId;


            // The reply is also stored in the shared json field, which JSONParse and Resetpassword
            // write as well.
            json = jParser.getJSONFromUrl(checkurl);
            // String.valueOf turns a null reply into the text "null", so the log call still works
            // when the request fails.
            String response = String.valueOf(json);
            Log.e("Response", response);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {


                // Expects "count" as a numeric string: {"count":"7"} stores 7. A null reply, a
                // missing key or non-numeric text throws, is printed, and leaves the stored Count
                // unchanged.
                String logincount = json.getString("count");
                int newlogincount = Integer.parseInt(logincount);


                editor.putInt("Count", newlogincount);
                // This commit also writes any other puts still pending on the shared editor.
                editor.commit();

                Log.e("LOgin Count", logincount);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Posts the login and, on success, copies the profile returned by the server into preferences
     * before opening the main menu.
     */
    public class JSONParse extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                JSONParser jParser = new JSONParser();
                // The app version comes from the APP_VERSION string resource and is the only value
                // placed in the query string.
                String checkurl = "https://www.hairbooking.example/hairnow/app/user.php?tab=login&app_version=" + getString(R.string.APP_VERSION);

                // email and password go in the posted form, not in the address
                json = jParser.getJSONFromUrl(checkurl, "email", email, "password", password);
                // only the status is logged, the response carries the password
                String response = json.optString("message");
                Log.e("Response Login", response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {


                // The comparison ignores case, so "Success" also counts. A null reply or a missing
                // message key throws and is caught, so neither toast appears.
                if (json.getString("message").equalsIgnoreCase("success")) {


                    // Each getString throws if its key is absent, which skips the commit, the
                    // toast and the navigation. Puts made before the failing key stay pending on
                    // the shared editor.
                    emaill = json.getString("email");
                    String serverPassword = json.getString("password");
                    String first_name = json.getString("first");
                    String stylist = json.getString("stylist_name");

                    editor.putString("pref_stylist", stylist);
                    // Register_email takes the address returned by the server, while pref_email
                    // below takes the trimmed address the user typed.
                    editor.putString("Register_email", emaill);
                    String dob = json.getString("dob");
                    editor.putString("pref_dob", dob);
                    editor.putString("username", first_name);
                    String lastname = json.getString("last");
                    editor.putString("lastname", lastname);
                    editor.putString("pref_name", first_name);
                    editor.putString("pref_email", email);
                    editor.putString("pref_lastname", lastname);
                    String genderr = json.getString("gender");
                    editor.putString("gender", genderr);
                    String login_id = json.getString("uid");
                    editor.putString("ulogin_id", login_id);
                    // login=true is what makes onCreateView prefill and lock the form next time;
                    // it is written together with the profile in one commit.
                    editor.putBoolean("login", true);
                    editor.putBoolean("login_login", true);
                    // commit() writes synchronously, including the Register_password value queued
                    // on the login click.
                    editor.commit();

                    Toast.makeText(con, "Login Successfully", Toast.LENGTH_LONG).show();

                    // Started after the commit so that the session data is already stored when the
                    // count request runs.
                    new NewCountCheck().execute();

                    Log.e("ADDRESS", emaill);

                    // Opens MenuNew as a new activity on top; this fragment's activity is not
                    // finished here.
                    Intent intent = new Intent(getActivity(), MenuNew.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(con, "Sorry, that is incorrect", Toast.LENGTH_LONG).show();
                    // A rejected login clears the login flag, so the next visit shows an editable
                    // form; both toasts are queued one after the other.
                    editor.putBoolean("login", false);
                    editor.commit();
                    Toast.makeText(con, "Please Register First.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



        }
    }

    /**
     * Asks the server to email a password reset for the address in get_edittext and reports the
     * outcome with a toast.
     */
    public class Resetpassword extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... args) {


            JSONParser jParser = new JSONParser();

            // The address is URL-encoded before being appended, so "+" or "&" in it reach the
            // server intact.
            String checkurl = "http://www.hairbooking.example/hairnow/app/password.php?tab=forget&email=" + encode(get_edittext);

            json = jParser.getJSONFromUrl(checkurl);
            String response = String.valueOf(json);
            // Logs the whole reply, or "null" when nothing came back.
            Log.e("Resetpwd_Response", response);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {


            try {

                // A "success" message in any letter case counts as sent. Any other message shows
                // the error toast, and a null reply throws and is only printed.
                if (json.getString("message").equalsIgnoreCase("success")) {

                    Toast.makeText(getActivity(), "Successfully send to mail", Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(getActivity(), "Sorry, that is incorrect", Toast.LENGTH_LONG).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
