/*
 * Binds Google Play items to rows showing a title, a price and a Buy button. Buy hands the row's
 * item to the callback given at construction.
 */
package com.gh.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.holder.GHViewHolder;
import com.gh.utils.ResLoader;

import java.util.List;

/**
 * Rows of Google Play items: title, price (Play's text once known, else the platform's) and Buy.
 */
public class GHGooglePlayAdapter extends GHBaseAdapter<GHGpPayItem> {

    public interface GooglePayBuyCallBack {
        void onBuy(GHGpPayItem item);
    }

    private final GooglePayBuyCallBack callBack;

    public GHGooglePlayAdapter(Context context, List<GHGpPayItem> list, GooglePayBuyCallBack callBack) {
        super(context, list);
        this.callBack = callBack;
    }

    /**
     * Unlike update(), this swaps the list without notifyDataSetChanged(), so the caller must
     * refresh the view.
     */
    public void setItems(List<GHGpPayItem> items) {
        list = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gh_google_play_item"), null);
            convertView.setTag(new Holder(convertView, context));
        }
        Holder holder = (Holder) convertView.getTag();
        GHGpPayItem item = list.get(position);
        holder.gh_gp_item_title.setText(item.getTitle());
        // Without SkuDetails the text is currency, a space, then amount; once details exist,
        // Play's formatted price replaces it.
        holder.gh_gp_item_price.setText(item.getSkuDetails() != null ? item.getSkuDetails().getPrice() : item.getCurrency() + " " + item.getAmount());
        // Reset on each bind so a recycled row's Buy acts on the item it now shows.
        holder.gh_gp_item_buy.setOnClickListener(v -> callBack.onBuy(item));
        return convertView;
    }

    class Holder extends GHViewHolder {
        private TextView gh_gp_item_title, gh_gp_item_price;
        private Button gh_gp_item_buy;

        Holder(View v, Context context) {
            super(v, context);
        }
    }
}
