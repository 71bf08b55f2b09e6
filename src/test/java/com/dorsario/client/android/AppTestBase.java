package com.dorsario.client.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.services.core.SearchStubSettings;
import com.dorsario.client.android.api.ApiManager;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.AuthenticationResponse;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetListDialog;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free loopback port, points AppConfig at it and presents a phone
 * to Robolectric: the features a phone has, the permissions its user allows, and a GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        // Singletons that keep the previous test's context or server.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "toast", null);
        ReflectionHelpers.setStaticField(ApiManager.class, "uploadManager", null);
        // ButterKnife's click guard is static: a test that ends right after a tap leaves it off.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        server = new StubServer(new PrintStream(console, true, "UTF-8"));
        server.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        AppConfig.uploadHost = server.hostPort();
        String files = server.fileUrl().substring(0, server.fileUrl().length() - 1);
        AppConfig.avatarHost = files;
        AppConfig.webDetailHost = files;
        SearchStubSettings.serverUrl = files;
        presentPhone(true);
    }

    static void presentPhone(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String feature : new String[]{PackageManager.FEATURE_TELEPHONY, PackageManager.FEATURE_SENSOR_ACCELEROMETER,
                PackageManager.FEATURE_LOCATION, PackageManager.FEATURE_LOCATION_GPS, PackageManager.FEATURE_LOCATION_NETWORK,
                PackageManager.FEATURE_WIFI, PackageManager.FEATURE_CAMERA}) {
            pm.setSystemFeature(feature, true);
        }
        if (allowed) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE);
        // A phone has an ANDROID_ID, which the register page sends as the device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        feedGps(39.9, 116.4);
    }

    /** A GPS fix at this place, as the device's receiver would give it. */
    static void feedGps(double lat, double lng) {
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        lm.simulateLocation(l);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper for about this long, with real time passing for the IO threads. */
    static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, with real time passing for the IO threads, until the condition holds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Subscribes to a model call and runs the main looper until its answer is in. */
    protected static <T> ApiResponse<T> call(Observable<ApiResponse<T>> call) throws Exception {
        AtomicReference<ApiResponse<T>> result = new AtomicReference<>();
        call.subscribe(result::set, Throwable::printStackTrace);
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    /** Logs in as the app does after a log-in screen: the token and the user in the preferences. */
    protected String logIn(String mobile, String password) throws Exception {
        ApiResponse<AuthenticationResponse> result = call(new MainModel().login(mobile, password));
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.getInstance(context).putString("token", result.getObject().getToken());
        AppUtils.saveCurrentUser(context, result.getObject().getUserProfile());
        return result.getObject().getToken();
    }

    /** The intent the launcher starts the app with. */
    protected static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** MainActivity started with this intent, after 300 ms of its start-up. */
    protected static MainActivity launch(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idleFor(300);
        return activity;
    }

    /** MainActivity started as the launcher starts it, after 300 ms of its start-up. */
    protected static MainActivity launch() throws Exception {
        return launch(launchIntent());
    }

    /** The last added, shown fragment of this class under this manager, its children's included. */
    protected static <T extends Fragment> T findShown(FragmentManager fm, Class<T> type) {
        T found = null;
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded() || f.isHidden()) continue;
            if (type.isInstance(f)) found = type.cast(f);
            T child = findShown(f.getChildFragmentManager(), type);
            if (child != null) found = child;
        }
        return found;
    }

    /** A tap: ButterKnife's debounce lets the next tap through only once the main looper ran. */
    protected static void click(View view) throws Exception {
        view.performClick();
        idleFor(100);
    }

    /** The gallery's answer to the last picker started from this activity. */
    protected static void galleryReturns(Activity a, Uri uri) throws Exception {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idleFor(300);
    }

    /** The picture bottom sheet's "从相册获取", then the gallery's answer. */
    protected static void pickFromSheet(Activity a, Uri uri) throws Exception {
        idleFor(200);
        BottomSheetListDialog sheet = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof BottomSheetListDialog && d.isShowing()) sheet = (BottomSheetListDialog) d;
        assertNotNull("picture bottom sheet", sheet);
        RecyclerView list = sheet.findViewById(R.id.bottom_sheet_recyclerView);
        list.layout(0, 0, 600, 400);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        galleryReturns(a, uri);
    }

    /** The body of this URL, or null when the server does not answer 200. */
    protected static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The last verification code the server printed for this mobile. */
    protected String lastCode(String mobile) throws Exception {
        Matcher m = Pattern.compile("VCODE " + mobile + " \\w+ (\\d+)").matcher(console.toString("UTF-8"));
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }
}
