/*
 * Exercises the user's own orders as user 1. This covers the tabbed list split by order status; an
 * order's detail page with paying again, cost details and cancelling; paging of a long list; and
 * the player list with edit and delete. Orders are made through order(), which sends the request
 * the sign-up screen sends and returns the backend's own row. Because of that, a test can also
 * move an order to a later status by writing to that row and then reopening the tabs. Payment
 * results follow the static PayTask.answerPaidForTest flag: a test raises it before paying, and
 * the @After method lowers it again.
 */
package com.seldeno.mls.signup;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alipay.sdk.app.PayTask;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.AddEntryActivity;
import com.seldeno.mls.activity.CostDetailsActivity;
import com.seldeno.mls.activity.EventDetailsActivity;
import com.seldeno.mls.activity.MyGameActivity;
import com.seldeno.mls.activity.ParticipantsListActivity;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.SubmitSginModel;
import com.seldeno.mls.utils.WebAppInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import static com.seldeno.mls.TestSupport.next;
import static com.seldeno.mls.TestSupport.text;
import static com.seldeno.mls.TestSupport.type;
import static com.seldeno.mls.TestSupport.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My events by kind, paying again, cost details, cancel and refund; the players list with edit and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyEventsTest {
    /**
     * Reset by TestSupport.backend() before each test.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.login("token-user-1");
    }

    @After
    public void unpaid() {
        // The flag is static and outlives a test, so it is set back to unpaid after every one;
        // left raised, it would make later payments succeed.
        PayTask.answerPaidForTest = false;
    }

    @Test
    public void unpaidOrderIsToPayPaysAgainUnpaidAndCancelledGoesToRefunds() throws Exception {
        JSONObject order = order(1, 101, "11");             // 全程马拉松 for 张三, 200 yuan, insured
        EventDetailsActivity detail = open("北京国际马拉松2026");
        // Waiting for the status text makes sure the order has loaded before the insured label is
        // checked.
        TestSupport.await(() -> TestSupport.texts(detail).contains("等待支付"));
        assertEquals("( 张三)", TestSupport.text(detail, R.id.insure_player_name));
        // Paying again from here: the WeChat stand-in answers unpaid, and the order stays unpaid.
        detail.findViewById(R.id.go_pay).performClick();
        TestSupport.awaitToast("支付已取消");
        // The order object is the backend row, so this is the status the server kept.
        assertEquals("WAITING_PAID", order.getString("status"));
        // 我的 counts it on 待付款.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0)).getChildAt(3).performClick();
        // Child 3 of the first row inside the main tab bar is the tab named above; its
        // pending-payment badge must read 1 for the single unpaid order.
        TestSupport.await(() -> "1".equals(TestSupport.text(main, R.id.pending_payment_identification)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pending_payment_identification).getVisibility());

        detail.findViewById(R.id.cost_details_s).performClick();
        CostDetailsActivity cost = next(detail, CostDetailsActivity.class);
        assertTrue(TestSupport.texts(cost).containsAll(List.of("费用详情", "等待支付", "全程马拉松", "￥200.0",
                order.getJSONObject("paymentOrder").getString("inTradeNo"))));
        TestSupport.screenshot(cost, "myevents-cost");

        detail.findViewById(R.id.delete).performClick();
        confirm("你确定要取消订单吗?", true);
        // The cancellation is checked in the backend before the lists are reopened.
        TestSupport.await(() -> "CANCELED".equals(order.optString("status")));
        // Tab 3 holds cancelled orders along with those waiting for a refund.
        MyGameActivity again = myEvents(3);
        TestSupport.await(() -> TestSupport.texts(again).contains("已取消"));
        assertTrue(TestSupport.texts(again).contains("北京国际马拉松2026"));
        // The order page reloaded on cancelling names the insured once.
        assertEquals("( 张三)", TestSupport.text(detail, R.id.insure_player_name));
        // An event page's link opens the cancelled order too.
        new WebAppInterface(again, null).applicationDetail(order.getLong("id"));
        // applicationDetail starts the order detail from the given activity, without going through
        // the list; next picks up that started screen.
        EventDetailsActivity linked = next(again, EventDetailsActivity.class);
        TestSupport.await(() -> TestSupport.texts(linked).contains("已取消"));
    }

    @Test
    public void elevenUnpaidOrdersComeTenAPage() throws Exception {
        // These orders carry no insurance combo.
        JSONObject first = order(1, 101, null);
        for (int id = 2; id <= 11; id++) {
            // Each copy goes through a string round trip so it is an independent object; only the
            // id changes, which makes orders 2 to 11, eleven in all.
            backend.table("applications").put(new JSONObject(first.toString()).put("id", id));
        }
        MyGameActivity my = myEvents(0);
        AdapterView<?> list = my.findViewById(R.id.topaid_event_listview);
        // Ten orders fit on the first page; with the header and footer rows the list counts 12.
        TestSupport.await(() -> list.getCount() == 12);      // the rows under a header, over a footer
        // Position 11 is the footer, and clicking its view asks for the next page.
        list.getAdapter().getView(11, null, list).performClick();
        // The second page adds the eleventh order: 11 rows plus header and footer make 13.
        TestSupport.await(() -> list.getCount() == 13);
        // After a short pause the count must still be 13, so one footer click loads the page only
        // once.
        TestSupport.settle(500);
        assertEquals(13, list.getCount());
    }

    @Test
    public void paidIsToParticipateARefusedPlaceWaitsForRefundARunRaceIsFinished() throws Exception {
        JSONObject order = order(2, 202, null);             // 半程马拉松 for 张三, 120 yuan
        EventDetailsActivity detail = open("上海城市半程马拉松2026");
        TestSupport.await(() -> TestSupport.texts(detail).contains("等待支付"));
        detail.findViewById(R.id.radio2).performClick();    // Alipay
        // Raised before the tap, so the payment that tap makes reports paid.
        PayTask.answerPaidForTest = true;
        detail.findViewById(R.id.go_pay).performClick();
        TestSupport.await(() -> TestSupport.texts(detail).contains("已支付，参赛名额确认中"));
        // A paid order moves to waiting for confirmation of the place.
        assertEquals("WAITING_CONFIRM", order.getString("status"));

        // Tab 1 lists orders whose place is still being confirmed.
        MyGameActivity toGo = myEvents(1);
        TestSupport.await(() -> TestSupport.texts(toGo).contains("待确认"));
        assertTrue(TestSupport.texts(toGo).contains("上海城市半程马拉松2026"));

        // The organiser gives no place: the paid order waits for its refund.
        order.put("status", "WAITING_REFUND");
        MyGameActivity refunds = myEvents(3);
        TestSupport.await(() -> TestSupport.texts(refunds).contains("等待退款"));
        TestSupport.screenshot(refunds, "myevents-refund");

        // A new order for event 3, project 301, moved straight to FINISHED.
        order(3, 301, null).put("status", "FINISHED");      // a race that has been run
        // Tab 2 lists finished races.
        MyGameActivity finished = myEvents(2);
        TestSupport.await(() -> TestSupport.texts(finished).contains("杭州国际马拉松2026"));
    }

    @Test
    public void playersAreEditedAndDeleted() throws Exception {
        ActivityController<ParticipantsListActivity> controller =
                Robolectric.buildActivity(ParticipantsListActivity.class).setup();
        ParticipantsListActivity list = controller.get();
        // Both of user 1's seed players must be listed before the rows are used.
        TestSupport.await(() -> TestSupport.texts(list).containsAll(List.of("张三", "张小宝")));
        AdapterView<?> rows = list.findViewById(R.id.event_listview);
        // Players start at position 1, so the list has a header row at 0.
        rows.performItemClick(null, 1, 1);                  // 张三
        AddEntryActivity edit = next(list, AddEntryActivity.class);
        // The edit screen fills its fields from the chosen player; the phone field showing the
        // seed number marks that loading is done.
        TestSupport.await(() -> "13800000001".equals(text(edit, R.id.phone)));
        assertEquals("1990-03-07", text(edit, R.id.tv_birth));
        // An empty name is refused on save with a toast, and the screen stays open.
        type(edit, R.id.name, "");
        edit.findViewById(R.id.title_save).performClick();
        assertEquals("参赛人姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.name, "张三丰");
        type(edit, R.id.address, "长安街2号");
        edit.findViewById(R.id.title_save).performClick();
        TestSupport.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Row 0 is the player just edited; the saved name and address show that the update reached
        // the backend.
        JSONObject player = backend.table("players").getJSONObject(0);
        assertEquals("张三丰", player.getString("name"));
        assertEquals("长安街2号", player.getString("address"));

        // Restarting makes the list load again, so it shows the new name.
        controller.pause().stop().restart().resume();
        TestSupport.await(() -> TestSupport.texts(list).contains("张三丰"));
        // The long-click listener is called directly with position 2, the second player, because
        // performItemClick only sends ordinary clicks.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);   // 张小宝
        confirm("你确定要删除该参赛人吗?", true);
        TestSupport.await(() -> !TestSupport.texts(list).contains("张小宝"));
        // One of the two seed players is left.
        assertEquals(1, backend.table("players").length());
    }

    /** An unpaid order of seed player 张三, made with the request the sign-up screen sends, insured by the combo given. */
    private JSONObject order(int event, int project, String insureComboId) throws Exception {
        // Holds the reply of the asynchronous request; the test waits until the done callback has
        // stored it.
        AtomicReference<SubmitSginModel> reply = new AtomicReference<SubmitSginModel>();
        // The player id array {1} signs up the seed player with id 1 for the given event and
        // project.
        SubmitSginModel.getSubmitSginModel(event, project, new int[] {1}, null, insureComboId)
                .done(args -> reply.set((SubmitSginModel) args.get(0)));
        TestSupport.await(() -> reply.get() != null);
        // A failed sign-up stops the test, with the server's message as the reason.
        assertTrue(reply.get().getMessage(), reply.get().isSuccess());
        // The new order is the last row of applications; returning the row itself lets callers
        // change its status in place.
        return backend.table("applications").getJSONObject(backend.table("applications").length() - 1);
    }

    /** My events on the given tab. */
    @Test
    public void anOrderThatCannotBeFetchedTakesItsLoadingAway() throws Exception {
        // Stopping the backend makes the order request fail.
        Backend.stop();
        try {
            EventDetailsActivity detail = Robolectric.buildActivity(EventDetailsActivity.class,
                    new Intent().putExtra("id", 999L)).setup().get();
            // The failed fetch must show the network-error text.
            TestSupport.awaitToast(detail.getString(R.string.empty_net_text));
            // The loading dialog must also be taken away rather than left up.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Started again even when an assertion fails, so the next test finds a backend.
            TestSupport.backend();
        }
    }

    /**
     * As the tests here use them, tab 0 holds unpaid orders, 1 those waiting for their place, 2
     * finished races, and 3 cancelled and refund orders.
     */
    private static MyGameActivity myEvents(int tab) {
        MyGameActivity activity = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_pager)).setCurrentItem(tab);
        return activity;
    }

    /** Taps the event in my events' "to pay" tab and opens its detail. */
    private static EventDetailsActivity open(String event) throws Exception {
        // The to-pay tab; callers make exactly one unpaid order first, so the named event is its
        // only row.
        MyGameActivity my = myEvents(0);
        TestSupport.await(() -> TestSupport.texts(my).contains(event));
        AdapterView<?> list = my.findViewById(R.id.topaid_event_listview);
        // Position 1 is the first order under the list header.
        list.performItemClick(null, 1, 1);
        return next(my, EventDetailsActivity.class);
    }


}
