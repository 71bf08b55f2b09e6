/*
 * Lists received or sent messages in one pager tab, chosen by a MESSAGE_FRAGMENT_TYPE argument.
 * initLoad calls loadMessages, which asks the inherited presenter for the page at currentPage.
 * Both reply callbacks hand the result to handleMessagesResponse, which appends rows to the shared
 * messages list. While registered on the activity-scoped bus, the tab also removes messages named
 * by TextEvents.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.event.TextEvent;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.Message;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.ui.fragment.fourth.child.MessageListBaseFragment;
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * 单纯显示 列表，无无交互处理
 */

public class MyMessagesTabFragment extends MessageListBaseFragment implements MainContract.MessageListView{


    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    /**
     * initData reads this argument back under the same "fragmentType" key.
     */
    public static MyMessagesTabFragment newInstance(MESSAGE_FRAGMENT_TYPE messageFragmentType) {

        Bundle args = new Bundle();
        args.putSerializable("fragmentType", messageFragmentType);
        MyMessagesTabFragment fragment = new MyMessagesTabFragment();
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_list_view_no_toolbar);
        ButterKnife.bind(this, getContentView());

        // The parent must be a SupportFragment or this cast throws.
        supportFragment = (SupportFragment) getParentFragment();


        // Unregistered in onDestroy, so TextEvents are delivered only during this span.
        EventBusActivityScope.getDefault(_mActivity).register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    @Override
    public void initData() {
        super.initData();
        fragmentType = (MessageListBaseFragment.MESSAGE_FRAGMENT_TYPE) getArguments().getSerializable("fragmentType");
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadMessages();
    }

    @Override
    public void loadMessages() {
        if (hasMore) {
            // Any type other than RECEIVED, including none, loads sent messages.
            if (fragmentType == MESSAGE_FRAGMENT_TYPE.RECEIVED) {
                presenter.loadReceivedMessages(token, currentPage);
            } else {
                presenter.loadSentMessages(token, currentPage);
            }
        }
    }

    @Override
    public void onReceivedMessages(ApiResponse<Page<Message>> apiResponse) {
       handleMessagesResponse(apiResponse);
    }

    @Override
    public void onSentMessages(ApiResponse<Page<Message>> apiResponse) {
       handleMessagesResponse(apiResponse);
    }

    /**
     * currentPage advances only while the server reports its currentPage below totalPage. The last
     * page sets hasMore false, after which loadMessages stops asking. An empty page shows the tip
     * only while no rows have arrived.
     */
    private void handleMessagesResponse(ApiResponse<Page<Message>> apiResponse) {
        // Runs before the code check, so the spinner stops on failures as well.
        mSwipeRefresh.setRefreshing(false);
        if (apiResponse.getCode() == 0) {

            Page<Message> page = apiResponse.getObject();

            if (null != page) {

                if (page.getCurrentPage() < page.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }
                List<Message> rows = page.getRows();


                if (null != rows && rows.size() > 0) {
                    messages.addAll(rows);
                    adapter.notifyDataSetChanged();
                }else if (messages.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("啊！什么也没有！");
                }

            }

        } else {
            // Paging state is left unchanged here, so a retry requests the same page.
            ToastUtil.show(mContext, apiResponse.getMessage());
        }
    }

    @Subscribe
    public void onMessageRemoveEvent(TextEvent messageId) {
        // Every TextEvent on this activity's bus is read as a message id; only the first message
        // with that id is removed. An unmatched value leaves the list as it was, but the adapter
        // is still refreshed.
        String id =  messageId.value;

        Message message = null;
        for (Message c :messages) {
            if (c.getId().equals(id)) {
                message = c;
                break;
            }
        }

        if (null != message) {
            messages.remove(message);
        }

        adapter.notifyDataSetChanged();
    }
}
