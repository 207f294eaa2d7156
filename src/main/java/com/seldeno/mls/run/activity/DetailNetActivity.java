/*
 * Shows a run record from the server in a tabbed pager and lets the user share it. The record is
 * taken from the application-wide field in onCreate. A background thread copies its trajectory
 * points into local SportsPoint rows. Sharing reuses the record's share data when it has some.
 * Otherwise it snapshots the map that NetMapFragment hands over through cut, uploads the image and
 * asks the server to create a share. Callbacks post UPLOADIMAGE and SHARE messages to handler,
 * which drives each next step and finally opens the platform popup.
 */
package com.seldeno.mls.run.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.maps.AMap;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.run.adapter.NetRecordPagerAdapter;
import com.seldeno.mls.run.dao.SportsPoint;
import com.seldeno.mls.run.fragment.NetMapFragment;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.run.model.RunTrajectoryModel;
import com.seldeno.mls.run.model.ShareRunModel;
import com.seldeno.mls.run.widget.PagerSlidingTab;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.ShareRunPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailNetActivity extends FragmentActivity implements View.OnClickListener,
		NetMapFragment.CutMap {

	/**
	 * Key that ties saved SportsPoint rows to a local record; read from the "localId" extra and 0
	 * when the extra is absent.
	 */
	private long localId = 0;
	/**
	 * Message codes for handler: NET stores a record, UPLOADIMAGE continues sharing after an image
	 * upload, and SHARE opens the share popup.
	 */
	public static final int NET = 1;
	public static final int UPLOADIMAGE = 2;
	public static final int SHARE = 3;
	private ViewPager viewPager;
	private AMap map;
	private GifLoadingDialog gifLoadingDialog;
	private PagerSlidingTab slidingTab;
	private NetRecordPagerAdapter netRecordPagerAdapter;
	private RunRecordModel runRecordModel;
	private long id;
	private ImageView shareImage;
	private ShareRunPopupWindow sharePopupWindow;

	/**
	 * Created on the thread that builds the activity, so the upload and share callbacks post here
	 * to run their next steps, such as showing the popup, on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case NET:
					// A null record still replaces the field but leaves the application-wide copy
					// untouched.
					runRecordModel = (RunRecordModel) msg.obj;
					if (runRecordModel != null) {
						MApplication.getInstance();
						MApplication.runRecordModel = runRecordModel;
					}
					break;
				case UPLOADIMAGE:
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						// Only a successful upload moves on; its image id goes into the share
						// request together with the server record id.
						if (jsonObject.getBoolean("success")) {
							int imageId = jsonObject.getInt("imageId");
							jsonObject.getString("imageUri");
							shareRun(id, imageId);
						}
					} catch (JSONException e) {
					}
					break;
				case (SHARE):
					// Ends the loading shown by screenShot; the popup is built from the returned
					// share data exactly as onClick builds it for a record that already has share
					// data.
					gifLoadingDialog.dismiss();
					ShareRunModel shareRunModel = (ShareRunModel) msg.obj;
					EventModel eventModel = new EventModel();
					eventModel.setShareUrl(shareRunModel.getUrl());
					eventModel.setShareTitle(shareRunModel.getTitle());
					eventModel.setShareDescription(shareRunModel.getDescription());
					eventModel.setLogoImageUrl(shareRunModel.getImageUrl());
					shareRecords(shareImage, eventModel);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailtwo);
		// Server id of the record, sent as userRunningRecordId when sharing; 0 when the extra is
		// missing.
		id = getIntent().getLongExtra("id", 0);
		localId = getIntent().getLongExtra("localId", 0);
		gifLoadingDialog = new GifLoadingDialog(DetailNetActivity.this);
		MApplication app = MApplication.getInstance();
		// The record must be placed in the application before this activity starts; it is read
		// before initView so the pager adapter receives it.
		runRecordModel = app.runRecordModel;
		initView();
		// Runs once per onCreate; savaServer writes nothing when localId already has points.
		new Thread() {
			public void run() {
				super.run();
				savaServer();
			}
		}.start();
	}

	/**
	 * Converts each trajectory point into a SportsPoint tied to localId, storing booleans as 1 or
	 * 0. A null record, an empty list or a localId that already has points writes nothing.
	 */
	private void savaServer() {
		if (runRecordModel != null) {
			ArrayList<RunTrajectoryModel> points = runRecordModel.getTrajectories();
			if (points.size() != 0 && SportsPoint.getRecordPoint(localId).isEmpty()) {
				for (RunTrajectoryModel trajectoryModel : points) {
					SportsPoint sportsPoint = new SportsPoint();
					if (trajectoryModel.isKmPoint()) {
						sportsPoint.isKM = 1;
					} else {
						sportsPoint.isKM = 0;
					}
					// Pace is stored in the speed field.
					sportsPoint.speed = trajectoryModel.getPace();
					sportsPoint.latitude = trajectoryModel.getLatitude();
					sportsPoint.longitude = trajectoryModel.getLongitude();
					if (trajectoryModel.isRun()) {
						sportsPoint.pointValid = 1;
					} else {
						sportsPoint.pointValid = 0;
					}
					sportsPoint.recordId = localId;
					sportsPoint.save();
				}
			}
		}
	}

	@Override
	public void cut(AMap map) {
		// Stores the map passed through the CutMap callback; screenShot works on this map, so cut
		// must have run before sharing takes that path.
		this.map = map;

	}

	public void initView() {
		slidingTab = (PagerSlidingTab) findViewById(R.id.slidingTab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		shareImage = (ImageView) findViewById(R.id.record_share);
		netRecordPagerAdapter = new NetRecordPagerAdapter(this, getSupportFragmentManager(),
				runRecordModel, this);
		viewPager.setAdapter(netRecordPagerAdapter);
		slidingTab.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.record_back:
				finish();
				break;
			case R.id.record_share:
				// With share data present the popup opens at once; otherwise the path is snapshot,
				// upload, share request, then the SHARE message.
				if (runRecordModel.getShare() == null) {
					screenShot();
				} else {
					ShareRunModel shareRunModel = runRecordModel.getShare();
					EventModel eventModel = new EventModel();
					eventModel.setShareUrl(shareRunModel.getUrl());
					eventModel.setShareTitle(shareRunModel.getTitle());
					eventModel.setShareDescription(shareRunModel.getDescription());
					eventModel.setLogoImageUrl(shareRunModel.getImageUrl());
					shareRecords(shareImage, eventModel);
				}
				break;
		}
	}

	public void screenShot() {
		gifLoadingDialog.show();
		// Loading stays visible through the upload and the share request; each failure branch
		// below dismisses it.
		map.getMapScreenShot(new AMap.OnMapScreenShotListener() {

			@Override
			public void onMapScreenShot(Bitmap bitmap) {
				PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(bitmap), "run_record")
						.done(new ICallback() {

							@Override
							public void call(Arguments arguments) {
								JSONObject jsonObject = (JSONObject) arguments.get(0);
								try {
									// The getInt and getString results are not used, but a reply
									// missing imageId or imageUri throws, lands in the catch and
									// only dismisses loading.
									if (jsonObject.getBoolean("success")) {
										jsonObject.getInt("imageId");
										jsonObject.getString("imageUri");
										Message msg = handler.obtainMessage();
										msg.obj = jsonObject;
										msg.what = UPLOADIMAGE;
										handler.sendMessage(msg);
									} else {
										gifLoadingDialog.dismiss();
									}
								} catch (JSONException e) {
									gifLoadingDialog.dismiss();
								}
							}
						}).fail(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						gifLoadingDialog.dismiss();
					}
				});

			}

			@Override
			public void onMapScreenShot(Bitmap bitmap, int status) {
			}
		});
	}

	public void shareRun(long userRunningRecordId, long imageId) {
		ShareRunModel.shareRun(userRunningRecordId, imageId).done(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				ShareRunModel shareRunModel = (ShareRunModel) arguments.get(0);
				// A null model sends no message.
				if (shareRunModel != null) {
					Message msg = handler.obtainMessage();
					msg.what = SHARE;
					msg.obj = shareRunModel;
					handler.sendMessage(msg);
				}
			}
		}).fail(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				gifLoadingDialog.dismiss();
			}
		});
	}

	/**
	 * Builds a new popup on every call and anchors it at the bottom of the window that holds view.
	 */
	private void shareRecords(View view, final EventModel eventModel) {
		sharePopupWindow = new ShareRunPopupWindow(DetailNetActivity.this,
				new CallBackPostDetailListener() {
					@Override
					public void onclick(View v) {
						// This local id is the clicked button's id, not the record id field. Each
						// platform button shares the same eventModel, and any click, platform or
						// not, closes the popup.
						int id = v.getId();
						if (id == R.id.share_weibo) {
							ShareUtil.showShare(DetailNetActivity.this, eventModel, SinaWeibo.NAME);
						} else if (id == R.id.share_qq) {
							ShareUtil.showShare(DetailNetActivity.this, eventModel, QQ.NAME);
						} else if (id == R.id.share_weixin) {
							ShareUtil.showShare(DetailNetActivity.this, eventModel, Wechat.NAME);
						} else if (id == R.id.share_pengyouquan) {
							ShareUtil.showShare(DetailNetActivity.this, eventModel,
									WechatMoments.NAME);
						}
						sharePopupWindow.dismiss();
					}
				});
		sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause so the visit is paired.
		MobclickAgent.onPageStart("跑步记录详情页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("跑步记录详情页面");
		MobclickAgent.onPause(this);
	}
}
