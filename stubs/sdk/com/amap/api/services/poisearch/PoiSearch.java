// Stand-in for the AMap search SDK's PoiSearch: a map server. It answers from its in-memory place list
// (the places given to addPlace; no canned places), keeping the places whose name or address
// holds the keyword, in the query's city and within the search bound, nearest first, one page at a time;
// the answer reaches the listener on the main thread, as the real asynchronous search does.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;

    private static final List<PoiItem> PLACES = Collections.synchronizedList(new ArrayList<PoiItem>());

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        // The category is not used: the stand-in's places carry no type.
        public Query(String queryString, String category, String city) {
            this.queryString = queryString == null ? "" : queryString;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public static void addPlace(PoiItem place) {
        PLACES.add(place);
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = search();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Every answer carries CODE_SUCCESS, even an empty page. AMap's own
                            // search passes an error code instead when the request fails, for
                            // example with no network.
                            listener.onPoiSearched(result, CODE_SUCCESS);
                        }
                    }
                });
            }
        }, "poi-search").start();
    }

    private PoiResult search() {
        List<PoiItem> found = new ArrayList<PoiItem>();
        synchronized (PLACES) {
            for (PoiItem place : PLACES) {
                String key = query.getQueryString();
                boolean keyOk = key.isEmpty() || place.getTitle().contains(key) || place.getSnippet().contains(key);
                boolean cityOk = query.getCity().isEmpty() || query.getCity().equals(place.getCityCode());
                boolean boundOk = bound == null || distance(bound.center, place.getLatLonPoint()) <= bound.radiusInMeters;
                if (keyOk && cityOk && boundOk) {
                    found.add(place);
                }
            }
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        return new PoiResult(new ArrayList<PoiItem>(found.subList(from, to)));
    }


    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin((lat2 - lat1) / 2) * Math.sin((lat2 - lat1) / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
