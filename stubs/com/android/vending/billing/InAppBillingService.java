package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing service: it owns no purchase unless a test's own call adds one.
 */
public class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> OWNED = new HashSet<>();

    public static synchronized void addPurchase(String purchaseToken) {
        OWNED.add(purchaseToken);
    }

    /** Consumes the purchase when it is owned (0), else answers "item not owned". */
    public static synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Ignores apiVersion and packageName, unlike the Play billing service, which answers by
        // them.
        return OWNED.remove(purchaseToken) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
