// Stand-in for WeChat SDK's BaseResp: WeChat (and its billing) does not run on the JVM here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /** 5: 支付结果 */
    public abstract int getType();
}
