/*
 * Connects TreasureDetailTabFragment to its layout. The constructor looks up each required view by
 * id, stores it in the fragment's fields, and attaches click listeners that call onGo,
 * onUpvoteAreaClicked, onDownvoteAreaClicked and onGuideClick. The four clickable views are also
 * kept here so that unbind can detach their listeners after it clears every field.
 */
package com.dorsario.client.android.ui.fragment.postDetail.child;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class TreasureDetailTabFragment_ViewBinding<T extends TreasureDetailTabFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the listeners set in the constructor.
   */
  private View fabView;
    private View upvoteAreaView;
  private View downvoteAreaView;
  private View guideView;

  public TreasureDetailTabFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has a different view
    // type. The string names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
    View view2 = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onGo'");
    target.fab = Utils.castView(view2, R.id.fab, "field 'fab'", FloatingActionButton.class);
    this.fabView = view2;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap reaches the handler once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGo();
      }
    });
    View view3 = Utils.findRequiredView(source, R.id.ll_upvote_area, "field 'llUpvoteArea' and method 'onUpvoteAreaClicked'");
    target.llUpvoteArea = Utils.castView(view3, R.id.ll_upvote_area, "field 'llUpvoteArea'", LinearLayout.class);
    this.upvoteAreaView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUpvoteAreaClicked();
      }
    });
    // Views without handlers are plain lookups, with no listener to remove later.
    target.ivUpvote = Utils.findRequiredViewAsType(source, R.id.iv_upvote, "field 'ivUpvote'", ImageView.class);
    target.tvUpvote = Utils.findRequiredViewAsType(source, R.id.tv_upvote, "field 'tvUpvote'", TextView.class);
    View view4 = Utils.findRequiredView(source, R.id.ll_downvote_area, "field 'llDownvoteArea' and method 'onDownvoteAreaClicked'");
    target.llDownvoteArea = Utils.castView(view4, R.id.ll_downvote_area, "field 'llDownvoteArea'", LinearLayout.class);
    this.downvoteAreaView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDownvoteAreaClicked();
      }
    });
    target.ivDownvote = Utils.findRequiredViewAsType(source, R.id.iv_downvote, "field 'ivDownvote'", ImageView.class);
    View view5 = Utils.findRequiredView(source, R.id.iv_treasure_guide, "field 'guideImg' and method 'onGuideClick'");
    target.guideImg = Utils.castView(view5, R.id.iv_treasure_guide, "field 'guideImg'", ImageView.class);
    this.guideView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGuideClick();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivImage = null;
    target.tvIntro = null;
    target.fab = null;
    target.llUpvoteArea = null;
    target.ivUpvote = null;
    target.tvUpvote = null;
    target.llDownvoteArea = null;
    target.ivDownvote = null;
    target.guideImg = null;
    target.mToolbar = null;

    // Removing the listeners stops these views from calling back into target after its fields have
    // been set to null.
    fabView.setOnClickListener(null);
    fabView = null;
    upvoteAreaView.setOnClickListener(null);
    upvoteAreaView = null;
    downvoteAreaView.setOnClickListener(null);
    downvoteAreaView = null;
    guideView.setOnClickListener(null);
    guideView = null;

    // Clearing target last makes a repeat call hit the IllegalStateException check above.
    this.target = null;
  }
}
