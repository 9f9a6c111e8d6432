/*
 * Feeds an expandable FAQ list: each group is a GHQuestionData, and its children are the entries
 * of its getList(). Group and child rows are both built by the static row(), with a holder in the
 * view tag; GHQuestionSearchAdapter reuses it. Every call reads the given list directly, so
 * changes to it appear after notifyDataSetChanged().
 */
package com.gh.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.gh.platform.dto.GHQuestionData;
import com.gh.utils.ResLoader;

import java.util.List;

/**
 * FAQ groups (their titles) and the questions of each (their titles). The list is filled later,
 * then notifyDataSetChanged() is called.
 */
public class GHQuestionAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list, read on every call and not copied.
     */
    private final List<GHQuestionData> list;
    private final Activity activity;

    public GHQuestionAdapter(List<GHQuestionData> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    /** A title row of the given layout, holding gh_cs_qa_item_title. */
    static View row(Context context, View convertView, String layout, String title) {
        // Both layouts used here must contain a gh_cs_qa_item_title view, which the holder
        // exposes.
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, layout), null);
            convertView.setTag(new ViewHolder(convertView, context));
        }
        ((ViewHolder) convertView.getTag()).gh_cs_qa_item_title.setText(title);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's inner list must be non-null; an empty one gives a group with no children.
        return list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so an id holds only until the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(activity, convertView, "gh_cs_qa_group_item", list.get(groupPosition).getTitle());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        return row(activity, convertView, "gh_cs_qa_item",
                list.get(groupPosition).getList().get(childPosition).getTitle());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable so child clicks reach the list's listener.
        return true;
    }
}
