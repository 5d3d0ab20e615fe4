/*
 * Shows locations as pins on a map. onCreateView inflates the layout, creates the progress dialog
 * and preferences, and resets static click flags and menu icons. onActivityCreated checks
 * connectivity and the stored "suspended" flag, adds a child SupportMapFragment and starts
 * JSONParse. JSONParse downloads the list off the UI thread, then adds one marker per entry and
 * moves the camera to the first one. The dialog, preferences and map fragment are fields shared
 * between the lifecycle methods and the task, so onCreateView must run before the task starts.
 */
package com.lanvivo.Hairnow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.PromotionAdapter;
import com.lanvivo.Hairnow.utility.JSONParser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapFragment extends Fragment{

    Context con;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Empties the parent container before inflating; inflate is called with attachToRoot
        // false, so the fragment manager attaches rootView itself.
        container.removeAllViews();

        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        con = getActivity();

        progress = new ProgressDialog(getActivity());
        progress.setCanceledOnTouchOutside(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        // Each time this view is created, these static click flags on PromotionAdapter,
        // YourProfileFragment and SocialMediaFragment are all set back to false.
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


        // MenuNew exposes these as static views: the back arrow is hidden and the menu icon is
        // shown on this screen.
        MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
        MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
        // Initializes the Maps classes, such as BitmapDescriptorFactory used for the pin icon,
        // before any map code runs.
        MapsInitializer.initialize(con);
        return rootView;
        }
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ProgressDialog progress;
    View rootView;
    TextView title, address;
    SupportMapFragment fragment;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ConnectivityManager connMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // The flag is stored as a string; a missing key yields "", which is not "1", so the
            // map loads.
            if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
                Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
            }else {
                FragmentManager fm = getChildFragmentManager();
                fragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
                // A map fragment is added and the data fetched only when none is already in the
                // container; if a child map fragment survives recreation, neither step runs again.
                if (fragment == null) {

                    fragment = SupportMapFragment.newInstance();
                    // The commit is asynchronous; the map itself is only read in onPostExecute,
                    // after the network call has finished.
                    fm.beginTransaction().replace(R.id.map_container, fragment).commit();

                    Log.e("MAIN MAPP", "MAIN MAPP");

                    new JSONParse().execute();
                }
            }
        } else {
            if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
                Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
            }
        }
        }
    private static Double latitude;
    private static Double longitude;
    /**
     * After the loop these hold the values of the last list entry, which are logged once all
     * markers are placed.
     */
    String latii=null;
    String longii=null;
    String name,adress;
    JSONObject json;
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_LATI = "lati";
    private static final String TAG_LONGI = "longi";
    private static final String TAG_NAME= "name";
     GoogleMap mMap;
    LatLng cur_Latlng ;

    /**
     * Fetches the location list in the background and turns each entry into a map marker on the UI
     * thread.
     */
    public class JSONParse extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {

            // onPreExecute runs on the UI thread, so the dialog is shown before the download
            // starts.
            progress.setMessage("Loading");
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            // Runs on a worker thread; the response is also kept in the outer json field.
            JSONParser jParser = new JSONParser();
            // Getting JSON from URL

            json = jParser.getJSONFromUrl("http://www.booking-host.example/hairnow/app/location1.php");
            return json;
        }



        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // A null response, a failed or empty list, or a bad entry throws into the catch
                // below, which dismisses the dialog and tells the user.
                if(json.getString("message").equalsIgnoreCase("success")){
                JSONArray jsonArray = json.getJSONArray("list");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jObj = jsonArray.getJSONObject(i);
                     name = jObj.getString(TAG_NAME);
                    adress = jObj.getString(TAG_ADDRESS);
                    latii = jObj.getString(TAG_LATI);
                    longii = jObj.getString(TAG_LONGI);
                    // The map is read from the child map fragment; it serves both for the markers
                    // and for the camera setup on the first entry.
                    mMap = fragment.getMap();

                    Log.e("setupFIRST", "setupFIRST");
                    // Coordinates arrive as strings; a non-numeric value throws into the catch,
                    // and markers already added for earlier entries stay on the map.
                    float latiflt = Float.parseFloat(latii);
                    float longiflt = Float.parseFloat(longii);
                    cur_Latlng = new LatLng(latiflt, longiflt);

                    Log.e("setuppppp", "setuppp");
                    // customMarker ends up referring to the marker for the last entry only.
                    customMarker = mMap.addMarker(new MarkerOptions()
                            .position(cur_Latlng).title(jObj.getString(TAG_NAME)).snippet(jObj.getString(TAG_ADDRESS))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_new)));



                    // The camera is set once, on the first entry. With 3 entries it centres on the
                    // first at zoom 8 to show a wider area; with a single entry it uses zoom 15.
                    // Both use a 30 degree tilt.
                    if(i==0){
                        float zoom;
                        if(jsonArray.length()>1){
                           zoom =8.0f;
                        }else{
                            zoom=15.0f;
                        }
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(cur_Latlng)
                                .zoom(zoom)
                                .tilt(30)
                                .build();

                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        new MarkerOptions().anchor(0.5f, 0.5f);
                        mMap.getUiSettings().setCompassEnabled(true);
                        // The my-location layer and button are enabled only if coarse location is
                        // already granted; no permission request is made here.
                        if (ContextCompat.checkSelfPermission(getContext(),
                                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            mMap.setMyLocationEnabled(true);
                            mMap.getUiSettings().setMyLocationButtonEnabled(true);
                        }
                    }
                }
           }     mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
               @Override
               public boolean onMarkerClick(Marker marker) {
                   return false;
               }
           });
                // Reached only when every step above has succeeded; an exception anywhere before
                // it is handled by the catch below.
                progress.dismiss();
                // Logs the fields left over from the last list entry.
                Log.e("NAME", name);
                Log.e("ADDRESS", adress);
                Log.e("LATI", latii);
                Log.e("LONGI", longii);
            } catch (Exception e) {
                e.printStackTrace();
                progress.dismiss();
                // Uses the context captured in onCreateView for the toast.
                Toast.makeText(con, "No location found", Toast.LENGTH_LONG).show();
            }
        }
    }


    private Marker customMarker;
    private LatLng markerLatLng;

}
