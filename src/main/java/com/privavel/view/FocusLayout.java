/*
 * Draws a stroked rectangle around the view that holds the focus, in this layout's own
 * coordinates. onGlobalFocusChanged stores the new focus and calls reSetPosition, which works out
 * the target rectangle and either sets frame at once or animates it there over 200 ms. onDraw
 * paints frame whenever it is not empty. The layout only hears focus changes once registered with
 * a ViewTreeObserver, and the frame stays put when the focused view moves without a focus change,
 * unless reSetPosition is called again.
 */
package com.privavel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.vontronix.R;

/**
 * Layer laid over a whole activity that draws a frame around the view holding the focus. It
 * follows the focus as a global focus listener; with useAnime the frame slides to its new place.
 */
public class FocusLayout extends FrameLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public boolean useAnime = true;
    public View focusView;
    public Rect frame = new Rect();
    public Paint paint = new Paint();
    public ValueAnimator animator;

    public FocusLayout(Context context) {
        super(context);
        // A FrameLayout is a ViewGroup, which skips onDraw by default; without this the frame
        // would never be drawn.
        setWillNotDraw(false);
        // The layout never takes focus itself, so focus passes to the views it covers.
        setFocusable(false);
        paint.setStyle(Paint.Style.STROKE);
        // 2 dp, so on a density of 1.5 the stroke is 3 px.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    public void setUseAnime(boolean useAnime) {
        this.useAnime = useAnime;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        focusView = newFocus;
        reSetPosition();
    }

    /**
     * Moves the frame onto the focused view's place on screen, or hides it when no view is shown
     * with the focus.
     */
    public void reSetPosition() {
        // With no focus, or a hidden focused view, the frame becomes empty and onDraw skips it.
        if (focusView == null || !focusView.isShown()) {
            frame.setEmpty();
            invalidate();
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        focusView.getLocationInWindow(target);
        getLocationInWindow(self);
        final Rect from = new Rect(frame);
        // The focused view's window position minus this layout's gives coordinates inside the
        // layout. Example: focus at (300, 200) in the window and the layout at (0, 50) give left
        // 300, top 150.
        final Rect to = new Rect(target[0] - self[0], target[1] - self[1],
                target[0] - self[0] + focusView.getWidth(), target[1] - self[1] + focusView.getHeight());
        // A running slide stops where it is; from was copied from frame first, so the next slide
        // starts from that point.
        if (animator != null) {
            animator.cancel();
        }
        // An empty frame, as on first showing, jumps straight to the target instead of growing out
        // of the corner.
        if (!useAnime || from.isEmpty()) {
            frame.set(to);
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // A linear blend per edge: at f 0.5, a left edge moving from 100 to 300 is at 200.
                frame.set((int) (from.left + (to.left - from.left) * f), (int) (from.top + (to.top - from.top) * f),
                        (int) (from.right + (to.right - from.right) * f), (int) (from.bottom + (to.bottom - from.bottom) * f));
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children of this layout are drawn after onDraw, so any child would cover the frame.
        super.onDraw(canvas);
        if (!frame.isEmpty()) {
            canvas.drawRect(frame, paint);
        }
    }
}
