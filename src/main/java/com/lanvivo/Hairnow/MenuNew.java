/*
 * Hosts the app's main screen: a header bar, four bottom shortcuts (call, map, notifications,
 * promotions), a slide-out drawer menu and one container, frame_maincontainer, whose fragment is
 * swapped for each section. onCreate gathers the views in init, then calls startApp once
 * READ_PHONE_STATE is granted, either at once or later from onRequestPermissionsResult. startApp
 * wires every click listener and fetches menu links, social links and display flags from the
 * server. When the flags arrive it rebuilds the drawer through setMenuAdapter, and it starts a 30
 * second timer that refreshes loyalty levels, geofence locations and version data into SQLite and
 * shared preferences. Shared preferences carry server state between the pieces, notably the
 * suspended flag that blocks navigation, while public static fields hold the header views and the
 * server links.
 */
package com.lanvivo.Hairnow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.NavDrawerListAdapter;
import com.lanvivo.Hairnow.adapter.PromotionAdapter;
import com.lanvivo.Hairnow.alarm.DateReceiver;
import com.lanvivo.Hairnow.gcm.QuickstartPreferences;
import com.lanvivo.Hairnow.gcm.RegistrationIntentService;
import com.lanvivo.Hairnow.utility.ConnectionDetector;
import com.lanvivo.Hairnow.utility.JSONParser;
import com.lanvivo.Hairnow.webview.BookappointmentFragment;
import com.lanvivo.Hairnow.webview.CustomLink_oneFragment;
import com.lanvivo.Hairnow.webview.CustomLink_twoFragment;
import com.lanvivo.Hairnow.webview.VisitwebsiteFragment;
import com.lanvivo.skeleton.ParseOpenHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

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
 * Each new instance re-points the static header views at its own layout in init, and the home
 * button relaunches this same class, so those statics track the newest MenuNew.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MenuNew extends AppCompatActivity {

    /**
     * True only while the start screen is showing. Every handler that swaps a fragment into
     * frame_maincontainer sets it false, and onClickHome relaunches the activity only when it is
     * false.
     */
    private boolean home;

    /**
     * Assigned in init for each new instance, so these static references point at the views of the
     * most recently created MenuNew.
     */
    public static TextView textViewHeader;
    public static ImageView imageViewBack, imageViewHome, imageViewMenu;
    LinearLayout mLinearLayCall, mLinearLayMap, mLinearLayNotification, mLinearLayPromotion;
    /**
     * Opened writable in onCreate and used from the getAllAppData background task to replace the
     * loyalty_two and LOCATION_TABLE rows.
     */
    private SQLiteDatabase db;
    /**
     * Last fragment built by displayView or askToRegister. displayView resets it to null first, so
     * a label that matches nothing leaves the container untouched.
     */
    private Fragment fragment;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * Shared by the update prompt and the register prompt; whichever dialog was created last is
     * held here.
     */
    private AlertDialog dialogUpdate;
    private AlertDialog.Builder builder;
    public static boolean geofencesAlreadyRegistered;
    // Register the broadcast receiver
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private TypedArray mIconList;
    private Typeface typeFace;
    /**
     * The open and show flags come from getBools as strings compared against "1" and "0". version
     * and aboutVersion come from getAllAppData, and deviceId is read from TelephonyManager by both
     * server tasks that send it.
     */
    private String openBookInBrowser, version, openInBrowser, deviceId, showBookAppointment, aboutVersion;
    private String showReviews;
    // for checking internet connection
    private ConnectionDetector cd;
    // for checking registration id
    private SharedPreferences mPreferances;
    private SharedPreferences.Editor editor;
    private TelephonyManager telephonyManager;
    private NavDrawerListAdapter adapter;

    // request codes for google play services resolution and runtime permissions
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000,
            REQUEST_MARSHMALLOW_GPS = 1123, REQUEST_MARSHMALLOW_PHONE = 1126;
    /**
     * Their grant results are handled in onRequestPermissionsResult in the same way as the private
     * codes.
     */
    public static final int REQUEST_MARSHMALLOW_CAMERA = 1127, REQUEST_MARSHMALLOW_STORAGE = 1128;
    /**
     * Row passed to setItemChecked and setSelection in displayView.
     */
    private int sliderPosition = 0;
    /**
     * Tracks whether the drawer is open. It is updated both by the drawer listener and by the menu
     * button, so a drawer opened by swiping still closes on the next button tap.
     */
    private boolean mSlideState = false;
    public static final String TAG = "LOCATION ";
    /**
     * Labels of the two server-defined custom drawer entries. displayView compares clicked text
     * against the fixed names first, so a custom label equal to a built-in one is routed to the
     * built-in section.
     */
    private static String mStrMenu1, mStrMenu2;
    /**
     * isMenu1 and isMenu2 are true when the matching label is non-empty. isShowUpdate is static,
     * so once the update dialog has been shown it is not shown again until the process restarts,
     * even across new MenuNew instances.
     */
    private static boolean isMenu1, isMenu2, isShowUpdate;
    // whether the registration receiver is already registered
    private boolean isReceiverRegistered;
    /**
     * topTitle is the section name restored into the header when the drawer closes. Empty means no
     * section has been chosen yet, and the header then falls back to the app name.
     */
    private String topTitle = "", suspend, notificationMsg;
    public static String message;
    private List<String> mTextList;
    /**
     * Drives the periodic getAllAppData sync and is cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Set by GetAdapterData from the server's link1 and link2 fields (book and website below
     * likewise); they stay null until that request succeeds.
     */
    public static String link_one, link_two;
    public static String book;
    public static String website;
    /**
     * Both lists are recreated empty at the end of every onCreate.
     */
    public static ArrayList<String> keyList;
    public static ArrayList<String> keyValueList;
    /**
     * Filled from the about object on each getAllAppData run.
     */
    public static String heading;


    /**
     * Builds the screen in a fixed order: layout, font, database, preferences, connection checker,
     * then init, since startApp and its listeners rely on all of them. startApp runs only once
     * READ_PHONE_STATE is granted, because the server tasks read the device id through
     * TelephonyManager; otherwise the permission result arrives in onRequestPermissionsResult,
     * which calls startApp on grant.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        home = true;
        // With FLAG_NOT_TOUCH_MODAL and FLAG_WATCH_OUTSIDE_TOUCH, touches outside the window are
        // reported to it, while setFinishOnTouchOutside(false) at the end keeps such touches from
        // closing the activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        try {
            setContentView(R.layout.menunew);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loaded before init because init applies it to the header text.
        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/Helvetica-Light.ttf");
        // gloabal instance of database
        try {
            // If opening fails, the exception is only printed and db stays null for the sync task.
            db = (new ParseOpenHelper(this)).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initialize shared preferences and editor
        mPreferances = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = mPreferances.edit();
        // get internet status
        cd = new ConnectionDetector(this);
        // init all data like id and all
        init();
        // The header starts on the app name; section handlers overwrite it later.
        textViewHeader.setText(getResources().getString(R.string.app_name));
        // Marshmallow check about requesting dynamic permission
        if (ContextCompat.checkSelfPermission(MenuNew.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_MARSHMALLOW_PHONE);
        } else {
            try {
                // start all the app funtionality
                startApp();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        keyList = new ArrayList<String>();
        keyValueList = new ArrayList<String>();

        setFinishOnTouchOutside(false);
    }

    /**
     * Only looks up views and adds the drawer header row; it sets no listeners, which startApp
     * attaches later.
     */
    private void init() {

        textViewHeader = (TextView) findViewById(R.id.textViewHeader);
        textViewHeader.setTypeface(typeFace);
        mLinearLayCall = (LinearLayout) findViewById(R.id.mLinearLayCall);
        mLinearLayMap = (LinearLayout) findViewById(R.id.mLinearLayMap);
        mLinearLayNotification = (LinearLayout) findViewById(R.id.mLinearLayNotification);
        mLinearLayPromotion = (LinearLayout) findViewById(R.id.mLinearLayPromotion);
        imageViewMenu = (ImageView) findViewById(R.id.imageViewMenu);
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        imageViewHome = (ImageView) findViewById(R.id.imageViewHome);
        // The back button stays hidden on this screen.
        imageViewBack.setVisibility(View.INVISIBLE);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerListView = (ListView) findViewById(R.id.list_slidermenu);

        // header view at the top of the slider list
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup mTop = (ViewGroup) inflater.inflate(R.layout.listview_header, mDrawerListView, false);
        // Added as not selectable, so the header row takes no clicks. It also offsets ListView
        // positions by one, but SlideMenuClickListener routes by the clicked row's title text
        // rather than its position, so routing is unaffected.
        mDrawerListView.addHeaderView(mTop, null, false);
    }

    // for displaying map
    private void onClickMap() {
        // Sets the header and clears home before the permission check, so a denied request still
        // leaves the title reading Location. Without ACCESS_COARSE_LOCATION it asks for the
        // permission and shows no map; once granted, the map opens on the next tap, because the
        // grant handler only shows a toast.
        mLinearLayMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topTitle = "Location";
                textViewHeader.setText(topTitle);
                home = false;
                switch (v.getId()) {
                    case R.id.mLinearLayMap:
                        if (ContextCompat.checkSelfPermission(MenuNew.this,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MenuNew.this,
                                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_MARSHMALLOW_GPS);
                        } else {
                            MapFragment mapfragment = new MapFragment();
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame_maincontainer, mapfragment);
                            ft.commit();
                        }

                        break;

                    default:
                        break;
                }
            }
        });
    }

    // for home menu
    private void onClickHome() {
        // Blocked with a toast while the stored suspended flag is "1". Away from the start screen
        // it starts a fresh MenuNew and finishes this one, which rebuilds the whole screen, runs
        // startApp again and restarts the sync timer; on the start screen the tap does nothing.
        imageViewHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPreferances.getString("suspended", "").equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(), "Account Suspended", Toast.LENGTH_LONG).show();
                } else {
                    if (!home) {
                        Intent in = new Intent(MenuNew.this, MenuNew.class);
                        startActivity(in);
                        finish();
                    }
                }


            }
        });
    }

    // for calling action and displaying call us menu
    private void onClickCall() {
        // Clears every static click flag of PromotionAdapter, YourProfileFragment and
        // SocialMediaFragment before showing the call section, so onDrawerClosed no longer picks
        // Share App, Customer Referral or Loyalty Card as the header.
        mLinearLayCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PromotionAdapter.recommend_click = false;
                PromotionAdapter.share_click = false;
                PromotionAdapter.loyalty_click = false;
                YourProfileFragment.login_click = false;
                YourProfileFragment.register_click = false;
                SocialMediaFragment.facebook_click = false;
                SocialMediaFragment.twitter_click = false;
                SocialMediaFragment.instagram_click = false;
                SocialMediaFragment.googleplus_click = false;
                SocialMediaFragment.pinterest_click = false;
                SocialMediaFragment.you_tube_click = false;

                topTitle = "Call Us";
                textViewHeader.setText(topTitle);
                home = false;
                // Title and home are updated even when the account is suspended, so the header
                // reads Call Us while the previous fragment stays in place.
                if (mPreferances.getString("suspended", "").equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(), "Account Suspended", Toast.LENGTH_LONG).show();
                } else {
                    CallFragment callFragment = new CallFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_maincontainer, callFragment);
                    ft.commit();
                }


            }
        });
    }

    // for displaying promotion menu
    private void onClickPromotion() {
        // Unlike call, promotions opens even while suspended and leaves the PromotionAdapter flags
        // as they are.
        mLinearLayPromotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topTitle = "Promotions";
                textViewHeader.setText(topTitle);
                home = false;
                switch (v.getId()) {
                    case R.id.mLinearLayPromotion:
                        PromotionFragment promotionFragment = new PromotionFragment();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_maincontainer, promotionFragment);
                        ft.commit();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void onSlideDrawer() {
        // Only the open and close events matter here; the slide and state callbacks are empty.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            public void onDrawerStateChanged(int newState) {

            }

            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mSlideState = true;

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mSlideState = false;

                // The header is chosen on close with the first match winning: PromotionAdapter
                // share flag, then recommend, then loyalty, else topTitle. For example, topTitle
                // "Promotions" with loyalty_click true shows Loyalty Card. The same chain is
                // repeated in onClickMenu for a close started by the button.
                if (!topTitle.equalsIgnoreCase("")) {
                    if (PromotionAdapter.share_click == true) {
                        textViewHeader.setText("Share App");
                    } else if (PromotionAdapter.recommend_click == true) {
                        textViewHeader.setText("Customer Referral");
                    } else if (PromotionAdapter.loyalty_click == true) {
                        textViewHeader.setText("Loyalty Card");
                    } else {
                        textViewHeader.setText(topTitle);
                    }

                } else {
                    textViewHeader.setText(R.string.app_name);
                }
            }
        });
    }

    // menu click to opem drawer or close drawer
    @SuppressLint("InflateParams")
    private void onClickMenu() {

        // Toggles the drawer from mSlideState rather than asking the DrawerLayout, and sets the
        // new state before the open or close call. The drawer listener then writes the same value
        // when the animation ends.
        imageViewMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPreferances.getString("suspended", "").equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(), "Account Suspended", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        if (mSlideState) {
                            mSlideState = false;
                            if (!topTitle.equalsIgnoreCase("")) {
                                if (PromotionAdapter.share_click == true) {
                                    textViewHeader.setText("Share App");
                                } else if (PromotionAdapter.recommend_click == true) {
                                    textViewHeader.setText("Customer Referral");
                                } else if (PromotionAdapter.loyalty_click == true) {
                                    textViewHeader.setText("Loyalty Card");
                                } else {
                                    textViewHeader.setText(topTitle);
                                }

                            } else {
                                textViewHeader.setText(R.string.app_name);
                            }
                            mDrawerLayout.closeDrawer(mDrawerListView);
                        } else {
                            mSlideState = true;
                            mDrawerLayout.openDrawer(mDrawerListView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    // for Notification
    private void onCLickNotification() {
        // Opens NewNotificationFragment with no suspended check, like promotions.
        mLinearLayNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topTitle = "Notifications";
                textViewHeader.setText(topTitle);
                home = false;
                switch (v.getId()) {
                    case R.id.mLinearLayNotification:
                        NewNotificationFragment notificationFragment = new NewNotificationFragment();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_maincontainer, notificationFragment);
                        ft.commit();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    // check is notification data is not null
    private void checkIsNotification() {
        // Acts only when the launching intent carries a msg extra. A type of "personal" is tested
        // first, then msg "date"; both show PersonalMessageFragment, and any other message shows
        // NewNotificationFragment. topTitle is not changed, so a later drawer close restores the
        // app name rather than this header.
        notificationMsg = getIntent().getStringExtra("msg");
        if (notificationMsg != null) {
            if (getIntent().getStringExtra("type").equalsIgnoreCase("personal")) {
                textViewHeader.setText("Personal Message");
                PersonalMessageFragment personalMessageFragment = new PersonalMessageFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, personalMessageFragment);
                ft.commit();

            } else if (notificationMsg.equalsIgnoreCase("date")) {
                textViewHeader.setText("Personal Message");
                PersonalMessageFragment personalMessageFragment = new PersonalMessageFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, personalMessageFragment);
                ft.commit();
            } else {
                textViewHeader.setText("Notification");
                NewNotificationFragment notificationFragment = new NewNotificationFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, notificationFragment);
                ft.commit();
            }
        }
    }

    // for google play service registration of device
    private void registerGooglePlay() {
        // Fires on the local REGISTRATION_COMPLETE broadcast and only reads SENT_TOKEN_TO_SERVER
        // from the default preferences; it warns when that flag is false and otherwise does
        // nothing.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                boolean sentToken = PreferenceManager.getDefaultSharedPreferences(
                        context).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);


                if (!sentToken)
                    Toast.makeText(getApplicationContext(), "Can't get device token", Toast.LENGTH_SHORT).show();
            }
        };

        // Registering BroadcastReceiver
        registerReceiver();

        // Checked again even though startApp has already checked, so the registration service
        // starts only when Play services report success.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    // various fragments start there
    private void displayView(String position) {
        // update the main content by replacing fragments
        fragment = null;

        // position is the row title, not an index. The browser flags come from getBools: "1" opens
        // the link in an outside app through ACTION_VIEW, and any other value loads the in-app
        // fragment. A null flag, meaning no flags fetched yet, does nothing for Book Appointment.
        if (position.equals("Book Appointment")) {
            if (openBookInBrowser != null) {
                if (openBookInBrowser.equals("1")) {
                    // An empty or missing book link closes the drawer and resets the title to the
                    // app name instead of launching anything.
                    if (book != null && !book.isEmpty()) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(book));
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(this, "No link found", Toast.LENGTH_SHORT).show();
                        mDrawerLayout.closeDrawer(mDrawerListView);
                        topTitle = getResources().getString(R.string.app_name);
                        textViewHeader.setText(topTitle);
                    }

                } else {
                    fragment = new BookappointmentFragment();
                }

            }

        } else if (position.equals("Reviews")) {
            fragment = new ReviewFragment();

        } else if (position.equals("Last Minute Times")) {
            fragment = new NotificationFragment();

        } else if (position.equals("Social Media")) {
            fragment = new SocialMediaFragment();
        } else if (position.equals("About Us")) {
            fragment = new AboutFragment();
        } else if (position.equals("Contact Us")) {
            fragment = new ContactUsFragment();
        } else if (position.equals("Opening Hours")) {
            fragment = new OpeninghoursFragment();
        } else if (position.equals("Visit Website")) {
            // A null openInBrowser is reported as no connection, since getBools only runs when
            // startApp found the network up.
            if (openInBrowser != null) {
                if (openInBrowser.equals("1")) {
                    if (website != null && !website.isEmpty()) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(this, "No link found", Toast.LENGTH_SHORT).show();
                        mDrawerLayout.closeDrawer(mDrawerListView);
                        topTitle = getResources().getString(R.string.app_name);
                        textViewHeader.setText(topTitle);
                    }

                } else {
                    fragment = new VisitwebsiteFragment();
                }
            } else {
                mDrawerLayout.closeDrawer(mDrawerListView);
                topTitle = getResources().getString(R.string.app_name);
                textViewHeader.setText(topTitle);
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        } else if (position.equals("Your Profile")) {
            // Opening the profile clears the three PromotionAdapter flags, so the header after a
            // drawer close shows Your Profile.
            PromotionAdapter.share_click = false;
            PromotionAdapter.recommend_click = false;
            PromotionAdapter.loyalty_click = false;
            fragment = new YourProfileFragment();

        } else if (position.equals("Personal Message")) {
            fragment = new PersonalMessageFragment();

        } else if (position.equals(mStrMenu1)) {
            fragment = new CustomLink_oneFragment();


        } else if (position.equals(mStrMenu2)) {
            fragment = new CustomLink_twoFragment();

        }

        // After a browser launch, fragment is still null, so the container, the drawer and home
        // keep their state, and the else branch logs.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_maincontainer, fragment).commit();
            // update selected item and title, then close the drawer
            mDrawerListView.setItemChecked(sliderPosition, true);
            mDrawerListView.setSelection(sliderPosition);
            // Sets the activity title, which is separate from textViewHeader; the click listener
            // has already updated the header.
            setTitle(position);
            mDrawerLayout.closeDrawer(mDrawerListView);
            home = false;
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    // Registering the Broadcast Receiver
    private void registerReceiver() {
        // The guard keeps a second call from registering the same receiver twice, and onDestroy
        // uses the same flag to unregister.
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
            isReceiverRegistered = true;
        }
    }

    // check for google play services is available off or on
    private boolean checkPlayServices() {
        // Returns true only on SUCCESS. A user-fixable problem shows the Play services resolution
        // dialog with PLAY_SERVICES_RESOLUTION_REQUEST, whose result onActivityResult only passes
        // to the superclass; an unfixable one finishes the activity.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(MenuNew.TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    // setting menu adapter
    private void setMenuAdapter() {
        // Rebuilds the whole drawer list from the resource arrays and inserts optional rows at
        // fixed indexes, so those indexes assume the order of nav_drawer_items and at least five
        // base rows. Extra rows take the last four icons: length-4 for Book Appointment, length-3
        // for Reviews, and length-2 and length-1 for the two custom links. For example, with 12
        // icons Book Appointment uses icon 8 and the second custom link uses icon 11.
        navDrawerItems = new ArrayList<NavDrawerItem>();
        mIconList = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        mTextList = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.nav_drawer_items)));
        for (int i = 0; i < mTextList.size(); i++) {
            navDrawerItems.add(new NavDrawerItem(mTextList.get(i), mIconList.getResourceId(i, -1)));
        }
        // Book shown, Reviews hidden: Book Appointment goes first, which pushes every base row
        // down one. The custom links go at 6 and 7, or at 6 when only one of them is set.
        if (showBookAppointment != null) {
            if (showBookAppointment.equals("1")) {
                if (showReviews.equals("0")) {
                    navDrawerItems.add(0, new NavDrawerItem("Book Appointment", mIconList.getResourceId(mIconList.length() - 4, -1)));
                    if (isMenu1 && isMenu2) {
                        mTextList.add(mStrMenu1);
                        navDrawerItems.add(6, new NavDrawerItem(mStrMenu1, mIconList.getResourceId(mIconList.length() - 2, -1)));
                        mTextList.add(mStrMenu2);
                        navDrawerItems.add(7, new NavDrawerItem(mStrMenu2, mIconList.getResourceId(mIconList.length() - 1, -1)));
                    } else if (isMenu1) {
                        mTextList.add(mStrMenu1);
                        navDrawerItems.add(6, new NavDrawerItem(mStrMenu1, mIconList.getResourceId(mIconList.length() - 2, -1)));

                    } else if (isMenu2) {
                        mTextList.add(mStrMenu2);
                        navDrawerItems.add(6, new NavDrawerItem(mStrMenu2, mIconList.getResourceId(mIconList.length() - 1, -1)));

                    }
                }

            }
        }
        // Both shown: Book Appointment goes at 0 and Reviews at 2, so Reviews sits right after the
        // first base row, and the custom links go at 7 and 8. Reviews only: Reviews goes at 1 and
        // the custom links at 6 and 7.
        if (showBookAppointment != null && showReviews != null) {
            if (showReviews.equals("1") && showBookAppointment.equals("1")) {
                navDrawerItems.add(0, new NavDrawerItem("Book Appointment", mIconList.getResourceId(mIconList.length() - 4, -1)));
                navDrawerItems.add(2, new NavDrawerItem("Reviews", mIconList.getResourceId(mIconList.length() - 3, -1)));
                if (isMenu1 && isMenu2) {
                    mTextList.add(mStrMenu1);
                    navDrawerItems.add(7, new NavDrawerItem(mStrMenu1, mIconList.getResourceId(mIconList.length() - 2, -1)));
                    mTextList.add(mStrMenu2);
                    navDrawerItems.add(8, new NavDrawerItem(mStrMenu2, mIconList.getResourceId(mIconList.length() - 1, -1)));
                } else if (isMenu1) {
                    mTextList.add(mStrMenu1);
                    navDrawerItems.add(7, new NavDrawerItem(mStrMenu1, mIconList.getResourceId(mIconList.length() - 2, -1)));

                } else if (isMenu2) {
                    mTextList.add(mStrMenu2);
                    navDrawerItems.add(7, new NavDrawerItem(mStrMenu2, mIconList.getResourceId(mIconList.length() - 1, -1)));

                }


            } else if (showReviews.equals("1") && showBookAppointment.equals("0")) {
                navDrawerItems.add(1, new NavDrawerItem("Reviews", mIconList.getResourceId(mIconList.length() - 3, -1)));
                if (isMenu1 && isMenu2) {
                    mTextList.add(mStrMenu1);
                    navDrawerItems.add(6, new NavDrawerItem(mStrMenu1, mIconList.getResourceId(mIconList.length() - 2, -1)));
                    mTextList.add(mStrMenu2);
                    navDrawerItems.add(7, new NavDrawerItem(mStrMenu2, mIconList.getResourceId(mIconList.length() - 1, -1)));
                } else if (isMenu1) {
                    mTextList.add(mStrMenu1);
                    navDrawerItems.add(6, new NavDrawerItem(mStrMenu1, mIconList.getResourceId(mIconList.length() - 2, -1)));

                } else if (isMenu2) {
                    mTextList.add(mStrMenu2);
                    navDrawerItems.add(6, new NavDrawerItem(mStrMenu2, mIconList.getResourceId(mIconList.length() - 1, -1)));

                }

            }
        }
        // Neither shown: no row is prepended, so the custom links sit one place earlier, at 5 and
        // 6. Tracing the four cases, the custom rows always follow the fifth base row; for
        // example, in the both-shown case base rows sit at 1, 3, 4, 5 and 6 before the link at 7.
        if (showBookAppointment.equals("0") && showReviews.equals("0")) {
            if (isMenu1 && isMenu2) {
                mTextList.add(mStrMenu1);
                navDrawerItems.add(5, new NavDrawerItem(mStrMenu1, mIconList.getResourceId(mIconList.length() - 2, -1)));
                mTextList.add(mStrMenu2);
                navDrawerItems.add(6, new NavDrawerItem(mStrMenu2, mIconList.getResourceId(mIconList.length() - 1, -1)));
            } else if (isMenu1) {
                mTextList.add(mStrMenu1);
                navDrawerItems.add(5, new NavDrawerItem(mStrMenu1, mIconList.getResourceId(mIconList.length() - 2, -1)));

            } else if (isMenu2) {
                mTextList.add(mStrMenu2);
                navDrawerItems.add(5, new NavDrawerItem(mStrMenu2, mIconList.getResourceId(mIconList.length() - 1, -1)));

            }
        }
        // Refills the adapter created in setAdapter, so the ListView keeps its adapter and only
        // its content changes; setAdapter must have run before this.
        adapter.clear();
        adapter.addAll(navDrawerItems);
        adapter.notifyDataSetChanged();
    }

    // for slider menu click listener
    private class SlideMenuClickListener implements AdapterView.OnItemClickListener {

        /**
         * Routes by the text of the row's title view, so drawer rows are matched by label, not
         * position. The menu icon is reset, and topTitle and the header take the label before
         * displayView runs; displayView may then reset them to the app name.
         */
        @SuppressLint("NewApi")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView textView = (TextView) view.findViewById(R.id.title);
            String text = textView.getText().toString();
            imageViewMenu.setImageDrawable(getResources().getDrawable(R.drawable.menu_icon));
            topTitle = text;
            textViewHeader.setText(topTitle);
            // display view for selected nav drawer item
            displayView(text);
        }
    }

    /**
     * Only forwards to the superclass; the Play services resolution result is not acted on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // get menu links and account data from server
    public class GetAdapterData extends AsyncTask<String, Void, JSONObject> {

        HttpResponse httpResponse;

        @Override
        protected JSONObject doInBackground(String... params) {

            // The device id read needs READ_PHONE_STATE, which is why startApp waits for that
            // grant. deviceId may still be null, and it is then left out of the request.
            telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            JSONObject jsonObject = null;
            try {
                // Sends a multipart form with the stored registration_id (empty when none is
                // stored), the device id and the app version from resources.
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                HttpClient httpclient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                HttpPost httppost = new HttpPost("https://www.backend.example/shop/api/user.php?");
                entity.addPart("device_token", new StringBody(mPreferances.getString("registration_id", "")));
                if (deviceId != null)
                    entity.addPart("deviceid", new StringBody(deviceId));
                entity.addPart("app_version", new StringBody(getString(R.string.APP_VERSION)));

                httppost.setEntity(entity);
                // Any network or parse failure is printed, and a null result goes to
                // onPostExecute.
                HttpResponse response = httpclient.execute(httppost, localContext);
                HttpEntity resEntity = response.getEntity();

                String mResponse = EntityUtils.toString(resEntity);
                jsonObject = new JSONObject(mResponse);

                Log.e("response with all link", mResponse);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {

                // Only a message of "success" updates state. The links go into static fields, the
                // custom labels set isMenu1 and isMenu2 for setMenuAdapter, and phone, suspend and
                // facebook are written to preferences, where suspended "1" later blocks the home,
                // menu and call buttons.
                if (result.getString("message").equalsIgnoreCase("success")) {
                    JSONObject jdata = result.getJSONObject("data");
                    book = jdata.getString("book");
                    website = jdata.getString("website");
                    String f_facebook = jdata.getString("facebook");
                    link_one = jdata.getString("link1");
                    link_two = jdata.getString("link2");
                    mStrMenu1 = jdata.getString("menu1");
                    mStrMenu2 = jdata.getString("menu2");
                    suspend = result.getString("suspend");
                    String p_phone = jdata.getString("phone");
                    // An empty label hides that custom entry; for example, menu1 "" and menu2
                    // "Offers" set only isMenu2.
                    if (!mStrMenu1.equalsIgnoreCase("")) {
                        isMenu1 = true;
                    } else {
                        isMenu1 = false;
                    }
                    if (!mStrMenu2.equalsIgnoreCase("")) {
                        isMenu2 = true;
                    } else {
                        isMenu2 = false;
                    }

                    editor.putString("s_phone", p_phone);
                    editor.putString("suspended", suspend);
                    editor.putString("s_facebook", f_facebook);
                    editor.commit();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // social media link data
    public class SocialLink extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Reads the whole body line by line as ISO-8859-1, adding a newline after each line,
            // then parses it as one JSON object; any failure leaves the result null.
            JSONObject jobj = null;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        "http://www.backend.example/shop/api/1notifications.php");
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is_noti = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is_noti, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is_noti.close();
                String json = sb.toString();
                jobj = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jobj;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // On success it stores five social URLs under fixed keys, and any other message
                // writes an empty cont value. Facebook is not stored here; GetAdapterData stores
                // it as s_facebook.
                if (json.getString("message").equalsIgnoreCase("success")) {
                    JSONObject json_data = json.getJSONObject("data");

                    editor.putString("google", json_data.getString("google"));
                    editor.putString("youtube", json_data.getString("youtube"));
                    editor.putString("instagram", json_data.getString("instagram"));
                    editor.putString("pinterest", json_data.getString("pinterest"));
                    editor.putString("twitter", json_data.getString("twitter"));
                    editor.commit();

                } else {
                    editor.putString("cont", "");
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // for booleans data from server like book appointment and review menu show or not etc
    public class getBools extends AsyncTask<String, String, String> {
        /**
         * Kept in a field rather than returned, so onPostExecute reads the array set by
         * doInBackground directly.
         */
        JSONArray dataJsonArr = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg0) {

            try {

                // instantiate our json parser
                JSONParser jParser = new JSONParser();
                // get json string from url
                JSONObject json = jParser.getJSONFromUrl("http://www.backend.example/shop/api/bools.php");

                // get the array of settings
                dataJsonArr = json.getJSONArray("list");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            try {
                // Each list element overwrites the four flags and rebuilds the drawer, so with
                // several elements the last one decides what is shown. An empty list leaves the
                // drawer as setAdapter built it.
                for (int i = 0; i < dataJsonArr.length(); i++) {
                    JSONObject c = dataJsonArr.getJSONObject(i);

                    openInBrowser = c.getString("Open Website Browser");
                    showReviews = c.getString("Show Reviews");
                    showBookAppointment = c.getString("Show Book Appointment");
                    openBookInBrowser = c.getString("Open Book Appointment Browser");
                    setMenuAdapter();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // schedule the reminder alarm for a loyalty level
    private void scheduleAlarm(String reminder_date, String date_alert) {
        // Parses the date as day/month/year, which gives midnight local time, then adds 11 hours,
        // so a reminder date fires at 11:00 that day. The alarm is set only if that moment is
        // still ahead; past dates change nothing, not even date_alert.
        Date mDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            mDate = sdf.parse(reminder_date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Construct an intent that will execute the AlarmReceiver
        Intent intent = new Intent(getApplicationContext(), DateReceiver.class);
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(this, DateReceiver.REQUEST_CODE,
                intent, PendingIntent.FLAG_ONE_SHOT);
        // Every call builds the same PendingIntent from DateReceiver.REQUEST_CODE and an equal
        // intent, and AlarmManager.set replaces an alarm already set for that PendingIntent. So
        // with several levels only the last future reminder stays scheduled, and date_alert holds
        // its text.
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Both calendars use the device's default time zone, so the comparison and the firing time
        // are in local wall-clock terms.
        Calendar firingCal = Calendar.getInstance(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        Calendar mCurrentCal = Calendar.getInstance(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        firingCal.setTime(mDate);

        // HOUR adds to the 12-hour field, but starting from midnight the result is 11:00 AM, and
        // adding zero minutes leaves the time as it is.
        firingCal.add(Calendar.HOUR, 11);
        firingCal.add(Calendar.MINUTE, 00);

        long intendedTime = firingCal.getTimeInMillis();
        long currentTime = mCurrentCal.getTimeInMillis();

        if (currentTime < intendedTime) {
            editor.putString("date_alert", date_alert);
            editor.commit();
            // RTC_WAKEUP takes wall-clock time and wakes the device when it fires.
            alarm.set(AlarmManager.RTC_WAKEUP, intendedTime, pIntent);
            Log.e("Alarm Manager ", "  Set Alarm");
        }
    }

    // check is there is newer version of app available
    private void checkUpdateVersion(String version) {
        // Any difference from R.string.APP_VERSION, older or newer, counts as an update.
        // isShowUpdate is set before the dialog is built, so later sync runs skip the prompt.
        if (!version.equalsIgnoreCase(getString(R.string.APP_VERSION))) {
            isShowUpdate = true;
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(aboutVersion)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final String appPackageName = getPackageName();
                            try {
                                // Tries the store app's market scheme first and falls back to the
                                // store's web page in a browser when no app handles that scheme.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }

                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });

            try {
                dialogUpdate = builder.create();
                dialogUpdate.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // at 30 sec delay this task is perform
    private void getAllAppData() {
        // Started on the main thread by the timer's Handler. The background part downloads the
        // all.php data for this device id and replaces the loyalty_two and LOCATION_TABLE
        // contents, and onPostExecute then offers the update dialog.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    String checkurll = "http://www.backend.example/shop/api/all.php?deviceid=" + deviceId;
                    HttpPost httpPost = new HttpPost(checkurll);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is_noti = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is_noti, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is_noti.close();
                    String getjson = sb.toString();
                    // Both replace calls remove those exact character sequences wherever they
                    // appear in the body before it is parsed.
                    String json = getjson.replace("\u00ef\u00bb\u00bf", "");
                    JSONObject jobj = new JSONObject(json.replace("\ufeff", ""));

                    JSONObject about = jobj.getJSONObject("about");
                    String for_recomnd = about.getString("recomend");
                    version = about.getString("version");
                    heading = about.getString("heading");
                    aboutVersion = about.getString("aboutversion");

                    // The referral text is committed before the levels are processed, so it is
                    // kept even if a later step throws.
                    editor.putString("recmnd_top", for_recomnd);
                    editor.commit();

                    JSONArray array = jobj.getJSONArray("levels");
                    JSONArray locationJsonArray = jobj.getJSONArray("location");

                    // The table is emptied before the levels are read, so it holds only the latest
                    // response; if parsing throws after this point, the catch leaves it partly
                    // filled.
                    db.delete("loyalty_two", null, null);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObjectlevels = array.getJSONObject(i);

                        String level_id = jsonObjectlevels.getString("id");
                        String secret = jsonObjectlevels.getString("secret");
                        String title = jsonObjectlevels.getString("title");
                        String complete = jsonObjectlevels.getString("complete");
                        // The end date is read and discarded, yet getString still throws when the
                        // key is missing, which ends this sync run.
                        jsonObjectlevels.getString("enddate");
                        String reminder_date = jsonObjectlevels.getString("reminderdate");
                        String date_alert = jsonObjectlevels.getString("alert");
                        String exit_message = jsonObjectlevels.getString("exit_message");

                        // if reminder date will be null than no need to start alarm
                        if (!reminder_date.equalsIgnoreCase("") && !reminder_date.equalsIgnoreCase("null")) {
                            // Empty text and the literal string null both mean the level has no
                            // reminder.
                            scheduleAlarm(reminder_date, date_alert);
                        }

                        JSONArray array_cards = jsonObjectlevels.getJSONArray("cards");

                        // One ContentValues serves all cards of a level. Each card rewrites every
                        // key before insert, so each row carries the card fields plus the level's
                        // title, id, secret, completion flag and exit message.
                        ContentValues contentValues = new ContentValues();
                        for (int j = 0; j < array_cards.length(); j++) {
                            JSONObject cardObject = array_cards.getJSONObject(j);
                            contentValues.put("card", cardObject.getString("card"));
                            contentValues.put("typetext", cardObject.getString("type"));
                            // visit is read as an int and stored as text, so a non-numeric visit
                            // value throws and ends the sync run.
                            contentValues.put("visit", cardObject.getInt("visit") + "");
                            contentValues.put("detail", cardObject.getString("detail"));
                            contentValues.put("status", cardObject.getString("status"));
                            contentValues.put("message", exit_message);
                            contentValues.put("title", title);
                            contentValues.put("id", level_id);
                            contentValues.put("secret", secret);
                            contentValues.put("sqcomplete", complete);
                            long id = db.insert("loyalty_two", null, contentValues);
                            Log.i("Tag", "inserted rows" + id);

                        }

                        // A level without cards still gets one row, with id -1 and no card
                        // columns, so its title and completion data are kept.
                        if (array_cards.length() == 0) {
                            String idd = "-1";
                            contentValues.put("title", title);
                            contentValues.put("id", idd);
                            contentValues.put("secret", secret);
                            contentValues.put("sqcomplete", complete);
                            contentValues.put("message", exit_message);
                            long id = db.insert("loyalty_two", null, contentValues);
                            Log.i("Tag", "inserted rows" + id);
                        }
                        // Stored inside the level loop, so an empty levels array leaves
                        // about_version and app_version unchanged.
                        editor.putString("about_version", aboutVersion);
                        editor.putString("app_version", version);
                        editor.commit();

                    }

                    // for getting all the geofence data and insert into the database
                    db.delete("LOCATION_TABLE", null, null);
                    // Each location becomes one row holding the name, address, coordinates, radius
                    // and the enter and exit messages; lat and long are stored as the server's
                    // text.
                    for (int i = 0; i < locationJsonArray.length(); i++) {
                        JSONObject data = locationJsonArray.getJSONObject(i);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("location_name", data.getString("name"));
                        contentValues.put("location_address", data.getString("address"));
                        contentValues.put("location_message", data.getString("message"));
                        contentValues.put("location_id", data.getString("sr"));
                        contentValues.put("lat", data.getString("lati"));
                        contentValues.put("long", data.getString("longi"));
                        contentValues.put("radius_location", data.getString("radius"));
                        contentValues.put("enter_geo_message", data.getString("enter_geo_message"));
                        contentValues.put("exit_geo_message", data.getString("exit_geo_message"));

                        long id = db.insert("LOCATION_TABLE", null, contentValues);
                        Log.i("Tag", "inserted rows" + id);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs only when the background part set version, and only once per process
                // because of isShowUpdate.
                if (!isShowUpdate && version != null) {
                    checkUpdateVersion(version);
                }

            }
        }.execute();
    }


    // ask the user to register or login
    private void askToRegister() {
        // Offers three choices: Register and Login replace the container with the matching profile
        // fragment and clear home, while Later only dismisses. The dialog is stored in
        // dialogUpdate, replacing any reference held there.
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Please register or login to gain all the benefits of the app.")
                .setPositiveButton("Register", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fragment = new ProfileRegisterFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_maincontainer, fragment).commit();
                        home = false;

                    }
                })
                .setNegativeButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        fragment = new ProfileLoginFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_maincontainer, fragment).commit();
                        home = false;

                    }
                }).setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        try {
            dialogUpdate = builder.create();
            dialogUpdate.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // for getting permission for marshmallow android OS
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, since each request here asks for one permission.
        // A grant for location, camera or storage only shows a toast, a phone grant also runs
        // startApp, and any denial opens requestSetting with its own message.
        switch (requestCode) {
            case REQUEST_MARSHMALLOW_GPS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("GPS ", "yes");
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("GPS ", "no");
                    requestSetting("Location", R.string.gps_permission_denied_dialog_feedback);
                }
                break;
            case REQUEST_MARSHMALLOW_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("phone ", "yes");
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                    try {
                        startApp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e("phone ", "no");
                    requestSetting("Phone ", R.string.phone_permission_denied_dialog_feedback);
                }
                break;
            case REQUEST_MARSHMALLOW_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Camera ", "yes");
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("Camera ", "no");
                    requestSetting("Camera", R.string.camera_permission_denied_dialog_feedback);
                }
                break;
            case REQUEST_MARSHMALLOW_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Storage ", "yes");
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("Storage ", "no");
                    requestSetting("Storage", R.string.storage_permission_denied_dialog_feedback);
                }
                break;
        }
    }

    private void requestSetting(String mTitle, int message) {
        // Cannot be cancelled, so the user must press Ok, which opens this app's details page in
        // system settings in a new task kept out of history and recents. Nothing here runs
        // startApp again when the user returns.
        new AlertDialog.Builder(this)
                .setTitle("We need " + mTitle + " permission")
                .setMessage(message)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setData(Uri.parse("package:" + getPackageName()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(i);
                    }
                })
                .setCancelable(false).show();

    }

    /**
     * Runs everything that needs the phone permission, in order: Play services registration, GPS
     * prompt, notification routing, click listeners, the three server fetches, the base drawer,
     * the drawer click listener, the 30 second sync and the first-launch prompt.
     */
    private void startApp() {
        try {
            if (checkPlayServices()) {

                // Start IntentService to register this application with GCM.
                registerGooglePlay();
            } else {
                Log.d("TAG", "No valid Google Play Services APK found.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // location provider for checking its manually off or on
        // if its off then go to settings (in function below this)
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location being on does not prevent the
        // settings prompt.
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            showSettingsAlert();
        }

        // for checking is push notification
        checkIsNotification();

        // Listeners are attached only here, so until the phone permission is granted the header
        // buttons and shortcuts do nothing.
        onClickHome();
        onClickMenu();
        onClickCall();
        onClickMap();
        onCLickNotification();
        onClickPromotion();
        onSlideDrawer();
        // if internet is on its get data of social media link and menu link and bools
        if (cd.isConnectingToInternet()) {
            // The tasks are only started when online; offline, the drawer keeps the base rows from
            // setAdapter and the browser flags stay null. setAdapter below runs right away, before
            // any result arrives, and creates the adapter that getBools later refills through
            // setMenuAdapter.
            new SocialLink().execute();
            new GetAdapterData().execute();
            new getBools().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
        }
        // set adapter for slider menu

        setAdapter();

        // Set after the adapter exists; clicks on the non-selectable header added in init are not
        // delivered here.
        mDrawerListView.setOnItemClickListener(new SlideMenuClickListener());

        // The Handler is created on the main thread, so each timer tick, which runs on the Timer's
        // own thread, is posted back to the main thread before getAllAppData starts its AsyncTask.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    public void run() {
                        try {
                            if (cd.isConnectingToInternet()) {
                                getAllAppData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The first run happens at once, then one every 30000 ms; a tick while offline is skipped.
        timer.schedule(doAsynchronousTask, 0, 30 * 1000);

        // The flag is cleared before the dialog shows, so the prompt appears once for these stored
        // preferences, whatever the user picks.
        if (mPreferances.getBoolean("first_launch", true)) {
            mPreferances.edit().putBoolean("first_launch", false).apply();
            askToRegister();

        }

    }

    // for start intent for opening settings for location
    public void showSettingsAlert() {
        // Settings opens the system location source settings, and Cancel only closes the dialog;
        // the screen does not check GPS again afterwards.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    // stop the 30 s sync and the registration receiver with the screen
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops future syncs; a getAllAppData task that is already running is
        // not stopped here.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Uses the same flag set in registerReceiver, so unregistering happens only after a
        // registration.
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }
    }

    // set adapter for slider menu
    private void setAdapter() {
        // Builds the drawer from the base resource arrays only, pairing text i with icon i, and
        // creates the adapter that setMenuAdapter later refills. It runs each time startApp runs.
        navDrawerItems = new ArrayList<NavDrawerItem>();
        mIconList = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        mTextList = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.nav_drawer_items)));
        for (int i = 0; i < mTextList.size(); i++) {
            navDrawerItems.add(new NavDrawerItem(mTextList.get(i), mIconList.getResourceId(i, -1)));
        }
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerListView.setAdapter(adapter);

    }
}
