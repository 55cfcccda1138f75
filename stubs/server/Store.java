/*
 * Stand-in backend (see StubServer): the in-memory records every handler reads and writes.
 * Records are fastjson objects whose keys are the field names the app's beans read.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** A kept upload. */
    public static class Blob {
        public final String name;
        public final byte[] bytes;

        Blob(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** user_id -> user; "role" is customer or translator, "password" as registered/first used. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** job id -> job (a customer's order and a translator's job are one record). */
    public final Map<String, JSONObject> jobs = new LinkedHashMap<>();
    /** job id -> workbench segments (TranslateBean). */
    public final Map<String, List<JSONObject>> segments = new HashMap<>();
    /** job id -> chat messages (PrirelorTranslateItemBean). */
    public final Map<String, List<JSONObject>> chat = new HashMap<>();
    /** sid -> document cart (CartBean) / booking cart (BookServiceBean). */
    public final Map<String, JSONObject> carts = new HashMap<>();
    public final Map<String, JSONObject> bookCarts = new HashMap<>();
    /** Money and points moves: {user_id, kind (earning, withdraw, payment, point), money, ...}. */
    public final List<JSONObject> ledger = new ArrayList<>();
    /** customer id -> saved cards. */
    public final Map<String, List<JSONObject>> cards = new HashMap<>();
    /** Message-centre entries: {id, user_id, title, content, created, read}. */
    public final List<JSONObject> messages = new ArrayList<>();
    /** Project comments, feedback, push tokens and positions, as sent. */
    public final List<JSONObject> comments = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final Map<String, String> pushTokens = new HashMap<>();
    public final Map<String, JSONObject> positions = new HashMap<>();
    public final Map<String, Blob> files = new HashMap<>();
    /** Notification templates (notiftemplate/get), by id. */
    public final Map<String, JSONObject> templates = new HashMap<>();
    /** The newest app version name on offer (app/get_lastest_version), if any was published. */
    public String latestVersion;
    /** Whether charges succeed; off, a billing stand-in answers unpaid. Only a test sets it. */
    public boolean chargesSucceed;
    /** "action/func" of every request, in order. */
    public final List<String> calls = new ArrayList<>();
    /** The decoded params of every request, in order, and the raw body of every HTTP request. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    public final List<String> bodies = new ArrayList<>();

    private long seq = 1000;

    /** A new numeric id, unique over all records. */
    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public JSONObject byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JSONObject u : users.values())
            if (token.equals(u.getString("u_token"))) return u;
        return null;
    }

    /** A user by id, or a refusal. */
    public JSONObject user(String id) {
        JSONObject u = users.get(id);
        if (u == null) throw new Reply.Fail("user not found", 200001);
        return u;
    }

    public JSONObject job(String id) {
        JSONObject j = jobs.get(id);
        if (j == null) throw new Reply.Fail("order not found", 300001);
        return j;
    }

    public String keep(String name, byte[] bytes) {
        String fid = nextId();
        files.put(fid, new Blob(name, bytes));
        return fid;
    }

    /** A message-centre entry for a user. */
    public void notify(String userId, String title, String content) {
        JSONObject m = new JSONObject(true);
        m.put("id", nextId());
        m.put("user_id", userId);
        m.put("title", title);
        m.put("content", content);
        m.put("created", now());
        m.put("read", "no");
        messages.add(0, m);
    }
}
