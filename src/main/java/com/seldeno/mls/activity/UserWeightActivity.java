/*
 * Lets the user pick a weight, then saves the collected profile to the server one field after
 * another. onCreate fills the picker with 30 to 150 and preselects a weight by sex, and the
 * picker's listener keeps `weight` current. The next button builds the index-aligned `fields` and
 * `values` arrays and calls save(0). Each accepted request stores its value locally and starts the
 * next, so fields are sent in order and a failure stops the chain. Once the last field is done,
 * the main screen opens.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.PickerView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Last profile step: the user picks a weight, then the whole profile (sex, height, weight,
 * nickname, birthday) is saved one field at a time and the main screen opens.
 */
public class UserWeightActivity extends Activity implements View.OnClickListener {

    private PickerView pickerView;
    /**
     * Weights are kept as strings for the picker, e.g. index 35 holds "65".
     */
    private List<String> weightList = new ArrayList<String>();
    /**
     * Seeded in onCreate so the default is sent even when the picker never reports a selection.
     */
    private String weight;
    /** Server keys and the preference keys their values are kept under, in saving order. */
    private String[][] fields;
    /**
     * values[i] belongs to fields[i]; both arrays are rebuilt on every tap of next.
     */
    private String[] values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_weight);
        MApplication.getInstance().addActivity(this);
        MobclickAgent.onEvent(this, "user_weight");
        pickerView = ViewUtil.findViewById(this, R.id.picker_view);
        ImageView imageView = ViewUtil.findViewById(this, R.id.image_view);
        // One entry per kilogram from 30 to 150; entry index is the weight less 30.
        for (int i = 30; i <= 150; i++) {
            weightList.add("" + i);
        }
        pickerView.setData(weightList);
        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                weight = text;
            }
        });
        // Only the exact string "MALE" counts; null or any other value gives the female image and
        // a 50 kg default.
        boolean male = "MALE".equals(getIntent().getStringExtra("sex"));
        imageView.setImageResource(male ? R.drawable.ic_man_image : R.drawable.ic_woman_image);
        // The default is turned into a list index: 65 - 30 = 35 selects "65", and 50 - 30 = 20
        // selects "50".
        pickerView.setSelected((male ? 65 : 50) - 30);
        weight = pickerView.getSelect((male ? 65 : 50) - 30);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_bt:
                Intent intent = getIntent();
                // Array order is the saving order; [0] is the server key and [1] the preference
                // key.
                fields = new String[][]{{"sex", "user_sex"}, {"height", "user_height"},
                        {"bodyWeight", "user_weight"}, {"nickname", "user_nick_name"},
                        {"birthday", "user_birthday"}};
                // The "age" extra is sent and stored as the birthday; height and nickname come
                // from the earlier steps.
                values = new String[]{intent.getStringExtra("sex"), intent.getStringExtra("height"),
                        weight, intent.getStringExtra("nickName"), intent.getStringExtra("age")};
                save(0);
                break;
            case R.id.back_bt:
                finish();
                break;
            default:
                break;
        }
    }

    /** Saves field i and, once the server accepts it, the next; after the last one, goes home. */
    private void save(final int i) {
        // With five fields, save(5) reaches this point, after every field has been saved or
        // skipped.
        if (i == fields.length) {
            String imgUrl = getIntent().getStringExtra("imgUrl");
            if (imgUrl != null) {
                PreferencesUtils.putString(this, "user_photo", imgUrl);
            }
            DialogUtil.showMessage("资料保存成功");
            ViewUtil.startActivity(this, new Intent(this, MainActivity.class));
            // Closes the profile steps, this one included.
            MApplication.getInstance().finishActivity();
            return;
        }
        // A missing value costs no request, e.g. with no nickname save(3) moves straight on to
        // save(4).
        if (values[i] == null || values[i].isEmpty()) {
            save(i + 1);
            return;
        }
        // done receives the server's JSON reply; fail handles a request that got no usable reply.
        UserModel.updateUser(fields[i][0], values[i]).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                JSONObject result = (JSONObject) arguments.get(0);
                if (result != null && result.optBoolean("success")) {
                    // The preference is written only after the server accepts the field, so the
                    // stored copy follows the server.
                    PreferencesUtils.putString(UserWeightActivity.this, fields[i][1], values[i]);
                    save(i + 1);
                } else {
                    // The chain stops here; fields already saved stay saved, and a new tap on next
                    // starts again from field 0.
                    DialogUtil.showMessage("资料保存失败");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // The network failure also ends the chain at this field.
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end share the page name so analytics can pair them.
        MobclickAgent.onPageStart("设置体重页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置体重页面");
        MobclickAgent.onPause(this);
    }
}
