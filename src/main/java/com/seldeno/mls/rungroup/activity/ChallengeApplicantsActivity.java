/*
 * Shows the users signed up for one run-group challenge, with their count in the title. onCreate
 * reads the run group id and the activity id and, if both are nonzero, starts getApplicants. A
 * successful reply appends the users to the shared data list and refreshes the adapter. The more
 * button opens a popup with two list-export entries, and the chosen label comes back through
 * resultString.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.ChallengeApplicantsAdapter;
import com.seldeno.mls.rungroup.model.ActivityUserModel;
import com.seldeno.mls.rungroup.model.ChallengeApplicantsModel;
import com.seldeno.mls.view.CirclePercentView;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战报名人数
 */
public class ChallengeApplicantsActivity extends Activity implements View.OnClickListener,
        SelectPopupWindow.SelectDataResult {

    /**
     * Run group id and challenge id from the intent; both default to 0, and 0 in either means no
     * request is made.
     */
    private long id;
    private long aid;
    private TopView topView;
    private ListView listView;
    private List<ActivityUserModel> data = new ArrayList<ActivityUserModel>();
    private CirclePercentView circlePercentView1, circlePercentView2, circlePercentView3;
    private List<String> selectData = new ArrayList<String>();
    private ChallengeApplicantsAdapter activitiesApplicantsAdapter;
    private SelectPopupWindow selectPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicants_challenge);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        // Starts at 0 and is replaced with the real count only after a successful reply.
        topView.setTitleText("报名人数(0)");
        id = getIntent().getLongExtra("id", 0l);
        aid = getIntent().getLongExtra("aid", 0l);
        // With either id missing, no request is made and the title keeps showing 0.
        if (id != 0 && aid != 0) {
            getApplicants(id, aid);
        }
        initView();
        initData();
    }

    private void initData() {
        // The adapter wraps the same data list that getApplicants fills, so notifyDataSetChanged
        // is enough to show new rows.
        activitiesApplicantsAdapter = new ChallengeApplicantsAdapter(this, data);
        listView.setAdapter(activitiesApplicantsAdapter);

        // Popup labels; resultString matches on these exact strings.
        selectData.add("发送活动名单到邮箱");
        selectData.add("保存活动名单到相册");
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void onClick(View v) {
        // Handles the top bar's back and more buttons; the popup is rebuilt on each press.
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_img_more:
                selectPopupWindow = new SelectPopupWindow(this, this, selectData);
                selectPopupWindow.showAtLocation(v,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void resultString(String value) {
        switch (value) {
            case "发送活动名单到邮箱":
                break;
            case "保存活动名单到相册":
                break;
            default:
                break;
        }
    }

    /**
     * 获取挑战赛报名人员列表
     */
    private void getApplicants(long rgid, long aid) {
        // Fetches applicants for challenge aid in run group rgid. The reply is used only when
        // isSuccess is true, and the title count is the size of that reply's list: for example, 12
        // users gives a count of 12. On failure the list stays empty and the title stays at 0.
        ChallengeApplicantsModel.challengeApplicants(rgid, aid).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                ChallengeApplicantsModel challengeApplicantsModel = (ChallengeApplicantsModel) arguments.get(0);
                if (challengeApplicantsModel.isSuccess()) {
                    data.addAll(challengeApplicantsModel.getActivityUsers());
                    activitiesApplicantsAdapter.notifyDataSetChanged();
                    topView.setTitleText("报名人数(" + challengeApplicantsModel.getActivityUsers().size() + ")");
                }

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }
}
