/*
 * Captures what SHttpCientManager actually sends, using the test server's Store, which records raw
 * bodies, decoded parameter maps and uploaded files. Signed bodies are Base64 of
 * "md5^seconds^json", where the md5 is taken over the timestamp, the JSON and a fixed key. RSA
 * bodies are URL-encoded Base64 ciphertext in 128-byte blocks. Each test fires a request and waits
 * until a callback fills result[0]. It then looks only at bodies added since setUp, or at the
 * newest decoded request holding a probe value.
 */
package com.prirelor.translator.core;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.mvp.bean.AppHelpTitleBean;
import com.prirelor.translator.mvp.bean.CartBean;
import com.prirelor.translator.mvp.bean.CreateOrderUploadFileResponseBean;
import com.prirelor.translator.mvp.model.AppHelpModelImpl;
import com.prirelor.translator.mvp.model.CartModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.network.CartUpdateRequestBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.testutil.Await;
import com.prirelor.translator.usercenter.UserCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What SHttpCientManager puts on the wire: the body encodings and the parameters every request carries. */
@RunWith(AppTestRunner.class)
public class RequestEncodingTest {

    /**
     * Store is shared with the server thread, so every read below locks on it.
     */
    private final Store store = AppTestRunner.server().store();
    /**
     * A one-slot array, so the anonymous callbacks can write the reply that await() polls.
     */
    private final Object[] result = new Object[1];
    /**
     * The number of bodies already in the store when the test began. newBodies() skips these.
     */
    private int bodiesBefore;

    @Before
    public void setUp() {
        // This is the token every request is expected to carry as u_token.
        LangUtils.saveStringSharedPref(RuntimeEnvironment.getApplication(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN, "tok-core");
        synchronized (store) {
            bodiesBefore = store.bodies.size();
        }
    }

    @After
    public void tearDown() {
        // isLiveTest is shared singleton state. Resetting it keeps
        // commonParamsOverrideTheCallersAndFollowLiveTest from changing the live_test value other
        // tests see.
        UserCenter.defaultUserCenter().isLiveTest = false;
    }

    @Test
    public void signedBodyIsBase64OfMd5TimestampAndJsonWithTheCommonParams() throws Exception {
        new AppHelpModelImpl().getAppHelpTitle("1", lister());
        assertTrue(String.valueOf(await()), result[0] instanceof AppHelpTitleBean);
        assertFalse(((AppHelpTitleBean) result[0]).list.isEmpty());

        String[] parts = null;
        for (String body : newBodies()) {
            String plain = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
            // A limit of 3 keeps any '^' inside the JSON in the third part.
            if (plain.contains("\"get_help_title\"")) parts = plain.split("\\^", 3);
        }
        // The signature is the md5 of "timestamp^json^key". It is recomputed here from the other
        // two parts.
        assertEquals(md5(parts[1] + "^" + parts[2] + "^YOUR_RESTFUL_URL_KEY"), parts[0]);
        // The timestamp is in seconds and must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(parts[1])) < 60);
        JSONObject json = JSON.parseObject(parts[2]);
        assertEquals("app", json.getString("action"));
        assertEquals("1", json.getString("pid"));
        assertEquals("android", json.getString("type"));
        assertEquals("3.0", json.getString("ver"));
        assertEquals("android", json.getString("os"));
        assertEquals("yes", json.getString("trados_asynchronous"));
        assertEquals("1", json.getString("user_group"));
        assertEquals("tok-core", json.getString("u_token"));
        assertEquals(TimeZone.getDefault().getID(), json.getString("timezone"));
        assertEquals(DeviceUtils.getLocale(RuntimeEnvironment.getApplication()), json.getString("lang"));
        assertEquals(Build.VERSION.RELEASE, json.getString("device_version"));
        // Spaces in the device model become underscores. For example, "Pixel 2" becomes "Pixel_2".
        assertEquals("android_" + Build.VERSION.RELEASE + "-translator_" + DeviceUtils.getVersion() + "-" + Build.MODEL.replace(" ", "_"),
                json.getString("client_name"));
        // On this signed path, live_test is left out when isLiveTest is false. The URL-encoded
        // cart body in cartUpdateSendsRealNestedJsonUrlEncoded carries "0" instead.
        assertFalse(json.containsKey("live_test"));
    }

    @Test
    public void commonParamsOverrideTheCallersAndFollowLiveTest() throws Exception {
        UserCenter.defaultUserCenter().isLiveTest = true;
        Map<String, String> params = new HashMap<>();
        params.put("action", "app");
        params.put("func", "get_lastest_version");
        params.put("ver", "9.9");
        params.put("probe", "override");
        SHttpCientManager.postRequestVer3RSANew(params, callback());
        await();

        Map<String, String> sent = sentWith("probe", "override");
        // The caller's ver of "9.9" is replaced by the common value.
        assertEquals("3.0", sent.get("ver"));
        assertEquals("1", sent.get("live_test"));
    }

    @Test
    public void rsaBodyIsOpenedOnlyWithTheServersKeyAndKeepsLongUnicodeValues() throws Exception {
        StringBuilder text = new StringBuilder();
        // Twenty repeats of mixed-script text make the plaintext longer than one RSA block.
        for (int i = 0; i < 20; i++) text.append("Grüße 你好 ");
        Map<String, String> params = new HashMap<>();
        params.put("action", "app");
        params.put("func", "get_lastest_version");
        params.put("probe", "rsa");
        params.put("note", text.toString());
        SHttpCientManager.postRequestVer3RSA(params, callback());
        assertTrue(String.valueOf(await()).contains("\"code\":\"1\""));

        List<String> bodies = newBodies();
        // The body is URL-decoded before being Base64-decoded.
        byte[] cipher = Base64.getDecoder().decode(URLDecoder.decode(bodies.get(bodies.size() - 1), "UTF-8"));
        // The ciphertext length is a whole number of 128-byte blocks, and being above 128 shows
        // that more than one block was needed.
        assertEquals(0, cipher.length % 128);
        assertTrue(cipher.length > 128);
        assertFalse(new String(cipher, StandardCharsets.ISO_8859_1).contains("get_lastest_version"));

        Map<String, String> sent = sentWith("probe", "rsa");
        // The server's decrypted copy must match exactly, multibyte characters included.
        assertEquals(text.toString(), sent.get("note"));
        assertEquals("tok-core", sent.get("u_token"));
        assertEquals("3.0", sent.get("ver"));
        assertEquals("android", sent.get("device"));
    }

    @Test
    public void uploadSendsTheFileWithRsaParamsInOneMultipartBody() throws Exception {
        File file = File.createTempFile("contract", ".doc");
        byte[] bytes = "Dear translator, 100 words.".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The reply must be a CreateOrderUploadFileResponseBean. The file's name and bytes must
        // both reach the store.
        new CartModelImpl().uploadFile(null, file, lister());
        assertTrue(String.valueOf(await()), result[0] instanceof CreateOrderUploadFileResponseBean);
        CreateOrderUploadFileResponseBean reply = (CreateOrderUploadFileResponseBean) result[0];

        Map<String, String> sent = sentWith("func", "upload_file");
        assertEquals("file", sent.get("file_field"));
        assertEquals("tok-core", sent.get("u_token"));
        assertFalse(reply.sid.isEmpty());
        assertEquals(file.getName(), reply.file_info.name);
        boolean found = false;
        synchronized (store) {
            // Matches on name and exact bytes. Any stored blob may match.
            for (Store.Blob b : store.files.values()) found |= file.getName().equals(b.name) && java.util.Arrays.equals(bytes, b.bytes);
        }
        assertTrue(found);
    }

    @Test
    public void cartUpdateSendsRealNestedJsonUrlEncoded() throws Exception {
        CartUpdateRequestBean bean = new CartUpdateRequestBean();
        bean.sid = "";
        bean.cart = new CartBean();
        bean.cart.option.target_lang = "DE;FR";
        bean.cart.option.industry = "Legal";
        new CartModelImpl().updateCart(bean, lister());
        assertTrue(String.valueOf(await()), result[0] instanceof CartBean);
        // The reply's target_lang reads "de,fr", not the "DE;FR" that was sent.
        assertEquals("de,fr", ((CartBean) result[0]).option.target_lang);

        JSONObject json = null;
        for (String body : newBodies()) {
            // Only URL-encoded bodies contain '%'. When several match, the last one decides json.
            if (!body.contains("%")) continue;
            String plain = new String(Base64.getDecoder().decode(URLDecoder.decode(body, "UTF-8")), StandardCharsets.UTF_8);
            String[] parts = plain.split("\\^", 3);
            assertEquals(md5(parts[1] + "^" + parts[2] + "^YOUR_RESTFUL_URL_KEY"), parts[0]);
            json = JSON.parseObject(parts[2]);
        }
        assertEquals("update", json.getString("func"));
        assertEquals("Legal", json.getJSONObject("cart").getJSONObject("option").getString("industry"));
        assertEquals("0", json.getString("live_test"));
        assertEquals("android", json.getString("device"));
    }

    // ---- helpers ----

    private OnLoadDataLister lister() {
        return new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object obj) {
                // A null reply is stored as "null" so await() still sees a value.
                result[0] = obj == null ? "null" : obj;
            }

            @Override
            public void onLoadFailed(String failedMsg) {
                result[0] = "failed: " + failedMsg;
            }
        };
    }

    private INetworkCallback callback() {
        return new INetworkCallback() {
            @Override
            public void callFailed() {
                result[0] = "failed";
            }

            @Override
            public void callSuccess(String json) {
                result[0] = json;
            }
        };
    }

    private Object await() throws Exception {
        // Polls result[0] until a callback sets it.
        return Await.until(new Callable<Object>() {
            @Override
            public Object call() {
                return result[0];
            }
        });
    }

    private List<String> newBodies() {
        synchronized (store) {
            // subList is a view over a list the server keeps adding to, so it is copied while the
            // lock is held.
            return new ArrayList<>(store.bodies.subList(bodiesBefore, store.bodies.size()));
        }
    }

    private Map<String, String> sentWith(String key, String value) {
        synchronized (store) {
            // Searches newest first, so a request made earlier with the same value cannot hide the
            // latest one.
            for (int i = store.requests.size() - 1; i >= 0; i--)
                if (value.equals(store.requests.get(i).get(key))) return store.requests.get(i);
        }
        throw new AssertionError("no request with " + key + "=" + value);
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte is masked with 0xff and written as two lowercase hex digits. Leading zeros are
        // kept, as in "0a".
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
