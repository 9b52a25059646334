/*
 * Robolectric tests of the effects screen, which shows `photo_bg_erased` and offers effect
 * thumbnails and background slots. One test polls the main looper until a filter's threaded result
 * reaches the preview. One test walks the pattern, colour-dialog and image slots, then presses
 * done and checks `final_photo`, the saved file and the start of the share screen. The last test
 * feeds a gallery result whose URI is a plain file.
 */
package com.syteto.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syteto.util.Constant;
import com.syteto.util.comman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {

	@Test
	public void greyscaleThumbnailShowsTheGreyPhoto() throws Exception {
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// Opaque rgb(200, 100, 50).
		photo.eraseColor(0xFFC86432);
		((BackgroundEraser) RuntimeEnvironment.getApplication()).photo_bg_erased = photo;
		EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class).setup().get();
		ImageView shown = activity.findViewById(R.id.img_fx_applied);

		((LinearLayout) activity.findViewById(R.id.ll_fx_effect)).getChildAt(1).performClick();
		// applyEffects filters on its own thread, then posts the result to the main looper.
		Bitmap b = photo;
		// Polls up to 500 times at 10 ms, about 5 s in all. Each pass runs pending main-looper
		// tasks and stops once the preview's bitmap is no longer the source object.
		for (int i = 0; i < 500 && b == photo; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		}
		int c = b.getPixel(4, 4);
		// A luminance grey: 0.299·200 + 0.587·100 + 0.114·50 ≈ 124.2, so each channel is 124
		// within 1.
		assertEquals(124, Color.red(c), 1);
		assertEquals(124, Color.green(c), 1);
		assertEquals(124, Color.blue(c), 1);
	}

	@Test
	public void backgroundSlotsAndDoneSaveTheFramedPicture() {
		((BackgroundEraser) RuntimeEnvironment.getApplication()).photo_bg_erased = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class).setup().get();
		LinearLayout slots = activity.findViewById(R.id.ll_bg_option);
		// The background row holds 21 slots; the test uses the slots at indices 1 to 4.
		assertEquals(21, slots.getChildCount());
		// Slot 2 reveals the pattern strip; its first pattern becomes a repeating tiled
		// background.
		slots.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_bg_pattern).getVisibility());
		((LinearLayout) activity.findViewById(R.id.ll_bg_pattern)).getChildAt(0).performClick();
		assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) activity.rl_final.getBackground()).getTileModeX());
		// Slot 3 opens a colour dialog; confirming it and idling the looper leaves a plain colour
		// background.
		slots.getChildAt(3).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.rl_final.getBackground() instanceof ColorDrawable);
		// Slot 4 sets the first big background image, checked below through its corner pixel.
		slots.getChildAt(4).performClick();

		// Done renders `rl_final` into `final_photo` at the same width, saves one file under
		// `SAVED_FOLDER` and starts the share screen.
		activity.findViewById(R.id.fx_done).performClick();
		Bitmap last = ((BackgroundEraser) activity.getApplication()).final_photo;
		assertEquals(activity.rl_final.getWidth(), last.getWidth());
		int bg = BitmapFactory.decodeResource(activity.getResources(), Constant.img_bg_big[0]).getPixel(0, 0);
		// The bottom-right corner of the result shows the first big background image, not the 8×8
		// transparent photo.
		assertEquals(bg, last.getPixel(last.getWidth() - 1, last.getHeight() - 1));
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), comman.SAVED_FOLDER).list().length);
		assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGalleryImageWithNoFilePathStillBecomesTheBackground() throws Exception {
		((BackgroundEraser) RuntimeEnvironment.getApplication()).photo_bg_erased = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class).setup().get();
		// A 6×6 blue PNG in the cache directory stands in for the gallery choice.
		File picked = new File(activity.getCacheDir(), "picked.png");
		Bitmap image = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picked);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		((LinearLayout) activity.findViewById(R.id.ll_bg_option)).getChildAt(1).performClick();
		// No provider answers the query for this URI, so getPath finds no DATA column.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Although no provider answers the query, the image is still decoded from the URI and
		// becomes the background.
		assertEquals(Color.BLUE, ((BitmapDrawable) activity.rl_final.getBackground()).getBitmap().getPixel(3, 3));
	}
}
