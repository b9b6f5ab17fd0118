/*
 * Supplies one ImageView page for each ADInfo. The banner image is loaded from the server base URL
 * in preferences joined with the banner path minus its first character. Each view is added to the
 * container when created and removed when destroyed. Because the view itself is the page key,
 * isViewFromObject compares them by identity.
 */
package com.evtenix.community.widget.autoscrollviewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.ImageLoader;
import com.evtenix.community.bean.ADInfo;
import com.evtenix.community.util.MiscUtils;

import java.util.List;

public class AutoScrollviewPageAdapter extends PagerAdapter {
    protected List<ADInfo> items;
    private Context context;

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return createPage(container, position);
    }

    public AutoScrollviewPageAdapter(Context context, List<ADInfo> items) {
        this.items = items;
        this.context = context;
    }

    public ADInfo getItem(int position) {
        // A null list yields null, but a position outside a non-null list makes List.get throw.
        return items == null ? null : items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    public View createPage(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // FIT_XY stretches the image to fill the page and does not keep its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String imageUrl = items.get(position).getBanner();

        // MiscUtils.removeFirstChar drops the banner path's first character before it is appended
        // to the server URL.
        String url = CommunityApplication.getPreferences().getServerUrl() + MiscUtils.removeFirstChar(imageUrl);
        ImageLoader.with(context).load(url).into(imageView);
        // The page must be added here because ViewPager expects instantiateItem to attach it;
        // destroyItem removes the same view.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
