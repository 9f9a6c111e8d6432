/*
 * Runs one Google Play purchase or refund-repayment flow inside an activity. init reads the launch
 * parameters, starts a transaction and connects the billing client. A successful connection leads
 * to a platform item lookup (or straight to a refund SKU), then a SKU details query, a platform
 * order request and finally the Play billing dialog. The fields proItemid, extendData,
 * refundDetailData and payItem carry state between these asynchronous callbacks, so each step
 * relies on the earlier one having filled them. Parameter errors found in init close the activity
 * once confirmed, while later errors report failure through PayTransactionManager.
 */
package com.gh.platform.billingv3.service;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gh.core.GHData;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.db.OrderCacheDBManager;
import com.gh.platform.billingv3.listener.BillingConnectListener;
import com.gh.platform.billingv3.listener.PayTransactionListener;
import com.gh.platform.billingv3.listener.PlatformItemListener;
import com.gh.platform.billingv3.listener.PlatformOrderListener;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.billingv3.util.OrderCacheData;
import com.gh.platform.billingv3.util.RePayTimeQuery;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dialog.GHGooglePayDialog;
import com.gh.platform.dialog.GHLoadingTips;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.util.MD5;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.GHDebug;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description：   核心支付类
 */
public class BillingServicesActivity extends GHBaseActivity implements BillingConnectListener, PayTransactionListener{
	/**
	 * Shared client obtained in init; its BillingClient is used both for the SKU query and for
	 * launching the purchase dialog.
	 */
	private BillingClientManager billingclientManager;
	/**
	 * Both are read from the launch map; proItemid selects the platform item, and extendData is
	 * attached to that item and logged with non-subscription orders.
	 */
	private String proItemid,extendData;//游戏道具ID
	/**
	 * Non-null only when the launch map carries refund data; it makes init skip the purchase
	 * checks and makes onBillingConnectSuccess take the refund path.
	 */
	private RefundDetailData refundDetailData;//退款详情
	/**
	 * The item being bought, set either by the platform item lookup or built for a refund, and
	 * read by requestSku and the SKU response.
	 */
	private GHGpPayItem payItem;
	private GHLoadingTips loadingTips;
	@Override
	public void bindListener() {

	}

	@Override
	public void init() {
		billingclientManager = BillingClientManager.getInstance(getActivity());
		loadingTips = new GHLoadingTips(getActivity());

		// The extras map is cast without checks; each key is optional, and a missing key leaves
		// its field null.
		HashMap<String, String> data = (HashMap<String, String>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
		if (data.containsKey("proItemid")) {
			proItemid = data.get("proItemid");
		}
		GHDebug.debug(getActivity(),"proItemid:" + proItemid);

		if (data.containsKey("extendData")) {
			extendData = data.get("extendData");
		}


		if (data.containsKey("refundDetailData")) {
			refundDetailData = JSON.parseObject(data.get("refundDetailData"), RefundDetailData.class);
		}


		// Validation applies only to normal purchases, so a refund flow starts even without an
		// item id, server or role; codes are 314 for the item, 310 for the server and 311 for the
		// role.
		if (refundDetailData == null) {
			if (TextUtils.isEmpty(proItemid)) {
				showParamsError("proItemid is null", 314);
				return;
			}

			if (GHAppInfo.getInstance().getServer(getActivity())==null){
				showParamsError("server is null",310);
				return;
			}
			if (GHAppInfo.getInstance().getRoleInfo(getActivity())==null){
				showParamsError("role is null",311);
				return;
			}
		}


		// The transaction starts before connecting so that its timeout and game callbacks reach
		// this activity through the PayTransactionListener methods below.
		PayTransactionManager.getInstance().startTransaction(this, this);
		loadingTips.show();
		PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVENT_TYPE_PURCHASE_ITEM,null);
		billingclientManager.connect(BillingServicesActivity.this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void requestFail(GHData reponseData) {

	}

	@Override
	public void requestSuccess(GHData reponseData) {

	}


	@Override
	public void showParamsError(String msg, int code) {
		msg = msg + " code:" + code;
		// Confirming this tip finishes the activity, so it suits errors detected in init before
		// any transaction exists.
		new GHTip(getActivity()).setMessageStr(msg).
				setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
					@Override
					public void onPositive() {
						finish();
					}
				}).show();
	}

	public void showErrorTips(String msg) {
		// Unlike showParamsError, this does not finish the activity itself; confirming reports
		// failure to the game through the transaction manager.
		new GHTip(getActivity()).setMessageStr(msg).
				setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
					@Override
					public void onPositive() {
						PayTransactionManager.getInstance().callbackGameFail();
					}
				}).show();
	}

	private PlatformItemListener platformItemListener = new PlatformItemListener() {
		@Override
		public void onPlatformItem(List<GHGpPayItem> ghGpPayItems) {
			//查找到product
			for (GHGpPayItem item:ghGpPayItems){
				// Matching is case-insensitive, e.g. "Gem_100" matches "gem_100"; the first match
				// wins and later items are ignored, and when none matches no SKU query is made.
				if (item.getGameItemId().equalsIgnoreCase(proItemid)){
					item.setExtendDataParams(extendData);
					payItem = item;
					requestSku();
					break;
				}
			}
		}

		@Override
		public void onPlatformItemError(String errorMsg) {

			showErrorTips(errorMsg);
		}
	};

	private PlatformOrderListener platformOrderListener = new PlatformOrderListener() {
		@Override
		public void onPlatformOrder(String gdOrderId, GHGpPayItem item) {
			HashMap<String,Object> dataLog = new HashMap<>();
			dataLog.put("gdorderId",gdOrderId);
			dataLog.put("payItem",item);
			dataLog.put("gdOrderid",gdOrderId);
			dataLog.put("purchaseType",item.getPurchaseType());

			// Subscription orders log the full order map, while other orders log only extendData.
			if("sub".equals(item.getPurchaseType())){
				PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS_SUBSCRIPTION,
						new LogModel().setData(dataLog).setGDOrder(gdOrderId));
			}else{
				PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS,
						new LogModel().setData(extendData).setGDOrder(gdOrderId));
			}


			//缓存订单
			OrderCacheData cacheData = new OrderCacheData();
			cacheData.setGdItemId(item.getGameItemId());
			cacheData.setGoogleProductId(item.getProductid());//GProduct_ID
			cacheData.setPurchaseType(item.getPurchaseType());//sub,purchase,refund
			cacheData.setGdOrderId(gdOrderId);//联盟订单号
			cacheData.setPlatformCurrencyAmount(item.getAmount());
			if (item.getConsumeType()==0){
				cacheData.setConsumeBeforeDelivery(true);//设置发货前消耗,用于消耗未消耗的订单
			}else {
				cacheData.setConsumeBeforeDelivery(false);//设置发货后消耗,用于消耗未消耗的订单
			}

			// The order is persisted under the platform order id before the billing dialog opens.
			OrderCacheDBManager.getInstance(getActivity()).buildOrder(gdOrderId, item);
			launcherPurchase(item.getSkuDetails());
		}

		@Override
		public void onPlatformRefundOrder(String gdOrderId, RefundDetailData refundDetailData) {
			HashMap<String,Object> dataLog = new HashMap<>();
			dataLog.put("gdorderId",gdOrderId);
			dataLog.put("refundDetail",refundDetailData);
			dataLog.put("gdOrderid",gdOrderId);
			dataLog.put("purchaseType","refund");

			PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS,
					new LogModel().setData(dataLog).setGDOrder(gdOrderId));

			OrderCacheData cacheData = new OrderCacheData();
			cacheData.setGoogleProductId(refundDetailData.getProductId());
			cacheData.setPurchaseType("refund");
			cacheData.setGdOrderId(gdOrderId);
			cacheData.setPlatformCurrencyAmount(refundDetailData.getAmount());
			cacheData.setConsumeBeforeDelivery(true);
			// Refund orders are persisted with the refund details, and the SKU details attached in
			// the SKU response are reused to open the dialog.
			OrderCacheDBManager.getInstance(getActivity()).buildRefundOrder(gdOrderId, refundDetailData);
			launcherPurchase(refundDetailData.getSkuDetails());
		}

		@Override
		public void onPlatformOrderError(String errorMsg) {
			showErrorTips(errorMsg);
		}
	};
	//Callback
	private SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
		@Override
		public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
			GHDebug.debug(getActivity(),"onSkuDetailsResponseCode:"+billingResult.getResponseCode());
			// A non-OK code or a null list ends in a "skuerror" tip that carries the response
			// code.
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && null != skuDetailsList){
				GHDebug.debug(getActivity(),"skuDetailsList:"+skuDetailsList.size());
				// 对比缓存中商品信息.
				SkuDetails skuDetails = null;
				for (SkuDetails skudetail : skuDetailsList) {
					// Only one product was queried, but the list is still searched by id
					// case-insensitively; no match yields the localized list error with code 316.
					if (skudetail.getSku().equalsIgnoreCase(payItem.getProductid())) {
						payItem.setSkuDetails(skudetail);
						skuDetails = skudetail;
						break;
					}
				}
				if (skuDetails==null){
					String err = ResLoader.getString(getActivity(), "gh_gp_pay_list_error_text")+"\n code:316";
					showErrorTips(err);
					return;
				}
				//保存原始商品信息
				HashMap<String,Object> dataLog = new HashMap<>();
				dataLog.put("gpitems",payItem);
				dataLog.put("skuDetails",skuDetails);
				PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GP_ITEM_LIST_SUCCESS,
						new LogModel().setData(dataLog));

				//调用联盟下单
				if (payItem.getItemPayType()==1){
					PayRequestManager.getInstance(getActivity()).geSubOrder(payItem,platformOrderListener);
				}else{
					//订单退款详情
					if(payItem.getPurchaseType()=="refund"){
						refundDetailData.setSkuDetails(payItem.getSkuDetails());//添加Google商品详情
						PayRequestManager.getInstance(getActivity()).getRefundOrder(refundDetailData,platformOrderListener);
					}else {
						//调用订单(内购)
						payItem.setPurchaseType("purchase");//订单类型
						PayRequestManager.getInstance(getActivity()).getPurchaseOrder(payItem,platformOrderListener);
					}
				}

			}else {
				showErrorTips("skuerror "+billingResult.getResponseCode());
			}
		}
	};

	/**
	 *  1.调起支付
	 */
	private void launcherPurchase(SkuDetails skuDetails) {
		// The account id sent to Google is the MD5 of the user id rather than the raw id; this
		// method only opens the dialog and does not handle the purchase result.
		GHInfoUser userinfo = GHAppInfo.getInstance().getUserInfo(getActivity());
		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(skuDetails)
				//对Google服务器混淆化处理使用
				.setObfuscatedAccountId(MD5.getMD5(userinfo.getUserid()))
				.build();
		//调起弹框
		billingclientManager.getBillingClient().launchBillingFlow(getActivity(),flowParams);

	}

	private void requestSku() {
		List<String> skuList = new ArrayList<>();
		// Only payItem's product id is queried; itemPayType 1 selects subscription SKUs, and any
		// other value selects in-app SKUs.
		skuList.add(payItem.getProductid());
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		//判断订阅还是内购
		if(payItem.getItemPayType() == 1){
			params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
		}else{
			params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		}

		billingclientManager.getBillingClient().querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
	}

	public void onBillingConnectSuccess() {

		//查询当前是否有未消耗的订单
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayMissManager.getInstance(getActivity()).query(false);
			}
		}).start();

		if (refundDetailData != null) {
			// A refund has no platform item, so a minimal in-app item is built from the refund's
			// product id and the item lookup is skipped.
			payItem = new GHGpPayItem();
			payItem.setItemPayType(0);
			payItem.setPurchaseType("refund");
			payItem.setProductid(refundDetailData.getProductId());//GProduct_ID

			requestSku();
		} else {
			PayRequestManager.getInstance(getActivity()).getItemData(proItemid,platformItemListener);
		}
	}


	public void onBillingConnectFail(String errorStr) {
		loadingTips.cancel();
		//弹框提示
		new GHGooglePayDialog(getActivity(),new GHGooglePayDialog.GHGooglePayDialogListener() {
			@Override
			public void onRetry() {
				loadingTips.show();
				billingclientManager.connect(BillingServicesActivity.this);
			}

			@Override
			public void onOK() {
				loadingTips.cancel();
				// 回调失败通知.
				PayTransactionManager.getInstance().callbackGameFail();
			}
		}).showMsg(errorStr);
	}

	@Override
	public void onPayTransactionTimeFinish() {
		loadingTips.cancel();
		getActivity().finish();
	}

	@Override
	public void onPayPayTransactionTimeError() {
		// Unlike a normal timeout, a timeout error first obtains the RePayTimeQuery instance for
		// this context before closing.
		RePayTimeQuery.getInstance(getActivity());
		loadingTips.cancel();
		getActivity().finish();
	}

	@Override
	public void onGameCallback(int code, String reponseText) {
		// Game results are forwarded unchanged to the inherited handlerCallback.
		handlerCallback(code,reponseText);
	}
}
