/*
 * Turns clicks on a RecyclerView's rows into position callbacks. get() finds or creates the single
 * helper kept in the list's tag. The helper registers a child attach listener, so each row gets
 * one shared click listener when it is attached, and setOnItemClickListener also covers rows that
 * are already attached. A click maps the row view to its holder's adapter position and forwards it
 * with the list and the view.
 */
package com.dorsario.client.android.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorsario.client.android.R;

/**
 * RecyclerView item clicks: each row attached to the list gets a click listener that reports the
 * row's adapter position. One support object per RecyclerView, kept in its tag.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
            // The adapter position is NO_POSITION while the row is being removed, or after the
            // adapter changed and layout has not run yet; such clicks are dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    view.setOnClickListener(mOnClickListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The helper stores itself in the tag before anything else, so get() returns this same
        // helper on later calls and a list never gets two attach listeners.
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport get(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    /**
     * Rows already on screen get the listener at once, later rows as they attach.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mRecyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
        }
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
