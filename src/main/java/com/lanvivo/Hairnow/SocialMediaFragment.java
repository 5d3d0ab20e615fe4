/*
 * Builds the social media screen: a list with one row for each network whose link is stored in the
 * default SharedPreferences. Tapping a row opens the matching web view fragment in the main frame.
 * onCreateView first clears the promotion and profile flags held statically in PromotionAdapter
 * and YourProfileFragment, so screens such as Recommendfriend_Fragment later skip their back-arrow
 * setup. The six public static click flags record which network was picked, and each row click
 * sets one of them before the fragment swap.
 */
package com.lanvivo.Hairnow;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivo.Hairnow.adapter.PromotionAdapter;
import com.lanvivo.Hairnow.adapter.SocialMedia_Adapter;
import com.lanvivo.Hairnow.webview.Facebook_Fragment;
import com.lanvivo.Hairnow.webview.GooglePlus_Fragment;
import com.lanvivo.Hairnow.webview.Instagram_Fragment;
import com.lanvivo.Hairnow.webview.Pinterest_Fragment;
import com.lanvivo.Hairnow.webview.Twitter_Fragment;
import com.lanvivo.Hairnow.webview.youtube_Fragment;

import java.util.ArrayList;

public class SocialMediaFragment extends Fragment {

	ListView lv;
	SocialMedia_Adapter socialmedia_adapter;
	/**
	 * These are public and static, so they outlive this fragment and can be read from other
	 * classes. All six are reset to false on each onCreateView, so none is set until a row is
	 * tapped.
	 */
	public static boolean facebook_click = false, twitter_click = false,
			instagram_click = false, googleplus_click = false,
			pinterest_click = false, you_tube_click = false;

	WebView wv;

	RelativeLayout fb_rl, twitter_rl, Intagram_rl, googleplus_rl,
			pinterest_rl, youtube_rl;

	ArrayList<String> social_name;

	ArrayList<Integer> images;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Whatever views the container still holds are cleared before inflating, so an earlier
		// screen's views do not stay under this one.
		container.removeAllViews();

		View rootView = inflater.inflate(R.layout.social_media_new, container,
				false);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		// Clearing these flags means a later visit to the referral or profile screens is not
		// treated as coming from a promotion or a login or register flow.
		PromotionAdapter.share_click = false;
		PromotionAdapter.recommend_click = false;
		PromotionAdapter.loyalty_click = false;

		YourProfileFragment.register_click = false;
		YourProfileFragment.login_click = false;

		lv = (ListView) rootView.findViewById(R.id.listView);

		social_name = new ArrayList<String>();
		images = new ArrayList<Integer>();

		facebook_click = false;
		twitter_click = false;
		instagram_click = false;
		googleplus_click = false;
		pinterest_click = false;
		you_tube_click = false;

		// The two lists are filled in step below, so index i of social_name and of images
		// describes the same row.
		socialmedia_adapter = new SocialMedia_Adapter(getActivity(),
				social_name, images);

		// This undoes the back arrow that a screen such as Recommendfriend_Fragment may have
		// shown, and restores the menu icon.
		MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
		MenuNew.textViewHeader.setText("Social Media");

		// A network is listed only when its key holds a non-empty string, and the order of these
		// six blocks fixes the row order. Example: with only "twitter" and "youtube" set, the list
		// shows two rows, Twitter then YouTube. With no key set, setAdapter is never called and
		// the list stays empty.
		if (!preferences.getString("s_facebook", "").equalsIgnoreCase("")) {
			social_name.add("Facebook");
			images.add(R.drawable.facebook_icon);
			lv.setAdapter(socialmedia_adapter);
		}

		if (!preferences.getString("twitter", "").equalsIgnoreCase("")) {
			social_name.add("Twitter");
			images.add(R.drawable.twitter_icon);
			lv.setAdapter(socialmedia_adapter);
		}

		if (!preferences.getString("instagram", "").equalsIgnoreCase("")) {
			social_name.add("Instagram");
			images.add(R.drawable.instagram_icon);
			lv.setAdapter(socialmedia_adapter);
		}

		if (!preferences.getString("google", "").equalsIgnoreCase("")) {
			social_name.add("Google+");
			images.add(R.drawable.google_plus_icon);
			lv.setAdapter(socialmedia_adapter);
		}

		if (!preferences.getString("pinterest", "").equalsIgnoreCase("")) {
			social_name.add("Pinterest");
			images.add(R.drawable.pininterest_icon);
			lv.setAdapter(socialmedia_adapter);
		}

		if (!preferences.getString("youtube", "").equalsIgnoreCase("")) {
			social_name.add("YouTube");
			images.add(R.drawable.you_tube_icon);
			lv.setAdapter(socialmedia_adapter);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row is identified by its displayed text, not its position. The labels
				// compared below must equal the ones added above exactly, such as "Google+", and a
				// label matching none of them does nothing.
				String click_name = ((TextView) view
						.findViewById(R.id.social_text)).getText().toString();

				Log.e("Social_name", click_name);

				// Each branch sets its own flag and clears the other five before swapping in its
				// fragment, so after any click exactly one flag is true.
				if (click_name.equals("Facebook")) {
					facebook_click = true;
					twitter_click = false;
					instagram_click = false;
					googleplus_click = false;
					pinterest_click = false;
					you_tube_click = false;

					Facebook_Fragment fb_fragment = new Facebook_Fragment();
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					// The social list is replaced rather than kept underneath, and no back stack
					// entry is added, so the system back key does not return to it.
					ft.replace(R.id.frame_maincontainer, fb_fragment);
					ft.commit();
				}

				else if (click_name.equals("Twitter")) {
					facebook_click = false;
					twitter_click = true;
					instagram_click = false;
					googleplus_click = false;
					pinterest_click = false;
					you_tube_click = false;

					Twitter_Fragment twitter_fragment = new Twitter_Fragment();
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.frame_maincontainer, twitter_fragment);
					ft.commit();
				} else if (click_name.equals("Instagram")) {
					facebook_click = false;
					twitter_click = false;
					instagram_click = true;
					googleplus_click = false;
					pinterest_click = false;
					you_tube_click = false;

					Instagram_Fragment instagram_fragment = new Instagram_Fragment();
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.frame_maincontainer, instagram_fragment);
					ft.commit();
				} else if (click_name.equals("Google+")) {
					facebook_click = false;
					twitter_click = false;
					instagram_click = false;
					googleplus_click = true;
					pinterest_click = false;
					you_tube_click = false;

					GooglePlus_Fragment googleplus_fragment = new GooglePlus_Fragment();
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.frame_maincontainer, googleplus_fragment);
					ft.commit();
				} else if (click_name.equals("Pinterest")) {
					facebook_click = false;
					twitter_click = false;
					instagram_click = false;
					googleplus_click = false;
					pinterest_click = true;
					you_tube_click = false;

					Pinterest_Fragment pinterest_fragment = new Pinterest_Fragment();
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.frame_maincontainer, pinterest_fragment);
					ft.commit();
				} else if (click_name.equals("YouTube")) {
					facebook_click = false;
					twitter_click = false;
					instagram_click = false;
					googleplus_click = false;
					pinterest_click = false;
					you_tube_click = true;

					youtube_Fragment youtube_fragment = new youtube_Fragment();
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.frame_maincontainer, youtube_fragment);
					ft.commit();
				}
			}
		});

		return rootView;

	}

}
