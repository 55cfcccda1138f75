/*
 * Stand-in for KJFrame's RoundImageView (the library is not served): an ImageView drawn inside a
 * circle, with an optional border.
 */
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    private int borderThickness = 0;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderInsideColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderThickness(int thickness) {
        borderThickness = thickness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderThickness > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderThickness);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderThickness / 2f, borderPaint);
        }
    }
}
