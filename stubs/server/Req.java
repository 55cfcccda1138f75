/*
 * Stand-in backend (see StubServer): one decoded request, whatever transport it came by.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Decodes one incoming request into a map of string params, plus the parsed JSON object and any
 * uploaded file. It accepts an md5-signed Base64 body, an RSA-encrypted "ts^json" text, a
 * URL-encoded form or a multipart upload. Handlers read values through get, dec and num, which
 * treat an absent value and the text "null" alike as empty.
 */
public class Req {

    static final String SIGN_KEY = "YOUR_RESTFUL_URL_KEY";

    public final Map<String, String> params = new LinkedHashMap<>();
    /** The JSON object of the body, for the cart call whose body is real nested JSON. */
    public JSONObject json;
    public String fileName;
    public byte[] file;
    public final Store store;
    public final String base;

    Req(Store store, String base) {
        this.store = store;
        this.base = base;
    }

    /** Raw value; "null" (how the app prints a null) and absent give "". */
    public String get(String k) {
        String v = params.get(k);
        return v == null || v.equals("null") ? "" : v;
    }

    public String get(String k, String def) {
        String v = get(k);
        return v.isEmpty() ? def : v;
    }

    /** Value the caller URL-encoded. */
    public String dec(String k) {
        String v = get(k);
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    public int num(String k, int def) {
        try {
            return Integer.parseInt(get(k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String key() {
        String f = get("func");
        return get("action", get("api")) + (f.isEmpty() ? "" : "/" + f);
    }

    /** The user the request's u_token belongs to, or null. */
    public JSONObject actor() {
        return store.byToken(get("u_token"));
    }

    // ---- transports ----

    static byte[] body(HttpExchange ex) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(out);
        return out.toByteArray();
    }

    /** md5-signed body: Base64(md5(ts^json^KEY)^ts^json), URL-encoded by one caller. */
    void readSigned(String body) {
        if (body.contains("%")) body = urlDecode(body);
        String plain = new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8);
        String[] p = plain.split("\\^", 3);
        if (p.length < 3 || !md5(p[1] + "^" + p[2] + "^" + SIGN_KEY).equals(p[0]))
            throw new Reply.Fail("sign error", 100001);
        readJson(p[2]);
    }

    /** "ts^json" (the RSA transport's plain text). */
    void readTimed(String plain) {
        readJson(plain.substring(plain.indexOf('^') + 1));
    }

    void readForm(String body) {
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            params.put(urlDecode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : urlDecode(kv.substring(i + 1)));
        }
    }

    /** The app builds its JSON by concatenation without escaping: parse strictly, else leniently. */
    void readJson(String s) {
        try {
            json = JSON.parseObject(s);
            for (Map.Entry<String, Object> e : json.entrySet())
                params.put(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
            return;
        } catch (Exception ignored) {
            json = null;
        }
        // {"k":"v","k2":"v2"}: a value ends at the quote before ,"name": or before the final }
        int i = s.indexOf('"');
        while (i >= 0) {
            int ke = s.indexOf("\":\"", i + 1);
            if (ke < 0) break;
            String k = s.substring(i + 1, ke);
            int vs = ke + 3, ve = vs;
            while (true) {
                int q = s.indexOf('"', ve);
                if (q < 0) { ve = s.length(); break; }
                String rest = s.substring(q + 1);
                if (rest.trim().equals("}") || rest.matches("(?s),\"[A-Za-z0-9_\\[\\]]+\":\".*")) { ve = q; break; }
                ve = q + 1;
            }
            params.put(k, s.substring(vs, Math.min(ve, s.length())));
            i = ve + 2 < s.length() ? s.indexOf('"', ve + 1) : -1;
        }
    }

    /** multipart/form-data: text parts become params ("params" is an encoded body), the file part is kept. */
    void readMultipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                fileName = new String(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                file = data.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.equals("params")) {
                readTimed(rsaPlain(new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
            } else {
                params.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Plain text of RSAUtils.encode: Base64 of 128-byte PKCS#1 blocks made with this server's public key. */
    static String rsaPlain(String s) {
        try {
            byte[] in = Base64.getMimeDecoder().decode(s.trim());
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, StubServer.RSA.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += 128) out.write(c.doFinal(in, i, Math.min(128, in.length - i)));
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Reply.Fail("cannot decode the RSA body", 100002);
        }
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
