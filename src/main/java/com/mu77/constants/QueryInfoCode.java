/*
 * Outcome codes for an info query: SUCCESS is 0, FAILURE is 1 and CANCEL is 2, read through
 * value().
 */
package com.mu77.constants;

public enum QueryInfoCode {
    SUCCESS(0),
    FAILURE(1),
    CANCEL(2);

    private int value = 0;

    private QueryInfoCode(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
