package com.syteto.backgrounderaser;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
public class CropImageView extends ImageView {
	public enum CropMode { RATIO_FIT_IMAGE, RATIO_1_1, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, RATIO_FREE, CIRCLE }
	public enum RotateDegrees { ROTATE_90D }
	Bitmap bm;
	public CropImageView(Context c, AttributeSet a) { super(c, a); }
	public void setImageBitmap(Bitmap b) { super.setImageBitmap(b); bm = b; }
	public void setCropMode(CropMode m) {}
	public void setCustomRatio(int x, int y) {}
	public void rotateImage(RotateDegrees d) {}
	public Bitmap getCroppedBitmap() { return bm; }
}
