/*
 * Shows a profile edit form and sends the edited profile to a server. When the view is created it
 * loads the stylist list from the server into two parallel collections. It also fills the fields
 * from one of three sets of preference keys, chosen by login flags, and wires pickers for gender,
 * stylist and date of birth. The update button checks the fields in a fixed order and shows a
 * short-lived popup for the first failure. If every check passes it runs profile_UpdateParse,
 * which posts the form as multipart data and writes the server's reply back into preferences. The
 * preferences object and editTextDOB are static so the static DatePickerFragment can read the
 * stored birth date and write the chosen one.
 */
package com.lanvivo.Hairnow;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.utility.ConnectionDetector;
import com.lanvivo.skeleton.StyleData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateFragment extends Fragment {
    private View rootView;
    /**
     * Static so the nested static DatePickerFragment can read "pref_dob". It is assigned in
     * onCreateView, so the date picker depends on this fragment having built its view first.
     */
    public static SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Snapshot of the trimmed form values, taken when the update button is clicked.
     * profile_UpdateParse reads these on its background thread instead of reading the EditTexts.
     */
    String name = "", last = "", email = "", password = "";
    Button profile_updatebutton;
    EditText emailaddress_text, firstname_text, editpassword, editlastname,
            confrm_password;
    /**
     * Static because DatePickerFragment.onDateSet writes the chosen date here. Each new view of
     * this fragment replaces the reference.
     */
    private static TextView editTextDOB;
    /**
     * Gender and Stylist are filled only through the NumberPicker dialogs or from preferences.
     * Their text is then checked and sent as it stands.
     */
    private static TextView Gender, Stylist;
    String emailPattern;
    /**
     * Matches any string that contains at least one digit anywhere. For example, "abc1ef" matches
     * and "abcdef" does not. The length rule is checked separately.
     */
    private static final String PASSWORD_PATTERN = ".*\\d+.*";
    private Pattern pattern;
    private Matcher matcher;
    RelativeLayout rl_customspinner;
    /**
     * Screen width in pixels, captured in onCreateView. Every validation popup uses it as its
     * window width.
     */
    int width;
    TelephonyManager telephonyManager;
    String deviceId;
    /**
     * Activity captured at view creation. profile_UpdateParse uses it for the telephony service
     * and for its toasts.
     */
    Context con;
    private ProgressDialog progress;
    /**
     * Trimmed confirm-password text. It is compared for exact equality with password.
     */
    String get_confrm_passwrd;
    GoogleCloudMessaging gcmObj;
    /**
     * Set by registerInBackground on a worker thread. Until that finishes it stays null, and the
     * upload then falls back to the stored "registration_id".
     */
    String regId;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Display names for the stylist picker. Index i matches mStyleArrayList element i, because
     * getStylist fills both from the same JSON list in one loop.
     */
    private String[] mStylist;
    /**
     * Id and name pairs for each stylist. The upload looks up the id of the chosen name here.
     */
    private ArrayList<StyleData> mStyleArrayList = new ArrayList<StyleData>();

    /**
     * Builds the form, starts the stylist download, installs the click handlers, optionally shows
     * a back arrow, and prefills the fields from preferences when the "login" flag is set.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.update_fragment, container, false);
        firstname_text = (EditText) rootView.findViewById(R.id.editfirstname);

        emailaddress_text = (EditText) rootView.findViewById(R.id.editemailaddress);
        editpassword = (EditText) rootView.findViewById(R.id.editpassword);
        editTextDOB = (TextView) rootView.findViewById(R.id.editTextDOB);
        Gender = (TextView) rootView.findViewById(R.id.gender);
        Stylist = (TextView) rootView.findViewById(R.id.stylist);
        profile_updatebutton = (Button) rootView.findViewById(R.id.profile_updatebutton);
        editlastname = (EditText) rootView.findViewById(R.id.editlastname);
        confrm_password = (EditText) rootView.findViewById(R.id.confrm_password);

        // The default preferences are shared with the rest of the app. This one editor is reused,
        // so values put at click time are only saved when profile_UpdateParse later calls commit.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        // Relabels the header TextView held statically by the MenuNew host activity.
        MenuNew.textViewHeader.setText("Update Profile");
        con = getActivity();
        // A single progress dialog that getStylist shows before its request and dismisses when the
        // response is handled.
        progress = new ProgressDialog(getActivity());
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage("Loading");
        // The list arrives asynchronously. Until it does, mStylist is null and tapping the stylist
        // field only shows a toast.
        getStylist();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        // Opens the date picker. The picker writes its result straight into editTextDOB.
        editTextDOB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");

            }
        });

        // Gender picker: a two-value NumberPicker in an alert. Only "Ok" copies the selection into
        // the Gender view.
        Gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Please select your gender");

                // A new picker is built for each click, so it always starts at index 0 instead of
                // the previous choice.
                final NumberPicker np = new NumberPicker(getActivity());
                alert.setView(np);
                final String gender[] = {"Male", "Female"};

                np.setMinValue(0);
                // The range 0..1 maps each picker value directly to an index of gender.
                np.setMaxValue(gender.length - 1);
                np.setWrapSelectorWheel(false);
                np.setDisplayedValues(gender);
                // Blocking descendant focus stops the picker's inner edit field from taking focus
                // and opening the keyboard, so only the wheel selects.
                np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


                // The selected index is read when "Ok" is pressed. Cancel leaves the previous text
                // unchanged.
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int num = np.getValue();
                        Gender.setText(gender[num]);
                    }
                });

                alert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                alert.show();

            }
        });
        // Stylist picker over the names downloaded by getStylist. It has the same dialog structure
        // as the gender picker.
        Stylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the case where the download failed, returned a non-success message, or
                // returned an empty list. A NumberPicker with an empty range and displayed values
                // could not be built.
                if (mStylist == null || mStylist.length == 0) {
                    Toast.makeText(getActivity(), "no stylist's available", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Please select your stylist");

                final NumberPicker np = new NumberPicker(getActivity());
                alert.setView(np);
                np.setMinValue(0);
                // Picker values 0..length-1 index mStylist directly. For example, with three
                // stylists the value 2 selects mStylist[2].
                np.setMaxValue(mStylist.length - 1);
                np.setWrapSelectorWheel(false);
                np.setDisplayedValues(mStylist);
                np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int num = np.getValue();
                        // Only the name is stored in the view. The id is recovered later by
                        // matching this text against mStyleArrayList.
                        Stylist.setText(mStylist[num]);
                    }
                });

                alert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                alert.show();
            }
        });
        // When the user came here through the profile screen's update action, the menu icon is
        // swapped for a back arrow.
        if (YourProfileFragment.update_click == true) {
            MenuNew.imageViewBack.setVisibility(View.VISIBLE);
            MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);

            // The back arrow replaces the main container with a new YourProfileFragment. The
            // transaction is not added to the back stack.
            MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    YourProfileFragment profileFragment = new YourProfileFragment();
                    FragmentTransaction ft = getFragmentManager()
                            .beginTransaction();
                    ft.replace(R.id.frame_maincontainer, profileFragment);
                    ft.commit();
                }
            });

        }

        // Fields are prefilled only when the login flag is set; otherwise they keep their layout
        // defaults. A missing key yields null, and setText(null) shows empty text.
        if (preferences.getBoolean("login", false)) {
            // Set by a successful update in profile_UpdateParse, so after one update the form
            // reloads the "prefupdate_*" values it saved.
            if (preferences.getBoolean("update_login", false)) {

                String up_name = preferences.getString(
                        "prefupdate_name", null);
                String up_email = preferences.getString(
                        "prefupdate_email", null);
                String up_password = preferences.getString(
                        "prefupdate_password", null);
                firstname_text.setText(up_name);
                emailaddress_text.setText(up_email);
                editpassword.setText(up_password);
                editlastname.setText(preferences
                        .getString("prefupdate_lastname", null));
                Gender.setText(preferences.getString(
                        "prefupdate_gender", null));
                editTextDOB.setText(preferences.getString("pref_dob", null));
                Stylist.setText(preferences.getString("pref_stylist", null));
                confrm_password.setText(preferences.getString(
                        "prefupdate_confirm_password", null));

            } else if (preferences.getBoolean("login_login", false)) {

                // The "login_login" branch reads the registration-time keys. The confirm field is
                // filled from the same stored password, so the two fields match from the start.
                firstname_text.setText(preferences.getString(
                        "username", null));
                emailaddress_text.setText(preferences.getString(
                        "Register_email", null));
                editpassword.setText(preferences.getString(
                        "Register_password", null));
                editlastname.setText(preferences.getString("lastname",
                        null));
                Gender.setText(preferences
                        .getString("gender", null));
                Stylist.setText(preferences
                        .getString("pref_stylist", null));
                editTextDOB.setText(preferences.getString("pref_dob", null));
                confrm_password.setText(preferences.getString(
                        "Register_password", null));
            } else {

                // Fallback branch reading the "pref_*" keys, which profile_UpdateParse writes in
                // both its success and non-success paths.
                String up_name = preferences.getString(
                        "pref_name", null);
                String up_email = preferences.getString(
                        "pref_email", null);
                String up_lastname = preferences.getString(
                        "pref_lastname", null);
                String up_gender = preferences.getString(
                        "pref_gender", null);
                String up_password = preferences.getString(
                        "pref_password", null);
                firstname_text.setText(up_name);
                emailaddress_text.setText(up_email);

                editpassword.setText(up_password);
                editlastname.setText(up_lastname);
                Gender.setText(up_gender);
                Stylist.setText(preferences.getString("pref_stylist", null));
                editTextDOB.setText(preferences.getString("pref_dob", null));
                confrm_password.setText(preferences
                        .getString("pref_confirm_password", null));

            }
        }

        // Validates in a fixed order: first name, last name, stylist, gender, email blank, email
        // format, password digit and length, and password confirmation. The first failure shows a
        // popup and stops; only when all pass is the profile posted.
        profile_updatebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The values are trimmed, so a field holding only spaces counts as blank.
                name = firstname_text.getText().toString().trim();
                last = editlastname.getText().toString().trim();
                email = emailaddress_text.getText().toString().trim();
                password = editpassword.getText().toString().trim();
                get_confrm_passwrd = confrm_password.getText().toString().trim();
                // Puts the password and confirmation into the shared editor without committing.
                // They are saved together with the server reply only if profile_UpdateParse
                // reaches commit.
                editor.putString("prefupdate_password", password);
                editor.putString("prefupdate_confirm_password",
                        get_confrm_passwrd);

                emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                // The matcher is built from the password at click time. Its matches() result
                // drives the password branch below.
                pattern = Pattern.compile(PASSWORD_PATTERN);
                matcher = pattern.matcher(password);
                // Starts push registration on every click. The registration runs in the
                // background, so the regId logged just below is whatever an earlier registration
                // left, or null.
                if (checkPlayServices()) {
                    registerInBackground();
                } else {
                    Log.d("TAG", "No valid Google Play Services APK found.");
                }
                Log.v("GCM ID", "GCM ID is " + regId);

                // Connectivity is checked before any validation. When offline, only a toast is
                // shown and no field is checked.
                ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // The validation popups below share one form: an untitled Dialog at the top of
                    // the window showing custom_dialog_checkpassword, with its text set to the
                    // message, dismissed after 4 seconds.
                    if (name.length() == 0) {

                        // A popup for a blank first name.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialog.getWindow()
                                .getAttributes();
                        // The window is pinned to the top edge and shifted down 95 pixels by the y
                        // offset.
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();

                        dialog.setCanceledOnTouchOutside(false);
                        // Full screen width and a fixed height of 180 pixels, set after show().
                        dialog.getWindow().setLayout(width, 180);


                        View layout = ((LayoutInflater) getActivity()
                                .getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.custom_dialog_checkpassword, null, false);
                        // The layout is inflated without a parent and set after show. The message
                        // TextView is then looked up by its id within the dialog.
                        dialog.setContentView(layout);
                        TextView dialog_textdelete = (TextView) dialog.findViewById(R.id.text);
                        dialog_textdelete.setText("Field is blank");

                        // A Handler on the UI thread closes the popup after 4000 ms. Calling
                        // cancel() and then dismiss() closes it whether or not it is still
                        // showing.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 4000);
                    } else if (last.length() == 0) {
                        // The same popup as the first-name case, for a blank last name.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialog.getWindow()
                                .getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setLayout(width, 180);


                        View layout = ((LayoutInflater) getActivity()
                                .getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialog.setContentView(layout);
                        TextView dialog_textdelete = (TextView) dialog.findViewById(R.id.text);
                        dialog_textdelete.setText("Field is blank");

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 4000);
                    } else if (Stylist.getText().toString().equalsIgnoreCase("")) {
                        // The stylist text is empty when nothing was picked and no stored stylist
                        // was loaded.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialog.getWindow()
                                .getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setLayout(width, 180);


                        View layout = ((LayoutInflater) getActivity()
                                .getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialog.setContentView(layout);
                        TextView dialog_textdelete = (TextView) dialog.findViewById(R.id.text);
                        dialog_textdelete.setText("Please select stylis");

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 4000);
                    } else if (Gender.getText().toString().equalsIgnoreCase("")) {
                        // The gender text is empty under the same conditions as the stylist check.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialog.getWindow()
                                .getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setLayout(width, 180);


                        View layout = ((LayoutInflater) getActivity()
                                .getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialog.setContentView(layout);
                        TextView dialog_textdelete = (TextView) dialog.findViewById(R.id.text);
                        dialog_textdelete.setText("Please select gender");

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 4000);
                    } else if (email.length() == 0) {

                        // A blank email is reported as a blank field before the format check runs.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialog.getWindow()
                                .getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setLayout(width, 180);


                        View layout = ((LayoutInflater) getActivity()
                                .getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialog.setContentView(layout);
                        TextView dialog_textdelete = (TextView) dialog.findViewById(R.id.text);
                        dialog_textdelete.setText("Field is blank");

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 4000);
                    } else if ((!Patterns.EMAIL_ADDRESS.matcher(
                            email).matches())) {

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialog.getWindow()
                                .getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setLayout(width, 180);


                        View layout = ((LayoutInflater) getActivity()
                                .getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialog.setContentView(layout);
                        TextView dialog_textdelete = (TextView) dialog.findViewById(R.id.text);
                        dialog_textdelete.setText("Invalid email.");

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 4000);
                    } else if (!matcher.matches() || password.length() < 6) {
                        // Both sub-branches show the same message; only the condition differs. For
                        // example, "ab1" fails here on length, and "abcdefg" falls to the else
                        // branch for lacking a digit.
                        if (password.length() < 6) {
                            // Clears the rejected password and recolors the hint, so the now-empty
                            // field prompts for re-entry.
                            editpassword.setText("");
                            editpassword.setHintTextColor(Color.parseColor("#e90102"));

                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            WindowManager.LayoutParams wmlp = dialog.getWindow()
                                    .getAttributes();
                            wmlp.gravity = Gravity.TOP;
                            wmlp.y = 95;
                            dialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.parseColor("#10000000")));
                            dialog.show();

                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().setLayout(width, 180);


                            View layout = ((LayoutInflater) getActivity()
                                    .getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.custom_dialog_checkpassword, null, false);
                            dialog.setContentView(layout);
                            TextView dialog_textdelete = (TextView) dialog.findViewById(R.id.text);
                            dialog_textdelete.setText("Password must be 6 characters long. Password must contain at least 1 number.");

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.cancel();
                                    dialog.dismiss();

                                }
                            }, 4000);
                        } else {
                            // Reached when the password has at least 6 characters but no digit. It
                            // is handled the same way as a short password.
                            editpassword.setText("");
                            editpassword.setHintTextColor(Color.parseColor("#e90102"));
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            WindowManager.LayoutParams wmlp = dialog.getWindow()
                                    .getAttributes();
                            wmlp.gravity = Gravity.TOP;
                            wmlp.y = 95;
                            dialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.parseColor("#10000000")));
                            dialog.show();

                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().setLayout(width, 180);


                            View layout = ((LayoutInflater) getActivity()
                                    .getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.custom_dialog_checkpassword, null, false);
                            dialog.setContentView(layout);
                            TextView dialog_textdelete = (TextView) dialog.findViewById(R.id.text);
                            dialog_textdelete.setText("Password must be 6 characters long. Password must contain at least 1 number.");

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            }, 4000);
                        }

                    } else if (!password.equals(get_confrm_passwrd)) {
                        // On a mismatch, both fields are cleared and their hints recolored, so the
                        // user types them again.
                        editpassword.setText("");
                        editpassword.setHintTextColor(Color.parseColor("#e90102"));
                        confrm_password.setText("");
                        confrm_password.setHintTextColor(Color.parseColor("#e90102"));

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialog.getWindow()
                                .getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialog.show();

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setLayout(width, 180);


                        View layout = ((LayoutInflater) getActivity()
                                .getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialog.setContentView(layout);
                        TextView dialog_textdelete = (TextView) dialog.findViewById(R.id.text);
                        dialog_textdelete.setText("Password not matching");

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }, 4000);
                    } else {
                        // All checks passed. The upload runs asynchronously and reads the name,
                        // last, email and password fields captured above.
                        new profile_UpdateParse().execute();
                        // MenuNew starts at once, without waiting for the upload. The result toast
                        // in onPostExecute is shown through con, not through this fragment.
                        Intent i = new Intent(getActivity(), MenuNew.class);
                        startActivity(i);

                    }

                } else {
                    // Offline: no field is validated and nothing is sent.
                    Toast.makeText(getActivity(),
                            "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }


    /**
     * Registers with Google Cloud Messaging on an AsyncTask worker thread. The registration id is
     * kept only in the regId field.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GCM instance is created once and reused by later clicks.
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging.getInstance(getActivity());
                    }
                    // Registers using the sender id from the google_project_id string resource.
                    // This call blocks, which is why it runs in doInBackground.
                    regId = gcmObj
                            .register(getResources().getString(R.string.google_project_id));
                    msg = "Registration ID :" + regId;
                    Log.e("Registration id", regId);

                } catch (Exception ex) {
                    // Any failure leaves regId at its previous value, so the upload keeps its
                    // fallback token.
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
     * Returns true only when Google Play services report SUCCESS. Otherwise it returns false,
     * after showing the platform's resolution dialog for a user-recoverable error or logging for
     * an unsupported device.
     */
    private boolean checkPlayServices() {
        // Checks Play services against the hosting activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            // The resolution dialog is tagged with PLAY_SERVICES_RESOLUTION_REQUEST as its request
            // code.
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

    /**
     * Downloads the stylist list and fills mStylist and mStyleArrayList in step. Without a
     * connection it shows a toast and leaves both unchanged.
     */
    private void getStylist() {
        ConnectionDetector cDetector = new ConnectionDetector(getActivity());
        // ConnectionDetector decides whether the request is attempted. The update button uses
        // ConnectivityManager directly instead.
        if (cDetector.isConnectingToInternet()) {
            new AsyncTask<String, String, String>() {
                String mResponse;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The shared progress dialog covers the request. It cannot be dismissed by
                    // touching outside it, as set in onCreateView.
                    progress.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // A plain POST with no body. The response body is read whole as a string.
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpContext localContext = new BasicHttpContext();

                        // Set up your host URL
                        HttpPost httppost = new HttpPost("http://www.stylebooking.example/hairnow/app/get_stylish.php");
                        // Execute the request
                        HttpResponse response = httpclient.execute(httppost,
                                localContext);
                        // Get the response
                        HttpEntity resEntity = response.getEntity();
                        // On any exception mResponse stays null, and onPostExecute reports that no
                        // stylists are available.
                        mResponse = EntityUtils.toString(resEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return mResponse;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Dismissed before parsing, so the dialog closes whether parsing succeeds or
                    // fails.
                    progress.dismiss();
                    if (mResponse != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(mResponse);
                            // Expects a JSON object whose "message" is "success", compared without
                            // regard to case, together with a "list" array. Any other message is
                            // shown to the user as it stands.
                            if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // Both collections are replaced rather than appended to, so a
                                // second call does not duplicate entries.
                                mStylist = new String[jsonArray.length()];
                                mStyleArrayList = new ArrayList<StyleData>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each list item must have string "id" and "name" values. A
                                    // missing key throws JSONException, which ends the loop with
                                    // the earlier entries already filled.
                                    StyleData styleData = new StyleData(((JSONObject) jsonArray.get(i)).getString("id"),
                                            ((JSONObject) jsonArray.get(i)).getString("name"));
                                    mStyleArrayList.add(styleData);
                                    mStylist[i] = ((JSONObject) jsonArray.get(i)).getString("name");
                                }

                            } else {
                                // The server's non-success message is shown as a toast, and the
                                // previous stylist data is kept.
                                Toast.makeText(getActivity(),
                                        jsonObject.getString("message"),
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                            // Malformed JSON or a missing key shows the same toast as a failed
                            // request.
                            Toast.makeText(getActivity(), "no stylist's available", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "no stylist's available", Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();


        } else {
            Toast.makeText(getActivity(), "No internet connection",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the validated form to the server on a background thread and stores the reply in
     * preferences on the UI thread. It is an inner class because it reads the fragment's fields
     * and views.
     */
    public class profile_UpdateParse extends
            AsyncTask<String, Void, JSONObject> {

        /**
         * This field is never assigned; the response is held in a local variable in
         * doInBackground.
         */
        HttpResponse httpResponse;

        protected JSONObject doInBackground(String... str) {
            // The device identifier is read from the telephony service on the worker thread and
            // sent as the "deviceid" part.
            telephonyManager = (TelephonyManager) con
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            Log.e("IDEVICE IDDD", "" + deviceId);
            JSONObject jsonobject = null;
            try {

                MultipartEntity entity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);
                HttpClient httpclient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();

                // Set up your host URL
                HttpPost httppost = new HttpPost("https://www.stylebooking.example/hairnow/app/user.php?");
                // The stylist id defaults to an empty string when the chosen name is not in
                // mStyleArrayList, for example when the list failed to load but a stored stylist
                // name was shown.
                String stylish_id = "";
                // A linear search that stops at the first case-insensitive name match. With
                // duplicate names, the first entry wins.
                for (StyleData data : mStyleArrayList) {

                    // Reads the Stylist view's text from the worker thread.
                    if (data.getText().equalsIgnoreCase(Stylist.getText().toString())) {
                        stylish_id = data.getId();
                        break;
                    }

                }
                // Multipart form parts. The text values come from the click-time snapshot or are
                // read from the views, and the app version comes from a string resource.
                entity.addPart("app_version",
                        new StringBody(getString(R.string.APP_VERSION)));
                entity.addPart("first", new StringBody(name));
                entity.addPart("last", new StringBody(last));
                entity.addPart("gender",
                        new StringBody(Gender.getText().toString()));
                entity.addPart("email", new StringBody(email));
                // Sends both the looked-up id here and the displayed name as "stylist_name".
                entity.addPart("stylist", new StringBody(stylish_id));
                entity.addPart("password", new StringBody(password));
                entity.addPart("dob",
                        new StringBody(editTextDOB.getText().toString()));
                // Uses the token from this session's registration when it has finished, else the
                // stored "registration_id", else an empty string.
                entity.addPart("device_token", new StringBody(regId != null ? regId : preferences.getString("registration_id", "")));
                entity.addPart("deviceid", new StringBody(deviceId));
                entity.addPart("stylist_name", new StringBody(Stylist.getText().toString()));

                // Execute the request
                httppost.setEntity(entity);
                // Executes synchronously on the worker thread. Any network, body or JSON failure
                // is caught below, leaving jsonobject null.
                HttpResponse response = httpclient.execute(httppost,
                        localContext);
                // Get the response
                String Response = EntityUtils
                        .toString(response.getEntity());
                // The whole response must be a JSON object; otherwise JSONException is caught and
                // null is returned.
                jsonobject = new JSONObject(Response);
            } catch (Exception e1) {
                e1.printStackTrace();

            }

            // null signals failure to onPostExecute.
            return jsonobject;
        }

        /**
         * Writes the server's echo of the profile into preferences. The message value chooses
         * which keys and flags are set.
         */
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // A null result throws here, and the catch below shows "Please try again".
                String msg = result.getString("message");
                // A success reply must contain first, email, password, stylist_name, dob, last and
                // gender. A missing key jumps to the catch before commit, so nothing queued in the
                // editor is saved.
                if (msg.equalsIgnoreCase("success")) {
                    String firstname = result.getString("first");
                    String email = result.getString("email");
                    String password = result.getString("password");
                    String stylist = result.getString("stylist_name");
                    // Stores the values under the "prefupdate_*" keys read by the update_login
                    // branch of onCreateView.
                    editor.putString("prefupdate_name", firstname);
                    editor.putString("prefupdate_email", email);
                    editor.putString("pref_stylist", stylist);
                    editor.putString("pref_dob", result.getString("dob"));
                    editor.putString("prefupdate_lastname", result.getString("last"));
                    editor.putString("prefupdate_gender", result.getString("gender"));
                    // Mirrors the values under the "pref_*" keys used by the fallback branch and
                    // other screens.
                    editor.putString("pref_name", firstname);
                    editor.putString("pref_email", email);
                    editor.putString("pref_lastname", result.getString("last"));
                    // Setting login and update_login makes the next onCreateView prefill from the
                    // "prefupdate_*" keys. The same commit also saves the password values put at
                    // click time.
                    editor.putBoolean("login", true);
                    editor.putBoolean("update_login", true);
                    editor.commit();
                    Toast.makeText(con, "Successfully updated ", Toast.LENGTH_LONG).show();
                } else {
                    // Non-success replies must still include first, email and password. These are
                    // stored under the "pref_*" keys.
                    String firstname = result.getString("first");
                    String email = result.getString("email");
                    String password = result.getString("password");

                    editor.putString("pref_name", firstname);
                    editor.putString("pref_email", email);
                    editor.putString("pref_password", password);
                    // Only "login_n" is set here, so the login and update_login flags keep their
                    // previous values.
                    editor.putBoolean("login_n", true);
                    editor.commit();
                    Toast.makeText(con, "Already Register", Toast.LENGTH_LONG).show();
                }
                Log.e("regis msgggg", msg);
            } catch (Exception e) {
                // Covers a null result, a missing JSON key, and a toast failure.
                e.printStackTrace();
                Toast.makeText(con, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A date dialog that starts at the stored birth date and writes the chosen date to the static
     * editTextDOB. It is static so the framework can recreate it without an enclosing fragment.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the stored date of birth, or the current date, as the default date in the picker
            Calendar c = Calendar.getInstance();
            // Uses the same dd/MM/yyyy layout that onDateSet writes. Locale.US keeps the digits
            // parseable on every device locale.
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            try {
                // An empty or missing "pref_dob" makes parse throw ParseException. The catch then
                // keeps c at the current date.
                Date d = df.parse(preferences.getString("pref_dob", ""));
                c = Calendar.getInstance();
                c.setTime(d);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The month is 0-based, as DatePickerDialog expects.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_DARK, this, year, month, day);
        }

        /**
         * Formats the picked date as dd/MM/yyyy. For example, day 5, month 0 and year 1990 give
         * "05/01/1990", and day 12, month 9 and year 2001 give "12/10/2001".
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date as dd/MM/yyyy
            String mDay;
            // Pads single-digit days with a leading zero.
            if (day < 10)
                mDay = "0" + day;
            else
                mDay = "" + day;

            String mMonth;
            // month is 0-based. Values 0–8 become the padded months "01"–"09", and values 9–11
            // become "10"–"12".
            if (month < 9)
                mMonth = "0" + (month + 1);
            else
                mMonth = "" + (month + 1);
            // Only the view is updated. The date is saved under "pref_dob" only when a successful
            // update reply is stored.
            editTextDOB.setText(mDay + "/" + mMonth + "/" + year);
        }
    }
}
