/*
 * Builds a row of text tabs over a ViewPager, one RadioButton per adapter page, and keeps tab and
 * page in step both ways. setViewPager picks the left, middle and right backgrounds from the given
 * drawable ids and creates the buttons through getRadioButton. It also links the group's check
 * listener to setCurrentItem and the pager's page listener back to the check state. selectId holds
 * the highlighted index so each change can recolor the old tab before the new one, and page
 * selections are also passed to an optional OnRefreshListener.
 */
package com.gh.platform.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager最上面的导航控件
 */
public class GHIndicator extends LinearLayout {

    private ViewPager mViewPager;

    /**
     * Total row width in pixels, split evenly across the tabs in getRadioButton.
     */
    private int width;

    // 默认选中位置
    private int selectId;


    private int drawableIdLeft;
    private int drawableIdMiddle;
    private int drawableIdRight;
	/**
	 * Only tabs built after this call use the new size, because getRadioButton applies the size
	 * once to each button.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	private float textSize;

	private int textColorNormal;
	private int textColorPress;
    /**
     * Indexed like the pages: button i has id i and sits at position i.
     */
    private List<RadioButton> listRBtn = new ArrayList<>();
    private OnRefreshListener mOnRefreshListener;

    public GHIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);

		textSize = GHFixHelper.getFixWidth(getContext(), ResLoader.getDimension(getContext(), "gh_text_50"));
		width = (int) GHFixHelper.getFixWidth(getContext(),
				ResLoader.getDimension(getContext(), "gh_inner_width")
						- ResLoader.getDimension(getContext(), "gh_margin_left")
						- ResLoader.getDimension(getContext(), "gh_margin_right"));
		textColorNormal = ResLoader.getColor(getContext(), "gh_tab_text_n");
		textColorPress = ResLoader.getColor(getContext(), "gh_text_white");

    }

    public void setViewPager(final ViewPager viewPager, int... drawableId) {
        this.mViewPager = viewPager;
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        if (drawableId.length == 0) {
            throw new NullPointerException("drawableId is null");
        } else if (drawableId.length == 1) {
            drawableIdLeft = drawableIdMiddle = drawableIdRight = drawableId[0];
        } else if (drawableId.length > 1 && drawableId.length < 3) {
            // With two ids, drawableIdMiddle is left unchanged, so middle tabs take its earlier
            // value (0 on a first call), and setBackgroundResource treats 0 as no background. Ids
            // beyond the third are ignored.
            drawableIdLeft = drawableId[0];
			drawableIdRight = drawableId[1];
        } else if (drawableId.length > 2) {
            drawableIdLeft = drawableId[0];
			drawableIdMiddle = drawableId[1];
			drawableIdRight = drawableId[2];
        }
        RadioGroup mRadioGroup = new RadioGroup(getContext());
        RadioGroup.LayoutParams mLayoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        mRadioGroup.setLayoutParams(mLayoutParams);
        addView(mRadioGroup);
        // Needs an adapter with at least one page, because the first button is checked below.
        int size = mViewPager.getAdapter().getCount();
        for (int i = 0; i < size; i++) {
            mRadioGroup.addView(getRadioButton(i, size));
        }

        // Checked before the group listener is set, so this first selection does not call
        // setCurrentItem or the refresh listener.
        listRBtn.get(0).setChecked(true);
        listRBtn.get(0).setTextColor(textColorPress);

        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // checkedId is the button id, which equals the page index, so it serves as
                        // both the listRBtn index and the pager item.
                        listRBtn.get(selectId).setTextColor(textColorNormal);
						selectId = checkedId;
						mViewPager.setCurrentItem(checkedId);

                        listRBtn.get(checkedId).setChecked(true);
                        listRBtn.get(checkedId).setTextColor(textColorPress);
                    }
                });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                listRBtn.get(selectId).setTextColor(textColorNormal);
				selectId = position;
				// This setChecked re-enters the group listener, which reads the already updated
				// selectId. The loop stops because a checked button ignores setChecked(true) and
				// the pager does not reselect its current item.
				listRBtn.get(position).setChecked(true);
                listRBtn.get(position).setTextColor(textColorPress);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View getRadioButton(int id, int size) {
        // Even share of the width, e.g. 900 px over 4 pages gives 225 px per tab, with any
        // remainder dropped.
        int bWidth = width / mViewPager.getAdapter().getCount();
        RadioButton button = new RadioButton(getContext());
        button.setLayoutParams(new LayoutParams(bWidth,
                LayoutParams.MATCH_PARENT));
        // Clears only the left padding and keeps the others.
        button.setPadding(0, button.getPaddingTop(), button.getPaddingRight(),
                button.getPaddingBottom());
        button.setGravity(Gravity.CENTER);
        button.setId(id);
        // 去掉RadioButton默认的圆点
        button.setButtonDrawable(new ColorDrawable(0));
        button.setTextColor(textColorNormal);
        // 第一个item
        if (id == 0) {
            // The first tab always takes the left background, so a two-page pager shows left then
            // right.
            button.setBackgroundResource(drawableIdLeft);
        } else {
            // item大于2个 需要判断是否是最后一个
            if (size > 2) {
                // 不是最后一个用中间的背景
                if (id != size - 1) {
                    button.setBackgroundResource(drawableIdMiddle);
                } else {
                    button.setBackgroundResource(drawableIdRight);
                }
            } else
                button.setBackgroundResource(drawableIdRight);
        }

        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RadioButton radioButton = (RadioButton) v;
                // Shows the pressed color while a finger is on an unchecked tab and restores it
                // when the touch ends. A tab that becomes checked is recolored by the group
                // listener instead.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!radioButton.isChecked()) {
                        radioButton.setTextColor(textColorPress);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    if (!radioButton.isChecked()) {
                        radioButton.setTextColor(textColorNormal);
                    }

                }
                // Returning false lets the button's own click and check handling run after this
                // press coloring.
                return false;
            }
        });
		// The size is in raw pixels, as computed through GHFixHelper in init.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setText(mViewPager.getAdapter().getPageTitle(id));
        listRBtn.add(button);

        return button;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh(int position);
    }
}
