package com.gh.platform.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.gh.platform.adapter.GHBaseAdapter;
import com.gh.utils.ResLoader;

import java.util.HashMap;
import java.util.List;

/** Rows of Facebook friends, each with a tick box; a ticked row has an entry in checkedStateMap. */
public class TestFbAdapter extends GHBaseAdapter<TestFbActivity.ItemDataSourse> {

    /** Ticked rows by position; unticking removes the entry. */
    public HashMap<Integer, Boolean> checkedStateMap = new HashMap<>();

    public TestFbAdapter(Context context, List<TestFbActivity.ItemDataSourse> list) {
        super(context, list);
    }

    /** Ticks the row at position, or unticks it when it is ticked. */
    public void setCheckBox(int position) {
        if (checkedStateMap.remove(position) == null) {
            checkedStateMap.put(position, true);
        }
        list.get(position).setChecked(checkedStateMap.containsKey(position));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResLoader.getLayout(context, "test_fb_item"), parent, false);
        }
        CheckBox box = convertView.findViewById(ResLoader.getId(context, "gd_fb_fri_check"));
        box.setText(list.get(position).getGDFBFriends().getName());
        box.setChecked(checkedStateMap.containsKey(position));
        return convertView;
    }
}
