package com.gh.platform.holder;

import android.content.Context;
import android.view.View;

import com.gh.utils.ResLoader;

/**
 * Row holder: the subclass's View fields are bound by id name from itemView.
 */
public class GHViewHolder {
    public GHViewHolder(View itemView, Context context) {
        ResLoader.bindViews(this, itemView);
    }
}
