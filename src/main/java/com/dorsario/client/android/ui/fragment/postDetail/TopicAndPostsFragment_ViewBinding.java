/*
 * Fills the topic page's views into the fragment's fields and sends clicks on the follow button
 * and the two menu actions to onFollow, onCompose and onAsk. The constructor does every lookup in
 * one pass; unbind nulls the fields, detaches the three listeners and clears target, so it can run
 * only once.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.github.clans.fab.FloatingActionMenu;

public class TopicAndPostsFragment_ViewBinding<T extends TopicAndPostsFragment> implements Unbinder {
    protected T target;

    /**
     * The three clickable views are kept so unbind can remove their listeners; compose and ask
     * have no fragment field.
     */
    private View followView;

    private View composeView;

    private View askView;

    /**
     * source must contain every id below; Utils throws on a missing id or a wrong view class, and
     * fields assigned before that point stay set.
     */
    public TopicAndPostsFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView =
                Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh =
                Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'",
                        SwipeRefreshLayout.class);
        target.ivTopicAvatar =
                Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivTopicAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvIntro'", TextView.class);
        target.topicView = Utils.findRequiredViewAsType(source, R.id.topic_view, "field 'topicView'", LinearLayout.class);
        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
        target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fam_bottomRight, "field 'fabMenu'",
                FloatingActionMenu.class);

        // The follow button gets both a field and a handler: it is looked up as a View, cast for
        // the field, and the uncast view carries the listener.
        View follow = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'onFollow'");
        target.btnFollow = Utils.castView(follow, R.id.btn_follow, "field 'btnFollow'", Button.class);
        followView = follow;
        // Debounced: a rapid second tap is dropped, so onFollow does not run twice for one
        // gesture.
        follow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollow();
            }
        });

        // The compose and ask menu items only have handlers, so they are looked up by id without a
        // cast.
        View compose = Utils.findRequiredView(source, R.id.fab_compose, "method 'onCompose'");
        composeView = compose;
        compose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCompose();
            }
        });

        View ask = Utils.findRequiredView(source, R.id.fab_ask, "method 'onAsk'");
        askView = ask;
        ask.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAsk();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
        target.ivTopicAvatar = null;
        target.tvName = null;
        target.tvIntro = null;
        target.topicView = null;
        target.tvEmptyTip = null;
        target.fabMenu = null;
        target.btnFollow = null;

        // Removing the listeners drops the target reference they captured.
        followView.setOnClickListener(null);
        followView = null;
        composeView.setOnClickListener(null);
        composeView = null;
        askView.setOnClickListener(null);
        askView = null;

        this.target = null;
    }
}
