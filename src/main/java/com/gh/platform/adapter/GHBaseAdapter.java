/*
 * Base for list adapters that hold a context and a possibly null item list. Counts and items come
 * from that list, and an item's id is its position.
 */
package com.gh.platform.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items; subclasses supply getView.
 */
public abstract class GHBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public GHBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter can be built before its data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Expects a position below getCount(); no null check here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Shows the given list instead. */
    public void update(List<T> list) {
        // Keeps the caller's list itself rather than a copy; notifyDataSetChanged makes the view
        // redraw its rows.
        this.list = list;
        notifyDataSetChanged();
    }
}
