/*
 * Holds one trigger's display rules and counters: a minimum delay since SDK init, a number of
 * refused attempts between shows, a daily show cap and a platform chosen by the number of today's
 * show. canShow checks the rules in that order and counts each refused attempt. recordShow resets
 * that count and stores today's show count in shared preferences under a key built from the
 * trigger key and the day number. getPlatform and getBackupPlatform read the same stored count to
 * pick the platform for the next show; only the daily count persists, while tryCount lives in
 * memory.
 */
package com.beldedor.ads.manager.trigger;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.tool.LogUtils;
import com.beldedor.ads.tool.SharedPrefsUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TriggerParam {
    /**
     * Number of attempts canShow refuses after each show before it allows one; zero or less
     * disables the check.
     */
    private int intervalTime;
    /**
     * Daily show cap; zero or less disables it.
     */
    private int dailyShowTimes;

    /**
     * Minimum milliseconds between SDK initialization and any show.
     */
    private long showTime;

    private int tryCount;
    private int showCount;

    private String key;

    /**
     * Keyed by the one-based index of today's next show as a string, for example "1" for the first
     * show of the day.
     */
    private Map<String, String> platforms = new ConcurrentHashMap<String, String>();
    private Map<String, String> backupPlatforms = new ConcurrentHashMap<String, String>();

    public TriggerParam(String key) {
        this.key = key;
    }

    // Preference key counting today's shows.
    private String dailyKey() {
        long millis = System.currentTimeMillis();
        // Whole days since the epoch in UTC at 86,400,000 ms per day, so the count rolls over at
        // UTC midnight; a time of 172,800,000 ms gives day 2 and the key k_shown_2.
        long days = millis / (1000 * 60 * 60 * 24);
        return key + "_shown_" + days;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void putPlatform(final String key, final String platform) {
        platforms.put(key, platform);
    }

    public void setDailyShowTimes(int dailyShowTimes) {
        this.dailyShowTimes = dailyShowTimes;
    }

    public void putBackupPlatform(String key, String platform) {
        backupPlatforms.put(key, platform);
    }

    public boolean canShow() {

        long initTimestamp = BeldedorAdsSdk.getInitTimestamp();

        if (System.currentTimeMillis() - initTimestamp < getShowTime()) {

            LogUtils.info("TriggerParam showTime < " + showTime + "，没有达到延迟展示时间，return false");

            return false;
        }

        if (intervalTime > 0) {

            LogUtils.info("TriggerParam mTryCount is " + (tryCount + 1) + " mIntervalTime is " + intervalTime);

            // With intervalTime 2, the first two calls after a show return false and raise
            // tryCount to 1 and then 2, and the third call passes this check.
            if (tryCount < intervalTime) {

                LogUtils.info("TriggerParam 没有达到间隔次数，return false");

                tryCount += 1;
                return false;
            }
        }

        if (dailyShowTimes > 0) {

            // Reread from preferences on each call, so shows recorded earlier the same day in
            // other runs are counted.
            showCount = SharedPrefsUtils.getInt(BeldedorAdsSdk.getContext(), dailyKey());

            LogUtils.info("TriggerParam mShowCount is " + (showCount + 1) + " mDailyShowTimes is " + dailyShowTimes);

            // With a cap of 3, a stored count of 3 blocks further shows until the day number
            // changes.
            if (dailyShowTimes != 0 && showCount >= dailyShowTimes) {

                LogUtils.info("TriggerParam 超过每日最大显示次数，return false");

                return false;
            }
        }

        return true;
    }

    public void recordShow() {
        // Resetting tryCount restarts the interval count after each show.
        tryCount = 0;
        // Builds on the in-memory showCount, which canShow (when a cap is set) and the platform
        // getters refresh from preferences; the result is written under the current day's key.
        showCount += 1;

        SharedPrefsUtils.putInt(BeldedorAdsSdk.getContext(), dailyKey(), showCount);
    }

    public String getPlatform() {

        showCount = SharedPrefsUtils.getInt(BeldedorAdsSdk.getContext(), dailyKey());

        LogUtils.info("TriggerParam mShowCount is " + (showCount + 1));

        // Looks up the platform for the next show, so with 2 shows stored today the key is "3";
        // the result is null when no platform was put for that index.
        String platform = platforms.get("" + (showCount + 1));

        LogUtils.info("TriggerParam platform is " + platform);

        return platform;
    }

    public String getBackupPlatform() {

        showCount = SharedPrefsUtils.getInt(BeldedorAdsSdk.getContext(), dailyKey());

        LogUtils.info("TriggerParam mShowCount is " + (showCount + 1));

        // Uses the same index as getPlatform, but looks it up in the backup map.
        String platform = backupPlatforms.get("" + (showCount + 1));

        LogUtils.info("TriggerParam platform is " + platform);

        return platform;
    }
}
