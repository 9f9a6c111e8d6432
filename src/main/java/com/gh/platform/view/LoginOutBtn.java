/*
 * A TextView that draws an extra round button image on top of its own text. On every draw it
 * builds a view tree in memory: a rounded background with a logout icon and the
 * "gh_member_btn_loginout" text beside it. getMsgBitmap measures and lays out that detached tree
 * by hand, then returns its drawing cache. onDraw paints that bitmap at the left edge, 20 scaled
 * units from the top.
 */
package com.gh.platform.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;

public class LoginOutBtn extends android.widget.TextView {
    public LoginOutBtn(Context context) {
        super(context);
    }

    public LoginOutBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LoginOutBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public LoginOutBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int top = (int) GHFixHelper.getFixWidth(getContext(),20);
        // The bitmap is drawn after super.onDraw, so it covers the normal text; a new view tree
        // and bitmap are built on every draw.
        canvas.drawBitmap(getMsgBitmap(), 0, top, getPaint());
    }

    public Bitmap getMsgBitmap(){
        RelativeLayout roundRL = new RelativeLayout(getContext());
        // Measuring the root directly ignores these params, so its size comes from its content and
        // the minimum size of its background rather than from the 200 by 80 set here.
        RelativeLayout.LayoutParams roundLP = new RelativeLayout.LayoutParams((int) GHFixHelper.getFixWidth(getContext(),200), (int) GHFixHelper.getFixHeight(getContext(),80));
        roundRL.setLayoutParams(roundLP);
        roundRL.setBackgroundDrawable((BitmapDrawable) ResLoader.getDrawable(getContext(), "gh_btn_roud", 200, 80));
        LinearLayout innerLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerLayout.setGravity(Gravity.CENTER_VERTICAL);
        innerLayout.setLayoutParams(contentLP);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView loginoutIconLevelTV = new TextView(getContext());
        // The icon is a 40 by 40 unit square, and the title sits 10 units to its right; the
        // LinearLayout centres both vertically.
        LinearLayout.LayoutParams loginoutIconLP = new LinearLayout.LayoutParams((int) GHFixHelper.getFixWidth(getContext(),40), (int) GHFixHelper.getFixHeight(getContext(),40));
        loginoutIconLevelTV.setLayoutParams(loginoutIconLP);
        loginoutIconLevelTV.setGravity(Gravity.CENTER_VERTICAL);
        loginoutIconLevelTV.setBackgroundDrawable((BitmapDrawable) ResLoader.getDrawable(getContext(),"gh_member_loginout", 40, 40));
        innerLayout.addView(loginoutIconLevelTV);
        TextView loginoutTitleTV = new TextView(getContext());
        LinearLayout.LayoutParams loginoutTitleLevelLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginoutTitleLevelLP.leftMargin = (int) GHFixHelper.getFixWidth(getContext(),10);
        loginoutTitleTV.setLayoutParams(loginoutTitleLevelLP);
        loginoutTitleTV.setGravity(Gravity.CENTER_VERTICAL);
        loginoutTitleTV.setTextColor(Color.parseColor("#727272"));
        loginoutTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, GHFixHelper.getFixWidth(getContext(),33));
        loginoutTitleTV.setText(ResLoader.getString(getContext(),"gh_member_btn_loginout"));
        innerLayout.addView(loginoutTitleTV);
        roundRL.addView(innerLayout);
        // UNSPECIFIED specs let the detached layout take whatever size its children and background
        // ask for, because there is no parent to limit it.
        roundRL.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A detached view is never laid out by the framework, and without this call its size stays
        // zero, so the drawing cache would have nothing to capture.
        roundRL.layout(0, 0, roundRL.getMeasuredWidth(), roundRL.getMeasuredHeight());
        roundRL.buildDrawingCache();
        // The cached bitmap is owned by roundRL and is re-created on each call, because each call
        // builds a new layout.
        return roundRL.getDrawingCache();
    }
}
