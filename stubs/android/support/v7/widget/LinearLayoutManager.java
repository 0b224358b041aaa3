// Small working replacement of the support library's RecyclerView, which no registry here serves.
package android.support.v7.widget;

import android.content.Context;

/**
 * Lays rows out in a vertical line, the only arrangement the replacement RecyclerView has.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Ignored here; the support library stores and applies the orientation.
     */
    public void setOrientation(int orientation) {
    }
}
