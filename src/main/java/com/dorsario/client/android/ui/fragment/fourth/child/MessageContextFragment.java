/*
 * Shows the conversation around one message. The message from newInstance is read in initData, the
 * toolbar is titled with the other participant's name, and pages of the thread are requested from
 * the presenter and appended as they arrive. Paging state and the shared messages list live in
 * MessageListBaseFragment, whose refresh and scroll listeners call loadMessages here. After the
 * base class handles a delete result, the message id is posted on the activity-scoped event bus.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.event.TextEvent;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.Message;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class MessageContextFragment extends MessageListBaseFragment
        implements MainContract.MessageView {
    @BindView(R.id.toolbar) public Toolbar mToolbar;

    private Message message;

    public static MessageContextFragment newInstance(Message message) {
        Bundle args = new Bundle();
        args.putSerializable("message", message);

        MessageContextFragment fragment = new MessageContextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_list_view);
        mContext = getContext();
        ButterKnife.bind(this,getContentView());
        supportFragment = this;
    }

    @Override
    public void initData() {
        super.initData();

        message = (Message) getArguments().getSerializable("message");

        // The base initView passes fragmentType to the adapter, so it needs to be set before the
        // adapter is built.
        fragmentType = MESSAGE_FRAGMENT_TYPE.CONTEXT;
    }

    @Override
    public void initLoad() {
        super.initLoad();

        loadMessages();
    }

    @Override
    public void loadMessages() {
        if(hasMore) {
            // Requests page currentPage of the thread around this message; does nothing once the
            // last page has been seen.
            presenter.loadMessageContext(token, message.getId(), currentPage);
        }
    }

    private void setupToolbarTitle() {
        String authorId = message.getAuthorId();
        String currentUserId = currentUser.getId();

        String title;
        // If the current user wrote the message, the title names the opposite side, otherwise the
        // author; an empty current id always falls to the author.
        if(!AppUtils.isEmpty(currentUserId) && currentUserId.equals(authorId)) {
            title = "你与" + message.getOppositeName() + "的对话";
        } else {
            title = "你与" + message.getAuthorName() + "的对话";
        }

        mToolbar.setTitle(title);
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        super.initView();

        setupToolbarTitle();
    }

    @Override
    public void onMessages(ApiResponse<Page<Message>> resp) {
        mSwipeRefresh.setRefreshing(false);
        if(resp.getCode() == 0 ) {
            Page<Message> v = resp.getObject();

            if(null != v) {
                // currentPage advances from its own count, not from the returned page number: page
                // 1 of 3 moves it to 2, while page 3 of 3 sets hasMore to false and stops further
                // loads.
                if(v.getCurrentPage() < v.getTotalPage())
                    currentPage++;
                else hasMore = false;

                List<Message> ms = v.getRows();
                if(null != ms && ms.size() > 0) {
                    messages.addAll(ms);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtil.show(this.mContext, resp.getMessage());
        }
    }

    @Override
    public void onMessageSent(String id,ApiResponse<Boolean> resp) {
        super.onMessageSent(id, resp);
        // The base handler has already dropped the message from the list; this event carries its
        // id to other listeners in the same activity.
        EventBusActivityScope.getDefault(this._mActivity).post(new TextEvent(id));
    }
}
