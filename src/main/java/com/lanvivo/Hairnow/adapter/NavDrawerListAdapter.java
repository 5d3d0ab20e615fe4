package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.Hairnow.NavDrawerItem;
import com.lanvivo.Hairnow.R;

import java.util.ArrayList;

/**
 * Rows of the slider menu: the item's icon and its title (id title, which the menu's click
 * listener reads). The list given is the adapter's own, so clear and addAll change the rows.
 */
public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        super(context, R.layout.drawer_list_item, navDrawerItems);
    }

    /**
     * Reuses a recycled row when one is given and inflates only when convertView is null. Icon and
     * title are set on every call, so a reused row never keeps another item's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // false keeps the inflater from attaching the row; parent only supplies layout params,
            // and the list attaches the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        }
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        imgIcon.setImageResource(getItem(position).getIcon());
        txtTitle.setText(getItem(position).getTitle());
        return convertView;
    }
}
