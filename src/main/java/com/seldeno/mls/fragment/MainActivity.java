package com.seldeno.mls.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.seldeno.mls.R;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.MainPageTab;
import com.umeng.analytics.MobclickAgent;

/**
 * The launcher: hosts the four main pages under the bottom tabs. Page 0 run and challenge, 1
 * events, 2 run groups, 3 me. Callers pick a page with the "page" extra ("from" 2 means the
 * challenge, on page 0).
 */
public class MainActivity extends FragmentActivity implements MainPageTab.TabSelected {

    private static final String[] TAGS = {"run", "events", "groups", "me"};

    private MainPageTab mainPageTab;
    private Fragment[] fragments = new Fragment[TAGS.length];
    private int current = -1;
    private SkipReceiver skipReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainPageTab = ViewUtil.findViewById(this, R.id.main_tab);

        // All pages are made at once and then shown or hidden, so each keeps its state and its
        // receivers while another page is showing.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = newPage(i);
                transaction.add(R.id.main_content, fragments[i], TAGS[i]);
            }
            transaction.hide(fragments[i]);
        }
        transaction.commit();

        mainPageTab.setOnTabSelectListener(this);
        // A restored screen keeps its page; a new one opens on the page asked for, else page 0.
        showPage(savedInstanceState == null ? page(getIntent(), 0) : savedInstanceState.getInt("page", 0));

        skipReceiver = new SkipReceiver();
        registerReceiver(skipReceiver, new IntentFilter("com.seldeno.skipfragment"));
    }

    private Fragment newPage(int position) {
        switch (position) {
            case 0:
                return new RunAndChallengeFragment();
            case 1:
                return new HomeFragment();
            case 2:
                return new RunGroupFragment();
            default:
                return new DemoFragment();
        }
    }

    private int page(Intent intent, int defaultPage) {
        if (intent.getIntExtra("from", 0) == 2) {
            return 0;
        }
        int page = intent.getIntExtra("page", defaultPage);
        return page >= 0 && page < TAGS.length ? page : defaultPage;
    }

    /** Moves the tab highlight and shows the page. */
    private void showPage(int page) {
        mainPageTab.show(page);
        switchTo(page);
    }

    @Override
    public void onTabSelected(View view, int position) {
        switchTo(position);
    }

    private void switchTo(int position) {
        if (position == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != -1) {
            transaction.hide(fragments[current]);
        }
        transaction.show(fragments[position]);
        transaction.commit();
        current = position;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPage(page(intent, current));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", current);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(skipReceiver);
        super.onDestroy();
    }

    /**
     * A skip other than the challenge page's own button states (flags 1 and 2), e.g. from a home
     * banner, opens the challenge on the run page: bring that page up.
     */
    private class SkipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", 0);
            if (flag != 1 && flag != 2) {
                showPage(0);
            }
        }
    }
}
