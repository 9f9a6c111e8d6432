/*
 * Uses the platform's simple_list_item_1 layout, whose root is a TextView, so the recycled view is
 * cast directly.
 */
package com.gh.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gh.platform.dto.GHHWItemList;

import java.util.List;

/**
 * One title row per web item; the ListView handles the clicks.
 */
public class GHPayHuawuAdapter extends GHBaseAdapter<GHHWItemList> {

    public GHPayHuawuAdapter(Context context, List<GHHWItemList> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView).setText(list.get(position).getTitle());
        return convertView;
    }
}
