// Stand-in for the Alibaba Baichuan trade SDK's item detail page (not served here).
package com.alibaba.baichuan.android.trade.page;

import android.net.Uri;

public class AlibcDetailPage extends AlibcBasePage {
    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getUrl() {
        return HOST + "item?id=" + Uri.encode(itemId);
    }
}
