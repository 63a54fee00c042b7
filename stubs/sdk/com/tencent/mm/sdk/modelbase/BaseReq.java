// Stand-in for WeChat SDK's BaseReq: WeChat (and its billing) does not run on the JVM here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
