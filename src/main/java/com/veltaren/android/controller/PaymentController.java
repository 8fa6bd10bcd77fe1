/*
 * Takes the purchase JSON the store returned and extracts its purchaseToken. It then asks the
 * billing service to consume the purchase under this app's package name and logs the response code
 * with the SKU.
 */
package com.veltaren.android.controller;

import com.android.vending.billing.InAppBillingService;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

/**
 * Consumes store purchases, so that they can be bought again.
 */
public class PaymentController {

    private final UdemyApplication application;

    public PaymentController(UdemyApplication application) {
        this.application = application;
    }

    /** Consumes the purchase whose JSON is purchaseData; the store answers 0 when it did. */
    public void consume(String purchaseData, String sku) throws Exception {
        // Throws JSONException when purchaseData is not JSON or lacks purchaseToken. The exception
        // reaches the caller before the store is called.
        String purchaseToken = new JSONObject(purchaseData).getString("purchaseToken");
        int response = InAppBillingService.consumePurchase(3, application.getPackageName(), purchaseToken);
        L.d("consume %s: %d", sku, response);
    }
}
