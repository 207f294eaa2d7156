/*
 * Robolectric tests that walk through the two ways to join a paid challenge: a custom plan set up
 * on CustomChallengeActivity and a project challenge on CustomizedPlanActivity. Each test checks
 * the rows that the in-process backend keeps and then the run tab's plan page. The payment outcome
 * comes from the static PayTask.answerPaidForTest. Tests set it to true to answer paid, and the
 * @After resets it to false, so a paid answer never carries into the next test. choose drives each
 * setting screen and then takes the host activity through pause, stop, restart and resume, as on a
 * real return from a child screen. setUp must run first: it logs in user 1 and clears the app's
 * cached plan.
 */
package com.seldeno.mls.challenge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.adapter.ChallengeMoneyAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.fragment.PlanResultFragment;
import com.seldeno.mls.run.activity.ChallengeDepositActivity;
import com.seldeno.mls.run.activity.ChallengeDistanceActivity;
import com.seldeno.mls.run.activity.ChallengeTimesActivity;
import com.seldeno.mls.run.activity.CustomChallengeActivity;
import com.seldeno.mls.run.activity.CustomizedPlanActivity;
import com.seldeno.mls.run.activity.SuccessStartActivity;
import com.seldeno.mls.view.GridViewForScrollView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set up a custom challenge or a project challenge, pay its deposit, and the challenge starts. */
@RunWith(RobolectricTestRunner.class)
public class CustomChallengeTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.login("token-user-1");
        MApplication.planObj = null;   // the app's statics outlive a test, as they don't a process
    }

    /**
     * Runs after each test, even a failing one, because the flag is static and outlives the test.
     */
    @After
    public void unpaid() {
        PayTask.answerPaidForTest = false;
    }

    @Test
    public void customChallengeIsSetPaidAndStarts() throws Exception {
        // The run tab's challenge page: not in a challenge, so it offers to join one.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Outside a challenge, this control on the plan page opens the custom challenge set-up.
        planPage(main).getView().findViewById(R.id.electricity_time_min).performClick();
        ActivityController<CustomChallengeActivity> controller = Robolectric.buildActivity(CustomChallengeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        CustomChallengeActivity activity = controller.get();
        // Waits until the server's distance options, 3 km among them, are shown.
        TestSupport.await(() -> TestSupport.texts(activity).contains("3公里"));

        choose(controller, R.id.cancel_bt, ChallengeDistanceActivity.class, R.id.iamge_view);   // 5 km
        choose(controller, R.id.my_record, ChallengeTimesActivity.class, R.id.share_bt);        // 4 days a week
        choose(controller, R.id.insure_num, ChallengeDepositActivity.class, R.id.iamge_view);   // 10 yuan
        List<String> texts = TestSupport.texts(activity);
        // The three choices made above now show on the set-up screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("5公里", "一周跑4天", "10元", "1.00")));

        // Joining without a way to pay is caught before anything is sent.
        activity.findViewById(R.id.ic_group_address).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.table("run_custom_plans").length());

        // The pay stand-in answers unpaid: the order stays unpaid and the app says so.
        activity.findViewById(R.id.num_layout).performClick();
        activity.findViewById(R.id.ic_group_address).performClick();
        TestSupport.awaitToast("支付已取消");
        JSONObject plan = backend.table("run_custom_plans").getJSONObject(0);
        assertEquals("WAIT_PAY", plan.getString("status"));
        assertEquals(5, plan.getInt("dailyKm"));
        assertEquals(4, plan.getInt("frequency"));
        assertEquals(10, plan.getInt("deposit"));

        // Paid: the challenge starts and its start page shows it.
        PayTask.answerPaidForTest = true;
        // Joining again while paid reuses row 0 and moves it to IN_PROGRESS. The set-up screen
        // finishes and opens the start page.
        activity.findViewById(R.id.ic_group_address).performClick();
        TestSupport.await(() -> activity.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        plan = backend.table("run_custom_plans").getJSONObject(0);
        assertEquals("IN_PROGRESS", plan.getString("status"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessStartActivity.class.getName(), next.getComponent().getClassName());
        SuccessStartActivity start = Robolectric.buildActivity(SuccessStartActivity.class, next).setup().get();
        // The start page describes 4 runs of 5 km within seven days.
        TestSupport.await(() -> TestSupport.texts(start).toString().contains("在未来七天内完成4次5km"));
    }

    @Test
    public void projectChallengeNeedsADepositAndIsPaid() throws Exception {
        CustomizedPlanActivity activity = Robolectric.buildActivity(CustomizedPlanActivity.class).setup().get();
        // Waits until the project list has loaded; the first project, 3 km, is preselected.
        TestSupport.await(() -> TestSupport.texts(activity).contains("3km"));
        // The first project is chosen; no deposit yet.
        activity.findViewById(R.id.num_layout).performClick();
        // With no deposit chosen, paying stops at a toast.
        assertEquals("请选择挑战初始金额", ShadowToast.getTextOfLatestToast());

        GridViewForScrollView deposits = activity.findViewById(R.id.record_iamge);
        // Position 1 in the deposit grid is the 50 yuan amount, and the adapter records it as
        // selected.
        deposits.performItemClick(null, 1, 1);   // 50 yuan
        assertEquals(1, ((ChallengeMoneyAdapter) deposits.getAdapter()).getSelectPosition());
        // WeChat's stand-in answers unpaid.
        activity.findViewById(R.id.qualification_text).performClick();
        activity.findViewById(R.id.ic_group_address).performClick();
        TestSupport.awaitToast("支付已取消");
        assertEquals("WAIT_PAY", backend.table("run_activity_users").getJSONObject(0).getString("status"));

        // Picks the first payment method again. With a paid answer, the joined row moves to
        // IN_PROGRESS and keeps deposit id 2 for the grid's position 1.
        activity.findViewById(R.id.num_layout).performClick();
        PayTask.answerPaidForTest = true;
        activity.findViewById(R.id.ic_group_address).performClick();
        TestSupport.await(() -> activity.isFinishing());
        JSONObject joined = backend.table("run_activity_users").getJSONObject(0);
        assertEquals("IN_PROGRESS", joined.getString("status"));
        assertEquals(2, joined.getLong("depositId"));

        // The run tab's challenge page shows the project challenge.
        View page = planPage(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        // The run tab shows the project challenge's 3 km and 50 deposit, with no runs yet.
        TestSupport.await(() -> "0/3".equals(((TextView) page.findViewById(R.id.arrow)).getText().toString()));
        assertEquals("3km", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        assertEquals("50", ((TextView) page.findViewById(R.id.shouye)).getText().toString());
    }

    /** The run tab's challenge page, brought up as the user swipes to it. */
    private static PlanResultFragment planPage(FragmentActivity main) {
        Fragment run = main.getSupportFragmentManager().findFragmentByTag("run");
        ((ViewPager) run.getView().findViewById(R.id.item_climbing)).setCurrentItem(1, false);
        // Keeps the last PlanResultFragment found. It returns null when there is none, and the
        // caller's getView then throws.
        PlanResultFragment page = null;
        for (Fragment fragment : run.getChildFragmentManager().getFragments()) {
            page = fragment instanceof PlanResultFragment ? (PlanResultFragment) fragment : page;
        }
        return page;
    }

    /** Opens a setting's screen, taps a choice there and comes back to the challenge. */
    private static void choose(ActivityController<CustomChallengeActivity> controller, int setting,
            Class<? extends Activity> screen, int choice) {
        // Taps the setting and checks that the activity it starts is the expected screen.
        controller.get().findViewById(setting).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(screen, intent).setup().get();
        chooser.findViewById(choice).performClick();
        // A choice closes its screen at once.
        assertTrue(chooser.isFinishing());
        // Takes the set-up screen through its return lifecycle, so that it shows the new choice.
        controller.pause().stop().restart().resume();
    }
}
