package com.seldeno.mls.activity;

/**
 * Shows a message's page (its "target" address).
 */
public class MessageDetailActivity extends WebH5Activity {

    @Override
    protected String getTitleText() {
        return "消息详情";
    }
}
