/*
 * Shows a calendar header above a list of events and keeps the two in step. Changing the month,
 * tapping a day or tapping the calendar title each sets startDate and endDate and fires a request
 * through EventListModel.riliEvents. Every request callback posts its result to handler under a
 * what code, so list updates run on the handler's thread; the day and month cases replace the
 * list, and the page case appends when page is above 1. A month change also asks CalendarModel for
 * per-day counts, and the CALENDAR case then runs ApiSimulator, whose onPostExecute marks days
 * that have events and disables the rest. Scrolling to the bottom loads further pages while the
 * last response reports more.
 */
package com.seldeno.mls.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.ComDetailActivity;
import com.seldeno.mls.adapter.EventAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CalendarContentModel;
import com.seldeno.mls.model.CalendarModel;
import com.seldeno.mls.model.EventListModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.rili.CalendarDay;
import com.seldeno.mls.rili.MaterialCalendarView;
import com.seldeno.mls.rili.OnDateSelectedListener;
import com.seldeno.mls.rili.OnMonthChangedListener;
import com.seldeno.mls.rili.decorators.ADayDecorator;
import com.seldeno.mls.rili.decorators.DayDisableDecorator;
import com.seldeno.mls.rili.decorators.MySelectorDecorator;
import com.seldeno.mls.rili.decorators.OneDayDecorator;
import com.seldeno.mls.utils.DialogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiLiFragment extends Fragment {
    /**
     * Message what codes that route each request result to its branch in handler; the values only
     * need to differ from one another.
     */
    private final static int SEARCH_DAY = 16;
    private final static int SEARCH_MONTH = 17;
    private final static int CALENDAR = 18;
    private final static int SEARCH_PAGE = 19;

    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
    private boolean isClick;
    MaterialCalendarView widgetView;
    /**
     * Formats the request bounds; the handler branches and ApiSimulator read the month as the
     * second '-' field of startDate, so this pattern keeps the month at split index 1.
     */
    SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Header text for a whole month: year then month.
     */
    SimpleDateFormat mFormat = new SimpleDateFormat(
            "yyyy" + "年" + "MM" + "月");
    SimpleDateFormat yFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static final DateFormat FORMATTER = SimpleDateFormat
            .getDateInstance();
    private CalendarDay isDay;
    private boolean isSelect;
    /**
     * Range chosen by the last month, day or title action; onScroll reuses both for further pages,
     * and the month filter reads startDate.
     */
    private String startDate;
    private String endDate;

    /**
     * Handed to the adapter at creation and refilled in place by the handler branches before each
     * notifyDataSetChanged.
     */
    List<EventModel> events = new ArrayList<>();

    EventAdapter riliAdapter;
    ListView listView;
    TextView textView;
    /**
     * Current page of the active range; each range change resets it to 1 so the next SEARCH_PAGE
     * result replaces the list instead of appending.
     */
    int page = 1;
    /**
     * True while a page request is in flight; it keeps repeated onScroll calls at the bottom from
     * firing duplicate requests.
     */
    private boolean isLoadingPage;

    /**
     * Latest response of any event request; onScroll reads isHasNext from it to decide whether
     * another page exists.
     */
    private EventListModel eventListModel;
    private CalendarModel calendarModel;
    /**
     * Replaced on each month change; the title click builds its month range from it.
     */
    private CalendarDay nowDay = new CalendarDay();
    private TextView noTextView;

    List<Map<String, String>> dayMap;
    // 带赛事的日期
    List<Integer> dates2;
    // 不带赛事的日期
    List<Integer> disDay;
    int count2;
    /**
     * Set on month change from the calendar moved one month ahead, so mmonth's 0-based value
     * equals the shown month's 1-based number (shown March gives 3); the no-data branch of
     * ApiSimulator uses both.
     */
    int yyear;
    int mmonth;

    /* 刚创建时候执行 */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rili, container, false);

        return view;
    }

    /*
     * 当view和ViewGroup创建完成后执行 @param view @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The calendar and its caption live in a separately inflated header, so list position 0 is
        // the calendar and event rows start at 1.
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.rili_header_view, null, false);
        widgetView = (MaterialCalendarView) v.findViewById(R.id.calendarView);
        noTextView = (TextView) view.findViewById(R.id.text_dialog);
        textView = (TextView) v.findViewById(R.id.textView);
        listView = (ListView) view.findViewById(R.id.rili_list);
        // Called before setAdapter, which older platform versions require for header views to
        // show.
        listView.addHeaderView(v);

        riliAdapter = new EventAdapter(getActivity(), events);
        listView.setAdapter(riliAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int i, long l) {
                // 点击的是头部日历
                if (i < 1) {
                    return;
                }
                // Position i counts the header, so adapter item i - 1 is the tapped event; its id
                // opens the detail screen.
                Intent intent = new Intent(getActivity(),
                        ComDetailActivity.class);
                intent.putExtra("id",
                        ((EventModel) riliAdapter.getItem(i - 1)).getId());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // The sum equals the total only when the last row is on screen, e.g. first 5,
                // visible 6, total 11.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    if (eventListModel != null) {
                        // The flag is cleared by the SEARCH_PAGE branch or by the fail callback,
                        // so a failed page can be retried by scrolling again.
                        if (eventListModel.isHasNext() && !isLoadingPage) {
                            isLoadingPage = true;
                            page++;
                            searchEventPage(page, startDate, endDate);
                        }
                    }
                }
            }
        });

        widgetView.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title drops the day selection and goes back to the whole shown
                // month, from nowDay up to the same day one month later.
                page = 1;
                widgetView.clearSelection();
                Calendar calendar = nowDay.getCalendar();
                calendar.add(Calendar.MONTH, 1);
                startDate = sFormat.format(nowDay.getDate());
                endDate = sFormat.format(calendar
                        .getTime());
                textView.setText(mFormat.format(nowDay.getDate()) + "的赛事");
                // Delayed 500 ms on the main looper; the request is built again from nowDay and
                // the same calendar instance, and its result goes through SEARCH_PAGE with page 1,
                // which clears the list first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchEventPage(1, sFormat.format(nowDay.getDate()), sFormat.format(calendar
                                .getTime()));
                    }
                }, 500);
            }
        });

        widgetView.setDynamicHeightEnabled(false);
        widgetView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget,
                    @NonNull final CalendarDay date, boolean selected) {
                // Stored range is day start to next day start, used if the user then scrolls for
                // more pages of this day.
                page = 1;
                widget.invalidateDecorators();

                textView.setText(getSelectedDatesString());

                Calendar calendar = date.getCalendar();
                calendar.add(Calendar.DATE, 1);
                startDate = sFormat.format(date.getDate());
                endDate = sFormat.format(calendar
                        .getTime());
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Runs off the main thread; the query ends 86,399,999 ms after the day's
                        // start, so it is formatted as 23:59:59 of the same day. The result
                        // reaches the list only through handler.
                        searchEventDay(1, sFormat.format(date.getDate()), sFormat.format(new Date(date
                                .getDate().getTime() + 24 * 60 * 60 * 1000 - 1)));
                    }
                }.start();

            }
        });

        widgetView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget,
                    final CalendarDay date) {
                // nowDay is kept so a later title tap can rebuild this month's range.
                page = 1;
                nowDay = date;
                Calendar calendar = date.getCalendar();
                // 加一个月
                calendar.add(Calendar.MONTH, 1);

                textView.setText(mFormat.format(date.getDate()) + "的赛事");

                int neYearXG = calendar.get(Calendar.YEAR);
                int neMonthXG = calendar.get(Calendar.MONTH);

                yyear = calendar.get(Calendar.YEAR);
                mmonth = calendar.get(Calendar.MONTH);

                // startDate is the first shown day of the new month and endDate the same day one
                // month later; the month filter in handler drops events outside startDate's month.
                startDate = sFormat.format(date.getDate());
                endDate = sFormat.format(calendar
                        .getTime());
                // After 200 ms both the per-day counts (CALENDAR branch) and the month's events
                // (SEARCH_MONTH branch) are requested; the month is passed to requestCalencar as 1
                // to 12. Any exception is only printed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestCalencar(date.getCalendar().get(
                                    Calendar.YEAR), date.getDate()
                                    .getMonth() + 1);
                            searchEvent(1, sFormat.format(date.getDate()),
                                    sFormat.format(calendar.getTime()));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);

            }
        });

        // 设置日历最小范围
        Calendar calendar = Calendar.getInstance();
        // Limits navigation to the current year, January 1 through December 31.
        calendar.set(calendar.get(Calendar.YEAR), 0, 1);

        widgetView.setMinimumDate(calendar.getTime());

        // 设置日历最大范围
        calendar.set(calendar.get(Calendar.YEAR), 11, 31);
        widgetView.setMaximumDate(calendar.getTime());

        // 增加装饰器
        widgetView.addDecorators(new MySelectorDecorator(getActivity()));
    }

    /* 分页请求数据 */
    public void searchEventPage(int page, String startDate, String endDate) {

        // On success the model is stored for onScroll and posted as SEARCH_PAGE; on failure only
        // the loading flag is cleared.
        EventListModel.riliEvents(page, startDate, endDate).done(
                new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        eventListModel = (EventListModel) arguments.get(0);
                        Message msg = handler.obtainMessage();
                        msg.what = SEARCH_PAGE;
                        msg.obj = arguments.get(0);
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        isLoadingPage = false;
                    }
                });
    }

    /* 点击日期请求数据 */
    public void searchEventDay(int page, String startD, String endD) {
        EventListModel.riliEvents(page, startD, endD)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        eventListModel = (EventListModel) arguments.get(0);
                        Message msg = handler.obtainMessage();
                        msg.what = SEARCH_DAY;
                        msg.obj = arguments.get(0);
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {

                    }
                });
    }

    /* 切换月份请求Events */
    public void searchEvent(int numsize, String start, String end) {

        EventListModel.riliEvents(numsize, start, end).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                eventListModel = (EventListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.what = SEARCH_MONTH;
                msg.obj = arguments.get(0);
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });

    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so every
     * result branch touches views on that thread even when the request began on the thread started
     * by onDateSelected.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SEARCH_DAY:
                if (((EventListModel) msg.obj).isSuccess()) {

                    // The day result replaces the list: only events whose play time, taken as its
                    // first ten characters yyyy-MM-dd, has the same month field as startDate are
                    // kept, e.g. "…-03-…" keeps only events with month "03".
                    events.clear();
                    List<EventModel> eventList = ((EventListModel) msg.obj).getEvents();
                    String mon = null;
                    if (startDate != null || !startDate.equals("")) {
                        mon = startDate.split("-")[1];
                    }
                    for (int i = 0; i < eventList.size(); i++) {
                        String start = eventList.get(i).getPlayTime()
                                .substring(0, 10);
                        String temmon = start.split("-")[1];
                        if (temmon.equals(mon)) {
                            events.add(eventList.get(i));
                        }
                    }
                    // The adapter is given both the filtered list and startDate before the redraw.
                    riliAdapter.refleshDate(events, startDate);
                    riliAdapter.notifyDataSetChanged();
                }
                else {
                    DialogUtil
                            .showMessage(((EventListModel) msg.obj).getMessage());
                }
                break;
            case SEARCH_MONTH:
                if (((EventListModel) msg.obj).isSuccess()) {
                    events.clear();
                    List<EventModel> list = ((EventListModel) msg.obj).getEvents();
                    String mon = null;
                    if (startDate != null || !startDate.equals("")) {
                        mon = startDate.split("-")[1];
                    }
                    for (int i = 0; i < list.size(); i++) {
                        String start = list.get(i).getPlayTime()
                                .substring(0, 10);
                        String temmon = start.split("-")[1];
                        if (temmon.equals(mon)) {
                            events.add(list.get(i));
                        }
                    }
                    riliAdapter.refleshDate(events, startDate);
                    riliAdapter.notifyDataSetChanged();

                    // The empty-month text checks the unfiltered response list, so it stays blank
                    // when events exist only outside startDate's month.
                    if (list.size() == 0) {
                        noTextView.setText("本月没有赛事");
                    }
                    else {
                        noTextView.setText("");
                    }
                }
                else {
                    DialogUtil
                            .showMessage(((EventListModel) msg.obj).getMessage());
                }
                break;
            case CALENDAR:
                // Decorators are recomputed only when the response carries a calendar list;
                // ApiSimulator then reads calendarModel and startDate in onPostExecute.
                calendarModel = (CalendarModel) msg.obj;
                if (calendarModel != null && calendarModel.getCalendar() != null) {
                    widgetView.invalidateDecorators();
                    new ApiSimulator()
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                break;
            case SEARCH_PAGE:
                // Cleared before the success check so an error response also lets the next scroll
                // request again.
                isLoadingPage = false;
                if (((EventListModel) msg.obj).isSuccess()) {
                    // Page 1 replaces the list; later pages append the filtered events after those
                    // already shown.
                    if (page==1) {
                        events.clear();
                    }
                    List<EventModel> list = ((EventListModel) msg.obj).getEvents();
                    String mon = null;
                    if (startDate != null || !startDate.equals("")) {
                        mon = startDate.split("-")[1];
                    }
                    for (int i = 0; i < list.size(); i++) {
                        String start = list.get(i).getPlayTime()
                                .substring(0, 10);
                        String temmon = start.split("-")[1];
                        if (temmon.equals(mon)) {
                            events.add(list.get(i));
                        }
                    }
                    // Unlike the other two branches, refleshDate is not called, so the adapter
                    // keeps the date it got last time.
                    riliAdapter.notifyDataSetChanged();
                }
                else {
                    DialogUtil
                            .showMessage(((EventListModel) msg.obj).getMessage());
                }
                break;
            }

        }
    };

    /**
     * Caption for a selected day, formatted with the default-locale date style; it falls back to a
     * fixed text when nothing is selected.
     */
    private String getSelectedDatesString() {
        CalendarDay date = widgetView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return FORMATTER.format(date.getDate()) + "的赛事";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Month is sent as a 1-based number string; the result is posted as CALENDAR, and a failure
     * shows the network error text.
     */
    private void requestCalencar(int year, int month) {
        String sYear = year + "";
        String sMonth = month + "";
        CalendarModel.getCalendarModel(sYear, sMonth)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        Message msg = handler.obtainMessage();
                        msg.what = CALENDAR;
                        msg.obj = arguments.get(0);
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        DialogUtil.showMessage(MApplication.getInstance().getString(R.string.empty_net_text));
                    }
                });
    }

    /**
     * Runs on the thread pool; doInBackground builds a list, and onPostExecute, back on the main
     * thread, adds per-day decorators from calendarModel for startDate's month.
     */
    private class ApiSimulator extends
            AsyncTask<Void, Void, List<CalendarDay>> {
        int value = 1;

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
            // Thirty days spaced five days apart, starting two months before today, so they span
            // 145 days.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -2);

            ArrayList<CalendarDay> dates = new ArrayList<>();
            for (int i = 0; i < 30; i++) {
                final CalendarDay day = CalendarDay.from(calendar);
                dates.add(day);
                calendar.add(Calendar.DATE, 5);
            }
            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            // Skips decorating once the hosting activity is finishing.
            if (getActivity() != null && getActivity().isFinishing()) {
                return;
            }

            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
            String smonth = startDate.split("-")[1];
            dates2 = new ArrayList<>();
            dates2.clear();
            String date;
            // 带赛事的天数
            for (int i = 0; i < calendarModel.getCalendar().size(); i++) {
                // Each entry's date is split on '-'; only entries whose month field equals
                // startDate's month are kept as day numbers.
                date = ((CalendarContentModel) calendarModel.getCalendar().get(i)).getDate();
                String smonth2 = date.split("-")[1];
                if (smonth.equals(smonth2)) {
                    // parseInt drops a leading zero, so "07" becomes day 7.
                    int day = Integer.parseInt(date.split("-")[2]);
                    dates2.add(day);
                    int count = ((CalendarContentModel) calendarModel.getCalendar().get(i)).getCount();

                    Date t = null;
                    try {
                        t = formatter2.parse(((CalendarContentModel) calendarModel.getCalendar()
                                .get(i)).getDate());
                        // Each kept day gets an ADayDecorator carrying that day's count.
                        widgetView.addDecorator(new ADayDecorator(t, count));
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (calendarModel.getCalendar().size() > 0) {
                // count2 is the number of days in startDate's month, the bound for the loop that
                // finds days without events.
                int month = Integer.parseInt(startDate.split("-")[1]);
                int year = Integer.parseInt(startDate.split("-")[0]);
                count2 = getDaysByYearMonth(year, month);
            }

            if (calendarModel.getCalendar().size() > 0) {
                // The year and month for the disabled days come from the first calendar entry, not
                // from startDate.
                date = ((CalendarContentModel) calendarModel.getCalendar().get(0)).getDate();
                int month = Integer.parseInt(date.split("-")[1]);
                int year = Integer.parseInt(date.split("-")[0]);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -1);
                List<String> data = new ArrayList();
                disDay = new ArrayList<>();

                HashMap<String, String> forDay = new HashMap<>(count2);
                dayMap = new ArrayList<>();
                Map<String, String> dataMap = new HashMap<>();
                // Keys are unpadded day strings, matching the ""+i lookups below.
                for (int i = 0; i < dates2.size(); i++) {
                    dataMap.put(String.valueOf(dates2.get(i)), String.valueOf(dates2.get(i)));
                }
                // Every day from 1 to count2 not in dates2 goes into disDay, e.g. count2 30 with
                // events on days 3 and 17 gives 28 disabled days.
                for (int i = 1; i <= count2; i++) {
                    Map<String, String> map = new HashMap<>();
                    if (dataMap.get(""+i) == null) {
                        disDay.add(i);
                    }
                    map.put(""+i,dataMap.get(""+i));
                    dayMap.add(map);
                }
                for (int l = 0; l < disDay.size(); l++) {

                    // Month and day are unpadded here, like "yyyy-3-7"; SimpleDateFormat parsing
                    // accepts single-digit fields for MM and dd.
                    String ti = year + "-" + month + "-" + disDay.get(l);
                    Date d = null;
                    try {
                        d = yFormat
                                .parse(ti);
                        widgetView.addDecorator(new DayDisableDecorator(d, l));
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Emptied so the next run starts from an empty day list.
                dates2.clear();
            }
            else {
                // 本月的日期数
                int count = getDaysByYearMonth(yyear, mmonth);
                for (int i = 1; i <= count; i++) {
                    // yyear and mmonth hold the shown month (see the month listener), and the
                    // month is zero-padded here before parsing.
                    String ti = yyear
                            + "-"
                            + (mmonth < 10 ? "0" + mmonth
                                    : mmonth) + "-" + i;

                    Date d = null;
                    try {
                        d = yFormat.parse(ti);
                        // With no calendar entries every day of the month gets a
                        // DayDisableDecorator, the loop index passed as the second argument.
                        widgetView.addDecorator(new DayDisableDecorator(d, i));
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // cancel is called after the result has already been delivered.
            cancel(true);
        }
    }

    /**
     * 根据 年 月 获取对应的月份 天数
     * */
    public static int getDaysByYearMonth(int year, int month) {
        // Sets the 1-based month as a 0-based field on day 1, then rolls the day back by one; roll
        // wraps within the month without changing it, so the result is the last day, e.g. month 2
        // in a leap year gives 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

}
