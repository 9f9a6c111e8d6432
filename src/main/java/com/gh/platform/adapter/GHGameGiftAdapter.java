/*
 * Fills grid cells with a gift's package name and its content. No holder is kept, so both views
 * are looked up by id name on every bind.
 */
package com.gh.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gh.platform.dto.GHGameGiftData;
import com.gh.utils.ResLoader;

import java.util.List;

/**
 * Gift cells of the member center grid: the package name and its content.
 */
public class GHGameGiftAdapter extends GHBaseAdapter<GHGameGiftData> {

    public GHGameGiftAdapter(Activity activity, List<GHGameGiftData> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gh_game_gift_item"), null);
        }
        // A recycled cell is simply overwritten with this position's gift.
        GHGameGiftData gift = list.get(position);
        ((TextView) convertView.findViewById(ResLoader.getId(context, "gh_gift_item_name"))).setText(gift.getPackageName());
        ((TextView) convertView.findViewById(ResLoader.getId(context, "gh_gift_item_content"))).setText(gift.getContent());
        return convertView;
    }
}
