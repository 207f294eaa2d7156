/*
 * Lists the signed-in user's run records grouped by month, keeps them in step with the server, and
 * uploads records not yet sent. In onCreate the server's first page of records is requested, and
 * records missing from the local database are saved. A worker thread reads the local records and
 * starts an upload for each one not yet uploaded, then posts INITDATA. The main-thread handler
 * then turns each record into a list row and totals distance and count per month for the adapter.
 * Clicks open a server-fetched or local detail screen, and long clicks delete a record.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.seldeno.mls.run.adapter.LocalRecordAdapter;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.dao.SportsPoint;
import com.seldeno.mls.run.model.RunListRecordModel;
import com.seldeno.mls.run.model.RunPaceModel;
import com.seldeno.mls.run.model.RunRecordListModel;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.run.model.RunTrajectoryModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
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
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click listener, which opens record details, and its own click listener,
 * which only handles the back button.
 */
public class RunRecordLocalActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * 卡路里系数
     */
    public static final double K = 1.036;
    public static final String INTENT_SELECT_BY_MONTH = "month";
    /**
     * Adapter created in onCreate over data; every change to data must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private LocalRecordAdapter localRecordAdapter;
    private ImageView back;
    private ListView listView;
    private Context context;
    /**
     * Local records of the user, filled by the worker thread in onCreate. classifyData reverses it
     * in place and adds exactly one row to data per record, so after that a list position indexes
     * the same record here and in data.
     */
    private List<SportRecord> recordArrayList;
    /**
     * Cumulative distance of each kilometre point after the first track point, rebuilt by every
     * upload call; entry i-1 belongs to kmPoint entry i.
     */
    private ArrayList<Double> distances;
    // 月份数据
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
    /**
     * Month key "01" to "12" mapped to a map holding "dis" (kilometres with two decimals) and
     * "count"; built in classifyData and handed to the adapter.
     */
    private Map<String, Map<String, String>> dataMap = new HashMap<String, Map<String, String>>();
    String dataString;
    String dataJson;
    /**
     * One flag per month, set once that month has given its first row type "yes"; resetFisrt must
     * clear them before classifyData, or no month would get a "yes" row.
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
    /**
     * Per-month kilometre totals summed in classifyData and zeroed by clearData.
     */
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
    /**
     * Per-month record counts, incremented in classifyData and written into dataMap as strings.
     */
    private int count_1 = 0;
    private int count_2 = 0;
    private int count_3 = 0;
    private int count_4 = 0;
    private int count_5 = 0;
    private int count_6 = 0;
    private int count_7 = 0;
    private int count_8 = 0;
    private int count_9 = 0;
    private int count_10 = 0;
    private int count_11 = 0;
    private int count_12 = 0;
    /**
     * Rows shown by the list, one per local record, in the same order as recordArrayList after
     * classifyData.
     */
    private ArrayList<RunListRecordModel> data;
    /**
     * Shown in onCreate and dismissed after INITDATA is handled; initData also dismisses it on
     * success and on failure.
     */
    private GifLoadingDialog gifLoadingDialog;
    private long deleteId;

    /**
     * Clicking this view starts TrackerActivity.
     */
    private RelativeLayout shouye;
    /**
     * Local database id of the record whose server detail is being fetched; it is sent to
     * DetailNetActivity together with the server id.
     */
    private long localId = 0;
    /**
     * Result of the last server delete: the "success" flag on a response, false on a failed
     * request.
     */
    private boolean isdelete = false;
    /**
     * Position of the record waiting for a server delete; read again in the delete callback, which
     * runs after the dialog has closed.
     */
    private int deletePosition;
    private long selectedTime;

    /**
     * Per-kilometre paces built by upload and turned into the "paces" JSON array.
     */
    ArrayList<RunPaceModel> paceModels;
    /**
     * What codes for handler messages: LOADSERVICEDATA carries the server list, INITDATA starts
     * classification, GONEXT carries an upload response, UPLOAD does nothing.
     */
    private static final int LOADSERVICEDATA = 0;
    /**
     * The first track point plus every later point flagged isKM, in track order, rebuilt by each
     * upload call.
     */
    private ArrayList<SportsPoint> kmPoint;
    private static final int UPLOAD = 5;
    private static final int GONEXT = 4;
    private static final int INITDATA = 6;
    /**
     * Used by classifyData; with this pattern characters 5 and 6 of the text are the two-digit
     * month.
     */
    private SimpleDateFormat date = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * data exists before onCreate so the adapter is built over a non-null list that later code
     * only adds to or removes from.
     */
    public RunRecordLocalActivity() {
        data = new ArrayList<RunListRecordModel>();
    }

    /**
     * Takes a server id, fetches that record's detail, and on a non-null model opens
     * DetailNetActivity with the server id and localId. The loading dialog is dismissed whether
     * the request succeeds or fails; a null model opens nothing.
     */
    private void initData(final long id) {

        RunRecordModel.recordDetail(id).done(new ICallback() {

            @Override
            public void call(Arguments args) {

                gifLoadingDialog.dismiss();

                RunRecordModel runModel = (RunRecordModel) args.get(0);
                if (runModel != null) {
                    Intent intent = new Intent(RunRecordLocalActivity.this,
                            DetailNetActivity.class);

                    MApplication.getInstance();
                    // The detail model is handed to DetailNetActivity through a static field on
                    // MApplication; only the ids go in the intent.
                    MApplication.runRecordModel = runModel;

                    intent.putExtra("id", id);
                    intent.putExtra("localId", localId);
                    ViewUtil.startActivity(RunRecordLocalActivity.this, intent);
                }
            }
        }).fail(new ICallback() {

            @Override
            public void call(Arguments args) {
                gifLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled here; other views use their own listeners.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.records);

        shouye = (RelativeLayout) findViewById(R.id.shouye);
        context = getApplicationContext();
        back = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.records_list);
        recordArrayList = new ArrayList<SportRecord>();
        // The adapter holds the same data list that classifyData and the delete paths change.
        localRecordAdapter = new LocalRecordAdapter(this, data);
        listView.setAdapter(localRecordAdapter);
        gifLoadingDialog = new GifLoadingDialog(this);
        // Stays visible until the INITDATA message has been handled.
        gifLoadingDialog.show();

        // 加载服务端数据
        loadData();

        // Opens the tracker screen on top of this one without finishing it.
        shouye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RunRecordLocalActivity.this,
                        TrackerActivity.class);
                startActivity(intent);
            }
        });

        // After confirmation, a record never uploaded (serverId 0) is deleted at once from the
        // database, recordArrayList and data at the same position. An uploaded record is deleted
        // on the server first, and the local copy goes only if that succeeds. Returning true
        // consumes the long click so no item click follows.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                DeleteInfoDialog deleteInfoDialog = new DeleteInfoDialog(
                        RunRecordLocalActivity.this, R.style.InfoDialog,
                        "你确定要删除该条记录吗?", Long.valueOf(1),
                        new DeleteInfoDialog.DeleteInfoDialogResult() {
                            @Override
                            public void deleteResult(Long targetId,
                                                     boolean isSend) {
                                // isSend is false when the user declines; nothing is deleted then.
                                if (isSend) {
                                    if (recordArrayList.get(position).serverId != 0) {
                                        // Stored in a field because requestDeleteRecord's callback
                                        // runs later and has no other access to the position.
                                        deletePosition = position;
                                        requestDeleteRecord(recordArrayList
                                                .get(position).serverId);
                                    } else {
                                        // Database row, then source list, then row list, in that
                                        // order, so the shared indexes stay aligned for the next
                                        // click.
                                        recordArrayList.get(position).delete();
                                        recordArrayList.remove(position);
                                        data.remove(position);
                                        localRecordAdapter
                                                .notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                deleteInfoDialog.show();
                return true;
            }
        });

        listView.setOnItemClickListener(this);

        // Loads local records off the main thread. Month flags and totals are reset first, then
        // records are read, pending uploads are started, and INITDATA is posted. recordArrayList
        // is only read on the main thread after that message arrives. Long.valueOf throws if the
        // stored user id is not a number.
        new Thread() {

            public void run() {
                super.run();
                resetFisrt();
                clearData();
                recordArrayList.addAll(SportRecord.getUserRecords(Long
                        .valueOf(PreferencesUtils.getString(
                                RunRecordLocalActivity.this, "user_id"))));

                // Must run after recordArrayList is filled. Each upload runs on its own thread, so
                // INITDATA is posted without waiting for any upload to finish.
                checkData();

                // classifyData changes data, which the adapter reads, so it runs through the
                // handler on the main thread and not on this worker thread.
                Message message = handler.obtainMessage();
                message.what = INITDATA;
                handler.sendMessage(message);
            }

            ;
        }.start();
    }


    /**
     * Deletes a record on the server by its server id. On a response with "success" true, the
     * entry at deletePosition is removed from the database, recordArrayList and data. A response
     * without "success" makes getBoolean throw, and nothing is removed. A failed request shows the
     * network message.
     */
    private void requestDeleteRecord(long id) {

        RunRecordListModel.deleteRecord(id)

                .done(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        JSONObject response = (JSONObject) args.get(0);
                        try {
                            // getBoolean throws JSONException when the key is missing or not a
                            // boolean; the catch below then leaves every list unchanged.
                            isdelete = response.getBoolean("success");
                            // 删除服务器端数据之后，再删除本地数据库中的数据
                            if (isdelete) {
                                recordArrayList.get(deletePosition).delete();
                                recordArrayList.remove(deletePosition);
                                data.remove(deletePosition);
                                localRecordAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                })

                .fail(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        // A failed request counts as not deleted.
                        isdelete = false;
                        DialogUtil.showMessage(getResources().getString(
                                R.string.empty_net_text));
                    }

                });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every menu item, so each selection counts as handled without doing
        // anything.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reverses the list in place, so callers that index recordArrayList see the new order. For
     * each record it builds a row with duration, kilometres and formatted start time, then routes
     * it by the month digits of that time. Each record matches exactly one of the twelve branches.
     * The first row of a month in this order gets type "yes" and the rest "no". Example: March
     * records of 5000 m then 3200 m give types "yes", "no", dis_3 = 8.2, count_3 = 2.
     */
    public void classifyData(List<SportRecord> recordArrayList) {
        Collections.reverse(recordArrayList);
        for (int i = 0; i < recordArrayList.size(); i++) {
            RunListRecordModel listRecordModel = new RunListRecordModel();
            // 获取到本地数据库中的record对象
            SportRecord sportRecord = recordArrayList.get(i);
            // 从本地数据库中获取转换为model数据
            listRecordModel.setTotalDuration(sportRecord.duration);
            // Distance is stored in metres; dividing by 1000 gives kilometres, so 5000 becomes
            // 5.0.
            listRecordModel.setTotalKm(sportRecord.distance / 1000);
            // The formatted text is what the branches below test; characters 5 to 7 of "yyyy-MM-dd
            // HH:mm:ss" are MM.
            listRecordModel.setStartTime(date.format(new Date(sportRecord.startTime)));
            // 判断当前第一条数据是否为我们需要获得的月份数据
            if (listRecordModel.getStartTime().substring(5, 7).equals("01")) {
                listRecordModel.setMonth("01");
                // A month flag already set means this month already has its header row.
                if (isFirst_1) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_1 = true;
                }
                // 一月公里数累加
                dis_1 += listRecordModel.getTotalKm();
                // Count and kilometre sum feed dataMap after the loop; the row is added here, so
                // each record adds exactly one row.
                count_1++;
                data.add(listRecordModel);
            }
            // 判断当前第一条数据是否为我们需要获得的月份数据
            if (listRecordModel.getStartTime().substring(5, 7).equals("02")) {
                listRecordModel.setMonth("02");
                if (isFirst_2) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_2 = true;
                }
                // 二月公里数累加
                dis_2 += listRecordModel.getTotalKm();

                count_2++;
                data.add(listRecordModel);
            }
            // Same pattern for each later month: set the month key, mark the first row "yes", add
            // kilometres, count it and append the row.
            if (listRecordModel.getStartTime().substring(5, 7).equals("03")) {
                listRecordModel.setMonth("03");
                if (isFirst_3) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_3 = true;
                }
                dis_3 += listRecordModel.getTotalKm();
                count_3++;
                data.add(listRecordModel);
            }
            if (listRecordModel.getStartTime().substring(5, 7).equals("04")) {
                listRecordModel.setMonth("04");
                if (isFirst_4) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_4 = true;
                }
                dis_4 += listRecordModel.getTotalKm();
                count_4++;
                data.add(listRecordModel);
            }

            if (listRecordModel.getStartTime().substring(5, 7).equals("05")) {
                listRecordModel.setMonth("05");
                if (isFirst_5) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_5 = true;
                }
                dis_5 += listRecordModel.getTotalKm();
                count_5++;
                data.add(listRecordModel);
            }
            if (listRecordModel.getStartTime().substring(5, 7).equals("06")) {
                listRecordModel.setMonth("06");
                if (isFirst_6) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_6 = true;
                }
                dis_6 += listRecordModel.getTotalKm();
                count_6++;
                data.add(listRecordModel);
            }
            if (listRecordModel.getStartTime().substring(5, 7).equals("07")) {
                listRecordModel.setMonth("07");
                if (isFirst_7) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_7 = true;
                }
                dis_7 += listRecordModel.getTotalKm();
                count_7++;
                data.add(listRecordModel);
            }
            if (listRecordModel.getStartTime().substring(5, 7).equals("08")) {
                listRecordModel.setMonth("08");
                if (isFirst_8) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_8 = true;
                }
                dis_8 += listRecordModel.getTotalKm();
                count_8++;
                data.add(listRecordModel);
            }
            if (listRecordModel.getStartTime().substring(5, 7).equals("09")) {
                listRecordModel.setMonth("09");
                if (isFirst_9) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_9 = true;
                }
                dis_9 += listRecordModel.getTotalKm();
                count_9++;
                data.add(listRecordModel);
            }

            if (listRecordModel.getStartTime().substring(5, 7).equals("10")) {
                listRecordModel.setMonth("10");
                if (isFirst_10) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_10 = true;
                }
                dis_10 += listRecordModel.getTotalKm();
                count_10++;
                data.add(listRecordModel);
            }
            if (listRecordModel.getStartTime().substring(5, 7).equals("11")) {
                listRecordModel.setMonth("11");
                if (isFirst_11) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_11 = true;
                }
                dis_11 += listRecordModel.getTotalKm();
                count_11++;
                data.add(listRecordModel);
            }
            // December is the last branch; a record whose month digits fell outside 01 to 12 would
            // add no row and break the shared indexing.
            if (listRecordModel.getStartTime().substring(5, 7).equals("12")) {
                listRecordModel.setMonth("12");
                if (isFirst_12) {
                    listRecordModel.setType("no");
                } else {
                    listRecordModel.setType("yes");
                    isFirst_12 = true;
                }
                dis_12 += listRecordModel.getTotalKm();
                count_12++;
                data.add(listRecordModel);
            }
        }

        // 公里数累加的Map
        Map<String, String> map_1 = new HashMap<String, String>();
        // A fresh map per month is built on every call, so dataMap always holds all twelve keys,
        // including months with "0.00" and "0".
        Map<String, String> map_2 = new HashMap<String, String>();
        Map<String, String> map_3 = new HashMap<String, String>();
        Map<String, String> map_4 = new HashMap<String, String>();
        Map<String, String> map_5 = new HashMap<String, String>();
        Map<String, String> map_6 = new HashMap<String, String>();
        Map<String, String> map_7 = new HashMap<String, String>();
        Map<String, String> map_8 = new HashMap<String, String>();
        Map<String, String> map_9 = new HashMap<String, String>();
        Map<String, String> map_10 = new HashMap<String, String>();
        Map<String, String> map_11 = new HashMap<String, String>();
        Map<String, String> map_12 = new HashMap<String, String>();

        // Two decimals: a total of 8.2 is stored as "8.20".
        map_1.put("dis", String.format("%.2f", dis_1));
        map_1.put("count", count_1 + "");

        map_2.put("dis", String.format("%.2f", dis_2));
        map_2.put("count", count_2 + "");

        map_3.put("dis", String.format("%.2f", dis_3));
        map_3.put("count", count_3 + "");

        map_4.put("dis", String.format("%.2f", dis_4));
        map_4.put("count", count_4 + "");

        map_5.put("dis", String.format("%.2f", dis_5));
        map_5.put("count", count_5 + "");

        map_6.put("dis", String.format("%.2f", dis_6));
        map_6.put("count", count_6 + "");

        map_7.put("dis", String.format("%.2f", dis_7));
        map_7.put("count", count_7 + "");

        map_8.put("dis", String.format("%.2f", dis_8));
        map_8.put("count", count_8 + "");

        map_9.put("dis", String.format("%.2f", dis_9));
        map_9.put("count", count_9 + "");

        map_10.put("dis", String.format("%.2f", dis_10));
        map_10.put("count", count_10 + "");

        map_11.put("dis", String.format("%.2f", dis_11));
        map_11.put("count", count_11 + "");

        map_12.put("dis", String.format("%.2f", dis_12));
        map_12.put("count", count_12 + "");

        // 公里数Map
        dataMap.put("01", map_1);
        // Keys match the month values set on rows, so the adapter can look up a row's month totals
        // by its month.
        dataMap.put("02", map_2);
        dataMap.put("03", map_3);
        dataMap.put("04", map_4);
        dataMap.put("05", map_5);
        dataMap.put("06", map_6);
        dataMap.put("07", map_7);
        dataMap.put("08", map_8);
        dataMap.put("09", map_9);
        dataMap.put("10", map_10);
        dataMap.put("11", map_11);
        dataMap.put("12", map_12);
        // The adapter gets the totals here; the caller then calls notifyDataSetChanged so both
        // rows and totals redraw.
        localRecordAdapter.setDataMap(dataMap);
    }

    /**
     * Empties the month lists and zeroes the per-month kilometre sums before a new classification.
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
        dis_1 = 0;
        dis_2 = 0;
        dis_3 = 0;
        dis_4 = 0;
        dis_5 = 0;
        dis_6 = 0;
        dis_7 = 0;
        dis_8 = 0;
        dis_9 = 0;
        dis_10 = 0;
        dis_11 = 0;
        dis_12 = 0;
    }

    /**
     * Clears every month's header flag so the next classifyData marks a new first row per month.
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

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume are paired with the page end and pause calls in onPause under the
        // same page name.
        MobclickAgent.onPageStart("跑步记录页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跑步记录页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Online, an uploaded record (serverId not 0) is fetched from the server by initData; a
     * local-only record opens DetailLocalActivity. Offline, an uploaded record opens the local
     * detail only if the database holds track points for it; otherwise a network message is shown.
     * A local-only record always opens locally. Position indexes recordArrayList, which is aligned
     * with data.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (SystemUtil.isNetworkAvailable(this)) {// 联网状态
            if (recordArrayList.get(position).serverId != 0) {

                // Saved before the request so the success callback can pass it along with the
                // server id.
                localId = recordArrayList.get(position).getId();
                initData(recordArrayList.get(position).serverId);
            } else {
                Intent intent = new Intent(this, DetailLocalActivity.class);
                intent.putExtra("id", recordArrayList.get(position).getId());
                startActivity(intent);
            }

        } else {// 非联网状态
            if (recordArrayList.get(position).serverId != 0) {
                // An uploaded record may have no local track points, for example one saved by
                // LoadServerData with totals only, so its local detail would have no track.
                if (SportsPoint.getRecordPoint(
                        recordArrayList.get(position).getId()).size() != 0) {
                    Intent intent = new Intent(this, DetailLocalActivity.class);
                    intent.putExtra("id", recordArrayList.get(position).getId());
                    startActivity(intent);
                } else {
                    DialogUtil.showMessage(("网络连接异常,请检查网络!"));
                }
            } else {
                Intent intent = new Intent(this, DetailLocalActivity.class);
                intent.putExtra("id", recordArrayList.get(position).getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Created with no Looper argument while the activity is built on the main thread, so every
     * message below is handled on the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INITDATA:
                    //得到recordArray中的month，km和Duration，放到classifyData中的data集合中去了，计算每个月份的公里数和次数
                    classifyData(recordArrayList);
                    // Redraws after classifyData has added rows and handed totals to the adapter;
                    // the loading dialog closes only after this.
                    localRecordAdapter.notifyDataSetChanged();
                    gifLoadingDialog.dismiss();
                    break;
                case LOADSERVICEDATA:
                    // The server list from loadData; only a non-empty record list is written to
                    // the database.
                    RunRecordListModel listModel = (RunRecordListModel) msg.obj;
                    // 获取服务端数据
                    ArrayList<RunListRecordModel> runListRecordList = listModel
                            .getRecords();
                    if (runListRecordList != null && runListRecordList.size() != 0) {
                        LoadServerData(runListRecordList);
                    }

                    break;
                case UPLOAD:

                    break;
                case GONEXT:
                    // post and groupActivityPost never return null; a failed upload gives an empty
                    // string, and new JSONObject then throws. The empty catch leaves the record
                    // unchanged, so it is retried next time.
                    String response = msg.obj.toString();
                    // The record travels in the message bundle because the worker thread that made
                    // it has ended by now.
                    SportRecord sportRecord = (SportRecord) msg.getData().getSerializable("record");
                    if (response != null && response != "") {
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            Logger.i("success", json.getBoolean("success") + ":" + json.toString());
                            if (json.getBoolean("success")) {
                                // Saving the server id and isUpload 1 makes checkData skip this
                                // record next time and lets clicks use the server path.
                                sportRecord.serverId = json.getLong("id");
                                sportRecord.isUpload = 1;
                                sportRecord.save();
                            }
                        } catch (JSONException e) {
                        }
                    }
                    break;
            }

        }
    };
    private ArrayList<AMapLocation> kmlocations = new ArrayList<AMapLocation>();
    /**
     * Track points of the record being uploaded, replaced by each upload call.
     */
    List<SportsPoint> sportsPoints;
    /**
     * Flags set by checkData for the current record and passed on to upload; the upload thread
     * uses its own final copies.
     */
    public boolean type;
    public boolean isPlan;
    public boolean isGroupActivity;

    /**
     * For each server record not yet stored under its server id, saves a local record as already
     * uploaded. Kilometres become metres and the duration is multiplied by 1000, the reverse of
     * upload, which sends duration / 1000. Example: 5.2 km and 1800 give distance 5200 and
     * duration 1800000.0. A date that fails to parse is logged, the remaining time fields keep
     * their defaults, and the record is still saved.
     */
    private void LoadServerData(ArrayList<RunListRecordModel> runListRecordList) {
        for (RunListRecordModel runListRecordModel : runListRecordList) {

            long serverId = runListRecordModel.getId();

            boolean isExistRecord = SportRecord.isExistRecord(serverId);
            if (!isExistRecord) {
                SportRecord sportRecord = new SportRecord();

                sportRecord.distance = runListRecordModel.getTotalKm() * 1000;
                sportRecord.isUpload = 1;
                sportRecord.userId = Long.valueOf(PreferencesUtils.getString(
                        RunRecordLocalActivity.this, "user_id"));
                sportRecord.duration = runListRecordModel.getTotalDuration() * 1000.0;
                try {
                    sportRecord.startTime = DateFormatterUtil
                            .ConverToDate(runListRecordModel.getStartTime())
                            .getTime();
                    sportRecord.endTime = DateFormatterUtil
                            .ConverToDate(runListRecordModel.getEndTime())
                            .getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The server id saved here is what isExistRecord checks, so a second sync does not
                // add the same record twice.
                sportRecord.serverId = serverId;
                sportRecord.save();
            }

        }
    }

    /**
     * Requests page 1 of the server list and passes a non-null result to the main thread as
     * LOADSERVICEDATA. On failure it shows a sync-failed message; the loading dialog is not
     * touched here.
     */
    private void loadData() {
        RunRecordListModel.getRecordList(1).done(new ICallback() {
            @Override
            public void call(Arguments argumentList) {
                RunRecordListModel listModel = (RunRecordListModel) argumentList
                        .get(0);

                if (listModel != null) {
                    Message message = handler.obtainMessage();
                    message.what = LOADSERVICEDATA;
                    message.obj = listModel;
                    handler.sendMessage(message);
                }

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments argumentList) {
                DialogUtil.showMessage("同步数据失败");
            }
        });

    }

    /**
     * For each record with isUpload 0 it picks the request flags and starts an upload. Run-plan
     * records with "isOldData" false get type true and isPlan false; with "isOldData" true they
     * get type false and isPlan true. Other records get both false. isGroupActivity follows the
     * record's own field. Runs on the worker thread from onCreate.
     */
    public void checkData() {
        for (int i = 0; i < recordArrayList.size(); i++) {
            SportRecord sportRecord = recordArrayList.get(i);
            if (sportRecord.isUpload == 0) {
                if (sportRecord.isRunplan == 1) {
                    if (!PreferencesUtils.getBoolean(RunRecordLocalActivity.this, "isOldData", false)) {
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
     * Builds the upload payload from the record's stored track points, then posts it on a new
     * thread. Each point becomes a trajectory entry, and kilometre points give per-kilometre paces
     * plus the fastest and slowest pace. The totals go into a detail object. The response goes to
     * the handler as GONEXT with the record, where a success saves the server id.
     */
    public void upload(final SportRecord sportRecord, final boolean type, final boolean isPlan, final boolean isGroupActivity) {
        ArrayList<RunTrajectoryModel> locations = new ArrayList<RunTrajectoryModel>();
        distances = new ArrayList<Double>();
        paceModels = new ArrayList<RunPaceModel>();
        kmPoint = new ArrayList<SportsPoint>();
        long min = 0;
        long max = 0;
        long timeOfKm = 0;
        float fastPace;
        float slowPace;

        LatLng startLatlng = null;

        sportsPoints = SportsPoint.getRecordPoint(sportRecord.getId());

        SportsPoint startPoint = null;
        // Counts kilometre points found; nothing below reads it.
        int flag = 1;
        double distance = 0;
        for (int i = 0; i < sportsPoints.size(); i++) {
            SportsPoint location = sportsPoints.get(i);
            // The first point has no previous point, so it only starts kmPoint, with no distances
            // entry; that offset is why distances.get(i - 1) pairs with kmPoint.get(i).
            if (startPoint != null) {
                startLatlng = new LatLng(startPoint.latitude,
                        startPoint.longitude);
                LatLng endLatlng = new LatLng(location.latitude,
                        location.longitude);
                distance = distance + AMapUtils.calculateLineDistance(startLatlng, endLatlng);

                if (location.isKM == 1) {
                    kmPoint.add(location);
                    // The point's own cumulative distance is stored, not the sum computed above,
                    // so later pace steps use differences of stored distances.
                    distances.add(Double.valueOf(location.distance));
                    flag++;
                }
            } else {
                kmPoint.add(location);
            }

            startPoint = location;
            RunTrajectoryModel runTrajectory = new RunTrajectoryModel();
            runTrajectory.setIsKmPoint(sportsPoints.get(i).isKM != 0);
            runTrajectory.setLongitude(sportsPoints.get(i).longitude);
            runTrajectory.setLatitude(sportsPoints.get(i).latitude);
            runTrajectory.setIsRun(sportsPoints.get(i).pointValid != 0);
            runTrajectory.setPace(sportsPoints.get(i).speed);
            locations.add(runTrajectory);
        }

        // Needs at least one kilometre point besides the start; otherwise no paces are built and
        // min and max stay 0, which sends fast and slow pace as 0.
        if (kmPoint.size() > 1) {

            for (int i = 1; i < kmPoint.size(); i++) {
                double startDouble;
                double endDouble;
                double dis = distances.get(i - 1);
                SportsPoint startLocation = kmPoint.get(i);
                SportsPoint endLocation = kmPoint.get(i - 1);

                startDouble = endLocation.currentTime;
                endDouble = startLocation.currentTime;

                LatLng nowLatlng = new LatLng(endLocation.latitude, endLocation.longitude);
                LatLng realLatlng = new LatLng(startLocation.latitude, startLocation.longitude);

                // 计算两个公里点之间的配速
                if (i == 1) {
                    // The first segment runs from the start point, so the whole cumulative
                    // distance is used. Example: times 0 and 300000 over 1000 give 300, which is
                    // 5.0 once divided by 60 below.
                    timeOfKm = (long) ((endDouble - startDouble) / dis);
                } else {
                    // Later segments divide by the distance gained since the previous kilometre
                    // point. Example: times 300000 and 610000 with cumulative 2000 and 1000 give
                    // 310, pace about 5.17.
                    timeOfKm = (long) ((endDouble - startDouble) / (dis - distances.get(i - 2)));
                }

                Logger.e("pace", timeOfKm + ":" + kmPoint.get(i).currentTime);

                RunPaceModel runPace = new RunPaceModel();
                runPace.setKm(i);
                runPace.setPace((float) timeOfKm / 60);
                paceModels.add(runPace);
                // Both at 0 means no pace has been seen yet, so the first value seeds min and max;
                // a later value of 0 would seed them again.
                if (max == 0 && min == 0) {
                    max = timeOfKm;
                    min = timeOfKm;
                }

                if (min > timeOfKm) {

                    min = timeOfKm;
                }

                if (max < timeOfKm) {
                    max = timeOfKm;
                }
            }
        }

        // Record distance is in metres, so 5000 gives 5.0 km.
        float km = (float) sportRecord.distance / 1000;

        long duration = (long) (sportRecord.duration); // 时长 毫秒
        long tml = duration / 1000;// 时长 秒
        fastPace = (float) min / 60; // 最快配速
        slowPace = (float) max / 60; // 最慢配速
        // Minutes per kilometre: 1800000 ms over 5 km gives 30 / 5 = 6.0. With km 0 this is
        // infinite or NaN, which finite turns into 0 when sent.
        float pace = (float) duration / 60000 / km;
        long startTime = sportRecord.startTime;
        long endTime = sportRecord.endTime;
        Date startdate = new Date(startTime);
        Date enddate = new Date(endTime);
        SimpleDateFormat dateFormat = new
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startT = dateFormat.format(startdate);
        String startE = dateFormat.format(enddate);
        JSONObject detail = new JSONObject();

        // JSONObject rejects NaN and infinite numbers. With a duration or distance of 0, values
        // that are not finite are sent as 0.
        try {

            // A missing weight counts as "0"; any other text must parse as a float.
            String strWeight = PreferencesUtils.getString(RunRecordLocalActivity.this, "user_weight") == null ? "0"
                    : PreferencesUtils.getString(RunRecordLocalActivity.this, "user_weight");
            float userWeight = Float.parseFloat(strWeight);
            // 未设置体重时按 60 计算
            double allCalorie = (userWeight == 0.0f ? 60.0 : userWeight * K) * km;
            detail.put("calorie", allCalorie);
            detail.put("duration", duration / 1000);
            detail.put("km", km);
            detail.put("climbingValue", sportRecord.altitude);
            detail.put("heartRate", 0);
            // Kilometres per hour: 5 km over 1800 s, which is 0.5 h, gives 10.0; a zero duration
            // gives infinity, sent as 0.
            detail.put("hourSpeed", finite((float) (km / (((double) duration / 1000) / 60 / 60))));
            detail.put("pace", finite(pace));
            detail.put("stepNumber", sportRecord.step);
            // Distance in metres times 100 over steps: 5000 m and 6000 steps give about 83.33;
            // zero steps give 0.0 instead of a division by zero.
            detail.put("stride", sportRecord.step == 0 ? 0.0 : sportRecord.distance * 100 / sportRecord.step);
            // Steps per minute: 6000 steps over 1800000 ms, which is 30 minutes, give 200; zero
            // duration gives a non-finite value, sent as 0.
            detail.put("stepFrequency", finite(sportRecord.step / (sportRecord.duration / 60000.0)));
        } catch (JSONException e) {
        }


        // Either helper returns null if building its array throws JSONException.
        JSONArray paceArray = paceJson(paceModels);

        JSONArray locationArray = trajectoryJson(locations);


        // Final local copy so the thread below can read it; it shadows the field of the same name,
        // which stays unset.
        final String dataJson = packedData(km, tml, fastPace, slowPace, pace, startT, startE, detail, paceArray, locationArray);

        // post and groupActivityPost block until the request ends, so they run on their own
        // thread, one per uploaded record.
        new Thread() {

            @Override
            public void run() {
                super.run();
                String response;
                // The endpoint follows the record's own isGroupActivity.
                if (isGroupActivity) {
                    // The group variant also sends the record's run group id, activity id and
                    // activity type along with the group flag.
                    response = groupActivityPost(RunRecordLocalActivity.this.getResources().getString(R.string.host) + ApiUrl.CREATERECORDS, dataJson, type, isPlan, isGroupActivity,
                            sportRecord.runGroupId, sportRecord.activityId, sportRecord.activityType);
                } else {
                    response = post(RunRecordLocalActivity.this.getResources().getString(R.string.host) + ApiUrl.CREATERECORDS, dataJson, type, isPlan);
                }

                // The response, which is empty on failure, and the record go back to the main
                // thread, where GONEXT decides whether to mark the record uploaded.
                Message msg = handler.obtainMessage();
                msg.what = GONEXT;
                msg.obj = response;
                Bundle b = new Bundle();
                b.putSerializable("record", sportRecord);
                msg.setData(b);
                handler.sendMessage(msg);
                Logger.i("response", response);
            }
        }.start();

    }

    /**
     * 将数据打包成json
     *
     * @return json字符串
     */
    private String packedData(float km, long tml, float fastPace,
                              float slowPace, float pace, String startT, String startE,
                              JSONObject detail, JSONArray paceArray, JSONArray arrayList) {
        // Top-level payload: totals, fast and slow pace from the kilometre segments, start and end
        // time text, the detail object and both arrays.
        JSONObject jsonObject = new JSONObject();
        // avgPace is not finite when km is 0, so it is sent as 0.
        try {
            jsonObject.put("totalKm", km);
            jsonObject.put("totalDuration", tml);
            jsonObject.put("fastPace", fastPace);
            jsonObject.put("avgPace", finite(pace));
            jsonObject.put("startTime", startT);
            jsonObject.put("slowPace", slowPace);
            jsonObject.put("endTime", startE);
            jsonObject.put("detail", detail);
            jsonObject.put("paces", paceArray);
            jsonObject.put("trajectories", arrayList);
        } catch (JSONException e) {
        }
        Logger.i("detail", detail.toString());
        return jsonObject.toString();
    }

    /**
     * Returns 0 for NaN or infinity and the value itself otherwise; for example, 0.0 / 0.0 becomes
     * 0 and 6.0 stays 6.0.
     */
    private static double finite(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? 0 : value;
    }

    /**
     * One object per kilometre with its index and pace in minutes, in list order; returns null if
     * any put throws JSONException.
     */
    public JSONArray paceJson(ArrayList<RunPaceModel> arrayList) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("km", arrayList.get(i).getKm());
                jsonObject.put("pace", arrayList.get(i).getPace());
                jsonArray.put(jsonObject);
            }

            Logger.i("paceJson", jsonArray.toString());
        } catch (JSONException e) {
            Logger.i("paceJson", jsonArray.toString());
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * One object per track point, in track order, with the kilometre flag, speed, run flag and
     * coordinates; returns null if any put throws JSONException.
     */
    public JSONArray trajectoryJson(ArrayList<RunTrajectoryModel> arrayList) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isKmPoint", arrayList.get(i).isKmPoint());
                jsonObject.put("pace", arrayList.get(i).getPace());
                jsonObject.put("isRun", arrayList.get(i).isRun());
                jsonObject.put("longitude", arrayList.get(i).getLongitude());
                jsonObject.put("latitude", arrayList.get(i).getLatitude());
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
     * 发送数据到服务端
     *
     * @param strUrl
     * @param content
     */
    public String post(String strUrl, String content,
                       final boolean type, final boolean isPlan) {
        // Returns after the request completes; sb holds a response with success true, or stays
        // empty otherwise. Until then the calling thread waits below. That is why it is called
        // from the worker thread started in upload and not from the main thread.
        final StringBuffer sb = new StringBuffer();
        // A count of 1 is enough because exactly one of the two callbacks runs per request and
        // each counts down once.
        final CountDownLatch latch = new CountDownLatch(1);
        // Sends the API token, the type and isPlan flags as text, and the JSON payload as the data
        // parameter.
        Http.instance().post(strUrl)
                .param("t", MApplication.getInstance().getApiToken())
                .param("attendRunTZ", String.valueOf(type))
                .param("attendRunPlan", String.valueOf(isPlan))
                .param("data", content).encodeParamsInUrl(false)
                .run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        JSONObject body = (JSONObject) args.get(0);

                        Logger.d("success", "" + args.get(0).toString());

                        // Only a body with success true is kept. Any other body, or a failed
                        // request, leaves sb empty and ends the wait.
                        if (body.optBoolean("success")) {
                            sb.append(body.toString());
                        }
                        latch.countDown();
                    }
                })
                .fail(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        latch.countDown();
                        Logger.d("fail", "" + args.get(0).toString());

                    }
                });
        // 等待请求返回结果
        try {
            // An interrupt ends the wait early, and whatever sb holds then is returned.
            latch.await();
        } catch (InterruptedException e) {
        }
        return sb.toString();
    }

    /**
     * Works like post, blocking its calling thread on a latch and returning the body only when
     * "success" is true, else an empty string. It also sends the group-activity flag, run group
     * id, activity id and activity type. Called only from the upload thread for records flagged as
     * group activities.
     */
    public String groupActivityPost(String strUrl, String content, boolean attendRunTZ, boolean attendRunPlan,
                                    boolean attendRunGroupActivity, long runGroupId, long activityId, String activityType) {
        final StringBuffer sb = new StringBuffer();
        final CountDownLatch latch = new CountDownLatch(1);
        Http.instance().post(strUrl)
                .param("t", MApplication.getInstance().getApiToken())
                .param("attendRunTZ", String.valueOf(attendRunTZ))
                .param("data", content).encodeParamsInUrl(false)
                .param("attendRunPlan", String.valueOf(attendRunPlan))
                .param("attendRunGroupActivity", String.valueOf(attendRunGroupActivity))
                .param("runGroupId", Long.valueOf(runGroupId)).param("activityId", Long.valueOf(activityId)).param("activityType", activityType)
                .run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        JSONObject body = (JSONObject) args.get(0);

                        Logger.d("success", "" + args.get(0).toString());

                        // Any body without "success" true leaves sb empty, so GONEXT's JSON parse
                        // fails and the record stays un-uploaded.
                        if (body.optBoolean("success")) {
                            sb.append(body.toString());
                        }
                        latch.countDown();
                    }
                })
                .fail(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        latch.countDown();
                        Logger.d("fail", "" + args.get(0).toString());

                    }
                });
        // 等待请求返回结果
        try {
            // Blocks the upload thread until the done or fail callback counts down the latch.
            latch.await();
        } catch (InterruptedException e) {
        }
        return sb.toString();
    }


}
