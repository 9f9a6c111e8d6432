/*
 * Shows a tip dialog with a title, a message and OK/Cancel buttons, built on GHBaseDialog.
 * onCreateView inflates the "gh_xtips" layout and onCreate wires both buttons. The chainable
 * setters fill in texts, colour and size, and each returns the same dialog. The click handlers
 * read the two listener fields at click time, so listeners can be set before or after onCreate
 * runs. Every button click ends by calling cancel().
 */
package com.gh.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;

public class XTips extends GHBaseDialog {

    private TextView gh_xtips_title;
    private TextView gh_xtips_msg;
    private Button gh_xtips_ok;
    private Button gh_xtips_cancel;
    private DoubleListener doubleListener;
    private SingleListener singleListener;


    public XTips(Context context) {
        super(context);
    }

    /**
     * OK notifies whichever listeners are set, and both if both are; Cancel notifies only the
     * double listener.
     */
    @Override
    public void onCreate() {
        //确认按钮
        gh_xtips_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (doubleListener != null) {
                    doubleListener.onOk();
                }
                // setOnSingleListener does not clear the double listener, so a dialog holding both
                // gets onOk twice, the double listener first.
                if (singleListener != null) {
                    singleListener.onOk();
                }
                // Runs after the callbacks and whether or not any listener is set, so each OK
                // click closes the dialog.
                cancel();
            }
        });

        //取消按钮
        gh_xtips_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (doubleListener != null) {
                    doubleListener.onCancel();
                }

                cancel();
            }
        });
    }

    /**
     * The layout is looked up by its name through ResLoader and inflated with no parent view.
     */
    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_xtips"),
                null);
    }

    //设置标题
    public XTips setTitle(String res) {
        // setTitle treats its argument as a string resource name and resolves it through
        // ResLoader, while setTitleStr shows the text as given; both make the title visible.
        gh_xtips_title.setVisibility(View.VISIBLE);
        gh_xtips_title.setText(ResLoader.getString(context, res));
        return this;
    }

    //设置标题
    public XTips setTitleStr(String strings) {
        gh_xtips_title.setVisibility(View.VISIBLE);
        gh_xtips_title.setText(strings);
        return this;
    }

    //设置信息
    public XTips setMsg(String res) {
        gh_xtips_msg.setVisibility(View.VISIBLE);
        gh_xtips_msg.setText(ResLoader.getString(context, res));
        return this;
    }

    //设置信息
    public XTips setMsgStr(String string) {
        gh_xtips_msg.setVisibility(View.VISIBLE);
        gh_xtips_msg.setText(string);
        return this;
    }

    //设置信息文字颜色
    public XTips setMsgTextColor(int color) {
        gh_xtips_msg.setTextColor(color);
        return this;
    }

    //设置信息文字大小
    public XTips setMsgTextSize(int resId) {
        // The argument is first passed through GHFixHelper.getFixWidth, and the result is applied
        // as the message text size with the SCREEN view type.
        GHFixHelper.on(gh_xtips_msg)
                .setTextSize(GHFixHelper.getFixWidth(context, resId))
                .builder(GHFixHelper.ViewType.SCREEN);
        return this;
    }

    //设置确定按钮显示文本。
    public XTips setOkButtonText(String res) {
        // Like setTitle, the argument is a resource name resolved through ResLoader, not literal
        // button text.
        gh_xtips_ok.setText(ResLoader.getString(context, res));
        return this;
    }

    //设置取消按钮显示文本
    public XTips setCancelButtonText(String res) {
        gh_xtips_cancel.setText(ResLoader.getString(context, res));
        return this;
    }

    public DoubleListener getDoubleListener() {
        return doubleListener;
    }

    public XTips setOnDoubleListener(DoubleListener doubleListener) {
        this.doubleListener = doubleListener;
        return this;
    }

    public SingleListener getSingleListener() {
        return singleListener;
    }

    /**
     * Hides Cancel, which leaves OK as the only button that can close the dialog.
     */
    public XTips setOnSingleListener(SingleListener singleListener) {
        gh_xtips_cancel.setVisibility(View.GONE);
        this.singleListener = singleListener;
        return this;
    }


    public interface DoubleListener {
        void onOk();

        void onCancel();
    }

    public interface SingleListener {
        void onOk();
    }

}
