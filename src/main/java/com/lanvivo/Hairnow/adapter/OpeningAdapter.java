/*
 * Binds a list of OpeningData entries to expandable rows. Each row shows a header and footer,
 * rebuilds its day and time sub-rows from the entry's inner list, and shows or hides a detail
 * section according to the entry's select flag. Tapping the row header flips that flag on the
 * shared data object and calls notifyDataSetChanged, so getView redraws every row with the new
 * state. Because the open or closed state lives in the data model and not in the recycled view, it
 * survives scrolling. A ViewHolder cached in each view's tag avoids repeated view lookups.
 */
package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivo.Hairnow.R;
import com.lanvivo.skeleton.OpeningData;
import com.lanvivo.skeleton.OpeningDataInner;

import java.util.List;

public class OpeningAdapter extends ArrayAdapter<OpeningData> {
	/**
	 * This is the same list handed to super, and getCount and getItem read it directly, so changes
	 * to it show after notifyDataSetChanged.
	 */
	public List<OpeningData> itemList;
	private LayoutInflater inflater = null;

	private final Context context;

	public OpeningAdapter(Context context, List<OpeningData> itemList) {
		super(context, R.layout.item_opening, itemList);
		this.itemList = itemList;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public OpeningData getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change when items are inserted or removed.
		return position;
	}

	@SuppressWarnings("unused")
	static class ViewHolder {
		public ImageView imageViewArrow;
		public LinearLayout linearDay;
		public TextView txtDay8;
		public TextView mTextViewUserName;
		public RelativeLayout ll1;
		public LinearLayout ll2;
		public View mView, mView1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			try {
				// Passing parent with attach false keeps the XML root's layout params while
				// letting the ListView add the row itself.
				vi = inflater.inflate(R.layout.item_opening, parent, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder = new ViewHolder();
			holder.imageViewArrow = (ImageView) vi.findViewById(R.id.imageViewArrow);
			holder.linearDay = (LinearLayout) vi.findViewById(R.id.linearDay);
			holder.txtDay8 = (TextView) vi.findViewById(R.id.txtDay8);
			holder.mTextViewUserName = (TextView) vi.findViewById(R.id.mTextViewUserName);
			holder.ll1 = (RelativeLayout) vi.findViewById(R.id.ll1);
			holder.ll2 = (LinearLayout) vi.findViewById(R.id.ll2);
			holder.mView = (View) vi.findViewById(R.id.mView);
			holder.mView1 = (View) vi.findViewById(R.id.mView1);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		final OpeningData mData = itemList.get(position);
		// mView appears only on row 0; since rows are recycled, the else branch must hide it again
		// on every other position.
		if(position==0){
			holder.mView.setVisibility(View.VISIBLE);
		}else {
			holder.mView.setVisibility(View.GONE);
		}
		holder.mTextViewUserName.setText(mData.getHeader());
		holder.txtDay8.setText(mData.getFooter());
		// A recycled row still holds the sub-rows of the item it showed before, so without this
		// the days would pile up.
		holder.linearDay.removeAllViews();
		for (OpeningDataInner data : mData.getInnerList()) {
			LayoutInflater vi2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null root, so the root layout params from item_opening_day are not
			// applied.
			View ll = vi2.inflate(R.layout.item_opening_day, null);
			TextView txtDay = (TextView) ll.findViewById(R.id.txtDay);
			TextView txTime = (TextView) ll.findViewById(R.id.txTime);
			txtDay.setText(data.getDay());
			txTime.setText(data.getTime());
			holder.linearDay.addView(ll);
		}

		// Both branches set the arrow and ll2, so a recycled row never keeps the state of its
		// previous item.
		if (mData.isSelect()) {
			holder.imageViewArrow.setImageResource(R.drawable.arrow_down_white);
			holder.ll2.setVisibility(View.VISIBLE);
		} else {
			holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);
			holder.ll2.setVisibility(View.GONE);
		}
		// A new listener is set on each bind and captures this position's mData, so a recycled row
		// toggles the item it now shows.
		holder.ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow changes at once, but ll2 only opens or closes when
				// notifyDataSetChanged rebinds the row.
				mData.setSelect(!mData.isSelect());
				if (mData.isSelect()) {
					holder.imageViewArrow.setImageResource(R.drawable.arrow_down_white);
				} else {
					holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);
				}
				notifyDataSetChanged();
			}
		});
		return vi;
	}

}
