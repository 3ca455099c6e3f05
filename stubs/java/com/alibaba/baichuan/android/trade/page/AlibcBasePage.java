// Stand-in for the Alibaba Baichuan trade SDK's page base (not served here): each page knows the
// URL it opens on the shop stand-in host.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    /** The shop's mobile pages, answered by stubs/server. */
    protected static final String HOST = "http://m.shop.example/";

    public abstract String getUrl();
}
