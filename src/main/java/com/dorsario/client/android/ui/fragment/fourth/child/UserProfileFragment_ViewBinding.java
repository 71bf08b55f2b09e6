/*
 * Connects a UserProfileFragment to its inflated layout. The constructor looks up each view by id
 * and stores it in the matching field of the fragment, and for sixteen of those views it installs
 * a click listener that calls a fragment method. unbind undoes all of this: it nulls the
 * fragment's twenty-four view fields, removes the listeners and forgets the fragment, so the views
 * and the fragment no longer reference each other. The constructor runs once on the inflated view
 * tree, and unbind may be called only once for each binding.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.widget.ThreeItemEntry;

public class UserProfileFragment_ViewBinding<T extends UserProfileFragment> implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null marks the binding as already
   * cleared.
   */
  protected T target;

  /**
   * Each of these sixteen fields keeps a clickable view so that unbind can later remove its
   * listener. They include the misc and test views, which the fragment itself has no field for.
   */
  private View avatarView;

  private View signatureView;

  private View followingsView;

  private View sharesView;

  private View questionsView;

  private View commentsView;

  private View treasuresView;

  private View messagesView;

  private View topicsView;

  private View accountView;

  private View loginView;

  private View followView;

  private View sendMsgView;

  private View logoutView;

  private View miscView;

  private View testView;

  /**
   * If any required id is missing from source, the lookup throws, and the quoted description names
   * the field or method that needed it, so the whole binding fails instead of leaving a field
   * null. target is final because each anonymous listener captures it.
   */
  public UserProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // When a view is both a field and a click target, it is fetched once, and castView then checks
    // it against the field's declared class, so a layout element of the wrong type fails here with
    // the field named.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener drops clicks that come too soon after an accepted one, so a rapid
    // double tap calls onAvatar only once.
    avatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signature, "field 'tvSignature' and method 'onSignature'");
    target.tvSignature = Utils.castView(view, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    signatureView = view;
    signatureView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignature();
      }
    });
    // Views used only as fields are looked up and type-checked in a single call and get no
    // listener.
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvFollowersNum = Utils.findRequiredViewAsType(source, R.id.tv_followers_number, "field 'tvFollowersNum'", TextView.class);
    target.tvTotalUpvotesNum = Utils.findRequiredViewAsType(source, R.id.tv_totalUpvotes_number, "field 'tvTotalUpvotesNum'", TextView.class);
    target.tvBriefIntro = Utils.findRequiredViewAsType(source, R.id.tv_brief_intro, "field 'tvBriefIntro'", TextView.class);
    target.llAvatarArea = Utils.findRequiredViewAsType(source, R.id.ll_avatarArea, "field 'llAvatarArea'", LinearLayout.class);
    // Each ThreeItemEntry row below follows the same pattern: the row becomes a fragment field,
    // and a tap calls the matching open method on the fragment.
    view = Utils.findRequiredView(source, R.id.e_userProfile_followings, "field 'eFollowings' and method 'openMyFollowings'");
    target.eFollowings = Utils.castView(view, R.id.e_userProfile_followings, "field 'eFollowings'", ThreeItemEntry.class);
    followingsView = view;
    followingsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyFollowings();
      }
    });
    view = Utils.findRequiredView(source, R.id.e_userProfile_shares, "field 'eShares' and method 'openMyShares'");
    target.eShares = Utils.castView(view, R.id.e_userProfile_shares, "field 'eShares'", ThreeItemEntry.class);
    sharesView = view;
    sharesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyShares();
      }
    });
    view = Utils.findRequiredView(source, R.id.e_userProfile_questions, "field 'eQuestions' and method 'openMyQuestions'");
    target.eQuestions = Utils.castView(view, R.id.e_userProfile_questions, "field 'eQuestions'", ThreeItemEntry.class);
    questionsView = view;
    questionsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyQuestions();
      }
    });
    view = Utils.findRequiredView(source, R.id.e_userProfile_comments, "field 'eComments' and method 'openMyComments'");
    target.eComments = Utils.castView(view, R.id.e_userProfile_comments, "field 'eComments'", ThreeItemEntry.class);
    commentsView = view;
    commentsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyComments();
      }
    });
    view = Utils.findRequiredView(source, R.id.e_userProfile_treasures, "field 'eTreasures' and method 'openMyTreasures'");
    target.eTreasures = Utils.castView(view, R.id.e_userProfile_treasures, "field 'eTreasures'", ThreeItemEntry.class);
    treasuresView = view;
    treasuresView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyTreasures();
      }
    });
    view = Utils.findRequiredView(source, R.id.e_userProfile_messages, "field 'eMessages' and method 'openMyMessages'");
    target.eMessages = Utils.castView(view, R.id.e_userProfile_messages, "field 'eMessages'", ThreeItemEntry.class);
    messagesView = view;
    messagesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyMessages();
      }
    });
    view = Utils.findRequiredView(source, R.id.e_userProfile_topics, "field 'eTopics' and method 'openMyTopics'");
    target.eTopics = Utils.castView(view, R.id.e_userProfile_topics, "field 'eTopics'", ThreeItemEntry.class);
    topicsView = view;
    topicsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyTopics();
      }
    });
    view = Utils.findRequiredView(source, R.id.e_userProfile_account, "field 'eAccount' and method 'openMyAccount'");
    target.eAccount = Utils.castView(view, R.id.e_userProfile_account, "field 'eAccount'", ThreeItemEntry.class);
    accountView = view;
    accountView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyAccount();
      }
    });
    // lLevelArea, progressBar, tvLevel, toolbar and lOperationArea are plain fields placed between
    // the click bindings. Each lookup stands on its own, so their order only decides which missing
    // id is reported first.
    target.lLevelArea = Utils.findRequiredViewAsType(source, R.id.ll_lv_area, "field 'lLevelArea'", LinearLayout.class);
    // The login, follow, send-message and logout text views are also click targets, calling
    // onLogin, onFollow, onSendMsg and onLogout.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onLogin'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    loginView = view;
    loginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow' and method 'onFollow'");
    target.tvFollow = Utils.castView(view, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    followView = view;
    followView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_msg, "field 'tvSendMsg' and method 'onSendMsg'");
    target.tvSendMsg = Utils.castView(view, R.id.tv_send_msg, "field 'tvSendMsg'", TextView.class);
    sendMsgView = view;
    sendMsgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendMsg();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onLogout'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    logoutView = view;
    logoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogout();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lOperationArea = Utils.findRequiredViewAsType(source, R.id.ll_operation_area, "field 'lOperationArea'", LinearLayout.class);
    // The misc entry and the test view are bound for clicks only. Their descriptions mention just
    // the method, and each view is kept only in this binding so that unbind can reach it.
    view = Utils.findRequiredView(source, R.id.e_userProfile_misc, "method 'openMisc'");
    miscView = view;
    miscView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMisc();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_test, "method 'onTest'");
    testView = view;
    testView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTest();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local variable and checked first, so a second call to unbind throws
    // IllegalStateException instead of touching views that were already nulled.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the fragment's fields lets a destroyed view tree be garbage-collected even while
    // the fragment itself is still alive.
    target.ivAvatar = null;
    target.tvSignature = null;
    target.ivGender = null;
    target.tvFollowersNum = null;
    target.tvTotalUpvotesNum = null;
    target.tvBriefIntro = null;
    target.llAvatarArea = null;
    target.eFollowings = null;
    target.eShares = null;
    target.eQuestions = null;
    target.eComments = null;
    target.eTreasures = null;
    target.eMessages = null;
    target.eTopics = null;
    target.eAccount = null;
    target.lLevelArea = null;
    target.tvLogin = null;
    target.tvFollow = null;
    target.tvSendMsg = null;
    target.progressBar = null;
    target.tvLevel = null;
    target.tvLogout = null;
    target.toolbar = null;
    target.lOperationArea = null;
    // Each listener captured target, so removing it breaks the path from the view back to the
    // fragment. Nulling the field then releases the view from this binding.
    avatarView.setOnClickListener(null);
    avatarView = null;
    signatureView.setOnClickListener(null);
    signatureView = null;
    followingsView.setOnClickListener(null);
    followingsView = null;
    sharesView.setOnClickListener(null);
    sharesView = null;
    questionsView.setOnClickListener(null);
    questionsView = null;
    commentsView.setOnClickListener(null);
    commentsView = null;
    treasuresView.setOnClickListener(null);
    treasuresView = null;
    messagesView.setOnClickListener(null);
    messagesView = null;
    topicsView.setOnClickListener(null);
    topicsView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    followView.setOnClickListener(null);
    followView = null;
    sendMsgView.setOnClickListener(null);
    sendMsgView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    miscView.setOnClickListener(null);
    miscView = null;
    testView.setOnClickListener(null);
    testView = null;

    // Cleared last, after every other step has run, which is what makes a repeated call fail the
    // check at the top.
    this.target = null;
  }
}
