/*
 * Shows the running-group home screen: a recommended-groups list, a "my groups" section that is
 * hidden when the user has no groups, an unread-message badge, and tiles and icons that open other
 * screens. Data comes from asynchronous model calls whose done callbacks post a Message to the
 * shared handler, which copies the result into the list backing the matching adapter and notifies
 * it. Group lists load from onViewCreated, on pull-to-refresh and on every onResume, while the
 * message count loads only in onResume. Handler messages are queued on the main thread, so they
 * are handled after onViewCreated has finished and initEvent has created the adapters.
 */
package com.seldeno.mls.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.GroupNewsActivity;
import com.seldeno.mls.adapter.RecommendGroupAdapter;
import com.seldeno.mls.model.GroupListModel;
import com.seldeno.mls.model.GroupMessageCountModel;
import com.seldeno.mls.rungroup.activity.AllSearchActivity;
import com.seldeno.mls.rungroup.activity.CityRunGroupActivity;
import com.seldeno.mls.rungroup.activity.CreateRunGroupActivity;
import com.seldeno.mls.rungroup.activity.RecommendAddressActivity;
import com.seldeno.mls.rungroup.activity.RunGroupActivitiesActivity;
import com.seldeno.mls.rungroup.activity.RunGroupChallengeActivity;
import com.seldeno.mls.rungroup.activity.ScanActivity;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.rungroup.model.RecommendRunGroupModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.ListViewForScrollView;
import com.seldeno.mls.view.TouchSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RunGroupFragment extends Fragment implements View.OnClickListener {
    /**
     * Message what codes that tell the handler which kind of result msg.obj holds; each done
     * callback sets exactly one of them.
     */
    private static final int RECOMMENDRUNGROUP = 0;
    private static final int MYGROUP = 2;
    private static final int GROUPMESSAGE = 3;
    private LinearLayout tagLayout_1;
    private LinearLayout tagLayout_2;
    private LinearLayout tagLayout_3;
    private LinearLayout tagLayout_4;
    private LinearLayout allSearchLayout;
    private ImageView createView;
    private ImageView scanView;
    private LinearLayout mygroupLayaout;
    private RecommendRunGroupModel recommendRunGroupModel;
    private ListViewForScrollView recommendgroupListView;
    private ListViewForScrollView mygroupListView;
    /**
     * These lists are cleared and refilled in place and never reassigned, so the list objects
     * handed to the adapters in initEvent stay the ones being updated.
     */
    private List<GroupModel> recommendGroupData = new ArrayList<GroupModel>();
    private List<GroupModel> myGroupData = new ArrayList<GroupModel>();
    private RecommendGroupAdapter recommendGroupAdapter;
    /**
     * Both sections use the same adapter class, each over its own backing list.
     */
    private RecommendGroupAdapter myGroupAdapter;
    private TextView redView;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the camera request.
     */
    protected static final int REQUEST_CAMERA_PERMISSION = 102;
    private RelativeLayout messageLayout;
    private TouchSwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rungroup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initData and initEvent dereference the view fields it
        // fills; the requests started by initData are answered through the handler only after the
        // adapters exist.
        initView(view);
        initData();
        initEvent();

    }

    private void initEvent() {
        recommendGroupAdapter = new RecommendGroupAdapter(getActivity(), recommendGroupData);
        recommendgroupListView.setAdapter(recommendGroupAdapter);
        myGroupAdapter = new RecommendGroupAdapter(getActivity(), myGroupData);
        mygroupListView.setAdapter(myGroupAdapter);

        tagLayout_1.setOnClickListener(this);
        tagLayout_2.setOnClickListener(this);
        tagLayout_3.setOnClickListener(this);
        tagLayout_4.setOnClickListener(this);
        createView.setOnClickListener(this);
        allSearchLayout.setOnClickListener(this);
        scanView.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // The spinner is stopped at once rather than when the data arrives, so it does not
                // track the progress of the reload.
                swipeRefreshLayout.setRefreshing(false);
                loadData();
            }
        });
    }

    private void initData() {
        loadData();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, the
     * main thread, so handleMessage may touch views and adapters directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECOMMENDRUNGROUP:
                    // A null model or a null or empty group list leaves the previously shown
                    // recommendations in place instead of clearing them.
                    recommendRunGroupModel = (RecommendRunGroupModel) msg.obj;
                    if (recommendRunGroupModel != null && recommendRunGroupModel.getGroups() != null && !recommendRunGroupModel.getGroups().isEmpty()) {
                        recommendGroupData.clear();
                        recommendGroupData.addAll(recommendRunGroupModel.getGroups());
                        recommendGroupAdapter.notifyDataSetChanged();
                    }
                    break;
                case MYGROUP:
                    GroupListModel groupListModel = (GroupListModel) msg.obj;
                    // A null or empty group list hides the whole my-groups section; a non-empty
                    // one shows it and replaces its rows.
                    if (groupListModel.isSuccess()) {
                        List<GroupModel> groups = groupListModel.getGroups();
                        if (groups != null && !groups.isEmpty()) {
                            mygroupLayaout.setVisibility(View.VISIBLE);
                            myGroupData.clear();
                            myGroupData.addAll(groupListModel.getGroups());
                            myGroupAdapter.notifyDataSetChanged();
                        } else {
                            mygroupLayaout.setVisibility(View.GONE);
                        }
                    } else {
                        DialogUtil.showMessage(groupListModel.getMessage());
                    }
                    break;
                case GROUPMESSAGE:
                    GroupMessageCountModel groupMessageCountModel = (GroupMessageCountModel) msg.obj;
                    // A count of zero hides the badge; any other count is shown as text, for
                    // example 5 shows as "5".
                    if (groupMessageCountModel.getCount() != 0) {
                        redView.setVisibility(View.VISIBLE);
                        redView.setText("" + groupMessageCountModel.getCount());
                    } else {
                        redView.setVisibility(View.GONE);
                    }
                // The group-message case has no break, so control falls into default, which only
                // breaks.
                default:
                    break;

            }
        }
    };

    /**
     * Starts two independent requests whose results may arrive in either order and are posted
     * separately. Failures are ignored, so the current lists stay as they are. Overlapping calls
     * from resume and refresh each post a result, and whichever is handled last is what stays on
     * screen.
     */
    private void loadData() {
        RecommendRunGroupModel.getRecommendRunGroup().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                Log.i("RecommendRunGroupModel", arguments.get(0).toString());
                System.out.println(arguments.get(0).toString());
                // The cast assumes the done callback always delivers a RecommendRunGroupModel as
                // the first argument.
                RecommendRunGroupModel recommendRunGroupModel = (RecommendRunGroupModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.what = RECOMMENDRUNGROUP;
                msg.obj = recommendRunGroupModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });

        GroupListModel.groupList().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                System.out.println(arguments.get(0).toString());
                Log.e("groupListModel", arguments.get(0).toString());
                GroupListModel groupListModel = (GroupListModel) arguments.get(0);
                // An unsuccessful group list shows its message here and is never posted to the
                // handler.
                if (groupListModel.isSuccess()) {
                    Message msg = handler.obtainMessage();
                    msg.what = MYGROUP;
                    msg.obj = groupListModel;
                    handler.sendMessage(msg);
                } else {
                    DialogUtil.showMessage(groupListModel.getMessage());
                }
            }
        }).fail(new ICallback() {

            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    /**
     * Only looks up views and sets the refresh spinner to cycle through four colours; listeners
     * and adapters are attached later in initEvent.
     */
    private void initView(View view) {
        swipeRefreshLayout = (TouchSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        tagLayout_1 = (LinearLayout) view.findViewById(R.id.l_tag1_layout);
        tagLayout_2 = (LinearLayout) view.findViewById(R.id.l_tag2);
        tagLayout_3 = (LinearLayout) view.findViewById(R.id.l_tag3);
        tagLayout_4 = (LinearLayout) view.findViewById(R.id.l_tag4);
        allSearchLayout = (LinearLayout) view.findViewById(R.id.search_key);
        createView = (ImageView) view.findViewById(R.id.create_view);
        scanView = (ImageView) view.findViewById(R.id.scan_view);
        mygroupListView = (ListViewForScrollView) view.findViewById(R.id.mygroup_listview);
        recommendgroupListView = (ListViewForScrollView) view.findViewById(R.id.recommend_listview);
        mygroupLayaout = (LinearLayout) view.findViewById(R.id.mygroup_layout);
        redView = (TextView) view.findViewById(R.id.red_text);
        messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
        swipeRefreshLayout = (TouchSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each branch records an analytics event and then opens an activity through
        // ViewUtil.startActivity; the fourth tile records the same event name as the third.
        switch (v.getId()) {
            case R.id.l_tag1_layout:
                MobclickAgent.onEvent(getActivity(), "groupHome_sameCity");
                Intent intent_group = new Intent(getActivity(), CityRunGroupActivity.class);
                ViewUtil.startActivity(getActivity(), intent_group);
                break;
            case R.id.l_tag2:
                MobclickAgent.onEvent(getActivity(), "groupHome_runActivities");
                intent_group = new Intent(getActivity(), RunGroupActivitiesActivity.class);
                ViewUtil.startActivity(getActivity(), intent_group);
                break;
            case R.id.l_tag3:
                MobclickAgent.onEvent(getActivity(), "groupHome_challengeActivities");
                intent_group = new Intent(getActivity(), RunGroupChallengeActivity.class);
                ViewUtil.startActivity(getActivity(), intent_group);
                break;
            case R.id.l_tag4:
                MobclickAgent.onEvent(getActivity(), "groupHome_challengeActivities");
                intent_group = new Intent(getActivity(), RecommendAddressActivity.class);
                ViewUtil.startActivity(getActivity(), intent_group);
                break;
            case R.id.create_view:
                MobclickAgent.onEvent(getActivity(), "group_create");
                Intent intent = new Intent(getActivity(), CreateRunGroupActivity.class);
                ViewUtil.startActivity(getActivity(), intent);
                break;
            case R.id.scan_view:
                // On API 16 and above without the camera permission, only the permission request
                // is made; onRequestPermissionsResult does not launch the scanner, so it opens on
                // a later tap once the permission is held.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//申请照相的权限
                    requestPermission(Manifest.permission.CAMERA, "请求权限", REQUEST_CAMERA_PERMISSION);
                } else {
                    MobclickAgent.onEvent(getActivity(), "groupHome_swipe");
                    intent = new Intent(getActivity(), ScanActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                }

                break;
            case R.id.search_key:
                MobclickAgent.onEvent(getActivity(), "groupHome_search");
                intent = new Intent(getActivity(), AllSearchActivity.class);
                ViewUtil.startActivity(getActivity(), intent);
                break;
            case R.id.message_layout:
                MobclickAgent.onEvent(getActivity(), "groupHome_swipe");
                intent = new Intent(getActivity(), GroupNewsActivity.class);
                ViewUtil.startActivity(getActivity(), intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request code is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the badge and reloads both lists, so on first display a second
        // round of list requests follows the one started in onViewCreated.
        messageCount();
        initData();
    }

    /**
     * Only non-null results are posted; a failure leaves the badge showing its last state.
     */
    private void messageCount() {
        GroupMessageCountModel.groupMessageCount().done(new ICallback() {

            @Override
            public void call(Arguments arguments) {
                GroupMessageCountModel groupMessageCountModel = (GroupMessageCountModel) arguments.get(0);
                if (groupMessageCountModel != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = groupMessageCountModel;
                    msg.what = GROUPMESSAGE;
                    handler.sendMessage(msg);
                }
            }
        }).fail(new ICallback() {

            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    /**
     * When the system reports that a rationale should be shown, a dialog is shown first:
     * confirming repeats the request and cancelling shows a notice. Otherwise the request is made
     * at once. Using the fragment's requestPermissions routes the answer to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestPermission(final String permission, String rationale, final
    int requestCode) {//动态申请权限
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(), permission)) {
            new AlertDialog.Builder(this.getActivity()).setTitle("请求权限").setMessage(rationale).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RunGroupFragment.this.requestPermissions(new String[]{permission}, requestCode);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtil.showMessage("该功能无法使用,请前往设置打开权限");
                }
            }).create().show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

}
