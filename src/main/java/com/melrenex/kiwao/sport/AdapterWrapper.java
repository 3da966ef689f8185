/*
 * Sits between the list view and a StickyListHeadersAdapter. It forwards counts, items, ids, view
 * types and enabled state unchanged, and wraps each item view in a vertical RowView. getView asks
 * the delegate for the item view, and for a header view only when startsGroup says the row begins
 * a new header id. RowView then lays the two out. Observers are registered on both adapters, so a
 * change reported by the delegate reaches the list directly.
 */
package com.melrenex.kiwao.sport;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * The list adapter StickyListHeadersListView shows. Positions, items and ids are the wrapped
 * adapter's own; a row that starts a header group (position 0, or a header id different from the
 * previous row's) is shown with its header view above the item view.
 */
class AdapterWrapper extends BaseAdapter {

    final Context mContext;
    final StickyListHeadersAdapter mDelegate;

    AdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        mContext = context;
        mDelegate = delegate;
    }

    /**
     * True when the row at position is the first of its header group.
     */
    boolean startsGroup(int position) {
        if (position == 0) {
            return true;
        }
        String id = mDelegate.getHeaderId(position);
        String previous = mDelegate.getHeaderId(position - 1);
        // Two null ids count as equal. Ids "A", "A", "B" start groups at 0 and 2, and ids null,
        // null start a group only at 0.
        return id == null ? previous != null : !id.equals(previous);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other convertView is discarded, since it cannot hold the header and item pair.
        RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(mContext);
        // Both views are requested with the row as their parent, so their layout params are
        // generated for a LinearLayout.
        View item = mDelegate.getView(position, row.item, row);
        // Rows that do not start a group pass null, so show drops any header the recycled row was
        // displaying.
        View header = startsGroup(position) ? mDelegate.getHeaderView(position, row.header, row) : null;
        row.show(header, item);
        return row;
    }

    /**
     * Observers go to the wrapped adapter too, so its notifyDataSetChanged refreshes the list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        mDelegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        mDelegate.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDelegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDelegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDelegate.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDelegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDelegate.isEnabled(position);
    }

    // The recycler hands back rows of the same item type, so the item view inside can be reused.
    @Override
    public int getItemViewType(int position) {
        return mDelegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount();
    }

    /**
     * A row: the optional header above the item view. The last header view is kept for reuse
     * even while the row shows none.
     */
    static class RowView extends LinearLayout {
        View header;
        View item;

        RowView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void show(View header, View item) {
            // Detaching first lets the delegate return the very views it was given, which are then
            // re-added in header-then-item order.
            removeAllViews();
            if (header != null) {
                // header is replaced only when one is shown, so the kept view can be offered for
                // reuse at the next group start.
                this.header = header;
                addView(header);
            }
            this.item = item;
            addView(item);
        }
    }
}
