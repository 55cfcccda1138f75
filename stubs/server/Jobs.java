/*
 * Stand-in backend (see StubServer): orders and jobs - one record (JobBean) that a customer
 * creates and a translator finds, accepts and finishes; lists, details, transitions, ratings.
 * status: wait -> translator_accept -> translator_finish (-> pay_finish); cancel; onhold (unpaid).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Jobs {

    static final String[] NUMERIC = {"single_words_num", "translate_words_num", "total_words_num", "need_translate_words_num",
            "due_time", "created", "create_time", "accept_time", "finish_time", "cancel_time", "star_rate", "rating", "translator_rating",
            "translator_finish_reason", "edited_rate", "total_price", "stimated_time", "stimated_money", "spend_money", "target_lat",
            "target_lng", "start_time", "end_time", "session_start_time", "percent", "line_num", "trans_line_num", "edited_seg_count",
            "give_translator_money", "customer_spend_money"};

    static void register(Map<String, StubServer.Handler> h) {
        h.put("order/get_customer_orders", r -> list(r, customerFilter(r)));
        h.put("project/get_translator_jobs", r -> {
            JSONObject o = list(r, translatorFilter(r));
            // No try-out yet for the asked industry and pair: the app then offers the translator's pairs.
            if (r.get("translator_order_type").equals("test_projects") && ((List<?>) o.get("list")).isEmpty())
                throw new Reply.Fail("There is no try-out for this language pair yet", 300008);
            return o;
        });
        h.put("project/search_projects", r -> {
            // open jobs nobody has taken: sign_level "1", as get_project_info gives them
            JSONObject o = list(r, searchFilter(r));
            o.put("list", o.getJSONArray("list").stream().map(j -> ((JSONObject) ((JSONObject) j).clone()).fluentPut("sign_level", "1")).toArray());
            return o;
        });
        h.put("project/get_project_info", r -> {
            // sign_level "2": taken by another translator, so the asking one cannot accept it
            JSONObject j = (JSONObject) r.store.job(r.get("project_id")).clone();
            j.put("sign_level", j.getString("translator_id").isEmpty() || j.getString("translator_id").equals(r.get("translator_id")) ? "1" : "2");
            return j;
        });
        h.put("project/get_my_job_info", r -> r.store.job(r.get("job_id")));
        h.put("translate/get_translator_money", r -> r.store.job(r.get("job_id")));
        h.put("job_info", r -> Reply.legacy(r.store.job(r.get("job_id")), null));
        h.put("orderinfo", r -> Reply.legacy(r.store.job(r.get("order_id")), null));
        h.put("order/accept_job", Jobs::accept);
        h.put("order/finish_job", r -> {
            JSONObject j = mine(r, r.store.job(r.get("job_id")));
            if ("no".equals(j.getString("can_finish_job")) && r.store.segments.containsKey(j.getString("id")))
                throw new Reply.Fail("Please translate every segment first", 300007);
            return finish(r, j, "0");
        });
        h.put("project/change_job_can_edit", r -> {
            JSONObject j = mine(r, r.store.job(r.get("job_id")));
            j.put("status", "translator_accept");
            j.put("my_project_status", "");
            return j;
        });
        h.put("project/translator_cancel_project", r -> {
            JSONObject j = mine(r, r.store.job(r.get("project_id")));
            release(r.store, j, r.get("cancel_reason"));
            return j;
        });
        h.put("project/delete_job", r -> {
            JSONObject j = r.store.job(r.get("job_id"));
            j.getJSONArray("hidden_for").add(r.get("translator_id"));
            return "";
        });
        h.put("order/cancel_order", r -> {
            // the pending list sends a document order's id: every job (target) of it
            for (JSONObject j : Payments.order(r.store, r.get("order_id"))) cancel(r, j.getString("id"));
            return "";
        });
        h.put("cancelorder", r -> {
            cancel(r, r.get("order_id"));
            return Reply.legacy(null, "");
        });
        for (String f : new String[]{"cusactiveorders", "cuscanceledorders", "cusfinalizedorders", "cusholdedorders"})
            h.put(f, Jobs::legacyList);
        h.put("order/content_create_order", r -> {
            JSONObject j = create(r, r.store.user(r.get("user_id")), "realtime", r.get("source"), r.get("target"));
            j.put("summary", r.dec("content"));
            Workbench.segmentText(r.store, j, r.dec("content"));
            return Reply.legacy(j, j.getString("id"));
        });
        h.put("ratelist", r -> {
            String id = r.get("user_id"), src = r.get("source"), tgt = r.get("target");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject j : r.store.jobs.values()) {
                if (!id.equals(j.getString("translator_id")) || num(j, "rating") == 0
                        || !src.isEmpty() && !src.equalsIgnoreCase(j.getString("source")) || !tgt.isEmpty() && !tgt.equalsIgnoreCase(j.getString("target")))
                    continue;
                List<JSONObject> segs = r.store.segments.getOrDefault(j.getString("id"), r.store.chat.getOrDefault(j.getString("id"), new ArrayList<>()));
                JSONObject first = segs.isEmpty() ? new JSONObject() : segs.get(0);
                JSONObject o = new JSONObject(true);
                o.put("job_id", j.getString("id"));
                o.put("source", j.getString("source"));
                o.put("target", j.getString("target"));
                o.put("rate", j.getString("rating"));
                o.put("rate_time", date(j.getString("finish_time")));
                o.put("source_segment", first.getString(first.containsKey("segment_string") ? "segment_string" : "source"));
                o.put("target_segment", first.getString(first.containsKey("segment_target_string") ? "segment_target_string" : "target"));
                rows.add(0, o);
            }
            return Reply.legacy(page(r, rows).getJSONArray("list"), null);
        });
        h.put("rating/do_job_rating_v2", r -> rate(r, r.get("translator_rating_value"), ""));
        h.put("rating/do_job_rating_v3", r -> rate(r, r.get("quality_ratings"), r.dec("comment_text")));
        h.put("customer/get_no_rating_last_finish_job", r -> {
            JSONObject last = null;
            for (JSONObject j : r.store.jobs.values())
                if (r.get("customer_id").equals(j.getString("customer_id")) && isDone(j) && num(j, "rating") == 0) last = j;
            return last == null ? "" : last; // "" reaches the app as no job
        });
        h.put("project/get_project_comments", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.store.comments) if (r.get("project_id").equals(c.getString("project_id"))) rows.add(c);
            return page(r, rows);
        });
        h.put("project/add_project_comment", r -> {
            JSONObject j = r.store.job(r.get("project_id"));
            JSONObject a = r.actor();
            boolean byCustomer = a != null ? "customer".equals(a.getString("role")) : !r.get("customer_id").isEmpty();
            JSONObject u = r.store.user(byCustomer ? j.getString("customer_id") : r.get("translator_id"));
            JSONObject c = new JSONObject(true);
            c.put("id", r.store.nextId());
            c.put("project_id", j.getString("id"));
            c.put("content", r.dec("comment"));
            c.put("user_name", u.getString("user_name"));
            c.put("avatar_url", u.getString("image_url"));
            c.put("create_date", date(Store.now()));
            c.put("is_copy_customer", r.get("is_copy_customer"));
            r.store.comments.add(c);
            String to = byCustomer ? j.getString("translator_id") : j.getString("customer_id");
            if (!to.isEmpty()) r.store.notify(to, "New comment on " + j.getString("show_order_id"), c.getString("content"));
            return "";
        });
    }

    // ---- records ----

    /** A new order of a customer: every field the app parses as a number starts as "0". */
    static JSONObject create(Req r, JSONObject customer, String type, String source, String target) {
        JSONObject j = new JSONObject(true);
        String id = r.store.nextId(), now = Store.now();
        for (String k : NUMERIC) j.put(k, "0");
        j.put("id", id);
        j.put("order_id", id);
        j.put("project_id", id);
        j.put("show_order_id", "PR" + id);
        j.put("order_type_new", type);
        j.put("order_type_new_title", type);
        j.put("job_type", type);
        j.put("status", "wait");
        j.put("project_status", "wait");
        j.put("my_project_status", "");
        j.put("translation_type", "");
        j.put("my_translation_type", "");
        j.put("customer_id", customer.getString("user_id"));
        j.put("customer_name", customer.getString("first_name").isEmpty() ? customer.getString("user_email")
                : (customer.getString("first_name") + " " + customer.getString("last_name")).trim());
        j.put("customer_email", customer.getString("user_email"));
        j.put("customer_avatar", customer.getString("image_url"));
        j.put("customer_phone", customer.getString("phone"));
        j.put("customer_countrycode", customer.getString("countrycode"));
        for (String k : new String[]{"translator_id", "translator_username", "translator_name", "translator_email", "translator_avatar",
                "translator_phone", "translator_countrycode", "industry", "summary", "title", "address", "target_address", "talk_type",
                "purpose", "addition", "payment_type", "finish_file_id", "upload_file_url", "file_show_url", "source_filename", "rel_finish_time"})
            j.put(k, "");
        j.put("source", source);
        j.put("target", target);
        j.put("source_lang", source);
        j.put("target_lang", target);
        j.put("source_language", AppInfo.langName(source));
        j.put("target_language", AppInfo.langName(target));
        j.put("title", AppInfo.langName(source) + " > " + AppInfo.langName(target));
        j.put("order_name", j.getString("title"));
        j.put("created", now);
        j.put("create_time", now);
        j.put("create_time_title", date(now));
        // due in a day, as a short document (Workbench); document orders and bookings set their own
        j.put("due_time", String.valueOf(Long.parseLong(now) + 86400));
        j.put("due_time_title", date(j.getString("due_time")));
        j.put("percent_title", "0%");
        j.put("can_finish_job", "no");
        j.put("file_trados_finish", "yes");
        j.put("is_test", "0");
        j.put("is_close_order", "no");
        j.put("is_on_the_way", "0");
        j.put("real_start_time", "0"); // not begun
        j.put("is_prirelor_translate_not_pay", false);
        j.put("target_num", 1);
        j.put("spend_time", 0);
        j.put("hidden_for", new JSONArray());
        r.store.jobs.put(id, j);
        return j;
    }

    static boolean isActive(JSONObject j) {
        String s = j.getString("status");
        return "wait".equals(s) || "translator_accept".equals(s);
    }

    static boolean isDone(JSONObject j) {
        String s = j.getString("status");
        return "translator_finish".equals(s) || "pay_finish".equals(s);
    }

    static long num(JSONObject j, String k) {
        try {
            return (long) Double.parseDouble(j.getString(k));
        } catch (Exception e) {
            return 0;
        }
    }

    static String date(String unix) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(unix) * 1000));
    }

    /** The job, if the request's translator is the one who has it. */
    static JSONObject mine(Req r, JSONObject j) {
        String tid = r.get("translator_id");
        String email = r.get("email");
        if (!tid.isEmpty() ? !tid.equals(j.getString("translator_id")) : !email.equalsIgnoreCase(j.getString("translator_email")))
            throw new Reply.Fail("This job is not yours", 300002);
        return j;
    }

    static Object accept(Req r) {
        JSONObject j = r.store.job(r.get("job_id"));
        JSONObject t = r.store.user(r.get("translator_id"));
        if (!"wait".equals(j.getString("status")) || !j.getString("translator_id").isEmpty())
            throw new Reply.Fail("The job has been taken by another translator", 300003);
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        for (JSONObject o : r.store.jobs.values())
            if (t.getString("user_id").equals(o.getString("translator_id")) && "translator_accept".equals(o.getString("status"))
                    && (o.getString("order_type_new").equals("temp") || o.getString("order_type_new").equals("live_interpretation"))
                    && num(o, "accept_time") < hourAgo)
                throw new Reply.Fail("You have an order over one hour not finished", 410026);
        j.put("translator_id", t.getString("user_id"));
        j.put("translator_username", t.getString("user_name"));
        j.put("translator_name", (t.getString("first_name") + " " + t.getString("last_name")).trim().isEmpty()
                ? t.getString("user_name") : (t.getString("first_name") + " " + t.getString("last_name")).trim());
        j.put("translator_email", t.getString("user_email"));
        j.put("translator_avatar", t.getString("image_url"));
        j.put("translator_phone", t.getString("phone"));
        j.put("translator_countrycode", t.getString("countrycode"));
        j.put("star_rate", Users.bean(r.store, t).getString("star_rate"));
        j.put("status", "translator_accept");
        j.put("project_status", "translator_accept");
        j.put("accept_time", Store.now());
        if (!r.get("my_lat").isEmpty()) {
            JSONObject pos = new JSONObject(true);
            pos.put("lat", r.get("my_lat"));
            pos.put("lon", r.get("my_lng"));
            r.store.positions.put(t.getString("user_id"), pos);
        }
        r.store.notify(j.getString("customer_id"), "Order accepted", "Your order " + j.getString("show_order_id") + " was accepted by " + j.getString("translator_name"));
        return j;
    }

    /** Ends a job: the customer pays its price (when charges succeed) and the translator earns his share. */
    static JSONObject finish(Req r, JSONObject j, String reason) {
        if (!"translator_accept".equals(j.getString("status"))) throw new Reply.Fail("The job is not in progress", 300004);
        String now = Store.now();
        Payments.settle(r.store, j);
        j.put("status", "translator_finish");
        j.put("project_status", "translator_finish");
        j.put("my_project_status", "finish");
        j.put("is_close_order", "yes");
        j.put("finish_time", now);
        j.put("rel_finish_time", now);
        j.put("translator_finish_reason", reason.isEmpty() ? "0" : reason);
        j.put("spend_time", (Long.parseLong(now) - num(j, "accept_time")) / 60f);
        r.store.notify(j.getString("customer_id"), "Order finished", "Your order " + j.getString("show_order_id") + " is finished");
        return j;
    }

    /** A priced job: the translator's share of its price, as Payments.settle pays it. */
    static void share(JSONObject j, double price) {
        j.put("give_translator_money", String.format("%.2f", price * Payments.TRANSLATOR_SHARE));
        j.put("give_translator_money_title", Payments.money(price * Payments.TRANSLATOR_SHARE));
    }

    /** A translator gives a job back: it waits for another one. */
    static void release(Store s, JSONObject j, String reason) {
        String tid = j.getString("translator_id");
        for (String k : new String[]{"translator_id", "translator_username", "translator_name", "translator_email", "translator_avatar"})
            j.put(k, "");
        j.put("status", "wait");
        j.put("project_status", "wait");
        j.put("accept_time", "0");
        j.getJSONArray("hidden_for").add(tid);
        s.notify(j.getString("customer_id"), "Translator cancelled", "The translator gave back order " + j.getString("show_order_id") + (reason.isEmpty() ? "" : ": " + reason));
    }

    static Object cancel(Req r, String id) {
        JSONObject j = r.store.job(id);
        if (!r.get("customer_id").isEmpty() && !r.get("customer_id").equals(j.getString("customer_id")))
            throw new Reply.Fail("This order is not yours", 300002);
        if (!isActive(j) && !"onhold".equals(j.getString("status"))) throw new Reply.Fail("The order can no longer be cancelled", 300005);
        j.put("status", "cancel");
        j.put("project_status", "cancel");
        j.put("is_close_order", "cancel");
        j.put("cancel_time", Store.now());
        if ("1".equals(j.getString("paid"))) {
            Payments.entry(r.store, j.getString("customer_id"), "refund", Payments.parse(j.getString("total_price")), j.getString("order_name"), j.getString("id"));
            j.put("paid", "0");
        }
        if (!j.getString("translator_id").isEmpty())
            r.store.notify(j.getString("translator_id"), "Order cancelled", "Order " + j.getString("show_order_id") + " was cancelled by the customer");
        return "";
    }

    static Object rate(Req r, String stars, String comment) {
        JSONObject j = r.store.job(r.get("job_id"));
        if (!r.get("customer_id").equals(j.getString("customer_id"))) throw new Reply.Fail("This order is not yours", 300002);
        if (!isDone(j)) throw new Reply.Fail("The order is not finished", 300004);
        j.put("rating", stars.isEmpty() ? "0" : stars);
        j.put("translator_rating", j.getString("rating"));
        j.put("performance_ratings", r.get("performance_ratings"));
        j.put("rating_comment", comment);
        return "";
    }

    // ---- lists ----

    /** {list:[JobBean], list_num}: newest first, page (from 0) of limit (10). */
    static JSONObject list(Req r, Predicate<JSONObject> filter) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject j : r.store.jobs.values()) if (filter.test(j)) rows.add(0, j);
        return page(r, rows);
    }

    static JSONObject page(Req r, List<JSONObject> rows) {
        int limit = r.num("limit", 10), from = Math.max(0, r.num("page", 0)) * limit;
        JSONObject o = new JSONObject(true);
        o.put("list", new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size()))));
        o.put("list_num", String.valueOf(rows.size()));
        return o;
    }

    /** customer_order_type / translator_order_type names a state; order_type_new narrows the type. */
    static Predicate<JSONObject> state(String type) {
        long now = System.currentTimeMillis() / 1000;
        if (type.startsWith("get_all_active_not_overdue")) return j -> isActive(j) && (num(j, "due_time") == 0 || num(j, "due_time") >= now);
        if (type.startsWith("get_all_active_overdue")) return j -> isActive(j) && num(j, "due_time") > 0 && num(j, "due_time") < now;
        if (type.equals("get_all_completed_projects")) return Jobs::isDone;
        if (type.equals("onhold_orders")) return j -> "onhold".equals(j.getString("status"));
        if (type.equals("test_projects")) return j -> "1".equals(j.getString("is_test"));
        return j -> true;
    }

    static Predicate<JSONObject> typed(Req r, Predicate<JSONObject> p) {
        String t = r.get("order_type_new");
        if (!t.isEmpty()) p = p.and(j -> t.equals(j.getString("order_type_new")));
        if (r.get("translation_type").equals("review")) p = p.and(j -> "review".equals(j.getString("translation_type")));
        return p;
    }

    static Predicate<JSONObject> customerFilter(Req r) {
        String id = r.get("customer_id");
        return typed(r, state(r.get("customer_order_type")).and(j -> id.equals(j.getString("customer_id"))));
    }

    static Predicate<JSONObject> translatorFilter(Req r) {
        String id = r.get("translator_id"), type = r.get("translator_order_type");
        Predicate<JSONObject> p = state(type);
        if (type.equals("test_projects")) {
            String ind = r.get("industry"), src = r.get("source_key"), tgt = r.get("target_key");
            if (!src.isEmpty() && !tgt.isEmpty()) tryout(r, ind, src, tgt);
            return p.and(j -> j.getString("translator_id").isEmpty() || id.equals(j.getString("translator_id")))
                    .and(j -> ind.isEmpty() || ind.equals(j.getString("industry")))
                    .and(j -> src.isEmpty() || src.equalsIgnoreCase(j.getString("source")))
                    .and(j -> tgt.isEmpty() || tgt.equalsIgnoreCase(j.getString("target")));
        }
        return typed(r, p.and(j -> id.equals(j.getString("translator_id"))));
    }

    /** Open jobs nobody has taken; all=0 keeps those in the translator's language pairs. */
    static Predicate<JSONObject> searchFilter(Req r) {
        String id = r.get("translator_id"), ind = r.get("industry");
        JSONObject t = r.store.users.get(id);
        JSONArray pairs = t == null || r.get("all").equals("1") ? null : t.getJSONArray("pairs");
        return j -> "wait".equals(j.getString("status")) && j.getString("translator_id").isEmpty()
                && !"1".equals(j.getString("is_test")) && !j.getJSONArray("hidden_for").contains(id)
                && (ind.isEmpty() || ind.equals(j.getString("industry")))
                && (pairs == null || pairs.isEmpty() || pairs.stream().anyMatch(o -> ((JSONObject) o).getString("source").equalsIgnoreCase(j.getString("source"))
                && ((JSONObject) o).getString("target").equalsIgnoreCase(j.getString("target"))));
    }

    /** The platform's try-out job for an industry and language pair, one open to each translator (made on request). */
    static void tryout(Req r, String industry, String src, String tgt) {
        for (JSONObject j : r.store.jobs.values())
            if ("1".equals(j.getString("is_test")) && industry.equals(j.getString("industry"))
                    && src.equalsIgnoreCase(j.getString("source")) && tgt.equalsIgnoreCase(j.getString("target"))
                    && (j.getString("translator_id").isEmpty() || j.getString("translator_id").equals(r.get("translator_id")))) return;
        JSONObject platform = Users.find(r.store, "customer", "tryout@platform");
        if (platform == null) platform = Users.create(r, "customer", "tryout@platform", "Try-outs", "", null);
        int i = Math.max(1, Math.min(AppInfo.INDUSTRIES.length, r.num("industry", 1)));
        String name = AppInfo.INDUSTRIES[i - 1];
        JSONObject j = create(r, platform, "default", src.toLowerCase(), tgt.toLowerCase());
        j.put("is_test", "1");
        j.put("industry", industry);
        j.put("title", name + " try-out");
        j.put("order_name", j.getString("title"));
        Workbench.segmentText(r.store, j, "This is a " + name.toLowerCase() + " try-out text. Translate every sentence into the target language. "
                + "Keep numbers such as 2024 and names such as Prirelor as they are.");
    }

    /** Legacy order lists: ApiResponse with datalist (the customer from u_token or user). */
    static Object legacyList(Req r) {
        JSONObject c = r.actor();
        if (c == null) c = Users.find(r.store, "customer", r.get("user"));
        if (c == null) throw new Reply.Fail("Please sign in", 200010);
        String id = c.getString("user_id"), a = r.get("action");
        Predicate<JSONObject> st = a.equals("cusactiveorders") ? Jobs::isActive : a.equals("cusfinalizedorders") ? Jobs::isDone
                : a.equals("cuscanceledorders") ? j -> "cancel".equals(j.getString("status")) : j -> "onhold".equals(j.getString("status"));
        return Reply.legacy(list(r, st.and(j -> id.equals(j.getString("customer_id")))).getJSONArray("list"), null);
    }
}
