/*
 * Shows a run group's home page: it loads the group's details by numeric id, or by code when no id
 * was passed, and fills the header, the photo strip, up to three run and challenge activities, and
 * either the member's own stats or the group's public stats. Network callbacks hand the loaded
 * model to the handler, which stores it in detailModel; the click handlers, share popup and
 * role-based menus all read that model afterwards. The role read during loading decides which menu
 * entries appear, and menu picks in resultString lead to the group requests or to other screens. A
 * registered broadcast receiver shows a reward popup, and onRestart clears the lists and reloads
 * everything.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.RewardRungroupActivity;
import com.seldeno.mls.activity.RunGroupPurseActivity;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.rungroup.adapter.GroupChallengeListAdapter;
import com.seldeno.mls.rungroup.adapter.GroupHomePhotoAdapter;
import com.seldeno.mls.rungroup.adapter.RunGroupActivitiesAdapter;
import com.seldeno.mls.rungroup.model.GroupDetailModel;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.rungroup.model.PhotoModel;
import com.seldeno.mls.rungroup.model.RunActivityModel;
import com.seldeno.mls.rungroup.model.RunChallengeActivityModel;
import com.seldeno.mls.rungroup.model.RunGroupUserModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.CustomSlideView;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.EditDialog;
import com.seldeno.mls.view.HorizontalListView;
import com.seldeno.mls.view.ListViewForScrollView;
import com.seldeno.mls.view.RewardPopupWindow;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.ShareAboutGroupPopupWindow;
import com.seldeno.mls.view.StarRatingView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener, menu-selection receiver for SelectPopupWindow and result
 * receiver for EditDialog, so every popup and dialog it opens calls back into this instance.
 */
public class RunGroupHomeActivity extends Activity implements View.OnClickListener, SelectPopupWindow.SelectDataResult,
		EditDialog.EditDialogResult {
	/**
	 * Value of Message.what for the posts made when a detail request succeeds; the handler
	 * switches on it.
	 */
	private final static int GROUPDETAIL = 0;
	private final static int EXITGROUP = 1;
	private LinearLayout rungroupPhoto;
	private CircleImageView groupImage;
	private TextView groupName, groupAddress, memberNum, groupTotalKm,
			groupActivityNum, groupReputationNumber, groupSummaryText,
			groupAttendActivityNumber, myActivityNum, myJoinDays, myJoinTime, myRewardMoney,
			 myTotalKm;
	private LinearLayout groupAchievementLayout, myAchievementLayout,
			 groupActivitiesLayout, groupTagLayout,groupIntroduceLayout,challengeLayout;
	private HorizontalListView horizontalListView;
	private ListViewForScrollView challengelistView, acticitieslistView;
	private ImageView groupBg, titleBack, shareImage, moreImage;
	private CustomSlideView scrollView;
	private StarRatingView starRatingView;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so its lifetime matches
	 * this activity.
	 */
	private RewardReceiver receiver;
	private IntentFilter filter;
	private ShareAboutGroupPopupWindow shareAboutGroupPopupWindow;
	private RelativeLayout titleLayout,  bglayout;
	private TextView titleGroupName;
	private SelectPopupWindow selectPopupWindow;
	/**
	 * These four lists are the same instances passed to the adapters in initData, so they are
	 * changed in place and followed by notifyDataSetChanged rather than replaced.
	 */
	private List<PhotoModel> photos = new ArrayList<>();
	private List<String> data = new ArrayList<>();
	private List<RunActivityModel> activities = new ArrayList<>();
	private List<RunChallengeActivityModel> challenges = new ArrayList<>();
	private GroupHomePhotoAdapter groupHomePhotoAdapter;
	private RunGroupActivitiesAdapter runGroupActivitiesAdapter;
	private GroupChallengeListAdapter  runGroupChallengeAdapter;
	private Button joinBt;
	/**
	 * Zero means no id came in the intent, so loading falls back to code; the handler later
	 * overwrites it with the loaded group's id.
	 */
	private long id;
	private GroupDetailModel detailModel;
	private RewardPopupWindow rewardPopupWindow;
	/**
	 * code is the intent's alternative group key; groupType holds the loaded group's status and is
	 * passed on as the "status" extra.
	 */
	private String code,groupType;
	/**
	 * Share data built from the loaded group; share() does nothing while it is still null.
	 */
	private EventModel eventModel;
	/**
	 * Entries for the top-right menu, rebuilt on each load according to the current user's role.
	 */
	private List<String> selectData = new ArrayList<>();

	/**
	 * Entries for the popup opened by tapping the background layout; only roles 1 and 2 fill it.
	 */
	private List<String> changeBanner = new ArrayList<>();
	/**
	 * Current user's role from the last load; it stays 0 until a load reports another role, and
	 * the background popup opens only when it is nonzero.
	 */
	private int role;
	/**
	 * The current member's id, used as the member argument when renaming.
	 */
	private long userId;

	/**
	 * Views must be looked up before initData attaches adapters and before initEvent sets
	 * listeners, and both must exist before the detail request can deliver data to the handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rungroup_home);
		MobclickAgent.onEvent(this, "group_home");

		// A missing "id" extra gives 0, which sends the load down the code path below.
		id = getIntent().getLongExtra("id", 0);
		code = getIntent().getStringExtra("code");

		initView();
		initData();
		initEvent();
		if(id!=0){
			groupDetail(id);
		}else{
			groupDetail(code);
		}
		// Listens for the "com.seldeno.rewardgroup" action so RewardReceiver can show its popup
		// while this screen exists.
		receiver = new RewardReceiver();
		filter = new IntentFilter();
		filter.addAction("com.seldeno.rewardgroup");
		registerReceiver(receiver, filter);
	}

	/**
	 * Sets the listeners that are not routed through onClick: the photo and challenge shortcuts
	 * and the scroll-driven title bar styling.
	 */
	private void initEvent() {
		rungroupPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RunGroupHomeActivity.this, "groupPhoto");
				Intent intentph = new Intent(RunGroupHomeActivity.this,
						RunGroupPhotoActivity.class);
				intentph.putExtra("id", id);
				// Before any detail has loaded there is no role to pass, so the tap is ignored;
				// the intent built above is simply dropped.
				if (detailModel == null) {
					return;
				}
				RunGroupUserModel runGroupUserModel = detailModel.getGroup().getCurrentUser();
				// Non-members have no current user, so -1 is sent as the role.
				if (runGroupUserModel!=null) {
					intentph.putExtra("role", runGroupUserModel.getRole());
				}else {
					intentph.putExtra("role", -1);
				}
				ViewUtil.startActivity(RunGroupHomeActivity.this, intentph);

			}
		});
		challengeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent3 = new Intent(RunGroupHomeActivity.this,
						GroupChallengeListActivity.class);
				// Same guard and role rule as the photo shortcut; this one also passes the group
				// status.
				if (detailModel == null) {
					return;
				}
				RunGroupUserModel runGroupUserModel = detailModel.getGroup().getCurrentUser();
				intent3.putExtra("id", id);
				if (runGroupUserModel!=null) {
					intent3.putExtra("role", runGroupUserModel.getRole());
				}else {
					intent3.putExtra("role", -1);
				}
				intent3.putExtra("status", groupType);

				ViewUtil.startActivity(RunGroupHomeActivity.this, intent3);
			}

		});

		scrollView
				.setOnScrollChangedListener(new CustomSlideView.OnScrollChangedListener() {
					@Override
					public void onScrollChanged(CustomSlideView who, int l, int t,
							int oldl, int oldt) {
						int y = t;
						// Title bar background alpha follows the scroll offset, capped at 255
						titleLayout.getBackground().mutate().setAlpha(y < 255 ? y : 255);
						// Past 50 pixels of scroll the title shows the group name and swaps to
						// gray icons; at or below 50 it hides the name and uses white icons, for
						// example t = 30 keeps white icons with alpha 30.
						if (y > 50) {
							titleGroupName.setVisibility(View.VISIBLE);
							titleBack.setImageResource(R.drawable.ic_title_back);
							shareImage.setImageResource(R.drawable.ic_share_gray);
							moreImage.setImageResource(R.drawable.ic_more_gray);
						} else {
							titleGroupName.setVisibility(View.GONE);
							titleBack.setImageResource(R.drawable.ic_back_white);
							shareImage.setImageResource(R.drawable.ic_share_white);
							moreImage.setImageResource(R.drawable.ic_more_white);
						}
					}
				});

	}

	/**
	 * Binds each list view to its adapter over the shared list fields, which start empty and are
	 * filled later by the handler.
	 */
	private void initData() {
		groupHomePhotoAdapter = new GroupHomePhotoAdapter(this, photos);
		horizontalListView.setAdapter(groupHomePhotoAdapter);

		runGroupActivitiesAdapter = new RunGroupActivitiesAdapter(this, activities);
		acticitieslistView.setAdapter(runGroupActivitiesAdapter);

		runGroupChallengeAdapter = new GroupChallengeListAdapter(this, challenges);
		challengelistView.setAdapter(runGroupChallengeAdapter);

	}

	/**
	 * Looks up every view used elsewhere; it must run first because the later setup methods and
	 * the handler use these fields.
	 */
	private void initView() {
		starRatingView = (StarRatingView) findViewById(R.id.star_view);
		horizontalListView = (HorizontalListView) findViewById(R.id.photo_view);
		acticitieslistView = (ListViewForScrollView) findViewById(R.id.activity_layout);
		challengelistView = (ListViewForScrollView) findViewById(R.id.challenge_list);
		rungroupPhoto = (LinearLayout) findViewById(R.id.ll_rungroup_photo);
		groupImage = (CircleImageView) findViewById(R.id.image_view);
		joinBt = (Button) findViewById(R.id.join_bt);
		groupName = (TextView) findViewById(R.id.group_name);
		groupAddress = (TextView) findViewById(R.id.group_address);
		memberNum = (TextView) findViewById(R.id.member_num);
		groupAchievementLayout = (LinearLayout) findViewById(R.id.group_achievement);
		myAchievementLayout = (LinearLayout) findViewById(R.id.my_achievement);
		groupIntroduceLayout = (LinearLayout) findViewById(R.id.group_introduce_layout);
		myActivityNum = (TextView) findViewById(R.id.my_activity_num);
		myJoinDays = (TextView) findViewById(R.id.my_join_days);
		myJoinTime = (TextView) findViewById(R.id.my_join_time);
		myRewardMoney = (TextView) findViewById(R.id.my_reward_money);
		myTotalKm = (TextView) findViewById(R.id.my_total_Km);
		groupActivitiesLayout = (LinearLayout) findViewById(R.id.group_activities_layout);
		groupTagLayout = (LinearLayout) findViewById(R.id.group_tag_layout);
		groupTotalKm = (TextView) findViewById(R.id.group_total_km);
		groupActivityNum = (TextView) findViewById(R.id.group_activity_num);
		groupAttendActivityNumber = (TextView) findViewById(R.id.group_attend_num);
		groupReputationNumber = (TextView) findViewById(R.id.group_reputation_num);
		groupSummaryText = (TextView) findViewById(R.id.group_summary_text);
		groupBg = (ImageView) findViewById(R.id.group_bg);
		challengeLayout = (LinearLayout) findViewById(R.id.challenge_layout);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		scrollView = (CustomSlideView) findViewById(R.id.scrollView);
		titleGroupName = (TextView) findViewById(R.id.title_group_name);
		bglayout = (RelativeLayout) findViewById(R.id.bg_layout);
		titleBack = (ImageView) findViewById(R.id.title_back_img);
		shareImage = (ImageView) findViewById(R.id.share_image);
		moreImage= (ImageView) findViewById(R.id.menu_image);

		// mutate gives this view its own drawable state, so changing alpha here and on scroll does
		// not affect other views sharing the same background resource; starting at 0 leaves the
		// bar transparent until the user scrolls.
		titleLayout.getBackground().mutate().setAlpha(0);//透明度范围为0~255

	}

	/**
	 * EditDialog callback for the rename dialog opened from the menu; the nickname request is sent
	 * only when the flag is true, using the group id and the userId set by the last load.
	 */
	@Override
	public void editResult(Long targetId, boolean isDelete, String data) {
		if (isDelete) {
			editGroupName(id, userId, data);
		}

	}

	/**
	 * Handles the views that register this activity as their listener; the tag shortcuts read
	 * role, name and reward count from detailModel, so they rely on a group detail already being
	 * loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_image:
			// A new popup is made on each tap over the current selectData, so it always shows the
			// entries from the latest load.
			selectPopupWindow = new SelectPopupWindow(this, this, selectData);
			// 显示窗口
			selectPopupWindow
					.showAtLocation((View) this.findViewById(R.id.menu_image), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			break;
		case R.id.title_back_img:
			finish();
			break;
		case R.id.share_image:
			MobclickAgent.onEvent(this, "group_share");
			share(v);
			break;
		case R.id.l_tag1:
			Intent intent1 = new Intent(RunGroupHomeActivity.this,
					BulletinListActivity.class);
			intent1.putExtra("id", id);
			// Passes the current member's role on to the opened list so that screen can decide
			// what the user may do.
			intent1.putExtra("role", detailModel.getGroup().getCurrentUser().getRole());
			ViewUtil.startActivity(this, intent1);
			break;
		case R.id.l_tag2:
			MobclickAgent.onEvent(this, "groupIcon_runActivities");
			Intent intent2= new Intent(RunGroupHomeActivity.this,
					GroupActivitiesListActivity.class);
			intent2.putExtra("id", id);
			intent2.putExtra("role", detailModel.getGroup().getCurrentUser().getRole());
			intent2.putExtra("status", groupType);
			ViewUtil.startActivity(this, intent2);
			break;
		case R.id.l_tag3:

			MobclickAgent.onEvent(this, "groupIcon_challengeActivities");
			Intent intent3 = new Intent(RunGroupHomeActivity.this,
					GroupChallengeListActivity.class);
			intent3.putExtra("id", id);
			intent3.putExtra("role", detailModel.getGroup().getCurrentUser().getRole());
			intent3.putExtra("status", groupType);
			ViewUtil.startActivity(this, intent3);
			break;
		case R.id.l_tag4:
			MobclickAgent.onEvent(this, "groupIcon_wallet");
			Intent intent4 = new Intent(RunGroupHomeActivity.this,
					RunGroupPurseActivity.class);
			intent4.putExtra("id", id);
			// The whole detail model goes along as an extra along with the id and reward count.
			intent4.putExtra("model", detailModel);
			intent4.putExtra("rewardCount", detailModel.getGroup().getRewardCount());
			ViewUtil.startActivity(this, intent4);
			break;
		case R.id.l_tag5:
			MobclickAgent.onEvent(this, "groupIcon_achievement");
			Intent intent5 = new Intent(RunGroupHomeActivity.this,
					RunGroupAchievementActivity.class);
			intent5.putExtra("model", detailModel);
			ViewUtil.startActivity(this, intent5);
			break;
		case R.id.l_tag6:
			MobclickAgent.onEvent(this, "groupIcon_reward");
			Intent intent6 = new Intent(RunGroupHomeActivity.this,
					RewardRungroupActivity.class);
			intent6.putExtra("id", id);
			intent6.putExtra("model", detailModel.getGroup());
			intent6.putExtra("name", detailModel.getGroup().getName());
			intent6.putExtra("imageUrl", detailModel.getGroup().getImageUrl());
			intent6.putExtra("rewardCount", detailModel.getGroup().getRewardCount());
			// The reward screen gets the group model, name, image and reward count, plus a fixed
			// type of 2.
			intent6.putExtra("type", 2);
			ViewUtil.startActivity(this, intent6);
			break;
		case R.id.l_tag7:
			MobclickAgent.onEvent(this, "groupIcon_menbers");
			Intent intent7 = new Intent(RunGroupHomeActivity.this,
					MembersListActivity.class);
			intent7.putExtra("id", id);
			intent7.putExtra("role", detailModel.getGroup().getCurrentUser().getRole());
			intent7.putExtra("groupName",detailModel.getGroup().getName());
			ViewUtil.startActivity(this, intent7);
			break;
		// Only non-members see this button, because the handler hides it once the group reports
		// the user has joined.
		case R.id.join_bt:
			MobclickAgent.onEvent(this, "groupAttend_applyfor");
			Intent intent = new Intent(RunGroupHomeActivity.this,
					JoinRunGroupActivity.class);
			intent.putExtra("id", id);
			ViewUtil.startActivity(this, intent);
			break;

		// Tapping the banner area opens the banner menu only for a nonzero role; changeBanner
		// holds the cover-change entry for roles 1 and 2.
		case R.id.bg_layout:
			if (role != 0) {
				selectPopupWindow= new SelectPopupWindow(this, RunGroupHomeActivity.this,changeBanner);
				// 显示窗口
				selectPopupWindow.showAtLocation(
						(View) this.findViewById(R.id.menu_image),
						Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
			break;
		default:

			break;
		}
	}

	/**
	 * Receives the label of the menu entry the user picked and matches it against the labels added
	 * to selectData and changeBanner in the handler, so any label added there needs a matching
	 * case here.
	 */
	@Override
	public void resultString(String result) {

		switch (result) {
		case "退出跑团":
			exitGroup(id);
			break;
		case "解散跑团":
			// Disbanding asks for confirmation first, while exiting the group is sent right away.
			DeleteInfoDialog dialog = new DeleteInfoDialog(RunGroupHomeActivity.this, R.style.InfoDialog,
					"确定解散该跑团吗?", 1L, new DeleteInfoDialog.DeleteInfoDialogResult() {
				@Override
				public void deleteResult(Long targetId, boolean isDelete) {
					// The activity finishes in disbandGroup once the reply reports success.
					if (isDelete) {
						disbandGroup(id);
					}
				}
			});
			dialog.show();
			break;
		case "修改昵称":
			MobclickAgent.onEvent(this, "group_changeName");
			// The menu popup is closed before the rename dialog opens; this relies on the menu
			// having been opened through selectPopupWindow.
			selectPopupWindow.dismiss();
			EditDialog editDialog = new EditDialog(this, R.style.InfoDialog, "请输入团昵称", 1L,
					this);
			editDialog.show();
			break;
		case "更换跑团封面":
			Intent intent3 = new Intent(this,ChangeGroupBannerActivity.class);
			intent3.putExtra("id",id);
			ViewUtil.startActivity(this, intent3);
			break;
		case "修改跑团基本信息":
			Intent intent = new Intent(this,CreateRunGroupActivity.class);
			// The edit screen receives the full detail model, so it starts from the currently
			// loaded values.
			intent.putExtra("model", detailModel);
			ViewUtil.startActivity(this, intent);
			break;
		case "跑团二维码":
			MobclickAgent.onEvent(this, "group_qrCode");
			Intent intent1 = new Intent(this,RunGroupCodeActivity.class);
			intent1.putExtra("model", detailModel.getGroup());
			ViewUtil.startActivity(this, intent1);
			break;
		case "转让跑团":
			Intent intent2 = new Intent(this,TransferRunGroupActivity.class);
			intent2.putExtra("id",id);
			ViewUtil.startActivity(this, intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the nickname change for member mid in group id; the success branch takes no further
	 * action, so the screen shows no change until the next reload.
	 */
	public void editGroupName(long id, long mid, String nickname) {
		GroupDetailModel.memberNickname(id, mid, nickname).done(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
				if (groupDetailModel.isSuccess()) {
				}
			}
		}).fail(new ICallback() {

			@Override
			public void call(Arguments arguments) {
			}
		});
	}

	/**
	 * Sends the disband request; on success it shows the server message and closes this screen, on
	 * a failed reply it shows the server message, and on a failed request it shows a fixed
	 * message.
	 */
	public void disbandGroup(long id) {
		GroupDetailModel.disbandGroup(id).done(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
				if (groupDetailModel.isSuccess()) {
					DialogUtil.showMessage(groupDetailModel.getMessage());
					finish();
				} else {
					DialogUtil.showMessage(groupDetailModel.getMessage());
				}
			}

		}).fail(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				DialogUtil.showMessage("跑团解散失败");
			}

		});
	}

	/**
	 * Sends the exit request and closes this screen after showing a fixed message when the reply
	 * reports success; a failed reply or request changes nothing on screen.
	 */
	public void exitGroup(long id) {
		GroupDetailModel.exitGroup(id).done(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
				if (groupDetailModel.isSuccess()) {
					DialogUtil.showMessage("跑团退出成功");
					finish();
				}
			}

		}).fail(new ICallback() {

			@Override
			public void call(Arguments arguments) {

			}
		});
	}

	/**
	 * Requests the group by numeric id and, on a successful reply, posts the model to the handler
	 * as a GROUPDETAIL message so the views are updated on the handler's thread.
	 */
	public void groupDetail(long id) {
		GroupDetailModel.groupDetail(id).done(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
				if (groupDetailModel.isSuccess()) {
					Message msg = handler.obtainMessage();
					msg.what = GROUPDETAIL;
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

	/**
	 * Same as the id version but looks the group up by code; the handler then stores the numeric
	 * id so later reloads use that.
	 */
	public void groupDetail(String code) {
		GroupDetailModel.groupDetail(code).done(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
				if (groupDetailModel.isSuccess()) {
					Message msg = handler.obtainMessage();
					msg.what = GROUPDETAIL;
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

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper, and every
	 * view update from a detail load runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case GROUPDETAIL:
				GroupDetailModel groupDetailModel = (GroupDetailModel) msg.obj;
				// Only a model with a group is taken; anything else leaves the screen and
				// detailModel as they were.
				if (groupDetailModel != null && groupDetailModel.getGroup() != null) {
					detailModel = groupDetailModel;
					GroupModel groupModel = groupDetailModel.getGroup();
					eventModel = new EventModel();

					eventModel.setShareUrl(groupModel.getShareUrl());
					eventModel.setShareDescription(groupModel.getShareDescription());
					eventModel.setShareTitle(groupModel.getShareTitle());
					eventModel.setLogoImageUrl(groupModel.getShareImageUrl());

					// Replacing id with the loaded group's id lets later requests and intents use
					// the numeric id even when the screen was opened by code.
					id = groupModel.getId();
					groupType = groupModel.getStatus();
					groupName.setText(groupModel.getName());
					titleGroupName.setText(groupModel.getName());
					groupAddress.setText(groupModel.getLocation());
					if (groupModel.getImageUrl() != null) {
						Glide.with(RunGroupHomeActivity.this).load(groupModel.getImageUrl())
								.into(groupImage);
					}
					// Photos are appended, not replaced, which is why onRestart clears the list
					// before reloading.
					if (groupModel.getPhotoUrls().size() != 0) {
						photos.addAll(groupModel.getPhotoUrls());
						groupHomePhotoAdapter.notifyDataSetChanged();
					}
					memberNum.setText("团员" + groupModel.getMemberNumber());
					starRatingView.setData((int) groupModel.getScore());
					// Cleared on every load so the menu reflects only the role from this load.
					selectData.clear();
					// Members see their own stats and the tag shortcuts; non-members see group
					// stats, the introduction and the join button.
					if (groupModel.isJoin()) {
						groupAchievementLayout.setVisibility(View.GONE);
						groupIntroduceLayout.setVisibility(View.GONE);
						myAchievementLayout.setVisibility(View.VISIBLE);
						joinBt.setVisibility(View.GONE);
						groupTagLayout.setVisibility(View.VISIBLE);
						myActivityNum.setText(groupModel.getCurrentUser()
								.getAttendActivityNumber() + "次");
						// Shows only the part of the join date before the first space.
						myJoinTime
								.setText(groupModel
										.getCurrentUser()
										.getJoinDate()
										.substring(
												0,
												groupModel.getCurrentUser()
														.getJoinDate().indexOf(" ")));

						myTotalKm.setText((groupModel.getCurrentUser()
								.getTotalRunKm() != 0 ? groupModel.getCurrentUser()
								.getTotalRunKm() : 0) + "公里");
						myRewardMoney.setText(groupModel.getCurrentUser()
								.getRewardMoney() + "元");
						// Join days come from the gap between the parsed join date and now; if
						// that throws, the exception is printed and the text is left as it was.
						try {
							myJoinDays.setText(SystemUtil.getGapCount(
									DateFormatterUtil.ConverToDate(groupModel.getCurrentUser()
											.getJoinDate()), new Date())
									+ "天");
						} catch (Exception e) {
							e.printStackTrace();
						}
						userId = groupModel.getCurrentUser().getId();
						role = groupModel.getCurrentUser().getRole();
						// Role 0 gets only the QR entry; role 1 also gets rename, edit info, exit
						// and the cover menu; role 2 gets rename, edit info, transfer, disband and
						// the cover menu.
						if (groupModel.getCurrentUser().getRole() == 0) {
							 selectData.add("跑团二维码");

						} else if (groupModel.getCurrentUser().getRole() == 1) {
							 selectData.add("跑团二维码");

							selectData.add("修改昵称");
							selectData.add("修改跑团基本信息");

							selectData.add("退出跑团");

							changeBanner.clear();
							changeBanner.add("更换跑团封面");

						} else if (groupModel.getCurrentUser().getRole() == 2) {
							 selectData.add("跑团二维码");

							selectData.add("修改昵称");
							selectData.add("修改跑团基本信息");

							selectData.add("转让跑团");
							selectData.add("解散跑团");

							changeBanner.clear();
							changeBanner.add("更换跑团封面");
						}
					} else {
						 groupAchievementLayout.setVisibility(View.VISIBLE);
						groupIntroduceLayout.setVisibility(View.VISIBLE);
						 myAchievementLayout.setVisibility(View.GONE);
						joinBt.setVisibility(View.VISIBLE);
						 groupTagLayout.setVisibility(View.GONE);
						 // Non-members always get the QR entry, and the group stats are filled
						 // only when achievement data is present.
						 selectData.add("跑团二维码");

						if (groupModel.getAchievement() != null) {
							groupTotalKm.setText(groupModel.getAchievement().getTotalRunKm()
									+ "km");
							groupActivityNum.setText(groupModel.getAchievement()
									.getActivityNumber() + "");
							groupAttendActivityNumber.setText(groupModel.getAchievement()
									.getAttendActivityNumber()
									+ "");
							groupReputationNumber.setText(groupModel.getAchievement()
									.getReputationNumber()
									+ "");
							groupSummaryText.setText(groupModel.getSummary());
						}

					}
					if (groupModel.getRunActivities().size() != 0) {
						groupActivitiesLayout.setVisibility(View.VISIBLE);
						// At most three entries are shown here: for example 5 activities give size
						// 3, and 2 give 2.
						int size = groupModel.getRunActivities().size() > 3 ? 3 : groupModel
								.getRunActivities().size();
						for (int i = 0; i < size; i++) {
							activities.add(groupModel.getRunActivities().get(i));
						}
						runGroupActivitiesAdapter.notifyDataSetChanged();
					} else {
						groupActivitiesLayout.setVisibility(View.GONE);
					}
					if (groupModel.getChallengeActivities().size() != 0) {
						challengeLayout.setVisibility(View.VISIBLE);
						// Challenges are capped at three in the same way as run activities.
						int size = groupModel.getChallengeActivities().size() > 3 ? 3 : groupModel
								.getChallengeActivities().size();
						for (int i = 0; i < size; i++) {
							challenges.add(groupModel.getChallengeActivities().get(i));
						}
						runGroupChallengeAdapter.notifyDataSetChanged();
					} else {
						challengeLayout.setVisibility(View.GONE);
					}

					// Without a banner URL the layout falls back to a bundled background drawable.
					if (groupModel.getBannerImageUrl() != null) {
						Glide.with(RunGroupHomeActivity.this)
								.load(groupModel.getBannerImageUrl()).into(groupBg);
					} else {
						bglayout.setBackgroundResource(R.drawable.ic_group_bg);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing until a detail load has built eventModel; otherwise it opens the share popup
	 * anchored at the bottom of the tapped view.
	 */
	private void share(View v) {
		if (eventModel == null) {
			return;
		}
		shareAboutGroupPopupWindow = new ShareAboutGroupPopupWindow(this,
				new CallBackPostDetailListener() {

					@Override
					public void onclick(View v) {
						switch (v.getId()) {
						case R.id.share_weibo:
							break;
						case R.id.share_qq:
							ShareUtil.showShare(RunGroupHomeActivity.this, eventModel,
									QQ.NAME);
							break;
						case R.id.share_weixin:
							ShareUtil.showShare(RunGroupHomeActivity.this, eventModel,
									Wechat.NAME);
							break;
						case R.id.share_pengyouquan:
							ShareUtil.showShare(RunGroupHomeActivity.this, eventModel,
									WechatMoments.NAME);
							break;
						// Puts the group's share URL on the clipboard as plain text and confirms
						// with a message.
						case R.id.share_copy:
							ClipboardManager myClipboard;
							myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							String text;
							text = eventModel.getShareUrl();

							ClipData myClip;
							myClip = ClipData.newPlainText("text", text);
							myClipboard.setPrimaryClip(myClip);
							DialogUtil.showMessage("已复制到粘贴板");
							break;
						case R.id.share_qrcode:
							Intent intent = new Intent(RunGroupHomeActivity.this,
									RunGroupCodeActivity.class);
							intent.putExtra("model",  detailModel.getGroup());
							ViewUtil.startActivity(RunGroupHomeActivity.this, intent);
							break;
						case R.id.share_cancel:
							break;
						default:
							break;
						}
						// Runs for every option, cancel and the empty weibo case included, so the
						// event is logged and the popup closes after any tap.
						MobclickAgent.onEvent(RunGroupHomeActivity.this, "group_shareSuccess");
						shareAboutGroupPopupWindow.dismiss();
					}
				});
		shareAboutGroupPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Coming back to this screen reloads the group: the lists are emptied and adapters told first,
	 * because the handler appends to them and would otherwise repeat entries.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		activities.clear();
		challenges.clear();
		photos.clear();
		groupHomePhotoAdapter.notifyDataSetChanged();
		runGroupActivitiesAdapter.notifyDataSetChanged();
		runGroupChallengeAdapter.notifyDataSetChanged();
		// By now id usually holds the loaded group's id, so the code path is used only if no load
		// has succeeded yet.
		if(id!=0){
			groupDetail(id);
		}else{
			groupDetail(code);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Handles the "com.seldeno.rewardgroup" broadcast by showing the reward popup at the bottom
	 * of the background layout. Tapping it only closes it.
	 */
	public class RewardReceiver extends BroadcastReceiver {

		/**
		 * Each broadcast builds a new reward popup at the bottom of the background layout.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.e("RewardReceiver", "RewardReceiver");
			rewardPopupWindow = new RewardPopupWindow(RunGroupHomeActivity.this,
					new CallBackPostDetailListener() {

						@Override
						public void onclick(View v) {
							rewardPopupWindow.dismiss();
						}
					});
			rewardPopupWindow.showAtLocation(bglayout, Gravity.BOTTOM, 0, 0);

		}

	}

	/**
	 * Unregisters the receiver registered in onCreate; this needs that registration to have
	 * happened.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
