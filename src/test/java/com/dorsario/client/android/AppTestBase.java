package com.dorsario.client.android;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.amap.api.services.core.SearchStubSettings;
import com.dorsario.client.android.api.ApiManager;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.AuthenticationResponse;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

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

    /** Logs in as the app does after a log-in screen: the token and the user in the preferences. */
    protected String logIn(String mobile, String password) throws Exception {
        AtomicReference<ApiResponse<AuthenticationResponse>> result = new AtomicReference<>();
        new MainModel().login(mobile, password).subscribe(result::set, Throwable::printStackTrace);
        idleUntil(() -> result.get() != null);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.getInstance(context).putString("token", result.get().getObject().getToken());
        AppUtils.saveCurrentUser(context, result.get().getObject().getUserProfile());
        return result.get().getObject().getToken();
    }

    /** The last verification code the server printed for this mobile. */
    protected String lastCode(String mobile) throws Exception {
        Matcher m = Pattern.compile("VCODE " + mobile + " \\w+ (\\d+)").matcher(console.toString("UTF-8"));
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }
}
