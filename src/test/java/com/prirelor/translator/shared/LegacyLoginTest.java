/*
 * Checks UserApiImpl.login against a translator registered through SharedSupport.call. The login
 * helper turns the asynchronous callback into one string: ok plus the user name on success, or
 * failed plus the message on refusal. The test expects the server's refusal text for a wrong
 * password and success for the right one.
 */
package com.prirelor.translator.shared;

import com.prirelor.translator.api.UserApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The older layer's login again (MenuActivity): a refused login reaches the caller with the server's message. */
@RunWith(AppTestRunner.class)
public class LegacyLoginTest {

    private static String login(String user, String password) throws Exception {
        // The callback may run on another thread, so the result is passed through an
        // AtomicReference. It stays null until a callback fires.
        final AtomicReference<String> got = new AtomicReference<>();
        new UserApiImpl().login(user, password, new IApiCallBack() {
            @Override
            public void callSuccess(BaseApiResponse response) {
                got.set("ok " + ((TranslatorBean) response.data).user_name);
            }

            @Override
            public void callFailed(String failedMsg) {
                got.set("failed " + failedMsg);
            }
        });
        // await is given got.get, which returns null until a callback has run. The first non-null
        // string becomes the result.
        return SharedSupport.await(new Callable<String>() {
            @Override
            public String call() {
                return got.get();
            }
        });
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        // The arguments are key and value pairs for a register request that creates translator
        // old_t with password pw-old.
        SharedSupport.call("action", "translator", "func", "register", "reg_username", "old_t", "reg_email", "old@t.test", "reg_password", "pw-old");

        assertEquals("failed The password is wrong", login("old_t", "not-it"));
        assertEquals("ok old_t", login("old_t", "pw-old"));
    }
}
