// Stand-in for the Alibaba Baichuan trade SDK's page opening modes (not served here).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    /** The page opens as a web page in the app's own WebView. */
    H5
}
