/*
 * Puts a list of image folders in a focusable popup of the given size. The constructor turns each
 * folder into a label such as "Camera (12)" and shows the labels in the gh_cs_dir_list ListView. A
 * row tap finds the folder at the same position in the list that was passed in, so that list must
 * not change while the popup is in use.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gh.platform.dto.GHImageFloder;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder chooser of the in-app image picker: one row per folder, "name (count)"; a tap hands the
 * folder to the listener. The content view is the inflated gh_cs_select_img_list_dir.
 */
public class GHCsListImageDirPopuWindow extends PopupWindow {

    public interface OnImageDirSelected {
        void selected(GHImageFloder floder);
    }

    private OnImageDirSelected onImageDirSelected;

    public GHCsListImageDirPopuWindow(View contentView, int width, int height,
                                      final List<GHImageFloder> floders, Activity activity) {
        super(contentView, width, height, true);
        // Outside touches can dismiss the popup only when a background drawable is set, so this
        // comes before setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        List<String> names = new ArrayList<>();
        for (GHImageFloder floder : floders) {
            names.add(floder.getFolderName() + " (" + floder.getImageCounts() + ")");
        }
        ListView listView = contentView.findViewById(ResLoader.getId(activity, "gh_cs_dir_list"));
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The listener is set after construction; a tap that arrives before it is set does
            // nothing.
            if (onImageDirSelected != null) {
                onImageDirSelected.selected(floders.get(position));
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
        this.onImageDirSelected = onImageDirSelected;
    }
}
