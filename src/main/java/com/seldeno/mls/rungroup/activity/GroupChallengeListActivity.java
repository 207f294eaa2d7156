/*
 * Lists a run group's challenge activities page by page, or, when started with a non-zero km,
 * recommended challenges for that distance. loadData requests the group's challenge list for id
 * and page and posts the reply to handler. The handler replaces data for page 1 and appends to it
 * for later pages. initEvent chooses what the adapter wraps: data when km is 0, otherwise
 * recommendChallengeData, which one recommendation request fills. The create action in the title
 * bar appears only for a non-zero role and is refused when the group is frozen.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.GroupChallengeListAdapter;
import com.seldeno.mls.rungroup.model.GroupRunChallengeActivityModel;
import com.seldeno.mls.rungroup.model.RunChallengeActivityModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class GroupChallengeListActivity extends Activity implements View.OnClickListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

    private TopView topView;
    private AutoListView autoListView;
    /**
     * The first field holds the latest page reply and the second the recommendation reply.
     */
    private GroupRunChallengeActivityModel groupRunChallengeActivityModel, challengeActivityModel;
    private List<RunChallengeActivityModel> data = new ArrayList<RunChallengeActivityModel>();
    private int role, page = 1;
    private long id;
    private GroupChallengeListAdapter groupChallengeListAdapter;
    private ListView listview;
    private String groupStatus;
    /**
     * Distance from the "km" extra; 0 selects the plain group list, and any other value selects
     * the recommendations.
     */
    private int km;
    /**
     * Filled once by the recommendation request and wrapped by the adapter only when km is
     * non-zero.
     */
    private List<RunChallengeActivityModel> recommendChallengeData = new ArrayList<RunChallengeActivityModel>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GroupRunChallengeActivityModel result = (GroupRunChallengeActivityModel) msg.obj;
            // A null reply gives hasNext false, so the list stops asking for further pages.
            boolean hasNext = result != null && result.isHasNext();
            // An empty or missing page ends the indicator but keeps the existing rows, so an empty
            // refresh leaves the old list in place.
            if (result == null || result.getActivities() == null || result.getActivities().isEmpty()) {
                switch (msg.what) {
                    case 0:
                        autoListView.onRefreshComplete();
                        break;
                    case 1:
                        autoListView.onLoadComplete();
                        break;
                }

                autoListView.setResultSize(data.size(), hasNext);
                groupChallengeListAdapter.notifyDataSetChanged();
                return;
            }

            switch (msg.what) {
                case 0:
                    autoListView.onRefreshComplete();
                    // Page 1 replaces all rows, and later pages are appended after them.
                    data.clear();
                    data.addAll(result.getActivities());
                    break;
                case 1:
                    autoListView.onLoadComplete();
                    data.addAll(result.getActivities());
                    break;
            }

            autoListView.setResultSize(data.size(), hasNext);
            groupChallengeListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_list);

        // The order is: set up the title bar, read the extras, bind autoListView in initView,
        // attach the adapter and listeners in initEvent, then load page 1 in initData.
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleRightText("创建");
        topView.setTitleText("挑战活动");
        id = getIntent().getLongExtra("id", 0);
        role = getIntent().getIntExtra("role", 0);
        groupStatus = getIntent().getStringExtra("status");
        km = getIntent().getIntExtra("km", 0);
        // The create text stays hidden for role 0.
        if (role != 0) {
            topView.setTitleRightTextVisiable();
        }
        listview = (ListView) ViewUtil.findViewById(this, R.id.list_view);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_right_text:
                // A group whose "status" extra equals FREEZE gets a message instead of the create
                // screen.
                if (groupStatus.equals("FREEZE")) {
                    DialogUtil.showMessage("跑团已被冻结，请联系客服");
                } else {
                    Intent intent = new Intent(GroupChallengeListActivity.this, CreateChallengeActivitiesActivity.class);
                    intent.putExtra("id", id);
                    ViewUtil.startActivity(GroupChallengeListActivity.this, intent);
                }
                break;
        }
    }


    @Override
    public void onLoad() {
        loadData(1);
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    private void initEvent() {
        if (km == 0) {
            groupChallengeListAdapter = new GroupChallengeListAdapter(this, data);
        } else {
            // The request starts before the adapter is built below; on success it appends to the
            // list that adapter wraps and then notifies it.
            GroupRunChallengeActivityModel.getRecommendRunChallengeActivities(km).done(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    challengeActivityModel = (GroupRunChallengeActivityModel) arguments.get(0);
                    if (challengeActivityModel != null && challengeActivityModel.getActivities() != null && !challengeActivityModel.getActivities().isEmpty()) {
                        recommendChallengeData.addAll(challengeActivityModel.getActivities());
                        groupChallengeListAdapter.notifyDataSetChanged();
                    }
                }
            }).fail(new ICallback() {
                // A failed recommendation request is ignored, which leaves the recommended list
                // empty.
                @Override
                public void call(Arguments arguments) {

                }
            });
            groupChallengeListAdapter = new GroupChallengeListAdapter(this, recommendChallengeData);
        }
        autoListView.setAdapter(groupChallengeListAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupChallengeListActivity.this, GroupChallengeDetailActivity.class);
                // List positions run one ahead of the adapter's list (data, or the recommendations
                // for a km). The detail screen gets the row's own group id, not this screen's id.
                List<RunChallengeActivityModel> rows = km == 0 ? data : recommendChallengeData;
                intent.putExtra("id", rows.get(position - 1).getRunGroupId());
                intent.putExtra("aid", rows.get(position - 1).getId());
                ViewUtil.startActivity(GroupChallengeListActivity.this, intent);
            }
        });


    }

    private void initData() {
        loadData(0);
    }

    /**
     * A what of 0 restarts at page 1 and 1 moves to the next page; any other value keeps page
     * unchanged.
     */
    private void loadData(int what) {

        switch (what) {
            case 0:
                page = 1;
                break;
            case 1:
                page++;
                break;
        }
        // requestPage freezes the requested page, so the reply is labelled 0 or 1 by its own
        // request rather than by the page field's current value.
        final int requestPage = page;
        GroupRunChallengeActivityModel.getMyChallengeList(id, page).done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        groupRunChallengeActivityModel = (GroupRunChallengeActivityModel) arguments.get(0);
                        // The reply goes through handler, so the list and adapter are updated in
                        // handleMessage.
                        Message msg = handler.obtainMessage();
                        if (requestPage == 1) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                        }
                        msg.obj = groupRunChallengeActivityModel;
                        handler.sendMessage(msg);
                    }
                }

        ).fail(new

                       ICallback() {
                           @Override
                           public void call(Arguments arguments) {
                               // On failure the rows are kept, and the list gets size -1 with no
                               // next page.
                               if (autoListView != null) {
                                   autoListView.onRefreshComplete();
                                   autoListView.setResultSize(-1, false);
                               }
                           }
                       }

        );
    }

    private void initView() {
        autoListView = (AutoListView) ViewUtil.findViewById(this, R.id.listlayout);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("暂无挑战活动");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as the create or detail screen, reloads page 1.
        loadData(0);
    }
}
