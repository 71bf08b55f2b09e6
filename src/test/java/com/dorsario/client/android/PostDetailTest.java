/*
 * Drives the post and question detail screens end to end under Robolectric, checking each user
 * action both on screen and through a separate MainModel that queries the server directly. Each
 * test opens PostDetailActivity with an id and a category, waits for the matching fragment to be
 * on top and filled, acts through views, toolbar menus or dialogs, then waits on a view's text, a
 * toast or a server field. The field a holds the activity most recently opened, and every
 * fragment, dialog and started-intent lookup goes through it. Server-side checks log in on their
 * own through tokenOf, so they do not depend on the app's session.
 */
package com.dorsario.client.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.QuestionDetail;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.ui.dialog.*;
import com.dorsario.client.android.ui.fragment.AtFragment;
import com.dorsario.client.android.ui.fragment.RequestToAnswerFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.QAFragment;
import com.dorsario.client.android.ui.fragment.postDetail.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import me.yokeyword.fragmentation.SupportFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Post and question detail (JOBS.md P1–P12) through PostDetailActivity, against the stand-in server. */
public class PostDetailTest extends AppTestBase {
    /**
     * Used only for lookups and assertions through call(); it does not touch the activity's state.
     */
    private final MainModel model = new MainModel();
    /**
     * Set by openPost, openQuestion and openTreasures, so opening a second screen in one test
     * redirects every later lookup to the new activity.
     */
    private PostDetailActivity a;

    /**
     * All accounts used here share one password; the token comes from a fresh login, not from the
     * app's session.
     */
    private String tokenOf(String mobile) throws Exception { return call(model.login(mobile, "abcd1234")).getObject().getToken(); }
    /** The seed post whose title or body holds this word. */
    private PostDetail post(String word) throws Exception { return call(model.search(word, 0, 10)).getObject().getRows().get(0); }

    /** Starts the detail screen as its callers do: "id" and "category" extras. */
    private PostDetailActivity open(TargetCategory category, String id) {
        // The category travels as a Serializable enum extra, and POST or QUESTION decides which
        // detail fragment the activity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", id).putExtra("category", category);
        // setup() runs the lifecycle through resume and makes the activity visible, which isShown
        // checks in later waits need.
        return Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
    }

    /** Opens the post as this reader (null: a guest) and waits until it is shown. */
    private View openPost(String mobile, String word) throws Exception {
        // Null skips the login, leaving the reader a guest for the log-in prompt test.
        if (mobile != null) logIn(mobile, "abcd1234");
        // The first search hit is used, so the word has to pick out the intended post.
        a = open(TargetCategory.POST, post(word).getId());
        View v = screen(a, PostDetailFragment.class);
        // The author name is filled only after the detail arrives, so a non-empty name marks the
        // screen as bound to data.
        idleUntil(() -> text(v, R.id.tv_name).length() > 0);
        return v;
    }

    /** The view of the screen of this class once it is on top. */
    private View screen(PostDetailActivity a, Class<? extends SupportFragment> type) throws Exception {
        // A fragment can be found before its view exists or while a transition still hides it; all
        // three checks must hold before the view is returned.
        idleUntil(() -> a.findFragment(type) != null && a.findFragment(type).getView() != null && a.findFragment(type).getView().isShown());
        return a.findFragment(type).getView();
    }

    /**
     * Assumes the id names a TextView; any other view type throws ClassCastException.
     */
    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
    /** Clicks and lets the main looper run (ButterKnife drops a second click in the same frame). */
    private static void click(View root, int id) throws Exception { click(root.findViewById(id)); }
    /**
     * Runs the toolbar action by id without opening the overflow; it does not check that the item
     * is visible.
     */
    private static void menu(View root, int bar, int id) { ((Toolbar) root.findViewById(bar)).getMenu().performIdentifierAction(id, 0); }

    /**
     * Depth-first search for a shown TextView whose text contains s; since isShown checks every
     * ancestor, a match inside a hidden branch does not count.
     */
    private static boolean shows(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s) && v.isShown()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /**
     * Only the latest toast is compared, so a matching toast left from an earlier step passes at
     * once; tests expecting the same text twice reset ShadowToast in between.
     */
    private static void waitToast(String s) throws Exception { idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast())); }

    /**
     * Returns the laid-out child at that index, waiting until at least position + 1 rows exist;
     * position 0 waits for one child.
     */
    private static View row(View list, int position) throws Exception {
        RecyclerView rv = list.findViewById(R.id.recycle_view);
        idleUntil(() -> rv.getChildCount() > position);
        return rv.getChildAt(position);
    }

    private static void clickRow(View list, int position) throws Exception { row(list, position).performClick(); }

    // P1: the post's author, HTML body, treasures and counts
    @Test
    public void p1_openPostShowsAuthorBodyAndCounts() throws Exception {
        // The reader is not the author, so the follow button is present.
        View v = openPost("13800000002", "夜宵");
        assertEquals("老王", text(v, R.id.tv_name));
        // The seed post has 2 up-votes and no comments.
        assertEquals("2", text(v, R.id.tv_upvote));
        assertEquals("0", text(v, R.id.tv_comment));
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_treasure0).getVisibility());
        // The body is checked through the HTML last loaded into the WebView, not through rendered
        // text.
        assertTrue(shadowOf((WebView) v.findViewById(R.id.wv_detail_content)).getLastLoadDataWithBaseURL().data.contains("小龙虾"));
    }

    // P2: up-vote and cancel, the count on screen and on the server
    @Test
    public void p2_upvoteAndCancel() throws Exception {
        View v = openPost("13800000003", "咖啡馆");
        String id = post("咖啡馆").getId(), token = tokenOf("13800000003");
        // The seed count is 1; an up-vote makes it 2 and cancelling brings it back to 1.
        assertEquals("1", text(v, R.id.tv_upvote));
        click(v, R.id.ll_upvote_area);
        idleUntil(() -> text(v, R.id.tv_upvote).equals("2"));
        // While up-voted, the down-vote area is disabled, so the two votes exclude each other on
        // screen.
        assertFalse(v.findViewById(R.id.ll_downvote_area).isClickable());
        assertTrue(call(model.getPostDetail(token, id)).getObject().isUpvotedByReader());
        click(v, R.id.ll_upvote_area);
        idleUntil(() -> text(v, R.id.tv_upvote).equals("1"));
        // The server count is read back, not just the label.
        assertEquals(1, call(model.getPostDetail(token, id)).getObject().getUpvoteNumber());
        // a down-vote is counted apart from the up-votes
        click(v, R.id.ll_downvote_area);
        // Polls the server, since no down-vote label is asserted on this screen.
        idleUntil(() -> call(model.getPostDetail(token, id)).getObject().getDownvoteNumber() == 1);
        // The mirror rule: once down-voted, the up-vote area is disabled.
        assertFalse(v.findViewById(R.id.ll_upvote_area).isClickable());
    }

    // P3: follow and unfollow the author; no follow button on one's own post
    @Test
    public void p3_followAuthor() throws Exception {
        View v = openPost("13800000003", "咖啡馆");
        String token = tokenOf("13800000003"), id = post("咖啡馆").getId();
        // The button starts unfollowed; its text flips after each server reply, and the server
        // flag is read back after each flip.
        assertEquals("关注Ta", text(v, R.id.btn_follow));
        click(v, R.id.btn_follow);
        idleUntil(() -> text(v, R.id.btn_follow).equals("已关注"));
        assertTrue(call(model.getPostDetail(token, id)).getObject().isAuthorFollowedByReader());
        click(v, R.id.btn_follow);
        idleUntil(() -> text(v, R.id.btn_follow).equals("关注Ta"));
        assertFalse(call(model.getPostDetail(token, id)).getObject().isAuthorFollowedByReader());
        // Opening as the author replaces a with a new activity.
        View own = openPost("13800000002", "咖啡馆");
        assertEquals(View.GONE, own.findViewById(R.id.btn_follow).getVisibility());
    }

    // P4: collect and uncollect from the toolbar menu
    @Test
    public void p4_collectAndUncollect() throws Exception {
        View v = openPost("13800000003", "咖啡馆");
        String token = tokenOf("13800000003"), id = post("咖啡馆").getId();
        // The item toggles: after collecting, its title switches to the cancel text and the same
        // id uncollects.
        menu(v, R.id.toolBar, R.id.action_collect);
        waitToast("收藏成功");
        assertTrue(call(model.getPostDetail(token, id)).getObject().isCollectedByReader());
        assertEquals("取消收藏", ((Toolbar) v.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_collect).getTitle().toString());
        menu(v, R.id.toolBar, R.id.action_collect);
        waitToast("取消收藏成功");
        assertFalse(call(model.getPostDetail(token, id)).getObject().isCollectedByReader());
    }

    // P5: the author deletes the post after confirming; others have no delete item
    @Test
    public void p5_deleteOwnPost() throws Exception {
        View other = openPost("13800000003", "咖啡馆");
        // A non-author has the remove item hidden.
        assertFalse(((Toolbar) other.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_remove).isVisible());
        View v = openPost("13800000002", "咖啡馆");
        String id = post("咖啡馆").getId();
        assertTrue(((Toolbar) v.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_remove).isVisible());
        // The delete is sent only from the confirm dialog's positive button, after which the
        // activity finishes.
        menu(v, R.id.toolBar, R.id.action_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("删除成功");
        assertTrue(a.isFinishing());
        // The detail call on the deleted post now returns a code instead of an object.
        assertEquals(8007, call(model.getPostDetail(tokenOf("13800000002"), id)).getCode());
    }

    // P6: report a post: no reason is refused by the server and the dialog stays; with one it is sent
    @Test
    public void p6_reportPost() throws Exception {
        View v = openPost("13800000003", "咖啡馆");
        menu(v, R.id.toolBar, R.id.action_report);
        // The report dialog is found by its fragment tag once shown.
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("ReportDialogFragment") != null);
        ReportDialogFragment dialog = (ReportDialogFragment) a.getSupportFragmentManager().findFragmentByTag("ReportDialogFragment");
        View d = dialog.getView();
        click(d, R.id.tv_send);
        // Empty content is refused inside the app, so the toast is there right after the click
        // with no server round trip.
        assertEquals("内容为空，写一点吧", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_content)).setText("广告");
        // With text but no reason checked, the server's refusal, whose message names the
        // reportReason field, shows as a toast and the dialog stays open.
        click(d, R.id.tv_send);
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("reportReason"));
        assertTrue(dialog.getDialog().isShowing());
        ((RadioButton) d.findViewById(R.id.rb_ad)).setChecked(true);
        // With a reason checked the report goes through and the dialog is dismissed.
        click(d, R.id.tv_send);
        waitToast("举报成功");
        idleUntil(() -> !dialog.isAdded());
        // the same reader reports the same post again: refused, the dialog stays
        menu(v, R.id.toolBar, R.id.action_report);
        // The menu re-adds the same ReportDialogFragment instance, so the test waits on the object
        // it already holds.
        idleUntil(() -> dialog.isAdded() && dialog.getView() != null);
        ((RadioButton) dialog.getView().findViewById(R.id.rb_others)).setChecked(true);
        ((EditText) dialog.getView().findViewById(R.id.et_content)).setText("再举报");
        click(dialog.getView(), R.id.tv_send);
        waitToast("您已举报过");
        assertTrue(dialog.getDialog().isShowing());
        // Cleared so the next wait proves a new refusal toast rather than matching the one just
        // shown.
        ShadowToast.reset();
        ((EditText) dialog.getView().findViewById(R.id.et_content)).onEditorAction(EditorInfo.IME_ACTION_SEND); // the keyboard's send key sends too
        waitToast("您已举报过");
        assertTrue(dialog.getDialog().isShowing());
    }

    // P7: add a comment, open it from the Snackbar, and find it listed when the comments are opened again
    @Test
    public void p7_addCommentOpenItAndSeeItListed() throws Exception {
        View post = openPost("13800000003", "咖啡馆");
        // Opens the comment list, which starts empty for this post.
        click(post, R.id.ll_comment_area);
        View c = screen(a, CommentFragment.class);
        idleUntil(() -> c.findViewById(R.id.tv_empty_tip).isShown());
        click(c, R.id.iv_send);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_content)).setText(new String(new char[1001]).replace('\0', '长'));
        click(c, R.id.iv_send);
        assertEquals("请将字数限制在1000以内", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_content)).setText("去过第三家，拿铁不错");
        click(c, R.id.iv_send);
        // A successful send shows a Snackbar whose action opens the new comment.
        idleUntil(() -> a.findViewById(android.support.design.R.id.snackbar_action) != null);
        // Exactly one comment now exists on the server, read as a guest.
        assertEquals(1, call(model.getComments(null, post("咖啡馆").getId(), 0)).getObject().getRows().size());
        a.findViewById(android.support.design.R.id.snackbar_action).performClick();
        View one = screen(a, CheckACommentFragment.class);
        idleUntil(() -> shows(one, "拿铁不错"));
        // The first back closes the single comment, the second the comment list.
        a.onBackPressed();
        a.onBackPressed();
        idleUntil(() -> post.isShown());
        click(post, R.id.ll_comment_area);
        // A view other than c proves the list was rebuilt, so the comment shown was fetched again
        // and not kept from the old adapter.
        idleUntil(() -> a.findFragment(CommentFragment.class) != null && a.findFragment(CommentFragment.class).getView() != c
                && shows(a.findFragment(CommentFragment.class).getView(), "拿铁不错"));
    }

    /** A post of 13800000002 with these two treasures, made through the server's API, opened by 13800000003 on its first treasure. */
    private String openTreasures(String t0, String t1) throws Exception {
        // Each treasure object opens with an avatar field and a comma, so t0 and t1 must be field
        // lists with no braces or leading comma; "\"name\":\"X\"" becomes
        // {"avatar":"…t.png","name":"X"}.
        String img = "{\"avatar\":\"" + server.fileUrl() + "t.png\",", treasures = img + t0 + "}," + img + t1 + "}";
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "post").openConnection();
        http.setDoOutput(true); // POST
        // Posted as the author account, so the reader who opens it later is someone else.
        http.setRequestProperty("X-Auth-Token", tokenOf("13800000002"));
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"title\":\"好物\",\"body\":\"<p>好物</p>\",\"treasureList\":[" + treasures + "]}").getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the whole response body one token.
        String reply = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Pulls the new post id from the "object" string; since . stops at line breaks this relies
        // on a one-line reply, and with no match the whole reply comes back unchanged.
        String id = reply.replaceAll(".*\"object\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        logIn("13800000003", "abcd1234");
        a = open(TargetCategory.POST, id);
        View post = screen(a, PostDetailFragment.class);
        // Waiting for the second icon ensures both treasures are bound before the first is tapped.
        idleUntil(() -> post.findViewById(R.id.iv_treasure1).isShown());
        // Opens the treasure pager that tab() searches.
        click(post, R.id.iv_treasure0);
        return id;
    }

    /** The page of the treasure pager that shows this treasure. */
    private View tab(PostDetailActivity a, String name) throws Exception {
        // The lambda cannot assign a local, so the match is passed out through this holder.
        AtomicReference<View> found = new AtomicReference<>();
        idleUntil(() -> {
            TreasureDetailFragment host = a.findFragment(TreasureDetailFragment.class);
            // Searches the pager's child fragments for the page whose title equals the name; if
            // several match, the last one scanned wins.
            if (host != null && host.getView() != null) for (Fragment f : host.getChildFragmentManager().getFragments())
                if (f.getView() != null && text(f.getView(), R.id.tv_title).equals(name)) found.set(f.getView());
            return found.get() != null;
        });
        return found.get();
    }

    // P8: a treasure's vote reaches the treasure endpoint; its shop link opens the Taobao/JD app or the browser
    @Test
    public void p8_treasureVoteAndShopIntent() throws Exception {
        String id = openTreasures("\"name\":\"淘宝杯\",\"linkUrl\":\"https://item.taobao.com/item.htm?id=7\"",
                "\"name\":\"京东壶\",\"linkUrl\":\"https://item.jd.com/1234.html\"");
        View cup = tab(a, "淘宝杯");
        click(cup, R.id.ll_upvote_area);
        idleUntil(() -> text(cup, R.id.tv_upvote).equals("1"));
        PostDetail p = call(model.getPostDetail(tokenOf("13800000003"), id)).getObject();
        // The vote lands on the treasure: its count is 1 while the post's own count stays 0.
        assertEquals(1, p.getTreasureList().get(0).getUpvoteNumber());
        assertEquals(0, p.getUpvoteNumber());
        click(cup, R.id.fab);
        // With no shop app installed the link opens as a plain ACTION_VIEW with no package, so any
        // browser can take it.
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://item.taobao.com/item.htm?id=7", browser.getDataString());
        assertEquals(null, browser.getPackage());
        for (String pkg : new String[]{"com.taobao.taobao", "com.jingdong.app.mall"}) { // the shop apps are installed now
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Registers the package with the shadow package manager so the screen's installed-app
            // check finds it.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        click(cup, R.id.fab);
        Intent taobao = shadowOf(a).getNextStartedActivity();
        // The same link is now routed to the first shop app's package.
        assertEquals("com.taobao.taobao", taobao.getPackage());
        assertEquals("https://item.taobao.com/item.htm?id=7", taobao.getDataString());
        click(tab(a, "京东壶"), R.id.fab);
        Intent jd = shadowOf(a).getNextStartedActivity();
        assertEquals("com.jingdong.app.mall", jd.getPackage());
        // The second link becomes a JSON payload whose skuId is the number in the URL path, 1234
        // from "1234.html".
        assertTrue(jd.getDataString(), jd.getDataString().contains("\"skuId\":\"1234\""));
    }

    // P9: an image in the body, tapped in the page, opens full screen; back closes it
    @Test
    public void p9_imageDialog() throws Exception {
        View v = openPost("13800000003", "咖啡馆");
        // The object the fragment registered under "imagelistner" is called directly, as the
        // page's script would call it.
        Object js = shadowOf((WebView) v.findViewById(R.id.wv_detail_content)).getJavascriptInterface("imagelistner");
        String url = server.fileUrl() + "cup.png";
        ((PostDetailFragment.ImageJsInterface) js).openImage(url);
        // Gives the main looper time to show the dialog, since no condition is polled here.
        idleFor(200);
        ImageDialogFragment d = (ImageDialogFragment) a.getSupportFragmentManager().findFragmentByTag("ViewImageDialogFragment");
        assertTrue(d.getDialog().isShowing());
        assertEquals(url, d.getArguments().getString("url"));
        // A back key sent to the dialog itself has to dismiss it.
        d.getDialog().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        idleUntil(() -> !d.isAdded());
    }

    /**
     * Scans only the first page of ten questions; returns null if no title contains the word.
     */
    private QuestionDetail question(String token, String word) throws Exception {
        for (QuestionDetail q : call(model.getQuestions(token, 0, 10)).getObject().getRows()) if (q.getTitle().contains(word)) return q;
        return null;
    }

    private View openQuestion() throws Exception {
        // logIn returns the token used for the question lookup.
        String token = logIn("13800000001", "abcd1234");
        // Opened as a QUESTION, the activity shows QAFragment instead of PostDetailFragment.
        a = open(TargetCategory.QUESTION, question(token, "美食街").getId());
        View v = screen(a, QAFragment.class);
        idleUntil(() -> text(v, R.id.tv_name).length() > 0);
        return v;
    }

    // P10: question detail with its answers; follow the question and unfollow its author
    @Test
    public void p10_questionDetailAnswersAndFollow() throws Exception {
        View v = openQuestion();
        String token = tokenOf("13800000001");
        assertEquals("小李", text(v, R.id.tv_name)); // the asker
        // Answers load into the list apart from the header, so the wait is on one answer's text.
        idleUntil(() -> shows(v.findViewById(R.id.recycle_view), "牛街"));
        assertEquals("0", text(v, R.id.tv_question_followers_number));
        click(v, R.id.ll_follow_question_area);
        // The follower count goes from 0 to 1, and the server flag is read through the question
        // list.
        idleUntil(() -> text(v, R.id.tv_question_followers_number).equals("1"));
        assertTrue(question(token, "美食街").isFollowedByReader());
        // The author button already reads followed for this reader, so the next click unfollows.
        assertEquals("已关注", text(v, R.id.btn_follow));
        click(v, R.id.btn_follow);
        idleUntil(() -> text(v, R.id.btn_follow).equals("关注Ta"));
        assertFalse(question(token, "美食街").isAuthorFollowedByReader());
    }

    // P11: @ a friend on a post with one tap; @ the checked ones from the menu (multiplyAt)
    @Test
    public void p11_atFriends() throws Exception {
        View post = openPost("13800000001", "咖啡馆");
        click(post, R.id.ll_at_area);
        View at = screen(a, AtFragment.class);
        // Tapping a row @s that friend at once.
        clickRow(at, 0);
        waitToast("@成功");
        String friend = tokenOf("13800000002");
        // Checked on the friend's side: the first @ gives exactly one received row.
        assertEquals(1, call(model.getReceivedAt(friend, 0, 10)).getObject().getRows().size());
        idleUntil(() -> post.isShown());
        // Cleared because the next success toast has the same text and would otherwise match at
        // once.
        ShadowToast.reset();
        // Replaces a with the question screen.
        View q = openQuestion();
        click(q, R.id.ll_at_area);
        View at2 = screen(a, AtFragment.class);
        ((CheckBox) row(at2, 0).findViewById(R.id.checkbox)).setChecked(true);
        menu(at2, R.id.toolbar, R.id.action_multipleAt);
        waitToast("@成功");
        // The second @ is on a different target, so the friend now has two rows.
        assertEquals(2, call(model.getReceivedAt(friend, 0, 10)).getObject().getRows().size());
        // the same friend on the same question again: refused, the screen stays
        idleUntil(() -> q.isShown());
        click(q, R.id.ll_at_area);
        View at3 = screen(a, AtFragment.class);
        clickRow(at3, 0);
        waitToast("已经@过了");
        // After the refusal the @ screen stays on top.
        assertTrue(at3.isShown());
    }


    // P12: invite a follower to answer with a message; the same invitation twice is refused
    @Test
    public void p12_inviteToAnswer() throws Exception {
        View q = openQuestion();
        click(q, R.id.ll_request_area);
        View r = screen(a, RequestToAnswerFragment.class);
        ((EditText) r.findViewById(R.id.et_msg)).setText("你去过吗");
        clickRow(r, 0);
        waitToast("邀请成功");
        // Read back from the invitee's received requests.
        assertEquals("你去过吗", call(model.getReceivedRequests(tokenOf("13800000002"), 0, 10)).getObject().getRows().get(0).getMsg());
        idleUntil(() -> q.isShown());
        click(q, R.id.ll_request_area);
        View again = screen(a, RequestToAnswerFragment.class);
        clickRow(again, 0);
        waitToast("已经邀请过了");
        // The repeated invitation leaves the invite screen on top.
        assertTrue(again.isShown());
    }

    // P2/P3/P4 rest on the log-in check: a guest gets the log-in prompt and nothing reaches the server
    @Test
    public void guestVoteOrFollowAsksToLogIn() throws Exception {
        View v = openPost(null, "咖啡馆");
        for (int view : new int[]{R.id.ll_upvote_area, R.id.btn_follow}) {
            click(v, view);
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            // The neutral button dismisses the prompt without logging in, so the next click gets a
            // fresh prompt.
            prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        }
        // The up-vote count stays at its seed value of 1.
        assertEquals(1, call(model.getPostDetail(null, post("咖啡馆").getId())).getObject().getUpvoteNumber());
        // The recorded console output holds no up-vote request path, so nothing was sent.
        assertFalse(console.toString("UTF-8").contains("/upvote/make"));
    }

    // P8: a treasure without a shop opens its location on the map; one with nothing to open is refused
    @Test
    public void p8_treasureWithoutShopGoesToMap() throws Exception {
        // The first treasure has an address, a phone and coordinates but no link; the second has
        // only a name.
        openTreasures("\"name\":\"面馆\",\"addr\":\"东城区\",\"phoneNum\":\"13912345678\",\"coordinate\":[116.42,39.94]", "\"name\":\"茶铺\"");
        click(tab(a, "茶铺"), R.id.fab);
        // A treasure with nothing to open is refused with a toast.
        assertEquals("找不到有效打开信息", ShadowToast.getTextOfLatestToast());
        click(tab(a, "面馆"), R.id.fab);
        // A treasure with coordinates leads to the map screen.
        assertNotNull(screen(a, MapFragment.class));
    }
}
