/*
 * Shows one button per channel name inside the inflated gd_channel_view layout and reports a tap
 * to the listener as that channel's index in the list. The base class inflates the layout and runs
 * the empty onCreate and bindListener on the first getView() call; show() then rebuilds every row,
 * so calling it again refreshes the buttons.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gh.utils.ResLoader;

import java.util.List;

/**
 * One button per binding channel ("phone", "email", "fb" ...); a tap reports the channel's
 * position in the list.
 */
public class GDChannelView extends GHBaseView {
    private LinearLayout gd_channel_list;
    private List<String> channels;
    private onClickListener listener;

    public GDChannelView(Activity activity, List<String> channels, onClickListener listener) {
        super(activity);
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        gd_channel_list = (LinearLayout) View.inflate(activity, ResLoader.getLayout(activity, "gd_channel_view"), null);
        return gd_channel_list;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void bindListener() {
    }

    /** Builds the rows; a channel without a gh_channel_<name> string shows its name. */
    public void show() {
        // gd_channel_list is only assigned in onCreateView, so this call must come first; on later
        // calls it returns the already inflated layout.
        getView();
        // Clearing first stops a repeated show() from appending a second set of rows.
        gd_channel_list.removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            Button row = (Button) View.inflate(activity, ResLoader.getLayout(activity, "gd_channel_item"), null);
            int id = ResLoader.getId(activity, "string", "gh_channel_" + channels.get(i));
            row.setText(id != 0 ? activity.getString(id) : channels.get(i));
            // onClick casts this tag back to Integer and passes it on, so position 0 is the first
            // channel in the list.
            row.setTag(i);
            setOnClick(row);
            gd_channel_list.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        listener.onClick((Integer) v.getTag());
    }

    public interface onClickListener {
        void onClick(int position);
    }
}
