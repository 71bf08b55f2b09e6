/*
 * Robolectric tests launch MainActivity signed in, open the profile tab and go from there into the
 * account, hot-area map, group, withdrawal, payment-account, settings, feedback and help screens.
 * Each test checks both what the fragments show and what the server returns afterwards through
 * MainModel. Fragments are found by a recursive walk over every fragment manager. Nearly every
 * step waits with idleUntil for a view, a reflected field or a toast instead of a fixed delay.
 * Native graphics mode lets the generated QR bitmap be read back with ZXing. Extra users are
 * created through sign-up, using the SMS code read with lastCode.
 */
package com.dorsario.client.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.AccountDetail;
import com.dorsario.client.android.entity.GroupDetail;
import com.dorsario.client.android.entity.HotAreaDetail;
import com.dorsario.client.android.entity.UserBrief;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.enums.VerificationType;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.ui.dialog.FeedbackDialogFragment;
import com.dorsario.client.android.ui.dialog.MobileInputDialogFragment;
import com.dorsario.client.android.ui.dialog.WithdrawDialogFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.*;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.suke.widget.SwitchButton;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Income, hot area, group and downlines, withdrawal, Alipay, settings, feedback, help, contact and all
 * questions (jobs A1-A7), through the profile tab of the launched app against the stand-in server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IncomeTest extends AppTestBase {
    /**
     * Set by openFromProfile; token() and find(Class) read through it, so every test opens a
     * screen first.
     */
    private MainActivity activity;

    /** Launches the app signed in with this mobile, shows the profile tab and taps one of its entries. */
    private void openFromProfile(String mobile, int entry) throws Exception {
        logIn(mobile, "abcd1234");
        activity = launch();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        UserProfileFragment profile = await(UserProfileFragment.class);
        // Profile entries may appear only after the profile loads, so the tap waits until the
        // entry is visible.
        idleUntil(() -> profile.getView().findViewById(entry).getVisibility() == View.VISIBLE);
        profile.getView().findViewById(entry).performClick();
    }

    /**
     * Reads the token the login stored in preferences, for the direct MainModel calls.
     */
    private String token() { return PreferenceHelper.getInstance(activity).getString("token"); }

    private <T extends Fragment> T find(Class<T> type) { return find(activity.getSupportFragmentManager(), type); }

    /**
     * The walk is depth-first. A later match, or a match inside a child manager, overwrites an
     * earlier one, so the result is the last match in traversal order and a nested fragment wins
     * over its host. Fragments that are null or not added are skipped. The result is null when
     * nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        T found = null;
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f)) found = type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) found = child;
        }
        return found;
    }

    private <T extends Fragment> T await(Class<T> type) throws Exception {
        // A fragment can be added before its view is created, so the wait also requires a view
        // before any test reads it.
        idleUntil(() -> find(type) != null && find(type).getView() != null);
        return find(type);
    }

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    private static void awaitToast(String text) throws Exception {
        // Resetting after each match means the next awaitToast needs a new toast, even when two
        // steps expect the same text.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Registers these mobiles through the server's sign-up (SMS code from its console), each joining the upline's group. */
    private void registerUnder(String upline, String... mobiles) throws Exception {
        MainModel model = new MainModel();
        for (String mobile : mobiles) {
            // Each mobile gets a code, registers with the code the server logged for it and, when
            // an upline is given, joins that upline's group. A response code of 0 means the join
            // succeeded.
            call(model.sendVerificationCode(mobile, VerificationType.REGISTRATION));
            String token = call(model.register(mobile, "abcd1234", lastCode(mobile), null, null, null, null, null, null, null, null, 0, 0))
                    .getObject().getToken();
            if (upline != null) assertEquals(0, call(model.joinGroup(token, upline)).getCode());
        }
    }

    /** Feeds GPS fixes at this place, as the receiver would, until the condition holds. */
    private static void awaitFix(double lat, double lng, Callable<Boolean> condition) throws Exception {
        // Wall-clock limit of 15 seconds. The assertion fails once it passes with the condition
        // still false.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("no fix", System.currentTimeMillis() < end);
            feedGps(lat, lng);
            idleFor(500);
        }
    }

    private static void type(View root, int id, String text) { ((EditText) root.findViewById(id)).setText(text); }

    /** A tap; ButterKnife then re-enables clicks with a post, which runs here. */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the most recent dialog, which must be an AlertDialog.
     */
    private static void confirm() { ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); }

    private AccountInfoFragment openAccount(String mobile) throws Exception {
        openFromProfile(mobile, R.id.e_userProfile_account);
        AccountInfoFragment account = await(AccountInfoFragment.class);
        // The page is ready only once accountDetail has been loaded into the fragment.
        idleUntil(() -> ReflectionHelpers.getField(account, "accountDetail") != null);
        return account;
    }

    private GroupInfoFragment openGroup(String mobile) throws Exception {
        click(openAccount(mobile).getView(), R.id.tv_my_group);
        GroupInfoFragment group = await(GroupInfoFragment.class);
        // An empty group id means the group has not arrived yet.
        idleUntil(() -> ((GroupDetail) ReflectionHelpers.getField(group, "groupDetail")).getId().length() > 0); // the group has loaded
        return group;
    }

    /**
     * Throws if the position has no view holder yet, so callers wait for it first.
     */
    private static String nameAt(RecyclerView list, int position) { return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_name); }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code with no border content,
        // which holds for a generated bitmap. An unreadable image throws.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    // A1: the income page shows the account's figures and a QR code of the share link; the large
    // QR dialog saves the picture.
    @Test
    public void a1IncomePageShowsFiguresAndShareQrAndSavesIt() throws Exception {
        AccountInfoFragment account = openAccount("13800000001");
        View v = account.getView();
        // Figures from the server's account data for this user, formatted with two decimals.
        assertEquals("120.50元", text(v, R.id.tv_balance));
        assertEquals("0.00元", text(v, R.id.tv_total_referral_income));
        assertEquals("已绑定", text(v, R.id.tv_bind_pay_method));
        assertEquals("今日推荐情况： 0/20", text(v, R.id.tv_referral_status));

        idleUntil(() -> ReflectionHelpers.getField(account, "qrBitmap") != null);
        Bitmap qr = ReflectionHelpers.getField(account, "qrBitmap");
        String myId = AppUtils.getCurrentUser(activity).getId();
        // The QR code holds the share page address on the pay server with the user's own id as the
        // salt.
        assertEquals(AppConfig.payServerBaseUrl + "/sharePage.html?salt=" + myId, decodeQr(qr));

        click(v, R.id.iv_qrcode);
        View save = ShadowDialog.getLatestDialog().findViewById(R.id.iv_save);
        save.performClick();
        // The toast text is the prefix followed by the saved file's path, so cutting off the
        // prefix gives the path.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("已保存到"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("已保存到".length()));
        assertTrue(saved.isFile());
        // The saved picture decodes to the same link as the bitmap in memory.
        assertEquals(decodeQr(qr), decodeQr(BitmapFactory.decodeFile(saved.getPath())));
        assertEquals(View.INVISIBLE, save.getVisibility()); // one save a dialog
    }

    // A2: the hot-area button opens the map centred on the area that holds the user's fix (the code
    // takes the first area of the list whose circle holds it, which is the nearest one as long as
    // areas do not overlap); outside every area the caller passes no area and the map opens with no
    // circle and follows the fix.
    @Test
    public void a2HotAreaMapCentresOnTheAreaTheUserIsIn() throws Exception {
        // A position is fed before the screen opens, and awaitFix keeps feeding it until the
        // fragment records one.
        feedGps(31.2304, 121.4737);
        AccountInfoFragment account = openAccount("13800000002");
        awaitFix(31.2304, 121.4737, () -> ReflectionHelpers.getField(account, "lastLocation") != null);
        AMapLocation fix = ReflectionHelpers.getField(account, "lastLocation");
        LatLng here = new LatLng(fix.getLatitude(), fix.getLongitude());
        // The expected area is the one closest to the user's position by straight-line distance.
        HotAreaDetail nearest = ((AccountDetail) ReflectionHelpers.getField(account, "accountDetail")).getHotAreaDetailList().stream()
                .min(Comparator.comparingDouble(a -> AMapUtils.calculateLineDistance(here, new LatLng(a.getLat(), a.getLng())))).get();
        // The hot-area tip and its button are shown only once the account and the position are
        // both in.
        idleUntil(() -> account.getView().findViewById(R.id.ll_hot_area_tip).getVisibility() == View.VISIBLE);
        click(account.getView(), R.id.tv_check_hot_area);
        HotAreaFragment map = await(HotAreaFragment.class);
        LatLng centre = ((AMap) ReflectionHelpers.getField(map, "aMap")).getCameraPosition().target;
        // The map's camera is centred on that area to within 1e-4 degrees, and the user's position
        // lies inside its radius.
        assertEquals(nearest.getLat(), centre.latitude, 1e-4);
        assertEquals(nearest.getLng(), centre.longitude, 1e-4);
        assertTrue(AMapUtils.calculateLineDistance(here, centre) < nearest.getRadius());
        assertTrue(ReflectionHelpers.getField(map, "areaCircle") != null);

        activity.onBackPressed();
        idleUntil(() -> find(HotAreaFragment.class) == null);
        // A null area opens the map with no circle. There it follows the position fed below.
        account.start(HotAreaFragment.newInstance(null)); // what checkHotArea does outside every area
        HotAreaFragment outside = await(HotAreaFragment.class);
        awaitFix(22.54, 114.06, () -> ReflectionHelpers.getField(outside, "locationMarker") != null);
        assertNull(ReflectionHelpers.getField(outside, "areaCircle"));
    }

    // A3: group info shows the upline and the downlines; leaving after three days.
    @Test
    public void a3GroupShowsUplineAndDownlinesAndQuits() throws Exception {
        GroupInfoFragment group = openGroup("13800000002");
        View v = group.getView();
        assertEquals("老王", text(v.findViewById(R.id.gm_upline), R.id.tv_name));
        // The second-level downline count label for this user.
        assertEquals("二级下线成员：0人", text(v, R.id.tv_downline2_number));
        RecyclerView downlines = v.findViewById(R.id.recycle_view);
        idleUntil(() -> downlines.findViewHolderForAdapterPosition(0) != null);
        // This user has exactly one direct downline.
        assertEquals(1, downlines.getAdapter().getItemCount());
        assertEquals("阿张", nameAt(downlines, 0));

        click(v, R.id.tv_quit);
        // Leaving asks for confirmation first. After success the upline block is hidden and the
        // server reports no upline.
        confirm();
        awaitToast("脱离成功");
        assertEquals(View.GONE, v.findViewById(R.id.gm_upline).getVisibility());
        assertNull(call(new MainModel().getGroupInfo(token())).getObject().getUpline());
    }

    // A3: joining a group by mobile: a malformed, an unknown and a registered number; then quitting
    // within three days and joining again within 90 days are refused before the server is asked.
    @Test
    public void a3JoinByUnknownAndRegisteredMobileThenEarlyQuitRefused() throws Exception {
        registerUnder(null, "13900000100");
        // Clears the input dialog's static instance so a dialog from an earlier test is not
        // reused.
        ReflectionHelpers.setStaticField(MobileInputDialogFragment.class, "instance", null);
        View v = openGroup("13900000100").getView();
        assertEquals(View.GONE, v.findViewById(R.id.gm_upline).getVisibility());
        click(v, R.id.tv_join);
        // Joining asks for confirmation and then opens the mobile input dialog.
        confirm();
        MobileInputDialogFragment input = await(MobileInputDialogFragment.class);
        View d = input.getView();
        // The checks in order: a malformed number is refused on the device, an unknown one is
        // refused by the server, and a registered one joins that user's group.
        type(d, R.id.et_mobile, "12345");
        click(d, R.id.tv_join);
        awaitToast("请输入正确的手机号码");
        type(d, R.id.et_mobile, "13999999999");
        click(d, R.id.tv_join);
        awaitToast("用户不存在");
        type(d, R.id.et_mobile, "13800000003");
        click(d, R.id.tv_join);
        awaitToast("加入成功");
        idleUntil(() -> "阿张".equals(text(v.findViewById(R.id.gm_upline), R.id.tv_name)));
        // A successful join closes the input dialog, and the group screen then shows the new
        // upline.
        assertFalse(input.isAdded());

        click(v, R.id.tv_quit);
        awaitToast("至少呆满3日，方可退出新团队。");
        click(v, R.id.tv_join);
        awaitToast("该操作3个月可进行一次，请稍后操作");
        // Neither refused action reached the server: the upline is unchanged.
        assertEquals("阿张", call(new MainModel().getGroupInfo(token())).getObject().getUpline().getName());
    }

    // A4: more than three downlines end in a "..." tile that opens the whole list, paged by 20.
    @Test
    public void a4DownlineListPages() throws Exception {
        String[] mobiles = new String[21];
        // Formats give 13900000200 to 13900000220, 21 numbers in all.
        for (int i = 0; i < mobiles.length; i++) mobiles[i] = String.format("139000002%02d", i);
        registerUnder("13800000001", mobiles);
        View v = openGroup("13800000001").getView();
        RecyclerView tiles = v.findViewById(R.id.recycle_view);
        idleUntil(() -> tiles.findViewHolderForAdapterPosition(3) != null);
        // Only three member tiles are shown, plus a fourth tile with an empty name that opens the
        // full list.
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertEquals("", nameAt(tiles, 3));
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();

        AllDownlineMembersFragment all = await(AllDownlineMembersFragment.class);
        RecyclerView grid = all.getView().findViewById(R.id.grv_recycler);
        // The first page holds 20 members.
        idleUntil(() -> grid.getAdapter().getItemCount() == 20);
        // a pull on the list asks for the next page
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(all.getView().findViewById(R.id.refresh_layout), "mListener");
        pull.onRefresh();
        // 22 members in all, the 21 registered here plus one the user already had, so the second
        // page adds two.
        idleUntil(() -> grid.getAdapter().getItemCount() == 22);
        pull.onRefresh();
        idleFor(500);
        // A further pull finds no more pages and the count stays at 22.
        assertEquals(22, grid.getAdapter().getItemCount());
        idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a member opens that member's profile, with the member's id passed as the
        // "destId" argument.
        idleUntil(() -> find(UserProfileFragment.class).getArguments().getString("destId")
                .equals(((List<UserBrief>) ReflectionHelpers.getField(all, "members")).get(0).getId()));
    }

    // A5: a tap on the balance opens the withdrawal; an empty amount, one beyond the balance and one
    // too long to be a number are refused, one within it is sent and taken off the balance.
    @Test
    public void a5WithdrawWithinAndBeyondTheBalance() throws Exception {
        click(openAccount("13800000001").getView(), R.id.tv_balance);
        WithdrawDialogFragment withdraw = await(WithdrawDialogFragment.class);
        View d = withdraw.getView();
        // The dialog shows the balance without padding zeros, unlike the income page.
        assertEquals("120.5元", text(d, R.id.tv_balance));
        click(d, R.id.tv_send);
        awaitToast("请输入金额");
        type(d, R.id.et_amount, "200");
        click(d, R.id.tv_send);
        // An amount above the balance is refused before sending.
        awaitToast("余额不足");
        type(d, R.id.et_amount, "99999999999"); // too long for an int
        click(d, R.id.tv_send);
        awaitToast("请输入整数金额");
        type(d, R.id.et_amount, "100");
        click(d, R.id.tv_send);
        awaitToast("提现申请发送成功，请耐心等待处理");
        idleUntil(() -> !withdraw.isAdded());
        // 120.5 minus the 100 withdrawn leaves 20.5 on the server.
        assertEquals(20.5, call(new MainModel().getAccountInfo(token())).getObject().getBalance(), 1e-9);
    }

    // A6: the Alipay account opens its editor; a wrong SMS code is refused, the code the server
    // issued updates it and the income page takes the result.
    @Test
    public void a6UpdateAlipayWithIssuedAndWrongCode() throws Exception {
        AccountInfoFragment account = openAccount("13800000001");
        click(account.getView(), R.id.tv_alipay);
        UpdateAlipayFragment update = await(UpdateAlipayFragment.class);
        View u = update.getView();
        // The editor opens in its update mode, with the current account filled in.
        assertEquals("修改支付宝帐号信息", ((Toolbar) u.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("laowang@example.com", text(u, R.id.et_alipay));
        type(u, R.id.et_alipay, "wang2@example.com");
        type(u, R.id.et_name, "王二");
        click(u, R.id.tv_send_vcode);
        awaitToast("验证码发送成功");
        String code = lastCode("13800000001");
        // Picks a code certain to differ from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(u, R.id.et_vcode, code.equals("000000") ? "111111" : "000000");
        click(u, R.id.tv_submit);
        awaitToast("验证码错误");
        type(u, R.id.et_vcode, code);
        click(u, R.id.tv_submit);
        awaitToast("修改成功");
        idleUntil(() -> !update.isAdded());
        // On success the income page's accountDetail takes the new account as well as the server.
        assertEquals("wang2@example.com", ((AccountDetail) ReflectionHelpers.getField(account, "accountDetail")).getAlipay());
        AccountDetail saved = call(new MainModel().getAccountInfo(token())).getObject();
        assertEquals("wang2@example.com", saved.getAlipay());
        assertEquals("王二", saved.getName());
    }

    // A7: the settings switch flips the server's referral-to-group-member flag; feedback is sent,
    // empty feedback refused.
    @Test
    public void a7SettingsSwitchAndFeedback() throws Exception {
        // Clears the feedback dialog's static instance so an earlier test's dialog is not reused.
        ReflectionHelpers.setStaticField(FeedbackDialogFragment.class, "instance", null);
        openFromProfile("13800000001", R.id.e_userProfile_misc);
        View misc = await(MiscFragment.class).getView();
        click(misc, R.id.e_userProfile_settings);
        SwitchButton sb = await(SettingsFragment.class).getView().findViewById(R.id.sb_gm);
        assertTrue(sb.isChecked());
        // The flag is updated first in the stored current user, then checked on the server.
        sb.toggle(); // what a tap on it does
        idleUntil(() -> !AppUtils.getCurrentUser(activity).isReferralToGroupMember());
        assertFalse(call(new MainModel().getOwnProfile(token())).getObject().isReferralToGroupMember());
        activity.onBackPressed();
        // Going back pops the settings screen, so the misc view taps below act on the same screen
        // again.
        idleUntil(() -> find(SettingsFragment.class) == null);

        click(misc, R.id.e_userProfile_feedback);
        FeedbackDialogFragment feedback = await(FeedbackDialogFragment.class);
        View d = feedback.getView();
        // Text that is only spaces counts as empty.
        type(d, R.id.et_content, "   ");
        click(d, R.id.tv_send);
        awaitToast("请输入反馈内容");
        type(d, R.id.et_content, "二维码很好用");
        click(d, R.id.tv_send);
        awaitToast("反馈已收到");
        idleUntil(() -> !feedback.isAdded());
    }

    // A7: help and contact pages open; the all-questions list opens a question.
    @Test
    public void a7HelpContactAndAllQuestions() throws Exception {
        openFromProfile("13800000001", R.id.e_userProfile_misc);
        View misc = await(MiscFragment.class).getView();
        click(misc, R.id.e_userProfile_help);
        WebView web = await(HelpFragment.class).getView().findViewById(R.id.wv_help);
        // The help page is loaded from the app's bundled assets.
        assertEquals("file:///android_asset/html/help.html", shadowOf(web).getLastLoadedUrl());
        activity.onBackPressed();
        idleUntil(() -> find(HelpFragment.class) == null);

        click(misc, R.id.e_userProfile_contact_bbt);
        assertEquals("联系我们", ((Toolbar) await(ContactUsFragment.class).getView().findViewById(R.id.toolbar)).getTitle().toString());
        activity.onBackPressed();
        idleUntil(() -> find(ContactUsFragment.class) == null);

        click(misc, R.id.e_userProfile_all_questions);
        RecyclerView list = await(AllQuestionsFragment.class).getView().findViewById(R.id.recycle_view);
        // The list shows the server's two questions. The first row's view holder is awaited before
        // the tap.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(TargetCategory.QUESTION, opened.getSerializableExtra("category"));
        // A page of size 1 with no token gives the newest question, which should be the one the
        // first row opens.
        String newest = call(new MainModel().getQuestions(null, 1, 1)).getObject().getRows().get(0).getId();
        assertEquals(newest, opened.getStringExtra("id"));
    }
}
