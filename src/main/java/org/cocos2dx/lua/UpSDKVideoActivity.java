/*
 * Wraps a rewarded-video ad. init obtains the ad singleton and attaches a listener that turns each
 * ad event into a string code passed to PlatformSDK.UpSDKCallback. isReady and showAd rely on init
 * having run first.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;

public class UpSDKVideoActivity {
    private static final String TAG = "UpSDKVideo";

    BeldedorRewardVideoAd mVideoAd;

    public void init(Activity activity,Bundle savedInstanceState) {
        mVideoAd = BeldedorRewardVideoAd.getInstance(activity);
        // Each listener event maps to one callback string. The reason text of onVideoAdDontReward
        // is only logged, not passed on.
        mVideoAd.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
            @Override
            public void onVideoAdClicked() {
                Log.i(TAG, "onVideoAdClicked: ");
                PlatformSDK.UpSDKCallback("AdDidCilck");
            }

            @Override
            public void onVideoAdClosed() {
                Log.i(TAG, "onVideoAdClosed: ");
                PlatformSDK.UpSDKCallback("AdDidClose");
            }

            @Override
            public void onVideoAdDisplayed() {
                Log.i(TAG, "onVideoAdDisplayed: ");
                PlatformSDK.UpSDKCallback("AdDidOpen");
            }

            @Override
            public void onVideoAdReward() {
                Log.i(TAG, "onVideoAdReward: ");
                PlatformSDK.UpSDKCallback("AdDidRewardUserWithReward");
            }

            @Override
            public void onVideoAdDontReward(String s) {
                Log.i(TAG, "onVideoAdDontReward: "+s);
                PlatformSDK.UpSDKCallback("AdDontReward");
            }
        });
    }

    /**
     * The null check lets destroy run safely even if init never ran.
     */
    public void onDestroy(){
        if (mVideoAd != null) {
            mVideoAd.destroy();
        }
    }

    public boolean isReady(){
        return mVideoAd.isReady();
    }

    /**
     * When no ad is ready, "AdDidLoadFail" is reported instead of showing, so the game always gets
     * a callback.
     */
    public void showAd(){
        if (mVideoAd.isReady()) {
            mVideoAd.show("YOUR_AD_PLACEMENT_ID");
        }else{
            PlatformSDK.UpSDKCallback("AdDidLoadFail");
        }
    }
}
