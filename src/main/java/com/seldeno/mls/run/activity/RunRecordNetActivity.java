/*
 * Shows the signed-in user's run history, fetched from the server page by page, and uploads runs
 * saved on the device that are not yet marked as uploaded. Pull-to-refresh and load-more call
 * loadData. Its result goes through the handler into classifyData, which regroups every shown row
 * by the month in its end time, marks the first row of each month as a header and fills dataMap
 * with per-month distance and count for the adapter. A long press confirms and deletes a row, then
 * rebuilds the groups; a tap fetches the detail and opens DetailNetActivity. Half a second after
 * onCreate, checkData sends each pending local record through upload on a worker thread, and the
 * handler marks the record uploaded when the response reports success.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.run.adapter.RecordListAdapter;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.dao.SportsPoint;
import com.seldeno.mls.run.model.RunListRecordModel;
import com.seldeno.mls.run.model.RunPaceModel;
import com.seldeno.mls.run.model.RunRecordListModel;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.run.model.RunTrajectoryModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.GifLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑步历史记录
 */
public class RunRecordNetActivity extends Activity implements
		DeleteInfoDialog.DeleteInfoDialogResult, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener, View.OnClickListener {
	// 卡路里系数
	public static final double K = 1.036;
	// 删除成功没删除成功提示信息
	private String message;
	// 自定义下拉刷新上拉加载
	private AutoListView autoListView;
	// 历史记录adapter
	private RecordListAdapter recordListAdapter;
	/**
	 * Latest page result from loadData's done callback, handed to the handler as msg.obj.
	 */
	private RunRecordListModel runRecordListModel;
	// 历史记录list实体
	private ArrayList<RunListRecordModel> data = new ArrayList<RunListRecordModel>();
	// 加载等待图
	private GifLoadingDialog gifLoadingDialog;
	// 页码
	private int page = 1;

	/**
	 * Server id of the row last long-pressed; deleteResult sends this value, not the id the dialog
	 * passes back.
	 */
	private long deleteId;

	// 时间格式
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Index into data of the long-pressed row, so the row can be removed once the server confirms
	 * the delete.
	 */
	private int deletePosition;
	// 删除返回条件 true ,false
	private boolean isdelete = false;

	/**
	 * One bucket per calendar month, filled by classifyData and concatenated January first to
	 * rebuild data; the year is ignored, so runs from the same month of different years share a
	 * bucket.
	 */
	private ArrayList<RunListRecordModel> monthJan = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthFeb = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthMar = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthApr = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthMay = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthJun = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthJul = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthAug = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthSep = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthOct = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthNov = new ArrayList<RunListRecordModel>();
	private ArrayList<RunListRecordModel> monthDec = new ArrayList<RunListRecordModel>();

	private Map<String, String> map = new HashMap<String, String>();
	// map 月份类型 实体 map
	private Map<String, Map<String, String>> dataMap = new HashMap<String, Map<String, String>>();

	/**
	 * True once the month already has its header row ("yes") in the current build; resetFisrt
	 * clears all twelve before a full rebuild, while load more keeps them so no second header
	 * appears.
	 */
	private boolean isFirst_1 = false;
	private boolean isFirst_2 = false;
	private boolean isFirst_3 = false;
	private boolean isFirst_4 = false;
	private boolean isFirst_5 = false;
	private boolean isFirst_6 = false;
	private boolean isFirst_7 = false;
	private boolean isFirst_8 = false;
	private boolean isFirst_9 = false;
	private boolean isFirst_10 = false;
	private boolean isFirst_11 = false;
	private boolean isFirst_12 = false;
	// 跑步总公里数
	private double dis_1 = 0;
	private double dis_2 = 0;
	private double dis_3 = 0;
	private double dis_4 = 0;
	private double dis_5 = 0;
	private double dis_6 = 0;
	private double dis_7 = 0;
	private double dis_8 = 0;
	private double dis_9 = 0;
	private double dis_10 = 0;
	private double dis_11 = 0;
	private double dis_12 = 0;

	// 记录集合
	private List<SportRecord> sportRecords;
	/**
	 * Marks upload results, keeping them apart from list pages, which use what 0 (refresh) and 1
	 * (load more).
	 */
	private static final int GONEXT = 4;
	// 处理上传结果和记录列表
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Upload result: res from post or groupActivityPost, plus the SportRecord carried in
			// the message bundle.
			if (msg.what == GONEXT) {
				String response = msg.obj.toString();
				SportRecord sportRecord = (SportRecord) msg.getData()
						.getSerializable("record");

				if (response != null && response != "") {
					try {

						JSONObject jsonObject = new JSONObject(response);
						Logger.i("success",
								"" + jsonObject.getBoolean("success"));
						// A failed request yields "{}", which has no "success" key, so getBoolean
						// throws, the empty catch swallows it and the record stays isUpload 0 for
						// the next checkData pass.
						if (jsonObject.getBoolean("success")) {
							// Saving the flag makes later checkData passes skip this record.
							sportRecord.isUpload = 1;
							sportRecord.save();
						}
					} catch (JSONException e) {
					}

				}

			} else {
				RunRecordListModel result = (RunRecordListModel) msg.obj;

				boolean hasNext = result.isHasNext();
				// Empty page: only stop the refresh or load indicator and keep the rows already
				// shown; an empty refresh leaves the old rows in place.
				if (result == null || result.getRecords() == null
						|| result.getRecords().isEmpty()) {
					switch (msg.what) {
						case 0:
							// 下拉刷新操作
							autoListView.onRefreshComplete();
							break;
						case 1:
							// 加载更多操作
							autoListView.onLoadComplete();
							break;
					}
					// Reports the current row count and whether the server has more pages, so the
					// list can decide whether to offer load more.
					autoListView.setResultSize(data.size(), hasNext);

					recordListAdapter.notifyDataSetChanged();
					return;
				}
				switch (msg.what) {
					case 0:
						// 下拉刷新操作
						autoListView.onRefreshComplete();
						// Refresh rebuilds from scratch: header flags and month buckets must be
						// reset first, or the page's rows would be added to the old totals.
						resetFisrt();
						clearData();
						classifyData(result.getRecords(), 0);
						// The adapter gets the same dataMap instance each time; classifyData
						// replaces its twelve entries in place.
						recordListAdapter.setDataMap(dataMap);
						break;
					case 1:
						// 加载更多操作
						autoListView.onLoadComplete();
						// Load more keeps the flags and buckets, so new rows join existing months,
						// totals keep growing and an already headed month gets no new header.
						classifyData(result.getRecords(), 1);
						recordListAdapter.setDataMap(dataMap);
						break;

				}
				autoListView.setResultSize(data.size(), hasNext);

				recordListAdapter.notifyDataSetChanged();
			}
		};
	};

	private ArrayList<AMapLocation> kmlocations = new ArrayList<AMapLocation>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_records);
		// Delayed by 500 ms on the main thread; reads this user's local records by the user_id
		// preference, then uploads any still pending.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				sportRecords = SportRecord.getUserRecords(Long
						.valueOf(PreferencesUtils.getString(RunRecordNetActivity.this, "user_id")));
				checkData();
			}
		}, 500);

		// Order matters: initEvent uses the list view created in initView, and the first page
		// requested by initData is drawn through the adapter that initEvent creates.
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onClick(View v) {
		// Only the back control is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}

	/**
	 * 初始化view
	 */

	private void initView() {

		autoListView = (AutoListView) ViewUtil.findViewById(this, R.id.records_list);
		autoListView.setListViewEmptyImage(R.drawable.ic_no_record);
		autoListView.setListViewEmptyMessage("暂时还没有跑步历史记录");
		gifLoadingDialog = new GifLoadingDialog(RunRecordNetActivity.this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// First page, sent through the refresh path (what 0) so page is reset to 1.
		loadData(0);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		recordListAdapter = new RecordListAdapter(RunRecordNetActivity.this,
				data);

		autoListView.setAdapter(recordListAdapter);
		autoListView.setOnRefreshListener(this);
		autoListView.setOnLoadListener(this);
		autoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// The dialog answers later through deleteResult, so deleteId and deletePosition
				// below are already set when the user confirms.
				DeleteInfoDialog infoDialog = new DeleteInfoDialog(
						RunRecordNetActivity.this, R.style.InfoDialog,
						"你确定要删除该条记录吗?", 1L, RunRecordNetActivity.this);
				infoDialog.show();
				// The list position is reduced by one to index into data, the same as for a tap.
				deleteId = ((RunListRecordModel) data.get(position - 1))
						.getId();
				deletePosition = position - 1;
				return true;
			}
		});
		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gifLoadingDialog.show();
				// The long-id overload fetches the record detail; the loading dialog is dismissed
				// on both success and failure.
				initData(data.get(position - 1).getId());
			}
		});
	}

	/**
	 * 删除对话框相关效果
	 * 
	 * @param id
	 *            删除参数
	 * @param flag
	 *            条件
	 */
	@Override
	public void deleteResult(Long id, boolean flag) {
		// flag is true only when the user confirmed; the id argument is ignored in favour of
		// deleteId saved at long-press.
		if (flag) {
			requestDeleteRecord(deleteId);
		}

	}

	/**
	 * 删除请求
	 * 
	 * @param gid
	 *            记录 id
	 */
	private void requestDeleteRecord(long gid) {
		// The server delete runs first; local rows change only in the done callback after success
		// is reported.
		RunRecordListModel.deleteRecord(gid)
				.done(new ICallback() {
					@Override
					public void call(Arguments arguments) {
						JSONObject jsonObject = (JSONObject) arguments.get(0);
						try {
							isdelete = jsonObject.getBoolean("success");
							if (!isdelete)
								message = jsonObject.getString("message");
							else {
								// Removes the row by the index saved at long-press time, then rebuilds
								// the month buckets, headers and dataMap from the remaining rows.
								data.remove(deletePosition);
								ArrayList<RunListRecordModel> rest = new ArrayList<RunListRecordModel>(data);
								// classifyData reverses its input before bucketing, so reversing
								// here first keeps each month's rows in their current display
								// order.
								Collections.reverse(rest);
								resetFisrt();
								clearData();
								classifyData(rest, 0);
								recordListAdapter.setDataMap(dataMap);

								recordListAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				})
				.fail(new ICallback() {
					@Override
					public void call(Arguments arguments) {
						// Network failure: nothing is removed locally and a generic no-network
						// message is shown.
						isdelete = false;
						DialogUtil.showMessage(getResources().getString(
								R.string.empty_net_text));
					}
				});
	}

	/**
	 * 上拉加载响应
	 */
	@Override
	public void onLoad() {
		loadData(1);
	}

	/**
	 * 下拉刷新响应
	 */
	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * 加载跑步记录
	 * 
	 * @param what
	 *            0 刷新, 1 加载更多
	 */
	private void loadData(int what) {
		switch (what) {
		case 0:
			// Refresh always restarts at page 1; load more asks for the next page.
			page = 1;
			break;
		case 1:
			page++;
			break;
		}
		// Copies page for the callback, since another refresh or load may change the field before
		// the response arrives; for example, a response for page 3 goes out as what 1 (load more).
		final int requestPage = page;
		RunRecordListModel.getRecordList(requestPage).done(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				runRecordListModel = (RunRecordListModel) arguments.get(0);
				Message msg = handler.obtainMessage();
				// The message type follows the requested page: page 1 goes through the refresh
				// path, and any later page goes through load more.
				if (requestPage == 1) {
					msg.what = 0;
				} else {
					msg.what = 1;
				}

				msg.obj = runRecordListModel;
				handler.sendMessage(msg);
			}
		}).fail(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				// Failure of either kind stops the refresh indicator and passes -1 with no next
				// page to the list.
				if (autoListView != null) {
					autoListView.onRefreshComplete();
					autoListView.setResultSize(-1, false);
				}
			}
		});
	}

	/**
	 * 获取记录详情并进入详情页
	 * 
	 * @param id
	 *            记录 id
	 */
	private void initData(final long id) {
		RunRecordModel.recordDetail(id).done(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				gifLoadingDialog.dismiss();
				RunRecordModel runModel = (RunRecordModel) arguments.get(0);
				if (runModel != null) {
					Intent intent = new Intent(RunRecordNetActivity.this,
							DetailNetActivity.class);
					// The detail model goes to the next screen through the static field
					// MApplication.runRecordModel; only the id travels in the intent.
					MApplication.getInstance();
					MApplication.runRecordModel = runModel;
					intent.putExtra("id", id);
					ViewUtil.startActivity(RunRecordNetActivity.this, intent);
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
	 * Reverses datas in place, then sorts each row into a month by characters 5-6 of endTime, e.g.
	 * "yyyy-04-…" goes to April. A row whose month matches none of 01-12 lands in no bucket and
	 * drops out of data. The first row to reach each month gets type "yes" and the rest "no". Each
	 * bucket's total adds the row's getTotalKm.
	 */
	public void classifyData(ArrayList<RunListRecordModel> datas, int what) {
		// 根据日期 判断是否是第一条记录 遇到第一条记录 将记录的type类型设置为yes

		Collections.reverse(datas);

		// 月份分类
		for (int i = 0; i < datas.size(); i++) {
			RunListRecordModel runListRecordModel = datas.get(i);
			if (runListRecordModel.getEndTime().substring(5, 7).equals("01")) {
				runListRecordModel.setMonth("01");
				if (isFirst_1) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_1 = true;
				}
				dis_1 = dis_1 + runListRecordModel.getTotalKm();
				monthJan.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("02")) {
				runListRecordModel.setMonth("02");
				if (isFirst_2) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_2 = true;
				}
				dis_2 = dis_2 + runListRecordModel.getTotalKm();
				monthFeb.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("03")) {
				runListRecordModel.setMonth("03");
				if (isFirst_3) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_3 = true;
				}
				dis_3 = dis_3 + runListRecordModel.getTotalKm();
				monthMar.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("04")) {
				runListRecordModel.setMonth("04");
				if (isFirst_4) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_4 = true;
				}
				dis_4 = dis_4 + runListRecordModel.getTotalKm();
				monthApr.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("05")) {
				runListRecordModel.setMonth("05");
				if (isFirst_5) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_5 = true;
				}
				dis_5 = dis_5 + runListRecordModel.getTotalKm();
				monthMay.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("06")) {
				runListRecordModel.setMonth("06");
				if (isFirst_6) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_6 = true;
				}
				dis_6 = dis_6 + runListRecordModel.getTotalKm();
				monthJun.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("07")) {
				runListRecordModel.setMonth("07");
				if (isFirst_7) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_7 = true;
				}
				dis_7 = dis_7 + runListRecordModel.getTotalKm();
				monthJul.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("08")) {
				runListRecordModel.setMonth("08");
				if (isFirst_8) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_8 = true;
				}
				dis_8 = dis_8 + runListRecordModel.getTotalKm();
				monthAug.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("09")) {
				runListRecordModel.setMonth("09");
				if (isFirst_9) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_9 = true;
				}
				dis_9 = dis_9 + runListRecordModel.getTotalKm();
				monthSep.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("10")) {
				runListRecordModel.setMonth("10");
				if (isFirst_10) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_10 = true;
				}
				dis_10 = dis_10 + runListRecordModel.getTotalKm();
				monthOct.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("11")) {
				runListRecordModel.setMonth("11");
				if (isFirst_11) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_11 = true;
				}
				dis_11 = dis_11 + runListRecordModel.getTotalKm();
				monthNov.add(runListRecordModel);
			}
			if (runListRecordModel.getEndTime().substring(5, 7).equals("12")) {
				runListRecordModel.setMonth("12");
				if (isFirst_12) {
					runListRecordModel.setType("no");
				} else {
					runListRecordModel.setType("yes");
					isFirst_12 = true;
				}
				dis_12 = dis_12 + runListRecordModel.getTotalKm();
				monthDec.add(runListRecordModel);
			}

		}

		// The visible list is rebuilt from the month buckets, which on load more (1) still hold
		// the rows already shown.
		data.clear();

		// New maps every call, so all twelve months always get an entry, with "0.00" and "0" for
		// empty ones.
		Map<String, String> map1 = new HashMap<String, String>();
		Map<String, String> map2 = new HashMap<String, String>();
		Map<String, String> map3 = new HashMap<String, String>();
		Map<String, String> map4 = new HashMap<String, String>();
		Map<String, String> map5 = new HashMap<String, String>();
		Map<String, String> map6 = new HashMap<String, String>();
		Map<String, String> map7 = new HashMap<String, String>();
		Map<String, String> map8 = new HashMap<String, String>();
		Map<String, String> map9 = new HashMap<String, String>();
		Map<String, String> map10 = new HashMap<String, String>();
		Map<String, String> map11 = new HashMap<String, String>();
		Map<String, String> map12 = new HashMap<String, String>();

		// Two decimals in the default locale, e.g. 5.126 becomes "5.13".
		map1.put("dis", String.format("%.2f", dis_1));
		map1.put("count", monthJan.size() + "");

		map2.put("dis", String.format("%.2f", dis_2));
		map2.put("count", monthFeb.size() + "");

		map3.put("dis", String.format("%.2f", dis_3));
		map3.put("count", monthMar.size() + "");

		map4.put("dis", String.format("%.2f", dis_4));
		map4.put("count", monthApr.size() + "");

		map5.put("dis", String.format("%.2f", dis_5));
		map5.put("count", monthMay.size() + "");

		map6.put("dis", String.format("%.2f", dis_6));
		map6.put("count", monthJun.size() + "");

		map7.put("dis", String.format("%.2f", dis_7));
		map7.put("count", monthJul.size() + "");

		map8.put("dis", String.format("%.2f", dis_8));
		map8.put("count", monthAug.size() + "");

		map9.put("dis", String.format("%.2f", dis_9));
		map9.put("count", monthSep.size() + "");

		map10.put("dis", String.format("%.2f", dis_10));
		map10.put("count", monthOct.size() + "");

		map11.put("dis", String.format("%.2f", dis_11));
		map11.put("count", monthNov.size() + "");

		map12.put("dis", String.format("%.2f", dis_12));
		map12.put("count", monthDec.size() + "");

		// Keys match the strings stored through setMonth, so a row's month value can look up its
		// month totals.
		dataMap.put("01", map1);
		dataMap.put("02", map2);
		dataMap.put("03", map3);
		dataMap.put("04", map4);
		dataMap.put("05", map5);
		dataMap.put("06", map6);
		dataMap.put("07", map7);
		dataMap.put("08", map8);
		dataMap.put("09", map9);
		dataMap.put("10", map10);
		dataMap.put("11", map11);
		dataMap.put("12", map12);

		// Display order is January to December, each month's rows in bucket order.
		data.addAll(monthJan);
		data.addAll(monthFeb);
		data.addAll(monthMar);
		data.addAll(monthApr);
		data.addAll(monthMay);
		data.addAll(monthJun);
		data.addAll(monthJul);
		data.addAll(monthAug);
		data.addAll(monthSep);
		data.addAll(monthOct);
		data.addAll(monthNov);
		data.addAll(monthDec);
	}

	/**
	 * Clears buckets and distance totals only; header flags and dataMap stay, so callers pair this
	 * with resetFisrt.
	 */
	public void clearData() {

		monthJan.clear();
		monthFeb.clear();
		monthMar.clear();
		monthApr.clear();
		monthMay.clear();
		monthJun.clear();
		monthJul.clear();
		monthAug.clear();
		monthSep.clear();
		monthOct.clear();
		monthNov.clear();
		monthDec.clear();
		dis_1 = 0.0;
		dis_2 = 0.0;
		dis_3 = 0.0;
		dis_4 = 0.0;
		dis_5 = 0.0;
		dis_6 = 0.0;
		dis_7 = 0.0;
		dis_8 = 0.0;
		dis_9 = 0.0;
		dis_10 = 0.0;
		dis_11 = 0.0;
		dis_12 = 0.0;
	}

	/**
	 * Lets the next classifyData pass mark a fresh header row in every month.
	 */
	public void resetFisrt() {

		isFirst_1 = false;
		isFirst_2 = false;
		isFirst_3 = false;
		isFirst_4 = false;
		isFirst_5 = false;
		isFirst_6 = false;
		isFirst_7 = false;
		isFirst_8 = false;
		isFirst_9 = false;
		isFirst_10 = false;
		isFirst_11 = false;
		isFirst_12 = false;

	}

	public void saveLocal(ArrayList<RunListRecordModel> datas) {
	}

	/**
	 * 读取本地记录 上传未上传的记录
	 */
	public void checkData() {
		// Each record with isUpload 0 is uploaded, and each upload starts its own thread. A
		// run-plan record is sent as new plan (type) unless the isOldData preference is set, in
		// which case it is sent as old plan (isPlan). Other runs send both false.
		for (int i = 0; i < sportRecords.size(); i++) {
			SportRecord sportRecord = sportRecords.get(i);
			// 验证是否已经上传
			if (sportRecord.isUpload == 0) {
				if (sportRecord.isRunplan == 1) {// 跑步计划
					// 判断是旧计划
					if (!PreferencesUtils.getBoolean(this,
							"isOldData", false)) {
						type = true;
						isPlan = false;
					} else {
						type = false;
						isPlan = true;
					}

				} else {

					// 普通跑
					type = false;
					isPlan = false;

				}
				if (sportRecord.isGroupActivity == 1) {
					isGroupActivity = true;
				} else {
					isGroupActivity = false;
				}
				upload(sportRecord, type, isPlan, isGroupActivity);
			}
		}

	}

	/**
	 * Working lists for the record currently being built by upload; each call replaces them.
	 */
	ArrayList<RunPaceModel> paceModels;
	private ArrayList<SportsPoint> kmPoint;
	private ArrayList<Double> distances;
	List<SportsPoint> sportsPoints;
	// 新计划
	public boolean type;
	// 旧计划
	public boolean isPlan;

	/**
	 * Last value written by checkData; upload uses its own parameter of the same name.
	 */
	public boolean isGroupActivity;

	String dataString;

	/**
	 * Runs on the calling thread up to building the payload, reading the record's stored points.
	 * Only the network call and the handler message happen on the new thread.
	 */
	public void upload(SportRecord sportRecord, boolean type, boolean isPlan,
			boolean isGroupActivity) {

		ArrayList<RunTrajectoryModel> locations = new ArrayList<RunTrajectoryModel>();
		distances = new ArrayList<Double>();
		paceModels = new ArrayList<RunPaceModel>();
		kmPoint = new ArrayList<SportsPoint>();

		int flag = 1;
		long fastPace = 0;
		long slowPace = 0;
		double distance = 0.0;

		// Pace of the current split: time difference between two km points divided by the distance
		// between them.
		long l = 0;
		sportsPoints = SportsPoint.getRecordPoint(sportRecord.getId());
		SportsPoint sportsPointb = null;
		// The first point has no predecessor and is added to kmPoint as the start anchor, so
		// kmPoint holds one more entry than distances and kmPoint.get(i) pairs with
		// distances.get(i - 1).
		for (int i = 0; i < sportsPoints.size(); i++) {

			SportsPoint sportsPointa = sportsPoints.get(i);
			if (sportsPointb != null) {
				LatLng latLng1 = new LatLng(sportsPointb.latitude,
						sportsPointb.longitude);
				LatLng latLng = new LatLng(sportsPointa.latitude,
						sportsPointa.longitude);
				distance = distance + AMapUtils.calculateLineDistance(latLng1,
						latLng);
				// 每公里相关
				if (sportsPointa.isKM == 1) {
					kmPoint.add(sportsPointa);
					// The stored distance at each km point is treated below as cumulative, since
					// later splits subtract the previous one.
					distances.add((double) sportsPointa.distance);
					flag++;
				}
			} else {
				kmPoint.add(sportsPointa);
			}
			sportsPointb = sportsPointa;

			// 轨迹点
			RunTrajectoryModel runPoint = new RunTrajectoryModel();
			// Every point becomes a trajectory entry; isKM and pointValid are stored as 0 or
			// non-zero and mapped to booleans.
			runPoint.setIsKmPoint(sportsPoints.get(i).isKM == 0 ? false : true);
			runPoint.setLongitude(sportsPoints.get(i).longitude);
			runPoint.setLatitude(sportsPoints.get(i).latitude);
			runPoint.setIsRun(sportsPoints.get(i).pointValid == 0 ? false
					: true);
			runPoint.setPace(sportsPoints.get(i).speed);

			locations.add(runPoint);
		}

		RunPaceModel runPace = null;

		// Needs the start anchor plus at least one km point; otherwise paces stays empty and
		// fastest and slowest stay 0.
		if (kmPoint.size() > 1) {
			for (int i = 1; i < kmPoint.size(); i++) {
				double m = distances.get(i - 1);
				SportsPoint pointb = kmPoint.get(i);
				SportsPoint pointa = kmPoint.get(i - 1);

				LatLng latLng1 = new LatLng(pointa.latitude, pointa.longitude);
				LatLng latLng = new LatLng(pointb.latitude, pointb.longitude);

				if (i == 1) {
					// First split measures from the start anchor. For example, times 300000 apart
					// with m 1000 give l = 300, stored as pace 5.0 after dividing by 60; later
					// splits divide by m minus the previous cumulative distance.
					l = (long) ((pointb.currentTime - pointa.currentTime) / m);

				} else {
					l = (long) ((pointb.currentTime - pointa.currentTime) / (m - distances
							.get(i - 2)));
				}

				Logger.e("pace", l + ":" + pointb.currentTime);

				runPace = new RunPaceModel();
				runPace.setKm(i);
				runPace.setPace(l / 60F);
				paceModels.add(runPace);
				// The first split seeds both extremes, then each split widens them, so fastPace
				// ends as the smallest l and slowPace as the largest.
				if (fastPace == 0 && slowPace == 0) {
					slowPace = l;
					fastPace = l;
				}
				if (fastPace > l) {
					fastPace = l;
				}
				if (slowPace < l) {
					slowPace = l;
				}

			}
		}

		// Stored distance divided by 1000, e.g. 5230 gives 5.23.
		float totalKm = (float) sportRecord.distance / 1000F;
		// 用时
		long duration = (long) sportRecord.duration;

		// Duration divided by 1000 with integer division, so any remainder below 1000 is dropped.
		long totalTime = duration / 1000;
		// 最快速度
		float fastest = fastPace / 60F;

		// 最慢
		float slowest = slowPace / 60F;
		// 平均
		float speed = duration / 60000F / totalKm;

		long l_s = (long) sportRecord.startTime;
		long l_e = (long) sportRecord.endTime;

		Date date_s = new Date(l_s);
		Date date_e = new Date(l_e);
		// Local formatter shadowing the field; start and end times go out as "yyyy-MM-dd
		// HH:mm:ss".
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String startTime = dateFormat.format(date_s);
		String endTime = dateFormat.format(date_e);

		JSONObject detail = new JSONObject();

		try {
			float weight = 0;
			// A missing weight counts as 0, which selects a flat 60 per unit of totalKm; otherwise
			// weight × K, e.g. 60 × 1.036 = 62.16, times 5.0 gives 310.8.
			if (PreferencesUtils.getString(this, "user_weight") == null) {
				weight = 0;
			} else {
				weight = Float.parseFloat(PreferencesUtils.getString(this,
						"user_weight"));
			}
			double calorie = weight == 0 ? 60 : weight * K;
			detail.put("calorie", calorie * totalKm);

			detail.put("duration", totalTime);
			detail.put("km", totalKm);
			detail.put("climbingValue", sportRecord.altitude);
			detail.put("heartRate", 0);
			// Kilometres per hour, e.g. 5.0 over 1800000 (0.5 h) gives 10.0; zero duration gives
			// Infinity, sent as 0.
			detail.put("hourSpeed", finiteOrZero((float) (totalKm
					/ (duration / 1000.0 / 60.0 / 60.0))));
			detail.put("pace", finiteOrZero(speed));
			detail.put("stepNumber", sportRecord.step);
			// distance × 100 / steps, e.g. 5000 over 6250 steps gives 80.0; zero steps sends 0.0.
			detail.put(
					"stride",
					sportRecord.step == 0 ? 0.0
							: sportRecord.distance * 100.0
									/ sportRecord.step);
			// Steps per minute of duration; zero duration would give NaN or Infinity, so it is
			// sent as 0.
			detail.put("stepFrequency", finiteOrZero(sportRecord.step
					/ (sportRecord.duration / 60000.0)));

		} catch (JSONException e) {
		}

		// Either helper returns null if building its array throws.
		JSONArray paces = paceJson(paceModels);
		JSONArray trajectories = trajectoryJson(locations);

		dataJson = packedData(totalKm, totalTime, fastest, slowest,
				speed, startTime, endTime, detail, paces, trajectories);
		// The dataJson field is overwritten by the next upload call, so the thread captures this
		// record's payload through a local final copy.
		final String json = dataJson;

		// post and groupActivityPost block until their callback fills the buffer, so they run on
		// this worker thread.
		new Thread() {
			public void run() {
				super.run();
				String res = "";
				// The endpoint choice follows the per-record isGroupActivity.
				if (isGroupActivity) {

					res = groupActivityPost(
							getResources().getString(R.string.host)
									+ ApiUrl.CREATERECORDS, json, type,
							isPlan, isGroupActivity, sportRecord.runGroupId,
							sportRecord.activityId, sportRecord.activityType);
				} else {

					res = post(getResources().getString(R.string.host)
							+ ApiUrl.CREATERECORDS, json, type, isPlan);
				}
				// The result goes back through the handler on the main thread with the record in
				// the bundle under "record", where GONEXT marks it uploaded on success.
				Message msg = handler.obtainMessage();

				msg.what = GONEXT;
				msg.obj = res;
				Bundle b = new Bundle();
				b.putSerializable("record", sportRecord);
				msg.setData(b);
				handler.sendMessage(msg);

				Logger.i("response", res);
			};
		}.start();

	}

	String dataJson;

	/**
	 * Maps NaN and both infinities to 0 so zero distance or duration cannot put non-finite numbers
	 * into the payload, e.g. 0 / 0 becomes 0.
	 */
	private static double finiteOrZero(double value) {
		return Double.isNaN(value) || Double.isInfinite(value) ? 0 : value;
	}

	/**
	 * 打包 上传数据
	 */
	private String packedData(float totalKm, long totalTime, float fastPace,
			float slowPace, float speed, String startTime, String endTime,
			JSONObject detail, JSONArray paces, JSONArray trajectories) {
		// fastPace and slowPace arrive already divided by 60; only avgPace can be non-finite and
		// is passed through finiteOrZero.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("totalKm", totalKm);
			jsonObject.put("totalDuration", totalTime);
			jsonObject.put("fastPace", fastPace);
			jsonObject.put("avgPace", finiteOrZero(speed));
			jsonObject.put("startTime", startTime);
			jsonObject.put("slowPace", slowPace);
			jsonObject.put("endTime", endTime);
			jsonObject.put("detail", detail);
			jsonObject.put("paces", paces);
			jsonObject.put("trajectories", trajectories);
		} catch (JSONException e) {
		}
		Logger.i("detail", detail.toString());
		return jsonObject.toString();
	}

	/**
	 * 每公里数据json 数组
	 */
	public JSONArray paceJson(ArrayList<RunPaceModel> paces) {

		// One object per split with its km number and pace; on JSONException returns null rather
		// than a partial array.
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < paces.size(); i++) {
				JSONObject jsonObject_1 = new JSONObject();

				jsonObject_1.put("km", paces.get(i).getKm());
				jsonObject_1.put("pace", paces.get(i).getPace());

				jsonArray.put(jsonObject_1);
			}
			Logger.i("paceJson", jsonArray.toString());
		} catch (JSONException e) {
			Logger.i("paceJson", jsonArray.toString());
			jsonArray = null;
		}

		return jsonArray;
	}

	/**
	 * 轨迹数据json 数组
	 */
	public JSONArray trajectoryJson(ArrayList<RunTrajectoryModel> trajectories) {
		// One object per recorded point, in recording order; returns null if any put throws.
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < trajectories.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("isKmPoint", trajectories.get(i).isKmPoint());
				jsonObject.put("pace", trajectories.get(i).getPace());
				jsonObject.put("isRun", trajectories.get(i).isRun());
				jsonObject.put("longitude", trajectories.get(i).getLongitude());
				jsonObject.put("latitude", trajectories.get(i).getLatitude());
				jsonArray.put(jsonObject);
				Logger.d("trajectoryJson", "i:" + jsonArray.toString());
			}
			Logger.d("trajectoryJson", jsonArray.toString());
		} catch (JSONException e) {
			jsonArray = null;
		}
		return jsonArray;
	}

	/**
	 * 上传跑步记录, 阻塞等待响应
	 */
	public String post(String url, String json, boolean type, boolean isPlan) {
		// Synchronized buffer used as a completion signal: done appends the response and fail
		// appends "{}", so the string is never empty once either runs. The loop below spins until
		// then.
		final StringBuffer sb = new StringBuffer();
		Http.instance()
				.post(url)
				.param("t", MApplication.getInstance().getApiToken())
				.param("attendRunTZ", String.valueOf(type))
				.param("attendRunPlan", String.valueOf(isPlan))
				.param("data", json)
				.encodeParamsInUrl(false)
				.run()
				.done(new ICallback() {
					@Override
					public void call(Arguments args) {
						JSONObject res = (JSONObject) args.get(0);
						Logger.d("success", "" + args.get(0).toString());
						// 无论成功与否都结束等待, 由handler判断success
						sb.append(res.toString());
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments args) {
						Logger.d("fail", "" + args.get(0).toString());
						// 请求失败时结束等待
						sb.append("{}");
					}
				});
		while (sb.length() < 1)
			;
		return sb.toString();
	}

	/**
	 * 上传团体活动跑步记录, 阻塞等待响应
	 */
	public String groupActivityPost(String url, String data,
			boolean attendRunTZ, boolean attendRunPlan,
			boolean attendRunGroupActivity, long runGroupId, long activityId,
			String activityType) {
		// Same blocking scheme as post, adding the group-activity flag and the record's
		// runGroupId, activityId and activityType.
		final StringBuffer sb = new StringBuffer();
		Http.instance()
				.post(url)
				.param("t", MApplication.getInstance().getApiToken())
				.param("attendRunTZ", String.valueOf(attendRunTZ))
				.param("data", data)
				.encodeParamsInUrl(false)
				.param("attendRunPlan", String.valueOf(attendRunPlan))
				.param("attendRunGroupActivity",
						String.valueOf(attendRunGroupActivity))
				.param("runGroupId", runGroupId).param("activityId", activityId)
				.param("activityType", activityType)
				.run()
				.done(new ICallback() {
					@Override
					public void call(Arguments args) {
						JSONObject res = (JSONObject) args.get(0);
						Logger.d("success", "" + args.get(0).toString());
						// 无论成功与否都结束等待, 由handler判断success
						sb.append(res.toString());
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments args) {
						Logger.d("fail", "" + args.get(0).toString());
						// 请求失败时结束等待
						sb.append("{}");
					}
				});
		while (sb.length() < 1)
			;
		return sb.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics page span that onPause closes under the same page name.
		MobclickAgent.onPageStart("跑步记录页面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("跑步记录页面");
		MobclickAgent.onPause(this);
	}
}
