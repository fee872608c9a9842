/*
 * Event-logging targets with integer codes 1 to 4 from value(). ALL (1) is listed alongside the
 * single platforms.
 */
package com.mu77.constants;

public enum LogEventPlatformType {
    ALL(1),
    FACEBOOK(2),
    APPSFLYER(3),
    FIREBASE(4);

    private int value = 0;

    private LogEventPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
