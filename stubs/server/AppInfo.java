/*
 * Stand-in backend (see StubServer): reference data (languages, industries, countries, cities,
 * help, library, booking options), app settings, version, message centre, feedback, push tokens,
 * and the TermWiki Pro binding.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AppInfo {

    /** short name, name */
    static final String[][] LANGS = {{"en", "English (EN)"}, {"zh", "Chinese (ZH)"}, {"es", "Spanish (ES)"}, {"fr", "French (FR)"},
            {"de", "German (DE)"}, {"it", "Italian (IT)"}, {"ja", "Japanese (JA)"}, {"ko", "Korean (KO)"}, {"pt", "Portuguese (PT)"},
            {"ru", "Russian (RU)"}, {"ar", "Arabic (AR)"}, {"nl", "Dutch (NL)"}, {"sv", "Swedish (SV)"}, {"tr", "Turkish (TR)"}};
    static final String[] POPULAR = {"en", "zh", "es", "fr", "de", "ja"};
    static final String[] INDUSTRIES = {"General", "Legal", "Medical", "Technical", "Finance", "Marketing", "Literature", "IT", "Travel", "Education"};
    /** short country, name, dial code, language */
    static final String[][] COUNTRIES = {{"US", "United States", "1", "en"}, {"CN", "China", "86", "zh"}, {"GB", "United Kingdom", "44", "en"},
            {"DE", "Germany", "49", "de"}, {"FR", "France", "33", "fr"}, {"ES", "Spain", "34", "es"}, {"JP", "Japan", "81", "ja"},
            {"IT", "Italy", "39", "it"}, {"BR", "Brazil", "55", "pt"}, {"RU", "Russia", "7", "ru"}};
    static final String[][] STATES = {{"US", "California"}, {"US", "New York"}, {"US", "Texas"}, {"CN", "Beijing"}, {"CN", "Shanghai"},
            {"CN", "Guangdong"}, {"GB", "England"}, {"GB", "Scotland"}, {"DE", "Bavaria"}, {"DE", "Berlin"}, {"FR", "Ile-de-France"},
            {"ES", "Madrid"}, {"JP", "Tokyo"}, {"IT", "Lazio"}, {"BR", "Sao Paulo"}, {"RU", "Moscow"}};
    /** city, state, country, lat, lng */
    static final String[][] CITIES = {{"San Francisco", "California", "US", "37.7749", "-122.4194"}, {"New York", "New York", "US", "40.7128", "-74.0060"},
            {"Austin", "Texas", "US", "30.2672", "-97.7431"}, {"Beijing", "Beijing", "CN", "39.9042", "116.4074"},
            {"Shanghai", "Shanghai", "CN", "31.2304", "121.4737"}, {"Shenzhen", "Guangdong", "CN", "22.5431", "114.0579"},
            {"London", "England", "GB", "51.5074", "-0.1278"}, {"Munich", "Bavaria", "DE", "48.1351", "11.5820"},
            {"Berlin", "Berlin", "DE", "52.5200", "13.4050"}, {"Paris", "Ile-de-France", "FR", "48.8566", "2.3522"},
            {"Madrid", "Madrid", "ES", "40.4168", "-3.7038"}, {"Tokyo", "Tokyo", "JP", "35.6762", "139.6503"},
            {"Rome", "Lazio", "IT", "41.9028", "12.4964"}, {"Sao Paulo", "Sao Paulo", "BR", "-23.5505", "-46.6333"},
            {"Moscow", "Moscow", "RU", "55.7558", "37.6173"}};
    /** id, parent id, title, content; the app asks for the top titles with pid "1". */
    static final String[][] HELP = {{"11", "1", "Getting started", ""}, {"12", "11", "Create an account", "Sign up as a customer with your email, or as a translator with your language pairs."},
            {"13", "11", "Place an order", "Upload a document, choose the languages and pay; a translator takes the job."},
            {"14", "1", "Payments", ""}, {"15", "14", "Add a credit card", "Open Payment, add a card and make it the default."},
            {"16", "14", "Withdraw earnings", "Translators withdraw their wallet to PayPal or Alipay."},
            {"17", "1", "Contact us", "Send feedback from the app; we answer by email."}};
    /** id, type, title, description */
    static final String[][] LIBRARY = {{"1", "video", "How to take a job", "Find, accept and finish a job"}, {"2", "video", "Live interpretation", "Calls and video"},
            {"3", "article", "Translation tips", "Keep the tags and the numbers"}, {"4", "article", "Getting paid", "Earnings, points and withdrawals"}};

    static void register(Map<String, StubServer.Handler> h) {
        h.put("app/app_prirelor_language", r -> list(langs(null)));
        h.put("app/app_popular_language", r -> list(langs(POPULAR)));
        h.put("translator/translator_industry_list", r -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < INDUSTRIES.length; i++) {
                JSONObject o = new JSONObject(true);
                o.put("id", i + 1);
                o.put("name", INDUSTRIES[i]);
                a.add(o);
            }
            return list(a);
        });
        h.put("address/get_country_list", r -> {
            JSONArray a = new JSONArray();
            for (String[] c : COUNTRIES) a.add(Users.kv(c[0], c[1]));
            return list(a);
        });
        h.put("address/get_state", r -> {
            JSONArray a = new JSONArray();
            for (String[] s : STATES) if (s[0].equalsIgnoreCase(r.get("short_country"))) a.add(Users.kv(s[1], s[1]));
            return list(a);
        });
        h.put("app/get_country_code_list", r -> {
            JSONArray a = new JSONArray();
            for (String[] c : COUNTRIES) {
                JSONObject o = new JSONObject(true);
                o.put("code", c[2]);
                o.put("country_name", c[1]);
                o.put("sname", c[0]);
                a.add(o);
            }
            return a;
        });
        h.put("city/search", r -> list(cities(r.dec("input"))));
        h.put("city/address", r -> list(cities(r.dec("input"))));
        h.put("city/get_location_by_placeid", r -> {
            for (Object o : cities("")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("place_id").equals(r.get("place_id"))) {
                    JSONObject l = new JSONObject(true);
                    l.put("lat", c.getString("lat"));
                    l.put("lng", c.getString("lng"));
                    return l;
                }
            }
            throw new Reply.Fail("Place not found", 800001);
        });
        h.put("app/get_pair_language_by_location", r -> {
            JSONObject o = new JSONObject(true);
            String near = "en";
            double best = Double.MAX_VALUE, lat = Payments.parse(r.get("app_latitude")), lng = Payments.parse(r.get("app_longitude"));
            for (String[] c : CITIES) {
                double d = Math.pow(lat - Double.parseDouble(c[3]), 2) + Math.pow(lng - Double.parseDouble(c[4]), 2);
                if (d < best) {
                    best = d;
                    for (String[] k : COUNTRIES) if (k[0].equals(c[2])) near = k[3];
                }
            }
            o.put("app_location_lang_title", langName(near));
            o.put("app_prirelor_lang_title", langName(r.get("app_lang").split("[-_]")[0]));
            return o;
        });
        h.put("app/app_config", r -> {
            JSONObject o = new JSONObject(true);
            String[][] purposes = {{"1", "Business meeting", "1", "1"}, {"2", "Tour guide", "0", "0"}, {"3", "Medical visit", "0", "1"}, {"4", "Exhibition", "1", "1"}};
            JSONArray a = new JSONArray();
            for (String[] p : purposes) {
                JSONObject x = Users.kv(p[0], p[1]);
                x.put("id", p[0]);
                x.put("title", p[1]);
                x.put("with_cloth", Integer.parseInt(p[2]));
                x.put("with_industry", Integer.parseInt(p[3]));
                a.add(x);
            }
            o.put("book_purpose", a);
            o.put("book_meeting_place", titles("Hotel lobby", "Office", "Airport", "Restaurant"));
            o.put("book_cloth_addition", titles("Formal", "Business casual", "Casual"));
            return o;
        });
        h.put("app/get_help_title", r -> {
            JSONArray a = new JSONArray();
            String pid = r.get("pid", "1");
            for (String[] t : HELP) {
                if (!t[1].equals(pid)) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", t[0]);
                o.put("title", t[2]);
                boolean children = false;
                for (String[] c : HELP) children |= c[1].equals(t[0]);
                o.put("have_children", children);
                a.add(o);
            }
            return list(a);
        });
        h.put("app/get_help_content", r -> {
            for (String[] t : HELP)
                if (t[0].equals(r.get("title_id"))) {
                    JSONObject o = new JSONObject(true);
                    o.put("title", t[2]);
                    o.put("content", t[3]);
                    return o;
                }
            throw new Reply.Fail("Help page not found", 800002);
        });
        h.put("app/get_library_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (String[] l : LIBRARY) {
                if (!r.get("lib_type").isEmpty() && !r.get("lib_type").equals(l[1])) continue;
                String fid = "lib" + l[0];
                r.store.files.putIfAbsent(fid, new Store.Blob(l[2] + ".html", ("<html><body><h1>" + l[2] + "</h1><p>" + l[3] + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
                JSONObject o = new JSONObject(true);
                o.put("lib_type", l[1]);
                o.put("lib_title", l[2]);
                o.put("lib_desc", l[3]);
                o.put("lib_image", "");
                o.put("lib_url", r.base + "/files/" + fid);
                rows.add(o);
            }
            return Jobs.page(r, rows);
        });
        h.put("app/get_lastest_version", r -> {
            // The newest version published (store.latestVersion); without one, the app's own is the newest.
            String latest = r.store.latestVersion == null ? r.get("appversion") : r.store.latestVersion;
            boolean newer = compareVersions(latest, r.get("appversion")) > 0;
            JSONObject o = new JSONObject(true);
            o.put("is_need_update", newer ? "yes" : "no");
            o.put("forced_update", "0");
            o.put("download_url", newer ? r.base + "/files/prirelor-" + latest + ".apk" : "");
            o.put("update_text", newer ? "Version " + latest + " is available" : "");
            o.put("data", latest);
            return o;
        });

        // ---- settings ----
        h.put("customer/get_customer_app_setting", r -> setting(r.store.user(r.get("customer_id")), null));
        h.put("translator/get_translator_app_setting", r -> setting(r.store.user(r.get("translator_id")), null));
        h.put("customer/save_customer_app_setting", r -> setting(r.store.user(r.get("customer_id")), r));
        h.put("translator/save_translator_app_setting", r -> setting(r.store.user(r.get("translator_id")), r));

        // ---- message centre, feedback, push ----
        h.put("message/messagebox", r -> {
            String id = r.get("identity").equals("translator") ? r.get("translator_id") : r.get("customer_id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : r.store.messages) {
                if (!id.equals(m.getString("user_id"))) continue;
                JSONObject o = (JSONObject) m.clone();
                o.putIfAbsent("html", "<p>" + m.getString("content") + "</p>");
                o.putIfAbsent("link", "");
                rows.add(o);
            }
            return Jobs.page(r, rows);
        });
        h.put("message/read_message", r -> read(r, r.get("id"), true));
        h.put("notification/set_notification_is_open", r -> read(r, r.get("notifi_id"), false));
        h.put("feedback/save_feedback", r -> {
            JSONObject u = r.store.user(r.get("user_id"));
            if (r.dec("content").trim().isEmpty()) throw new Reply.Fail("Please write your feedback", 800003);
            JSONObject f = new JSONObject(true);
            f.put("content", r.dec("content"));
            f.put("identity", r.get("identity"));
            f.put("user_id", u.getString("user_id"));
            f.put("user_email", u.getString("user_email"));
            f.put("fids", r.get("fids"));
            f.put("create_time", Store.now());
            f.put("bind_show_msg", "Thank you. We will answer to " + u.getString("user_email"));
            r.store.feedback.add(f);
            return f;
        });
        h.put("ios/google", AppInfo::pushToken);
        h.put("ios/token", AppInfo::pushToken);
        h.put("cart/google_notification", r -> {
            String uid = r.store.pushTokens.get(r.get("token"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : r.store.messages) if (m.getString("user_id").equals(uid) && !"yes".equals(m.getString("read"))) rows.add(m);
            return Jobs.page(r, rows);
        });

        // ---- TermWiki Pro ----
        h.put("pro/get_pro_list", r -> {
            JSONObject u = r.store.user(r.get("user_id"));
            JSONArray a = new JSONArray();
            for (String[] p : new String[][]{{"1", "Glossary"}, {"2", "Style guide"}}) {
                JSONObject o = new JSONObject(true);
                o.put("id", u.getString("user_id") + p[0]);
                o.put("pro_name", u.getString("user_name") + " " + p[1]);
                a.add(o);
            }
            return a;
        });
        h.put("pro/get_blossary_list", r -> {
            JSONArray a = new JSONArray();
            for (String n : INDUSTRIES) {
                JSONObject o = new JSONObject(true);
                o.put("id", r.get("pro_id") + "-" + n.toLowerCase());
                o.put("name", n);
                a.add(o);
            }
            return a;
        });
        h.put("pro/bind_pro", r -> {
            JSONObject u = r.store.user(r.get("customer_id"));
            if (r.get("pro_id").isEmpty()) throw new Reply.Fail("Please choose a project", 800004);
            JSONObject b = new JSONObject(true);
            for (String k : new String[]{"pro_id", "pro_user_id", "pro_user_name", "used_approved_only"}) b.put(k, r.get(k));
            u.put("pro_bind", b);
            return "";
        });
        h.put("pro/unbing_pro", r -> {
            r.store.user(r.get("customer_id")).remove("pro_bind");
            return "";
        });
        h.put("pro/get_pro_bind_info", r -> {
            JSONObject b = r.store.user(r.get("customer_id")).getJSONObject("pro_bind");
            if (b == null) throw new Reply.Fail("No TermWiki Pro project is bound", 800005);
            return b;
        });
    }

    /** Dotted version names compared part by part as numbers. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(i < x.length ? (long) Payments.parse(x[i]) : 0, i < y.length ? (long) Payments.parse(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static String langName(String shortName) {
        for (String[] l : LANGS) if (l[0].equalsIgnoreCase(shortName)) return l[1];
        return shortName == null ? "" : shortName;
    }

    static JSONArray langs(String[] only) {
        JSONArray a = new JSONArray();
        for (String[] l : LANGS) {
            if (only != null && !List.of(only).contains(l[0])) continue;
            JSONObject o = new JSONObject(true);
            o.put("short_name", l[0]);
            o.put("name", l[1]);
            a.add(o);
        }
        return a;
    }

    static JSONObject list(JSONArray a) {
        JSONObject o = new JSONObject(true);
        o.put("list", a);
        o.put("list_num", String.valueOf(a.size()));
        return o;
    }

    static JSONArray titles(String... titles) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < titles.length; i++) {
            JSONObject o = new JSONObject(true);
            o.put("id", String.valueOf(i + 1));
            o.put("title", titles[i]);
            a.add(o);
        }
        return a;
    }

    static JSONArray cities(String input) {
        JSONArray a = new JSONArray();
        String q = input.trim().toLowerCase();
        for (int i = 0; i < CITIES.length; i++) {
            String[] c = CITIES[i];
            String country = c[2];
            for (String[] k : COUNTRIES) if (k[0].equals(c[2])) country = k[1];
            if (!q.isEmpty() && !c[0].toLowerCase().startsWith(q) && !country.toLowerCase().startsWith(q)) continue;
            JSONObject o = new JSONObject(true);
            o.put("place_id", "place" + (i + 1));
            o.put("title", c[0]);
            o.put("city", c[0]);
            o.put("state", c[1]);
            o.put("country", country);
            o.put("district", "");
            o.put("address", c[0] + ", " + c[1] + ", " + country);
            o.put("desc", c[1] + ", " + country);
            o.put("lat", c[3]);
            o.put("lng", c[4]);
            a.add(o);
        }
        return a;
    }

    /** AppSettingBean; with a request, the switches it sends are saved first. */
    static JSONObject setting(JSONObject u, Req r) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"notification_switch", "sound_switch", "allow_to_translator_switch"}) {
            if (r != null && !r.get(k).isEmpty()) u.put(k, r.get(k));
            o.put(k, u.getString(k));
        }
        return o;
    }

    static Object read(Req r, String id, boolean required) {
        for (JSONObject m : r.store.messages)
            if (m.getString("id").equals(id)) {
                m.put("read", "yes");
                return "";
            }
        if (required) throw new Reply.Fail("Message not found", 800006);
        return "";
    }

    static Object pushToken(Req r) {
        if (r.get("token").isEmpty()) throw new Reply.Fail("No token", 800007);
        if ("logout".equals(r.get("act"))) r.store.pushTokens.remove(r.get("token"));
        else r.store.pushTokens.put(r.get("token"), r.get("uid"));
        return "";
    }
}
