/*
 * Combines four item-view delegates into one multi-type feed adapter over a list of
 * DisplayableItem, so posts, questions, common messages and column entries can share a
 * RecyclerView. Its setters only forward listeners to the matching delegate, and refreshAll asks
 * the post and question delegates to reload the user profile.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;

import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.DisplayableItem;
import com.dorsario.client.android.enums.PostListItemType;
import com.dorsario.client.android.enums.QuestionListItemType;

import java.util.List;

public class FeedAdapter extends com.zhy.adapter.recyclerview.MultiItemTypeAdapter<DisplayableItem> {

    PostListItemDelegate postDelegate;
    QuestionListItemDelegate questionDelegate;
    CommonMessageDelegate commonMessageDelegate;
    ColumnDetailDelegate extraDelegate;

    /**
     * The delegate fields are assigned only here, so the setters below always reach the same
     * instances passed to addItemViewDelegate().
     */
    public FeedAdapter(Context context, List<DisplayableItem> items) {
        super(context, items);

        // The post and question delegates are built with the NORMAL and HOME variants; each
        // registered delegate decides through its own isForViewType which items it binds.
        postDelegate = new PostListItemDelegate(context, PostListItemType.NORMAL);
        addItemViewDelegate(postDelegate);

        questionDelegate = new QuestionListItemDelegate(context, QuestionListItemType.HOME);
        addItemViewDelegate(questionDelegate);

        commonMessageDelegate = new CommonMessageDelegate(context);
        addItemViewDelegate(commonMessageDelegate);

        extraDelegate = new ColumnDetailDelegate(context);
        addItemViewDelegate(extraDelegate);
    }

    public void setPostItemClickListener(ItemClickListener listener){
        postDelegate.setItemClickListener(listener);
    }

    /**
     * Forwards to the post delegate's QA listener.
     */
    public void setPostAuthorClickListener(ItemClickListener listener){
        postDelegate.setQaClickListener(listener);
    }

    public void setMessageItemClickListener(ItemClickListener listener){
        commonMessageDelegate.setItemClickListener(listener);
    }

    public void setMessageQaClickListener(ItemClickListener listener){
        commonMessageDelegate.setQaClickListener(listener);
    }

    public void setMessageActorClickListener(ItemClickListener listener){
        commonMessageDelegate.setActorClickListener(listener);
    }

    public void setQuestionItemClickListener(ItemClickListener listener){
        questionDelegate.setItemClickListener(listener);
    }

    public void setExtraItemClickListener(ItemClickListener listener){
        extraDelegate.setItemClickListener(listener);
    }

    /**
     * Forwards to the post delegate's topic listener.
     */
    public void setPostAnswerClickListener(ItemClickListener listener){
        postDelegate.setTopicClickListener(listener);
    }

    public void setQuestionAnswerClickListener(ItemClickListener listener){
        questionDelegate.setTopicClickListener(listener);
    }

    /**
     * Does not rebind rows itself, so rows already on screen change only when next bound. The
     * message delegate keeps the user it read in its constructor.
     */
    public void refreshAll(){
        postDelegate.refreshUserProfile();
        questionDelegate.refreshUserProfile();
    }
}
