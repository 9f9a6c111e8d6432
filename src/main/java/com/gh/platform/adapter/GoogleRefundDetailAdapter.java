/*
 * Binds refund records to list rows and passes a row's record to the caller's listener when its
 * button is clicked. getView reuses recycled rows through the tag-stored holder, fills the text
 * fields from the record at that position and attaches a new click listener on each bind.
 */
package com.gh.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.holder.GHViewHolder;
import com.gh.platform.util.GHUtil;
import com.gh.utils.ResLoader;

import java.util.List;

public class GoogleRefundDetailAdapter extends GHBaseAdapter<RefundDetailData> {

    /**
     * Receives the record of the row whose refund button was clicked.
     */
    public interface RefundClickLister {
        void onRefundClickPay(RefundDetailData refundDetailData);
    }

    /**
     * May be null, in which case clicks are ignored.
     */
    private RefundClickLister refundClickLister;

    public GoogleRefundDetailAdapter(Context context, List<RefundDetailData> list, RefundClickLister refundClickLister) {
        super(context, list);
        this.refundClickLister = refundClickLister;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so only new rows are inflated and
        // tagged.
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "google_refund_detail_item"), null);
            holder = new ViewHolder(convertView,context);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below sends this position's record even after the row is
        // recycled for another item.
        final RefundDetailData refundDetail = list.get(position);
        holder.gh_refund_order_titile.setText(refundDetail.getItemTitle());
        holder.gh_refund_order_id.setText(ResLoader.getString(context, "gh_refund_order_title") + refundDetail.getRefundGdorderid());
        // The time value is turned into text and parsed as a long, so it must be numeric; a null
        // value becomes "null" and Long.parseLong throws NumberFormatException.
        holder.gh_refund_order_date.setText(ResLoader.getString(context, "gh_refund_order_date") + GHUtil.getInternationalTime(Long.parseLong(refundDetail.getStoredTime()+"")));
        holder.gh_refund_date.setText(ResLoader.getString(context, "gh_refund_date") + GHUtil.getInternationalTime(Long.parseLong(refundDetail.getRefundTime()+"")));
        holder.gh_refund_price.setText(refundDetail.getCurrency() + " " + refundDetail.getAmount());
        // A fresh listener is set on every bind, replacing the one a recycled row held for its
        // earlier item.
        holder.gh_refund_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundClickLister != null) {
                    refundClickLister.onRefundClickPay(refundDetail);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder extends GHViewHolder {
        private TextView gh_refund_order_id, gh_refund_order_date, gh_refund_date, gh_refund_price, gh_refund_order_titile;
        private Button gh_refund_btn;

        public ViewHolder(View v,Context context) {
            super(v,context);
        }
    }
}
