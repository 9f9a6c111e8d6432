/*
 * Shows phone area codes in a focusable drop-down: update fills the entry list and its text rows
 * together, and a tap dismisses the popup and passes the matching entry to the listener.
 */
package com.gh.platform.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of phone area codes ("name +value") under the area field.
 */
public class GHPhoneAreaPop extends PopupWindow {
    private Activity activity;
    /**
     * Starts empty, so there is no row to tap before update; update replaces it with the caller's
     * list object.
     */
    private List<GHPhoneAreaCodeInfo> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnSelectListener onSelectListener;

    public GHPhoneAreaPop(Activity activity) {
        super(View.inflate(activity, ResLoader.getLayout(activity, "gh_phone_area_pop"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        ListView listView = getContentView().findViewById(ResLoader.getId(activity, "gh_phone_area_list"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onSelectListener != null) {
                    // position indexes list directly because update adds exactly one row per
                    // entry, in the same order, so row and entry line up.
                    onSelectListener.onSelect(list.get(position));
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void update(List<GHPhoneAreaCodeInfo> list) {
        // The list object itself is kept, not copied, so the rows stay aligned with it only while
        // the caller leaves it unchanged.
        this.list = list;
        adapter.clear();
        for (GHPhoneAreaCodeInfo info : list) {
            // Each row reads name, a space, a plus sign, then value: name Japan with value 81
            // gives "Japan +81".
            adapter.add(info.getName() + " +" + info.getValue());
        }
    }

    /** Shows the list under the anchor; nothing when the activity is closing. */
    public void show(View anchor) {
        if (activity.isFinishing()) return;
        showAsDropDown(anchor);
    }

    public interface OnSelectListener {
        void onSelect(GHPhoneAreaCodeInfo phoneAreaCodeInfo);
    }
}
