/*
 * Callback that forwards a view click with an int id and a RecyclerView holder.
 */
package com.dorsario.client.android.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemClickListener {

    void onItemClick(int id, View v, RecyclerView.ViewHolder holder);
}
