/*
 * Shows a swipeable row of banner images with one indicator dot per banner and optional automatic
 * advancing. setData stores the list, builds a fresh adapter and dots, and re-registers a page
 * listener. Each page selection lights the matching dot and, when circulating, restarts a 5-second
 * timer whose runnable moves to the next page or wraps to the first. Attaching and detaching
 * restart and cancel that timer. Tapping an image acts on the banner's type and records an
 * analytics event.
 */
package com.seldeno.mls.v1.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldeno.android.util.DimenUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.MatchDetailActivity;
import com.seldeno.mls.activity.WebH5Activity;
import com.seldeno.mls.model.CarouselBannerModel;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class BannerView extends FrameLayout {
    private View rootView;
    private Context context;

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    private ImageView[] dots;
    private LinearLayout circleDot;

    /**
     * Shared with the adapter and read by the runnable. It stays null until setData is called.
     */
    private List<CarouselBannerModel> urls;
    /**
     * True by default, but onAttachedToWindow also checks that urls is non-null, so nothing
     * auto-advances before data arrives.
     */
    private boolean circulate = true;

    public BannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setData(List<CarouselBannerModel> urls, boolean circulate) {
        this.urls = urls;
        this.circulate = circulate;
        initData();
    }

    /**
     * Last selected position, updated only when circulating. The runnable advances from it.
     */
    private int page = 0;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private void initData() {
        // Cancels any pending advance before the adapter is replaced, so an old post cannot move
        // the new pages.
        handler.removeCallbacks(runnable);
        page = 0;
        viewPagerAdapter = new ViewPagerAdapter(urls);
        viewPager.setAdapter(viewPagerAdapter);
        circleDot.removeAllViews();
        // Builds one dot per banner, each a 10dp square with a 10dp right margin.
        dots = new ImageView[urls.size()];
        int margin = DimenUtil.dp2px(context, 10);
        circleDot.setGravity(Gravity.CENTER);
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = new ImageView(context);
            dots[i] = imageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(margin,
                    margin));
            layoutParams.rightMargin = margin;
            imageView.setImageResource(R.drawable.dot_normal);
            circleDot.addView(imageView, layoutParams);
        }
        // Removes the previous listener so repeated setData calls do not stack listeners.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
                // Every selection, swiped or automatic, restarts the 5-second countdown, so a
                // manual swipe delays the next auto advance.
                if (circulate) {
                    page = position;
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 5000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        if (circulate) {
            handler.postDelayed(runnable, 5000);
        }
        // Lights the first dot directly, even if selecting the already-current first page fires no
        // onPageSelected.
        setImageBackground(0);
        viewPager.setCurrentItem(0, true);
    }

    /**
     * Moves one page forward and does not repost itself, since onPageSelected schedules the next
     * run. With 3 banners, page 1 goes to 2, and page 2 fails 2 < 2 and wraps to 0.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (page < urls.size() - 1) {
                viewPager.setCurrentItem(page + 1, true);
            } else {
                viewPager.setCurrentItem(0, true);
            }
        }
    };

    /**
     * Created when the view is constructed, so it posts to that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms the timer when the view returns to a window, after an earlier detach cancelled
        // it.
        if (circulate && urls != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending advances so no page changes happen while detached.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }


    /**
     * Lights the dot at currentPosition and resets all others. It does nothing before the first
     * setData.
     */
    private void setImageBackground(int currentPosition) {
        if (dots != null) {
            for (int i = 0; i < dots.length; i++) {
                if (i == currentPosition) {
                    dots[i].setImageResource(R.drawable.dot_focused);
                } else {
                    dots[i].setImageResource(R.drawable.dot_normal);
                }
            }
        }
    }

    /**
     * Builds one image page per banner, fresh each time ViewPager asks for it.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<CarouselBannerModel> views;

        public ViewPagerAdapter(List<CarouselBannerModel> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key returned by instantiateItem is the ImageView itself, so identity
            // comparison is enough.
            return arg0 == arg1;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final CarouselBannerModel banner = views.get(position);
            ImageView imageView = new ImageView(context);
            Glide.with(context).load(banner.getImageUrl()).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String type = banner.getType();
                    String target = banner.getTarget();

                    // Analytics map keyed by the banner id as text, with its target as the value.
                    HashMap<String, String> map = new HashMap<>();
                    map.put(banner.getId() + "", banner.getTarget());
                    // LINK passes target to the web page screen, and EVENT parses target as an
                    // integer id. PAGE reacts only to target RUN_ACTIVITY_01, by broadcasting the
                    // skipfragment action with flag 4. A non-numeric EVENT target makes
                    // Integer.valueOf throw.
                    if (type.equals("LINK")) {
                        Intent intent = new Intent(context, WebH5Activity.class);
                        intent.putExtra("target", target);
                        context.startActivity(intent);
                    } else if (type.equals("EVENT")) {
                        Intent intent = new Intent(context, MatchDetailActivity.class);
                        intent.putExtra("id", Integer.valueOf(target));
                        context.startActivity(intent);
                    } else if (type.equals("PAGE")) {
                        if (target.equals("RUN_ACTIVITY_01")) {
                            Intent intent = new Intent();
                            intent.setAction("com.seldeno.skipfragment");
                            intent.putExtra("flag", 4);
                            context.sendBroadcast(intent);
                        }
                    }
                    // Logged on every tap, whatever the type.
                    MobclickAgent.onEvent(context, "home_banner", map);
                }
            });
            container.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private void initView() {
        // Inflating with this as the parent attaches the layout, so rootView is this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_banner, this);
        viewPager = getView(R.id.banner_view_pager);
        circleDot = getView(R.id.circle_dot_view);
    }

    /**
     * Unchecked cast: a wrong type parameter fails only where the result is used.
     */
    private <T> T getView(int id) {
        return (T) rootView.findViewById(id);
    }
}
