/*
 * Lists the store's purchasable items and runs one-time purchases for the current role. init
 * connects the billing action, and its item hook onGetItem asks the server for the item list.
 * requestSuccess matches that list against the store's SKU details and hands the answer to
 * showPayItem, which fills the ListView. Tapping an item goes through onBuy to an order request;
 * the pay response reloads the list and reports the result through handlerCallback. The consume
 * cases match a store purchase with the coin status saved under its order id and send it on to
 * either the pay request or AddPayAction.
 */
package com.gh.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.gh.core.GHData;
import com.gh.platform.action.AddPayAction;
import com.gh.platform.action.GoogleBillingAction;
import com.gh.platform.adapter.GHGooglePlayAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHGooglePayDialog;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.util.GHCoinUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.util.GHDebug;
import com.gh.utils.ResLoader;

import java.util.List;

import org.json.JSONObject;

public class GoogleBillingActivity extends GHBaseActivity implements GoogleBillingAction.OnGetItemListener, GHGooglePlayAdapter.GooglePayBuyCallBack, GHGooglePayDialog.GHGooglePayDialogListener, GoogleBillingAction.OnCancelPayListener{  

	private Button gh_header_back;
	private Button gh_header_close;
	private TextView gh_header_title;
	private ListView gh_gp_list;
	private List<GHGpPayItem> items;
	
	private GoogleBillingAction action;
	
	private GHGooglePlayAdapter adapter;
	private GHServerInfo server;
	private GHRoleIdInfo role;
	
	private GHGooglePayDialog dialog;
	
	@Override
	public void init() {
		gh_header_back.setVisibility(View.GONE);
		gh_header_close.setVisibility(View.VISIBLE);
		gh_header_close.setOnClickListener(this);
		gh_header_title.setText(ResLoader.getString(this, "gh_gp_title"));
		
		server = GHAppInfo.getInstance().getServer(getActivity());
		role = GHAppInfo.getInstance().getRoleInfo(getActivity());
		
		// A missing role reports 311 and stops setup before the dialog is created or billing
		// connects.
		if (role==null) {
			showParamsError("role is null", 311);
			return;
		}
		
		dialog = new GHGooglePayDialog(getActivity(), this);
		
		action.isPurchaseing = true;
		action.init(getActivity(), this, this, true, false);
		action.startConnection();
	}


	@Override
	public void bindListener() {
        
    }


	@Override
	public void onClick(View v) {
		if (v == gh_header_close) {
			getActivity().finish();
		}
	}


	@Override
	public void requestSuccess(GHData data) {
		switch (data.getRequestType()) {
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
				// A missing or empty server list opens the dialog with 315 instead of querying the
				// store, and a billing client that is not ready reports 312.
				List<GHGpPayItem> payItems = (List<GHGpPayItem>) data.getData().get("items");
				if (payItems==null || payItems.size()<=0) {
					dialog.show(315);
					return;
				}
				
				if (!action.isReady()) {
					showParamsError("Billing", 312);
					return;
				}

				// The loading indicator stays up until the store answer arrives as
				// GET_GP_ITEM_LIST, which cancels it.
				action.handlerShowLoading();
				action.getSkuList(payItems);
				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_GP_ITEM_LIST:
				action.handlerCancelLoading();
				showPayItem(data);
				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY:
				// The item list is reloaded after every pay response, before the toast check, so
				// the screen stays open with fresh items whether or not a result is shown.
				action.getGHItemList(null);

				// The data map must carry isShowToast, code and result, because unboxing a missing
				// value throws.
				boolean showToast = (boolean) data.getData().get("isShowToast");
				if (!showToast) {
					return;
				}

				int code = (int) data.getData().get("code");
				String result = (String) data.getData().get("result");

				// Only code 1000 with a result whose state is true fires the Firebase and
				// AppsFlyer events with its point value. The code 3 callback with the raw result
				// runs for every shown response.
				if (code == 1000) {
					boolean state = JSON.parseObject(result).getBoolean("state");
					int point = JSON.parseObject(result).getIntValue("point");

					if (state) {
						handlerFirebasePayEvent(point);
						handlerAppsFlyerPurchaseEvent(point);
					}
				}
				handlerCallback(3, result);

				break;
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_CONSUME_ALL_PURCHASE:
			case GHRequestCode.GH_REQUEST_CODE_GH_PAY_CONSUME_ALL:
				// Both consume cases share this path. A purchase with no order id, or with no coin
				// status saved under it, is skipped.
				Purchase purchase = (Purchase) data.getData().get("purchase");
				String orderId = purchase.getOrderId();
				if (orderId == null) return;
				GHCoinStatus efunfunCoinStatus = GHCoinUtil.get(getActivity(),orderId);
				GHDebug.debug(getActivity(),"efunfunCoinStatus:" + efunfunCoinStatus);
				if(efunfunCoinStatus != null){
					// purchaseState is read from the purchase's original JSON and stays 0 if that
					// JSON cannot be parsed.
					int purchaseState = 0;
					try {
						purchaseState = new JSONObject(purchase.getOriginalJson()).getInt("purchaseState");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						JSONObject j = new JSONObject(efunfunCoinStatus.getStatusData());
						
						// Status data with ghOrderId goes through that order id and the stored sv;
						// without it, the stored Sku is used. A missing sv or Sku throws, is
						// printed, and nothing is sent.
						if (j.has("ghOrderId")) {
							String mOrderId = j.getString("ghOrderId");
							String serverId = j.getString("sv");
							
							if (purchaseState == 1) {
								// A purchaseState of 1 hands the purchase to AddPayAction; any
								// other state resends it through action.pay with true as the last
								// argument.
								AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
								addInfo.setOriginalJson(purchase.getOriginalJson());
								addInfo.setPurchaseOrderId(orderId);
								addInfo.setServerId(serverId);
								addInfo.setGHOrderId(mOrderId);
								new AddPayAction(getActivity(), addInfo);
							}else {
								//ghot_id 补单
								action.pay(purchase.getOriginalJson(), orderId, serverId ,mOrderId,true);
							}
							
						}else {
							if (purchaseState == 1) {
								AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
								addInfo.setOriginalJson(purchase.getOriginalJson());
								addInfo.setPurchaseOrderId(orderId);
								addInfo.setSku(j.getString("Sku"));
								new AddPayAction(getActivity(), addInfo);
							}else {
								//ghot_id 补单
								action.reSendCoinRequest(purchase.getOriginalJson(), j.getString("Sku"), orderId);
							}
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void requestFail(GHData data) {
		data.getRequestType();
	}

	public void showPayItem(GHData data){
		items = (List<GHGpPayItem>) data.getData().get("gpitems");
		if (items==null || items.size()<=0) {
			dialog.show(316);
			return;
		}
		
		// The adapter is built on the first load and reused after that, so later loads only swap
		// its items.
		if (adapter==null) {
			adapter = new GHGooglePlayAdapter(this, items,this);
			gh_gp_list.setAdapter(adapter);
		}else {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
		
		adapter.notifyDataSetChanged();
	}
	

	@Override
	public void onBuy(GHGpPayItem item) {
		action.getOrderId(item, server.getServercode(),role.getRoleId(),false,null,null);
	}
	

	@Override
	public void onRetry() {
		action.getGHItemList(null);
	}

	@Override
	public void onOK() {
		finish();
	}


	@Override
	public void onGetItem() {
		action.getGHItemList(null);
	}


	@Override
	public void onCancelPay() {
		getActivity().finish();
	}


	@Override
	public void onReward(List<Purchase> payData, List<SkuDetails> skus) {
		
	}
	
	@Override
    public void finish() {
	    // Loading is cancelled before finishing so the indicator does not outlive this screen.
	    action.handlerCancelLoading();
	    super.finish();
    }
	
	@Override
	public int getScreenOrientation(){
		return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationPay();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

}
