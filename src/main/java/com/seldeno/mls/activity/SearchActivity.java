/*
 * Runs a paged keyword search for events into a pull-to-refresh list. A search comes from the
 * keyboard's search key, the search button or a "key" extra; it trims the typed text into key,
 * hides the keyboard and starts again from page 1. Pulling down repeats page 1, and reaching the
 * end asks for the next page with the same key. Page 1 results replace the shared events list,
 * later pages are appended, and then the adapter and the list's end state are refreshed from it.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.HomeEventAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.EventListModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches events by a keyword; a "key" extra is searched at once. A result opens its detail.
 */
public class SearchActivity extends Activity implements View.OnClickListener,
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private EditText searchEdit;
    private AutoListView listView;
    private HomeEventAdapter adapter;
    /**
     * Shared with the adapter; request() changes it and then passes it to refleshDate.
     */
    private List<EventModel> events = new ArrayList<EventModel>();
    /**
     * The keyword of the last search. Loading more pages reuses it even if the edit box has
     * changed since.
     */
    private String key = "";
    /**
     * The 1-based page number of the most recent request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        MApplication.getInstance().addActivity(this);
        searchEdit = ViewUtil.findViewById(this, R.id.search_edit);
        listView = ViewUtil.findViewById(this, R.id.search_list);
        listView.setListViewEmptyMessage("没有找到相关赛事");
        adapter = new HomeEventAdapter(this, events);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's pull header.
                if (position < 1 || position > events.size()) {
                    return;
                }
                Intent intent;
                // Without a network the error screen opens instead of the detail.
                if (SystemUtil.isNetworkAvailable(SearchActivity.this)) {
                    intent = new Intent(SearchActivity.this, MatchDetailActivity.class);
                    // Subtracting 1 undoes the header offset, so position 1 opens events[0].
                    intent.putExtra("id", events.get(position - 1).getId());
                } else {
                    intent = new Intent(SearchActivity.this, NetworkErrorActivity.class);
                }
                ViewUtil.startActivity(SearchActivity.this, intent);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        String extra = getIntent().getStringExtra("key");
        // The text goes into the edit box first because search() reads the keyword from there, not
        // from the extra. A blank extra leaves the screen waiting for input.
        if (extra != null && !extra.trim().isEmpty()) {
            searchEdit.setText(extra);
            search();
        }
    }

    private void search() {
        key = searchEdit.getText().toString().trim();
        // An empty or all-space entry shows a prompt and sends nothing, though key has already
        // been overwritten with the empty text.
        if (key.isEmpty()) {
            DialogUtil.showMessage("请输入搜索内容");
            return;
        }
        SystemUtil.hideInput(this, searchEdit);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        request();
    }

    @Override
    public void onLoad() {
        page++;
        request();
    }

    private void request() {
        // The page is copied so the callback knows which page it answered, even if onRefresh or
        // onLoad changes page before it returns. For example, onRefresh then onLoad make requests
        // for pages 1 and 2: the first clears and refills the list, the second appends.
        final int requested = page;
        EventListModel.searchEvents(requested, key).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                EventListModel result = (EventListModel) args.get(0);
                // A null result or a null list counts as an empty page, so the list still leaves
                // its loading state.
                List<EventModel> found = result == null || result.getEvents() == null
                        ? new ArrayList<EventModel>() : result.getEvents();
                if (requested == 1) {
                    listView.onRefreshComplete();
                    events.clear();
                } else {
                    listView.onLoadComplete();
                }
                events.addAll(found);
                adapter.refleshDate(events);
                // Without a result there is no next page, so loading more stops.
                listView.setResultSize(events.size(), result != null && result.isHasNext());
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                // Both loading states are ended because the failed call may have been either a
                // refresh or a load of the next page.
                listView.onRefreshComplete();
                listView.onLoadComplete();
                listView.setResultSize(-1, false);
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bt:
                search();
                break;
            case R.id.cancel_text:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("赛事搜索页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赛事搜索页面");
        MobclickAgent.onPause(this);
    }
}
