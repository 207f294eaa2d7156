package com.seldeno.mls.activity;

import com.seldeno.mls.R;

/**
 * Shows the rules page on the host for the screen that opened it ("from"): 0 run activities
 * (CustomizedPlanActivity), 1 custom challenge plans (CustomChallengeActivity), 2 the user's
 * challenges (PlanResultFragment, ChallengeRecordActivity).
 */
public class ActiveRuleActivity extends WebH5Activity {

    private static final String[] PAGES = {"run_activity_rule", "run_custom_plan_rule",
            "run_challenge_rule"};

    @Override
    protected void load() {
        int from = getIntent().getIntExtra("from", 0);
        String page = PAGES[from >= 0 && from < PAGES.length ? from : 0];
        webView.loadUrl(getString(R.string.host) + "/page/" + page);
    }

    @Override
    protected String getTitleText() {
        return "活动规则";
    }
}
