/*
 * Stand-in backend (see StubServer): one-on-one chat orders - the order a customer opens with a
 * first message, the messages (PrirelorTranslateItemBean) each side pushes and the other reads,
 * typing, finish.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Chat {

    static final double PER_MINUTE = 1.0;

    static void register(Map<String, StubServer.Handler> h) {
        h.put("order/create_empty_order", r -> {
            JSONObject c = r.store.user(r.get("customer_id"));
            Payments.noPending(r.store, c);
            JSONObject j = Jobs.create(r, c, "temp", r.get("source"), r.get("target"));
            j.put("stimated_time", r.get("stimated_time", "0"));
            j.put("payment_type", r.get("payment_type"));
            estimate(j);
            if (!r.get("content").isEmpty()) message(r, j, c, "source", "");
            return j;
        });
        h.put("order/get_one_on_one_service_stimated_info", r -> {
            JSONObject o = new JSONObject(true);
            double p = PER_MINUTE * r.num("stimated_time", 0);
            o.put("price_format", Payments.money(p));
            o.put("credit_card_bind_status", r.store.cards.getOrDefault(r.get("customer_id"), new ArrayList<>()).isEmpty() ? "no" : "yes");
            return o;
        });
        h.put("order/save_one_on_one_pair_language", r -> {
            JSONObject c = r.store.user(r.get("customer_id"));
            c.put("ooo_source", r.get("source"));
            c.put("ooo_target", r.get("target"));
            c.put("payment_type", r.get("payment_type", c.getString("payment_type")));
            JSONObject o = new JSONObject(true);
            o.put("source", r.get("source"));
            o.put("target", r.get("target"));
            o.put("payment_type", c.getString("payment_type"));
            return o;
        });
        h.put("translate/live_translate_customer_push", r -> {
            JSONObject j = r.store.job(r.get("job_id"));
            return message(r, j, r.store.user(r.get("customer_id")), "source", "");
        });
        h.put("translate/live_translate_translator_push", r -> {
            JSONObject j = Jobs.mine(r, r.store.job(r.get("job_id")));
            return message(r, j, r.store.user(r.get("translator_id")), "target", r.get("source_segment_id"));
        });
        h.put("translate/live_translate_get_segment", r -> {
            JSONObject j = r.store.job(r.get("job_id"));
            List<JSONObject> all = r.store.chat.getOrDefault(j.getString("id"), new ArrayList<>());
            int limit = r.num("limit", 10), end = all.size() - Math.max(0, r.num("page", 0)) * limit;
            JSONObject o = new JSONObject(true);
            List<JSONObject> page = new ArrayList<>(all.subList(Math.max(0, end - limit), Math.max(0, end)));
            if ("DESC".equalsIgnoreCase(r.get("sort"))) Collections.reverse(page);
            o.put("list", page);
            o.put("list_num", String.valueOf(all.size()));
            o.put("job_info", j);
            return o;
        });
        h.put("translate/user_is_typing", r -> {
            JSONObject j = r.store.job(r.get("job_id"));
            j.put("typing_" + r.get("identity"), Store.now());
            return "";
        });
        h.put("translate/communication_finish_job", r -> {
            JSONObject j = r.store.job(r.get("job_id"));
            if (!r.get("customer_id").equals(j.getString("customer_id"))) throw new Reply.Fail("This order is not yours", 300002);
            if ("wait".equals(j.getString("status"))) {
                Jobs.cancel(r, j.getString("id"));
                return j;
            }
            return Jobs.finish(r, j, "0");
        });
        h.put("translate/translator_one_on_one_finish_job", r -> Jobs.finish(r, Jobs.mine(r, r.store.job(r.get("job_id"))), r.get("reason")));
        h.put("translate/get_unfinish_one_on_one_job", r -> {
            for (JSONObject j : r.store.jobs.values())
                if (r.get("customer_id").equals(j.getString("customer_id")) && "temp".equals(j.getString("order_type_new")) && Jobs.isActive(j))
                    return j;
            throw new Reply.Fail("No unfinished order", 300006);
        });
        h.put("translate/switch_order_payment", r -> {
            JSONObject j = r.store.job(r.get("job_id"));
            if (!r.get("customer_id").equals(j.getString("customer_id"))) throw new Reply.Fail("This order is not yours", 300002);
            j.put("is_prirelor_translate_not_pay", false);
            j.put("payment_type", r.store.user(r.get("customer_id")).getString("payment_type"));
            return "";
        });
    }

    /** Price from the estimated minutes. */
    static void estimate(JSONObject j) {
        double p = PER_MINUTE * Jobs.num(j, "stimated_time");
        j.put("stimated_money", String.format("%.2f", p));
        j.put("stimated_money_title", Payments.money(p));
        j.put("total_price", String.format("%.2f", p));
        Jobs.share(j, p);
    }

    /** Appends a message of either side; audio and images are kept as files served back by URL. */
    static JSONObject message(Req r, JSONObject j, JSONObject from, String side, String sourceId) {
        String type = r.get("message_type", "text");
        JSONObject m = new JSONObject(true);
        m.put("id", r.store.nextId());
        m.put("job_id", j.getString("id"));
        m.put("message_token", r.get("message_token"));
        m.put("segment_type", side);
        m.put("user_type", "source".equals(side) ? "customer" : "translator");
        m.put("file_type", type);
        m.put("source_id", sourceId);
        m.put("job_status", j.getString("status"));
        m.put("creator_name", from.getString("user_name"));
        m.put("avatar", from.getString("image_url"));
        m.put("create_date", Store.now());
        m.put("voice_time", r.get("voice_time", "0"));
        if (type.equals("text")) {
            m.put("content", r.dec("content").trim());
            m.put("file_url", "");
        } else {
            byte[] bytes = Base64.getMimeDecoder().decode(r.dec("content").replaceAll("[^A-Za-z0-9+/=]", ""));
            String name = r.get("file_name", type.equals("audio") ? "voice.mp3" : "image.png");
            m.put("content", "");
            m.put("file_url", r.base + "/files/" + r.store.keep(name, bytes));
        }
        List<JSONObject> chat = r.store.chat.computeIfAbsent(j.getString("id"), k -> new ArrayList<>());
        JSONObject src = null;
        for (JSONObject o : chat) if (o.getString("id").equals(sourceId)) src = o;
        m.put("source", src == null ? m.getString("content") : src.getString("content"));
        m.put("target", src == null ? "" : m.getString("content"));
        chat.add(m);
        return m;
    }
}
