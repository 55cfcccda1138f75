package com.prirelor.translator.p2ctmp;

import android.graphics.Bitmap;

import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.*;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.usercenter.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Store;

/** Temporary: calls every model method against the stand-in and prints what came back. Not committed. */
@RunWith(AppTestRunner.class)
public class ModelSweepTmp {

    @Test
    public void sweep() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("action", "customer"); p.put("func", "register"); p.put("email", "sweep@c.test"); p.put("password", "pw");
        AppTestRunner.server().call(p);
        TranslatorBean t = new TranslatorBean(); t.user_id = "1"; t.user_name = "sweep"; t.user_email = "s@t.test"; t.password = "x";
        CustomerBean c = new CustomerBean(); c.user_id = "1"; c.email = "sweep@c.test"; c.user_email = c.email;
        UserCenter.defaultUserCenter().tranlator = t;
        UserCenter.defaultUserCenter().customer = c;
        Class<?>[] models = {AppHelpModelImpl.class, AppModelImpl.class, BookSessionModelImpl.class, CartModelImpl.class, CustomerModelImpl.class,
                ForgetPwdModelImpl.class, GoogleTokenModelImpl.class, ImageModelImpl.class, JobModelImpl.class, MessageModelImpl.class,
                NotificationModelImpl.class, OrderModelImpl.class, PaymentModelImpl.class, ReviewModelImpl.class, SMSCodeModelImpl.class,
                SettingModelImpl.class, TermWikiProModelImpl.class, ThirdLoginModelImpl.class, TranslateModelImpl.class,
                TranslatorModelImpl.class, TwilioModelImpl.class};
        File f = File.createTempFile("sweep", ".txt");
        java.nio.file.Files.write(f.toPath(), "hello world".getBytes());
        Store store = AppTestRunner.server().store();
        for (Class<?> m : models) {
            Object inst = m.newInstance();
            for (Method meth : m.getDeclaredMethods()) {
                if (!java.lang.reflect.Modifier.isPublic(meth.getModifiers())) continue;
                final Object[] got = new Object[1];
                Object[] args = new Object[meth.getParameterTypes().length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> pt = meth.getParameterTypes()[i];
                    if (pt == String.class) args[i] = "1";
                    else if (pt == int.class || pt == Integer.class) args[i] = 1;
                    else if (pt == long.class) args[i] = 1L;
                    else if (pt == boolean.class) args[i] = false;
                    else if (pt == double.class) args[i] = 1d;
                    else if (pt == float.class) args[i] = 1f;
                    else if (pt == File.class) args[i] = f;
                    else if (pt == Bitmap.class) args[i] = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
                    else if (pt == List.class || pt == ArrayList.class) args[i] = new ArrayList<>();
                    else if (pt.isInterface()) {
                        args[i] = Proxy.newProxyInstance(pt.getClassLoader(), new Class[]{pt}, (proxy, mm, a) -> {
                            if (mm.getName().startsWith("onLoad")) got[0] = mm.getName() + " " + (a == null ? "" : java.util.Arrays.toString(a));
                            if (mm.getName().equals("hashCode")) return 1;
                            if (mm.getName().equals("equals")) return false;
                            if (mm.getName().equals("toString")) return "proxy";
                            return null;
                        });
                    } else {
                        try { args[i] = pt.newInstance(); } catch (Exception e) { args[i] = null; }
                    }
                }
                int before;
                synchronized (store) { before = store.calls.size(); }
                String out;
                try {
                    meth.invoke(inst, args);
                    long end = System.currentTimeMillis() + 3000;
                    while (got[0] == null && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
                    out = String.valueOf(got[0]);
                } catch (Exception e) {
                    out = "THREW " + (e.getCause() == null ? e : e.getCause());
                }
                String calls;
                synchronized (store) { calls = store.calls.subList(before, store.calls.size()).toString(); }
                if (out.length() > 300) out = out.substring(0, 300);
                System.out.println("SWEEP " + m.getSimpleName() + "." + meth.getName() + " " + calls + " -> " + out);
            }
        }
    }
}
