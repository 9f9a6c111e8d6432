/*
 * Builds one row per saved account inside a focusable drop-down. Tapping a name dismisses the
 * popup and passes that account to the listener. The delete button removes the stored record and
 * the row, then reports the deletion, and the popup stays open.
 */
package com.gh.platform.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.utils.ResLoader;

import java.util.List;

/**
 * Drop-down list of the saved accounts under the switch field: a name selects its account, its
 * delete button removes the saved record.
 */
public class GHUserAccountPop extends android.widget.PopupWindow {
    private final Activity activity;
    private final LinearLayout listLayout;
    private OnSelectListener onSelectListener;

    public GHUserAccountPop(Activity activity) {
        super(View.inflate(activity, ResLoader.getLayout(activity, "gh_user_account_pop"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        listLayout = getContentView().findViewById(ResLoader.getId(activity, "gh_user_account_list"));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void update(List<GHUserRecordInfo> list) {
        // Clears the earlier rows first, so calling update again replaces the list instead of
        // adding to it.
        listLayout.removeAllViews();
        for (final GHUserRecordInfo info : list) {
            final View item = View.inflate(activity, ResLoader.getLayout(activity, "gh_user_account_item"), null);
            TextView name = item.findViewById(ResLoader.getId(activity, "gh_user_account_name"));
            name.setText(info.getUserName());
            // Each lambda captures its own info and item, so a tap acts on the row it belongs to;
            // the listener is called without a null check and must be set first.
            name.setOnClickListener(v -> {
                dismiss();
                onSelectListener.onSelect(info);
            });
            item.findViewById(ResLoader.getId(activity, "gh_user_account_delete")).setOnClickListener(v -> {
                // The stored record is deleted first, then the row is removed, then the listener
                // runs, so the listener already sees the shortened list.
                GHAppInfo.getInstance().deleteUserRecord(activity, info.getUserId(), info.getUserName());
                listLayout.removeView(item);
                onSelectListener.onDelete(info);
            });
            listLayout.addView(item);
        }
    }

    /** Shows the list under the anchor; nothing when the activity is closing. */
    public void show(View anchor) {
        if (!activity.isFinishing()) {
            showAsDropDown(anchor);
        }
    }

    public interface OnSelectListener {
        void onSelect(GHUserRecordInfo info);

        void onDelete(GHUserRecordInfo info);
    }
}
