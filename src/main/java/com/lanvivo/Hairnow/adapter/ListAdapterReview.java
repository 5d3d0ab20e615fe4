/*
 * Renders reviews in a list where each row shows rating, summary, stylist, reviewer and visit
 * date. Each row toggles between a collapsed form and an expanded form that holds the full text
 * and a larger photo. The expanded flag lives on each ReviewData through isSelect and setSelect,
 * so the state survives row recycling. getView reapplies it on every bind, and the row's click
 * listener flips it and repeats the same view changes at once without waiting for a rebind.
 * Tapping the expanded photo passes its URL to PhotoViewActivity through a static field and starts
 * that activity.
 */
package com.lanvivo.Hairnow.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvivo.Hairnow.PhotoViewActivity;
import com.lanvivo.Hairnow.R;
import com.lanvivo.skeleton.ReviewData;

import java.util.List;

public class ListAdapterReview extends ArrayAdapter<ReviewData> {

    /**
     * This adapter's own reviews; another adapter's list does not replace them.
     */
    public List<ReviewData> itemList;
    private LayoutInflater inflater = null;
    private FragmentManager fragmentManager;
    private final Context context;

    public ListAdapterReview(Context context, List<ReviewData> itemList, FragmentManager fragmentManager) {
        // The superclass receives the same list, but getCount, getItem and getView below read
        // itemList directly.
        super(context, R.layout.item_review_1, itemList);
        this.itemList = itemList;
        this.fragmentManager = fragmentManager;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public ReviewData getItem(int position) {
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
        // No recycled row is available, so one is inflated with the parent for its layout params
        // but left unattached. Every child view is then cached in a holder stored as the tag.
        if (convertView == null) {
            try {
                vi = inflater.inflate(R.layout.item_review_1, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder = new ViewHolder();

            holder.mRelay = (LinearLayout) vi.findViewById(R.id.mRelay);
            holder.mTextViewDescription = (TextView) vi.findViewById(R.id.mTextViewDescription);
            holder.mImageViewCamera = (ImageView) vi.findViewById(R.id.mImageViewCamera);
            holder.mImageViewCamera2 = (ImageView) vi.findViewById(R.id.mImageViewCamera2);
            holder.mRatingBarStar = (RatingBar) vi.findViewById(R.id.mRatingBarStar);
            holder.mTextViewReview = (TextView) vi.findViewById(R.id.mTextViewReview);
            holder.mTextViewStyle = (TextView) vi.findViewById(R.id.mTextViewStyle);
            holder.mTextViewUserName = (TextView) vi.findViewById(R.id.mTextViewUserName);
            holder.mTextViewDate = (TextView) vi.findViewById(R.id.mTextViewDate);
            holder.imageViewArrow = (ImageView) vi.findViewById(R.id.imageViewArrow);
            holder.mView = (View) vi.findViewById(R.id.mView);
            holder.mView1 = (View) vi.findViewById(R.id.mView1);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        final ReviewData mData = itemList.get(position);

        // mView is shown only on row 0. The else branch is needed because a recycled row that was
        // at position 0 would otherwise keep it visible.
        if (position == 0) {
            holder.mView.setVisibility(View.VISIBLE);
        } else {
            holder.mView.setVisibility(View.GONE);
        }

        // The rating string must parse as a float; for example, "4.5" gives four and a half stars.
        // A null or non-numeric value throws here.
        holder.mRatingBarStar.setRating(Float.parseFloat(mData.getRating()));
        holder.mTextViewReview.setText(mData.getReview_summery());
        holder.mTextViewStyle.setText("Service provided by: " + mData.getStylish());
        holder.mTextViewUserName.setText(mData.getUser_name());
        holder.mTextViewDate.setText(mData.getVisit_date());

        holder.mTextViewDescription.setText(mData.getFull_review());
        // The arrow is reset to the collapsed image before the branch; the collapsed branch then
        // sets it again.
        holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);
        // Expanded form: the small camera image is hidden and the full review is shown. The large
        // image loads only when the path is non-empty, and an empty path hides it.
        if (mData.isSelect()) {
            holder.imageViewArrow.setImageResource(R.drawable.arrow_down_white);

            holder.mImageViewCamera.setVisibility(View.GONE);
            holder.mTextViewDescription.setVisibility(View.VISIBLE);
            if (!mData.getImage_path().equalsIgnoreCase("")) {
                holder.mImageViewCamera2.setVisibility(View.VISIBLE);
                Glide.with(context).load(mData.getImage_path())
                        .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.anim.progress_bar)
                        .error(R.drawable.imz_error)
                        .into(holder.mImageViewCamera2);
            }
            else{
                holder.mImageViewCamera2.setVisibility(View.GONE);
            }

        } else {
            holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);
            // Collapsed form: an empty path hides the camera thumbnail. Otherwise Glide loads the
            // photo into it, with a camera placeholder and an error image, caching on disk. The
            // description and the large image are hidden in both cases.
            if (mData.getImage_path().equalsIgnoreCase("")) {
                holder.mImageViewCamera.setVisibility(View.GONE);
            } else {
                Glide.with(context).load(mData.getImage_path())
                        .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_camera)
                        .error(R.drawable.imz_error)
                        .into(holder.mImageViewCamera);
                holder.mImageViewCamera.setVisibility(View.VISIBLE);
            }

            holder.mTextViewDescription.setVisibility(View.GONE);
            holder.mImageViewCamera2.setVisibility(View.GONE);
        }

        // Listeners are attached again on each bind so they capture this position's ReviewData and
        // holder, not those of the item a recycled row showed before.
        holder.mImageViewCamera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL travels through a static field, so it must be set before startActivity.
                PhotoViewActivity.mUrl =mData.getImage_path();
                Intent mIntent=new Intent(context, PhotoViewActivity.class);
                context.startActivity(mIntent);
            }
        });
        holder.mRelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag is flipped first, so the branch below and any later getView for
                // this item agree on the new state. The block repeats the two branches of getView
                // for the tapped row.
                mData.setSelect(!mData.isSelect());
                if (mData.isSelect()) {
                    holder.imageViewArrow.setImageResource(R.drawable.arrow_down_white);
                    holder.mImageViewCamera.setVisibility(View.GONE);
                    holder.mTextViewDescription.setVisibility(View.VISIBLE);
                    if (!mData.getImage_path().equalsIgnoreCase("")) {
                        holder.mImageViewCamera2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(mData.getImage_path())
                                .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.anim.progress_bar)
                                .error(R.drawable.imz_error)
                                .into(holder.mImageViewCamera2);
                    }
                    else{
                        holder.mImageViewCamera2.setVisibility(View.GONE);
                    }

                } else {
                    holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);
                    if (mData.getImage_path().equalsIgnoreCase("")) {
                        holder.mImageViewCamera.setVisibility(View.GONE);
                    } else {
                        Glide.with(context).load(mData.getImage_path())
                                .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.ic_camera)
                                .error(R.drawable.imz_error)
                                .into(holder.mImageViewCamera);
                        holder.mImageViewCamera.setVisibility(View.VISIBLE);
                    }
                    holder.mTextViewDescription.setVisibility(View.GONE);
                    holder.mImageViewCamera2.setVisibility(View.GONE);
                }
            }
        });
        return vi;
    }

    /**
     * Being static, a holder keeps no reference to the adapter. One holder lives as the tag of
     * each inflated row.
     */
    static class ViewHolder {
        public LinearLayout mRelay;
        public TextView mTextViewDescription;
        public ImageView mImageViewCamera;
        public ImageView mImageViewCamera2;
        public RatingBar mRatingBarStar;
        public TextView mTextViewReview;
        public TextView mTextViewStyle;
        public TextView mTextViewUserName;
        public TextView mTextViewDate;
        public ImageView imageViewArrow;
        public View mView;
        public View mView1;
    }
}
