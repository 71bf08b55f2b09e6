/*
 * Builds the home feed: a scrolling list that mixes posts, questions, nearby columns and messages
 * for the user, fetched in pages and grown as the user scrolls or pulls to refresh. initData reads
 * the stored token and current user and sets up one paging record per followed and familiar topic,
 * plus a general "*" feed. loadNextPage turns that paging state into a batch of search requests
 * for the presenter. onGeneralResults, onColumns and onCommonMessages receive the replies, filter
 * them, convert them to typed entities and add them to the shared item list before the adapter is
 * notified. Activity-scoped events bring location updates and tab reselection, and click listeners
 * open detail screens for each kind of item.
 */
package com.dorsario.client.android.ui.fragment.first.child;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.event.EmptyEvent;
import com.dorsario.client.android.event.ItemPositionEvent;
import com.dorsario.client.android.event.LocationEvent;
import com.dorsario.client.android.adapter.FeedAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.ColumnDetail;
import com.dorsario.client.android.entity.CommonMessage;
import com.dorsario.client.android.entity.DisplayableItem;
import com.dorsario.client.android.entity.FollowingUserUpvoteCommonMessage;
import com.dorsario.client.android.entity.GeneralFindRequestParam;
import com.dorsario.client.android.entity.GeneralSearchResult;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.QuestionDetail;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.CommonMessageType;
import com.dorsario.client.android.enums.GeneralFindMethod;
import com.dorsario.client.android.enums.PublishState;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.enums.UserLevel;
import com.dorsario.client.android.helper.AvatarTransition;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseFrameFragment;
import com.dorsario.client.android.ui.activity.ComposeActivity;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.ui.fragment.postDetail.TopicAndPostsFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFrameFragment<MainPresenter, MainModel> implements MainContract.SearchResultView {
    /**
     * The annotated views below are filled by ButterKnife.bind in onCreate, so they are null until
     * then.
     */
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.fam_bottomRight)
    FloatingActionMenu fabMenu;
    @BindView(R.id.ll_level_up)
    LinearLayout lLevelUp;
    @BindView(R.id.tv_level_up_str)
    TextView tvLevelUpStr;
    @BindView(R.id.index_app_bar)
    AppBarLayout searchBar;
    private Context mContext;
    /**
     * Click listeners read from this list at the position the adapter reports, so every change to
     * it is followed by adapter.notifyDataSetChanged.
     */
    List<DisplayableItem> items = new ArrayList<>();
    private FeedAdapter adapter;

    /**
     * Running sum of vertical scroll deltas from onScrolled; a value of zero or less sets atTop,
     * which onTabSelectedEvent checks before scrolling up.
     */
    private int scrollOffset;
    private boolean atTop = true;

    protected String token;
    private PreferenceHelper preferences;
    protected UserProfile userProfile = new UserProfile();
    /**
     * Makes sure the EmptyEvent in onGeneralResults is posted only once per fragment instance, on
     * the first successful result.
     */
    private boolean eventPosted = false;
    /**
     * Becomes false when the general "*" feed returns its last page; buildSearchParams stops
     * asking for it after that.
     */
    private boolean hasMorePosts = true;
    /**
     * Paging state for the general POST request, which has no topic filter; resetTopicPaging gives
     * it topic id "*".
     */
    private TopicPage generalPage = new TopicPage();
    private List<TopicPage> followingTopicPages = new ArrayList<>();
    private List<TopicPage> familiarTopicPages = new ArrayList<>();
    /**
     * Ids of followed topics that still have pages to fetch. handleSearchResults removes an id
     * once its last page has arrived, but its TopicPage stays in followingTopicPages.
     */
    private List<String> followingTopicIds = new ArrayList<>();
    private List<String> familiarTopicIds = new ArrayList<>();

    /**
     * Filled from a separate call to getFollowingTopicIds, so removing exhausted ids from
     * followingTopicIds does not change it. Recent general posts in these topics are dropped by
     * filterRecentPosts.
     */
    private List<String> excludedTopicIds = new ArrayList<>();

    /**
     * Ids of posts already placed in the feed as messages by handleCommonMessages;
     * filterShownPosts drops search results with these ids.
     */
    private Set<String> shownPostIds = new HashSet<>();

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void logWarning(String s) {
        Log.w("HomeFragment", "######" + s);
    }

    private void logError(String s) {
        Log.e("HomeFragment", "######" + s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jq_fragment_home);
        // Registers on the activity-scoped bus so the @Subscribe methods get tab and location
        // events; onDestroyView undoes this.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        mContext = getContext();
        // Binding must follow setContentView, because ButterKnife looks the annotated view ids up
        // in the content view.
        ButterKnife.bind(this, getContentView());
    }

    private List<String> getFollowingTopicIds() {
        List<String> topicIds = new ArrayList<>();
        // Each call builds a new list, so the callers in resetTopicPaging get separate lists that
        // can be changed independently.
        for (TopicBrief topic : userProfile.getFollowingTopics()) {
            topicIds.add(topic.getId());
        }
        return topicIds;
    }

    private List<String> getFamiliarTopicIds() {
        List<String> topicIds = new ArrayList<>();
        for (TopicBrief topic : userProfile.getFamiliarTopics()) {
            topicIds.add(topic.getId());
        }
        return topicIds;
    }

    boolean hasTopicsToLoad() {
        // Familiar topics are not counted. Once every followed topic and the general feed are
        // exhausted, no further load starts, even if familiar topics remain.
        return ((followingTopicIds.size() > 0) || hasMorePosts);
    }

    /**
     * Linear search by topic id; returns null when no page in the list has that id.
     */
    TopicPage findTopicPage(String topicId, List<TopicPage> topicPages) {
        for (TopicPage page : topicPages) {
            if (page.getTopicId().equals(topicId)) {
                return page;
            }
        }
        return null;
    }

    /**
     * True if any topic id on the post appears in the excluded list. A post with an empty topic
     * list gives false, and the loops keep running after the first match.
     */
    boolean hasExcludedTopic(PostDetail postDetail, List<String> excludedTopics) {
        boolean hasExcludedTopic = false;
        List<TopicBrief> topicList = postDetail.getTopicList();
        for (TopicBrief topic : topicList) {
            for (String excludedTopic : excludedTopics) {
                if (excludedTopic.equals(topic.getId())) {
                    hasExcludedTopic = true;
                }
            }
        }
        return hasExcludedTopic;
    }

    /**
     * Keeps a post if it is older than the cutoff or has none of the excluded topics. Every item
     * must be a PostDetail or the cast fails. The cutoff is AppConfig.recentPostDays days before
     * now. 1000L keeps the millisecond product in long, since 30 days is 2,592,000,000 ms and that
     * is past the int range.
     */
    List<DisplayableItem> filterRecentPosts(List<DisplayableItem> postDetails) {
        List<DisplayableItem> newItems = new ArrayList<>();
        Date now = new Date();
        Date daysBefore = new Date(now.getTime() - AppConfig.recentPostDays * 24 * 3600 * 1000L);
        for (PostDetail postDetail : (List<PostDetail>) (List<?>) postDetails) {
            // skip recent posts that belong to excluded topics
            if ((postDetail.getCreateDate() < daysBefore.getTime()) || !hasExcludedTopic(postDetail, excludedTopicIds)) {
                newItems.add(postDetail);
            }
        }
        return newItems;
    }

    /**
     * Compares each id in the set by equals, which gives the same answer as contains. A null
     * shownPostId never matches and so gives false.
     */
    private boolean hasShown(String shownPostId, Set<String> shownPostIds) {
        boolean hasShown = false;
        for (String id : shownPostIds) {
            if (id.equals(shownPostId)) {
                hasShown = true;
            }
        }
        return hasShown;
    }

    /**
     * When nothing has been shown yet, the same list object is returned unchanged; otherwise a new
     * list is built. Every item must be a PostDetail, or the cast fails.
     */
    List<DisplayableItem> filterShownPosts(List<DisplayableItem> postDetails) {
        if (shownPostIds != null && !shownPostIds.isEmpty()) {
            List<DisplayableItem> newItems = new ArrayList<>();
            for (DisplayableItem item : postDetails) {
                PostDetail postDetail = (PostDetail) item;
                // if has shown, exclude
                if (!hasShown(postDetail.getId(), shownPostIds)) {
                    newItems.add(postDetail);
                }
            }
            return newItems;
        } else {
            return postDetails;
        }
    }

    /**
     * Returns zero, one or two indices into followingTopicIds: the first is picked at random and
     * the second is the one after it, wrapping around. For example, with size 5 and random 0.9,
     * floor(4.5) = 4, giving [4, 0]; with size 0 the array is empty.
     */
    int[] pickRandomIndices() {
        final int size = followingTopicIds.size();
        // at most two adjacent topics are picked per load
        final int pickCount = Math.min(size, 2);
        int[] indices = new int[pickCount];

        final double random = Math.random();
        final double index = Math.floor(random * size);
        // The size checks guard the modulo, because x % 0 on ints throws ArithmeticException when
        // no topics are left.
        if (size >= 1) {
            indices[0] = (int) index % size;
        }

        if (size >= 2) {
            indices[1] = ((int) index + 1) % size;
        }

        return indices;
    }

    /**
     * Picks one random index into familiarTopicIds, or -1 when it is empty. For example, with 3
     * ids and random 0.5, floor(1.5) = 1.
     */
    int pickRandomIndex() {
        final int size = familiarTopicIds.size();
        if (size == 0) {
            return -1;
        }

        final double random = Math.random();
        return (int) Math.floor(random * size);
    }

    /**
     * Builds at most four requests per load: up to two POST_WITH_TOPIC requests for followed
     * topics, one QUESTION_WITH_TOPIC request for a familiar topic, and one general POST request
     * while hasMorePosts holds. Each request takes its page index and size from the matching
     * TopicPage, so the next batch asks for later pages once handleSearchResults has advanced
     * currentPage.
     */
    private List<GeneralFindRequestParam> buildSearchParams() {
        List<GeneralFindRequestParam> requestParams = new ArrayList<>();

        // pick random indices
        int[] randomIndices = pickRandomIndices();
        for (int i = 0; i < randomIndices.length; i++) {
            int randomIndex = randomIndices[i];
            // pick such a topic page
            String topicId = followingTopicIds.get(randomIndex);
            TopicPage topicPage = findTopicPage(topicId, followingTopicPages);

            GeneralFindRequestParam requestParam = new GeneralFindRequestParam();
            requestParam.setTopicId(topicPage.topicId);
            requestParam.setGeneralFindMethod(GeneralFindMethod.POST_WITH_TOPIC);
            requestParam.setPageIndex(topicPage.currentPage);
            requestParam.setPageSize(topicPage.pageSize);

            requestParams.add(requestParam);
        }

        int familiarPickIndex = pickRandomIndex();
        if (familiarPickIndex != -1) {
            String familiarTopicId = familiarTopicIds.get(familiarPickIndex);
            TopicPage topicPage = findTopicPage(familiarTopicId, familiarTopicPages);

            GeneralFindRequestParam requestParam = new GeneralFindRequestParam();
            requestParam.setTopicId(topicPage.topicId);
            requestParam.setGeneralFindMethod(GeneralFindMethod.QUESTION_WITH_TOPIC);
            requestParam.setPageIndex(topicPage.currentPage);
            requestParam.setPageSize(topicPage.pageSize);

            requestParams.add(requestParam);
        }

        if (hasMorePosts) {
            GeneralFindRequestParam requestParam = new GeneralFindRequestParam();
            requestParam.setTopicId(generalPage.topicId);
            requestParam.setGeneralFindMethod(GeneralFindMethod.POST);
            requestParam.setPageIndex(generalPage.currentPage);
            requestParam.setPageSize(generalPage.pageSize);

            requestParams.add(requestParam);
        }
        return requestParams;
    }

    @Override
    public void initData() {
        // token and userProfile are read here and used by resetTopicPaging and initLoad, so this
        // has to run before any load.
        preferences = PreferenceHelper.getInstance(mContext);
        token = preferences.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);

        resetTopicPaging();
    }

    @Override
    public void initListener() {
        // Focusing the search box does not allow typing here; it opens SearchFragment instead.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openSearch();
                }
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When nothing is left to load, the spinner is stopped at once; otherwise
                // onGeneralResults stops it when the reply arrives.
                if (hasTopicsToLoad()) {
                    loadNextPage();
                } else {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checks only when the scroll state changes, not on every pixel. It looks at the
                // last child the layout manager has laid out, which is null when the list is
                // empty.
                View lastChild = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (lastChild != null) {
                    int lastChildBottom = lastChild.getBottom();
                    int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                    int lastPosition = recyclerView.getLayoutManager().getPosition(lastChild);

                    // load the next page once the last item reaches the bottom
                    if (lastChildBottom >= recyclerBottom - AppConfig.loadMoreMargin && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (hasTopicsToLoad()) {
                            loadNextPage();
                        } else {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollOffset += dy;
                if (scrollOffset <= 0) {
                    HomeFragment.this.atTop = true;
                } else {
                    HomeFragment.this.atTop = false;
                }

            }
        });

        // A post that has a question id is opened as an ANSWER, and any other post as a POST.
        adapter.setPostItemClickListener((position, v, holder) -> {
            PostDetail postDetail = (PostDetail) items.get(position);
            Intent intent = new Intent(mContext, PostDetailActivity.class);
            intent.putExtra("category", !AppUtils.isEmpty(postDetail.getQuestionId()) ? TargetCategory.ANSWER : TargetCategory.POST);
            intent.putExtra("id", postDetail.getId());
            mContext.startActivity(intent);
        });

        // Opens the question that the post belongs to, using its question id, as a QUESTION.
        adapter.setPostAuthorClickListener((position, v, holder) -> {
            PostDetail postDetail = (PostDetail) items.get(position);
            Intent intent = new Intent(mContext, PostDetailActivity.class);
            intent.putExtra("category", TargetCategory.QUESTION);
            intent.putExtra("id", postDetail.getQuestionId());
            mContext.startActivity(intent);
        });

        adapter.setMessageItemClickListener((position, v, holder) -> {
            // For upvote messages, data must already hold a FollowingUserUpvoteCommonMessage, and
            // for other types a PostDetail. handleCommonMessages replaces the raw payload with
            // these typed objects before the message is added to items.
            CommonMessage commonMessage = (CommonMessage) items.get(position);
            PostDetail postDetail;
            if (commonMessage.getType() == CommonMessageType.NEW_UPVOTE_FROM_FOLLOWING_USER) {
                FollowingUserUpvoteCommonMessage payload = (FollowingUserUpvoteCommonMessage) commonMessage.getData();
                postDetail = payload.getPostProfile();
            } else {
                postDetail = (PostDetail) commonMessage.getData();
            }
            Intent intent = new Intent(mContext, PostDetailActivity.class);
            intent.putExtra("category", !AppUtils.isEmpty(postDetail.getQuestionId()) ? TargetCategory.ANSWER : TargetCategory.POST);
            intent.putExtra("id", postDetail.getId());
            mContext.startActivity(intent);
        });

        // Only upvote messages from followed users have an actor to open; clicks on any other
        // message type do nothing.
        adapter.setMessageActorClickListener((position, v, holder) -> {
            CommonMessage commonMessage = (CommonMessage) items.get(position);
            if (commonMessage.getType() == CommonMessageType.NEW_UPVOTE_FROM_FOLLOWING_USER) {
                FollowingUserUpvoteCommonMessage payload = (FollowingUserUpvoteCommonMessage) commonMessage.getData();
                start(UserProfileFragment.newInstance(payload.getActorId()));
            }
        });

        adapter.setMessageQaClickListener((position, v, holder) -> {
            CommonMessage commonMessage = (CommonMessage) items.get(position);
            PostDetail postDetail;
            if (commonMessage.getType() == CommonMessageType.NEW_UPVOTE_FROM_FOLLOWING_USER) {
                FollowingUserUpvoteCommonMessage payload = (FollowingUserUpvoteCommonMessage) commonMessage.getData();
                postDetail = payload.getPostProfile();
            } else {
                postDetail = (PostDetail) commonMessage.getData();
            }
            Intent intent = new Intent(mContext, PostDetailActivity.class);
            intent.putExtra("category", TargetCategory.QUESTION);
            intent.putExtra("id", postDetail.getQuestionId());
            mContext.startActivity(intent);
        });

        adapter.setQuestionItemClickListener((position, v, holder) -> {
            QuestionDetail questionDetail = (QuestionDetail) items.get(position);
            Intent intent = new Intent(mContext, PostDetailActivity.class);
            intent.putExtra("category", TargetCategory.QUESTION);
            intent.putExtra("id", questionDetail.getId());
            mContext.startActivity(intent);
        });

        // Request code 12 sends the topic screen's result to onFragmentResult.
        adapter.setExtraItemClickListener((position, v, holder) -> {
            ColumnDetail columnDetail = (ColumnDetail) items.get(position);
            TopicAndPostsFragment fragment = TopicAndPostsFragment.newInstance(columnDetail.getTopicId());
            startForResult(fragment, 12);
        });

        // Opens the question's first topic with plain start, so no result comes back. A question
        // with no topics only logs an error.
        adapter.setQuestionAnswerClickListener((position, v, holder) -> {
            QuestionDetail questionDetail = (QuestionDetail) items.get(position);
            List<TopicBrief> topicList = questionDetail.getTopicList();
            if (topicList.size() > 0) {
                TopicAndPostsFragment fragment = TopicAndPostsFragment.newInstance(topicList.get(0).getId());
                start(fragment);
            } else {
                logError("This post has no topic");
            }
        });

        // Unlike the question case, this opens the topic with request code 12, so a change in
        // following is reported back through onFragmentResult.
        adapter.setPostAnswerClickListener((position, v, holder) -> {
            PostDetail postDetail = (PostDetail) items.get(position);
            List<TopicBrief> topicList = postDetail.getTopicList();
            if (topicList.size() > 0) {
                TopicAndPostsFragment fragment = TopicAndPostsFragment.newInstance(topicList.get(0).getId());
                startForResult(fragment, 12);
            } else {
                logError("This post has no topic");
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Only a RESULT_OK reply to request code 12 is handled. A missing followingChanged flag
        // counts as false, and then the list is left alone.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 12:
                    boolean followingChanged = data.getBoolean("followingChanged", false);
                    if (followingChanged) {
                        adapter.refreshAll();
                        adapter.notifyDataSetChanged();
                    }
            }
        }
    }

    /**
     * Common messages are requested only for a signed-in user, meaning one whose profile id is
     * non-empty.
     */
    @Override
    public void initLoad() {
        loadNextPage();

        if (!AppUtils.isEmpty(userProfile.getId())) {
            presenter.loadCommonMessages(token);
        }
    }

    @Override
    public void initView() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // initListener attaches click listeners to this adapter, so initView has to run before it.
        adapter = new FeedAdapter(_mActivity, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void updateLocation(double lat, double lng) {
        // The reply comes back in onColumns, which puts the nearby columns at the top of the list.
        presenter.loadNearbyColumns(token, lat, lng);
    }

    /**
     * Followed and familiar topic lists are filled only for a signed-in user; otherwise they stay
     * as they were and only the general feed is paged. The general feed uses pages of 12 and each
     * topic uses pages of 2. totalPage starts at 2 and is replaced by the server's figures after
     * the first reply.
     */
    private void resetTopicPaging() {

        if (!AppUtils.isEmpty(userProfile.getId())) {
            excludedTopicIds = getFollowingTopicIds();
            followingTopicIds = getFollowingTopicIds();
            familiarTopicIds = getFamiliarTopicIds();
        }
        hasMorePosts = true;
        generalPage.setTopicId("*");
        generalPage.setTopicName("随便看看");
        generalPage.currentPage = 1;
        generalPage.pageSize = 12;
        generalPage.totalCount = 0;// will auto update
        generalPage.totalPage = 2;// will auto update

        for (int i = 0; i < followingTopicIds.size(); i++) {
            TopicPage topicPage = new TopicPage();
            topicPage.setTopicId(followingTopicIds.get(i));
            topicPage.setTopicName("");
            topicPage.currentPage = 1;
            topicPage.pageSize = 2;
            topicPage.totalCount = 0;// will auto update
            topicPage.totalPage = 2;// will auto update
            followingTopicPages.add(topicPage);
        }

        for (int i = 0; i < familiarTopicIds.size(); i++) {
            TopicPage topicPage = new TopicPage();
            topicPage.setTopicId(familiarTopicIds.get(i));
            topicPage.setTopicName("");
            topicPage.currentPage = 1;
            topicPage.pageSize = 2;
            topicPage.totalCount = 0;// will auto update
            topicPage.totalPage = 2;// will auto update
            familiarTopicPages.add(topicPage);
        }
    }

    private boolean loading = false;

    public void loadNextPage() {
        // The loading flag stops a swipe refresh and a scroll-triggered load from sending
        // overlapping requests; onGeneralResults clears it.
        if (hasTopicsToLoad() && !loading) {
            loading = true;
            List<GeneralFindRequestParam> requests = buildSearchParams();
            if (requests.size() == 0) {
                return;
            }

            presenter.generalFind(token, requests);
        }
    }

    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

    /**
     * Serialises the value to JSON and parses it again as the target class. This turns a loosely
     * typed payload, such as the map Gson produces for an Object field, into a typed entity; the
     * two helpers below work the same way.
     */
    private FollowingUserUpvoteCommonMessage toFollowingUpvoteMessage(Object o) {
        String json = gson.toJson(o);
        return gson.fromJson(json, FollowingUserUpvoteCommonMessage.class);
    }

    private PostDetail toPostDetail(Object o) {
        String json = gson.toJson(o);
        return gson.fromJson(json, PostDetail.class);
    }

    private QuestionDetail toQuestionDetail(Object o) {
        String json = gson.toJson(o);
        return gson.fromJson(json, QuestionDetail.class);
    }

    /**
     * Cuts topicList in place down to at most one topic. With no id or "*", it keeps the last
     * topic that is not DISABLED and is not the one fixed excluded id; otherwise it keeps the last
     * topic whose id matches. For example, [A, B(disabled), C] with "*" becomes [C]. If nothing
     * qualifies, the list ends up empty.
     */
    private void filterTopics(List<TopicBrief> topicList, final String matchingTopicId) {
        TopicBrief selectedTopic = null;
        if (AppUtils.isEmpty(matchingTopicId) || matchingTopicId.equals("*")) {
            for (TopicBrief topic : topicList) {
                if (topic.getState() != PublishState.DISABLED && !topic.getId().equals("5ad575c6a036df27c0394f02")) {
                    selectedTopic = topic;
                }
            }
        } else {
            for (TopicBrief topic : topicList) {
                if (matchingTopicId.equals(topic.getId())) {
                    selectedTopic = topic;
                }
            }
        }
        topicList.clear();
        if (selectedTopic != null) {
            topicList.add(selectedTopic);
        }
    }

    private void handleSearchResults(List<GeneralSearchResult> searchResults) {
        if (searchResults.size() <= 0) {
            return;
        }
        for (GeneralSearchResult result : searchResults) {
            GeneralFindMethod findMethod = result.getGeneralFindMethod();
            String topicId = result.getTopicId();

            // If the find method is not recognised, the updates below go to this throwaway page
            // and no stored paging state changes.
            TopicPage topicPage = new TopicPage();

            if (findMethod == GeneralFindMethod.POST) {
                topicPage = generalPage;
            } else if (findMethod == GeneralFindMethod.POST_WITH_TOPIC) {
                topicPage = findTopicPage(topicId, followingTopicPages);
            } else if (findMethod == GeneralFindMethod.QUESTION_WITH_TOPIC) {
                topicPage = findTopicPage(topicId, familiarTopicPages);
            } else {
                logWarning("error occured");
            }

            Page<Object> page = result.getPage();
            // currentPage is advanced locally rather than copied from the reply. For example, a
            // reply for page 1 of 3 makes the next request ask for page 2. When the last page
            // arrives, the general feed is switched off, or the topic id is removed from its
            // active list.
            if (page.getTotalPage() > page.getCurrentPage()) {
                topicPage.currentPage++;
            } else {
                if (findMethod == GeneralFindMethod.POST) {
                    hasMorePosts = false;
                } else if (findMethod == GeneralFindMethod.POST_WITH_TOPIC) {
                    AppUtils.removeFirstMatch(followingTopicIds, topicId);
                } else if (findMethod == GeneralFindMethod.QUESTION_WITH_TOPIC) {
                    AppUtils.removeFirstMatch(familiarTopicIds, topicId);
                } else {
                    logWarning("error occured");
                }
            }

            topicPage.topicName = result.topicName;
            topicPage.pageSize = result.page.getPageSize();
            topicPage.totalCount = result.page.getTotalCount();
            topicPage.totalPage = result.page.getTotalPage();

            List<Object> rows = result.page.getRows();
            List<DisplayableItem> newItems;

            // General posts are converted, filtered for recent excluded topics and for ids already
            // shown, and then cut down to one display topic each; topicId here is "*".
            if (findMethod == GeneralFindMethod.POST) {
                newItems = new ArrayList<>();
                for (Object o : rows) {
                    PostDetail postDetail = toPostDetail(o);
                    newItems.add(postDetail);
                }
                newItems = filterShownPosts(filterRecentPosts(newItems));
                // This runs after filterRecentPosts, so the excluded-topic check sees every topic
                // on each post.
                for (DisplayableItem item : newItems) {
                    filterTopics(((PostDetail) item).getTopicList(), topicId);
                }
            } else if (findMethod == GeneralFindMethod.POST_WITH_TOPIC) {
                newItems = new ArrayList<>();
                for (Object o : rows) {
                    PostDetail postDetail = toPostDetail(o);
                    List<TopicBrief> topicList = postDetail.getTopicList();
                    filterTopics(topicList, topicId);
                    newItems.add(postDetail);
                }
                newItems = filterShownPosts(newItems);
            } else {
                newItems = new ArrayList<>();
                for (Object o : rows) {
                    QuestionDetail questionDetail = toQuestionDetail(o);
                    List<TopicBrief> topicList = questionDetail.getTopicList();
                    filterTopics(topicList, null);
                    newItems.add(questionDetail);
                }
            }
            // New results are appended to the end, while columns and messages are inserted at the
            // front.
            items.addAll(newItems);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGeneralResults(ApiResponse<List<GeneralSearchResult>> response) {
        // Cleared before the code check, so a failed request still allows the next load.
        loading = false;
        mSwipeRefresh.setRefreshing(false);
        if (response.getCode() == 0) {
            List<GeneralSearchResult> searchResults = response.getObject();
            handleSearchResults(searchResults);
            if (!eventPosted) {
                eventPosted = true;
                EventBusActivityScope.getDefault(_mActivity).post(new EmptyEvent());
            }
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    private void showLevelUp(UserLevel level) {
        // The level number is ordinal + 1, so the first enum constant is shown as level 1.
        String levelStr = "恭喜您升到第" + (level.ordinal() + 1) + "级";
        tvLevelUpStr.setText(levelStr);
        lLevelUp.setVisibility(View.VISIBLE);
        // 延时一定时间后自动消失
        int delay = 3000;// 3秒后消失
        // The Handler binds to the current thread's looper, so the banner is hidden on the same
        // thread about 3000 ms later.
        new Handler().postDelayed(() -> hideLevelUp(), delay);
    }

    private void hideLevelUp() {
        lLevelUp.setVisibility(View.GONE);
    }

    /**
     * Each message is inserted at index 0, so a batch ends up in reverse order at the top of the
     * feed: for [m1, m2], m2 ends up above m1. A post that is already in shownPostIds is skipped,
     * and newly added ids are recorded so that search results do not show them again.
     */
    private void handleCommonMessages(List<CommonMessage> commonMessages) {
        if (commonMessages.size() <= 0) {
            return;
        }
        for (CommonMessage commonMessage : commonMessages) {
            CommonMessageType type = commonMessage.getType();
            Object payload = commonMessage.getData();
            if (type == CommonMessageType.USER_LEVEL_UP) {
                // A level-up payload must be the exact name of a UserLevel constant; any other
                // string makes valueOf throw IllegalArgumentException. Level-up messages never
                // enter the list.
                UserLevel level = UserLevel.valueOf((String) payload);
                showLevelUp(level);
                continue;
            }
            // 取出data，转换为相应类型
            PostDetail postDetail;
            if (type == CommonMessageType.NEW_UPVOTE_FROM_FOLLOWING_USER) {
                FollowingUserUpvoteCommonMessage messageData = toFollowingUpvoteMessage(payload);
                // The converted object replaces the raw data, because the message click listeners
                // cast getData to these types.
                commonMessage.setData(messageData);
                postDetail = messageData.getPostProfile();
            } else {
                postDetail = toPostDetail(commonMessage.getData());
                commonMessage.setData(postDetail);
            }
            if (!hasShown(postDetail.getId(), shownPostIds)) {
                items.add(0, commonMessage);
                shownPostIds.add(postDetail.getId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Code 8019 leads to AppUtils.logoutExpired, code 8006 to AppUtils.logoutRequireLogin, and any
     * other non-zero code is shown as a toast. Each column is inserted at index 0, so the batch
     * appears in reverse order at the top.
     */
    @Override
    public void onColumns(ApiResponse<List<ColumnDetail>> response) {
        int code = response.getCode();
        if (code == 0) {
            List<ColumnDetail> columnDetails = response.getObject();
            if (columnDetails.size() > 0) {
                for (ColumnDetail detail : columnDetails) {
                    items.add(0, detail);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * Handles the same error codes as onColumns. On success, an empty list leaves the feed
     * untouched.
     */
    @Override
    public void onCommonMessages(ApiResponse<List<CommonMessage>> response) {
        int code = response.getCode();
        if (code == 0) {
            List<CommonMessage> commonMessages = response.getObject();
            if (commonMessages.size() > 0) {
                handleCommonMessages(commonMessages);
            }
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @OnClick(R.id.fab_compose)
    public void onCompose() {
        // The menu is closed first, so it collapses even when the login check below stops the
        // action.
        fabMenu.close(false);

        if (!DialogUtil.checkLoginRequired(token, mContext)) {
            return;
        }

        Intent intent = new Intent(mContext, ComposeActivity.class);
        intent.putExtra("type", TargetCategory.POST);
        startActivity(intent);
    }

    @OnClick(R.id.fab_ask)
    public void onAsk() {
        fabMenu.close(false);

        if (!DialogUtil.checkLoginRequired(token, mContext)) {
            return;
        }

        Intent intent = new Intent(mContext, ComposeActivity.class);
        intent.putExtra("type", TargetCategory.QUESTION);
        startActivity(intent);
    }

    private void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Subscribe
    public void onTabSelectedEvent(ItemPositionEvent event) {
        // Ignores selections of other tabs; reselecting the home tab scrolls to the top only when
        // atTop is false.
        if (event.position != MainActivity.MAIN_FRAGMENT.HOME.ordinal()) {
            return;
        }

        if (!atTop) {
            scrollToTop();
        }
    }

    @Subscribe
    public void onLocationCaughtEvent(LocationEvent event) {
        updateLocation(event.lat, event.lng);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    private void openSearch() {
        SearchFragment fragment = SearchFragment.newInstance();
        // The shared-element transition is used only above LOLLIPOP, so API 21 itself takes the
        // plain start path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            fragment.setSharedElementReturnTransition(new AvatarTransition());
            fragment.setSharedElementEnterTransition(new AvatarTransition());
            extraTransaction()
                    .addSharedElement(searchBar, getString(R.string.search_bar_transition))
                    .start(fragment);
        } else {
            start(fragment);
        }
    }

    /**
     * Paging record for one feed source. handleSearchResults advances currentPage and overwrites
     * topicName, pageSize, totalCount and totalPage from each reply, and buildSearchParams reads
     * them to build the next request.
     */
    private static class TopicPage {

        public String topicId;
        public String topicName;
        // will auto update
        public int currentPage;
        public int pageSize;
        public int totalCount;
        public int totalPage;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

    }
}
