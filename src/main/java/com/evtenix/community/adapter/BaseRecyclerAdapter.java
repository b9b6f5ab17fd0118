/*
 * Holds the shared state of the adapters in this package: the item list they read and the click
 * listener they pass to their row holders. Subclasses replace items and build rows from it.
 */
package com.evtenix.community.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * item列表
     */
    protected List<T> items;
    /**
     * 是否初始化加载
     */
    private boolean loaded = false;
    /**
     * 回调方法
     */
    protected OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(List<T> items) {
        // The list is kept as given, not copied, and each subclass reads a null list as empty.
        this.items = items;
    }

    /**
     * set item click listener
     *
     * @param listener interface
     */
    public void setOnRecyclerItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 自定义回调接口
     *
     * @param <T> class type
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

}
