/*
 * Lets the user type a keyword, shows a user/topic suggestion popup under the search box, and
 * lists matching posts in pages using the list machinery of ShareListBaseFragment. Typing only
 * updates keyword. The IME search action resets the list and calls presenter.search(keyword, 0,
 * 10), and loadMore continues with currentPage and pageSize. The presenter answers through
 * onSearchPosts and onSuggestions. The popup needs etSearch's measured width, so initView defers
 * setupAutocomplete to the first global layout pass. onStart and onStop post BooleanEvent true and
 * false on the activity-scoped bus.
 */
package com.dorsario.client.android.ui.fragment.first.child;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.SuggestItem;
import com.dorsario.client.android.entity.SuggestResult;
import com.dorsario.client.android.enums.PostListItemType;
import com.dorsario.client.android.event.BooleanEvent;
import com.dorsario.client.android.event.IndexEvent;
import com.dorsario.client.android.event.TargetEvent;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.fragment.fourth.child.ShareListBaseFragment;
import com.dorsario.client.android.ui.fragment.postDetail.TopicAndPostsFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.otaliastudios.autocomplete.AutocompletePolicy;

import java.util.ArrayList;
import java.util.Timer;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class SearchFragment extends ShareListBaseFragment
    implements MainContract.SearchView,SuggestQueryListener {
  @BindView(R.id.container) public FrameLayout container;

  @BindView(R.id.index_app_bar) public AppBarLayout index_app_bar;
  @BindView(R.id.coordinatorLayout) public CoordinatorLayout coordinatorLayout;
  @BindView(R.id.et_search) public EditText etSearch;
  /**
   * Created in setupAutocomplete after etSearch's first layout pass, not in onCreate.
   */
  private UserTopicSuggestPopup suggestPopup;
  private Autocomplete autocompletePopup;
  /**
   * Holds the latest non-empty box text, or null when the box is empty. onSearchAction searches
   * only when it is non-null, and loadMore reuses it.
   */
  private String keyword = null;

  Timer timer = null;
  long delay = 1000;

  public static SearchFragment newInstance() {
    Bundle args = new Bundle();
    SearchFragment fragment = new SearchFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_search);
    // bind needs the content view set on the line above, so these two calls must stay in this
    // order.
    ButterKnife.bind(this, getContentView());
  }

  /**
   * Hides the keyboard and posts the chosen user id as a TargetEvent. The tab switch runs 300 ms
   * later on a Handler bound to the current thread's looper, so it always follows the TargetEvent.
   */
  private void openSearchResult(String keyword) {
    AppUtils.hideKeyboard(mContext, etSearch);
    TargetEvent targetEvent = new TargetEvent(keyword);
    EventBusActivityScope.getDefault(_mActivity).post(targetEvent);
    new Handler().postDelayed(this::switchToProfile, 300);
  }

  /**
   * Posts the ordinal of the PROFILE entry as an IndexEvent, then BooleanEvent(false), the same
   * value onStop posts.
   */
  private void switchToProfile() {
    EventBusActivityScope.getDefault(_mActivity).post(new IndexEvent(MainActivity.MAIN_FRAGMENT.PROFILE.ordinal()));
    EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(false));
  }

  private void setupAutocomplete() {
    ColorDrawable popupBackground = new ColorDrawable(Color.WHITE);
    // getMeasuredWidth is 0 before measurement. This method therefore runs from the global layout
    // listener in initView, so the popup matches the box's real width.
    suggestPopup=new UserTopicSuggestPopup(mContext,etSearch.getMeasuredWidth());
    suggestPopup.setListener(this);
    AutocompleteCallback<SuggestItem> autocompleteCallback = new AutocompleteCallback<SuggestItem>() {
      // Replaces the box text with the item's name. Users go through openSearchResult with their
      // id, and topics hide the keyboard and push TopicAndPostsFragment. Both branches return
      // true.
      @Override public boolean onPopupItemClicked(Editable editable, SuggestItem target) {
        editable.clear();
        editable.append(target.getName());
        if (target.isUser()) {
          String targetId = target.getId();
          openSearchResult(targetId);
          return true;
        } else {
          AppUtils.hideKeyboard(mContext, etSearch);
          start(TopicAndPostsFragment.newInstance(target.getId()));
          return true;
        }
      }

      @Override public void onPopupVisibilityChanged(boolean shown) {
      }
    };
    // Built but never attached to the autocomplete
    new AutocompletePolicy() {
      @Override public boolean shouldDismissPopup(Spannable text, int cursorPosition) {
        return text.length() == 0;
      }

      @Override public CharSequence getQuery(Spannable text) {
        return text;
      }

      @Override public boolean shouldShowPopup(Spannable text, int cursorPosition) {
        return false;
      }

      @Override public void onDismiss(Spannable text) {
      }
    };

    // The float argument sets the popup's elevation. suggestPopup supplies the list and
    // autocompleteCallback handles item taps.
    autocompletePopup = Autocomplete.<SuggestItem>on(etSearch)
        .with(6.0f)
        .with(popupBackground)
        .with(suggestPopup)
        .with(autocompleteCallback)
        .build();
  }

  @Override public void onStart() {
    super.onStart();
    // onStart posts true and onStop posts false, so the two events bracket the time this fragment
    // is started.
    EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(true));
  }

  @Override public void onStop() {
    super.onStop();
    EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(false));
  }

  @Override public void initData() {
    super.initData();
    // Runs after super.initData so these search-specific values override whatever the base class
    // set.
    fragmentType = SHARE_FRAGMENT_TYPE.SEARCH;
    itemType = PostListItemType.SEARCH;
  }

  @Override
  public void requestSuggestions(String query) {
    // The popup calls this with its current query text, and the reply arrives later in
    // onSuggestions.
    presenter.generalSuggest(query);
  }

  @Override public void initListener() {
    super.initListener();
    etSearch.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // An empty box clears keyword and the result list and re-enables the popup. Any other text
      // only updates keyword, and nothing is searched until the IME search action.
      @Override public void afterTextChanged(Editable s) {
          if(AppUtils.isEmpty(s.toString())){
              keyword=null;
              resetResults();
              autocompletePopup.setEnabled(true);
          }else {
              keyword = s.toString();
          }
      }
    });

    etSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus dismisses the suggestion popup so it does not stay open over the results.
        if(!hasFocus){
          autocompletePopup.dismissPopup();
        }
      }
    });
  }

  /**
   * Only IME_ACTION_SEARCH is consumed, and other actions return false so the editor's default
   * handling applies. For example, typing "cat" and pressing search dismisses the popup, empties
   * the list and calls search("cat", 0, 10). With a null keyword the action is still consumed, but
   * only the keyboard is hidden.
   */
  private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      AppUtils.hideKeyboard(mContext, etSearch);
      if (keyword != null) {
          autocompletePopup.dismissPopup();
        resetResults();
        presenter.search(keyword, 0, 10);
      }
      handled = true;
    }
    return handled;
  }

  @Override public void initLoad() {
    super.initLoad();
  }

  @Override public void initView() {
    super.initView();
    etSearch.requestFocus();
    // The listener removes itself on its first call, so setupAutocomplete runs once per initView,
    // and etSearch is already measured by then.
    etSearch.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        etSearch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        setupAutocomplete();
      }
    });
    AppUtils.showKeyboard(mContext, etSearch);
  }

  @Override public void loadMore() {
    // Reuses the last keyword with currentPage, which onSearchPosts advances after each successful
    // page.
    presenter.search(keyword, currentPage, pageSize);
  }

  @Override public void onSearchPosts(ApiResponse<Page<PostDetail>> dataResponse) {
    // currentPage grows only while the server reports more pages. For example, after resetResults
    // sets it to 1, a reply saying page 1 of 3 makes it 2, while page 3 of 3 sets hasMore to false
    // instead. A nonzero code shows the server message as a toast, and the refresh spinner stops
    // in both branches.
    if (dataResponse.getCode() == 0) {
      Page<PostDetail> searchPage = dataResponse.getObject();
      // getRows must return an ArrayList, or this cast throws ClassCastException.
      ArrayList<PostDetail> searchPosts = (ArrayList<PostDetail>) searchPage.getRows();
      if (searchPage.getCurrentPage() < searchPage.getTotalPage()) {
        currentPage++;
      } else {
        hasMore = false;
      }
      AppUtils.filterTopics(searchPosts);
      posts.addAll(searchPosts);
      adapter.notifyDataSetChanged();
      // The empty tip shows only when posts is still empty after this page has been appended.
      tvEmptyTip.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
      mSwipeRefresh.setRefreshing(false);
    } else {
      ToastUtil.show(mContext, dataResponse.getMessage());
      mSwipeRefresh.setRefreshing(false);
    }
  }

  @Override public void onSuggestions(ApiResponse<SuggestResult> suggestResponse) {
    if (suggestResponse.getCode() == 0) {
      SuggestResult suggestResult = suggestResponse.getObject();
      // A nonzero code shows a toast and leaves the popup's previous suggestions in place.
      suggestPopup.updateSuggestions(suggestResult);
    } else {
      ToastUtil.show(mContext, suggestResponse.getMessage());
    }
  }

  /**
   * Restores paging to page 1 with size 10 and empties the list; runs when the search box is
   * cleared and before each search.
   */
  public void resetResults() {
    hasMore = true;
    currentPage = 1;
    pageSize = 10;
    posts.clear();
    // The adapter is notified after clear so it does not keep drawing rows that were removed.
    adapter.notifyDataSetChanged();
  }
}
