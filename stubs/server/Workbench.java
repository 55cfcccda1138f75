/*
 * Stand-in backend (see StubServer): document orders and the workbench - the cart a customer fills
 * with files, the order it becomes, the segments (TranslateBean) a translator translates and
 * reviews, and the job counters they move.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Workbench {

    static final double WORD_PRICE = 0.1;

    static void register(Map<String, StubServer.Handler> h) {
        // ---- cart (the document order before it is placed) ----
        h.put("cart/get", r -> cart(r, false));
        h.put("cart/update", r -> {
            JSONObject c = cart(r, true), sent = r.json == null ? null : r.json.getJSONObject("cart");
            if (sent != null && sent.getJSONObject("option") != null) c.getJSONObject("option").putAll(sent.getJSONObject("option"));
            // the app sends "FR;ES" and reads back the language list's short names joined by ","
            for (String k : new String[]{"select_source_lang", "target_lang"})
                c.getJSONObject("option").put(k, c.getJSONObject("option").getString(k).replace(';', ',').toLowerCase());
            return price(c);
        });
        h.put("cart/reset", r -> {
            JSONObject c = cart(r, false);
            c.put("cart", new JSONArray());
            price(c);
            return "";
        });
        h.put("cart/delete_file", r -> {
            JSONObject c = cart(r, false);
            c.getJSONArray("cart").removeIf(f -> r.get("id").equals(((JSONObject) f).getString("id")));
            price(c);
            return "";
        });
        h.put("cart/upload_file", r -> {
            if (r.file == null) throw new Reply.Fail("No file was sent", 400001);
            return addFile(r, r.fileName, r.file);
        });
        h.put("cart/upload_text", r -> addFile(r, "text.txt", r.dec("upload_text_value").getBytes(StandardCharsets.UTF_8)));
        h.put("cart/upload_cloud_file_link", r -> {
            String link = r.get("link");
            Store.Blob b = link.startsWith(r.base + "/files/") ? r.store.files.get(link.substring(link.lastIndexOf('/') + 1)) : null;
            return addFile(r, b == null ? link.substring(link.lastIndexOf('/') + 1) : b.name, b == null ? null : b.bytes);
        });
        h.put("cart/get_upload_cloud_file_link_usability", r -> "yes");
        h.put("cart/unsupported", r -> {
            JSONObject f = new JSONObject(true);
            f.putAll(r.params);
            f.put("kind", "unsupported_file");
            r.store.feedback.add(f);
            return "";
        });
        h.put("order/create", Workbench::createOrder);
        h.put("item/get_item_info", r -> {
            List<JSONObject> jobs = Payments.order(r.store, r.get("item_id"));
            JSONObject j = jobs.get(0), o = new JSONObject(true);
            double price = 0;
            JSONArray targets = new JSONArray();
            for (JSONObject x : jobs) {
                price += Payments.parse(x.getString("total_price"));
                targets.add(x.getString("target"));
            }
            o.put("id", r.get("item_id"));
            o.put("title", j.getString("title"));
            o.put("targets", targets);
            o.put("jobs", jobs);
            o.put("due_time", j.getString("due_time"));
            o.put("price", String.format("%.2f", price));
            o.put("price_title", Payments.money(price));
            o.put("filename", j.getString("source_filename"));
            o.put("upload_id", j.getString("upload_file_url").substring(j.getString("upload_file_url").lastIndexOf('/') + 1));
            o.put("source", j.getString("source"));
            o.put("words_num", j.getString("total_words_num"));
            o.put("percent", j.getString("percent"));
            o.put("percent_title", j.getString("percent_title"));
            o.put("industry", j.getString("industry"));
            o.put("upload_type", "file");
            return o;
        });

        // ---- segments ----
        h.put("project/segment_list", Workbench::segmentList);
        h.put("project/segment_unit_list", r -> {
            JSONObject o = new JSONObject(true);
            o.put("list", segmentList(r));
            o.put("list_type", r.get("to"));
            return o;
        });
        h.put("translate/normal_translator_push", Workbench::push);
        h.put("translate/translate_list", r -> withJob(r, segs(r, r.get("job_id")), true));
        h.put("translate/un_translate_list", r -> withJob(r, segs(r, r.get("job_id")), false));
        h.put("translate/translate_list_normal", r -> Jobs.page(r, segs(r, r.get("job_id"))));
        h.put("translate/save_segment_sqe", r -> {
            JSONObject s = seg(r, r.get("job_id"), r.get("segment_source_id"));
            for (String k : new String[]{"omission", "extra", "untranslated", "mistranslation", "terminology", "spelling", "grammar",
                    "unintelligible", "readability", "invalid_source"}) s.put(k, r.num(k, 0));
            s.put("comment", r.get("comment"));
            return "";
        });
        h.put("project/source_text", r -> text(r, "segment_string"));
        h.put("project/target_text", r -> text(r, "segment_target_string"));
        h.put("translate/job_mtpe_excel_web_url", r -> report(r, r.get("job_id")));
        h.put("translate/tryout_job_mtpe_excel_web_url", r -> report(r, r.get("job_id")));
        h.put("review/get_reviews_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            String from = r.get("source_segment_id");
            boolean before = r.get("direction_type").equals("before");
            for (JSONObject s : segs(r, r.get("job_id")))
                if (from.isEmpty() || (before ? Jobs.num(s, "id") < Long.parseLong(from) : Jobs.num(s, "id") >= Long.parseLong(from))) rows.add(s);
            return withJob(r, rows, null);
        });
        h.put("review/normal_translator_push", r -> {
            JSONObject s = seg(r, r.get("project_id"), r.get("source_segment_id"));
            s.put(r.get("message_type").endsWith("comment") ? "comment" : "segment_review_string", r.dec("content"));
            s.put("segment_time", r.get("segment_time"));
            return "";
        });
        h.put("review/save_review_ratings", r -> {
            JSONObject j = r.store.job(r.get("project_id"));
            j.put("review_ratings", r.get("ratings"));
            j.put("review", r.dec("review"));
            return reviewInfo(j);
        });
        h.put("review/get_review_info", r -> reviewInfo(r.store.job(r.get("project_id"))));
    }

    // ---- cart ----

    /** The cart of the request's sid; a new one (new sid) when there is none. */
    static JSONObject cart(Req r, boolean create) {
        String sid = r.get("sid");
        JSONObject c = r.store.carts.get(sid);
        if (c == null) {
            if (!create && !sid.isEmpty()) throw new Reply.Fail("The cart has expired", 400002);
            c = new JSONObject(true);
            c.put("sid", sid.isEmpty() ? "S" + r.store.nextId() : sid);
            c.put("cart", new JSONArray());
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"project_name", "select_source_lang", "target_lang", "deadline", "industry", "summary",
                    "termwiki_pro_project", "translate_type"}) o.put(k, "");
            o.put("is_dtp", "0");
            o.put("is_urgent", "0");
            c.put("option", o);
            r.store.carts.put(c.getString("sid"), c);
            price(c);
        }
        return c;
    }

    /** Words, price (per word, per target, urgent x1.5, DTP +20%, Legal/Marketing x1.3) and deadline. */
    static JSONObject price(JSONObject c) {
        int words = 0;
        for (Object f : c.getJSONArray("cart")) words += Math.max(0, ((JSONObject) f).getIntValue("words"));
        JSONObject o = c.getJSONObject("option");
        int targets = Math.max(1, o.getString("target_lang").isEmpty() ? 1 : o.getString("target_lang").split(",").length);
        double p = words * WORD_PRICE * targets;
        if ("1".equals(o.getString("is_urgent")) || "yes".equals(o.getString("is_urgent"))) p *= 1.5;
        if ("1".equals(o.getString("is_dtp")) || "yes".equals(o.getString("is_dtp"))) p *= 1.2;
        if ("Legal".equals(o.getString("translate_type")) || "Marketing".equals(o.getString("translate_type"))) p *= 1.3;
        c.put("words", String.valueOf(words));
        c.put("price", String.format("%.2f", p));
        o.put("deadline", deadline(words, "1".equals(o.getString("is_urgent"))));
        return c;
    }

    static String deadline(int words, boolean urgent) {
        long due = System.currentTimeMillis() / 1000 + 86400L * (1 + words / (urgent ? 4000 : 2000));
        return Jobs.date(String.valueOf(due));
    }

    /** Keeps a document in the cart: {sid, file_info:{id,name,source,words,deadline,total_price}}; words -1 if unreadable. */
    static Object addFile(Req r, String name, byte[] bytes) {
        JSONObject c = cart(r, true);
        JSONObject f = new JSONObject(true);
        f.put("id", bytes == null ? r.store.nextId() : r.store.keep(name, bytes));
        f.put("name", name);
        f.put("filename", name);
        f.put("type", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "txt");
        f.put("words", bytes == null ? -1 : words(text(bytes)));
        f.put("source", c.getJSONObject("option").getString("select_source_lang"));
        if (f.getIntValue("words") >= 0) {
            c.getJSONArray("cart").add(f);
            if (c.getJSONObject("option").getString("project_name").isEmpty()) c.getJSONObject("option").put("project_name", name);
        }
        price(c);
        f.put("deadline", c.getJSONObject("option").getString("deadline"));
        f.put("total_price", c.getString("price"));
        JSONObject o = new JSONObject(true);
        o.put("sid", c.getString("sid"));
        o.put("file_info", f);
        return o;
    }

    /** order/create: the cart becomes one job per target language; payment_id names the order. */
    static Object createOrder(Req r) {
        JSONObject c = cart(r, false), o = c.getJSONObject("option");
        JSONObject customer = r.store.user(r.get("uid"));
        Payments.noPending(r.store, customer);
        if (c.getJSONArray("cart").isEmpty()) throw new Reply.Fail("Please add a document", 400003);
        if (o.getString("target_lang").isEmpty()) throw new Reply.Fail("Please choose the target language", 400004);
        String orderId = r.store.nextId();
        StringBuilder all = new StringBuilder();
        for (Object f : c.getJSONArray("cart")) {
            Store.Blob b = r.store.files.get(((JSONObject) f).getString("id"));
            if (b != null) all.append(text(b.bytes)).append('\n');
        }
        String[] targets = o.getString("target_lang").split(",");
        JSONArray targetList = new JSONArray();
        for (String t : targets) {
            JSONObject x = new JSONObject(true);
            x.put("target", t.trim());
            x.put("target_lang", AppInfo.langName(t.trim()));
            x.put("words", c.getString("words"));
            x.put("target_price", String.format("%.2f", Double.parseDouble(c.getString("price")) / targets.length));
            x.put("one_word_price", String.valueOf(WORD_PRICE));
            x.put("is_urgent", o.getString("is_urgent"));
            targetList.add(x);
        }
        for (String t : targets) {
            JSONObject j = Jobs.create(r, customer, "default", o.getString("select_source_lang"), t.trim());
            j.put("order_id", orderId);
            j.put("show_order_id", "PR" + orderId);
            j.put("title", o.getString("project_name"));
            j.put("order_name", o.getString("project_name"));
            j.put("industry", o.getString("industry"));
            j.put("summary", o.getString("summary"));
            j.put("translate_type", o.getString("translate_type"));
            j.put("is_dtp", o.getString("is_dtp"));
            j.put("is_urgent", o.getString("is_urgent"));
            j.put("termwiki_pro_project", r.get("termwiki_pro_project"));
            j.put("source_filename", ((JSONObject) c.getJSONArray("cart").get(0)).getString("name"));
            String fid = ((JSONObject) c.getJSONArray("cart").get(0)).getString("id");
            j.put("upload_file_url", r.base + "/files/" + fid);
            j.put("file_show_url", r.base + "/files/" + fid);
            j.put("total_price", String.format("%.2f", Double.parseDouble(c.getString("price")) / targets.length));
            Jobs.share(j, Payments.parse(j.getString("total_price")));
            j.put("due_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400L * (1 + c.getIntValue("words") / 2000)));
            j.put("due_time_title", Jobs.date(j.getString("due_time")));
            j.put("payment_type", r.get("payment_type"));
            j.put("target_num", targets.length);
            j.put("target_list", targetList);
            segmentText(r.store, j, all.toString());
            Payments.charge(r.store, customer, j);
        }
        r.store.carts.remove(c.getString("sid"));
        JSONObject out = new JSONObject(true);
        out.put("payment_id", orderId);
        return out;
    }

    // ---- segments ----

    /** Splits a text into sentence segments of a job and sets its totals. */
    static void segmentText(Store s, JSONObject j, String text) {
        List<JSONObject> list = new ArrayList<>();
        int key = 0;
        for (String sentence : text.split("(?<=[.!?。！？])\\s+|\\r?\\n")) {
            if (sentence.trim().isEmpty()) continue;
            JSONObject g = new JSONObject(true);
            g.put("id", s.nextId());
            g.put("p_id", j.getString("id"));
            g.put("segment_key", String.valueOf(++key));
            g.put("unit_index", String.valueOf(key));
            g.put("segment_string", sentence.trim());
            g.put("unit_content_with_tag", sentence.trim());
            g.put("segment_target_string", "");
            g.put("segment_review_string", "");
            g.put("target_text", "");
            g.put("word_count", String.valueOf(words(sentence)));
            g.put("source", j.getString("source"));
            g.put("target", j.getString("target"));
            g.put("source_lang", j.getString("source"));
            g.put("target_lang", j.getString("target"));
            g.put("is_mt", "0");
            g.put("mt", "");
            g.put("segment_status_title", "Untranslated");
            g.put("segment_target_can_edit", "yes");
            g.put("segment_time", "0");
            g.put("comment", "");
            for (String k : new String[]{"omission", "extra", "untranslated", "mistranslation", "terminology", "spelling", "grammar",
                    "unintelligible", "readability", "invalid_source"}) g.put(k, 0);
            list.add(g);
        }
        s.segments.put(j.getString("id"), list);
        count(s, j);
    }

    /** Recomputes a job's counters from its segments. */
    static void count(Store s, JSONObject j) {
        int lines = 0, done = 0, words = 0, doneWords = 0;
        for (JSONObject g : s.segments.getOrDefault(j.getString("id"), new ArrayList<>())) {
            lines++;
            words += g.getIntValue("word_count");
            if (!g.getString("segment_target_string").isEmpty()) {
                done++;
                doneWords += g.getIntValue("word_count");
            }
        }
        j.put("line_num", String.valueOf(lines));
        j.put("trans_line_num", String.valueOf(done));
        j.put("single_words_num", String.valueOf(words));
        j.put("total_words_num", String.valueOf(words));
        j.put("translate_words_num", String.valueOf(doneWords));
        j.put("translate_words_num_format", String.valueOf(doneWords));
        j.put("need_translate_words_num", String.valueOf(words - doneWords));
        int percent = lines == 0 ? 0 : done * 100 / lines;
        j.put("percent", String.valueOf(percent));
        j.put("percent_title", percent + "%");
        j.put("can_finish_job", lines > 0 && done == lines ? "yes" : "no");
    }

    static List<JSONObject> segs(Req r, String jobId) {
        r.store.job(jobId);
        return r.store.segments.getOrDefault(jobId, new ArrayList<>());
    }

    static JSONObject seg(Req r, String jobId, String id) {
        for (JSONObject g : segs(r, jobId)) if (g.getString("id").equals(id)) return g;
        throw new Reply.Fail("Segment not found", 500002);
    }

    /** after: segments past now_index, page by page; before: the limit segments up to now_index, nearest first. */
    static List<JSONObject> segmentList(Req r) {
        List<JSONObject> all = segs(r, r.get("job_id")), out = new ArrayList<>();
        int from = r.num("now_index", 0), limit = r.num("limit", 10);
        if (r.get("to").equals("before")) {
            for (int i = Math.min(from, all.size()) - 1; i >= 0 && out.size() < limit; i--) out.add(all.get(i));
        } else {
            int start = Math.max(0, from) + Math.max(0, r.num("page", 0)) * limit;
            for (int i = start; i < all.size() && out.size() < limit; i++) out.add(all.get(i));
        }
        return out;
    }

    /** A translation of one segment; a target equal to its source is refused unless ignore=yes. */
    static Object push(Req r) {
        JSONObject j = Jobs.mine(r, r.store.job(r.get("job_id")));
        if (!"translator_accept".equals(j.getString("status"))) throw new Reply.Fail("The job is not in progress", 300004);
        JSONObject g = seg(r, j.getString("id"), r.get("source_segment_id"));
        if (r.get("message_type").equals("fast_review")) {
            g.put("segment_review_string", g.getString("segment_target_string"));
        } else {
            String content = r.dec("content").trim();
            if (content.isEmpty()) throw new Reply.Fail("Please enter the translation", 500003);
            if (!r.get("ignore").equals("yes") && content.equalsIgnoreCase(g.getString("segment_string")))
                throw new Reply.Fail("The translation is the same as the source", 500001);
            g.put("segment_target_string", content);
            g.put("target_text", content);
        }
        g.put("is_mt", r.get("is_mt", "0"));
        g.put("segment_time", r.get("segment_time", "0"));
        g.put("segment_status_title", "Translated");
        count(r.store, j);
        return j;
    }

    /** {list:[TranslateBean], job_info:{line_num, single_words_num, ...}}; translated true/false filters, null keeps all. */
    static JSONObject withJob(Req r, List<JSONObject> rows, Boolean translated) {
        JSONObject o = new JSONObject(true);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : rows)
            if (translated == null || translated == !g.getString("segment_target_string").isEmpty()) list.add(g);
        o.put("list", list);
        o.put("list_num", String.valueOf(list.size()));
        o.put("job_info", r.store.job(r.get("job_id", r.get("project_id"))));
        return o;
    }

    static Object text(Req r, String field) {
        StringBuilder b = new StringBuilder();
        for (JSONObject g : segs(r, r.get("project_id"))) b.append(g.getString(field)).append('\n');
        return b.toString().trim();
    }

    /** {file_show_url}: a page of the job's source and target, kept as a file of this server. */
    static Object report(Req r, String jobId) {
        StringBuilder b = new StringBuilder("<html><body><table>");
        for (JSONObject g : segs(r, jobId))
            b.append("<tr><td>").append(g.getString("segment_string")).append("</td><td>").append(g.getString("segment_target_string")).append("</td></tr>");
        JSONObject o = new JSONObject(true);
        o.put("file_show_url", r.base + "/files/" + r.store.keep("report_" + jobId + ".html", b.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8)));
        return o;
    }

    static JSONObject reviewInfo(JSONObject j) {
        JSONObject o = new JSONObject(true);
        o.put("project_id", j.getString("id"));
        o.put("ratings", j.getString("review_ratings") == null ? "" : j.getString("review_ratings"));
        o.put("review", j.getString("review") == null ? "" : j.getString("review"));
        return o;
    }

    static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8).replaceAll("[\\x00-\\x08\\x0b\\x0c\\x0e-\\x1f\\ufffd]+", " ");
    }

    static int words(String s) {
        String t = s.trim();
        return t.isEmpty() ? 0 : t.split("\\s+").length;
    }
}
