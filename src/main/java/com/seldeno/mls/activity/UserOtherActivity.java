/*
 * Collects the first profile details and passes them to UserSexActivity. The photo, nickname and
 * birthday start from the values the profile screen cached in preferences. A picked photo shows at
 * once from its bitmap and is uploaded, and its address replaces imageUrl only once the upload
 * succeeds. Next needs a non-blank nickname and forwards it with imageUrl and the birthday text.
 * Back finishes the screen, first opening MainActivity when "from" is set.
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
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Calendar;

/**
 * First profile step: photo, nickname and birthday, passed on to the sex screen. The photo is
 * uploaded as soon as it is picked. "from" marks a start from a login screen, which is closed by
 * then, so leaving goes to the main screen.
 */
public class UserOtherActivity extends Activity implements View.OnClickListener {

    /**
     * Request code that marks the gallery result to be handled in onActivityResult.
     */
    private static final int PICK_PHOTO = 1;

    private CircleImageView photoView;
    private EditText nickNameEdit;
    private TextView birthdayView;
    /**
     * Address of the current photo: the cached one at start, then the upload's result. Next passes
     * whatever it holds at that moment, which is still the older address while an upload is
     * running.
     */
    private String imageUrl;
    /**
     * Only whether "from" is present is checked, so any value, an empty string included, counts as
     * set.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_other);
        MApplication.getInstance().addActivity(this);
        MobclickAgent.onEvent(this, "user_other");
        from = getIntent().getStringExtra("from");
        photoView = ViewUtil.findViewById(this, R.id.photo_image);
        nickNameEdit = ViewUtil.findViewById(this, R.id.nick_name);
        birthdayView = ViewUtil.findViewById(this, R.id.birthday_text);
        imageUrl = PreferencesUtils.getString(this, "user_photo");
        // Glide loads only a non-empty cached address; otherwise the view is left as the layout
        // set it.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(this).load(imageUrl).into(photoView);
        }
        nickNameEdit.setText(PreferencesUtils.getString(this, "user_nick_name"));
        birthdayView.setText(PreferencesUtils.getString(this, "user_birthday"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_image:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
                break;
            case R.id.birthday_text:
                pickBirthday();
                break;
            case R.id.next_bt:
                String nickName = nickNameEdit.getText().toString().trim();
                // A blank or all-space nickname stops here with a prompt, and nothing is passed
                // on.
                if (nickName.isEmpty()) {
                    DialogUtil.showMessage("请输入昵称");
                    break;
                }
                Intent intent = new Intent(this, UserSexActivity.class);
                intent.putExtra("nickName", nickName);
                intent.putExtra("imageUrl", imageUrl);
                // The birthday (yyyy-MM-dd) travels as "age"; the age is counted from it.
                intent.putExtra("age", birthdayView.getText().toString());
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.back_bt:
                // MainActivity is started before finishing so the user has a screen to land on.
                // Without "from", the screen just closes back to its opener.
                if (from != null) {
                    ViewUtil.startActivity(this, new Intent(this, MainActivity.class));
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        // The dialog starts on today's day and month, 25 years back. The picked date only changes
        // the text; nothing is sent from here.
        calendar.add(Calendar.YEAR, -25);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // month + 1 turns DatePicker's 0-based month into the calendar month. With %02d,
                // month 0 and day 7 become "01" and "07".
                birthdayView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PICK_PHOTO result that carries an image address goes on.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            // The picked bitmap shows straight away, whatever the upload's outcome.
            photoView.setImageBitmap(photo);
            UserModel.setAvatar(FileUtils.Bitmap2Bytes(photo)).done(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    UserModel user = (UserModel) arguments.get(0);
                    // A failed upload, or a reply without an image address, leaves imageUrl on its
                    // previous value, so Next passes the old address.
                    if (user != null && user.getImageUrl() != null) {
                        imageUrl = user.getImageUrl();
                        PreferencesUtils.putString(UserOtherActivity.this, "user_photo", imageUrl);
                    }
                }
            }).fail(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    DialogUtil.showMessage(getString(R.string.empty_net_text));
                }
            });
        } catch (IOException e) {
            // A failed read shows a message, and neither the view nor imageUrl changes.
            DialogUtil.showMessage("图片读取失败");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置资料页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置资料页面");
        MobclickAgent.onPause(this);
    }
}
