/*
 * Runs a three-request flow over shared fields. The area-code list loads when the screen opens,
 * and a send click sends an SMS code to the number. A confirm click first validates the code, and
 * only a successful validation triggers the bind. The phone, area code and password fields carry
 * values from the click handlers to requestSuccess, which tells the replies apart by request type.
 * A 60-second countdown locks the send button after each send the server accepts.
 */
package com.gh.platform.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHGetPhoneAreaAction;
import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.action.GHVerificationCodeAction;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.constant.GHResultCode;
import com.gh.platform.dialog.GHPhoneAreaPop;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;

import java.util.List;

/**
 * Binds a phone to the logged-in account: an SMS code is sent (210) and checked (211), then the
 * number is bound with the password it will log in with (203). Returns result 203 when bound.
 */
public class GhLoginBindingPhoneActivity extends GHBaseActivity {
    private TextView gh_header_title;
    private Button gh_header_back;
    private TextView gh_phone_number_list;
    private EditText gh_phone_number;
    private Button gh_get_verification_code;
    private EditText gh_enter_verification_code;
    private GHPasswordEditText gh_enter_new_password;
    private GHPasswordEditText gh_confirm_new_password;
    private Button gh_confirm;
    private GHGetPhoneAreaAction mGHGetPhoneAreaAction;
    private GHVerificationCodeAction mGHVerificationCodeAction;
    private GHLoginBindingAction mGHLoginBindingAction;
    private GHPhoneAreaPop mGHPhoneAreaPop;
    /**
     * Counts down 60 seconds in one-second steps; it is started only after the server accepts a
     * send request, and cancelled when the screen is destroyed.
     */
    private CountDownTimer mCountDownTimer;
    private String phone;
    /**
     * Set only when an area is picked from the popup; until then it is null and checkPhone refuses
     * both sending and confirming.
     */
    private String phoneAreaCode;
    /**
     * Kept as a field because the bind request is sent later, from requestSuccess, after the code
     * check succeeds.
     */
    private String password;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(this, "gh_binding_phone_title"));
        mGHPhoneAreaPop = new GHPhoneAreaPop(this);
        mGHPhoneAreaPop.setOnSelectListener(info -> {
            gh_phone_number_list.setText(info.getName() + "+" + info.getValue());
            // The label shows the name, a "+" and the code, while only the code itself is stored
            // for requests.
            phoneAreaCode = info.getValue();
        });
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds left, e.g. 59999 ms shows "59s".
                gh_get_verification_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                gh_get_verification_code.setEnabled(true);
                gh_get_verification_code.setText(ResLoader.getString(getActivity(), "gh_get_verification_code"));
            }
        };
        // Requested after the popup exists, so the reply's update always has a popup to fill.
        mGHGetPhoneAreaAction.getPhoneArea();
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_phone_number_list, gh_get_verification_code, gh_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_back) {
            finish();
        } else if (v == gh_phone_number_list) {
            mGHPhoneAreaPop.show(gh_phone_number_list);
        } else if (v == gh_get_verification_code) {
            if (checkPhone()) {
                mGHVerificationCodeAction.sendBindSms(phone, phoneAreaCode);
            }
        } else if (v == gh_confirm) {
            String code = gh_enter_verification_code.getText().toString().trim();
            password = gh_enter_new_password.getText().toString().trim();
            String confirm = gh_confirm_new_password.getText().toString().trim();
            // checkPhone also refreshes the phone field from the input, so validation and binding
            // use the number present at confirm time, which differs from the one the code was sent
            // to if the input was edited in between.
            if (!checkPhone()) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                GHTip.showForName(this, "gh_validate_code_notnull");
            } else if (TextUtils.isEmpty(password)) {
                GHTip.showForName(this, "gh_enter_new_password");
            } else if (!password.equals(confirm)) {
                GHTip.showForName(this, TextUtils.isEmpty(confirm) ? "gh_confirm_renew_password" : "gh_forger_unequals");
            } else {
                mGHVerificationCodeAction.validSms(phone, phoneAreaCode, code);
            }
        }
    }

    private boolean checkPhone() {
        phone = gh_phone_number.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            GHTip.showForName(this, "gh_forger_phone_validate_null");
        } else if (TextUtils.isEmpty(phoneAreaCode)) {
            GHTip.showForName(this, "gh_phone_area_code_null");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void requestSuccess(GHData data) {
        int type = data.getRequestType();
        int code = (int) data.getData().get("code");
        // An area-list reply with any other code is dropped without a tip; a failed code check
        // falls through to the last branch and only shows the server's message.
        if (type == GHRequestCode.GH_REQUEST_CODE_GET_PHONE_AREA) {
            if (code == 1000) {
                mGHPhoneAreaPop.update((List) data.getData().get("data"));
            }
        } else if (type == GHRequestCode.GH_VALID_SMS && code == 1000) {
            // The code is right: bind the number it was sent to.
            mGHLoginBindingAction.bindPhone(phone, phoneAreaCode, password);
        } else {
            GHTip.showForMessage(this, data.getMessage());
            if (code == 1000 && type == GHRequestCode.GH_BIND_SMS) {
                gh_get_verification_code.setEnabled(false);
                mCountDownTimer.start();
            } else if (code == 1000 && type == GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_PHONE) {
                setResult(GHResultCode.GH_RESULT_CODE_LOGIN_BINDING_PHONE);
                finish();
            }
        }
    }

    @Override
    public void requestFail(GHData data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            // Cancelling stops ticks from updating the button after the screen is gone.
            mCountDownTimer.cancel();
        }
    }
}
