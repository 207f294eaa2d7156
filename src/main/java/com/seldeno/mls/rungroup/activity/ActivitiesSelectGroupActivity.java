/*
 * The second step of creating or editing a running activity: it gathers distance groups and an
 * introduction with up to five images, then publishes them. initData reads the earlier step's
 * choices from the Intent. When a "model" extra is present the screen is in edit mode, shows that
 * activity's groups read-only and loads its images; otherwise the user builds the group list.
 * Distances come from ActivitiesSelectKMActivity (request code 0) and the introduction from
 * ActivitiesIntroductionActivity (request code 1), both handled in onActivityResult. Static lists
 * on MApplication carry chosen distances, bitmaps, image ids and urls between these screens; they
 * are cleared on creation and after a successful publish.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.DialogUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.rungroup.adapter.SelectKMAdapter;
import com.seldeno.mls.rungroup.model.ActivityModel;
import com.seldeno.mls.rungroup.model.RunGroupRunActivitiesModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.LocationFactory;
import com.seldeno.mls.view.GridViewForScrollView;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesSelectGroupActivity extends Activity implements View.OnClickListener {
    private SelectKMAdapter selectKMAdapter;
    private GridViewForScrollView gridview;
    private TopView topView;
    /**
     * Request code for the distance picker; onActivityResult handles it as case 0.
     */
    private int requestCode = 0;
    /**
     * Chosen distances in km. In create mode, once a group is chosen, the list ends with a
     * placeholder 0 that stands for the "add" cell. The entries before it match
     * MApplication.activitiesSelectGroup index by index.
     */
    private List<Integer> datas = new ArrayList<Integer>();
    private String group_name;
    private String type;
    private String event_begintime;
    private String event_endtiem;
    private long imageId;
    private boolean skipPhone;
    private int openStatus;
    private int maxSignNumber;
    private long id;
    /**
     * These stay 0 and are sent as 0 when no location was available at construction.
     */
    private double longitude = 0;
    private double latitude = 0;
    private String group;
    private String introduce;

    private ImageView add_img;
    private LinearLayout ll_introduce;
    private TextView tv_description;
    private ImageView img_1, img_2, img_3, img_4, img_5;
    private ActivityModel activityModel;
    private String contnetText;
    private String event_address;
    /**
     * Comma-separated content image ids; for example ids 12 and 15 give "12,15".
     */
    private String imageIds = "";
    private List<ImageView> imgs = new ArrayList<ImageView>();
    private List<String> urls = new ArrayList<String>();
    /**
     * Read from the Intent with a default of 0. In edit mode a nonzero value publishes a new
     * activity built from the model, and 0 updates the existing one.
     */
    private int flag;
    /**
     * Blocks a second publish while a request is pending. It is reset in both request callbacks
     * and when validation fails.
     */
    private boolean inProgress = false;
    private long cityId;
    private long countyId;
    private long provinceId;
    private AMapLocation aMapLocation;

    public ActivitiesSelectGroupActivity() {
        // The location is read once, when the screen is constructed; createRunActivities and
        // updateActivities use this snapshot at publish time.
        aMapLocation = LocationFactory.getInstance().getAMapLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleRightTextVisiable();
        topView.setTitleRightText("发布");
        topView.setTitleText("创建跑步活动");
        MApplication.getInstance().addActivity(this);
        // Empties the shared lists so that choices from an earlier creation flow do not carry into
        // this one.
        MApplication.activitiesSelectGroup.clear();
        MApplication.bitmaps.clear();
        MApplication.imgIds.clear();
        MApplication.urls.clear();
        // initView must run first, because initData fills the views and the imgs slots that
        // initView looks up.
        initView();
        initData();
        MobclickAgent.onEvent(this, "runActivitiesCreate_secondPage");

    }

    private void initData() {
        Intent intent = getIntent();
        // The fallback is the field's current value, which is 0 at this point.
        id = intent.getLongExtra("id", id);
        group_name = intent.getStringExtra("group_name");
        type = intent.getStringExtra("type");
        imageId = intent.getLongExtra("headImageId", 0);
        event_begintime = intent.getStringExtra("event_begintime");
        event_endtiem = intent.getStringExtra("event_endtime");
        event_address = intent.getStringExtra("event_address");
        // Defaults to true when the extra is missing.
        skipPhone = intent.getBooleanExtra("skipPhone", true);
        openStatus = intent.getIntExtra("openStatus", 0);
        maxSignNumber = intent.getIntExtra("maxSignNumber", 0);
        activityModel = (ActivityModel)intent.getSerializableExtra("model");
        flag = intent.getIntExtra("flag", 0);

        // Edit mode: the introduction block and the group grid are shown, and the add button is
        // hidden.
        if (null != activityModel) {
            ll_introduce.setVisibility(View.VISIBLE);
            add_img.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
            // Each group's km is cast to int. No placeholder is appended, so the grid holds only
            // the existing groups, and the item listener ignores taps while a model is set.
            for (int i = 0; i < activityModel.getGroups().size(); i++) {
                datas.add((int)activityModel.getGroups().get(i).getKm());
            }
            selectKMAdapter = new SelectKMAdapter(this, datas, true);
            gridview.setAdapter(selectKMAdapter);
            gridview.setClickable(false);
            tv_description.setText(activityModel.getContent());
            contnetText = activityModel.getContent();

            // Image i goes into slot i: it is made visible, its url is recorded and its id is
            // joined into imageIds.
            for (int i = 0; i < activityModel.getContentImages().size(); i++) {
                imgs.get(i).setVisibility(View.VISIBLE);
                urls.add(activityModel.getContentImages().get(i).getImageUrl());
                Glide.with(this)
                    .load(activityModel.getContentImages().get(i).getImageUrl())
                    .into(imgs.get(i));
                if (imageIds.equals("")) {
                    imageIds += activityModel.getContentImages().get(i).getId();
                } else {
                    imageIds += "," + activityModel.getContentImages().get(i).getId();
                }
            }

        } else {
            // Create mode starts with an empty datas list; the adapter is built with false instead
            // of true.
            selectKMAdapter = new SelectKMAdapter(this, datas, false);
            gridview.setAdapter(selectKMAdapter);
        }

    }

    /**
     * Builds a JSON array of {name, km} objects from datas, leaving out the last entry as the
     * placeholder. For example, [5, 21, 0] gives 5 as "5KM" and 21 under the half-marathon name.
     * An empty list gives "[]", because the loop bound is -1.
     */
    public String getJsonString() {
        JSONArray jam = new JSONArray();

        try {
            // the last entry is the "add" placeholder and is skipped
            for (int i = 0; i < datas.size() - 1; i++) {
                JSONObject jsonObject = new JSONObject();
                // 21 and 42 are the values the distance picker returns for the half and full
                // marathon, and they get those names here.
                if (datas.get(i) == 21) {
                    jsonObject.put("name", "半马");
                    jsonObject.put("km", 21);
                    jam.put(jsonObject);
                } else if (datas.get(i) == 42) {
                    jsonObject.put("name", "全马");
                    jsonObject.put("km", 42);
                    jam.put(jsonObject);
                } else {
                    jsonObject.put("name", datas.get(i) + "KM");
                    jsonObject.put("km", datas.get(i));
                    jam.put(jsonObject);
                }

            }
        } catch (JSONException e) {
            // On a JSON error the objects already added are still returned.
            e.printStackTrace();
        }
        return jam.toString();
    }

    private void initView() {
        gridview = (GridViewForScrollView) findViewById(R.id.gridview);

        add_img = (ImageView) findViewById(R.id.add_img);
        ll_introduce = (LinearLayout) findViewById(R.id.ll_introduce);
        // INVISIBLE rather than GONE, so the block keeps its space until an introduction is set.
        ll_introduce.setVisibility(View.INVISIBLE);
        tv_description = (TextView) findViewById(R.id.tv_text);

        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_4 = (ImageView) findViewById(R.id.img_4);
        img_5 = (ImageView) findViewById(R.id.img_5);
        // Slots are filled in display order, so image index i always maps to slot i+1.
        imgs.add(img_1);
        imgs.add(img_2);
        imgs.add(img_3);
        imgs.add(img_4);
        imgs.add(img_5);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // Taps are only acted on in create mode.
                if (activityModel == null) {
                    // The last position is the add placeholder and opens the picker. Any other tap
                    // deletes that group from datas and from the shared list at the same index, so
                    // the picker's duplicate check stays in step.
                    if (position == datas.size() - 1) {
                        Intent intent = new Intent(ActivitiesSelectGroupActivity.this,
                            ActivitiesSelectKMActivity.class);
                        startActivityForResult(intent, requestCode);
                    } else {
                        datas.remove(position);
                        selectKMAdapter.notifyDataSetChanged();
                        MApplication.activitiesSelectGroup.remove(position);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.edit_layout:
                Intent intent1 = new Intent(this, ActivitiesIntroductionActivity.class);
                intent1.putExtra("model", activityModel);
                // Returns through request code 1; onActivityResult shows the returned text and
                // bitmaps.
                startActivityForResult(intent1, 1);
                break;
            case R.id.add_img:
                Intent intent = new Intent(this, ActivitiesSelectKMActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.title_right_text:
                // A second tap while a request is pending only shows a wait message.
                if (inProgress) {
                    DialogUtil.hintMessage(this, "正在创建,请稍等...");
                    break;
                }
                inProgress = true;
                if (null != activityModel) {

                    String imageids = "";
                    // The id list is rebuilt at publish time, replacing the one from initData:
                    // from the shared MApplication.imgIds when the images were edited, else from
                    // the model.
                    for (int i = 0; i < activityModel.getContentImages().size(); i++) {
                        if (imageids.equals("")) {
                            imageids += activityModel.getContentImages().get(i).getId();
                        } else {
                            imageids += "," + activityModel.getContentImages().get(i).getId();
                        }

                    }
                    // A non-empty shared id list means the images were changed in the introduction
                    // screen, so it replaces the ids taken from the model.
                    if (!MApplication.imgIds.isEmpty()) {
                        imageids = "";
                        for (int i = 0; i < MApplication.imgIds.size(); i++) {
                            imageids += (i == 0 ? "" : ",") + String.valueOf(MApplication.imgIds.get(i));
                        }
                    }
                    imageIds = imageids;
                    // Copying as a new activity sends the model's groups as their toString form.
                    // The update call sends no groups, so in edit mode they stay as they were.
                    if (flag != 0) {
                        group = activityModel.getGroups().toString();
                        createRunActivities();
                    } else {
                        updateActivities(activityModel.getId());
                    }

                } else {
                    // Create mode takes its image ids only from the ids the introduction screen
                    // stored in MApplication.imgIds.
                    String imageidss = "";
                    for (int i = 0; i < MApplication.imgIds.size(); i++) {
                        if (imageidss.equals("")) {
                            imageidss += String.valueOf(MApplication.imgIds.get(i));
                        } else {
                            imageidss += "," + String.valueOf(MApplication.imgIds.get(i));
                        }

                    }
                    imageIds = imageidss;
                    group = getJsonString();
                    // "[]" means no real group was chosen: datas held nothing or only the
                    // placeholder.
                    if (group.equals("[]")) {
                        com.seldeno.mls.utils.DialogUtil.showMessage("请选择活动组别");
                        inProgress = false;
                        break;
                    }

                    if (imageIds == "" || imageIds == null) {
                        com.seldeno.mls.utils.DialogUtil.showMessage("请选择活动介绍图片");
                        inProgress = false;
                        break;
                    }
                    createRunActivities();

                }
                // This event is logged as soon as a request starts, before the server answers.
                MobclickAgent.onEvent(this, "runActivitiesCreate_createSuccess");
                break;
        }
    }

    /** 创建跑步活动 */
    private void createRunActivities() {
        // Without a location snapshot, the previous latitude and longitude (initially 0) are sent.
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }
        // The description is the text currently shown: the model's content or the text last
        // returned from the introduction screen.
        String description = tv_description.getText().toString().trim();
        // The request runs asynchronously; done or fail later clears inProgress.
        RunGroupRunActivitiesModel.createRunActivies(id, group_name, type, imageId,
            event_begintime, event_endtiem, skipPhone, openStatus, maxSignNumber, group, description, imageIds,
            latitude, longitude, cityId, provinceId, countyId, event_address).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                inProgress = false;
                RunGroupRunActivitiesModel runGroupActivitiesModel = (RunGroupRunActivitiesModel)arguments.get(0);
                // Only a non-null, successful result opens the success screen and clears the
                // shared state. Otherwise only the in-progress flag is reset, so the user can try
                // again.
                if (null != runGroupActivitiesModel && runGroupActivitiesModel.isSuccess()) {
                    Intent intent = new Intent(ActivitiesSelectGroupActivity.this,
                        ActivitiesCreateSuccessActivity.class);
                    intent.putExtra("model", runGroupActivitiesModel);
                    ViewUtil.startActivity(ActivitiesSelectGroupActivity.this, intent);
                    MApplication.activitiesSelectGroup.clear();
                    MApplication.bitmaps.clear();
                    MApplication.imgIds.clear();
                    MApplication.urls.clear();
                }

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                inProgress = false;
            }
        });
    }

    /** 修改跑步活动 */
    private void updateActivities(long aid) {
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }
        String description = tv_description.getText().toString().trim();
        // Unlike creation, the update carries the activity id aid and no group list.
        RunGroupRunActivitiesModel.updateRunActivies(id, aid, group_name, type, imageId,
            event_begintime, event_endtiem, skipPhone, openStatus, maxSignNumber, description, imageIds, latitude,
            longitude, cityId, provinceId, countyId, event_address).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                inProgress = false;
                RunGroupRunActivitiesModel runGroupActivitiesModel = (RunGroupRunActivitiesModel)arguments.get(0);
                // On success the shared lists are cleared and this screen closes after the
                // message.
                if (null != runGroupActivitiesModel && runGroupActivitiesModel.isSuccess()) {
                    MApplication.getInstance().finishActivity();
                    com.seldeno.mls.utils.DialogUtil.showMessage("修改成功");
                    MApplication.activitiesSelectGroup.clear();
                    MApplication.bitmaps.clear();
                    MApplication.imgIds.clear();
                    MApplication.urls.clear();
                    finish();
                }

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                inProgress = false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the child screen closes without setResult, for example by back, and
        // nothing changes then. resultCode is not checked.
        if (data != null) {

            switch (requestCode) {
                case 0:
                    // Example: datas [5,0] and a pick of 10 go to [5] after the placeholder is
                    // removed, then [5,10], then [5,10,0]. Picking 5 again shows the duplicate
                    // message and ends as [5,0].
                    int selectKm = data.getIntExtra("km", 0);
                    // drop the trailing "add" placeholder before appending
                    if (datas.size() != 0) {
                        datas.remove(datas.size() - 1);
                    }
                    gridview.setVisibility(View.VISIBLE);
                    add_img.setVisibility(View.GONE);
                    boolean isExist = false;
                    for (int i = 0; i < datas.size(); i++) {
                        if (selectKm == datas.get(i)) {
                            isExist = true;
                            com.seldeno.mls.utils.DialogUtil.showMessage("该组别已经存在");
                            break;
                        }
                    }
                    if (isExist == false) {
                        datas.add(selectKm);
                        // New groups also go into the shared list, which the picker checks for
                        // duplicates.
                        MApplication.activitiesSelectGroup.add(selectKm);

                    }
                    datas.add(0);

                    selectKMAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // The text comes back under "introduces". The images come from the shared
                    // MApplication.bitmaps, placed in slots by index.
                    introduce = data.getStringExtra("introduces");

                    ll_introduce.setVisibility(View.VISIBLE);
                    tv_description.setText(introduce);

                    for (int i = 0; i < MApplication.bitmaps.size(); i++) {

                        imgs.get(i).setVisibility(View.VISIBLE);
                        imgs.get(i).setImageBitmap(MApplication.bitmaps.get(i));
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // In edit mode, when MApplication.isSend is set, the image slots are rebuilt from the
        // shared urls. All five are hidden first, then at most five are shown, and the flag is
        // cleared so the refresh happens once per set.
        if (activityModel != null && MApplication.isSend == true) {
            for (int i = 0; i < 5; i++) {
                imgs.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < (MApplication.urls.size() > 5 ? 5 : MApplication.urls.size()); i++) {

                imgs.get(i).setVisibility(View.VISIBLE);
                Glide.with(this).load(MApplication.urls.get(i)).into(imgs.get(i));
            }
            MApplication.isSend = false;
        }
    }
}
