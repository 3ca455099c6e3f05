/*
 * Forwards custom analytics events with string attributes to MobclickAgent.onEvent through a
 * lazily created shared instance; Share's listener calls it after each successful share.
 */
package com.prilemex.pp.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMengDataStatistics {


    private static UMengDataStatistics uMengDataStatistics;


    public static UMengDataStatistics getIntanst() {
        if (uMengDataStatistics == null) {
            uMengDataStatistics = new UMengDataStatistics();
        }
        return uMengDataStatistics;
    }


    public void DataStatistics(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);

    }


}
