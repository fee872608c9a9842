/*
 * Share destinations numbered 0 to 5 in declaration order, with value() returning that number.
 */
package com.mu77.constants;

public enum SharePlatformType {
    WECHAT_FRIEND(0),//对应微信好友
    WECHAT_CIRCLE(1),//对应朋友圈
    QQ(2),
    QQZONE(3),
    WEIBO(4),
    FACEBOOK(5);

    private int value = 0;

    private SharePlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
