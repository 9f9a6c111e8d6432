/*
 * Binds each message of a customer-service conversation to a recycled row, with a holder kept in
 * the view tag. The sender decides the row's alignment, avatar and bubble colour. Up to three
 * image cells load the message's picture URLs through Glide. Tapping an image starts the pager
 * activity with a copy of all that message's URLs and the tapped index.
 */
package com.gh.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gh.platform.activity.GhCsImagePagerActivity;
import com.gh.platform.dto.GHCsOnlineDetailInfo;
import com.gh.platform.holder.GHViewHolder;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation rows: customer service ("server") on the left with its picture (the VIP picture
 * for VIP users), the user on the right; time, text and up to three images, each of which opens
 * the full-screen pager.
 */
public class GHCsOnlineDetailAdapter extends GHBaseAdapter<GHCsOnlineDetailInfo> {

    /**
     * URL loaded into the customer-service avatar; when null, no image is loaded into it.
     */
    private final String vipPic;

    public GHCsOnlineDetailAdapter(ArrayList<GHCsOnlineDetailInfo> list, Activity activity, String vipPic) {
        super(activity, list);
        this.vipPic = vipPic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is inflated and tagged only for a new row; recycled rows reuse the tag.
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gh_cs_online_detail_item"), null);
            convertView.setTag(new ViewHolder(convertView, context));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        GHCsOnlineDetailInfo info = list.get(position);
        // Only the exact from value "server" counts as customer service; any other value,
        // including null, is the user.
        boolean server = "server".equals(info.getFrom());
        ((LinearLayout) convertView).setGravity(server ? Gravity.START : Gravity.END);
        holder.gh_cs_item_avatar.setVisibility(server ? View.VISIBLE : View.GONE);
        if (server && vipPic != null) {
            Glide.with(context).load(vipPic).into(holder.gh_cs_item_avatar);
        }
        holder.gh_cs_item_time.setText(info.getCreateTime());
        holder.gh_cs_item_content.setText(info.getContent());
        // An image-only message hides its empty text bubble.
        holder.gh_cs_item_content.setVisibility(TextUtils.isEmpty(info.getContent()) ? View.GONE : View.VISIBLE);
        holder.gh_cs_item_content.setBackgroundColor(ResLoader.getColor(context, server ? "gh_cs_server_bg" : "gh_cs_user_bg"));
        final List<String> urls = info.getImgUrls();
        ImageView[] images = {holder.gh_cs_item_img1, holder.gh_cs_item_img2, holder.gh_cs_item_img3};
        // Example: two URLs show img1 and img2 and hide img3. Each cell's visibility is set again
        // on every bind, so a recycled row never keeps an earlier message's layout.
        for (int i = 0; i < images.length; i++) {
            images[i].setVisibility(i < urls.size() ? View.VISIBLE : View.GONE);
            if (i < urls.size()) {
                Glide.with(context).load(urls.get(i))
                        .placeholder(ResLoader.getDrawable(context, "gh_cs_no_img")).into(images[i]);
                // Copy of i for the lambda; the tapped cell's index becomes the pager's starting
                // position.
                final int index = i;
                // The URLs are copied into an ArrayList because putStringArrayListExtra takes that
                // type.
                images[i].setOnClickListener(v -> context.startActivity(new Intent(context, GhCsImagePagerActivity.class)
                        .putStringArrayListExtra(GhCsImagePagerActivity.EXTRA_IMG_URLS, new ArrayList<>(urls))
                        .putExtra(GhCsImagePagerActivity.EXTRA_IMG_POSITION, index)));
            }
        }
        return convertView;
    }

    public class ViewHolder extends GHViewHolder {
        private TextView gh_cs_item_time, gh_cs_item_content;
        private ImageView gh_cs_item_avatar, gh_cs_item_img1, gh_cs_item_img2, gh_cs_item_img3;

        public ViewHolder(View v, Context context) {
            super(v, context);
        }
    }
}
