package com.gh.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GoogleRefundAction;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.constant.GHResultCode;
import com.gh.platform.dialog.XTips;
import com.gh.platform.dto.RefundStatistics;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.db.ObjectFileUtil;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixRelativeLayout;

import java.util.HashMap;

// 最近消費信息
public class GoogleRefundActivity extends GHBaseActivity {
    private GHFixRelativeLayout gh_refund_layout, gh_refund_cs;
    private Button gh_switch, gh_refund_later, gh_refund_once;
    private TextView gh_refund_tips, gh_refund_count, gh_refund_sum, gh_refund_account_tips;
    private GoogleRefundAction action;

    RefundStatistics refundStatistics;

    @Override
    public void requestSuccess(GHData data) {
        int code = (int) data.getData().get("code");
        switch (data.getRequestType()) {
            case GHRequestCode.GH_REQUEST_CODE_REFUND_STATISTICS:
                if (code == 1000) {
                    refundStatistics = (RefundStatistics) data.getData().get("data");
                    if (refundStatistics == null) {
                        loginCallback();
                        return;
                    } else if (refundStatistics.getData() == null) {
                        loginCallback();
                        return;
                    }
                    if (refundStatistics.getData().getAmountTotal().equalsIgnoreCase("0")) {
                        loginCallback();
                        return;
                    }
                    refreshUi();
                } else {
                    loginCallback();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFail(GHData data) {
        switch (data.getRequestType()) {
            case GHRequestCode.GH_REQUEST_CODE_REFUND_STATISTICS:
                loginCallback();
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        gh_refund_layout.setVisibility(View.GONE);
        action.getStatistics();
    }

    @Override
    public void bindListener() {
        setOnClick(gh_switch, gh_refund_cs, gh_refund_later, gh_refund_once, gh_refund_account_tips);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_switch) {
            Intent intent = new Intent(getActivity(), GhLoginSwitchActivity.class);
            HashMap<String, String> val = new HashMap<>();
            val.put("loginSwitch", "1");
            intent.putExtra("PROXY_INTENT_DATA", val);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gh_refund_cs) {
            Intent intent = new Intent(getActivity(), GhCsCenterActivity.class);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gh_refund_later) {
            showAllowError();
        } else if (v == gh_refund_once) {
            Intent intent = new Intent(getActivity(), GoogleRefundDetailActivity.class);
            intent.putExtra("date", "" + refundStatistics.getData().getCreateTime());
            GHPluginActivityHelper.startActivityForResult(getActivity(), intent, GHRequestCode.GH_REQUEST_CODE_REFUND);
        } else if (v == gh_refund_account_tips) {
            Intent intent = new Intent(getActivity(), GhProtocolActivity.class);
            intent.putExtra("loadUrl", 1);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        }
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    private void showMustPayError() {
        new XTips(getActivity())
                .setMsg("gh_refund_must_pay_error")
                .setMsgTextColor(ResLoader.getColor(getActivity(), "gh_refund_text1_color"))
                .setOkButtonText("gh_refund_once_str")
                .setMsgTextSize(38)
                .setOnSingleListener(new XTips.SingleListener() {
                    @Override
                    public void onOk() {
                        Intent intent = new Intent(getActivity(), GoogleRefundDetailActivity.class);
                        intent.putExtra("date", "" + refundStatistics.getData().getCreateTime());
                        GHPluginActivityHelper.startActivityForResult(getActivity(), intent, GHRequestCode.GH_REQUEST_CODE_REFUND);
                    }
                }).show();
    }

    private void showAllowError() {
        new XTips(getActivity())
                .setMsgStr(ResLoader.getString(getActivity(), "gh_refund_allow_error").replace("{date}", GHUtil.getInternationalTime(Long.parseLong(refundStatistics.getData().getCreateTime() + ""))))
                .setMsgTextColor(ResLoader.getColor(getActivity(), "gh_refund_text1_color"))
                .setOkButtonText("gh_refund_once_str")
                .setMsgTextSize(38)
                .setCancelButtonText("gh_login_go")
                .setOnDoubleListener(new XTips.DoubleListener() {
                    @Override
                    public void onOk() {
                        Intent intent = new Intent(getActivity(), GoogleRefundDetailActivity.class);
                        intent.putExtra("date", "" + refundStatistics.getData().getCreateTime());
                        GHPluginActivityHelper.startActivityForResult(getActivity(), intent, GHRequestCode.GH_REQUEST_CODE_REFUND);
                    }

                    @Override
                    public void onCancel() {
                        loginCallback();
                    }
                }).show();
    }

    public void refreshUi() {
        if (gh_refund_layout.getVisibility() == View.GONE) {
            gh_refund_layout.setVisibility(View.VISIBLE);
        }
        gh_refund_tips.setText(ResLoader.getString(getActivity(), "gh_refund_tips_str").replace("{date}", GHUtil.getInternationalTime(Long.parseLong(refundStatistics.getData().getCreateTime() + ""))));
        gh_refund_count.setText(refundStatistics.getData().getCt());
        gh_refund_sum.setText(refundStatistics.getData().getCurrency() + " " + refundStatistics.getData().getAmountTotal());
        if (refundStatistics.getData().getFlag() == 1) {
            gh_refund_later.setVisibility(View.GONE);
            showMustPayError();
        }
    }

    public void loginCallback() {
        String loginUserData = (String) ObjectFileUtil.get(getActivity(), "com.hy.user_info");
        handlerCallback(1, loginUserData);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GHRequestCode.GH_REQUEST_CODE_REFUND:
                switch (resultCode) {
                    case GHResultCode.GH_RESULT_CODE_REFUND:
                        action.getStatistics();
                        break;
                }
                break;
        }
    }
}
