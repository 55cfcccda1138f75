/*
 * Drives an ImageView in matrix mode from three matrices. baseMatrix fits the drawable into the
 * view, suppMatrix holds the user's zoom and pan, and apply writes their product to the view.
 * Touches go to a scale detector, whose pinches rescale suppMatrix clamped between minimum and
 * maximum. They also go to a gesture detector, whose drags translate suppMatrix and whose double
 * taps go to DefaultOnDoubleTapListener. update rebuilds the fit and drops the zoom; without a
 * drawable of positive size the base stays identity.
 */
package com.prirelor.translator.ui.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: the picture is fitted to the view, then pinching and double
 * taps scale it between the minimum and maximum scale and dragging moves it; taps go to the
 * photo-tap and view-tap listeners.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);

		void onOutsidePhotoTap();
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Scales are relative to the fitted picture: 1 is the fit and 3 is three times it.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// The MATRIX scale type makes the view draw with the matrix set in apply instead of
		// fitting the picture itself.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		// This replaces any touch listener the view had before.
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are how far the finger moved since the last event, so negating
				// them moves the picture with the finger. The pan is not limited to the picture's
				// bounds.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}
		});
		gestureDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener(this));
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The wanted scale is the current one times this step's factor, clamped to 1..3.
				// For example, at 2.5 a factor of 1.4 asks for 3.5 and gets 3.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
				setScale(target, detector.getFocusX(), detector.getFocusY(), false);
				return true;
			}
		});
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public OnPhotoTapListener getOnPhotoTapListener() {
		return photoTapListener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public OnViewTapListener getOnViewTapListener() {
		return viewTapListener;
	}

	public float getMinimumScale() {
		return MIN_SCALE;
	}

	public float getMediumScale() {
		return MID_SCALE;
	}

	public float getMaximumScale() {
		return MAX_SCALE;
	}

	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads only the x scale of suppMatrix, so the value is the zoom over the fit, not the
		// picture's scale on screen. It holds while suppMatrix has no rotation or skew.
		return values[Matrix.MSCALE_X];
	}

	/** Scales the picture to scale around the focal point (view coordinates). */
	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		// The minimum scale fits the picture again, without a pan offset.
		if (scale <= MIN_SCALE) {
			suppMatrix.reset();
		} else {
			// The factor turns the absolute target into a relative step; going from 1.5 to 3 posts
			// a scale of 2 about the focal point.
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focalX, focalY);
		}
		apply();
	}

	/** The picture's bounds on screen, or null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's own bounds through the current draw matrix, which gives where the
		// picture appears in view coordinates.
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** Fits the picture to the view again and resets the zoom. */
	public void update() {
		Drawable d = imageView.getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		// Drawables without a positive intrinsic size leave baseMatrix as identity. CENTER keeps
		// the aspect ratio: a 2000×1000 picture in a 1000×1000 view is scaled by 0.5 and moved
		// down 250 to centre it.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void apply() {
		// The base fit comes first and the user's changes are applied after it in view
		// coordinates, so the pinch focus and drag distances work in screen space.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both detectors see every event. Returning true keeps the whole gesture coming to this
		// listener, so the view's own click handling does not run.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
