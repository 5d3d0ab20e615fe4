/*
 * Runs the registration screen on the update profile layout, relabelling its button "Register".
 * Stylist names and ids are fetched at start by GetStylist into two parallel arrays. The gender
 * and stylist fields are filled by pick, and the date of birth by a date dialog. On tap the fields
 * are checked in a fixed order, then RegisterParse posts them as a multipart form. The answer is
 * saved into the default shared preferences before MenuNew starts. The preferences, editor and
 * context fields are set in onCreateView and used later by the tasks.
 */
package com.lanvivo.Hairnow;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.utility.ConnectionDetector;
import com.lanvivo.Hairnow.utility.JSONParser;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registration form on the update profile layout, checked as the update screen checks it and
 * posted to user.php, which answers with the new user's uid.
 */
public class ProfileRegisterFragment extends Fragment {
    /**
     * With matches() the whole password must fit, so this means "contains at least one digit":
     * "abc1ef" passes and "abcdef" fails. The length of 6 or more is checked separately.
     */
    private static final String PASSWORD_PATTERN = ".*\\d+.*";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    EditText firstname_text, editlastname, emailaddress_text, editpassword, confrm_password;
    TextView editTextDOB, Gender, Stylist;
    String name, last, email, password, stylist_id;
    /**
     * Parallel arrays filled together by GetStylist: mStylistId[i] is the id for the name in
     * mStylist[i]. Both stay null if the fetch never runs or fails before assignment.
     */
    String[] mStylist, mStylistId;
    Context con;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.update_fragment, container, false);
        firstname_text = (EditText) rootView.findViewById(R.id.editfirstname);
        editlastname = (EditText) rootView.findViewById(R.id.editlastname);
        emailaddress_text = (EditText) rootView.findViewById(R.id.editemailaddress);
        editpassword = (EditText) rootView.findViewById(R.id.editpassword);
        confrm_password = (EditText) rootView.findViewById(R.id.confrm_password);
        editTextDOB = (TextView) rootView.findViewById(R.id.editTextDOB);
        Gender = (TextView) rootView.findViewById(R.id.gender);
        Stylist = (TextView) rootView.findViewById(R.id.stylist);
        Button register_button = (Button) rootView.findViewById(R.id.profile_updatebutton);
        register_button.setText("Register");

        con = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(con);
        editor = preferences.edit();
        MenuNew.textViewHeader.setText("Register");

        // The back arrow is shown only when YourProfileFragment set register_click before opening
        // this screen. Otherwise the header icons are left as the previous screen set them.
        if (YourProfileFragment.register_click) {
            MenuNew.imageViewBack.setVisibility(View.VISIBLE);
            MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
            MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // The profile screen is rebuilt, not popped from a back stack. Its
                    // onCreateView then clears register_click again.
                    ft.replace(R.id.frame_maincontainer, new YourProfileFragment());
                    ft.commit();
                }
            });
        }

        // The stylist list is fetched only if there is a connection when the view is created.
        // Without one, the arrays stay null and a stylist tap shows the "no stylist's available"
        // toast.
        if (new ConnectionDetector(con).isConnectingToInternet()) {
            new GetStylist().execute();
        }

        editTextDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(con, DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month + 1. Picking day 5, month
                        // index 2, year 1990 gives "05/03/1990". Locale.US keeps ASCII digits
                        // whatever the device locale.
                        editTextDOB.setText(String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("Please select your gender", new String[]{"Male", "Female"}, Gender);
            }
        });

        Stylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard is needed because pick sets the maximum value to values.length - 1,
                // which would be -1 for an empty array.
                if (mStylist == null || mStylist.length == 0) {
                    Toast.makeText(con, "no stylist's available", Toast.LENGTH_SHORT).show();
                    return;
                }
                pick("Please select your stylist", mStylist, Stylist);
            }
        });

        register_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = firstname_text.getText().toString().trim();
                last = editlastname.getText().toString().trim();
                email = emailaddress_text.getText().toString().trim();
                password = editpassword.getText().toString().trim();
                String confirm = confrm_password.getText().toString().trim();

                // Only the first failing check is reported. Order: connection, both names,
                // stylist, gender, email present, email format, password rule, then the
                // confirmation match.
                if (!new ConnectionDetector(con).isConnectingToInternet()) {
                    Toast.makeText(con, "No internet connection", Toast.LENGTH_LONG).show();
                } else if (name.length() == 0 || last.length() == 0) {
                    showMessage("Field is blank");
                } else if (Stylist.getText().toString().equalsIgnoreCase("")) {
                    showMessage("Please select stylis");
                } else if (Gender.getText().toString().equalsIgnoreCase("")) {
                    showMessage("Please select gender");
                } else if (email.length() == 0) {
                    showMessage("Field is blank");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    showMessage("Invalid email.");
                } else if (!Pattern.compile(PASSWORD_PATTERN).matcher(password).matches() || password.length() < 6) {
                    // The rejected password is cleared so the red hint text shows in its place.
                    editpassword.setText("");
                    editpassword.setHintTextColor(Color.parseColor("#e90102"));
                    showMessage("Password must be 6 characters long. Password must contain at least 1 number.");
                } else if (!password.equals(confirm)) {
                    editpassword.setText("");
                    editpassword.setHintTextColor(Color.parseColor("#e90102"));
                    confrm_password.setText("");
                    confrm_password.setHintTextColor(Color.parseColor("#e90102"));
                    showMessage("Password not matching");
                } else {
                    // Looks up the chosen name case-insensitively to get its id. With duplicate
                    // names the last match wins. If nothing matches, stylist_id keeps its earlier
                    // value.
                    for (int i = 0; i < mStylist.length; i++) {
                        if (mStylist[i].equalsIgnoreCase(Stylist.getText().toString())) {
                            stylist_id = mStylistId[i];
                        }
                    }
                    new RegisterParse().execute();
                }
            }
        });
        return rootView;
    }

    // chooser of one value for a field, as the update screen's gender and stylist pickers
    private void pick(String title, final String[] values, final TextView field) {
        final NumberPicker np = new NumberPicker(con);
        np.setMinValue(0);
        np.setMaxValue(values.length - 1);
        np.setWrapSelectorWheel(false);
        np.setDisplayedValues(values);
        // Blocking descendant focus stops the picker's inner edit field from taking focus and
        // raising the keyboard, so the value is chosen only by scrolling.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        new AlertDialog.Builder(con).setTitle(title).setView(np)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        field.setText(values[np.getValue()]);
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    // the update screen's message at the top, closed after 4 seconds
    private void showMessage(String text) {
        // A title-less dialog pinned to the top of the window, 95 px down, full screen width and
        // 180 px high, on a nearly transparent background. Touches outside do not close it.
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 95;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, 180);
        dialog.setContentView(LayoutInflater.from(con).inflate(R.layout.custom_dialog_checkpassword, null, false));
        ((TextView) dialog.findViewById(R.id.text)).setText(text);
        // The handler is created on the main thread, so dismiss runs there 4000 ms later even if
        // the user does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 4000);
    }

    public class GetStylist extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {
            return new JSONParser().getJSONFromUrl("http://www.stylebooking.example/hairnow/app/get_stylish.php");
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // A null answer or a missing "list" throws here. That goes to the catch, which
                // shows the toast and leaves the arrays unset or part-filled.
                JSONArray jsonArray = json.getJSONArray("list");
                mStylist = new String[jsonArray.length()];
                mStylistId = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    mStylist[i] = jsonArray.getJSONObject(i).getString("name");
                    mStylistId[i] = jsonArray.getJSONObject(i).getString("id");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(con, "no stylist's available", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class RegisterParse extends AsyncTask<String, Void, JSONObject> {

        /**
         * Sends every form field plus app version, push token and device id as one multipart POST.
         * Any failure in building, sending or parsing leaves jsonobject null, and onPostExecute
         * handles that.
         */
        protected JSONObject doInBackground(String... str) {
            TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            JSONObject jsonobject = null;
            try {
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.stylebooking.example/hairnow/app/user.php?");
                entity.addPart("app_version", new StringBody(getString(R.string.APP_VERSION)));
                entity.addPart("first", new StringBody(name));
                entity.addPart("last", new StringBody(last));
                entity.addPart("gender", new StringBody(Gender.getText().toString()));
                entity.addPart("email", new StringBody(email));
                entity.addPart("stylist", new StringBody(stylist_id));
                entity.addPart("password", new StringBody(password));
                entity.addPart("dob", new StringBody(editTextDOB.getText().toString()));
                // the token that the registration service stored, as the home screen sends it
                entity.addPart("device_token", new StringBody(preferences.getString("registration_id", "")));
                entity.addPart("deviceid", new StringBody(telephonyManager.getDeviceId()));
                entity.addPart("stylist_name", new StringBody(Stylist.getText().toString()));
                httppost.setEntity(entity);
                jsonobject = new JSONObject(EntityUtils.toString(httpclient.execute(httppost).getEntity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonobject;
        }

        /**
         * A null result throws on getString and shows "Please try again". Any message other than
         * "success" shows "Already Register", whatever the server's text.
         */
        protected void onPostExecute(JSONObject result) {
            try {
                // The server's copy of each value is saved, not the form's. The password is stored
                // under both the password and confirm keys, and "uid" becomes ulogin_id.
                if (result.getString("message").equalsIgnoreCase("success")) {
                    editor.putString("pref_name", result.getString("first"));
                    editor.putString("pref_lastname", result.getString("last"));
                    editor.putString("pref_email", result.getString("email"));
                    editor.putString("pref_password", result.getString("password"));
                    editor.putString("pref_confirm_password", result.getString("password"));
                    editor.putString("pref_gender", result.getString("gender"));
                    editor.putString("pref_dob", result.getString("dob"));
                    editor.putString("pref_stylist", result.getString("stylist_name"));
                    editor.putString("ulogin_id", result.getString("uid"));
                    // Both login flags are set together; other screens read them from the same
                    // shared preferences.
                    editor.putBoolean("login", true);
                    editor.putBoolean("register_login", true);
                    // commit writes synchronously, so the values are on disk before MenuNew starts
                    // and reads them.
                    editor.commit();
                    Toast.makeText(con, "Successfully registered", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(con, MenuNew.class));
                } else {
                    Toast.makeText(con, "Already Register", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(con, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
