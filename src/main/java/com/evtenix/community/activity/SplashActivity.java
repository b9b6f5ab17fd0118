/*
 * Full-screen intro that shows three images in an auto-scrolling pager with a circle page
 * indicator. A skip label appears on every page except the last, where a launch label replaces it.
 * Tapping either label starts the login screen and finishes this one. The activity itself receives
 * both labels' taps in onClick.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActivity;
import com.evtenix.community.widget.autoscrollviewpager.AutoScrollViewPager;
import com.evtenix.community.widget.autoscrollviewpager.CirclePageIndicator;

public class SplashActivity extends BaseActivity {

    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private TextView skipView;
    private TextView launchAppView;
    private int[] pageImages;
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole intro.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        viewPager = findViewById(R.id.scroll_pager);
        indicator = findViewById(R.id.indicator);
        skipView = findViewById(R.id.tv_jump);
        launchAppView = findViewById(R.id.launch_app_tv);
        skipView.setOnClickListener(this);
        launchAppView.setOnClickListener(this);
        // The page count and the last-page check in onPageSelected both come from this array, so
        // adding an image needs no other change.
        pageImages = new int[]{R.drawable.splash_page_one, R.drawable.splash_page_two, R.drawable.splash_page_three};
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageImages.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a new ImageView added to the container and returned as that page's
                // key. FIT_XY stretches the image to fill the page without keeping its aspect
                // ratio.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(pageImages[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, Object object) {
                // Comparing identity works because the key returned by instantiateItem is the view
                // itself.
                return view == object;
            }
        });

        indicator.setViewPager(viewPager);
        indicator.setSnap(true);
        viewPager.setScrollFactgor(5);
        // With three pages, a limit of 2 keeps every page alive around the current one, so no page
        // is destroyed and rebuilt while paging.
        viewPager.setOffscreenPageLimit(2);
        viewPager.startAutoScroll();
        initPageListener();
    }

    private void initPageListener() {
        // The listener is registered on the indicator, which was attached to the pager above,
        // rather than on the pager directly.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // With three images the launch label shows only at position 2; moving back from
                // there shows skip again.
                if (position == pageImages.length - 1) {
                    skipView.setVisibility(View.GONE);
                    launchAppView.setVisibility(View.VISIBLE);
                } else {
                    skipView.setVisibility(View.VISIBLE);
                    launchAppView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // Both labels go to the login screen. finish removes the intro, so Back from the login
            // screen does not return to it.
            case R.id.launch_app_tv:
                intent.setClass(getApplicationContext(), UserLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_jump:
                intent.setClass(getApplicationContext(), UserLoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
