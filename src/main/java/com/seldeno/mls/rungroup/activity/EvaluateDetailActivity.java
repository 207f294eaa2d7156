/*
 * Shows the overall evaluation of a run-group activity: an average score with stars, per-star
 * count rows and tag results. onCreate reads type, id and activityId from the Intent and creates
 * the two adapters over empty lists in initData, then requests the result. The callback fills
 * those same lists in place and notifies the adapters. A failed request shows an error message and
 * leaves the screen empty.
 */
package com.seldeno.mls.rungroup.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.ActivitiesScoreAdapter;
import com.seldeno.mls.rungroup.adapter.EvaluateTagsResultAdapter;
import com.seldeno.mls.rungroup.model.ActivitiesEvaluateTagModel;
import com.seldeno.mls.rungroup.model.RunActivityDetailModel;
import com.seldeno.mls.rungroup.model.ScoreResultModel;
import com.seldeno.mls.rungroup.model.ScoreStatisticModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EvaluateDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TopView topView;
    private ListView listView;
    /**
     * Per-star counts shown by the list; filled once, then reversed.
     */
    private List<ScoreStatisticModel> statistic = new ArrayList<ScoreStatisticModel>();
    private ActivitiesScoreAdapter activitiesScoreAdapter; // 五角星1-5评论个数数据
    private ImageView imge_1,imge_2,imge_3,imge_4,imge_5;
    private List<ActivitiesEvaluateTagModel> tagsList = new ArrayList<ActivitiesEvaluateTagModel>();
    private EvaluateTagsResultAdapter evaluateTagsResultAdapter;
    private GridView gridView;
    private TextView scoreText;
    /**
     * Average score parsed from the server string; 0 when none is returned.
     */
    private float score;
    /**
     * Score stars in display order; setStar lights them starting from index 0.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private RunActivityDetailModel runActivityDetailModle;
    private long id;
    private long kmId;
    private String type;
    private long activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_detail);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("活动评价详情");
        type=getIntent().getStringExtra("type");
        // id is passed to scoreList as the run group id.
        id=getIntent().getLongExtra("id",0);
        activityId=getIntent().getLongExtra("activityId", 0);
        initView();
        // initData must come before scoreList because the callback notifies the adapters it
        // creates.
        initData();
        scoreList(type,activityId,id);
    }

    private void initData() {
        activitiesScoreAdapter = new ActivitiesScoreAdapter(this, statistic);
        listView.setAdapter(activitiesScoreAdapter);
        evaluateTagsResultAdapter = new EvaluateTagsResultAdapter(this, tagsList);
        gridView.setAdapter(evaluateTagsResultAdapter);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        gridView= (GridView) findViewById(R.id.gridview);
        scoreText= (TextView) findViewById(R.id.score_text);

        imge_1 = (ImageView) findViewById(R.id.image_1);
        imge_2 = (ImageView) findViewById(R.id.image_2);
        imge_3 = (ImageView) findViewById(R.id.image_3);
        imge_4 = (ImageView) findViewById(R.id.image_4);
        imge_5 = (ImageView) findViewById(R.id.image_5);
        imageViews.add(imge_1);
        imageViews.add(imge_2);
        imageViews.add(imge_3);
        imageViews.add(imge_4);
        imageViews.add(imge_5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;

            default:
                break;
        }
    }

    /*活动评价结果*/
    private void scoreList(String type, long activityId, long runGroupId) {
        ScoreResultModel.scoreDetail(type,activityId,runGroupId)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        ScoreResultModel scoreResultModel = arguments.get(0);
                        // A null result leaves the screen unchanged and shows no message.
                        if (scoreResultModel != null) {
                            statistic.addAll(scoreResultModel.getStatistic());
                            // The list is filled only once per screen, so this simply flips the
                            // order the server sent.
                            Collections.reverse(statistic); // 倒序排列
                            activitiesScoreAdapter.notifyDataSetChanged();
                            tagsList.addAll(scoreResultModel.getTags());
                            evaluateTagsResultAdapter.notifyDataSetChanged();
                            // A null or empty score string counts as no score.
                            if (scoreResultModel.getScore()!=null&&!scoreResultModel.getScore().isEmpty()&&scoreResultModel.getScore()!="") {
                                // The integer part sets how many stars light while the text keeps
                                // the fraction: "3.7" lights three stars and reads 活动综合评分(3.7分).
                                // No score reads 0.0分 because score is a float.
                                setStar((int) Float.parseFloat(scoreResultModel.getScore()));
                                score = Float.parseFloat(scoreResultModel.getScore());
                            }else {
                                setStar(0);
                                score = 0;
                            }
                            scoreText.setText("活动综合评分("+score+"分)");
                        }

                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage("评价详情加载失败，请稍后重试");
            }
        });

    }

    /*设置星星状态*/
    private void setStar(int num) {
        // Only turns stars on and never greys them, so unlit stars keep the layout's image; num
        // above 5 would index past the five views.
        for (int i = 0; i < num; i++) {
            imageViews.get(i).setImageResource(R.drawable.xingxing_cheng);
        }
    }
}
