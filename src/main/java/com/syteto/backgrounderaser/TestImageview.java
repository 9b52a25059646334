/*
 * Extends ImageView so it keeps its own reference to the bitmap set through setImageBitmap. It
 * draws that bitmap again in onDraw through a matrix. On each layout the matrix is rebuilt to
 * center the image in the padded area and scale it uniformly to fit. Layout must run after an
 * image is set, since the drawable's size is read there.
 */
package com.syteto.backgrounderaser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class TestImageview extends ImageView {

	Matrix matrix = new Matrix();
	PointF mCenter = new PointF();
	/**
	 * Content size inside the padding, and image size, refreshed on each layout.
	 */
	int mViewWidth, mViewHeight, mImgWidth, mImgHeight;
	Bitmap bitmap;

	public TestImageview(Context context) {
		this(context, null);
	}

	public TestImageview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TestImageview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Subtracts padding so fitting uses only the content area.
		mViewWidth = right - left - this.getPaddingLeft()
				- this.getPaddingRight();
		mViewHeight = bottom - top - this.getPaddingTop()
				- this.getPaddingBottom();
		initLayout(mViewWidth, mViewHeight);
	}

	private void initLayout(int viewWidth, int viewHeight) {
		// A drawable must already be set here, because getDrawable() is dereferenced without a
		// check.
		mImgWidth = getDrawable().getIntrinsicWidth();
		mImgHeight = getDrawable().getIntrinsicHeight();

		Log.e("view size", "width : " + viewWidth + " height : " + viewHeight);
		Log.e("image size", "width : " + mImgWidth + " height : " + mImgHeight);

		// Sizes that are not positive fall back to the view size, which gives a scale of 1 on that
		// axis.
		if (mImgWidth <= 0) {
			mImgWidth = viewWidth;
		}

		if (mImgHeight <= 0) {
			mImgHeight = viewHeight;
		}

		float sX = 1.0f;
		float sY = 1.0f;
		float vRatio = (float) viewWidth / (float) viewHeight;
		float iRatio = (float) mImgWidth / (float) mImgHeight;

		// Fits the limiting side. For a 1000x500 view (ratio 2) and a 400x400 image (ratio 1), the
		// height limits, so the scale is 500/400 = 1.25, giving a centered 500x500 image.
		if (iRatio >= vRatio) {
			sX = sY = (float) viewWidth / (float) mImgWidth;
		} else if (iRatio < vRatio) {
			sX = sY = (float) viewHeight / (float) mImgHeight;
		}

		// center
		mCenter = new PointF(this.getPaddingLeft() + (viewWidth * 0.5f),
				this.getPaddingTop() + (viewHeight * 0.5f));
		matrix.reset();
		// Translating first puts the image's center on the view center; scaling about that same
		// point keeps it centered.
		matrix.setTranslate(mCenter.x - (mImgWidth * 0.5f), mCenter.y
				- (mImgHeight * 0.5f));
		matrix.postScale(sX, sY, mCenter.x, mCenter.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap mBitmap = getBitmap();
		if (mBitmap != null) {
			Matrix m = new Matrix();
			m.postConcat(matrix);
			// Drawn after super.onDraw, so it lies over whatever ImageView itself rendered.
			canvas.drawBitmap(mBitmap, m, new Paint());
		}
	}

	private Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
	}
}
