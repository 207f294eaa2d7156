package com.seldeno.mls.activity;

/**
 * Shows the insurance detail of a sign-up: the "target" is the detail's address or its HTML.
 */
public class InsureDetailActivity extends WebH5Activity {

    @Override
    protected void load() {
        String target = getIntent().getStringExtra("target");
        if (target == null) {
            return;
        }
        if (target.startsWith("http")) {
            loadUrl(target);
        } else {
            webView.loadDataWithBaseURL(null, target, "text/html", "UTF-8", null);
        }
    }

    @Override
    protected String getTitleText() {
        return "保险说明";
    }
}
