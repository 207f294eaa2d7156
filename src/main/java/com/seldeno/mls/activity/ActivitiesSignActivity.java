/*
 * Loads the sign-up data for an event id, fills the header and a grid of projects, and hands the
 * chosen project, name and phone to ComSignSureActivity. onCreate wires the views, fills the phone
 * from saved preferences, shows a loading dialog and calls requestSign. Its done callback stores
 * the SignModel and fills the shared project list. Grid clicks track the selected index and its
 * fee, and submit checks the form before starting the confirm screen.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.SignActivitiesAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.ProjectsModel;
import com.seldeno.mls.model.SignModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ValidformUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.GridViewForScrollView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up form of an event that is not a race ("id"): one project, a name and a phone, no
 * players or insurance. The order is confirmed and paid on ComSignSureActivity.
 */
public class ActivitiesSignActivity extends Activity implements View.OnClickListener {

    /**
     * Event id from the intent; 0 when the extra is missing.
     */
    private int id;
    /**
     * Stays null until a load succeeds; submit refuses to go on while it is null.
     */
    private SignModel signModel;
    /**
     * The same list instance is given to the adapter, so filling it and calling updateVector
     * refreshes the grid.
     */
    private List<ProjectsModel> projects = new ArrayList<ProjectsModel>();
    private SignActivitiesAdapter adapter;
    /**
     * Index into projects, or -1 when nothing is selected.
     */
    private int selectProject = -1;

    private ImageView headImageView;
    private TextView eventNameView;
    private TextView eventTimeView;
    private TextView eventLocationView;
    private TextView moneyView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private GifLoadingDialog gifLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_sign);
        MApplication.getInstance().addActivity(this);
        TopView topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("活动报名");
        id = getIntent().getIntExtra("id", 0);
        headImageView = ViewUtil.findViewById(this, R.id.head_image);
        eventNameView = ViewUtil.findViewById(this, R.id.event_name);
        eventTimeView = ViewUtil.findViewById(this, R.id.event_time);
        eventLocationView = ViewUtil.findViewById(this, R.id.event_address);
        moneyView = ViewUtil.findViewById(this, R.id.money_text);
        nameEdit = ViewUtil.findViewById(this, R.id.name_edit);
        phoneEdit = ViewUtil.findViewById(this, R.id.phone_edit);
        phoneEdit.setText(PreferencesUtils.getString(this, "user_phone"));
        GridViewForScrollView projectGridView = ViewUtil.findViewById(this, R.id.project_grid);
        adapter = new SignActivitiesAdapter(this, projects, false);
        projectGridView.setAdapter(adapter);
        projectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // The selection is read back from the adapter after each click. A click that
                // leaves nothing selected gives -1 and shows ￥0.00, and a fee of 88 shows as
                // ￥88.00.
                adapter.changeState(position);
                selectProject = adapter.getSelectPosition();
                double fee = selectProject == -1 ? 0 : projects.get(selectProject).getRegistryFee();
                moneyView.setText("￥" + String.format("%.2f", fee));
            }
        });
        gifLoadingDialog = new GifLoadingDialog(this);
        // The dialog is dismissed in both the done and the fail callback.
        gifLoadingDialog.show();
        requestSign();
    }

    private void requestSign() {
        SignModel.getSignModel(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                gifLoadingDialog.dismiss();
                SignModel result = (SignModel) arguments.get(0);
                // A reply that reports failure or lacks an event is treated as no data: signModel
                // stays null and no project is added, so nothing can be submitted.
                if (result == null || !result.isSuccess() || result.getEvent() == null) {
                    DialogUtil.showMessage("报名信息获取失败");
                    return;
                }
                signModel = result;
                eventNameView.setText(result.getEvent().getName());
                eventLocationView.setText(result.getEvent().getLocation());
                String playTime = result.getEvent().getPlayTime();
                // Dashes become dots before the first ten characters are kept, so yyyy-MM-dd HH:mm
                // shows as yyyy.MM.dd. Shorter text leaves the view unchanged.
                if (playTime != null && playTime.length() >= 10) {
                    eventTimeView.setText(playTime.replace("-", ".").substring(0, 10));
                }
                Glide.with(ActivitiesSignActivity.this).load(result.getEvent().getImageUrl())
                        .into(headImageView);
                // A null project list leaves the grid empty.
                if (result.getProjects() != null) {
                    projects.addAll(result.getProjects());
                }
                adapter.updateVector();
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                gifLoadingDialog.dismiss();
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The checks run in order and only the first failure is shown: project first, then name,
        // then phone format.
        if (signModel == null || selectProject == -1) {
            DialogUtil.showMessage("请选择报名项目");
        } else if (name.isEmpty()) {
            DialogUtil.showMessage("请输入姓名");
        } else if (!ValidformUtil.isMobileNo(phone)) {
            DialogUtil.showMessage("请输入正确的手机号");
        } else {
            ProjectsModel project = projects.get(selectProject);
            Intent intent = new Intent(this, ComSignSureActivity.class);
            // The confirm screen receives the order under these extra names. signModel travels as
            // an extra, so SignModel must be Serializable or Parcelable.
            intent.putExtra("type", "ACTIVITY");
            intent.putExtra("id", id);
            intent.putExtra("signModel", signModel);
            intent.putExtra("projectsPosition", selectProject);
            intent.putExtra("projectId", project.getId());
            // The chosen project's fee as a double, the same amount moneyView shows.
            intent.putExtra("money", project.getRegistryFee());
            intent.putExtra("name", name);
            intent.putExtra("phone", phone);
            ViewUtil.startActivity(this, intent);
        }
    }

    /**
     * Handles the title's back image and the sign-up button; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.signup:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * The page name must match the one in onPause so the analytics can pair start and end.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("活动报名页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动报名页面");
        MobclickAgent.onPause(this);
    }
}
