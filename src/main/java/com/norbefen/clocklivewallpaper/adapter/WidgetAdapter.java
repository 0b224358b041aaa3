/*
 * Displays the widget styles in a RecyclerView, one row per style image, showing a selector
 * overlay on the chosen one. The count comes from the clock_num resource, and the chosen style
 * comes from the "widgets" value of the previewWidgets preferences. Both are read once in the
 * constructor before the shared Universal Image Loader is set up for BindItem. Reset later moves
 * the overlay to another row.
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

public class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;

    private static final int NATIV_AD = 4321;
    private static final int CLOCK = 1234;
    int nativePosition=0;
    int numOfClocks=0;
    int pos=0;
    /**
     * 0-based index of the row with the overlay; BindItem checks it and Reset swaps it.
     */
    int position=0;


    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;

    private boolean array[];
    public WidgetAdapter(Context c) {
        mContext = c;
        // Becomes the list length; a non-integer clock_num string makes parseInt throw during
        // construction.
        numOfClocks= Integer.parseInt(mContext.getString(R.string.clock_num));


        SharedPreferences preferences=mContext.getSharedPreferences("previewWidgets", Context.MODE_PRIVATE);
        // Persisted 1-based as a string with default "1"; the decrement maps "1" to row 0 and "6"
        // to row 5.
        position=(Integer.parseInt(preferences.getString("widgets","1")));
        position--;

        nativePosition= Integer.parseInt(mContext.getString(R.string.native_widgets_position));

        Init();

        loaderConfiguration=new ImageLoaderConfiguration.Builder(mContext).build();


        // Caching is off at both levels, so a row scrolled back into view decodes its drawable
        // again.
        loaderDisplayOptions =new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).considerExifParams(true).build();

        // All adapters here initialise and use this same singleton loader.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader=ImageLoader.getInstance();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // All rows share one layout and holder type, because the requested viewType is not
            // checked.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_predefineditem, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BindItem(position,holder);
    }

    private void BindItem(int position,RecyclerView.ViewHolder mHolder)
    {
        final MyViewHolder holder=(MyViewHolder) mHolder;
        // The overlay is shown only at the selected index and explicitly hidden elsewhere, since
        // holders are reused across positions.
        if(position==this.position)
        {
            holder.mImageViewSel.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.mImageViewSel.setVisibility(View.GONE);
        }

        // Position p resolves widgets_(p+1)_custom, e.g. row 0 gives widgets_1_custom; a missing
        // name resolves to identifier 0.
        imageLoader.displayImage("drawable://"+mContext.getResources().getIdentifier("widgets_" + (position + 1)+"_custom", "drawable", mContext.getPackageName()),holder.mImageView,loaderDisplayOptions );
    }

    @Override
    public int getItemViewType(int position) {

            // A single constant type that onCreateViewHolder never consults.
            return NATIV_AD;

    }

    @Override
    public int getItemCount() {

            return numOfClocks;

    }

    public void onWAMSNativeReady(String apid){
        // Triggers a full rebind; the id parameter is unused by the body.
        notifyDataSetChanged();

    }

    /**
     * The old and the new selection's rows are refreshed; no ad row is ever added, so each row's
     * position is its item's.
     */
    public void Reset(int pos)
    {
        // The previous index must be kept before overwriting, or its row would not be refreshed
        // and would keep the overlay.
        int old=position;
        position=pos;
        notifyItemChanged(old);
        notifyItemChanged(position);

    }

    public void Init()
    {

        // Invoked from the constructor; it only requests that every row be rebound.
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
