/*
 * Shows the platform's purchasable items. `init` checks the role, connects the shared
 * `BillingClientManager`, and only after a successful connection requests the items from
 * `PayRequestManager`. `onPlatformItem` fills the list, and `onBuy` hands the chosen item's game
 * item id to `PayMainServices`. A connection failure ends in a tip that closes the activity, while
 * item-loading errors are shown through the pay dialog.
 */
package com.gh.platform.billingv3.service;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GoogleBillingAction;
import com.gh.platform.adapter.GHGooglePlayAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.listener.BillingConnectListener;
import com.gh.platform.billingv3.listener.PlatformItemListener;
import com.gh.platform.dialog.GHGooglePayDialog;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.utils.ResLoader;

import java.util.HashMap;
import java.util.List;

public class BillingPayActivity extends GHBaseActivity implements GHGooglePlayAdapter.GooglePayBuyCallBack, GHGooglePayDialog.GHGooglePayDialogListener, GoogleBillingAction.OnCancelPayListener, PlatformItemListener {
    private Button gh_header_back;
    private Button gh_header_close;
    private TextView gh_header_title;
    private ListView gh_gp_list;
    private GHServerInfo server;
    private GHRoleIdInfo role;
    private List<GHGpPayItem> items;
    private GHGooglePayDialog dialog;
    private GHGooglePlayAdapter adapter;
    private BillingClientManager billingClientManager;

    @Override
    public void init() {
        gh_header_back.setVisibility(View.GONE);
        gh_header_close.setVisibility(View.VISIBLE);
        gh_header_close.setOnClickListener(this);
        gh_header_title.setText(ResLoader.getString(this, "gh_gp_title"));

        server = GHAppInfo.getInstance().getServer(getActivity());
        role = GHAppInfo.getInstance().getRoleInfo(getActivity());
        // Without role info, the error is shown and `init` stops before the dialog is built or
        // billing is connected, so `dialog` stays null.
        if (role == null) {
            showParamsError("role is null", 311);
            return;
        }
        dialog = new GHGooglePayDialog(getActivity(), this);

        // 连接到Google
        billingClientManager = BillingClientManager.getInstance(getActivity());
        // If the client is already connected, the success callback runs immediately and the items
        // are requested right away.
        billingClientManager.connect(new BillingConnectListener() {
            @Override
            public void onBillingConnectSuccess() {
                // 拉取平台商品
                PayRequestManager.getInstance(getActivity()).getItemData(null, BillingPayActivity.this);
            }

            @Override
            public void onBillingConnectFail(String message) {
                // The message text comes from the manager and covers both a failed setup and a
                // dropped service.
                showErrorTips(message);
            }
        });
    }


    @Override
    public void bindListener() {

    }

    @Override
    public void requestSuccess(GHData ghData) {
    }

    @Override
    public void requestFail(GHData ghData) {
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_close) {
            getActivity().finish();
        }

    }

    @Override
    public void onBuy(GHGpPayItem item) {
        // Only the platform item id is passed on. The purchase itself runs in `PayMainServices`,
        // started through the plugin helper with the map under `PROXY_INTENT_DATA`.
        HashMap<String, Object> data = new HashMap<>();
        data.put("proItemid", item.getGameItemId());// 平台商品ID
        Intent intent = new Intent(this.getActivity(), PayMainServices.class);
        intent.putExtra("PROXY_INTENT_DATA", data);
        GHPluginActivityHelper.startActivity(this.getActivity(), intent);
    }

    @Override
    public void onRetry() {
        // Reloads the items exactly as after connecting, with the same null first argument.
        PayRequestManager.getInstance(getActivity()).getItemData(null, this);
    }

    @Override
    public void onOK() {
        finish();
    }

    @Override
    public void onCancelPay() {

        getActivity().finish();
    }

    @Override
    public int getScreenOrientation() {
        return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationPay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Confirming the tip finishes the activity, so every billing connection failure closes this
     * screen.
     */
    public void showErrorTips(String message) {
        GHTip tip = new GHTip(getActivity());
        tip.setMessageStr(message)
                .setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                    @Override
                    public void onPositive() {
                        getActivity().finish();
                    }
                })
                .show();
    }

    // 拉取平台商品回调
    @Override
    public void onPlatformItem(List<GHGpPayItem> ghGpPayItemList) {
        items = ghGpPayItemList;
        // A null or empty list shows dialog code 316 instead of an empty list. The first non-empty
        // list creates the adapter, and later lists replace its items.
        if (null != items && items.size() > 0) {
            if (adapter == null) {
                adapter = new GHGooglePlayAdapter(this, items, this);
                gh_gp_list.setAdapter(adapter);
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            adapter.notifyDataSetChanged();
        } else {
            dialog.show(316);
        }
    }

    @Override
    public void onPlatformItemError(String error) {
        // Item-loading errors keep the activity open; the message is shown through the pay dialog.
        dialog.showMsg( error);
    }
}
