/*
 * Shows one online customer-service conversation, chosen by a quid from the intent, and lets the
 * user send text or up to three images and rate the conversation on leaving. init reads the extras
 * and cached VIP info, then asks GHCsOnlineAction for the message list. Results come back through
 * requestSuccess or requestFail, switched on request type. After the first successful load, a
 * RefreshMsg thread polls for the full list and new items are appended to the same list that backs
 * the adapter. isShowDialog, recomputed after each load, decides whether back() asks if the issue
 * is resolved and opens the rating dialog before closing.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.adapter.GHCsOnlineDetailAdapter;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHCsEvaluateDialog;
import com.gh.platform.dialog.GHDialogWith2Btn;
import com.gh.platform.dto.CSVipInfo;
import com.gh.platform.dto.GHCsOnlineDetailInfo;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHFileUtil;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.platform.view.GHTip;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服Activity
 */
public class GhCsOnlineDetailActivity extends GHBaseActivity {
    private static final String TAG = "GhCsOnlineDetailActivity";
    public static final String EXTRA_QUID = "quid";
    public static final String EXTRA_STATUS = "status";

    private Activity mActivity;

    private GHCsOnlineAction mAction;

    private Button gh_header_back;
    private TextView gh_header_title;
    private ListView gh_listview;
    private GHFixRelativeLayout gh_bottom;
    private EditText gh_edit;

    private Button gh_selectImg;

    private Button gh_submit;
    private GHLoadingLayout gh_loading;

    /**
     * Set to -1 when the extra is missing, and init closes the activity for any negative value.
     */
    private long extraQuid;
    /**
     * Set to -1 when missing; status 1 enables the resolve prompt after the first load, and status
     * 2 hides the input bar and disables the prompt.
     */
    private int extraStatus;

    GHCsOnlineDetailAdapter adapter;
    /**
     * The same list instance backs the adapter, so refreshes append to it and then call
     * notifyDataSetChanged.
     */
    ArrayList<GHCsOnlineDetailInfo> list;
    /**
     * Holds the full list returned by the latest refresh; only the entries past the current size
     * of list are used.
     */
    ArrayList<GHCsOnlineDetailInfo> refreshList;

    GHCsEvaluateDialog evaluateDialog;

    String content;

    /**
     * 是否弹出评价框
     */
    private boolean isShowDialog = true;

    private boolean canRetry = false;

    /**
     * A result with this request code and RESULT_OK triggers a reload of the conversation.
     */
    public static final int INTENT_REQUEST_CODE = 0;

    public static final String INTENT_REQUEST_RETURN = "imgs";

    /**
     * Request code for the system image picker started from onClick.
     */
    private static final int REQUEST_CODE_ACTION_GET_CONTENT = 100;

    /**
     * Poll interval in milliseconds: 10000 by default, and init lowers it to 2000 for VIP users.
     */
    private long refreshTime = 10000;

    /**
     * 保存VIP信息,普通用户为null,VIP用户为其vip图片的url
     */
    private String vipPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the RefreshMsg loop after its current sleep. onRestart or a successful full load
        // sets it back to false and starts a new loop when the old one has ended.
        isDestory = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Polling stopped at onStop goes on again once the conversation has loaded.
        if (list != null) {
            isDestory = false;
            if (poller == null || !poller.isAlive()) {
                poller = new Thread(new RefreshMsg());
                poller.start();
            }
        }
    }


    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_selectImg, gh_submit);
    }


    @Override
    public void requestSuccess(GHData data) {
        // Runs first for every request type, before the type-specific handling.
        gh_loading.showView(0);

        // Each response map is expected to carry an Integer "code", with 1000 treated as success.
        int code = (Integer) data.getData().get("code");
        String msg;
        switch (data.getRequestType()) {
            case GHRequestCode.GH_REQUEST_CODE_GET_QA_LIST:
                msg = (String) data.getData().get("msg");
                // A list load counts as successful only with code 1000 and no message.
                if (code == 1000 && msg == null) {
                    // This value is provisional, because setIsShowDialog below recomputes it from
                    // the last message.
                    isShowDialog = extraStatus != 1 ? false : true;

                    /* extraStatus为2时隐藏底部 */
                    gh_bottom.setVisibility(extraStatus == 2 ? View.GONE : View.VISIBLE);

                    list = (ArrayList<GHCsOnlineDetailInfo>) data.getData().get("list");
                    adapter = new GHCsOnlineDetailAdapter(list, mActivity, vipPic);
                    gh_listview.setAdapter(adapter);
                    // Scrolls to the newest message at the end of the list.
                    gh_listview.setSelection(list.size() - 1);
                    gh_loading.showView(0);

                    // Polling calls refreshMsg every refreshTime ms until isDestory is set. A new
                    // poller starts only when none is still running.
                    isDestory = false;
                    if (poller == null || !poller.isAlive()) {
                        poller = new Thread(new RefreshMsg());
                        poller.start();
                    }
                } else {
                    // On failure, isFinish chooses the path: false shows the message in the
                    // loading layout and returns before setIsShowDialog, while true only shows a
                    // tip.
                    boolean isFinish = (Boolean) data.getData().get("isFinish");
                    if (!isFinish) {
                        gh_loading.showView(1);
                        gh_loading.setErrorMsg(msg);
                        isShowDialog = false;
                        return;
                    } else {
                        GHTip.showForMessage(mActivity, msg, true);
                    }
                }

                setIsShowDialog();
                break;

            case GHRequestCode.GH_REQUEST_CODE_REFRESH_MSG:
                if (code == 1000) {
                    refreshList = (ArrayList<GHCsOnlineDetailInfo>) data
                            .getData().get("list");
                    // The refresh returns the whole conversation; for example, a current size of 5
                    // and a refreshed size of 8 appends items 5, 6 and 7, and equal sizes return
                    // without touching the view.
                    int listSize = list.size();
                    int refreshListSize = refreshList.size();
                    if (listSize == refreshListSize) {
                        return;
                    }
                    for (int i = listSize; i < refreshListSize; i++) {
                        System.out.println("before size:" + list.size());
                        list.add(refreshList.get(i));
                        System.out.println("after size:" + list.size());
                    }
                    adapter.notifyDataSetChanged();
                    gh_listview.setSelection(list.size() - 1);
                    setIsShowDialog();
                }
                break;
            case GHRequestCode.GH_REQUEST_CODE_SAVE:
                // A non-null message is shown as a tip; otherwise code 1000 reloads the full list
                // and clears the input box.
                msg = (String) data.getData().get("msg");
                if (msg != null) {
                    GHTip.showForMessage(mActivity, msg);
                } else {
                    if (code == 1000) {
                        mAction.getQAList(extraQuid);
                        gh_edit.setText(null);
                    }
                }
                break;
            case GHRequestCode.GH_REQUEST_CODE_CS_SCORE:
                // A rating result closes the rating dialog opened in back() and shows the server's
                // message.
                evaluateDialog.cancel();
                msg = (String) data.getData().get("msg");
                GHTip.showForMessage(mActivity, msg, true);
                break;

            default:
                break;

        }

    }

    /**
     * Returns true only when the status is not 2 and the newest message's sender is "server"; for
     * example, status 1 with a last message from the user gives false.
     */
    private void setIsShowDialog() {
        // 最后一条消息是否来自服务端
        boolean lastFromServer = list != null && !list.isEmpty() && list.get(list.size() - 1).getFrom().equals("server");
        if (extraStatus == 2 || !lastFromServer) {
            isShowDialog = false;
        } else {
            isShowDialog = true;
        }
    }

    @Override
    public void requestFail(GHData data) {

        // A failed first load hides the input bar and shows the error view, whose retry calls
        // getQAList again.
        if (data.getRequestType() == GHRequestCode.GH_REQUEST_CODE_GET_QA_LIST) {
            gh_bottom.setVisibility(View.INVISIBLE);
            gh_loading.showView(1);
            canRetry = true;
            isShowDialog = false;
        } else if (data.getRequestType() == GHRequestCode.GH_REQUEST_CODE_CS_SCORE) {
            // A failed rating request closes the activity.
            mActivity.finish();
        }

    }

    /**
     * Marked volatile because the main thread writes it and the poller thread reads it.
     */
    private volatile boolean isDestory;
    private Thread poller;

    private class RefreshMsg implements Runnable {

        @Override
        public void run() {
            // Each pass sleeps before requesting, so the first refresh arrives refreshTime ms
            // after the load; an interrupt only cuts the sleep short.
            while (!isDestory) {
                try {
                    Thread.sleep(refreshTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mAction.refreshMsg(extraQuid);
            }
        }

    }


    @Override
    public void init() {
        mActivity = getActivity();
        gh_header_title.setText(mAction.getString("gh_cs_online"));
        setExtraParams();

        // Missing or negative quids close the screen without sending any request.
        if (extraQuid < 0) {
            isShowDialog = false;
            finish();
        } else {
            // VIP info is cached as JSON; vip == 1 shortens polling and passes the picture URL to
            // the adapter for display.
            String info = new GHConfigSharedPreferences(getActivity())
                    .getCsVipInfo();
            if (info != null) {
                CSVipInfo vipInfo = JSON.parseObject(info, CSVipInfo.class);
                if (vipInfo.getData().getVip() == 1) {
                    refreshTime = 2000;
                    vipPic = vipInfo.getData().getPicUrl();
                }
            }

            gh_loading.showView(2);
            mAction.getQAList(extraQuid);
            // Retry repeats the same list request for the same quid.
            gh_loading.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener() {
                @Override
                public void onRetryClick() {
                    mAction.getQAList(extraQuid);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (gh_header_back == v) {
            back();
        } else if (gh_selectImg == v) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Multiple selection is allowed; onActivityResult caps the picked images at three.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            GHPluginActivityHelper.startActivityForResultWithNotClassName(this.getActivity(), intent, REQUEST_CODE_ACTION_GET_CONTENT);


        } else if (gh_submit == v) {

            content = gh_edit.getText().toString();
            // 判断是否为空
            if (content == null || content.trim().equals("")) {
                GHTip.showForName(mActivity, "gh_cs_online_empty_error");
            } else {
                //Base64编码
                content = GHUtil.base64Encode(content);
                // Text is sent Base64-encoded with a null image list, and images use the same save
                // call with null text.
                mAction.save(extraQuid, content, null);
            }


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // 上传完图片，重新获取
                mAction.getQAList(extraQuid);
            }
        } else if (requestCode == REQUEST_CODE_ACTION_GET_CONTENT) {
            if (resultCode == Activity.RESULT_OK) {
                List<Uri> urilist = new ArrayList<>();

                // A multi-select result arrives as ClipData, while a single pick may arrive only
                // through data.getData().
                ClipData clipData = data == null ? null : data.getClipData();

                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    if (itemCount > 3) {
                        GHTip.showForMessage(this.getActivity(), ResLoader.getString(this.getActivity(), "gh_select_pic3"));
                    }
                    // For example, picking 5 images shows the tip and keeps only the first 3.
                    itemCount = itemCount > 3 ? 3 : itemCount;
                    for (int i = 0; i < itemCount; i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri url = item.getUri();
                        urilist.add(url);
                    }
                } else if (data != null) {
                    Uri url = data.getData();
                    if (url != null) {
                        urilist.add(url);
                    } else {
                        GHTip.showForMessage(this.getActivity(), "Get Content Unknown Error:Url Null.");
                    }
                } else {
                    GHTip.showForMessage(this.getActivity(), "Get Content Unknown Error:ClipData Null & Data Null.");
                }
                // Stops when nothing usable was picked, so no upload is started.
                if (urilist.isEmpty()) {
                    return;
                }

                // Images are decoded asynchronously, and the handler on the main looper receives a
                // List<String> in msg.obj, which it uploads; a null obj is ignored.
                GHFileUtil.getBitmapFromUriAsync(this.getActivity(), urilist, new Handler(Looper.getMainLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.obj != null) {
                            mAction.save(extraQuid, null, (List<String>) msg.obj);
                        }
                    }
                });
            }
        }
    }

    public void back() {
        // The resolve prompt appears only when isShowDialog is true; otherwise back closes at
        // once.
        if (isShowDialog) {
            final GHDialogWith2Btn dialog = new GHDialogWith2Btn(mActivity);
            dialog.show();
            dialog.setMsg(ResLoader.getString(getActivity(), "gh_cs_online_detail_iscompleted"));
            dialog.setBtnClickListener(new GHDialogWith2Btn.GHBtnClickListener() {

                @Override
                public void onYesClick() {
                    // Answering yes swaps the prompt for the rating dialog, and each rating change
                    // sends a score request whose success closes that dialog in requestSuccess.
                    dialog.cancel();
                    evaluateDialog = new GHCsEvaluateDialog(
                            getActivity());
                    evaluateDialog.show();
                    evaluateDialog
                            .setOnRatingBarChangeListener(new GHCsEvaluateDialog.OnRatingBarChangeListener() {

                                @Override
                                public void onRatingChanged(int rating) {
                                    mAction.score(extraQuid, rating);
                                }
                            });
                }

                @Override
                public void onNoClick() {

                    // Answering no closes the screen without rating.
                    dialog.cancel();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 获取外部传入的参数
     */
    private void setExtraParams() {
        // Both extras default to -1 when absent, and init relies on a negative quid to close the
        // screen.
        extraQuid = this.getIntent().getLongExtra(EXTRA_QUID, -1);
        extraStatus = this.getIntent().getIntExtra(EXTRA_STATUS, -1);
    }


}
