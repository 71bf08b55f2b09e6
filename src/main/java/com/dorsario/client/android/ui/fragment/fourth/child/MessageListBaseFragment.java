/*
 * Base list screen for messages. initData reads the token and the current user, initView builds a
 * MessageAdapter over the shared messages list, and initListener wires pull-to-refresh and
 * scroll-to-end to loadMessages, which subclasses override to fetch pages. Tapping a row opens an
 * action sheet whose three entries map by index to send-message, report and delete or remove.
 * Avatar and name taps open a profile, and the context button opens MessageContextFragment. Delete
 * results arriving through onMessageSent remove the matching message and refresh the adapter, and
 * two response codes send the user to login.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.event.BooleanEvent;
import com.dorsario.client.android.adapter.MessageAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.Message;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetItem;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetListDialog;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

public class MessageListBaseFragment extends BaseBackFrameFragment<MainPresenter,MainModel>
        implements MainContract.MessageBaseView {
    @BindView(R.id.recycle_view) protected RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)protected SwipeRefreshLayout mSwipeRefresh;

    protected Context mContext;
    protected PreferenceHelper prefs;
    protected String token;

    /**
     * Says which list a fragment shows; subclasses set fragmentType, and the adapter receives it.
     */
    public enum MESSAGE_FRAGMENT_TYPE implements Serializable {
        RECEIVED,
        SENT,
        CONTEXT,
        AT
    }

    protected SupportFragment supportFragment;
    protected MESSAGE_FRAGMENT_TYPE fragmentType;
    protected MessageAdapter adapter;
    /**
     * Next page to request, starting at 1; subclasses advance it as pages arrive.
     */
    protected int currentPage = 1;
    /**
     * Subclasses clear this after the last page; from then on, refresh and scroll only stop the
     * spinner.
     */
    protected boolean hasMore = true;
    /**
     * The adapter holds this same list object, so changes made here show up after
     * notifyDataSetChanged.
     */
    protected List<Message> messages = new ArrayList<>();
    /**
     * Set when reply is chosen to the message being answered.
     */
    Message selectedMessage = null;
    /**
     * Placeholder until initData loads the real user; the action sheet and the delete dialog
     * compare its id with message ids.
     */
    protected UserProfile currentUser = new UserProfile();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        supportFragment = this;
    }

    @Override
    public void initData() {
        super.initData();

        prefs = PreferenceHelper.getInstance(this.mContext);
        token = prefs.getString("token");
        currentUser = AppUtils.getCurrentUser(this.mContext);
    }

    @Override
    public void initLoad() {
        super.initLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(false));
    }

    @Override
    public void initListener() {
        // Pull-to-refresh does not reset paging: it loads the next page, just as scrolling to the
        // end does.
        mSwipeRefresh.setOnRefreshListener(()->refreshMessages());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The last child the layout manager has laid out, i.e. the lowest visible row.
                View lastChild = recyclerView.getLayoutManager()
                        .getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);

                if (lastChild == null) {                    // In case of no item message display
                    return;
                }

                int lastChildBottom = lastChild.getBottom();
                // Bottom edge of the content area, excluding the bottom padding.
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();

                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChild);
                // Loads the next page when the last child reaches within AppConfig.loadMoreMargin
                // pixels of the inner bottom and is also the final adapter item, once idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastChildBottom >= recyclerBottom - AppConfig.loadMoreMargin &&
                        lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if(hasMore) {
                        loadMessages();
                    } else {
                        // With no more pages, the spinner is turned off so it does not keep
                        // spinning.
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            }
        });

        ItemClickSupport.get(mRecyclerView).setOnItemClickListener((recyclerView, position, v) -> onItemClick(recyclerView, position, v));
        // These setters need the adapter that initView builds.
        adapter.setCtxClickListener((position,view,holder)-> openMessageContext(position, view, holder));
        adapter.setAvatarClickListener((position, view, holder) -> onAvatarClick(position, view, holder));
        adapter.setAuthorNameClickListener((position, view, holder) -> onNameClick(position, view, holder));
        adapter.setPeerNameClickListener((position, view, holder) -> onOppositeClick(position, view, holder));
    }

    private void refreshMessages() {
        if(hasMore) {
            loadMessages();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void onItemClick(RecyclerView recyclerView, int position, View v) {
        // 弹出底部提示框
        showActionSheet(position);
    }

    private void openMessageContext(int position, View view, RecyclerView.ViewHolder holder) {
        // position indexes messages directly, so it must match the adapter's row order.
        Message m = messages.get(position);

        MessageContextFragment fragment = MessageContextFragment.newInstance(m);
        supportFragment.start(fragment);
    }

    private void onAvatarClick(int position, View view, RecyclerView.ViewHolder holder) {
        Message message = messages.get(position);

        String userId = message.getAuthorId();
        // Messages by this fixed author id open no profile.
        if(userId.equals("5962cf42b9fb521b78e7c187")) return;

        UserProfileFragment fragment = UserProfileFragment.newInstance(userId);
        supportFragment.start(fragment);
    }

    private void onNameClick(int position, View view, RecyclerView.ViewHolder holder) {
        Message message = messages.get(position);

        String userId = message.getAuthorId();
        if(userId.equals("5962cf42b9fb521b78e7c187")) return;

        UserProfileFragment fragment = UserProfileFragment.newInstance(userId);
        supportFragment.start(fragment);
    }

    private void onOppositeClick(int position, View view, RecyclerView.ViewHolder holder) {
        Message message = messages.get(position);

        // Uses the other party's id rather than the author's.
        String userId = message.getOppositeId();
        if(userId.equals("5962cf42b9fb521b78e7c187")) return;

        UserProfileFragment fragment = UserProfileFragment.newInstance(userId);
        supportFragment.start(fragment);
    }

    @Override
    public void initView() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // The adapter receives the same messages list and the fragmentType current at this point.
        adapter = new MessageAdapter(this._mActivity, messages, currentUser, fragmentType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this._mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Empty hook; subclasses issue their paged request here.
     */
    public void loadMessages() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageSent(String msg,ApiResponse<Boolean> resp) {
        // Every result arriving here is treated as a deletion, so the toasts use the 删除 wording.
        handleDeleteResult(msg, resp,true);
    }

    private void handleDeleteResult(String deletingText, ApiResponse<Boolean> resp, boolean deleting) {
        String action = deleting ? "删除" : "移除";
        int code = resp.getCode();

        if(code == 0) {
            Boolean v = resp.getObject();
            // A true payload means the removal succeeded; the local copy is then found by id and
            // dropped.
            if(v) {
                ToastUtil.show(this.mContext, action + "成功");

                // 从列表中移除
                Message entry = null;
                for(Message message : messages) {
                    // Only the first message with that id is removed; an id that is not in the
                    // list leaves the list unchanged but still refreshes the adapter.
                    if(message.getId().equals(deletingText)) {
                        entry = message;
                        break;
                    }
                }

                if(entry != null) messages.remove(entry);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(this.mContext, action + "失败");
            }
        } else if(code == 8019) {
            //登录已过期,需要重新登录
            AppUtils.logoutExpired(mContext);
        } else if(code == 8006) {
            //需要先登录
            AppUtils.logoutRequireLogin(mContext);
        } else {
            // Any other code is reported as a failure.
            ToastUtil.show(this.mContext,action + "失败");
        }
    }

    private void showDeleteDialog(Message message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.Theme_AppCompat_Light_Dialog_Alert);

        String text = message.getBody();
        int bodyLen = text.length();
        // Previews at most 10 characters: a 15-character body shows its first 10 plus "...", while
        // a 6-character body is shown whole.
        String withText = bodyLen > 10 ? text.substring(0, 10) + "..." : text.substring(0, bodyLen);

        String currentUserId = currentUser.getId();
        String authorId = message.getAuthorId();
        String oppositeId = message.getOppositeId();

        String messageToRemoveOfCurrentUser = null;
        String confirmMessage = null;

        // Authorship is checked first: the current user's own message is deleted, one addressed to
        // them is removed, and any other message is refused with a toast.
        if(authorId.equals(currentUserId)) {
            messageToRemoveOfCurrentUser = "删除";
        }
        else if(!AppUtils.isEmpty(oppositeId) && oppositeId.equals(currentUserId)) {
            messageToRemoveOfCurrentUser = "移除";
        } else {
            ToastUtil.show(this.mContext, "删除操作出现错误");
            return;
        }

        confirmMessage = "确实要" + messageToRemoveOfCurrentUser + "下面这条评论吗?\n\n\"" + withText + "\"";

        builder.setMessage(confirmMessage);
        builder.setPositiveButton(messageToRemoveOfCurrentUser, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                String currentUserId = currentUser.getId();
                String authorId = message.getAuthorId();
                String oppositeId = message.getOppositeId();

                // Asks the presenter to remove the message by its id, using the stored token.
                presenter.removeMessage(token,
                        message.getId());
            }
        });

        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void showActionSheet(int position) {
        final BottomSheetListDialog sheet = new BottomSheetListDialog(mContext);
        // The listener captures position, so the choice applies to the row that was tapped.
        sheet.setItemClickListener((v, index) -> onActionSelected(sheet, position, v, index));
        Message message = messages.get(position);
        sheet.showItems(this.getLayoutInflater(), buildActionItems(message));
    }

    private void onActionSelected(BottomSheetListDialog sheet, int position, View v, int index) {
        sheet.dismiss();

        // Nothing happens unless DialogUtil.checkLoginRequired passes for the stored token.
        if(!DialogUtil.checkLoginRequired(token, this.mContext)) return;

        // Indices follow the order of buildActionItems: 0 reply or resend, 1 report, 2 delete or
        // remove.
        if(index == 0) {
            selectedMessage = messages.get(position);

            String authorId = selectedMessage.getAuthorId();
            String oppositeId = selectedMessage.getOppositeId();

            String recipient;
            String name;

            // 根据不同情况设置接收者
            // 如果作者 id 与当前用户 id 相同，而且对方 Id 不为空
            // 则接收者设定为对方
            if(authorId.equals(currentUser.getId()) && !AppUtils.isEmpty(oppositeId)) {
                recipient = selectedMessage.getOppositeId();
                name = selectedMessage.getOppositeName();
            } else {
                // In every other case, including the user's own message with no opposite id, the
                // reply goes to the author.
                recipient = selectedMessage.getAuthorId();
                name = selectedMessage.getAuthorName();
            }

            DialogUtil.showSendMessageDialog(this, recipient, name);
        } else if(index == 1) {
            Message message = messages.get(position);

            DialogUtil.showReportDialog(
                    this,
                    TargetCategory.MESSAGE,
                    message.getId(),
                    message.getAuthorName());
        } else if(index == 2) {
            Message message = messages.get(position);
            showDeleteDialog(message);
        }
    }

    /**
     * Always returns three items in the index order onActionSelected expects; only the labels and
     * the third argument vary.
     */
    public List<BottomSheetItem> buildActionItems(Message message) {
        String currentUserId = currentUser.getId();
        String authorId = message.getAuthorId();

        boolean isMessageOfCurrentUser = authorId.equals(currentUserId);
        List<BottomSheetItem> items = new ArrayList<>();

        if(isMessageOfCurrentUser) {
            items.add(new BottomSheetItem(
                    R.drawable.ic_reply_bottombar,
                    "再发",
                    false));
        } else if(authorId.equals("5962cf42b9fb521b78e7c187")) {
            items.add(new BottomSheetItem(
                    R.drawable.ic_reply_bottombar,
                    "回复",
                    true));
        } else {
            items.add(new BottomSheetItem(
                    R.drawable.ic_reply_bottombar,
                    "回复",
                    false));
        }

        // The report item gets true for the user's own messages and for the fixed author id, and
        // false otherwise.
        if(isMessageOfCurrentUser ||
                authorId.equals("5962cf42b9fb521b78e7c187")) {
            items.add(new BottomSheetItem(
                    R.drawable.ic_report_bottombar,
                    "举报",
                    true));
        } else {
            items.add(new BottomSheetItem(
                    R.drawable.ic_report_bottombar,
                    "举报",
                    false));
        }

        // A delete entry is offered for every message; showDeleteDialog refuses the ones neither
        // written by nor addressed to the current user.
        if(isMessageOfCurrentUser) {
            items.add(new BottomSheetItem(
                    R.drawable.ic_remove_bottombar,
                    "删除",
                    false
            ));
        } else {
            items.add(new BottomSheetItem(
                    R.drawable.ic_remove_bottombar,
                    "移除",
                    false
            ));
        }

        return items;
    }
}
