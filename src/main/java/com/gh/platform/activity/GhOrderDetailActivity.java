/*
 * Logs the open event, then either reports a missing user without sending a request or shows the
 * pending state and asks for the order list. A reply with code 1000 fills the list through an
 * adapter that builds one row per order. Any other code, or a failed request, switches to the
 * retry view, and a retry click repeats the same request.
 */
package com.gh.platform.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHOrderListAction;
import com.gh.platform.adapter.GHBaseAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dto.GHOrderInfo;
import com.gh.platform.util.GHLog;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.utils.ResLoader;

import java.util.List;

/**
 * Order inquiry: the stored user's orders from the platform server, newest as the server sends
 * them; a failed request shows the retry view.
 */
public class GhOrderDetailActivity extends GHBaseActivity {

    private Button gh_header_back;
    private TextView gh_header_title;
    private GHLoadingLayout gh_loading_layout;
    private ListView gh_listview;
    private TextView gh_order_empty;
    private GHOrderListAction mGHOrderListAction;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(getActivity(), "gh_order_title"));
        gh_loading_layout.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onRetryClick() {
                // Retry sends the same request again; its reply arrives through requestSuccess or
                // requestFail like the first one.
                mGHOrderListAction.getOrderList();
            }
        });
        GHLog.addLogEvent(getActivity(), GHEventType.GH_EVENT_TYPE_OPEN_QUERY_ORDER);
        // GHOrderListAction sends nothing without a user: say so as the member center does
        if (GHAppInfo.getInstance().getUserInfo(getActivity()) == null) {
            gh_loading_layout.showView(0);
            // The return keeps the list request from being sent without a user.
            showParamsError("user is null", 400);
            return;
        }
        // State 2 stays visible until a reply replaces it with 0 or 1.
        gh_loading_layout.showView(2);
        mGHOrderListAction.getOrderList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void requestSuccess(GHData data) {
        // A server-side error code is treated the same as a failed request.
        if ((int) data.getData().get("code") != 1000) {
            gh_loading_layout.showView(1);
            return;
        }
        gh_loading_layout.showView(0);
        // With no orders, the empty-text view is shown in place of the list.
        gh_listview.setEmptyView(gh_order_empty);
        gh_listview.setAdapter(new GHBaseAdapter<GHOrderInfo>(getActivity(), (List<GHOrderInfo>) data.getData().get("data")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are inflated only when no recycled row is offered; every field of a
                    // recycled row is overwritten below, so no stale text remains.
                    convertView = View.inflate(context, ResLoader.getLayout(context, "gh_order_detail_item"), null);
                }
                GHOrderInfo order = list.get(position);
                setText(convertView, "gh_order_id", order.getGdOrderid());
                setText(convertView, "gh_order_product", order.getProductID());
                // Currency is appended after a space when present, e.g. a price of 4.99 with USD
                // shows "4.99 USD", and 4.99 without a currency shows "4.99".
                setText(convertView, "gh_order_price", order.getPrice() + (order.getCurrency() == null ? "" : " " + order.getCurrency()));
                setText(convertView, "gh_order_time", order.getCreateTime());
                // Status 1 is paid, 2 refunded (still owed), anything else unpaid.
                setText(convertView, "gh_order_status", ResLoader.getString(context, order.getStatus() == 1 ? "gh_order_paid"
                        : order.getStatus() == 2 ? "gh_order_refunded" : "gh_order_unpaid"));
                return convertView;
            }
        });
    }

    /**
     * Finds the child view by its resource name and sets its text; the id must exist in the row
     * layout.
     */
    private void setText(View row, String id, String text) {
        ((TextView) row.findViewById(ResLoader.getId(this, id))).setText(text);
    }

    @Override
    public void requestFail(GHData data) {
        gh_loading_layout.showView(1);
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back);
    }

    @Override
    public void onClick(View view) {
        if (view == gh_header_back) {
            finish();
        }
    }
}
