/*
 * Shows one search screen whose results fall into three list sections: groups, activities and
 * challenges. onCreate binds the views first and then gives each list an adapter built on one of
 * the result lists. An editor action clears those lists, hides every section and calls
 * searchEvent. searchEvent sends the result to the handler, which appends each non-empty category
 * and shows its section. A search counter makes the handler drop every result except the one from
 * the latest search.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.NetworkErrorActivity;
import com.seldeno.mls.rungroup.adapter.AllSearchAdapter;
import com.seldeno.mls.rungroup.adapter.RunGroupActivitiesAdapter;
import com.seldeno.mls.rungroup.adapter.RunGroupAdapter;
import com.seldeno.mls.rungroup.adapter.RunGroupChallengeAdapter;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.rungroup.model.RunActivityModel;
import com.seldeno.mls.rungroup.model.RunChallengeActivityModel;
import com.seldeno.mls.rungroup.model.SearchModel;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.LocationFactory;
import com.seldeno.mls.view.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllSearchActivity extends Activity implements View.OnClickListener {
    private ListViewForScrollView groupList;
    private ListViewForScrollView activityList;
    private ListViewForScrollView challengeList;
    private LinearLayout layout_1, layout_2, layout_3;
    private EditText editText;
    private AllSearchAdapter allSearchAdapter;
    private List<String> data = new ArrayList<String>();
    private RunGroupAdapter runGroupAdapter;
    private RunGroupActivitiesAdapter runGroupActivitiesAdapter;
    private RunGroupChallengeAdapter runGroupChallengeAdapter;
    private List<GroupModel> groups = new ArrayList<GroupModel>();
    private List<RunActivityModel> activities = new ArrayList<RunActivityModel>();
    private List<RunChallengeActivityModel> challenges = new ArrayList<RunChallengeActivityModel>();
    /**
     * Read once, when the activity is built; if no location is available it stays null and
     * searches send 0.0 for both coordinates.
     */
    private AMapLocation aMapLocation = LocationFactory.getInstance().getAMapLocation();
    /**
     * Message code used only by searchEvent and the handler to mark a search result.
     */
    private static final int SEARCH = 16;
    private String key;
    /**
     * Goes up by one on each search; a result is applied only when the number it carries still
     * equals this value.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search);
        // initData calls setAdapter on the lists that initView finds, so initView must run first
        // or initData would hit null views.
        initView();
        initData();
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.search_edit);
        groupList = (ListViewForScrollView) findViewById(R.id.group_list);
        activityList = (ListViewForScrollView) findViewById(R.id.activity_list);
        challengeList = (ListViewForScrollView) findViewById(R.id.challenge_list);
        layout_1 = (LinearLayout) findViewById(R.id.layout_1);
        layout_2 = (LinearLayout) findViewById(R.id.layout_2);
        layout_3 = (LinearLayout) findViewById(R.id.layout_3);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Both the search key and a plain Enter (IME_NULL) start a search. The search runs
                // once per press: on key down, or when no KeyEvent comes with the action.
                if (i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_SEARCH) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (SystemUtil.isNetworkAvailable(AllSearchActivity.this)) {
                            key = editText.getText().toString();
                            // The handler appends with addAll. Clearing here keeps the previous
                            // query's results from piling up under the new ones; its sections stay
                            // hidden unless the new results show them.
                            groups.clear();
                            challenges.clear();
                            activities.clear();
                            layout_1.setVisibility(View.GONE);
                            layout_2.setVisibility(View.GONE);
                            layout_3.setVisibility(View.GONE);
                            searchEvent(editText.getText().toString());
                        } else {
                            // Without a network the error screen opens and the lists, sections and
                            // counter stay as they were.
                            Intent intent1 = new Intent(AllSearchActivity.this, NetworkErrorActivity.class);
                            ViewUtil.startActivity(AllSearchActivity.this, intent1);
                        }
                    }
                }
                // Returning false marks the action as not consumed, so the editor still runs its
                // own default handling.
                return false;
            }
        });
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(AllSearchActivity.this, RunGroupHomeActivity.class);
                // The row position indexes groups directly, which holds because groups is the list
                // runGroupAdapter was built on.
                intent.putExtra("id", groups.get(i).getId());
                ViewUtil.startActivity(AllSearchActivity.this, intent);
            }
        });
    }

    private void initData() {
        // Each adapter gets one of the field lists; the handler changes those lists in place and
        // then calls notifyDataSetChanged on the matching adapter.
        runGroupChallengeAdapter = new RunGroupChallengeAdapter(this, challenges);
        challengeList.setAdapter(runGroupChallengeAdapter);
        runGroupAdapter = new RunGroupAdapter(this, groups);
        runGroupActivitiesAdapter = new RunGroupActivitiesAdapter(this, activities);
        groupList.setAdapter(runGroupAdapter);
        activityList.setAdapter(runGroupActivitiesAdapter);
    }

    /**
     * 按关键字搜索跑团、活动和挑战
     */
    public void searchEvent(String key) {
        // Example: a first search gets seq 1 and a second gets seq 2; if the first response
        // arrives later, its arg1 of 1 no longer equals searchSeq 2, so the handler drops it.
        final int seq = ++searchSeq;
        double latitude = 0.0;
        double longitude = 0.0;
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }
        SearchModel.search(key, latitude, longitude).done(new ICallback() {
            @Override
            public void call(Arguments arg) {
                final SearchModel searchModel = (SearchModel) arg.get(0);
                // A failed response posts nothing, so after a new search clears the lists every
                // section stays hidden.
                if (searchModel.isSuccess()) {
                    // The result goes through the handler so that the list and view updates run in
                    // handleMessage, on the thread that created the handler when the activity was
                    // built.
                    Message msg = handler.obtainMessage();
                    msg.what = SEARCH;
                    msg.arg1 = seq;
                    msg.obj = searchModel;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the screen; del only empties the text field and leaves the shown
            // results alone.
            case R.id.search_cancle:
                finish();
                break;
            case R.id.del:
                editText.setText("");
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH:
                    SearchModel searchModel = (SearchModel) msg.obj;
                    // Both a null model and a result from an older search are skipped here, so
                    // stale data never mixes into the current lists.
                    if (searchModel != null && msg.arg1 == searchSeq) {
                        // Each section becomes visible only when its category has at least one
                        // item; empty categories keep the GONE state set before the search.
                        if (!searchModel.getGroups().isEmpty()) {
                            layout_1.setVisibility(View.VISIBLE);
                            groups.addAll(searchModel.getGroups());
                            runGroupAdapter.notifyDataSetChanged();
                        }
                        if (!searchModel.getRunActivity().isEmpty()) {
                            layout_2.setVisibility(View.VISIBLE);
                            activities.addAll(searchModel.getRunActivity());
                            runGroupActivitiesAdapter.notifyDataSetChanged();
                        }
                        if (!searchModel.getChallengeActivity().isEmpty()) {
                            layout_3.setVisibility(View.VISIBLE);
                            challenges.addAll(searchModel.getChallengeActivity());
                            runGroupChallengeAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onPageEnd in onPause must get this same page name, or the analytics page session does
        // not pair up.
        MobclickAgent.onPageStart("跑团相关搜索页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跑团相关搜索页面");
        MobclickAgent.onPause(this);
    }

}
