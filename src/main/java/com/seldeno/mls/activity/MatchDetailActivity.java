package com.seldeno.mls.activity;

/**
 * The event detail under the name most screens open it by: the same screen as ComDetailActivity
 * (detail, follow, share, sign-up and the comments), which reads the same "id", "skipflag" and
 * "from" extras.
 */
public class MatchDetailActivity extends ComDetailActivity {
}
