/*
 * Keeps its own matrix as the image's matrix. fitImage resets that matrix to fit-centre whenever
 * the bitmap or the view's size changes, and it waits until both are known. Each gesture start
 * saves the current matrix with a reference point. Each move then rebuilds from that saved matrix
 * plus the total translation or scale since the start, so small errors don't add up over many
 * moves.
 */
package com.syteto.backgrounderaser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that shows its image fitted and centred; one finger moves it, two fingers zoom it.
 */
public class TouchImageView extends ImageView {

	private Matrix matrix = new Matrix();
	/**
	 * The matrix at the start of the current drag or zoom.
	 */
	private Matrix savedMatrix = new Matrix();
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the zoom began.
	 */
	private float oldDist = 1f;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With MATRIX, ImageView draws through setImageMatrix instead of its own scaling.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	private void fitImage() {
		// Waits for both the image and the view's size.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 400x200 image in a 200x200 view is scaled by 0.5 to 200x100 and moved down 50
		// px.
		matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Spacing is measured between pointers 0 and 1 only.
			oldDist = spacing(event);
			// As in EffectsActivity, fingers closer than 10 px don't start a zoom.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either of two fingers ends the gesture, and the finger left down does
			// nothing until a new press.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && spacing(event) > 10f) {
				matrix.set(savedMatrix);
				// Example: fingers 100 px apart at the start and 150 now give 1.5, applied about
				// the start midpoint.
				float scale = spacing(event) / oldDist;
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			break;
		}
		setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
