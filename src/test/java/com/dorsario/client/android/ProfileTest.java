/*
 * Tests the profile tab end to end. startApp builds MainActivity from the launcher intent,
 * optionally with the view-user action and a destId extra, then clicks the third BottomBar child.
 * Helpers find shown fragments and their ViewPager pages, find visible TextViews by substring, and
 * click ids, toolbar menu items, list rows and dialog buttons, each followed by a fixed idle.
 * logIn sets the current user that AppUtils reports, so each scenario logs in before starting the
 * app and finishes the activity before switching users. Another user's actions go straight through
 * MainModel via await, which asserts a zero code.
 */
package com.dorsario.client.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.Comment;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.fragment.fourth.child.*;
import com.dorsario.client.android.ui.widget.bottomBar.BottomBar;
import com.dorsario.client.android.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab, jobs U2-U11 of JOBS.md, from MainActivity through the screens to the stand-in server. */
public class ProfileTest extends AppTestBase {
    /**
     * Set by startApp and replaced on each start. Fragment lookups only see the latest activity.
     */
    MainActivity activity;

    /** Launches the app as its launcher does (or with the intent that shows a user) and opens the profile tab. */
    private void startApp(String viewUserId) throws Exception {
        Intent intent = launchIntent();
        // With a user id, the profile tab shows that user instead of the logged-in one.
        if (viewUserId != null) intent.setAction("dorsario.intent.action.VIEW_USER").putExtra("destId", viewUserId);
        // setup() takes the activity through create, start, resume and visible before the tab is
        // clicked.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idleFor(1000);
        ((BottomBar) activity.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        idleFor(1000);
    }

    /** Logs in, starts the app on the own profile and waits for it. */
    private UserProfileFragment ownProfile(String mobile, String name) throws Exception {
        logIn(mobile, "abcd1234");
        startApp(null);
        // The toolbar title matching the expected name shows that the user's data has arrived.
        UserProfileFragment p = waitFor(UserProfileFragment.class);
        idleUntil(() -> title(p).equals(name));
        return p;
    }

    private String idOf(String mobile) throws Exception {
        logIn(mobile, "abcd1234");
        // logIn changes the current user as a side effect, so callers log in again as whoever they
        // need next.
        return AppUtils.getCurrentUser(RuntimeEnvironment.getApplication()).getId();
    }

    /** The last added, shown fragment of this class, anywhere in the activity. */
    private <T extends Fragment> T frag(Class<T> c) {
        return findShown(activity.getSupportFragmentManager(), c);
    }

    private <T extends Fragment> T waitFor(Class<T> c) throws Exception {
        // Both the fragment and its view must exist. The extra half second gives its first loads
        // time to start.
        idleUntil(() -> frag(c) != null && frag(c).getView() != null);
        idleFor(500);
        return frag(c);
    }

    /** Page i of the pager under this fragment. */
    private static Fragment tab(Fragment parent, int i) {
        // Callers read getView() from the returned page, so they rely on getItem returning the
        // fragment the pager actually shows.
        return ((FragmentPagerAdapter) pager(parent).getAdapter()).getItem(i);
    }

    private static ViewPager pager(Fragment parent) {
        return parent.getView().findViewById(R.id.viewPager);
    }

    private static TextView byText(View v, String text) {
        // The search is depth-first and returns the first match in child order. Only VISIBLE views
        // count, and the text only has to contain the string.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = byText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static void waitText(Fragment f, String text) throws Exception {
        // The fragment's view can be null before it is created, hence the null check inside the
        // polled condition.
        idleUntil(() -> f.getView() != null && byText(f.getView(), text) != null);
    }

    private static void click(Fragment f, int id) throws Exception {
        // The fixed idle gives the click's load or fragment transition time. Callers still wait
        // for the exact result they check.
        f.getView().findViewById(id).performClick();
        idleFor(800);
    }

    private static void menu(Fragment f, int itemId) throws Exception {
        ((Toolbar) f.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        idleFor(500);
    }

    private static String title(Fragment f) {
        // String.valueOf turns a null title into the text "null", so an unset title fails the
        // comparison instead of throwing.
        return String.valueOf(((Toolbar) f.getView().findViewById(R.id.toolbar)).getTitle());
    }

    /** Clicks the list row (or sheet row) that shows this text. */
    private static void row(View root, String text) throws Exception {
        View t = byText(root, text);
        while (!(t.getParent() instanceof RecyclerView)) t = (View) t.getParent();
        t.performClick();
        idleFor(500);
    }

    /** Picks this item of the bottom sheet just shown, then confirms the dialog it opens. */
    private static void pickAndConfirm(String item) throws Exception {
        // The bottom sheet is the latest dialog. Its row opens an AlertDialog, which then becomes
        // the latest dialog whose positive button is pressed.
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(500);
    }

    private static PopupWindow popup() {
        // Robolectric's application shadow records the last PopupWindow shown; the topic
        // suggestions appear in it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Another user's doing, straight through the model. */
    private <T> T await(rx.Observable<ApiResponse<T>> call) throws Exception {
        // call from AppTestBase yields the Observable's response. Using the server's message as
        // the assertion text makes a failure report why.
        ApiResponse<T> r = call(call);
        assertEquals(r.getMessage(), 0, r.getCode());
        return r.getObject();
    }

    @Test
    public void u2FollowAndUnfollowAUser() throws Exception {
        String li = idOf("13800000002");
        logIn("13800000001", "abcd1234"); // follows 小李 in the seed
        startApp(li);
        UserProfileFragment p = waitFor(UserProfileFragment.class);
        idleUntil(() -> title(p).equals("小李"));
        TextView follow = p.getView().findViewById(R.id.tv_follow);
        // The seed starts with the viewer already following this user. Each click toggles the
        // relationship, and the test waits for the round trip to flip the label.
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        idleUntil(() -> follow.getText().toString().equals("关注Ta"));
        follow.performClick();
        idleUntil(() -> follow.getText().toString().equals("已关注"));
    }

    @Test
    public void u3u10SendAMessageSeenByTheReceiverAndItsConversation() throws Exception {
        String li = idOf("13800000002");
        logIn("13800000001", "abcd1234");
        startApp(li);
        UserProfileFragment p = waitFor(UserProfileFragment.class);
        idleUntil(() -> title(p).equals("小李"));
        click(p, R.id.tv_send_msg);
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty content is refused locally with a toast.
        d.findViewById(R.id.tv_send).performClick();
        assertEquals("内容为空，写一点吧", ShadowToast.getTextOfLatestToast());
        idleFor(300); // ButterKnife's debounce
        ((EditText) d.findViewById(R.id.et_content)).setText("周末一起喝咖啡？");
        d.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // Finishing first lets ownProfile start a fresh MainActivity under the receiver's session.
        activity.finish();
        UserProfileFragment own = ownProfile("13800000002", "小李");
        click(own, R.id.e_userProfile_messages);
        MyMessagesFragment m = waitFor(MyMessagesFragment.class);
        waitText(tab(m, 0), "周末一起喝咖啡？");
        waitText(tab(m, 1), "啊！什么也没有！"); // sent: none
        // Page 2 is made current before its text is awaited, and page 0 again before its row is
        // clicked, so each checked page is the shown one.
        pager(m).setCurrentItem(2);
        waitText(tab(m, 2), "空！"); // received @: none
        pager(m).setCurrentItem(0);
        idleFor(300);
        // U10: the row's conversation link opens the conversation with its author
        View row = byText(tab(m, 0).getView(), "周末一起喝咖啡？");
        while (row.findViewById(R.id.tv_ctx) == null) row = (View) row.getParent();
        row.findViewById(R.id.tv_ctx).performClick();
        MessageContextFragment ctx = waitFor(MessageContextFragment.class);
        // The title names the sender of the message.
        assertEquals("你与老王的对话", title(ctx));
        waitText(ctx, "周末一起喝咖啡？");
    }

    @Test
    public void u4EditMyProfileRefusesAnEmptyName() throws Exception {
        UserProfileFragment p = ownProfile("13800000001", "老王");
        menu(p, R.id.action_modify);
        UserProfileEditFragment e = waitFor(UserProfileEditFragment.class);
        EditText name = e.getView().findViewById(R.id.et_userName);
        assertEquals("老王", name.getText().toString());
        // A single space counts as empty: the name is refused with a toast.
        name.setText(" ");
        menu(e, R.id.action_complete);
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        name.setText("王师傅");
        ((EditText) e.getView().findViewById(R.id.et_signature)).setText("夜宵专家");
        ((EditText) e.getView().findViewById(R.id.et_residence)).setText("天津");
        menu(e, R.id.action_complete);
        // Waits for both the success toast and the edit screen leaving. The brief intro then joins
        // fields already in the seed with the new residence.
        idleUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()) && frag(UserProfileEditFragment.class) == null);
        assertEquals("王师傅", title(p));
        assertEquals("夜宵专家", ((TextView) p.getView().findViewById(R.id.tv_signature)).getText().toString());
        assertEquals("男 天津 厨师", ((TextView) p.getView().findViewById(R.id.tv_brief_intro)).getText().toString());
        // the server keeps it: a fresh start shows the new name
        activity.finish();
        ownProfile("13800000001", "王师傅");
    }

    @Test
    public void u5FollowingsListWithFollowButtons() throws Exception {
        UserProfileFragment p = ownProfile("13800000001", "老王");
        click(p, R.id.e_userProfile_followings);
        MyFollowingsFragment f = waitFor(MyFollowingsFragment.class);
        waitText(f, "小李");
        TextView button = byText(f.getView(), "已关注");
        // Unfollowing from the list flips the button in place. The empty state only shows once the
        // list is opened again.
        button.performClick();
        idleUntil(() -> "关注Ta".equals(button.getText().toString()));
        // now 老王 follows nobody: the list shows its empty tip
        f.pop();
        idleFor(500);
        click(p, R.id.e_userProfile_followings);
        waitText(waitFor(MyFollowingsFragment.class), "谁都没关注！");
    }

    @Test
    public void u6ArticlesAndFavouritesTabs() throws Exception {
        UserProfileFragment p = ownProfile("13800000001", "老王");
        click(p, R.id.e_userProfile_shares);
        MySharesFragment s = waitFor(MySharesFragment.class);
        waitText(tab(s, 0), "簋街夜宵指南");
        waitText(tab(s, 1), "啊！什么也没有！");
        // The first tab must list only this user's articles, so this other title must be absent.
        assertNull(byText(tab(s, 0).getView(), "上海的咖啡馆地图"));
    }

    @Test
    public void u7QuestionsAndDeletingAnInvitation() throws Exception {
        String wang = idOf("13800000001");
        String liId = idOf("13800000002");
        // After three log-ins the second user is current, and its token is used for the direct
        // model calls.
        String li = logIn("13800000002", "abcd1234");
        MainModel model = new MainModel();
        // The second user's first question is the one the first user is invited to answer.
        String qid = await(model.getMyQuestions(li, liId, 1, 10)).getRows().get(0).getId();
        await(model.requestToAnswer(li, wang, "老王帮忙看看", qid));
        UserProfileFragment p = ownProfile("13800000001", "老王");
        click(p, R.id.e_userProfile_questions);
        MyQuestionsFragment q = waitFor(MyQuestionsFragment.class);
        // The invitations tab is page 2, so the current item shows which page the screen chose.
        assertEquals(2, pager(q).getCurrentItem()); // opens on the new invitations
        Fragment invites = tab(q, 2);
        waitText(invites, "北京有什么值得一去的美食街？");
        row(invites.getView(), "北京有什么值得一去的美食街？");
        // Deleting goes through the sheet and then its confirm dialog. The direct query below
        // checks that the server dropped the invitation too.
        pickAndConfirm("删除");
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(byText(invites.getView(), "北京有什么值得一去的美食街？"));
        // Invitations are read as their receiver, so this logs in as the first user again for the
        // token.
        assertEquals(0, await(model.getReceivedRequests(logIn("13800000001", "abcd1234"), 1, 10)).getRows().size());
        pager(q).setCurrentItem(0);
        waitText(tab(q, 0), "啊！什么也没有！");
        // another user's questions: no invitations tab, the questions they asked
        activity.finish();
        startApp(liId);
        click(waitFor(UserProfileFragment.class), R.id.e_userProfile_questions);
        MyQuestionsFragment other = waitFor(MyQuestionsFragment.class);
        waitText(tab(other, 0), "北京有什么值得一去的美食街？");
        assertEquals(2, pager(other).getAdapter().getCount());
    }

    @Test
    public void u8CommentsVoteReplyRemoveAndConversation() throws Exception {
        String wang = idOf("13800000001");
        String liId = idOf("13800000002");
        String li = logIn("13800000002", "abcd1234");
        MainModel model = new MainModel();
        String postId = null;
        // Picks the first user's post by its title. postId stays null if no row has that title.
        for (PostDetail d : await(model.getMyPosts(li, wang, 1, 10)).getRows())
            if ("簋街夜宵指南".equals(d.getTitle())) postId = d.getId();
        // Two comments by the second user: one is voted on and replied to, the other is removed.
        await(model.addComment(li, postId, wang, "小龙虾辣不辣"));
        await(model.addComment(li, postId, wang, "几点开门"));
        UserProfileFragment p = ownProfile("13800000001", "老王");
        // The token stored by ownProfile's log-in is read back for the direct check of the reply.
        String token = com.dorsario.client.android.util.PreferenceHelper.getInstance(activity).getString("token");
        click(p, R.id.e_userProfile_comments);
        MyCommentsFragment c = waitFor(MyCommentsFragment.class);
        Fragment received = tab(c, 0);
        waitText(received, "小龙虾辣不辣");
        waitText(tab(c, 1), "没啥互动");
        // vote
        View row = byText(received.getView(), "小龙虾辣不辣");
        while (row.findViewById(R.id.ll_upvote_area) == null) row = (View) row.getParent();
        View upvoted = row;
        upvoted.findViewById(R.id.ll_upvote_area).performClick();
        // The comment was just added, so a single vote must show a count of 1.
        idleUntil(() -> "1".equals(((TextView) upvoted.findViewById(R.id.tv_upvoteNumber)).getText().toString()));
        // reply
        row(received.getView(), "小龙虾辣不辣");
        // Clicking the row opens a sheet. Its reply row enables the input box on the received
        // page.
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复");
        ((EditText) received.getView().findViewById(R.id.et_content)).setText("微辣");
        received.getView().findViewById(R.id.iv_send).performClick();
        // The success text is looked for anywhere in the activity's window rather than as a toast.
        idleUntil(() -> byText(activity.getWindow().getDecorView(), "发表成功") != null);
        // The newest of the first user's own comments is the reply. Its opposite id must be the
        // user it answers.
        Comment reply = await(model.getMyComments(token, wang, 1)).getRows().get(0);
        assertEquals("微辣", reply.getBody());
        assertEquals(liId, reply.getOppositeId());
        // remove a received one
        row(received.getView(), "几点开门");
        pickAndConfirm("移除");
        idleUntil(() -> byText(received.getView(), "几点开门") == null);
        // the conversation of a comment
        byText(received.getView(), "查看对话").performClick();
        CommentContextFragment ctx = waitFor(CommentContextFragment.class);
        assertEquals("你与小李的对话", title(ctx));
        waitText(ctx, "微辣");
    }

    @Test
    public void u9MyTreasures() throws Exception {
        UserProfileFragment p = ownProfile("13800000001", "老王");
        click(p, R.id.e_userProfile_treasures);
        waitText(waitFor(MyTreasuresFragment.class), "胡大饭馆");
        activity.finish();
        click(ownProfile("13800000002", "小李"), R.id.e_userProfile_treasures);
        // The second user has no treasures, so the empty tip shows.
        waitText(waitFor(MyTreasuresFragment.class), "空！");
    }

    @Test
    public void u11AddAFamiliarTopicThroughTheSuggestions() throws Exception {
        String zhang = idOf("13800000003");
        UserProfileFragment p = ownProfile("13800000001", "老王");
        click(p, R.id.e_userProfile_topics);
        MyTopicsFragment t = waitFor(MyTopicsFragment.class);
        Fragment familiar = tab(t, 0);
        waitText(familiar, "美食");
        assertNull(byText(familiar.getView(), "旅行"));
        menu(t, R.id.action_add);
        EditText search = ShadowDialog.getLatestDialog().findViewById(R.id.et_search);
        // A partial name makes the popup list matching topics. Picking one adds it as a familiar
        // topic at once, and the DONE action then closes the dialog.
        search.setText("旅");
        idleUntil(() -> popup() != null && byText(popup().getContentView(), "旅行") != null);
        row(popup().getContentView(), "旅行");
        idleUntil(() -> "添加熟悉的话题成功".equals(ShadowToast.getTextOfLatestToast()));
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitText(familiar, "旅行"); // the familiar tab reloads when the dialog closes
        // another user's topics, none: the empty tip
        activity.finish();
        logIn("13800000001", "abcd1234");
        // Logged in as the first user, the app opens on the third user's profile.
        startApp(zhang);
        click(waitFor(UserProfileFragment.class), R.id.e_userProfile_topics);
        waitText(tab(waitFor(MyTopicsFragment.class), 0), "啥也没关注");
    }
}
