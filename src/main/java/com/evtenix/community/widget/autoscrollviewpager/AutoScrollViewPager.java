/*
 * ViewPager that loops by wrapping the caller's adapter in AutoScrollPagerAdapter and advances by
 * itself on a main-thread Handler. toRealPosition treats the wrapper as count + 2 pages: a twin of
 * the last page at 0, the real pages at 1..count, and a twin of the first page at count + 1.
 * setAdapter starts on internal page 1. When a scroll settles on a twin, the inner listener jumps
 * silently to the matching real page. Outside listeners are kept here and fed only through that
 * inner listener, with positions mapped. A touch pauses the timer, and finger-up or cancel resumes
 * it.
 */
package com.evtenix.community.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播 ViewPager。用 AutoScrollPagerAdapter 在首尾各加一页实现循环；getAdapter()、getCurrentItem()
 * 和页面监听都使用真实页序号。自动翻页的滑动时长乘以 setScrollFactgor 的系数，手动滑动不变。
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int MSG_SCROLL = 1;
    /**
     * Each MSG_SCROLL advances one page and schedules the next, forming one repeating chain;
     * start, resume and touch-down remove pending messages first, so the chain never doubles.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        scrollToNext();
        return true;
    });
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    /**
     * The single listener from setOnPageChangeListener is kept apart from the list, so replacing
     * it leaves added listeners in place; it is notified after them.
     */
    private OnPageChangeListener pageChangeListener;
    private PagerAdapter wrappedAdapter;
    private FactorScroller scroller;
    private double scrollFactor = 1;
    private int interval = 2000;
    private boolean autoScroll;
    private ViewGroup nestParent;
    private PageClickListener pageClickListener;
    private float downX, downY;
    /**
     * Last real page reported to onPageSelected; -1 after setAdapter, so the first selection is
     * always delivered.
     */
    private int lastRealPosition = -1;
    private final int touchSlop;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registered on super, because this class's addOnPageChangeListener only stores into the
        // local list.
        super.addOnPageChangeListener(innerListener);
        // Swaps ViewPager's private scroller via reflection so that durations can be scaled; on
        // any failure scroller stays null and auto scrolls use the normal duration.
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new FactorScroller(context, (Interpolator) interpolator.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        wrappedAdapter = adapter;
        lastRealPosition = -1;
        // ViewPager sees the looping wrapper, while the caller's adapter is kept for counts and
        // for getAdapter.
        super.setAdapter(adapter == null ? null : new AutoScrollPagerAdapter(adapter));
        if (adapter != null && adapter.getCount() > 1) {
            // Internal page 1 is real page 0. With 0 or 1 pages there is no repositioning, and
            // toRealPosition passes positions through unchanged.
            setCurrentItem(1, false);
        }
    }

    /**
     * The caller's own adapter, not the looping wrapper.
     */
    @Override
    public PagerAdapter getAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getCurrentItem() {
        // With 3 real pages, internal 0 maps to 2, 1 to 0, 3 to 2 and 4 to 0.
        return toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * factor multiplies the smooth-scroll duration of automatic advances only, e.g. 2.0 doubles
     * it; manual swipes always run at factor 1.
     */
    public void setScrollFactgor(double factor) {
        scrollFactor = factor;
    }

    /**
     * The parent set here is told not to intercept once a drag moves more horizontally than
     * vertically.
     */
    public void setNestParent(ViewGroup parent) {
        nestParent = parent;
    }

    public void setOnPageClickListener(PageClickListener listener) {
        pageClickListener = listener;
    }

    public void startAutoScroll() {
        startAutoScroll(interval);
    }

    /**
     * Restarts the timer, so the first advance comes one full interval after this call.
     */
    public void startAutoScroll(int intervalMillis) {
        interval = intervalMillis;
        autoScroll = true;
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    private void scrollToNext() {
        if (wrappedAdapter != null && wrappedAdapter.getCount() > 1) {
            if (scroller != null) scroller.factor = scrollFactor;
            // Works on the internal index, so from the last real page (internal count) it scrolls
            // onto twin count + 1, and the idle handler then jumps to 1.
            setCurrentItem(super.getCurrentItem() + 1, true);
            // Reset straight after setCurrentItem, since the smooth scroll starts inside that
            // call; later user scrolls keep the normal duration.
            if (scroller != null) scroller.factor = 1;
        }
        // Re-posted even when there is nothing to scroll, so the chain runs until stopAutoScroll,
        // a touch or a detach removes it.
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }

    private int toRealPosition(int position) {
        int count = wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
        // A count of 1 or less means no twin pages, so internal and real positions are the same.
        if (count <= 1) return position;
        if (position == 0) return count - 1;
        if (position == count + 1) return 0;
        return position - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pauses on touch; resumeAutoScroll waits a full interval again after release.
                handler.removeMessages(MSG_SCROLL);
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Keep the enclosing list from taking horizontal swipes.
                if (nestParent != null && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    nestParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release within touchSlop of the down point on both axes. It reports
                // the current real page, not whichever page is under the finger.
                if (pageClickListener != null && wrappedAdapter != null && wrappedAdapter.getCount() > 0
                        && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    pageClickListener.onPageClick(this, wrappedAdapter, getCurrentItem());
                }
                resumeAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                resumeAutoScroll();
                break;
        }
        // The event is always passed on, so normal paging happens alongside the tap and pause
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    private void resumeAutoScroll() {
        if (autoScroll) {
            handler.removeMessages(MSG_SCROLL);
            handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer on reattach if auto scroll was on; detaching only clears messages and
        // leaves autoScroll set.
        resumeAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    private List<OnPageChangeListener> targets() {
        // A fresh copy for each callback lets listeners add or remove themselves during dispatch
        // without disturbing the loop.
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (pageChangeListener != null) all.add(pageChangeListener);
        return all;
    }

    private final OnPageChangeListener innerListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            for (OnPageChangeListener l : targets()) {
                // Offset and pixels pass through unchanged; only the position is mapped.
                l.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int real = toRealPosition(position);
            // The silent jump from a padding page to its twin selects the same real page again.
            if (real == lastRealPosition) return;
            lastRealPosition = real;
            for (OnPageChangeListener l : targets()) {
                l.onPageSelected(real);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            int count = wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
            // The jump waits until the scroll has fully settled, so leaving a twin has no visible
            // animation; it reselects the same real page, which onPageSelected filters out.
            if (state == SCROLL_STATE_IDLE && count > 1) {
                int current = AutoScrollViewPager.super.getCurrentItem();
                if (current == 0) {
                    // Internal 0 is the twin of the last real page, which lives at internal count;
                    // count + 1 is the twin of the first, at 1.
                    setCurrentItem(count, false);
                } else if (current == count + 1) {
                    setCurrentItem(1, false);
                }
            }
            for (OnPageChangeListener l : targets()) {
                l.onPageScrollStateChanged(state);
            }
        }
    };

    public interface PageClickListener {
        void onPageClick(AutoScrollViewPager pager, PagerAdapter adapter, int pos);
    }

    /**
     * Stretches the smooth-scroll duration by factor.
     */
    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration is scaled and truncated: 600 ms with factor 1.5 becomes 900 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
