// Stand-in for the Facebook Audience Network SDK: no ad service is reachable here, so no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Banner view that never gets an ad: it draws nothing and takes no room.
 */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Does nothing: there is no ad service to ask. */
    public void loadAd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
