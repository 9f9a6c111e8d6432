/*
 * Shows a list of image paths or URLs full screen in a swipeable pager, one page per image, with a
 * "current/total" indicator and a save button on each page. init reads the URL list and the start
 * position from the intent. It then inflates one page view per URL up front into mViewList. The
 * inner adapter only attaches and detaches those prebuilt views by position. Saving downloads the
 * image through Glide on a new thread and hands the resulting file to GHUtil.copy.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.gh.core.GHData;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片全屏查看界面
 */
public class GhCsImagePagerActivity extends GHBaseActivity {
    /**
     * 图片的URL地址
     */
    public static final String EXTRA_IMG_URLS = "img_urls";

    /**
     * 要显示的图片位置
     */
    public static final String EXTRA_IMG_POSITION = "img_position";

    private Activity mActivity;
    private ViewPager gh_pager;
    private TextView gh_indicator;
    private ArrayList<String> mUrls; // 图片url集合
    private int mPosition; // 图片位置
    /**
     * Taken from mUrls.size() once in init and used as the denominator of the indicator text.
     */
    private int mImgSize; // 总共图片数量

    /**
     * Holds one inflated page per URL, indexed by pager position, and is filled completely before
     * the adapter is set so the adapter can index it directly.
     */
    ArrayList<View> mViewList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        mActivity = getActivity();
        // Falls back to page 0 when the extra is absent.
        mPosition = getIntent().getIntExtra(EXTRA_IMG_POSITION, 0);
        mUrls = getIntent().getStringArrayListExtra(EXTRA_IMG_URLS);
        // The URL extra must be present, because its size is read without a null check.
        mImgSize = mUrls.size();

        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mViewList = new ArrayList<View>();
        View view = null;
        ImageView gh_image = null;
        Button gh_download_img = null;
        String url = null;
        // Every page is built eagerly here, so the number of views equals the number of URLs.
        for (int i = 0; i < mImgSize; i++) {
            view = inflater.inflate(
                    ResLoader.getLayout(mActivity,
                            "gh_cs_image_detail"), null);
            gh_image = view.findViewById(ResLoader.getId(mActivity,
                    "gh_image"));
            gh_download_img = view.findViewById(ResLoader.getId(mActivity,
                    "gh_download_img"));

            // 本地图片需加上file://前缀
            if (!mUrls.get(i).startsWith("http")) {
                url = "file://" + mUrls.get(i);
            } else {
                url = mUrls.get(i);
            }
            // The named placeholder drawable stays visible until Glide finishes loading the image.
            Glide.with(mActivity).load(url).placeholder(ResLoader.getDrawable(getActivity(),
                    "gh_cs_no_img")).into(gh_image);

            // A final per-iteration copy lets the anonymous listener capture this page's URL
            // rather than the loop variable.
            final String downloadUrl = url;
            gh_download_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // downloadOnly(...).get() blocks until the file is ready, which is
                                // why it runs on its own thread; any exception is printed and the
                                // success tip is skipped.
                                File file = Glide.with(mActivity).load(downloadUrl).downloadOnly(720, 1280).get();
                                GHUtil.copy(mActivity, file);
                                GHTip.showForName(mActivity, "gh_save_img_success");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            });
            mViewList.add(view);
        }

        // The adapter counts pages from mUrls but serves views from mViewList; both have the same
        // length.
        gh_pager.setAdapter(new ImagePagerAdapter(mUrls));

        // The indicator is 1-based, so start position 2 of 5 images reads "3", then the slash
        // string, then "5".
        gh_indicator.setText(mPosition + 1 + getString("gh_cs_online_slash")
                + mImgSize);
        gh_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                gh_indicator.setText(position + 1
                        + getString("gh_cs_online_slash") + mImgSize);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // The indicator was already set for mPosition above, so it is correct even when no
        // page-selected event fires for the initial item.
        gh_pager.setCurrentItem(mPosition);

    }

    /**
     * Resolves a string resource by its name through ResLoader instead of by a generated id.
     */
    private String getString(String key) {
        return ResLoader.getString(mActivity, key);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestSuccess(GHData data) {

    }

    @Override
    public void requestFail(GHData data) {

    }

    @Override
    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Pages are the prebuilt views themselves, so instantiateItem returns the view as the page key
     * and isViewFromObject compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        public ArrayList<String> imgUrls;

        public ImagePagerAdapter(ArrayList<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        @Override
        public int getCount() {
            // Reports zero pages when no list was given.
            return imgUrls == null ? 0 : imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mViewList so instantiateItem can re-add the same
            // instance when the page comes back.
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

    }

}
