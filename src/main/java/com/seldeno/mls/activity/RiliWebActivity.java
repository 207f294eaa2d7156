package com.seldeno.mls.activity;

import com.seldeno.mls.R;

/**
 * Shows the web page a home tag points to (its "key", an address or a path on the host), e.g. an
 * events calendar page.
 */
public class RiliWebActivity extends WebH5Activity {

    @Override
    protected void load() {
        String key = getIntent().getStringExtra("key");
        if (key != null) {
            loadUrl(key.startsWith("http") ? key : getString(R.string.host) + key);
        }
    }
}
