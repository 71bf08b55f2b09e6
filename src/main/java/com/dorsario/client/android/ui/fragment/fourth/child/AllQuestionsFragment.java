/*
 * Shows a paged list of questions on top of QuestionListBaseFragment, from which it inherits the
 * question list, adapter, paging fields and refresh layout. initLoad calls loadMore for the first
 * page. Each reply reaches handleQuestionPage, which advances the page counter, trims every
 * question's topic list to at most one entry and appends the rows.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

public class AllQuestionsFragment extends QuestionListBaseFragment implements MainContract.QuestionListView {
    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static AllQuestionsFragment newInstance() {
        Bundle args = new Bundle();
        AllQuestionsFragment fragment = new AllQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_view);
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initToolbar() {
        mToolbar.setTitle("问题列表");
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        super.initView();
        initToolbar();
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadMore();
    }

    /**
     * Requests page currentPage with the inherited pageSize, and only while hasMore is true.
     */
    @Override
    public void loadMore() {
        if (hasMore) {
            presenter.loadQuestions(token, currentPage, pageSize);
        }
    }

    @Override
    public void onQuestions(ApiResponse<Page<QuestionDetail>> response) {
        handleQuestionPage(response);
    }

    /**
     * Keeps, in place, just the last topic that is neither DISABLED nor the one fixed id. With
     * topics [A open, B disabled, C open] the list ends as [C]; with no eligible topic it ends
     * empty.
     */
    private void filterTopics(List<QuestionDetail> questions) {
        for (QuestionDetail question : questions) {
            List<TopicBrief> topicList = question.getTopicList();
            TopicBrief selectedTopic = null;
            int size = topicList.size();
            for (int i = 0; i < size; i++) {
                TopicBrief topic = topicList.get(i);
                if (topic.getState() == PublishState.DISABLED) {//不要已关闭的
                    continue;
                }
                if (topic.getId().equals("5ad575c6a036df27c0394f02")) {
                    continue;
                }
                selectedTopic = topic;
            }
            topicList.clear();
            if (selectedTopic != null) {
                topicList.add(selectedTopic);
            }
        }
    }

    private void handleQuestionPage(ApiResponse<Page<QuestionDetail>> response) {
        // Stops the spinner first so it also stops on an error code or a null page. Below, page 2
        // of 5 leads to a request for page 3, while page 5 of 5 ends loading.
        mSwipeRefresh.setRefreshing(false);
        if (response.getCode() != 0) {
            ToastUtil.show(mContext, response.getMessage());
            return;
        }

        Page<QuestionDetail> page = response.getObject();
        if (page == null) {
            return;
        }

        if (page.getCurrentPage() < page.getTotalPage()) {
            currentPage++;
        } else {
            hasMore = false;
        }

        List<QuestionDetail> rows = page.getRows();
        // An empty page adds nothing, and shows the empty tip only while the list is empty.
        if (rows == null || rows.size() <= 0) {
            if (questions.isEmpty()) {
                tvEmptyTip.setVisibility(View.VISIBLE);
                tvEmptyTip.setText("啊！什么也没有！");
            }
        } else {
            //过滤话题,一个话题即可
            filterTopics(rows);

            // Rows are trimmed before being added, so the adapter only ever sees single-topic
            // lists.
            questions.addAll(rows);
            adapter.notifyDataSetChanged();
        }

    }
}
