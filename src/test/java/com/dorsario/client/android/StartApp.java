/*
 * Tees the server's console into a file, starts StubServer, points the AppConfig hosts and the
 * search setting at its URLs, then drives MainActivity in a polling loop for a fixed wall-clock
 * time. Each pass grants any new permission request and feeds the GPS fix again. At the end it
 * paints the activity window, with any showing dialogs on top, into one bitmap. The server is
 * started before its URLs are read and is stopped only after the screenshot is written.
 */
package com.dorsario.client.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.amap.api.services.core.SearchStubSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, points AppConfig at it, presents a phone,
 * launches MainActivity as its launcher would, answers the permission prompt "allow", lets the app
 * run with the device's GPS giving fixes, and leaves target/start/screen.png and target/start/server-console.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        OutputStream file = new FileOutputStream(new File(dir, "server-console.txt"));
        // Each byte written to the console goes both to server-console.txt and to standard output;
        // autoflush is on, with UTF-8 encoding.
        PrintStream console = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                file.write(b);
                System.out.write(b);
            }
        }, true, "UTF-8");
        StubServer server = new StubServer(console);
        server.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        AppConfig.uploadHost = server.hostPort();
        // Drops the last character of the file URL, so a URL ending in "/" loses that slash.
        AppConfig.avatarHost = server.fileUrl().substring(0, server.fileUrl().length() - 1);
        AppConfig.webDetailHost = AppConfig.avatarHost;
        SearchStubSettings.serverUrl = AppConfig.avatarHost;
        AppTestBase.presentPhone(false);
        // The system properties start.lat and start.lng default to 39.9 and 116.4; a value that is
        // not a number throws NumberFormatException before anything launches.
        double lat = Double.parseDouble(System.getProperty("start.lat", "39.9")), lng = Double.parseDouble(System.getProperty("start.lng", "116.4"));
        AppTestBase.feedGps(lat, lng);

        Intent launch = AppTestBase.launchIntent();
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // With the default start.seconds of 8, the loop runs for 8 × 1000 = 8000 ms.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
        ShadowActivity.PermissionsRequest answered = null;
        while (System.currentTimeMillis() < end) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The comparison is by reference, so each request is answered once, even though
            // getLastRequestedPermission keeps returning it on later passes.
            if (request != null && request != answered) {
                answered = request;
                // Activity refuses a new permission request while this flag is set; the result is
                // delivered by hand below, so the flag is cleared here.
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested
                // permission reads as granted.
                int[] granted = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            AppTestBase.feedGps(lat, lng);
            AppTestBase.idleFor(200);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size in pixels; a width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) { // a dialog's window, centred over the activity
            if (!d.isShowing()) continue;
            View w = d.getWindow().getDecorView();
            canvas.save();
            // For example, a 720 px wide decor and a 600 px wide dialog give an x offset of (720 −
            // 600) / 2 = 60.
            canvas.translate((decor.getWidth() - w.getWidth()) / 2f, (decor.getHeight() - w.getHeight()) / 2f);
            // The clip keeps drawColor and the dialog's drawing inside the dialog's own rectangle.
            canvas.clipRect(0, 0, w.getWidth(), w.getHeight());
            canvas.drawColor(android.graphics.Color.WHITE); // the window's own background
            w.draw(canvas);
            // Undoes the translate and the clip before the next dialog is drawn.
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
        file.close();
    }
}
