package com.seldeno.mls.activity;

import com.seldeno.mls.R;

/**
 * Shows the app's statement (terms and disclaimer) page on the host.
 */
public class StatementActivity extends WebH5Activity {

    @Override
    protected void load() {
        webView.loadUrl(getString(R.string.host) + "/page/statement");
    }

    @Override
    protected String getTitleText() {
        return "免责声明";
    }
}
