/*
 * Stand-in for the ad SDK's reward video: no ad server is reached. It is ready once created; show()
 * plays an ad that is displayed, rewarded and closed; destroy() leaves it not ready, and the next
 * getInstance creates a new one.
 */
package com.beldedor.ads;

import android.app.Activity;

import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;

public class BeldedorRewardVideoAd {

    private static BeldedorRewardVideoAd instance;

    private BeldedorRewardVideoAdListener listener;
    private boolean ready = true;

    public static synchronized BeldedorRewardVideoAd getInstance(Activity activity) {
        if (instance == null || !instance.ready) {
            instance = new BeldedorRewardVideoAd();
        }
        return instance;
    }

    public void setBeldedorVideoAdListener(BeldedorRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String placementId) {
        listener.onVideoAdDisplayed();
        listener.onVideoAdReward();
        listener.onVideoAdClosed();
    }

    public void destroy() {
        ready = false;
    }
}
