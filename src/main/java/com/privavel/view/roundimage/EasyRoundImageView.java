/*
 * Clips everything ImageView draws to a rounded rectangle covering the whole view. The clip path
 * is rebuilt on each draw, so it follows size changes.
 */
package com.privavel.view.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners.
 */
public class EasyRoundImageView extends ImageView {
    public float radius;
    public Path clipPath = new Path();
    public RectF rect = new RectF();

    public EasyRoundImageView(Context context) {
        this(context, null);
    }

    public EasyRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp corners
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore bracket the clip, so it does not stay on the canvas after this view has
        // drawn.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
