/*
 * Adds a two-tab header to SuggestPopup that switches the list between user and topic suggestions.
 * Each query is forwarded to the listener, and the host later passes the resulting SuggestResult
 * to updateSuggestions. updateSuggestions rebuilds items from either the user list or the topic
 * list, depending on isUser. The last result is kept, so switching tabs re-renders it without a
 * new request.
 */
package com.dorsario.client.android.ui.fragment.first.child;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorsario.client.android.R;
import com.dorsario.client.android.entity.SuggestItem;
import com.dorsario.client.android.entity.SuggestResult;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.UserBrief;

import java.util.List;

public class UserTopicSuggestPopup extends SuggestPopup implements TabLayout.OnTabSelectedListener {
  /**
   * Starts true to match tab 0 being selected in getView, and onTabSelected flips it.
   */
  private boolean isUser = true;
  /**
   * Starts as an empty result and is replaced by each non-null result passed to updateSuggestions.
   */
  SuggestResult suggestResult = new SuggestResult();

  public UserTopicSuggestPopup(Context context, int width) {
    super(context, width);
  }


  @Override
  protected ViewGroup getView() {
    // The library's list view is placed inside the user_topic_popup layout, which also holds the
    // TabLayout, and that outer layout is what the popup shows.
    ViewGroup recyclerView = super.getView();

    ViewGroup linearLayout =
        (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.user_topic_popup, null);
    ViewGroup recyclerViewContainer =
        linearLayout.findViewById(R.id.recycler_view_container);
    ViewGroup.LayoutParams recyclerViewLayoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    recyclerViewContainer.addView(recyclerView, recyclerViewLayoutParams);
    TabLayout tabLayout = linearLayout.findViewById(R.id.tab_layout);
    tabLayout.addTab(tabLayout.newTab().setText("用户"));
    tabLayout.addTab(tabLayout.newTab().setText("话题"));
    // The initial tab is selected before the listener is added, so this selection does not reach
    // onTabSelected and flip isUser.
    tabLayout.getTabAt(isUser ? 0 : 1).select();
    tabLayout.addOnTabSelectedListener(this);
    return linearLayout;
  }

  @Override
  protected void onQuery(CharSequence query) {
    String stringQuery = query.toString();
    // listener must be set before the first query arrives, as SearchFragment does right after
    // construction, or this throws NullPointerException.
    listener.requestSuggestions(stringQuery);
  }

  public void updateSuggestions(SuggestResult suggestResult) {
    // A null result is ignored, so the previous suggestions stay visible.
    if (suggestResult == null) {
      return;
    }
    this.suggestResult = suggestResult;
    // Cleared in place because the adapter holds this same list object.
    items.clear();
    if (isUser) {
      List<UserBrief> userBriefList = suggestResult.getUserBriefList();
      for (UserBrief userBrief : userBriefList) {
        SuggestItem suggestItem = new SuggestItem();
        suggestItem.setId(userBrief.getId());
        suggestItem.setName(userBrief.getName());
        suggestItem.setAvatar(userBrief.getAvatar());
        // This flag decides which branch SearchFragment's click callback takes for the item.
        suggestItem.setUser(true);
        items.add(suggestItem);
      }
    } else {
      List<TopicBrief> topicBriefList = suggestResult.getTopicBriefList();
      for (TopicBrief topicBrief : topicBriefList) {
        SuggestItem suggestItem = new SuggestItem();
        suggestItem.setId(topicBrief.getId());
        suggestItem.setName(topicBrief.getName());
        suggestItem.setAvatar(topicBrief.getAvatar());
        suggestItem.setUser(false);
        items.add(suggestItem);
      }
    }
    adapter.notifyDataSetChanged();
  }

  @Override public void onTabSelected(TabLayout.Tab tab) {
    // Toggled rather than derived from the tab's position. With two tabs, each selection of the
    // other tab flips it; for example, selecting tab 1 while isUser is true makes it false. The
    // kept result is then rebuilt for the new side.
    isUser = !isUser;
    updateSuggestions(suggestResult);
  }

  @Override public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override public void onTabReselected(TabLayout.Tab tab) {

  }
}
