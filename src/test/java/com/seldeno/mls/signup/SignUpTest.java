/*
 * Walks the sign-up paths from the start to payment with Robolectric, against the test backend.
 * The paths are a race sign-up with a newly added player and insurance, a race paid with Alipay, a
 * free activity, and paying another screen's order from the account balance. Each test logs in as
 * a seed user and builds the sign-up screen with the event id in its "id" extra. It then picks
 * projects, players and insurance through the grids and popups, confirms on the confirmation
 * screen, and checks the order row the backend stored. Whether a payment succeeds is set by the
 * static PayTask.answerPaidForTest, which is lowered again after each test.
 */
package com.seldeno.mls.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.ActivitiesSignActivity;
import com.seldeno.mls.activity.AddEntryActivity;
import com.seldeno.mls.activity.ComSignActivity;
import com.seldeno.mls.activity.ComSignSureActivity;
import com.seldeno.mls.activity.EventDetailsActivity;
import com.seldeno.mls.activity.InsureDetailActivity;
import com.seldeno.mls.activity.SelectPayActivity;
import com.seldeno.mls.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static com.seldeno.mls.TestSupport.type;
import static com.seldeno.mls.TestSupport.choose;
import static com.seldeno.mls.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up for an event (project, players, insurance), confirm and pay; a free activity needs no pay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpTest {
    /**
     * Fresh per test; orders, players and users are checked straight from its tables.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void unpaid() {
        // The flag is static, so setting it back stops a paid answer from reaching the next test.
        PayTask.answerPaidForTest = false;
    }

    @Test
    public void raceSignUpWithANewPlayerStaysUnpaidWhenThePayerDoesNotPay() throws Exception {
        TestSupport.login("token-user-3");
        ComSignActivity sign = Robolectric.buildActivity(ComSignActivity.class, new Intent().putExtra("id", 1)).setup().get();
        AdapterView<?> projects = sign.findViewById(R.id.preject_gridview);
        // Event 1 offers three projects.
        TestSupport.await(() -> projects.getCount() == 3);
        // Players are chosen for a project, so none can be added before one is chosen.
        sign.findViewById(R.id.add_people).performClick();
        assertEquals("请先选择参赛项目", ShadowToast.getTextOfLatestToast());

        tap(projects, 0);                                   // 全程马拉松, 200 yuan
        sign.findViewById(R.id.add_people).performClick();
        View picker = popup().getContentView();
        picker.findViewById(R.id.nodata_add_layout).performClick();
        // The add screen is started for a result, so the saved player can come back to the sign-up
        // screen.
        ShadowActivity.IntentForResult add = shadowOf(sign).getNextStartedActivityForResult();
        AddEntryActivity entry = Robolectric.buildActivity(AddEntryActivity.class, add.intent).setup().get();

        type(entry, R.id.name, "王五");
        entry.findViewById(R.id.type_male).performClick();
        // An ID card number with a wrong check character is refused as it is typed.
        type(entry, R.id.idNumber, "310115198505204561");
        assertEquals("身份证无效，不是合法的身份证号码。", ShadowToast.getTextOfLatestToast());
        // The same number with a valid check character is accepted; the birth date is then read
        // from digits 7 to 14, 19850520, which gives 1985-05-20.
        type(entry, R.id.idNumber, "31011519850520456X");
        assertEquals("1985-05-20", ((TextView) entry.findViewById(R.id.tv_birth)).getText().toString());
        type(entry, R.id.phone, "13700000003");
        type(entry, R.id.email, "wangwu@example.com");
        type(entry, R.id.emergencyContact, "赵六");
        type(entry, R.id.emergencyContactPhone, "13700000004");
        entry.findViewById(R.id.clothes_l).performClick();
        entry.findViewById(R.id.btn_2).performClick();       // O
        // Waits until both preference values are stored before the address picker is opened.
        TestSupport.await(() -> !PreferencesUtils.getString(entry, "c_info", "").isEmpty()
                && !PreferencesUtils.getString(entry, "d_info", "").isEmpty());
        entry.findViewById(R.id.address_layout).performClick();
        popup().getContentView().findViewById(R.id.picker_confirm).performClick();   // 北京市 北京市 朝阳区
        type(entry, R.id.address, "建国路8号");
        // The ID card's photo, taken with the camera and uploaded.
        entry.findViewById(R.id.iv_takephoto).performClick();
        choose("拍照");
        // The camera result carries a 40 by 30 bitmap under "data", the key a camera thumbnail
        // comes back under.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        // The delete icon shows once the photo is in place.
        TestSupport.await(() -> entry.findViewById(R.id.iv_deletephoto).getVisibility() == View.VISIBLE);
        entry.findViewById(R.id.title_save).performClick();
        TestSupport.await(entry::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Row 2 is the new player, after the two seed rows.
        JSONObject player = backend.table("players").getJSONObject(2);
        assertEquals(3, player.getLong("userId"));
        assertEquals("1985-05-20", player.getString("birthday"));
        // The county id comes from the address confirmed in the picker.
        assertEquals(1, player.getLong("luCountyId"));
        // The ID photo was uploaded and stored as a full URL.
        assertTrue(player.getJSONObject("certificateImage").getString("imageUrl").startsWith("http"));

        // The new player comes back chosen; confirming fills the form.
        shadowOf(sign).receiveResult(add.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        // Confirming the popup fills the form with the chosen players, here only the new one.
        picker.findViewById(R.id.confirm_bt).performClick();
        tap(sign.findViewById(R.id.insurance_gridview), 0);  // 基础保障, 10 yuan a player
        // 200 for the project plus 10 for one insured player gives 210.00.
        assertTrue(TestSupport.texts(sign).containsAll(List.of("王五", "￥210.00")));
        sign.findViewById(R.id.remind_image).performClick();
        InsureDetailActivity insure = next(sign, InsureDetailActivity.class);
        WebView web = insure.findViewById(R.id.webview);
        // The insurance notes are loaded as HTML data with a base URL rather than fetched from a
        // URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("赛事保险说明"));

        sign.findViewById(R.id.signup).performClick();
        ComSignSureActivity sure = next(sign, ComSignSureActivity.class);
        assertTrue(TestSupport.texts(sure).containsAll(List.of("北京国际马拉松2026", "全程马拉松", "基础保障", "￥210.00")));
        // WeChat pay is chosen; its stand-in answers unpaid, so the order stays unpaid and the app says so.
        sure.findViewById(R.id.signup).performClick();
        TestSupport.awaitToast("支付已取消");
        // Row 0 is the only order, the one this sign-up made.
        JSONObject order = backend.table("applications").getJSONObject(0);
        assertEquals("WAITING_PAID", order.getString("status"));
        // The payment order keeps the full 210, insurance included.
        assertEquals(210.0, order.getJSONObject("paymentOrder").getDouble("amount"), 0);
        assertEquals("王五", order.getJSONArray("players").getJSONObject(0).getString("name"));
        assertEquals("基础保障", order.getJSONObject("insureCombo").getString("name"));
        TestSupport.screenshot(sure, "signup-unpaid");
    }

    @Test
    public void paidOrderOpensItsDetailAsPaid() throws Exception {
        TestSupport.login("token-user-1");
        ComSignActivity sign = Robolectric.buildActivity(ComSignActivity.class, new Intent().putExtra("id", 2)).setup().get();
        AdapterView<?> projects = sign.findViewById(R.id.preject_gridview);
        TestSupport.await(() -> projects.getCount() == 3);
        tap(projects, 1);                                   // 半程马拉松, 120 yuan
        // The player popup is reopened on each check until it lists both of user 1's seed players;
        // the lines below read that latest popup.
        TestSupport.await(() -> {
            sign.findViewById(R.id.add_people).performClick();
            return ((ListView) popup().getContentView().findViewById(R.id.select_list)).getCount() == 2;
        });
        ListView players = popup().getContentView().findViewById(R.id.select_list);
        // Clicking the row's inner layout selects it; index 0 is the first seed player.
        players.getAdapter().getView(0, null, players).findViewById(R.id.layout).performClick();   // 张三
        popup().getContentView().findViewById(R.id.confirm_bt).performClick();
        // Insurance chosen, then the players opened again: the combo and its fee are dropped.
        tap(sign.findViewById(R.id.insurance_gridview), 0);  // 基础保障, 10 yuan a player
        // 120 for the project plus 10 insurance for one player.
        assertEquals("￥130.00", TestSupport.text(sign, R.id.all_money));
        sign.findViewById(R.id.people_linear).performClick();
        // Reopening the player choice clears the insurance, so the total falls back to the
        // project's 120.
        assertEquals("￥120.00", TestSupport.text(sign, R.id.all_money));
        sign.findViewById(R.id.signup).performClick();
        ComSignSureActivity sure = next(sign, ComSignSureActivity.class);

        // alip_pay selects Alipay, and the flag raised next makes its payment report success.
        sure.findViewById(R.id.alip_pay).performClick();
        PayTask.answerPaidForTest = true;
        sure.findViewById(R.id.signup).performClick();
        // The confirmation screen finishes after a successful payment.
        TestSupport.await(sure::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = backend.table("applications").getJSONObject(0);
        // A paid order waits for its place to be confirmed.
        assertEquals("WAITING_CONFIRM", order.getString("status"));
        assertEquals("支付宝", order.getJSONObject("paymentOrder").getString("paySystem"));
        // After paying, the confirmation screen opens the order's detail.
        EventDetailsActivity detail = next(sure, EventDetailsActivity.class);
        TestSupport.await(() -> TestSupport.texts(detail).contains("已支付，参赛名额确认中"));
        assertTrue(TestSupport.texts(detail).containsAll(List.of("上海城市半程马拉松2026", "半程马拉松", "张三")));
        TestSupport.screenshot(detail, "signup-paid");
    }

    @Test
    public void freeActivitySignsUpWithoutPaying() throws Exception {
        TestSupport.login("token-user-3");
        ActivitiesSignActivity sign = Robolectric.buildActivity(ActivitiesSignActivity.class,
                new Intent().putExtra("id", 13)).setup().get();
        AdapterView<?> projects = sign.findViewById(R.id.project_grid);
        // Activity 13 offers two projects, and the first is free.
        TestSupport.await(() -> projects.getCount() == 2);
        // This form takes the name and phone directly instead of saved players.
        type(sign, R.id.name_edit, "王五");
        type(sign, R.id.phone_edit, "13700000003");
        sign.findViewById(R.id.signup).performClick();
        // Signing up before a project is chosen is refused.
        assertEquals("请选择报名项目", ShadowToast.getTextOfLatestToast());
        tap(projects, 0);                                   // 5公里欢乐跑, free
        sign.findViewById(R.id.signup).performClick();
        ComSignSureActivity sure = next(sign, ComSignSureActivity.class);
        // With nothing to pay, the confirm button signs up at once.
        sure.findViewById(R.id.signup).performClick();
        TestSupport.await(sure::isFinishing);
        JSONObject order = backend.table("applications").getJSONObject(0);
        // A free order skips payment and is confirmed straight away, with a zero amount.
        assertEquals("CONFIRMED", order.getString("status"));
        assertEquals(0.0, order.getJSONObject("paymentOrder").getDouble("amount"), 0);
        EventDetailsActivity detail = next(sure, EventDetailsActivity.class);
        TestSupport.await(() -> TestSupport.texts(detail).contains("已获得活动名额，待参加"));
        assertTrue(TestSupport.texts(detail).containsAll(List.of("活动报名详情页", "周末欢乐跑", "王五")));
    }

    @Test
    public void anotherScreensOrderIsPaidFromTheBalance() throws Exception {
        TestSupport.login("token-user-1");
        // An unpaid order as a group challenge's sign-up leaves it.
        JSONObject order = new JSONObject().put("id", 1).put("userId", 1).put("orderId", "G1001").put("deposit", 5.0)
                .put("status", "WAIT_PAY");
        backend.table("run_group_challenge_users").put(order);
        // The pay screen finds the row through the orderId extra and is given the amount and type
        // 3 alongside it.
        SelectPayActivity pay = Robolectric.buildActivity(SelectPayActivity.class, new Intent().putExtra("orderId", "G1001")
                .putExtra("money", 5.0).putExtra("type", 3)).setup().get();
        TextView balance = pay.findViewById(R.id.account_balance);
        // User 1's balance starts at 120.5; waiting for it shows the account has loaded.
        TestSupport.await(() -> balance.getText().toString().startsWith("120.5"));
        pay.findViewById(R.id.event_layout3).performClick();   // Alipay, whose stand-in answers unpaid
        TestSupport.awaitToast("支付已取消");
        // A cancelled Alipay payment leaves the order unpaid.
        assertEquals("WAIT_PAY", order.getString("status"));
        pay.findViewById(R.id.event_layout1).performClick();   // the balance
        // Paying from the balance finishes the screen without any payment answer.
        TestSupport.await(pay::isFinishing);
        assertEquals("PAID", order.getString("status"));
        // 120.5 minus the 5.0 deposit leaves 115.5 on user 1, the first users row.
        assertEquals(115.5, backend.table("users").getJSONObject(0).getDouble("accountBalance"), 0);
    }

    static void tap(AdapterView<?> grid, int position) {
        // Passes a view built by the adapter for that position, with the position as id too, so
        // click listeners that read the clicked view or id get real values; this view is newly
        // made, not the one on screen.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    static PopupWindow popup() {
        // Popups are tracked on the application's shadow, so this returns the newest popup of any
        // screen; callers open one just before calling it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
