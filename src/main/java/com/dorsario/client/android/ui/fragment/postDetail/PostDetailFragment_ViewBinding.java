/*
 * Looks up each view of the post detail layout once, stores it in the matching field of the target
 * fragment, and routes clicks on eleven of those views to the fragment's handler methods. The
 * constructor does every lookup and listener hookup in one pass, so the fragment's fields are
 * filled as soon as the binding object exists. unbind undoes that work: it nulls the fragment
 * fields, detaches every listener it attached and drops the fragment reference, after which a
 * second unbind call fails.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

/**
 * Generic over T so a subclass of PostDetailFragment can be bound with the same code; every field
 * and handler access goes through members visible on PostDetailFragment.
 */
public class PostDetailFragment_ViewBinding<T extends PostDetailFragment> implements Unbinder {
    /**
     * Set by the constructor and cleared at the end of unbind; a null value here is how unbind
     * detects that it already ran.
     */
    protected T target;
    /**
     * Each of these view references is kept only so unbind can remove the click listener it was
     * given; all but the at-area and comment-area views are also reachable through fragment
     * fields.
     */
    private View avatarView;
    private View treasure0View;
 
    private View treasure1View;

    private View treasure2View;

    private View upvoteAreaView;

    private View downvoteAreaView;

    private View allTreasureView;

    private View shopGuideView;

    private View followView;

    private View atAreaView;

    private View commentAreaView;

    /**
     * source must be the inflated root containing every id used below; a missing id or a view of
     * the wrong class throws from Utils at once, and fields assigned before that point stay set.
     */
    public PostDetailFragment_ViewBinding(final T fragment, View source) {
        this.target = fragment;

        // findRequiredViewAsType combines the lookup with a checked cast; the quoted description
        // is used only in the error message when the id is absent or the type does not match.
        fragment.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolbar'", Toolbar.class);
        fragment.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_detail_content, "field 'wvContent'", WebView.class);
        // bottomBar is stored as a plain View, so no cast is attempted for it.
        fragment.bottomBar = Utils.findRequiredView(source, R.id.activity_fab_custom_toolbar, "field 'bottomBar'");

        // Views that get both a field and a handler are looked up once as a plain View and then
        // cast for the field; the uncast reference is what receives the listener and is remembered
        // for unbind.
        View avatar = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onAvatar'");
        fragment.ivAvatar = Utils.castView(avatar, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        this.avatarView = avatar;
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before its posted
        // re-enable runs on the main thread, so a quick double tap reaches onAvatar only once.
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onAvatar();
            }
        });


        fragment.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvAuthorName'", TextView.class);
        fragment.tvAuthorSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvAuthorSignature'", TextView.class);
        fragment.llTreasures = Utils.findRequiredViewAsType(source, R.id.ll_treasures, "field 'llTreasures'", LinearLayout.class);



        // The three treasure handlers are passed the clicked view, while the other handlers bound
        // here take no argument.
        View treasure0 = Utils.findRequiredView(source, R.id.iv_treasure0, "field 'ivTreasure0' and method 'onTreasure0'");
        fragment.ivTreasure0 = Utils.castView(treasure0, R.id.iv_treasure0, "field 'ivTreasure0'", ImageView.class);
        this.treasure0View = treasure0;
        treasure0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onTreasure0(v);
            }
        });


        View treasure1 = Utils.findRequiredView(source, R.id.iv_treasure1, "field 'ivTreasure1' and method 'onTreasure1'");
        fragment.ivTreasure1 = Utils.castView(treasure1, R.id.iv_treasure1, "field 'ivTreasure1'", ImageView.class);
        this.treasure1View = treasure1;
        treasure1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onTreasure1(v);
            }
        });



        View treasure2 = Utils.findRequiredView(source, R.id.iv_treasure2, "field 'ivTreasure2' and method 'onTreasure2'");
        fragment.ivTreasure2 = Utils.castView(treasure2, R.id.iv_treasure2, "field 'ivTreasure2'", ImageView.class);
        this.treasure2View = treasure2;
        treasure2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onTreasure2(v);
            }
        });

        // These vote and comment widgets are only stored; vote clicks are wired on the separate
        // vote-area layouts bound below.
        fragment.tvUpvote = Utils.findRequiredViewAsType(source, R.id.tv_upvote, "field 'tvUpvote'", TextView.class);
        fragment.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);

        fragment.ivUpvote = Utils.findRequiredViewAsType(source, R.id.iv_upvote, "field 'ivUpvote'", ImageView.class);
        fragment.ivDownvote = Utils.findRequiredViewAsType(source, R.id.iv_downvote, "field 'ivDownvote'", ImageView.class);



        View upvoteArea = Utils.findRequiredView(source, R.id.ll_upvote_area, "field 'lUpvoteArea' and method 'onUpvoteAreaClicked'");
        fragment.lUpvoteArea = Utils.castView(upvoteArea, R.id.ll_upvote_area, "field 'lUpvoteArea'", LinearLayout.class);
        this.upvoteAreaView = upvoteArea;
        upvoteArea.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onUpvoteAreaClicked();
            }
        });





        View downvoteArea = Utils.findRequiredView(source, R.id.ll_downvote_area, "field 'lDownvoteArea' and method 'onDownvoteAreaClicked'");
        fragment.lDownvoteArea = Utils.castView(downvoteArea, R.id.ll_downvote_area, "field 'lDownvoteArea'", LinearLayout.class);
        this.downvoteAreaView = downvoteArea;
        downvoteArea.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onDownvoteAreaClicked();
            }
        });

        fragment.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_updateTime, "field 'tvUpdateTime'", TextView.class);


        // Bound the same way as the treasure images, but its handler takes no view argument.
        View allTreasure = Utils.findRequiredView(source, R.id.iv_all, "field 'ivAll' and method 'onTreasureAll'");
        fragment.ivAll = Utils.castView(allTreasure, R.id.iv_all, "field 'ivAll'", ImageView.class);
        this.allTreasureView = allTreasure;
        allTreasure.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onTreasureAll();
            }
        });



        fragment.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);


        fragment.nestedScroller = Utils.findRequiredViewAsType(source, R.id.nsv_scroller, "field 'nestedScroller'", NestedScrollView.class);


        View shopGuide = Utils.findRequiredView(source, R.id.ll_shop_guide, "field 'lShopGuide' and method 'onGuideClick'");
        fragment.lShopGuide = Utils.castView(shopGuide, R.id.ll_shop_guide, "field 'lShopGuide'", LinearLayout.class);
        this.shopGuideView = shopGuide;
        shopGuide.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGuideClick();
            }
        });


        View follow = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'onFollow'");
        fragment.btnFollow = Utils.castView(follow, R.id.btn_follow, "field 'btnFollow'", Button.class);
        this.followView = follow;
        follow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onFollow();
            }
        });



        // For the at-area and comment-area only a handler is bound: there is no fragment field, so
        // the description names just the method and unbind only clears the listener.
        View atArea = Utils.findRequiredView(source, R.id.ll_at_area, "method 'onAtAreaClicked'");
        this.atAreaView = atArea;
        atArea.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onAtAreaClicked();
            }
        });


        View commentArea = Utils.findRequiredView(source, R.id.ll_comment_area, "method 'onCommentAreaClicked'");
        this.commentAreaView = commentArea;
        commentArea.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onCommentAreaClicked();
            }
        });
    }

    /**
     * Must be called once, after the fragment no longer needs its views; fragment fields are
     * nulled first, then each stored view loses its listener, so later clicks cannot reach the
     * fragment.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so double unbinding shows up as an
        // error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.wvContent = null;
        target.bottomBar = null;
        target.ivAvatar = null;
        target.tvAuthorName = null;
        target.tvAuthorSignature = null;
        target.llTreasures = null;
        target.ivTreasure0 = null;
        target.ivTreasure1 = null;
        target.ivTreasure2 = null;
        target.tvUpvote = null;
        target.tvComment = null;
        target.ivUpvote = null;
        target.ivDownvote = null;
        target.lUpvoteArea = null;
        target.lDownvoteArea = null;
        target.tvUpdateTime = null;
        target.ivAll = null;
        target.mFab = null;
        target.nestedScroller = null;
        target.lShopGuide = null;
        target.btnFollow = null;

        // Clearing the listeners drops the anonymous listeners' captured fragment reference, so a
        // view that outlives this binding does not keep the fragment reachable.
        avatarView.setOnClickListener(null);
        avatarView = null;
        treasure0View.setOnClickListener(null);
        treasure0View = null;
        treasure1View.setOnClickListener(null);
        treasure1View = null;
        treasure2View.setOnClickListener(null);
        treasure2View = null;
        upvoteAreaView.setOnClickListener(null);
        upvoteAreaView = null;
        downvoteAreaView.setOnClickListener(null);
        downvoteAreaView = null;
        allTreasureView.setOnClickListener(null);
        allTreasureView = null;
        shopGuideView.setOnClickListener(null);
        shopGuideView = null;
        followView.setOnClickListener(null);
        followView = null;
        atAreaView.setOnClickListener(null);
        atAreaView = null;
        commentAreaView.setOnClickListener(null);
        commentAreaView = null;

        // Cleared last; this is the value the guard above checks.
        this.target = null;
    }
}
