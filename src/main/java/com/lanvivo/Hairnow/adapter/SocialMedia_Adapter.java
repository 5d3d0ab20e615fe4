package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.Hairnow.R;

import java.util.ArrayList;

/**
 * Lists social media entries, each with a name and an image resource id from two lists that share
 * one index.
 */
public class SocialMedia_Adapter extends BaseAdapter {
	private ArrayList < String > n_names;
	private ArrayList< Integer > i_images;

/**
 * image_list must be at least as long as nameList, because getCount uses nameList only.
 */
public SocialMedia_Adapter(Context c, ArrayList< String > nameList, ArrayList< Integer > image_list) {
	inflater = LayoutInflater.from(c);
	this.n_names=nameList;
	this.i_images=image_list;

}
public LayoutInflater inflater = null;
 
@Override
public int getCount() {
return n_names.size();
}
@Override
public Object getItem(int position) {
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
			   convertView = inflater.inflate(R.layout.listviewdata_social_media, null);
			   myHolder.social_text = (TextView) convertView.findViewById(R.id.social_text); 
			   myHolder.social_image =	(ImageView) convertView.findViewById(R.id.social_image);
			   myHolder.social_text.setText(n_names.get(position));
			   // Cache views for faster change of text.//
			   convertView.setTag(myHolder);
		  } else {
		// Get the ViewHolder back to get fast access to the TextViews.//
		   myHolder = (ViewHolder) convertView.getTag();
		  // Set the appropriate data from our data model.//
		   myHolder.social_text.setText(n_names.get(position));
		  }
		   // The image is set on every bind, so a recycled row never keeps the image of an earlier
		   // entry.
		   myHolder.social_image.setImageResource(i_images.get(position));
 
 return convertView;
}
 
/* class for caching fields of each row */
static class ViewHolder {
	TextView social_text;
	ImageView social_image;
}

}
