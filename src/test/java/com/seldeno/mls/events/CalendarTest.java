/*
 * Robolectric tests of the events calendar, both as RiliActivity and as RiLiFragment, against the
 * in-process backend. thisMonthsEvents first replaces the backend's events with three in the
 * current month, on days 5, 5 and 20. The helpers find a visible day cell by its number, detect an
 * event mark by its DotSpans span, and count list rows without headers. Month loads start on a
 * timer, so monthLoaded advances the main looper before it polls.
 */
package com.seldeno.mls.events;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.ComDetailActivity;
import com.seldeno.mls.activity.MatchDetailActivity;
import com.seldeno.mls.activity.RiliActivity;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.fragment.RiLiFragment;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.rili.MaterialCalendarView;
import com.seldeno.mls.rili.decorators.DotSpans;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events calendar: this month's event days marked and listed, a day's events, month changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

    /** Leaves on the server only two events on day 5 and one on day 20 of this month. */
    private static void thisMonthsEvents(Backend backend) throws Exception {
        JSONArray events = backend.table("events");
        // Copies the first existing event as a template, so the new events keep its other fields.
        // An empty events table makes getJSONObject throw.
        JSONObject template = new JSONObject(events.getJSONObject(0).toString());
        while (events.length() > 0) {
            events.remove(0);
        }
        // The current year in four digits and month in two, joined by a hyphen.
        String month = String.format("%1$tY-%1$tm", Calendar.getInstance());
        int[] days = {5, 5, 20};
        for (int i = 0; i < days.length; i++) {
            // Ids and name suffixes run 1 to 3. The day is zero-padded, and each event starts at
            // 08:00.
            events.put(new JSONObject(template.toString()).put("id", i + 1).put("name", "日历赛事" + (i + 1))
                    .put("playTime", String.format("%s-%02d 08:00:00", month, days[i])));
        }
    }

    private static CheckedTextView day(View calendar, String text) {
        // A depth-first search for a visible CheckedTextView whose text equals the day number.
        // Visibility skips hidden cells that carry the same number, and the method returns null
        // when no cell matches.
        if (calendar instanceof CheckedTextView && ((TextView) calendar).getText().toString().equals(text)
                && calendar.getVisibility() == View.VISIBLE) {
            return (CheckedTextView) calendar;
        }
        if (calendar instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) calendar).getChildCount(); i++) {
                CheckedTextView found = day(((ViewGroup) calendar).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean marked(CheckedTextView day) {
        // Assumes the day text is Spanned; a plain string would throw ClassCastException.
        return ((Spanned) day.getText()).getSpans(0, day.getText().length(), DotSpans.class).length > 0;
    }

    /** Waits for a month's events: the screen starts loading them 200 ms after the month shows. */
    private static void monthLoaded(java.util.function.BooleanSupplier condition) throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        TestSupport.await(condition);
    }

    private static int rows(ListView list) {
        // Subtracts the list's header views, so that with one header, list position 1 is the first
        // event, as the test below reads it.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void monthShowsItsEventDaysAndADayItsEvents() throws Exception {
        thisMonthsEvents(TestSupport.backend());
        Activity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        View tags = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("events").getView();
        TestSupport.await(() -> ((TextView) tags.findViewById(R.id.home_tag1)).getText().toString().equals("赛历"));
        tags.findViewById(R.id.l_tag0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RiliActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(RiliActivity.class, intent).setup().get();
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        ListView list = activity.findViewById(R.id.rili_list);

        // Waits for all three events to be listed and for day 20 to be marked.
        monthLoaded(() -> rows(list) == 3 && marked(day(calendar, "20")));
        assertTrue(marked(day(calendar, "5")));
        // Days with events are enabled and others are disabled, which is why tapping day 6 later
        // changes nothing.
        assertTrue(day(calendar, "5").isEnabled());
        assertFalse(marked(day(calendar, "6")));
        assertFalse(day(calendar, "6").isEnabled());
        TestSupport.screenshot(activity, "events-calendar");

        day(calendar, "5").performClick();
        // Tapping day 5 narrows the list to its two events.
        TestSupport.await(() -> rows(list) == 2);
        assertEquals("日历赛事1", ((EventModel) list.getItemAtPosition(1)).getName());
        // Position 2 is the second event, id 2, which the activity opens in MatchDetailActivity.
        list.getOnItemClickListener().onItemClick(list, null, 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));

        // A day without events can't be picked: the list stays as it was.
        day(calendar, "6").performClick();
        // Runs pending main-looper work, so any reload the tap would cause has taken place before
        // the count check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, rows(list));
    }

    @Test
    public void changingMonthsReloadsTheListAndTheFragmentShowsTheSame() throws Exception {
        thisMonthsEvents(TestSupport.backend());
        Activity activity = Robolectric.buildActivity(RiliActivity.class, new Intent()).setup().get();
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        ListView list = activity.findViewById(R.id.rili_list);
        TextView empty = activity.findViewById(R.id.text_dialog);
        monthLoaded(() -> rows(list) == 3);

        // To the month beside this one (next in January, else previous): no events there.
        boolean january = Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY;
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        header.getChildAt(january ? 2 : 0).performClick();
        // The adjacent month has no events, so the list empties and the empty-month text shows.
        monthLoaded(() -> rows(list) == 0 && empty.getText().toString().equals("本月没有赛事"));
        header.getChildAt(january ? 0 : 2).performClick();
        // Back in this month, the three events return and the empty text clears.
        monthLoaded(() -> rows(list) == 3 && empty.getText().length() == 0);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RiLiFragment()).commitNow();
        ListView fragmentList = host.findViewById(R.id.rili_list);
        monthLoaded(() -> rows(fragmentList) == 3);
        // Position 3 is the third event, id 3; the fragment opens events in ComDetailActivity
        // rather than the activity's MatchDetailActivity.
        fragmentList.getOnItemClickListener().onItemClick(fragmentList, null, 3, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ComDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("id", 0));
    }
}
