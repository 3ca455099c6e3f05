// Stand-in for the WeChat SDK's response base (not served here).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    /** 0 when the request was carried out. */
    public int errCode;
    public String errStr;
    private final int type;

    public BaseResp(int type, int errCode, String errStr) {
        this.type = type;
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public int getType() {
        return type;
    }
}
