package com.prirelor.translator.testutil;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.xutils.x;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import server.StubServer;

/**
 * Robolectric runner for the app's tests: starts the stand-in server once per JVM on a free port
 * before any app class loads, points the app at it (Global's "prirelor.api.host" setting), and
 * keeps the server's classes out of the sandbox so that tests see the same records as the app.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static StubServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    /**
     * The one stand-in server of this JVM. This class is loaded again inside Robolectric's sandbox
     * (tests call it from there), so the server is kept in the system properties, which both copies
     * share, rather than only in the static field.
     */
    public static StubServer server() {
        synchronized (StubServer.class) {
            if (server == null) {
                server = (StubServer) System.getProperties().get(StubServer.class.getName());
            }
            if (server == null) {
                try {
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

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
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

    /** xUtils keeps the first Application it is given (x.app()); after each test it is cleared for the next test's app. */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            try {
                Field app = x.Ext.class.getDeclaredField("app");
                app.setAccessible(true);
                app.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
