/*
 * Stand-in backend (see StubServer): accounts - register, login, profile, password, language
 * pairs, statistics (CustomerBean / TranslatorBean).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Handles account requests against the in-memory user records. create builds every new record with
 * empty defaults and a random u_token, and refuses a second account of the same role with the same
 * email or user name. login, find and social look users up by email or user name, ignoring case.
 * Replies always go through bean, which drops the password and language pairs and adds
 * unread-message, job, rating and wallet counters computed from the store's messages, jobs and
 * ledger. pw turns a DES-encrypted password from the app back into plain text before it is stored
 * or compared.
 */
class Users {

    static final String[] CERTIFICATIONS = {"AILIA", "ATA", "CTP", "LTA", "NAATI", "NAJIT", "ProZ"};

    static void register(Map<String, StubServer.Handler> h) {
        h.put("customer/register", r -> bean(r.store, create(r, "customer", r.get("email"), "", pw(r.dec("password")), r)));
        h.put("customer/login", r -> login(r, "customer", r.get("email"), r.dec("password")));
        h.put("translator/login", r -> login(r, "translator", r.dec("user_name"), r.dec("password")));
        h.put("login", r -> {
            try {
                return Reply.legacy(login(r, "translator", r.dec("user"), r.dec("pwd")), null);
            } catch (Reply.Fail f) {
                return Reply.legacyFail(f);
            }
        });
        h.put("translator/register", Users::translatorRegister);
        h.put("translator/register_pair_language", Users::translatorRegister);
        h.put("customer/social_login", r -> social(r, "customer"));
        h.put("translator/social_login", r -> social(r, "translator"));
        h.put("translator/check_username", r -> free(r, "translator", "user_name", r.dec("user_name"), "The user name is taken"));
        h.put("translator/check_email", r -> free(r, "translator", "user_email", r.get("email"), "The email is already registered"));
        h.put("translator/check_password", r -> {
            if (r.get("password").isEmpty()) throw new Reply.Fail("Please enter a password", 200004);
            return "";
        });
        h.put("customer/reset_password", Users::resetPassword);
        h.put("translator/reset_password", Users::resetPassword);
        h.put("/reset_password", Users::resetPassword);
        h.put("customer/find_password", r -> findPassword(r, r.get("email")));
        h.put("translator/find_password_prirelor", r -> findPassword(r, r.dec("user_name")));
        h.put("customer/update_customer_info", r -> update(r, r.store.user(r.get("customer_id"))));
        h.put("translator/update_translator_info", r -> update(r, r.store.user(r.get("translator_id"))));
        h.put("translator/change_trans_profile", r -> {
            JSONObject u = r.store.user(r.get("translator_id"));
            u.put("Industry", r.dec("industry"));
            return bean(r.store, u);
        });
        h.put("customer/get_customer_personal_statistics", r -> bean(r.store, r.store.user(r.get("customer_id"))));
        h.put("translator/get_translator_personal_statistics", r -> bean(r.store, r.store.user(r.get("translator_id"))));
        h.put("customer/customer_to_translator", Users::customerToTranslator);
        h.put("translator/translator_to_customer", r -> {
            JSONObject t = r.store.user(r.get("translator_id"));
            JSONObject c = find(r.store, "customer", t.getString("user_email"));
            if (c == null) {
                for (String k : new String[]{"first_name", "last_name", "countrycode", "phone", "image_id"}) r.params.put(k, t.getString(k));
                c = create(r, "customer", t.getString("user_email"), "", t.getString("password"), r);
            }
            return bean(r.store, c);
        });
        h.put("translator/update_translator_base_info", r -> baseInfo(r, r.store.user(r.get("translator_id")), "first_name", "last_name", "quote"));
        h.put("customer/update_customer_base_info", r -> baseInfo(r, r.store.user(r.get("customer_id")),
                "first_name", "last_name", "company_name", "company_website", "phone", "address"));
        h.put("changeprofile", r -> {
            JSONObject t = r.actor() != null ? r.actor() : find(r.store, "translator", r.get("user"));
            if (t == null) throw new Reply.Fail("Please sign in", 200010);
            String[] name = r.get("real_name").trim().split("\\s+", 2);
            t.put("first_name", name[0]);
            t.put("last_name", name.length > 1 ? name[1] : "");
            if (!r.get("email").isEmpty()) t.put("user_email", r.get("email"));
            if (!r.get("industry").isEmpty()) t.put("Industry", r.dec("industry"));
            if (!r.get("source").isEmpty() && !r.get("target").isEmpty()) t.put("pairs", parsePairs(r.get("source") + "," + r.get("target") + ",1"));
            if (!r.get("image_url").isEmpty()) t.put("image_url", r.get("image_url"));
            return Reply.legacy(bean(r.store, t), null);
        });
        h.put("translator/get_language_pair", r -> pairs(r.store.user(r.get("translator_id"))));
        h.put("translator/change_translator_language_pair", r -> {
            JSONObject u = r.store.user(r.get("translator_id"));
            u.put("pairs", parsePairs(r.dec("language_pair")));
            return pairs(u);
        });
        h.put("translator/get_language_pair_experience_year", r -> {
            JSONArray a = new JSONArray();
            for (int y = 1; y <= 10; y++) a.add(kv(String.valueOf(y), y + (y == 10 ? "+ years" : y == 1 ? " year" : " years")));
            return a;
        });
        // No text message is sent here. The code is returned in the reply and kept under "sms:"
        // plus the phone number in the store's positions map, where check_code_sms compares it
        // with Vcode.
        h.put("sms/get_code_sms", r -> {
            String code = String.valueOf(1000 + Math.abs(UUID.randomUUID().hashCode()) % 9000);
            JSONObject sms = new JSONObject(true);
            sms.put("phone", r.get("ToCountrycode") + r.get("ToNumber"));
            sms.put("code", code);
            r.store.positions.put("sms:" + sms.getString("phone"), sms);
            return sms;
        });
        h.put("sms/check_code_sms", r -> {
            JSONObject sms = r.store.positions.get("sms:" + r.get("ToCountrycode") + r.get("ToNumber"));
            if (sms == null || !sms.getString("code").equals(r.get("Vcode"))) throw new Reply.Fail("Wrong verification code", 200005);
            return sms;
        });
    }

    // ---- records ----

    /** A new user of a role; refuses a second account with the same email or user name. */
    static JSONObject create(Req r, String role, String email, String userName, String password, Req fields) {
        Store s = r.store;
        for (JSONObject u : s.users.values()) {
            if (!role.equals(u.getString("role"))) continue;
            if (!email.isEmpty() && email.equalsIgnoreCase(u.getString("user_email")))
                throw new Reply.Fail("The email is already registered", 200002);
            if (!userName.isEmpty() && userName.equalsIgnoreCase(u.getString("user_name")))
                throw new Reply.Fail("The user name is taken", 200003);
        }
        JSONObject u = new JSONObject(true);
        String id = s.nextId();
        u.put("user_id", id);
        u.put("role", role);
        u.put("user_email", email);
        u.put("email", email);
        u.put("user_name", userName.isEmpty() ? email : userName);
        u.put("password", password);
        for (String k : new String[]{"first_name", "last_name", "company_name", "company_website", "countrycode", "phone",
                "phone_validate", "image_id", "translator_type"})
            u.put(k, fields == null ? "" : fields.get(k));
        u.put("image_url", u.getString("image_id").isEmpty() ? "" : r.base + "/files/" + u.getString("image_id"));
        for (String k : new String[]{"address", "address_2", "zip_code", "my_city", "my_state", "my_country", "my_language", "quote", "Industry"})
            u.put(k, "");
        u.put("payment_type", "none"); // no payment method yet: none of the app's types, so it asks to add one
        u.put("notification_switch", "yes");
        u.put("sound_switch", "yes");
        u.put("allow_to_translator_switch", "yes");
        u.put("pairs", new JSONArray());
        u.put("u_token", UUID.randomUUID().toString().replace("-", ""));
        s.users.put(id, u);
        return u;
    }

    static Object translatorRegister(Req r) {
        r.params.put("translator_type", r.get("translator_type", "0"));
        JSONObject u = create(r, "translator", r.get("reg_email"), r.dec("reg_username"), pw(r.dec("reg_password")), r);
        u.put("first_name", r.get("reg_first_name"));
        u.put("last_name", r.get("reg_last_name"));
        u.put("Industry", r.dec("reg_industry"));
        u.put("send_prirelor_blog_email", r.get("send_prirelor_blog_email"));
        u.put("pairs", parsePairs(r.dec("language_pair_str")));
        if (u.getJSONArray("pairs").isEmpty() && !r.get("reg_src_lang").isEmpty())
            u.put("pairs", parsePairs(r.get("reg_src_lang") + "," + r.get("reg_native_lang") + ",1"));
        return bean(r.store, u);
    }

    /** Finds the user by email or user name and checks the password as sent (or its DES form). */
    static JSONObject login(Req r, String role, String name, String password) {
        JSONObject u = find(r.store, role, name);
        if (u == null) throw new Reply.Fail("The account does not exist", 200001);
        String stored = u.getString("password");
        if (stored.isEmpty() || !stored.equals(password) && !stored.equals(pw(password)))
            throw new Reply.Fail("The password is wrong", 200006);
        return bean(r.store, u);
    }

    static JSONObject find(Store s, String role, String name) {
        for (JSONObject u : s.users.values())
            if ((role.isEmpty() || role.equals(u.getString("role"))) && !name.isEmpty()
                    && (name.equalsIgnoreCase(u.getString("user_email")) || name.equalsIgnoreCase(u.getString("user_name"))))
                return u;
        return null;
    }

    /**
     * A third-party account (social_type and the platform's "uid" in data) logs in as the user it
     * is bound to. An unbound one is bound to the email a customer gives (an account is made for a
     * new email) or registered from a translator's reg_* fields; without those: "social_unbind".
     */
    static Object social(Req r, String role) {
        String data = r.dec("data");
        String uid;
        try {
            uid = JSON.parseObject(data).getString("uid");
        } catch (Exception e) {
            uid = data;
        }
        String key = r.get("social_type") + ":" + uid;
        JSONObject u = null;
        for (JSONObject x : r.store.users.values())
            if (role.equals(x.getString("role")) && key.equals(x.getString("social_key"))) u = x;
        if (u == null) {
            String email = r.get("email", r.get("reg_email"));
            if (role.equals("translator") ? r.get("reg_username").isEmpty() : email.isEmpty())
                throw new Reply.Fail("social_unbind", 200007);
            u = role.equals("customer") ? find(r.store, role, email) : null;
            if (u == null) {
                r.params.put("translator_type", r.get("translator_type", "0"));
                // a customer sends no password: the app keeps and logs in with "prirelor123" (ThirdLoginUtils)
                u = create(r, role, email, r.dec("reg_username"), role.equals("customer") ? "prirelor123" : pw(r.dec("reg_password")), r);
                if (role.equals("translator")) {
                    u.put("Industry", r.dec("reg_industry"));
                    u.put("pairs", parsePairs(r.dec("language_pair_str")));
                }
            }
            u.put("social_type", r.get("social_type"));
            u.put("social_key", key);
        }
        return bean(r.store, u);
    }

    static Object free(Req r, String role, String field, String value, String msg) {
        if (value.isEmpty()) throw new Reply.Fail(msg, 200008);
        for (JSONObject u : r.store.users.values())
            if (role.equals(u.getString("role")) && value.equalsIgnoreCase(u.getString(field))) throw new Reply.Fail(msg, 200003);
        return "";
    }

    static Object resetPassword(Req r) {
        JSONObject u = r.get("user_id").isEmpty() ? find(r.store, r.get("action"), r.get("email")) : r.store.users.get(r.get("user_id"));
        if (u == null) throw new Reply.Fail("The account does not exist", 200001);
        String old = pw(r.dec("old_password")), neu = pw(r.dec("password"));
        if (!old.isEmpty() && !u.getString("password").isEmpty() && !old.equals(u.getString("password")) && !old.equals(u.getString("temp_password")))
            throw new Reply.Fail("The old password is wrong", 200006);
        if (neu.isEmpty()) throw new Reply.Fail("Please enter a new password", 200004);
        u.put("password", neu);
        u.remove("temp_password");
        return r.get("user_id").isEmpty() ? "" : bean(r.store, u);
    }

    static Object findPassword(Req r, String name) {
        JSONObject u = find(r.store, r.get("action"), name);
        if (u == null) throw new Reply.Fail("The account does not exist", 200001);
        // The temporary password (reset_password's old_password) as the email would carry it.
        u.put("temp_password", UUID.randomUUID().toString().substring(0, 8));
        // Nothing is emailed. The temporary password reaches the user only as a message-centre
        // entry in the store.
        r.store.notify(u.getString("user_id"), "Reset your password", "Your temporary password, sent to " + u.getString("user_email") + ": " + u.getString("temp_password"));
        return "";
    }

    /** update_type names the field; a few carry a compound value. */
    static Object update(Req r, JSONObject u) {
        String type = r.get("update_type"), value = r.dec("update_value");
        switch (type) {
            case "city_state_country": {
                String[] p = (value + ";;;").split(";", -1);
                u.put("my_city", p[0]);
                u.put("my_state", p[1]);
                u.put("my_country", p[2]);
                break;
            }
            case "cv": {
                // the uploaded file's fid (or its URL)
                String fid = value.substring(value.lastIndexOf('/') + 1);
                Store.Blob b = r.store.files.get(fid);
                if (b == null) throw new Reply.Fail("The file was not uploaded", 400006);
                u.put("cv_download_url", r.base + "/files/" + fid);
                u.put("cv_name", b.name);
                break;
            }
            case "certificaction": {
                // "key;fid"
                String[] p = value.split(";", 2);
                String fid = p.length < 2 ? "" : p[1].substring(p[1].lastIndexOf('/') + 1);
                u.put("cert_" + p[0], fid.isEmpty() ? "" : r.base + "/files/" + fid);
                break;
            }
            case "country_and_city": {
                String[] p = (value + ";;").split(";", -1);
                u.put("my_city", p[0]);
                u.put("my_country", p[1]);
                break;
            }
            case "first_name_and_last_name": {
                String v = value.trim();
                int i = v.contains(";") ? v.indexOf(';') : v.lastIndexOf(' ');
                u.put("first_name", i < 0 ? v : v.substring(0, i).trim());
                u.put("last_name", i < 0 ? "" : v.substring(i + 1).trim());
                break;
            }
            case "mobile_phone": {
                // "countrycode;phone;validate"
                String[] p = value.split(";", -1);
                if (p.length > 1) u.put("countrycode", p[0]);
                u.put("phone", p[Math.min(1, p.length - 1)]);
                if (p.length > 2) u.put("phone_validate", p[2]);
                break;
            }
            case "tel":
                u.put("phone", value);
                break;
            case "quote":
                u.put("quote", value);
                u.put("Quote", value);
                break;
            case "avatar":
            case "image_id":
                u.put("image_id", value);
                u.put("image_url", r.base + "/files/" + value);
                break;
            default:
                if (type.isEmpty()) throw new Reply.Fail("Nothing to update", 200009);
                u.put(type.equals("industry") ? "Industry" : type, value);
        }
        return bean(r.store, u);
    }

    /** The fields of a profile form at once (empty ones kept), with an uploaded avatar's fid. */
    static Object baseInfo(Req r, JSONObject u, String... fields) {
        for (String k : fields) if (r.params.containsKey(k)) u.put(k, r.dec(k));
        if (u.containsKey("quote")) u.put("Quote", u.getString("quote"));
        if (!r.get("email").isEmpty()) {
            u.put("user_email", r.get("email"));
            u.put("email", r.get("email"));
        }
        if (!r.get("image_id").isEmpty()) {
            u.put("image_id", r.get("image_id"));
            u.put("image_url", r.base + "/files/" + r.get("image_id"));
        }
        return bean(r.store, u);
    }

    static Object customerToTranslator(Req r) {
        JSONObject c = r.store.user(r.get("customer_id"));
        JSONObject t = find(r.store, "translator", c.getString("user_email"));
        if (t == null) {
            r.params.put("translator_type", "0");
            for (String k : new String[]{"first_name", "last_name", "countrycode", "phone", "image_id"}) r.params.put(k, c.getString(k));
            t = create(r, "translator", c.getString("user_email"), "", c.getString("password"), r);
        }
        return bean(r.store, t);
    }

    // ---- output ----

    /** The bean the app reads: the record without its password, with counters from the jobs. */
    static JSONObject bean(Store s, JSONObject u) {
        JSONObject b = new JSONObject(true);
        b.putAll(u);
        b.remove("password");
        b.remove("pairs");
        String id = u.getString("user_id");
        int unread = 0;
        for (JSONObject m : s.messages)
            if (id.equals(m.getString("user_id")) && !"yes".equals(m.getString("read"))) unread++;
        b.put("unread_message", String.valueOf(unread));
        boolean customer = "customer".equals(u.getString("role"));
        int all = 0, active = 0, overdue = 0, done = 0, cancel = 0, hold = 0, words = 0, rated = 0, stars = 0;
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject j : s.jobs.values()) {
            if (!id.equals(j.getString(customer ? "customer_id" : "translator_id"))) continue;
            all++;
            String st = j.getString("status");
            if (Jobs.isActive(j)) {
                active++;
                long due = Jobs.num(j, "due_time");
                if (due > 0 && due < now) overdue++;
            } else if (Jobs.isDone(j)) {
                done++;
                words += Jobs.num(j, "total_words_num");
            } else if ("cancel".equals(st)) cancel++;
            else if ("onhold".equals(st)) hold++;
            int rating = (int) Jobs.num(j, "rating");
            if (rating > 0) {
                rated++;
                stars += rating;
            }
        }
        double money = Payments.balance(s, id);
        if (customer) {
            b.put("all_project_count", String.valueOf(all));
            b.put("active_project_count", String.valueOf(active));
            b.put("active_not_overdue_project_count", String.valueOf(active - overdue));
            b.put("active_overdue_project_count", String.valueOf(overdue));
            b.put("finalized_project_count", String.valueOf(done));
            b.put("cancel_project_count", String.valueOf(cancel));
            b.put("onhlod_project_count", String.valueOf(hold));
            b.put("balance_title", Payments.money(money));
        } else {
            b.put("active_job_count", String.valueOf(active));
            b.put("active_no_overdue_job_count", String.valueOf(active - overdue));
            b.put("active_overdue_job_count", String.valueOf(overdue));
            b.put("completed_job_count", String.valueOf(done));
            b.put("al_project_count", String.valueOf(all));
            b.put("al_word_count", String.valueOf(words));
            b.put("my_wallet", String.format("%.2f", money));
            b.put("my_wallet_title", Payments.money(money));
            b.put("star_rate", String.valueOf(rated == 0 ? 0 : Math.round((float) stars / rated)));
            b.put("user_real_name", (u.getString("first_name") + " " + u.getString("last_name")).trim());
            b.put("Industry_str", u.getString("Industry"));
            JSONArray pairs = pairs(u);
            b.put("Source_Language", pairs.isEmpty() ? "" : pairs.getJSONObject(0).getString("source_lang"));
            b.put("Target_Language", pairs.isEmpty() ? "" : pairs.getJSONObject(0).getString("target_lang"));
            b.putIfAbsent("cv_name", "");
            b.putIfAbsent("cv_download_url", "");
            JSONArray certs = new JSONArray();
            for (String key : CERTIFICATIONS) {
                JSONObject c = kv(key, key);
                c.put("title", key);
                c.put("download_url", u.getString("cert_" + key) == null ? "" : u.getString("cert_" + key));
                certs.add(c);
            }
            b.put("certificactions_info", certs);
            for (String k : u.keySet()) if (k.startsWith("cert_")) b.remove(k);
        }
        return b;
    }

    static JSONArray pairs(JSONObject u) {
        JSONArray out = new JSONArray();
        for (Object o : u.getJSONArray("pairs")) {
            JSONObject p = (JSONObject) ((JSONObject) o).clone();
            p.put("source_lang", AppInfo.langName(p.getString("source")));
            p.put("target_lang", AppInfo.langName(p.getString("target")));
            p.put("status", "yes");
            p.put("status_title", "Approved");
            out.add(p);
        }
        return out;
    }

    /** "src,tgt,years;src,tgt,years" (TWStringUtils.getLanguagePairJsonStr). */
    static JSONArray parsePairs(String s) {
        JSONArray a = new JSONArray();
        for (String p : s.split(";")) {
            String[] f = p.split(",");
            if (f.length < 2 || f[0].isEmpty()) continue;
            JSONObject o = new JSONObject(true);
            o.put("source", f[0].trim());
            o.put("target", f[1].trim());
            o.put("experience_year", f.length > 2 ? f[2].trim() : "1");
            a.add(o);
        }
        return a;
    }

    static JSONObject kv(String key, String value) {
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        o.put("value", value);
        return o;
    }

    /**
     * A password as the app sent it: plain, or DES/CBC-encrypted (TWStringUtils.getEntryptStr) with
     * one of the app's keys, key bytes as IV, decrypted here.
     */
    static String pw(String sent) {
        if (sent.isEmpty()) return "";
        for (String k : new String[]{"YOUR_DES_KEY", "CHANGEME"}) {
            try {
                byte[] key = k.getBytes(StandardCharsets.UTF_8);
                Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                        new IvParameterSpec(key, 0, 8));
                String plain = new String(c.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
                String[] p = plain.split(";");
                return p.length == 3 && p[2].equals(Req.md5(p[1])) ? p[1] : plain; // "user;pass;md5(pass)"
            } catch (Exception e) {
                // not this key
            }
        }
        return sent;
    }
}
