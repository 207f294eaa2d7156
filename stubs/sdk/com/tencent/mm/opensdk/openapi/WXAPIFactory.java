// Stand-in for the WeChat open SDK's WXAPIFactory, with a stand-in WeChat app behind IWXAPI: billing. A pay
// request for the registered app id is answered (on the main thread, as the broadcast
// ConstantsAPI.ACTION_RESP to this app, for handleIntent) with errCode -2, user cancelled; only a test may
// set answerPaidForTest to get errCode 0.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    public static volatile boolean answerPaidForTest = false;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                if (id == null || id.isEmpty() || (appId != null && !appId.equals(id))) {
                    return false;
                }
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || !(req instanceof PayReq) || !req.checkArgs()
                        || !registered.equals(((PayReq) req).appId)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.prepayId = ((PayReq) req).prepayId;
                resp.transaction = req.transaction;
                resp.errCode = answerPaidForTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                app.sendBroadcast(new Intent(ConstantsAPI.ACTION_RESP).setPackage(app.getPackageName()).putExtras(bundle));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getExtras() == null
                        || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                handler.onResp(new PayResp(intent.getExtras()));
                return true;
            }
        };
    }
}
