/*
 * Presents the tick-mark styles as a RecyclerView list with a selector overlay on the chosen
 * style. The constructor takes the row count from clock_num and the selection from the "ticks"
 * value of the previewTicks preferences. It also prepares the shared Universal Image Loader used
 * in BindItem. Reset changes the highlighted row, rebinding only the rows involved.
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

public class TicksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;

    private static final int NATIV_AD = 4321;
    private static final int CLOCK = 1234;
    int nativePosition=0;
    int numOfClocks=0;
    int pos=0;
    /**
     * Selected row as a 0-based index, read by BindItem and replaced by Reset.
     */
    int position=0;


    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;

    private boolean array[];
    public TicksAdapter(Context c) {
        mContext = c;
        numOfClocks= Integer.parseInt(mContext.getString(R.string.clock_num));


            SharedPreferences preferences=mContext.getSharedPreferences("previewTicks", Context.MODE_PRIVATE);
            // The saved value is 1-based text, "1" when absent; subtracting one gives the row, so
            // "2" highlights row 1. Non-numeric text makes parseInt throw.
            position=(Integer.parseInt(preferences.getString("ticks","1")));
            position--;

        nativePosition= Integer.parseInt(mContext.getString(R.string.native_ticks_position));
        Init();

        loaderConfiguration=new ImageLoaderConfiguration.Builder(mContext).build();


        // No memory or disk caching, so each bind reloads the image from resources; EXIF
        // orientation is applied.
        loaderDisplayOptions =new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).considerExifParams(true).build();

        // The loader is one shared instance for the process, so this configuration applies to
        // every caller of getInstance.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader=ImageLoader.getInstance();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // viewType is not examined, so all rows share the predefined-item layout and the
            // MyViewHolder type.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_predefineditem, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BindItem(position,holder);
    }

    private void BindItem(int position,RecyclerView.ViewHolder mHolder)
    {
        final MyViewHolder holder=(MyViewHolder) mHolder;
        // Recycled holders may still show another row's overlay, so visibility is set in both
        // cases.
        if(position==this.position)
        {
            holder.mImageViewSel.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.mImageViewSel.setVisibility(View.GONE);
        }

        // Row p loads ticks_c(p+1), for example row 2 loads ticks_c3; getIdentifier yields 0 for a
        // name with no drawable.
        imageLoader.displayImage("drawable://"+mContext.getResources().getIdentifier("ticks_c" + (position + 1), "drawable", mContext.getPackageName()),holder.mImageView,loaderDisplayOptions );
    }

    @Override
    public int getItemCount() {

            return numOfClocks;

    }

    @Override
    public int getItemViewType(int position) {

            // The same type for every position, not read by onCreateViewHolder.
            return NATIV_AD;

    }

    public void onWAMSNativeReady(String apid){
        // Requests a full rebind without using the id argument.
        notifyDataSetChanged();

    }
    /**
     * Refreshes the old and the new selection's rows; no ad row is ever added, so each row's
     * position is its item's.
     */
    public void Reset(int pos)
    {
        // Reading the old index before the assignment is what allows the previous row to be
        // rebound without its overlay.
        int old=position;
        position=pos;
        notifyItemChanged(old);
        notifyItemChanged(position);

    }

    private void Init()
    {

        // Called from the constructor, where it does nothing beyond asking for a full rebind.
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
