/*
 * Shows one folder's image paths as square grid cells. Each tapped path is toggled in a static
 * selection list shared by every instance. A tap redraws the grid and reports the new total to the
 * listener, while a fourth selection is refused with a toast. The selection outlives any adapter:
 * callers read it through getmSelectedImage(), and it empties only by untapping or by
 * cleanSelectedImage().
 */
package com.gh.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gh.platform.holder.GHViewHolder;
import com.gh.platform.util.GHToast;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one folder's images (square cells of imgSize) for the in-app picker; a tap selects or
 * unselects an image. The selection, at most three paths, is kept in the class itself, so it
 * lasts across folders (one adapter each) and screens.
 */
public class GHCsOnlineEditSelectImgAdapter extends GHBaseAdapter<String> {

    public interface OnImgSelectedListener {
        void selected(int selectedCount);
    }

    /**
     * One selection for the whole process, kept in tap order. It never holds duplicates, because
     * tapping a path already present removes it instead of adding it.
     */
    private static final ArrayList<String> mSelectedImage = new ArrayList<>();
    /**
     * Width and height in pixels of every cell.
     */
    private final int imgSize;
    private OnImgSelectedListener listener;

    public GHCsOnlineEditSelectImgAdapter(Activity activity, List<String> list, int imgSize) {
        super(activity, list);
        this.imgSize = imgSize;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in every grid.
     */
    public static ArrayList<String> getmSelectedImage() {
        return mSelectedImage;
    }

    public static void cleanSelectedImage() {
        mSelectedImage.clear();
    }

    /** Images selected in all folders. */
    public int getAllCount() {
        return mSelectedImage.size();
    }

    /** Images of this folder that are selected. */
    public int getSelectedCount() {
        int count = 0;
        for (String path : list) {
            // Compares by path string. Example: a folder of 10 holding 2 of the 3 selected paths
            // gives 2 here, while getAllCount gives 3.
            if (mSelectedImage.contains(path)) {
                count++;
            }
        }
        return count;
    }

    public void setOnImgSelectedListener(OnImgSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gh_cs_select_img_item"), null);
            // Set once on a new cell; recycled cells keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(imgSize, imgSize));
            convertView.setTag(new ViewHolder(convertView, context));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final String path = list.get(position);
        Glide.with(context).load(path).placeholder(ResLoader.getDrawable(context, "gh_cs_no_img")).into(holder.gh_cs_img);
        // The check mark reads the shared list, so it is right after switching folders.
        holder.gh_cs_img_check.setVisibility(mSelectedImage.contains(path) ? View.VISIBLE : View.GONE);
        // Reset on each bind so the click acts on the path now shown in this recycled cell.
        holder.gh_cs_img.setOnClickListener(v -> {
            if (mSelectedImage.contains(path)) {
                mSelectedImage.remove(path);
            } else if (mSelectedImage.size() < 3) {
                mSelectedImage.add(path);
            } else {
                // A refused tap causes no redraw and no listener call.
                GHToast.showFastToast(context, "gh_select_pic3");
                return;
            }
            // Check marks are redrawn before the listener hears the new count.
            notifyDataSetChanged();
            if (listener != null) {
                listener.selected(mSelectedImage.size());
            }
        });
        return convertView;
    }

    public class ViewHolder extends GHViewHolder {
        private ImageView gh_cs_img, gh_cs_img_check;

        public ViewHolder(View v, Context context) {
            super(v, context);
        }
    }
}
