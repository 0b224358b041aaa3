/*
 * Lists the wallpaper background choices in a RecyclerView, one row per image, with a selector
 * overlay on the chosen row. The constructor reads the row count from the clock_num string
 * resource and the saved choice from the previewBG preferences. It then sets up the shared
 * Universal Image Loader that BindItem uses to load each row's drawable. Reset moves the selection
 * later. The index kept here is 0-based, while the stored preference is 1-based.
 */
package com.norbefen.clocklivewallpaper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norbefen.clocklivewallpaper.R;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    private Context mContext;
    private DisplayImageOptions loaderDisplayOptions;
    private ImageLoader imageLoader;
    private static final int NATIV_AD = 4321;
    private static final int CLOCK = 1234;
    int nativePosition=0;
    private int numOfClocks=0;
    /**
     * 0-based index of the selected row; BindItem compares each bound position against it.
     */
    private int position=0;

    public BackgroundAdapter(Context c) {
        mContext = c;
        // clock_num must hold a decimal integer, or parseInt throws NumberFormatException and the
        // adapter is never built; the value is also the row count.
        numOfClocks= Integer.parseInt(mContext.getString(R.string.clock_num));
        nativePosition= Integer.parseInt(mContext.getString(R.string.native_bg_position));
        SharedPreferences preferences=mContext.getSharedPreferences("previewBG", Context.MODE_PRIVATE);
        // The preference is a 1-based number stored as a string, defaulting to "1"; the decrement
        // turns it into a row index, so "3" selects row 2 and a missing value selects row 0.
        position=(Integer.parseInt(preferences.getString("BG","1")));
        position--;
        Init();
        ImageLoaderConfiguration loaderConfiguration =new ImageLoaderConfiguration.Builder(mContext).build();
        // Nothing is cached in memory or on disk, so every bind decodes the drawable again; EXIF
        // orientation is honoured.
        loaderDisplayOptions =new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).considerExifParams(true).build();
        // ImageLoader.getInstance returns a process-wide singleton, so this setup is shared with
        // every other adapter that uses it.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader=ImageLoader.getInstance();


    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // viewType is ignored, so every row becomes a MyViewHolder over the same item layout,
            // whatever getItemViewType reports.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_predefineditem, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BindItem(position, holder);
    }

    /**
     * Holders are recycled, so both branches are needed: a row that previously showed the selector
     * must have it hidden again when bound to another position.
     */
    private void BindItem(int position, RecyclerView.ViewHolder holder) {
        MyViewHolder myViewHolder = ((MyViewHolder) holder);
        if (position==
                this.position)
        {
            myViewHolder.mImageViewSel.setVisibility(View.VISIBLE);

        } else
        {
            myViewHolder.mImageViewSel.setVisibility(View.GONE);
        }
        // Row n loads the drawable named watch_bg_(n+1), e.g. row 0 loads watch_bg_1;
        // getIdentifier returns 0 when no drawable has that name.
        imageLoader.displayImage(
                "drawable://" + mContext.getResources().getIdentifier("watch_bg_" + (position + 1), "drawable", mContext.getPackageName()),
                myViewHolder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemCount() {

        return numOfClocks;
    }

    @Override
    public int getItemViewType(int position) {
                // Every row reports the same type, and onCreateViewHolder does not look at it.
                return NATIV_AD;


    }

    /**
     * Only forces a full rebind of all rows; the id passed in is not read.
     */
    public void onWAMSNativeReady(String apid) {
        notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on a row as it leaves the window, so it does not
        // continue when the view is reused.
        holder.itemView.clearAnimation();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        ImageView mImageViewSel;

        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imgListItemPredefined);
            mImageViewSel = (ImageView) itemView.findViewById(R.id.imgListItemPredefinedSelector);
        }
    }

    private class ViewHolderAd extends RecyclerView.ViewHolder {
        LinearLayout adChoise;
        RelativeLayout adClick;
        TextView adTitle;
        Button adButton;

        ViewHolderAd(View itemView) {
            super(itemView);

        }

    }

    private void Init(){
        notifyDataSetChanged();
    }

    /**
     * Stores pos as the new selection and refreshes the old and the new row; no ad row is ever
     * added, so each row's position is its item's.
     */
    public void Reset(int pos)
    {
        // The old index has to be saved before the field is overwritten, otherwise the previous
        // row would never be rebound and would keep its overlay.
        int old=position;
        position=pos;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }
}
