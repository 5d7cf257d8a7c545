/*
 * Shows a list of HomeAdModel ads as pages of a ViewPager, with a row of indicator dots over its
 * bottom edge, and moves on one page every three seconds while the user is not dragging. setAds
 * loads the adapter, resizes the dot row and starts the timer. The page listener moves the
 * highlighted dot, and it re-arms the timer each time scrolling comes to rest. lastActivityTime
 * works as a shared token: each posted AutoScrollTask keeps the value that was current when it was
 * posted, and it only acts if no later drag, schedule or setAds call has changed that value.
 */
package com.braveza.nuandaoapp.fragments.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.fragments.adapters.HomeAdAdapter;
import com.braveza.nuandaoapp.pojo.HomeAdModel;

import java.util.ArrayList;

/**
 * 封装具有轮播效果的首页广告
 */
public class AdFlashViewPager extends RelativeLayout {

    /**
     * Shared by every instance of this class, so the right margin set in init applies to all dots
     * and puts eight dp after each one.
     */
    private static final LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    private ViewPager viewPager;
    private HomeAdAdapter adapter;

    private Handler handler;
    private long lastActivityTime;
    private LinearLayout indicatorContainer;

    /**
     * Holds the dimmed dots only. The highlighted dot is kept apart in selectedDot, so a list of n
     * ads needs n - 1 entries here.
     */
    private ArrayList<View> dots;
    /**
     * Created once, on the first setAds. After that it is moved, not recreated, to the slot of the
     * selected page.
     */
    private View selectedDot;

    public AdFlashViewPager(Context context) {
        super(context);
        init(context);
    }

    public AdFlashViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init (Context context) {
        itemLayoutParams.rightMargin = BraveZaApp.getEightDpPx();

        handler = new Handler();

        viewPager = new ViewPager(context);

        viewPager.setOnPageChangeListener(pageChangeListener);

        adapter = new HomeAdAdapter(context);
        viewPager.setAdapter(adapter);

        viewPager.setBackgroundColor(0xFFEEEEEE);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        viewPager.setLayoutParams(params);
        addView(viewPager);

        indicatorContainer = new LinearLayout(context);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which pins the dot row to the bottom edge, drawn over the
        // pager.
        params.addRule(ALIGN_PARENT_BOTTOM, -1);

        indicatorContainer.setLayoutParams(params);
        indicatorContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorContainer.setPadding(0, 0, 0, BraveZaApp.dpToPx(13));

        addView(indicatorContainer);

        // Stays hidden until setAds receives at least one ad.
        setVisibility(View.GONE);
    }

    private void scheduleAutoScroll() {
        // The new stamp means every task posted earlier no longer matches. Only this task can
        // still move the page, once 3000 ms have passed, and only if nothing stamps the time again
        // before then.
        lastActivityTime = System.currentTimeMillis();

        if (handler != null) {
            AutoScrollTask task = new AutoScrollTask();
            task.scheduledTime = lastActivityTime;
            handler.postDelayed(task, 3000);
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public final void onPageSelected(int i) {
            if (selectedDot != null && selectedDot.getParent() != null) {
                indicatorContainer.removeView(selectedDot);
            }

            // Maps a page index to a dot slot. When ads exist, dots.size() + 1 equals the ad
            // count. For example, with 3 ads, page 4 gives 4 % 3 = 1, so the highlight goes into
            // the second slot and the dimmed dots move around it.
            int j = i % (dots.size() + 1);
            indicatorContainer.addView(selectedDot, j);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            if (state != ViewPager.SCROLL_STATE_SETTLING) {
                // Idle means a swipe or an automatic move has finished, so the next move is
                // scheduled. Dragging only restamps the time, so any pending task is dropped while
                // the finger is down.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleAutoScroll();
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING){
                    lastActivityTime = System.currentTimeMillis();
                }
            }
        }
    };

    final class AutoScrollTask implements Runnable {
        long scheduledTime;

        @Override
        public final void run() {
            if (lastActivityTime == scheduledTime && viewPager != null) {
                int currentPos = viewPager.getCurrentItem();
                // Moving the page makes the pager settle and then go idle, and idle schedules the
                // next task, so the carousel keeps itself running.
                viewPager.setCurrentItem(currentPos + 1);
            }
        }
    }

    @SuppressLint("NewApi")
    private View createDot(int resourceId) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resourceId);
        imageView.setLayoutParams(itemLayoutParams);
        // Each new dot is added at the end of the row, so the highlighted dot, made first, starts
        // in slot 0.
        indicatorContainer.addView(imageView);
        return imageView;
    }

    @SuppressLint("NewApi")
    public final void setAds(ArrayList<HomeAdModel> ads) {
        // Restamping drops any auto-scroll task left over from the previous list.
        lastActivityTime = System.currentTimeMillis();

        if(viewPager != null) {
            viewPager.removeAllViews();
        }

        if(adapter != null) {
            adapter.setAds(ads);

            int num = ads == null ? 0 : ads.size();

            if (selectedDot == null) {
                selectedDot = createDot(R.drawable.dot);
            }
            selectedDot.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

            if (dots == null) {
                dots = new ArrayList<>();
            }

            // Aims for num - 1 dimmed dots. For example, starting from none, 4 ads give diff 4 - 0
            // - 1 = 3 new dots. A later list of 2 gives 2 - 3 - 1 = -2, which trims the row back
            // to one dimmed dot.
            int diff = num - dots.size() - 1;
            if (diff > 0) {
                for (int i = 0; i < diff; ++i) {
                    View v = createDot(R.drawable.dot_40);
                    dots.add(v);
                }
            } else if (diff < 0) {
                // An empty list gives keep 0, so every dimmed dot is removed, and the highlighted
                // dot is already hidden above.
                int keep = (num - 1) > 0 ? num - 1 : 0;
                while (dots.size() > keep) {
                    View v = dots.remove(dots.size() - 1);
                    indicatorContainer.removeView(v);
                }
            }

            // A single ad has nowhere to scroll, so no timer is started.
            if (num > 1) {
                scheduleAutoScroll();
            }
        }

        boolean hide = !(ads != null && !ads.isEmpty());
        // Null and empty lists both hide the whole view.
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
