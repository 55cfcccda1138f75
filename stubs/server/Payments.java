/*
 * Stand-in backend (see StubServer): money - cards and payment types, charges and earnings (the
 * ledger), wallets, withdrawals, points, and the payment detail of an order. The outside payment
 * services (WeChat Pay, Alipay) are not rebuilt: their pre-pay answers leave the order unpaid.
 * Its own charges answer unpaid too, unless a test sets Store.chargesSucceed.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers the money endpoints and keeps their state in Store: cards per customer in store.cards,
 * and each payment, earning, withdrawal and point award as a signed entry in the shared
 * store.ledger list, which ledger() returns filtered by user and kind, last added first. Wallet
 * figures are recomputed from that list on every call: balance adds a user's entries other than
 * "payment" and "point", so withdrawals count as negative. charge moves a job to "wait" or
 * "onhold". settle books the customer payment only while the job's "paid" flag is unset, a 0.7
 * share as translator earning, and points rounded from both amounts.
 */
class Payments {

    static final double TRANSLATOR_SHARE = 0.7, CNY_PER_USD = 7.0;

    static void register(Map<String, StubServer.Handler> h) {
        // ---- cards and payment type ----
        h.put("customer/save_credit_card", r -> {
            String number = r.get("card_number").replaceAll("\\s", "");
            if (number.length() < 12 || r.get("month").isEmpty() || r.get("year").isEmpty()) throw new Reply.Fail("The card is not valid", 700001);
            List<JSONObject> cards = r.store.cards.computeIfAbsent(r.get("customer_id"), k -> new ArrayList<>());
            JSONObject c = new JSONObject(true);
            c.put("card_id", r.store.nextId());
            c.put("card_number", number);
            c.put("month", r.get("month"));
            c.put("year", r.get("year"));
            c.put("cvv", r.get("cvv"));
            c.put("hold_name", r.dec("hold_name"));
            c.put("brand", number.startsWith("4") ? "visa" : number.startsWith("5") ? "mastercard" : number.startsWith("3") ? "american_express" : "discover");
            c.put("brand_title", c.getString("brand"));
            c.put("is_default", cards.isEmpty() ? "1" : "0");
            cards.add(c);
            JSONObject u = r.store.user(r.get("customer_id"));
            if (u.getString("payment_type").equals("none")) u.put("payment_type", "credit_card");
            return all(r);
        });
        h.put("customer/get_credit_card_info", r -> {
            JSONObject c = defaultCard(r.store, r.get("customer_id"));
            if (c == null) throw new Reply.Fail("No credit card", 700002);
            return c;
        });
        h.put("customer/get_all_payments", Payments::all);
        h.put("customer/set_default_credit_card", r -> {
            boolean found = false;
            for (JSONObject c : cards(r)) {
                boolean is = c.getString("card_id").equals(r.get("card_id"));
                found |= is;
                c.put("is_default", is ? "1" : "0");
            }
            if (!found) throw new Reply.Fail("Card not found", 700003);
            r.store.user(r.get("customer_id")).put("payment_type", "credit_card");
            return all(r);
        });
        h.put("customer/delete_credit_card", r -> {
            List<JSONObject> cards = cards(r);
            if (!cards.removeIf(c -> c.getString("card_id").equals(r.get("card_id")))) throw new Reply.Fail("Card not found", 700003);
            if (!cards.isEmpty() && cards.stream().noneMatch(c -> "1".equals(c.getString("is_default")))) cards.get(0).put("is_default", "1");
            return all(r);
        });
        h.put("customer/get_customer_payment_info", r -> info(r.store, r.store.user(r.get("customer_id"))));
        h.put("customer/update_customer_target_payment_info", r -> {
            JSONObject u = r.store.user(r.get("customer_id"));
            String type = r.get("payment_type");
            if (type.equals("credit_card") && defaultCard(r.store, u.getString("user_id")) == null) throw new Reply.Fail("Please add a credit card", 700002);
            u.put("payment_type", type);
            return info(r.store, u);
        });

        // ---- paying an order ----
        h.put("order/create_automatic_payment", r -> {
            JSONObject u = r.store.user(r.get("customer_id"));
            List<JSONObject> jobs = order(r.store, r.get("order_id"));
            for (JSONObject j : jobs) {
                if (defaultCard(r.store, u.getString("user_id")) == null && !"monthly".equals(u.getString("payment_type")))
                    throw new Reply.Fail("Please add a credit card", 700002);
                j.put("payment_type", u.getString("payment_type"));
                charge(r.store, u, j);
                if (!"1".equals(j.getString("paid"))) throw new Reply.Fail("Your card was declined", 700007);
            }
            JSONObject o = new JSONObject(true);
            o.put("order_id", r.get("order_id"));
            o.put("status", jobs.get(0).getString("status"));
            return o;
        });
        h.put("order/create_prepayment_with_wechat", r -> {
            List<JSONObject> jobs = order(r.store, r.get("order_id"));
            JSONObject o = new JSONObject(true);
            o.put("partnerid", "stand-in");
            o.put("prepayid", "wx" + jobs.get(0).getString("order_id"));
            o.put("noncestr", Req.md5(r.get("order_id") + Store.now()).substring(0, 16));
            o.put("timestamp", Store.now());
            o.put("sign", Req.md5(o.getString("prepayid") + o.getString("noncestr") + o.getString("timestamp")).toUpperCase());
            return o;
        });
        h.put("order/create_prepayment_with_alipay", r -> {
            List<JSONObject> jobs = order(r.store, r.get("order_id"));
            double total = 0;
            for (JSONObject j : jobs) total += Double.parseDouble(j.getString("total_price"));
            JSONObject o = new JSONObject(true);
            o.put("order_str", "out_trade_no=" + r.get("order_id") + "&total_amount=" + String.format("%.2f", total) + "&subject=" + jobs.get(0).getString("show_order_id"));
            return o;
        });
        h.put("order/get_order_info", Payments::orderInfo);

        // ---- wallets ----
        h.put("customer/customer_balance", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : ledger(r.store, r.get("customer_id"), "payment")) rows.add(row(e, "money_format"));
            JSONObject o = Jobs.page(r, rows);
            o.put("balance_list", o.remove("list"));
            o.put("customer_money_title", money(balance(r.store, r.get("customer_id"))));
            return o;
        });
        h.put("customer/customer_order_history", r -> {
            List<JSONObject> rows = new ArrayList<>();
            double total = 0;
            for (JSONObject j : r.store.jobs.values()) {
                if (!r.get("customer_id").equals(j.getString("customer_id")) || !"1".equals(j.getString("paid"))) continue;
                total += Double.parseDouble(j.getString("total_price"));
                JSONObject o = new JSONObject(true);
                for (String k : new String[]{"created", "due_time", "industry", "order_name", "percent_title", "source_language", "total_price", "total_words_num"})
                    o.put(k, j.getString(k));
                o.put("percent", Float.parseFloat(j.getString("percent")));
                o.put("total_files_price", j.getString("total_price"));
                rows.add(0, o);
            }
            JSONObject o = Jobs.page(r, rows);
            o.put("total_pay", money(total));
            return o;
        });
        h.put("translator/translator_earning", r -> {
            String id = r.get("translator_id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : ledger(r.store, id, "earning")) rows.add(r.store.jobs.get(e.getString("order_id")));
            JSONObject o = Jobs.page(r, rows);
            o.put("project_list", o.remove("list"));
            return wallet(r.store, id, o);
        });
        h.put("translator/get_translator_withdraw", r -> {
            String id = r.get("translator_id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : ledger(r.store, id, "withdraw")) {
                JSONObject w = row(e, "money_title");
                w.put("paypal_email", e.getString("account"));
                w.put("status", e.getString("status"));
                rows.add(w);
            }
            JSONObject o = wallet(r.store, id, Jobs.page(r, rows));
            o.put("avaliable_withdraw_money", String.format("%.2f", balance(r.store, id)));
            return o;
        });
        h.put("translator/get_withdraw_infomation", r -> {
            double m = balance(r.store, r.get("translator_id"));
            boolean cny = r.get("out_type").equals("alipay");
            JSONObject o = new JSONObject(true);
            o.put("avaliable_withdraw_money_format", cny ? String.format("¥%.2f", m * CNY_PER_USD) : money(m));
            o.put("currency_title", cny ? "CNY" : "USD");
            o.put("fronze_money_title", money(0));
            return o;
        });
        h.put("finance/withdraw_money_transfer", r -> {
            JSONObject o = new JSONObject(true);
            double m = parse(r.get("money"));
            o.put("money", String.format("%.2f", "CNY".equals(r.get("currency_to")) ? m * CNY_PER_USD : m));
            return o;
        });
        h.put("translator/submit_translate_withdraw_money", r -> {
            String id = r.get("translator_id");
            r.store.user(id);
            double m = parse(r.get("money"));
            if (m <= 0) throw new Reply.Fail("Please enter the amount", 700004);
            if (m > balance(r.store, id) + 1e-9) throw new Reply.Fail("The amount is more than your balance", 700005);
            String account = r.get("out_type").equals("alipay") ? r.get("alipay_account_name") : r.get("paypal_email");
            if (account.isEmpty()) throw new Reply.Fail("Please enter the account", 700006);
            JSONObject e = entry(r.store, id, "withdraw", -m, "Withdrawal", "");
            e.put("account", account);
            e.put("out_type", r.get("out_type"));
            e.put("real_name", r.dec("alipay_real_name"));
            e.put("status", "pending");
            JSONObject o = new JSONObject(true);
            o.put("project_list", new JSONArray());
            o.put("list_num", "0");
            return wallet(r.store, id, o);
        });
        h.put("balance", r -> legacyWallet(r, r.actor() != null && "translator".equals(r.actor().getString("role")) ? "withdraw" : "payment"));
        h.put("currentearnings", r -> legacyWallet(r, "earning"));
        h.put("payout", r -> {
            JSONObject u = r.actor();
            if (u == null) throw new Reply.Fail("Please sign in", 200010);
            double m = parse(r.get("amount"));
            if (m <= 0 || m > balance(r.store, u.getString("user_id")) + 1e-9) throw new Reply.Fail("The amount is more than your balance", 700005);
            entry(r.store, u.getString("user_id"), "withdraw", -m, "Withdrawal", "").put("account", r.get("email"));
            return Reply.legacy(null, String.format("%.2f", balance(r.store, u.getString("user_id"))));
        });

        // ---- points ----
        h.put("customer/customer_point_balance", r -> points(r, r.get("customer_id")));
        h.put("translator/translator_point_balance", r -> points(r, r.get("translator_id")));
        h.put("customer/customer_point_statistics", r -> pointStats(r, r.get("customer_id")));
        h.put("translator/translator_point_statistics", r -> pointStats(r, r.get("translator_id")));
    }

    static String money(double m) {
        return String.format("$%.2f", m);
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Wallet of a user: earnings and refunds minus withdrawals (payments are charged to the card, not the wallet). */
    static double balance(Store s, String userId) {
        double b = 0;
        for (JSONObject e : s.ledger)
            if (userId.equals(e.getString("user_id")) && !"point".equals(e.getString("kind")) && !"payment".equals(e.getString("kind")))
                b += e.getDoubleValue("money");
        return b;
    }

    static JSONObject entry(Store s, String userId, String kind, double money, String name, String orderId) {
        JSONObject e = new JSONObject(true);
        e.put("id", s.nextId());
        e.put("user_id", userId);
        e.put("kind", kind);
        e.put("money", money);
        e.put("order_name", name);
        e.put("order_id", orderId);
        e.put("created", Store.now());
        s.ledger.add(e);
        return e;
    }

    static List<JSONObject> ledger(Store s, String userId, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : s.ledger) if (userId.equals(e.getString("user_id")) && kind.equals(e.getString("kind"))) out.add(0, e);
        return out;
    }

    static JSONObject row(JSONObject e, String moneyKey) {
        JSONObject o = new JSONObject(true);
        o.put("order_name", e.getString("order_name"));
        o.put("created", e.getString("created"));
        o.put(moneyKey, money(Math.abs(e.getDoubleValue("money"))));
        return o;
    }

    static JSONObject wallet(Store s, String id, JSONObject o) {
        double earned = 0;
        for (JSONObject e : ledger(s, id, "earning")) earned += e.getDoubleValue("money");
        double b = balance(s, id);
        o.put("wallet_money", String.format("%.2f", b));
        o.put("wallet_money_title", money(b));
        o.put("total_earnings", String.format("%.2f", earned));
        o.put("total_earnings_title", money(earned));
        o.put("avaliable_withdraw_money_title", money(b));
        o.put("fronzed_money", "0.00");
        return o;
    }

    /** A customer with an unpaid order must settle or cancel it first (error 300048). */
    static void noPending(Store s, JSONObject customer) {
        for (JSONObject j : s.jobs.values())
            if (customer.getString("user_id").equals(j.getString("customer_id")) && "onhold".equals(j.getString("status")))
                throw new Reply.Fail("Please pay or cancel your pending order " + j.getString("show_order_id") + " first", 300048);
    }

    static JSONObject defaultCard(Store s, String customerId) {
        for (JSONObject c : s.cards.getOrDefault(customerId, new ArrayList<>())) if ("1".equals(c.getString("is_default"))) return c;
        return null;
    }

    static List<JSONObject> cards(Req r) {
        r.store.user(r.get("customer_id"));
        return r.store.cards.computeIfAbsent(r.get("customer_id"), k -> new ArrayList<>());
    }

    static Object all(Req r) {
        JSONObject o = new JSONObject(true);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : cards(r)) {
            JSONObject v = (JSONObject) c.clone();
            v.put("card_number", "**** " + c.getString("card_number").substring(c.getString("card_number").length() - 4));
            v.remove("cvv");
            // the card lists read is_default as "yes"/"no" and a card default as "credit"
            v.put("is_default", "1".equals(c.getString("is_default")) ? "yes" : "no");
            list.add(v);
        }
        o.put("list", list);
        JSONObject d = info(r.store, r.store.user(r.get("customer_id")));
        if ("credit_card".equals(d.getString("payment_type"))) d.put("payment_type", "credit");
        o.put("default_payment", d);
        return o;
    }

    static JSONObject info(Store s, JSONObject u) {
        JSONObject o = new JSONObject(true);
        String type = u.getString("payment_type");
        JSONObject card = defaultCard(s, u.getString("user_id"));
        o.put("payment_type", type);
        o.put("payment_type_title", type.isEmpty() ? "" : type.substring(0, 1).toUpperCase() + type.substring(1).replace('_', ' '));
        o.put("credit_card_number", card == null ? "" : "**** " + card.getString("card_number").substring(card.getString("card_number").length() - 4));
        return o;
    }

    /** The jobs of an order id (a document order has one job per target language). */
    static List<JSONObject> order(Store s, String orderId) {
        List<JSONObject> jobs = new ArrayList<>();
        for (JSONObject j : s.jobs.values()) if (orderId.equals(j.getString("order_id"))) jobs.add(j);
        if (jobs.isEmpty()) throw new Reply.Fail("order not found", 300001);
        return jobs;
    }

    /** Charges a new document order: paid by card or monthly if charges succeed (Store), else it waits unpaid (onhold). */
    static void charge(Store s, JSONObject customer, JSONObject j) {
        String type = customer.getString("payment_type");
        boolean paid = s.chargesSucceed && ("monthly".equals(type) || ("credit_card".equals(type) || "credit".equals(j.getString("payment_type"))) && defaultCard(s, customer.getString("user_id")) != null);
        if (!paid) {
            j.put("status", "onhold");
            j.put("project_status", "onhold");
            j.put("total_files_price_title", money(parse(j.getString("total_price"))));
            return;
        }
        j.put("total_files_price_title", "");
        if (!"1".equals(j.getString("paid"))) entry(s, customer.getString("user_id"), "payment", -parse(j.getString("total_price")), j.getString("order_name"), j.getString("id"));
        j.put("paid", "1");
        j.put("status", "wait");
        j.put("project_status", "wait");
    }

    /** A finished job: the customer pays (if not yet and charges succeed), the translator earns his share, both gain points. */
    static void settle(Store s, JSONObject j) {
        double price = parse(j.getString("total_price"));
        if (s.chargesSucceed && !"1".equals(j.getString("paid"))) {
            entry(s, j.getString("customer_id"), "payment", -price, j.getString("order_name"), j.getString("id"));
            j.put("paid", "1");
        }
        double earn = price * TRANSLATOR_SHARE;
        entry(s, j.getString("translator_id"), "earning", earn, j.getString("order_name"), j.getString("id"));
        Jobs.share(j, price);
        j.put("spend_money", String.format("%.2f", price));
        j.put("customer_spend_money", String.format("%.2f", price));
        j.put("customer_spend_money_title", money(price));
        entry(s, j.getString("customer_id"), "point", Math.round(price), j.getString("order_name"), j.getString("id"));
        entry(s, j.getString("translator_id"), "point", Math.round(earn), j.getString("order_name"), j.getString("id"));
    }

    static Object orderInfo(Req r) {
        List<JSONObject> jobs = order(r.store, r.get("order_id"));
        JSONObject j = jobs.get(0), o = new JSONObject(true);
        double total = 0;
        for (JSONObject x : jobs) total += parse(x.getString("total_price"));
        o.put("show_order_id", j.getString("show_order_id"));
        o.put("service_type_fullname", j.getString("translate_type") == null || j.getString("translate_type").isEmpty() ? "Normal" : j.getString("translate_type"));
        o.put("total_words_num", j.getString("total_words_num"));
        o.put("total_price", String.format("%.2f", total));
        o.put("status", j.getString("status"));
        if (!r.get("date_type").equals("app_order_detail")) {
            o.put("created_format", j.getString("create_time_title"));
            o.put("is_dtp", j.getString("is_dtp") == null ? "0" : j.getString("is_dtp"));
            o.put("is_urgent", j.getString("is_urgent") == null ? "0" : j.getString("is_urgent"));
            o.put("payment_type_title", info(r.store, r.store.user(j.getString("customer_id"))).getString("payment_type_title"));
            o.put("payment_status_title", "1".equals(j.getString("paid")) ? "Paid" : "Unpaid");
            return o;
        }
        // the app's order detail reads status "yes" as paid
        o.put("status", "1".equals(j.getString("paid")) ? "yes" : "no");
        o.put("source_language", j.getString("source_language"));
        o.put("industry", j.getString("industry"));
        o.put("total_price_format", money(total));
        o.put("create_time_title", j.getString("create_time_title"));
        o.put("due_time_title", j.getString("due_time_title"));
        JSONObject item = new JSONObject(true);
        item.put("item_name", j.getString("source_filename").isEmpty() ? j.getString("order_name") : j.getString("source_filename"));
        item.put("total_price_format", money(total));
        JSONArray targets = new JSONArray();
        int percent = 0;
        for (JSONObject x : jobs) {
            JSONObject t = new JSONObject(true);
            t.put("job_id", x.getString("id"));
            t.put("target", x.getString("target"));
            t.put("target_language", x.getString("target_language"));
            t.put("words", x.getString("total_words_num"));
            t.put("price_format", money(parse(x.getString("total_price"))));
            t.put("percent", Float.parseFloat(x.getString("percent")));
            t.put("percent_format", x.getString("percent_title"));
            t.put("translation_type_title", "Translation");
            t.put("translator_name", x.getString("translator_name"));
            t.put("translator_avatar", x.getString("translator_avatar"));
            targets.add(t);
            percent += Integer.parseInt(x.getString("percent"));
        }
        item.put("percent_title", percent / jobs.size() + "%");
        item.put("target_item_list", targets);
        o.put("item_list", new JSONArray(List.of(item)));
        return o;
    }

    static Object legacyWallet(Req r, String kind) {
        JSONObject u = r.actor();
        if (u == null) throw new Reply.Fail("Please sign in", 200010);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : ledger(r.store, u.getString("user_id"), kind)) {
            JSONObject o = row(e, "money_format");
            o.put("order_id", e.getString("order_id"));
            o.put("give_translator_money", String.format("%.2f", Math.abs(e.getDoubleValue("money"))));
            rows.add(o);
        }
        return Reply.legacy(Jobs.page(r, rows).getJSONArray("list"), String.format("%.2f", balance(r.store, u.getString("user_id"))));
    }

    /** {list_num, wallet_point, wallet_money, balance_list:[PointBean]}; point_type earn/spent, weekly. */
    static Object points(Req r, String userId) {
        boolean spent = r.get("point_type").equals("spent"), week = r.get("weekly").equals("1") || r.get("weekly").equals("true");
        long since = week ? System.currentTimeMillis() / 1000 - 7 * 86400 : 0;
        List<JSONObject> rows = new ArrayList<>();
        long total = 0;
        for (JSONObject e : ledger(r.store, userId, "point")) {
            long v = Math.round(e.getDoubleValue("money"));
            total += v;
            if ((v < 0) != spent || Long.parseLong(e.getString("created")) < since) continue;
            JSONObject p = new JSONObject(true);
            JSONObject j = r.store.jobs.get(e.getString("order_id"));
            p.put("show_order_id", j == null ? "" : j.getString("show_order_id"));
            p.put("source", j == null ? "" : j.getString("order_type_new"));
            p.put("order_name", e.getString("order_name"));
            p.put("date_formated", Jobs.date(e.getString("created")));
            p.put("order_id", e.getString("order_id"));
            p.put("created", e.getString("created"));
            p.put("integral", String.valueOf(Math.abs(v)));
            rows.add(p);
        }
        JSONObject o = Jobs.page(r, rows);
        o.put("balance_list", o.remove("list"));
        o.put("wallet_point", String.valueOf(total));
        o.put("wallet_money", String.format("%.2f", total / 100.0));
        return o;
    }

    static Object pointStats(Req r, String userId) {
        long since = System.currentTimeMillis() / 1000 - 7 * 86400, earned = 0, spent = 0, total = 0;
        for (JSONObject e : ledger(r.store, userId, "point")) {
            long v = Math.round(e.getDoubleValue("money"));
            total += v;
            if (Long.parseLong(e.getString("created")) < since) continue;
            if (v > 0) earned += v;
            else spent -= v;
        }
        JSONObject o = new JSONObject(true);
        o.put("spent_point", (int) spent);
        o.put("this_net_change", (int) (earned - spent));
        o.put("date_title", Jobs.date(String.valueOf(since)).substring(0, 10) + " - " + Jobs.date(Store.now()).substring(0, 10));
        o.put("earn_point", String.valueOf(earned));
        o.put("wallet_point", String.valueOf(total));
        return o;
    }
}
