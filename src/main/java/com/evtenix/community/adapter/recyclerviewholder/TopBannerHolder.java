/*
 * Shows a row of auto-scrolling banners at the top of a list, with a page indicator under them.
 * setBanners either hides the whole container or builds a fresh adapter, wires the indicator to
 * the pager and starts scrolling. Taps reach pageClickListener, not this holder's onClick. It
 * opens the tapped banner's URL in WebCommonActivity with the current community and user ids added
 * as query parameters.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.activity.WebCommonActivity;
import com.evtenix.community.bean.ADInfo;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.LogUtils;
import com.evtenix.community.widget.autoscrollviewpager.AutoScrollViewPager;
import com.evtenix.community.widget.autoscrollviewpager.AutoScrollviewPageAdapter;
import com.evtenix.community.widget.autoscrollviewpager.CirclePageIndicator;

import java.util.List;

public class TopBannerHolder extends BaseItemViewHolder<ADInfo> {

    private Context context;
    private LinearLayout bannerContainer;
    private AutoScrollViewPager pager;
    private CirclePageIndicator indicator;

    public TopBannerHolder(Context context, View view, ViewGroup parent) {
        super(view);
        this.context = context;
        bannerContainer = view.findViewById(R.id.banner_container);
        pager = view.findViewById(R.id.scroll_pager);
        // The enclosing list's ViewGroup is handed to the pager when the holder is created, before
        // any banners exist.
        pager.setNestParent(parent);
        indicator = view.findViewById(R.id.indicator);
    }

    /**
     * Left empty because banner taps are handled per page by pageClickListener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Null hides the container. Any other list, even an empty one, shows it and replaces the
     * adapter on every call. An empty list keeps the indicator visible, because only a size of
     * exactly 1 hides it. Auto-scroll is started with 3000 each time banners are set.
     */
    public void setBanners(List<ADInfo> banners) {
        if (banners != null) {
            bannerContainer.setVisibility(View.VISIBLE);
            AutoScrollviewPageAdapter adapter = new AutoScrollviewPageAdapter(context, banners);
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
            indicator.setSnap(true);
            // A single banner needs no page indicator
            if (banners.size() == 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
            pager.setScrollFactgor(5.0);
            pager.setOffscreenPageLimit(1);
            pager.startAutoScroll(3000);
            pager.setOnPageClickListener(pageClickListener);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up the tapped banner by page position in the adapter the pager passes in. That adapter
     * is cast to AutoScrollviewPageAdapter, the only type setBanners installs. A null item or an
     * empty URL opens nothing.
     */
    private AutoScrollViewPager.PageClickListener pageClickListener = new AutoScrollViewPager.PageClickListener() {
        @Override
        public void onPageClick(AutoScrollViewPager pager, PagerAdapter adapter, int pos) {
            AutoScrollviewPageAdapter bannerAdapter = (AutoScrollviewPageAdapter) adapter;
            ADInfo info = bannerAdapter.getItem(pos);
            if (info != null) {
                String adUrl = info.getUrl();
                if (!TextUtils.isEmpty(adUrl)) {
                    // Pass the current community and user to the banner page, after any query the
                    // URL already has
                    adUrl += ((adUrl.contains("?") ? "&" : "?") + "communityId=" + CommunityApplication.getPreferences().getCurrentHouse().getCommunityId() + "&userId=" + UserPreferences.getInstance().getUser().getSysUserId());
                    LogUtils.logInfo("ADImageUrl==", adUrl);
                    Intent intent = new Intent();
                    intent.setClass(context, WebCommonActivity.class);
                    intent.putExtra("url", adUrl);
                    context.startActivity(intent);
                }
            }
        }
    };

}
