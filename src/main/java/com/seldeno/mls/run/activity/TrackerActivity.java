/*
 * Runs one live run on screen, from the start of recording through upload. Shortly after creation
 * it starts the recording service. From then on it polls the service status each second through a
 * handler message, which refreshes the clock, distance and pace. It also draws the track from
 * location broadcasts. Run state lives in static MApplication fields (distance, pace,
 * lineLocation, sportRecord, challenge and group flags) shared with the service and other screens,
 * and each stop path clears them. Stopping leads to upload: getKmPace reads the stored points, a
 * worker thread posts the JSON, and the reply returns to the handler as GONEXT, which picks the
 * result screen.
 */
package com.seldeno.mls.run.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.run.activity.base.BaseActivity;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.dao.SportsPoint;
import com.seldeno.mls.run.model.RunPaceModel;
import com.seldeno.mls.run.model.RunTrajectoryModel;
import com.seldeno.mls.run.util.Helper;
import com.seldeno.mls.run.util.ScreenUtils;
import com.seldeno.mls.run.util.SpeakerUtils;
import com.seldeno.mls.rungroup.activity.GroupActivitiesResultActivity;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.ChallengResultPopupWindow;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.GifLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * finish_image is wired to both listener types: a tap asks for confirmation, while a long press
 * stops at once.
 */
public class TrackerActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Handler what-code for a view refresh. notifyUpdateView sends it from the timer, the delayed
	 * start and each stop path, and the handler turns it into a setViewStatus call picked by the
	 * service status.
	 */
	public static final int MESSAGE_UPDATE_VIEW = 17;

	/**
	 * Refresh period in milliseconds for the timer started in onResume; the timer has no initial
	 * delay, so the first refresh runs at once.
	 */
	private static final long TIMER_PERIOD = 1000;

	private RelativeLayout statusBtLayout;

	private TextView openDistance, openSpeed;

	private LinearLayout openMapDataLayout;

	private TextView distanceTextView;
	private TextView mCoseTime;
	private TextView speedTextView;

	private ImageView statusView;

	private ImageView lockView;

	private ImageView unlockView;

	private ImageView openImage;

	private ImageView finishView;

	private RelativeLayout mapToplayout;

	private LinearLayout dataLayout;

	private LinearLayout unlockLayout;

	private Animation animation;

	private AMap aMap;

	private MapView mapView;

	private Marker gpsMarker;

	AMapLocation location;

	private AMapLocation lastLocation;

	LatLng latLngLocationStart, latLngLocationEnd;

	/**
	 * Static mirror of isRecording: set true when the service reports status 0 and false when it
	 * reports 4369.
	 */
	public static Boolean pedometerstatus = false;

	private String formatter;

	private Helper helper;

	private Context context;

	private Timer updateViewTimer;

	private SportRecord sportRecord;

	private long sportRecordId;

	private SimpleDateFormat dateFormat;

	private String durtionTime;

	/**
	 * Calorie factor used by upload: calorie = weight × K × km, or 60 × km when no weight is
	 * stored; a weight of 70 over 5 km gives 70 × 1.036 × 5 = 362.6.
	 */
	public static final double K = 1.036;

	/**
	 * Becomes true once the service reports status 0. Every stop path checks it together with
	 * serviceBinder, so stopRecord is only called on a running recording.
	 */
	private boolean isRecording = false;

	public MApplication mApplication = MApplication.getInstance();

	private boolean isFirst = true;

	/**
	 * Sent by upload as the attendRunTZ parameter; each stop path sets it just before calling
	 * upload.
	 */
	private boolean type;

	/**
	 * Set the first time the challenge goal popup opens, so setViewStatus opens it once per
	 * activity instance.
	 */
	private boolean isShow = false;

	/**
	 * Paused time in milliseconds, static so every pace and duration formula reads one value. It
	 * is reset to 0 at the delayed start and subtracted from time since record start.
	 */
	public static long tm = 0;

	/**
	 * Shown by the goal popup buttons and dismissed by the handler when the upload reply arrives.
	 */
	private GifLoadingDialog gifLoadingDialog;

	private static final long MINI_RECORDS = 2;

	/**
	 * setViewStatus mode that refreshes clock, distance and pace from the running record.
	 */
	private static final int FLAG_RECORDING = 1;

	/**
	 * setViewStatus mode that puts every readout back to zero.
	 */
	private static final int FLAG_ENDED = 2;

	/**
	 * Asset font applied in initView to the numeric readouts.
	 */
	private String fontPath = "fonts/Alternate_Gothic_No.2_BT.TTF";
	private Typeface tf;

	private AMapLocationClientOption locationOption = null;
	private AMapLocationClient locationClient = null;

	/**
	 * Start of the current pause, also stamped when the challenge goal is reached. The resume
	 * branch subtracts it from now, so it relies on a pause having set it.
	 */
	Date date_t = null;

	private AMapLocationClient mLocationClient;

	/**
	 * Upload body, built by upload on the calling thread and read by upload's worker thread when
	 * posting.
	 */
	String data;

	/**
	 * Goal popup created by shareRecords; the GONEXT branch dismisses it when a challenge reply
	 * arrives after the goal was reached.
	 */
	private ChallengResultPopupWindow challengResultPopupWindow;

	/**
	 * A Handler built without a Looper uses the constructing thread's Looper, here the activity's
	 * main thread. Work from the timer, the receiver and the upload threads therefore all lands
	 * here. It handles three codes: MESSAGE_UPDATE_VIEW, GONEXT carrying the upload reply in obj,
	 * and 3 for a new location fix.
	 */
	private Handler uiHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_UPDATE_VIEW:
				// The binder may not be set yet; the refresh is then only logged and skipped, and
				// the next timer tick tries again.
				if (serviceBinder == null) {
					Helper.Logger.i(getString(R.string.not_available));
					break;
				}
				final int status = serviceBinder.getStatus();
				// Only statuses 0 and 4369 change anything; any other value leaves the flags and
				// readouts as they are.
				switch (status) {
				case 0:
					setViewStatus(FLAG_RECORDING);
					isRecording = true;
					pedometerstatus = true;
					break;
				case 4369:
					setViewStatus(FLAG_ENDED);
					isRecording = false;
					pedometerstatus = false;
					break;
				}

				break;
			// Upload reply. A failed request arrives as {}, which has no success key, so
			// getBoolean throws and the catch below handles it.
			case GONEXT:
				gifLoadingDialog.dismiss();
				String response = msg.obj.toString();
				try {
					// No reply text: show a network message, clear the shared run state and close
					// without storing a server id.
					if (response == null || response == "") {
						DialogUtil.showMessage("网络连接失败,请检查网络!");
						mApplication.setDistance(0.0f);
						MApplication.sportRecord = null;
						MApplication.isChallenge = false;
						MApplication.isAbnormal = false;
						MApplication.activityType = null;
						MApplication.activityId = 0;
						MApplication.runGroupId = 0;
						MApplication.isGroupActivity = false;
						MApplication.getInstance().setDistance(0.0f);
						MApplication.getInstance().setPace("");
						finish();
						setViewStatus(FLAG_ENDED);
					} else {
						JSONObject jsonObject = new JSONObject(response);
						Logger.i("success", String.valueOf(jsonObject
								.getBoolean("success")));
						if (jsonObject.getBoolean("success")) {
							// On success the server id and uploaded mark are saved before routing,
							// so the stored record reflects the upload whichever screen opens
							// next.
							sportRecord.serverId = jsonObject.getLong("id");
							sportRecord.isUpload = 1;
							sportRecord.save();
							if (MApplication.isChallenge) {
								// For a solo challenge below its plan distance (distance / 1000
								// compared with runPlanDistance) the challenge result screen
								// opens. When the plan was reached, setViewStatus has already
								// shown the goal popup, which is closed here.
								if ((float) mApplication.getDistance() / 1000 < MApplication.runPlanDistance) {
									Date date = new Date(
											System.currentTimeMillis());
									double distance = (double) mApplication
											.getDistance();
									// Active minutes are time since record start minus paused time
									// tm. Example: 30 minutes since start with 2 paused and
									// distance 4000 gives minute 28, and TimeUtils.getPace
									// receives 28 / 4.0 = 7.0.
									double minute = (date.getTime() - tm - sportRecord.startTime)
											/ 1000.0 / 60.0;
									String pace = TimeUtils.getPace(minute
											/ ((distance) / 1000.0));
									// The clock text captured when the run was stopped, not the
									// live clock.
									String timeStr = durtionTime;
									Intent intent = new Intent(
											TrackerActivity.this,
											ChallengeResultActivity.class);
									intent.putExtra("distance",
											(float) mApplication.getDistance()
													/ 1000);
									intent.putExtra("pace", pace);
									intent.putExtra("time", timeStr);
									intent.putExtra("isAbnormal",
											MApplication.isAbnormal);
									ViewUtil.startActivity(
											TrackerActivity.this, intent);
									finish();
									setViewStatus(FLAG_ENDED);
								} else {
									// A reached challenge sets the today_challenge_times
									// preference to 1.
									PreferencesUtils.putInt(
											TrackerActivity.this,
											"today_challenge_times",
											1);
									challengResultPopupWindow.dismiss();
								}
							} else if (MApplication.isGroupActivity) {
								// 检测是否是跑团任务中的跑步和挑战
								if (MApplication.activityType
										.equals("RUN_ACTIVITY")) {
									// A group RUN_ACTIVITY always opens the group result screen,
									// which also receives the plan distance.
									Date date = new Date(
											System.currentTimeMillis());
									double distance = (double) mApplication
											.getDistance();
									double minute = (date.getTime() - tm - sportRecord.startTime)
											/ 1000.0
											/ 60.0;
									String pace = TimeUtils.getPace(minute
											/ ((distance) / 1000.0));
									String timeStr = durtionTime;
									Intent intent = new Intent(
											TrackerActivity.this,
											GroupActivitiesResultActivity.class);
									intent.putExtra("distance",
											(float) mApplication.getDistance()
													/ 1000);
									intent.putExtra("pace", pace);
									intent.putExtra("time", timeStr);
									intent.putExtra("planDistance",
											(float) MApplication.runPlanDistance);
									intent.putExtra("isAbnormal",
											MApplication.isAbnormal);
									ViewUtil.startActivity(
											TrackerActivity.this, intent);
									finish();
									setViewStatus(FLAG_ENDED);
								} else if (MApplication.activityType
										.equals("RUN_CHALLENGE_ACTIVITY")) {
									// A group challenge is routed like a solo one: the result
									// screen when below plan, otherwise the goal popup is only
									// closed, if one exists.
									if ((float) mApplication.getDistance()
											/ 1000 < MApplication.runPlanDistance) {
										Date date = new Date(
												System.currentTimeMillis());
										double distance = (double) mApplication
												.getDistance();
										double minute = (date.getTime() - tm - sportRecord.startTime)
												/ 1000.0 / 60.0;
										String pace = TimeUtils.getPace(minute
												/ ((distance) / 1000.0));
										String timeStr = durtionTime;
										Intent intent = new Intent(
												TrackerActivity.this,
												ChallengeResultActivity.class);
										intent.putExtra("distance",
												(float) mApplication.getDistance()
														/ 1000);
										intent.putExtra("pace", pace);
										intent.putExtra("time", timeStr);
										intent.putExtra("isAbnormal",
												MApplication.isAbnormal);
										ViewUtil.startActivity(
												TrackerActivity.this, intent);
										finish();
										setViewStatus(FLAG_ENDED);
									} else if (challengResultPopupWindow != null) {
										challengResultPopupWindow.dismiss();
									}
								}
							} else {
								// A plain run opens the local detail screen, keyed by the shared
								// record's id, which is read before the shared record is cleared
								// below.
								Intent intent = new Intent(
										TrackerActivity.this,
										DetailLocalActivity.class);
								intent.putExtra("id",
										MApplication.sportRecord.getId());
								ViewUtil.startActivity(TrackerActivity.this,
										intent);
							}
							// Clearing the shared MApplication state ends this run for the whole
							// app, so the next run starts with zero distance and no challenge or
							// group flags.
							MApplication.getInstance().setDistance(0.0f);
							MApplication.getInstance().setPace("");
							MApplication.lineLocation = null;
							MApplication.sportRecord = null;
							MApplication.isChallenge = false;
							MApplication.isAbnormal = false;
							MApplication.activityType = null;
							MApplication.activityId = 0;
							MApplication.runGroupId = 0;
							MApplication.isGroupActivity = false;
							finish();
							setViewStatus(FLAG_ENDED);
						} else {
							// The server answered success false: its message is shown and the
							// record is saved as not uploaded.
							DialogUtil
									.showMessage(jsonObject.getString("message"));
							sportRecord.isUpload = 0;
							sportRecord.save();
							MApplication.getInstance().setDistance(0.0f);
							MApplication.getInstance().setPace("");
							MApplication.lineLocation = null;
							MApplication.sportRecord = null;
							MApplication.isChallenge = false;
							MApplication.isAbnormal = false;
							MApplication.activityType = null;
							MApplication.activityId = 0;
							MApplication.runGroupId = 0;
							MApplication.isGroupActivity = false;
							finish();
							setViewStatus(FLAG_ENDED);
						}
					}

				} catch (JSONException e) {
					// Reached on malformed JSON and on the {} failure reply; the run state is
					// reset as in the no-reply case.
					DialogUtil.showMessage("请求失败,请检查网络!");
					mApplication.setDistance(0.0f);
					MApplication.sportRecord = null;
					MApplication.isChallenge = false;
					MApplication.isAbnormal = false;
					MApplication.activityType = null;
					MApplication.activityId = 0;
					MApplication.runGroupId = 0;
					MApplication.isGroupActivity = false;
					MApplication.getInstance().setDistance(0.0f);
					MApplication.getInstance().setPace("");
					finish();
					setViewStatus(FLAG_ENDED);
				}

				break;
			// New fix announced by LineReceiver and read from MApplication.lineLocation. Until a
			// fix passes filter, lastLocation stays null, and each fix only recentres the camera
			// at zoom 17 and moves the arrow marker.
			case 3:
				if (lastLocation == null) {

					Logger.e("Time", "进来了---1");
					getBoundary(MApplication.lineLocation);

					latLngLocationEnd = new LatLng(
							MApplication.lineLocation.getLatitude(),
							MApplication.lineLocation.getLongitude());
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							latLngLocationEnd, 17));
					gpsMarker.setPosition(latLngLocationEnd);

					// The first fix that passes filter becomes the start: it gets the start marker
					// and sets latLngLocationStart, which every later camera fit includes.
					boolean f = filter(MApplication.lineLocation);
					if (f) {
						lastLocation = MApplication.lineLocation;
						BitmapDescriptor marker_start = BitmapDescriptorFactory
								.fromResource(R.drawable.ic_point_start);
						latLngLocationStart = new LatLng(
								MApplication.lineLocation.getLatitude(),
								MApplication.lineLocation.getLongitude());
						aMap.addMarker(new MarkerOptions().icon(marker_start)
								.position(latLngLocationStart));
					}
				} else {
					// Later fixes always move the marker and widen the boundary box, but they draw
					// only while running.
					location = MApplication.lineLocation;
					latLngLocationEnd = new LatLng(location.getLatitude(),
							location.getLongitude());
					gpsMarker.setPosition(latLngLocationEnd);

					Logger.e("Time", "进来了---2");
					getBoundary(location);

					// A segment joins consecutive fixes only while running. lastLocation keeps
					// advancing during a pause, so after a resume the line starts from the newest
					// fix, and no segment covers the paused stretch.
					if (MApplication.isRunning) {

						LatLng lrigin = new LatLng(lastLocation.getLatitude(),
								lastLocation.getLongitude());
						LatLng rtarget = new LatLng(location.getLatitude(),
								location.getLongitude());
						buider.include(lrigin);

						// Each fix adds one two-point polyline 5 dp wide, so the track on the map
						// is many short segments.
						Polyline polyline = aMap
								.addPolyline((new PolylineOptions())
										.add(lrigin, rtarget)
										.width(dp2px(5))
										.color(Color.parseColor("#ffa44b")));
						polyline.setGeodesic(true);
						int width = ScreenUtils.getScreenWidth(TrackerActivity.this);
						buider.include(latLngLocationStart).include(rtarget);
						// Fits the start point, each segment start and the current point into a
						// box as wide as the screen and 200 dp tall, with 50 px padding.
						aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
								buider.build(), width, (int) dp2px(200), 50));
					}
					lastLocation = location;
				}

				break;
			default:
				break;
			}
		}
	};

	private float totalDistance;

	private long totalDuration;

	private float calorie;

	private List<LatLng> points;

	private Button mDisabledButton;

	private boolean isOpen = false;

	private UserModel userModel;

	private boolean isPlan;

	/**
	 * Setup order matters. Views are bound before setListener. mapView.onCreate receives the saved
	 * state before getMap is called. buider exists before the first location message. The receiver
	 * is registered before recording starts. The window flags let the screen show over the lock
	 * screen and turn the display on.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_tracker);
		gifLoadingDialog = new GifLoadingDialog(this);

		// A new run starts with no abnormal-speed mark from a previous one.
		MApplication.getInstance().isAbnormal = false;
		initView();
		mapView = (MapView) findViewById(R.id.gmapsView);
		mapView.onCreate(savedInstanceState);
		helper = new Helper(TrackerActivity.this);
		context = this.getApplicationContext();
		setListener();
		buider = new LatLngBounds.Builder();

		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings settings = aMap.getUiSettings();
			settings.setZoomControlsEnabled(false);
			// 设置地图logo位置
			settings.setLogoPosition(2);
			// Initial zoom before any fix arrives; the first location message replaces it with
			// zoom 17.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		}

		BitmapDescriptor marker_end = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_map_arrow);
		// Arrow marker anchored at its centre; every location message moves it to the newest fix.
		gpsMarker = aMap
				.addMarker(new MarkerOptions().icon(marker_end).anchor(0.5f,
						0.5f));

		receiver = new LineReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.seldeno.mapline");
		// Registered here and unregistered in each stop path; LineReceiver only forwards to the
		// handler.
		registerReceiver(receiver, filter);

		// The start runs 100 ms after onCreate. If the binder is still null at that moment, or a
		// recording is already running, this runnable starts nothing. Otherwise it sets the
		// running flags, clears paused time and count_2, speaks a challenge or run start, starts
		// recording and requests a first refresh.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (serviceBinder != null && !isRecording) {
					MApplication.ff = true;
					MApplication.isRunning = true;
					MApplication.tixing = true;
					TrackerActivity.tm = 0;
					MApplication.count_2 = 0;
					if (MApplication.isChallenge) {
						SpeakerUtils.speakMessage(TrackerActivity.this, "挑战开始");
					} else {
						SpeakerUtils.speakMessage(TrackerActivity.this,
								"开始跑步");
					}
					serviceBinder.startRecord();
					notifyUpdateView();
				}
			}
		}, 100);


		// Tapping the map flips the same isOpen state as the open_map button, swapping the full
		// data panel for the compact one.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (!isOpen) {
					isOpen = true;
					dataLayout.setVisibility(View.GONE);
					openMapDataLayout.setVisibility(View.VISIBLE);
				} else {
					isOpen = false;
					dataLayout.setVisibility(View.VISIBLE);
					openMapDataLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tf = Typeface.createFromAsset(this.getAssets(), fontPath);
		formatter = getString(R.string.records_formatter);
		speedTextView = (TextView) findViewById(R.id.speed);
		mCoseTime = (TextView) findViewById(R.id.item_cost_time);
		distanceTextView = (TextView) findViewById(R.id.distance);
		openImage = (ImageView) findViewById(R.id.open_map);
		dataLayout = (LinearLayout) findViewById(R.id.data_layout);
		openMapDataLayout = (LinearLayout) findViewById(R.id.openmap_data_layout);
		statusView = (ImageView) findViewById(R.id.btn_conteniu_pause);
		lockView = (ImageView) findViewById(R.id.lock_image);
		unlockView = (ImageView) findViewById(R.id.unlock_image);
		finishView = (ImageView) findViewById(R.id.finish_image);
		statusBtLayout = (RelativeLayout) findViewById(R.id.status_bt_layout);
		unlockLayout = (LinearLayout) findViewById(R.id.unlock_layout);
		openDistance = (TextView) findViewById(R.id.open_distance);
		openSpeed = (TextView) findViewById(R.id.open_speed);
		mapToplayout = (RelativeLayout) findViewById(R.id.map_toplayout);
		// Only the five numeric readouts get the asset font.
		speedTextView.setTypeface(tf);
		distanceTextView.setTypeface(tf);
		mCoseTime.setTypeface(tf);
		openDistance.setTypeface(tf);
		openSpeed.setTypeface(tf);
	}

	/**
	 * 设置控件监听
	 */
	private void setListener() {
		statusView.setOnClickListener(this);
		finishView.setOnClickListener(this);
		// onLongClick returns true, which consumes the long press, so it does not also fire the
		// confirmation click.
		finishView.setOnLongClickListener(this);
		lockView.setOnClickListener(this);
		unlockView.setOnClickListener(this);
		openImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isOpen) {
					isOpen = true;
					dataLayout.setVisibility(View.GONE);
					openMapDataLayout.setVisibility(View.VISIBLE);
				} else {
					isOpen = false;
					dataLayout.setVisibility(View.VISIBLE);
					openMapDataLayout.setVisibility(View.GONE);
				}
			}
		});
		animation = AnimationUtils.loadAnimation(this, R.anim.gliding_out);
		// Every touch on the unlock image is consumed. Any move starts the slide animation, and
		// only the animation's end unlocks the controls.
		unlockView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					unlockView.startAnimation(animation);
				}

				return true;
			}
		});
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Undoes the lock_image click: hides the unlock bar, shows the control buttons,
				// and makes the map and the open button clickable again.
				unlockLayout.setVisibility(View.GONE);
				statusBtLayout.setVisibility(View.VISIBLE);
				mapView.setClickable(true);
				openImage.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Converts dp to pixels with the display density, adding 0.5 so a later int cast rounds. At
	 * density 3.0, 200 dp gives 600.5, which casts to 600.
	 */
	private float dp2px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	/**
	 * Running extremes of all fixes seen. left and top hold the lowest and highest latitude;
	 * bottom and right hold the lowest and highest longitude. All four start at 0, which
	 * getBoundary uses to seed them from the first fix.
	 */
	protected double leftBoundary, rightBoundary, topBoundary, bottomBoundary;

	/**
	 * Widens the extremes to include location, then moves the camera to a box padded by 0.003
	 * degrees on the high-latitude and high-longitude sides, with 1 px padding. For a single fix
	 * at (30.0, 120.0) the box spans latitude 30.0 to 30.003 and longitude 120.0 to 120.003.
	 */
	protected void getBoundary(AMapLocation location) {

		Logger.e("Time", "进来了----3");

		// The all-zero check seeds the bounds only once; after the first fix at least one of them
		// is non-zero.
		if (topBoundary == 0 && rightBoundary == 0 && leftBoundary == 0
				&& bottomBoundary == 0) {
			leftBoundary = topBoundary = location.getLatitude();
			bottomBoundary = rightBoundary = location.getLongitude();
		}

		// 左边
		if (leftBoundary > location.getLatitude()) {
			leftBoundary = location.getLatitude();
		}
		// 下边
		if (bottomBoundary > location.getLongitude()) {
			bottomBoundary = location.getLongitude();
		}

		// 上边
		if (topBoundary < location.getLatitude()) {
			topBoundary = location.getLatitude();
		}
		// 右边
		if (rightBoundary < location.getLongitude()) {
			rightBoundary = location.getLongitude();
		}

		LatLngBounds bounds = new LatLngBounds.Builder().include(

		new LatLng(leftBoundary, bottomBoundary + 0.003))
				.include(new LatLng(topBoundary + 0.003, bottomBoundary))
				.include(new LatLng(leftBoundary, rightBoundary + 0.003))
				.include(new LatLng(topBoundary + 0.003, rightBoundary)).build();

		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 1));
	}

	/**
	 * Collects the start point, each segment start and the current point for the camera fit in the
	 * location message; created in onCreate.
	 */
	LatLngBounds.Builder buider;

	/**
	 * Lets the timer thread and the start and stop paths request a refresh; the work itself runs
	 * in handleMessage on the handler's thread.
	 */
	private void notifyUpdateView() {
		Message message = uiHandler.obtainMessage();
		message.what = MESSAGE_UPDATE_VIEW;
		uiHandler.sendMessage(message);
	}

	/**
	 * The refresh timer only starts when GPS is provided. A new Timer is made on each resume
	 * because onPause cancels the old one, and a cancelled Timer cannot take new tasks.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("跑步运动页面");
		MobclickAgent.onResume(this);
		if (helper.isGPSProvided()) {
			updateViewTimer = new Timer();
			updateViewTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					notifyUpdateView();
				}
			}, 0, TIMER_PERIOD);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!helper.isGPSProvided()) {
			// Only warns; the screen and the start runnable continue without GPS.
			helper.showLongToast("当前没有开启GPS定位");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.lock_image:
			// Locking hides the control buttons and blocks taps on the map and the open button
			// until the unlock animation ends.
			unlockLayout.setVisibility(View.VISIBLE);
			statusBtLayout.setVisibility(View.GONE);
			mapView.setClickable(false);
			openImage.setClickable(false);

			break;

		case R.id.btn_conteniu_pause:
			// MApplication.isRunning is true while running, false while paused.
			// Pausing stores the pause start in date_t; resuming adds the paused span to tm. For
			// example, pausing at 10:00:00 and resuming at 10:02:30 adds 150,000 ms to tm.
			if (MApplication.isRunning) {
				MApplication.isRunning = false;

				date_t = new Date(System.currentTimeMillis());
				MApplication.speechSynthesizer.stop();
				SpeakerUtils.speakMessage(context, "跑步已暂停");

				statusView.setImageResource(R.drawable.ic_run_continue);
			} else {

				MApplication.isRunning = true;
				Date date = new Date(System.currentTimeMillis());
				// date_t holds the start of the pause that this resume ends; dividing by 1 leaves
				// the millisecond values unchanged.
				long dfArr = date.getTime() / 1;
				long yfArr = date_t.getTime() / 1;

				tm = dfArr - yfArr + tm;

				MApplication.speechSynthesizer.stop();
				SpeakerUtils.speakMessage(context, "继续跑步");

				statusView.setImageResource(R.drawable.ic_run_pause);
			}

			break;
		case R.id.finish_image:
			// The clock text is captured before the confirmation dialog, so result screens show
			// the time at the moment finish was tapped.
			durtionTime = mCoseTime.getText().toString();
			final DeleteInfoDialog infoDialog = new DeleteInfoDialog(this,
					R.style.InfoDialog, "您确定结束本次任务吗?", 1L,
					new DeleteInfoDialog.DeleteInfoDialogResult() {

						@Override
						public void deleteResult(Long targetId, boolean isDelete) {
							if (isDelete) {
								MobclickAgent.onEvent(TrackerActivity.this,
										"run_createRunRecord");
								// Stopping only happens after confirmation, with an active
								// recording and a bound service. It resets the shared counters,
								// stops the service, unregisters the location receiver and
								// requests a final refresh before deciding whether the run is
								// kept.
								if (isRecording && serviceBinder != null) {
									MApplication.d1 = 0;
									MApplication.TIME = 0;
									MApplication.DISTANCE = 0;
									SpeakerUtils
											.speakMessage(context, "跑步结束");
									serviceBinder.stopRecord();
									dateFormat = new SimpleDateFormat(
											context.getString(R.string.time_format),
											Locale.CHINA);
									unregisterReceiver(receiver);
									notifyUpdateView();
									// Runs with distance under 100 are dropped: the shared state
									// is reset and the screen closes without upload or a result
									// screen.
									if (mApplication.getDistance() >= 100) {
										if (MApplication.sportRecord != null) {
											// The record is reloaded by the id cached during
											// refresh, so later steps use the stored values.
											sportRecord = SportRecord
													.getRecordDetail(sportRecordId);
											if (SystemUtil
													.isNetworkAvailable(TrackerActivity.this)) {

												// For a challenge the flags come from the isOldData
												// preference: unset gives type true, set gives
												// isPlan true. Any other run sends both as false.
												if (MApplication.getInstance().isChallenge) {
													if (!PreferencesUtils
															.getBoolean(
																	TrackerActivity.this,
																	"isOldData",
																	false)) {
														type = true;
														isPlan = false;
													} else {
														isPlan = true;
														type = false;
													}
												} else {
													type = false;
													isPlan = false;
												}
												// Called on this thread: upload reads the points and
												// builds the JSON here, and only the network post
												// runs on its own thread.
												upload(type, isPlan);
											} else {

												// Offline there is no upload. Result screens are
												// opened from local values, and a solo challenge
												// that reached its plan distance opens none.
												if (MApplication.isChallenge) {
													if ((float) mApplication
															.getDistance()
															/ 1000 < MApplication.runPlanDistance) {
														Date date = new Date(
																System.currentTimeMillis());
														double distance = (double) mApplication
																.getDistance();
														double minute = (date
																.getTime()
																- tm - sportRecord.startTime)
																/ 1000.0 / 60.0;
														String pace = TimeUtils
																.getPace(minute
																		/ ((distance) / 1000));
														String timeStr = durtionTime;
														Intent intent = new Intent(
																TrackerActivity.this,
																ChallengeResultActivity.class);
														intent.putExtra(
																"distance",
																(float) mApplication
																		.getDistance()
																		/ 1000);
														intent.putExtra("pace",
																pace);
														intent.putExtra("time",
																timeStr);
														ViewUtil.startActivity(
																TrackerActivity.this,
																intent);
														finish();
													}

												} else if (MApplication.isGroupActivity) {
													// 检测是否是跑团任务中的跑步和挑战
													if (MApplication.activityType
															.equals("RUN_ACTIVITY")) {
														Date date = new Date(
																System.currentTimeMillis());
														double distance = (double) mApplication
																.getDistance();
														double minute = (date
																.getTime()
																- tm - sportRecord.startTime)
																/ 1000.0 / 60.0;
														String pace = TimeUtils
																.getPace(minute
																		/ ((distance) / 1000.0));
														String timeStr = durtionTime;
														Intent intent = new Intent(
																TrackerActivity.this,
																GroupActivitiesResultActivity.class);
														intent.putExtra(
																"distance",
																(float) mApplication
																		.getDistance()
																		/ 1000);
														intent.putExtra("pace",
																pace);
														intent.putExtra("time",
																timeStr);
														intent.putExtra(
																"planDistance",
																(float) MApplication.runPlanDistance);
														intent.putExtra(
																"isAbnormal",
																MApplication.isAbnormal);
														ViewUtil.startActivity(
																TrackerActivity.this,
																intent);
														finish();
													} else if (MApplication.activityType
															.equals("RUN_CHALLENGE_ACTIVITY")) {

														if ((float) mApplication
																.getDistance()
																/ 1000 < MApplication.runPlanDistance) {
															Date date = new Date(
																	System.currentTimeMillis());
															double distance = (double) mApplication
																	.getDistance();
															double minute = (date
																	.getTime()
																	- tm - sportRecord.startTime)
																	/ 1000.0
																	/ 60.0;
															String pace = TimeUtils
																	.getPace(minute
																			/ ((distance) / 1000.0));
															String timeStr = durtionTime;
															Intent intent = new Intent(
																	TrackerActivity.this,
																	ChallengeResultActivity.class);
															intent.putExtra(
																	"distance",
																	(float) mApplication
																			.getDistance()
																			/ 1000);
															intent.putExtra(
																	"pace",
																	pace);
															intent.putExtra(
																	"time",
																	timeStr);
															intent.putExtra(
																	"isAbnormal",
																	MApplication.isAbnormal);
															ViewUtil.startActivity(
																	TrackerActivity.this,
																	intent);
															finish();
														} else if (challengResultPopupWindow != null) {
															challengResultPopupWindow.dismiss();
														}
													}
												} else {
													Intent intent = new Intent(
															TrackerActivity.this,
															DetailLocalActivity.class);
													intent.putExtra(
															"id",
															MApplication.sportRecord
																	.getId());
													ViewUtil.startActivity(
															TrackerActivity.this,
															intent);
												}
												// After offline routing the shared run state is
												// cleared and the screen closes.
												MApplication.getInstance()
														.setDistance(0.0f);
												MApplication.lineLocation = null;
												MApplication.sportRecord = null;
												MApplication.isChallenge = false;
												MApplication.isAbnormal = false;
												MApplication.activityType = null;
												MApplication.activityId = 0;
												MApplication.runGroupId = 0;
												MApplication.isGroupActivity = false;
												finish();
												setViewStatus(FLAG_ENDED);

											}

										}

									} else {
										// Run too short to keep: the shared state is cleared
										// without saving or uploading.
										MApplication.getInstance()
												.setDistance(0.0f);
										MApplication.lineLocation = null;
										MApplication.sportRecord = null;
										MApplication.isChallenge = false;
										MApplication.isAbnormal = false;
										MApplication.activityType = null;
										MApplication.activityId = 0;
										MApplication.runGroupId = 0;
										MApplication.isGroupActivity = false;
										finish();
										setViewStatus(FLAG_ENDED);
									}
								}
							}
						}
					});
			infoDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		default:
			// A long press stops without confirmation or upload and opens the online or the local
			// record list, chosen by network state. The readouts are reset even when nothing was
			// recording.
			if (isRecording && serviceBinder != null) {
				MApplication.d1 = 0;
				MApplication.TIME = 0;
				MApplication.DISTANCE = 0;
				serviceBinder.stopRecord();
				dateFormat = new SimpleDateFormat(
						context.getString(R.string.time_format), Locale.CHINA);
				notifyUpdateView();
				unregisterReceiver(receiver);
				MApplication.lineLocation = null;

				if (SystemUtil.isNetworkAvailable(this)) {
					Intent intent = new Intent(TrackerActivity.this,
							RunRecordNetActivity.class);
					ViewUtil.startActivity(TrackerActivity.this, intent);
				} else {
					Intent intent = new Intent(TrackerActivity.this,
							RunRecordLocalActivity.class);
					ViewUtil.startActivity(TrackerActivity.this, intent);
				}
				finish();
			}
			setViewStatus(FLAG_ENDED);
			return true;
		}
	}

	/**
	 * Slowest and fastest per-lap pace values found by getData; while both are 0 no lap has been
	 * seen yet. upload divides them by 60.
	 */
	private long max;

	private long min;

	/**
	 * FLAG_RECORDING refreshes only while a shared record exists and the run is not paused, so the
	 * clock text stands still during a pause. It also caches the record and its id for the stop
	 * paths and upload.
	 */
	private void setViewStatus(int status) {
		switch (status) {
		case FLAG_RECORDING:
			if (MApplication.sportRecord != null) {
				if (MApplication.isRunning) {
					sportRecord = MApplication.sportRecord;
					sportRecordId = MApplication.sportRecord.getId();

					MApplication.count++;

					// ff is set by the delayed start; the clock shows the span from the record's
					// start time to now.
					if (MApplication.ff) {
						mCoseTime.setText(TimeUtils.getBetweenTimeString(
								new Date(sportRecord.startTime), new Date(System
										.currentTimeMillis())));
					}

					// Challenge goal check, at most once per screen: when distance / 1000 reaches
					// runPlanDistance, the goal popup opens with the plan progress.
					if (!isShow) {
						if (MApplication.isChallenge) {
							if (((float) mApplication.getDistance() / 1000) >= MApplication.runPlanDistance) {
								isShow = true;
								date_t = new Date(System.currentTimeMillis());
								shareRecords(distanceTextView);
								Date date = new Date();
								// This pace divides active minutes by the plan distance, not the
								// measured one: 25 active minutes with plan 5 gives getPace(5.0).
								double minute = (date.getTime() - tm - sportRecord.startTime)
										/ 1000.0 / 60.0;
								String pace = TimeUtils.getPace(minute
										/ MApplication.runPlanDistance);

								// The stored challenge_times becomes completedCount + 1 when
								// online, or the stored count + 1 when offline.
								int mTimes;
								if (SystemUtil.isNetworkAvailable(TrackerActivity.this)) {
									mTimes = MApplication.completedCount;
								} else {
									mTimes = PreferencesUtils.getInt(this,
											"challenge_times");
								}
								PreferencesUtils.putInt(TrackerActivity.this,
										"challenge_times", mTimes + 1);

								// Progress reads completedCount + 1 over frequency, e.g. 3/10
								// after two earlier completions with frequency 10.
								challengResultPopupWindow
										.setData(
												(MApplication.completedCount + 1)
														+ "/"
														+ MApplication.frequency,
												"" + MApplication.runPlanDistance,
												pace, mCoseTime.getText()
														.toString());
							}
						} else if (MApplication.isGroupActivity) {

						}
					}

					try {
						if (MApplication.ff) {
							// A null pace shows zeros. Otherwise a challenge or group run is first
							// checked for abnormal speed before the pace is shown.
							if (mApplication.getPace() == null) {
								speedTextView.setText("00'00\"");
								TrackerActivity.this.openSpeed.setText("00'00\"");
							} else {
								if (MApplication.isChallenge) {
									// 挑战异常判断
									// 跑步速度阈值
									double threshold = 10.43;
									// Speeds above 10.43 end a challenge as abnormal. tixing, set
									// at start and cleared at the end of this branch, limits the
									// check's action to once per run.
									if (MApplication.lineLocation.getSpeed() > threshold) {
										durtionTime = mCoseTime.getText()
												.toString();
										if (MApplication.tixing) {
											MApplication.getInstance()
													.isAbnormal = true;
											Toast.makeText(context,
													"当前数据异常，非跑步状态",
													Toast.LENGTH_LONG).show();
											// The abnormal stop follows the finish path, with
											// three differences: upload runs on a new thread with
											// both flags false, offline result screens get
											// isAbnormal true, and only a challenge below plan
											// opens one.
											if (isRecording
													&& serviceBinder != null) {
												MApplication.d1 = 0;
												MApplication.TIME = 0;
												MApplication.DISTANCE = 0;
												SpeakerUtils.speakMessage(
														context, "跑步结束");
												serviceBinder.stopRecord();
												dateFormat = new SimpleDateFormat(
														context.getString(R.string.time_format),
														Locale.CHINA);
												unregisterReceiver(receiver);
												notifyUpdateView();
												if (mApplication.getDistance() >= 100) {
													if (MApplication.sportRecord != null) {
														sportRecord = SportRecord
																.getRecordDetail(sportRecordId);
														if (SystemUtil
																.isNetworkAvailable(TrackerActivity.this)) {
															type = false;
															isPlan = false;
															// upload reads the database and builds its JSON on
															// this new thread, then posts from a further worker
															// thread.
															new Thread() {
																@Override
																public void run() {
																	super.run();
																	upload(
																			type,
																			isPlan);
																}
															}.start();

														} else {

															if (MApplication.isChallenge) {
																if ((float) mApplication
																		.getDistance()
																		/ 1000 < MApplication.runPlanDistance) {
																	Date date = new Date(
																			System.currentTimeMillis());
																	double distance = (double) mApplication
																			.getDistance();
																	double minute = (date
																			.getTime()
																			- tm - sportRecord.startTime)
																			/ 1000.0
																			/ 60.0;
																	String pace = TimeUtils
																			.getPace(minute
																					/ ((distance) / 1000));
																	String timeStr = durtionTime;
																	Intent intent = new Intent(
																			TrackerActivity.this,
																			ChallengeResultActivity.class);
																	intent.putExtra(
																			"distance",
																			(float) mApplication
																					.getDistance()
																					/ 1000);
																	intent.putExtra(
																			"pace",
																			pace);
																	intent.putExtra(
																			"time",
																			timeStr);
																	intent.putExtra(
																			"isAbnormal",
																			true);
																	ViewUtil.startActivity(
																			TrackerActivity.this,
																			intent);
																}

															} else if (MApplication.isGroupActivity) {

															}
															MApplication.getInstance()
																	.setDistance(0.0f);
															MApplication.lineLocation = null;
															MApplication.sportRecord = null;
															MApplication.isChallenge = false;
															MApplication.isAbnormal = false;
															MApplication.activityType = null;
															MApplication.activityId = 0;
															MApplication.runGroupId = 0;
															MApplication.isGroupActivity = false;
															finish();

														}

													}

												} else {
													MApplication.getInstance()
															.setDistance(0.0f);
													MApplication.lineLocation = null;
													MApplication.sportRecord = null;
													MApplication.isChallenge = false;
													MApplication.isAbnormal = false;
													MApplication.activityType = null;
													MApplication.activityId = 0;
													MApplication.runGroupId = 0;
													MApplication.isGroupActivity = false;
													finish();
												}
											}
											// Readouts are zeroed and tixing cleared even when no
											// recording was active to stop.
											setViewStatus(FLAG_ENDED);
											MApplication.tixing = false;
										}
									}

								} else if (MApplication.isGroupActivity) {
									// 跑团任务异常判断
									// 跑步速度阈值
									double threshold = 10.43;
									// The same speed check for group runs. Offline, RUN_ACTIVITY
									// opens the group result, and RUN_CHALLENGE_ACTIVITY below
									// plan opens the challenge result with isAbnormal true.
									if (MApplication.lineLocation.getSpeed() > threshold) {
										durtionTime = mCoseTime.getText()
												.toString();
										if (MApplication.tixing) {
											MApplication.getInstance()
													.isAbnormal = true;
											Toast.makeText(context,
													"当前数据异常，非跑步状态",
													Toast.LENGTH_LONG).show();
											if (isRecording
													&& serviceBinder != null) {
												MApplication.d1 = 0;
												MApplication.TIME = 0;
												MApplication.DISTANCE = 0;
												SpeakerUtils.speakMessage(
														context, "跑步结束");
												serviceBinder.stopRecord();
												dateFormat = new SimpleDateFormat(
														context.getString(R.string.time_format),
														Locale.CHINA);
												unregisterReceiver(receiver);
												notifyUpdateView();
												if (mApplication.getDistance() >= 100) {
													if (MApplication.sportRecord != null) {
														sportRecord = SportRecord
																.getRecordDetail(sportRecordId);
														if (SystemUtil
																.isNetworkAvailable(TrackerActivity.this)) {
															type = false;
															isPlan = false;
															new Thread() {
																@Override
																public void run() {
																	super.run();
																	upload(
																			type,
																			isPlan);
																}
															}.start();

														} else {

															if (MApplication.isGroupActivity) {
																// 检测是否是跑团任务中的跑步和挑战
																if (MApplication.activityType
																		.equals("RUN_ACTIVITY")) {
																	Date date = new Date(
																			System.currentTimeMillis());
																	double distance = (double) mApplication
																			.getDistance();
																	double minute = (date
																			.getTime()
																			- tm - sportRecord.startTime)
																			/ 1000.0 / 60.0;
																	String pace = TimeUtils
																			.getPace(minute
																					/ ((distance) / 1000.0));
																	String timeStr = durtionTime;
																	Intent intent = new Intent(
																			TrackerActivity.this,
																			GroupActivitiesResultActivity.class);
																	intent.putExtra(
																			"distance",
																			(float) mApplication
																					.getDistance()
																					/ 1000);
																	intent.putExtra(
																			"pace",
																			pace);
																	intent.putExtra(
																			"time",
																			timeStr);
																	intent.putExtra(
																			"planDistance",
																			(float) MApplication.runPlanDistance);
																	intent.putExtra(
																			"isAbnormal",
																			MApplication.isAbnormal);
																	ViewUtil.startActivity(
																			TrackerActivity.this,
																			intent);
																} else if (MApplication.activityType
																		.equals("RUN_CHALLENGE_ACTIVITY")) {

																	if ((float) mApplication
																			.getDistance()
																			/ 1000 < MApplication.runPlanDistance) {
																		Date date = new Date(
																				System.currentTimeMillis());
																		double distance = (double) mApplication
																				.getDistance();
																		double minute = (date
																				.getTime()
																				- tm - sportRecord.startTime)
																				/ 1000.0
																				/ 60.0;
																		String pace = TimeUtils
																				.getPace(minute
																						/ ((distance) / 1000));
																		String timeStr = durtionTime;
																		Intent intent = new Intent(
																				TrackerActivity.this,
																				ChallengeResultActivity.class);
																		intent.putExtra(
																				"distance",
																				(float) mApplication
																						.getDistance()
																						/ 1000);
																		intent.putExtra(
																				"pace",
																				pace);
																		intent.putExtra(
																				"time",
																				timeStr);
																		intent.putExtra(
																				"isAbnormal",
																				true);
																		ViewUtil.startActivity(
																				TrackerActivity.this,
																				intent);
																	}

																}
															}
															MApplication.getInstance()
																	.setDistance(0.0f);
															MApplication.lineLocation = null;
															MApplication.sportRecord = null;
															MApplication.isChallenge = false;
															MApplication.isAbnormal = false;
															MApplication.activityType = null;
															MApplication.activityId = 0;
															MApplication.runGroupId = 0;
															MApplication.isGroupActivity = false;
															finish();

														}

													}

												} else {
													MApplication.getInstance()
															.setDistance(0.0f);
													MApplication.lineLocation = null;
													MApplication.sportRecord = null;
													MApplication.isChallenge = false;
													MApplication.isAbnormal = false;
													MApplication.activityType = null;
													MApplication.activityId = 0;
													MApplication.runGroupId = 0;
													MApplication.isGroupActivity = false;
													finish();
												}
											}
											setViewStatus(FLAG_ENDED);
											MApplication.tixing = false;
										}
									}

								}

								// Pace is shown only after some distance. The stored pace string
								// is parsed as seconds and truncated, so 375.6 shows as 06'15".
								if (mApplication.getDistance() != 0) {
									speedTextView.setText(getPace((long) Double.parseDouble(mApplication
											.getPace())));
									TrackerActivity.this.openSpeed
											.setText(getPace((long) Double
													.parseDouble(mApplication
															.getPace())));
								}

							}

						}
					} catch (Exception e) {
						// Any exception in the pace block, such as a pace string that does not
						// parse as a number, is only logged; the distance readouts below still
						// update.
						Helper.Logger.e(e.getMessage());
					}

					TrackerActivity.this.openDistance.setText(DecimalFormatUtil
							.format2((float) mApplication.getDistance() / 1000));
					distanceTextView.setText(DecimalFormatUtil
							.format2((float) mApplication.getDistance() / 1000));
					// totalDistance is in kilometres, and totalDuration is the milliseconds since
					// the record start.
					totalDistance = (float) mApplication.getDistance() / 1000;
					Date date = new Date(System.currentTimeMillis());
					totalDuration = date.getTime() - sportRecord.startTime;

				}
			}
			break;
		case FLAG_ENDED:
			// Every readout returns to its zero text, for both the compact and the full panels.
			mCoseTime.setText(R.string.none_cost_time);
			speedTextView.setText("00'00\"");
			distanceTextView.setText("0.00");
			openDistance.setText("0.00");
			openSpeed.setText("00'00\"");
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The map is paused and the refresh timer cancelled while hidden; onResume starts a new
		// timer.
		mapView.onPause();
		MobclickAgent.onPageEnd("跑步运动页面");
		MobclickAgent.onPause(this);
		if (updateViewTimer != null) {
			updateViewTimer.cancel();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

		// Once distance reaches 100, the end time and active duration are stamped and the record
		// is saved as not uploaded. Example: 40 minutes since start with tm at 5 minutes gives 35
		// minutes, 2100000 ms.
		if (mApplication.getDistance() >= 100) {
			sportRecord.endTime = new Date().getTime();
			if (tm != 0) {
				sportRecord.duration = sportRecord.endTime
						- sportRecord.startTime - tm;
			} else {
				sportRecord.duration = sportRecord.endTime
						- sportRecord.startTime;
			}
			sportRecord.isUpload = 0;
			sportRecord.save();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Only warns when leaving mid-run; recording itself is not stopped here.
		if (isRecording) {
			helper.showLongToast(getString(R.string.still_running));
		}
	}

	/**
	 * Formats a count of seconds as mm'ss" with two-digit padding: 375 gives 06'15". Minutes above
	 * 100 show as 99, so 6065 gives 99'05".
	 */
	public String getPace(long between) {
		long mi = between / 60;
		if (mi > 100) {
			mi = 99;
		}
		long se = between - between / 60 * 60;

		return (mi < 10 ? ("0" + mi) : mi) + "'"
				+ (se < 10 ? ("0" + se) : se) + "\"";
	}

	/**
	 * The volume keys step the music stream by one with the system volume UI, and the event still
	 * goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 获取系统的当前音量值
		int currentVolume = mAudioManager
				.getStreamVolume(mAudioManager.STREAM_MUSIC);
		// 监听音量键
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

			mAudioManager.setStreamVolume(mAudioManager.STREAM_MUSIC,
					currentVolume - 1, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			mAudioManager.setStreamVolume(mAudioManager.STREAM_MUSIC,
					currentVolume + 1, AudioManager.FLAG_SHOW_UI);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stored distance of each km point after the first, filled by getKmPace; getData reads entry i
	 * - 1 for km point i.
	 */
	private ArrayList<Double> distances = new ArrayList<Double>();

	/**
	 * Per-lap pace entries built by getData and sent by upload.
	 */
	ArrayList<RunPaceModel> paceModels = new ArrayList<RunPaceModel>();

	/**
	 * Reloads the record and rebuilds the trajectory and lap paces through getKmPace, then packs
	 * totals and details as JSON. With no trajectory points it only shows an upload failure
	 * message. Otherwise a new thread posts the body, and the reply reaches the handler as GONEXT.
	 */
	public void upload(boolean type, boolean isPlan) {
		sportRecord = SportRecord.getRecordDetail(sportRecordId);
		getKmPace();

		float km = (float) sportRecord.distance / 1000.0f;
		long duration = (long) sportRecord.duration;
		long totalDuration = duration / 1000;
		// min and max are in getData's pace units; dividing by 60 gives the same scale as the lap
		// entries.
		float fastPace = (float) min / 60.0f;
		float slowPace = (float) max / 60.0f;
		// Average pace in minutes per km: a duration of 1800000 over 5 km gives 30 / 5 = 6.0.
		float avgPace = (float) duration / 60000 / km;
		String startT, startE;
		long t_end = sportRecord.startTime;
		long timeEnd = sportRecord.endTime;
		Date date_start = new Date(t_end);
		Date date_end = new Date(timeEnd);
		// Start and end times go out as local-time text in the default locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		startT = format.format(date_start);
		startE = format.format(date_end);
		JSONObject detail = new JSONObject();
		try {
			// A missing weight preference counts as 0, which makes calorie use 60 per km instead
			// of weight × K.
			float weight = Float.parseFloat(PreferencesUtils.getString(
					TrackerActivity.this, "user_weight") == null ? "0"
					: PreferencesUtils.getString(TrackerActivity.this,
							"user_weight"));
			detail.put("calorie", (weight == 0 ? 60 : weight * K) * km);
			detail.put("duration", duration / 1000);
			detail.put("km", km);
			detail.put("climbingValue", sportRecord.altitude);
			detail.put("heartRate", 0);
			// hourSpeed is km per hour: 5 km in 1800 seconds gives 5 / 0.5 = 10.
			detail.put("hourSpeed",
					(float) (km / (duration / 1000.0 / 60 / 60)));
			detail.put("pace", avgPace);
			detail.put("stepNumber", sportRecord.step);
			// stride is distance × 100 per step, or 0 with no steps: 5000 over 6250 steps gives
			// 80. stepFrequency is steps per minute: 6250 steps over 30 minutes gives about 208.3.
			detail.put(
					"stride",
					sportRecord.step == 0 ? 0
							: sportRecord.distance * 100d / sportRecord.step);
			detail.put("stepFrequency", sportRecord.step
					/ (sportRecord.duration / 60000d));
		} catch (JSONException ignore) {

		}
		JSONArray paces = paceJson(paceModels);
		JSONArray trajectories = trajectoryJson(MApplication.locations);
		if (trajectories.length() == 0) {
			DialogUtil.showMessage("上传失败");
		} else {
			// Stored in a field so the worker thread below reads the finished body.
			data = packedData(km, totalDuration, fastPace, slowPace, avgPace,
					startT, startE, detail, paces, trajectories);
			new Thread() {
				@Override
				public void run() {
					super.run();
					String response;
					// Group runs add the group id, activity id and activity type. Either post
					// blocks this worker thread until a reply is appended.
					if (MApplication.isGroupActivity) {
						response = groupActivityPost(
								getResources().getString(R.string.host)
										+ ApiUrl.CREATERECORDS, data, type,
								isPlan, MApplication.isGroupActivity,
								MApplication.runGroupId, MApplication.activityId,
								MApplication.activityType);

					} else {
						response = post(getResources().getString(
								R.string.host)
								+ ApiUrl.CREATERECORDS, data, type, isPlan);
					}
					// The reply, or {} after a failed request, is sent to the handler thread for
					// routing and cleanup.
					Message msg = uiHandler.obtainMessage();
					msg.what = GONEXT;
					msg.obj = response;
					uiHandler.sendMessage(msg);
					Logger.i("tracker", "Tracker:" + response);
				}
			}.start();
		}
	}

	/**
	 * Builds the top-level body. A JSONException from any put is ignored, so the string holds
	 * whatever keys were added before it.
	 */
	private String packedData(float km, long timeDiff, float fastPace,
			float slowPace, float avgPace, String startT, String startE,
			JSONObject detail, JSONArray paces, JSONArray trajectories) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("totalKm", km);
			jsonObject.put("totalDuration", timeDiff);
			jsonObject.put("fastPace", fastPace);
			jsonObject.put("avgPace", avgPace);
			jsonObject.put("startTime", startT);
			jsonObject.put("slowPace", slowPace);
			jsonObject.put("endTime", startE);
			jsonObject.put("detail", detail);
			jsonObject.put("paces", paces);
			jsonObject.put("trajectories", trajectories);
		} catch (JSONException ignore) {

		}
		Logger.i("detail", detail.toString());
		return jsonObject.toString();
	}

	/**
	 * One {km, pace} object per entry, in list order; returns null if a put fails.
	 */
	public JSONArray paceJson(ArrayList<RunPaceModel> runPaceModels) {
		JSONArray rootJsonArray = new JSONArray();
		try {
			for (int i = 0; i < runPaceModels.size(); i++) {
				JSONObject json = new JSONObject();
				json.put("km", runPaceModels.get(i).getKm());
				json.put("pace", runPaceModels.get(i).getPace());
				rootJsonArray.put(json);
			}
			Logger.i("aaaaa", rootJsonArray.toString());

		} catch (JSONException e) {
			rootJsonArray = null;
		}
		return rootJsonArray;
	}

	/**
	 * One object per trajectory point with km mark, pace, run flag and coordinates, in point
	 * order; returns null if a put fails.
	 */
	public JSONArray trajectoryJson(
			ArrayList<RunTrajectoryModel> runTrajectoryModels) {
		JSONArray rootJsonArray = new JSONArray();
		try {
			for (int i = 0; i < runTrajectoryModels.size(); i++) {
				JSONObject json = new JSONObject();
				json.put("isKmPoint", runTrajectoryModels.get(i).isKmPoint());
				json.put("pace", runTrajectoryModels.get(i).getPace());
				json.put("isRun", runTrajectoryModels.get(i).isRun());
				json.put("longitude", runTrajectoryModels.get(i).getLongitude());
				json.put("latitude", runTrajectoryModels.get(i).getLatitude());
				rootJsonArray.put(json);

			}

		} catch (JSONException e) {
			Logger.d("debug", e.getMessage().toString());
			rootJsonArray = null;
		}
		return rootJsonArray;

	}

	/**
	 * Turns each pair of consecutive km points into one pace entry. The first lap divides the time
	 * gap by the first stored distance; later laps divide by the difference of consecutive stored
	 * distances. Example: a gap of 300000 over 1000 gives pace 300, stored as 5.0 after dividing
	 * by 60.
	 */
	public void getData() {
		for (int i = 1; i < kmPoint.size(); i++) {
			double distance = distances.get(i - 1);
			SportsPoint point1 = kmPoint.get(i);
			SportsPoint point2 = kmPoint.get(i - 1);
			LatLng latLng1 = new LatLng(point2.latitude, point2.longitude);
			LatLng latLng2 = new LatLng(point1.latitude, point1.longitude);
			long pace;
			if (i == 1) {
				double time = point1.currentTime - point2.currentTime;
				pace = (long) (time / distance);
			} else {
				double time = point1.currentTime - point2.currentTime;
				double distance1 = distance - distances.get(i - 2);
				pace = (long) (time / distance1);
			}
			Logger.e("pace", pace + ":" + point1.currentTime);
			RunPaceModel runPaceModel = new RunPaceModel();
			runPaceModel.setKm(i);
			runPaceModel.setPace(pace / 60f);
			paceModels.add(runPaceModel);
			// Both still 0 means this is the first lap, which seeds min and max.
			if (max == 0 && min == 0) {
				max = pace;
				min = pace;
			}
			if (min > pace) {
				min = pace;
			}
			if (max < pace) {
				max = pace;
			}
		}
	}

	List<SportsPoint> sportsPoints;
	private ArrayList<AMapLocation> kmlocations = new ArrayList<AMapLocation>();
	private ArrayList<SportsPoint> kmPoint = new ArrayList<SportsPoint>();

	/**
	 * Reads the record's stored points in order. It rebuilds MApplication.locations as one
	 * trajectory entry per point and collects km points: always the first point, then each point
	 * whose isKM is 1. getData runs only when there are at least two km points, that is, at least
	 * one full lap.
	 */
	public ArrayList<SportsPoint> getKmPace() {
		// 循环添加跑步点

		MApplication.locations.clear();
		sportsPoints = SportsPoint.getRecordPoint(sportRecord.getId());
		SportsPoint currentPoint = null;
		int flag = 1;
		double distance = 0.0d;
		for (int i = 0; i < sportsPoints.size(); i++) {
			SportsPoint point2 = sportsPoints.get(i);
			if (currentPoint != null) {
				LatLng latLng1 = new LatLng(currentPoint.latitude,
						currentPoint.longitude);
				LatLng latLng2 = new LatLng(point2.latitude, point2.longitude);
				distance += AMapUtils.calculateLineDistance(latLng1, latLng2);
				// A km point and its stored distance are added together, which keeps distances one
				// entry behind kmPoint.
				if (point2.isKM == 1) {
					kmPoint.add(point2);
					distances.add(point2.distance);
					flag++;
				}
			} else {
				kmPoint.add(point2);
			}
			currentPoint = point2;

			RunTrajectoryModel trajectoryModel = new RunTrajectoryModel();
			// isKM and pointValid are 0/1 columns; non-zero maps to true. The point's speed is
			// sent as its pace.
			trajectoryModel.setIsKmPoint(sportsPoints.get(i).isKM == 0 ? false
					: true);
			trajectoryModel.setLongitude(sportsPoints.get(i).longitude);
			trajectoryModel.setLatitude(sportsPoints.get(i).latitude);
			trajectoryModel.setIsRun(sportsPoints.get(i).pointValid == 0 ? false
					: true);
			trajectoryModel.setPace(sportsPoints.get(i).speed);
			MApplication.locations.add(trajectoryModel);
		}

		if (kmPoint.size() > 1) {
			getData();
		}

		return kmPoint;
	}

	/**
	 * Blocks the calling thread until the callback appends a response, so it must only run off the
	 * main thread, as upload does. Any reply is appended, whatever its success value. The three
	 * attend flags plus the group and activity ids go out as separate parameters next to data.
	 */
	public String groupActivityPost(String url, String json, boolean attendRunTZ,
			boolean attendRunPlan, boolean attendRunGroupActivity, long runGroupId,
			long activityId, String activityType) {
		// StringBuffer methods are synchronized, so the callback's append and the waiting loop's
		// length check take the same lock.
		final StringBuffer sb = new StringBuffer();
		Http.instance().post(url)
				.param("t", MApplication.getInstance().getApiToken())
				.param("attendRunTZ", String.valueOf(attendRunTZ)).param("data", json)
				.encodeParamsInUrl(false)
				.param("attendRunPlan", String.valueOf(attendRunPlan))
				.param("attendRunGroupActivity", String.valueOf(attendRunGroupActivity))
				.param("runGroupId", runGroupId).param("activityId", activityId)
				.param("activityType", activityType).run()
				.done(new ICallback() {
					@Override
					public void call(Arguments arguments) {
						JSONObject jsonObject = (JSONObject) arguments.get(0);
						if (jsonObject != null) {
							sb.append(jsonObject.toString());
						}
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments arguments) {
						// "{}" has no success key, so a failed request ends the wait as a failure.
						sb.append("{}");
					}
				});
		// 等待请求回调写入结果
		while (sb.length() < 1) {
			;
		}
		return sb.toString();
	}

	/**
	 * Same as groupActivityPost without the group fields. It blocks the caller in the same way
	 * until a reply is appended.
	 */
	public String post(String url, String json, boolean attendRunTZ, boolean attendRunPlan) {
		// Same wait-on-buffer pattern as groupActivityPost: the buffer is synchronized and the
		// caller spins until a callback appends.
		final StringBuffer sb = new StringBuffer();
		Http.instance().post(url)
				.param("t", MApplication.getInstance().getApiToken())
				.param("attendRunTZ", String.valueOf(attendRunTZ)).param("data", json)
				.encodeParamsInUrl(false)
				.param("attendRunPlan", String.valueOf(attendRunPlan)).run()
				.done(new ICallback() {
					@Override
					public void call(Arguments arguments) {
						JSONObject jsonObject = (JSONObject) arguments.get(0);
						if (jsonObject != null) {
							sb.append(jsonObject.toString());
						}
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments arguments) {
						// "{}" has no success key, so a failed request ends the wait as a failure.
						sb.append("{}");
					}
				});
		// 等待请求回调写入结果
		while (sb.length() < 1) {
			;
		}
		return sb.toString();
	}

	/**
	 * Each com.seldeno.mapline broadcast posts message 3. The handler then reads the newest fix
	 * from MApplication.lineLocation.
	 */
	public class LineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Logger.e("LineReceiver", "LineReceiver");
			// The broadcast carries no data. The handler reads the fix from shared state, so all
			// map drawing stays on the handler's thread.
			Message msg = uiHandler.obtainMessage();
			msg.what = 3;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Created and registered in onCreate; each stop path unregisters it.
	 */
	private LineReceiver receiver;

	/**
	 * Handler what-code for the upload reply, sent from upload's worker thread.
	 */
	private static final int GONEXT = 4;

	private static final int TIMES = 3;

	/**
	 * Decides whether a fix may become the start point. It rejects zero latitude or longitude,
	 * non-positive speed or altitude, and accuracy above 20 (Location reports accuracy in metres).
	 * A user standing still, with speed 0, therefore gets no start marker yet.
	 */
	private boolean filter(AMapLocation location) {

		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		if (latitude == 0.0 || longitude == 0.0) {
			return false;
		}

		double speed = location.getSpeed();

		if (speed <= 0.0) {
			return false;
		}

		double altitude = location.getAltitude();
		if (altitude <= 0.0) {
			return false;
		}

		float accuracy = location.getAccuracy();
		if (accuracy > 20) {
			return false;
		}

		return true;
	}

	/**
	 * Creates the challenge goal popup and shows it at the bottom of v. Its back and finish
	 * buttons both stop recording; when online they upload with flags chosen from isOldData, and
	 * when offline they show a connect message, reset and close. The back button uploads on the
	 * calling thread, the finish button on a new one. Either way the readouts reset and the popup
	 * closes.
	 */
	private void shareRecords(View v) {

		challengResultPopupWindow = new ChallengResultPopupWindow(
				TrackerActivity.this, new CallBackPostDetailListener() {

					@Override
					public void onclick(View v) {
						switch (v.getId()) {
						case R.id.title_back_img:
							// The loading dialog stays up until the GONEXT branch dismisses it on
							// reply.
							gifLoadingDialog.show();
							if (isRecording && serviceBinder != null) {
								MApplication.d1 = 0;
								MApplication.TIME = 0;
								MApplication.DISTANCE = 0;
								SpeakerUtils.speakMessage(context, "跑步已结束");
								dateFormat = new SimpleDateFormat(
										context.getString(R.string.time_format),
										Locale.CHINA);
								unregisterReceiver(receiver);
								serviceBinder.stopRecord();
								notifyUpdateView();
								// Runs under 100 distance skip upload and only reset the shared
								// state.
								if (mApplication.getDistance() >= 100) {
									if (MApplication.sportRecord != null) {
										sportRecord = SportRecord
												.getRecordDetail(sportRecordId);
										if (SystemUtil
												.isNetworkAvailable(TrackerActivity.this)) {
											if (MApplication
													.getInstance().isChallenge) {
												if (!PreferencesUtils
														.getBoolean(
																TrackerActivity.this,
																"isOldData",
																false)) {
													type = true;
													isPlan = false;
												} else {
													type = false;
													isPlan = true;
												}
											} else {
												type = false;
												isPlan = false;
											}
											upload(type, isPlan);
										} else {

											DialogUtil
													.showMessage("请连接网络，上传跑步挑战记录");
											MApplication.getInstance()
													.setDistance(0.0f);
											MApplication.getInstance()
													.setPace("");
											MApplication.lineLocation = null;
											MApplication.sportRecord = null;
											MApplication.isChallenge = false;
											MApplication.activityType = null;
											MApplication.activityId = 0;
											MApplication.runGroupId = 0;
											MApplication.isGroupActivity = false;
											finish();
										}

									}

								} else {
									MApplication.getInstance().setDistance(0.0f);
									MApplication.getInstance().setPace("");
									MApplication.lineLocation = null;
									MApplication.sportRecord = null;
									MApplication.isChallenge = false;
									MApplication.activityType = null;
									MApplication.activityId = 0;
									MApplication.runGroupId = 0;
									MApplication.isGroupActivity = false;
									finish();
								}

							}
							setViewStatus(FLAG_ENDED);
							break;
						case R.id.finish_image:

							gifLoadingDialog.show();

							if (isRecording && serviceBinder != null) {
								MApplication.d1 = 0;
								MApplication.TIME = 0;
								MApplication.DISTANCE = 0;
								SpeakerUtils.speakMessage(context, "跑步已结束");
								dateFormat = new SimpleDateFormat(
										context.getString(R.string.time_format),
										Locale.CHINA);
								unregisterReceiver(receiver);
								serviceBinder.stopRecord();
								notifyUpdateView();
								if (mApplication.getDistance() >= 100) {
									if (MApplication.sportRecord != null) {
										sportRecord = SportRecord
												.getRecordDetail(sportRecordId);
										if (SystemUtil
												.isNetworkAvailable(TrackerActivity.this)) {
											if (MApplication
													.getInstance().isChallenge) {
												if (!PreferencesUtils
														.getBoolean(
																TrackerActivity.this,
																"isOldData",
																false)) {
													type = true;
													isPlan = false;
												} else {
													isPlan = true;
													type = false;
												}
											} else {
												type = false;
												isPlan = false;
											}

											// Unlike the back button, this path runs upload on a
											// new thread, so its database reads and JSON building
											// leave the caller's thread.
											new Thread() {
												@Override
												public void run() {
													super.run();
													upload(type, isPlan);
												}
											}.start();

										} else {

											DialogUtil
													.showMessage("请连接网络，上传跑步挑战记录");
											MApplication.getInstance()
													.setDistance(0.0f);
											MApplication.getInstance()
													.setPace("");
											MApplication.lineLocation = null;
											MApplication.sportRecord = null;
											MApplication.isChallenge = false;
											finish();

										}

									}

								} else {
									MApplication.getInstance().setDistance(0.0f);
									MApplication.getInstance().setPace("");
									MApplication.lineLocation = null;
									MApplication.sportRecord = null;
									MApplication.isChallenge = false;
									MApplication.activityType = null;
									MApplication.activityId = 0;
									MApplication.runGroupId = 0;
									MApplication.isGroupActivity = false;
									finish();
								}

							}
							setViewStatus(FLAG_ENDED);
							break;
						}
						// Reached after either button, so the popup closes whichever path ran.
						challengResultPopupWindow.dismiss();

					}
				});
		// 显示窗口
		challengResultPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

}
