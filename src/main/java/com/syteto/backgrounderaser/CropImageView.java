package com.syteto.backgrounderaser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that shows a photo fitted and centred with a crop frame over it. The frame keeps a
 * ratio (or none), moves when dragged inside and resizes from its corners. The frame is kept in
 * the photo's own pixels, so the crop comes out at the photo's resolution.
 */
public class CropImageView extends ImageView {

	public enum CropMode { RATIO_FIT_IMAGE, RATIO_1_1, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, RATIO_FREE, CIRCLE }

	public enum RotateDegrees { ROTATE_90D }

	// Touch sizes in dp: how near a corner a finger must land, and the smallest frame side.
	private static final float HANDLE_DP = 24f;
	private static final float MIN_DP = 40f;
	private static final int NONE = -1;
	private static final int MOVE = 4;

	private Bitmap bitmap;
	private CropMode mode = CropMode.RATIO_FREE;
	// Used instead of the mode's ratio while both are above 0 (set by setCustomRatio).
	private int customX, customY;
	// The frame, in the photo's pixels.
	private final RectF frame = new RectF();
	// Maps the photo's pixels to the view.
	private final Matrix matrix = new Matrix();
	private final Matrix inverse = new Matrix();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint dimPaint = new Paint();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path dimPath = new Path();
	private final RectF screenFrame = new RectF();
	private final RectF screenImage = new RectF();
	private int touched = NONE;
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dimPaint.setColor(0xAA000000);
		dimPath.setFillType(Path.FillType.EVEN_ODD);
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		fitImage();
		resetFrame();
	}

	public void setCropMode(CropMode m) {
		mode = m;
		customX = customY = 0;
		resetFrame();
	}

	public void setCustomRatio(int x, int y) {
		customX = x;
		customY = y;
		resetFrame();
	}

	public void rotateImage(RotateDegrees d) {
		if (bitmap == null) {
			return;
		}
		// ROTATE_90D is the only choice: a quarter turn clockwise.
		Matrix m = new Matrix();
		m.postRotate(90);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false));
	}

	/**
	 * Returns the photo's pixels under the frame, or null without a photo. In CIRCLE mode the
	 * pixels outside the circle are transparent.
	 */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null) {
			return null;
		}
		int l = Math.max(0, Math.round(frame.left));
		int t = Math.max(0, Math.round(frame.top));
		int w = Math.max(1, Math.min(Math.round(frame.right), bitmap.getWidth()) - l);
		int h = Math.max(1, Math.min(Math.round(frame.bottom), bitmap.getHeight()) - t);
		Bitmap crop = Bitmap.createBitmap(bitmap, Math.min(l, bitmap.getWidth() - w), Math.min(t, bitmap.getHeight() - h), w, h);
		if (!isCircle()) {
			return crop;
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setShader(new BitmapShader(crop, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawOval(new RectF(0, 0, w, h), p);
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The photo is drawn here through matrix, not by ImageView.
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		screenImage.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(screenImage);
		matrix.mapRect(screenFrame, frame);
		// Even-odd fill: the photo less the frame is dimmed.
		dimPath.reset();
		dimPath.addRect(screenImage, Path.Direction.CW);
		if (isCircle()) {
			dimPath.addOval(screenFrame, Path.Direction.CW);
			canvas.drawPath(dimPath, dimPaint);
			canvas.drawOval(screenFrame, linePaint);
		} else {
			dimPath.addRect(screenFrame, Path.Direction.CW);
			canvas.drawPath(dimPath, dimPaint);
			canvas.drawRect(screenFrame, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || getWidth() == 0) {
			return false;
		}
		// The finger in the photo's pixels.
		float[] pt = { event.getX(), event.getY() };
		inverse.mapPoints(pt);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = findTouched(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (touched == MOVE) {
				moveFrame(pt[0] - lastX, pt[1] - lastY);
			} else if (touched != NONE) {
				resizeFrame(touched, pt[0], pt[1]);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = NONE;
			break;
		default:
			break;
		}
		lastX = pt[0];
		lastY = pt[1];
		return true;
	}

	// Corner 0..3 (left-top, right-top, left-bottom, right-bottom) near the finger, MOVE inside
	// the frame, otherwise NONE. Works in view pixels.
	private int findTouched(float x, float y) {
		matrix.mapRect(screenFrame, frame);
		float r = HANDLE_DP * getResources().getDisplayMetrics().density;
		int best = NONE;
		float bestD = r * r;
		for (int i = 0; i < 4; i++) {
			float cx = (i & 1) == 0 ? screenFrame.left : screenFrame.right;
			float cy = (i & 2) == 0 ? screenFrame.top : screenFrame.bottom;
			float d = (x - cx) * (x - cx) + (y - cy) * (y - cy);
			if (d <= bestD) {
				bestD = d;
				best = i;
			}
		}
		if (best == NONE && screenFrame.contains(x, y)) {
			best = MOVE;
		}
		return best;
	}

	// Moves the frame by dx, dy photo pixels, stopping at the photo's edges.
	private void moveFrame(float dx, float dy) {
		dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
		dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
		frame.offset(dx, dy);
	}

	// Puts corner c at x, y with the opposite corner fixed, keeping the ratio, the minimum size
	// and the photo's edges.
	private void resizeFrame(int c, float x, float y) {
		float sx = (c & 1) == 0 ? -1 : 1;
		float sy = (c & 2) == 0 ? -1 : 1;
		float ax = sx > 0 ? frame.left : frame.right;
		float ay = sy > 0 ? frame.top : frame.bottom;
		float maxW = sx > 0 ? bitmap.getWidth() - ax : ax;
		float maxH = sy > 0 ? bitmap.getHeight() - ay : ay;
		float min = MIN_DP * getResources().getDisplayMetrics().density / matrix.mapRadius(1f);
		float w = (x - ax) * sx;
		float h = (y - ay) * sy;
		float ratio = ratio();
		if (ratio > 0) {
			w = Math.max(Math.max(w, h * ratio), Math.max(min, min * ratio));
			w = Math.min(w, Math.min(maxW, maxH * ratio));
			h = w / ratio;
		} else {
			w = Math.min(Math.max(w, min), maxW);
			h = Math.min(Math.max(h, min), maxH);
		}
		frame.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h), Math.max(ax, ax + sx * w), Math.max(ay, ay + sy * h));
	}

	// Width over height of the frame, or 0 when free.
	private float ratio() {
		if (customX > 0 && customY > 0) {
			return (float) customX / customY;
		}
		switch (mode) {
		case RATIO_FIT_IMAGE:
			return (float) bitmap.getWidth() / bitmap.getHeight();
		case RATIO_1_1:
		case CIRCLE:
			return 1f;
		case RATIO_3_4:
			return 3f / 4f;
		case RATIO_4_3:
			return 4f / 3f;
		case RATIO_9_16:
			return 9f / 16f;
		case RATIO_16_9:
			return 16f / 9f;
		default:
			return 0f;
		}
	}

	private boolean isCircle() {
		return mode == CropMode.CIRCLE && customX == 0;
	}

	// The largest frame of the ratio, centred on the photo.
	private void resetFrame() {
		if (bitmap == null) {
			return;
		}
		float bw = bitmap.getWidth(), bh = bitmap.getHeight();
		float ratio = ratio();
		float w = bw, h = bh;
		if (ratio > 0) {
			if (bw / bh > ratio) {
				w = bh * ratio;
			} else {
				h = bw / ratio;
			}
		}
		frame.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
		invalidate();
	}

	// Fits the photo inside the padding and centres it.
	private void fitImage() {
		matrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()),
					Matrix.ScaleToFit.CENTER);
		}
		matrix.invert(inverse);
		invalidate();
	}
}
