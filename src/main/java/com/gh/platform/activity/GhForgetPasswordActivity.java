/*
 * Runs the forgot-password screen as a two-page pager, with phone recovery on the first page and
 * email recovery on the second, and routes each server reply back to the page that asked for it.
 * init builds both recovery views and hands them the action objects, so their requests come back
 * through requestSuccess. requestSuccess picks a branch by request type. On code 1000 it starts a
 * resend countdown, advances a view to its next step, fills the phone area list, or opens member
 * login with the returned username. onDestroy cancels both views' countdown timers, so those views
 * must exist before the activity is destroyed.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gh.core.GHApplication;
import com.gh.core.GHData;
import com.gh.platform.action.GHForgetPasswordAction;
import com.gh.platform.action.GHGetPhoneAreaAction;
import com.gh.platform.action.GHVerificationCodeAction;
import com.gh.platform.adapter.GHViewPagerAdaper;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHForgetEmailView;
import com.gh.platform.view.GHForgetPhoneView;
import com.gh.platform.view.GHIndicator;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class GhForgetPasswordActivity extends GHBaseActivity {
    private TextView gh_header_title;
    private Button gh_header_back;
    private ViewPager gh_viewpager;
    private GHIndicator gh_indicator;
    private GHForgetPasswordAction mGHBindingAction;
    private GHVerificationCodeAction mGHVerificationCodeAction;
    private List<View> listViews;
    private GHForgetEmailView mGHForgetEmailView;
    private List<String> listTtitle;
    private GHForgetPhoneView mGHForgetPhoneView;
    private GHGetPhoneAreaAction mGHGetPhoneAreaAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void requestSuccess(GHData data) {
        // The request type decides which view the reply belongs to, and the same code value is
        // then checked within each branch.
        int requestType = data.getRequestType();
        // The code is unboxed from the reply map by casting to int, so the map is expected to hold
        // an integer under "code".
        int code = (int) data.getData().get("code");
        final String message = data.getMessage();
        if (requestType == GHRequestCode.GH_REQUEST_CODE_SEND_EMAIL) {
            // The server message is shown whatever the code is, and only code 1000 goes on to
            // start the resend countdown.
            GHTip.showForMessage(getActivity(), message);
            if (code == 1000) {
                if (mGHForgetEmailView != null) {
                    mGHForgetEmailView.starTimer();
                }
            }
        } else if (requestType == GHRequestCode.GH_FORGET_SMS) {
            GHTip.showForMessage(getActivity(), message);
            if (code == 1000) {
                if (mGHForgetPhoneView != null) {
                    mGHForgetPhoneView.startTimer();
                }
            }

        } else if (requestType == GHRequestCode.GH_REQUEST_CODE_FORGET_PASSWORD) {
            GHTip.showForMessage(getActivity(), message);
            if (code == 1000) {
                // On a completed reset the member login screen opens with the returned username as
                // the "name" extra, so the user lands on login with the account filled in.
                Intent intent = new Intent(getActivity(), GhMemberLoginActivity.class);
                intent.putExtra("name", (String) data.getData().get("username"));
                GHPluginActivityHelper.startActivity(getActivity(), intent);
                // The application is asked to finish its activities after the login screen has
                // been started, so the new screen is not closed with the rest.
                GHApplication.getInstance().finishActivitys();
            }

        } else if (requestType == GHRequestCode.GH_REQUEST_CODE_GET_PHONE_AREA) {
            if (code == 1000) {
                if (mGHForgetPhoneView != null) {
                    // The area list under "data" is passed on as a raw List, and nothing is
                    // changed if the phone view has not been built yet.
                    mGHForgetPhoneView.updatePhoneArea((List) data.getData().get("data"));
                }
            }

        } else if (requestType == GHRequestCode.GH_VALID_SMS) {
            GHTip.showForMessage(getActivity(), message);
            if (code == 1000) {
                // A valid SMS code moves the phone view to its next step, for example entering the
                // new password.
                mGHForgetPhoneView.showNext();
            }

        } else if (requestType == GHRequestCode.GH_REQUEST_CODE_VALID_EMAIL) {
            GHTip.showForMessage(getActivity(), message);
            if (code == 1000) {
                mGHForgetEmailView.showNext();
            }
        }
    }

    @Override
    public void requestFail(GHData data) {

    }

    @Override
    public void init() {
        initView();
    }

    public void initView() {
        // The header text is looked up by resource name through ResLoader rather than by a
        // compiled resource id.
        gh_header_title.setText(ResLoader.getString(getActivity(), "gh_forget_password_title"));
        mGHForgetPhoneView = new GHForgetPhoneView(getActivity());
        // The phone view gets the area lookup action as well, while the email view gets only the
        // reset and verification actions.
        mGHForgetPhoneView.setViewAction(mGHBindingAction, mGHVerificationCodeAction, mGHGetPhoneAreaAction);
        mGHForgetEmailView = new GHForgetEmailView(getActivity());
        mGHForgetEmailView.setViewAction(mGHBindingAction, mGHVerificationCodeAction);

        // Views and titles are added in the same order, phone then email, so the title at each
        // index matches the page at that index.
        listViews = new ArrayList<View>();
        listTtitle = new ArrayList<String>();
        listTtitle.add(ResLoader.getString(getActivity(), "gh_phone_number_tab"));
        listTtitle.add(ResLoader.getString(getActivity(), "gh_phone_email_tab"));
        listViews.add(mGHForgetPhoneView.getView());
        listViews.add(mGHForgetEmailView.getView());
        GHViewPagerAdaper adaper = new GHViewPagerAdaper(listViews, listTtitle);
        gh_viewpager.setAdapter(adaper);
        // The indicator follows the pager and uses separate drawables for the left and right tabs.
        gh_indicator.setViewPager(gh_viewpager, ResLoader.getDrawableId(getActivity(), "gh_tab_left"), ResLoader.getDrawableId(getActivity(), "gh_tab_right"));
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back);
    }

    @Override
    public void onClick(View view) {
        if (view == gh_header_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdowns here stops them from ticking into views that belong to a
        // destroyed activity.
        if (mGHForgetPhoneView.mCountDownTimer != null) {
            mGHForgetPhoneView.mCountDownTimer.cancel();
        }

        if (mGHForgetEmailView.mCountDownTimer != null) {
            mGHForgetEmailView.mCountDownTimer.cancel();
        }

    }
}
