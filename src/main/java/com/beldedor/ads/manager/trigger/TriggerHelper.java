/*
 * Static gate between a TriggerConfig and its TriggerParam: canShow asks the param whether to show
 * and recordShow counts a show, while a config without a param may always show and records
 * nothing.
 */
package com.beldedor.ads.manager.trigger;

import com.beldedor.ads.manager.config.TriggerConfig;
import com.beldedor.ads.tool.LogUtils;

public class TriggerHelper {

    public static boolean canShow(TriggerConfig config) {

        TriggerParam param = config.getTriggerParam();

        if (param == null) return true;

        LogUtils.info(config.getName() + "开始判断是否达到显示条件");

        boolean canShow = param.canShow();

        LogUtils.info("TriggerHelper canShow return: " + canShow);

        return canShow;
    }

    public static void recordShow(TriggerConfig config) {

        TriggerParam param = config.getTriggerParam();

        if (param == null) return;

        param.recordShow();
    }
}
