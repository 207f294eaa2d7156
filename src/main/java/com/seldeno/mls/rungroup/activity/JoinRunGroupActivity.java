/*
 * Lets the user send a request to join the run group whose id arrives in the "id" extra. onCreate
 * prefills the message box with a greeting built from the stored nickname. The submit button logs
 * an analytics event and posts the trimmed text through GroupDetailModel.joinGroup. A successful
 * reply shows a notice that the request awaits review and closes the screen.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.GroupDetailModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

public class JoinRunGroupActivity extends Activity implements View.OnClickListener {
    private TopView topView;
    private long id;
    private String nickName;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_rungroup);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleSubmitVisiable();
        topView.setTitleText("申请加入");
        // Defaults to 0 when the caller passes no id, and that 0 is sent with the request
        // unchanged.
        id = getIntent().getLongExtra("id", 0);
        editText = (EditText) findViewById(R.id.editText2);
        // Read from preferences under "user_nick_name" and concatenated straight into the greeting
        // the user can edit before submitting.
        nickName = PreferencesUtils.getString(this, "user_nick_name");
        editText.setText("大家好,我是" + nickName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_submit:
                //点击提交
                MobclickAgent.onEvent(this, "groupattend_refer");
                // Trimmed, so a message made only of spaces is sent as an empty string rather than
                // being blocked here.
                String data = editText.getText().toString().trim();
                joinGroup(id, data);
                break;
        }
    }

    private void joinGroup(long id, String data) {
        GroupDetailModel.joinGroup(id, data)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
                        // Only a reply marked successful closes the screen; any other reply leaves
                        // the user on it with the typed text intact.
                        if (groupDetailModel.isSuccess()) {
                            DialogUtil.showMessage("申请成功,等待审核通过");
                            finish();
                        }
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {

                    }
                });
    }
}
