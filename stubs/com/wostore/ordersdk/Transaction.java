// Stand-in for the billing SDK: answers unpaid; only a test's own call to setPaid lets a subscription go through.
package com.wostore.ordersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wostore.ordersdk.bean.OrderResultResponse;
import com.wostore.ordersdk.bean.OrderStatusResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Result 0 is success. subscribe fails as unpaid unless a test has called setPaid(true); an order
 * that went through stays until it is unsubscribed. Listeners are called on the main thread.
 */
public class Transaction {
    private static final int RESULT_OK = 0;
    private static final int RESULT_UNPAID = 1;
    private static final int RESULT_NO_ORDER = 2;
    private static final int STATUS_NOT_ORDERED = 0;
    private static final int STATUS_ORDERED = 1;

    private static Transaction sInstance;
    private static boolean sPaid;

    public interface TransactionListner {
        void onTransactionResulet(int resultCode, Object obj, String errorMsg);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    /** order id -> service key */
    private final Map<String, String> orders = new HashMap<String, String>();

    private Transaction() {
    }

    public static synchronized Transaction getInstance() {
        if (sInstance == null) {
            sInstance = new Transaction();
        }
        return sInstance;
    }

    /** For tests only: whether the next payments go through. */
    public static synchronized void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** Answers the new order id when paid. */
    public void subscribe(Context context, String developerPayload, String serviceKey, String productIndex,
            TransactionListner listener) {
        String orderId = null;
        synchronized (Transaction.class) {
            if (sPaid) {
                orderId = UUID.randomUUID().toString();
                orders.put(orderId, serviceKey);
            }
        }
        answer(listener, orderId != null ? RESULT_OK : RESULT_UNPAID, orderId,
                orderId != null ? "" : "unpaid");
    }

    public void unsubscribe(Context context, String developerPayload, String serviceKey, String productIndex,
            TransactionListner listener) {
        String orderId = orderOf(serviceKey);
        synchronized (Transaction.class) {
            if (orderId != null) {
                orders.remove(orderId);
            }
        }
        answer(listener, orderId != null ? RESULT_OK : RESULT_NO_ORDER, null,
                orderId != null ? "" : "not subscribed");
    }

    public void queryOrderResult(Context context, String orderId, TransactionListner listener) {
        boolean known;
        synchronized (Transaction.class) {
            known = orderId != null && orders.containsKey(orderId);
        }
        answer(listener, known ? RESULT_OK : RESULT_NO_ORDER,
                known ? new OrderResultResponse(STATUS_ORDERED) : null, known ? "" : "no such order");
    }

    public void queryOrderStatus(Context context, String developerPayload, String phoneNum, String serviceKey,
            TransactionListner listener) {
        String orderId = orderOf(serviceKey);
        OrderStatusResponse response = orderId != null
                ? new OrderStatusResponse(orderId, "0", "ordered", STATUS_ORDERED)
                : new OrderStatusResponse("", "0", "not ordered", STATUS_NOT_ORDERED);
        answer(listener, RESULT_OK, response, "");
    }

    private String orderOf(String serviceKey) {
        synchronized (Transaction.class) {
            for (Map.Entry<String, String> e : orders.entrySet()) {
                if (e.getValue() == null ? serviceKey == null : e.getValue().equals(serviceKey)) {
                    return e.getKey();
                }
            }
            return null;
        }
    }

    private void answer(final TransactionListner listener, final int code, final Object obj, final String msg) {
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTransactionResulet(code, obj, msg);
                }
            });
        }
    }
}
