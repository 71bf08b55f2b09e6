/*
 * Tests search and topic pages from MainActivity's home tab. startApp builds the activity, answers
 * any pending permission request by hand and idles until HomeFragment is resumed. openSearch
 * focuses the home search box and waits for SearchFragment and its autocomplete popup. Private
 * fields are reached with ReflectionHelpers, and find walks the fragment tree. typeAndAwait polls
 * the popup's rows until they equal the expected names. openTopic builds on it to reach
 * TopicAndPostsFragment, whose buttons the H3 tests check against started intents and direct
 * MainModel calls.
 */
package com.dorsario.client.android;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.ui.activity.ComposeActivity;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.ui.fragment.first.FirstFragment;
import com.dorsario.client.android.ui.fragment.first.child.HomeFragment;
import com.dorsario.client.android.ui.fragment.fourth.FourthFragment;
import com.dorsario.client.android.ui.fragment.first.child.SearchFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.ui.fragment.postDetail.TopicAndPostsFragment;
import com.dorsario.client.android.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H2 search with user/topic suggestions and H3 a topic with its posts, from MainActivity's home tab
 * through HomeFragment's search box, against the stand-in server.
 */
public class SearchTest extends AppTestBase {
    private MainActivity activity;
    /**
     * Only the follow test assigns it. Other tests leave it null.
     */
    private String token;

    /** Launches the app as its launcher does, answers any permission prompt and waits for the home tab. */
    private void startApp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
        idleUntil(() -> {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Robolectric records a permission request but does not answer it. The open-request
            // flag is cleared so a later request is not treated as overlapping. The result then
            // passes an int array of zeros, which is PERMISSION_GRANTED for each permission.
            if (request != null && ReflectionHelpers.<Boolean>getField(activity, "mHasCurrentPermissionsRequest")) {
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            HomeFragment home = find(HomeFragment.class);
            // Resumed, not just found, so the search box is ready for focus.
            return home != null && home.isResumed();
        });
    }

    /** The user taps the home tab's search box: SearchFragment opens with its suggestion popup set up. */
    private SearchFragment openSearch() throws Exception {
        startApp();
        assertNull(find(SearchFragment.class)); // only the user's tap opens it
        EditText box = ReflectionHelpers.getField(find(HomeFragment.class), "etSearch");
        // Focus alone opens the search. The wait also covers the popup field, which may still be
        // null when the fragment resumes.
        box.requestFocus();
        idleUntil(() -> find(SearchFragment.class) != null && find(SearchFragment.class).isResumed()
                && ReflectionHelpers.getField(find(SearchFragment.class), "autocompletePopup") != null);
        return find(SearchFragment.class);
    }

    private <T> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Children are only searched in added fragments. The first match in fragment order
            // wins, with a parent checked before its children.
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    private PopupWindow popup(SearchFragment search) {
        // The PopupWindow sits two levels deep: inside the fragment's autocompletePopup object, in
        // its popup field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(search, "autocompletePopup"), "popup");
    }

    /** Types text into the search box and waits until the popup lists these names (in order). */
    private RecyclerView typeAndAwait(SearchFragment search, String text, String... names) throws Exception {
        search.etSearch.setText(text);
        // Puts the cursor at the end, as typing would.
        search.etSearch.setSelection(text.length());
        // The list is looked up once. Later polls read the same view as its rows change.
        RecyclerView list = findRecycler(popup(search).getContentView());
        // The wait ends only on an exact, ordered match, so an extra or missing suggestion keeps
        // it waiting until idleUntil gives up.
        idleUntil(() -> rows(list).equals(java.util.Arrays.asList(names)));
        return list;
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Each laid-out child is read as a TextView. Rows not currently laid out are not counted.
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    private static TabLayout tabs(PopupWindow popup) {
        return popup.getContentView().findViewById(R.id.tab_layout);
    }

    private List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        return titles;
    }

    // H2: typing shows the user half of the suggestions, the topic tab the topic half; no match shows a placeholder
    @Test
    public void h2TypingShowsUserAndTopicSuggestions() throws Exception {
        SearchFragment search = openSearch();
        // One typed text gives both halves. The user half shows first, and tab 1 switches the same
        // list to the topic half.
        typeAndAwait(search, "小", "小李");
        assertTrue(popup(search).isShowing());
        RecyclerView list = findRecycler(popup(search).getContentView());
        tabs(popup(search)).getTabAt(1).select(); // the topic half of the same answer: none
        idleUntil(() -> rows(list).equals(java.util.Collections.singletonList("无内容")));
        typeAndAwait(search, "咖啡", "咖啡");
        tabs(popup(search)).getTabAt(0).select();
        idleUntil(() -> rows(list).equals(java.util.Collections.singletonList("无内容")));
        // Clearing the box must hide the popup after a short idle.
        search.etSearch.setText("");
        idleFor(200);
        assertFalse(popup(search).isShowing());
    }

    // H2: picking a user switches to the profile tab showing that user
    @Test
    public void h2PickUserShowsProfileTab() throws Exception {
        SearchFragment search = openSearch();
        RecyclerView list = typeAndAwait(search, "小李", "小李");
        click(list.getChildAt(0));
        idleUntil(() -> {
            UserProfileFragment profile = find(UserProfileFragment.class);
            return profile != null && profile.getView() != null && !find(FourthFragment.class).isHidden()
                    && "小李".equals(String.valueOf(((Toolbar) profile.getView().findViewById(R.id.toolbar)).getTitle()));
        });
        // Picking a user hides the home tab and closes the popup.
        assertTrue(find(FirstFragment.class).isHidden());
        assertFalse(popup(search).isShowing());
    }

    // H2: the IME search action lists the matching posts; a search without a match shows the empty tip
    @Test
    public void h2SearchListsPostsAndEmptySearchShowsTip() throws Exception {
        SearchFragment search = openSearch();
        search.etSearch.setText("咖啡馆");
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> titles(search.mRecyclerView).contains("上海的咖啡馆地图"));
        // Exactly one post matches, so the adapter holds a single item.
        assertEquals(1, search.mRecyclerView.getAdapter().getItemCount());
        TextView tip = search.getView().findViewById(R.id.tv_empty_tip);
        assertEquals(View.GONE, tip.getVisibility());
        click(search.mRecyclerView.getChildAt(0)); // a result opens its post
        // getNextStartedActivity consumes the recorded intent, so later checks only see newer
        // starts.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(TargetCategory.POST, detail.getSerializableExtra("category"));
        search.etSearch.setText("");
        // Checked with no idle: clearing the box empties the results at once.
        assertEquals(0, search.mRecyclerView.getAdapter().getItemCount());
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // empty box: nothing is sent
        search.etSearch.setText("火星");
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("啊！什么也没有！", tip.getText().toString());
        assertEquals(0, search.mRecyclerView.getAdapter().getItemCount());
        search.etSearch.setText("咖啡馆");
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> tip.getVisibility() == View.GONE);
        search.etSearch.setText("火星"); // new words over shown results: they are replaced
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);
    }

    /** Opens a topic by picking it in the search popup. */
    private TopicAndPostsFragment openTopic(String name) throws Exception {
        SearchFragment search = openSearch();
        // The topic tab is selected before typing, so the list shows topic suggestions. The
        // expected single row is the topic itself.
        tabs(popup(search)).getTabAt(1).select();
        click(typeAndAwait(search, name, name).getChildAt(0));
        idleUntil(() -> find(TopicAndPostsFragment.class) != null && find(TopicAndPostsFragment.class).isResumed());
        TopicAndPostsFragment topic = find(TopicAndPostsFragment.class);
        // The name appears only after the topic's details load.
        idleUntil(() -> name.equals(((TextView) topic.getView().findViewById(R.id.tv_name)).getText().toString()));
        return topic;
    }

    private String topicId(String name) throws Exception {
        // Matches by exact name among the suggestions and returns null when none matches.
        for (TopicBrief t : call(new MainModel().topicSuggest(name)).getObject()) if (name.equals(t.getName())) return t.getId();
        return null;
    }

    // H3: a topic picked in search shows its posts; follow and unfollow change the button and the server's state
    @Test
    public void h3TopicShowsPostsFollowAndUnfollow() throws Exception {
        token = logIn("13800000001", "abcd1234");
        TopicAndPostsFragment topic = openTopic("咖啡");
        RecyclerView list = topic.getView().findViewById(R.id.recycle_view);
        idleUntil(() -> titles(list).equals(java.util.Collections.singletonList("上海的咖啡馆地图")));
        String id = topicId("咖啡");
        assertEquals("关注", topic.btnFollow.getText().toString());
        click(topic.btnFollow);
        idleUntil(() -> "已关注".equals(topic.btnFollow.getText().toString()));
        assertTrue(call(new MainModel().getTopicDetail(token, id)).getObject().isFollowedByReader());
        // Both the server and the current user that AppUtils holds must gain, and later lose, the
        // followed topic.
        assertTrue(AppUtils.getCurrentUser(activity).getFollowingTopics().stream().anyMatch(t -> id.equals(t.getId())));
        click(topic.btnFollow);
        idleUntil(() -> "关注".equals(topic.btnFollow.getText().toString()));
        assertFalse(call(new MainModel().getTopicDetail(token, id)).getObject().isFollowedByReader());
        assertFalse(AppUtils.getCurrentUser(activity).getFollowingTopics().stream().anyMatch(t -> id.equals(t.getId())));
    }

    // H3: a topic without posts shows the empty tip; logged out, follow asks for a log-in and sends nothing
    @Test
    public void h3EmptyTopicAndFollowLoggedOut() throws Exception {
        TopicAndPostsFragment topic = openTopic("数码");
        TextView tip = topic.getView().findViewById(R.id.tv_empty_tip);
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("啊！一个贴子也没有！", tip.getText().toString());
        // This test does not log in. Follow must open a dialog and keep its label, and compose
        // must start nothing.
        click(topic.btnFollow);
        idleFor(300);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("关注", topic.btnFollow.getText().toString());
        click(topic.getView().findViewById(R.id.fab_compose));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // H3: write and ask open ComposeActivity with the topic fixed
    @Test
    public void h3WriteAndAskOpenComposeWithTopicFixed() throws Exception {
        logIn("13800000002", "abcd1234");
        TopicAndPostsFragment topic = openTopic("读书");
        String id = topicId("读书");
        click(topic.getView().findViewById(R.id.fab_compose));
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), write.getComponent().getClassName());
        // Both buttons start ComposeActivity with a "type" extra and the topic's id as
        // fixedTopicId.
        assertEquals(TargetCategory.POST, write.getSerializableExtra("type"));
        assertEquals(id, write.getStringExtra("fixedTopicId"));
        click(topic.getView().findViewById(R.id.fab_ask));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(TargetCategory.QUESTION, ask.getSerializableExtra("type"));
        assertEquals(id, ask.getStringExtra("fixedTopicId"));
    }
}
