/*
 * Row holder with a single title text field, built on the shared GHViewHolder base.
 */
package com.gh.platform.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gh.platform.holder.GHViewHolder;

class ViewHolder extends GHViewHolder {

    public TextView gh_cs_qa_item_title;

    public ViewHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
