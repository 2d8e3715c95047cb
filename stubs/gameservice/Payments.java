/*
 * The papaya part of the game server stand-in: the balance that awards add to and purchases take
 * from, the store's item list, top-ups and their status, and the payment providers as this
 * server plays them. Encrypted requests and replies go through the library's HttpUtil.
 * ShenZhouFu and Amazon's services answer an error for an unknown merchant. A store purchase adds
 * its pack's papayas once, when its signed orders (which only a test's paying store sends) are
 * checked. A PayPal or Alipay top-up is confirmed only by the provider's notice
 * of the completed payment (paypal_ipn, alipay_notify), which only a test's paid provider sends;
 * the papayas of the paid pack are then added once.
 */
package gameservice;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.StreamUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Payments {
    /** ShenZhouFu's card payment entry (ShenZhouFuWrapper.startRecharge), whatever the host. */
    static final String SHENZHOUFU_PATH = "/interface/version3/serverconnszx/entry-noxml.aspx";
    /** This stand-in's ShenZhouFu codes (200 would be "accepted"): a missing field, an unknown merchant. */
    static final int SHENZHOUFU_MISSING_FIELD = 102;
    static final int SHENZHOUFU_UNKNOWN_MERCHANT = 101;
    /** The store's papaya packs, as the channel stand-in's item ids name them (identifier.papayas_N). */
    private static final int[] STORE_PACKS = {100, 500};
    /** Top-up channels (ChargeActivity.startSpinningQueryTask's cid). */
    private static final int PAYPAL = 1;
    private static final int ALIPAY = 32;
    private static final int SHENZHOUFU = 37;
    /** The packs this server sells through PayPal (US dollars) and Alipay (yuan): price, papayas. */
    private static final float[][] PAYPAL_PACKS = {{0.99f, 1000}, {1.99f, 2000}, {4.99f, 6000}, {9.99f, 13000}};
    private static final float[][] ALIPAY_PACKS = {{10, 2000}, {30, 6000}, {50, 10000}, {100, 20000}, {500, 100000}};
    /** The merchant's PayPal account, which the payments must be sent to. */
    private static final String PAYPAL_RECEIVER = "payment@merchant.example";

    /** Top-ups by "cid:tid". */
    private final Map<String, TopUp> topUps = new LinkedHashMap<String, TopUp>();
    /** The papayas of each top-up whose provider said it was paid, by "cid:tid". */
    private final Map<String, Integer> paid = new LinkedHashMap<String, Integer>();
    /** The user of each Amazon payment, by caller reference. */
    private final Map<String, Integer> amazonOrders = new LinkedHashMap<String, Integer>();
    /** The store's orders whose papayas were added. */
    private final Set<String> storeOrders = new HashSet<String>();
    private int nextTransaction = 1;

    /**
     * A top-up a provider was asked for: pending while code and papayas are 0, refused with the
     * provider's code, or done with the papayas added.
     */
    private static final class TopUp {
        int uid;
        int code;
        int papayas;
        /** The user's account, for a top-up confirmed later (the provider's notice). */
        Account account;
    }

    /** award_papayas?award=encrypt({number, secret}): adds the number to the balance. */
    Reply award(Call call, Account.Session session) {
        JSONObject award = HttpUtil.parseJsonObject(call.decrypted("award"));
        int number = award.optInt("number", 0);
        if (number <= 0)
            return Reply.encrypted(Reply.object("status", 0, "error", "no papayas to award: " + number));
        session.account.papayas += number;
        return Reply.encrypted(Reply.object("status", 1, "number", number, "papayas", session.account.papayas));
    }

    /** json_get_credit_and_iab_list?identifier=&version=: the balance and the store's packs. */
    Reply credits(Call call, Account.Session session) {
        String identifier = call.param("identifier", "");
        JSONArray packs = new JSONArray();
        for (int papayas : STORE_PACKS)
            packs.put(Reply.object("papayas", papayas, "item", identifier + ".papayas_" + papayas));
        return Reply.json(Reply.object("papayas", session.account.papayas, "iab_list", packs));
    }

    /**
     * json_iap?x=encrypt({name, desc, ppys, payload, secret}): takes the price from the balance;
     * a price above the balance is refused.
     */
    Reply purchase(Call call, Account.Session session) {
        JSONObject item = HttpUtil.parseJsonObject(call.decrypted("x"));
        String name = item.optString("name", "");
        int price = item.optInt("ppys", 0);
        Account account = session.account;
        if (name.isEmpty() || price <= 0)
            return Reply.encrypted(Reply.object("status", 0, "error", "Invalid item: " + name + " for " + price));
        if (price > account.papayas)
            return Reply.encrypted(Reply.object("status", -1, "error",
                    "Not enough papayas: " + name + " costs " + price + ", the balance is " + account.papayas));
        account.papayas -= price;
        String tid = "iap-" + nextTransaction++;
        String receipt = StreamUtils.md5(tid + "_" + account.uid + "_" + name + "_" + price + "_" + session.secret);
        return Reply.encrypted(Reply.object("status", 1, "tid", tid, "receipt", receipt, "name", name,
                "ppys", price, "papayas", account.papayas));
    }

    /**
     * json_iab_verify?x=encrypt({signed_data, signature, payments, secret}): the store's signature
     * cannot be checked without the store's key, so the signed orders are taken as the store sent
     * them; a purchased pack (identifier.papayas_N) adds its papayas to the balance once.
     */
    Reply verifyStorePurchase(Call call, Account.Session session) {
        JSONObject purchase = HttpUtil.parseJsonObject(call.decrypted("x"));
        JSONArray orders = HttpUtil.parseJsonObject(purchase.optString("signed_data", "")).optJSONArray("orders");
        if (orders == null)
            return Reply.encrypted(Reply.object("status", -1, "error", "The store's signed data has no orders"));
        JSONArray payments = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            String orderId = order.optString("orderId", "");
            String item = order.optString("productId", "");
            int state = order.optInt("purchaseState", 1);
            int papayas = item.matches(".*\\.papayas_\\d+") ? Integer.parseInt(item.substring(item.lastIndexOf('_') + 1)) : 0;
            boolean added = state == 0 && papayas > 0 && storeOrders.add(orderId);
            if (added)
                session.account.papayas += papayas;
            payments.put(Reply.object("orderId", orderId, "itemId", item, "state", state, "itemname", papayas + " papayas",
                    "status", added ? 1 : 0, "tid", "iab-" + orderId, "receipt", StreamUtils.md5(orderId + "_" + session.secret)));
        }
        return Reply.encrypted(Reply.object("status", 1, "payments", payments, "papayas", session.account.papayas));
    }

    /**
     * json_nanhai?cid=&tid=: {status 2, errcode} for a top-up its provider refused, {status 1,
     * balance} for one whose papayas were added, else {status 0}: still waiting for the provider's
     * confirmation.
     */
    Reply topUpStatus(Call call, Account.Session session) {
        String key = call.intParam("cid", 0) + ":" + call.param("tid", "");
        TopUp topUp = topUps.get(key);
        // an Alipay order (AlipayOrderInfo.outTradeNo: time_uid) is the user's top-up from its first query
        if (topUp == null && call.intParam("cid", 0) == ALIPAY && call.param("tid", "").endsWith("_" + session.account.uid)) {
            topUp = new TopUp();
            topUp.uid = session.account.uid;
            topUp.account = session.account;
            topUps.put(key, topUp);
            credit(key);
        }
        if (topUp != null && topUp.uid == session.account.uid && topUp.code != 0)
            return Reply.json(Reply.object("status", 2, "errcode", topUp.code, "tid", call.param("tid")));
        if (topUp != null && topUp.uid == session.account.uid && topUp.papayas > 0)
            return Reply.json(Reply.object("status", 1, "balance", session.account.papayas, "papayas", topUp.papayas,
                    "tid", call.param("tid")));
        return Reply.json(Reply.object("status", 0, "tid", call.param("tid", "")));
    }

    /**
     * json_paypal_handle_request?transactionid=: kept as the user's PayPal top-up, confirmed when
     * PayPal's notice of it has come or comes.
     */
    Reply payPalTransaction(Call call, Account.Session session) {
        String tid = call.param("transactionid", "");
        if (tid.isEmpty() || "null".equals(tid))
            return Reply.json(Reply.object("status", 0, "error", "no transaction id"));
        TopUp topUp = topUps.get(PAYPAL + ":" + tid);
        if (topUp == null) {
            topUp = new TopUp();
            topUp.uid = session.account.uid;
            topUp.account = session.account;
            topUps.put(PAYPAL + ":" + tid, topUp);
        } else if (topUp.uid != session.account.uid) {
            return Reply.json(Reply.object("status", 0, "error", "transaction " + tid + " is another user's"));
        }
        credit(PAYPAL + ":" + tid);
        return Reply.json(Reply.object("status", 1, "transactionid", tid, "confirmed", topUp.papayas > 0 ? 1 : 0));
    }

    /**
     * paypal_ipn (txn_id, payment_status, mc_gross, mc_currency, receiver_email): PayPal's notice
     * of a payment; a completed payment in US dollars to the merchant confirms its top-up.
     */
    Reply payPalNotice(Call call) {
        String tid = call.param("txn_id", "");
        if (tid.isEmpty() || !"Completed".equals(call.param("payment_status", ""))
                || !"USD".equals(call.param("mc_currency", "")) || !PAYPAL_RECEIVER.equals(call.param("receiver_email", "")))
            return Reply.text("IGNORED");
        return notice(PAYPAL, tid, call.param("mc_gross", ""), PAYPAL_PACKS);
    }

    /**
     * alipay_notify (out_trade_no, trade_status, total_fee): Alipay's notice of a payment; a
     * finished trade confirms its top-up.
     */
    Reply alipayNotice(Call call) {
        String tid = call.param("out_trade_no", "");
        if (tid.isEmpty() || !"TRADE_FINISHED".equals(call.param("trade_status", "")))
            return Reply.text("IGNORED");
        return notice(ALIPAY, tid, call.param("total_fee", ""), ALIPAY_PACKS);
    }

    /** A provider's notice: the papayas of the pack that costs the price are the top-up's. */
    private Reply notice(int cid, String tid, String price, float[][] packs) {
        float money;
        try {
            money = Float.parseFloat(price);
        } catch (NumberFormatException e) {
            return Reply.text(400, "no price: " + price);
        }
        for (float[] pack : packs) {
            if (Math.abs(pack[0] - money) < 0.001f) {
                paid.put(cid + ":" + tid, (int) pack[1]);
                credit(cid + ":" + tid);
                return Reply.text("OK");
            }
        }
        return Reply.text(400, "no pack costs " + price);
    }

    /** Adds the papayas of a paid top-up once both the user's top-up and the provider's notice are in. */
    private void credit(String key) {
        TopUp topUp = topUps.get(key);
        Integer papayas = paid.get(key);
        if (topUp == null || papayas == null || topUp.papayas > 0)
            return;
        topUp.papayas = papayas;
        topUp.account.papayas += papayas;
    }

    /**
     * json_addShenzhoufulog?payMoney=&orderId=: "1" when the order is the user's (its id names the
     * uid) and new, "0" otherwise.
     */
    Reply shenZhouFuOrder(Call call, Account.Session session) {
        String orderId = call.param("orderId", "");
        int money = call.intParam("payMoney", 0);
        String key = SHENZHOUFU + ":" + orderId;
        if (money <= 0 || !orderId.contains("-" + session.account.uid + "_") || topUps.containsKey(key))
            return Reply.text("0");
        TopUp topUp = new TopUp();
        topUp.uid = session.account.uid;
        topUps.put(key, topUp);
        return Reply.text("1");
    }

    /**
     * ShenZhouFu's card payment: a plain code, as ShenZhouFu answers; it knows no merchant here.
     * The order logged before gets the same refusal, which json_nanhai then reports.
     */
    Reply shenZhouFu(Call call) {
        int code = SHENZHOUFU_UNKNOWN_MERCHANT;
        for (String field : new String[] {"version", "merId", "payMoney", "orderId", "cardInfo", "md5String"}) {
            if (call.param(field, "").isEmpty())
                code = SHENZHOUFU_MISSING_FIELD;
        }
        TopUp topUp = topUps.get(SHENZHOUFU + ":" + call.param("orderId", ""));
        if (topUp != null)
            topUp.code = code;
        return Reply.text(String.valueOf(code));
    }

    /** amazon_caller_reference?price=&papayas=: a new caller reference for this user's payment. */
    Reply amazonCallerReference(Call call, Account.Session session) {
        String price = call.param("price", "");
        try {
            if (Float.parseFloat(price) <= 0 || call.intParam("papayas", 0) <= 0)
                throw new NumberFormatException();
        } catch (NumberFormatException e) {
            return Reply.text(400, "price and papayas must be positive: " + price + ", " + call.param("papayas"));
        }
        String reference = "ppy-" + session.account.uid + "-" + nextTransaction++;
        amazonOrders.put(reference, session.account.uid);
        return Reply.text(reference);
    }

    /** amazon_update_status?call_ref&transactionID&requestID&status: "1" for a reference of the user. */
    Reply amazonUpdateStatus(Call call, Account.Session session) {
        Integer uid = amazonOrders.get(call.param("call_ref", ""));
        return Reply.text(uid != null && uid == session.account.uid ? "1" : "0");
    }

    /**
     * amazon_success?call_ref&status&transactionID&requestID: "1" once the papayas are added. Amazon
     * (played by this server) confirms no transaction for an unknown merchant, so it answers "0".
     */
    Reply amazonSuccess(Call call, Account.Session session) {
        Integer uid = amazonOrders.get(call.param("call_ref", ""));
        if (uid == null || uid != session.account.uid)
            return Reply.text(403, "no Amazon payment " + call.param("call_ref") + " of this user");
        return Reply.text("0");
    }

    /** amazon_return (where Amazon's pages send the buyer back; AmazonActivity catches it first). */
    Reply amazonReturn(Call call) {
        String status = call.param("status", "");
        return Reply.html("<html><head><title>amazon_return</title></head><body><h1>Back from Amazon</h1><p>"
                + Pages.escape(status.isEmpty() ? "no status" : "status " + status) + "</p></body></html>");
    }

    /**
     * Amazon's payment service (Pay, GetTransactionStatus): an error response, as Amazon answers an
     * access key it has no account for.
     */
    Reply amazonService(Call call) {
        String action = call.param("Action", "");
        String key = call.param("AWSAccessKeyId", "");
        String requestId = "stand-in-" + nextTransaction++;
        if (action.isEmpty() || key.isEmpty())
            return Reply.xml(400, amazonError("MissingParameter", "Action and AWSAccessKeyId are required", requestId));
        return Reply.xml(403, amazonError("InvalidAccessKeyId",
                "No account has the access key " + key + " (" + action + ")", requestId));
    }

    /**
     * Amazon's co-branded payment pages: back to the caller's returnURL with an error status, as
     * for a caller key Amazon has no account for.
     */
    Reply amazonPages(Call call) {
        String returnUrl = call.param("returnURL", "");
        if (returnUrl.isEmpty())
            return Reply.text(400, "returnURL is required");
        return Reply.redirect(returnUrl + (returnUrl.contains("?") ? "&" : "?") + "status=CE&callerReference="
                + HttpUtil.encodeUriComponent(call.param("callerReference", "")) + "&errorMessage="
                + HttpUtil.encodeUriComponent("Unknown caller key " + call.param("callerKey", "")));
    }

    private static String amazonError(String code, String message, String requestId) {
        return "<?xml version=\"1.0\"?>\n<Response><Errors><Error><Code>" + code + "</Code><Message>"
                + Pages.escape(message) + "</Message></Error></Errors><RequestID>" + requestId
                + "</RequestID></Response>";
    }
}
