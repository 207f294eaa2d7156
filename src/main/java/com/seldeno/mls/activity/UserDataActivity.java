/*
 * Each onResume fetches the user with UserModel.get, so the profile is refreshed on first show and
 * after returning from any edit screen. showUser then keeps the user in MApplication and in
 * userModel, caches its fields in preferences under "user_*" keys, and fills the views. The
 * birthday is sent with updateUser and the photo with setAvatar, both from this screen, and each
 * updates its view and cached key only on success. Clicks are dispatched by view id in onClick.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Calendar;

/**
 * The logged-in user's profile. The photo and birthday are changed here; nickname, sex, height
 * and weight each open their edit screen. The profile is reloaded whenever the screen shows.
 */
public class UserDataActivity extends Activity implements View.OnClickListener {

    /**
     * Request code that marks the gallery result to be handled in onActivityResult. Any other code
     * is ignored there.
     */
    private static final int PICK_PHOTO = 1;

    private CircleImageView photoView;
    private TextView nickNameView;
    private TextView sexView;
    private TextView heightView;
    private TextView weightView;
    private TextView birthdayView;
    private TextView phoneView;
    /**
     * Null until the first load completes. Until then the sex screen gets a null "sex" extra.
     */
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        MApplication.getInstance().addActivity(this);
        TopView topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("个人资料");
        photoView = ViewUtil.findViewById(this, R.id.photo_image);
        nickNameView = ViewUtil.findViewById(this, R.id.nick_name_text);
        sexView = ViewUtil.findViewById(this, R.id.sex_text);
        heightView = ViewUtil.findViewById(this, R.id.height_text);
        weightView = ViewUtil.findViewById(this, R.id.weight_text);
        birthdayView = ViewUtil.findViewById(this, R.id.birthday_text);
        phoneView = ViewUtil.findViewById(this, R.id.phone_text);
    }

    private void loadUser() {
        UserModel.get().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                UserModel user = (UserModel) arguments.get(0);
                if (user != null) {
                    showUser(user);
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // On failure the views keep whatever they showed before, and nothing is cached.
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    private void showUser(UserModel user) {
        userModel = user;
        // These cached keys are the ones UserOtherActivity reads to prefill its photo, nickname
        // and birthday.
        MApplication.getInstance().setUser(user);
        PreferencesUtils.putString(this, "user_nick_name", user.getNickname());
        PreferencesUtils.putString(this, "user_sex", user.getSex());
        PreferencesUtils.putString(this, "user_birthday", user.getBirthday());
        PreferencesUtils.putString(this, "user_height", user.getHeight());
        PreferencesUtils.putString(this, "user_weight", user.getBodyWeight());
        PreferencesUtils.putString(this, "user_photo", user.getImageUrl());
        Glide.with(this).load(user.getImageUrl()).into(photoView);
        nickNameView.setText(user.getNickname());
        // Only the exact values "MALE" and "FEMALE" map to 男 and 女. Any other value, null
        // included, shows an empty text.
        sexView.setText("MALE".equals(user.getSex()) ? "男" : "FEMALE".equals(user.getSex()) ? "女" : "");
        heightView.setText(user.getHeight());
        weightView.setText(user.getBodyWeight());
        birthdayView.setText(user.getBirthday());
        phoneView.setText(user.getMobileNumber());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.photo_layout:
                // The picker's result comes back to onActivityResult with PICK_PHOTO.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
                break;
            case R.id.nick_name_layout:
                ViewUtil.startActivity(this, new Intent(this, NickNameActivity.class));
                break;
            case R.id.sex_layout:
                Intent sex = new Intent(this, ChangeSexActivity.class);
                sex.putExtra("sex", userModel == null ? null : userModel.getSex());
                ViewUtil.startActivity(this, sex);
                break;
            case R.id.height_layout:
                ViewUtil.startActivity(this, new Intent(this, EditedHeightActivity.class));
                break;
            case R.id.weight_layout:
                ViewUtil.startActivity(this, new Intent(this, EditedWeightActivity.class));
                break;
            case R.id.birthday_layout:
                pickBirthday();
                break;
            default:
                break;
        }
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        // The dialog starts on today's day and month, 25 years earlier. Calendar months count from
        // 0, which is what DatePickerDialog takes.
        calendar.add(Calendar.YEAR, -25);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months run from 0, so month + 1 gives the calendar month. With %02d,
                // month 0 and day 7 become "01" and "07" in the yyyy-MM-dd text.
                final String birthday = String.format("%04d-%02d-%02d", year, month + 1, day);
                UserModel.updateUser("birthday", birthday).done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // The view and the cached "user_birthday" change only when the response
                        // has success set to true. A missing or false flag, or a null response,
                        // shows the failure message and keeps the old birthday.
                        JSONObject result = (JSONObject) arguments.get(0);
                        if (result != null && result.optBoolean("success")) {
                            birthdayView.setText(birthday);
                            PreferencesUtils.putString(UserDataActivity.this, "user_birthday", birthday);
                            DialogUtil.showMessage("生日修改成功");
                        } else {
                            DialogUtil.showMessage("生日修改失败");
                        }
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        DialogUtil.showMessage(getString(R.string.empty_net_text));
                    }
                });
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PICK_PHOTO result that carries an image address goes on. A cancelled
        // pick comes back with RESULT_CANCELED and is ignored.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The whole picture is decoded into a bitmap and turned into bytes for the upload. A
            // read error lands in the IOException branch.
            Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            UserModel.setAvatar(FileUtils.Bitmap2Bytes(photo)).done(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    UserModel user = (UserModel) arguments.get(0);
                    // The shown photo and the cached "user_photo" change only when the server
                    // returns a user with an image address. Otherwise nothing changes and no
                    // message shows.
                    if (user != null && user.getImageUrl() != null) {
                        PreferencesUtils.putString(UserDataActivity.this, "user_photo", user.getImageUrl());
                        Glide.with(UserDataActivity.this).load(user.getImageUrl()).into(photoView);
                        DialogUtil.showMessage("头像修改成功");
                    }
                }
            }).fail(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    DialogUtil.showMessage(getString(R.string.empty_net_text));
                }
            });
        } catch (IOException e) {
            // A failed read shows a message and uploads nothing.
            DialogUtil.showMessage("图片读取失败");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate is what refreshes the profile after an edit screen
        // closes.
        loadUser();
        MobclickAgent.onPageStart("个人资料页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人资料页面");
        MobclickAgent.onPause(this);
    }
}
