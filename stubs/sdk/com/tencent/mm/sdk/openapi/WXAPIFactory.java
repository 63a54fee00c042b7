// Stand-in for WeChat SDK's WXAPIFactory: WeChat (and its billing) does not run on the JVM here.
// Billing answers unpaid: sendReq of a PayReq starts the app's <package>.wxapi.WXPayEntryActivity with a pay result
// of errCode -1 (payResultForTests), and handleIntent turns that intent into onResp. Only a test may set
// payResultForTests to 0 (paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** 支付结果 errCode：-1 未支付；只有测试自己可以改为 0 */
    public static int payResultForTests = -1;

    private static final String EXTRA_PAY_ERR_CODE = "wxapi_pay_errCode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_PAY_ERR_CODE, payResultForTests);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_PAY_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return 5;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_PAY_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
