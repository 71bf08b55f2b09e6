// Stand-in for EventBusActivityScope (me.yokeyword.eventbusactivityscope, not on Maven Central),
// written from the app's callers: getDefault(activity) gives that activity its own EventBus, made
// on first use and dropped once the activity is destroyed; never the global default bus.
package me.yokeyword.eventbusactivityscope;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.WeakHashMap;

public final class EventBusActivityScope {

    private static final Map<Activity, EventBus> BUSES = new WeakHashMap<>();
    private static Application watchedApplication;

    private EventBusActivityScope() {
    }

    public static synchronized EventBus getDefault(Activity activity) {
        EventBus bus = BUSES.get(activity);
        if (bus == null) {
            bus = new EventBus();
            // A destroyed activity gets a bus that is not kept.
            if (!activity.isDestroyed()) {
                BUSES.put(activity, bus);
                watch(activity.getApplication());
            }
        }
        return bus;
    }

    /** Registers the destroy watcher once per Application. */
    private static void watch(Application application) {
        if (application == null || application == watchedApplication) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(final Activity activity) {
                // Dropped after the current message, so the activity's fragments, destroyed right
                // after it, still unregister from the same bus.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (EventBusActivityScope.class) {
                            BUSES.remove(activity);
                        }
                    }
                });
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        watchedApplication = application;
    }
}
