/*
 * Drives a two-step email password reset screen. Tapping the code button validates the typed
 * address, stores it in email and asks the verification action to send a code. Next sends that
 * stored address plus the typed code to validEmail, and showNext then hides the first panel and
 * shows the password panel. On that panel the confirm button or the keyboard's done key runs
 * goBinding to submit. setViewAction must supply both actions before any click, and the countdown
 * on the code button is run through starTimer and cancelTimer.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.platform.action.GHForgetPasswordAction;
import com.gh.platform.action.GHVerificationCodeAction;
import com.gh.platform.util.GHCompoundDrawablesUtil;
import com.gh.platform.util.GHValidator;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixLinearLayout;

public class GHForgetEmailView extends GHBaseView {
    private View view;
    private Button gh_email_next;
    private Button gh_confirm;
    private EditText gh_enter_email;
    private Button gh_get_verification_code; //获取验证码
    private EditText gh_enter_verification_code;
    private GHPasswordEditText gh_enter_new_password;
    private GHPasswordEditText gh_confirm_new_password;
    private GHFixLinearLayout gh_froget_password_email_one;
    private GHFixLinearLayout gh_froget_password_phone_two;
    /** 验证码倒计时 **/
    public CountDownTimer mCountDownTimer;
    private String email;
    private String verificationCode;
    private GHForgetPasswordAction mGHBindingAction;
    private GHVerificationCodeAction mGHVerificationCodeAction;


    public GHForgetEmailView(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        view = View.inflate(activity, ResLoader.getLayout(activity, "gh_forget_email_view"), null);
        return view;

    }

    @Override
    public void onCreate() {
        initTimer();
        gh_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 当按了完成键
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    goBinding();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default done
                // handling still runs.
                return false;
            }
        });
        GHCompoundDrawablesUtil
                .setCompoundDrawablesLeft(
                        gh_enter_email, ResLoader
                                .getDrawable(activity, "gh_email", 50, 50));

        GHCompoundDrawablesUtil
                .setCompoundDrawablesLeft(
                        gh_enter_verification_code, ResLoader
                                .getDrawable(activity, "gh_code", 50, 50));

    }

    public void initTimer() {
        // Counts down 60 s in 1 s ticks, and each tick shows whole seconds left, e.g. 59400 ms
        // becomes "59s".
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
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
            // cancel() does not call onFinish, so it is called directly to re-enable the button
            // and restore its label.
            mCountDownTimer.onFinish();
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gh_email_next, gh_confirm, gh_get_verification_code);
    }

    @Override
    public void onClick(View v) {
        // email is read from the field only when the code button is tapped. Next therefore refuses
        // until a code has been requested, and it uses the address that code went to even if the
        // field was edited since.
        if (v == gh_email_next) {
            //验证邮箱和验证码
            if (TextUtils.isEmpty(email)
                    ) {
                GHTip.showForName(activity, "gh_forger_email_validate_null");
                return;
            }
            verificationCode = gh_enter_verification_code.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                GHTip.showForName(activity, "gh_forger_validate_code");
                return;
            }
            mGHVerificationCodeAction.validEmail(email, verificationCode);

        } else if (v == gh_get_verification_code) {
            // Trimmed, so an address typed with surrounding spaces is checked and sent without
            // them.
            email = gh_enter_email.getText().toString().trim();
            if (TextUtils.isEmpty(email)
                    ) {
                GHTip.showForName(activity, "gh_forger_email_validate_null");
                return;
            }
            if (!GHValidator.isEmail(email)) {
                GHTip.showForName(activity, "gh_forger_email_validate_fail");
                return;
            }
            mGHVerificationCodeAction.sendEmail(email);
        } else if (v == gh_confirm) {
            goBinding();
        }
    }
    public void starTimer() {
        // Stays disabled until onFinish, so no second code request can be made during the 60 s.
        gh_get_verification_code.setEnabled(false);
        mCountDownTimer.start();
    }

    public void showNext() {
        gh_froget_password_email_one.setVisibility(View.GONE);
        gh_froget_password_phone_two.setVisibility(View.VISIBLE);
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
            GHTip.showForName(activity, "gh_confirm_new_password");
            return;
        }
        if (!newPassword.equals(confirmNewPassword)) {
            GHTip.showForName(activity, "gh_forger_unequals");
            return;
        }
        // confirmNewPassword equals newPassword at this point. email and verificationCode are the
        // values stored by earlier code and next taps, and they stay null if those taps never got
        // past their checks.
        mGHBindingAction.forgetPassword(email, confirmNewPassword, verificationCode);
    }
    public void setViewAction(GHForgetPasswordAction mGHBindingAction, GHVerificationCodeAction mGHVerificationCodeAction) {
        this.mGHBindingAction = mGHBindingAction;
        this.mGHVerificationCodeAction = mGHVerificationCodeAction;
    }

}
