/*
 * Lets the user pick images from device storage in a grid grouped by folder, then either hands the
 * selection back to the caller or submits it through GHCsOnlineAction.save. init reads the mode
 * and id extras, sizes the grid and asks for read-storage permission. On grant, getImages scans on
 * a worker thread, and mHandler receives the folder-to-paths map on the UI thread, fills the grid
 * and only then builds the folder popup. The selection is read and cleared through static methods
 * of GHCsOnlineEditSelectImgAdapter: cleared on entry in mode 0, read back on confirm and in
 * requestSuccess.
 */
package com.gh.platform.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.adapter.GHCsOnlineEditSelectImgAdapter;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHDialogWith1Btn;
import com.gh.platform.dialog.GHLoadingTips;
import com.gh.platform.dialog.XTips;
import com.gh.platform.dto.GHImageFloder;
import com.gh.platform.permission.GHPermissionCallback;
import com.gh.platform.permission.GHPermissions;
import com.gh.platform.util.GHToast;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHCsListImageDirPopuWindow;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;
import com.gh.view.GHFixRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the permission result callback so the system's answer can be passed on to
 * GHPermissions in onRequestPermissionsResult.
 */
public class GhCsOnlineEditSelectImgActivity extends GHBaseActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "GhCsEditSelectImgActivity";

    /**
     * Read as an int in init. 1 means finish on confirm without calling save, and 0 means clear
     * any earlier selection and send through save. When the extra is absent the value is -1, which
     * takes the save path but shows the confirmation label.
     */
    public static final String EXTRA_WHERE = "where";
    /**
     * Passed unchanged as the first argument of mAction.save; -1 when the extra is absent.
     */
    public static final String EXTRA_QUID = "quid";


    private Activity mActivity;

    private GridView gh_gridView;
    private Button gh_confirm;
    private TextView gh_choose_dir;
    private TextView gh_total_count;
    private Button gh_back;
    private GHFixRelativeLayout gh_layout;


    private GHCsListImageDirPopuWindow mListImageDirPopupWindow;
    private GHCsOnlineEditSelectImgAdapter mAdapter;
    private GHCsOnlineAction mAction;
    /**
     * Pixel edge of one grid cell, computed in init and given to every adapter built in
     * refreshView.
     */
    private int imgSize;

    /**
     * Folder list derived from the scan map by subGroupOfImage; it feeds the popup, and its first
     * entry sizes the initial count.
     */
    private List<GHImageFloder> mFolders;

    private int mScreenHeight;

    private int extraWhere = 0;

    private long extraQuid = 0L;
    // 缓存已扫描过的所有图片。
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();

    private int mScreenWidth;

    /**
     * Only the save request is handled. Code 1000 returns the selection under the "imgs" extra
     * with RESULT_OK and closes the screen; any other code shows the response's msg as a toast.
     * The code value is cast to Integer, so the map must carry one under "code".
     */
    @Override

    public void requestSuccess(GHData data) {

        int requestType = data.getRequestType();
        Map<String, Object> result = data.getData();
        int code = (Integer) result.get("code");

        if (requestType == GHRequestCode.GH_REQUEST_CODE_SAVE) {
            if (code == 1000) {
                Intent intent = new Intent();
                intent.putExtra("imgs", GHCsOnlineEditSelectImgAdapter.getmSelectedImage());
                this.getActivity().setResult(Activity.RESULT_OK, intent);

                mActivity.finish();
            } else {
                String msg = (String) result.get("msg");
                GHToast.showToast(mActivity, msg);
            }
        }
    }

    @Override
    public void requestFail(GHData data) {
    }

    public void init() {

        mActivity = this.getActivity();

        gh_layout.setVisibility(View.GONE);

        // Both extras default to -1 when missing, replacing the field initialisers.
        extraWhere = this.getIntent().getIntExtra(EXTRA_WHERE, -1);
        extraQuid = this.getIntent().getLongExtra(EXTRA_QUID, -1);
        if (extraWhere == 0) {
            GHCsOnlineEditSelectImgAdapter.cleanSelectedImage();
        }

        mScreenHeight = mAction.getScreenHeight(mActivity);
        mScreenWidth = mAction.getScreenWidth(mActivity);

        int space = (int) GHFixHelper.getFixWidth(mActivity, 10);
        gh_gridView.setHorizontalSpacing(space);
        gh_gridView.setVerticalSpacing(space);

        // Portrait gives 3 columns with 2 gaps and landscape gives 4 columns with 3 gaps, and
        // integer division drops the remainder. For example, a width of 1080 with a space of 20
        // gives (1080 - 40) / 3 = 346.
        if (mScreenHeight > mScreenWidth) {
            gh_gridView.setNumColumns(3);
            imgSize = (mScreenWidth - space * 2) / 3;
        } else {
            gh_gridView.setNumColumns(4);
            imgSize = (mScreenWidth - space * 3) / 4;
        }

        // The grid layout hidden above becomes visible only when permission is granted. A refusal
        // shows a tip whose OK button finishes the screen.
        GHPermissions.requestPermissions(this.getActivity(), 901,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new GHPermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, int grantResult) {
                        if (requestCode == 901) {
                            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                gh_layout.setVisibility(View.VISIBLE);
                                getImages();
                            } else {
                                new XTips(GhCsOnlineEditSelectImgActivity.this
                                        .getActivity())
                                        .setMsg("")
                                        .setOnSingleListener(
                                                new XTips.SingleListener() {

                                                    @Override
                                                    public void onOk() {
                                                        GhCsOnlineEditSelectImgActivity.this
                                                                .getActivity()
                                                                .finish();
                                                    }
                                                }).show();
                            }
                        }
                    }
                });
    }

    @Override
    public void bindListener() {

        this.setOnClick(gh_choose_dir, gh_confirm, gh_back);
    }

    @Override
    public void onClick(View v) {

        // The folder popup exists only once a scan has found images.
        if (v == gh_choose_dir && mListImageDirPopupWindow != null) {
            // The window dims to 30% alpha here; the dismiss listener set in
            // initListDirPopupWindow restores it to full.
            mListImageDirPopupWindow
                    .setAnimationStyle(ResLoader.getStyle(mActivity, "gh_cs_popup_dir"));
            mListImageDirPopupWindow.showAsDropDown(gh_choose_dir, 0, 0);

            // 设置背景颜色变暗
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = .3f;
            getWindow().setAttributes(lp);
        }

        if (v == gh_confirm) {

            // Mode 1 finishes without setting a result. The other modes call save and leave
            // finishing to requestSuccess on code 1000.
            if (extraWhere == 1) {
                setImgs(true);
                // 选择文件处理
                mActivity.finish();
            } else {
                setImgs(true);
                mAction.save(extraQuid, null, GHCsOnlineEditSelectImgAdapter.getmSelectedImage());
            }

        }

        if (v == gh_back) {
            if (extraWhere == 1) {
                setImgs(false);
            }
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same handling as the back button: in mode 1 setImgs(false) runs before the screen
        // closes.
        if (extraWhere == 1) {
            setImgs(false);
        }
        this.finish();
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    /**
     * 设置选择的图片集合。
     *
     * @param allFolders
     */
    private void setImgs(boolean allFolders) {
        // There is no adapter until a scan has shown images (permission denied, or none found).
        if (mAdapter == null) {
            return;
        }
        if (allFolders) {
            /** -----所有选择的图片集合----- */
            mAdapter.getAllCount();
        } else {
            /** -----当前文件夹下选择的图片集合----- */
            mAdapter.getSelectedCount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindow() {

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View directoryView = inflater.inflate(ResLoader.getLayout(mActivity, "gh_cs_select_img_list_dir"), null);
        // The popup spans the full width and 70% of the screen height, for example 1344 px on a
        // 1920 px tall screen, and it lists mFolders.
        mListImageDirPopupWindow = new GHCsListImageDirPopuWindow(
                directoryView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mScreenHeight * 0.7), mFolders, mActivity);

        mListImageDirPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // 恢复背景亮度
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });

        // 设置选择文件夹的回调
        mListImageDirPopupWindow
                .setOnImageDirSelected(new GHCsListImageDirPopuWindow.OnImageDirSelected() {
                    @Override
                    public void selected(GHImageFloder floder) {
                        // Picking a folder shows that folder's cached path list from mGruopMap,
                        // with its image count and name in the header.
                        refreshView(
                                mGruopMap.get(floder.getFolderName()),
                                floder.getImageCounts(),
                                floder.getFolderName()
                        );
                        mListImageDirPopupWindow.dismiss();

                    }
                });
    }

    /**
     * 刷新控件数据,提供查询结点,标题,总图片数,默认目录名称.
     */
    private void refreshView(List<String> list,
                             int countFile, String name) {
        // A fresh adapter is built for every list shown, so the selection listener below is
        // attached to each new one and keeps the confirm button's count current.
        mAdapter = new GHCsOnlineEditSelectImgAdapter(mActivity, list, imgSize);
        gh_gridView.setAdapter(mAdapter);
        gh_total_count.setText(countFile + ResLoader.getString(mActivity, "gh_cs_select_img_piece"));
        gh_choose_dir.setText(name);

        mAdapter.setOnImgSelectedListener(new GHCsOnlineEditSelectImgAdapter.OnImgSelectedListener() {
            @Override
            public void selected(int selectedCount) {
                setConfirmBtn(selectedCount);
            }
        });

    }

    /**
     * 开启线程扫描图片,先判断是否存在sd卡,提供查询结点.
     */
    private void getImages() {

        // With no mounted storage, only a toast appears. No loading tip is shown, no scan runs and
        // no popup is built, so the folder button does nothing.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            GHToast.showFastToast(mActivity, "gh_cs_online_not_sd");
            return;
        }

        GHLoadingTips.showLoading(mActivity);
         // The scan runs off the UI thread; scanImgs is given mHandler to deliver its result.
         new Thread(new Runnable() {
            @Override
            public void run() {
                mAction.scanImgs(mHandler);
            }
        }).start();
    }

    /**
     * A Handler made without a Looper binds to the thread that creates the activity, so
     * handleMessage runs there. Only messages with what 17 are acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null or empty scan result shows a dialog whose button closes the screen.
            if (msg.what == 17) {
                mGruopMap = (HashMap<String, List<String>>) msg.obj;
                GHLoadingTips.cancelLoading();

                if (mGruopMap == null || mGruopMap.size() == 0){
                    final GHDialogWith1Btn dialog = new GHDialogWith1Btn(GhCsOnlineEditSelectImgActivity.this.getActivity());
                    dialog.show();
                    dialog.setMsg(ResLoader.getString(GhCsOnlineEditSelectImgActivity.this.getActivity(),"gh_cs_online_not_img"));
                    dialog.setBtnClickListener(new GHDialogWith1Btn.GHBtnClickListener() {
                        @Override
                        public void onYesClick() {
                            dialog.cancel();
                            GhCsOnlineEditSelectImgActivity.this.getActivity().finish();
                        }
                    });
                    return;
                }
                mFolders = mAction
                        .subGroupOfImage(mGruopMap);

                // The grid starts with the list stored under the "all images" string key, while
                // the count shown comes from the size of the first folder in mFolders.
                refreshView(
                        mGruopMap.get(ResLoader.getString(mActivity,"gh_cs_all_img")),
                        mGruopMap.get(mFolders.get(0).getFolderName()).size(),
                        ResLoader.getString(mActivity,"gh_cs_all_img")
                );

                // Sets the button text right away from the new adapter's count, before any tap.
                setConfirmBtn(mAdapter.getSelectedCount());

                // The popup is built only after mFolders exists, because it is given that folder list.
                initListDirPopupWindow();

            }
        }
    };

    /**
     * The label depends on the mode; for example, mode 0 with 3 selected shows the send label,
     * then " 3", then the suffix string.
     */
    private void setConfirmBtn(int count) {

        String str;
        if (extraWhere == 0) {
            str = mAction.getString("gh_cs_sned");// "发送";
        } else {
            str = mAction.getString("gh_cs_select_img_affirmance");//"确定";
        }
        gh_confirm.setText(str + " " + count + mAction.getString("gh_cs_online_three"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The system result is passed on with the same arguments, so GHPermissions can handle
        // request 901 from init.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       GHPermissions.handlerPermissionResult(this.getActivity(), requestCode, permissions, grantResults);
    }

}
