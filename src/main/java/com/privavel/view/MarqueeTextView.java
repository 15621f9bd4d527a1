/*
 * Scrolls a single-line TextView's text leftwards with a linear Scroller. startScroll resets the
 * pass count and posts mScrollRunnable after mFirstDelay. The runnable measures how far the text
 * overflows the view and starts one Scroller pass over that distance. computeScroll runs while the
 * view draws: it moves the view along the Scroller and, when a pass ends, either posts the
 * runnable again or calls stopScroll, depending on the mode and count. mPaused gates both the
 * runnable and the end-of-pass handling, so stopScroll halts scrolling at any point.
 */
package com.privavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * One-line text that scrolls from right to left. A pass lasts rndDuration ms and starts
 * scrollFirstDelay ms after startScroll; the mode says how often it runs: SCROLL_FOREVER,
 * SCROLL_ONCE, or SCROLL_TIMES with a count.
 */
public class MarqueeTextView extends TextView {
    public static final int SCROLL_FOREVER = 100;
    public static final int SCROLL_ONCE = 101;
    public static final int SCROLL_TIMES = 103;

    public Scroller mScroller;
    public int mRndDuration = 15000;
    public int mFirstDelay = 0;
    public int mScrollMode = SCROLL_FOREVER;
    public int mScrollTimes = 1;
    /**
     * Passes finished since the last startScroll. It is compared with mScrollTimes only in
     * SCROLL_TIMES mode.
     */
    public int mScrolledTimes = 0;
    /**
     * True only while a pass started by the runnable is running, so computeScroll counts each
     * ended pass once. mPaused starts true, so nothing scrolls before startScroll.
     */
    public boolean mScrolling = false;
    public boolean mPaused = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A single line with no ellipsis lays out the whole text, so the part beyond the right
        // edge can be scrolled into view.
        setSingleLine(true);
        setEllipsize(null);
        mScroller = new Scroller(context, new LinearInterpolator());
    }

    public void setScrollMode(int mode) {
        mScrollMode = mode;
    }

    public void setScrollMode(int mode, int scrollTimes) {
        mScrollMode = mode;
        mScrollTimes = scrollTimes;
    }

    public void setRndDuration(int duration) {
        mRndDuration = duration;
    }

    public void setScrollFirstDelay(int delay) {
        mFirstDelay = delay;
    }

    /**
     * Blanks as wide as the view, so padded text comes in from the right edge and leaves by the
     * left one.
     */
    public String getEmptyText() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float space = getPaint().measureText(" ");
        // Uses one blank more than would fit, so the string is at least the view's width. For
        // example, a width of 1080 with a 10 px space gives 109 blanks. A space that measures zero
        // width gives one blank.
        int count = space > 0 ? (int) (width / space) + 1 : 1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public void startScroll() {
        mScrolledTimes = 0;
        mPaused = false;
        // Drops a runnable still waiting from an earlier call, so repeated starts do not queue two
        // passes.
        removeCallbacks(mScrollRunnable);
        postDelayed(mScrollRunnable, mFirstDelay);
    }

    public void stopScroll() {
        mPaused = true;
        mScrolling = false;
        removeCallbacks(mScrollRunnable);
        if (mScroller != null) {
            mScroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    public Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // How far the text overflows the view. For example, 1500 px of text in a 1000 px view
            // scrolls 500 px. Text that fits gives 0 or less, and then no pass starts.
            int distance = (int) getPaint().measureText(getText().toString()) - getWidth();
            if (mPaused || distance <= 0) {
                return;
            }
            scrollTo(0, 0);
            mScrolling = true;
            // Later computeScroll calls read their positions from this pass.
            mScroller.startScroll(0, 0, distance, 0, mRndDuration);
            invalidate();
        }
    };

    @Override
    public void computeScroll() {
        if (mScroller == null) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (mScrolling && !mPaused) {
            // a pass has ended
            mScrolling = false;
            mScrolledTimes++;
            // SCROLL_FOREVER, and any other mode value, always starts another pass. In
            // SCROLL_TIMES mode with a count of 3, passes 1 and 2 post again and pass 3 stops.
            if (mScrollMode == SCROLL_ONCE || (mScrollMode == SCROLL_TIMES && mScrolledTimes >= mScrollTimes)) {
                stopScroll();
            } else {
                post(mScrollRunnable);
            }
        }
    }
}
