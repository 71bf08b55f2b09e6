/*
 * Shows one post in full: an author header, up to three treasure avatars, a vote bar, a comment
 * count and the HTML body in a WebView. initData reads the post id, or a list of ids plus a
 * position, from the arguments. initLoad asks the presenter for the post, and onPostLoaded stores
 * the result in postDetail and pushes it into the views through bindPostDetail. Each reader action
 * (follow, vote, collect, delete, next post) calls a presenter method. Its callback then updates
 * the shared postDetail and redraws only the affected views, so those handlers expect a post to
 * have loaded first.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.dorsario.client.android.event.IdEvent;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.TreasureDetail;
import com.dorsario.client.android.enums.PublishState;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.ComposeActivity;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.dialog.ImageDialogFragment;
import com.dorsario.client.android.ui.fragment.AtFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.QAFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.HtmlUtil;
import com.dorsario.client.android.util.RequestUtil;
import com.dorsario.client.android.util.ToastUtil;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import java.io.Serializable;
import java.util.List;

public class PostDetailFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.VoteCountView
{
    private Dialog mDialog = null;
    @BindView(R.id.btn_follow)
    public Button btnFollow;
    @BindView(R.id.activity_fab_custom_toolbar)
    View bottomBar;
    @BindView(R.id.toolBar)
    Toolbar mToolbar;
    @BindView(R.id.tv_name)
    TextView tvAuthorName;
    @BindView(R.id.tv_signature)
    TextView tvAuthorSignature;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_updateTime)
    TextView tvUpdateTime;
    @BindView(R.id.iv_all)
    ImageView ivAll;
    @BindView(R.id.iv_treasure2)
    ImageView ivTreasure2;
    @BindView(R.id.iv_treasure1)
    ImageView ivTreasure1;
    @BindView(R.id.iv_treasure0)
    ImageView ivTreasure0;
    @BindView(R.id.ll_treasures)
    LinearLayout llTreasures;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_upvote)
    TextView tvUpvote;
    @BindView(R.id.ll_shop_guide)
    LinearLayout lShopGuide;

    @BindView(R.id.wv_detail_content)
    WebView wvContent;

    @BindView(R.id.fab)
    FloatingActionButton mFab;
    @BindView(R.id.nsv_scroller)
    NestedScrollView nestedScroller;
    @BindView(R.id.iv_upvote)
    ImageView ivUpvote;
    @BindView(R.id.ll_upvote_area)
    LinearLayout lUpvoteArea;
    @BindView(R.id.ll_downvote_area)
    LinearLayout lDownvoteArea;
    @BindView(R.id.iv_downvote)
    ImageView ivDownvote;

    /**
     * Set in initData from the "type" argument and passed on to ComposeActivity when editing.
     */
    TargetCategory type;
    String postId;
    /**
     * Null until the first successful onPostLoaded; every callback below mutates this object and
     * then redraws from it.
     */
    PostDetail postDetail;
    /**
     * Only present when the fragment was built with newInstanceWithList; null otherwise, which
     * several FAB checks use to tell the two modes apart.
     */
    List<String> postIdList;
    /**
     * Offset read from preferences and added to server timestamps before they are formatted as
     * relative time in bindPostDetail.
     */
    long timeDelta;
    /**
     * Position of the shown post inside postIdList; onNextClicked advances it one step at a time.
     */
    int postIndex;

    /**
     * Mirrors the "showShopGuide" preference, which defaults to true until the guide is tapped
     * once.
     */
    boolean shopGuideShown = false;

    MenuItem menuCollect;
    MenuItem menuReport;
    MenuItem menuRemove;
    MenuItem menuUpdate;


    /**
     * Bridge object exposed to the page under the name "imagelistner"; the script injected after
     * each page load calls openImage with the clicked image's src, which opens the image dialog on
     * the given fragment.
     */
    public class ImageJsInterface
    {
        private Fragment fragment;
        public ImageJsInterface(Fragment fragment){
            this.fragment = fragment;
        };

        @JavascriptInterface
        public void openImage(String url)
        {
            showImageDialog(fragment, url);
        }
    }


    /**
     * Handles every toolbar item after a shared login check; when that check fails the click is
     * still consumed by returning true. Collect toggles on the current collected flag. Update
     * starts ComposeActivity with request code 5, whose result comes back through
     * onActivityResult. Remove asks for confirmation first.
     */
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            if (!DialogUtil.checkLoginRequired(token, mContext)) {
                return true;
            }

            switch (item.getItemId()) {
                case R.id.action_collect:
                    if ( postDetail.isCollectedByReader() ) {
                        presenter.uncollectPost(token, postDetail.getId());
                    }
                    else {
                        presenter.collectPost(token, postDetail.getId());
                    }
                    break;
                case R.id.action_remove:
                    showDeleteConfirm();
                    break;
                case R.id.action_update: {
                    Intent intent = new Intent(mContext, ComposeActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("targetId", postDetail.getId());
                    startActivityForResult(intent, 5);
                }
                break;
                case R.id.action_report:
                    DialogUtil.showReportDialog(PostDetailFragment.this, TargetCategory.POST, postDetail.getId(), postDetail.getAuthorName());
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Bundle keys here must match those read in initData; with no "position" key, getInt there
     * yields 0.
     */
    public static PostDetailFragment newInstanceWithId(TargetCategory type, String postId) {

        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("postId", postId);

        PostDetailFragment fragment = new PostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast requires the given list to implement Serializable, otherwise it throws
     * ClassCastException; initData later reads the post id at this position.
     */
    public static PostDetailFragment newInstanceWithList(TargetCategory type, List<String> postIdList, int position) {

        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putSerializable("postList", (Serializable) postIdList);
        args.putInt("position", position);

        PostDetailFragment fragment = new PostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @OnClick(R.id.iv_treasure0)
    public void onTreasure0(View v) {
        showTreasure(0, v);
    }

    @OnClick(R.id.iv_treasure1)
    public void onTreasure1(View v) {
        showTreasure(1, v);
    }

    @OnClick(R.id.iv_treasure2)
    public void onTreasure2(View v) {
        showTreasure(2, v);
    }

    /**
     * Indexes past the list end are ignored, so tapping an avatar slot with no treasure does
     * nothing. The detail screen opens only when a user is signed in and the treasure has a
     * non-empty avatar URL; otherwise a toast is shown.
     */
    private void showTreasure(int index, View v) {
        List<TreasureDetail> treasureList = postDetail.getTreasureList();
        if (index >= treasureList.size()) {
            return;
        }
        TreasureDetail treasureDetail = treasureList.get(index);
        String avatarUrl = treasureDetail.getBasicInfo().getAvatar();
        if ( currentUser == null || AppUtils.isEmpty(avatarUrl) ) {
            ToastUtil.show(mContext, "获取个人信息失败");
        }
        else {
            TreasureDetailFragment fragment = TreasureDetailFragment.newInstance(index, treasureList);
            start(fragment);
        }
    }

    /**
     * Opens the full treasure list; an empty or null list only produces a toast.
     */
    @OnClick(R.id.iv_all)
    public void onTreasureAll() {
        List<TreasureDetail> treasureList = postDetail.getTreasureList();
        if (treasureList == null || treasureList.size() == 0) {
            ToastUtil.show(mContext, "Err, treasure list is null");
        }
        else {
            PostTreasureListFragment fragment = PostTreasureListFragment.newInstance(treasureList);
            start(fragment);
        }
    }

    /**
     * Returns early before the post has loaded, since the author id and follow flag come from
     * postDetail; the presenter's answer arrives in onAuthorFollowed or onAuthorUnfollowed.
     */
    @OnClick(R.id.btn_follow)
    public void onFollow() {

        if (postDetail == null) {
            return;
        }

        if (!DialogUtil.checkLoginRequired(token, mContext)) {
            return;
        }

        String contactId = postDetail.getAuthorId();

        if ( postDetail.isAuthorFollowedByReader() ) {
            presenter.unfollowUser(token, contactId);
        }
        else {
            presenter.followUser(token, contactId);
        }
    }

    /**
     * Hides the guide and stores false so initView keeps it hidden on later visits.
     */
    @OnClick(R.id.ll_shop_guide)
    public void onGuideClick() {
        lShopGuide.setVisibility(View.GONE);
        prefs.putBoolean("showShopGuide", false);
    }

    @OnClick(R.id.iv_avatar)
    public void onAvatar() {
        UserProfileFragment fragment = UserProfileFragment.newInstance(postDetail.getAuthorId() );
        start( fragment);
    }

    /**
     * Toggles on the reader's current upvote flag; the result lands in onUpvotes or onDownvotes.
     */
    @OnClick(R.id.ll_upvote_area)
    public void onUpvoteAreaClicked() {

        if (!DialogUtil.checkLoginRequired(token, mContext)) {
            return;
        }

        if (token == null) {
            return;
        }
        if ( postDetail.isUpvotedByReader() ) {
            presenter.cancelUpvote(token, postDetail.getId());
        }
        else {
            presenter.upvote(token, postDetail.getId());
        }
    }

    /**
     * Toggles on the reader's current downvote flag; the result lands in onTreasureUpvotes or
     * onTreasureDownvotes.
     */
    @OnClick(R.id.ll_downvote_area)
    public void onDownvoteAreaClicked() {

        if (!DialogUtil.checkLoginRequired(token, mContext)) {
            return;
        }

        if (token == null) {
            return;
        }
        if ( postDetail.isDownvotedByReader() ) {
            presenter.cancelDownvote(token, postDetail.getId());
        }
        else {
            presenter.downvote(token, postDetail.getId());
        }
    }

    @OnClick(R.id.ll_at_area)
    public void onAtAreaClicked() {

        if (!DialogUtil.checkLoginRequired(token, mContext)) {
            return;
        }

        if (token == null) {
            return;
        }

        AtFragment atFragment = AtFragment.newInstance(TargetCategory.POST, postDetail.getId());
        start(atFragment);
    }

    @OnClick(R.id.ll_comment_area)
    public void onCommentAreaClicked() {
        start(CommentFragment.newInstance(postDetail));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_post_detail);
        mContext = getContext();

        ButterKnife.bind(this, getContentView());
    }

    /**
     * interface for users status update
     */

    @Override
    public void onAuthorFollowed(ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            postDetail.setAuthorFollowedByReader(true);
            updateFollowButton(postDetail);
        }
        else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        }
        else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }
        else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onAuthorUnfollowed(ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            postDetail.setAuthorFollowedByReader(false);
            updateFollowButton(postDetail);
        }
        else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        }
        else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }
        else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }


    /**
     * interface for votes count update
     */
    @Override
    public void onUpvotes(ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            postDetail.setUpvotedByReader(true);
            int upvotes = postDetail.getUpvoteNumber() + 1;
            postDetail.setUpvoteNumber(upvotes);
            refreshVoteState();
        }
        else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        }
        else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }
        else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onDownvotes(ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            postDetail.setUpvotedByReader(false);
            int upvotes = postDetail.getUpvoteNumber() - 1;
            postDetail.setUpvoteNumber(upvotes);
            refreshVoteState();
        }
        else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        }
        else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }
        else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onTreasureUpvotes(ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            postDetail.setDownvotedByReader(true);
            int downvotes = postDetail.getDownvoteNumber() + 1;
            postDetail.setDownvoteNumber(downvotes);
            refreshVoteState();
        }
        else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        }
        else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }
        else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onTreasureDownvotes(ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            postDetail.setDownvotedByReader(false);
            int downvotes = postDetail.getDownvoteNumber() - 1;
            postDetail.setDownvoteNumber(downvotes);
            refreshVoteState();
        }
        else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        }
        else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }
        else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * Reloads the current post only when ComposeActivity reports RESULT_OK, so cancelling an edit
     * leaves the screen unchanged.
     */
    private void onComposeResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            presenter.loadPostDetail(token, postDetail.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 is the one used when the toolbar's update item starts ComposeActivity.
        switch (requestCode) {
            case 5:
                onComposeResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();

        loadPost();
    }

    /**
     * Skips the request when no id is known, which leaves the screen empty rather than calling the
     * presenter with a blank id.
     */
    private void loadPost()
    {
        if ( !AppUtils.isEmpty(postId) ) {
            presenter.loadPostDetail(token, postId);
        }
    }

    /**
     * A direct "postId" argument wins. Otherwise the id is taken from the list at "position": for
     * a list of three ids and position 1, the second id is loaded.
     */
    @Override
    public void initData() {
        super.initData();

        timeDelta = prefs.getLong("timeDelta");
        postIdList = (List<String>) getArguments().getSerializable("postList");
        postIndex = getArguments().getInt("position");
        postId = getArguments().getString("postId");

        type = (TargetCategory) getArguments().getSerializable("type");

        if ( AppUtils.isEmpty(postId) ) {
            postId = postIdList.get(postIndex);
        }
    }

    /**
     * Reads postIdList and postIndex filled by initData. The FAB starts visible only if a later
     * post exists: with three ids it shows at positions 0 and 1 but not at 2.
     */
    @Override
    public void initView() {
        super.initView();

        initToolbar();
        initWebView();

        if ( postIdList != null && postIndex < postIdList.size() - 1) {
            mFab.show();
        }

        shopGuideShown = prefs.getBoolean("showShopGuide", true);
        if (shopGuideShown) {
            lShopGuide.setVisibility(View.VISIBLE);
        }
        else {
            lShopGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps references to the four menu items so updateMenuState can change their visibility and
     * title after each load.
     */
    private void initToolbar() {
        mToolbar.inflateMenu(R.menu.menu_post_detail);
        mToolbar.setTitle("文章详情");
        setupToolbar(mToolbar);
        mToolbar.setOnMenuItemClickListener(menuItemClickListener);

        Menu menu = mToolbar.getMenu();
        menuCollect = menu.findItem(R.id.action_collect);
        menuReport = menu.findItem(R.id.action_report);
        menuRemove = menu.findItem(R.id.action_remove);
        menuUpdate = menu.findItem(R.id.action_update);
    }

    private void deletePost() {
        String postId = postDetail.getId();
        presenter.removePost(token, postId);
    }

    /**
     * Only the positive button deletes; the neutral button just dismisses, and the presenter's
     * answer arrives in onTreasureClick.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage("确认要删除吗?");
        builder.setPositiveButton("删除", (di, which) -> onDeleteConfirmed(di, which));
        builder.setNeutralButton("忽略", (di, which) -> onIgnoreClicked(di, which));
        builder.create().show();
    }

    private static void onIgnoreClicked(DialogInterface di, int which) {
        di.dismiss();
    }

    private void onDeleteConfirmed(DialogInterface di, int which) {
        di.dismiss();
        deletePost();
    }

    /**
     * Returning true consumes the long press, so the WebView's own long-press handling does not
     * run.
     */
    private static boolean onWebLongClick(View view) {
        return true;
    }
    
    @SuppressWarnings("deprecation")
    private void initWebView() {

        // Consuming ACTION_MOVE keeps move events from reaching the WebView's own touch handling,
        // so dragging is left to the surrounding NestedScrollView.
        wvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        wvContent.setOnLongClickListener(v -> onWebLongClick(v));


        WebSettings settings = wvContent.getSettings();

        // The "no_image" preference, default false, stops the page from fetching images over the
        // network.
        if (PreferenceHelper.getInstance(mContext)
                .getBoolean("no_image", false)) {
            settings.setBlockNetworkImage(true);
        }

        // With "auto_cache" on (the default), DOM storage and database are enabled. The cache mode
        // is then LOAD_DEFAULT when online and LOAD_CACHE_ONLY when offline, so the second branch
        // overrides the first assignment.
        if (PreferenceHelper.getInstance(mContext)
                .getBoolean("auto_cache", true)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);

            if (RequestUtil.isNetworkConnected(mContext)) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        }

        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);

        // Link clicks are loaded in this same WebView, and returning true stops the system from
        // handling the URL elsewhere.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectImageClickHandler();
            }

            // Runs after every page finishes loading, because a new document drops earlier
            // handlers. It gives each element with class mu-ue-image an onclick that passes its
            // src to the "imagelistner" bridge.
            private void injectImageClickHandler() {
                wvContent.loadUrl(
                "javascript:(function(){" +
                "var objs = document.getElementsByClassName(\"mu-ue-image\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()      " +
                "{          window.imagelistner.openImage(this.src);      " +
                "}  " +
                "}" +
                "})()");
            }
        });

        // Registered here, before bindPostDetail loads any body, so the bridge object exists by
        // the time the injected script calls it.
        wvContent.addJavascriptInterface(new ImageJsInterface(this), "imagelistner");
    }

    /**
     * Keeps the two votes mutually exclusive on screen. When upvoted, the downvote area stops
     * taking clicks and its icon drops to 0.2 alpha. When downvoted, the upvote area is blocked
     * and its icon and count are dimmed. Each branch also resets the opposite case, so repeated
     * calls converge to the current flags.
     */
    private void refreshVoteState() {
        tvUpvote.setText(postDetail.getUpvoteNumber() + "");
        if ( postDetail.isUpvotedByReader() ) {
            ivUpvote.setImageResource(R.drawable.good_selected);
            lDownvoteArea.setClickable(false);
            ivDownvote.setAlpha(0.2f);
        }
        else {
            ivUpvote.setImageResource(R.drawable.good_default_black);
            lDownvoteArea.setClickable(true);
            ivDownvote.setAlpha(1.0f);
        }

        if ( postDetail.isDownvotedByReader() ) {
            ivDownvote.setImageResource(R.drawable.bad_selected);
            lUpvoteArea.setClickable(false);
            ivUpvote.setAlpha(0.2f);
            tvUpvote.setAlpha(0.2f);
        }
        else {
            ivDownvote.setImageResource(R.drawable.bad_default_black);
            lUpvoteArea.setClickable(true);
            ivUpvote.setAlpha(1.0f);
            tvUpvote.setAlpha(1.0f);
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        // i1 and i3 are the new and old vertical scroll positions. When the post has a question
        // id, scrolling down hides the FAB and scrolling up shows it again. It is shown only when
        // there is no list, or when a later post remains in the list.
        nestedScroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int i, int i1, int i2, int i3) {
                if (i1 > i3) {
                    if ( !AppUtils.isEmpty(postDetail.getQuestionId()) ) {
                        mFab.hide();
                    }
                }
                if (i1 < i3) {
                    if ( !AppUtils.isEmpty(postDetail.getQuestionId()) ) {
                        if (postIdList == null || (postIdList != null && postIndex < postIdList.size() - 1) ) {
                            mFab.show();
                        }
                    }
                }

                int childHeight = view.getChildAt(0).getMeasuredHeight();
                int measuredHeight = view.getMeasuredHeight();
            }
        });

        mFab.setOnClickListener(v -> onNextClicked(v));
    }

    /**
     * Advances one post and hides the FAB once the last index is reached. With three ids starting
     * at 0, the first tap loads index 1 and the second loads index 2 and hides the button.
     */
    private void onNextClicked(View v) {
        if (postIdList == null) {
            return;
        }

        int listSize = postIdList.size();

        postIndex++;
        if (postIndex >= listSize-1) {
            mFab.setClickable(false);
            mFab.hide();
        }
        postId = postIdList.get(postIndex);
        if ( postId != null ) {
            loadPost();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Hides the button on the reader's own posts, which requires currentUser to be set, then
     * styles it from the followed flag.
     */
    private void updateFollowButton(PostDetail postDetail)
    {
        if ( postDetail.getAuthorId().equals(currentUser.getId()) ) {
            btnFollow.setVisibility(View.GONE);
        }
        else {
            btnFollow.setVisibility(View.VISIBLE);
        }

        if ( postDetail.isAuthorFollowedByReader() ) {
            btnFollow.setBackgroundResource(R.drawable.button_with_border_selected);
            btnFollow.setTextColor(getResources().getColor(R.color.colorNormalFont));
            btnFollow.setText("已关注");
        }
        else {
            btnFollow.setBackgroundResource(R.drawable.button_with_border_default);
            btnFollow.setTextColor(getResources().getColor(R.color.colorWhite));
            btnFollow.setText("关注Ta");
        }
    }

    /**
     * The reader's own post shows remove and update and hides collect and report; anyone else's
     * post shows the opposite. A DISABLED post then also hides report, remove and update, so on
     * one's own disabled post every item is hidden. The collect title follows the collected flag.
     */
    private void updateMenuState(PostDetail postDetail) {

        if ( postDetail == null ) {
            return;
        }

        if ( postDetail.getAuthorId().equals(currentUser.getId()) )
        {
            menuCollect.setVisible(false);
            menuReport.setVisible(false);
            menuRemove.setVisible(true);
            menuUpdate.setVisible(true);
        }
        else {
            menuCollect.setVisible(true);
            menuReport.setVisible(true);
            menuRemove.setVisible(false);
            menuUpdate.setVisible(false);
        }

        if ( postDetail.getState() == PublishState.DISABLED ) {
            menuReport.setVisible(false);
            menuRemove.setVisible(false);
            menuUpdate.setVisible(false);
        }

        if ( postDetail.isCollectedByReader() )
        {
            menuCollect.setTitle(getString(R.string.uncollect));
        }
        else {
            menuCollect.setTitle(getString(R.string.collect));
        }
    }

    /**
     * Everything is reset to hidden first, so a post with fewer treasures does not keep slots from
     * the previous post. The row uses GONE while the slots use INVISIBLE, which keeps their layout
     * positions. With two treasures, slots 0 and 1 show and slot 2 and the "all" icon stay
     * invisible; the "all" icon appears only from four.
     */
    private void showTreasures(List<TreasureDetail> treasureList) {
        llTreasures.setVisibility(View.GONE);
        ivTreasure0.setVisibility(View.INVISIBLE);
        ivTreasure1.setVisibility(View.INVISIBLE);
        ivTreasure2.setVisibility(View.INVISIBLE);
        ivAll.setVisibility(View.INVISIBLE);

        if (treasureList == null) {
            return;
        }

        int size = treasureList.size();

        if ( size >= 1 )
        {
            llTreasures.setVisibility(View.VISIBLE);
            ivTreasure0.setVisibility(View.VISIBLE);
            String avatarUrl = treasureList.get(0).getBasicInfo().getAvatar();
            if ( avatarUrl != null ) {
                GlideImageLoader.getInstance().loadTreasureImage(mContext, avatarUrl, ivTreasure0);
            }
        }
        if ( size >= 2 )
        {
            ivTreasure1.setVisibility(View.VISIBLE);
            String avatarUrl = treasureList.get(1).getBasicInfo().getAvatar();
            if ( avatarUrl != null ) {
                GlideImageLoader.getInstance().loadTreasureImage(mContext, avatarUrl, ivTreasure1);
            }
        }
        if ( size >= 3 )
        {
            ivTreasure2.setVisibility(View.VISIBLE);
            String avatarUrl = treasureList.get(2).getBasicInfo().getAvatar();
            if ( avatarUrl != null ) {
                GlideImageLoader.getInstance().loadTreasureImage(mContext, avatarUrl, ivTreasure2);
            }
        }
        if ( size >= 4 )
        {
            ivAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The DISABLED dimming must come after refreshVoteState, which would otherwise reset both
     * icons to full alpha. The time label uses the update date only when it is later than the
     * creation date, each shifted by timeDelta. The body is wrapped with HtmlUtil.wrapWithStyle
     * and loaded with a null base URL.
     */
    private void bindPostDetail(PostDetail postDetail)
    {
        updateFollowButton(postDetail);

        updateMenuState(postDetail);

        mToolbar.setTitle(postDetail.getTitle());

        tvAuthorName.setText(postDetail.getAuthorName());
        tvAuthorSignature.setText(postDetail.getAuthorSignature());

        String avatarUrl = postDetail.getAuthorAvatar();
        GlideImageLoader.getInstance().loadImageCircle(mContext, avatarUrl, ivAvatar);

        showTreasures(postDetail.getTreasureList());

        tvComment.setText(postDetail.getCommentNumber() + "");
        
        refreshVoteState();
        
        if ( postDetail.getState() == PublishState.DISABLED ) {
            lUpvoteArea.setEnabled(false);
            lDownvoteArea.setEnabled(false);
            ivUpvote.setAlpha(0.2f);
            ivDownvote.setAlpha(0.2f);
        }

        String updateTime = "";
        if (postDetail.getUpdateDate() > postDetail.getCreateDate()) {
            updateTime = "更新于" + AppUtils.formatTimeAgo(timeDelta + postDetail.getUpdateDate());
        } else {
            updateTime = "发布于" + AppUtils.formatTimeAgo(timeDelta + postDetail.getCreateDate());
        }
        tvUpdateTime.setText(updateTime);

        String body = HtmlUtil.wrapWithStyle(postDetail.getBody());
        wvContent.loadDataWithBaseURL(null, body, "text/html; charset=utf-8", "utf-8", null);
    }

    /**
     * Only on success is postDetail replaced and the screen rebound. A post opened by a single id
     * that belongs to a question turns the FAB into an entry to that question, replacing the
     * next-post listener set in initListener.
     */
    @Override
    public void onPostLoaded(ApiResponse<PostDetail> response) {
        int code = response.getCode();
        if (code == 0) {

            postDetail = response.getObject();
            bindPostDetail(postDetail);

            if (postIdList == null && !AppUtils.isEmpty(postDetail.getQuestionId()) ) {
                mFab.setImageResource(R.drawable.ic_redo64);
                mFab.setOnClickListener(view -> onQaClicked(view));
                mFab.show();
            }
        }
        else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    private void onQaClicked(View view) {
        QAFragment fragment = QAFragment.newInstance(postDetail.getQuestionId());
        start(fragment);
    }


    @Override
    public void onTreasureClick(ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "删除成功");
            Activity activity = MainActivity.getActivity();
            if (activity != null) {
                EventBusActivityScope.getDefault(activity).post(new IdEvent(postId));
            }
            _mActivity.finish();
        }
        else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        }
        else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }
        else {
            ToastUtil.show(mContext, response.getMessage() );
        }
    }

    @Override
    public void onPostUpvoted(ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            boolean result = response.getObject();
            if ( result ) {
                postDetail.setCollectedByReader(true);
                updateMenuState(postDetail);
                ToastUtil.show(mContext, "收藏成功");
            }
            else {
                ToastUtil.show(mContext, "收藏失败");
            }
        }
        else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        }
        else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }
        else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onPostDownvoted(ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            boolean result = response.getObject();
            if ( result ) {
                postDetail.setCollectedByReader(false);
                updateMenuState(postDetail);
                ToastUtil.show(mContext, "取消收藏成功");
            }
            else {
                ToastUtil.show(mContext, "取消收藏失败");
            }
        }
        else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        }
        else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }
        else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * The dialog reads its image from the "url" argument and gets the passed fragment as target
     * with request code 20; it is shown through that fragment's FragmentManager.
     */
    public void showImageDialog(Fragment target, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);

        ImageDialogFragment dialogFragment = ImageDialogFragment.getInstance();
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(target, 20);
        dialogFragment.show(target.getFragmentManager(), "ViewImageDialogFragment");
    }

}
