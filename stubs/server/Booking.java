/*
 * Stand-in backend (see StubServer): booked sessions (the booking cart, the book order, on the
 * way, extend, end) and live interpretation orders (calls), with positions (lbs) and time zones.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Booking {

    static final double PER_HOUR = 40.0, CALL_PER_MINUTE = 1.5;
    static final int CANCEL_MINUTES = 10, WAIT_MINUTES = 2;

    static void register(Map<String, StubServer.Handler> h) {
        h.put("cart/get_book_cart", r -> {
            for (JSONObject c : r.store.bookCarts.values())
                if (r.get("customer_id").equals(c.getString("customer_id"))) return c;
            return bookCart(r, "");
        });
        h.put("cart/get_book_cart_by_sid", r -> bookCart(r, r.get("sid")));
        h.put("cart/update_book_cart", r -> {
            JSONObject c = bookCart(r, r.get("sid"));
            JSONObject sent = JSON.parseObject(r.dec("cart_data"));
            if (sent != null) {
                sent.remove("sid");
                c.putAll(sent);
            }
            return price(c);
        });
        h.put("cart/clear_book_cart", r -> {
            r.store.bookCarts.remove(r.get("sid"));
            return bookCart(r, "");
        });
        h.put("cart/estimated_period_time", r -> {
            JSONObject o = new JSONObject(true);
            o.put("target_timezone", r.get("target_timezone", zone(r.get("target_lng"))));
            // the suggested session: one hour from the next full hour after the coming one
            long start = (System.currentTimeMillis() / 1000 / 3600 + 2) * 3600;
            o.put("start_time", String.valueOf(start));
            o.put("end_time", String.valueOf(start + 3600));
            o.put("period_time", new JSONArray());
            return o;
        });
        h.put("city/timezone", r -> zone(r.get("lng")));
        h.put("order/get_book_service_stimated_info", r -> priceOnly(PER_HOUR * hours(r.get("start_time"), r.get("end_time"))));
        h.put("order/get_book_multiple_service_stimated_info", r -> priceOnly(Double.parseDouble(price(bookCart(r, r.get("sid"))).getString("price"))));
        h.put("order/create_book_order", r -> {
            JSONObject c = price(bookCart(r, r.get("sid"))), cu = r.store.user(r.get("customer_id"));
            Payments.noPending(r.store, cu);
            if (c.getString("source").isEmpty() || c.getString("target").isEmpty()) throw new Reply.Fail("Please choose the languages", 600001);
            JSONObject j = Jobs.create(r, cu, "book", c.getString("source"), c.getString("target"));
            for (String k : new String[]{"address", "target_address", "purpose", "purpose_title", "addition", "addition_title", "summary",
                    "industry", "target_timezone", "country"}) j.put(k, c.getString(k) == null ? "" : c.getString(k));
            j.put("target_lat", c.getString("lat") == null ? "0" : c.getString("lat"));
            j.put("target_lng", c.getString("lng") == null ? "0" : c.getString("lng"));
            j.put("period_time", c.getJSONArray("period_time") == null ? new JSONArray() : c.getJSONArray("period_time"));
            j.put("start_time", first(c, "start_time"));
            j.put("end_time", last(c, "end_time"));
            j.put("start_time_title", Jobs.date(j.getString("start_time")));
            j.put("end_time_title", Jobs.date(j.getString("end_time")));
            j.put("due_time", j.getString("end_time"));
            estimate(j, Double.parseDouble(c.getString("price")));
            r.store.bookCarts.remove(c.getString("sid"));
            return j;
        });
        h.put("translate/get_book_customer_cancel_handle", r -> reasons(r.store.job(r.get("job_id")), "customer"));
        h.put("translate/get_book_translator_cancel_handle", r -> reasons(r.store.job(r.get("job_id")), "translator"));
        h.put("translate/end_book_a_translator_job_by_customer", r -> end(r, r.store.job(r.get("job_id")), true));
        h.put("translate/end_book_a_translator_job_by_translator", r -> end(r, Jobs.mine(r, r.store.job(r.get("job_id"))), false));
        h.put("translate/on_the_way_book_by_translator", r -> {
            JSONObject j = Jobs.mine(r, r.store.job(r.get("job_id")));
            j.put("is_on_the_way", "1");
            r.store.notify(j.getString("customer_id"), "Translator on the way", j.getString("translator_name") + " is on the way");
            return j;
        });
        h.put("translate/extended_working_hours_book_by_customer", r -> {
            JSONObject j = r.store.job(r.get("job_id"));
            int minutes = r.num("extended_miniutes", 0);
            if (minutes <= 0) throw new Reply.Fail("Please choose the extra time", 600002);
            if (!Jobs.isActive(j)) throw new Reply.Fail("This session has already ended", 600004);
            j.put("end_time", String.valueOf(Jobs.num(j, "end_time") + minutes * 60L));
            j.put("end_time_title", Jobs.date(j.getString("end_time")));
            estimate(j, Payments.parse(j.getString("total_price")) + PER_HOUR * minutes / 60);
            if (!j.getString("translator_id").isEmpty())
                r.store.notify(j.getString("translator_id"), "Session extended", "The customer extended the session by " + minutes + " minutes");
            return j;
        });
        h.put("translate/get_unfinish_book_job", r -> {
            for (JSONObject j : r.store.jobs.values())
                if ("book".equals(j.getString("order_type_new")) && "translator_accept".equals(j.getString("status"))
                        && (r.get("customer_id").equals(j.getString("customer_id")) || r.get("translator_id").equals(j.getString("translator_id"))))
                    return j;
            return ""; // no job
        });
        h.put("notiftemplate/get", r -> {
            JSONObject t = r.store.templates.get(r.get("id"));
            if (t == null) throw new Reply.Fail("The notice has expired", 600003);
            return notice(r, t);
        });

        // ---- live interpretation (calls) ----
        h.put("order/get_live_interpretation_service_stimated_info", r -> priceOnly(CALL_PER_MINUTE * r.num("stimated_time", 0)));
        h.put("order/get_order_default_count_time", r -> {
            // minutes a new call or chat order waits for a translator: the wait notice, then the cancel
            JSONObject o = new JSONObject(true);
            o.put("cancel_time", CANCEL_MINUTES);
            o.put("wait_time", WAIT_MINUTES);
            return o;
        });
        h.put("translate/get_unfinish_live_interpretation_job", r -> {
            for (JSONObject j : r.store.jobs.values())
                if (r.get("customer_id").equals(j.getString("customer_id")) && "live_interpretation".equals(j.getString("order_type_new")) && Jobs.isActive(j))
                    return j;
            return ""; // no job
        });
        h.put("order/create_live_interpretation_order", r -> {
            JSONObject c = r.store.user(r.get("customer_id"));
            Payments.noPending(r.store, c);
            JSONObject j = Jobs.create(r, c, "live_interpretation", r.get("source"), r.get("target"));
            j.put("stimated_time", r.get("stimated_time", "0"));
            j.put("talk_type", r.get("talk_type"));
            j.put("talk_type_title", r.get("talk_type"));
            j.put("payment_type", r.get("payment_type"));
            double p = CALL_PER_MINUTE * Jobs.num(j, "stimated_time");
            j.put("stimated_money", String.format("%.2f", p));
            j.put("stimated_money_title", Payments.money(p));
            j.put("spend_time", Jobs.num(j, "stimated_time")); // the open call shows the estimate
            Jobs.share(j, p);
            return j;
        });
        h.put("translate/set_live_interpretation_sid", r -> {
            r.store.job(r.get("job_id")).put("call_sid", r.get("sid"));
            return "";
        });
        h.put("translate/finish_live_interpretation_job_by_customer", r -> endCall(r, r.store.job(r.get("job_id")), "0"));
        h.put("translate/translator_live_interpretation_finish_job", r -> endCall(r, Jobs.mine(r, r.store.job(r.get("job_id"))), r.get("reason")));
        h.put("lbs/send", r -> {
            JSONObject p = new JSONObject(true);
            p.put("lat", r.get("lat"));
            p.put("lon", r.get("lon"));
            p.put("mobile_language", r.get("mobile_language"));
            r.store.positions.put(r.get("uid"), p);
            return "";
        });
        h.put("lbs/around", r -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> e : r.store.positions.entrySet()) {
                JSONObject u = r.store.users.get(e.getKey());
                if (u == null || !"translator".equals(u.getString("role"))) continue;
                String src = r.get("source"), tgt = r.get("target");
                if (!src.isEmpty() && !tgt.isEmpty() && !u.getJSONArray("pairs").isEmpty() && u.getJSONArray("pairs").stream().noneMatch(o ->
                        src.equalsIgnoreCase(((JSONObject) o).getString("source")) && tgt.equalsIgnoreCase(((JSONObject) o).getString("target"))))
                    continue;
                JSONObject a = new JSONObject(true);
                a.put("lat", Double.parseDouble(e.getValue().getString("lat")));
                a.put("lon", Double.parseDouble(e.getValue().getString("lon")));
                a.put("picture", u.getString("image_url"));
                a.put("user_name", u.getString("user_name"));
                a.put("score", Float.parseFloat(Users.bean(r.store, u).getString("star_rate")));
                list.add(a);
            }
            JSONObject o = new JSONObject(true);
            o.put("list", list);
            return o;
        });
        h.put("lbs/user_info", r -> userInfo(r, r.get("uid")));
    }

    /** The booking cart of a sid (a new one if none). */
    static JSONObject bookCart(Req r, String sid) {
        JSONObject c = r.store.bookCarts.get(sid);
        if (c == null) {
            c = new JSONObject(true);
            c.put("sid", "B" + r.store.nextId());
            c.put("customer_id", r.get("customer_id"));
            for (String k : new String[]{"source", "source_language", "target", "target_language", "country", "city", "address",
                    "target_address", "target_timezone", "purpose", "purpose_title", "industry", "industry_title", "addition",
                    "addition_title", "summary"}) c.put(k, "");
            c.put("lat", "0");
            c.put("lng", "0");
            // no time chosen yet: the app reads an empty time as unset
            c.put("start_time", "");
            c.put("end_time", "");
            c.put("with_cloth", 0);
            c.put("with_industry", 0);
            c.put("period_time", new JSONArray());
            r.store.bookCarts.put(c.getString("sid"), c);
            price(c);
        }
        return c;
    }

    /** Price of the cart: its periods (or its start/end) by the hour. */
    static JSONObject price(JSONObject c) {
        double hours = 0;
        JSONArray periods = c.getJSONArray("period_time");
        if (periods != null && !periods.isEmpty()) {
            for (Object o : periods) {
                JSONObject p = (JSONObject) o;
                if (p.getString("id") == null) p.put("id", String.valueOf(periods.indexOf(o) + 1));
                if (p.getString("status") == null) p.put("status", "0");
                double ph = hours(p.getString("start_time"), p.getString("end_time"));
                p.put("duration", (long) (ph * 3600));
                p.put("price_title", Payments.money(PER_HOUR * ph));
                p.put("give_translator_money_title", Payments.money(PER_HOUR * ph * Payments.TRANSLATOR_SHARE));
                hours += ph;
            }
        } else hours = hours(c.getString("start_time"), c.getString("end_time"));
        double p = PER_HOUR * hours;
        c.put("source_language", AppInfo.langName(c.getString("source")));
        c.put("target_language", AppInfo.langName(c.getString("target")));
        c.put("price", String.format("%.2f", p));
        c.put("price_format", Payments.money(p));
        return c;
    }

    /** A session's price and estimate: the minutes booked (by the hour) and the translator's share. */
    static void estimate(JSONObject j, double price) {
        j.put("total_price", String.format("%.2f", price));
        j.put("stimated_money", j.getString("total_price"));
        j.put("stimated_money_title", Payments.money(price));
        j.put("stimated_time", String.valueOf(Math.round(price / PER_HOUR * 60)));
        Jobs.share(j, price);
        j.put("stimated_give_translator_money_title", j.getString("give_translator_money_title"));
    }

    /** No request starts a session: an accepted one begins at its booked start (checked before each request). */
    static void begin(Store s) {
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject j : s.jobs.values())
            if ("book".equals(j.getString("order_type_new")) && "translator_accept".equals(j.getString("status"))
                    && "0".equals(j.getString("real_start_time")) && Jobs.num(j, "start_time") <= now)
                j.put("real_start_time", String.valueOf(Math.max(Jobs.num(j, "start_time"), Jobs.num(j, "accept_time"))));
    }

    static double hours(String start, String end) {
        try {
            return Math.max(0, Long.parseLong(end) - Long.parseLong(start)) / 3600.0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String first(JSONObject c, String k) {
        JSONArray p = c.getJSONArray("period_time");
        return p != null && !p.isEmpty() ? p.getJSONObject(0).getString(k) : c.getString(k);
    }

    static String last(JSONObject c, String k) {
        JSONArray p = c.getJSONArray("period_time");
        return p != null && !p.isEmpty() ? p.getJSONObject(p.size() - 1).getString(k) : c.getString(k);
    }

    static JSONObject priceOnly(double p) {
        JSONObject o = new JSONObject(true);
        o.put("price_format", Payments.money(p));
        return o;
    }

    /** Time zone id from the longitude (15 degrees an hour). */
    static String zone(String lng) {
        int h;
        try {
            h = (int) Math.round(Double.parseDouble(lng) / 15);
        } catch (NumberFormatException e) {
            h = 0;
        }
        return h == 0 ? "Etc/GMT" : "Etc/GMT" + (h > 0 ? "-" : "+") + Math.abs(h);
    }

    /** Reasons a side may give, and what cancelling now costs. */
    static JSONObject reasons(JSONObject j, String side) {
        List<String> rs = new ArrayList<>();
        if (side.equals("customer")) {
            rs.add("My plans changed");
            rs.add("The translator is late");
            rs.add("I booked by mistake");
        } else {
            rs.add("I cannot make it");
            rs.add("The customer is not there");
            rs.add("The place is wrong");
        }
        boolean late = Jobs.num(j, "start_time") > 0 && Jobs.num(j, "start_time") - System.currentTimeMillis() / 1000 < 86400;
        JSONArray list = new JSONArray();
        for (String s : rs) {
            JSONObject o = new JSONObject(true);
            o.put("reason", s);
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        o.put("cancel_fee", late && side.equals("customer") ? Payments.money(Jobs.num(j, "total_price") * 0.5) : Payments.money(0));
        return o;
    }

    /** Ends a session: before it began it is a cancellation, after it a finish. */
    static Object end(Req r, JSONObject j, boolean byCustomer) {
        if (byCustomer && !r.get("customer_id").equals(j.getString("customer_id"))) throw new Reply.Fail("This order is not yours", 300002);
        String reason = r.get("reason", "0");
        if ("translator_accept".equals(j.getString("status")) && Jobs.num(j, "start_time") <= System.currentTimeMillis() / 1000)
            return Jobs.finish(r, j, reason);
        if (byCustomer) Jobs.cancel(r, j.getString("id"));
        else if ("translator_accept".equals(j.getString("status"))) Jobs.release(r.store, j, reason);
        j.put("translator_finish_reason", reason);
        if (!byCustomer) {
            JSONObject t = template(r, j, "customer", "The translator cancelled the session");
            r.store.notify(j.getString("customer_id"), t.getString("title"), "Session " + j.getString("show_order_id") + " needs a new translator");
        }
        return j;
    }

    /** A notice to one side of a booking (notiftemplate/get), kept by id. */
    static JSONObject template(Req r, JSONObject j, String side, String title) {
        JSONObject t = new JSONObject(true);
        t.put("id", r.store.nextId());
        t.put("title", title);
        t.put("job_id", j.getString("id"));
        t.put("side", side);
        r.store.templates.put(t.getString("id"), t);
        return t;
    }

    /** The notice as the app reads it: that side's reasons to choose from, and its end request with the job and the user. */
    static JSONObject notice(Req r, JSONObject t) {
        String side = t.getString("side");
        JSONObject j = r.store.job(t.getString("job_id")), item = new JSONObject(true), content = new JSONObject(true), o = new JSONObject(true);
        JSONArray options = new JSONArray();
        for (Object reason : reasons(j, side).getJSONArray("list")) options.add(Users.kv("reason", ((JSONObject) reason).getString("reason")));
        item.put("action", "translate");
        item.put("func", "end_book_a_translator_job_by_" + side);
        item.put("dismiss_type", "after_action");
        content.put("options", options);
        content.put("items", new JSONArray(List.of(item)));
        content.put("extras_data", new JSONArray(List.of(Users.kv("job_id", j.getString("id")), Users.kv(side + "_id", j.getString(side + "_id")))));
        o.put("id", t.getString("id"));
        o.put("title", t.getString("title"));
        o.put("content", content);
        return o;
    }

    /** A call ends: minutes from the accept time, priced by the minute. */
    static Object endCall(Req r, JSONObject j, String reason) {
        if (!r.get("customer_id").isEmpty() && !r.get("customer_id").equals(j.getString("customer_id")))
            throw new Reply.Fail("This order is not yours", 300002);
        if ("wait".equals(j.getString("status"))) {
            Jobs.cancel(r, j.getString("id"));
            return j;
        }
        j.put("third_part_time", r.get("third_part_time"));
        long minutes = Math.max(1, (System.currentTimeMillis() / 1000 - Jobs.num(j, "accept_time") + 59) / 60);
        j.put("total_price", String.format("%.2f", CALL_PER_MINUTE * minutes));
        return Jobs.finish(r, j, reason);
    }

    static Object userInfo(Req r, String uid) {
        JSONObject j = null;
        for (JSONObject o : r.store.jobs.values())
            if ("translator_accept".equals(o.getString("status")) && (uid.equals(o.getString("customer_id")) || uid.equals(o.getString("translator_id"))))
                j = o;
        JSONObject o = new JSONObject(true);
        JSONObject c = j == null ? r.store.user(uid) : r.store.user(j.getString("customer_id"));
        JSONObject t = j == null || j.getString("translator_id").isEmpty() ? null : r.store.user(j.getString("translator_id"));
        o.put("customer_id", c.getString("user_id"));
        o.put("customer_name", c.getString("user_name"));
        o.put("customer_avatar", c.getString("image_url"));
        o.put("customer_phone", c.getString("phone"));
        o.put("customer_countrycode", c.getString("countrycode"));
        o.put("translator_id", t == null ? "" : t.getString("user_id"));
        o.put("translator_name", t == null ? "" : t.getString("user_name"));
        o.put("translator_avatar", t == null ? "" : t.getString("image_url"));
        o.put("translator_phone", t == null ? "" : t.getString("phone"));
        o.put("translator_countrycode", t == null ? "" : t.getString("countrycode"));
        o.put("translator_rate", t == null ? "0" : Users.bean(r.store, t).getString("star_rate"));
        JSONObject pos = r.store.positions.get(t == null ? c.getString("user_id") : t.getString("user_id"));
        o.put("lat", pos == null ? "0" : pos.getString("lat"));
        o.put("lon", pos == null ? "0" : pos.getString("lon"));
        o.put("target_lat", j == null ? "0" : j.getString("target_lat"));
        o.put("target_lon", j == null ? "0" : j.getString("target_lng"));
        return o;
    }
}
