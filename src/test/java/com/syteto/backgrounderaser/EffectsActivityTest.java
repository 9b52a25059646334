package com.syteto.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {

	@Test
	public void greyscaleThumbnailShowsTheGreyPhoto() throws Exception {
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFFC86432);
		((BackgroundEraser) RuntimeEnvironment.getApplication()).photo_bg_erased = photo;
		EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class).setup().get();
		ImageView shown = activity.findViewById(R.id.img_fx_applied);

		((LinearLayout) activity.findViewById(R.id.ll_fx_effect)).getChildAt(1).performClick();
		// applyEffects filters on its own thread, then posts the result to the main looper.
		Bitmap b = photo;
		for (int i = 0; i < 500 && b == photo; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		}
		int c = b.getPixel(4, 4);
		assertEquals(124, Color.red(c), 1);
		assertEquals(124, Color.green(c), 1);
		assertEquals(124, Color.blue(c), 1);
	}
}
