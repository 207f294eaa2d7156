/*
 * Shows achievements either for a whole run group or for one member, and chooses the mode by
 * whether the intent carries a "model" extra. In group mode it sets the labels and requests the
 * group's statistics asynchronously; the handler then fills the value column when they arrive. In
 * member mode every value comes at once from the "memberModel" extra, along with the "groupName"
 * string. The textViewN views hold labels and the textViewN_N views hold the matching values.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.AchievementModel;
import com.seldeno.mls.rungroup.model.GroupDetailModel;
import com.seldeno.mls.rungroup.model.MemberModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;

public class RunGroupAchievementActivity extends Activity implements View.OnClickListener {

    /**
     * A null value here selects member mode in initData.
     */
    private GroupDetailModel groupDetailModel;
    private MemberModel memberModel;
    //跑团名称
    private String groupName;
    private CircleImageView circleImageView;
    private TextView nameView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView1_1;
    private TextView textView2_2;
    private TextView textView3_3;
    private TextView textView4_4;
    private TextView textView5_5;
    private TextView title;
    private TopView topView;

    private static final int GROUPACHIEVEMENT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rungroup_achievement);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        groupDetailModel = (GroupDetailModel)getIntent().getSerializableExtra("model");
        memberModel = (MemberModel)getIntent().getSerializableExtra("memberModel");
        groupName = getIntent().getStringExtra("groupName");
        // The views must be looked up before initData writes into them.
        initView();
        initData();

    }

    private void initData() {

        if (groupDetailModel != null) {
            topView.setTitleText("跑团成就");
            title.setText("跑团成绩");
            // Group mode needs getGroup() to be non-null; the same group object also supplies the
            // name, the id and, later, the creation date.
            Glide.with(this).load(groupDetailModel.getGroup().getImageUrl()).into(circleImageView);
            textView1.setText("活动累计总跑量：");
            textView2.setText("活动次数：");
            textView3.setText("活动参与人次：");
            textView4.setText("5星好评量：");
            textView5.setText("建团日期：");
            nameView.setText(groupDetailModel.getGroup().getName());
            groupAchievement(groupDetailModel.getGroup().getId());
        }else
        {
            topView.setTitleText("跑团个人成就");
            textView1.setText("所属跑团：");
            textView2.setText("活动累计总跑量：");
            textView3.setText("活动次数：");
            textView4.setText("入团时间：");
            textView5.setText("跑团建设基金：");
            title.setText("跑团个人成绩");
            // If both extras are missing, the labels show but the image and values keep their
            // layout defaults.
            if (memberModel != null) {
                Glide.with(this).load(memberModel.getImageUrl()).into(circleImageView);
                nameView.setText(memberModel.getNickname());
                textView1_1.setText(groupName);
                // Each number is joined with a unit suffix; a value of 12 shows as "12公里".
                textView2_2.setText(memberModel.getTotalRunKm()+"公里");
                textView3_3.setText(memberModel.getAttendActivityNumber()+"次");
                // Joining with "" turns the join date into a String whatever its type.
                textView4_4.setText(""+memberModel.getJoinDate());
                textView5_5.setText(memberModel.getRewardMoney() + "元");
            }
        }

    }

    private void initView() {
        circleImageView = (CircleImageView) findViewById(R.id.image_view);
        nameView = (TextView) findViewById(R.id.group_name);
        textView1 = (TextView) findViewById(R.id.textview_1);
        textView2 = (TextView) findViewById(R.id.textview_2);
        textView3 = (TextView) findViewById(R.id.textview_3);
        textView4 = (TextView) findViewById(R.id.textview_4);
        textView5 = (TextView) findViewById(R.id.textview_5);
        textView1_1 = (TextView) findViewById(R.id.textview1_1);
        textView2_2 = (TextView) findViewById(R.id.textview2_2);
        textView3_3 = (TextView) findViewById(R.id.textview3_3);
        textView4_4 = (TextView) findViewById(R.id.textview4_4);
        textView5_5 = (TextView) findViewById(R.id.textview5_5);
        title = (TextView) findViewById(R.id.title);
    }

    private void groupAchievement(long id) {

        AchievementModel.groupAchievement(id)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments arguments) {

                        AchievementModel achievementModel = (AchievementModel) arguments.get(0);

                        // A null result shows the group model's message. groupDetailModel is
                        // non-null here because only group mode sends this request.
                        if (achievementModel != null) {

                            Message msg = handler.obtainMessage();
                            msg.what = GROUPACHIEVEMENT;
                            // This is the same object as achievementModel, passed on so the
                            // handler can fill the views.
                            msg.obj = arguments.get(0);
                            handler.sendMessage(msg);
                        }
                        else {

                            DialogUtil.showMessage(groupDetailModel.getMessage());
                        }

                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage("获取跑团成就失败");
            }
        });
    }

    /**
     * The no-argument Handler runs handleMessage on the thread that built the activity, where the
     * TextViews can be updated.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case GROUPACHIEVEMENT:

                    AchievementModel achievementModel = (AchievementModel)msg.obj;

                    if (achievementModel != null) {

                        textView1_1.setText(achievementModel.getTotalRunKm()+"公里");
                        textView2_2.setText(achievementModel.getActivityNumber()+"次");
                        textView3_3.setText(achievementModel.getAttendActivityNumber()+"次");
                        // Adding "" makes the value a String. Passed as a bare int, setText would
                        // read it as a string resource id.
                        textView4_4.setText(achievementModel.getReputationNumber()+"");
                        // The creation date comes from the intent's group model, not from the
                        // achievement response.
                        textView5_5.setText(groupDetailModel.getGroup().getCreatedAt());
                    }

                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_back_img:
                finish();

                break;
        }
    }
}
