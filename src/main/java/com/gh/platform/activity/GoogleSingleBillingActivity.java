/*
 * Buys exactly one item, named by proItemid in the launch extras, without showing a list. init
 * checks the extras, server and role, then connects the billing action. onGetItem requests the
 * server list for that id, requestSuccess narrows it to the matching entry and asks the store for
 * its details, and showPayItem passes that item straight to onBuy. Subscriptions and one-time
 * items take separate order and pay requests. Shown pay results, cancels and most failures close
 * the screen, and results and cancels go through handlerCallback with code 3. The consume cases
 * match an existing store purchase with its saved status.
 */
package com.gh.platform.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.gh.core.GHData;
import com.gh.platform.action.AddPayAction;
import com.gh.platform.action.GoogleBillingAction;
import com.gh.platform.adapter.GHGooglePlayAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHGooglePayDialog;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.util.GHCoinUtil;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHUtil;
import com.gh.platform.util.SubscriptionUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.util.GHDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GoogleSingleBillingActivity extends GHBaseActivity
		implements GoogleBillingAction.OnGetItemListener, GHGooglePlayAdapter.GooglePayBuyCallBack, GHGooglePayDialog.GHGooglePayDialogListener, GoogleBillingAction.OnCancelPayListener {

	private List<GHGpPayItem> items;

	private GoogleBillingAction action;

	private GHGooglePayDialog dialog;

	private GHServerInfo server;
	private GHRoleIdInfo role;
	/**
	 * proItemid selects the single item to buy; extendData is optional and is passed only with
	 * one-time orders.
	 */
	private String proItemid;
	private String extendData;
	
	@Override
	public void init() {
		action.handlerShowLoading();
		action.isPurchaseing = true;
		// The extras must hold a serializable map under PROXY_INTENT_DATA. proItemid is read
		// first, so a missing key leaves it null, and the check just below reports it as 314.
		HashMap<String, Object> data = (HashMap<String, Object>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
		proItemid = (String) data.get("proItemid");
		GHDebug.debug(getActivity(), "proItemid:" + proItemid);
		if(data.containsKey("extendData")){
			extendData = (String) data.get("extendData");
		}
		if (!data.containsKey("proItemid")) {
			showParamsError("proItemid is null", 314);
			return;
		}

		server = GHAppInfo.getInstance().getServer(getActivity());

		// A missing server (310) or role (311) stops setup before the dialog is created or billing
		// connects.
		if (server == null) {
			showParamsError("server is null", 310);
			return;
		}

		role = GHAppInfo.getInstance().getRoleInfo(getActivity());

		if (role == null) {
			showParamsError("role is null", 311);
			return;
		}

		dialog = new GHGooglePayDialog(getActivity(), this);

		action.init(getActivity(), this, this, true, false);
		action.startConnection();
		action.handlerLogEvent(GHEventType.GH_EVENT_TYPE_PURCHASE_ITEM, null);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void requestSuccess(GHData data) {
		switch (data.getRequestType()) {
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
				List<GHGpPayItem> payItems = (List<GHGpPayItem>) data.getData().get("items");
				if (payItems == null || payItems.size() <= 0) {
					dialog.show(315);
					return;
				}

				if (!action.isReady()) {
					showParamsError("Billing", 312);
					return;
				}

				List<GHGpPayItem> skus = new ArrayList<GHGpPayItem>();

				// Only the first entry whose game item id matches proItemid, ignoring case, is
				// kept. For example, ids A and B with proItemid b give a one-element list holding
				// B; no match shows 317.
				for (GHGpPayItem payItem : payItems) {
					if (payItem.getGameItemId().equalsIgnoreCase(proItemid)) {
						skus.add(payItem);
						break;
					}
				}

				if (skus.size() == 0) {
					dialog.show(317);
					return;
				}

				action.getSkuList(skus);

				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY:
				// code and result are read before the toast check. When no toast is wanted, the
				// method returns without calling back or closing the screen.
				int code = (int) data.getData().get("code");
				String result = (String) data.getData().get("result");

				boolean showToast = (boolean) data.getData().get("isShowToast");
				if (!showToast) {
					return;
				}

				// Code 1000 with state true fires the Firebase and AppsFlyer events for the point
				// value. Any shown result then goes to handlerCallback, and the screen closes.
				if (code == 1000) {
					boolean state = JSON.parseObject(result).getBoolean("state");
					int point = JSON.parseObject(result).getIntValue("point");

					if (state) {
						handlerFirebasePayEvent(point);
						handlerAppsFlyerPurchaseEvent(point);
					}
				}
				handlerCallback(3, result);
				GHDebug.debug(getActivity(), "---handlerCallback---");
				getActivity().finish();
				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_GP_ITEM_LIST:
				showPayItem(data);
				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_CONSUME_ALL_PURCHASE:
				Purchase purchase = (Purchase) data.getData().get("purchase");
				String orderId = purchase.getOrderId();
				if(orderId == null) return;
				GHCoinStatus efunfunCoinStatus = GHCoinUtil.get(getActivity(),orderId);
				GHDebug.debug(getActivity(),"efunfunCoinStatus:" + efunfunCoinStatus);
				// The state comes from the billing library, where 1 is PURCHASED. It and the saved
				// status are logged before any branch.
				int purchaseState = purchase.getPurchaseState();
				GHDebug.debug(getActivity(),"purchaseState:" + purchaseState);
				if(efunfunCoinStatus != null){

					try {
						HashMap<String, Object> firebaseMap = new HashMap<String, Object>();
						firebaseMap.put("gameVersionName", GHUtil.getAppVersionName(getActivity()));
						firebaseMap.put("purchaseData", efunfunCoinStatus);
						firebaseMap.put("purchaseState", purchaseState);
						action.handlerLogEventModel(GHEventType.GH_EVEVT_TYPE_PURCHASE_DATA2, new LogModel().setData(firebaseMap).setGPOrder(orderId));
						
						JSONObject j = new JSONObject(efunfunCoinStatus.getStatusData());

						// optString turns a missing ghOrderId into an empty string, which routes
						// to the Sku branch below.
						String mOrderId = j.optString("ghOrderId");

						if (!TextUtils.isEmpty(mOrderId)) {
							// The server id is the stored sv if present, else the current server
							// code, else NONE.
							String serverId = "NONE";
							if(server != null){
								serverId = server.getServercode();
							}
							if (j.has("sv")) {
								serverId = j.getString("sv");
							}

							if (GHUtil.isNull(mOrderId)) {
								HashMap<String, Object> firebaseMap2 = new HashMap<String, Object>();
								firebaseMap2.put("gameVersionName", GHUtil.getAppVersionName(getActivity()));
								action.handlerLogEvent(GHEventType.GH_EVEVT_TYPE_RE_NULL_PAY1, null);
								action.reSendCoinRequest(purchase.getOriginalJson(), j.getString("Sku"), orderId);
								getActivity().finish();
								return;
							}

							AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
							addInfo.setOriginalJson(purchase.getOriginalJson());
							addInfo.setPurchaseOrderId(orderId);
							addInfo.setServerId(serverId);
							addInfo.setGHOrderId(mOrderId);
							// The AddInfo is registered with the action under the store order id
							// before either request is sent.
							action.setAddPayMap(orderId, addInfo);
							// A PURCHASED state goes to action.pay and leaves the screen open for
							// the pay response to close it. Any other state goes to AddPayAction
							// and closes now.
							if (purchaseState == 1) {
								action.pay(purchase.getOriginalJson(), orderId, serverId, mOrderId, true);
							} else {
								new AddPayAction(getActivity(), addInfo);
								getActivity().finish();
							}
							
						} else {
							// Without a server order id, the stored Sku is used: PURCHASED resends
							// the coin request, other states go to AddPayAction, and the screen
							// closes either way.
							AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
							addInfo.setOriginalJson(purchase.getOriginalJson());
							addInfo.setPurchaseOrderId(orderId);
							addInfo.setSku(j.getString("Sku"));
							action.setAddPayMap(orderId, addInfo);
							if (purchaseState == 1) {
								action.reSendCoinRequest(purchase.getOriginalJson(), j.getString("Sku"), orderId);
							} else {
								new AddPayAction(getActivity(), addInfo);
							}
							getActivity().finish();
						}

					} catch (Exception e) {
						// A missing Sku or unparsable status data lands here and closes the screen
						// without a callback.
						e.printStackTrace();
						getActivity().finish();
					}
				}else{
					// No stored coin status: use the purchase's first SKU
					AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
					addInfo.setOriginalJson(purchase.getOriginalJson());
					addInfo.setPurchaseOrderId(orderId);
					addInfo.setSku(purchase.getSkus().get(0));
					action.setAddPayMap(orderId, addInfo);
					if (purchaseState == 1) {
						action.reSendCoinRequest(purchase.getOriginalJson(), purchase.getSkus().get(0), orderId);
					} else {
						new AddPayAction(getActivity(), addInfo);
					}
					getActivity().finish();
				}
				break;
			case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_PAY_CONSUME_ALL:
				GHLog.log("----subascription CONSUME_ALL1---");
				Purchase purchase1 = (Purchase) data.getData().get("purchase");
				GHCoinStatus efunfunSubscriptionStatus = SubscriptionUtil.get(getActivity(),purchase1.getOrderId());
				GHDebug.debug(getActivity(), "getSubscriptionStatus:" + (efunfunSubscriptionStatus == null ? null : efunfunSubscriptionStatus.getSubscriptionStatus()));
				if(efunfunSubscriptionStatus !=null){
					if(efunfunSubscriptionStatus.getSubscriptionStatus() == 1){
						break;
					}
				}
				action.subsPay(purchase1.getOriginalJson(), purchase1.getOrderId(), server.getServercode(), purchase1.getAccountIdentifiers().getObfuscatedProfileId());
				break;
			case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GH_PAY:
				// Handled the same way as the one-time pay result above.
				int code1 = (int) data.getData().get("code");
				String result1 = (String) data.getData().get("result");
				boolean showToast1 = (boolean) data.getData().get("isShowToast");
				if (!showToast1) {
					return;
				}

				if (code1 == 1000) {
					boolean state = JSON.parseObject(result1).getBoolean("state");
					int point = JSON.parseObject(result1).getIntValue("point");

					if (state) {
						handlerFirebasePayEvent(point);
						handlerAppsFlyerPurchaseEvent(point);
					}
				}
				handlerCallback(3, result1);
				GHDebug.debug(getActivity(), "---handlerCallback---");
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void requestFail(GHData data) {
		// A failed consume request is only logged, and a failed order only shows its message; both
		// leave the screen open. Pay and pay-cancel failures report a cancelled result before
		// closing, and any other failure just closes.
		switch (data.getRequestType()) {
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_CONSUME_ALL:
				GHLog.log("----CONSUME_ALL2---");
				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER: 
				GHTip.showForMessage(getActivity(), data.getMessage()+"", true);
				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY:
				cancelPayCallback();
				finish();
				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_CANCEL:
				cancelPayCallback();
				finish();
				break;
			default: 
				finish();
				break;
		}
	}

	@Override
	public void onGetItem() {
		action.getGHItemList(proItemid);
	}

	@Override
	public void onCancelPay() {
		action.handlerCancelLoading();
		cancelPayCallback();
		getActivity().finish();
	}

	@Override
	public void onBuy(GHGpPayItem item) {
		// Item pay type 1 takes the subscription order path; other types order with extendData and
		// proItemid.
		if (item.getItemPayType() == 1) {
			action.getSubsOrderId(item, server.getServercode(), role.getRoleId());
		} else {
			action.getOrderId(item, server.getServercode(), role.getRoleId(),false, extendData,proItemid);
		}
	}

	@Override
	public void onRetry() {
		action.getGHItemList(proItemid);
	}

	@Override
	public void onOK() {
		cancelPayCallback();
		getActivity().finish();
	}

	public void showPayItem(GHData data) {
		items = (List<GHGpPayItem>) data.getData().get("gpitems");
		if (items == null || items.size() <= 0) {
			dialog.show(316);
			return;
		}

		// The item is found by an exact, case-sensitive id match, and with duplicate ids the last
		// index wins. No match shows 317.
		HashMap<String, Integer> maps = new HashMap<String, Integer>();
		for (int i = 0; i < items.size(); i++) {
			maps.put(items.get(i).getGameItemId(), i);
		}

		if (maps.keySet().contains(proItemid)) {
			int index = maps.get(proItemid);
			onBuy(items.get(index));
		} else {
			dialog.show(317);
		}
	}

	@Override
	public void onReward(List<Purchase> payData, List<SkuDetails> skus) {

	}

	/**
	 * Reports a cancelled purchase as point 0 and state false, the same fields the pay result
	 * carries.
	 */
	public void cancelPayCallback() {
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("point", 0);
		maps.put("state", false);
		String result = JSON.toJSONString(maps);
		handlerCallback(3, result);
	}
    
    @Override
    public void finish() {
	    // Loading is cancelled before finishing so the indicator does not outlive the screen.
	    action.handlerCancelLoading();
	    super.finish();
    }
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

}
