/*
 * Records the user's sex in one profile setup step and forwards it, with the fields collected
 * earlier, to the height step. onCreate preselects a sex from the stored "user_sex" preference.
 * select keeps the `sex` field and the two check images in step, so `sex` is MALE or FEMALE from
 * onCreate on, and onClick reads it when building the next intent. onResume and onPause pair the
 * analytics page start and end calls under one page name.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Profile step: the user picks a sex, passed on with the earlier fields ("nickName", "imageUrl",
 * "age") to the height screen. "from" marks a start from a login screen, which is closed by then,
 * so leaving goes to the main screen.
 */
public class UserSexActivity extends Activity implements View.OnClickListener {

    private static final String MALE = "MALE";
    private static final String FEMALE = "FEMALE";

    private ImageView manImage;
    private ImageView womanImage;
    private String sex;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sex);
        // Registered with the application instance so this screen is among those the profile flow
        // closes when it ends.
        MApplication.getInstance().addActivity(this);
        MobclickAgent.onEvent(this, "user_sex");
        from = getIntent().getStringExtra("from");
        manImage = ViewUtil.findViewById(this, R.id.man_image);
        womanImage = ViewUtil.findViewById(this, R.id.woman_image);
        // Any stored value other than exactly "FEMALE", including no value or a lowercase
        // "female", falls back to MALE.
        select(FEMALE.equals(PreferencesUtils.getString(this, "user_sex")) ? FEMALE : MALE);
    }

    /** The chosen sex shows its check mark. */
    private void select(String sex) {
        this.sex = sex;
        // The unchosen image is INVISIBLE rather than GONE, so it keeps its space and the rows do
        // not shift when the choice changes.
        manImage.setVisibility(MALE.equals(sex) ? View.VISIBLE : View.INVISIBLE);
        womanImage.setVisibility(FEMALE.equals(sex) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.man_layout:
                select(MALE);
                break;
            case R.id.woman_layout:
                select(FEMALE);
                break;
            case R.id.next_bt:
                Intent intent = new Intent(this, UserHeightActivity.class);
                // `sex` was set by select in onCreate, so this is never null.
                intent.putExtra("sex", sex);
                // Earlier fields are copied from the incoming intent as they are, so a missing one
                // travels on as null; the weight step skips null and empty values when saving.
                intent.putExtra("nickName", getIntent().getStringExtra("nickName"));
                intent.putExtra("imageUrl", getIntent().getStringExtra("imageUrl"));
                intent.putExtra("age", getIntent().getStringExtra("age"));
                // This screen stays open beneath the height screen, so going back from there
                // returns here.
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.back_bt:
                if (from != null) {
                    ViewUtil.startActivity(this, new Intent(this, MainActivity.class));
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name so the analytics library can pair them.
        MobclickAgent.onPageStart("设置性别页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置性别页面");
        MobclickAgent.onPause(this);
    }
}
