/*
 * Lists FAQ questions matching a search. It reuses GHQuestionAdapter.row with the child layout, so
 * results look like FAQ entries.
 */
package com.gh.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gh.platform.dto.GHQuestionDetail;

import java.util.List;

/**
 * FAQ search results: one title row per matching question.
 */
public class GHQuestionSearchAdapter extends GHBaseAdapter<GHQuestionDetail> {

    public GHQuestionSearchAdapter(Activity activity, List<GHQuestionDetail> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return GHQuestionAdapter.row(context, convertView, "gh_cs_qa_item", list.get(position).getTitle());
    }
}
