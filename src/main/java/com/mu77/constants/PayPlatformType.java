/*
 * Payment platforms with integer codes 0 to 3.
 */
package com.mu77.constants;

public enum PayPlatformType {
    APPSTORE(0),
    GOOGLE(1),
    ALIPAY(2),
    WECHAT(3);

    private int value = 0;

    private PayPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Overloads Object.equals rather than overriding it, so a raw int code can be compared
     * directly. For example, GOOGLE.equals(1) is true.
     */
    public boolean equals(int value) {
        return this.value == value;
    }

}
