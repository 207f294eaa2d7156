// Stand-in for the WeChat open SDK's ConstantsAPI: command types, and the broadcast that carries the
// stand-in WeChat app's answer back to the app (the real app is opened at .wxapi.WXPayEntryActivity instead).
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;
    public static final String ACTION_RESP = "com.tencent.mm.opensdk.ACTION_RESP";

    private ConstantsAPI() {
    }
}
