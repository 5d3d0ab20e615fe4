/*
 * Drives a review screen with two tabs over three panels: a list of salon reviews from the
 * backend, a placeholder when that list is empty, and a form for writing a review. onCreateView
 * binds the views once, then attaches listeners for the tabs, the date and stylist pickers, the
 * photo source dialog and the submit button. Network work runs in AsyncTask subclasses that post
 * to PHP endpoints and parse the JSON replies on the UI thread, then switch panels through
 * display(). A chosen photo passes from the camera or gallery through compression and a preview
 * activity into the static bitmap, which the submit task Base64-encodes into the upload.
 */
package com.lanvivo.Hairnow;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.ListAdapterReview;
import com.lanvivo.Hairnow.adapter.PromotionAdapter;
import com.lanvivo.Hairnow.utility.AndroidMultiPartEntity;
import com.lanvivo.Hairnow.utility.ConnectionDetector;
import com.lanvivo.Hairnow.utility.ImageCompressor;
import com.lanvivo.Hairnow.utility.JSONParser;
import com.lanvivo.skeleton.ReviewData;
import com.lanvivo.skeleton.StyleData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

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

/**
 * A fragment holding the whole read-and-write review flow. Its static fields let the static
 * DatePickerFragment write into the form, and they keep the photo, stylist names and review list
 * at class level rather than per instance.
 */
public class ReviewFragment extends Fragment {

    private View rootView;
    private Context mContext;
    /**
     * Checked before each network call. When there is no connection, a toast is shown and no
     * request starts.
     */
    private ConnectionDetector cd;
    /**
     * Holds the "login" flag that gates submitting a review and the "ulogin_id" value sent as the
     * reviewer id.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private RelativeLayout mLinearLayDisplay;
    private LinearLayout mLinearLayWrite, mLinearLayNoReview, mLinearLayCamera;

    private ListView mListViewReviews;
    /**
     * Rebuilt from scratch on each successful fetch in getReviewList, then handed to
     * ListAdapterReview.
     */
    private static ArrayList<ReviewData> reviewList;
    /**
     * Static so that the static DatePickerFragment can write the picked date into it without an
     * outer instance.
     */
    private static TextView mButtonVisitDate;
    /**
     * Filled only from the stylist picker and cleared by setDefaultValue. Its text is matched back
     * to an id in addReviewItem.
     */
    private static TextView Stylist;
    private RatingBar mRatingBarStar;
    /**
     * A field rather than a local, because the login button listener in displayRegisterAlert is
     * built before this view is looked up. That listener reads the field only when clicked, by
     * which time it is set.
     */
    private ImageView btnRegister;
    private EditText mEditTextSummary, mEditTextFull;
    private TextView mButtonDisplayReviews;
    private TextView mButtonWriteReviews, mTextViewNoReview, mButtonLeaveReview;
    /**
     * Stylist names for the NumberPicker. Same length and order as mStyleArrayList, since both are
     * filled in one loop in getStylist.
     */
    private static String[] mStylist;
    /**
     * Pairs each stylist id with its name. addReviewItem uses it to turn the chosen name into the
     * id it uploads.
     */
    private static ArrayList<StyleData> mStyleArrayList;
    private CircleImageView mImageViewSelfie;
    /**
     * One dialog shared by getStylist and getReviewList, each showing it before its request and
     * dismissing it after.
     */
    private ProgressDialog progress;
    /**
     * The email typed in the password reset dialog, stored here so Resetpassword can read it in
     * the background.
     */
    private String get_edittext;
    /**
     * Screen width and height in pixels, set in setImageDialog to size the photo source dialog.
     */
    static int w = 0, h = 0;

    // image

    private Uri imageUri;
    /**
     * Bottom sheet with camera, gallery and cancel options. It is built once in setImageDialog and
     * shown from the camera area and again when the preview is not saved.
     */
    private Dialog imageDialog;
    /**
     * Request codes that onActivityResult switches on. REQUEST_FOR_RESULT is for the preview
     * activity, and RESULT_SAVE is the result code that accepts the preview.
     */
    protected static final int IMAGE_CAMERA_11 = 11;
    protected static final int IMAGE_GALLERY_22 = 22;
    protected static final int REQUEST_FOR_RESULT = 33,RESULT_SAVE=333;
    /**
     * The current review photo. The compression task sets it, the preview result shows it,
     * setDefaultValue clears it, and addReviewItem uploads it when it is not null.
     */
    public static Bitmap bitmap;
    /**
     * Path of the most recently compressed image, written by ImageCompressionAsyncTask on its
     * background thread.
     */
    private String filePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and helpers are created first because every listener attached below dereferences
        // them. The progress dialog must also exist before getReviewList shows it.
        rootView = inflater.inflate(R.layout.fragment_review, container, false);
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        progress = new ProgressDialog(getActivity());
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage("Loading..");

        // init must run before setImageDialog and the onClick methods, otherwise the views they
        // attach listeners to would still be null.
        init();
        setImageDialog();
        // On opening, the screen tries to show the review list. getReviewList picks the list panel
        // or the empty panel once the reply arrives.
        if (cd.isConnectingToInternet()) {
            getReviewList();
        } else {
            Toast.makeText(mContext, "No internet connection",
                    Toast.LENGTH_LONG).show();
        }

        onClickWriteReview();
        onClickDisplayReview();
        onClickCamera();
        onClickDate();
        onClickStylist();
        onClickLeaveReview();
        editTextListener();
        return rootView;
    }

    private void editTextListener() {
        // setRawInputType passes the multi-line flags to the keyboard, so the full review field
        // takes line breaks from the keyboard.
        mEditTextFull.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
    }

    // Image source dialog shown at the bottom
    private void setImageDialog() {
        Display defaultDisplay = getActivity().getWindowManager()
                .getDefaultDisplay();
        // Getting the sizes from the default Display gives raw pixel values. These are kept in the
        // static w and h fields.
        w = defaultDisplay.getWidth();
        h = defaultDisplay.getHeight();
        imageDialog = new Dialog(mContext);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = imageDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Pins the dialog to the bottom of the screen and clears the dim flag, so the screen
        // behind stays undimmed.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        imageDialog.setContentView(R.layout.options);
        LinearLayout approx_lay = (LinearLayout) imageDialog
                .findViewById(R.id.approx_lay);
        // The option area is 30 pixels narrower than the screen and 20 pixels shorter than a third
        // of its height. On a 1080 by 1920 screen that is 1050 by 620.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(w - 30, h
                / 3 - 20);
        approx_lay.setLayoutParams(parms);
        TextView options_camera = (TextView) imageDialog
                .findViewById(R.id.options_camera);
        options_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the tap only requests it through the activity with the
                // MenuNew request code, so the result of that request goes to the activity. The
                // camera does not open, and the user has to tap again after granting.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, MenuNew.REQUEST_MARSHMALLOW_CAMERA);
                } else {
                    Intent camera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a fixed Pic.jpg in external storage, so each capture
                    // replaces the last. The same Uri is kept in imageUri, because
                    // onActivityResult reads the photo from that file.
                    final File file = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
                    camera.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(file));
                    imageUri = Uri.fromFile(file);
                    startActivityForResult(camera,
                            IMAGE_CAMERA_11);
                    imageDialog.dismiss();
                }

            }
        });
        TextView options_gallery = (TextView) imageDialog
                .findViewById(R.id.options_gallery);
        options_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery option follows the same pattern as the camera option: with no read
                // permission it asks for it and returns without opening the picker.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MenuNew.REQUEST_MARSHMALLOW_STORAGE);
                } else {
                    Intent i = new Intent(
                            Intent.ACTION_PICK);
                    i.setType("image/*");
                    startActivityForResult(i,
                            IMAGE_GALLERY_22);
                    imageDialog.dismiss();
                }

            }
        });
        TextView options_cancel = (TextView) imageDialog
                .findViewById(R.id.options_cancel);
        options_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
            }
        });

    }

    // Leave review
    private void onClickLeaveReview() {

        mButtonLeaveReview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Submitting checks the login flag first, then the connection, then each required
                // input in order: date, stylist, a rating above zero and a summary. Only the first
                // missing input is reported, and the full review may stay empty.
                if (!preferences.getBoolean("login", false)) {
                    displayRegisterAlert();
                } else {
                    if (cd.isConnectingToInternet()) {
                        if (mButtonVisitDate.getText().toString()
                                .equalsIgnoreCase("")) {
                            Toast.makeText(mContext, "Please select date",
                                    Toast.LENGTH_SHORT).show();
                        } else if (Stylist.getText().toString()
                                .equalsIgnoreCase("")) {
                            Toast.makeText(mContext, "Please select stylist",
                                    Toast.LENGTH_SHORT).show();
                        } else if (mRatingBarStar.getRating() == 0.0) {
                            Toast.makeText(mContext,
                                    "Please do rating minimum one star",
                                    Toast.LENGTH_SHORT).show();
                        } else if (mEditTextSummary.getText().toString()
                                .equalsIgnoreCase("")) {
                            Toast.makeText(mContext, "Please enter review",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            addReviewItem();
                        }

                    } else {
                        Toast.makeText(mContext, "No internet connection",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    // Add review item
    private void addReviewItem() {
        // Uploads the form as a multipart POST while a horizontal dialog shows upload progress.
        new AsyncTask<Void, Integer, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage("Loading..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();

                // The view values are copied here on the UI thread, because doInBackground runs on
                // a worker thread and only reads these fields.
                visit_date = mButtonVisitDate.getText().toString();
                if (mEditTextSummary.getText().toString().equalsIgnoreCase("")) {
                    review_summery = "";
                } else {
                    review_summery = mEditTextSummary.getText().toString();
                }


                if (mEditTextFull.getText().toString().equalsIgnoreCase("")) {
                    full_summery = "";
                } else {
                    full_summery = mEditTextFull.getText().toString();
                }

                // The float rating becomes text, so three stars are sent as "3.0".
                rating = mRatingBarStar.getRating() + "";
                // Finds the id of the first stylist whose name matches the chosen text, ignoring
                // case. mStyleArrayList is not null here: the stylist text can only be set from
                // the picker, which needs getStylist to have filled both arrays. If no name
                // matches, stylish_id stays null.
                for (StyleData data : mStyleArrayList) {
                    if (data.getText().equalsIgnoreCase(Stylist.getText().toString())) {
                        stylish_id = data.getId();
                        break;
                    }
                }
            }

            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                mProgressDialog.setProgress(progress[0]);

            }

            // Fields of the anonymous task, set in onPreExecute and read in doInBackground, so
            // each submit gets its own copy.
            public String mResponse;
            public ProgressDialog mProgressDialog;
            long totalSize;
            public String visit_date, review_summery, full_summery, rating, stylish_id;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    AndroidMultiPartEntity multipartcontent = new AndroidMultiPartEntity(
                            new AndroidMultiPartEntity.ProgressListener() {
                                public void transferred(long num) {
                                    // The cast to float keeps the division from rounding down to
                                    // zero. With 2,000 of 8,000 bytes sent, 2000 / 8000.0 * 100
                                    // gives 25.
                                    publishProgress((int) ((num / (float) totalSize) * 100));
                                }
                            });
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpContext localContext = new BasicHttpContext();
                    String encoded = "";
                    // With no photo, an empty string goes in the myfile part, so the server always
                    // receives that field.
                    if (bitmap != null)
                        encoded = encodeTobase64(bitmap);

                    HttpPost httppost = new HttpPost(
                            "http://www.backend.example/hairnow/app/insert_review.php");
                    multipartcontent
                            .addPart("u_id", new StringBody(preferences
                                    .getString("ulogin_id", "0")));
                    multipartcontent.addPart("visit_date", new StringBody(
                            visit_date));
                    multipartcontent.addPart("stylish_id", new StringBody(
                            stylish_id));
                    multipartcontent.addPart("review_summery", new StringBody(review_summery));
                    multipartcontent.addPart("full_summery", new StringBody(
                            full_summery));
                    multipartcontent.addPart("rating", new StringBody(rating));
                    if (bitmap == null) {
                        multipartcontent.addPart("myfile", new StringBody(""));
                    } else
                        multipartcontent
                                .addPart("myfile", new StringBody(encoded));
                    // totalSize is read after every part has been added and before execute runs.
                    // The progress callback therefore divides by the full body length during the
                    // upload.
                    totalSize = multipartcontent.getContentLength();

                    httppost.setEntity(multipartcontent);
                    HttpResponse response = httpclient.execute(httppost, localContext);
                    if (response != null) {
                        HttpEntity resEntity = response.getEntity();
                        mResponse = EntityUtils.toString(resEntity);
                        Log.i("Insert Review", "Response string" + mResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // mResponse stays null when the request throws or returns no response, and
                // onPostExecute treats that as no connection.
                return mResponse;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mProgressDialog.dismiss();
                if (mResponse == null) {
                    Toast.makeText(mContext, "No internet connection",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject obj = new JSONObject(mResponse);
                        String message = obj.getString("message");
                        // On "success" the server's alert text is shown, the keyboard is hidden
                        // and the list is fetched again. Any other message is shown as it is. A
                        // reply that is not valid JSON or lacks these keys also produces the
                        // no-connection toast.
                        if (message.equals("success")) {
                            Toast.makeText(mContext, obj.getString("alert"),
                                    Toast.LENGTH_SHORT).show();
                            hidekeyboard();
                            getReviewList();

                        } else {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
                                    .show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "No internet connection",
                                Toast.LENGTH_SHORT).show();
                    }
                }


            }
        }.execute();

    }

    private void hidekeyboard() {
        // Uses the window token of whichever view has focus. When nothing has focus, the keyboard
        // is left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }

    public static String encodeTobase64(Bitmap image) { // Converts the bitmap
        // to a Base64 JPEG string
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting. Base64.DEFAULT breaks the output into lines,
        // and the string is sent as the myfile form part.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    // Select image
    public void onClickCamera() {

        // Tapping the camera area only opens the source dialog. Loading the picture continues in
        // onActivityResult.
        mLinearLayCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.show();

            }
        });
    }


    // Display reviews
    private void onClickDisplayReview() {
        mButtonDisplayReviews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickDisplay();
            }
        });

    }

    private void onClickDisplay() {

        // Marks the display tab as selected and the write tab as unselected, then reloads the
        // list, which decides between the list panel and the empty panel.
        mButtonDisplayReviews
                .setTextColor(Color.BLACK);
        mButtonDisplayReviews
                .setBackgroundResource(R.drawable.button_corner_select_left);
        mButtonWriteReviews.setTextColor(Color.WHITE);
        mButtonWriteReviews
                .setBackgroundResource(R.drawable.button_corner_unselect_right);
        if (cd.isConnectingToInternet()) {
            getReviewList();
        } else {
            Toast.makeText(mContext, "No internet connection",
                    Toast.LENGTH_LONG).show();
        }

    }

    // Write review
    private void onClickWriteReview() {
        mButtonWriteReviews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out user gets the register alert, and the write form is also opened
                // under it. Submitting checks the login flag again in onClickLeaveReview.
                if (!preferences.getBoolean("login", false)) {
                    displayRegisterAlert();
                }

                onClickReview();

            }
        });
    }

    // Login / register popup dialog

    private void displayRegisterAlert() {

        // Builds a full-screen, untitled dialog at the top of the screen offering login, register,
        // or a password reset by email.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#10000000")));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        final int height = displaymetrics.heightPixels;
        final int width = displaymetrics.widthPixels;
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.TOP;
        wlp.y = 95;

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window is stretched to the full width and height in pixels of the display.
        dialog.getWindow().setLayout(width, height);

        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = li.inflate(R.layout.custom_dialog, null, false);

        dialog.setContentView(view);

        TextView title = (TextView) dialog.findViewById(R.id.title);

        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("To leave a review, please create an account or login");

        final TextView reset_password = (TextView) dialog
                .findViewById(R.id.reset_password);
        reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // A second dialog for the password reset. The first one is dismissed so the two do
                // not stack.
                final Dialog dialogg = new Dialog(getActivity());
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialogg.setCanceledOnTouchOutside(false);
                LayoutInflater li = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view = li.inflate(R.layout.custom_dialog_password, null,
                        false);

                dialogg.setContentView(view);

                dialogg.show();
                final EditText reset_pwd = (EditText) dialogg
                        .findViewById(R.id.reset_pwd);
                ImageView submit = (ImageView) dialogg
                        .findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        get_edittext = reset_pwd.getText().toString();
                        // An empty email field only shows a toast. Otherwise the network is
                        // checked before starting Resetpassword.
                        if (get_edittext.length() == 0) {
                            Toast.makeText(getActivity(),
                                    "Email field is blank", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connMgr
                                    .getActiveNetworkInfo();
                            if (networkInfo != null
                                    && networkInfo.isConnected()) {
                                // The email is already copied into get_edittext, so the field can
                                // be cleared and the dialog closed before the task reads the
                                // address.
                                reset_pwd.setText("");
                                dialogg.dismiss();
                                new Resetpassword().execute();

                            } else {
                                Toast.makeText(getActivity(),
                                        "No internet connection",
                                        Toast.LENGTH_LONG).show();
                            }
                        }


                    }

                });
                ImageView reset_password_cross = (ImageView) dialogg
                        .findViewById(R.id.reset_password_cross);
                reset_password_cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogg.dismiss();

                    }
                });


            }
        });
        ImageView pop_cross = (ImageView) dialog.findViewById(R.id.pop_cross);
        pop_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ImageView btnLogin = (ImageView) dialog
                .findViewById(R.id.pop_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons reset PromotionAdapter.loyalty_click, show the MenuNew menu icon
                // instead of back, and replace the main container with the login or register
                // fragment. The other button's image is reset to its normal state.
                btnLogin.setImageResource(R.drawable.login_hover);
                btnRegister.setImageResource(R.drawable.pop_register_btn);
                PromotionAdapter.loyalty_click = false;
                MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
                MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
                Fragment newContent = null;
                newContent = new ProfileLoginFragment();
                FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.frame_maincontainer, newContent);
                ft.commit();
                dialog.dismiss();
            }


        });

        btnRegister = (ImageView) dialog.findViewById(R.id.pop_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnRegister.setImageResource(R.drawable.register_hover);
                btnLogin.setImageResource(R.drawable.pop_login_btn);
                PromotionAdapter.loyalty_click = false;
                MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
                MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
                Fragment newContent = null;
                newContent = new ProfileRegisterFragment();
                FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.frame_maincontainer, newContent);
                ft.commit();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Write review
    private void onClickReview() {
        // Marks the write tab as selected, clears the form, shows the write panel and fetches the
        // stylists for the picker.
        mButtonDisplayReviews.setTextColor(Color.WHITE);
        mButtonDisplayReviews
                .setBackgroundResource(R.drawable.button_corner_unselect_left);
        mButtonWriteReviews
                .setTextColor(Color.BLACK);
        mButtonWriteReviews
                .setBackgroundResource(R.drawable.button_corner_select_right);
        setDefaultValue();
        display(2);
        getStylist();
    }

    // Date picker
    private void onClickDate() {
        mButtonVisitDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
    }

    /**
     * Static, so it holds no reference to the fragment. It therefore writes the result through the
     * static mButtonVisitDate.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR); // current year
            int month = c.get(Calendar.MONTH); // current month
            int day = c.get(Calendar.DAY_OF_MONTH); // current day

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
            // The maximum date is now, so a visit date cannot be in the future.
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dialog;
        }

        /**
         * DatePicker months start at zero, so month + 1 is shown, and a month below 9 gets a
         * leading zero. Day 5 with month 8 gives "05/09/" followed by the year.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String mDay, mMonth;
            if (day < 10) {
                mDay = "0" + day;
            } else {
                mDay = day + "";
            }

            if (month < 9) {
                mMonth = "0" + (month + 1);
            } else {
                mMonth = (month + 1) + "";
            }
            mButtonVisitDate.setText(mDay + "/" + mMonth + "/" + year);

        }
    }

    // Stylist picker

    private void onClickStylist() {
        Stylist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the stylists have not loaded or the list is empty, a toast is shown instead
                // of an empty picker.
                if (mStylist == null || mStylist.length == 0) {
                    Toast.makeText(getContext(), "no stylist's available", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            getActivity());
                    alert.setTitle("Please select your stylist");
                    final NumberPicker np = new NumberPicker(getActivity());

                    alert.setView(np);
                    np.setMinValue(0);
                    // Index range 0 to length minus 1, with each index shown as the matching name.
                    // Three names give indexes 0 to 2. Blocking descendant focus stops the
                    // picker's value from being typed in with the keyboard.
                    np.setMaxValue(mStylist.length - 1);
                    np.setWrapSelectorWheel(false);
                    np.setDisplayedValues(mStylist);
                    np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The picker value is an index into mStylist, so the chosen name is
                            // written to the stylist field.
                            int num = np.getValue();
                            Stylist.setText(mStylist[num]);
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                        }
                    });

                    alert.show();
                }


            }
        });
    }

    private void getStylist() {
        if (cd.isConnectingToInternet()) {
            // Fetches the stylist list with an empty POST while the shared progress dialog is
            // shown.
            new AsyncTask<String, String, String>() {
                String mResponse;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpContext localContext = new BasicHttpContext();

                        HttpPost httppost = new HttpPost(
                                "http://www.backend.example/hairnow/app/get_stylish.php");
                        HttpResponse response = httpclient.execute(httppost,
                                localContext);
                        HttpEntity resEntity = response.getEntity();
                        mResponse = EntityUtils.toString(resEntity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return mResponse;

                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    progress.dismiss();
                    if (mResponse != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(mResponse);
                            if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // Both arrays are replaced only on success, and index i holds the
                                // same stylist in each. A failed or malformed reply leaves the
                                // previous arrays in place.
                                mStylist = new String[jsonArray.length()];
                                mStyleArrayList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    mStyleArrayList.add(new StyleData(((JSONObject) jsonArray.get(i)).getString("id"),
                                            ((JSONObject) jsonArray.get(i)).getString("name")));
                                    mStylist[i] = ((JSONObject) jsonArray.get(i)).getString("name");
                                }
                            } else {
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }.execute();
        } else {
            Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    private void getReviewList() {
        // Loads all reviews. The reply is parsed into the jsonObject field on the worker thread,
        // and onPostExecute reads that field instead of its string argument.
        new AsyncTask<String, String, String>() {
            JSONObject jsonObject = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progress.show();

            }

            @Override
            protected String doInBackground(String... args) {
                String result = null;
                try {
                    // Sends an empty multipart body, since the request carries no parameters.
                    MultipartEntity reqEntity = new MultipartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE);
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpContext localContext = new BasicHttpContext();

                    HttpPost httppost = new HttpPost("http://www.backend.example/hairnow/app/get_reviews.php");
                    httppost.setEntity(reqEntity);
                    HttpResponse response = httpclient.execute(httppost, localContext);
                    HttpEntity resEntity = response.getEntity();
                    String mResponse = EntityUtils.toString(resEntity);
                    jsonObject = new JSONObject(mResponse);
                    Log.e("response with all link", mResponse);
                    result = jsonObject.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            protected void onPostExecute(String response) {
                progress.dismiss();
                super.onPostExecute(response);
                try {
                    // jsonObject stays null when the request or parsing fails. In that case the
                    // no-connection toast is shown, otherwise the server's message.
                    if (jsonObject != null && jsonObject.getString("message").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // A new list is built on each load. If an entry is missing a key,
                        // getString throws, the catch logs it, and the panels and adapter stay as
                        // they were.
                        reviewList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            reviewList.add(new ReviewData(
                                    data.getString("id"),
                                    data.getString("u_id"),
                                    data.getString("visit_date"),
                                    data.getString("sname"),
                                    data.getString("review_summery"),
                                    data.getString("full_review"),
                                    data.getString("rating"),
                                    data.getString("image_path"),
                                    data.getString("status"),
                                    data.getString("time"),
                                    data.getString("first") + " " + data.getString("last")
                            ));
                        }

                        // Chooses the list panel and sets a new adapter when there are reviews, or
                        // the no-review panel when there are none.
                        if (reviewList.size() > 0) {
                            display(1);
                            setAdapter();
                        } else {
                            display(0);
                        }

                    } else {
                        Toast.makeText(mContext, jsonObject == null ? "No internet connection" : jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * Shows exactly one panel: 0 for no reviews, 1 for the list, 2 for the write form. Any other
     * value changes nothing.
     */
    private void display(int i) {
        switch (i) {
            case 0:
                mLinearLayDisplay.setVisibility(View.GONE);
                mLinearLayWrite.setVisibility(View.GONE);
                mLinearLayNoReview.setVisibility(View.VISIBLE);
                break;
            case 1:
                mLinearLayDisplay.setVisibility(View.VISIBLE);
                mLinearLayWrite.setVisibility(View.GONE);
                mLinearLayNoReview.setVisibility(View.GONE);
                break;
            case 2:
                mLinearLayDisplay.setVisibility(View.GONE);
                mLinearLayWrite.setVisibility(View.VISIBLE);
                mLinearLayNoReview.setVisibility(View.GONE);
                break;
        }
    }

    private void setDefaultValue() {
        // Clearing the date and stylist means they must be picked again before submitting.
        // Clearing bitmap means a photo from an earlier review is not uploaded.
        mButtonVisitDate.setText("");
        Stylist.setText("");
        mImageViewSelfie.setImageResource(R.drawable.cam);
        mRatingBarStar.setRating(0);
        mEditTextSummary.setText("");
        mEditTextFull.setText("");
        imageUri = null;
        bitmap = null;

    }

    // Adapter
    private void setAdapter() {
        // A new adapter is built over the current reviewList on each load rather than updating an
        // existing one.
        ListAdapterReview mAdapter = new ListAdapterReview(mContext, reviewList, getFragmentManager());
        mListViewReviews.setAdapter(mAdapter);
    }


    private void init() {

        mLinearLayDisplay = (RelativeLayout) rootView
                .findViewById(R.id.mLinearLayDisplay);
        mLinearLayWrite = (LinearLayout) rootView
                .findViewById(R.id.mLinearLayWrite);
        mLinearLayNoReview = (LinearLayout) rootView
                .findViewById(R.id.mLinearLayNoReview);
        mListViewReviews = (ListView) rootView
                .findViewById(R.id.mListViewReviews);
        mButtonVisitDate = (TextView) rootView
                .findViewById(R.id.mButtonVisitDate);
        Stylist = (TextView) rootView.findViewById(R.id.stylist);
        mRatingBarStar = (RatingBar) rootView.findViewById(R.id.mRatingBarStar);
        mLinearLayCamera = (LinearLayout) rootView
                .findViewById(R.id.mLinearLayCamera);
        mEditTextSummary = (EditText) rootView
                .findViewById(R.id.mEditTextSummary);
        mEditTextFull = (EditText) rootView.findViewById(R.id.mEditTextFull);
        mImageViewSelfie = (CircleImageView) rootView
                .findViewById(R.id.mImageViewSelfie);

        mTextViewNoReview = (TextView) rootView
                .findViewById(R.id.mTextViewNoReview);
        // The placeholder text is set in code and contains a line break.
        mTextViewNoReview
                .setText("We have not found any review. \n Tap to write review first");
        mButtonLeaveReview = (TextView) rootView
                .findViewById(R.id.mButtonLeaveReview);

        mButtonDisplayReviews = (TextView) rootView
                .findViewById(R.id.mButtonDisplayReviews);
        mButtonWriteReviews = (TextView) rootView
                .findViewById(R.id.mButtonWriteReviews);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A camera result is read from the saved imageUri file, because the capture was
            // written to that file. Any exception while starting compression shows the load
            // failure toast.
            case IMAGE_CAMERA_11:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        new ImageCompressionAsyncTask(getActivity()).execute(imageUri.toString());
                    } catch (Exception e) {
                        Toast.makeText(mContext,
                                "Failed to load",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case IMAGE_GALLERY_22:
                if (resultCode == Activity.RESULT_OK) {
                    // This local Uri hides the imageUri field, so a gallery pick leaves the camera
                    // file Uri unchanged.
                    Uri imageUri = null;
                    if (data != null) {
                        imageUri = data.getData();
                        new ImageCompressionAsyncTask(getActivity()).execute(imageUri.toString());

                    } else {
                        Toast.makeText(mContext,
                                "Failed to load",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // After the preview activity, RESULT_SAVE shows the picked bitmap in the selfie view.
            // Any other result opens the source dialog again so another photo can be chosen.
            case REQUEST_FOR_RESULT:
                if (resultCode == RESULT_SAVE) {
                    mImageViewSelfie.setImageBitmap(bitmap);
                } else {
                    imageDialog.show();
                }
        }
    }

    private void displayImage() {
        // Opens the preview for the bitmap just loaded. Its result comes back under
        // REQUEST_FOR_RESULT.
        Intent i = new Intent(mContext, PhotoActivity.class);
        startActivityForResult(i, REQUEST_FOR_RESULT);
    }


    /**
     * Requests a password reset email for the address in get_edittext.
     */
    public class Resetpassword extends AsyncTask<String,String,JSONObject>{
        private JSONObject json;
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();

            // Uri.encode escapes the email, so characters such as "+" or "@" stay intact in the
            // query string.
            String checkurl = "http://www.backend.example/hairnow/app/password.php?tab=forget&email="+Uri.encode(get_edittext);

            json = jParser.getJSONFromUrl(checkurl);
            String response =  String.valueOf(json);
            Log.e("Resetpwd_Response",response);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            try {
                // A null json, or one without a message key, throws here. The catch shows the
                // no-connection toast.
                if(json.getString("message").equalsIgnoreCase("success")){
                    Toast.makeText(getActivity(), "Successfully send to mail", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getActivity(), "Sorry, that is incorrect", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
            }

        }
    }

    // Image compression
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        Context mContext;

        /**
         * Keeps the context passed in, which shadows the fragment's mContext inside this task.
         */
        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // Compression runs off the UI thread and returns a file path, which is also stored in
            // the fragment's filePath.
            filePath = ImageCompressor.with(mContext).compress(params[0]);
            return filePath;
        }

        @Override
        protected void onPostExecute(String s) {
            File imageFile = new File(s);
            Uri compressUri = Uri.fromFile(imageFile);
            try {
                // bitmap is assigned before displayImage, so it is set when the preview result
                // returns and when the review is submitted. If loading throws, the preview is not
                // opened.
                bitmap = MediaStore.Images.Media.getBitmap(
                        getActivity().getContentResolver(), compressUri);
                displayImage();
                String name = imageFile.getName();
                // File length in bytes divided by 1024 gives kilobytes, so 204,800 bytes logs as
                // 200.0.
                float length = imageFile.length() / 1024f; // Size in KB
                int compressWidth = bitmap.getWidth();
                int compressHieght = bitmap.getHeight();
                String text = String.format(Locale.US, "Name: %s\nSize: %fKB\nWidth: %d\nHeight: %d", name, length, compressWidth, compressHieght);
                Log.e("Tag ", text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
