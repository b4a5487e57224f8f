/*
 * Stand-in for the billing library's store (a billing service is not rebuilt here). It answers
 * unpaid: every purchase fails, unless a test's own call to setPaidForTest makes it pay.
 */
package com.dm.doodlestorelibrary;

import android.app.Activity;
import android.util.Log;

public class DoodleStore {

    public interface PurchaseFinishedListener {
        void onPurchaseSuccess();

        void onPurchaseFail(String message);
    }

    private static final String TAG = "DoodleStore";
    private static PurchaseFinishedListener purchaseFinishedListener;
    private static boolean paid = false;

    private final Goods[] goods;
    private Activity activity;

    public DoodleStore(String publicKey, Goods[] goods) {
        this.goods = goods;
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean paid) {
        DoodleStore.paid = paid;
    }

    public static void setPurchaseFinishedListener(PurchaseFinishedListener listener) {
        purchaseFinishedListener = listener;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "started with " + goods.length + " goods");
    }

    public void onResume() {
        Log.i(TAG, "resume");
    }

    public void onDestroy() {
        activity = null;
        Log.i(TAG, "ended");
    }

    public void buy(Goods item) {
        if (activity == null || !paid) {
            Log.i(TAG, "purchase failed: " + item.getId() + (activity == null ? " store not started" : " unpaid"));
            if (purchaseFinishedListener != null) {
                purchaseFinishedListener.onPurchaseFail(item.getId());
            }
            return;
        }
        Log.i(TAG, "purchase success: " + item.getId());
        item.onPurchaseSuccess();
        if (purchaseFinishedListener != null) {
            purchaseFinishedListener.onPurchaseSuccess();
        }
    }
}
