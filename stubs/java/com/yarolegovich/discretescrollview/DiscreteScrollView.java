// Stand-in for DiscreteScrollView 1.4.x (com.yarolegovich.discretescrollview.DiscreteScrollView), not served by
// any registry here. A horizontal RecyclerView picker: side padding lets every item reach the centre, a
// LinearSnapHelper centres the nearest item when scrolling stops, (smooth)scrollToPosition centres the item,
// and the item transformer is applied on every scroll. Listeners: onScrollStart with the item leaving the
// centre, onScrollEnd then onCurrentItemChanged with the item that settled there.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Side padding is recomputed on every layout from the first child's width, so items are assumed to
 * share one width: with a 1080 px view and 600 px items, each side gets 240 px. The current item
 * changes only when a scroll goes idle with a child within 1 px of the centre, or on a layout
 * while not scrolling. Both paths report it to item-changed listeners. A smooth scroll lasts
 * transitionTimeMillis per item width travelled, so two 600 px items at 150 take 300 ms. Unlike
 * the library, there is no getCurrentItem and no orientation setting.
 */
public class DiscreteScrollView extends RecyclerView {
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateListeners = new ArrayList<>();
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer transformer;
    private int transitionTimeMillis = 150;
    private boolean slideOnFling;
    private boolean scrolling;
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        applyTransform();
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    private int center() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    private static int centerOf(View child) {
        return child.getLeft() + child.getWidth() / 2;
    }

    private View centredChild() {
        View best = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (best == null || Math.abs(centerOf(child) - center()) < Math.abs(centerOf(best) - center())) {
                best = child;
            }
        }
        return best;
    }

    private void applyTransform() {
        if (transformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float position = (centerOf(child) - center()) / (float) Math.max(1, child.getWidth());
            transformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) return;
        // Half the free width on each side, so the first and last items can be centred too.
        int side = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
        if (side != getPaddingLeft() || side != getPaddingRight()) {
            // Lay out again at once with the new padding, keeping the current item in the centre.
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(Math.max(0, currentPosition), 0);
            super.onLayout(changed, l, t, r, b);
        }
        applyTransform();
        View centred = centredChild();
        int position = getChildAdapterPosition(centred);
        if (!scrolling && position != NO_POSITION && position != currentPosition) {
            currentPosition = position;
            for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
                listener.onCurrentItemChanged(getChildViewHolder(centred), position);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransform();
        View centred = centredChild();
        if (!scrolling || centred == null) return;
        View current = getLayoutManager().findViewByPosition(currentPosition);
        float scrollPosition = current == null ? 0
                : Math.max(-1f, Math.min(1f, (center() - centerOf(current)) / (float) Math.max(1, current.getWidth())));
        int newPosition = getChildAdapterPosition(centred);
        for (ScrollStateChangeListener<ViewHolder> listener : scrollStateListeners) {
            listener.onScroll(scrollPosition, currentPosition, newPosition,
                    findViewHolderForAdapterPosition(currentPosition), getChildViewHolder(centred));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE && !scrolling) {
            scrolling = true;
            ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
            if (holder != null) {
                for (ScrollStateChangeListener<ViewHolder> listener : scrollStateListeners) {
                    listener.onScrollStart(holder, currentPosition);
                }
            }
        } else if (state == SCROLL_STATE_IDLE && scrolling) {
            View centred = centredChild();
            // Not centred yet: the snap helper scrolls again and a later idle ends the scroll.
            if (centred == null || Math.abs(centerOf(centred) - center()) > 1) return;
            scrolling = false;
            currentPosition = getChildAdapterPosition(centred);
            ViewHolder holder = getChildViewHolder(centred);
            for (ScrollStateChangeListener<ViewHolder> listener : scrollStateListeners) {
                listener.onScrollEnd(holder, currentPosition);
            }
            for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
                listener.onCurrentItemChanged(holder, currentPosition);
            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Without slideOnFling a fling moves one item at most.
        if (!slideOnFling && currentPosition != NO_POSITION && getAdapter() != null && velocityX != 0) {
            int target = currentPosition + (velocityX > 0 ? 1 : -1);
            smoothScrollToPosition(Math.max(0, Math.min(getAdapter().getItemCount() - 1, target)));
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void scrollToPosition(int position) {
        // With the side padding, offset 0 puts the item in the centre.
        stopScroll();
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                View child = DiscreteScrollView.this.getChildAt(0);
                int itemWidth = child == null ? DiscreteScrollView.this.getWidth() : child.getWidth();
                return Math.max(1, (int) ((long) transitionTimeMillis * Math.abs(dx) / Math.max(1, itemWidth)));
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return calculateTimeForScrolling(dx);
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
