/*
 * Lists the predefined clock faces and marks the chosen face with a selector image. Instead of a
 * single index, one boolean flag per row records the selection. Init builds these flags from the
 * "pClock" value in the predefinedClock preferences, and Reset moves the single true flag.
 * BindItem reads the flags and decodes each row's face bitmap directly with BitmapFactory. There
 * is one more row than the clock_num resource gives.
 */
package com.norbefen.clocklivewallpaper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class PredefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;

    private static final int NATIV_AD = 4321;
    private static final int CLOCK = 1234;
    int nativePosition=0;
    int numOfClocks=0;
    /**
     * 0-based index of the row whose flag is currently set; Reset compares against it to decide
     * whether anything changed.
     */
    int pos=0;

    /**
     * One flag per row, sized numOfClocks+1 to match getItemCount; at most one is set by Init and
     * Reset.
     */
    private boolean array[];

    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;


    public PredefinedAdapter(Context c) {
        mContext = c;
        nativePosition= Integer.parseInt(mContext.getString(R.string.native_predefined_position));
        numOfClocks= Integer.parseInt(mContext.getString(R.string.clock_num));
        // Init runs before the image loader fields are set, but it only needs mContext and
        // numOfClocks, which are already assigned.
        Init();

        loaderConfiguration=new ImageLoaderConfiguration.Builder(mContext).build();


        loaderDisplayOptions =new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).considerExifParams(true).build();

        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader=ImageLoader.getInstance();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_predefineditem, parent, false));


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BindItem(position,holder);
    }

    private void BindItem(int position,RecyclerView.ViewHolder mHolder)
    {
        // The selector is switched by setting or clearing its bitmap rather than its visibility;
        // clearing is needed so recycled holders drop the mark.
        MyViewHolder holder=(MyViewHolder) mHolder;
        if(array[position])
        {
            holder.mImageViewSel.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.select_small));
        }
        else
        {
            holder.mImageViewSel.setImageBitmap(null);
        }
        // Decodes the face synchronously on each bind: row p uses clock_(p+1)_circle, so with
        // clock_num 10 the eleventh row (p = 10) asks for clock_11_circle.
        holder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources()  ,  mContext.getResources().getIdentifier("clock_" + (position + 1)+"_circle", "drawable", mContext.getPackageName())));
    }

    @Override
    public int getItemCount() {

            // One row beyond clock_num, e.g. 10 gives 11 rows, matching the array length set in
            // Init.
            return numOfClocks+1;

    }

    @Override
    public int getItemViewType(int position) {
            // Every row gets the same type, and onCreateViewHolder ignores it in any case.
            return CLOCK;

    }

    public void Reset(int pos)
    {
        // For a new index, all flags are cleared first so only one stays set; pos must lie in
        // 0..numOfClocks or the array access throws.
        if(this.pos!=pos)
        for (int i=0;i<array.length;i++)
        {
            array[i]=false;
        }
        if(this.pos!=pos)
        {
            array[pos]=true;
            this.pos=pos;
            // Rebinds every row because the previous selection is no longer tracked separately
            // once the flags are cleared.
            notifyDataSetChanged();
        }
        else
        {
            // For the same index, the flag is only restored if it was somehow cleared, and no
            // rebind is requested.
            if(!array[pos])
            {
                array[pos]=true;
            }
        }
    }

    public void onWAMSNativeReady(String apid){
        Log.e("NATIVE","NOT NULL");
        // Records the value "1" under "ADP" in the native preferences before refreshing all rows.
        mContext.getSharedPreferences("native",Context.MODE_PRIVATE).edit().putString("ADP","1").apply();
        notifyDataSetChanged();
    }

    public void Init()
    {
        // A fresh boolean array starts all false in Java; the loop below sets each flag explicitly
        // anyway.
        array=new boolean[numOfClocks+1];



        for (int i=0;i<array.length;i++)
        {
            array[i]=false;
        }
        SharedPreferences preferences=mContext.getSharedPreferences("predefinedClock", Context.MODE_PRIVATE);
        // The preference is 1-based with "1" as default, so "5" becomes pos 4; a value of 0 or
        // above numOfClocks+1 makes the array write throw.
        pos=Integer.parseInt(preferences.getString("pClock","1"));
        pos--;
        array[pos]=true;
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
