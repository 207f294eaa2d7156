/*
 * Shows a running activity's participant results: a grid of distance groups taken from the passed
 * RunActivityDetailModel, and a list of participants. On open it loads every applicant. Tapping a
 * group highlights it and loads only that group's results, and tapping a participant who has a
 * record fetches the record and opens DetailNetActivity. The groupSelected flag stops the initial
 * all-applicants response from overwriting a group list that arrived first.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.activity.DetailNetActivity;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.rungroup.adapter.ActivitiesResultAdapter;
import com.seldeno.mls.rungroup.adapter.ResultKMAdapter;
import com.seldeno.mls.rungroup.model.ActivitiesApplicantsListModel;
import com.seldeno.mls.rungroup.model.KmModel;
import com.seldeno.mls.rungroup.model.RunActivityDetailModel;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesResultActivity extends Activity implements View.OnClickListener {
    private TopView topView;
    private GridView gridView;
    private ListView listView;
    private ResultKMAdapter resultKMAdapter;
    private ActivitiesResultAdapter activitiesResultAdapter;
    /**
     * Participants shown by the list adapter; each successful load replaces the whole list.
     */
    private List<RunGroupRunActivityUserModel> data = new ArrayList<RunGroupRunActivityUserModel>();
    /**
     * Group cells, filled once in onCreate from the activity's groups; grid positions index this
     * list.
     */
    private List<KmModel> kmModels = new ArrayList<KmModel>();
    private RunActivityDetailModel runActivityDetailModel;
    /**
     * Group and activity ids from the "id" and "activityId" extras, 0 when absent; both are passed
     * to every list request.
     */
    private long groupId;
    private long aid;
    /**
     * Set on the first group tap and never reset; once true, getAllList's response is ignored.
     */
    private boolean groupSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_layout);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("活动成绩");
        // The "model" extra is required: getActivity().getGroups() is read from it immediately, so
        // without it onCreate throws NullPointerException.
        runActivityDetailModel = (RunActivityDetailModel) getIntent()
                .getSerializableExtra("model");
        groupId = getIntent().getLongExtra("id",0);
        aid = getIntent().getLongExtra("activityId",0);
        kmModels.addAll(runActivityDetailModel.getActivity().getGroups());
        // initData creates the adapters, and getAllList's callback refreshes
        // activitiesResultAdapter, so the request starts only after both exist.
        initView();
        initData();
        getAllList(groupId, aid);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped group, and sets the flag before the request so an
                // all-applicants response that arrives later is dropped.
                resultKMAdapter.changeState(position);
                groupSelected = true;
                KmModel kmModel = kmModels.get(position);
                getList(groupId,aid,kmModel.getId());

            }
        });
    }

    private void initData() {
        // kmModels is already filled, so the grid shows every group at once.
        resultKMAdapter = new ResultKMAdapter(this, kmModels);
        gridView.setAdapter(resultKMAdapter);

        activitiesResultAdapter = new ActivitiesResultAdapter(this, data);
        listView.setAdapter(activitiesResultAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only participants with a record open details; for the rest a no-result message
                // is shown.
                if (data.get(position).getRecord() != null) {
                    initData(data.get(position).getRecord().getId());
                    
                }
                else {
                    DialogUtil.showMessage("无活动成绩");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_img:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * Requests one group's results; on success it replaces the list and shows the count in the
     * title as 报名人数(n). Unlike getAllList, it does not check groupSelected. A failure leaves the
     * list and title unchanged.
     */
    private void getList(long id, long activityId, long activityGroupId) {
        ActivitiesApplicantsListModel.resultList(id, activityId, activityGroupId) //
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        ActivitiesApplicantsListModel activitiesApplicantsListModel = arguments //
                                .get(0);
                        if (activitiesApplicantsListModel.isSuccess()) {
                                data.clear();
                                data.addAll(activitiesApplicantsListModel.getActivityUsers());
                                activitiesResultAdapter.notifyDataSetChanged();
                                topView.setTitleText("报名人数("
                                        + activitiesApplicantsListModel.getActivityUsers().size()
                                        + ")");
                        }
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                    }
                });
    }
    
    private void getAllList(long id, long activityId) {
        ActivitiesApplicantsListModel.applicantsList(id, activityId) //
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        ActivitiesApplicantsListModel activitiesApplicantsListModel = arguments //
                                .get(0);
                        // Skips the update once a group has been tapped, whichever response
                        // arrives first.
                        if (activitiesApplicantsListModel.isSuccess() && !groupSelected) {
                            data.clear();
                            data.addAll(activitiesApplicantsListModel.getActivityUsers());
                            activitiesResultAdapter.notifyDataSetChanged();
                            topView.setTitleText("报名人数("
                                    + activitiesApplicantsListModel.getActivityUsers().size()
                                    + ")");
                        }
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                    }
                });
    }
    
    /**
     * Fetches a run record by id. A non-null model is stored in the application's runRecordModel
     * field, then DetailNetActivity starts with the id in its intent. A null model does nothing,
     * and a failure shows a message.
     */
    private void initData(final long id) {
        RunRecordModel.recordDetail(id) //
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        RunRecordModel runModel = arguments.get(0);
                        if (runModel != null) {
                           Intent intent = new Intent(ActivitiesResultActivity.this,
                                   DetailNetActivity.class);
                           MApplication.getInstance().runRecordModel = runModel;
                           intent.putExtra("id", id);
                           ViewUtil.startActivity(ActivitiesResultActivity.this, intent);
                            
                        }
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        DialogUtil.showMessage("获取活动成绩失败");
                    }
                });

    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to analytics through MobclickAgent; paired with onPause.
        MobclickAgent.onPageStart("活动成绩页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动成绩页面");
        MobclickAgent.onPause(this);
    }
}
