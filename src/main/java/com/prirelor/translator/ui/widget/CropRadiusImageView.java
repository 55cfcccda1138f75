/*
 * Draws the view's image clipped either to a circle or to a rectangle with rounded corners,
 * instead of the normal ImageView drawing. Each onDraw pass turns the current drawable into a
 * bitmap, or uses a placeholder decoded from android:src at construction. It then scales that
 * bitmap into the padded content area, masks it and draws it at the padding offset. The circle
 * path keeps the aspect ratio and centres the image, while the rounded path stretches it to fill.
 * onMeasure lets the view take the full size its parent offers, which is the area the masks are
 * built for.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirelor.translator.app.R;

public class CropRadiusImageView extends ImageView {

    private Paint paint;
    private Paint fallbackPaint;
    /**
     * Radius in pixels, since getDimension converts the dimension to pixels; it is used as both
     * the x and the y radius of the rounded rectangle.
     */
    private float cornerRadius;
    /**
     * When true, onDraw takes the circle path and cornerRadius is ignored.
     */
    private boolean circleCrop;
    /**
     * Decoded once in the constructor and reused on every draw while getDrawable() returns null.
     */
    private Bitmap placeholderBitmap;
    
    public CropRadiusImageView(Context context) {
        this(context, null);
    }

    public CropRadiusImageView(Context context, AttributeSet attrs) {
        // R.attr.customImageViewStyle is passed as the default style attribute, so a theme value
        // for it supplies cornerRadius and circleCrop when the layout does not.
        this(context, attrs, R.attr.customImageViewStyle);
    }

    public CropRadiusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CropRadiusImageView, defStyle, 0);
        // styleable index 1: corner radius, index 0: circle crop flag
        cornerRadius = a.getDimension(1, 0);
        circleCrop = a.getBoolean(0, false);
        final String namespace = "http://schemas.android.com/apk/res/android";
        // Reads android:src directly so a placeholder is kept for when getDrawable() later returns
        // null; without attrs there is no placeholder.
        int resId = attrs != null ? attrs.getAttributeResourceValue(namespace, "src", 0) : 0;
        if (resId != 0) {
            placeholderBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
        a.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        fallbackPaint = new Paint();
        fallbackPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Content area of the canvas inside the padding; every bitmap built below has this size
        // and is drawn at the left and top padding offset.
        int width = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
        int height = canvas.getHeight() - getPaddingTop() - getPaddingBottom();
        Bitmap bitmap = getDrawableBitmap(getDrawable());
        // With neither a drawable nor a placeholder, this method draws no content.
        if (bitmap == null) {
            return;
        }
        if (circleCrop) {
            // centerBitmap scales first; clipCircle then centres the result in the area and keeps
            // only the inside of the circle.
            bitmap = centerBitmap(bitmap, width, height);
            bitmap = clipCircle(bitmap, width, height);
            canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
        } else {
            // Stretching to exactly width by height lets the round-rect mask, which starts at 0,0
            // and has the same size, cover the whole image.
            bitmap = stretchBitmap(bitmap, width, height);
            bitmap = clipRoundRect(bitmap , width, height);
            canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
        }
    }

    private Bitmap clipRoundRect(Bitmap bimmap, int width, int height) {
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        RectF rectF = new RectF(0, 0, width,height);
        // The opaque mask is drawn first and SRC_IN is set only afterwards, so the following
        // bitmap draw keeps its pixels only where the mask already has alpha, leaving the corners
        // transparent.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bimmap, 0, 0, maskPaint);
        return maskBitmap;
    }
    
    private Bitmap clipCircle(Bitmap bitmap,int width, int height) {
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        // The radius is half the shorter side, by integer division: a 200 by 150 area gives a
        // circle of radius 75 centred at 100,75.
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The bitmap is centred in the area; parts outside the circle, and any border left by a
        // bitmap smaller than the area, stay transparent.
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth())/2, (height - bitmap.getHeight())/2, maskPaint);
        return maskBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as they are, so wrap_content fills whatever space the parent
        // offers. A parent that offers no size (a scroll view or a list) gets the size that
        // ImageView measures from the drawable.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredHeight() : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private Bitmap getDrawableBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            if (placeholderBitmap != null) {
                bitmap = placeholderBitmap;
            }
        } else {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Other drawables are rasterised at their intrinsic size, so createBitmap needs
                // getIntrinsicWidth and getIntrinsicHeight to be positive.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    private Bitmap stretchBitmap(Bitmap bitmap, int widthNew, int heightNew) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // calculate the scale
        float scaleWidth = (float) widthNew / width;
        float scaleHeight = (float) heightNew / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private Bitmap centerBitmap(Bitmap bitmap, int width, int height) {
        int startX = 0;
        int startY = 0;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        startX = (width - bitmapWidth) / 2;
        startY = (height - bitmapHeight) / 2;
        // A bitmap smaller than the area on both axes is copied at its own size and is centred
        // later by clipCircle.
        if (startX > 0 && startY > 0) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, null, true);
        } else {
            float scale = 1;
            // Otherwise the longer side of the bitmap is fitted to the matching side of the area:
            // a 400 by 300 bitmap in a 200 by 200 area gets scale 0.5 and becomes 200 by 150. A
            // square bitmap is fitted by its height.
            if (bitmapWidth > bitmapHeight) {
                scale = (float) width / bitmapWidth;
            } else {
                scale = (float) height / bitmapHeight;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        }
        return bitmap;
    }
}
