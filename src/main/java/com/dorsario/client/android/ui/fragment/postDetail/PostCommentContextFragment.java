/*
 * Shows the replies to one comment by reusing CommentContextFragment, with the comment taken from
 * the arguments and the page type set to POST_CONTEXT. prepareReply shows the reply input bar, and
 * resetInput hides it together with the keyboard.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.os.Bundle;
import android.view.View;

import com.dorsario.client.android.entity.Comment;
import com.dorsario.client.android.enums.CommentPageType;
import com.dorsario.client.android.ui.fragment.fourth.child.CommentContextFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.util.AppUtils;

/**
 * 具体某条评论的回复列表
 */
public class PostCommentContextFragment extends CommentContextFragment {

    public static PostCommentContextFragment newInstance2(Comment comment) {
        Bundle args = new Bundle();
        args.putSerializable("comment", comment);
        PostCommentContextFragment fragment = new PostCommentContextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the base class this fragment as its host.
        this.hostFragment = this;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arguments = getArguments();
        // Reads the same key that newInstance2 writes.
        comment = (Comment) arguments.getSerializable("comment");
        pageType = CommentPageType.POST_CONTEXT;
    }

    @Override
    public void resetInput() {
        //隐藏键盘
        AppUtils.hideKeyboard(mContext, etContent);
        // INVISIBLE, unlike GONE, keeps the bar's space in the layout, so the list does not shift
        // when the bar hides.
        lCommentInput.setVisibility(View.INVISIBLE);
    }

    @Override
    public void prepareReply() {
        lCommentInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void openUserProfile(String userId) {
        start(UserProfileFragment.newInstance(userId));
    }
}
