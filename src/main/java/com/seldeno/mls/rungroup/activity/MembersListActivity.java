/*
 * Lists the members of one run group and offers an action menu for each member, built from the
 * viewer's role and the tapped member's role. MemberListModel.memberList fetches the members,
 * passes them to a main-thread Handler, and the Handler appends them to the shared data list
 * behind MembersListAdapter. A tap records the member's user id, member id and position, rebuilds
 * selectData and shows the SelectPopupWindow. The chosen label comes back through resultString,
 * which dispatches to the deputy, delete, nickname or achievement actions. Each successful server
 * change clears the list and reloads it from scratch.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.MembersListAdapter;
import com.seldeno.mls.rungroup.model.GroupDetailModel;
import com.seldeno.mls.rungroup.model.MemberListModel;
import com.seldeno.mls.rungroup.model.MemberModel;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CirclePercentView;
import com.seldeno.mls.view.EditDialog;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class MembersListActivity extends Activity implements View.OnClickListener,
        SelectPopupWindow.SelectDataResult, EditDialog.EditDialogResult {
    private TopView topView;
    private ListView autoListView;
    private CirclePercentView circlePercentView;
    /**
     * Backs the adapter directly and is appended to on each load, so every reload clears it first
     * to avoid duplicate rows.
     */
    private List<MemberModel> data = new ArrayList<>();
    /**
     * Menu labels shared with the popup, which was built over this same list; resultString matches
     * these exact strings, so changing a label here means changing it there too.
     */
    private List<String> selectData = new ArrayList<>();
    private SelectPopupWindow selectPopupWindow;
    private MembersListAdapter membersListAdapter;
    private long id;
    /**
     * Message code that marks a finished member list load.
     */
    private static final int MEMBERLIST = 16;
    // 0: member, 1: deputy leader, 2: leader
    private int role;
    /**
     * userId, mid and selectPosition are set by the most recent list tap and read later by
     * resultString and editResult, so each action targets that member.
     */
    private long userId;
    private long mid;
    private long myUserId;
    private int selectPosition;
    private String groupName;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there and can touch
     * views whichever thread the load callback arrives on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MEMBERLIST:
                    MemberListModel memberListModel = (MemberListModel) msg.obj;
                    // A null or empty result leaves the title and list as they were; a batch of 12
                    // members sets the title count to 12.
                    if (memberListModel != null && !memberListModel.getMembers().isEmpty()) {
                        topView.setTitleText("跑团成员列表(" + memberListModel.getMembers().size() + ")");
                        data.addAll(memberListModel.getMembers());
                        membersListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        id = getIntent().getLongExtra("id", 0);
        role = getIntent().getIntExtra("role", 0);
        groupName = getIntent().getStringExtra("groupName");
        topView.setTitleText("跑团成员列表(0)");
        // Requires the stored "user_id" to be a decimal string; otherwise Long.valueOf throws and
        // onCreate stops here.
        myUserId = Long.valueOf(PreferencesUtils.getString(this, "user_id"));
        // initData creates the adapter and popup that the load result and list taps rely on, so it
        // runs before loadData.
        initView();
        initData();
        loadData();
        initSelectData();
    }

    /**
     * Prefills the menu by the viewer's role: one entry for a member, two for a deputy and three
     * for a leader, with nothing for any other role.
     */
    private void initSelectData() {
        if (role == 0) {
            selectData.add("修改备注昵称");
        } else if (role == 1) {
            selectData.add("修改备注昵称");
            selectData.add("删除该成员");
        } else if (role == 2) {
            selectData.add("修改备注昵称");
            selectData.add("设为副团长");
            selectData.add("删除该成员");
        }
    }

    private void initView() {
        circlePercentView = (CirclePercentView) findViewById(R.id.view5);
        autoListView = (ListView) findViewById(R.id.listview);
        circlePercentView.setPercent(10);
        // Every menu starts with the achievement entry. Tapping yourself adds only the nickname
        // entry. For a plain member, a deputy viewer adds nickname and delete, while a leader adds
        // nickname, promote and delete. For a deputy, a deputy viewer adds nickname, while a
        // leader adds nickname, cancel deputy and delete. Tapping the leader adds nothing. A
        // member role outside 0 to 2 shows no popup. For example, a leader (role 2) tapping a
        // deputy (role 1) sees four entries.
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userId = data.get(position).getUserId();
                mid = data.get(position).getId();
                final int mRole = data.get(position).getRole();
                // Cleared first, so entries from the previous tap or from initSelectData do not
                // carry over before setSelectData hands the rebuilt list to the popup.
                selectData.clear();
                selectPosition = position;
                selectData.add("查看个人跑团成就");
                if (myUserId == userId) {
                    selectData.add("修改备注昵称");
                    selectPopupWindow.setSelectData(selectData);
                    selectPopupWindow.showAtLocation((View) findViewById(R.id.view5),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (mRole == 0) {
                    if (role == 1) {
                        selectData.add("修改备注昵称");
                        selectData.add("删除该成员");
                        selectPopupWindow.setSelectData(selectData);
                        selectPopupWindow.showAtLocation((View) findViewById(R.id.view5),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (role == 2) {
                        selectData.add("修改备注昵称");
                        selectData.add("设为副团长");
                        selectData.add("删除该成员");
                        selectPopupWindow.setSelectData(selectData);
                        selectPopupWindow.showAtLocation((View) findViewById(R.id.view5),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        selectPopupWindow.setSelectData(selectData);
                        selectPopupWindow.showAtLocation((View) findViewById(R.id.view5),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                } else if (mRole == 1) {
                    if (role == 1) {
                        selectData.add("修改备注昵称");
                        selectPopupWindow.setSelectData(selectData);
                        selectPopupWindow.showAtLocation((View) findViewById(R.id.view5),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (role == 2) {
                        selectData.add("修改备注昵称");
                        selectData.add("取消副团长");
                        selectData.add("删除该成员");
                        selectPopupWindow.setSelectData(selectData);
                        selectPopupWindow.showAtLocation((View) findViewById(R.id.view5),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        selectPopupWindow.setSelectData(selectData);
                        selectPopupWindow.showAtLocation((View) findViewById(R.id.view5),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if (mRole == 2) {
                    selectPopupWindow.setSelectData(selectData);
                    selectPopupWindow.showAtLocation((View) findViewById(R.id.view5),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
            }
        });

    }

    private void initData() {
        membersListAdapter = new MembersListAdapter(this, data);
        autoListView.setAdapter(membersListAdapter);
        // The activity is passed as the SelectDataResult receiver, so chosen labels arrive in
        // resultString.
        selectPopupWindow = new SelectPopupWindow(this, this, selectData);
    }

    private void loadData() {
        // The result is not applied here; it is posted to the handler under MEMBERLIST, which
        // appends it and refreshes the view.
        MemberListModel.memberList(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                MemberListModel memberListModel = (MemberListModel) arguments.get(0);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
        }
    }

    @Override
    public void resultString(String selected) {
        // Matches on the label text itself. Only the nickname case dismisses the popup here before
        // opening the dialog. Promote and cancel-deputy send the group id with the tapped userId,
        // while delete sends the member id mid.
        switch (selected) {
            case "修改备注昵称":
                selectPopupWindow.dismiss();
                // The dialog's target id is fixed at 1L; editResult ignores it and renames the
                // member held in mid.
                EditDialog editDialog = new EditDialog(this, R.style.InfoDialog, "修改昵称"
                        , 1L, this);
                editDialog.show();
                break;
            case "设为副团长":
                grantDeputy(id, userId);
                break;
            case "取消副团长":
                cancelDeputy(id, userId);
                break;
            case "删除该成员":
                deleteMember(id, mid);
                break;
            case "查看个人跑团成就":
                Intent intent = new Intent(this, RunGroupAchievementActivity.class);
                // Looks up the tapped MemberModel in data by the stored position, so it reads the
                // list as it stands at the moment of selection.
                intent.putExtra("memberModel", data.get(selectPosition));
                intent.putExtra("groupName", groupName);
                ViewUtil.startActivity(this, intent);
                break;
        }
    }

    @Override
    public void editResult(Long targetId, boolean isDelete, String data) {
        if (isDelete) {
            memberNickname(id, mid, data);
        }
    }

    /**
     * grantDeputy, cancelDeputy, deleteMember and memberNickname follow one pattern: on a
     * successful reply they clear data, notify the adapter so the empty list shows, and reload. A
     * reply not marked successful leaves the list unchanged.
     */
    private void grantDeputy(long id, long userId) {
        GroupDetailModel.grantDeputy(id, userId)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
                        if (groupDetailModel.isSuccess()) {
                            MembersListActivity.this.data.clear();
                            membersListAdapter.notifyDataSetChanged();
                            loadData();
                        }
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {

                    }
                });
    }

    private void cancelDeputy(long id, long userId) {
        GroupDetailModel.cancelDeputy(id, userId)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
                        if (groupDetailModel.isSuccess()) {
                            MembersListActivity.this.data.clear();
                            membersListAdapter.notifyDataSetChanged();
                            loadData();
                        }
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {

                    }
                });
    }

    private void deleteMember(long id, long mid) {
        GroupDetailModel.deleteMember(id, mid)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
                        if (groupDetailModel.isSuccess()) {
                            MembersListActivity.this.data.clear();
                            membersListAdapter.notifyDataSetChanged();
                            loadData();
                        }
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {

                    }
                });
    }

    private void memberNickname(long id, long mid, String nickname) {
        GroupDetailModel.memberNickname(id, mid, nickname)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
                        if (groupDetailModel.isSuccess()) {
                            MembersListActivity.this.data.clear();
                            membersListAdapter.notifyDataSetChanged();
                            loadData();
                        }
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {

                    }
                });
    }
}
