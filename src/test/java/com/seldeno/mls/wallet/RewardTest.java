/*
 * Tests rewarding a run group and withdrawing from its purse, checked against the backend's rows.
 * The reward test sets an amount through a dialog and pays through SelectPayActivity with PayTask
 * answering unpaid, then paid. It checks the reward row's status and the group's balance and
 * reward count. The withdrawal test has the owner ask for too much, then 60 of 100 with an SMS
 * code, and reads the records. purse() opens the group home and builds the purse from the intent
 * it started, and group() is the group's row, which tests both set and check.
 */
package com.seldeno.mls.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.RewardRungroupActivity;
import com.seldeno.mls.activity.RunGroupPurseActivity;
import com.seldeno.mls.activity.SelectPayActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.my.activity.UserWithdrawDepositActivity;
import com.seldeno.mls.my.activity.UserWithdrawDepositToAliActivity;
import com.seldeno.mls.my.activity.WalletWithdrawDetailActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.activity.RunGroupWithdrawRecordActivity;
import com.seldeno.mls.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static com.seldeno.mls.TestSupport.text;
import static com.seldeno.mls.TestSupport.type;
import static com.seldeno.mls.TestSupport.choose;
import static com.seldeno.mls.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reward a run group (paid through the pay screen), its purse, a withdrawal from it and the records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardTest {
    /**
     * Filled by setUp before each test, and read by group() and the table checks.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void unpaid() {
        // PayTask.answerPaidForTest is static and outlives a test. Clearing it here, even after a
        // failure, stops a true value from making the next test's payment succeed.
        PayTask.answerPaidForTest = false;
    }

    @Test
    public void rewardStaysUnpaidUntilThePayerPaysThenFillsThePurse() throws Exception {
        TestSupport.login("token-user-2");
        ActivityController<RunGroupPurseActivity> page = purse();
        RunGroupPurseActivity purse = page.get();
        // User 2's purse starts empty, shown with two decimals.
        assertEquals("0.00", text(purse, R.id.total_text));
        purse.findViewById(R.id.ll_reward).performClick();
        RewardRungroupActivity reward = next(purse, RewardRungroupActivity.class);
        assertTrue(TestSupport.texts(reward).containsAll(List.of("打赏晨跑团", "累计3人打赏")));

        reward.findViewById(R.id.btn_commit).performClick();
        // Committing with no amount chosen only shows a toast, and no pay screen starts.
        assertEquals("请选择打赏金额", ShadowToast.getTextOfLatestToast());
        reward.findViewById(R.id.et_price_other).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.edit_view)).setText("6.666");
        amount.findViewById(R.id.dialog_confirm).performClick();
        // The typed 6.666 is shown rounded to two places, as 6.67. The reward row later holds the
        // same 6.67.
        assertEquals("6.67", text(reward, R.id.et_price_other));
        ((EditText) reward.findViewById(R.id.et_message)).setText("周末加油");
        reward.findViewById(R.id.btn_commit).performClick();
        // The pay screen starts after the commit request returns. Waiting for it ensures the new
        // reward row exists at index 3, after the three earlier rewards the page counted (累计3人打赏).
        TestSupport.await(() -> shadowOf(reward).peekNextStartedActivity() != null);
        SelectPayActivity pay = next(reward, SelectPayActivity.class);
        JSONObject row = backend.table("rewards").getJSONObject(3);
        assertEquals(6.67, row.getDouble("amount"), 0);

        // Alipay's stand-in answers unpaid: the reward stays unpaid and the purse empty.
        pay.findViewById(R.id.event_layout3).performClick();
        // row is the live table object, so it reflects the server's update; an unpaid answer
        // leaves it at WAIT_PAY.
        TestSupport.awaitToast("支付已取消");
        assertEquals("WAIT_PAY", row.getString("status"));
        assertEquals(0, group().getDouble("accountBalance"), 0);

        // With the flag set, the same pay button succeeds, and both the pay and the reward screens
        // finish.
        PayTask.answerPaidForTest = true;
        pay.findViewById(R.id.event_layout3).performClick();
        TestSupport.await(pay::isFinishing);
        assertTrue(reward.isFinishing());
        assertEquals("PAID", row.getString("status"));
        assertEquals(6.67, group().getDouble("accountBalance"), 0);
        // The count goes from the 3 shown earlier to 4.
        assertEquals(4, group().getInt("rewardCount"));
        // Cycling the controller from pause through resume makes the purse reload. The await polls
        // because the reload finishes asynchronously.
        page.pause().stop().restart().start().resume();
        TestSupport.await(() -> "6.67".equals(text(purse, R.id.total_text)) && TestSupport.texts(purse).contains("周末加油"));
        // The earlier rewards must still be listed alongside the new one.
        assertTrue(TestSupport.texts(purse).containsAll(List.of("夜跑团长", "6.67元", "马拉松新手", "新年快乐")));
        TestSupport.screenshot(purse, "wallet-group-purse");
    }

    @Test
    public void ownerWithdrawsFromThePurseWithinItsBalanceAndSeesTheRecords() throws Exception {
        TestSupport.login("token-user-1");
        // The stored phone is the number the code request uses, and the same number
        // backend.captcha is later asked for.
        PreferencesUtils.putString(MApplication.getInstance(), "user_phone", "13800000001");
        // group() returns the live row, so this 100.0 is what the purse shows as 100.00.
        group().put("accountBalance", 100.0);
        ActivityController<RunGroupPurseActivity> page = purse();
        RunGroupPurseActivity purse = page.get();
        assertEquals("100.00", text(purse, R.id.total_text));
        purse.findViewById(R.id.match_share).performClick();
        choose("申请提现");
        UserWithdrawDepositActivity choice = next(purse, UserWithdrawDepositActivity.class);
        choice.findViewById(R.id.event_layout2).performClick();
        UserWithdrawDepositToAliActivity ali = next(choice, UserWithdrawDepositToAliActivity.class);
        assertEquals("100.00元", text(ali, R.id.event_price));

        // The code field is still empty when committing 150 against a balance of 100. The toast
        // shows the balance check runs before the empty-code check.
        type(ali, R.id.tv_money, "150");
        type(ali, R.id.et_account, "fang@example.com");
        type(ali, R.id.et_username, "王芳");
        ali.findViewById(R.id.btn_commit).performClick();
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        type(ali, R.id.tv_money, "60");
        ali.findViewById(R.id.tv_getcode).performClick();
        TestSupport.awaitToast("验证码发送成功");
        type(ali, R.id.et_identifyingCode, backend.captcha("13800000001"));
        ali.findViewById(R.id.btn_commit).performClick();
        TestSupport.await(ali::isFinishing);
        assertTrue(choice.isFinishing());
        // 100 - 60 leaves 40 in the group's balance.
        assertEquals(40, group().getDouble("accountBalance"), 0);
        // Index 1 is taken as the new row, after the row already in the table. runGroupId 1 ties
        // it to the group.
        JSONObject row = backend.table("withdraw_deposits").getJSONObject(1);
        assertEquals(1, row.getLong("runGroupId"));
        assertEquals("WAITING", row.getString("status"));

        page.pause().stop().restart().start().resume();
        TestSupport.await(() -> "40.00".equals(text(purse, R.id.total_text)));
        purse.findViewById(R.id.match_share).performClick();
        choose("提现记录");
        RunGroupWithdrawRecordActivity records = next(purse, RunGroupWithdrawRecordActivity.class);
        // The new withdrawal's applicant shows it is listed, next to the other records' amounts
        // and statuses.
        TestSupport.await(() -> TestSupport.texts(records).contains("申请人: 王芳"));
        assertTrue(TestSupport.texts(records).containsAll(List.of("148.00元", "提现状态: 待处理", "申请人: 李明",
                "提现状态: 提现成功", "60.00元", "88.00元")));
        TestSupport.screenshot(records, "wallet-group-withdraw-records");
        ListView list = records.findViewById(R.id.event_listview);
        // The first data row opens the new 60.00 withdrawal, so the newest record comes first.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        WalletWithdrawDetailActivity detail = next(records, WalletWithdrawDetailActivity.class);
        assertTrue(TestSupport.texts(detail).containsAll(List.of("60.00元", "支付宝", "fang@example.com", "王芳", "待处理")));
    }

    /** The group home of 晨跑团 and its purse, opened as a member does. */
    private ActivityController<RunGroupPurseActivity> purse() throws Exception {
        // Group id 1 is 晨跑团, the group whose row group() reads.
        RunGroupHomeActivity home = Robolectric.buildActivity(RunGroupHomeActivity.class,
                new Intent().putExtra("id", 1L)).setup().get();
        // The group name is filled only once the home screen's data has arrived, so the purse tab
        // is clicked after that.
        TestSupport.await(() -> text(home, R.id.group_name).length() > 0);
        home.findViewById(R.id.l_tag4).performClick();
        // The purse is built from the intent the home screen started, so it gets the extras the
        // app passes. The controller is returned so tests can cycle the lifecycle and force a
        // reload.
        ActivityController<RunGroupPurseActivity> page = Robolectric.buildActivity(RunGroupPurseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        TestSupport.await(() -> TestSupport.texts(page.get()).contains("新年快乐"));
        return page;
    }

    private JSONObject group() throws Exception {
        // Index 0 of run_groups is the group with id 1 that purse() opens.
        return backend.table("run_groups").getJSONObject(0);
    }
}
