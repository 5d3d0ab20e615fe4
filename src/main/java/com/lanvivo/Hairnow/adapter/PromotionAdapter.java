/*
 * Lists promotion headings and, on a tap, swaps one of three fragments into
 * R.id.frame_maincontainer according to the id stored at that row in idList. The five lists are
 * parallel: one position indexes heading, id, secret, completion and message alike, and
 * headingList sets the count, so the others must be at least as long. For a loyalty card, the
 * row's values are written to default SharedPreferences before the fragment is swapped in. The
 * public static click flags belong to the class, so each new adapter resets them for every reader.
 */
package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.LoyaltyCardNew_Fragment;
import com.lanvivo.Hairnow.R;
import com.lanvivo.Hairnow.Recommendfriend_Fragment;
import com.lanvivo.Hairnow.SpecialOfferFragment;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {
	FragmentManager fragmentManager;
	private ArrayList < String > headingList, idList, secretList, completeList,
		message;
	/**
	 * Static fields outlive any one adapter and are shared by all of them; the constructor clears
	 * them and each tap sets them again.
	 */
	public static boolean share_click = false, recommend_click = false,
		loyalty_click = false;
	public LayoutInflater inflater = null;
	Context context;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	public PromotionAdapter(Context c, FragmentManager fragmentManager,
		ArrayList < String > headingList, ArrayList < String > idList,
		ArrayList < String > sec, ArrayList < String > complt,
		ArrayList < String > strings) {
		inflater = LayoutInflater.from(c);
		context = c;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		this.headingList = headingList;
		this.idList = idList;
		this.secretList = sec;
		this.completeList = complt;
		this.message = strings;
		this.fragmentManager = fragmentManager;
		recommend_click = false;
		share_click = false;
		loyalty_click = false;
	}

	@Override
	public int getCount() {
		return headingList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position, not a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.//
		ViewHolder myHolder;
		if (convertView == null) {
			// Get single row.
			myHolder = new ViewHolder();
			// Inflated with a null parent, so the row's root layout params from XML are not
			// applied.
			convertView = inflater.inflate(R.layout.listviewdata_promotion,
				null);
			// Heading of Promotion
			String title_text = headingList.get(position);
			myHolder.title_text = (TextView) convertView
				.findViewById(R.id.titl);
			myHolder.id_level = (TextView) convertView
				.findViewById(R.id.level_id);
			myHolder.secret = (TextView) convertView.findViewById(R.id.secret);
			// Cache views for faster change of text.//
			convertView.setTag(myHolder);
			// The heading is set here for new rows and again in the else branch for recycled ones,
			// so every bind shows the current position.
			myHolder.title_text.setText(title_text);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.//
			myHolder = (ViewHolder) convertView.getTag();
			// Set the appropriate data from our data model.//
			myHolder.title_text.setText(headingList.get(position));
		}
		// The position is stored under the key R.id.level_id, separate from the plain ViewHolder
		// tag, so both can live on one view.
		convertView.setTag(R.id.level_id, Integer.valueOf(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Reading the position from the tag, not a captured variable, gives the row's
				 // current position after recycling.
				 int level_id = (Integer) v.getTag(R.id.level_id);
				 final String id=idList.get(level_id);
				 // A switch on a String compares with equals: "0000" opens
				 // Recommendfriend_Fragment, "000" opens SpecialOfferFragment, and any other id
				 // except "-1" opens the loyalty card.
				 switch (id) {
		            case "0000":
		                recommend_click = false;
	    	    		share_click = false;
	    	    		loyalty_click = false;
	    	    		recommend_click = true;
	    	    		Recommendfriend_Fragment recommendfriend = new Recommendfriend_Fragment();
		    			FragmentTransaction ft = fragmentManager.beginTransaction();
		    			ft.replace(R.id.frame_maincontainer, recommendfriend);
		    			ft.commit();
		                break;
		            case "000":
		            	recommend_click = false;
	    	    		share_click = false;
	    	    		loyalty_click = false;
	    	    		recommend_click = true;
	    	    		SpecialOfferFragment offer = new SpecialOfferFragment();
		    			FragmentTransaction fg = fragmentManager.beginTransaction();
		    			fg.replace(R.id.frame_maincontainer, offer);
		    			fg.commit();
		                break;
		            default:
		            // An id of "-1" shows a toast instead of opening a card.
		            if(!id.equalsIgnoreCase("-1") ){
		            	recommend_click = false;
	    	    		share_click = false;
	    	    		loyalty_click = true;
	    	    		recommend_click = false;
	    	    		editor.putString("s_get_id", id);
	    	    		editor.putString("s_get_secret",secretList.get(level_id));
	    	    		editor.putString("s_complete",completeList.get(level_id));
	    	    		editor.putString("s_message",message.get(level_id));
	    	    		editor.putString("s_title",headingList.get(level_id));
	    	    		// commit writes synchronously, so the values are stored before the
	    	    		// fragment transaction below is committed.
	    	    		editor.commit();
	    	    		LoyaltyCardNew_Fragment fragment4 = new LoyaltyCardNew_Fragment();
		    			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		    			// replace removes whatever fragment occupies the container, and with no
		    			// addToBackStack the back key does not return to this list.
		    			fragmentTransaction.replace(R.id.frame_maincontainer, fragment4);
		    			fragmentTransaction.commit();
		            }else{
		            	Toast.makeText(context, "Card list is empty", Toast.LENGTH_SHORT).show();
		            }
		                break;
		        }
			}
		});
		return convertView;
	}

	/* class for caching fields of each row */
	public class ViewHolder {
		TextView title_text;
		TextView id_level;
		TextView secret;
	}
}
