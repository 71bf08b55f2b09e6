package com.dorsario.client.android;

import android.os.Looper;

import com.dorsario.client.android.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free loopback port and points AppConfig at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new PrintStream(console, true, "UTF-8"));
        server.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        AppConfig.uploadHost = server.hostPort();
        String files = server.fileUrl().substring(0, server.fileUrl().length() - 1);
        AppConfig.avatarHost = files;
        AppConfig.webDetailHost = files;
    }

    @After
    public void stopServer() {
        server.stop();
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

    /** The last verification code the server printed for this mobile. */
    protected String lastCode(String mobile) throws Exception {
        Matcher m = Pattern.compile("VCODE " + mobile + " \\w+ (\\d+)").matcher(console.toString("UTF-8"));
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }
}
