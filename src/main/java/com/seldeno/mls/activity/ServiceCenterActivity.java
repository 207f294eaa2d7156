/*
 * Loads the common problems once, when the screen is created, and lists each one as a two-line row
 * with its title over its content. The adapter is an inner BaseAdapter that reads the problems
 * field directly. The request callback therefore fills that list and then tells the adapter to
 * redraw. Clicks are dispatched by view id: back closes the screen and the feedback row opens
 * FeedbackActivity.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.ProblemListModel;
import com.seldeno.mls.model.ProblemModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Service centre: the common problems with their answers, and the way to the feedback form.
 */
public class ServiceCenterActivity extends Activity implements View.OnClickListener {

    /**
     * Backing list of the adapter. It stays empty until the first successful request, so no rows
     * show before then.
     */
    private List<ProblemModel> problems = new ArrayList<ProblemModel>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        MApplication.getInstance().addActivity(this);
        TopView topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("客服中心");
        ListView listView = ViewUtil.findViewById(this, R.id.problem_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return problems.size();
            }

            @Override
            public Object getItem(int position) {
                return problems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row is reused as is, and only a new row is inflated from the
                // platform's two-line item layout. Both texts are set every time, so a reused row
                // never keeps the text of its previous item.
                if (view == null) {
                    view = LayoutInflater.from(ServiceCenterActivity.this).inflate(
                            android.R.layout.simple_list_item_2, parent, false);
                }
                ProblemModel problem = problems.get(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(problem.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(problem.getContent());
                return view;
            }
        };
        listView.setAdapter(adapter);
        requestProblems();
    }

    private void requestProblems() {
        ProblemListModel.getProblem().done(new ICallback() {
            @Override
            public void call(Arguments args) {
                ProblemListModel result = (ProblemListModel) args.get(0);
                // A null result or a null problem list leaves the current rows untouched.
                // Otherwise the list is cleared before the new problems are added, so a second
                // load would not duplicate them, and notifyDataSetChanged makes the list redraw.
                if (result != null && result.getCommonProblems() != null) {
                    problems.clear();
                    problems.addAll(result.getCommonProblems());
                    adapter.notifyDataSetChanged();
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                // On failure only a message shows, and rows already loaded stay.
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.feedback_layout:
                ViewUtil.startActivity(this, new Intent(this, FeedbackActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("客服中心页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("客服中心页面");
        MobclickAgent.onPause(this);
    }
}
