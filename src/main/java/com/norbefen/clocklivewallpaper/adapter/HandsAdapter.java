/*
 * Shows the selectable clock-hand images as a RecyclerView list, marking the chosen one with a
 * visible selector overlay. The row count comes from the clock_num string resource, and the
 * starting choice comes from the "hands" value in the previewHands preferences. Each bind loads
 * the row's drawable through the shared Universal Image Loader set up in the constructor. Reset is
 * the only way to change the selection afterwards.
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

public class HandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;

    private static final int NATIV_AD = 4321;
    private static final int CLOCK = 1234;
    int nativePosition=0;
    int numOfClocks=0;
    int pos=0;
    /**
     * 0-based index of the highlighted row; it is compared with each bound position and replaced
     * by Reset.
     */
    int position=0;

    private boolean array[];

    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;


    public HandsAdapter(Context c) {
        mContext = c;
        // Also the value getItemCount returns; a non-numeric clock_num makes parseInt throw here.
        numOfClocks= Integer.parseInt(mContext.getString(R.string.clock_num));

            SharedPreferences preferences=mContext.getSharedPreferences("previewHands", Context.MODE_PRIVATE);
            // Stored as a 1-based string with "1" as default; after the decrement, "1" selects row
            // 0 and "4" selects row 3.
            position=(Integer.parseInt(preferences.getString("hands","1")));
            position--;

        nativePosition= Integer.parseInt(mContext.getString(R.string.native_hands_position));

        Init();

        loaderConfiguration=new ImageLoaderConfiguration.Builder(mContext).build();


        // With both caches off, scrolling a row back into view reloads its image from resources.
        loaderDisplayOptions =new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();

        // Configures the singleton shared by all adapters in this package, which then serve images
        // through the same instance.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader=ImageLoader.getInstance();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is not consulted, so all rows use the one predefined-item layout and
            // holder.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_predefineditem, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BindItem(position,holder);
    }

    private void BindItem(int position,RecyclerView.ViewHolder mHolder)
    {
        final MyViewHolder holder=(MyViewHolder) mHolder;
        // Only the row whose position equals the stored index gets the overlay; the else branch
        // clears overlays left on recycled holders.
        if(position==this.position)
        {
            holder.mImageViewSel.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.mImageViewSel.setVisibility(View.GONE);
        }
        // Position p loads hands_(p+1)_custom, so row 0 maps to hands_1_custom; an unknown name
        // gives identifier 0.
        imageLoader.displayImage("drawable://"+mContext.getResources().getIdentifier("hands_"+(position+1)+"_custom", "drawable", mContext.getPackageName()),holder.mImageView,loaderDisplayOptions );



    }

    @Override
    public int getItemCount() {

            return numOfClocks;
    }

    @Override
    public int getItemViewType(int position) {
            // A single constant type for all rows; onCreateViewHolder does not distinguish them.
            return NATIV_AD;


    }

    /**
     * Refreshes the rows of the old and the new selection, so only the new one keeps the overlay;
     * no ad row is ever added, so each row's position is its item's.
     */
    public void Reset(int pos)
    {
        // Capturing the old index before assignment is what lets the previously selected row be
        // rebound and lose its overlay.
        int old=position;
        position=pos;
        notifyItemChanged(old);
        notifyItemChanged(position);

    }


    private void Init()
    {

        // Called from the constructor; it only asks for a full rebind.
        notifyDataSetChanged();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        ImageView mImageViewSel;
        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imgListItemPredefined);
            mImageViewSel = (ImageView) itemView.findViewById(R.id.imgListItemPredefinedSelector);

        }
    }

    private class ViewHolderAd extends RecyclerView.ViewHolder
    { LinearLayout adChoise;
        RelativeLayout adClick;
        TextView adTitle;
        Button adButton;
        ViewHolderAd(View itemView) {
            super(itemView);

        }

    }
}
