/*
 * Pages a fixed list of ready views. Each view is added to the pager container when its page is
 * created and removed when it is destroyed.
 */
package com.gh.platform.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages of ready-made views, in list order. */
public class GHLoginViewPagerAdaper extends PagerAdapter {
    private final List<View> list;

    public GHLoginViewPagerAdaper(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is the view itself, since instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have one parent at a time; destroyItem removes it so it can be added again
        // later.
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
