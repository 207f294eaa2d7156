/*
 * Tests the personal wallet against the backend in three cases. An Alipay withdrawal must pass the
 * SMS code check before the user's balance drops. A user with no balance sees their rewards and
 * cannot withdraw. A WeChat withdrawal takes its account from a WeChat sign-in. wallet() logs in
 * as a given user and opens the wallet from MainActivity, waiting until the expected balance is
 * shown. user() reads that user's row, so each test compares the screen with what the backend
 * holds.
 */
package com.seldeno.mls.wallet;

import android.content.Intent;
import android.widget.ListView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.my.activity.UserBillActivity;
import com.seldeno.mls.my.activity.UserWithdrawDepositActivity;
import com.seldeno.mls.my.activity.UserWithdrawDepositToAliActivity;
import com.seldeno.mls.my.activity.UserWithdrawDepositToWXActivity;
import com.seldeno.mls.my.activity.WalletActivity;
import com.seldeno.mls.my.activity.WalletWithdrawDetailActivity;
import com.seldeno.mls.my.activity.WalletWithdrawRecordActivity;
import com.seldeno.mls.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static com.seldeno.mls.TestSupport.choose;
import static com.seldeno.mls.TestSupport.next;
import static com.seldeno.mls.TestSupport.text;
import static com.seldeno.mls.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet from the "me" tab: balance, bills, withdrawal to Alipay or WeChat by SMS code, the records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {
    /**
     * Filled by setUp before each test, and read for captcha codes and table rows.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void withdrawalToAlipayLowersTheBalanceTheServerHolds() throws Exception {
        // User 1 starts with 120.50.
        ActivityController<WalletActivity> page = wallet(1, "120.50");
        WalletActivity wallet = page.get();
        wallet.findViewById(R.id.ll_bill).performClick();
        UserBillActivity bill = next(wallet, UserBillActivity.class);
        TestSupport.await(() -> TestSupport.texts(bill).containsAll(List.of("账单", "挑战成功奖励", "120.50元")));

        wallet.findViewById(R.id.ll_pull).performClick();
        UserWithdrawDepositActivity choice = next(wallet, UserWithdrawDepositActivity.class);
        choice.findViewById(R.id.event_layout2).performClick();
        UserWithdrawDepositToAliActivity ali = next(choice, UserWithdrawDepositToAliActivity.class);
        type(ali, R.id.tv_money, "60");
        type(ali, R.id.et_account, "chen@example.com");
        type(ali, R.id.et_username, "陈晨");
        ali.findViewById(R.id.btn_commit).performClick();
        // With the code still empty, commit stops at the code check before any request is sent.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ali.findViewById(R.id.tv_getcode).performClick();
        TestSupport.awaitToast("验证码发送成功");
        // The code the backend sent to user 1's phone.
        String code = backend.captcha("13800000001");
        // The wrong code is whichever of 111111 and 222222 differs from the real one, so it can
        // never match by chance.
        type(ali, R.id.et_identifyingCode, code.equals("111111") ? "222222" : "111111");
        ali.findViewById(R.id.btn_commit).performClick();
        TestSupport.awaitToast("验证码错误");
        // A rejected code leaves the balance untouched at 120.5.
        assertEquals(120.5, user(1).getDouble("accountBalance"), 0);
        type(ali, R.id.et_identifyingCode, code);
        ali.findViewById(R.id.btn_commit).performClick();
        TestSupport.await(ali::isFinishing);
        // 120.5 - 60 = 60.5.
        assertEquals(60.5, user(1).getDouble("accountBalance"), 0);
        JSONObject row = backend.table("withdraw_deposits").getJSONObject(1);
        assertEquals("chen@example.com", row.getString("account"));
        // runGroupId is 0 for this user withdrawal, where RewardTest's purse withdrawal has 1.
        assertEquals(0, row.getLong("runGroupId"));

        // Cycling the lifecycle makes the wallet reload, so the shown balance follows the server's
        // 60.50.
        page.pause().stop().restart().start().resume();
        TestSupport.await(() -> "60.50".equals(text(wallet, R.id.total_text)));
        wallet.findViewById(R.id.match_share).performClick();
        choose("提现记录");
        WalletWithdrawRecordActivity records = next(wallet, WalletWithdrawRecordActivity.class);
        TestSupport.await(() -> TestSupport.texts(records).containsAll(List.of("申请人: 陈晨", "提现状态: 待处理")));
        // Exactly one applicant line appears, so the list holds only this user's own withdrawal
        // and no other rows from the table.
        assertEquals(1, TestSupport.texts(records).stream().filter(t -> t.startsWith("申请人")).count());
        ListView list = records.findViewById(R.id.event_listview);
        // The click goes to the row's event_layout child, where the test expects the listener.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.event_layout).performClick();
        WalletWithdrawDetailActivity detail = next(records, WalletWithdrawDetailActivity.class);
        assertTrue(TestSupport.texts(detail).containsAll(List.of("60.00元", "支付宝", "chen@example.com", "陈晨", "待处理")));
        TestSupport.screenshot(detail, "wallet-withdraw-detail");

        wallet.findViewById(R.id.match_share).performClick();
        choose("账户余额明细");
        UserBillActivity balance = next(wallet, UserBillActivity.class);
        // The balance details list both the +120.50 credit and the -60.00 withdrawal.
        TestSupport.await(() -> TestSupport.texts(balance).containsAll(List.of("账户余额明细", "提现到支付宝", "-60.00元", "+120.50元")));
    }

    @Test
    public void walletListsTheUsersRewardsAndAnEmptyBalanceCannotBeWithdrawn() throws Exception {
        WalletActivity wallet = wallet(3, "0.00").get();
        TestSupport.await(() -> TestSupport.texts(wallet).containsAll(List.of("马拉松新手", "感谢团长带跑", "30.00元")));
        wallet.findViewById(R.id.ll_pull).performClick();
        // A 0.00 balance stops at this toast before the withdraw choice screen is started.
        assertEquals("账户余额为0,无法提现", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(wallet).getNextStartedActivity());
        // The wallet keeps the number it reloads as the phone; the avatar stays the picture's address.
        assertEquals("13800000003", PreferencesUtils.getString(MApplication.getInstance(), "user_phone"));
        assertEquals("", PreferencesUtils.getString(MApplication.getInstance(), "user_photo", ""));
        TestSupport.screenshot(wallet, "wallet-rewards");
    }

    @Test
    public void weChatWithdrawalNeedsTheAccountWeChatSignInGives() throws Exception {
        WalletActivity wallet = wallet(2, "300.00").get();
        wallet.findViewById(R.id.ll_pull).performClick();
        UserWithdrawDepositActivity choice = next(wallet, UserWithdrawDepositActivity.class);
        choice.findViewById(R.id.event_layout1).performClick();
        UserWithdrawDepositToWXActivity wx = next(choice, UserWithdrawDepositToWXActivity.class);
        // The WeChat screen shows user 2's balance of 300.00.
        assertEquals("300.00元", text(wx, R.id.event_price));
        type(wx, R.id.tv_money, "60");
        type(wx, R.id.et_username, "刘洋");
        wx.findViewById(R.id.tv_getcode).performClick();
        TestSupport.awaitToast("验证码发送成功");
        type(wx, R.id.et_identifyingCode, backend.captcha("13800000002"));
        wx.findViewById(R.id.btn_commit).performClick();
        // Code and name are filled but the account is blank, so commit fails on the account.
        assertEquals("收款账户不能为空", ShadowToast.getTextOfLatestToast());
        // Tapping the account field signs in with WeChat, and the field then shows the nickname
        // that sign-in returned.
        wx.findViewById(R.id.et_account).performClick();
        TestSupport.await(() -> "Wechat模拟账号".equals(text(wx, R.id.et_account)));
        wx.findViewById(R.id.btn_commit).performClick();
        // This commit gives no finishing screen to wait on, so the test waits for the second
        // withdraw row instead.
        TestSupport.await(() -> backend.table("withdraw_deposits").length() == 2);
        // 300 - 60 = 240.
        assertEquals(240.0, user(2).getDouble("accountBalance"), 0);
        JSONObject withdrawal = backend.table("withdraw_deposits").getJSONObject(1);
        assertEquals("Wechat模拟账号", withdrawal.getString("nickname"));
        // The saved account is a WeChat id starting with "wechat-", while the nickname is stored
        // separately.
        assertTrue(withdrawal.getString("account").startsWith("wechat-"));
    }

    /** Seed user N's wallet, opened from the "me" tab with the balance shown. */
    private ActivityController<WalletActivity> wallet(int user, String balance) throws Exception {
        // Tokens take the form token-user-N for user N.
        TestSupport.login("token-user-" + user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 3)).setup().get();
        main.findViewById(R.id.layout_4).performClick();
        ActivityController<WalletActivity> page = Robolectric.buildActivity(WalletActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Waiting for the exact balance text ensures the wallet's data has loaded before the test
        // clicks anything.
        TestSupport.await(() -> balance.equals(text(page.get(), R.id.total_text)));
        return page;
    }

    private JSONObject user(int id) throws Exception {
        // Users are stored in id order starting at 1, so id N is at index N - 1.
        return backend.table("users").getJSONObject(id - 1);
    }
}
