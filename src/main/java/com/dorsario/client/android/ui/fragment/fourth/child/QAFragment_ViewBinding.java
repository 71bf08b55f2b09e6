/*
 * Connects QAFragment's fields and click handlers to its layout. The constructor finds each
 * required view by id, casts it and assigns it to the target's field. For the five clickable views
 * it also keeps its own reference and installs a listener that forwards to the matching target
 * method. unbind removes those listeners, drops the references and the target, and returns at once
 * on any later call.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets a subclass of QAFragment be bound through the same class.
 */
public class QAFragment_ViewBinding<T extends QAFragment> implements Unbinder {
  protected T target;

  /**
   * References kept only so unbind can detach the listeners installed on these views.
   */
  private View btnFollowView;
  private View lAnswerAreaView;
  private View lRequestAreaView;
  private View lAtAreaView;
  private View lFollowQuestionAreaView;


  public QAFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is absent or the view has
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.nestedScroller = Utils.findRequiredViewAsType(source, R.id.nsv_scroller, "field 'nestedScroller'", NestedScrollView.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_detail_content, "field 'wvContent'", WebView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvAuthorName'", TextView.class);
    target.tvAuthorSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvAuthorSignature'", TextView.class);
    target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_updateTime, "field 'tvUpdateTime'", TextView.class);

    // Clickable views are found and cast in two steps because the same View is also stored for its
    // listener; the message names both the field and the method.
    View targetViewId = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'onFollow'");
    target.btnFollow = Utils.castView(targetViewId, R.id.btn_follow, "field 'btnFollow'", Button.class);
    btnFollowView = targetViewId;
    // ButterKnife's debouncing listener drops a click that follows another too closely, then calls
    // onFollow on the target.
    btnFollowView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onFollow(); }
    });

    target.ivAnswer = Utils.findRequiredViewAsType(source, R.id.iv_answer, "field 'ivAnswer'", ImageView.class);
    target.ivRequest = Utils.findRequiredViewAsType(source, R.id.iv_request, "field 'ivRequest'", ImageView.class);
    target.ivAt = Utils.findRequiredViewAsType(source, R.id.iv_at, "field 'ivAt'", ImageView.class);

    // targetViewId is reused for each following clickable view.
    targetViewId = Utils.findRequiredView(source, R.id.ll_answer_area, "field 'lAnswerArea' and method 'onAnswer'");
    target.lAnswerArea = Utils.castView(targetViewId, R.id.ll_answer_area, "field 'lAnswerArea'", LinearLayout.class);
    lAnswerAreaView = targetViewId;
    lAnswerAreaView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onAnswer(); }
    });

    targetViewId = Utils.findRequiredView(source, R.id.ll_request_area, "field 'lRequestArea' and method 'onRequestToAnswer'");
    target.lRequestArea = Utils.castView(targetViewId, R.id.ll_request_area, "field 'lRequestArea'", LinearLayout.class);
    lRequestAreaView = targetViewId;
    lRequestAreaView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onRequestToAnswer(); }
    });

    targetViewId = Utils.findRequiredView(source, R.id.ll_at_area, "field 'lAtArea' and method 'onAt'");
    target.lAtArea = Utils.castView(targetViewId, R.id.ll_at_area, "field 'lAtArea'", LinearLayout.class);
    lAtAreaView = targetViewId;
    lAtAreaView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onAt(); }
    });

    targetViewId = Utils.findRequiredView(source, R.id.ll_follow_question_area, "field 'lFollowQuestionArea' and method 'onFollowQuestion'");
    target.lFollowQuestionArea = Utils.castView(targetViewId, R.id.ll_follow_question_area, "field 'lFollowQuestionArea'", LinearLayout.class);
    lFollowQuestionAreaView = targetViewId;
    lFollowQuestionAreaView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onFollowQuestion(); }
    });

    target.ivFollowQuestion = Utils.findRequiredViewAsType(source, R.id.iv_follow_question, "field 'ivFollowQuestion'", ImageView.class);
    target.tvQuestionFollowersNumber = Utils.findRequiredViewAsType(source, R.id.tv_question_followers_number, "field 'tvQuestionFollowersNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    // Returns here on a second call, because target is already null.
    if (target == null) {
      return;
    }

    // release the click listeners set in the constructor
    btnFollowView.setOnClickListener(null);
    btnFollowView = null;
    lAnswerAreaView.setOnClickListener(null);
    lAnswerAreaView = null;
    lRequestAreaView.setOnClickListener(null);
    lRequestAreaView = null;
    lAtAreaView.setOnClickListener(null);
    lAtAreaView = null;
    lFollowQuestionAreaView.setOnClickListener(null);
    lFollowQuestionAreaView = null;

    // Only this binding's references are cleared; the target's view fields keep their views.
    target = null;
  }

}
