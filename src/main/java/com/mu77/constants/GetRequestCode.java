/*
 * Request result codes: value() returns 0 for SUCCESS and 1 for ERROR.
 */
package com.mu77.constants;

public enum GetRequestCode {
    SUCCESS(0),
    ERROR(1);

    private int value = 0;

    private GetRequestCode(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
