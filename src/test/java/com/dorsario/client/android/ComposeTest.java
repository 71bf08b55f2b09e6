/*
 * Robolectric tests drive the compose screen end to end against the server that ApiManager
 * reaches. Each test opens ComposeActivity with the extras its caller would put, then fills
 * fields, taps toolbar items or dialog buttons, and checks three things: the latest toast, the
 * fragment's private state read through reflection, and what the server returns afterwards. The
 * @Before step logs in and keeps the token for the direct API calls. Uploads are checked by
 * running FileUploadService on the intent the screen started, then comparing each local file's
 * bytes with the bytes served back.
 */
package com.dorsario.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.*;

import com.amap.api.maps2d.model.LatLng;
import com.dorsario.client.android.api.ApiManager;
import com.dorsario.client.android.common.TaskInfo;
import com.dorsario.client.android.entity.*;
import com.dorsario.client.android.enums.*;
import com.dorsario.client.android.service.FileUploadService;
import com.dorsario.client.android.ui.activity.*;
import com.dorsario.client.android.ui.dialog.NewTreasureDialogFragment;
import com.dorsario.client.android.ui.fragment.CreateTopicFragment;
import com.dorsario.client.android.ui.fragment.compose.ComposeFragment;
import com.dorsario.client.android.ui.fragment.map.PickCoordinateFragment;
import com.dorsario.client.android.ui.fragment.map.SearchPoiFragment;
import com.dorsario.client.android.ui.fragment.postDetail.PostTreasureListFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1–C5 and H4: compose and publish, treasures, map coordinate, pictures, uploads, create topic. */
public class ComposeTest extends AppTestBase {
    /**
     * Session token from logIn, passed as the first argument to every direct CommonApi call in
     * these tests (getMyPosts, getQuestions, generalFind, getQuestionDetail).
     */
    private String token;

    @Before
    public void logInAsWang() throws Exception {
        // The screens are created only after this, so any check they make on the external storage
        // state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // NewTreasureDialogFragment.getInstance hands back a static instance, and treasureSlot
        // returns whatever it holds. Clearing it stops a dialog left by an earlier test from being
        // returned.
        ReflectionHelpers.setStaticField(NewTreasureDialogFragment.class, "instance", null);
        token = logIn("13800000001", "abcd1234");
    }


    /** ComposeActivity started with the extras its callers put (HomeFragment, QAFragment, PostDetailFragment). */
    private ActivityController<ComposeActivity> open(TargetCategory type, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class).putExtra("type", type);
        // Extras are read as key/value pairs, so an odd count throws at extras[i + 1]. For
        // example, ("questionId", id, "title", t) puts two string extras.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() runs create, start and resume. The idle that follows lets the fragment's posted
        // work and first loads finish before any view is read.
        ActivityController<ComposeActivity> c = Robolectric.buildActivity(ComposeActivity.class, intent).setup();
        idleFor(300);
        return c;
    }

    /**
     * Every test reads the screen through this fragment, not the activity, because its fields
     * (mRTBodyField, mRecyclerView, rtToolbar2) and its view hold the form.
     */
    private static ComposeFragment compose(Activity a) { return ((ComposeActivity) a).findFragment(ComposeFragment.class); }

    private static void type(View root, int id, String text) { ((EditText) root.findViewById(id)).setText(text); }

    /** Taps a toolbar menu item; returns the latest toast. */
    private static String menu(View root, int id) throws Exception {
        ((Toolbar) root.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // Idling lets the click's handlers post their toast. If the tap shows none, the toast
        // returned is whatever the previous step left.
        idleFor(300);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A small PNG in the app's cache dir, as the gallery hands it back. */
    private static Uri png(int color) throws Exception {
        // An 8 by 8 bitmap filled with one colour is enough for a picture. Different colours give
        // different bytes, so uploads can be told apart.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // createTempFile picks a unique name, so each call yields a new file even for the same
        // colour.
        File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return Uri.fromFile(f);
    }

    private static NewTreasureDialogFragment treasureSlot(ComposeFragment f, int position) throws Exception {
        // A RecyclerView makes no view holders until it is laid out, so without this layout
        // findViewHolderForAdapterPosition would return null.
        f.mRecyclerView.layout(0, 0, 1000, 200);
        // The tests use position 0 as the slot that adds a treasure and position 1 as the first
        // existing treasure, which opens the same dialog in edit mode.
        f.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(300);
        // The instance is set only if the click opened a dialog. When the tap is refused, as with
        // the limited user's second treasure, the result may be null or an older instance.
        return NewTreasureDialogFragment.getInstance();
    }

    /** Taps a view; returns the latest toast. */
    private static String click(View root, int id) throws Exception {
        // Same pattern as menu: tap, idle, then read the latest toast, which may be stale if this
        // tap showed none.
        root.findViewById(id).performClick();
        idleFor(300);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Removed treasures stay in this private list with state REMOVED, so its size counts them too.
     */
    private List<TreasureEditItem> treasures(ComposeFragment f) { return ReflectionHelpers.getField(f, "treasureEditItemList"); }

    /** Runs the upload service with the intent the screen started; returns the bytes of each task's file. */
    private List<byte[]> runUploads(ArrayList<String> keys) throws Exception {
        // getNextStartedService takes the oldest start request still queued. Any earlier started
        // service not consumed here would be returned instead.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileUploadService.class.getName(), started.getComponent().getClassName());
        List<byte[]> files = new ArrayList<>();
        // Files are read before the service runs and keys are appended in task order, so
        // files.get(i) and keys.get(i) describe the same task.
        for (TaskInfo t : (List<TaskInfo>) started.getSerializableExtra("tasks")) {
            files.add(Files.readAllBytes(new File(t.getOriginalPath()).toPath()));
            keys.add(t.getDestName());
        }
        // startCommand(0, 1) delivers the intent as the system would. The wait below ends only
        // when the service calls stopSelf.
        FileUploadService service = Robolectric.buildService(FileUploadService.class, started).create().startCommand(0, 1).get();
        idleUntil(() -> shadowOf(service).isStoppedBySelf());             // each task's file handled
        return files;
    }

    /**
     * Only the first 50 of the current user's posts are searched. The method returns null when no
     * title matches exactly.
     */
    private PostDetail myPost(String title) throws Exception {
        String me = AppUtils.getCurrentUser(RuntimeEnvironment.getApplication()).getId();
        for (PostDetail p : call(ApiManager.getInstance().getCommonApi().getMyPosts(token, me, 1, 50)).getObject().getRows())
            if (p.getTitle().equals(title)) return p;
        return null;
    }

    /**
     * Like myPost, it scans one page of 50 questions and returns null when none has this title.
     */
    private QuestionDetail question(String title) throws Exception {
        for (QuestionDetail q : call(ApiManager.getInstance().getCommonApi().getQuestions(token, 1, 50)).getObject().getRows())
            if (q.getTitle().equals(title)) return q;
        return null;
    }


    @Test
    public void c1PublishPostWithPictureAndTreasureThenFindItInFeed() throws Exception {
        ComposeActivity a = open(TargetCategory.POST).get();
        ComposeFragment f = compose(a);
        View v = f.getView();
        type(v, R.id.et_title, "簋街小龙虾再探");
        f.mRTBodyField.setText("晚上十点以后人最多。");
        // Putting the caret at the end makes the gallery picture go in after the typed text.
        f.mRTBodyField.setSelection(f.mRTBodyField.length());
        f.rtToolbar2.findViewWithTag("image").performClick();           // C4: body picture from the gallery
        idleFor(200);
        galleryReturns(a, png(Color.RED));
        // One picture in the body after the gallery result.
        assertEquals(1, f.getBodyImageCount());
        NewTreasureDialogFragment d = treasureSlot(f, 0);                 // C2: add a treasure
        View dv = d.getView();
        type(dv, R.id.et_name, "麻辣小龙虾");
        type(dv, R.id.et_link_url, "https://item.example.com/lobster");
        click(dv, R.id.iv_avatar);
        Uri picked = png(Color.BLUE);
        pickFromSheet(a, picked);
        // The dialog's done button adds the treasure only once name, link and picture are all set,
        // as the limited-user test checks step by step.
        click(dv, R.id.tv_done);
        assertEquals(1, treasures(f).size());
        // Publishing finishes the activity and hands the pictures to the upload service, so the
        // finish is awaited before the service intent is read.
        menu(f.getView(), R.id.action_done);
        idleUntil(a::isFinishing);
        assertEquals("发表成功，请几分钟后查看", ShadowToast.getTextOfLatestToast());
        ArrayList<String> keys = new ArrayList<>();                       // C5: uploads
        List<byte[]> files = runUploads(keys);
        // Two uploads: the body picture first and the treasure picture second, as the byte
        // comparisons below rely on.
        assertEquals(2, keys.size());
        assertTrue(new File(picked.getPath()).exists());                  // the gallery keeps its picture
        GeneralFindRequestParam p = new GeneralFindRequestParam();       // H1 feed: the newest posts
        p.setGeneralFindMethod(GeneralFindMethod.POST); p.setPageIndex(1); p.setPageSize(10);
        // The feed answer is turned into JSON text so the title can be searched in it without
        // walking its structure.
        String feed = new Gson().toJson(call(ApiManager.getInstance().getCommonApi().generalFind(token, Collections.singletonList(p))).getObject());
        assertTrue(feed.contains("簋街小龙虾再探"));
        PostDetail post = myPost("簋街小龙虾再探");                          // its picture, served
        String image = post.getImages().get(0), avatar = post.getTreasureList().get(0).getBasicInfo().getAvatar();
        // The body text holds the uploaded picture's address, and the same address is listed in
        // the post's images.
        assertTrue(post.getBody().contains(image));
        assertArrayEquals(files.get(0), fetch(image));
        assertArrayEquals(files.get(1), fetch(avatar));
    }


    @Test
    public void c1AskQuestionWithItsRulesThenAnswerIt() throws Exception {
        ComposeActivity a = open(TargetCategory.QUESTION).get();
        ComposeFragment f = compose(a);
        assertEquals(View.GONE, f.mRecyclerView.getVisibility());     // questions carry no treasures
        // The checks run in a fixed order, each stopping the send with its own toast: empty title,
        // then a too-short title ("短" is one character), then an empty body.
        assertEquals("请输入标题", menu(f.getView(), R.id.action_done));        // the rules come before sending
        type(f.getView(), R.id.et_title, "短");
        assertEquals("标题最小为3个汉字，或是6个字母", menu(f.getView(), R.id.action_done));
        type(f.getView(), R.id.et_title, "北京哪里的烤鸭最好吃？");
        assertEquals("请输入内容", menu(f.getView(), R.id.action_done));
        f.mRTBodyField.setText("想带家人去。");
        menu(f.getView(), R.id.action_done);
        idleUntil(a::isFinishing);
        QuestionDetail q = question("北京哪里的烤鸭最好吃？");
        assertNotNull(q);
        // Answer mode gets the question's id and title as extras, so the title field shows that
        // title and is disabled.
        ComposeActivity b = open(TargetCategory.ANSWER, "questionId", q.getId(), "title", q.getTitle()).get();
        ComposeFragment g = compose(b);
        EditText title = g.getView().findViewById(R.id.et_title);
        assertEquals(q.getTitle(), title.getText().toString());
        assertFalse(title.isEnabled());
        g.mRTBodyField.setText("前门那家老店。");
        menu(g.getView(), R.id.action_done);
        idleUntil(b::isFinishing);
        // The server counts the new answer on the question.
        assertEquals(1, call(ApiManager.getInstance().getCommonApi().getQuestionDetail(token, q.getId())).getObject().getAnswersNumber());
    }

    @Test
    public void c1EditOwnPostHandsResultBack() throws Exception {
        // Relies on the server already holding a post by this user with this title, a body
        // mentioning 小龙虾 and one treasure.
        PostDetail post = myPost("簋街夜宵指南");
        ActivityController<ComposeActivity> c = open(TargetCategory.POST, "targetId", post.getId());
        ComposeFragment f = compose(c.get());
        // The post loads after the screen opens, so the body is awaited before the fields are
        // checked.
        idleUntil(() -> f.mRTBodyField.getText().toString().contains("小龙虾"));
        EditText title = f.getView().findViewById(R.id.et_title);
        assertEquals("簋街夜宵指南", title.getText().toString());
        assertEquals(1, treasures(f).size());
        // Sending an unchanged post is refused with a toast and does not finish the screen.
        assertEquals("内容没有变化", menu(f.getView(), R.id.action_done));  // nothing changed
        f.mRTBodyField.setText("簋街的小龙虾，凌晨也有。");
        menu(f.getView(), R.id.action_done);
        idleUntil(c.get()::isFinishing);
        assertEquals("更新成功，请几分钟后查看", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is set before finishing, which is what the detail screen reacts to.
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode()); // PostDetailFragment reloads on RESULT_OK
        assertTrue(myPost("簋街夜宵指南").getBody().contains("凌晨也有"));
    }

    @Test
    public void c1DraftOfferedAgainOnReopening() throws Exception {
        ActivityController<ComposeActivity> c = open(TargetCategory.POST);
        ComposeFragment f = compose(c.get());
        type(f.getView(), R.id.et_title, "没写完的文章");
        f.mRTBodyField.setText("写到一半");
        // Tearing the activity down with unsent text must leave a draft behind for the next
        // opening to offer.
        c.pause().saveInstanceState(new Bundle()).stop().destroy();       // the app goes away
        ActivityController<ComposeActivity> reopened = open(TargetCategory.POST);
        ComposeFragment g = compose(reopened.get());
        // Reopening a compose screen for a post shows an AlertDialog that offers the draft.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        reopened.pause().saveInstanceState(new Bundle()).resume();           // the app goes away before an answer
        // The draft stays stored under the preference key "draft" while the offer is unanswered,
        // even after another pause and state save.
        assertNotNull(PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getString("draft"));
        // The positive button loads the draft into the title and body fields.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 载入草稿
        idleFor(200);
        assertEquals("没写完的文章", ((EditText) g.getView().findViewById(R.id.et_title)).getText().toString());
        assertEquals("写到一半", g.mRTBodyField.getText().toString());
        // Loading a draft does not delete it: a third opening offers it again.
        compose(open(TargetCategory.POST).get());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button discards the draft, which removes the "draft" preference.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();    // 舍弃草稿
        idleFor(200);
        assertNull(PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getString("draft"));
    }


    @Test
    public void c2AddEditRemoveTreasureAndLimitForLimitedUser() throws Exception {
        UserProfile me = AppUtils.getCurrentUser(RuntimeEnvironment.getApplication());
        // The right is saved into the stored current user before the screen opens, so the screen's
        // treasure limit uses NORMAL_LIMITED.
        me.setUserRight(UserRight.NORMAL_LIMITED);
        AppUtils.saveCurrentUser(RuntimeEnvironment.getApplication(), me);
        ComposeActivity a = open(TargetCategory.POST).get();
        ComposeFragment f = compose(a);
        NewTreasureDialogFragment d = treasureSlot(f, 0);
        View dv = d.getView();
        // The done button's checks come in this order: name, then link or location, then link
        // format, then picture. Each refusal shows its own toast.
        assertEquals("请输入宝贝名称", click(dv, R.id.tv_done));
        type(dv, R.id.et_name, "铜锅涮肉");
        assertEquals("请输入宝贝网址或选取店家位置", click(dv, R.id.tv_done));
        type(dv, R.id.et_link_url, "not a url");
        assertEquals("您输入的宝贝网址有误", click(dv, R.id.tv_done));
        type(dv, R.id.et_link_url, "https://shop.example.com/hotpot");
        assertEquals("请为您的宝贝定制一张图片", click(dv, R.id.tv_done));
        click(dv, R.id.iv_avatar);
        pickFromSheet(a, png(Color.GREEN));
        click(dv, R.id.tv_done);
        assertEquals("铜锅涮肉", treasures(f).get(0).getTreasure().getName());
        // With one treasure already present, slot 0 is refused with a toast instead of opening a
        // dialog.
        treasureSlot(f, 0);                                                // NORMAL_LIMITED: one only
        assertEquals("您目前的权限最多只能添加1个宝贝,请升级权限", ShadowToast.getTextOfLatestToast());
        dv = treasureSlot(f, 1).getView();                                 // edit it
        assertEquals("铜锅涮肉", ((EditText) dv.findViewById(R.id.et_name)).getText().toString());
        // In edit mode the done button is relabelled, and saving marks the item MODIFIED, not as a
        // new one.
        assertEquals("完成修改", ((TextView) dv.findViewById(R.id.tv_done)).getText().toString());
        type(dv, R.id.et_name, "老北京涮肉");
        click(dv, R.id.tv_done);
        assertEquals("老北京涮肉", treasures(f).get(0).getTreasure().getName());
        assertEquals(TreasureItemState.MODIFIED, treasures(f).get(0).getState());
        // Remove keeps the item in the list with state REMOVED instead of deleting it.
        click(treasureSlot(f, 1).getView(), R.id.tv_remove);               // remove it
        assertEquals(TreasureItemState.REMOVED, treasures(f).get(0).getState());
        // A removed treasure no longer counts toward the limit, so slot 0 opens a dialog again.
        treasureSlot(f, 0);                                                // a slot is free again
        assertNotNull(NewTreasureDialogFragment.getInstance().getDialog());
    }

    /** C2, P8: the VIP seed user adds a fourth treasure, and the post's treasure list opens from its detail. */
    @Test
    public void c2VipAddsFourthTreasureThenP8TreasureListOpens() throws Exception {
        ComposeActivity a = open(TargetCategory.POST).get();
        ComposeFragment f = compose(a);
        type(f.getView(), R.id.et_title, "国贸四家小店");
        f.mRTBodyField.setText("四家都值得去。");
        // Each pass adds one treasure through the add slot, so the logged-in user must be allowed
        // at least four.
        for (int i = 0; i < 4; i++) {
            View dv = treasureSlot(f, 0).getView();
            type(dv, R.id.et_name, "小店" + i);
            type(dv, R.id.et_link_url, "https://shop.example.com/" + i);
            click(dv, R.id.iv_avatar);
            pickFromSheet(a, png(Color.BLUE));
            click(dv, R.id.tv_done);
        }
        assertEquals(4, treasures(f).size());
        menu(f.getView(), R.id.action_done);
        idleUntil(a::isFinishing);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("id", myPost("国贸四家小店").getId()).putExtra("category", TargetCategory.POST);
        PostDetailActivity d = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        View all = d.findViewById(R.id.iv_all);
        // The button that opens the full treasure list appears only after the post has loaded, so
        // its visibility is awaited before the tap.
        idleUntil(() -> all.getVisibility() == View.VISIBLE);
        click(all);
        idleUntil(() -> d.findFragment(PostTreasureListFragment.class) != null);
    }

    /** C2: a pasted Taobao share text splits into its short link and token; a short link needs a right token. */
    @Test
    public void c2TaobaoShareTextSplitsAndShortLinkNeedsToken() throws Exception {
        NewTreasureDialogFragment d = treasureSlot(compose(open(TargetCategory.POST).get()), 0);
        View dv = d.getView();
        type(dv, R.id.et_name, "麻辣小龙虾");
        // The pasted text is split when it is set. The link keeps only its path (the "?sm=1" query
        // is dropped) and the text between the ￥ marks goes to the token field, which becomes
        // visible.
        type(dv, R.id.et_link_url, "【麻辣小龙虾】https://m.tb.cn/h.AbC1234?sm=1 点击链接，再选择浏览器打开；或复制这段描述￥Ab12Cd34Ef5￥后到淘宝");
        assertEquals("https://m.tb.cn/h.AbC1234", ((EditText) dv.findViewById(R.id.et_link_url)).getText().toString());
        assertEquals("￥Ab12Cd34Ef5￥", ((EditText) dv.findViewById(R.id.et_token)).getText().toString());
        assertEquals(View.VISIBLE, dv.findViewById(R.id.til_token).getVisibility());
        type(dv, R.id.et_token, "￥short￥");
        // A token shorter than the expected form is refused.
        assertEquals("您输入的淘口令有误", click(dv, R.id.tv_done));
        type(dv, R.id.et_token, "");
        // A short link of this kind is refused when the token field is empty.
        assertEquals("该网址需要配合相应的淘口令使用", click(dv, R.id.tv_done));
    }

    private ActivityController<MapActivity> openMap(ComposeActivity a) throws Exception {
        ComposeFragment f = compose(a);
        View dv = treasureSlot(f, 0).getView();
        // Switching the dialog's mode shows the address picker. Its tap starts MapActivity for a
        // result, which Robolectric records but does not launch.
        click(dv, R.id.tv_switch_mode);
        click(dv, R.id.iv_pick_addr);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        // The map screen is built from the recorded intent, so it gets the same extras the real
        // launch would.
        ActivityController<MapActivity> m = Robolectric.buildActivity(MapActivity.class, intent).setup();
        idleFor(500);
        return m;
    }

    @Test
    public void c3PickCoordinateByTappingTheMap() throws Exception {
        ComposeActivity a = open(TargetCategory.POST).get();
        ActivityController<MapActivity> m = openMap(a);
        MapActivity map = m.get();
        PickCoordinateFragment pick = map.findFragment(PickCoordinateFragment.class);
        // Positions are fed repeatedly until the fragment has placed its own-location marker,
        // since the first update may come before the tracker is listening.
        idleUntil(() -> { feedGps(39.91, 116.41); idleFor(400); return ReflectionHelpers.getField(pick, "myLocationMarker") != null; });
        // After pause and resume the fragment still holds its location tracker.
        m.pause().resume();                                                // the location tracker survives a pause
        assertNotNull(ReflectionHelpers.getField(pick, "locationTracker"));
        // Calling onMapClick directly stands for a tap on the map at this point.
        pick.onMapClick(new LatLng(39.95, 116.45));                        // the map's click listener
        click(map.findViewById(android.R.id.content), R.id.tv_done);
        // The chosen point comes back as a LatLng extra named "location". A tolerance of 1e-9
        // means the tapped point must be returned unchanged.
        LatLng picked = shadowOf(map).getResultIntent().getParcelableExtra("location");
        assertEquals(39.95, picked.latitude, 1e-9);
        assertEquals(116.45, picked.longitude, 1e-9);
    }

    @Test
    public void c3PickCoordinateByInputTip() throws Exception {
        ComposeActivity a = open(TargetCategory.POST).get();
        MapActivity map = openMap(a).get();
        click(map.findViewById(android.R.id.content), R.id.ll_search);
        SearchPoiFragment search = map.findFragment(SearchPoiFragment.class);
        // Typing the keyword asks for input tips. The list fills asynchronously, so its count is
        // awaited.
        search.mKeywordText.setText("三里屯");
        ListView tips = search.lvTip;
        idleUntil(() -> tips.getAdapter().getCount() > 0);
        tips.performItemClick(null, 0, 0);
        idleFor(500);
        click(map.findViewById(android.R.id.content), R.id.tv_done);
        LatLng picked = shadowOf(map).getResultIntent().getParcelableExtra("location");
        // These are the coordinates of the first tip returned for the keyword. Choosing it moves
        // the picked point there.
        assertEquals(39.93388, picked.latitude, 1e-6);
        assertEquals(116.45491, picked.longitude, 1e-6);
    }


    private CreateTopicFragment openCreateTopic(ComposeActivity a) throws Exception {
        ComposeFragment f = compose(a);
        EditText title = f.getView().findViewById(R.id.et_title);
        title.requestFocus();
        title.setText("周末去露营吧");
        // Moving focus away from the title starts the topic check. That check shows a snackbar
        // whose action offers to create a topic.
        f.mRTBodyField.requestFocus();                                     // title loses focus: topic check
        idleFor(800);
        // The snackbar action is looked up by the design library's id within the window, since the
        // snackbar is not part of the fragment's view.
        View action = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        assertNotNull("snackbar offering 新建", action);
        action.performClick();
        idleFor(500);
        CreateTopicFragment t = a.findFragment(CreateTopicFragment.class);
        click(t.getView(), R.id.iv_avatar);
        pickFromSheet(a, png(Color.YELLOW));
        // After the picture is picked, a crop screen is started for a result. Answering it with a
        // new PNG stands for the cropped picture.
        Intent clip = shadowOf(a).getNextStartedActivityForResult().intent;     // the crop screen, RECTANGLE
        shadowOf(a).receiveResult(clip, Activity.RESULT_OK, new Intent().setData(png(Color.CYAN)));
        idleFor(300);
        return t;
    }

    @Test
    public void h4CreateTopicWhoseNameTheAnalysisAccepts() throws Exception {
        CreateTopicFragment t = openCreateTopic(open(TargetCategory.POST).get());
        type(t.getView(), R.id.et_name, "露营");
        // The name is analysed after typing, and the wait lets that finish before completing.
        idleFor(800);
        menu(t.getView(), R.id.action_complete);
        idleFor(500);
        assertEquals("申请发送成功，请耐心等待审核通过", ShadowToast.getTextOfLatestToast());
        ArrayList<String> keys = new ArrayList<>();
        List<byte[]> files = runUploads(keys);
        // The single upload is the topic's picture. It is served at the server's file address
        // followed by its destination key.
        assertArrayEquals(files.get(0), fetch(server.fileUrl() + keys.get(0)));
    }

    @Test
    public void h4TopicNameTheAnalysisSplitsOrTheServerRefuses() throws Exception {
        CreateTopicFragment t = openCreateTopic(open(TargetCategory.POST).get());
        // The toast asks the user to pick one of the analysis results as the topic name. This name
        // is refused without a server request.
        type(t.getView(), R.id.et_name, "美食露营");
        idleFor(800);
        assertEquals("请从软件分析结果中选择一个作为话题名。", menu(t.getView(), R.id.action_complete));
        // This name passes the analysis, but the server refuses it because a topic with it exists.
        type(t.getView(), R.id.et_name, "咖啡");                            // an existing topic
        idleFor(800);
        menu(t.getView(), R.id.action_complete);
        idleFor(500);
        assertEquals("话题名称已存在", ShadowToast.getTextOfLatestToast());
    }
}
