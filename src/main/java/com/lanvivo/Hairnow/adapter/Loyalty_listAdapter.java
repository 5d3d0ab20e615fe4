/*
 * Feeds a list of loyalty cards: each row shows a card's detail and an image. The image is the
 * entry of listimage at the same position when LoyaltyCardNew_Fragment.storedCardsList contains
 * the card, and a cross drawable otherwise.
 */
package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.Hairnow.LoyaltyCardNew_Fragment;
import com.lanvivo.Hairnow.R;
import com.lanvivo.skeleton.CardDetail_Class;

import java.util.ArrayList;

/**
 * List of a level's cards beside the grid: each row shows the card's detail, with the star from
 * listimage when the card is stored and a cross when it is not.
 */
public class Loyalty_listAdapter extends BaseAdapter {

    ArrayList<CardDetail_Class> visitar;
    int[] listimageId;
    public LayoutInflater inflater = null;

    public Loyalty_listAdapter(Context c, ArrayList<CardDetail_Class> visitarray, int[] listimage) {
        inflater = LayoutInflater.from(c);
        visitar = visitarray;
        listimageId = listimage;
    }

    public int getCount() {
        return visitar.size();
    }

    /**
     * Returns the position itself, not the card, so callers of getItem get an index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Both the text and the image are set on every call, so a reused row
        // never keeps another card's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_loyalty_list, parent, false);
        }
        TextView detail = (TextView) convertView.findViewById(R.id.loyalty_detail);
        ImageView image = (ImageView) convertView.findViewById(R.id.loyalty_image);
        detail.setText(visitar.get(position).getDetail());
        if (LoyaltyCardNew_Fragment.storedCardsList.contains(visitar.get(position).getCard())) {
            // listimage is indexed by list position, so it needs at least as many entries as
            // visitar. For example, the third card uses listimageId[2].
            image.setImageResource(listimageId[position]);
        } else {
            image.setImageResource(R.drawable.cross);
        }
        return convertView;
    }
}
