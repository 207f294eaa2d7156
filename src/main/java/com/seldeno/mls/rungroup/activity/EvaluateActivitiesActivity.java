/*
 * Shows a finished run-group activity and lets the user rate it with one to five stars and pick
 * evaluation tags, then submits the rating and opens the result screen. onCreate reads the
 * activity model and ids from the Intent, binds views in initView, fills them in initData, and
 * only then starts the asynchronous tag download, whose callback fills the list behind the grid
 * adapter built in initData. Tags come from two sources: the downloaded grid, which ends with a
 * 自定义 entry for adding custom tags, and a fixed set of flow-layout labels collected in tags. Both
 * are merged into one string on submit. The commit button is disabled while a submission is
 * pending and enabled again on a validation failure or when the request finishes.
 */
package com.seldeno.mls.rungroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.rungroup.adapter.EvaluateTagsAdapter;
import com.seldeno.mls.rungroup.model.EvaluateModel;
import com.seldeno.mls.rungroup.model.EvaluateTagListModel;
import com.seldeno.mls.rungroup.model.EvaluateTagModel;
import com.seldeno.mls.rungroup.model.RunActivityDetailModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.EditPopWindow;
import com.seldeno.mls.view.FlowLayout;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivitiesActivity extends AppCompatActivity implements View.OnClickListener {
    private TopView topView;
    private ImageView imageView; // 图片
    private TextView nameText; // 名字
    private TextView addressText; // 地址
    private TextView timeText; // 时间
    private TextView applicantsNumText; // 人数
    private TextView onlineText; // 线上活动
    private TextView offlineText; // 线下活动
    private GridView gridView; // 标签
    private EvaluateTagsAdapter evaluateTagsAdapter;
    private Button commitBt; // 提交
    private ImageView starImage1; // 五角星1
    private ImageView starImage2; // 五角星2
    private ImageView starImage3; // 五角星3
    private ImageView starImage4; // 五角星4
    private ImageView starImage5; // 五角星5
    private LayoutInflater mInflater;
    private FlowLayout tabFlowLayout;
    /**
     * Hard-coded label texts for the flow layout, filled once in initData; the last one, 自定义, is
     * highlighted on click but not recorded.
     */
    private List<String> tabNames = new ArrayList<String>();
    /**
     * Star views in display order; setStar indexes into it, so star i+1 sits at index i and
     * exactly five entries are expected.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Chosen star count; 0 means nothing has been picked yet and blocks submission.
     */
    private int score = 0;
    /**
     * Flow-label texts picked by the user, in click order and without duplicates; nothing ever
     * removes an entry once added.
     */
    private List<String> tags = new ArrayList<String>();
    /**
     * Backing list of the grid adapter; after the tag download succeeds its last element is the
     * 自定义 entry, which the grid click handler relies on.
     */
    private List<EvaluateTagModel> tagsList = new ArrayList<EvaluateTagModel>();
    private String tag = "";
    /**
     * initData dereferences this at once, so the Intent must carry a model under "model".
     */
    private RunActivityDetailModel runActivityDetailModle;
    /**
     * Run group id from the Intent, sent as the runGroupId of the submission.
     */
    private long id;
    private long kmId;
    private String type;
    private long activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_activities);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("评价活动");
        type = getIntent().getStringExtra("type");
        runActivityDetailModle = (RunActivityDetailModel) getIntent().getSerializableExtra("model");
        id = getIntent().getLongExtra("id", 0);
        activityId = getIntent().getLongExtra("activityId", 0);
        // initView must run first because initData uses the inflater, flow layout and views it
        // looks up; the tag download comes last, so its callback finds the adapter already
        // created.
        initView();
        initData();
        evaluateActivities();
    }

    private void initData() {
        Glide.with(this).load(runActivityDetailModle.getActivity().getImageUrl()).into(imageView);
        nameText.setText(runActivityDetailModle.getActivity().getName());
        addressText.setText(runActivityDetailModle.getActivity().getLocation());
        timeText.setText(runActivityDetailModle.getActivity().getStartTime());
        applicantsNumText.setText(runActivityDetailModle.getActivity().getSignNumber() + "人报名");
        // Only these three type values change badge visibility; any other value leaves both badges
        // as the layout sets them.
        if (runActivityDetailModle.getActivity().getType().equals("OFFLINE")) {
            onlineText.setVisibility(View.GONE);
            offlineText.setVisibility(View.VISIBLE);
        } else if (runActivityDetailModle.getActivity().getType().equals("ONLINE")) {
            onlineText.setVisibility(View.VISIBLE);
            offlineText.setVisibility(View.GONE);
        } else if (runActivityDetailModle.getActivity().getType().equals("ALL")) {
            onlineText.setVisibility(View.VISIBLE);
            offlineText.setVisibility(View.VISIBLE);
        }
        // The adapter shares tagsList, so later additions to the list show up after updateVector
        // and notifyDataSetChanged.
        evaluateTagsAdapter = new EvaluateTagsAdapter(this, tagsList, true);
        gridView.setAdapter(evaluateTagsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 最后一项为“自定义”，点击后弹出输入框添加新标签
                if (position != tagsList.size() - 1) {
                    // Any other position toggles that tag's selection inside the adapter, which
                    // getSelectData reads at submit time.
                    evaluateTagsAdapter.changeState(position);
                } else {
                    EditPopWindow editPopWindow = new EditPopWindow(EvaluateActivitiesActivity.this,
                            R.style.InfoDialog, "请输入评价标签", 1L, new EditPopWindow.EditDialogResult() {

                        @Override
                        public void editResult(Long targetId, boolean isConfirm,
                                               String data) {
                            if (isConfirm) {
                                // Tags longer than six characters are refused with a message, and
                                // the list stays unchanged.
                                if (data.length() > 6) {
                                    DialogUtil.showMessage("评论字数不能超过6个字符,请重新输入");
                                } else {
                                    // The 自定义 entry is removed and re-added after the new tag so
                                    // it stays last, e.g. [A, B, 自定义] becomes [A, B, C, 自定义].
                                    tagsList.remove(tagsList.size() - 1);

                                    EvaluateTagModel evaluateTagModel = new EvaluateTagModel();
                                    evaluateTagModel.setName(data);
                                    tagsList.add(evaluateTagModel);

                                    EvaluateTagModel evaluateTagModel1 = new EvaluateTagModel();
                                    evaluateTagModel1.setName("自定义");
                                    tagsList.add(evaluateTagModel1);
                                    // Same refresh order as the tag download uses: updateVector
                                    // first, then notifyDataSetChanged.
                                    evaluateTagsAdapter.updateVector();
                                    evaluateTagsAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    });
                    editPopWindow.show();

                }
            }
        });

        // 存储标签名
        tabNames.add("活动很精彩");
        tabNames.add("团长很nice");
        tabNames.add("下次还来");
        tabNames.add("跑步很专业");
        tabNames.add("趣味性很强");
        tabNames.add("自定义");
        // 遍历 获取 name
        for (int i = 0; i < tabNames.size(); i++) {

            // Inflated with attachToRoot false so the label can be set up before addView places it
            // in the flow layout.
            final TextView tv = (TextView) mInflater.inflate(R.layout.evaluate_label_tv, tabFlowLayout, false);
            tv.setText(tabNames.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every label, 自定义 included, turns yellow on click, and clicking again leaves
                    // it highlighted.
                    tv.setTextColor(getResources().getColor(R.color.tag_yellow));
                    tv.setBackgroundResource(R.drawable.button_click_yellow);
                    // The text is stored once in tags unless it is 自定义 or is already there.
                    if (!tv.getText().equals("自定义") && !tags.contains(tv.getText().toString())) {
                        tags.add(tv.getText().toString());
                        tv.setTextColor(getResources().getColor(R.color.tag_yellow));
                        tv.setBackgroundResource(R.drawable.button_click_yellow);
                    }
                }
            });

            tabFlowLayout.addView(tv);
        }

    }

    /*找到各组件*/
    private void initView() {
        mInflater = LayoutInflater.from(this);
        tabFlowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
        imageView = (ImageView) findViewById(R.id.event_img);
        nameText = (TextView) findViewById(R.id.event_name);
        addressText = (TextView) findViewById(R.id.event_address);
        timeText = (TextView) findViewById(R.id.event_time);
        applicantsNumText = (TextView) findViewById(R.id.event_num);
        onlineText = (TextView) findViewById(R.id.online_text);
        offlineText = (TextView) findViewById(R.id.offline_text);
        gridView = (GridView) findViewById(R.id.gridview);
        commitBt = (Button) findViewById(R.id.commit_bt);

        starImage1 = (ImageView) findViewById(R.id.star_1);
        starImage2 = (ImageView) findViewById(R.id.star_2);
        starImage3 = (ImageView) findViewById(R.id.star_3);
        starImage4 = (ImageView) findViewById(R.id.star_4);
        starImage5 = (ImageView) findViewById(R.id.star_5);
        // Added in order one to five, which setStar depends on.
        imageViews.add(starImage1);
        imageViews.add(starImage2);
        imageViews.add(starImage3);
        imageViews.add(starImage4);
        imageViews.add(starImage5);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            // Each star case redraws first and records the same number as score, so tapping star 3
            // after star 5 lowers the score to 3.
            case R.id.star_1:
                setStar(1);
                score = 1;
                break;
            case R.id.star_2:
                setStar(2);
                score = 2;
                break;
            case R.id.star_3:
                setStar(3);
                score = 3;
                break;
            case R.id.star_4:
                setStar(4);
                score = 4;
                break;
            case R.id.star_5:
                setStar(5);
                score = 5;
                break;
            case R.id.commit_bt:
                MobclickAgent.onEvent(this, "runActivitiesDetail_referEvaluate");
                // Disabled up front to stop a second submit; each validation failure below and
                // both request callbacks turn it back on.
                commitBt.setClickable(false);
                if (score == 0) {
                    DialogUtil.showMessage("请选择满意度");
                    commitBt.setClickable(true);

                } else {
                    List<EvaluateTagModel> tagsSelectData = evaluateTagsAdapter.getSelectData();
                    // At least one grid tag must be selected; flow-label picks alone do not pass
                    // this check.
                    if (tagsSelectData.size() == 0) {
                        DialogUtil.showMessage("请选择择评价标签");
                        commitBt.setClickable(true);

                    } else {
                        // Starts from the flow-label picks, unquoted, so they come first in the
                        // submitted list.
                        List<String> submitTags = new ArrayList<String>(tags);
                        for (int i = 0; i < tagsSelectData.size(); i++) {
                            // Each grid name is wrapped in quotes, so with "A" and "B" selected
                            // submitTags.toString() gives ["A", "B"], plus any unquoted flow-label
                            // entries added earlier.
                            submitTags.add("\"" + tagsSelectData.get(i).getName() + "\"");
                        }
                        // The list's toString output, brackets and commas included, is sent as the
                        // tag parameter.
                        evaluateActivities(id, activityId, type, score, submitTags.toString());
                    }

                }
                break;
            default:
                break;
        }
    }

    /*设置星星状态*/
    private void setStar(int num) {
        // Lights stars below num and greys the rest, e.g. num 3 gives three orange and two grey
        // stars; it always walks all five views.
        for (int i = 0; i < 5; i++) {
            if (i < num) {
                imageViews.get(i).setImageResource(R.drawable.xingxing_cheng);
            } else {
                imageViews.get(i).setImageResource(R.drawable.xingxing_hui);
            }
        }
    }

    /**
     * Submits the rating. Any server reply closes this screen; only a successful reply opens the
     * detail screen and sets the global MApplication.pingjia flag.
     */
    private void evaluateActivities(final long runGroupId, final long activityId, String type, int score, String tag) {
        EvaluateModel.evaluateActivities(runGroupId, activityId, type, score, tag)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        EvaluateModel evaluateModel = arguments.get(0);
                        commitBt.setClickable(true);
                        if (evaluateModel.isSuccess()) {
                            DialogUtil.showMessage("感谢您的评价");
                            Intent intent = new Intent(EvaluateActivitiesActivity.this, EvaluateDetailActivity.class);
                            intent.putExtra("type", "RUN_ACTIVITY");
                            intent.putExtra("id", runGroupId);
                            intent.putExtra("activityId", activityId);
                            ViewUtil.startActivity(EvaluateActivitiesActivity.this, intent);
                            MApplication.pingjia = true;
                        } else {
                            DialogUtil.showMessage(evaluateModel.getMessage());
                        }
                        // finish runs whether or not the server accepted the rating, so a rejected
                        // submission also leaves this screen after showing the server's message.
                        finish();
                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // On a request failure the screen stays open and the user can submit again.
                commitBt.setClickable(true);
            }
        });
    }

    /**
     * Loads the grid's tag choices; the fixed flow labels do not depend on this request.
     */
    private void evaluateActivities() {
        EvaluateTagListModel.evaluateTags()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        EvaluateTagListModel evaluateModel = arguments.get(0);
                        if (evaluateModel.isSuccess()) {
                            tagsList.addAll(evaluateModel.getTags());

                            EvaluateTagModel evaluateTagModel = new EvaluateTagModel();
                            evaluateTagModel.setName("自定义");
                            // The 自定义 entry is appended last so the grid click handler can
                            // recognise it by position.
                            tagsList.add(evaluateTagModel);
                            evaluateTagsAdapter.updateVector();
                            evaluateTagsAdapter.notifyDataSetChanged();

                        }

                    }
                }).fail(new ICallback() {
            // Failure is ignored, which leaves the grid empty with no 自定义 entry.
            @Override
            public void call(Arguments arguments) {
            }
        });
    }

}
