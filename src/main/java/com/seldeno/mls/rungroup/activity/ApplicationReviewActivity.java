/*
 * Shows the join requests of one run group. onCreate reads the group id from the intent, binds
 * ApplicationReviewAdapter to the data list and starts one load. The load replaces the list's
 * contents in place and notifies the adapter, so the adapter must keep this same list instance.
 * The empty text is shown only when the list ends up empty. A failed load shows the network
 * message and leaves the list as it was. onResume and onPause report the page to MobclickAgent in
 * pairs.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.ApplicationReviewAdapter;
import com.seldeno.mls.rungroup.model.ApplicationUserListModel;
import com.seldeno.mls.rungroup.model.ApplicationUserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 入团申请审核: the requests to join the run group "id"; each row's button accepts one.
 */
public class ApplicationReviewActivity extends Activity implements View.OnClickListener {

    /**
     * The run group whose requests are listed; it is 0 when the intent has no "id" extra.
     */
    private long id;
    private TextView emptyText;
    private ApplicationReviewAdapter adapter;
    /**
     * The same list object is given to the adapter, so it is changed in place and never replaced.
     */
    private List<ApplicationUserModel> data = new ArrayList<ApplicationUserModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_review);
        TopView topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("入团申请");
        id = getIntent().getLongExtra("id", 0);
        ListView listView = (ListView) ViewUtil.findViewById(this, R.id.application_listview);
        emptyText = (TextView) ViewUtil.findViewById(this, R.id.empty_text);
        adapter = new ApplicationReviewAdapter(this, data);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        ApplicationUserListModel.applicationUsers(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // The result is cast from the first callback argument; a null result or null user
                // list leaves the screen empty rather than failing.
                ApplicationUserListModel result = (ApplicationUserListModel) arguments.get(0);
                // Cleared first, so a repeated load replaces the rows rather than adding
                // duplicates.
                data.clear();
                if (result != null && result.getApplicationUsers() != null) {
                    data.addAll(result.getApplicationUsers());
                }
                adapter.notifyDataSetChanged();
                // Shown for an empty list, including a null result.
                emptyText.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // Only a message is shown; the list and the empty text keep their previous state.
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the onPageEnd call in onPause for the page time to be paired.
        MobclickAgent.onPageStart("入团申请页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("入团申请页面");
        MobclickAgent.onPause(this);
    }
}
