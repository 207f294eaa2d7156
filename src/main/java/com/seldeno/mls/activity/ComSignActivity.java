/*
 * Drives the event sign-up screen: on creation it loads the event's details, its sign-up options
 * (projects and insurance combos) and the account's saved players from the network, and each
 * success callback hands its result to the main-thread handler, which fills the views and
 * adapters. The user picks a project in one grid, picks players through a popup, and may pick an
 * insurance combo in the second grid. Picking a project clears the players and the combo, and
 * editing the players clears the combo, because the price and the age checks depend on those
 * earlier choices. The total shown is the project's registry fee plus the combo's fee for each
 * player inside its age range, and the signup button runs per-player checks before passing the
 * chosen ids and total to the confirmation screen.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.SignInsuranceAdapter;
import com.seldeno.mls.adapter.SignProjectAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CombosModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.model.EventSModel;
import com.seldeno.mls.model.PlayerListModel;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.model.ProjectsModel;
import com.seldeno.mls.model.SignModel;
import com.seldeno.mls.model.SubmitSginModel;
import com.seldeno.mls.utils.AgeUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.GridViewForScrollView;
import com.seldeno.mls.view.SelectPlayerPopupWindow;
import com.seldeno.mls.view.SharePopupWindow;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also serves as the callback target for the player-selection popup (selectData) and for the
 * delete dialog, whose result this screen ignores.
 */
public class ComSignActivity extends Activity implements View.OnClickListener, DeleteInfoDialog.DeleteInfoDialogResult,
        SelectPlayerPopupWindow.CallBackSelectData {


    /**
     * Message codes for the handler: SGIN, SUBMITSGIN and PLAYER carry no payload and read the
     * field their callback set just before sending, while EVENT_DETAIL carries its model in
     * msg.obj.
     */
    private static final int SGIN = 0;
    private static final int SUBMITSGIN = 1;
    private static final int EVENT_DETAIL = 0x101;
    
    private static final int PLAYER = 0x11;

    private TextView peopleView;
    private CircleImageView headImageView;
    private TextView eventNameView;
    private TextView eventLocationView;
    private TextView eventTimeView;
    TextView signup;
    private TextView addPeopleView;
    private LinearLayout linearLayout;
    private LinearLayout peopleLayout;
    private ImageView remindImage;
    private ImageView shareBt;
    private TextView peopleNumView;
    private TextView moneyView;
    private GridViewForScrollView projectGridView;
    private GridViewForScrollView insuranceGridView;
    private LinearLayout safeLayout;
    private RelativeLayout bottom;

    private List<ProjectsModel> projects = new ArrayList<>();
    private List<CombosModel> combos = new ArrayList<>();

    private SignProjectAdapter signProjectAdapter;
    private SignInsuranceAdapter signInsuranceAdapter;

    /**
     * Positions read by peopleNum, the SGIN branch and requestSubmitSgin; -1 means nothing chosen.
     */
    private int projectsPosition = -1;
    private int insurePosition = -1;
    private boolean isinsureselest = false;
    /**
     * Total shown in moneyView and passed on to the confirmation screen as the order amount.
     */
    private double money = 0;
    /**
     * Registry fee of the chosen project, charged once per entry rather than per player.
     */
    private double money1 = 0.0;
    /**
     * Per-player fee of the chosen insurance combo.
     */
    private double money2 = 0.00;
    private double money3 = 0.0;
    private boolean moneys1 = true;
    private boolean moneys2 = false;

    private CheckBox checkBox3 = null;

    public static final int REQUESTCODE = 0;
    public static final int RESULTCODE = 1;
    /**
     * ADD is both the request code used to open AddEntryActivity and the result code
     * onActivityResult waits for.
     */
    public static final int ADD = 2;

    private int people = 0;
    /**
     * Players chosen for this entry; replaced as a whole each time the popup reports a selection.
     */
    private ArrayList<PlayerModel> players2 = new ArrayList<>();
    private TextView age;
    private TextView clothsize;

    private int checkId = -1;
    private boolean isSelect = false;
    private PlayerModel project;
    private SharePopupWindow sharePopupWindow;
    private SelectPlayerPopupWindow selectPlayerPopupWindow;


    /**
     * Positions kept by the two grid listeners; -1 means nothing chosen, and submitSgin refuses to
     * go on while selectProject is -1.
     */
    private int selectProject = -1;
    private int selectInsure = -1;
    private SignModel signModel;
    private SubmitSginModel submitSginModel;
    private PlayerListModel playerListModel;
    private GifLoadingDialog gifLoadingDialog;
    /**
     * Event id from the launching intent; the event, sign-up and submit requests are all keyed by
     * it.
     */
    private int id;
    private EventModel eventModel;
    private EventSModel eventModelS;
    private long ALERT = 1;
    private long MC = 2;
    private long FINISH = 3;

    /**
     * Every player of the account as fetched from the server, offered by the selection popup.
     */
    private ArrayList<PlayerModel> players = new ArrayList<>();

    /**
     * The handler is created on the main thread along with the activity, so the network callbacks
     * post here to touch views on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SGIN:
                    // Dismissed before the success check, so the loading dialog closes even when
                    // the response reports failure.
                    gifLoadingDialog.dismiss();
                    if (signModel.isSuccess() == true) {
                        peopleNum();
                        if (signModel.getProjects().size() > 0 && projectsPosition != -1) {
                            MApplication.adultNum = signModel.getProjects().get(projectsPosition).getAdultNum();
                            MApplication.childNum = signModel.getProjects().get(projectsPosition).getChildNum();
                            money1 = signModel.getProjects().get(0).getRegistryFee();
                        }
                        eventNameView.setText(signModel.getEvent().getName());
                        eventLocationView.setText(signModel.getEvent().getLocation());
                        // Keeps only the date part: a play time shaped like yyyy-MM-dd HH:mm
                        // becomes yyyy.MM.dd; a value shorter than 10 characters would make
                        // substring throw.
                        eventTimeView.setText(signModel.getEvent().getPlayTime().replace("-", ".").substring(0, 10));
                        if (signModel.getEvent().getImageUrl() != null) {
                            Glide.with(ComSignActivity.this).load(signModel.getEvent().getImageUrl()).into(headImageView);
                        }
                        if (signModel.getInsure() != null) {
                            // Appended rather than replaced, so the combos list holds one copy
                            // only as long as this response arrives once per activity.
                            combos.addAll(signModel.getInsure().getCombos());
                            signInsuranceAdapter.updateVector();
                            signInsuranceAdapter.notifyDataSetChanged();
                        } else {
                            // INVISIBLE hides the insurance section but keeps its space in the
                            // layout.
                            safeLayout.setVisibility(View.INVISIBLE);
                        }
                        projects.addAll(signModel.getProjects());
                        signProjectAdapter.notifyDataSetChanged();
                        signProjectAdapter.updateVector();
                    }

                    break;
                case SUBMITSGIN:
                    if (submitSginModel.isSuccess() == true) {
                        if (players2.size() == 0) {
                            DialogUtil.showMessage("请选择参赛选手");
                        } else {
                            Intent intent = new Intent(ComSignActivity.this, ComSignSureActivity.class);
                            intent.putExtra("signModel", signModel);
                            intent.putExtra("projectsPosition", selectProject);
                            intent.putExtra("insurePosition", selectInsure);
                            intent.putExtra("people", players2);
                            intent.putExtra("idk", id);
                            intent.putExtra("id", submitSginModel.getOrder().getApplication().getId());
                            intent.putExtra("money", money);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        DialogUtil.showMessage(submitSginModel.getMessage());
                    }
                    break;
                case PLAYER:
                    // Players are appended here; onRestart clears the list before refetching so
                    // entries are not doubled.
                    if (playerListModel!= null && playerListModel.getPlayers() != null) {
                    	players.addAll(playerListModel.getPlayers());
                        // The open popup gets the refreshed list only when isUpdate was raised,
                        // and the flag is cleared here once used.
                        if (MApplication.isUpdate) {
                            MApplication.isUpdate = false;
                            selectPlayerPopupWindow.upDate(players);
                        }
                    }

                    break;
                case EVENT_DETAIL:
                    eventModelS = (EventSModel) msg.obj;
                    eventModel = eventModelS.getEvent();
                    if (eventModel != null) {
                        // The share button appears only when the event has a share URL, which the
                        // copy option in shareMatch puts on the clipboard.
                        if (eventModel.getShareUrl() == null) {
                            shareBt.setVisibility(View.GONE);
                        } else {
                            shareBt.setVisibility(View.VISIBLE);
                        }
                    }
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * initView must run first: it binds the views, reads the event id and starts the event
     * request, and requestSgin needs that id; listeners are attached only once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_sign);
        MobclickAgent.onEvent(this, "match_enterPage");
        MApplication.getInstance().addActivity(this);
        initView();
        setListeners();
        requestSgin();
        requestPlayers(1);
    }

    private void setListeners() {
        remindImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the insurance detail page only when the sign-up data carries insurance
                // with a detail target.
                if (signModel.getInsure() != null && signModel.getInsure().getDetail() != null) {
                    Intent insureIntent = new Intent(ComSignActivity.this, InsureDetailActivity.class);
                    insureIntent.putExtra("target", signModel.getInsure().getDetail());
                    ViewUtil.startActivity(ComSignActivity.this, insureIntent);
            	}
            }
        });
       
        // Choosing a project resets everything that depends on it: fee, limit text, chosen players
        // and combo, and signup is disabled until players are picked again.
        projectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(ComSignActivity.this, "match_chooseGroup");

                signProjectAdapter.changeState(position);
                selectProject = signProjectAdapter.getSelectPosition();
                MApplication.adultNum = signModel.getProjects().get(position).getAdultNum();
                MApplication.childNum = signModel.getProjects().get(position).getChildNum();
                money1 = signModel.getProjects().get(position).getRegistryFee();
                // The total falls back to the bare registry fee, since no combo is chosen after
                // this click.
                money = money1;
                moneyView.setText("￥" + String.format("%.2f", money1));
                addpeopleNum(position);
                addPeopleView.setVisibility(View.VISIBLE);
                peopleLayout.setVisibility(View.GONE);
                linearLayout.removeAllViews();
                signup.setBackgroundColor(Color.parseColor("#bbbbbb"));
                signup.setClickable(false);
                players2.clear();
                // Toggles the previously chosen combo off in the adapter so its highlight matches
                // selectInsure being reset below.
                if (selectInsure != -1) {
                    signInsuranceAdapter.changeState(selectInsure, projects.get(selectProject));
                }
                selectInsure = -1;
            }
        });
       

        // Recomputes the total for the tapped combo; a combo can only be chosen once at least one
        // player is picked.
        insuranceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (players2.size() != 0) {
                    ((TextView) view.findViewById(R.id.remind_text)).setVisibility(View.GONE);
                signInsuranceAdapter.notifyDataSetChanged();
                signInsuranceAdapter.changeState(position, projects.get(selectProject));
                // The adapter decides the new selection; when it reports -1 (no combo) the total
                // drops back to the registry fee in the else branch.
                selectInsure = signInsuranceAdapter.getSelectPosition();
                if (selectInsure != -1) {
                    money2 = combos.get(selectInsure).getFee();
                    // Starts by charging every player: a registry fee of 100, combo fee of 10 and
                    // 3 players give 130; one player outside the combo's age range then takes 10
                    // off, leaving 120.
                    money = money1 + money2 * players2.size();
                    int a = 0;
                    String s = "";

                    // players outside the combo's age range are not insured and not charged
                    for (int i = 0; i < players2.size(); i++) {
                        int age = 0;
                        // Adults are aged from their birthday, children from the birth digits of
                        // their certificate number.
                        if(players2.get(i).getType().equals("ADULT")){
                            age = getAge(players2.get(i).getBirthday());
                        }
                        else{
                            age = getAgeC(players2.get(i).getCertificateNumber());
                        }
                        if (age > combos.get(selectInsure).getMaxAge()
                                || age < combos.get(selectInsure).getMinAge()) {
                            money = money - combos.get(selectInsure).getFee();
                            a = a + 1;
                            // Builds a comma-separated list of the uncovered players' names for
                            // the reminder text under the combo.
                            if (a == 1) {
                                s = players2.get(i).getName();
                            } else {
                                s = s + "," + players2.get(i).getName();
                            }
                        }
                    }
                    if (a != 0) {
                          if(projects.get(selectProject).getType().equals("ONE")){
                              
                          }
                        ((TextView) view.findViewById(R.id.remind_text)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.remind_text)).setText(s + "不在参保范围");
                    } else {
                        ((TextView) view.findViewById(R.id.remind_text)).setText("");
                    }
                } else {
                    money = money1;
                }
                // Always shown with two decimals, so a total of 120 reads ￥120.00.
                moneyView.setText("￥" + String.format("%.2f", money));

            } else {
                DialogUtil.showMessage("请选择参赛人");
            }
        }
        });

    }

    private void initView() {
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        peopleNumView = (TextView) findViewById(R.id.people_num);
        moneyView = (TextView) findViewById(R.id.all_money);

        headImageView = (CircleImageView) findViewById(R.id.event_image);

        eventNameView = (TextView) findViewById(R.id.event_name);
        eventLocationView = (TextView) findViewById(R.id.event_location);
        eventTimeView = (TextView) findViewById(R.id.event_time);
        signup = (TextView) findViewById(R.id.signup);
        addPeopleView = (TextView) findViewById(R.id.add_people);
        linearLayout = (LinearLayout) findViewById(R.id.people_linear);

        remindImage = (ImageView) findViewById(R.id.remind_image);
        shareBt = (ImageView) findViewById(R.id.share);
        projectGridView = (GridViewForScrollView) findViewById(R.id.preject_gridview);
        insuranceGridView = (GridViewForScrollView) findViewById(R.id.insurance_gridview);
        projectGridView.setVisibility(View.VISIBLE);
        insuranceGridView.setVisibility(View.VISIBLE);
        peopleLayout = (LinearLayout) findViewById(R.id.people_layout);
        // A missing id defaults to 0; the event detail request starts here, while the sign-up
        // request waits until onCreate.
        id = getIntent().getIntExtra("id", 0);
        requestEvent(id);
        safeLayout = (LinearLayout) findViewById(R.id.safe_layout);

        // Alpha 250 out of 255 leaves the bottom bar slightly see-through.
        bottom.getBackground().setAlpha(250);
        
        MApplication.ageNums.clear();
        // Signup stays grey and unclickable until selectData adds at least one player row.
        signup.setBackgroundColor(Color.parseColor("#bbbbbb"));
        signup.setClickable(false);

        // Both adapters hold the same list instances the handler later fills, so notifying them is
        // enough to show new data.
        signProjectAdapter = new SignProjectAdapter(ComSignActivity.this, projects, false);
        projectGridView.setAdapter(signProjectAdapter);
        signInsuranceAdapter = new SignInsuranceAdapter(ComSignActivity.this, combos, false);
        insuranceGridView.setAdapter(signInsuranceAdapter);
    }

    /**
     * Unlike the other requests, the loaded model travels in msg.obj instead of a field; on
     * failure only a network message is shown.
     */
    public void requestEvent(int id) {
        EventSModel.getDetail(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                Message msg = handler.obtainMessage();
                msg.what = EVENT_DETAIL;
                msg.obj = arguments.get(0);
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });

    }

    /**
     * Required by DeleteInfoDialogResult; this screen takes no action on the result.
     */
    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
    }

    /**
     * Called by the selection popup with the full new selection; the rows are rebuilt from
     * scratch, one inflated item per player. With an empty list the rows are cleared but the
     * signup button and layout visibility keep their previous state.
     */
    @Override
    public void selectData(ArrayList<PlayerModel> players) {
        this.players2.clear();
        this.players2.addAll(players);
        linearLayout.removeAllViews();
        if (players.size() != 0) {
            peopleLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < players.size(); i++) {
            // peopleView, age, clothsize and project are reused for each row, so after the loop
            // they point at the last player's row.
            project = players.get(i);
            View view = LayoutInflater.from(ComSignActivity.this).inflate(R.layout.item_people, null);
            peopleView = (TextView) view.findViewById(R.id.add_people_1);
            age = (TextView) view.findViewById(R.id.age);
            clothsize = (TextView) view.findViewById(R.id.chima);
            if (project != null) {
                addPeopleView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                peopleView.setText(project.getName());
                // Children show no clothing size; INVISIBLE keeps their row the same height and
                // layout as an adult row.
                if (project.getType().equals("ADULT")) {
                    age.setText("成人");
                    clothsize.setText("服装尺码:" + project.getClothingSize());
                    age.setBackgroundResource(R.drawable.text_red);
                }else{
                        age.setText("儿童");
                        clothsize.setVisibility(View.INVISIBLE);
                        age.setBackgroundResource(R.drawable.text_yellow);
                    }
                }
            
            linearLayout.addView(view);
            // Enabled inside the loop, so it turns on only when at least one player row was added.
            signup.setBackgroundColor(Color.parseColor("#ff4242"));
            signup.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                MApplication.getInstance().finishActivity();
                finish();
                break;
            case R.id.share:
                shareMatch(view);
                break;

            case R.id.signup:
                MobclickAgent.onEvent(this, "match_referEnter");

                submitSgin();
                break;
            // The popup is built with the chosen project, so a project must be picked before
            // players can be chosen.
            case R.id.add_people:
                MobclickAgent.onEvent(this, "match_contestant");
                if(selectProject==-1){
                    DialogUtil.showMessage("请先选择参赛项目");
                }else{
                selectPlayerPopupWindow = new SelectPlayerPopupWindow(ComSignActivity.this, players, projects.get(selectProject), new CallBackPostDetailListener() {

                    @Override
                    public void onclick(View view) {
                        switch (view.getId()) {
                            // Both the list and the empty-list add buttons open AddEntryActivity
                            // with request code ADD; the new player comes back through
                            // onActivityResult.
                            case R.id.data_add_layout:
                                Intent intent = new Intent(ComSignActivity.this, AddEntryActivity.class);
                                intent.putExtra("selectadd", 1);
                                startActivityForResult(intent, ADD);
                                break;
                            case R.id.nodata_add_layout:
                                Intent intent1 = new Intent(ComSignActivity.this, AddEntryActivity.class);
                                intent1.putExtra("selectadd", 1);
                                startActivityForResult(intent1, ADD);
                                break;

                        }
                    }
                }, ComSignActivity.this);
                selectPlayerPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.people_linear:
                // The insurance price depends on who is selected, so the chosen combo and its fees
                // are dropped before the player list is edited.
                if (selectInsure != -1) {
                    signInsuranceAdapter.changeState(selectInsure, projects.get(selectProject));
                }
                selectInsure = -1;
                money = money1;
                moneyView.setText("￥" + String.format("%.2f", money));
                selectPlayerPopupWindow = new SelectPlayerPopupWindow(ComSignActivity.this, players,projects.get(selectProject), new CallBackPostDetailListener() {

                    @Override
                    public void onclick(View view) {
                        switch (view.getId()) {
                            case R.id.data_add_layout:
                                Intent intent = new Intent(ComSignActivity.this, AddEntryActivity.class);
                                intent.putExtra("selectadd", 1);
                                startActivityForResult(intent, ADD);
                                break;
                            case R.id.nodata_add_layout:
                                Intent intent1 = new Intent(ComSignActivity.this, AddEntryActivity.class);
                                intent1.putExtra("selectadd", 1);
                                startActivityForResult(intent1, ADD);
                                break;

                        }
                    }
                }, ComSignActivity.this);
                selectPlayerPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the result code, not the request code, so AddEntryActivity must finish with
     * result code ADD for the new player to be added to the open popup.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case ADD:
                PlayerModel backPlayer = (PlayerModel) data.getSerializableExtra("playermodel");
    
                        if (backPlayer != null) {
                            selectPlayerPopupWindow.addDate(backPlayer);
                        }
                    
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    
    /**
     * Shows the loading dialog, which the SGIN handler branch dismisses; the response is stored in
     * signModel before the message is sent so the handler can read it.
     */
    public void requestSgin() {
        gifLoadingDialog = new GifLoadingDialog(this);
        gifLoadingDialog.show();
        SignModel.getSignModel(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                signModel = (SignModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.what = SGIN;
                handler.sendMessage(msg);

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });
    }

    /**
     * Checks in a fixed order: project chosen, players chosen, then, as the project's flags ask,
     * medical proof, age range and certificate for each player; the first failure shows a message
     * and stops.
     */
    public void submitSgin() {
        if(selectProject==-1){
            DialogUtil.showMessage("请选择参赛项目");
        }
        else if (players2.size()==0) {
            DialogUtil.showMessage("请选择参赛选手");
        }
        else{
        if (projects.get(selectProject).isRequirePhysical()) {
            for (int i = 0; i < players2.size(); i++) {
                // An image id of 0 or below counts as not uploaded.
                if (players2.get(i).getPhysicalImageId() <= 0) {
                    DialogUtil.showMessage("参赛人需上传医疗证明");
                    return;
                }
            }
        }
        if (projects.get(selectProject).isRequireAgeLimit()) {
            for (int i = 0; i < players2.size(); i++) {
                // A birthday that fails to parse gives age 0, which fails any minimum age above 0.
                int age =0;
                if(players2.get(i).getType().equals("ADULT")){
                     age = getAge(players2.get(i).getBirthday());
                 }
                else{
                     age = getAgeC(players2.get(i).getCertificateNumber());
                 }
                if (age < projects.get(selectProject).getMinAge() || age > projects.get(selectProject).getMaxAge()) {
                    DialogUtil.showMessage(
                            players2.get(i).getName() + "未满参赛年龄,年龄在" + projects.get(selectProject).getMinAge() + "和"
                                    + projects.get(selectProject).getMaxAge() + "之间");
                    return;
                }
            }
        }
        if (projects.get(selectProject).isRequireCertificate()) {
            for (int i = 0; i < players2.size(); i++) {
                if (players2.get(i).getCertificateImageId() <= 0) {
                    DialogUtil.showMessage("参赛人需上传参赛证书");

                    return;
                }
            }
        }
        int projectId = projects.get(selectProject).getId();
        int[] playerIds = new int[players2.size()];
        for (int i = 0; i < playerIds.length; i++) {
            playerIds[i] = players2.get(i).getId();
        }
        String insureComboId;
        if (selectInsure == -1) {
            insureComboId = null;
        } else {
            // Ids go out as strings so that null can stand for no combo or no insurance.
            insureComboId = "" + combos.get(selectInsure).getId();
        }
        String insureId = null;
        if (signModel.getInsure() != null) {
            insureId = "" + signModel.getInsure().getId();
        }
        // The total passed on is the one last shown on screen, so it already reflects the chosen
        // combo and the players outside its age range.
        Intent intent= new Intent(ComSignActivity.this, ComSignSureActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("playerIds", playerIds);
        intent.putExtra("insureId", insureId);
        intent.putExtra("insureComboId", insureComboId);
        intent.putExtra("signModel", signModel);
        intent.putExtra("projectsPosition", selectProject);
        intent.putExtra("insurePosition", selectInsure);
        intent.putExtra("people", players2);
        intent.putExtra("id", id);
        intent.putExtra("money", money);
        intent.putExtra("type", "EVENT");
        ViewUtil.startActivity(ComSignActivity.this, intent);
        
    }

    }

    /**
     * Runs the same checks as submitSgin but against projectsPosition and insurePosition, then
     * submits the entry to the server; the reply lands in submitSginModel and the SUBMITSGIN
     * branch opens the confirmation screen with the returned application id.
     */
    public void requestSubmitSgin() {
        if (projectsPosition == -1) {
            DialogUtil.showMessage("请选择参赛项目");
        } else if (players2.size() ==0) {
            DialogUtil.showMessage("请选择参赛选手");
        }  else {
            if (signModel.getProjects().get(projectsPosition).isRequirePhysical()) {
                for (int i = 0; i < players2.size(); i++) {
                    if (players2.get(i).getPhysicalImageId() <= 0) {
                        DialogUtil.showMessage("参赛人需上传医疗证明");
                        return;
                    }
                }
            }
            if (signModel.getProjects().get(projectsPosition).isRequireAgeLimit()) {
                for (int i = 0; i < players2.size(); i++) {
                    int age = 0;
                    if (players2.get(i).getType().equals("ADULT")) {
                        age = getAge(players2.get(i).getBirthday());
                    } else {
                        age = getAgeC(players2.get(i).getCertificateNumber());
                    }
                    if (age < signModel.getProjects().get(projectsPosition).getMinAge()
                            || age > signModel.getProjects().get(projectsPosition).getMaxAge()) {
                        DialogUtil.showMessage(players2.get(i).getName() + "未满参赛年龄,年龄在"
                                + signModel.getProjects().get(projectsPosition).getMinAge() + "和"
                                + signModel.getProjects().get(projectsPosition).getMaxAge() + "之间");
                        return;
                    }
                }
            }
            if (signModel.getProjects().get(projectsPosition).isRequireCertificate()) {
                for (int i = 0; i < players2.size(); i++) {
                    if (players2.get(i).getCertificateImageId() <= 0) {
                        DialogUtil.showMessage("参赛人需上传参赛证书");

                        return;
                    }
                }
            }
            int projectId = signModel.getProjects().get(projectsPosition).getId();
            int playerIds[] = new int[players2.size()];
            for (int i = 0; i < playerIds.length; i++) {
                playerIds[i] = players2.get(i).getId();
            }
            String insurePositionId;
            if (insurePosition == -1) {
                insurePositionId = null;
            } else {
                // The combo id is read through signModel's insurance, so a non-negative
                // insurePosition presumes the event has insurance.
                insurePositionId = "" + signModel.getInsure().getCombos().get(insurePosition).getId();
            }
            String insureId = null;
            if (signModel.getInsure() != null) {
                insureId = "" + signModel.getInsure().getId();
            }
            
            SubmitSginModel.getSubmitSginModel(id,projectId, playerIds, insureId, insurePositionId).done(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    submitSginModel = (SubmitSginModel) arguments.get(0);
                    Message msg = handler.obtainMessage();
                    msg.what = SUBMITSGIN;
                    handler.sendMessage(msg);

                }
            }).fail(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                }
            });
        }
    }
    
    /**
     * Every option, cancel included, dismisses the popup after acting; the platform options hand
     * the loaded event to ShareUtil, and the copy option puts its share URL on the clipboard.
     */
    private void shareMatch(final View v){
        sharePopupWindow = new SharePopupWindow(this, new CallBackPostDetailListener() {
            @Override
            public void onclick(View clickView) {
                // This local id shadows the event id field inside the callback.
                int id = clickView.getId();
                if (id == R.id.share_weibo) {
                    ShareUtil.showShare(ComSignActivity.this, eventModel, SinaWeibo.NAME);

                } else if (id == R.id.share_qq) {
                    ShareUtil.showShare(ComSignActivity.this, eventModel, QQ.NAME);
                } else if (id == R.id.share_weixin) {
                    ShareUtil.showShare(ComSignActivity.this, eventModel, Wechat.NAME);
                } else if (id == R.id.share_pengyouquan) {
                    ShareUtil.showShare(ComSignActivity.this, eventModel, WechatMoments.NAME);
                } else if (id == R.id.share_cancel) {
                } else if (id == R.id.share_copy) {
                	ClipboardManager myClipboard;    
                	myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);    
    	            String text = eventModel.getShareUrl();    
    	            ClipData myClip;    
    	            myClip = ClipData.newPlainText("text", text);   
    	            myClipboard.setPrimaryClip(myClip); 
    	            DialogUtil.showMessage("已复制到粘贴板");
                	
                }
                sharePopupWindow.dismiss();
            }
        });
        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the selection limit for projectsPosition; the child count appears only when above 0,
     * so 2 adults and 1 child give 限选2名成人1名儿童, while 2 adults and 0 children give 限选2名成人.
     */
    public void peopleNum() {
        if (signModel.getProjects().size() > 0 && projectsPosition != -1) {
            if (signModel.getProjects().get(projectsPosition).getChildNum() > 0) {
                int c = signModel.getProjects().get(projectsPosition).getChildNum();
                int a = signModel.getProjects().get(projectsPosition).getAdultNum();
                peopleNumView.setText("限选" + a + "名成人" + c + "名儿童");
            }else{
                int a = signModel.getProjects().get(projectsPosition).getAdultNum();
                peopleNumView.setText("限选" + a + "名成人");
            }
        }
    }
    
    /**
     * Same limit text as peopleNum, but for the position handed in by the project grid.
     */
    public void addpeopleNum(int position) {
        if (signModel.getProjects().size() > 0 && position != -1) {
            if (signModel.getProjects().get(position).getChildNum() > 0) {
                int c = signModel.getProjects().get(position).getChildNum();
                int a = signModel.getProjects().get(position).getAdultNum();
                peopleNumView.setText("限选" + a + "名成人" + c + "名儿童");
            }else{
                int a = signModel.getProjects().get(position).getAdultNum();
                peopleNumView.setText("限选" + a + "名成人");
            }
        }
    }
    
    
    /**
     * Expects yyyy-MM-dd; parse ignores any text after the date, and a parse failure is printed
     * and gives 0.
     */
    public int getAge(String age){
        int a = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(age));
            // The age is counted in whole calendar years, so it changes on the birthday.
            a = AgeUtil.yearsSince(c);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return a;
    }
    
    /**
     * Needs at least 14 characters: shorter input makes substring throw
     * StringIndexOutOfBoundsException, which is not caught here. The default lenient parser rolls
     * invalid month or day digits over instead of failing, and an unparsable value gives 0.
     */
    public int getAgeC(String age){
        int a = 0;
        // birth date digits (yyyyMMdd) of the ID card number
        String bday = age.substring(6, 10) + age.substring(10, 12)+ age.substring(12, 14);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();

      try {
          c.setTime(sdf.parse(bday));
          a = AgeUtil.yearsSince(c);
      } catch (ParseException e) {
          e.printStackTrace();
      }
        return a;
    }
    /**
     * Failures are ignored, leaving the players list as it was.
     */
    private void requestPlayers(int page) {
        PlayerListModel.getPlayers(page, 1).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                playerListModel = (PlayerListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.what = PLAYER;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Refetches from page 1 only when isUpdate is set; the flag stays set until the PLAYER handler
     * branch pushes the new list to the popup and clears it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (MApplication.isUpdate) {
            players.clear();
            requestPlayers(1);
        }
    }
    /**
     * Page start here and page end in onPause use the same page name, so each visible period is
     * counted as one page view.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("赛事报名页面"); // 手动统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赛事报名页面");
        MobclickAgent.onPause(this);
    }
}
