/*
 * Shows one month of matches as a calendar with an event list under it, and keeps both in step
 * with the day or month the user picks. Day, month and title listeners set startDate and endDate,
 * then start server queries whose done-callbacks post the result to the shared handler under a
 * message code. The handler filters events to startDate's month and refreshes the adapter, or
 * stores the calendar model and starts ApiSimulator to add per-day decorators. Scrolling to the
 * list's end fetches further pages while eventListModel reports another page.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.EventAdapter;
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
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class RiliActivity extends Activity implements View.OnClickListener {
	MaterialCalendarView widgetView;
	/**
	 * Locale-default date format, used for the header text of a selected day.
	 */
	private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
	private TopView topView;
	TextView textView;
	ListView listView;
	EventAdapter riliAdapter;
	/**
	 * endDate and startDate bound the current query in sFormat form; the handler and ApiSimulator
	 * split startDate on "-" and read index 1 as the month, e.g. "2016-03-01 00:00:00" gives "03".
	 */
	private String endDate;
	private String startDate;
	/**
	 * Message codes that tell the handler which request a reply belongs to.
	 */
	private static final int SEARCH_DAY = 16;
	private static final int SEARCH_MONTH = 17;
	private static final int CALENDAR = 18;
	private static final int SEARCH_PAGE = 19;
	SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat mFormat = new SimpleDateFormat("yyyy年MM月");
	SimpleDateFormat yFormat = new SimpleDateFormat("yyyy-MM-dd");
	private EventListModel eventListModel;
	private boolean isClick;
	/**
	 * Set before a scroll-triggered page request and cleared on its reply or failure, so only one
	 * page request runs at a time.
	 */
	private boolean isLoadingPage;
	List<EventModel> events = new ArrayList<EventModel>();
	/**
	 * Day numbers in startDate's month that have events, filled and then emptied by
	 * ApiSimulator.onPostExecute.
	 */
	List<Integer> eventDates;
	List<Map<String, String>> dayMap;
	/**
	 * Number of days in startDate's month, from getDaysByYearMonth.
	 */
	int dayCount;
	/**
	 * Current result page; each day, month or title pick resets it to 1 and scrolling increments
	 * it.
	 */
	int page = 1;
	private CalendarModel calendarModel;
	private boolean isSelect;
	private TextView noTextView;
	List<Integer> disabledDays;
	/**
	 * First day of the displayed month, replaced in onMonthChanged and read by the title click.
	 */
	private CalendarDay nowDay = new CalendarDay();
	private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
	private CalendarDay isDay;
	/**
	 * Taken from a calendar one month ahead of the shown month, so the 0-based month field equals
	 * the shown month counted from 1: March gives selectedMonth 3.
	 */
	int selectedYear;
	int selectedMonth;
	/**
	 * Built while the activity is constructed, so messages are handled on the main thread; every
	 * network callback posts here instead of touching views itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SEARCH_DAY:
					if (((EventListModel)msg.obj).isSuccess()) {
						events.clear();
						List<EventModel> eventList = ((EventListModel)msg.obj).getEvents();
						String preMonth = null;
						// preMonth is startDate's month; events whose playTime falls in another
						// month are dropped, e.g. playTime "2016-03-05 19:30:00" cuts to
						// "2016-03-05" and yields "03".
						if (startDate != null || !startDate.equals("")) {
							String[] split = startDate.split("-");
							preMonth = split[1];
						}
						for (int i = 0; i < eventList.size(); i++) {
							String month = eventList.get(i).getPlayTime().substring(0, 10).split("-")[1];
							if (month.equals(preMonth)) {
								events.add(eventList.get(i));
							}
						}
						riliAdapter.refleshDate(events, startDate);
						riliAdapter.notifyDataSetChanged();
					} else {
						DialogUtil.showMessage(((EventListModel)msg.obj).getMessage());
					}
					break;
				// Same month filter as a day search, and also sets the empty-month notice.
				case SEARCH_MONTH:
					if (((EventListModel)msg.obj).isSuccess()) {
						events.clear();
						List<EventModel> eventList = ((EventListModel)msg.obj).getEvents();
						String preMonth = null;
						if (startDate != null || !startDate.equals("")) {
							String[] split = startDate.split("-");
							preMonth = split[1];
						}
						for (int i = 0; i < eventList.size(); i++) {
							String month = eventList.get(i).getPlayTime().substring(0, 10).split("-")[1];
							if (month.equals(preMonth)) {
								events.add(eventList.get(i));
							}
						}
						riliAdapter.refleshDate(events, startDate);
						riliAdapter.notifyDataSetChanged();
						// Tests the reply's list before filtering, so the notice reflects what the
						// server returned.
						if (eventList.size() == 0) {
							noTextView.setText("本月没有赛事");
						} else {
							noTextView.setText("");
						}
					} else {
						DialogUtil.showMessage(((EventListModel)msg.obj).getMessage());
					}
					break;
				case SEARCH_PAGE:
					// Cleared before checking success, so the next scroll can request again even
					// after an error reply.
					isLoadingPage = false;
					if (((EventListModel)msg.obj).isSuccess()) {
						// Page 1 replaces the list; later pages append to it.
						if (page == 1) {
							events.clear();
						}
						List<EventModel> eventList = ((EventListModel)msg.obj).getEvents();
						String preMonth = null;
						if (startDate != null || !startDate.equals("")) {
							String[] split = startDate.split("-");
							preMonth = split[1];
						}
						for (int i = 0; i < eventList.size(); i++) {
							String month = eventList.get(i).getPlayTime().substring(0, 10).split("-")[1];
							if (month.equals(preMonth)) {
								events.add(eventList.get(i));
							}
						}
						riliAdapter.notifyDataSetChanged();
					} else {
						DialogUtil.showMessage(((EventListModel)msg.obj).getMessage());
					}
					break;
				case CALENDAR:
					calendarModel = ((CalendarModel)msg.obj);

					// ApiSimulator reads calendarModel.getCalendar(), so it is only started when
					// that list exists.
					if (calendarModel != null && calendarModel.getCalendar() != null) {
						widgetView.invalidateDecorators();
						// Running on the shared thread pool executor keeps this task from queueing
						// behind other AsyncTasks on the default serial executor.
						new ApiSimulator().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					}

					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_rili);
		// The calendar is inflated separately and added as a list header, so it scrolls together
		// with the events.
		View v = LayoutInflater.from(this).inflate(R.layout.rili_header_view, null, false);
		widgetView = (MaterialCalendarView) v.findViewById(R.id.calendarView);
		noTextView = (TextView) findViewById(R.id.text_dialog);

		textView = (TextView) v.findViewById(R.id.textView);

		listView = (ListView) findViewById(R.id.rili_list);
		topView = (TopView) findViewById(R.id.top_title);
		topView.setTitleText("赛事日历");
		listView.addHeaderView(v);
		riliAdapter = new EventAdapter(this, events);

		listView.setAdapter(riliAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the header are ignored; item positions are shifted by the one header.
				if (position < listView.getHeaderViewsCount()) {
					return;
				}
				Intent intent = new Intent(RiliActivity.this, MatchDetailActivity.class);
				intent.putExtra("id", ((EventModel)riliAdapter.getItem(position - 1)).getId());
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
				// When the last row is visible, the next page is requested unless one is loading
				// or the last reply had no next page.
				if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
					if (!isLoadingPage && eventListModel != null && eventListModel.isHasNext()) {
						isLoadingPage = true;
						page++;
						searchEventPage(page, startDate, endDate);
					}
				}
			}
		});
		widgetView.getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title tap goes back to the whole displayed month: clears the day selection and
				// queries from nowDay to one month later.
				page = 1;
				widgetView.clearSelection();
				final Calendar calendar = nowDay.getCalendar();
				// Example: nowDay 2016-03-01 gives endDate "2016-04-01 00:00:00".
				calendar.add(Calendar.MONTH, 1);
				startDate = sFormat.format(nowDay.getDate());
				endDate = sFormat.format(calendar.getTime());
				textView.setText(mFormat.format(nowDay.getDate()) + "的赛事");
				// The query runs 100 ms later on the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						searchEventPage(
								1,
								sFormat.format(nowDay.getDate()),
								sFormat.format(calendar.getTime()));
					}
				}, 100);
			}
		});
		widgetView.setDynamicHeightEnabled(false);
		widgetView.setOnDateChangedListener(new OnDateSelectedListener() {

			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull final CalendarDay date,
				boolean selected) {
				// Day pick: page 1, header shows the chosen date, and startDate and endDate span
				// that day to the next midnight.
				page = 1;
				widget.invalidateDecorators();
				textView.setText(getSelectedDatesString());
				final Calendar calendar = date.getCalendar();
				calendar.add(Calendar.DATE, 1);
				startDate = sFormat.format(date.getDate());
				endDate = sFormat.format(calendar.getTime());
				// The request starts from a new thread; its result still reaches the views through
				// the handler. Its end bound is the day's last millisecond, e.g. 2016-03-05
				// 23:59:59, not the stored endDate.
				new Thread() {
					@Override
					public void run() {
						super.run();
						searchEventDay(
								1,
								sFormat.format(date.getDate()),
								sFormat.format(new Date(date.getDate().getTime() + DateUtils.DAY_IN_MILLIS - 1)));
					}
				}.start();

			}
		});
		widgetView.setOnMonthChangedListener(new OnMonthChangedListener() {

			@Override
			public void onMonthChanged(MaterialCalendarView widget, final CalendarDay date) {
				page = 1;
				// Month change: nowDay becomes the new month's first day and the range spans one
				// month.
				nowDay = date;
				final Calendar calendar = nowDay.getCalendar();
				calendar.add(Calendar.MONTH, 1);
				textView.setText(mFormat.format(date.getDate()) + "的赛事");
				selectedYear = calendar.get(Calendar.YEAR);
				selectedMonth = calendar.get(Calendar.MONTH);
				startDate = sFormat.format(date.getDate());
				endDate = sFormat.format(calendar.getTime());
				// After 200 ms, both the per-day calendar counts and the month's event list are
				// requested; getMonth() is 0-based, so March is sent as 3.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							requestCalencar(date.getCalendar().get(Calendar.YEAR), date.getDate().getMonth() + 1);
							searchEvent(1, sFormat.format(date.getDate()), sFormat.format(calendar.getTime()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 200);
			}
		});
		// Limits the calendar to the current year, January 1 to December 31; set keeps the current
		// time of day.
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), 0, 1);
		widgetView.setMinimumDate(calendar.getTime());
		calendar.set(calendar.get(Calendar.YEAR), 11, 31);
		widgetView.setMaximumDate(calendar.getTime());
		// Styles the selected day.
		widgetView.addDecorators(new MySelectorDecorator(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_img:
				this.finish();
				break;
		}
	}

	/**
	 * Next-page query: the reply is kept in eventListModel for its hasNext flag and posted as
	 * SEARCH_PAGE; a failure only clears isLoadingPage.
	 */
	public void searchEventPage(int page, String startDate1, String endDate1) {
		EventListModel.riliEvents(page, startDate1, endDate1).done(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				eventListModel = (EventListModel)arguments.get(0);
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

	/**
	 * Single-day query posted as SEARCH_DAY; failures are ignored.
	 */
	public void searchEventDay(int page, String startDate1, String endDate1) {
		EventListModel.riliEvents(page, startDate1, endDate1).done(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				eventListModel = (EventListModel)arguments.get(0);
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

	/**
	 * Whole-month query posted as SEARCH_MONTH; failures are ignored.
	 */
	public void searchEvent(int page, String startDate1, String endDate1) {
		EventListModel.riliEvents(page, startDate1, endDate1).done(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				eventListModel = (EventListModel)arguments.get(0);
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
	 * Returns "No Selection" when no day is selected.
	 */
	private String getSelectedDatesString() {
		CalendarDay date = widgetView.getSelectedDate();
		if (date == null) {
			return "No Selection";
		}

		return FORMATTER.format(date.getDate()) + "的赛事";
	}

	/**
	 * Sends year and 1-based month as decimal strings; a reply is posted as CALENDAR, a failure
	 * shows the network message.
	 */
	private void requestCalencar(int year, int month) {
		String sYear = year + "";
		String sMonth = month + "";
		CalendarModel.getCalendarModel(sYear, sMonth).done(new ICallback() {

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
				DialogUtil.showMessage(getString(R.string.empty_net_text));
			}
		});
	}

	/**
	 * 得到指定年月的天数
	 */
	public static int getDaysByYearMonth(int year, int month) {

		// month is 1-based. Setting day 1 and then rolling DATE by -1 wraps within the month to
		// its last day without changing the month: 2016 and 2 set February 1 and roll to 29.
		Calendar a = Calendar.getInstance();

		a.set(Calendar.YEAR, year);

		a.set(Calendar.MONTH, month - 1);

		a.set(Calendar.DATE, 1);

		a.roll(Calendar.DATE, -1);

		int maxDate = a.get(Calendar.DATE);

		return maxDate;

	}

	/**
	 * Decorates the calendar with the days that have events and disables the
	 * days without events.
	 */
	private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

		int counter = 1;

		@Override
		protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
			// Builds 30 days five days apart, starting two months before today.
			final Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, -2);
			final ArrayList<CalendarDay> dates = new ArrayList<>();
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

			if (RiliActivity.this == null || !RiliActivity.this.isFinishing()) {
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
				// Only calendar entries in startDate's month are decorated; each gets an
				// ADayDecorator with its event count, and its day number goes into eventDates.
				String smonth = startDate.split("-")[1];
				eventDates = new ArrayList<Integer>();
				eventDates.clear();
				for (int i = 0; i < calendarModel.getCalendar().size(); i++) {

					String date = ((CalendarContentModel) calendarModel.getCalendar().get(i)).getDate();
					String smonth2 = date.split("-")[1];
					if (smonth.equals(smonth2)) {
						int day = Integer.parseInt(date.split("-")[2]);
						eventDates.add(day);
						int count = ((CalendarContentModel) calendarModel.getCalendar().get(i)).getCount();
						Date t;
						try {
							t = dateFormatter.parse(date);
							widgetView.addDecorator(new ADayDecorator(t, count));
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				}
				if (calendarModel.getCalendar().size() > 0) {

					// dayCount covers startDate's month and sizes the loop that finds days without
					// events.
					int month = Integer.parseInt(startDate.split("-")[1]);
					int year = Integer.parseInt(startDate.split("-")[0]);
					dayCount = getDaysByYearMonth(year, month);
				}
				if (calendarModel.getCalendar().size() > 0) {
					// The year and month of the days to disable come from the first calendar
					// entry.
					String date = ((CalendarContentModel) calendarModel.getCalendar().get(0)).getDate();

					int month = Integer.parseInt(date.split("-")[1]);
					int year = Integer.parseInt(date.split("-")[0]);
					Date d = null;
					final Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.MONTH, -1);
					List<Date> mlist = new ArrayList<Date>();
					disabledDays = new ArrayList<Integer>();
					Map<String, String> map = new HashMap<String, String>(dayCount);
					dayMap = new ArrayList<Map<String, String>>();
					Map<String, String> daysMap = new HashMap<String, String>();
					for (int j = 0; j < eventDates.size(); j++) {
						daysMap.put(eventDates.get(j) + "", eventDates.get(j) + "");
					}
					// Each day from 1 to dayCount missing from daysMap is disabled; dayMap gets
					// one single-entry map per day, with null where that day has no event.
					for (int j = 1; j <= dayCount; j++) {

						Map<String, String> datesMap = new HashMap<String, String>();
						if (daysMap.get(j + "") == null) {
							disabledDays.add(j);
						}
						datesMap.put(j + "", daysMap.get(j + ""));
						dayMap.add(datesMap);
					}
					for (int l = 0; l < disabledDays.size(); l++) {
						// Built without zero padding, e.g. "2016-3-7"; SimpleDateFormat still
						// parses the one-digit fields.
						final String ti = year + "-" + month + "-" + disabledDays.get(l);
						try {
							d = yFormat.parse(ti);
							widgetView.addDecorator(new DayDisableDecorator(d, l));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					eventDates.clear();

				} else {
					// No entries: every day of the shown month is disabled. Viewing March 2016
					// gives selectedMonth 3, 31 days and strings "2016-03-1" to "2016-03-31".
					int day = getDaysByYearMonth(selectedYear, selectedMonth);
					for (int i = 1; i <= day; i++) {
						final String ti = selectedYear + "-"
								+ (selectedMonth < 10 ? "0" + selectedMonth : selectedMonth) + "-"
								+ i;
						Date d = null;
						try {
							d = yFormat.parse(ti);
							widgetView.addDecorator(new DayDisableDecorator(d, i));
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				}

				// Marks the task cancelled after its results are applied.
				cancel(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for the analytics agent, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("赛事日历页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("赛事日历页面");
		MobclickAgent.onPause(this);
	}
}
