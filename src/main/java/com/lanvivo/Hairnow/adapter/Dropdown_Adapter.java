/*
 * Supplies a dropdown with one text row per string in the list given to the constructor. getCount
 * and getView both read that same list. Row views are recycled through a holder kept in the view's
 * tag, so a reused row only needs its text replaced.
 */
package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivo.Hairnow.R;

import java.util.ArrayList;

public class Dropdown_Adapter  extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context;
    ArrayList<String> gender;

    public Dropdown_Adapter(Context c, ArrayList<String> g_gender) {
        gender = g_gender;
        context = c;
        // The inflater is fetched once here and then used for every new row that getView creates.
        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return gender.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder myholder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // TextView is cached in a holder. Otherwise the holder stored as the tag is taken back,
        // which avoids another findViewById.
        if (convertView == null) {
            myholder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dropdown_listdata, null);
            myholder.tv = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(myholder);
        } else
            myholder = (ViewHolder) convertView.getTag();
        // Runs for both new and recycled rows, so a reused row never keeps the text of an earlier
        // position.
        myholder.tv.setText(gender.get(position));
        return convertView;
    }

    public class ViewHolder {
        TextView tv;
    }
}
