/*
 * Takes a phone number and an activity group and submits the registration. The "type", "id",
 * "activityId" and "model" extras are read in onCreate. The group is chosen on the selection
 * screen and comes back through onActivityResult into kmId and the label. The commit button checks
 * the input in a fixed order before calling attendActivities.
 */
package com.seldeno.mls.rungroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.KmModel;
import com.seldeno.mls.rungroup.model.RunActivityDetailModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ValidformUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

/**
 * Sign-up form for an activity. A group must be chosen through
 * SignUpActivitiesSelectGroupActivity. When the server accepts, the
 * "com.seldeno.attendactivities" broadcast is sent and the screen closes.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener{
    private TopView topView;
    private RelativeLayout selectKM;
    private Intent intentReward;
    private TextView kmText;
    private EditText phoneText;
    private String type;
    private RunActivityDetailModel runActivityDetailModle;
    private String phone;
    /**
     * From the "id" extra, 0 when absent; sent as the first id of the registration request.
     */
    private long id;
    private long activityId;
    private Button commitBt;
    private KmModel kmmodel;
    /**
     * Request code 1 for the group picker; onActivityResult matches it with the literal case 1.
     */
    private int requestCode = 1;
    /**
     * Stays 0 until a group is picked, and 0 is treated as nothing chosen.
     */
    private long kmId;
    /**
     * When true the phone number may be left empty; it stays false when no model was passed, so a
     * number is then required.
     */
    private boolean isPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("报名");
        type = getIntent().getStringExtra("type");
        runActivityDetailModle = (RunActivityDetailModel) getIntent().getSerializableExtra("model");
        id = getIntent().getLongExtra("id",0);
        activityId = getIntent().getLongExtra("activityId", 0);
        // The broadcast Intent is built once here and sent only after a successful registration.
        intentReward = new Intent();
        intentReward.setAction("com.seldeno.attendactivities");
        initView();
        if (runActivityDetailModle != null){
                // Taken from the model's skip-phone flag for the activity.
                isPhone = runActivityDetailModle.getActivity().isSkipPhone();
        }
    }

    private void initView() {
        selectKM = (RelativeLayout)findViewById(R.id.select_layout);
        kmText = (TextView) findViewById(R.id.num_text);
        phoneText = (EditText) findViewById(R.id.phone_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_img:
                finish();
                break;
            case R.id.btn_commit:
                MobclickAgent.onEvent(this,"runActivitiesDetail_enterRefer");
                // The input is trimmed, so a field holding only spaces counts as empty and a
                // number with stray spaces is checked and sent without them.
                String phone = phoneText.getText().toString().trim();
                // First check: an empty number is accepted only when isPhone is true. Each failed
                // check shows a message and breaks out of the switch, so no request is sent.
                if (isPhone || !phone.isEmpty()){

                }else {
                    DialogUtil.showMessage("请输入手机号码");
                    break;
                }
                // Even when the number is optional, any number typed must pass isMobileNo. For
                // example, isPhone true and an empty field passes this check, while "123" is
                // rejected here.
                if (!phone.isEmpty() && !ValidformUtil.isMobileNo(phone)){
                    DialogUtil.showMessage("请输入正确的手机号");
                    break;
                }

                // Checked last, so a missing number is reported before a missing group.
                if (kmId == 0 ){
                    DialogUtil.showMessage("请选择活动组别");
                    break;
                }
                // The trimmed number is sent as is, which can be an empty string when skipping is
                // allowed.
                attendActivities(id, activityId, phone, kmId, type);
                break;
            case R.id.select_layout:
                Intent intent = new Intent(this, SignUpActivitiesSelectGroupActivity.class);
                // The detail model is forwarded because the selection screen builds its grid from
                // the model's groups.
                intent.putExtra("model",runActivityDetailModle);
                startActivityForResult(intent, requestCode);
                break;
            default:
                break;
        }
    }

    private void attendActivities(long id, long activityId, String mobileNumber, long groupId, String type) {
        RunActivityDetailModel.attendActivities(id, activityId, mobileNumber, groupId, type).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                RunActivityDetailModel runActivityDetailModel = (RunActivityDetailModel) arguments.get(0);
                // Broadcast and close only on success; otherwise the server message is shown and
                // the form stays open. Request failures show a message.
                if (runActivityDetailModel.isSuccess()) {
                    sendBroadcast(intentReward);
                    finish();
                } else {
                    DialogUtil.showMessage(runActivityDetailModel.getMessage());
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage("报名失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // Pressing back on the selection screen gives null data, and the earlier choice
                // and label are kept.
                if (data != null){
                    // A result without "kmid" resets kmId to 0, which the commit check then
                    // reports as no group chosen.
                    kmId = data.getLongExtra("kmid", 0);
                    kmText.setText(data.getStringExtra("km"));
                }

                break;
            default:
                break;
        }
    }
}
