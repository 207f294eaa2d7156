/*
 * Lets the user pick one run-group member from a grid and hand the group over to that member.
 * onCreate starts the member-list request, then builds the grid and its adapter over the shared
 * data list. The reply reaches the handler, which copies members with role 1 into that list and
 * refreshes the adapter. Tapping a cell stores that member's user id and toggles its highlight.
 * The submit button sends a transfer request with the group id and the stored user id, and a
 * successful reply makes the handler close the screen.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.TransferRunGroupAdapter;
import com.seldeno.mls.rungroup.model.GroupDetailModel;
import com.seldeno.mls.rungroup.model.MemberListModel;
import com.seldeno.mls.rungroup.model.MemberModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class TransferRunGroupActivity extends Activity implements View.OnClickListener {
    private TopView topView;
    private GridView gridView;
    /**
     * The handler fills this list and the adapter reads the same instance, so rows are appended to
     * it and the list is never replaced.
     */
    private List<MemberModel> data = new ArrayList<MemberModel>();
    private TransferRunGroupAdapter transferRunGroupAdapter;
    /**
     * Group id taken from the launching intent; it is 0 when the "id" extra is absent.
     */
    private long id;
    /**
     * Message codes for the handler: EXITGROUP closes the screen after a successful transfer, and
     * MEMBERLIST carries the loaded member list in msg.obj.
     */
    private static final int EXITGROUP = 0;
    private static final int MEMBERLIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_rungroup);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleSubmitVisiable();
        topView.setTitleText("转让跑团");
        id = getIntent().getLongExtra("id", 0);
        // The request starts before initView and initData, but its reply is queued to the handler
        // on the main thread. It is therefore handled after onCreate returns, when the adapter
        // already exists for updateVector.
        loadData(id);
        initView();
        initData();
    }

    private void initData() {
        transferRunGroupAdapter = new TransferRunGroupAdapter(this, data, false);
        gridView.setAdapter(transferRunGroupAdapter);
    }

    private void initView() {
        gridView = (GridView) ViewUtil.findViewById(this, R.id.member_gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data, the same list the adapter shows, so the stored id matches
                // the highlighted cell.
                userId = data.get(position).getUserId();
                transferRunGroupAdapter.changeState(position);
            }
        });
    }

    /**
     * Id of the chosen new owner; it stays 0 until a grid cell is tapped and then holds the most
     * recently tapped member.
     */
    private long userId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_submit:
                // Sends whatever userId holds at the moment of the click, which is 0 if no cell
                // was tapped.
                transferGroup(id, userId);
                break;
            default:
                break;
        }
    }

    private void loadData(long id) {
        MemberListModel.memberList(id).done(new ICallback() {

            @Override
            public void call(final Arguments arguments) {
                MemberListModel memberListModel = (MemberListModel) arguments.get(0);
                // The model goes to the handler rather than being applied here, so data and the
                // adapter are only changed on the thread that created the handler.
                Message msg = handler.obtainMessage();
                msg.obj = memberListModel;
                msg.what = MEMBERLIST;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {

            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EXITGROUP:
                    finish();
                    break;
                case MEMBERLIST:
                    MemberListModel memberListModel = (MemberListModel) msg.obj;
                    // A null or empty member list leaves the grid unchanged.
                    if (memberListModel != null && !memberListModel.getMembers().isEmpty()) {
                        for (int i = 0; i < memberListModel.getMembers().size(); i++) {
                            // Only role 1 members become candidates; for example, roles [2, 1, 3,
                            // 1] add the second and fourth members, in that order.
                            if (memberListModel.getMembers().get(i).getRole() == 1) {
                                data.add(memberListModel.getMembers().get(i));
                            }
                        }
                        transferRunGroupAdapter.updateVector();
                    }
                    break;
                default:
            }
        }
    };

    public void transferGroup(long id, long userId) {
        GroupDetailModel.transferGroup(id, userId).done(new ICallback() {
            @Override
            public void call(final Arguments arguments) {
                GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
                // A reply that is not a success, like any request failure, leaves the screen open
                // and shows nothing.
                if (groupDetailModel.isSuccess()) {
                    Message msg = handler.obtainMessage();
                    msg.what = EXITGROUP;
                    msg.obj = arguments.get(0);
                    handler.sendMessage(msg);
                }
            }
        }).fail(new ICallback() {

            @Override
            public void call(Arguments arguments) {

            }
        });
    }
}
