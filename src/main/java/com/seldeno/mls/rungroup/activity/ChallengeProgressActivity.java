/*
 * Lists the runs a member has logged toward a challenge and opens a run's detail when a row is
 * tapped. onCreate reads the group id, challenge id, member id and the completed and required
 * counts from the intent, then sets the title and wires the list to its adapter. It fetches
 * records only when all three ids are non-zero. Fetched records are appended to data and the
 * adapter is told to refresh. Tapping a row fetches that run's full record and hands it to
 * DetailNetActivity through the application object.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.activity.DetailNetActivity;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.rungroup.adapter.ChallengeRecordAdapter;
import com.seldeno.mls.rungroup.model.ChallengeRecordListModel;
import com.seldeno.mls.rungroup.model.ChallengeRecordModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战进度
 */
public class ChallengeProgressActivity extends Activity implements
                View.OnClickListener {

    private List<ChallengeRecordModel> data = new ArrayList<ChallengeRecordModel>();

    private TopView topView;

    private ListView listView;

    private ChallengeRecordAdapter recordListAdapter;

    /**
     * Run-group id, challenge id and member id from the intent; 0 means the extra was absent, and
     * then no records are requested and the list stays empty.
     */
    private long id;
    private long aid;
    private long activityUserId;
    private long complete;
    private long num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_applicants_challenge);

        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        id = getIntent().getLongExtra("id", 0);
        aid = getIntent().getLongExtra("aid", 0);
        activityUserId = getIntent().getLongExtra("activityUserId", 0);
        complete = getIntent().getIntExtra("completedCount", 0);
        num = getIntent().getIntExtra("frequency", 0);
        // With 2 completed out of 5 required, the title reads "挑战进度详情(2/5)次".
        topView.setTitleText("挑战进度详情("+complete+"/"+num+")次");

        initView();
        initData();

        if (id != 0 && aid != 0 && activityUserId != 0) {
            recordList(id, aid, activityUserId);
        }
    }

    /**
     * Must run after initView, since it sets the adapter on the ListView found there.
     */
    private void initData() {
        recordListAdapter = new ChallengeRecordAdapter(this, data);
        listView.setAdapter(recordListAdapter);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record's own run id selects the detail to load.
                initData(data.get(position).getId());
            }
        });
    }

    /**
     * Overload of the no-argument initData: this one loads a single run record instead of setting
     * up the list.
     */
    private void initData(long rId) {
        RunRecordModel.recordDetail(rId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                RunRecordModel runModel = arguments.get(0);
                if (runModel != null) {

                    Intent intent = new Intent(ChallengeProgressActivity.this,
                                    DetailNetActivity.class);
                    // The full record goes into the shared MApplication field and only the id into
                    // the intent; the field is set before the activity is started.
                    MApplication.getInstance().runRecordModel = runModel;
                    intent.putExtra("id", rId);
                    ViewUtil.startActivity(ChallengeProgressActivity.this,
                                    intent);
                }


            }
        }).fail(new ICallback() {
            // A failed detail request is ignored, so the tap just does nothing.
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
        }
    }

    private void recordList(long id, long aid, long activityUserId) {
        ChallengeRecordListModel.memberChallengeRecord(id, aid, activityUserId).done(
                new ICallback() {

                    @Override
                    public void call(Arguments arguments) {
                        ChallengeRecordListModel challengeRecordListModel = arguments
                                        .get(0);
                        // On an unsuccessful response nothing is added and no message is shown.
                        if (challengeRecordListModel.isSuccess()) {
                            // Appends rather than replaces; this runs once from onCreate, so data
                            // starts empty.
                            data.addAll(challengeRecordListModel
                                            .getRunRecords());
                            recordListAdapter.notifyDataSetChanged();
                        }

                    }
                }).fail(new ICallback() {

            @Override
            public void call(Arguments arguments) {
            }
        });
    }

}
