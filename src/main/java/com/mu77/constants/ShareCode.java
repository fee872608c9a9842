/*
 * Outcome codes for a share action, numbered 0 to 2 and read through value().
 */
package com.mu77.constants;

public enum ShareCode {
    SUCCESS(0),
    FAILURE(1),
    NOT_INSTALL(2);

    private int value = 0;

    private ShareCode(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
