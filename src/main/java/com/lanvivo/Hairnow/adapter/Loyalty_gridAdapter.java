/*
 * Builds a loyalty card grid with one new ImageView for each CardDetail_Class entry. The image
 * depends on whether the entry's card is in LoyaltyCardNew_Fragment.storedCardsList, on its type
 * and on its visit string. Stored stamp entries with visits "1" to "12" get user_share, and stored
 * entries of other types get star_1. Entries that are not stored and have visits "1" to "12" get a
 * cross image for stamp and offer_icon for other types. Every getView reads the static list, so it
 * must be filled before the grid draws.
 */
package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvivo.Hairnow.LoyaltyCardNew_Fragment;
import com.lanvivo.Hairnow.R;
import com.lanvivo.skeleton.CardDetail_Class;

import java.util.ArrayList;

public class Loyalty_gridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The entries of the grid; the size of this list is the cell count.
     */
    ArrayList<CardDetail_Class> visitar;
    /**
     * Written only when a stored stamp entry has visit "1". It holds the star_1 resource id
     * converted to a string.
     */
    String backgroundImageName;
    int[] gridimageId;

    public Loyalty_gridAdapter(Context c, ArrayList<CardDetail_Class> visitarray, int[] gridimage) {
        mContext = c;
        visitar = visitarray;
        gridimageId = gridimage;
    }

    public int getCount() {
        return visitar.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is made on every call and convertView is ignored, so no state from an earlier
        // cell carries into this one.
        ImageView imageView = new ImageView(this.mContext);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Uses AbsListView layout params, the kind that a grid cell takes, sized to wrap its
        // content.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The first test is whether this entry's card is in the shared stored list. It uses the
        // list's contains, so the match depends on the card value's equals.
        if (LoyaltyCardNew_Fragment.storedCardsList.contains(visitar.get(position).getCard())) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                // Visit strings are matched case-insensitively as exact text, so values such as
                // "01" or " 1" match no branch and the cell stays without an image.
                if (visitar.get(position).getVisit().equalsIgnoreCase("1")) {
                    imageView.setImageResource(R.drawable.user_share);
                    // Only visit "1" also tags the view with the star_1 id and records that id in
                    // backgroundImageName.
                    imageView.setTag(R.drawable.star_1);
                    backgroundImageName = String.valueOf(imageView.getTag());
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("2")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("3")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("4")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("5")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("6")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("7")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("8")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("9")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("10")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("11")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("12")) {
                    imageView.setImageResource(R.drawable.user_share);
                }
            } else {
                // A stored card of any type other than stamp shows star_1 whatever its visit
                // value.
                imageView.setImageResource(R.drawable.star_1);
            }

        } else if (visitar.get(position).getVisit().equalsIgnoreCase("1")) {
            // The card is not stored: the visit must be one of "1" to "12" for any image to be
            // set. Within that range, stamp entries get a cross image and others get offer_icon.
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("2")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("3")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("4")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("5")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("6")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("7")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("8")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("9")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("10")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("11")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                // Visit "11" is the only stamp value here that uses cross_latest instead of cross.
                imageView.setImageResource(R.drawable.cross_latest);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        } else if (visitar.get(position).getVisit().equalsIgnoreCase("12")) {
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {
                imageView.setImageResource(R.drawable.cross);
            } else
                imageView.setImageResource(R.drawable.offer_icon);
        }
        // A cell whose visit matched none of the branches is returned as an ImageView with no
        // image.
        return imageView;
    }
}
