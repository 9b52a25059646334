package com.syteto.MaskImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Magnifier lens: an image cut out by a mask, with a frame drawn over it.
 */
public class MaskImageView extends ImageView {

	public MaskImageView(Context context) {
		super(context);
	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows a bitmap of the mask's size. The image is drawn shifted by twice the offsets, as it
	 * was scaled twice, so that the touched pixel stays at the lens centre. Only the pixels under
	 * the mask's opaque part are kept, and the frame goes on top.
	 */
	public void setMaskWithImageAndFrame(Bitmap image, Bitmap mask, Bitmap frame, int xOffset, int yOffset) {
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(image, xOffset * 2, yOffset * 2, null);
		// DST_IN keeps what was drawn only where the mask is opaque.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.drawBitmap(frame, 0, 0, null);
		setImageBitmap(result);
	}
}
