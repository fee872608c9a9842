/*
 * Sign-in states and results numbered 0 to 7, from START through the third-party binding results
 * to NOT_INSTALL, read through value().
 */
package com.mu77.constants;

public enum SignInCode {
    START(0),
    SUCCESS(1),
    FAILURE(2),
    CANCEL(3),
    IN_PROGRESS(4),
    THIRD_PARTY_BIND_ERROR(5),
    THIRD_PARTY_BIND_SUCCESS(6),
    NOT_INSTALL(7);

    private int value = 0;

    private SignInCode(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
