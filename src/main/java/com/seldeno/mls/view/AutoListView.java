/*
 * Drives a pull-to-refresh header and a load-more footer from touch and scroll events.
 * onTouchEvent moves the header through its top padding and steps through IDLE, PULL and RELEASE;
 * lifting in RELEASE calls refresh, which stays REFRESHING until the caller invokes
 * onRefreshComplete. load sets isLoading and calls onLoad; the caller then reports rows through
 * setResultSize and clears the flag with onLoadComplete. updateFooter derives the footer's
 * spinner, empty image and text from isLoading, resultSize, hasNext and loadEnable.
 */
package com.seldeno.mls.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Paged list: pulling the header down past its height and releasing calls OnRefreshListener;
 * reaching the footer (or tapping it) while more pages exist calls OnLoadListener. The header
 * holds list position 0, so adapter item n sits at position n + 1. The footer also shows the
 * empty image and message when a load reports no rows.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * IDLE hides the header; PULL means dragged less than headerHeight; RELEASE means dragged at
     * least that far, so lifting refreshes; REFRESHING blocks new pulls and load-more until
     * onRefreshComplete.
     */
    private static final int IDLE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private LinearLayout header;
    private ProgressBar headerProgress;
    private TextView headerText;
    /**
     * Serves both as the header's hidden offset and as the halved drag distance that reaches
     * RELEASE.
     */
    private int headerHeight;

    private LinearLayout footer;
    private ImageView emptyImage;
    private ProgressBar footerProgress;
    private TextView footerText;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    private int state = IDLE;
    /**
     * True while the current gesture counts as a pull; startY is where that pull began.
     */
    private boolean tracking;
    private float startY;
    private boolean loadEnable = true;
    /**
     * Set by load; cleared by onLoadComplete or by a result size of -1.
     */
    private boolean isLoading;
    /**
     * False until setResultSize reports a page, so load does nothing before the first answer.
     */
    private boolean hasNext;
    /**
     * -2 until the first setResultSize, so the footer stays blank before any load has answered.
     */
    private int resultSize = -2;
    private String emptyMessage = "暂无数据";

    public AutoListView(Context context) {
        super(context);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerHeight = dp(56);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        headerText = new TextView(context);
        headerText.setTextColor(Color.GRAY);
        headerText.setText("下拉刷新");
        headerContent.addView(headerText);
        header.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        // A negative top padding of the full height keeps the header out of sight until pulled.
        header.setPadding(0, -headerHeight, 0, 0);
        // Not selectable, so the header never acts as an item while still taking position 0.
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, dp(12), 0, dp(12));
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(View.GONE);
        footer.addView(emptyImage);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footer.addView(footerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        footerText = new TextView(context);
        footerText.setTextColor(Color.GRAY);
        footer.addView(footerText);
        // Tapping retries through load, whose guards make taps during a load or on the last page
        // do nothing.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Off stops load-more and its prompt; callers turn it back on when they refresh.
     */
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
        updateFooter();
    }

    public void setListViewEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
        updateFooter();
    }

    public void setListViewEmptyMessage(String message) {
        this.emptyMessage = message;
        updateFooter();
    }

    /**
     * resultSize is the number of rows now held (0 shows the empty state, -1 a failed load, which
     * also ends a pending load-more); hasNext tells whether another page can be loaded.
     */
    public void setResultSize(int resultSize, boolean hasNext) {
        this.resultSize = resultSize;
        // Clearing the flag here lets load run again after a failed page.
        if (resultSize == -1) {
            isLoading = false;
        }
        this.hasNext = hasNext;
        updateFooter();
    }

    /**
     * Also called when a pull is abandoned or released short, so it resets only the header and
     * never touches the footer or isLoading.
     */
    public void onRefreshComplete() {
        state = IDLE;
        headerProgress.setVisibility(View.GONE);
        headerText.setText("下拉刷新");
        header.setPadding(0, -headerHeight, 0, 0);
    }

    public void onLoadComplete() {
        isLoading = false;
        updateFooter();
    }

    private void updateFooter() {
        footerProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        emptyImage.setVisibility(!isLoading && resultSize == 0 && emptyImage.getDrawable() != null
                ? View.VISIBLE : View.GONE);
        // Chosen in priority order: 20 rows with hasNext false and load enabled gives the no-more
        // text; -2, or rows with load disabled, falls through to empty text, which hides the
        // TextView.
        String text;
        if (isLoading) {
            text = "正在加载...";
        } else if (resultSize == -1) {
            text = "加载失败，请下拉刷新";
        } else if (resultSize == 0) {
            text = emptyMessage;
        } else if (resultSize > 0 && hasNext && loadEnable) {
            text = "上拉加载更多";
        } else if (resultSize > 0 && loadEnable) {
            text = "没有更多了";
        } else {
            text = "";
        }
        footerText.setText(text);
        footerText.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void load() {
        // Each guard returns quietly: loading disabled, last page, a load already pending, a
        // refresh in progress or no listener.
        if (!loadEnable || !hasNext || isLoading || state == REFRESHING || onLoadListener == null) {
            return;
        }
        // The flag is set before onLoad, so any call to load before completion, from scroll or a
        // tap, is turned away.
        isLoading = true;
        updateFooter();
        onLoadListener.onLoad();
    }

    private void refresh() {
        state = REFRESHING;
        header.setPadding(0, 0, 0, 0);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText("正在刷新...");
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can only start while position 0, the header, is the first visible row and
                // no refresh is running.
                tracking = state != REFRESHING && getFirstVisiblePosition() == 0;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began lower in the list becomes a pull once it scrolls to the
                // top, with startY re-anchored so the pull counts from there.
                if (!tracking && state != REFRESHING && getFirstVisiblePosition() == 0) {
                    tracking = true;
                    startY = ev.getY();
                }
                if (tracking) {
                    // Half the finger travel, so the header resists the pull.
                    int pull = (int) ((ev.getY() - startY) / 2);
                    if (pull > 0) {
                        // Finger travel of 100px gives pull 50; with headerHeight 154 the padding
                        // is -104, and 308px of travel reaches pull 154 and RELEASE.
                        header.setPadding(0, pull - headerHeight, 0, 0);
                        state = pull >= headerHeight ? RELEASE : PULL;
                        headerText.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
                    } else if (state != IDLE) {
                        onRefreshComplete();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                // Without a refresh listener a release resets the header instead of staying in
                // REFRESHING.
                if (state == RELEASE && onRefreshListener != null) {
                    refresh();
                } else if (state != REFRESHING) {
                    onRefreshComplete();
                }
                break;
        }
        // The list still gets every event, so it scrolls normally during and after a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads when scrolling stops with the footer in view.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount counts header and footer, so with 10 items the footer is position 11, the
            // last.
            load();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Whoever handles onRefresh must later call onRefreshComplete, or the header stays open and
     * load-more stays blocked.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Whoever handles onLoad should report through setResultSize and then onLoadComplete.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
