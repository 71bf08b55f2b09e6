/*
 * Lists a user's questions in one pager tab: either those they sent or those they follow. The user
 * id and type come from arguments read in initData, and initLoad calls loadMore. Both reply
 * callbacks share handleQuestionsResponse, which trims each question's topics to at most one
 * before appending rows to the shared questions list. Unlike the comment and message tabs, this
 * one does not use the event bus.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.QuestionDetail;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.enums.PublishState;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.ui.fragment.fourth.child.QuestionListBaseFragment;
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 单纯显示 列表，无无交互处理
 */

public class MyQuestionsTabFragment extends QuestionListBaseFragment implements MainContract.QuestionPagesView {


    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    private void logError(String errorMessage) {
        Log.e("QTabFragment", "######" + errorMessage);
    }

    /**
     * The user id is stored under "destId" and read back into title by initData, and title is what
     * loadMore sends as the user argument.
     */
    public static MyQuestionsTabFragment newInstance(String userId, QUESTION_FRAGMENT_TYPE postPageType) {

        Bundle args = new Bundle();
        args.putString("destId", userId);
        args.putSerializable("fragmentType", postPageType);
        MyQuestionsTabFragment fragment = new MyQuestionsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_list_view_no_toolbar);
        ButterKnife.bind(this, getContentView());

        // The parent must be a SupportFragment or this cast throws.
        routingFragment = (SupportFragment) getParentFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void initData() {
        super.initData();
        title = getArguments().getString("destId");
        fragmentType = (QUESTION_FRAGMENT_TYPE) getArguments().getSerializable("fragmentType");
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadMore();
    }

    @Override
    public void loadMore() {
        if (hasMore) {
            // Both supported types also pass the inherited pageSize.
            if (fragmentType == QUESTION_FRAGMENT_TYPE.SENT) {
                presenter.loadMyQuestions(token, title, currentPage, pageSize);
            } else if (fragmentType == QUESTION_FRAGMENT_TYPE.FOLLOWING) {
                presenter.loadFollowingQuestions(token, title, currentPage, pageSize);
            } else {
                // Other types only log, and hasMore stays true, so every call ends up here without
                // a request.
                logError("Not supported yet");
            }
        }
    }



    @Override
    public void onFollowingQuestions(ApiResponse<Page<QuestionDetail>> apiResponse) {
        handleQuestionsResponse(apiResponse);
    }

    @Override
    public void onMyQuestions(ApiResponse<Page<QuestionDetail>> apiResponse) {
       handleQuestionsResponse(apiResponse);
    }

    /**
     * Each row must carry a non-null topic list.
     */
    private void keepLatestValidTopic(List<QuestionDetail> questionDetails) {
        for (QuestionDetail questionDetail : questionDetails) {
            List<TopicBrief> topicBriefs = questionDetail.getTopicList();
            TopicBrief topicBrief = null;
            // The last topic in list order that is not DISABLED and is not the one fixed excluded
            // id wins. For [A ok, B DISABLED, C ok] the list becomes [C]; if none qualify, it is
            // left empty.
            for(TopicBrief tb: topicBriefs) {
                if(tb.getState() != PublishState.DISABLED && !tb.getId().equals("5ad575c6a036df27c0394f02")) {
                    topicBrief = tb;
                }
            }
            // The list returned by getTopicList is cleared and refilled in place.
            topicBriefs.clear();
            if(null != topicBrief) {
                topicBriefs.add(topicBrief);
            }
        }
    }

    private void handleQuestionsResponse(ApiResponse<Page<QuestionDetail>> apiResponse) {
        // Stopped before the code check so errors also end the spinner.
        mSwipeRefresh.setRefreshing(false);
        if (apiResponse.getCode() == 0) {

            Page<QuestionDetail> page = apiResponse.getObject();

            if (null != page) {

                // Page 2 of 5 moves currentPage up by one; page 5 of 5 clears hasMore.
                if (page.getCurrentPage() < page.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }
                List<QuestionDetail> rows = page.getRows();

                if (null != rows && rows.size() > 0) {
                    // Topics are trimmed before the rows are added, so the adapter only ever sees
                    // the reduced lists.
                    keepLatestValidTopic(rows);
                    questions.addAll(rows);
                    adapter.notifyDataSetChanged();
                }else if (questions.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("啊！什么也没有！");
                }

            }

        } else {
            // Paging state is not touched, so the same page can be requested again.
            ToastUtil.show(mContext, apiResponse.getMessage());
        }
    }


}
