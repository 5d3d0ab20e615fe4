/*
 * Loads special offers on a background task and shows them through a SimpleAdapter on the list
 * layout. Each entry of the answer's "list" array gives a title, a detail and an end date, put
 * into a map under keys that match the row views. When PromotionAdapter.recommend_click is set,
 * the header shows a back arrow that rebuilds PromotionFragment.
 */
package com.lanvivo.Hairnow;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.PromotionAdapter;
import com.lanvivo.Hairnow.utility.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Special offers from the server, each with its title, detail and end date. Opened from the
 * promotions list, whose flag shows the back arrow to it.
 */
public class SpecialOfferFragment extends Fragment {

    ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        lv = (ListView) rootView.findViewById(R.id.listView);

        MenuNew.textViewHeader.setText("Special Offers");

        // When the flag is false, the header icons are left as the previous screen set them, since
        // this screen does not set them itself.
        if (PromotionAdapter.recommend_click == true) {
            MenuNew.imageViewBack.setVisibility(View.VISIBLE);
            MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
            MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new PromotionFragment replaces this one in the main container. Nothing is
                    // popped from a back stack.
                    PromotionFragment promotionFragment = new PromotionFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_maincontainer, promotionFragment);
                    ft.commit();
                }
            });
        }

        new SpecialOfferParse().execute();
        return rootView;
    }

    public class SpecialOfferParse extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            return new JSONParser().getJSONFromUrl("http://www.backend.example/hairnow/app/special_offers.php");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // There are three outcomes: null shows a connection toast, a "success" message
                // (any letter case) fills the list, and any other message is shown as a toast.
                if (result == null) {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                } else if (result.getString("message").equalsIgnoreCase("success")) {
                    JSONArray list = result.getJSONArray("list");
                    ArrayList<HashMap<String, String>> offers = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject c = list.getJSONObject(i);
                        HashMap<String, String> offer = new HashMap<String, String>();
                        offer.put("title", c.getString("title"));
                        offer.put("detail", c.getString("detail"));
                        // The end date is shown with a prefix, so an end date X becomes "Valid
                        // until X".
                        offer.put("enddate", "Valid until " + c.getString("enddate"));
                        offers.add(offer);
                    }
                    // The key array and the view-id array pair up by position: "title" goes to
                    // offerTitle, "detail" to offerDetail, and "enddate" to offerEnddate.
                    lv.setAdapter(new SimpleAdapter(getActivity(), offers, R.layout.item_special_offer,
                            new String[]{"title", "detail", "enddate"},
                            new int[]{R.id.offerTitle, R.id.offerDetail, R.id.offerEnddate}));
                } else {
                    Toast.makeText(getActivity(), result.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A missing key in any entry ends the parse. Only the stack trace is logged, and
                // no adapter is set.
                e.printStackTrace();
            }
        }
    }
}
