/*
 * Drives the avatar edit flow of the app against the stub server, with the real screens under
 * Robolectric. Each test logs in, opens the own profile tab, enters the edit screen and picks a
 * small PNG through the picture bottom sheet. It then runs the crop screen by hand and hands its
 * result back to the main activity. The first test saves, runs the upload service itself, and
 * checks the served file, the profile's avatar URL and a relaunched profile's image. The second
 * cancels the crop and checks that nothing was uploaded or changed.
 */
package com.dorsario.client.android;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorsario.client.android.api.ApiManager;
import com.dorsario.client.android.common.TaskInfo;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.service.FileUploadService;
import com.dorsario.client.android.ui.activity.ClipImageActivity;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileEditFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.ui.widget.bottomBar.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job U4, the avatar: gallery, crop (ClipImageActivity), upload (FileUploadService), the profile shows it. */
public class AvatarEditTest extends AppTestBase {
    /**
     * Set by ownProfile, so frag, waitFor and crop work only after it ran.
     */
    private MainActivity activity;
    private String token;

    @Before
    public void logInAsWang() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The token is kept for the direct getOwnProfile calls that check what the server stored.
        token = logIn("13800000001", "abcd1234");
    }

    /** Launches the app as its launcher does and opens the own profile tab. */
    private UserProfileFragment ownProfile() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
        // A second of start-up before tapping the third tab of the bottom bar.
        idleFor(1000);
        ((BottomBar) activity.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        UserProfileFragment p = waitFor(UserProfileFragment.class);
        // The title only reads this name once the profile data has come back from the server.
        idleUntil(() -> "老王".equals(String.valueOf(((Toolbar) p.getView().findViewById(R.id.toolbar)).getTitle())));
        return p;
    }

    /**
     * Null when no shown fragment of that class is added, children included.
     */
    private <T extends Fragment> T frag(Class<T> c) { return findShown(activity.getSupportFragmentManager(), c); }

    private <T extends Fragment> T waitFor(Class<T> c) throws Exception {
        // Fragments are looked up again on each check, since a screen may replace them; the extra
        // 500 ms lets the view finish its own loading.
        idleUntil(() -> frag(c) != null && frag(c).getView() != null);
        idleFor(500);
        return frag(c);
    }

    /**
     * Acts as a tap on the toolbar menu item, then lets the screen react.
     */
    private static void menu(Fragment f, int itemId) throws Exception {
        ((Toolbar) f.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        idleFor(500);
    }

    /** The profile's edit entry, then a tap on the avatar, "从相册获取" and the gallery's answer: a small PNG. */
    private UserProfileEditFragment pickFromGallery(UserProfileFragment p) throws Exception {
        menu(p, R.id.action_modify);
        UserProfileEditFragment e = waitFor(UserProfileEditFragment.class);
        // A 64 by 48 picture is not square, so a square result proves the crop ran.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // Opens the picture bottom sheet; pickFromSheet taps its second entry and answers the
        // gallery picker.
        e.getView().findViewById(R.id.iv_avatar).performClick();
        pickFromSheet(activity, Uri.fromFile(f));
        return e;
    }

    /** Runs the crop screen with the intent the edit screen started, taps this button, hands its result back. */
    private void crop(int button) throws Exception {
        // The gallery picker was already taken off the queue by galleryReturns, so the next
        // started-for-result intent is the crop screen's.
        Intent clip = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
        ClipImageActivity c = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        idleFor(300);
        c.findViewById(button).performClick();
        idleFor(300);
        // Whatever result the crop screen set, OK or cancelled, is passed back unchanged to the
        // edit screen.
        assertTrue(c.isFinishing());
        shadowOf(activity).receiveResult(clip, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idleFor(300);
    }

    /** The next FileUploadService the app started (AMap's location service starts too), or null. */
    private static Intent uploadStarted() {
        // Each non-upload service is taken off the queue and skipped; the loop ends with null once
        // the queue is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (FileUploadService.class.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    private static Object glideModel(ImageView v) {
        // Glide keeps its request as the view's tag; its model field holds what the view was asked
        // to load.
        return v.getTag() == null ? null : ReflectionHelpers.getField(v.getTag(), "model");
    }

    @Test
    public void u4AvatarCroppedUploadedAndShownOnTheProfile() throws Exception {
        UserProfileFragment p = ownProfile();
        UserProfileEditFragment e = pickFromGallery(p);
        crop(R.id.bt_ok);
        menu(e, R.id.action_complete);
        idleUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()) && frag(UserProfileEditFragment.class) == null);
        // the upload the edit screen started
        Intent started = uploadStarted();
        // The cropped file the edit screen handed to the upload is the one checked for size here.
        TaskInfo task = ((List<TaskInfo>) started.getSerializableExtra("tasks")).get(0);
        byte[] cropped = Files.readAllBytes(new File(task.getOriginalPath()).toPath());
        Bitmap shown = BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        assertTrue("a square crop", shown.getWidth() == shown.getHeight() && shown.getWidth() <= 200);
        // Robolectric records started services without running them, so the test creates the
        // upload service with the same intent.
        Robolectric.buildService(FileUploadService.class, started).create().startCommand(0, 1);
        // avatarHost carries no trailing slash, so this gives the server's file URL for the task's
        // destination name.
        String url = AppConfig.avatarHost + "/" + task.getDestName();
        // The upload runs on a background thread, so the URL is polled until the server answers
        // 200.
        idleUntil(() -> fetch(url) != null);
        assertArrayEquals(cropped, fetch(url));
        assertEquals(url, call(ApiManager.getInstance().getCommonApi().getOwnProfile(token)).getObject().getAvatar());
        // a fresh start: the profile loads the uploaded avatar from the server
        activity.finish();
        ImageView avatar = ownProfile().getView().findViewById(R.id.iv_avatar);
        idleUntil(() -> url.equals(glideModel(avatar)) && avatar.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void u4CancelledCropChangesNothing() throws Exception {
        UserProfileFragment p = ownProfile();
        String before = call(ApiManager.getInstance().getCommonApi().getOwnProfile(token)).getObject().getAvatar();
        UserProfileEditFragment e = pickFromGallery(p);
        crop(R.id.btn_cancel);
        menu(e, R.id.action_complete);                       // nothing changed: back, no request, no upload
        idleUntil(() -> frag(UserProfileEditFragment.class) == null);
        // Null means no FileUploadService was started.
        assertNull(uploadStarted());
        assertEquals(before, call(ApiManager.getInstance().getCommonApi().getOwnProfile(token)).getObject().getAvatar());
    }
}
