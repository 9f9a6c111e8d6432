/*
 * Shows a white banner near the top of an Activity's content. Its message is built from two string
 * resources placed around the user name, with the name drawn in red. The banner goes away after
 * ten seconds, on an upward swipe or when the arrow button is tapped. Tapping the arrow also sends
 * LOGIN_BINDING_ACTIVITY to the caller's handler. The delayed removal runnable is shared, and each
 * manual removal cancels it first.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gh.core.GHApplication;
import com.gh.sdk.util.GHResultCode;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;

public class LoginBindingView {
    private RelativeLayout view;
    private Activity activityContentView;
    private Context mContext;
    /**
     * A Handler created with no arguments uses the looper of the constructing thread, so the
     * object must be built on a thread with a Looper, normally the main thread, where the timed
     * removal then runs.
     */
    private Handler handler = new Handler();
    private Handler callbackHandler;
    /**
     * Touch state is shared across gestures; ACTION_DOWN sets curPosY to posY, so a tap with no
     * moves gives a difference of zero and is not a swipe.
     */
    private float posX, posY, curPosX, curPosY;

    /**
     * Timed removal; if the banner has already been detached, getParent() returns null and the
     * exception is caught and printed instead of crashing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                ViewGroup parentView = (ViewGroup) view.getParent();
                parentView.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public LoginBindingView(Activity activityContentView, Context context, Handler callbackHandler, String packageName) {
        this.activityContentView = activityContentView;
        this.mContext = context;
        this.callbackHandler = callbackHandler;
        // The package name is stored on the GHApplication singleton when the object is built,
        // before show() is ever called.
        GHApplication.getInstance().setPackageName(packageName);
    }

    /**
     * Each call builds a new banner and overwrites the view field; userName must not be null,
     * because its length is used for the red span.
     */
    public void show(String userName){
        // Sizes are design units scaled by GHFixHelper: the banner is 1020 wide and 120 tall, with
        // a 120 square arrow.
        int fullW = (int) GHFixHelper.getFixWidth(mContext, 1020);
        int settingItemH = (int) GHFixHelper.getFixWidth(mContext, 120);
        view = new RelativeLayout(mContext);
        view.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams loginBindingLP = new RelativeLayout.LayoutParams(fullW, settingItemH);
        view.setLayoutParams(loginBindingLP);
        Button arrowLeft = new Button(mContext);
        RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams((int) GHFixHelper.getFixWidth(mContext, 120), (int) GHFixHelper.getFixWidth(mContext, 120));
        arrowLeft.setLayoutParams(buttonLP);
        arrowLeft.setBackgroundDrawable(ResLoader.getDrawable(mContext, "gh_login_binding_arrow"));
        arrowLeft.setId(ResLoader.getId(mContext, "ghtvid"));
        // The rule is added after setLayoutParams, but it still applies because the button holds
        // this same params object.
        buttonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.addView(arrowLeft);

        RelativeLayout tipView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams heightLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, settingItemH);
        // The text area fills the space to the left of the arrow, which works only because the
        // arrow received an id two lines above.
        heightLP.addRule(RelativeLayout.LEFT_OF, arrowLeft.getId());
        tipView.setLayoutParams(heightLP);
        view.addView(tipView);
        TextView tvTip = new TextView(mContext);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GHFixHelper.getFixWidth(mContext, 32));
        tvTip.setTextColor(ResLoader.getColor(mContext,"gh_main_text_gray"));
        RelativeLayout.LayoutParams layoutParamsCenter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTip.setLayoutParams(layoutParamsCenter);
        tipView.addView(tvTip);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posX = event.getX();
                        posY = event.getY();
                        curPosY = posY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curPosX = event.getX();
                        curPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Counts as a swipe up only when the last move point lies more than 25 px
                        // above the down point (a tap without moves ends at it). For example, down
                        // at 80 and move at 40 gives -40, which qualifies.
                        if (curPosY - posY < 0.0f && (Math.abs(curPosY - posY) > 25)) {
                            handler.removeCallbacks(runnable);
                            ViewGroup parentView = (ViewGroup) view.getParent();
                            parentView.removeView(view);
                        }
                        break;
                    default:
                        break;
                }
                // Every event is consumed, so touches on the banner never reach the views beneath
                // it.
                return true;
            }
        });
        // addContentView puts the banner into the Activity's content frame, so FrameLayout params
        // place it centred horizontally, 30 scaled units from the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(fullW, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) GHFixHelper.getFixWidth(mContext, 30);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        activityContentView.addContentView(view, layoutParams);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(runnable);
                ViewGroup parentView = (ViewGroup) view.getParent();
                parentView.removeView(view);
                // The message has what LOGIN_BINDING_ACTIVITY and obj set to the string
                // "callbackHandler"; it is sent only from an arrow tap, never from a swipe or a
                // timeout.
                Message message = callbackHandler.obtainMessage(GHResultCode.LOGIN_BINDING_ACTIVITY, "callbackHandler");
                callbackHandler.sendMessage(message);
            }
        });

        String msgPre = ResLoader.getString(mContext, "gh_login_binding_msg_pre");
        String msgSuff = ResLoader.getString(mContext, "gh_login_binding_msg_suff");
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        textBuilder.append(msgPre);
        textBuilder.append(userName);
        textBuilder.append(msgSuff);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // The span covers exactly the user name; for example, a prefix of length 5 and the name
        // "abc" colour the characters from index 5 up to, but not including, 8.
        textBuilder.setSpan(foregroundColorSpan, msgPre.length(), msgPre.length() + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(textBuilder);
        // The banner is removed after 10000 ms unless the arrow or a swipe has removed it first
        // and cancelled this post.
        handler.postDelayed(runnable,10000);
    }
}
