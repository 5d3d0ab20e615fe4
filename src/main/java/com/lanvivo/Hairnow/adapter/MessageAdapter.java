/*
 * Shows a list of personal messages, with each row holding the message text above its time. Row
 * views are recycled through a holder kept in the view's tag. The constructor also passes the list
 * to ArrayAdapter, but count, item lookup and binding all read itemList, so the contents of that
 * list are what the rows show.
 */
package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvivo.Hairnow.R;
import com.lanvivo.skeleton.PersonalMessageData;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<PersonalMessageData> {

    /**
     * This adapter's own messages; another adapter's list does not replace them.
     */
    public List<PersonalMessageData> itemList;
    private LayoutInflater inflater = null;
    private final Context context;

    public MessageAdapter(Context context, List<PersonalMessageData> itemList) {
        super(context, R.layout.item_message, itemList);
        this.itemList = itemList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public PersonalMessageData getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // A new row caches both TextViews in a holder, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            try {
                vi = inflater.inflate(R.layout.item_message, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder = new ViewHolder();

            holder.titl = (TextView) vi.findViewById(R.id.titl);
            holder.belowtext = (TextView) vi.findViewById(R.id.belowtext);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        final PersonalMessageData mData = itemList.get(position);


        // Both fields are set on every bind, so a recycled row never shows the text or time of the
        // previous message.
        holder.titl.setText(mData.getMessage());
        holder.belowtext.setText(mData.getTime());
        return vi;
    }

    static class ViewHolder {
        public TextView titl;
        public TextView belowtext;
    }
}
