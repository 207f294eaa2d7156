/*
 * Runs the first login screen, where a user signs in through WeChat or QQ using ShareSDK, or moves
 * on to phone login or registration. A button click calls authorize, and the platform answers
 * through the PlatformActionListener methods. Those methods only post messages to handler, so
 * dialog, toast and navigation work all runs in handleMessage. When a user-info request completes,
 * the platform identity is sent to the server. On success the returned user is saved to
 * preferences and MApplication, a worker thread uploads the avatar and registers for push, and the
 * user is routed on according to how complete the profile is.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.json.JSONUtil;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.LoginUseModel;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.AsyncImageLoader;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.TopView;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginFirstActivity extends Activity implements View.OnClickListener,
		PlatformActionListener {
	private TopView topViewfirst;
	/**
	 * These are the what codes for handler: MSG_AUTH_COMPLETE carries an Object[] of platform
	 * name, raw user map and Platform, and LOAD carries a Bitmap to upload as the avatar.
	 */
	private static final int LOAD = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private LinearLayout layoutM;

	/**
	 * It is created in onCreate, so it exists before any message reaches handler. It is shown when
	 * the server call starts and dismissed in the success, failure and fail callbacks.
	 */
	private GifLoadingDialog gifLoadingDialog;

	/**
	 * The handler is built without a Looper argument, so it runs on the thread that constructs the
	 * activity. The listener callbacks post here so that UI work stays on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL:
				Toast.makeText(LoginFirstActivity.this, R.string.auth_cancel,
						Toast.LENGTH_SHORT).show();

				break;
			case MSG_AUTH_ERROR:
				Toast.makeText(LoginFirstActivity.this, R.string.auth_error,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTH_COMPLETE:
				gifLoadingDialog.show();
				Toast.makeText(LoginFirstActivity.this, R.string.auth_complete,
						Toast.LENGTH_SHORT).show();
				// Index 2 of the array built in onComplete is the Platform. Its local DB, filled
				// by authorization, supplies the id, name, token, icon and gender read below.
				Platform plat = (Platform) ((Object[]) msg.obj)[2];
				PlatformDb platDB = plat.getDb(); // 获取数平台数据DB
				final String platName = plat.getName();
				final String platuserid = platDB.getUserId();
				final String platuserName = platDB.getUserName();
				final String platjson = platDB.exportData();
				final String plattoken = platDB.getToken();
				final String userImage = platDB.getUserIcon(); // 获取用户头像
				final String userGender = platDB.getUserGender();
				// Sends the platform name, user id, user name, exported DB JSON and token to the
				// server. The first reply argument is a JSONObject whose success flag chooses the
				// branch.
				LoginUseModel.thirdPartyLogin(platName, platuserid,
						platuserName, platjson, plattoken).done(
						new ICallback() {
							@Override
							public void call(Arguments arguments) {
								final JSONObject jsonObject = (JSONObject) arguments
										.get(0);
								Logger.e("user", jsonObject.toString());
								if (jsonObject.optBoolean("success")) {
									UserModel userModel = JSONUtil.load(
											UserModel.class,
											jsonObject.optJSONObject("user"));
									String token = userModel.getApiToken();
									// Caches the server's user fields for later screens. user_name
									// and user_phone both receive the mobile number, and user_sex
									// comes from the platform profile rather than the server.
									PreferencesUtils.putBoolean(
											LoginFirstActivity.this,
											"not_password",
											userModel.isNotPassword());
									PreferencesUtils.putString(
											LoginFirstActivity.this,
											"user_name",
											userModel.getMobileNumber());
									PreferencesUtils.putString(
											LoginFirstActivity.this,
											"user_phone",
											userModel.getMobileNumber());
									PreferencesUtils.putString(
											LoginFirstActivity.this,
											"user_info",
											userModel.getImageUrl());
									PreferencesUtils.putString(
											LoginFirstActivity.this,
											"user_nick_name",
											userModel.getNickname());
									PreferencesUtils.putString(
											LoginFirstActivity.this,
											"user_birthday",
											userModel.getBirthday());
									PreferencesUtils.putString(
											LoginFirstActivity.this,
											"rong_cloud_token",
											userModel.getRongCloudToken());
									PreferencesUtils.putString(
											LoginFirstActivity.this,
											"user_weight",
											userModel.getBodyWeight());
									PreferencesUtils.putString(
											LoginFirstActivity.this,
											"user_height",
											userModel.getHeight());
									PreferencesUtils.putString(
											LoginFirstActivity.this, "api_token",
											token);
									PreferencesUtils.putString(
											LoginFirstActivity.this, "user_id",
											userModel.getId() + "");
									PreferencesUtils.putString(
											LoginFirstActivity.this,
											"user_sex", userGender);
									// Refreshes the app-wide token after api_token has been
									// written, then stores the user object on the application.
									MApplication.getInstance().updateApiToken();
									MApplication.getInstance().setUser(
											userModel);
									gifLoadingDialog.dismiss();
									DialogUtil.showMessage("登录成功");
									// Avatar download, avatar upload and push registration run on
									// a worker thread. The navigation below goes ahead without
									// waiting for them.
									new Thread(new Runnable() {

										@Override
										public void run() {
											// Android requires a Looper on a thread before any
											// Handler is created on it.
											Looper.prepare();
											AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
													getApplicationContext());
											asyncImageLoader
													.setCache2File(true);
											asyncImageLoader
													.setCachedDir(MApplication
															.getBaseDir()
															.getAbsolutePath());
											// Downloads the platform avatar and caches it under
											// the app base directory; a null bitmap skips the
											// upload.
											asyncImageLoader.downloadImage(
													userImage,
													true,
													new AsyncImageLoader.ImageCallback() {

														@Override
														public void onImageLoaded(
																Bitmap bitmap,
																String imageUrl) {
															if (bitmap != null) {
																// Uploads the image bytes as the account avatar. The
																// returned user's image URL then overwrites the
																// user_info value written earlier.
																UserModel
																		.setAvatar(
																				FileUtils
																						.Bitmap2Bytes(bitmap))
																		.done(new ICallback() {

																			@Override
																			public void call(
																					Arguments arguments) {
																				UserModel user = (UserModel) arguments
																						.get(0);
																				PreferencesUtils
																						.putString(
																								LoginFirstActivity.this,
																								"user_info",
																								user.getImageUrl());
																			}
																		})
																		.fail(new ICallback() {

																			@Override
																			public void call(
																					Arguments arguments) {
																				DialogUtil
																						.showMessage(getString(R.string.empty_net_text));
																			}
																		});
															}
														}
													});

											// Registers this device's push client id with the
											// server; the reply is ignored.
											String clientId = PushManager
													.getInstance().getClientid(
															LoginFirstActivity.this);
											UserModel
													.updateUser("pushClientId",
															clientId)
													.done(new ICallback() {

														@Override
														public void call(
																Arguments arguments) {
														}
													});
										}
									}).start();

									// Accounts without a phone go to VerifyPhoneActivity with the
									// platform data and the user. Otherwise weight, height and
									// image decide between MainActivity and UserSexActivity, and
									// the activity then finishes.
									if (userModel.isNotPhone()) {
										Intent intent = new Intent(
												LoginFirstActivity.this,
												VerifyPhoneActivity.class);
										intent.putExtra("platName", platName);
										intent.putExtra("platuserid",
												platuserid);
										intent.putExtra("platuserName",
												platuserName);
										intent.putExtra("platjson", platjson);
										intent.putExtra("plattoken", plattoken);
										intent.putExtra("userModel", userModel);
										intent.putExtra("from", "loginFirst");
										startActivity(intent);
									} else if (userModel.getBodyWeight() != null
											&& userModel.getHeight() != null) {
										// Weight and height must be numeric strings, because
										// Float.parseFloat throws NumberFormatException otherwise.
										// For example, weight "0" with height "170" fails the
										// check and leads to UserSexActivity, while "60" and "170"
										// with a non-null image URL open MainActivity.
										if (Float.parseFloat(userModel
												.getBodyWeight()) != 0
												&& Float.parseFloat(userModel
														.getHeight()) != 0
												&& userModel.getImageUrl() != null) {
											Intent intent = new Intent(
													LoginFirstActivity.this,
													MainActivity.class);
											ViewUtil.startActivity(
													LoginFirstActivity.this,
													intent);
										} else {
											Intent intent = new Intent(
													LoginFirstActivity.this,
													UserSexActivity.class);
											intent.putExtra("nickName",
													platuserName);
											ViewUtil.startActivity(
													LoginFirstActivity.this,
													intent);
										}
									} else {
										// Reaching the check above needs both weight and height to
										// be non-null. A null in either one lands here, with the
										// extra from set to firstLogin.
										Intent intent = new Intent(
												LoginFirstActivity.this,
												UserSexActivity.class);
										intent.putExtra("nickName",
												platuserName);
										intent.putExtra("from", "firstLogin");
										ViewUtil.startActivity(
												LoginFirstActivity.this, intent);
									}
									finish();
								} else {
									// On a failed login the activity stays open and the server
									// message is shown. Code 10014 also opens VerifyPhoneActivity
									// with the platform data but no user model.
									gifLoadingDialog.dismiss();
									String errorMessage = jsonObject
											.optString("message");
									int errorCode = jsonObject.optInt("code");
									if (errorCode == 10014) {
										Intent intent2 = new Intent(
												LoginFirstActivity.this,
												VerifyPhoneActivity.class);
										intent2.putExtra("platName", platName);
										intent2.putExtra("platuserid",
												platuserid);
										intent2.putExtra("platuserName",
												platuserName);
										intent2.putExtra("platjson", platjson);
										intent2.putExtra("plattoken", plattoken);
										startActivity(intent2);
									}
									DialogUtil.showMessage(errorMessage);
								}
							}
						}).fail(new ICallback() {
							@Override
							public void call(Arguments arguments) {
								// A failed request only closes the loading dialog; no message is
								// shown to the user.
								gifLoadingDialog.dismiss();
							}
						});
				break;
			case LOAD:
				// Uploads the posted bitmap as the avatar; a failure shows the network error text.
				Bitmap photo = (Bitmap) msg.obj;
				UserModel.setAvatar(FileUtils.Bitmap2Bytes(photo)).done(
						new ICallback() {
							@Override
							public void call(Arguments arguments) {
								UserModel model = (UserModel) arguments.get(0);
							}
						}).fail(new ICallback() {
					@Override
					public void call(Arguments arguments) {
						DialogUtil.showMessage(getString(R.string.empty_net_text));
					}
				});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_login_first);
		// The SDK is initialised here, before onClick calls getPlatform.
		ShareSDK.initSDK(this);
		ShareSDK.closeDebug();
		gifLoadingDialog = new GifLoadingDialog(this);
		initView();
		layoutM = (LinearLayout) findViewById(R.id.MLogin);
		// The phone login row opens LoginActivity without finishing this screen, so pressing back
		// returns here.
		layoutM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginFirstActivity.this, LoginActivity.class);
				startActivity(intent);

			}
		});
	}

	private void initView() {
		topViewfirst = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topViewfirst.setTitleBackVisiable();
		topViewfirst.setTitleRegisterVisiable();
		topViewfirst.setTitleText("登录");
		topViewfirst.setTitleBackInVisiable();
	}

	@Override
	public void onClick(View view) {
		// Both platform buttons record a user_login analytics event before authorizing. The
		// register button adds this activity to MApplication's list before opening registration.
		Platform plat = null;
		switch (view.getId()) {
		case R.id.weixinLogin:
			MobclickAgent.onEvent(this, "user_login");
			pingtai = "wx";
			plat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(plat);
			break;
		case R.id.tengxun_1:
			MobclickAgent.onEvent(this, "user_login");
			pingtai = "qq";
			plat = ShareSDK.getPlatform(QQ.NAME);
			authorize(plat);
			break;
		case R.id.title_register:
			MApplication.getInstance().addActivity(this);
			Intent intent = new Intent(LoginFirstActivity.this,
					RegisterFirstActivity.class);
			ViewUtil.startActivity(this, intent);
			break;
		default:
			break;
		}
	}

	private String pingtai;

	/**
	 * Registers this activity for the callbacks, then requests the user's profile with showUser;
	 * this is why the callbacks act only on ACTION_USER_INFOR. removeAccount(true) runs right
	 * after the request is issued.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
		plat.removeAccount(true);

	}

	/**
	 * 第三方授权返回
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		// Every action is logged, but only a user-info result is forwarded. The message carries
		// the Platform so that handleMessage can read its DB.
		Logger.e("resjson", "" + action);
		String resjson = JSONUtil.dump(hashMap);

		Logger.e("resjson", resjson);
		if (action == Platform.ACTION_USER_INFOR) {
			Logger.e("json", platform.getDb().exportData());
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), hashMap, platform };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The toast appears only for user-info failures, while the stack trace is printed for
		// every action.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);

		}
		throwable.printStackTrace();
	}

	/**
	 * 第三方授权取消
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

}
