/*
 * Shows one topic's header (name, intro, avatar, follow button) above a paged list of its posts,
 * and lets the reader follow or unfollow the topic and compose a post or question fixed to it.
 * Requests go through the MainPresenter, and results come back through the MainContract.TopicView
 * callbacks onTopicDetail, onTopicPosts, onTopicFollowed and onTopicFamiliar. Paging state lives
 * in currentPage, hasMore and loading, shared by the scroll listener, the swipe refresh and the
 * posts callback. A successful follow change updates both the cached Topic and the stored current
 * user, and sets a fragment result for the caller.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.Topic;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.PostListItemType;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.ComposeActivity;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

public class TopicAndPostsFragment extends BaseBackFrameFragment<MainPresenter, MainModel>
        implements MainContract.TopicView {

    /**
     * Read from the arguments in initData and used for every presenter request and compose intent.
     */
    String topicId;

    /**
     * Null until onTopicDetail succeeds; onFollow does nothing while it is null.
     */
    Topic topic;

    @BindView(R.id.btn_follow)
    public Button btnFollow;

    @BindView(R.id.fam_bottomRight)
    FloatingActionMenu fabMenu;

    @BindView(R.id.topic_view)
    LinearLayout topicView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycle_view)
    protected RecyclerView mRecyclerView;

    protected Context mContext;

    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout mSwipeRefresh;


    protected PostListAdapter adapter;

    protected String token;
    /**
     * Replaced in initData by the stored current user; follow and unfollow edit its
     * followingTopics list and save it back.
     */
    protected UserProfile userProfile = new UserProfile();

    protected PreferenceHelper prefs;

    /**
     * Next page to request, starting at 1; advanced only when a response reports more pages.
     */
    protected int currentPage = 1;
    protected int pageSize = 5;
    protected boolean hasMore = true;
    /**
     * Set while a page request is in flight so scrolling and refreshing cannot send the same page
     * twice; onTopicPosts clears it on any response, success or not.
     */
    private boolean loading = false;

    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_signature)
    TextView tvIntro;

    @BindView(R.id.iv_avatar)
    ImageView ivTopicAvatar;

    protected List<PostDetail> posts = new ArrayList<>();

    /**
     * Upper bound for the menu's vertical scroll offset in onScrolled, read from a dimension
     * resource in initData.
     */
    private float fabHeight = 0;

    public static TopicAndPostsFragment newInstance(String topicId) {

        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        TopicAndPostsFragment fragment = new TopicAndPostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_topic_posts);
        mContext = getContext();
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        topicId = getArguments().getString("topicId");
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);

        // getDimension returns pixels for the current display, the same unit setScrollY takes.
        fabHeight = mContext.getResources().getDimension(R.dimen.topic_posts_fab_height);

   }

    /**
     * The topic header and the first page are requested together; their callbacks touch separate
     * views, so they may complete in either order.
     */
    @Override
    public void initLoad() {
        super.initLoad();
        loadTopic();
        loadPosts();
    }

    /**
     * Uses adapter, so initView must already have created it.
     */
    @Override
    public void initListener() {
        mSwipeRefresh.setOnRefreshListener(() -> refreshPosts());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Checked only when the scroll state changes, and it looks at the last laid-out
                // child rather than the adapter's last item.
                View lastChild = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);

                // An empty list has no child, so nothing is loaded from here.
                if (lastChild == null)
                    return;
                int lastChildBottom = lastChild.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChild);

                // Loads the next page when the last laid-out child is the adapter's final item and
                // its bottom reaches within AppConfig.loadMoreMargin of the padded bottom edge;
                // with a margin of 100 and the edge at 1000, a last child whose bottom is at 900
                // or more qualifies.
                if (lastChildBottom >= recyclerBottom - AppConfig.loadMoreMargin && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (hasMore) {
                        loadPosts();
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The menu moves three pixels per pixel of list scroll, opposite to dy: from
                // offset 0, dy 20 gives -60.
                int preY = fabMenu.getScrollY() - (dy * 3);

                // The offset is clamped to the range -160 to fabHeight, so a few more such scrolls
                // leave it at -160.
                preY = preY < -160 ? -160 : preY;
                preY = preY > fabHeight ? (int) fabHeight : preY;

                fabMenu.setScrollY(preY);
            }
        });

        //处理 recyclerView 中item 的点击事件
        ItemClickSupport.get(mRecyclerView).setOnItemClickListener((recyclerView, position, itemView) -> {
            // position indexes posts directly, the list handed to the adapter in initView.
            openPostDetail(recyclerView, position, itemView);
        });

        //问答item
        adapter.setQaClickListener((position, itemView, viewHolder) -> {
            openQuestionDetail(position, itemView, viewHolder);

        });
    }

    /**
     * Pull-to-refresh does not reset paging: it requests the next page while more remain, and
     * otherwise only stops the spinner.
     */
    private void refreshPosts() {
        if (hasMore) {
            loadPosts();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void openPostDetail(RecyclerView recyclerView, int position, View itemView) {
        Intent articleIntent = new Intent(mContext, PostDetailActivity.class);
        articleIntent.putExtra("id", posts.get(position).getId());
        articleIntent.putExtra("category", TargetCategory.POST);
        mContext.startActivity(articleIntent);
    }

    /**
     * A post whose question id is empty is ignored; otherwise the question, not the post, is
     * opened.
     */
    private void openQuestionDetail(int position, View itemView, RecyclerView.ViewHolder viewHolder) {

        PostDetail post = posts.get(position);
        if (AppUtils.isEmpty(post.getQuestionId())) {
            return;
        }

        Intent articleIntent = new Intent(mContext, PostDetailActivity.class);
        articleIntent.putExtra("category", TargetCategory.QUESTION);
        articleIntent.putExtra("id", post.getQuestionId());
        mContext.startActivity(articleIntent);
    }

    @Override
    public void initView() {

        initToolbar();

        //设置进度条的颜色
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        //init adapter, add data source
        adapter = new PostListAdapter(_mActivity, posts, PostListItemType.TOPIC_POSTS);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);


        // The transition name is applied only on API levels above 21, that is 22 and later, using
        // the topic_transition string resource.
        if (Build.VERSION.SDK_INT > 21) {
            topicView.setTransitionName(getString(R.string.topic_transition));
        }
    }

    private void initToolbar() {
        mToolbar.setTitle("话题与贴子");
        setupToolbar(mToolbar);
    }

    private void loadTopic() {
        presenter.loadTopicDetail(token, topicId);
    }

    /**
     * Sends at most one request at a time, and none once the last page has arrived.
     */
    private void loadPosts() {
        if (hasMore && !loading) {
            loading = true;
            presenter.loadTopicPosts(token, topicId, currentPage, pageSize);
        }
    }

    private void updateFollowButton(Topic topic) {
        if (topic.isFollowedByReader()) {
            btnFollow.setBackgroundResource(R.drawable.button_with_border_selected);
            btnFollow.setTextColor(getResources().getColor(R.color.colorNormalFont));
            btnFollow.setText("已关注");
        } else {
            btnFollow.setBackgroundResource(R.drawable.button_with_border_default);
            btnFollow.setTextColor(getResources().getColor(R.color.colorWhite));
            btnFollow.setText("关注");
        }
    }

    @Override
    public void onTopicDetail(ApiResponse<Topic> result) {

        // Code 0 counts as success; any other code only shows the server message.
        if (result.getCode() == 0) {
            topic = result.getObject();

            tvName.setText(topic.getName());
            tvIntro.setText(topic.getIntro());

            GlideImageLoader.getInstance().loadTreasureImage(mContext, topic.getAvatar(), ivTopicAvatar);
            updateFollowButton(topic);
        } else {
            ToastUtil.show(mContext, result.getMessage());
        }

    }

    @Override
    public void onTopicPosts(ApiResponse<Page<PostDetail>> result) {
        // Cleared before the code is checked, so a failed page can be requested again by the next
        // scroll or refresh with currentPage unchanged.
        loading = false;
        mSwipeRefresh.setRefreshing(false);
        if (result.getCode() == 0) {
            Page<PostDetail> posts = result.getObject();
            if (posts!= null) {

                // With totalPage 3, the page 1 and page 2 responses advance currentPage to 2 and
                // then 3; the page 3 response sets hasMore to false, which stops further loads.
                if (posts.getCurrentPage() < posts.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }

                List<PostDetail> rows = posts.getRows();

                // Rows are appended, never replaced. A null or empty rows list shows the empty tip
                // only while no rows have arrived.
                if (rows != null && rows.size() > 0) {
                    this.posts.addAll(rows);
                    adapter.notifyDataSetChanged();
                } else if (this.posts.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("啊！一个贴子也没有！");
                }

                mSwipeRefresh.setRefreshing(false);
            }
        } else {
            ToastUtil.show(mContext, result.getMessage());
        }
    }

    @OnClick(R.id.btn_follow)
    public void onFollow() {

        if (topic == null)
            return;

        // Returns when checkLoginRequired reports that the reader cannot go on without logging in.
        if (!DialogUtil.checkLoginRequired(token, mContext))
            return;

        //获取话题ID
        String topicId = topic.getId();

        // The cached follow flag picks the request; the flag itself changes only when the matching
        // callback reports success.
        if (topic.isFollowedByReader()) {
            presenter.unfollowTopicDetail(token, topicId);
        } else {
            presenter.followTopicDetail(token, topicId);
        }
    }

    private void setFollowResult() {
        Bundle resultBundle = new Bundle();
        resultBundle.putBoolean("followingChanged", true);
        // Result code -1 with followingChanged set to true, so a caller can tell that the follow
        // state may have changed.
        setFragmentResult(-1, resultBundle);
    }

    @OnClick(R.id.fab_compose)
    public void onCompose() {
        // Closed first, so the menu is closed even when the login check stops the compose.
        fabMenu.close(false);

        //判断用户是否登录
        if (!DialogUtil.checkLoginRequired(token, mContext))
            return;

        Intent writeArticleIntent = new Intent(mContext, ComposeActivity.class);
        writeArticleIntent.putExtra("type", TargetCategory.POST);
        // fixedTopicId passes this topic to ComposeActivity for the new post.
        writeArticleIntent.putExtra("fixedTopicId", topicId);
        startActivity(writeArticleIntent);
    }

    @OnClick(R.id.fab_ask)
    public void onAsk() {
        fabMenu.close(false);

        //判断用户是否登录
        if (!DialogUtil.checkLoginRequired(token, mContext))
            return;

        Intent writeArticleIntent = new Intent(mContext, ComposeActivity.class);
        writeArticleIntent.putExtra("type", TargetCategory.QUESTION);
        writeArticleIntent.putExtra("fixedTopicId", topicId);
        startActivity(writeArticleIntent);
    }


    @Override
    public void onTopicFollowed(ApiResponse<Boolean> result) {

        // The follow request is only sent from onFollow, which requires a loaded topic, so topic
        // is set here.
        int code = result.getCode();

        if (code == 0) {
            topic.setFollowedByReader(true);
            updateFollowButton(topic);

            //处理当前用户对象更新
            userProfile.getFollowingTopics().add(new TopicBrief(topic));
            // The followed topic is added to the user's list before saving, so the stored user
            // agrees with the button.
            AppUtils.saveCurrentUser(mContext, userProfile);
            setFollowResult(); // 设置该页面的返回结果，以告诉上游页面更新
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }else {
            ToastUtil.show(mContext, result.getMessage());
        }
    }

    @Override
    public void onTopicFamiliar(ApiResponse<Boolean> result) {

        int code = result.getCode();

        if (code == 0) {
            topic.setFollowedByReader(false);
            updateFollowButton(topic);

            List<TopicBrief> topics = userProfile.getFollowingTopics();

            // Removes every entry with this topic id, not just the first; i-- re-checks the index
            // that the next entry shifts into. The loop variable topic shadows the field of the
            // same name.
            for (int i = 0; i < topics.size(); i++) {
                TopicBrief topic = topics.get(i);
                if (topicId.equals(topic.getId())) {
                    topics.remove(i--);
                }
            }

            AppUtils.saveCurrentUser(mContext, userProfile);
            setFollowResult(); // 设置该页面的返回结果，以告诉上游页面更新
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        }else {
            ToastUtil.show(mContext, result.getMessage());
        }
    }
}
