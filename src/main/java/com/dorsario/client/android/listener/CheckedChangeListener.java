/*
 * Callback that forwards a compound button's checked-state change along with an int id and a
 * RecyclerView view holder.
 */
package com.dorsario.client.android.listener;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

public interface CheckedChangeListener {
    void onCheckedChanged(int id, CompoundButton buttonView, boolean isChecked, RecyclerView.ViewHolder holder);
}
