/*
 * A pull-to-refresh scroll view that watches vertical touch movement to choose whether its parent
 * may take over the gesture. It compares each move with the position at touch-down to set a
 * direction. At the top, with the finger moving down, it stops the parent from intercepting. At
 * the bottom, with the finger moving up, it lets the parent intercept and refuses the event
 * itself.
 */
package com.braveza.nuandaoapp.fragments.detailUtils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyPullToRefreshScrollView extends PullToRefreshScrollView {

    /**
     * 0 means no direction yet, 1 means the finger moved down, and 2 means the finger moved up by
     * more than 2 px.
     */
    private int scrollDirection = 0;
    private int lastTouchY = 0;

    public MyPullToRefreshScrollView(Context context) {
        super(context);
    }

    public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ScrollView scrollView = getRefreshableView();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // lastTouchY is only set here, so every move is measured from where the touch
                // started, not from the previous move.
                lastTouchY = (int) event.getY();
                scrollDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getY();
                // For example, starting at y 400, a move to 396 gives 4 > 2 and sets direction 2,
                // a move to 410 sets direction 1, and a move to 399 leaves the direction as it
                // was.
                if (lastTouchY == currentY) {
                    scrollDirection = 0;
                } else if ( (lastTouchY - currentY) > 2 ) {
                    //向下滑动
                    scrollDirection = 2;
                } else if ( lastTouchY < currentY ) {
                    //向上滑动
                    scrollDirection = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        int scrollY = scrollView.getScrollY();
        // This is the largest possible scroll offset. The scroll view must already have a child.
        // For example, a 1500 px child in a 1000 px view gives 500.
        int dy = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();

        // At the top with the finger moving down, the parent is asked not to intercept, so this
        // view keeps the gesture.
        if(scrollView.getScrollY() == 0 && scrollDirection == 1){
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // at the bottom and moving further down: let the parent take the gesture
        if(scrollY == dy && scrollDirection == 2) {
            getParent().requestDisallowInterceptTouchEvent(false);
            // Returning false refuses the event, so neither the refresh logic nor the inner scroll
            // view sees it.
            return false;
        }

        return super.dispatchTouchEvent(event);
    }
}
