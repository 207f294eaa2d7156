/*
 * Builds the home screen: a swipe-to-refresh list of events with a tag strip as its header, a
 * carousel banner and a search bar. requestData is the single entry point for fetching: REFRESH
 * resets page to 1 and also reloads the banner and tags, LOAD moves to the next page, and both
 * then call requestEvents. Each async reply is posted to one Handler, which switches on message
 * codes. Those codes are distinct, so banner, tag and event replies can share it. The handler
 * updates the views and the page and hasNext fields that the scroll listener reads. A failed event
 * load rolls page back so the same page is requested again.
 */
package com.seldeno.mls.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.MatchDetailActivity;
import com.seldeno.mls.activity.NetworkErrorActivity;
import com.seldeno.mls.activity.SearchActivity;
import com.seldeno.mls.adapter.HomeEventAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CarouselBannerListModel;
import com.seldeno.mls.model.EventListModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.model.HomeTagListModel;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.view.BannerView;
import com.seldeno.mls.view.HomeTagView;
import com.seldeno.mls.view.TouchSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Codes for event replies, also passed to requestData; their values differ from BANNER, EVENTS
     * and HOME_TAGS so the one handler can tell all replies apart.
     */
    public static final int REFRESH = 10;
    public static final int LOAD = 11;

    private static final int BANNER = 0;
    private static final int EVENTS = 1;
    private static final int HOME_TAGS = 2;

    private CarouselBannerListModel carouselBannerListModel;
    private BannerView homeBannerView;

    private LinearLayout search_linear;

    private TouchSwipeRefreshLayout swipeRefreshLayout;
    private ListView l;

    /**
     * Page of the latest event request or reply. It is set to 1 on refresh, raised on load,
     * overwritten with the reply's page and lowered after a failed load.
     */
    private int page = 1;
    /**
     * Whether a bottom scroll may start a load. It is set from each reply, cleared while a load is
     * pending and set again after a failed load.
     */
    private Boolean hasNext = false;
    private EventListModel eventListModel;
    HomeTagView homeTagView;
    HomeTagListModel homeTagListModel;
    HomeEventAdapter riliAdapter;
    List<EventModel> events = new ArrayList<>();
    private int positions = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initEvent needs the views found by initView, and the first refresh comes last so its
        // replies find the adapter and views ready.
        initEvent();
        requestData(REFRESH);
    }

    private void initView(View view) {
        // Inflated without a parent and added as a list header. This shifts every item position by
        // one, hence i - 1 in the click handler; the header itself is not selectable, so a tap on it
        // is no item click (its tags take their own clicks).
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.include_view_pager, null, false);
        homeTagView = (HomeTagView) ViewUtil.findViewById(v, R.id.hometagview);

        l = (ListView) view.findViewById(R.id.home_list);
        // The header is added before setAdapter, the order that older ListView versions require.
        l.addHeaderView(v, null, false);
        riliAdapter = new HomeEventAdapter(getActivity(), events);
        l.setAdapter(riliAdapter);

        search_linear = (LinearLayout) view.findViewById(R.id.saishi_search_key);

        swipeRefreshLayout = (TouchSwipeRefreshLayout) view
                .findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_green_light,

                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The banner comes from the fragment layout, not from the list header.
        homeBannerView = (BannerView) view.findViewById(R.id.home_banner);

    }

    private void initEvent() {
        search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // An empty key opens the search screen without a preset query.
                intent.putExtra("key", "");
                startActivity(intent);
            }
        });
        l.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the last visible index equals totalItemCount, which
                // counts the header row. A load is only requested while the last reply said more
                // pages exist; hasNext is cleared until that page's reply sets it again, because
                // onScroll keeps firing while the bottom is on screen.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount
                        && hasNext) {
                    hasNext = false;
                    requestData(LOAD);
                }
            }
        });
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A pull reloads page 1 together with the banner and tags; the spinner is
                        // stopped by the REFRESH reply or by a failure.
                        requestData(REFRESH);
                    }
                });
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    // Stores the tapped event's image URL in a static application field, then
                    // opens match details with the event id as an extra.
                    MApplication.BANNERURL = ((EventModel) riliAdapter.getItem(i - 1)).getImageUrl();
                    Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
                    intent.putExtra("id", ((EventModel) riliAdapter.getItem(i - 1)).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NetworkErrorActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                }
            }
        });

    }


    private void initData() {
        // The BANNER message carries no object, so the model is read from the field the success
        // callback wrote; nothing is shown while it is null.
        if (carouselBannerListModel != null) {
            homeBannerView.setData(carouselBannerListModel.getBanners(), true);
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BANNER:
                    initData();
                    break;
                case HOME_TAGS:
                    homeTagListModel = (HomeTagListModel) msg.obj;

                    // Tags are shown only when the reply has entries; an empty reply keeps
                    // whatever tags are already shown.
                    if (homeTagListModel != null && homeTagListModel.getTags().size() > 0) {
                        homeTagView.initData(homeTagListModel.getTags());
                    }
                    break;
                case REFRESH:
                    eventListModel = (EventListModel) msg.obj;
                    // page and hasNext take the reply's values, so the next scroll-driven LOAD
                    // asks for the reply's page plus one.
                    page = eventListModel.getPage();
                    hasNext = eventListModel.isHasNext();
                    // Only a REFRESH reply stops the swipe spinner; LOAD never starts it.
                    swipeRefreshLayout.setRefreshing(false);
                    riliAdapter.refleshDate(eventListModel.getEvents());
                    break;
                case LOAD:
                    eventListModel = (EventListModel) msg.obj;
                    page = eventListModel.getPage();
                    hasNext = eventListModel.isHasNext();
                    riliAdapter.loadDate(eventListModel.getEvents());
                    break;
            }


        }
    };


    /**
     * On success the model is kept in carouselBannerListModel and an empty BANNER message is
     * posted; a failure leaves the current banner as it is.
     */
    public void requestBanner() {
        CarouselBannerListModel.getCarouselBanners().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                carouselBannerListModel = (CarouselBannerListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.what = BANNER;
                handler.sendMessage(msg);

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    /**
     * On success the tags travel as the HOME_TAGS message object; a failure is ignored, so the
     * header keeps its previous tags.
     */
    public void requestTags() {
        HomeTagListModel.getHomeTaglist().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                homeTagListModel = (HomeTagListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.what = HOME_TAGS;
                msg.obj = homeTagListModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    public void requestEvents() {
        // Captured at send time so both callbacks act on the page this request asked for, even if
        // page changes before the reply comes.
        final int requestPage = page;
        EventListModel.getEventlistModel(requestPage).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                EventListModel eventListModel = (EventListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                // A requested page of 1 (set by a refresh) marks the reply as REFRESH. Any higher
                // page marks it as LOAD.
                if (requestPage == 1) {
                    msg.what = REFRESH;
                } else {
                    msg.what = LOAD;
                }
                msg.obj = eventListModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // The spinner is stopped on any failure, including a LOAD where it was not
                // showing.
                swipeRefreshLayout.setRefreshing(false);
                // A page that did not come is asked for again at the next bottom.
                if (requestPage > 1) {
                    // For example, with page 2 shown and the bottom reached, page becomes 3 and
                    // the request fails; page returns to 2 and hasNext turns true, so the next
                    // bottom sends page 3 again. A failed refresh of page 1 is not retried this
                    // way.
                    page = requestPage - 1;
                    hasNext = true;
                }
            }
        });
    }

    public void requestData(int what) {
        // REFRESH fires three independent requests, whose replies can be handled in any order.
        switch (what) {
            case REFRESH:
                page = 1;
                requestBanner();
                requestTags();
                break;
            case LOAD:
                // Moves past the page last set by a reply; for example, after a reply for page 2,
                // LOAD requests page 3.
                page++;
                break;

        }
        // Reads the page field set just above. A reply is handled as REFRESH or LOAD according to
        // the page it requested, not page when it arrives.
        requestEvents();
    }





}
