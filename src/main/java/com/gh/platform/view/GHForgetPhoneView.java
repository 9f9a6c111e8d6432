/*
 * Drives a two-step phone password reset screen with an area-code picker. onCreate builds the
 * countdown, wires the picker's selection into phoneAreaCode and the field label, and starts a
 * background thread that asks the area action for the code list, which arrives through
 * updatePhoneArea. The code button needs a phone number and a chosen area code before
 * sendForgetSms, and next sends the stored phone, area code and typed code to validSms. showNext
 * swaps to the password panel, where goBinding submits the reset. setViewAction must run before
 * onCreate, because the background thread uses the area action at once.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.platform.action.GHForgetPasswordAction;
import com.gh.platform.action.GHGetPhoneAreaAction;
import com.gh.platform.action.GHVerificationCodeAction;
import com.gh.platform.dialog.GHPhoneAreaPop;
import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.platform.util.GHCompoundDrawablesUtil;
import com.gh.platform.util.GHUtil;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixLinearLayout;

import java.util.List;

public class GHForgetPhoneView extends GHBaseView {
    private View view;
    private Button gh_next;
    private Button gh_confirm;
    private TextView gh_phone_number_list;
    private EditText gh_phone_number;
    private Button gh_get_verification_code; //获取验证码
    private EditText gh_enter_verification_code;
    private GHPasswordEditText gh_enter_new_password;
    private GHPasswordEditText gh_confirm_new_password;
    private GHFixLinearLayout gh_froget_password_phone_one;
    private GHFixLinearLayout gh_froget_password_phone_two;
    /** 验证码倒计时 **/
    public CountDownTimer mCountDownTimer;
    private String phone;
    /**
     * Null until an entry is picked from the popup. Both the code request and the next request
     * send it.
     */
    private String phoneAreaCode;
    private String verificationCode;
    private GHPhoneAreaPop mGHPhoneAreaPop;
    private GHForgetPasswordAction mGHForgetPasswordAction;
    private GHVerificationCodeAction mGHVerificationCodeAction;
    private GHGetPhoneAreaAction mGHGetPhoneAreaAction;

    public GHForgetPhoneView(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        view = View.inflate(activity, ResLoader.getLayout(activity, "gh_forget_phone_view"), null);
        return view;
    }

    @Override
    public void onCreate() {
        initTimer();
        gh_phone_number_list
                .setCompoundDrawables(
                        ResLoader.getDrawable(activity, "gh_phone", 50, 50),
                        null,
                        ResLoader.getDrawable(activity, "gh_input_down",
                                50, 35), null);
        GHCompoundDrawablesUtil
                .setCompoundDrawablesLeft(
                        gh_enter_verification_code, ResLoader
                                .getDrawable(activity, "gh_code", 50, 50));

        gh_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 当按了完成键
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    goBinding();
                }
                // Returning false leaves the done key unconsumed, so its default handling still
                // runs.
                return false;
            }
        });
        // Must exist before updatePhoneArea is called, because that method forwards the list to it
        // without a check.
        mGHPhoneAreaPop = new GHPhoneAreaPop(activity);
        mGHPhoneAreaPop.setOnSelectListener(new GHPhoneAreaPop.OnSelectListener() {

            @Override
            public void onSelect(GHPhoneAreaCodeInfo phoneAreaCodeInfo) {
                // The label joins name and value, e.g. name "A" and value "44" give "A+44". Only
                // the value is kept for requests.
                gh_phone_number_list.setText(phoneAreaCodeInfo.getName() + "+" + phoneAreaCodeInfo.getValue());
                phoneAreaCode = phoneAreaCodeInfo.getValue();
            }
        });

        // getPhoneArea runs on a new thread, so its work does not block the UI thread that runs
        // onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGHGetPhoneAreaAction.getPhoneArea();
            }
        }).start();

    }

    public void initTimer() {
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds, e.g. 30500 ms left shows "30s".
                gh_get_verification_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                gh_get_verification_code.setEnabled(true);
                gh_get_verification_code.setText(ResLoader.getString(activity, "gh_get_verification_code"));
            }
        };
    }


    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // cancel() skips onFinish, so it is called by hand to re-enable the button and reset
            // its label.
            mCountDownTimer.onFinish();
        }
    }

    @Override
    public void bindListener() {
        // Each listed view sends its clicks to onClick, which tells them apart by reference.
        setOnClick(gh_get_verification_code,gh_next, gh_confirm, gh_phone_number_list);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_get_verification_code) {
            // phone is stored only here, so next and goBinding use the number most recently typed
            // when the code button was tapped.
            phone = gh_phone_number.getText().toString().trim();
            if (TextUtils.isEmpty(phone)
                    ) {
                GHTip.showForName(activity, "gh_forger_phone_validate_null");
                return;
            }
            if (TextUtils.isEmpty(phoneAreaCode)){
                GHTip.showForName(activity, "gh_phone_area_code_null");
                return;
            }
            mGHVerificationCodeAction.sendForgetSms(phone, phoneAreaCode);
        } else if (v == gh_next) {
            //验证手机和验证码
            if (TextUtils.isEmpty(phone)
                    ) {
                GHTip.showForName(activity, "gh_forger_phone_validate_null");
                return;
            }
            verificationCode = gh_enter_verification_code.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                GHTip.showForName(activity, "gh_validate_code_notnull");
                return;
            }
            // phone and phoneAreaCode come from the last code-button tap and the last popup pick,
            // not from the fields as they are now.
            mGHVerificationCodeAction.validSms(phone, phoneAreaCode, verificationCode);
        } else if (v == gh_confirm) {
            goBinding();
        } else if (v == gh_phone_number_list) {
            GHUtil.hideSoftInput(activity, gh_phone_number_list);
            // Shows the popup 200 ms after hiding the keyboard, giving the keyboard time to close
            // before the popup is anchored under the field.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 展示国家列表
                    mGHPhoneAreaPop.show(gh_phone_number_list);
                }
            }, 200);
        }
    }

    public void showNext() {
        gh_froget_password_phone_one.setVisibility(View.GONE);
        gh_froget_password_phone_two.setVisibility(View.VISIBLE);
    }
    public void startTimer() {
        gh_get_verification_code.setEnabled(false);
        mCountDownTimer.start();
    }

    public void goBinding() {
        String newPassword = gh_enter_new_password.getText().toString()
                .trim();
        String confirmNewPassword = gh_confirm_new_password.getText()
                .toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            GHTip.showForName(activity, "gh_enter_new_password");
            return;
        }
        if (TextUtils.isEmpty(confirmNewPassword)) {
            GHTip.showForName(activity, "gh_confirm_renew_password");
            return;
        }
        if (!newPassword.equals(confirmNewPassword)) {
            GHTip.showForName(activity, "gh_forger_unequals");
            return;
        }
        // Sends newPassword, which equals the confirmation here, with the stored phone but without
        // the area code.
        mGHForgetPasswordAction.forgetPassword(phone, newPassword, verificationCode);
    }
    public void updatePhoneArea(List<GHPhoneAreaCodeInfo> mList){
        // Needs onCreate to have built the popup first.
        mGHPhoneAreaPop.update(mList);
    }

    public void setViewAction(GHForgetPasswordAction mGHForgetPasswordAction, GHVerificationCodeAction mGHVerificationCodeAction, GHGetPhoneAreaAction mGHGetPhoneAreaAction) {
        this.mGHForgetPasswordAction = mGHForgetPasswordAction;
        this.mGHVerificationCodeAction = mGHVerificationCodeAction;
        this.mGHGetPhoneAreaAction = mGHGetPhoneAreaAction;
    }

}
