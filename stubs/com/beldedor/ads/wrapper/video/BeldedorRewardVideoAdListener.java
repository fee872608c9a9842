/*
 * Stand-in for the ad SDK's reward video listener: the events of a reward video.
 */
package com.beldedor.ads.wrapper.video;

public interface BeldedorRewardVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdReward();

    void onVideoAdDontReward(String reason);
}
