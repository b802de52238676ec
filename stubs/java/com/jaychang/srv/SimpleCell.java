// Stand-in for the SimpleRecyclerView library: one row (cell) holding an item, its layout, and how
// its view holder is made and bound.
package com.jaychang.srv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleCell<T, VH extends SimpleViewHolder> {

    private final T mItem;

    public SimpleCell(T item) {
        mItem = item;
    }

    public T getItem() {
        return mItem;
    }

    /**
     * The layout inflated for this cell's view.
     */
    protected abstract int getLayoutRes();

    /**
     * cellView is the inflated getLayoutRes() layout.
     */
    protected abstract VH onCreateViewHolder(ViewGroup parent, View cellView);

    /**
     * position is the cell's adapter position; payload is null for a full bind.
     */
    protected abstract void onBindViewHolder(VH viewHolder, int position, Context context, Object payload);
}
