// Stand-in for the Alibaba Baichuan trade SDK's set-up (not served here): init succeeds at once.
package com.alibaba.baichuan.android.trade;

import android.content.Context;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    /**
     * The stand-in needs no keys or downloads, so it reports success straight away.
     */
    public static void asyncInit(Context context, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }

    /**
     * The stand-in holds nothing between pages, so there is nothing to release.
     */
    public static void destory() {
    }
}
