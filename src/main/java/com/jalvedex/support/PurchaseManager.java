/*
 * Drives in-app purchases. It tracks which billing types are supported, starts purchases through a
 * BillingService, and reports results to registered observers and to pending PPYPayment objects.
 * Billing callbacks arrive through BillingObserverAdapter into onBillingSupported and
 * onRequestPurchaseResponse. verifyPurchases sends purchase data to the server as a
 * PurchaseRequest and, when a database is open, also stores it, so initPurchaseDB can resend
 * stored entries. The server reply in requestFinished notifies web-view observers through
 * JavaScript calls, settles matching pending payments and deletes the stored entry. Observers are
 * held weakly, and the item ids come from setItems.
 */
package com.jalvedex.support;

import android.content.Context;

import com.jalvedex.Papaya;
import com.jalvedex.billing.BillingService;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.purchase.PPYPaymentDelegate;
import com.jalvedex.web.WebViewController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class PurchaseManager extends BasePurchaseManager
        implements UrlRequestDelegate {
    /**
     * A positive subscription report sets both flags; an in-app report sets only this one and
     * clears billingV2Flag.
     */
    private boolean billingSupportedFlag = false;
    private boolean billingV2Flag = false;

    private BillingService billingService;
    /**
     * WeakReferences to registered objects; only those that are WebViewControllers receive the
     * script callbacks.
     */
    private Vector observers;
    private BillingObserverAdapter billingObserver;
    /**
     * Maps a raw item id to a store item id; filled by setItems.
     */
    private HashMap itemIds = new HashMap();
    private String defaultItemId = null;
    /**
     * Payments waiting for an outcome, keyed by the id given to setPurchaseDetail; an entry is
     * removed once its success or failure is reported.
     */
    private HashMap pendingPayments = new HashMap();
    /**
     * Null until initPurchaseDB and again after clean; sendPurchaseRequest runs only right after
     * the database has been created.
     */
    private PurchaseDatabase purchaseDb;

    public PurchaseManager(Context context) {
        this.observers = new Vector();
        this.billingService = new BillingService(context);
        this.billingObserver = new BillingObserverAdapter(context, this);
    }

    private boolean checkSupport(String itemType) {
        return this.billingService.checkBillingSupported(itemType);
    }

    private void purchaseCancle(String itemType) {
        ActivityManager.showInfo("You've cancled the payment");
    }

    private void purchaseFailed(String itemType) {
        ActivityManager.showInfo(StringUtils.format(
                "Failded to purchase %s, please try again later.", itemType));
        // Each live WebViewController observer gets transactionFailed(item, 1); cleared references
        // and other observer types are skipped.
        if (this.observers.size() > 0)
            for (int i = 0; i < this.observers.size(); i++)
                if ((((WeakReference) this.observers.get(i)).get() != null)
                        && ((((WeakReference) this.observers.get(i)).get() instanceof WebViewController))) {
                    if (Logger.verbose) {
                        Logger.d("call js: transaction failed");
                    }
                    ((WebViewController) ((WeakReference) this.observers.get(i))
                            .get()).callJS(StringUtils.format(
                            "transactionFailed('%s', %d);",
                            new Object[]{escapeJsString(itemType), Integer
                                    .valueOf(1)}));
                }
    }

    private void purchaseFinished(String receipt, String itemType) {
        if (this.observers.size() > 0)
            for (int i = 0; i < this.observers.size(); i++)
                if ((((WeakReference) this.observers.get(i)).get() != null)
                        && ((((WeakReference) this.observers.get(i)).get() instanceof WebViewController))) {
                    if (Logger.verbose) {
                        Logger.d("call js: transaction finished");
                    }
                    ((WebViewController) ((WeakReference) this.observers.get(i))
                            .get()).callJS(StringUtils.format(
                            "transactionFinished('%s', '%s', %d);",
                            new Object[]{escapeJsString(receipt),
                                    escapeJsString(itemType), Integer
                                    .valueOf(1)}));
                }
    }

    private static String escapeJsString(String value) {
        if (value == null)
            return "null";
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&'
                    || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", Integer.valueOf(c)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // resends the purchases stored in the database
    private void sendPurchaseRequest() {
        // Each stored verifier is resent. An entry leaves the database only when requestFinished
        // gets a non-negative status and reaches the end of its payments.
        PurchaseVerifier[] purchaseVerifiers = this.purchaseDb
                .getPurchaseList();
        if (Logger.verbose) {
            Logger.d("failed purchase %d",
                    new Object[]{Integer.valueOf(purchaseVerifiers.length)});
        }

        for (int i = 0; i < purchaseVerifiers.length; i++) {
            if (Logger.verbose)
                Logger.d("send failed purchase %d,url: %s",
                        new Object[]{
                                Long.valueOf(purchaseVerifiers[i].getSecret()),
                                purchaseVerifiers[i].getURL()});
            PurchaseRequest purchaseRequest = new PurchaseRequest(purchaseVerifiers[i]);
            purchaseRequest.setDelegate(this);
            purchaseRequest.start(true);
        }
    }

    @Override
    public final boolean billingSupported() {
        // True when either subscriptions or plain in-app billing was reported as supported.
        return (this.billingV2Flag) || (this.billingSupportedFlag);
    }

    @Override
    public final boolean billingV2Supported() {
        return this.billingV2Flag;
    }

    @Override
    public final boolean checkSupport() {
        // Subscriptions are checked first; onBillingSupported falls back to an in-app check when
        // they are not supported.
        return checkSupport("subs");
    }

    @Override
    public final void clean() {
        // Drops observers and pending payments without notifying them, unbinds the service and
        // closes the database, so the next initPurchaseDB opens a fresh one.
        this.observers.clear();
        this.pendingPayments.clear();
        this.billingService.unbind();
        if (this.purchaseDb != null) {
            this.purchaseDb.close();
            this.purchaseDb = null;
        }
    }

    @Override
    public final String getItemId(String rawItemid) {
        // An unknown raw id maps to null, and purchase then sends the raw id as it is.
        return this.itemIds.containsKey(rawItemid) ? (String) this.itemIds
                .get(rawItemid) : null;
    }

    @Override
    public final BillingObserver getObserver() {
        return this.billingObserver;
    }

    @Override
    public final void initPurchaseDB(int id) {
        // Support is checked only when the database is first opened, but stored purchases are
        // resent on every call.
        if (this.purchaseDb == null) {
            checkSupport();
            this.purchaseDb = new PurchaseDatabase(id);
        }
        sendPurchaseRequest();
    }

    public final void onBillingSupported(boolean supported,
                                         String itemType) {
        Logger.i("on billing support : %s, %s", new Object[]{
                Boolean.valueOf(supported), itemType});

        // subscriptions unsupported: fall back to checking in-app billing
        if (itemType.equals("subs")) {
            // For example, a false subscription report followed by a true in-app report leaves
            // billingSupported() true and billingV2Supported() false.
            if (supported) {
                this.billingSupportedFlag = supported;
                this.billingV2Flag = supported;
            } else {
                checkSupport("inapp");
            }
        } else {
            // Any report that is not for subscriptions clears V2 support, even after a positive
            // subscription report.
            this.billingV2Flag = false;
            this.billingSupportedFlag = supported;
        }
    }

    public final void onPurchaseStateChange(
            PurchaseState state, String orderId,
            String itemId, long time) {
    }

    public final void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                                BillingResponseCode responseCode) {
        // Only failures are handled here; successful payments are settled in requestFinished after
        // the server verifies them.
        if (responseCode != BillingResponseCode.RESULT_OK) {
            if (responseCode == BillingResponseCode.RESULT_USER_CANCELED)
                purchaseCancle(request.itemId);
            else
                purchaseFailed(request.itemId);
            // the papaya payment waiting on this item is not paid
            PPYPayment payment = (PPYPayment) this.pendingPayments.remove(request.itemId);
            // The code passed on is the enum ordinal, so a cancel also fails the payment, with
            // code 1, and RESULT_ITEM_UNAVAILABLE gives 4.
            if (payment != null && payment.getDelegate() != null)
                payment.getDelegate().onPaymentFailed(payment, responseCode.ordinal(), responseCode.toString());
        }
    }

    public final void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                    BillingResponseCode responseCode) {
    }

    @Override
    public final void purchase(Context context, Object obj) {
        // Uses the first item from the last setItems call; with no items loaded nothing is bought
        // and only a warning is logged.
        if (this.defaultItemId != null)
            purchase(context, obj, this.defaultItemId);
        else
            Logger.w("Cannot find default purchase item.");
    }

    @Override
    public final void purchase(Context context, Object obj, String itemId) {
        purchase(context, obj, itemId, false);
    }

    @Override
    public final void purchase(Context context, Object obj, String itemId,
                               boolean type) {
        // A fresh service is bound to the caller's context for each purchase, replacing the
        // earlier one.
        if (this.billingService != null) {
            this.billingService.unbind();
            this.billingService = null;
        }
        this.billingService = new BillingService(context);
        // The flags come from earlier onBillingSupported calls; before any arrives both are false
        // and the purchase is refused.
        if (billingSupported()) {
            // The caller is registered as an observer so it can receive the JavaScript result
            // calls.
            register(obj);
            String itemid = getItemId(itemId);
            // type true means a subscription; false means a one-off in-app item.
            String purchaseType = type ? "subs" : "inapp";
            if (itemid != null) {
                this.billingService.requestPurchase(itemid, purchaseType);
            } else {
                this.billingService.requestPurchase(itemId, purchaseType);
                Logger.d("start purchse with raw itemid :%s",
                        new Object[]{itemId});
            }
        } else {
            ActivityManager.showInfo("You are not allowed to make payments!");
        }
    }

    @Override
    public final synchronized void register(Object obj) {
        // Identity check keeps each object registered only once.
        for (int i = 0; i < this.observers.size(); i++)
            if (((WeakReference) this.observers.get(i)).get() == obj)
                return;
        this.observers.add(new WeakReference(obj));
    }

    @Override
    public final void requestFailed(UrlRequest request,
                                    int i) {
    }

    @Override
    public final void requestFinished(UrlRequest request) {
        // The reply body is read as UTF-8, decrypted and parsed as a JSON object.
        JSONObject result = HttpUtil
                .parseJsonObject(HttpUtil.decrypt(StringUtils.utf8String(request.getData(), null)));
        if (Logger.verbose)
            Logger.d("request purchase result: %s",
                    new Object[]{result.toString()});
        PurchaseRequest purchaseRequest = (PurchaseRequest) request;
        // A non-negative status means the payments were processed; a negative one shows only its
        // error text, when present.
        if (result.optInt("status") >= 0)
            try {
                JSONArray payments = result.getJSONArray("payments");
                int j = 0;
                // The loop ends by return after the last payment, which deletes the stored
                // purchase by its secret so it is not resent. It can also end by a JSONException,
                // which leaves the entry stored for the next initPurchaseDB.
                do {
                    if (j >= payments.length()) {
                        if (this.purchaseDb != null)
                            this.purchaseDb.deletePurchase(purchaseRequest
                                    .getPurchase().getSecret());
                        return;
                    }
                    JSONObject paymentJson = (JSONObject) payments.get(j);
                    String orderId = paymentJson.optString("orderId");
                    String itemId = paymentJson.optString("itemId");
                    // Unknown state numbers count as CANCELED, so only state 0 shows the purchase
                    // notice and calls transactionFinished.
                    if (PurchaseState.valueOf(paymentJson.getInt("state")) == PurchaseState.PURCHASED) {
                        ActivityManager.showInfo((new StringBuilder(String
                                .valueOf(Papaya.getString("bill_purchase"))))
                                .append(" ")
                                .append(paymentJson.optString("itemname")).toString());
                        // The order id is passed as the receipt argument of transactionFinished.
                        purchaseFinished(orderId, itemId);
                    }
                    if (this.pendingPayments.containsKey(itemId)
                            && this.pendingPayments.get(itemId) != null) {
                        // A per-payment status above 0 is success, and tid and receipt are copied
                        // onto the payment before the delegate is told. A status of 0 or a missing
                        // status reports failure with code 0.
                        if (paymentJson.optInt("status") > 0) {
                            PPYPayment payment = (PPYPayment) this.pendingPayments
                                    .get(itemId);
                            payment.setTransactionID(paymentJson.optString("tid", null));
                            payment.setReceipt(paymentJson.optString("receipt", null));
                            PPYPaymentDelegate delegate = payment.getDelegate();
                            if (delegate != null) {
                                delegate.onPaymentFinished(((PPYPayment) this.pendingPayments
                                        .get(itemId)));
                            }
                        } else {
                            PPYPaymentDelegate delegate = ((PPYPayment) this.pendingPayments
                                    .get(itemId)).getDelegate();
                            if (delegate != null) {
                                delegate.onPaymentFailed(((PPYPayment) this.pendingPayments
                                        .get(itemId)), 0, null);
                            }
                        }
                        // Removed after either outcome, so each payment is reported only once.
                        this.pendingPayments.remove(itemId);
                    }
                    j++;
                } while (true);
            } catch (JSONException e) {
                Logger.e("failed to finish purchase: %s",
                        new Object[]{e});
            }
        else if ((result.optString("error") != null)
                && (result.optString("error").length() > 0))
            ActivityManager.showInfo(result.optString("error"));
    }

    @Override
    public final void sendItemsRequest() {
        // Command 502 is sent only while no items are loaded, so calls after setItems has filled
        // the map send nothing.
        if (this.itemIds.size() == 0)
            Papaya.send(502, new Object[0]);
    }

    @Override
    public final void setItems(Vector items) {
        // The vector holds a leading entry, then raw/store id pairs: [h, a, A, b, B] maps a to A
        // and b to B and makes a the default. A size of 1 or less keeps the previous items.
        if (items.size() > 1) {
            this.itemIds.clear();
            this.defaultItemId = null;
            for (int i = 1; i < items.size(); i += 2) {
                StringUtils.sget(items, i);
                this.itemIds.put((String) items.get(i),
                        (String) items.get(i + 1));
                if (this.defaultItemId == null) {
                    this.defaultItemId = ((String) items.get(i));
                    if (Logger.verbose)
                        Logger.d("default item is " + this.defaultItemId);
                }
            }
        }
        if (Logger.verbose)
            Logger.d("set items: %s",
                    new Object[]{this.itemIds.toString()});
    }

    @Override
    public final void setPurchaseDetail(String itemId,
                                        PPYPayment payment) {
        // Replaces any earlier payment stored under the same id.
        this.pendingPayments.put(itemId, payment);
    }

    @Override
    public final synchronized void unregister(Object obj) {
        int i = 0;
        while (i < this.observers.size()) {
            // Removes only the first entry whose referent is this same object.
            if (((WeakReference) this.observers.get(i)).get() == obj) {
                this.observers.remove(i);
                break;
            }
            i++;
        }
    }

    @Override
    public final void verifyPurchases(String purchaseState, String data,
                                      ArrayList orderIds) {
        HashMap hashmap = new HashMap();
        // Only order ids with a pending payment are passed to the verifier; the others get no
        // entry in the map.
        for (Iterator iterator = orderIds.iterator(); iterator.hasNext(); ) {
            String orderId = (String) iterator.next();
            if (pendingPayments.containsKey(orderId))
                hashmap.put(orderId, pendingPayments.get(orderId));
        }

        PurchaseVerifier purchaseverifier = new PurchaseVerifier(purchaseState, data, hashmap);

        PurchaseRequest failedpurchase = new PurchaseRequest(purchaseverifier);
        failedpurchase.setDelegate(this);
        failedpurchase.start(true);
        // Stored as well as sent, so a purchase whose reply never settles is resent by the next
        // initPurchaseDB.
        if (this.purchaseDb != null) {
            this.purchaseDb.insertPurchase(purchaseverifier);
        }
    }
}
