// Small working replacement of the support library's RecyclerView, which no registry here serves.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scrolling list: a ScrollView holding one vertical LinearLayout with one row per
 * adapter item. All rows are made at once and kept; nothing is recycled.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<OnItemTouchListener>();
    private OnItemTouchListener interceptingListener;
    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // So getChildAt(0) is this row container, where the support library would give the first
        // row.
        super.addView(rows, -1, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Rows are always stacked top to bottom, so the layout manager changes nothing. */
    public void setLayoutManager(LayoutManager layout) {
    }

    /** Replaces the rows with new ones made and bound by the given adapter (none if null). */
    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.recyclerView = null;
        }
        while (!holders.isEmpty()) {
            removeRow(holders.size() - 1);
        }
        adapter = newAdapter;
        if (adapter != null) {
            // Only the last list set gets this adapter's updates; the support library notifies
            // every list.
            adapter.recyclerView = this;
            rebindAll();
        }
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /**
     * Returns the row under the point, given in this list's own coordinates (as a MotionEvent
     * delivered to the list), or null.
     */
    public View findChildViewUnder(float x, float y) {
        float cx = x + getScrollX() - rows.getLeft();
        float cy = y + getScrollY() - rows.getTop();
        for (ViewHolder holder : holders) {
            View row = holder.itemView;
            if (cx >= row.getLeft() && cx < row.getRight()
                    && cy >= row.getTop() && cy < row.getBottom()) {
                return row;
            }
        }
        return null;
    }

    /** Returns the adapter position of the given row, or -1 if it is not a row of this list. */
    public int getChildPosition(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Offers every touch event to the item touch listeners first. Once one returns true from
     * onInterceptTouchEvent, it gets the rest of the gesture through onTouchEvent; otherwise the
     * ScrollView handles the event as usual. Done here rather than in onInterceptTouchEvent,
     * which a ViewGroup skips once it is handling the gesture itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            interceptingListener = null;
        }
        if (interceptingListener != null) {
            interceptingListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                interceptingListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : new ArrayList<OnItemTouchListener>(touchListeners)) {
            if (listener.onInterceptTouchEvent(this, e)) {
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    interceptingListener = listener;
                }
                // Tells the ScrollView and the rows that their gesture has ended.
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null) {
            for (ViewHolder holder : holders) {
                adapter.detached(holder);
            }
        }
        super.onDetachedFromWindow();
    }

    /** Makes the row count match the adapter and binds every row, keeping existing holders. */
    void rebindAll() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            removeRow(holders.size() - 1);
        }
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                ViewHolder holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(i));
                holders.add(holder);
                rows.addView(holder.itemView);
            }
            adapter.bind(holders.get(i), i);
        }
    }

    /** Binds row {@code position} again; a position with no row is ignored. */
    void rebind(int position) {
        if (position >= 0 && position < holders.size()) {
            adapter.bind(holders.get(position), position);
        }
    }

    private void removeRow(int position) {
        ViewHolder holder = holders.remove(position);
        rows.removeViewAt(position);
        if (adapter != null && isAttachedToWindow()) {
            adapter.detached(holder);
        }
    }

    /**
     * Makes and binds the rows of a list.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        /** The list this adapter is set on, or null before setAdapter. */
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Called when a row leaves the window. */
        public void onViewDetachedFromWindow(VH holder) {
        }

        /** Binds every row again, adding or removing rows if the item count changed. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebindAll();
            }
        }

        /** Binds row {@code position} again; does nothing if there is no such row. */
        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                // Binds at once, where the support library rebinds on the next layout pass.
                recyclerView.rebind(position);
            }
        }

        @SuppressWarnings("unchecked")
        final void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }

        @SuppressWarnings("unchecked")
        final void detached(ViewHolder holder) {
            onViewDetachedFromWindow((VH) holder);
        }
    }

    /**
     * Holds one row's view; kept for the row's lifetime and reused on every rebind.
     */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Decides how rows are arranged. Here rows are always a vertical stack.
     */
    public abstract static class LayoutManager {
    }

    /**
     * Sees touch events on the list before the list handles them itself.
     */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        /**
         * This stub never calls it; the support library forwards
         * requestDisallowInterceptTouchEvent here.
         */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
