/*
 * Manages the user's list of event participants. It pages the list in from the server and shows
 * either the list or an add-participant layout. It opens AddEntryActivity to add or edit an entry,
 * and deletes an entry after a long press and confirmation. loadData fetches a page through
 * PlayerListModel and posts it to handler, which replaces playerModels for page 1 or appends later
 * pages before refreshing the adapter. Deletion spans three calls: the long-click listener records
 * deleteId and deletePosition, the dialog calls deleteResult, and requestDeletePlayers removes the
 * row only after the server reports success.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.ParticipantsListAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.PlayerListModel;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参赛人列表
 */
public class ParticipantsListActivity extends Activity implements View.OnClickListener,
    AutoListView.OnLoadListener, AutoListView.OnRefreshListener, DeleteInfoDialog.DeleteInfoDialogResult {
    /**
     * 参赛人列表
     */
    private List<PlayerModel> playerModels = new ArrayList<>();
    /**
     * Last page model returned by the server, overwritten on each successful load.
     */
    private PlayerListModel playerListModel;
    /**
     * 是否删除成功
     */
    private boolean isdelete = false;

    /**
     * Passed to the dialog as its target id; deleteResult ignores that value and uses deleteId
     * instead.
     */
    private static final long DEL = 1;

    /**
     * Set together with deletePosition on each long press and read when the user confirms; a
     * second long press before confirming overwrites both.
     */
    private int deleteId;

    private int deletePosition;


    /**
     * 删除失败时的提示信息
     */
    private String message;

    /**
     * 顶部
     */
    private TopView topView;
    /**
     * 列表
     */
    private AutoListView autoListView;
    /**
     * 参赛人列表适配器
     */
    private ParticipantsListAdapter participantsListAdapter;
    /**
     * listView视图
     */
    private LinearLayout listlayout;
    /**
     * 线性布局
     */
    private LinearLayout linearLayout;
    /**
     * 加载更多
     */
    private static final int DELETE = 1;
    /**
     * 数据请求
     */
    private static final int PLAYER = 0;

    /**
     * Page number of the most recent request: reset to 1 by a refresh and advanced by one for each
     * load-more.
     */
    private int page = 1;

    /**
     * Created on the activity's thread, so handleMessage runs there and can update the views and
     * the list. msg.what tells it whether to replace or append; msg.obj carries the
     * PlayerListModel, which may be null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerListModel result = (PlayerListModel) msg.obj;
            // A null result counts as having no next page.
            boolean hasNext = result != null && result.isHasNext();
            if (result != null && result.getPlayers() != null
                && !result.getPlayers().isEmpty()) {
                listlayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                switch (msg.what) {
                    case PLAYER:
                        autoListView.onRefreshComplete();
                        // Clearing before adding makes a refresh replace the whole list instead of
                        // duplicating rows already shown.
                        playerModels.clear();
                        playerModels.addAll(result.getPlayers());
                        break;
                    case DELETE:
                        autoListView.onLoadComplete();
                        playerModels.addAll(result.getPlayers());
                        break;
                    default:
                        break;
                }
                // setResultSize gets the total row count, not the page size: after pages of 10 and
                // 4 rows it receives 14.
                autoListView.setResultSize(playerModels.size(), hasNext);
                participantsListAdapter.notifyDataSetChanged();
            } else {
                // With no players returned, only the pending refresh or load indicator is closed,
                // playerModels is left as held, and the add-participant layout replaces the list
                // layout.
                switch (msg.what) {
                    case PLAYER:
                        autoListView.onRefreshComplete();
                        break;
                    case DELETE:
                        autoListView.onLoadComplete();
                        break;
                    default:
                        break;
                }
                autoListView.setResultSize(playerModels.size(), hasNext);
                participantsListAdapter.notifyDataSetChanged();
                listlayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participants_list);
        MApplication.getInstance().addActivity(this);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back_img:
                this.finish();

                break;
            case R.id.title_img_add:
                Intent intent = new Intent(this, AddEntryActivity.class);
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.add_bt:
                Intent intent2 = new Intent(this, AddEntryActivity.class);
                ViewUtil.startActivity(this, intent2);
                break;
            default:
                break;

        }
    }

    /**
     * 删除某个选手接口
     */
    private void requestDeletePlayers(int id) {
        // Sent as a POST carrying _method=DELETE, with caching turned off for this request.
        Http.instance().post(ApiUrl.deletePlayers(id)).param("_method", "DELETE").isCache(false).run().done(
            new ICallback() {
                @Override
                public void call(Arguments args) {
                    final JSONObject jsonObject = (JSONObject) args.get(0);
                    try {
                        // isdelete records the outcome; on an unsuccessful reply the server's
                        // message text is kept in message.
                        isdelete = jsonObject.getBoolean("success");
                        if (!isdelete) {
                            message = jsonObject.getString("message");
                        } else {
                            // deletePosition is the index saved at the long press; the row is
                            // removed only after the server confirms, so the visible list matches
                            // the server.
                            playerModels.remove(deletePosition);
                            participantsListAdapter.notifyDataSetChanged();
                        }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            })
            .fail(new ICallback() {
                @Override
                public void call(Arguments args) {
                    isdelete = false;
                    DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                }
            });
    }

    /**
     * 删除确定框
     */
    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
        if (isDelete) {
            // Nothing happens on cancel; on confirm the id saved by the long press is deleted.
            requestDeletePlayers(deleteId);
        }
    }


    @Override
    public void onLoad() {
        // Load-more goes through loadData with DELETE, which advances page and appends the result.
        loadData(DELETE);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 and replaces the list.
        loadData(PLAYER);
    }

    private void initEvent() {
        // The adapter is given playerModels, which the handler and the delete callback change in
        // place before calling notifyDataSetChanged.
        participantsListAdapter = new ParticipantsListAdapter(this, playerModels);
        autoListView.setAdapter(participantsListAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network the edit screen is not opened; NetworkErrorActivity is shown
                // instead.
                if (SystemUtil.isNetworkAvailable(ParticipantsListActivity.this)) {
                    Intent intent = new Intent(ParticipantsListActivity.this, AddEntryActivity.class);
                    // List positions are one ahead of playerModels indices, so position 1 maps to
                    // index 0; the player's id is sent along with type 1.
                    intent.putExtra("id", playerModels.get(position - 1).getId());
                    intent.putExtra("type", 1);
                    ViewUtil.startActivity(ParticipantsListActivity.this, intent);
                }
                else {
                    Intent intent = new Intent(ParticipantsListActivity.this, NetworkErrorActivity.class);
                    ViewUtil.startActivity(ParticipantsListActivity.this, intent);
                }
            }
        });

        autoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                final DeleteInfoDialog infoDialog =
                        new DeleteInfoDialog(ParticipantsListActivity.this, R.style.InfoDialog, "你确定要删除该参赛人吗?",
                            DEL, ParticipantsListActivity.this);
                infoDialog.show();
                // Saved for deleteResult, using the same one-off offset as the item click.
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                deleteId = playerModels.get(position - 1).getId();
                deletePosition = position - 1;
                return true;
            }
        });

    }

    private void initView() {
        listlayout = ViewUtil.findViewById(this, R.id.list_layout);
        linearLayout = ViewUtil.findViewById(this, R.id.add_player);
        /*设置标头*/
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleAddImgVisiable();
        topView.setTitleText("参赛人管理");
        autoListView = ViewUtil.findViewById(this, R.id.event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_people);
        autoListView.setListViewEmptyMessage("没有找到相关参赛人");

    }

    private void initData() {
        loadData(PLAYER);
    }

    /**
     * Takes PLAYER for a first-page refresh and DELETE for the next page; any other value requests
     * the current page unchanged.
     */
    private void loadData(final int what) {
        switch (what) {
            case PLAYER:
                page = 1;
                break;
            case DELETE:
                page++;
                break;
            default:
                break;
        }
        // Copied into a final local so the callback sees the page this request was for, even if
        // page changes before the reply arrives.
        final int requestPage = page;
        PlayerListModel.getPlayerListModel(requestPage).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                playerListModel = (PlayerListModel) args.get(0);
                Message msg = handler.obtainMessage();
                // Chosen from the requested page, not from what: page 1 replaces the list, later
                // pages append.
                if (requestPage == 1) {
                    msg.what = PLAYER;
                } else {
                    msg.what = DELETE;
                }
                msg.obj = playerListModel;
                handler.sendMessage(msg);

            }

        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                // On failure playerModels is left as it was; the refresh state is closed, and -1
                // with no next page is reported.
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });

    }

    /**
     * 统计
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("参赛人列表页面"); //统计页面
        // 每次调用2个方法
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("参赛人列表页面");
        // 每次调用2个方法
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from page 1 whenever the screen comes back after being stopped, such as when
        // AddEntryActivity closes, so added or edited entries appear.
        loadData(PLAYER);
    }
}
