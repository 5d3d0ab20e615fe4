/*
 * Feeds an expandable list in which each group is a header string and its children are the
 * LastMinData entries stored in the map under that header. getGroupCount and getChildrenCount come
 * from the header list and the map, so every header needs a map entry or the child lookups fail.
 * Each child row rebuilds its inner item view. It shows the section header only on the first child
 * and the bottom divider only on the last. A Book tap stores the entry in a static field of
 * FragmentBook and then calls back into the owning NotificationFragment.
 */
package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.Hairnow.FragmentBook;
import com.lanvivo.Hairnow.NotificationFragment;
import com.lanvivo.Hairnow.R;
import com.lanvivo.skeleton.LastMinData;

import java.util.ArrayList;
import java.util.HashMap;

public class LastMinAdapter extends BaseExpandableListAdapter {

    /**
     * Receives onClickBook when the Book text of a child row is tapped.
     */
    private final NotificationFragment notificationFragment;
    private Context _context;
    private ArrayList<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, ArrayList<LastMinData>> _listDataChild;

    public LastMinAdapter(NotificationFragment notificationFragment, Context context, ArrayList<String> listDataHeader,
                          HashMap<String, ArrayList<LastMinData>> listChildData) {
        this.notificationFragment=notificationFragment;
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public LastMinData getChild(int groupPosition, int childPosititon) {
        // Two-step lookup: the group position picks a header title, and that title is the key into
        // the child map. A position out of range throws from the list get.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final LastMinData childText = getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only the outer row shell is recycled. The item layout inside it is inflated anew on
            // every call below.
            convertView = infalInflater.inflate(R.layout.fragment_notifications_child, null);
        }
        LinearLayout linearLayItem = (LinearLayout) convertView.findViewById(R.id.linearLayItem);
        LinearLayout linearLayHeader = (LinearLayout) convertView.findViewById(R.id.linearLayHeader);
        View mView = (View) convertView.findViewById(R.id.mView);
        // Clears the item left from the previous use of this recycled row, so exactly one item
        // view remains after the addView below.
        linearLayItem.removeAllViews();

        View myView = LayoutInflater.from(_context).inflate(R.layout.item_notifications, null);
        // The header strip shows only above the first child of each group. For example, of three
        // children only child 0 shows it.
        if (childPosition == 0) {
            linearLayHeader.setVisibility(View.VISIBLE);
        } else {
            linearLayHeader.setVisibility(View.GONE);
        }
        TextView txtStylist = (TextView) myView.findViewById(R.id.txtStylist);
        TextView txtTime = (TextView) myView.findViewById(R.id.txtTime);
        TextView txtService = (TextView) myView.findViewById(R.id.txtService);
        TextView txtCost = (TextView) myView.findViewById(R.id.txtCost);
        TextView txtBook = (TextView) myView.findViewById(R.id.txtBook);

        txtStylist.setText(childText.getName());
        txtTime.setText(childText.getStart_time());
        txtService.setText(childText.getText());

        // Cost codes work like this: "1" shows nothing, "2" shows Free, and any other value is
        // printed after a pound sign, so "25" becomes £25. A null cost would throw here.
        if (childText.getCost().equals("1")) {
            txtCost.setText("");
        } else if (childText.getCost().equals("2")) {
            txtCost.setText("Free");
        } else {
            txtCost.setText("£" + childText.getCost());
        }
        txtBook.setText("Book");

        txtBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before onClickBook is called, so anything that reads
                // FragmentBook.lastMinData during that call sees this entry.
                FragmentBook.lastMinData=childText ;
                notificationFragment.onClickBook();
            }
        });

        linearLayItem.addView(myView);
        // This is the index of the last child in the group. With three children it is 2, and only
        // that row shows the divider mView.
        int index = _listDataChild.get(_listDataHeader.get(groupPosition)).size() - 1;
        if (childPosition == index) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_notification_group, null);
        }
        TextView textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
        ImageView imageViewArrow = (ImageView) convertView.findViewById(R.id.imageViewArrow);
        View mView = (View) convertView.findViewById(R.id.mView);

        // Expanded groups show the up arrow and hide mView, while collapsed ones show the down
        // arrow and mView. Both branches set both views because a recycled row may arrive in the
        // other state.
        if (isExpanded) {
            imageViewArrow.setImageResource(R.drawable.arrow_up_new);
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            imageViewArrow.setImageResource(R.drawable.arrow_down_new);
        }
        textViewDate.setText(headerTitle);
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    
}
