/*
 * Purchase outcomes with fixed int codes: success 0, error 1, canceled 2.
 */
package com.mu77.constants;

public enum PurchaseCode {
    PURCHASE_SUCCESS(0),
    PURCHASE_ERROR(1),
    PURCHASE_CANCELED(2);

    private int value = 0;

    private PurchaseCode(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
