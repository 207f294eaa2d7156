/*
 * Shows the user's run challenge activities as a paged list in an AutoListView. Page 1 loads when
 * the host activity is created. Pull-to-refresh goes back to page 1, and reaching the list end
 * requests the next page. The `page` field is shared by both listeners. Each request goes through
 * loadData, whose callbacks update the adapter and the list's refresh, load-more and result-size
 * state.
 */
package com.seldeno.mls.my.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.my.adapter.RunChallengeActivityAdapter;
import com.seldeno.mls.my.model.RunChallengeActivityUserListModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.view.AutoListView;

public class RunChallengeActivityFragment extends Fragment {


    private View view;
    private AutoListView autoListView;
    private RunChallengeActivityAdapter challengeActivitiesAdapter;
    /**
     * Number of the most recently requested page: the load listener increments it and the refresh
     * listener resets it to 1.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_challenge_activity, null);

        autoListView = (AutoListView) view.findViewById(R.id.event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("您没有待参加的挑战活动");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }

    private void initEvent() {
        // The adapter starts with no data; loadData's success callback fills it with setData or
        // addData.
        challengeActivitiesAdapter = new RunChallengeActivityAdapter(getActivity(), null);
        autoListView.setAdapter(challengeActivitiesAdapter);
        autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Each load-more asks for the page after the last one requested, e.g. page 1 then
                // 2, then 3.
                page ++;
                loadData(page);
            }
        });
        autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, so the success callback replaces the list
                // instead of appending to it.
                page = 1;
                // Load-more is re-enabled here because a response without a next page turns it
                // off.
                autoListView.setLoadEnable(true);
                loadData(page);
            }
        });
    }

    private void initData() {
        loadData(page);
    }

    /**
     * The parameter shadows the field and is captured by the callback, so replace-or-append
     * depends on the page this call requested, not on the field's value when the response arrives.
     */
    private void loadData(final int page) {
        RunChallengeActivityUserListModel.getMyRunChallengeActivityList(page).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // Both completion calls run because this one callback serves refresh and load-more
                // alike.
                autoListView.onRefreshComplete();
                autoListView.onLoadComplete();
                RunChallengeActivityUserListModel challengeActivityUserListModel = (RunChallengeActivityUserListModel) arguments.get(0);
                if (challengeActivityUserListModel.isSuccess()) {

                    // When the server reports no further page, load-more stays off until the next
                    // refresh.
                    if (!challengeActivityUserListModel.isHasNext()) {
                        autoListView.setLoadEnable(false);
                    }
                    // Page 1 replaces the adapter contents and reports their count along with
                    // whether more exist; any later page is appended to what is already shown.
                    if (page == 1) {
                        challengeActivitiesAdapter.setData(challengeActivityUserListModel.getActivities());
                        autoListView.setResultSize(challengeActivitiesAdapter.getCount(), challengeActivityUserListModel.isHasNext());
                    } else {
                        challengeActivitiesAdapter.addData(challengeActivityUserListModel.getActivities());
                    }
                } else {
                    // On a response with success false, the server's message is shown and the list
                    // keeps its current contents.
                    DialogUtil.showMessage(challengeActivityUserListModel.getMessage());

                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    // A size of -1 with no next page is what this callback passes to mark a failed
                    // load.
                    autoListView.setResultSize(-1, false);
                }
            }
        });
    }
}
