/*
 * Lets the user tip a run group and then opens the payment screen for the resulting order. The
 * screen is built in a fixed order: views first, then the values the previous page passed in, then
 * events. The chosen amount lives in the shared money field, which the preset grid or the
 * typed-amount dialog sets. Submitting sends the group id, amount and message through
 * RewardRungroupModel, and a successful reply goes through the handler to SelectPayActivity.
 */
package com.seldeno.mls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.OrderModel;
import com.seldeno.mls.model.RewardRungroupModel;
import com.seldeno.mls.rungroup.adapter.SelectMoneyAdapter;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.EditNumberPopWindow;
import com.seldeno.mls.view.GridViewForScrollView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class RewardRungroupActivity extends AppCompatActivity implements
        View.OnClickListener,
        EditNumberPopWindow.EditDialogResult {
    /**
     * Preset tip labels shown in the grid. Their order must match the position-to-amount switch in
     * the grid click listener.
     */
    private String[] moneys = {"1元", "5元",
            "8元", "10元",
            "30元", "50元"};

    private GridViewForScrollView money_gridView;
    private SelectMoneyAdapter selectMoneyAdapter;
    /**
     * Grid position reported by the adapter; -1 means no preset is selected.
     */
    private int selectPosition;
    /**
     * Tip amount that will be sent. It stays 0.0 until a preset or a confirmed typed value sets
     * it, and the commit check rejects anything at or below zero.
     */
    private double money;
    private String sayMessage;
    //上一个页面进行传值的id
    private long id;
    //上一个页面进行传值的类型
    private int type;
    private String groupName;
    private String groupImageUrl;
    private int groupRewardCount;
    private GroupModel groupDetailModel;
    private String orderId;
    private final static int REWARD = 1;
    //定义控件
    private TextView tv_title;
    private ImageView image_view;
    private TextView tv_name;
    private TextView tv_count;
    private EditText et_message;
    private TextView other;
    private Button commitBt;

    /**
     * Receives the successful reward reply. It launches payment only when the reply has a pay
     * order with a non-empty order id, and passes along that id, the amount and the incoming type.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REWARD:
                    RewardRungroupModel rewardRungroupModel = (RewardRungroupModel) msg.obj;
                    if (rewardRungroupModel != null) {
                        if (rewardRungroupModel.getPayOrder() != null) {
                            OrderModel orderModel = rewardRungroupModel.getPayOrder();
                            if (orderModel.getOrderId() != null && !"".equals(orderModel
                                    .getOrderId())) {
                                orderId = orderModel.getOrderId();
                                Intent intent = new Intent(RewardRungroupActivity.this,
                                        SelectPayActivity.class);

                                intent.putExtra("orderId", orderId);
                                intent.putExtra("money", money);
                                intent.putExtra("type", type);
                                ViewUtil.startActivity(RewardRungroupActivity.this, intent);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_rungroup);
        MobclickAgent.onEvent(this, "groupWallet_withdrawRecord");
        // Empties the shared activity list before registering this activity, so it becomes the
        // only entry.
        MApplication.activityList.clear();
        MApplication.getInstance().addActivity(this);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
    }

    /**
     * Missing extras fall back to 0 for id, type and reward count.
     */
    private void initData() {
        // 获取上一个页面传过来的值
        Intent intent = getIntent();
        id = intent.getLongExtra("id", 0);
        type = intent.getIntExtra("type", 0);
        groupName = getIntent().getStringExtra("name");
        groupImageUrl = getIntent().getStringExtra("imageUrl");
        groupRewardCount = getIntent().getIntExtra("rewardCount", 0);
        //设置控件显示内容
        tv_title.setText("打赏" + groupName);
        Glide.with(this).load(groupImageUrl).into(image_view);
        tv_name.setText(groupName);
        tv_count.setText("累计" + groupRewardCount + "人打赏");
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        image_view = (ImageView) findViewById(R.id.image_view);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_count = (TextView) findViewById(R.id.tv_count);
        et_message = (EditText) findViewById(R.id.et_message);
        other = (TextView) findViewById(R.id.et_price_other);
        money_gridView = (GridViewForScrollView) findViewById(R.id.project_gridview);
        commitBt = (Button) findViewById(R.id.btn_commit);
        selectMoneyAdapter = new SelectMoneyAdapter(getApplicationContext(), moneys);
        money_gridView.setAdapter(selectMoneyAdapter);

        //选择打赏金额事件
        money_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectMoneyAdapter.changeState(position);
                selectPosition = selectMoneyAdapter.getSelectPosition();
                if (selectPosition != -1) {
                    switch (selectPosition) {
                        case 0:
                            money = 1.0;
                            break;
                        case 1:
                            money = 5.0;
                            break;
                        case 2:
                            money = 8.0;
                            break;
                        case 3:
                            money = 10.0;
                            break;
                        case 4:
                            money = 30.0;
                            break;
                        case 5:
                            money = 50.0;
                            break;
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            // Choosing a custom amount clears the preset selection in the field and in the
            // adapter, then opens the number dialog. Its result comes back through editResult,
            // because this activity is passed as the callback.
            case R.id.et_price_other:
                selectPosition = -1;
                selectMoneyAdapter.cleanSelect();
                EditNumberPopWindow editPopWindow = new EditNumberPopWindow(this,
                        R.style.InfoDialog, "请输入打赏金额", Long.valueOf(1), "打赏金额", this);
                editPopWindow.show();
                break;
            case R.id.btn_commit:
                // Disabling the button blocks duplicate submissions while a request is pending.
                // Each outcome turns it back on: a rejected amount, a server success or failure,
                // and a network failure.
                commitBt.setClickable(false);
                sayMessage = et_message.getText().toString().trim();
                if (money <= 0) {
                    DialogUtil.showMessage("请选择打赏金额");
                    commitBt.setClickable(true);
                } else {
                    RewardRungroupModel.rewardRunGroup(id, money, sayMessage)
                            .done(new ICallback() {
                                @Override
                                public void call(Arguments args) {
                                    RewardRungroupModel rewardRungroupModel = (RewardRungroupModel)
                                            args.get(0);
                                    // A reply the server rejected shows the server's own message,
                                    // and no payment screen opens.
                                    if (rewardRungroupModel.isSuccess()) {
                                        // Success is handed to the handler as a REWARD message
                                        // carrying the reply model.
                                        Message msg = new Message();
                                        msg.what = REWARD;
                                        msg.obj = rewardRungroupModel;
                                        handler.sendMessage(msg);
                                    } else {
                                        DialogUtil.showMessage(rewardRungroupModel.getMessage());
                                    }
                                    commitBt.setClickable(true);
                                }
                            }).fail(new ICallback() {
                        @Override
                        public void call(Arguments args) {
                            // A network-level failure shows the generic empty-network text from
                            // resources.
                            DialogUtil.showMessage(getString(R.string.empty_net_text));
                            commitBt.setClickable(true);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void editResult(Long targetId, boolean isConfirm, String data) {
        // Cancelling the dialog leaves money unchanged.
        if (isConfirm) {
            try {
                // The input is rounded to two decimals by formatting and parsing again. Locale.US
                // keeps the decimal point as '.', so the second parse does not fail under locales
                // that use a comma. For example, "3.456" formats to "3.46" and gives 3.46. Input
                // that is not a number throws, so the prompt is shown and money is left as it was.
                money = Double.parseDouble(String.format(Locale.US, "%.2f", Double.parseDouble(data)));
                // Shows the double's default text, so a whole amount such as 5 appears as "5.0".
                other.setText(money + "");
            } catch (Exception ex) {
                DialogUtil.showMessage("请输入正确的金额");
            }
        }
    }
}
