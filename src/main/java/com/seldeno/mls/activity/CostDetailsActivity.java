/*
 * Shows the cost breakdown of one race registration, read from the EventDetailsModel passed in the
 * launching Intent under "eventDetailsModel". All the work happens once, in initCostView during
 * onCreate. It maps the application status to a label and fills in the date, project, head counts,
 * order number and registry fee. It then builds the insurance line, shows the payment order amount
 * as the total and loads the event image with Glide. Insurance eligibility uses getAge for ADULT
 * players and getAgeC for all others, and onResume and onPause report this page to Umeng
 * analytics.
 */
package com.seldeno.mls.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.EventDetailsModel;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.utils.AgeUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CostDetailsActivity extends Activity {

    private TopView topView;
    private View viewline;

    private LinearLayout insuranceLinear;
    private EventDetailsModel eventDetailsModel;
    private TextView stateView;// 状态
    private ImageView imageView;// 比赛头像
    private TextView moneyView;// 金额
    private TextView dateView;// 时间
    private TextView projectView;// 项目
    private TextView peopleNumView;// 人数
    private TextView orderView;// 订单号
    private TextView mlsMoneyView;// 马拉松费用
    private TextView insuranceView;// 保险名字
    private TextView insuranceNumView;// 数量
    private TextView insuranceMoneyView;// 保险金额

    private List<PlayerModel> players;
    private List<String> names = new ArrayList<String>();
    /**
     * Holds the insurance fee for a moment, then is overwritten by the payment order amount, so
     * only the latter remains after initCostView.
     */
    private double money =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_details);
        MApplication.getInstance().addActivity(this);
        // initCostView must run after setContentView because every findViewById searches this
        // layout; setData does nothing.
        initCostView();
        setData();

    }

    // 初始化
    private void initCostView() {
        imageView = (ImageView) findViewById(R.id.head_image);
        moneyView = (TextView) findViewById(R.id.all_money_2);
        insuranceNumView = (TextView) findViewById(R.id.insure_num);
        insuranceLinear = (LinearLayout) findViewById(R.id.insurance);
        insuranceMoneyView = (TextView) findViewById(R.id.insurance_pay);
        insuranceNumView = (TextView) findViewById(R.id.insure_num);
        insuranceView = (TextView) findViewById(R.id.insurance_name);
        mlsMoneyView = (TextView) findViewById(R.id.mls_money);
        peopleNumView = (TextView) findViewById(R.id.adult_people_num);
        projectView = (TextView) findViewById(R.id.mls_people_name);
        stateView = (TextView) findViewById(R.id.state);
        dateView = (TextView) findViewById(R.id.date);
        orderView = (TextView) findViewById(R.id.order);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        viewline = ViewUtil.findViewById(this, R.id.viewline);
        topView.setTitleBackVisiable();
        topView.setTitleText("费用详情");
        // The Intent must carry this extra with an application, project and payment order, since
        // each is dereferenced below without null checks.
        eventDetailsModel = (EventDetailsModel) getIntent().getSerializableExtra("eventDetailsModel");
        // A status that matches none of the seven values leaves the state text as the layout
        // defines it.
        if (eventDetailsModel.getApplication().getStatus().equals("CONFIRMED")) {
            // 支付成功已确认
            stateView.setText("已获得参赛名额，待参赛");
        } else if (eventDetailsModel.getApplication().getStatus().equals("REFUNDED")) {
            // 已退款
            stateView.setText("已退款");
        } else if (eventDetailsModel.getApplication().getStatus().equals("CANCELED")) {
            // 订单被取消
            stateView.setText("已取消");
        } else if (eventDetailsModel.getApplication().getStatus().equals("FINISHED")) {
            // 完成
            stateView.setText("已完成");
        } else if (eventDetailsModel.getApplication().getStatus().equals("WAITING_PAID")) {
            // 等待支付
            stateView.setText("等待支付");
        } else if (eventDetailsModel.getApplication().getStatus().equals("WAITING_CONFIRM")) {
            // 支付成功，等待确认
            stateView.setText("已支付，参赛名额确认中");
        } else if (eventDetailsModel.getApplication().getStatus().equals("WAITING_REFUND")) {
            // 待退款
            stateView.setText("未获得参赛名额，待退款");
        }
        dateView.setText(eventDetailsModel.getApplication().getCreatedAt());// 时间
        projectView.setText(eventDetailsModel.getApplication().getProject().getName());// 项目
        // Children are listed only when childNum is above zero; otherwise only the adult count
        // appears, e.g. "x2" followed by the adult label.
        if (eventDetailsModel.getApplication().getProject().getChildNum() > 0) {
            // 人数
            peopleNumView.setText(String.valueOf("x" + eventDetailsModel.getApplication().getProject().getAdultNum() + "\f 成人" + "\f  x"
                    + eventDetailsModel.getApplication().getProject().getChildNum() + "\f 儿童"));
        } else {
            peopleNumView.setText(String.valueOf("x" + eventDetailsModel.getApplication().getProject().getAdultNum() + "\f 成人"));
        }
        orderView.setText(eventDetailsModel.getApplication().getPaymentOrder().getInTradeNo());
        mlsMoneyView.setText("￥" + eventDetailsModel.getApplication().getProject().getRegistryFee());
        players = eventDetailsModel.getApplication().getPlayers();
        int x = 0;
        String age ="";
        // Without an insurance combo, the whole insurance row and its divider are hidden and no
        // ages are computed.
        if (eventDetailsModel.getApplication().getInsureCombo() == null) {
            insuranceLinear.setVisibility(View.GONE);
            viewline.setVisibility(View.GONE);
        } else {
            // Counts in x the players whose age lies outside the combo's inclusive range from
            // minAge to maxAge, and appends each such age with the 岁 suffix to age with no
            // separator, e.g. "8岁70岁".
            for (int i = 0; i < eventDetailsModel.getApplication().getPlayers().size(); i++) {
                int y = 0;
                if (eventDetailsModel.getApplication().getPlayers().get(i).getType().equals("ADULT")) {
                    y = getAge(eventDetailsModel.getApplication().getPlayers().get(i).getBirthday());
                } else {
                    y = getAgeC(eventDetailsModel.getApplication().getPlayers().get(i).getCertificateNumber());
                }
                // A failed date parse yields age 0, which is then tested against the range like
                // any real age.
                if (y < eventDetailsModel.getApplication().getInsureCombo().getMinAge()
                        || y > eventDetailsModel.getApplication().getInsureCombo().getMaxAge()) {
                    x++;
                    age=age+y+"岁";
                }
            }
            // Example: with a combo range of 18 to 60 and players aged 30 and 8, x is 1 and age is
            // "8岁", so the combo name is followed by the notice that this age fails the
            // requirement.
            if(!age.equals("")){
                insuranceView.setText(eventDetailsModel.getApplication().getInsureCombo().getName()+"(" +age+"不符合保龄要求，无法购买该保险)");
            }else{
                insuranceView.setText(eventDetailsModel.getApplication().getInsureCombo().getName());// 保险名称                
            }
            // The insured count is the project's adults plus children minus the ineligible
            // players, not players.size(); with 2 adults, 1 child and x = 1 it shows "x2".
            int num=eventDetailsModel.getApplication().getProject().getAdultNum() + eventDetailsModel.getApplication().getProject().getChildNum();
            insuranceNumView.setText(String.valueOf("x" +(num
                    - x) + "\f"));

            if (eventDetailsModel.getApplication().getInsureCombo() != null) {
                // The combo fee is shown as is and is not multiplied by the insured count.
                money = eventDetailsModel.getApplication().getInsureCombo().getFee() ;
                insuranceMoneyView.setText("￥" + money);// 保险费用
            }
        }
        // The total comes straight from the payment order amount and is not recomputed from the
        // registry fee and insurance fee above.
        money = eventDetailsModel.getApplication().getPaymentOrder().getAmount();
        moneyView.setText("￥" + money);
        Glide.with(this).load(eventDetailsModel.getApplication().getEvent().getImageUrl())
                .into(imageView);

    }

    private void setData() {

    }

    /**
     * Only the back image finishes the page; every other id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Parses a "yyyy-MM-dd" birthday and returns AgeUtil.yearsSince for it; an unparseable string
     * is logged and gives 0.
     */
    @SuppressLint("SimpleDateFormat")
    public int getAge(String brith) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cd = Calendar.getInstance();
        int age = 0;
        try {
            cd.setTime(formatter.parse(brith));
            // 阳历
            age = AgeUtil.yearsSince(cd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * Takes characters 6 to 13 of the certificate number as a "yyyyMMdd" date, so the number needs
     * at least 14 characters or substring throws; a parse failure returns 0, as in getAge.
     */
    @SuppressLint("SimpleDateFormat")
    public int getAgeC(String brith) {
        brith = brith.substring(6, 14);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar cd = Calendar.getInstance();
        int age = 0;
        try {
            cd.setTime(formatter.parse(brith));
            // 阳历
            age = AgeUtil.yearsSince(cd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name pairs with onPageEnd in onPause so Umeng can time the visit.
        MobclickAgent.onPageStart("费用详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("费用详情页面");
        MobclickAgent.onPause(this);
    }
}
