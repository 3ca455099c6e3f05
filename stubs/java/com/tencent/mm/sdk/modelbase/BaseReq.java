// Stand-in for the WeChat SDK's request base (not served here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The kind of request; the answer to it carries the same type. */
    public abstract int getType();
}
