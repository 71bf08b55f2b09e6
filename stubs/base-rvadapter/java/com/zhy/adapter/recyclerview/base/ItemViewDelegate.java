// Stand-in for base-rvadapter (com.zhy.adapter.recyclerview, not on Maven Central), written from the
// app's callers: one item type of a MultiItemTypeAdapter (its layout, which items, how to bind).
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
