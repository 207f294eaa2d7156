/*
 * Shows one running location, passed in through the launching Intent, with a picture, a
 * description and two switchable lists: its running groups and its activities. onCreate runs
 * initView, then initData, then initEvent, because initData writes into views that initView looks
 * up. initEvent starts both downloads before it creates the adapters, but each download callback
 * only posts a Message to the main-thread handler. So the adapters are already set by the time
 * handleMessage adds the results to the lists that the adapters share and refreshes them.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.RunShrineActivityAdapter;
import com.seldeno.mls.rungroup.adapter.RunShrineGroupAdapter;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.rungroup.model.RunActivityModel;
import com.seldeno.mls.rungroup.model.ShrinesActivitiesModel;
import com.seldeno.mls.rungroup.model.ShrinesRunGroupModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.ListViewForScrollView;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RunShrineActivity extends Activity implements View.OnClickListener {

    private ListViewForScrollView groupListView;
    private ListViewForScrollView activitiesListView;
    private RunShrineGroupAdapter shrineGroupAdapter;
    private RunShrineActivityAdapter runShrineActivityAdapter;
    /**
     * Backing list for shrineGroupAdapter; the adapter gets this same list, so the handler fills
     * it in place and calls notifyDataSetChanged rather than creating a new adapter.
     */
    private List<GroupModel> groupData = new ArrayList<GroupModel>();
    /**
     * Backing list for runShrineActivityAdapter, filled in place in the same way as groupData.
     */
    private List<RunActivityModel> activitiesData = new ArrayList<RunActivityModel>();
    private TopView topView;
    private ShrinesRunGroupModel shrinesRunGroupModel;
    private ShrinesActivitiesModel shrinesActivitiesModel;
    private TextView tab_1, tab_2;
    private View view_1, view_2;
    /**
     * Message.what codes that tell the handler which download a message carries; the two values
     * must stay different.
     */
    private static final int RUNGROUP = 0;
    private static final int ACTIVITIES = 1;
    private String imageUrl;
    private String description;
    private ImageView picture;
    private TextView tv_description;
    /**
     * Location id from the "id" extra, or 0 when the extra is absent; both requests in loadData
     * are made with it.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_sanctuary);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("跑步圣地");
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
        // Both requests are only started here; their results arrive later as queued handler
        // messages, after the adapters below are attached.
        loadData();
        shrineGroupAdapter = new RunShrineGroupAdapter(this, groupData);
        groupListView.setAdapter(shrineGroupAdapter);
        runShrineActivityAdapter = new RunShrineActivityAdapter(this, activitiesData);
        activitiesListView.setAdapter(runShrineActivityAdapter);

    }

    private void loadData() {
        // The two requests are independent, and their results may come back in either order; each
        // one fills only its own list.
        ShrinesRunGroupModel.getShrinksRungroup(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                ShrinesRunGroupModel shrinesRunGroupModel = (ShrinesRunGroupModel) arguments.get(0);
                // The result is passed through the handler rather than applied here, so the list
                // and adapter are changed by handleMessage on the thread the handler was created
                // on.
                Message msg = handler.obtainMessage();
                msg.what = RUNGROUP;
                msg.obj = shrinesRunGroupModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            // A failed request shows nothing and leaves its list as it was.
            @Override
            public void call(Arguments arguments) {
            }
        });

        ShrinesActivitiesModel.getShrinesActivities(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                ShrinesActivitiesModel shrinesActivitiesModel = (ShrinesActivitiesModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.what = ACTIVITIES;
                msg.obj = shrinesActivitiesModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity, so
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RUNGROUP:
                    shrinesRunGroupModel = (ShrinesRunGroupModel) msg.obj;
                    // A null model, or a null or empty group list, adds nothing and skips the
                    // refresh.
                    if (shrinesRunGroupModel != null) {
                        if (shrinesRunGroupModel.getGroups() != null
                                && !shrinesRunGroupModel.getGroups().isEmpty()) {
                            // Results are appended, so each delivered message adds to the rows
                            // already shown.
                            groupData.addAll(shrinesRunGroupModel.getGroups());
                            shrineGroupAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case ACTIVITIES:
                    shrinesActivitiesModel = (ShrinesActivitiesModel) msg.obj;
                    if (shrinesActivitiesModel != null) {
                        if (shrinesActivitiesModel.getActivities() != null
                                && !shrinesActivitiesModel.getActivities().isEmpty()) {
                            activitiesData.addAll(shrinesActivitiesModel.getActivities());
                            runShrineActivityAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化页面控件
     */
    private void initView() {
        groupListView = (ListViewForScrollView) findViewById(R.id.group_listview);
        activitiesListView = (ListViewForScrollView) findViewById(R.id.activities_listview);
        view_1 = findViewById(R.id.line_1);
        view_2 = findViewById(R.id.line_2);
        tab_1 = (TextView) findViewById(R.id.tab_1);
        tab_2 = (TextView) findViewById(R.id.tab_2);
        picture = (ImageView) findViewById(R.id.iv_picture);
        tv_description = (TextView) findViewById(R.id.tv_description);
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing extras give id 0 and a null imageUrl or description.
        id = intent.getLongExtra("id", 0);
        imageUrl = intent.getStringExtra("imageUrl");
        description = intent.getStringExtra("description");
        // The picture is loaded through Glide only when a URL was given; otherwise the ImageView
        // keeps whatever the layout sets.
        if (imageUrl != null) {
            Glide.with(this).load(imageUrl).into(picture);
        }
        tv_description.setText(description);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_img:
                finish();
                break;
            // The two tabs mirror each other: the chosen tab gets the orange underline and text
            // colour and its list becomes visible, while the other goes grey and its list is set
            // to GONE.
            case R.id.tab_1:
                view_1.setBackgroundColor(Color.parseColor("#ffa360"));
                view_2.setBackgroundColor(Color.parseColor("#e5e5e5"));
                tab_1.setTextColor(Color.parseColor("#ff9936"));
                tab_2.setTextColor(Color.parseColor("#202020"));
                groupListView.setVisibility(View.VISIBLE);
                activitiesListView.setVisibility(View.GONE);
                break;
            case R.id.tab_2:
                view_1.setBackgroundColor(Color.parseColor("#e5e5e5"));
                view_2.setBackgroundColor(Color.parseColor("#ffa360"));
                tab_1.setTextColor(Color.parseColor("#202020"));
                tab_2.setTextColor(Color.parseColor("#ff9936"));
                activitiesListView.setVisibility(View.VISIBLE);
                groupListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
