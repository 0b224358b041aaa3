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

    /** Does nothing: no ad was ever loaded, so there is nothing to release. */
    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
