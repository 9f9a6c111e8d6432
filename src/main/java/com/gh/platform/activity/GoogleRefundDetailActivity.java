/*
 * Shows refund detail rows and lets the user pay each one. init fills the header and a tip built
 * from the date extra, binds the adapter to the list and requests the details. requestSuccess
 * either replaces the rows or returns GH_RESULT_CODE_REFUND and closes. A row tap launches
 * BillingServices with that row, and when PayTransactionManager reports back through
 * onPayRequestResult, the details are fetched again.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.action.GoogleRefundAction;
import com.gh.platform.adapter.GoogleRefundDetailAdapter;
import com.gh.platform.billingv3.listener.RefundCallbackListener;
import com.gh.platform.billingv3.service.BillingServices;
import com.gh.platform.billingv3.service.PayTransactionManager;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.constant.GHResultCode;
import com.gh.platform.dto.RefundDetail;
import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleRefundDetailActivity extends GHBaseActivity implements GoogleRefundDetailAdapter.RefundClickLister,RefundCallbackListener{

	private TextView gh_header_title;
	private Button gh_header_back;
	private TextView gh_refund_tips;
	private ListView gh_refund_listview;
	private GoogleRefundDetailAdapter googleRefundDetailAdapter;
	private List<RefundDetailData> list = new ArrayList<RefundDetailData>();
	private GoogleRefundAction action;
	/**
	 * Set once a refund payment has reported back, so leaving by the back button also returns
	 * GH_RESULT_CODE_REFUND to the caller.
	 */
	private boolean isRefundPay = false;
	@Override
	public void requestSuccess(GHData data) {
		// The code is read before the request type is checked, so every response that reaches here
		// must carry it.
		int code = (int) data.getData().get("code");
		if(data.getRequestType() == GHRequestCode.GH_REQUEST_CODE_REFUND_DETAILS){
			if(code == 1000){
				RefundDetail refundResponce = (RefundDetail) data.getData().get("data");
				// A 1000 response with no rows and a 4013 response both return the refund result
				// and close the screen.
				if(refundResponce.getData() == null){
					getActivity().setResult(GHResultCode.GH_RESULT_CODE_REFUND);
					getActivity().finish();
					return;
				}
				list = refundResponce.getData();
				googleRefundDetailAdapter.update(list);
			}else if(code == 4013){
				getActivity().setResult(GHResultCode.GH_RESULT_CODE_REFUND);
				getActivity().finish();
			}
		}
	}

	@Override
	public void requestFail(GHData data) {
		
	}

	@Override
	public void init() {
		gh_header_title.setText(ResLoader.getString(getActivity(), "gh_refund_detail_title"));
		// The date extra must be a decimal long string. It is formatted by
		// GHUtil.getInternationalTime and put in place of the {date} placeholder.
		gh_refund_tips.setText(ResLoader.getString(getActivity(), "gh_refund_detail_str").replace("{date}", GHUtil.getInternationalTime(Long.parseLong(getIntent().getStringExtra("date")+""))));
		googleRefundDetailAdapter = new GoogleRefundDetailAdapter(getActivity(), list, this);
		gh_refund_listview.setAdapter(googleRefundDetailAdapter);
		action.getRefundDetails();
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back);
		
	}

	@Override
	public void onClick(View v) {
		if (v == gh_header_back) {			
			if(isRefundPay){
				getActivity().setResult(GHResultCode.GH_RESULT_CODE_REFUND);
			}
			getActivity().finish();
		}
	}
	@Override
	public void onRefundClickPay(RefundDetailData data) {
		// This activity is registered as the manager's refund listener before BillingServices
		// starts, so onPayRequestResult reaches it. The tapped row travels as JSON inside a map
		// under PROXY_INTENT_DATA.
		PayTransactionManager.getInstance().setRefundCallbackListener(this);
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		String refundDetailData = JSON.toJSONString(data);
		dataMap.put("refundDetailData", refundDetailData);
		Intent intent = new Intent(getActivity(), BillingServices.class);
		intent.putExtra("PROXY_INTENT_DATA",  dataMap);
		GHPluginActivityHelper.startActivity(getActivity(), intent);
	}
	@Override
	public void onPayRequestResult() {
		isRefundPay = true;
		action.getRefundDetails();
	}
	@Override
	public boolean isBackPressed() {
		return false;
	}

}
