/*
 * Sign-out outcomes: value() returns 0 for SUCCESS and 1 for CANCEL.
 */
package com.mu77.constants;

public enum SignOutCode {
    SUCCESS(0),
    CANCEL(1);

    private int value = 0;

    private SignOutCode(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
