/*
 * Lets the user edit their nickname. The field is prefilled from the saved user_nick_name
 * preference, and a text watcher keeps a too-long flag current. The confirm button sends the
 * trimmed name to the server through UserModel.updateUser. On a successful reply the new name is
 * written back to the same preference and the screen closes. On a failed reply, a network error,
 * an over-long or an empty name, a message is shown and the screen stays open. onResume and
 * onPause report the page to the analytics agent.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameActivity extends Activity implements View.OnClickListener{
    private MApplication mApplication;
    /**
     * 修改昵称key
     */
    private String KEY = "nickname";
    /**
     * 昵称输入框
     */
    private EditText name;
    /**
     * 标题
     */
    private TopView topView;
    /**
     * 字符长度控制
     */
    private boolean flag;
    /**
     * 字符控制
     */
    private int num = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_nickname);
        // Registers this screen with the application object, as the other screens do.
        MApplication.getInstance().addActivity(this);
        /*设置标头*/
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("修改昵称");

        mApplication = MApplication.getInstance();

        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_back_img:
                this.finish();
                break;
            case R.id.confirm_bt:
                changeNickName();
                break;
            default:
                break;
        }

    }

    public void initView(){
        name = ViewUtil.findViewById(this, R.id.nick_name);
        // Shows the saved nickname so the user edits it rather than typing from scratch.
        name.setText(PreferencesUtils.getString(this,"user_nick_name"));
    }

    public void initEvent(){
        name.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Sets flag when temp, the text captured in beforeTextChanged, is longer than num (8):
            // with 9 characters flag becomes true, with 8 or fewer it becomes false. The cursor is
            // set to the selection start in both branches, which collapses any selected range.
            public void afterTextChanged(Editable s) {
                int number = num - s.length();
                selectionStart = name.getSelectionStart();
                selectionEnd = name.getSelectionEnd();
                name.setSelection(selectionStart);
                if (temp.length() > num) {/*超过最大长度时，记录光标位置并标记*/
                    int tempSelection = selectionStart;
                    flag = true;
                    name.setSelection(tempSelection);
                }else {
                    flag = false;
                }
            }
        });
    }




    /*修改昵称 nickName 昵称*/
    public void changeNickName() {
        // Trimmed, so "  ab  " is sent as "ab" and whitespace-only input counts as empty; the
        // length flag was measured by the watcher on the text as typed.
        final String nickName=name.getText().toString().trim();
        // A flagged name is rejected with a length message before any request is made.
        if (flag) {
            DialogUtil.showMessage("昵称长度为4~8位");
        } else {
            if (nickName != null && !nickName.isEmpty()) {
                // KEY chooses which user field the server updates; done and fail attach the reply
                // and error handlers to the returned request.
                UserModel.updateUser(KEY,nickName).done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        final JSONObject jsonObject = (JSONObject) args.get(0);
                        try {
                            // A JSONException, such as a missing success field, is only printed,
                            // so no message is shown and the screen stays open.
                            boolean success=jsonObject.getBoolean("success");
                            if(success){
                                DialogUtil.showMessage("昵称修改成功");
                                // Saving under user_nick_name lets initView prefill the new name
                                // the next time this screen opens.
                                PreferencesUtils.putString(mApplication, "user_nick_name", nickName);
                                finish();
                            }else{
                                DialogUtil.showMessage("昵称修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        // Reached when the request itself fails, as opposed to the server
                        // answering with success false.
                        DialogUtil.showMessage(getString(R.string.empty_net_text));
                    }
                });
            } else {
                DialogUtil.showMessage("昵称不能为空");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("修改昵称页面"); //统计页面
        // 每次调用2个方法
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改昵称页面");
        // 每次调用2个方法
        MobclickAgent.onPause(this);
    }
}
