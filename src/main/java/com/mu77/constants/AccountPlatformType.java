/*
 * Account sign-in platforms, each carrying a fixed integer code from 1 to 6 that value() returns.
 */
package com.mu77.constants;

public enum AccountPlatformType {
    GUEST(1),
    WECHAT(2),
    QQ(3),
    FACEBOOK(4),
    GOOGLE(5),
    GAMECENTER(6);

    private int value = 0;

    private AccountPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
