/*
 * Shows one question with its answers. The question id comes from the fragment arguments, and
 * initData reads it along with the stored token, time offset and current user. initLoad then asks
 * the presenter for the question detail and the first page of answers. Results return through the
 * QuestionView callbacks, which fill the header, web body, follow controls and toolbar menu, and
 * append each answer page to postList, which the adapter also holds. The question field stays null
 * until onQuestionLoaded succeeds, so the handlers that need it return early before then. The
 * paging flags gate every answer request, whether it comes from initLoad, pull-to-refresh or
 * reaching the scroll bottom.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.PostListAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.QuestionDetail;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.PostListItemType;
import com.dorsario.client.android.enums.PublishState;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.ComposeActivity;
import com.dorsario.client.android.ui.fragment.AtFragment;
import com.dorsario.client.android.ui.fragment.RequestToAnswerFragment;
import com.dorsario.client.android.ui.fragment.postDetail.PostDetailFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.HtmlUtil;
import com.dorsario.client.android.util.RequestUtil;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter field used throughout is inherited from the base class, typed by the generic
 * arguments.
 */
public class QAFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.QuestionView {

  protected UserProfile userProfile = new UserProfile();
  /**
   * Next page number to request, starting at 1; it advances only when a response reports that more
   * pages remain.
   */
  protected int currentPage = 1;
  /**
   * Answers requested per page.
   */
  protected int pageSize = 5;
  /**
   * Cleared once a response reports the last page; after that loadAnswers sends nothing and
   * refreshPosts only stops the spinner.
   */
  protected boolean hasMorePages = true;
  /**
   * True while an answer request is in flight, so repeated bottom-scroll events cannot send
   * duplicate requests; onQuestionAnswers resets it first.
   */
  private boolean loadingAnswers = false;
  /**
   * The same list instance is handed to postAdapter in initView, so pages appended here appear
   * after notifyDataSetChanged.
   */
  protected List<PostDetail> postList = new ArrayList<>();
  protected PostListAdapter postAdapter;

  protected Context mContext;
  protected PreferenceHelper preferences;
  protected String token;
  /**
   * Offset from preferences that is added to the question's create date before it is formatted.
   */
  protected long timeDelta;
  /**
   * Null until the first successful detail response; the click and menu handlers check for this.
   */
  QuestionDetail question;

  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.refresh_layout) protected SwipeRefreshLayout mSwipeRefresh;
  @BindView(R.id.nsv_scroller) NestedScrollView nestedScroller;

  @BindView(R.id.iv_avatar) CircleImageView ivAvatar;
  @BindView(R.id.tv_name) TextView tvAuthorName;
  @BindView(R.id.tv_signature) TextView tvAuthorSignature;
  @BindView(R.id.tv_updateTime) TextView tvUpdateTime;
  @BindView(R.id.btn_follow) public Button btnFollow;

  @BindView(R.id.recycle_view) protected RecyclerView mRecyclerView;
  @BindView(R.id.tv_empty_tip) TextView tvEmptyTip;
  @BindView(R.id.wv_detail_content) WebView wvContent;

  @BindView(R.id.iv_answer) ImageView ivAnswer;
  @BindView(R.id.iv_request) ImageView ivRequest;
  @BindView(R.id.iv_at) ImageView ivAt;
  @BindView(R.id.ll_answer_area) LinearLayout lAnswerArea;
  @BindView(R.id.ll_request_area) LinearLayout lRequestArea;
  @BindView(R.id.ll_at_area) LinearLayout lAtArea;
  @BindView(R.id.ll_follow_question_area) LinearLayout lFollowQuestionArea;
  @BindView(R.id.iv_follow_question) ImageView ivFollowQuestion;
  @BindView(R.id.tv_question_followers_number) TextView tvQuestionFollowersNumber;

  @OnClick(R.id.ll_answer_area)
  public void onAnswer() {
    // Both the login check and a loaded question are required, because the compose screen receives
    // the question's id and title.
    if (!DialogUtil.checkLoginRequired(token, mContext)) return;
    if (null == question) return;

    Intent intent = new Intent(mContext, ComposeActivity.class);
    intent.putExtra("type", TargetCategory.ANSWER);
    intent.putExtra("questionId", question.getId());
    intent.putExtra("title", question.getTitle());
    startActivity(intent);
  }

  @OnClick(R.id.ll_request_area)
  public void onRequestToAnswer() {
    // Uses questionId from the arguments, so this works before the detail has loaded.
    start(RequestToAnswerFragment.newInstance(questionId));
  }

  @OnClick(R.id.ll_at_area)
  public void onAt() {
    start(AtFragment.newInstance(TargetCategory.QUESTION, questionId));
  }

  @OnClick(R.id.ll_follow_question_area)
  public void onFollowQuestion() {
    if (null == question) {
      return;
    }

    // The current followed flag picks the request; the icon and count change only when a success
    // callback arrives.
    if (question.isFollowedByReader()) {
      presenter.unfollowQuestion(token, questionId);
    } else {
      presenter.followQuestion(token, questionId);
    }
  }

  @OnClick(R.id.btn_follow)
  public void onFollow() {
    if (null == question) {
      return;
    }

    if (!DialogUtil.checkLoginRequired(token, mContext)) {
      return;
    }

    // Acts on the question's author, not the question, and the author follow flag picks the
    // request.
    String userId = question.getAuthorId();
    if (question.isAuthorFollowedByReader()) {
      presenter.unfollowAuthor(token, userId);
    } else {
      presenter.followAuthor(token, userId);
    }
  }

  /**
   * Set from the arguments in initData and used for every presenter request about this question.
   */
  String questionId;

  public static QAFragment newInstance(String contentId) {
    Bundle args = new Bundle();
    // Stored under "questionId", the same key initData reads back.
    args.putString("questionId", contentId);
    QAFragment fragment = new QAFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_qa);
    mContext = getContext();
    // Binding has to come after setContentView, since the views are looked up in getContentView().
    ButterKnife.bind(this, getContentView());
  }

  @Override
  public void initData() {
    super.initData();
    // Assumes the fragment was built by newInstance, which sets the arguments bundle.
    questionId = getArguments().getString("questionId");

    preferences = PreferenceHelper.getInstance(mContext);
    timeDelta = preferences.getLong("timeDelta");
    token = preferences.getString("token");
    userProfile = AppUtils.getCurrentUser(mContext);
  }

  @Override
  public void initLoad() {
    super.initLoad();
    // Both requests go out together and complete independently, so answers can arrive before the
    // question detail.
    loadQuestionDetail();
    loadAnswers();
  }

  @Override
  public void initListener() {
    mSwipeRefresh.setOnRefreshListener(() -> {
      // Pull-to-refresh requests the next page and appends it; it does not clear or reload the
      // list.
      refreshPosts();
    });

    nestedScroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // on scrolled down
        if (scrollY > oldScrollY) {
          Log.i("QAFragment", "Scroll DOWN");
        }
        // on scrolled up
        if (scrollY < oldScrollY) {
          Log.i("QAFragment", "Scroll UP");
        }
        // on reach top
        if (scrollY == 0) {
          Log.i("QAFragment", "TOP SCROLL");
        }
        // on reach bottom
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
          Log.i("QAFragment", "BOTTOM SCROLL");
          loadAnswers();
        }
      }
    });

    ItemClickSupport.get(mRecyclerView).setOnItemClickListener(
        (recyclerView, position, v) -> onItemClick(recyclerView, position, v)
    );
  }

  private void refreshPosts() {
    if (hasMorePages) {
      loadAnswers();
    } else {
      // With no pages left no response will come to stop the spinner, so it is stopped here.
      mSwipeRefresh.setRefreshing(false);
    }
  }

  private void onItemClick(RecyclerView recyclerView, int position, View itemView) {
    // Ids are collected in postList order, so position indexes the tapped answer in the list
    // passed to the detail screen.
    List<String> postIdList = new ArrayList<>();
    for (PostDetail e : postList) {
      postIdList.add(e.getId());
    }
    start(PostDetailFragment.newInstanceWithList(TargetCategory.ANSWER, postIdList, position));
  }

  @Override
  public void initView() {
    initToolbar();
    initWebView();

    mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);

    postAdapter = new PostListAdapter(_mActivity, postList, PostListItemType.QA);
    LinearLayoutManager llManager = new LinearLayoutManager(_mActivity);
    mRecyclerView.setLayoutManager(llManager);
    mRecyclerView.setAdapter(postAdapter);

    // The answer action stays dimmed and unclickable until onQuestionLoaded enables it.
    ivAnswer.setAlpha(0.1f);
    lAnswerArea.setClickable(false);
  }

  private void initWebView() {
    wvContent.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true for move events consumes drags so the WebView never handles them; all
        // other events still reach it.
        return (event.getAction() == MotionEvent.ACTION_MOVE);
      }
    });

    WebSettings webSettings = wvContent.getSettings();
    // The "no_image" preference, false by default, blocks images loaded from the network.
    if (PreferenceHelper.getInstance(mContext).getBoolean("no_image", false)) {
      webSettings.setBlockNetworkImage(true);
    }

    // Caching is on by default; when it is on, the cache mode is chosen once, from connectivity at
    // setup: normal loading online, cache only offline.
    if (PreferenceHelper.getInstance(mContext).getBoolean("auto_cache", true)) {
      webSettings.setAppCacheEnabled(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setDatabaseEnabled(true);

      if (RequestUtil.isNetworkConnected(mContext)) {
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
      } else {
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
      }
    }

    webSettings.setJavaScriptEnabled(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webSettings.setSupportZoom(true);
    wvContent.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link is loaded inside this same WebView, and returning true stops the system from
        // handling it.
        view.loadUrl(url);
        return true;
      }
    });
  }

  private void initToolbar() {
    mToolbar.inflateMenu(R.menu.menu_question_detail);
    mToolbar.setTitle("问答列表");
    setupToolbar(mToolbar);

    Menu menu = mToolbar.getMenu();
    // These items are kept so updateMenuVisibility can show or hide them after the question loads.
    menuReport = menu.findItem(R.id.action_report);
    menuRemove = menu.findItem(R.id.action_remove);
    menuUpdate = menu.findItem(R.id.action_update);

    mToolbar.setOnMenuItemClickListener(menuItemClickListener);
  }

  MenuItem menuReport;
  MenuItem menuRemove;
  MenuItem menuUpdate;
  private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      // Returns true even when the action is skipped, so the click still counts as handled.
      if (!DialogUtil.checkLoginRequired(token, mContext)) return true;
      if (null == question) return true;

      switch (item.getItemId()) {
        case R.id.action_report:
          DialogUtil.showReportDialog(QAFragment.this, TargetCategory.QUESTION,
              question.getId(), question.getAuthorName());
          break;
        case R.id.action_remove:
          showDeleteDialog();
          break;
        case R.id.action_update:
          Intent intent = new Intent(mContext, ComposeActivity.class);
          intent.putExtra("type", TargetCategory.QUESTION);
          intent.putExtra("targetId", question.getId());
          // The edit screen is opened for a result with request code 5, carrying the question id
          // as targetId.
          startActivityForResult(intent, 5);
          break;
      }
      return true;
    }
  };

  private void showDeleteDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
    builder.setMessage("确认要删除吗?");
    builder.setPositiveButton("删除", (dialog, which) -> {
      onDeleteConfirmed(dialog, which);
    });
    builder.setNeutralButton("忽略", (dialog, which) -> {
      dismissDialog(dialog, which);
    });

    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  private void onDeleteConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
    // Removal uses questionId from the arguments; the outcome arrives through a presenter
    // callback.
    presenter.removeQuestion(token, questionId);
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void loadQuestionDetail() {
    presenter.loadQuestionDetail(token, questionId);
  }

  private void loadAnswers() {
    // Sends at most one request at a time and none after the last page. For example, during a
    // pending page 2 request, further bottom scrolls do nothing.
    if (hasMorePages && !loadingAnswers) {
      loadingAnswers = true;
      presenter.loadAnswers(token, questionId, currentPage, pageSize);
    }
  }

  private void updateFollowAuthorButton(QuestionDetail question) {
    // The follow-author button is hidden when the reader is the author, and its style then tracks
    // the author follow flag.
    if (question.getAuthorId().equals(userProfile.getId())) {
      btnFollow.setVisibility(View.GONE);
    } else {
      btnFollow.setVisibility(View.VISIBLE);
    }

    if (question.isAuthorFollowedByReader()) {
      btnFollow.setBackgroundResource(R.drawable.button_with_border_selected);
      btnFollow.setTextColor(getResources().getColor(R.color.colorNormalFont));
      btnFollow.setText("已关注");
    } else {
      btnFollow.setBackgroundResource(R.drawable.button_with_border_default);
      btnFollow.setTextColor(getResources().getColor(R.color.colorWhite));
      btnFollow.setText("关注Ta");
    }
  }

  private void updateFollowQuestionArea(QuestionDetail question) {
    // When the reader is the question's author, the follow-question area is disabled and dimmed.
    if (question.getAuthorId().equals(userProfile.getId())) {
      lFollowQuestionArea.setEnabled(false);
      lFollowQuestionArea.setAlpha(0.2f);
    } else {
      lFollowQuestionArea.setEnabled(true);
      lFollowQuestionArea.setAlpha(0.9f);
    }

    if (question.isFollowedByReader()) {
      ivFollowQuestion.setImageResource(R.drawable.ic_follow_selected);
    } else {
      ivFollowQuestion.setImageResource(R.drawable.ic_follow_default);
    }
    // Concatenating with "" turns the count into a String, so setText does not treat it as a
    // resource id.
    tvQuestionFollowersNumber.setText(question.getFollowersNumber() + "");
  }

  private void updateMenuVisibility(QuestionDetail question) {
    if (null == question) {
      return;
    }

    // The author sees remove and edit, and anyone else sees report; a DISABLED question then hides
    // all three.
    if (question.getAuthorId().equals(userProfile.getId())) {
      menuReport.setVisible(false);
      menuRemove.setVisible(true);
      menuUpdate.setVisible(true);
    } else {
      menuReport.setVisible(true);
      menuRemove.setVisible(false);
      menuUpdate.setVisible(false);
    }

    if (question.getState() == PublishState.DISABLED) {
      menuReport.setVisible(false);
      menuRemove.setVisible(false);
      menuUpdate.setVisible(false);
    }
  }

  @Override
  public void onQuestionLoaded(ApiResponse<QuestionDetail> response) {
    // Code 0 is success; any other code only shows the server message.
    if (response.getCode() == 0) {
      question = response.getObject();
      updateFollowAuthorButton(question);
      updateFollowQuestionArea(question);
      updateMenuVisibility(question);

      mToolbar.setTitle(question.getTitle());
      tvAuthorName.setText(question.getAuthorName());
      tvAuthorSignature.setText(question.getAuthorSignature());
      String avatarUrl = question.getAuthorAvatar();
      GlideImageLoader.getInstance().loadImageCircle(mContext, avatarUrl, ivAvatar);
      // The answer area is enabled first; a DISABLED question then disables and dims it again
      // along with the request and follow controls.
      ivAnswer.setAlpha(1.0f);
      lAnswerArea.setClickable(true);
      if (question.getState() == PublishState.DISABLED) {
        lAnswerArea.setEnabled(false);
        lRequestArea.setEnabled(false);
        lFollowQuestionArea.setEnabled(false);
        ivAnswer.setAlpha(0.2f);
        ivRequest.setAlpha(0.2f);
        ivFollowQuestion.setAlpha(0.2f);
        tvQuestionFollowersNumber.setAlpha(0.2f);
      }

      // The create date is shifted by timeDelta before being formatted as relative time.
      tvUpdateTime.setText("发布于" + AppUtils.formatTimeAgo(timeDelta + question.getCreateDate()));
      tvQuestionFollowersNumber.setText(question.getFollowersNumber() + "");

      String htmlContent = HtmlUtil.wrapWithStyle(question.getBody());
      // The body is wrapped with styling and loaded as HTML with UTF-8 encoding.
      wvContent.loadData(htmlContent, "text/html; charset=utf-8", "utf-8");
    } else {
      ToastUtil.show(mContext, response.getMessage());
    }
  }

  @Override
  public void onQuestionAnswers(ApiResponse<Page<PostDetail>> response) {
    // Cleared before the code is checked, so after a failure the same page can be requested again
    // with currentPage unchanged.
    loadingAnswers = false;
    mSwipeRefresh.setRefreshing(false);
    if (response.getCode() == 0) {
      Page<PostDetail> page = response.getObject();
      if (page != null) {
        // For example, with totalPage 3, responses for pages 1 and 2 raise currentPage to 2 and
        // then 3, and the page 3 response clears hasMorePages.
        if (page.getCurrentPage() < page.getTotalPage()) {
          currentPage++;
        } else {
          hasMorePages = false;
        }

        List<PostDetail> posts = page.getRows();
        if (null != posts && posts.size() > 0) {
          postList.addAll(posts);
          postAdapter.notifyDataSetChanged();
        } else {
          // Shown when a page has no rows; later pages do not hide it again.
          tvEmptyTip.setVisibility(View.VISIBLE);
          tvEmptyTip.setText("啊！一个回答也没有！");
        }
      }
    } else {
      ToastUtil.show(mContext, response.getMessage());
    }
  }

  @Override
  public void onAnswerFlagged(ApiResponse<Boolean> response) {
    int code = response.getCode();
    // Code 0 shows a toast and finishes the host activity, 8019 and 8006 each call a different
    // AppUtils logout helper, and other codes show the message. The callbacks below share this
    // code pattern.
    if (code == 0) {
      ToastUtil.show(mContext, "删除成功");
      _mActivity.finish();
    } else if (code == 8019) {
      AppUtils.logoutExpired(mContext);
    } else if (code == 8006) {
      AppUtils.logoutRequireLogin(mContext);
    } else {
      ToastUtil.show(mContext, response.getMessage());
    }
  }

  @Override
  public void onAnswerRequested(ApiResponse<Boolean> response) {
    int code = response.getCode();
    if (code == 0) {
      // On success the question is marked followed and its follower count goes up by one locally,
      // without reloading.
      question.setFollowedByReader(true);
      question.setFollowersNumber(question.getFollowersNumber() + 1);
      updateFollowQuestionArea(question);
    } else if (code == 8019) {
      AppUtils.logoutExpired(mContext);
    } else if (code == 8006) {
      AppUtils.logoutRequireLogin(mContext);
    } else {
      ToastUtil.show(mContext, response.getMessage());
    }
  }

  @Override
  public void onAnswerRemoved(ApiResponse<Boolean> response) {
    int code = response.getCode();
    if (code == 0) {
      // On success the follow flag is cleared and the follower count goes down by one locally.
      question.setFollowedByReader(false);
      question.setFollowersNumber(question.getFollowersNumber() - 1);
      updateFollowQuestionArea(question);
    } else if (code == 8019) {
      AppUtils.logoutExpired(mContext);
    } else if (code == 8006) {
      AppUtils.logoutRequireLogin(mContext);
    } else {
      ToastUtil.show(mContext, response.getMessage());
    }
  }

  @Override
  public void onQuestionFollowed(ApiResponse<Boolean> response) {
    int code = response.getCode();
    if (code == 0) {
      // On success the author follow flag is set and the follow button is restyled.
      question.setAuthorFollowedByReader(true);
      updateFollowAuthorButton(question);
    } else if (code == 8019) {
      AppUtils.logoutExpired(mContext);
    } else if (code == 8006) {
      AppUtils.logoutRequireLogin(mContext);
    } else {
      ToastUtil.show(mContext, response.getMessage());
    }
  }

  @Override
  public void onQuestionUnfollowed(ApiResponse<Boolean> response) {
    int code = response.getCode();
    if (code == 0) {
      // On success the author follow flag is cleared and the follow button is restyled.
      question.setAuthorFollowedByReader(false);
      updateFollowAuthorButton(question);
    } else if (code == 8019) {
      AppUtils.logoutExpired(mContext);
    } else if (code == 8006) {
      AppUtils.logoutRequireLogin(mContext);
    } else {
      ToastUtil.show(mContext, response.getMessage());
    }
  }
}
