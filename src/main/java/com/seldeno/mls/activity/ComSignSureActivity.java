/*
 * Shows a confirmation screen for a sign-up prepared on an earlier screen, reads the event,
 * project, players, insurance choice and total from the launching Intent, then submits the sign-up
 * and starts payment. The "type" extra picks the mode: "EVENT" sends player ids and insurance ids,
 * while the other path sends a phone and name, with "ACTIVITY" given its own labels. A signup tap
 * submits through SubmitSginModel, whose callback stores the result and posts SUBMITSGIN to the
 * handler; the handler records payId, also in MApplication.PAYID, and launches Alipay or WXpay by
 * the checked radio button. Alipay results come back through payStatus and WXpay results through a
 * "WXPAY" broadcast, and both open EventDetailsActivity on success.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.alipay.Alipay;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CombosModel;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.model.ProjectsModel;
import com.seldeno.mls.model.PushModel;
import com.seldeno.mls.model.SignModel;
import com.seldeno.mls.model.SubmitSginModel;
import com.seldeno.mls.utils.AgeUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PushInfoDialog;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.wxpay.WXpay;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PushInfoDialog.PushResult to close itself after the leave-confirmation dialog, and
 * Alipay.PaySucessOrNot to receive Alipay outcomes.
 */
public class ComSignSureActivity extends Activity implements View.OnClickListener, PushInfoDialog.PushResult,
        Alipay.PaySucessOrNot {
    private SignModel signModel;
    private TextView baomingView, cansaiView;
    private TextView mlsNameView, mlsTimeView, mlsProjectViwe, mlsPeopleNameView;
    private TextView signup;
    private TextView mlsPeopleadultView;
    private TextView insureNum,insurePayView;
    private TextView insureText;
    private TextView moneyView, moneyView2;
    private TextView mlsMoneyView, insuranceNameView;
    private ImageView headImageView;
    private View viewline;
    private RadioButton aliRadioButton, wxrRadioButton;
    private CheckBox checkbox;
    private Activity activity;
    private TextView mlsPersonal;
    private LinearLayout insuranceLinear;
    private ImageView insuranceimageView;
    /**
     * Index into signModel.getProjects(), taken from the Intent; every project lookup in this
     * class uses it.
     */
    private int projectsPosition = 0;
    /**
     * Index into combos; -1 means no insurance combo, and only the EVENT path reads a real value
     * from the Intent.
     */
    private int insurePosition = -1;
    private SubmitSginModel submitSginModel;

    private String insureId,insureComboId;
    /**
     * Zero until a submit succeeds; onClick uses it to decide between submitting again and reusing
     * the existing order for another payment attempt.
     */
    private int payId = 0;
    private int id,projectId;
    private double money;
    private int[] playerIds;
    /**
     * Starts as an empty list so the size check in initView works on the ACTIVITY path, where no
     * "people" extra is read.
     */
    private ArrayList<PlayerModel> players2 = new ArrayList<PlayerModel>();
    private List<CombosModel> combos = new ArrayList<CombosModel>();
    private GifLoadingDialog gifLoadingDialog;
    private String type;
    /**
     * s collects the player labels shown in mlsPersonal; insureRemind collects one note per player
     * whose age falls outside the chosen combo's range.
     */
    private String s = "",insureRemind="",phone,name;

    private static final int SUBMITSGIN = 1;

    /**
     * Created on the main thread, so the submit callbacks post here and every view and payment
     * call in handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUBMITSGIN:
                    // On failure payId stays 0, so the next signup tap submits again.
                    if (submitSginModel.isSuccess()) {
                        payId = submitSginModel.getOrder().getApplication().getId();
                        // Stored on the application so payStatus and the WXPAY receiver can open
                        // the details screen for this order.
                        MApplication.PAYID = payId;
                        // EVENT sign-ups always go to payment, whatever the project fee.
                        if (type.equals("EVENT")) {
                            // Both buttons are tested on their own; the radio listeners keep at
                            // most one checked, so at most one payment starts.
                            if (aliRadioButton.isChecked()) {
                                Alipay alipay = new Alipay(ComSignSureActivity.this, payId,
                                        ComSignSureActivity.this);
                                alipay.pay();
                            }
                            if (wxrRadioButton.isChecked()) {
                                WXpay wXpay = new WXpay(ComSignSureActivity.this, payId);
                                wXpay.wxpay();
                            }
                        } else {
                            // On the non-EVENT path a zero registry fee skips payment and goes
                            // straight to the details screen with the same extras as a paid
                            // success; for example, a fee of 0 opens EventDetailsActivity and a
                            // fee of 30 launches the chosen payment.
                            if (signModel.getProjects().get(projectsPosition).getRegistryFee() == 0) {
                                Intent intent2 = new Intent(ComSignSureActivity.this,
                                        EventDetailsActivity.class);
                                intent2.putExtra("id", MApplication.PAYID);
                                intent2.putExtra("flag", "topart");
                                intent2.putExtra("type", type);
                                intent2.putExtra("from", 2);
                                startActivity(intent2);
                                ComSignSureActivity.this.finish();
                            } else {
                                if (aliRadioButton.isChecked()) {
                                    Alipay alipay = new Alipay(ComSignSureActivity.this, payId,
                                            ComSignSureActivity.this);
                                    alipay.pay();
                                }
                                if (wxrRadioButton.isChecked()) {
                                    WXpay wXpay = new WXpay(ComSignSureActivity.this, payId);
                                    wXpay.wxpay();
                                }
                            }
                        }
                    } else {
                        gifLoadingDialog.dismiss();
                        DialogUtil.showMessage(submitSginModel.getMessage());
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * The loading dialog is built before initView and initReceiver, because both the handler and
     * the receiver dismiss it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_sign_sure);
        activity = this;
        gifLoadingDialog = new GifLoadingDialog(this);
        initView();
        initReceiver();
    }

    /**
     * Binds the views, reads the Intent extras and fills in the summary. The launching Intent must
     * supply "type", because it is dereferenced without a null check.
     */
    private void initView() {
        cansaiView = (TextView) findViewById(R.id.cansai);
        baomingView = (TextView) findViewById(R.id.baoming);
        insureNum = (TextView) findViewById(R.id.insure_num);
        insuranceimageView = (ImageView) findViewById(R.id.insurance_image);
        insuranceLinear = (LinearLayout) findViewById(R.id.insurance);
        insurePayView = (TextView) findViewById(R.id.insurance_pay);
        insuranceNameView = (TextView) findViewById(R.id.insurance_name);
        mlsMoneyView = (TextView) findViewById(R.id.mls_money);
        moneyView2 = (TextView) findViewById(R.id.all_money_2);
        moneyView = (TextView) findViewById(R.id.all_money);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mlsPeopleadultView = (TextView) findViewById(R.id.adult_people_num);
        mlsPeopleNameView = (TextView) findViewById(R.id.mls_people_name);
        headImageView = (ImageView) findViewById(R.id.head_image);
        mlsNameView = (TextView) findViewById(R.id.mls_name);
        mlsProjectViwe = (TextView) findViewById(R.id.mls_project);
        mlsTimeView = (TextView) findViewById(R.id.mls_time);
        signup = (TextView) findViewById(R.id.signup);
        viewline = findViewById(R.id.viewline);
        aliRadioButton = (RadioButton) findViewById(R.id.radio2);
        wxrRadioButton = (RadioButton) findViewById(R.id.radio1);
        mlsPersonal = (TextView)findViewById(R.id.mls_personal);
        insureText = (TextView)findViewById(R.id.insure_remind);
        type = getIntent().getStringExtra("type");
        id = getIntent().getIntExtra("id",0);
        signModel = (SignModel) getIntent().getSerializableExtra("signModel");
        // Shown with two decimals, so a money extra of 12.5 is displayed as "￥12.50" in both total
        // views.
        money = getIntent().getDoubleExtra("money", 0);
        projectsPosition = getIntent().getIntExtra("projectsPosition",0);
        projectId = getIntent().getIntExtra("projectId",0);
        // Player list, player ids and insurance ids exist only for EVENT sign-ups; the other path
        // carries just phone and name.
        if(type.equals("EVENT")) {
            players2 = (ArrayList<PlayerModel>) getIntent().getSerializableExtra("people");
            insurePosition = getIntent().getIntExtra("insurePosition", -1);
            playerIds = getIntent().getIntArrayExtra("playerIds");
            insureId = getIntent().getStringExtra("insureId");
            insureComboId = getIntent().getStringExtra("insureComboId");
        }else{
            phone = getIntent().getStringExtra("phone");
            name = getIntent().getStringExtra("name");
        }
        moneyView.setText("￥" + String.format("%.2f",money));
        moneyView2.setText("￥" + String.format("%.2f", money));

        // Builds one label per player: the name, then an adult or child tag chosen by getType()
        // equal to "ADULT", then two spaces.
        if (players2.size() > 0) {
            for (int i = 0; i < players2.size(); i++) {
                s += players2.get(i).getName()+"("+(players2.get(i).getType().equals("ADULT")?"成人":"儿童")+")"+"  ";
            }
            mlsPersonal.setText(s);
        }
        // For ACTIVITY the contact name replaces any player list in the same view.
        if (type.equals("ACTIVITY")) {
            mlsPersonal.setText(name);
        }
        if (signModel != null) {
            mlsNameView.setText(signModel.getEvent().getName());
            // Swaps each "-" for "." and keeps the first ten characters, so getPlayTime() must
            // return at least ten characters or substring throws.
            String time = signModel.getEvent().getPlayTime().replace("-", ".").substring(0, 10);
            mlsTimeView.setText(time);
            mlsProjectViwe.setText(signModel.getProjects().get(projectsPosition).getName());
            Glide.with(this)
                    .load(signModel.getEvent().getImageUrl())
                    .into(headImageView);
            mlsPeopleNameView.setText(signModel.getProjects().get(projectsPosition).getName());
            // ACTIVITY always shows one person; otherwise the adult count is shown, and the child
            // count is added only when it is above zero, with form-feed characters between the
            // parts.
            if(type.equals("ACTIVITY")){
                mlsPeopleadultView.setText("x1");
            }else if (signModel.getProjects().get(projectsPosition).getChildNum() > 0) {
                mlsPeopleadultView.setText("x" + signModel.getProjects().get(projectsPosition).getAdultNum() + "\f" + " 成人" + "\f"
                        + "  " + "x" + signModel.getProjects().get(projectsPosition).getChildNum() + "\f" + " 儿童");
            } else {
                mlsPeopleadultView.setText("x" + signModel.getProjects().get(projectsPosition).getAdultNum() + "\f" + " 成人");
            }
            // Unlike the totals, the project fee is concatenated without formatting.
            mlsMoneyView.setText("￥" + signModel.getProjects().get(projectsPosition).getRegistryFee());
            // combos stays an empty list unless the sign-up carries insurance with combos, so a
            // non-negative insurePosition requires both.
            if (signModel.getInsure() != null&&signModel.getInsure().getCombos()!=null) {
                combos = signModel.getInsure().getCombos();
            }
        }
        if(insurePosition != -1){
            combosModel = combos.get(insurePosition);
            insuranceLinear.setVisibility(View.VISIBLE);
            viewline.setVisibility(View.VISIBLE);
            insurePayView.setText("￥"+signModel.getInsure().getCombos().get(insurePosition).getFee());
            // c counts the ages in MApplication.ageNums outside the combo's [minAge, maxAge]; with
            // a range of 18 to 60 and ages 10, 30 and 65, c becomes 2.
            int c = 0;
            String s = "";
            for(int i = 0;i < MApplication.ageNums.size();i++) {
                if(MApplication.ageNums.get(i) < signModel.getInsure().getCombos().get(insurePosition).getMinAge()||MApplication.ageNums.get(i) > signModel.getInsure().getCombos().get(insurePosition).getMaxAge()) {
                    c++;
                    s += MApplication.ageNums.get(i) + "岁";
                }
            }
            if(s.equals("")){
                insuranceNameView.setText(signModel.getInsure().getCombos().get(insurePosition).getName());
            }else{
                insuranceNameView.setText(signModel.getInsure().getCombos().get(insurePosition).getName());
            }
            // The insured count is adults plus children minus c; two adults and one child with c =
            // 1 display "x2".
            int num = signModel.getProjects().get(projectsPosition).getAdultNum() + signModel.getProjects().get(projectsPosition).getChildNum();
            insureNum.setText("x"+(num-c)+"\f");
            // Each player's age comes from the birthday for ADULT entries and from the certificate
            // number otherwise, and each player outside the combo's range adds a note to
            // insureRemind.
            if(players2.size()>0){
                for(int i = 0;i < players2.size();i++){
                    int age;
                    if(players2.get(i).getType().equals("ADULT")){
                        age = AgeUtil.getAge(players2.get(i).getBirthday());
                    }else{
                        age = AgeUtil.getAgeC(players2.get(i).getCertificateNumber());
                    }
                    if(age > combosModel.getMaxAge()||age < combosModel.getMinAge()){
                        insureRemind = insureRemind+"("+players2.get(i).getName()+"年龄不符合参保条件)";
                    }
                }
                insureText.setText(insureRemind);
            }
        }else{
            // With no combo chosen, the insurance row and its divider are hidden.
            insuranceLinear.setVisibility(View.GONE);
            viewline.setVisibility(View.GONE);
        }


        // Opens the event statement page in WebH5Activity, built from the host string resource and
        // the event id and passed as "target".
        cansaiView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComSignSureActivity.this,
                        WebH5Activity.class);
                String web = getString(R.string.host) + "/events/" + id + "/statement";
                intent.putExtra("target", web);
                startActivity(intent);

            }
        });
        // Same as above, but for the event notice page.
        baomingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String web = getString(R.string.host) + "/events/" + id + "/notice";
                Intent intent4 = new Intent(ComSignSureActivity.this,
                        WebH5Activity.class);
                intent4.putExtra("target", web);
                startActivity(intent4);
            }
        });
        // Checking one payment button unchecks the other, keeping at most one method selected for
        // the handler and onClick, which test each button on its own.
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
     * Alipay's result callback. Only when isPay is true is the status acted on; otherwise it only
     * re-attaches the signup listener and dismisses the loading dialog.
     */
    @Override
    public void payStatus(String status, boolean isPay) {

        // Sets this activity as the signup view's click listener, so a further tap goes through
        // onClick again.
        findViewById(R.id.signup).setOnClickListener(this);
        gifLoadingDialog.dismiss();
        if (isPay) {
            // A success status logs an analytics event, opens the details screen for
            // MApplication.PAYID and finishes; "fail" and "cancel" clear MApplication.PAY, and
            // "process" only shows a message.
            if ("success".equals(status)) {
                MobclickAgent.onEvent(this, "match_paySuccess");
                //进入支付成功界面
                DialogUtil.showMessage("支付成功");
                Intent intent = new Intent(this, EventDetailsActivity.class);
                intent.putExtra("id", MApplication.PAYID);
                intent.putExtra("flag", "topart");
                intent.putExtra("type", type);
                intent.putExtra("from", 2);
                startActivity(intent);
                ComSignSureActivity.this.finish();
            } else if ("process".equals(status)) {
                DialogUtil.showMessage("支付结果确认中");
            } else if ("fail".equals(status)) {
                DialogUtil.showMessage("支付失败");
                MApplication.PAY = false;

            } else if ("cancel".equals(status)) {
                DialogUtil.showMessage("支付已取消");
                MApplication.PAY = false;
            }
        }
    }

    /**
     * The back view and the signup view share the dialog and payment logic below; the wx_pay and
     * alip_pay rows set the radio state directly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                PushInfoDialog.getInstance(this, R.style.InfoDialog, "参赛名额有限，您确定放弃支付？", "取消", "确定", null, this).show();
                break;
            case R.id.signup:
                MobclickAgent.onEvent(this, "match_confirmPay");
                // The loading dialog stays up until a failure, a payment result, a WXPAY broadcast
                // or onPause dismisses it.
                gifLoadingDialog.show();
                // No order yet, so submit one by type; once payId is set, a tap restarts payment
                // for the same order without a new submission.
                if (payId == 0) {
                    if (type.equals("EVENT")) {
                        submitSign();
                    } else {
                        submitActivitySign();
                    }
                } else {
                    if (aliRadioButton.isChecked()) {
                        Alipay alipay = new Alipay(this, payId, ComSignSureActivity.this);
                        alipay.pay();
                    }
                    if (wxrRadioButton.isChecked()) {
                        WXpay wXpay = new WXpay(this, payId);
                        wXpay.wxpay();
                    }
                }
                break;
            case R.id.wx_pay:
                aliRadioButton.setChecked(false);
                wxrRadioButton.setChecked(true);
                break;
            case R.id.alip_pay:
                wxrRadioButton.setChecked(false);
                aliRadioButton.setChecked(true);
                break;

            default:
                break;
        }
    }

    /**
     * The combo chosen in initView when insurePosition is not -1; the per-player age check reads
     * its minimum and maximum age.
     */
    private CombosModel combosModel;
    /**
     * Submits the EVENT sign-up with event id, project id, player ids and the insurance ids. The
     * result is stored before the message is sent, so the handler reads the new model; a failed
     * request dismisses the dialog and shows the network error text.
     */
    public void submitSign() {
        SubmitSginModel.getSubmitSginModel(id,projectId,playerIds,insureId,insureComboId).done(new ICallback() {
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
                gifLoadingDialog.dismiss();
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });
    }
    /**
     * ACTIVITY counterpart of submitSign, sending the contact phone and name instead of players
     * and insurance, and ending in the same handler message.
     */
    public void submitActivitySign(){
        SubmitSginModel.getSginActivityModel(id,projectId,phone,name).done(new ICallback() {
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
                gifLoadingDialog.dismiss();
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });
    }

    /**
     * Runs when the leave-confirmation dialog reports back; only an isDelete of true closes the
     * screen.
     */
    @Override
    public void pushResult(PushModel pushModel, boolean isDelete, Context context) {

        if (isDelete) {
            // Unregisters before finishing, so onDestroy's second unregister lands in its catch.
            unregisterReceiver(wxpayBroadcastReceiver);
            MApplication.getInstance().finishActivity();
            this.finish();
        }
    }

    private WXPAYBroadcastReceiver wxpayBroadcastReceiver;

    /**
     * Receives WXpay outcomes as "WXPAY" broadcasts whose "tag" extra carries the status string.
     */
    private class WXPAYBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            gifLoadingDialog.dismiss();
            String action = intent.getAction();
            // The signup listener is restored for any action this receiver gets, before the action
            // is checked.
            activity.findViewById(R.id.signup).setOnClickListener(ComSignSureActivity.this);
            if ("WXPAY".equals(action)) {
                activity.findViewById(R.id.signup).setOnClickListener(ComSignSureActivity.this);
                String tag = intent.getStringExtra("tag");
                // Success sets MApplication.PAY, opens the details screen for the stored order and
                // unregisters before finishing; the other handled tags clear MApplication.PAY and
                // show a message.
                if ("success".equals(tag)) {
                    MobclickAgent.onEvent(ComSignSureActivity.this, "match_paySuccess");
                    //进入比赛相关页面逻辑

                    DialogUtil.showMessage("支付成功");
                    MApplication.PAY = true;
                    Intent intent2 = new Intent(ComSignSureActivity.this, EventDetailsActivity.class);
                    intent2.putExtra("id", MApplication.PAYID);
                    intent2.putExtra("flag", "topart");
                    intent2.putExtra("type", type);
                    intent2.putExtra("from", 2);
                    startActivity(intent2);
                    unregisterReceiver(wxpayBroadcastReceiver);
                    ComSignSureActivity.this.finish();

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
     * Registered for the whole life of the screen, so WXpay results can arrive while the payment
     * screen is in front.
     */
    private void initReceiver() {
        wxpayBroadcastReceiver = new WXPAYBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WXPAY");
        registerReceiver(wxpayBroadcastReceiver, intentFilter);
    }

    /**
     * Back is consumed with true, so the activity does not close until the confirmation dialog's
     * pushResult finishes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PushInfoDialog.getInstance(this, R.style.InfoDialog, "参赛名额有限，您确定放弃支付？", "取消", "确定", null, this).show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Paired with onPause so analytics records page time for this screen by the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("报名确认页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("报名确认页面");
        MobclickAgent.onPause(this);
        // Dismissing here keeps the loading dialog from outliving the visible screen while a
        // payment screen is in front.
        gifLoadingDialog.dismiss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pushResult and the WXPAY success branch may already have unregistered the receiver, and
        // unregistering a second time throws IllegalArgumentException.
        try {
            unregisterReceiver(wxpayBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
    }
}
