// Small working replacement of the support library's RecyclerView, which no registry here serves.
package android.support.v7.widget;

/**
 * Orientation constants shared with LinearLayoutManager.
 */
public class OrientationHelper {
    public static final int VERTICAL = 1;
}
