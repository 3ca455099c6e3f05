// Stand-in for the Alibaba Baichuan trade SDK's shopping cart page (not served here).
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {

    @Override
    public String getUrl() {
        return HOST + "cart";
    }
}
