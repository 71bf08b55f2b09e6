package com.dorsario.client.android;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dorsario.client.android.api.ApiManager;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.api.CommonApi;
import com.dorsario.client.android.entity.ColumnDetail;
import com.dorsario.client.android.enums.VerificationType;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.fragment.first.FirstFragment;
import com.dorsario.client.android.ui.fragment.fourth.FourthFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.ui.fragment.second.SecondFragment;
import com.dorsario.client.android.ui.widget.bottomBar.BottomBar;
import com.dorsario.client.android.util.PreferenceHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4, "The app starts": jobs S1–S6, H1, H5, U1 through MainActivity and its three tabs. */
public class StartTest extends AppTestBase {

    private Object store() {
        return ReflectionHelpers.getField(server, "store");
    }

    private String userId(String mobile) {
        Map<String, Object> users = ReflectionHelpers.getField(store(), "users");
        for (Object u : users.values())
            if (mobile.equals(ReflectionHelpers.getField(u, "mobile"))) return ReflectionHelpers.getField(u, "id");
        return null;
    }

    private static BottomBar bottomBar(MainActivity a) {
        return a.findViewById(R.id.bottomBar);
    }

    private static void clickTab(MainActivity a, int index) throws Exception {
        bottomBar(a).getChildAt(index).performClick();
        idleFor(300);
    }

    private static RecyclerView feed(MainActivity a) {
        return a.findFragment(FirstFragment.class).getView().findViewById(R.id.recycle_view);
    }

    private static View profileView(MainActivity a, int id) {
        return a.findFragment(FourthFragment.class).getView().findViewById(id);
    }

    private static String profileTitle(MainActivity a) {
        return String.valueOf(((Toolbar) profileView(a, R.id.toolbar)).getTitle());
    }

    // S1, H1: the splash stays until the first feed page arrives; the device is reported with its
    // GPS fix (misc/hello) and the nearby columns of that place join the feed.
    @Test
    public void s1_h1_startUpShowsFeedReportsDeviceAndLoadsNearbyColumns() throws Exception {
        MainActivity a = launch();
        View splash = a.findViewById(R.id.ll_splash);
        idleUntil(() -> splash.getVisibility() == View.GONE);
        RecyclerView feed = feed(a);
        idleUntil(() -> feed.getAdapter().getItemCount() >= 4);
        List<Map<String, Object>> devices = ReflectionHelpers.getField(store(), "devices");
        idleUntil(() -> { // AMap takes a fresh fix after it starts listening, as a receiver gives them
            feedGps(39.9, 116.4);
            idleFor(300);
            return !devices.isEmpty();
        });
        assertEquals("ANDROID_APP", devices.get(0).get("clientType"));
        assertEquals(39.9, Double.parseDouble(String.valueOf(devices.get(0).get("lat"))), 0.01);
        assertEquals(116.4, Double.parseDouble(String.valueOf(devices.get(0).get("lng"))), 0.01);
        List<Object> items = ReflectionHelpers.getField(a.findFragment(FirstFragment.class)
                .findChildFragment(com.dorsario.client.android.ui.fragment.first.child.HomeFragment.class), "items");
        idleUntil(() -> items.get(0) instanceof ColumnDetail);
        assertEquals("美食", ((ColumnDetail) items.get(0)).getName());
    }

    // S1: permissions refused: the device is still reported, without its place, and the feed shows.
    @Test
    public void s1_permissionDeniedReportsDeviceWithoutPlace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity a = launch();
        idleUntil(() -> shadowOf(a).getLastRequestedPermission() != null); // asked again after the hint
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        List<Map<String, Object>> devices = ReflectionHelpers.getField(store(), "devices");
        idleUntil(() -> !devices.isEmpty());
        assertNull(devices.get(0).get("lat"));
        assertNull(devices.get(0).get("devId"));
        idleUntil(() -> a.findViewById(R.id.ll_splash).getVisibility() == View.GONE);
    }

    // S1: the device gate refuses a device without a phone's features.
    @Test
    public void s1_deviceGateRefusesNonPhone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        MainActivity a = launch();
        assertTrue(a.isFinishing());
    }

    // S1: the bottom bar switches the three root fragments.
    @Test
    public void s1_tabsSwitch() throws Exception {
        MainActivity a = launch();
        assertFalse(a.findFragment(FirstFragment.class).isHidden());
        clickTab(a, 1);
        assertFalse(a.findFragment(SecondFragment.class).isHidden());
        assertTrue(a.findFragment(FirstFragment.class).isHidden());
        clickTab(a, 2);
        assertFalse(a.findFragment(FourthFragment.class).isHidden());
        assertTrue(a.findFragment(SecondFragment.class).isHidden());
        clickTab(a, 0);
        assertFalse(a.findFragment(FirstFragment.class).isHidden());
        assertEquals(0, bottomBar(a).getCurrentItemPosition());
    }

    // S2: a newer version on the server offers an update; "不再提示" skips that version next time;
    // the same version offers nothing; a download that ends without a file says so.
    @Test
    public void s2_versionCheckOffersUpdateOnceSkipped() throws Exception {
        MainActivity a = launch();
        idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());
        a.finish();

        JsonObject version = ReflectionHelpers.getField(store(), "version");
        version.addProperty("versionCode", 99);
        version.addProperty("downloadUrl", server.fileUrl() + "app.apk");
        a = launch();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，要更新一下吗？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        idleFor(200);
        assertEquals(99, PreferenceHelper.getInstance(a).getInt("skippedVersion"));
        a.finish();

        ShadowDialog.reset();
        launch().finish();
        idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());

        version.addProperty("mandatory", true); // an important update is offered even when skipped
        a = launch();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("发现重要更新"));
        d.getButton(Dialog.BUTTON_POSITIVE).performClick(); // the download starts and ends without a file
        long id = PreferenceHelper.getInstance(a).getLong("downloadId");
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // S3: without the time server the device clock stands in; the delta is stored.
    @Test
    public void s3_clockSyncFallsBackToDeviceClock() throws Exception {
        MainActivity a = launch();
        android.content.SharedPreferences prefs = a.getSharedPreferences("SharePreferencesHelper", 0);
        idleUntil(() -> prefs.contains("timeDelta"));
        assertTrue(Math.abs(prefs.getLong("timeDelta", -1)) < 5000);
    }

    // S4: an unread message gives the profile tab its dot.
    @Test
    public void s4_notificationDotForUnreadMessage() throws Exception {
        String other = logIn("13800000002", "abcd1234");
        ApiResponse<String> sent = call(new MainModel().sendMessage(other, userId("13800000001"), "你好"));
        assertEquals(0, sent.getCode());
        logIn("13800000001", "abcd1234");
        MainActivity a = launch();
        View tab = bottomBar(a).getChildAt(2);
        idleUntil(() -> tab.getBackground() != null);
        assertTrue(ReflectionHelpers.<Boolean>getField(a, "hasUnreadDot"));
    }

    // S5: VIEW_USER, the app not running, opens the profile tab on that user, with the splash gone.
    @Test
    public void s5_viewUserOpensProfileTab() throws Exception {
        Intent intent = new Intent("dorsario.intent.action.VIEW_USER").setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("destId", userId("13800000002"));
        MainActivity a = launch(intent);
        assertFalse(a.findFragment(FourthFragment.class).isHidden());
        assertEquals(2, bottomBar(a).getCurrentItemPosition());
        idleUntil(() -> "小李".equals(profileTitle(a)));
        assertEquals(View.VISIBLE, profileView(a, R.id.tv_follow).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_splash).getVisibility());
    }

    // S6: started at the seed's shop, a new phone is that shop's referral and the dialog names the shop;
    // a second start from the same phone is told the user already exists.
    @Test
    public void s6_referralDialogAtAShop() throws Exception {
        for (String expected : new String[]{"国贸茶馆", "用户已存在"}) {
            ShadowDialog.reset();
            feedGps(39.90806, 116.45465); // GPS (WGS-84) at the shop, which AMap reports in its own datum (GCJ-02)
            launch();
            idleUntil(() -> { feedGps(39.90806, 116.45465); idleFor(300); return ShadowDialog.getLatestDialog() != null; });
            Dialog d = ShadowDialog.getLatestDialog();
            TextView shown = d.findViewById(expected.equals("用户已存在") ? R.id.tv_desc : R.id.tv_name);
            assertEquals(expected, shown.getText().toString());
            d.findViewById(R.id.tv_close).performClick();
            assertFalse(d.isShowing());
        }
        CommonApi api = ApiManager.getInstance().getCommonApi();             // registering from that phone joins the shop's group
        call(api.sendVerificationCode("13955550000", VerificationType.REGISTRATION));
        String token = call(api.register("13955550000", "abcd1234", lastCode("13955550000"), null, null, "9774d56d682e549c",
                null, null, null, null, null, 39.9, 116.4)).getObject().getToken();
        assertEquals("国贸茶馆", call(api.getGroupInfo(token)).getObject().getUpline().getName());
    }

    // H5: the top-users tab lists users; a tap opens that user's profile.
    @Test
    public void h5_topUsersListed() throws Exception {
        MainActivity a = launch();
        clickTab(a, 1);
        RecyclerView authors = a.findFragment(SecondFragment.class).getView().findViewById(R.id.author_recycle_view);
        idleUntil(() -> authors.getAdapter().getItemCount() > 0);
        authors.measure(0, 0);
        authors.layout(0, 0, 1000, 2000);
        authors.getChildAt(0).performClick();
        idleFor(500);
        UserProfileFragment profile = a.findFragment(SecondFragment.class).findChildFragment(UserProfileFragment.class);
        assertNotNull(profile);
    }

    // U1: logged out, the profile tab offers the login; logged in, it shows the user's own profile.
    @Test
    public void u1_profileLoggedOutThenLoggedIn() throws Exception {
        MainActivity a = launch();
        clickTab(a, 2);
        assertEquals(View.VISIBLE, profileView(a, R.id.tv_login).getVisibility());
        assertEquals(View.GONE, profileView(a, R.id.tv_logout).getVisibility());
        a.finish();

        logIn("13800000001", "abcd1234");
        MainActivity b = launch();
        clickTab(b, 2);
        idleUntil(() -> "老王".equals(profileTitle(b)));
        assertEquals(View.GONE, profileView(b, R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, profileView(b, R.id.tv_logout).getVisibility());
    }
}
