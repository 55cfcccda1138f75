package com.prirelor.translator.testutil;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.map.GaodeMapManager;
import com.prirelor.translator.map.GoogleMapManager;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.xutils.x;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import server.StubServer;

/**
 * Robolectric runner for the app's tests: starts the stand-in server once per JVM on a free port
 * before any app class loads, points the app at it (Global's "prirelor.api.host" setting), and
 * keeps the server's classes out of the sandbox so that tests see the same records as the app.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Only this class copy's cache of the server. The system properties hold the shared instance.
     */
    private static StubServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Starting the server in the constructor sets "prirelor.api.host" before any test in this
        // runner loads app classes.
        server();
    }

    /**
     * The one stand-in server of this JVM. This class is loaded again inside Robolectric's sandbox
     * (tests call it from there), so the server is kept in the system properties, which both copies
     * share, rather than only in the static field.
     */
    public static StubServer server() {
        // The server package is kept out of the sandbox, so StubServer.class is the same object in
        // both class copies and this lock covers both of them.
        synchronized (StubServer.class) {
            if (server == null) {
                server = (StubServer) System.getProperties().get(StubServer.class.getName());
            }
            if (server == null) {
                try {
                    // Port 0 lets the system pick a free port. baseUrl then carries the actual
                    // one.
                    server = StubServer.start(0);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                System.getProperties().put(StubServer.class.getName(), server);
                System.setProperty("prirelor.api.host", server.baseUrl());
            }
            return server;
        }
    }

    /** Whether a request of the app is on its way: sent, or its reply not yet handed on (to the main looper or wherever it goes). */
    public static boolean requestsRunning() {
        OkHttpClient client = SHttpCientManager.shareInstance;
        // Counts running and queued calls. A null client means the app has made no request yet.
        return client != null && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0;
    }

    /** Waits until no request of the app is on its way, at most 30 s. */
    public static void awaitRequests() {
        // After 30 s this returns without failing, even if requests are still running.
        long end = System.currentTimeMillis() + 30000;
        while (requestsRunning() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages that are not acquired load once, outside the sandbox, so the app, the tests and
        // the server all share the same classes and static state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server")
                // The server's records are fastjson objects: one fastjson for server, app and tests.
                .doNotAcquirePackage("com.alibaba.fastjson")
                // Umeng's classes come without valid stack map frames; instrumenting them recomputes the frames.
                .addInstrumentedPackage("com.umeng.commonsdk")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * All tests share one JVM, but each must start as a new process of the app would: after each
     * test the screens left open are closed (onDestroy unregisters them from EventBus, stops their
     * timers, drops them from ActivityManager), the requests still on their way land, and the
     * process-wide state goes back to its start: xUtils' Application (it keeps the first one it is
     * given) and its 300 ms click guard, the event bus, the user, the login flags, the tracked
     * screens, the workbench, the map managers and the stand-in's charge switch.
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            // Screens are closed before the wait, so their onDestroy stops their timers and no new
            // request starts after requestsRunning reports none.
            super.afterTest(method);
            // The resets below sit in finally, so they still run for the next test if closing
            // screens or waiting throws.
            try {
                closeScreens();
                awaitRequests();
            } finally {
                set(x.Ext.class, "app", null);
                set("org.xutils.view.EventListenerManager$DynamicHandler", "lastClickTime", 0L);
                set(EventBus.class, "defaultInstance", null);
                set(UserCenter.class, "instance", null);
                // Replacing the UserCenter instance leaves the static userType alone, so it is
                // reset separately.
                UserCenter.userType = UserCenter.UserType.TYPE_TRANSLATOR;
                set(ActivityManager.class, "instance", null);
                set(WorkbachManager.class, "instance", null);
                WorkbachManager.isShowRateDialog = false;
                // the map managers keep the screen that made them, its map and the last position sent
                set(GaodeMapManager.class, "instance", null);
                set(GaodeMapManager.class, "aMap", null);
                set(GaodeMapManager.class, "cachedLocation", null);
                set(GoogleMapManager.class, "instance", null);
                set(GoogleMapManager.class, "googleMap", null);
                set(GoogleMapManager.class, "savedPosition", null);
                MyApplication.wxApi = null;
                // A chained assignment that sets all three flags to false.
                MyApplication.mIsGoMainPage = MyApplication.mIsLogin = MyApplication.mIsShowBook = false;
                MyApplication.mIsDealFragmentVideoAlert = MyApplication.mIsDealActivityVideoAlert = false;
                server().store().chargesSucceed = false; // a test that lets charges succeed lets them for itself only
            }
        }

        private static void closeScreens() {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            // Moves each activity down its lifecycle: pause only if resumed, stop if started,
            // destroy always. PRE_ON_CREATE was never created and DESTROYED needs nothing.
            for (Stage stage : Stage.values()) {
                if (stage == Stage.PRE_ON_CREATE || stage == Stage.DESTROYED) {
                    continue;
                }
                Collection<Activity> open = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage);
                // Copied first, because each lifecycle call moves the activity to another stage's
                // collection.
                for (Activity activity : new ArrayList<>(open)) {
                    if (stage == Stage.RESUMED) {
                        instrumentation.callActivityOnPause(activity);
                    }
                    if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED || stage == Stage.RESTARTED) {
                        instrumentation.callActivityOnStop(activity);
                    }
                    instrumentation.callActivityOnDestroy(activity);
                }
            }
        }

        /**
         * Sets a static field, hence the null target. cls may be a Class or a class name; the name
         * form reaches classes this file does not reference directly. Any reflective failure
         * becomes an IllegalStateException and fails afterTest.
         */
        private static void set(Object cls, String field, Object value) {
            try {
                Field f = (cls instanceof Class ? (Class<?>) cls : Class.forName((String) cls)).getDeclaredField(field);
                f.setAccessible(true);
                f.set(null, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
