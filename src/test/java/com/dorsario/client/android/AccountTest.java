/*
 * Robolectric tests that drive the account screens by tapping real views and typing into their
 * fields. Each then checks what the app stored and which activity it started next. Waiting goes
 * through idleFor and idleUntil, and positions go in through feedGps. The local helpers open
 * screens, find pages of the login pager, click after idling the main looper, and wait for the
 * toast that carries a server reply. The tests treat the token and currentUser preference entries
 * as the session, reading and clearing those keys directly.
 */
package com.dorsario.client.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.ui.activity.ClipImageActivity;
import com.dorsario.client.android.ui.activity.LoginRegisterActivity;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.fragment.LoginRegister.LoginViewPagerFragment;
import com.dorsario.client.android.ui.fragment.LoginRegister.child.RegisterFragment;
import com.dorsario.client.android.ui.fragment.LoginRegister.child.VcodeLoginFragment;
import com.dorsario.client.android.ui.fragment.fourth.FourthFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.ChangePasswordFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.HelpFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.MiscFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.ui.widget.crop.ClipView;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account access, jobs L1-L6 of JOBS.md (and the crop screen of C4), through the screens against
 * the stand-in server.
 */
public class AccountTest extends AppTestBase {
    /**
     * The Robolectric application; preferences, the current user and explicit intents all use it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity startMain(Intent intent) throws Exception {
        // setup() runs the activity to the resumed, visible state before any GPS position is fed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 3; i++) {  // the device's GPS, while the start-up locates it
            feedGps(39.9, 116.4);
            idleFor(1000);
        }
        return main;
    }

    /** Taps the profile tab and returns the profile screen. */
    private UserProfileFragment profileTab(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // Lets the tab switch finish, so FourthFragment already holds its UserProfileFragment when
        // it is looked up.
        idleFor(800);
        return main.findFragment(FourthFragment.class).findChildFragment(UserProfileFragment.class);
    }

    private LoginRegisterActivity openLogin(Intent intent) throws Exception {
        // Checks that the started intent targets the login screen before building it, so a wrong
        // navigation fails here with a clear message.
        assertEquals(LoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
        idleFor(300);
        return login;
    }

    private static <T extends SupportFragment> View page(LoginRegisterActivity login, Class<T> type) {
        // Looks the page up as a child of the pager fragment and returns its root view, where the
        // id lookups start.
        return login.findFragment(LoginViewPagerFragment.class).findChildFragment(type).getView();
    }

    private static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("view " + root.getResources().getResourceEntryName(id), v);
        shadowOf(Looper.getMainLooper()).idle(); // a user's taps are apart: ButterKnife's guard re-arms
        // performClick returns true only when a click listener handled the tap, so a view with no
        // handler fails here.
        assertTrue(v.performClick());
    }

    /** The register page starts AMap's location once; the device's GPS gives fixes until it has one. */
    private static View registerPage(LoginRegisterActivity login, double lat, double lng) throws Exception {
        RegisterFragment register = login.findFragment(LoginViewPagerFragment.class).findChildFragment(RegisterFragment.class);
        idleUntil(() -> {
            feedGps(lat, lng);
            idleFor(1000);
            // The register fragment's private location field is read by reflection. It is set once
            // the page has a position, and each round of the loop feeds another GPS position and a
            // second of idling.
            return ReflectionHelpers.getField(register, "location") != null;
        });
        return register.getView();
    }

    /**
     * Sets the field's text directly, without simulated key presses.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Clicks, then waits for the toast that tells the server's answer. */
    private static String clickForToast(View root, int id) throws Exception {
        // Counting toasts first means an older toast cannot pass as the reply; the wait ends only
        // when a new one appears.
        int shown = ShadowToast.shownToastCount();
        click(root, id);
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private String token() {
        // Null means nobody is logged in; the login tests wait on this value turning non-null.
        return PreferenceHelper.getInstance(app).getString("token");
    }

    private void clearSession() {
        PreferenceHelper.getInstance(app).remove("token");
        PreferenceHelper.getInstance(app).remove("currentUser");
    }

    /** The app's relaunch after a login: the launch intent, to MainActivity. */
    private static void assertRelaunched(Activity a) {
        // getNextStartedActivity takes the oldest intent not yet read, so the relaunch must be the
        // first start after the login.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP must be set, so the relaunch drops the activities above MainActivity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** L1: profile tab -> "登录" -> password page; the app relaunches signed in. */
    @Test
    public void l1_logInWithPassword() throws Exception {
        MainActivity main = startMain(launchIntent());
        // A logged-out profile shows tv_login; clicking it starts the login activity, which is
        // built next from that intent.
        click(profileTab(main).getView(), R.id.tv_login);
        LoginRegisterActivity login = openLogin(shadowOf(main).getNextStartedActivity());
        View page = login.findViewById(R.id.viewPager);
        type(page, R.id.et_mobile, "13800000001");
        type(page, R.id.et_passwd, "abcd1234");
        click(page, R.id.tv_login);
        // The token appears only after the server answers, so the test waits for it before
        // checking the user.
        idleUntil(() -> token() != null);
        assertEquals("老王", AppUtils.getCurrentUser(app).getName());
        assertRelaunched(login);
    }

    /** L1 refusals: a too short password never leaves the phone; wrong password; unknown mobile. */
    @Test
    public void l1_wrongPasswordAndUnknownMobile() throws Exception {
        LoginRegisterActivity login = openLogin(new Intent(app, LoginRegisterActivity.class));
        View page = login.findViewById(R.id.viewPager);
        type(page, R.id.et_mobile, "13800000001");
        // Six characters is below the minimum of eight that the message names.
        type(page, R.id.et_passwd, "123456");
        assertEquals("密码长度应在8到16位之间", clickForToast(page, R.id.tv_login));
        type(page, R.id.et_passwd, "wrong1234");
        assertEquals("用户名或密码错误", clickForToast(page, R.id.tv_login));
        type(page, R.id.et_mobile, "13911112222");
        assertEquals("手机号码尚未注册", clickForToast(page, R.id.tv_login));
        assertNull(token());
        // No attempt started another activity, so none of them relaunched the app.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** L2: "验证码登录" switches the pager; the code the server issued logs in, a wrong one does not. */
    @Test
    public void l2_logInWithSmsCode() throws Exception {
        LoginRegisterActivity login = openLogin(new Intent(app, LoginRegisterActivity.class));
        click(login.findViewById(R.id.viewPager), R.id.tv_vcode_login);
        idleFor(300);
        // Index 1 of the pager is the code login page.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.viewPager)).getCurrentItem());
        View page = page(login, VcodeLoginFragment.class);
        type(page, R.id.et_mobile, "13911112222");
        assertEquals("验证码发送失败，请先注册帐号", clickForToast(page, R.id.tv_send_vcode));
        type(page, R.id.et_mobile, "13800000002");
        assertEquals("验证码发送成功", clickForToast(page, R.id.tv_send_vcode));
        // While it counts down the send button is not clickable, so a code cannot be requested
        // again.
        assertFalse(page.findViewById(R.id.tv_send_vcode).isClickable()); // the 60 s countdown
        String code = lastCode("13800000002");
        // Chooses a code that surely differs from the issued one: 000001 if the server issued
        // 000000, otherwise 000000.
        type(page, R.id.et_vcode, code.equals("000000") ? "000001" : "000000");
        assertEquals("验证码错误", clickForToast(page, R.id.tv_login));
        assertNull(token());
        type(page, R.id.et_vcode, code);
        click(page, R.id.tv_login);
        idleUntil(() -> token() != null);
        assertEquals("小李", AppUtils.getCurrentUser(app).getName());
        assertRelaunched(login);
    }

    /** L3: register a new mobile; the device details and the GPS place reach the server. */
    @Test
    public void l3_register() throws Exception {
        LoginRegisterActivity login = openLogin(new Intent(app, LoginRegisterActivity.class));
        click(login.findViewById(R.id.viewPager), R.id.tv_register);
        idleFor(1500);
        // Index 2 of the pager is the register page.
        assertEquals(2, ((ViewPager) login.findViewById(R.id.viewPager)).getCurrentItem());
        // The position 31.23, 121.47 fed here is what the server's stored user is later checked
        // against.
        View page = registerPage(login, 31.23, 121.47);
        type(page, R.id.et_mobile, "13955556666");
        type(page, R.id.et_passwd, "abcdefgh");
        // abcdefgh has only one character class, letters, so it is refused.
        assertEquals("密码的组成至少要包括大小写字母、数字及标点符号的其中两项，8到16位", clickForToast(page, R.id.tv_register));
        type(page, R.id.et_passwd, "abcd1234");
        assertEquals("验证码发送成功", clickForToast(page, R.id.tv_send_vcode));
        type(page, R.id.et_vcode, lastCode("13955556666"));
        click(page, R.id.tv_register);
        idleUntil(() -> token() != null);
        assertRelaunched(login);
        // The server object's users map is read by reflection to see what registration sent: the
        // device model, a non-empty device id, and the GPS place to within 0.01 degrees.
        Object store = ReflectionHelpers.getField(server, "store");
        Map<String, Object> users = ReflectionHelpers.getField(store, "users");
        Object user = users.values().stream().filter(u -> "13955556666".equals(ReflectionHelpers.getField(u, "mobile"))).findFirst().get();
        Map<String, String> device = ReflectionHelpers.getField(user, "device");
        assertEquals(android.os.Build.MODEL, device.get("model"));
        assertTrue(device.get("devId").length() > 0);
        assertEquals(31.23, (double) ReflectionHelpers.getField(user, "lat"), 0.01);
        assertEquals(121.47, (double) ReflectionHelpers.getField(user, "lng"), 0.01);
        // The new account also logs in through MainModel directly, with result code 0.
        assertEquals(0, call(new MainModel().login("13955556666", "abcd1234")).getCode());
    }

    /** L3 refusals: an already registered mobile gets no code and cannot register; the agreement opens. */
    @Test
    public void l3_registeredMobileAndAgreement() throws Exception {
        LoginRegisterActivity login = openLogin(new Intent(app, LoginRegisterActivity.class));
        click(login.findViewById(R.id.viewPager), R.id.tv_register);
        idleFor(1500);
        View page = registerPage(login, 39.9, 116.4);
        type(page, R.id.et_mobile, "13800000003");
        type(page, R.id.et_passwd, "abcd1234");
        assertEquals("该手机号码已注册", clickForToast(page, R.id.tv_send_vcode));
        type(page, R.id.et_vcode, "123456");
        assertEquals("该手机号码已注册", clickForToast(page, R.id.tv_register));
        assertNull(token());
        click(page, R.id.tv_user_agreement);
        idleFor(500);
        // The agreement opens as a HelpFragment inside the login activity, with its toolbar titled
        // with the agreement.
        HelpFragment help = login.findFragment(HelpFragment.class);
        assertNotNull(help);
        assertEquals("用户协议", ((android.support.v7.widget.Toolbar) help.getView().findViewById(R.id.toolbar)).getTitle());
    }

    /** L4: a logged-out user who wants to message someone gets the login prompt, which opens the login screen. */
    @Test
    public void l4_loginPrompt() throws Exception {
        // Logs in only to learn this user's id; the session is then cleared so the profile is
        // viewed while logged out.
        logIn("13800000002", "abcd1234");
        String destId = AppUtils.getCurrentUser(app).getId();
        clearSession();
        // The VIEW_USER action with destId makes MainActivity show that user's profile on the
        // profile tab.
        Intent view = new Intent("dorsario.intent.action.VIEW_USER").setClass(app, MainActivity.class).putExtra("destId", destId);
        MainActivity main = startMain(view);
        idleFor(800);
        View profile = main.findFragment(FourthFragment.class).findChildFragment(UserProfileFragment.class).getView();
        click(profile, R.id.tv_send_msg);
        // Tapping send-message shows an AlertDialog as the login prompt; its positive button
        // starts the login screen.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(200);
        // The dialog is dismissed once the button is pressed.
        assertTrue(!prompt.isShowing());
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** L4: a token the server no longer knows (8019) logs the user out and opens the login screen. */
    @Test
    public void l4_forcedLogoutOn8019() throws Exception {
        logIn("13800000001", "abcd1234");
        // Keeps the logged-in user but replaces the token with one the server does not know.
        PreferenceHelper.getInstance(app).putString("token", "expired-token");
        MainActivity main = startMain(launchIntent());
        // Opening the profile tab leads to a request with that token, and its 8019 answer clears
        // the token.
        profileTab(main);
        idleUntil(() -> token() == null);
        assertEquals("认证信息过期，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        // Other activities may be started first, so intents are taken one by one until the login
        // screen's; the loop ends at null if there is none.
        while (next != null && !LoginRegisterActivity.class.getName().equals(next.getComponent().getClassName()))
            next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the login screen opens", next);
    }

    /** L5: log out on the profile tab. */
    @Test
    public void l5_logOut() throws Exception {
        logIn("13800000001", "abcd1234");
        MainActivity main = startMain(launchIntent());
        View profile = profileTab(main).getView();
        // tv_logout shows only while logged in, and tv_login takes its place after the logout.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_logout).getVisibility());
        click(profile, R.id.tv_logout);
        idleFor(300);
        assertNull(token());
        // Logout clears both session entries, not just the token.
        assertNull(PreferenceHelper.getInstance(app).getString("currentUser"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_login).getVisibility());
    }

    /** L6: profile -> misc -> change password with the code sent to oneself; the new one logs in. */
    @Test
    public void l6_changePassword() throws Exception {
        // logIn returns this session's token, which is kept to compare with after the change.
        String old = logIn("13800000003", "abcd1234");
        MainActivity main = startMain(launchIntent());
        UserProfileFragment profile = profileTab(main);
        click(profile.getView(), R.id.e_userProfile_misc);
        idleFor(500);
        // Opens the misc page and then its change-password entry, each in the profile tab's stack.
        click(profile.findFragment(MiscFragment.class).getView(), R.id.e_userProfile_change_password);
        idleFor(500);
        View page = profile.findFragment(ChangePasswordFragment.class).getView();
        type(page, R.id.et_passwd, "xyz98765");
        assertEquals("验证码发送成功", clickForToast(page, R.id.tv_send_vcode));
        String code = lastCode("13800000003");
        type(page, R.id.et_vcode, code.equals("000000") ? "000001" : "000000");
        assertEquals("验证码错误", clickForToast(page, R.id.tv_submit));
        type(page, R.id.et_vcode, code);
        assertEquals("修改密码成功", clickForToast(page, R.id.tv_submit));
        // Changing the password leaves a different token stored.
        assertTrue(!old.equals(token()));
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        idleFor(300);
        View again = profileTab(main).getView();                          // the screens' older token still works
        idleFor(1000);
        // After switching to the first tab and back, the session is still there: the token remains
        // and logout is still shown.
        assertNotNull(token());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_logout).getVisibility());
        // Now logged out, the new password has to work through the login screen.
        clearSession();
        LoginRegisterActivity login = openLogin(new Intent(app, LoginRegisterActivity.class));
        View loginPage = login.findViewById(R.id.viewPager);
        type(loginPage, R.id.et_mobile, "13800000003");
        type(loginPage, R.id.et_passwd, "xyz98765");
        click(loginPage, R.id.tv_login);
        idleUntil(() -> token() != null);
        assertRelaunched(login);
        // The old password is now refused with code 8003.
        assertEquals(8003, call(new MainModel().login("13800000003", "abcd1234")).getCode());
    }

    /** C4 (crop): the clip screen returns the part of the picture under its square frame. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void c4_cropReturnsTheClipFrame() throws Exception {
        // The 200x100 source has a red left half and a blue right half, so the output's colours
        // show which part was cut.
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        c.drawColor(Color.RED);
        // Clipping to x 100 to 200 limits the blue fill to the right half.
        c.clipRect(100, 0, 200, 100);
        c.drawColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "src.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, ClipImageActivity.class).setData(Uri.fromFile(file))
                .putExtra("clipType", ClipView.ClipType.RECTANGLE);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().visible().get();
        idleFor(200);
        // bt_ok crops and finishes with RESULT_OK and a file Uri for the cut image.
        clip.findViewById(R.id.bt_ok).performClick();
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Bitmap out = BitmapFactory.decodeFile(shadowOf(clip).getResultIntent().getData().getPath());
        // The picture is scaled to cover the square frame, so the frame holds its middle 100x100.
        assertEquals(100, out.getWidth());
        // Trace: for a frame side s, the fit scale is max(s/200, s/100) = s/100, so the image
        // shows at 2s by s, centred on the frame. The frame covers source x 50 to 150, and clip()
        // makes s/(s/100) = 100 pixels each way.
        assertEquals(100, out.getHeight());
        // Output x 20 maps to source x 70, which is red; output x 80 maps to source x 130, which
        // is blue.
        assertTrue(Color.red(out.getPixel(20, 50)) > 200 && Color.blue(out.getPixel(20, 50)) < 50);
        assertTrue(Color.blue(out.getPixel(80, 50)) > 200 && Color.red(out.getPixel(80, 50)) < 50);
    }
}
