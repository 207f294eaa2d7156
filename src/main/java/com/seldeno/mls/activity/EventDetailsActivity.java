/*
 * Shows the details of one event or activity sign-up order and lets the user pay for it, cancel it
 * or sign up again. onCreate binds the views, then fetches the order details by id. The fetch
 * callback posts a message to the handler, which fills the header, the cost panel and the sections
 * for codes, confirmation letters, results and certificates. Which panels show is driven by the
 * string flag: it may first come from the launching intent and is then replaced by one derived
 * from the order status. Payment results come back either through the payStatus callback or
 * through a broadcast receiver that lives from onCreate to onDestroy, and a success in either path
 * re-fetches the details.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.ConfirmLetterAdapter;
import com.seldeno.mls.adapter.EntryResultAdapter;
import com.seldeno.mls.adapter.PlayerCodeAdapter;
import com.seldeno.mls.adapter.PlayersAdapter;
import com.seldeno.mls.adapter.ResultsAdapter;
import com.seldeno.mls.alipay.Alipay;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.EventApplicationModel;
import com.seldeno.mls.model.EventDetailsModel;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.model.ProjectsModel;
import com.seldeno.mls.utils.AgeUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.GridViewForScrollView;
import com.seldeno.mls.view.ListViewForScrollView;
import com.seldeno.mls.view.PredicateLayout;
import com.seldeno.mls.view.TopView;
import com.seldeno.mls.wxpay.WXpay;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the payment callback interface so that an Alipay instance built in onClick can report
 * its outcome back through payStatus.
 */
public class EventDetailsActivity extends Activity implements View.OnClickListener, Alipay.PaySucessOrNot {

    /**
     * Passed as-is to the cancel confirmation dialog in onClick and not read anywhere else in this
     * class.
     */
    private long CLEAN = 0;

    private TextView mlsNameView, mlsAddressView, projectView, mlsMoneyView, peopleNumView, stateView, dateView, orderView, paytypeText;

    private TextView mlsEventMoney, mlsEventMoney2, mlsEventPeople, mlsEventStatus, mlsEventProject, moneyView, insuranceNumView, insuranceMoneyView,
            insuranceView, insurePlayer;

    private TextView mlsTimeVIew, resultTime, resultRank, confirmWait, resultWait;

    private CircleImageView headImageView;

    private Button signAgainBt;

    private LinearLayout ll_layout, paidlayout, finishlayout, paytypeLayout, confirmLetterLayout, payLayout, insuranceLinear, playerLayout;

    private RelativeLayout codeLayout, confirmLayout, resultLayout;

    private RadioButton aliRadioButton, wxrRadioButton;

    private WXPAYBroadcastReceiver wxpayBroadcastReceiver;

    private TableLayout table;

    private GifLoadingDialog gifLoadingDialog;

    private Activity activity;

    /**
     * Replaced by the fetched order's player list in the handler, then split into the four
     * filtered lists below.
     */
    private List<PlayerModel> plays = new ArrayList<PlayerModel>();

    /**
     * Players whose code is non-empty; only the first one's code is shown in codeText.
     */
    private List<PlayerModel> codeplays = new ArrayList<PlayerModel>();

    /**
     * Players with a confirmation letter URL; the confirmation grid adapter and its item click
     * both index this list, so grid positions match list positions.
     */
    private List<PlayerModel> confirmplays = new ArrayList<PlayerModel>();

    /**
     * Players with a non-empty result rank, shown through ResultsAdapter.
     */
    private List<PlayerModel> resultplays = new ArrayList<PlayerModel>();

    /**
     * Players with a result certificate URL; the certificate grid's item click reads the URL at
     * the clicked position from here.
     */
    private List<PlayerModel> resultimageplays = new ArrayList<PlayerModel>();

    /**
     * Set in initCostDate to the fetched players but not read again in this class.
     */
    private List<PlayerModel> players;

    private List<String> names = new ArrayList<String>();

    private ConfirmLetterAdapter confirmLetterAdapter;

    private EntryResultAdapter entryResultAdapter;

    private GridViewForScrollView confirmLetterGridView, resultpageGridView;

    private ListViewForScrollView entrynumber, entrynumListView, resultlist;

    private RelativeLayout costDetailsView, resultimageLayout;

    private TopView topView;

    /**
     * flag selects which panels initEvent shows ("finshgame", "topaid", "topart", "refund"); type
     * is the event type, compared against "ACTIVITY" and "EVENT".
     */
    private String flag, type;

    private EventDetailsModel eventDetailsModel;

    private TextView codeText;

    private Button goPay;

    private ImageView imageView, iamgeRight;

    private View viewline;

    private PredicateLayout fixGridLayout;

    private PlayersAdapter playersAdapter;

    private PlayerCodeAdapter playerCodeAdapter;

    private GridViewForScrollView playerGridView;

    private ResultsAdapter resultsAdapter;

    /**
     * Result of the last cancel request, written by its callbacks and read by the handler's DELETE
     * case.
     */
    private boolean isdelete;

    /**
     * Server message kept only when a cancel request reports no success, so the handler can show
     * it.
     */
    private String message;

    /**
     * Reused for several amounts: initCostDate writes the payment amount, then the insurance fee,
     * then the payment amount again, and the handler overwrites it once more with the payment
     * amount.
     */
    private double money;

    private TextView statusTextView, projectTextView, playerTextView;

    /**
     * Space-separated names of players whose age falls inside the insurance age range; rebuilt
     * from empty on each initCostDate call.
     */
    private String insureRemind = "";

    /**
     * Order id from the intent; used to fetch details, to cancel the order and as the payment id.
     */
    private long id;

    /**
     * Launch source from the intent; 0 keeps the event header clickable, any other value disables
     * it and makes the back button open MainActivity.
     */
    private int from;

    private TextView confirmletterRemind;

    /**
     * Only its size is read, in initData, to choose the column count of the two image grids.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be inflated before initView, initCostView and initEvent look them up, so
        // setContentView comes first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        // Registers this screen with the application object, which keeps its own collection of
        // activities.
        MApplication.getInstance().addActivity(this);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();

        activity = this;
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        // The default is the field's current value, which is 0 for a new instance, so a missing
        // extra leaves id at 0.
        id = intent.getLongExtra("id", id);
        from = intent.getIntExtra("from", from);
        initView();
        initCostView();
        // A switch on a null String throws NullPointerException, so initEvent only runs when the
        // intent carried a flag; the handler calls it again once the status is known.
        if (flag != null) {
            initEvent();
        }

        // The dialog must exist before requestEventDetails starts, because both the success path,
        // via the handler, and the failure callback dismiss it.
        gifLoadingDialog = new GifLoadingDialog(EventDetailsActivity.this);
        gifLoadingDialog.show();
        initData();
        // The receiver is registered here and unregistered in onDestroy, so payment broadcasts are
        // received for as long as the activity lives.
        initReceiver();
        requestEventDetails();

        // Opened from the default source (from == 0) the header row links to the event page; from
        // any other source it is disabled and the arrow hint is hidden but keeps its space.
        if (from == 0) {
            ll_layout.setClickable(true);
        } else {
            ll_layout.setClickable(false);
            iamgeRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets panel visibility for one order state. Only the views named in each case are touched, so
     * anything left visible by an earlier call stays visible; an unknown flag changes nothing. The
     * handler later adjusts the finish sub-panels again for "finshgame" and "topart" based on what
     * the project offers.
     */
    private void initEvent() {
        switch (flag) {
            // Finished orders show the whole result area: code, confirmation letters, results and
            // certificates, with the payment panels hidden.
            case "finshgame":
                paidlayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                finishlayout.setVisibility(View.VISIBLE);
                confirmLetterLayout.setVisibility(View.VISIBLE);
                confirmLetterGridView.setVisibility(View.VISIBLE);
                resultpageGridView.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
                resultimageLayout.setVisibility(View.VISIBLE);
                confirmletterRemind.setVisibility(View.GONE);
                break;
            // Unpaid orders show the payment panels and hide the row that shows the pay system
            // used.
            case "topaid":
                paidlayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);
                paytypeLayout.setVisibility(View.GONE);
                break;
            // Confirmed or awaiting-confirmation orders show the finish panel but hide every
            // sub-section until the handler decides which ones the project has.
            case "topart":
                paidlayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                finishlayout.setVisibility(View.VISIBLE);
                confirmLetterLayout.setVisibility(View.VISIBLE);
                confirmLetterGridView.setVisibility(View.GONE);
                resultpageGridView.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                resultimageLayout.setVisibility(View.GONE);
                confirmletterRemind.setVisibility(View.GONE);
                break;
            // Orders awaiting refund show neither the payment panels nor the finish panel.
            case "refund":
                finishlayout.setVisibility(View.GONE);
                paidlayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Fetches the order details asynchronously. On success the model is stored in the field before
     * the message is sent, so the handler always reads the newest result; on failure the loading
     * dialog is closed and a network error text is shown. Called from onCreate, after cancelling
     * and after each payment success.
     */
    private void requestEventDetails() {
        EventDetailsModel.getEventDetailsModel(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                eventDetailsModel = arguments.<EventDetailsModel>get(0);
                // The callback hands off to the handler instead of touching views directly, so all
                // view updates run on the thread that owns the handler.
                Message msg = handler.obtainMessage();
                msg.what = EVENTDETAILS;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                gifLoadingDialog.dismiss();
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    /**
     * With one entry in list, both image grids use a single column; otherwise the
     * confirmation-letter reminder is shown. The list starts empty, so on a fresh instance the
     * else branch runs.
     */
    private void initData() {

        if (list.size() == 1) {
            confirmLetterGridView.setNumColumns(1);
            resultpageGridView.setNumColumns(1);
        } else {
            confirmletterRemind.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds the header, status, result and payment views and attaches their listeners. It must run
     * before initEvent, initData and the handler, which all dereference these fields.
     */
    private void initView() {
        mlsEventMoney2 = (TextView) findViewById(R.id.mls_money_t);
        mlsEventMoney = (TextView) findViewById(R.id.mls_money);
        mlsEventPeople = (TextView) findViewById(R.id.event_players);
        mlsEventProject = (TextView) findViewById(R.id.event_project);
        mlsEventStatus = (TextView) findViewById(R.id.event_status);
        headImageView = (CircleImageView) findViewById(R.id.head_image);
        mlsNameView = (TextView) findViewById(R.id.mls_name);
        mlsAddressView = (TextView) findViewById(R.id.mls_address);
        mlsTimeVIew = (TextView) findViewById(R.id.mls_time);
        costDetailsView = (RelativeLayout) findViewById(R.id.cost_details_s);
        paidlayout = (LinearLayout) ViewUtil.findViewById(this, R.id.event_paid_layout);
        finishlayout = (LinearLayout) ViewUtil.findViewById(this, R.id.event_finish_layout);
        confirmLetterLayout = (LinearLayout) ViewUtil.findViewById(this, R.id.confirm_letter_layout);
        confirmletterRemind = ViewUtil.findViewById(this, R.id.confirm_remind);
        confirmLetterGridView = ViewUtil.findViewById(this, R.id.confirm_letter);
        resultpageGridView = ViewUtil.findViewById(this, R.id.result_page);
        codeText = ViewUtil.findViewById(this, R.id.code_text);
        resultTime = ViewUtil.findViewById(this, R.id.result_time);
        resultRank = ViewUtil.findViewById(this, R.id.result_rank);
        resultlist = ViewUtil.findViewById(this, R.id.result_list);
        codeLayout = (RelativeLayout) ViewUtil.findViewById(this, R.id.code_layout);
        confirmLayout = (RelativeLayout) ViewUtil.findViewById(this, R.id.confirm_layout);
        resultLayout = (RelativeLayout) ViewUtil.findViewById(this, R.id.result_layout);
        resultimageLayout = (RelativeLayout) ViewUtil.findViewById(this, R.id.resultimage_layout);
        resultWait = ViewUtil.findViewById(this, R.id.result_wait);
        confirmWait = ViewUtil.findViewById(this, R.id.confirm_wait);

        ll_layout = (LinearLayout) ViewUtil.findViewById(this, R.id.ll_layout);
        iamgeRight = ViewUtil.findViewById(this, R.id.imageView10);

        payLayout = (LinearLayout) ViewUtil.findViewById(this, R.id.pay_layout);
        aliRadioButton = (RadioButton) findViewById(R.id.radio2);
        wxrRadioButton = (RadioButton) findViewById(R.id.radio1);

        signAgainBt = (Button) findViewById(R.id.sign_again_bt);

        paytypeLayout = (LinearLayout) findViewById(R.id.pay_type_layout);

        paytypeText = (TextView) findViewById(R.id.pay_type);

        fixGridLayout = (PredicateLayout) findViewById(R.id.player_layout);

        statusTextView = (TextView) findViewById(R.id.textView_1);
        projectTextView = (TextView) findViewById(R.id.textView_2);
        playerTextView = (TextView) findViewById(R.id.textView_3);
        costDetailsView.setOnClickListener(this);
        // Opening a confirmation letter passes the URL at the clicked position of confirmplays,
        // the same list given to the grid's adapter.
        confirmLetterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EventDetailsActivity.this, SmoothImageActivity.class);
                intent.putExtra("imageurl", confirmplays.get(position).getConfirmUrl());
                ViewUtil.startActivity(EventDetailsActivity.this, intent);
            }
        });
        // Same as the confirmation grid, but reads the certificate URL from resultimageplays.
        resultpageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EventDetailsActivity.this, SmoothImageActivity.class);
                intent.putExtra("imageurl", resultimageplays.get(position).getResultCertificateUrl());
                ViewUtil.startActivity(EventDetailsActivity.this, intent);
            }
        });

        // Reads the event id from the fetched model, so it depends on the details request having
        // finished and stored eventDetailsModel.
        ll_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivity.this, MatchDetailActivity.class);
                intent.putExtra("id", eventDetailsModel.getApplication().getEvent().getId());
                intent.putExtra("from", 3);
                startActivity(intent);
            }
        });

        // The two payment radio buttons unselect each other by hand, so at most one is checked
        // when go_pay reads them.
        aliRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    wxrRadioButton.setChecked(false);
                }
            }
        });

        wxrRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    aliRadioButton.setChecked(false);
                }
            }
        });

    }

    /**
     * Sends a POST with a "_method" value of "DELETE" to the payment-detail URL for this id, with
     * caching turned off. On a reply it reads "success" and, when that is false, "message", then
     * posts DELETE to the handler. A JSONException is printed and isdelete keeps its earlier
     * value. On a network failure isdelete is set to false and a network error text is shown, with
     * no handler message.
     */
    private void requestDeleteEvent(long id) {
        Http.instance().post(ApiUrl.myPaymentDetail(id)).param("_method", "DELETE").isCache(false).run().done(new ICallback() {
            @Override
            public void call(Arguments args) {
                JSONObject jsonObject = (JSONObject) args.get(0);
                try {
                    isdelete = jsonObject.getBoolean("success");
                    if (!isdelete) {
                        message = jsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = DELETE;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                isdelete = false;
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });
    }

    /**
     * Message codes for the handler; EVENTDETAILS follows a successful details fetch, DELETE
     * follows a cancel reply.
     */
    private static final int EVENTDETAILS = 0;

    private static final int DELETE = 1;

    /**
     * Created as a field with the no-argument constructor, so it is bound to the looper of the
     * thread that builds the activity and runs handleMessage there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENTDETAILS:
                    gifLoadingDialog.dismiss();
                    // An unsuccessful reply only shows the server message; no panels or texts are
                    // changed.
                    if (eventDetailsModel.isSuccess()) {
                        // The cost panel is filled first; it reads the same application, project
                        // and payment order objects the rest of this case uses.
                        initCostDate();
                        EventApplicationModel eventApplicationModel = eventDetailsModel.getApplication();
                        type = eventApplicationModel.getEvent().getType();
                        Logger.i("orderStatus", eventApplicationModel.getStatus() + "");
                        // Maps the order status to a panel flag. REFUNDED and CANCELED match no
                        // branch here, so flag keeps the value from the intent, which may be null.
                        if (eventApplicationModel.getStatus().equals("WAITING_CONFIRM") || eventApplicationModel.getStatus().equals("CONFIRMED")) {
                            flag = "topart";
                        } else if (eventApplicationModel.getStatus().equals("FINISHED")) {
                            flag = "finshgame";
                        } else if (eventApplicationModel.getStatus().equals("WAITING_PAID")) {
                            flag = "topaid";
                        } else if (eventApplicationModel.getStatus().equals("WAITING_REFUND")) {
                            flag = "refund";
                        }
                        // Any type other than "ACTIVITY", including "EVENT", gets the event
                        // wording for the title and row labels.
                        if (type.equals("ACTIVITY")) {
                            topView.setTitleText("活动报名详情页");
                            statusTextView.setText("活动状态：");
                            projectTextView.setText("活动组别：");
                            playerTextView.setText("报名人：");
                        } else {
                            topView.setTitleText("赛事报名详情页");
                            statusTextView.setText("赛事状态：");
                            projectTextView.setText("参赛项目：");
                            playerTextView.setText("参赛人：");
                        }
                        // A refunded or cancelled order opened without a flag has none to show.
                        if (flag != null) {
                            initEvent();
                        }
                        // The amount from the payment order is shown in both money fields.
                        money = eventApplicationModel.getPaymentOrder().getAmount();
                        mlsEventMoney.setText("￥" + money);
                        mlsEventMoney2.setText("￥" + money);
                        // The image is only loaded when the event has an image URL; otherwise the
                        // header image keeps whatever it already showed.
                        if (eventApplicationModel.getEvent().getImageUrl() != null) {
                            Glide.with(EventDetailsActivity.this).load(eventApplicationModel.getEvent().getImageUrl()).into(headImageView);
                        }
                        mlsAddressView.setText(eventApplicationModel.getEvent().getLocation());
                        mlsNameView.setText(eventApplicationModel.getEvent().getName());

                        String status = eventApplicationModel.getStatus();
                        String text = "";
                        if (status.equals("WAITING_PAID")) {
                            text = "等待支付";
                        } else if (status.equals("WAITING_CONFIRM")) {
                            text = "已支付，参赛名额确认中";
                        } else if (status.equals("CONFIRMED")) {
                            if (type.equals("EVENT")) {
                                text = "已获得参赛名额，待参赛";
                            } else {
                                text = "已获得活动名额，待参加";
                            }
                        } else if (status.equals("WAITING_REFUND")) {
                            text = "未获得参赛名额，待退款";
                        } else if (status.equals("REFUNDED")) {
                            text = "已退款";
                        } else if (status.equals("CANCELED")) {
                            // Cancelled orders also hide both payment panels here, since no flag
                            // branch above covers this status.
                            text = "已取消";
                            paidlayout.setVisibility(View.GONE);
                            payLayout.setVisibility(View.GONE);
                        } else if (status.equals("FINISHED")) {
                            text = "已完成";
                        }
                        mlsEventStatus.setText(text);
                        mlsEventProject.setText(eventApplicationModel.getProject().getName());

                        // Rebuilds the player chips from scratch: each player gets an inflated
                        // item with the name and an age-group label whose background depends on
                        // whether the type is "ADULT"; any other type gets the other label and
                        // colour.
                        if (eventApplicationModel.getPlayers().size() > 0) {
                            fixGridLayout.removeAllViews();
                            for (int i = 0; i < eventApplicationModel.getPlayers().size(); i++) {
                                View view = LayoutInflater.from(EventDetailsActivity.this).inflate(R.layout.item_people_layout, null);
                                TextView nameText = (TextView) view.findViewById(R.id.name_text);
                                TextView typeText = (TextView) view.findViewById(R.id.type_text);
                                nameText.setText(eventApplicationModel.getPlayers().get(i).getName());
                                typeText.setText(eventApplicationModel.getPlayers().get(i).getType().equals("ADULT") ? "成人" : "儿童");
                                typeText.setBackgroundResource(eventApplicationModel.getPlayers().get(i).getType().equals("ADULT") ? R.drawable.text_red
                                        : R.drawable.text_yellow);

                                fixGridLayout.addView(view);
                            }

                        }

                        // Keeps the part before the first space and swaps dashes for dots, so a
                        // play time of the form "yyyy-MM-dd HH:mm" is shown as "yyyy.MM.dd".
                        String[] time = eventApplicationModel.getEvent().getPlayTime().split(" ");
                        String time2 = time[0].replace("-", ".");
                        mlsTimeVIew.setText(time2);

                        // The same player list used for the chips is also sorted into four lists,
                        // one per thing a player can carry: a code, a confirmation letter, a
                        // result rank or a result certificate. A player with several of these
                        // lands in several lists.
                        plays = eventDetailsModel.getApplication().getPlayers();
                        ProjectsModel projectsModel = eventDetailsModel.getApplication().getProject();

                        if (plays.size() != 0) {
                            for (int i = 0; i < plays.size(); i++) {
                                if (plays.get(i).getCode() != "" && plays.get(i).getCode() != null && !plays.get(i).getCode().isEmpty()) {
                                    codeplays.add(plays.get(i));
                                }
                                if (plays.get(i).getConfirmUrl() != "" && plays.get(i).getConfirmUrl() != null && !plays.get(i).getConfirmUrl().isEmpty()) {
                                    confirmplays.add(plays.get(i));
                                }
                                if (plays.get(i).getResultRank() != "" && plays.get(i).getResultRank() != null && !plays.get(i).getResultRank().isEmpty()) {
                                    resultplays.add(plays.get(i));
                                }
                                if (plays.get(i).getResultCertificateUrl() != "" && plays.get(i).getResultCertificateUrl() != null
                                        && !plays.get(i).getResultCertificateUrl().isEmpty()) {
                                    resultimageplays.add(plays.get(i));
                                }

                            }
                            // The finish sub-panels are only recomputed for confirmed and finished
                            // orders, and each is driven first by whether the project offers that
                            // item, then by whether any player already has it.
                            if ("finshgame".equals(flag) || "topart".equals(flag)) {
                                // If the project offers none of the four items, the whole finish
                                // panel is hidden.
                                if (!projectsModel.isExistCode() && !projectsModel.isExistResultCertificate() && !projectsModel.isExistConfirm()
                                        && !projectsModel.isExistResult()) {
                                    finishlayout.setVisibility(View.GONE);
                                } else {
                                    finishlayout.setVisibility(View.VISIBLE);
                                }
                                // When codes exist only the first player's code is shown; when
                                // none has arrived yet the panel still shows, with a waiting text
                                // in place of a code.
                                if (projectsModel.isExistCode()) {
                                    if (codeplays.size() > 0) {
                                        codeLayout.setVisibility(View.VISIBLE);
                                        codeText.setText(codeplays.get(0).getCode());
                                    } else {
                                        codeLayout.setVisibility(View.VISIBLE);
                                        codeText.setText("等待下发");
                                    }
                                } else {
                                    codeLayout.setVisibility(View.GONE);
                                }

                                // With exactly one letter the grid drops to one column and the
                                // multi-letter reminder is hidden; with two or more the reminder
                                // shows. With none, the section shows a waiting text instead of
                                // the grid.
                                if (projectsModel.isExistConfirm()) {
                                    if (confirmplays.size() > 0) {
                                        if (confirmplays.size() == 1) {
                                            confirmLetterGridView.setNumColumns(1);
                                            confirmletterRemind.setVisibility(View.GONE);
                                        } else {
                                            confirmletterRemind.setVisibility(View.VISIBLE);
                                        }
                                        confirmLayout.setVisibility(View.VISIBLE);
                                        confirmLetterGridView.setVisibility(View.VISIBLE);
                                        confirmLetterAdapter = new ConfirmLetterAdapter(EventDetailsActivity.this, confirmplays, flag);
                                        confirmLetterGridView.setAdapter(confirmLetterAdapter);
                                    } else {
                                        confirmLayout.setVisibility(View.VISIBLE);
                                        confirmLetterGridView.setVisibility(View.GONE);
                                        confirmWait.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    confirmLayout.setVisibility(View.GONE);
                                }
                                // Results list every player with a rank; with no ranks yet, the
                                // list is hidden and the result-time text shows instead.
                                if (projectsModel.isExistResult()) {
                                    if (resultplays.size() > 0) {
                                        resultLayout.setVisibility(View.VISIBLE);
                                        resultlist.setVisibility(View.VISIBLE);
                                        resultsAdapter = new ResultsAdapter(EventDetailsActivity.this, resultplays);
                                        resultlist.setAdapter(resultsAdapter);
                                    } else {
                                        resultLayout.setVisibility(View.VISIBLE);
                                        resultlist.setVisibility(View.GONE);
                                        resultTime.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    resultLayout.setVisibility(View.GONE);
                                }
                                // A single certificate switches the certificate grid to one
                                // column; none yet shows a waiting text instead of the grid.
                                if (projectsModel.isExistResultCertificate()) {
                                    if (resultimageplays.size() > 0) {
                                        if (resultimageplays.size() == 1) {
                                            resultpageGridView.setNumColumns(1);
                                        }
                                        resultimageLayout.setVisibility(View.VISIBLE);
                                        resultpageGridView.setVisibility(View.VISIBLE);
                                        entryResultAdapter = new EntryResultAdapter(EventDetailsActivity.this, resultimageplays);
                                        resultpageGridView.setAdapter(entryResultAdapter);
                                    } else {
                                        resultimageLayout.setVisibility(View.VISIBLE);
                                        resultpageGridView.setVisibility(View.GONE);
                                        resultWait.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    resultimageLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                    } else {
                        DialogUtil.showMessage(eventDetailsModel.getMessage());
                    }
                    break;
                case DELETE:
                    // A successful cancel hides the payment panel; otherwise the server message
                    // kept by requestDeleteEvent is shown.
                    if (isdelete) {
                        payLayout.setVisibility(View.GONE);
                    } else {
                        DialogUtil.showMessage(message);
                    }

                    break;
            }
            // The base call runs for every message, after the switch.
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {
        // Handles clicks on the views wired to this activity as the listener: the cost row, the
        // title back image, sign again, cancel and pay.
        switch (v.getId()) {
            case R.id.cost_details_s:
                // Sends the whole details model to the cost screen, so this needs a finished
                // details fetch.
                Intent intent = new Intent(this, CostDetailsActivity.class);
                intent.putExtra("eventDetailsModel", eventDetailsModel);
                startActivity(intent);
                break;

            case R.id.title_back_img:
                // Opened from a non-default source, going back starts MainActivity with "from" set
                // to 1 and a slide-in animation before this screen closes; otherwise the screen
                // just closes.
                if (from != 0) {
                    Intent mIntent = new Intent(EventDetailsActivity.this, MainActivity.class);
                    mIntent.putExtra("from", 1);
                    ViewUtil.startActivity(EventDetailsActivity.this, mIntent);
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
                }
                finish();
                break;
            case R.id.sign_again_bt:
                Intent intent2 = new Intent();
                // An "EVENT" order goes to the competition sign-up screen, anything else to the
                // activity sign-up screen; both get the event object and its id.
                if(type.equals("EVENT")){
                    intent2.setClass(EventDetailsActivity.this, ComSignActivity.class);
                } else {
                    intent2.setClass(EventDetailsActivity.this, ActivitiesSignActivity.class);
                }
                intent2.putExtra("eventModel", eventDetailsModel.getApplication().getEvent());
                intent2.putExtra("id", eventDetailsModel.getApplication().getEvent().getId());
                ViewUtil.startActivity(EventDetailsActivity.this, intent2);
                break;
            case R.id.delete:
                // Asks for confirmation first; nothing is sent unless the dialog reports the user
                // chose to go ahead.
                DeleteInfoDialog infoDialog = new DeleteInfoDialog(EventDetailsActivity.this, R.style.InfoDialog, "你确定要取消订单吗?", CLEAN,
                        new DeleteInfoDialog.DeleteInfoDialogResult() {
                            @Override
                            public void deleteResult(Long chooseItem, boolean isChooseClean) {
                                if (isChooseClean) {
                                    // The cancel request and a fresh details request start
                                    // together, and the payment panels are hidden and sign again
                                    // is shown at once, without waiting for either reply.
                                    requestDeleteEvent(id);
                                    requestEventDetails();
                                    paidlayout.setVisibility(View.GONE);
                                    payLayout.setVisibility(View.GONE);
                                    signAgainBt.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                infoDialog.show();
                break;
            case R.id.go_pay:
                // The narrowing cast keeps only the low 32 bits, so ids within int range pass
                // unchanged. The full id and an EVENTID of -1 are stored on the application object
                // before either payment starts.
                int payId = (int) id;
                MApplication.PAYID = id;
                MApplication.EVENTID = -1;
                // Each checked radio button starts its own payment. The two buttons clear each
                // other when checked, so normally one runs; with neither checked, nothing happens.
                if (aliRadioButton.isChecked()) {
                    Alipay alipay = new Alipay(EventDetailsActivity.this, payId, EventDetailsActivity.this);
                    alipay.pay();
                }
                if (wxrRadioButton.isChecked()) {
                    WXpay wXpay = new WXpay(EventDetailsActivity.this, payId);
                    wXpay.wxpay();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void payStatus(String status, boolean flag) {
        if (flag) {
            if ("success".equals(status)) {
                DialogUtil.showMessage("支付成功");
                requestEventDetails();
                paidlayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                signAgainBt.setVisibility(View.GONE);
            } else if ("process".equals(status)) {
                DialogUtil.showMessage("支付结果确认中");
            } else if ("fail".equals(status)) {
                DialogUtil.showMessage("支付失败");
                MApplication.PAY = false;
            }
        }
    }

    /**
     * Fills the cost panel from the fetched application: creation date, project name, pay system
     * (with a fixed text when it is null or empty), head count, order number, fee, insurance and
     * total. Called only from the handler after a successful fetch, and it needs the views bound
     * in initCostView.
     */
    private void initCostDate() {

        dateView.setText(eventDetailsModel.getApplication().getCreatedAt());
        projectView.setText(eventDetailsModel.getApplication().getProject().getName());

        if (eventDetailsModel.getApplication().getPaymentOrder().getPaySystem() != null && !eventDetailsModel.getApplication().getPaymentOrder().getPaySystem().isEmpty()) {
            paytypeText.setText(eventDetailsModel.getApplication().getPaymentOrder().getPaySystem());
        } else {
            paytypeText.setText("免费");
        }

        // The child count is only shown when positive. For example 2 adults and 1 child give "x2",
        // a form feed, the adult label, then "x1" and the child label.
        if (eventDetailsModel.getApplication().getProject().getChildNum() > 0) {
            peopleNumView
                    .setText(String.valueOf("x" + eventDetailsModel.getApplication().getProject().getAdultNum() + "\f" + " 成人" + "\f" + "  x" + eventDetailsModel.getApplication().getProject().getChildNum() + "\f" + " 儿童"));
        } else {
            peopleNumView.setText(String.valueOf("x" + eventDetailsModel.getApplication().getProject().getAdultNum() + "\f" + " 成人"));
        }

        orderView.setText(eventDetailsModel.getApplication().getPaymentOrder().getInTradeNo());

        mlsMoneyView.setText("￥" + eventDetailsModel.getApplication().getProject().getRegistryFee());
        players = eventDetailsModel.getApplication().getPlayers();
        // With no insurance combo the insurance row is hidden and the age loop is skipped.
        if (eventDetailsModel.getApplication().getInsureCombo() == null) {
            insuranceLinear.setVisibility(View.GONE);
        } else {
            int i;
            int c = 0;
            String s = "";
            insureRemind = "";
            // Adults' ages come from their birthday and other players' from their certificate
            // number. Each age strictly outside the combo's range raises c by one; each age
            // strictly inside adds the player's name to insureRemind. Example: with a range of 5
            // to 60 and ages 30, 3 and 40, c becomes 1 and two names are listed.
            for (i = 0; i < eventDetailsModel.getApplication().getPlayers().size(); i++) {
                int age;
                if (eventDetailsModel.getApplication().getPlayers().get(i).getType().equals("ADULT")) {
                    age = getAge(eventDetailsModel.getApplication().getPlayers().get(i).getBirthday());
                } else {
                    age = getAgeC(eventDetailsModel.getApplication().getPlayers().get(i).getCertificateNumber());
                }
                if (age < eventDetailsModel.getApplication().getInsureCombo().getMinAge() || age > eventDetailsModel.getApplication().getInsureCombo().getMaxAge()) {
                    c++;
                    s = s + age + "岁";
                }

                if (age < eventDetailsModel.getApplication().getInsureCombo().getMaxAge() && age > eventDetailsModel.getApplication().getInsureCombo().getMinAge()) {
                    insureRemind = insureRemind + " " + eventDetailsModel.getApplication().getPlayers().get(i).getName();
                }

            }
            // The names are wrapped in brackets; with no one in range the text is just the
            // brackets around an empty string.
            insurePlayer.setText("(" + insureRemind + ")");

            // Both branches set the same combo name, so the age text gathered in s does not change
            // what is shown.
            if (!s.equals("")) {
                insuranceView.setText(eventDetailsModel.getApplication().getInsureCombo().getName());
            } else {
                insuranceView
                        .setText(eventDetailsModel.getApplication().getInsureCombo().getName());
            }

            // The insured count is the project's adult plus child count minus the players found
            // out of range; with 3 people and c = 1 this shows "x2" followed by a form feed.
            int num = eventDetailsModel.getApplication().getProject().getAdultNum() + eventDetailsModel.getApplication().getProject().getChildNum();
            insuranceNumView.setText(String.valueOf("x" + (num - c) + "\f"));

            if (eventDetailsModel.getApplication().getInsureCombo() != null) {
                money = eventDetailsModel.getApplication().getInsureCombo().getFee();
                insuranceMoneyView.setText("￥" + money);
            }
        }
        // Resets money to the order total after the insurance fee was stored in it, so the total
        // shown is the payment order's amount.
        money = eventDetailsModel.getApplication().getPaymentOrder().getAmount();
        moneyView.setText("￥" + money);
        Glide.with(EventDetailsActivity.this).load(eventDetailsModel.getApplication().getEvent().getImageUrl()).into(imageView);

    }

    /**
     * Binds the cost-panel views. It must run before initCostDate, which writes to these fields.
     */
    private void initCostView() {
        imageView = (ImageView) findViewById(R.id.preject_image);
        moneyView = (TextView) findViewById(R.id.all_money_2);
        insuranceNumView = (TextView) findViewById(R.id.insure_num);
        insuranceLinear = (LinearLayout) findViewById(R.id.insurance);
        insuranceMoneyView = (TextView) findViewById(R.id.insurance_pay);
        insuranceNumView = (TextView) findViewById(R.id.insure_num);
        insuranceView = (TextView) findViewById(R.id.insurance_name);
        mlsMoneyView = (TextView) findViewById(R.id.mls_money_text);
        peopleNumView = (TextView) findViewById(R.id.adult_people_num);
        projectView = (TextView) findViewById(R.id.mls_people_name);
        stateView = (TextView) findViewById(R.id.state);
        dateView = (TextView) findViewById(R.id.date);
        orderView = (TextView) findViewById(R.id.order);
        viewline = (View) ViewUtil.findViewById(this, R.id.viewline);
        insurePlayer = (TextView) ViewUtil.findViewById(this, R.id.insure_player_name);

    }

    /**
     * Listens for the "WXPAY" action. It must be registered before a WeChat payment can report
     * back, and onDestroy unregisters it.
     */
    private void initReceiver() {
        wxpayBroadcastReceiver = new WXPAYBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WXPAY");
        registerReceiver(wxpayBroadcastReceiver, intentFilter);

    }

    /**
     * Reacts to the payment result tag carried in the broadcast: "success" sets the
     * application-wide PAY flag, re-fetches the details and hides the payment and sign-again
     * views; "cancal" and "fail" clear PAY and only show a message. Any other tag is ignored.
     */
    private class WXPAYBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WXPAY".equals(action)) {
                String tag = intent.getStringExtra("tag");
                if ("success".equals(tag)) {// 支付成功
                    MApplication.PAY = true;
                    DialogUtil.showMessage("支付成功");
                    requestEventDetails();
                    paidlayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.GONE);
                    signAgainBt.setVisibility(View.GONE);
                } else if ("cancal".equals(tag)) {
                    MApplication.PAY = false;
                    DialogUtil.showMessage("支付已取消");
                } else if ("fail".equals(tag)) {
                    MApplication.PAY = false;
                    DialogUtil.showMessage("支付失败");
                }
            }
        }
    }

    /**
     * Parses a "yyyy-MM-dd" birthday and returns the years since then, as computed by AgeUtil. A
     * string that does not parse is printed and the method returns 0, which then falls below any
     * positive minimum insurance age.
     */
    public int getAge(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        int age = 0;
        try {
            c.setTime(sdf.parse(s));
            age = AgeUtil.yearsSince(c);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return age;
    }

    /**
     * Reads the eight characters at indexes 6 to 13 of the certificate number as a "yyyyMMdd" date
     * and returns the years since then. A number shorter than 14 characters makes substring throw
     * StringIndexOutOfBoundsException, which is not caught here; a slice that does not parse
     * returns 0.
     */
    public int getAgeC(String s) {
        String bday = s.substring(6, 14);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        int age = 0;
        try {
            c.setTime(sdf.parse(bday));
            age = AgeUtil.yearsSince(c);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return age;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("赛事订单页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赛事订单页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wxpayBroadcastReceiver);
        super.onDestroy();
    }
}
