/*
 * Stand-in for Google Analytics' ProductAction: what was done with the product, e.g. a purchase,
 * and its transaction.
 */
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";

    private final String action;
    private String transactionId;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    @Override
    public String toString() {
        return action + " transactionId=" + transactionId;
    }
}
