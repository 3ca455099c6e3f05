// Stand-in for the Alibaba Baichuan trade SDK's show options (not served here): a plain holder.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private OpenType openType = OpenType.H5;
    private String backUrl;
    private boolean needPush;

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setNeedPush(boolean needPush) {
        this.needPush = needPush;
    }
}
