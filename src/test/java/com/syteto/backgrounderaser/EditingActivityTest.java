/*
 * Robolectric tests of the erase screen that drive its drawing view `dv` with touch events and
 * then read pixels from its working bitmap `bitmap_editing`. `start` must run first, because the
 * touch helpers and `alphaAt` all go through `activity`. It builds a gradient picture, so a
 * restored pixel's colour shows where it came from. Each test strokes across the picture, switches
 * tools through the toolbar buttons and checks alpha or colour at chosen points. The final test
 * checks how a portrait photo is sized on screen.
 */
package com.syteto.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.syteto.MaskImageView.MaskImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {

	EditingActivity activity;

	/** A picture whose pixel (x, y) is rgb(x, y, 128). */
	private void start(int size) {
		// Each pixel stores its own coordinates, e.g. (100, 100) holds rgb(100, 100, 128), so a
		// restore can be checked against an exact colour. Channels run 0..255, so the encoding
		// only holds for sizes up to 256.
		Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < size; x++)
			for (int y = 0; y < size; y++)
				photo.setPixel(x, y, Color.rgb(x, y, 128));
		((BackgroundEraser) RuntimeEnvironment.getApplication()).photo_cropped = photo;
		activity = Robolectric.setupActivity(EditingActivity.class);
	}

	private void touch(int action, float x, float y) {
		// Down time 0 and metaState 0; the event goes straight to `dv`, bypassing the layout's hit
		// testing.
		activity.dv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/**
	 * A horizontal stroke at height y from x 20 to x 180, so it always crosses x 100.
	 */
	private void stroke(float y) {
		touch(MotionEvent.ACTION_DOWN, 20, y);
		touch(MotionEvent.ACTION_MOVE, 100, y);
		touch(MotionEvent.ACTION_MOVE, 180, y);
		touch(MotionEvent.ACTION_UP, 180, y);
	}

	private int alphaAt(int x, int y) {
		return Color.alpha(activity.bitmap_editing.getPixel(x, y));
	}

	@Test
	public void eraseRestoreWidthAndDone() {
		start(200);
		stroke(100);
		// The eraser is active at start: the pixel on the stroke is cleared, while one 30 px below
		// is untouched at the default brush width.
		assertEquals(0, alphaAt(100, 100));
		assertEquals(255, alphaAt(100, 130));
		// The pencil restores: the same stroke brings back the original colour, rgb(100, 100,
		// 128).
		activity.findViewById(R.id.img_pencil).performClick();
		stroke(100);
		assertEquals(Color.rgb(100, 100, 128), activity.bitmap_editing.getPixel(100, 100));
		activity.findViewById(R.id.img_eraser).performClick();
		((SeekBar) activity.findViewById(R.id.seekbar_brush)).setProgress(80);
		stroke(100);
		assertEquals(0, alphaAt(100, 130));
		// Done hands the edited bitmap to the application as `photo_bg_erased` and starts the
		// effects screen.
		activity.findViewById(R.id.img_done).performClick();
		assertEquals(activity.bitmap_editing, ((BackgroundEraser) activity.getApplication()).photo_bg_erased);
		assertEquals(EffectsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void undoGoesBackToThePhotoAndRedoForward() {
		start(200);
		stroke(100);
		// Undo returns the stroked pixel to the photo's colour, and redo clears it again.
		activity.findViewById(R.id.img_undo).performClick();
		assertEquals(Color.rgb(100, 100, 128), activity.bitmap_editing.getPixel(100, 100));
		activity.findViewById(R.id.img_redo).performClick();
		assertEquals(0, alphaAt(100, 100));
	}

	@Test
	public void lensShowsTheTouchedPixelAtItsCentre() {
		start(200);
		// pinned to the left and bottom edges; a 2 px move draws no segment
		touch(MotionEvent.ACTION_DOWN, 20, 180);
		touch(MotionEvent.ACTION_MOVE, 22, 180);
		// Drawing the view into an offscreen 200×200 canvas runs its draw pass, which updates the
		// lens.
		activity.dv.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		MaskImageView left = (MaskImageView) activity.findViewById(R.id.img_magnify_view_left);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.img_magnify_view_right).getVisibility());
		Bitmap lens = ((BitmapDrawable) left.getDrawable()).getBitmap();
		assertEquals(200, lens.getWidth());
		assertEquals(200, lens.getHeight());
		// The lens's corner pixel is transparent, while its centre is filled.
		assertEquals(0, Color.alpha(lens.getPixel(2, 2)));
		// The centre of the 200×200 lens shows the last touch point: red ≈ 22 and green ≈ 180,
		// matching (22, 180) within 2.
		int centre = lens.getPixel(100, 100);
		assertEquals(22, Color.red(centre), 2);
		assertEquals(180, Color.green(centre), 2);
	}

	@Test
	public void lensOnAPictureSmallerThanItsSquare() {
		// A 60 px picture is smaller than the lens's 200 px square, so the lens must be built from
		// a partial area.
		start(60);
		touch(MotionEvent.ACTION_DOWN, 30, 30);
		touch(MotionEvent.ACTION_MOVE, 32, 30);
		MaskImageView right = (MaskImageView) activity.findViewById(R.id.img_magnify_view_right);
		int centre = ((BitmapDrawable) right.getDrawable()).getBitmap().getPixel(100, 100);
		// Red ≈ 32 matches the moved x, and the activity has not finished.
		assertEquals(32, Color.red(centre), 2);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aPortraitPhotoIsNoWiderThanTheScreen() {
		((BackgroundEraser) RuntimeEnvironment.getApplication()).photo_cropped = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888);
		activity = Robolectric.setupActivity(EditingActivity.class);
		assertEquals(320, activity.dv.getWidth());
		// 1200 × 320 / 900 = 426.67, truncated to 426.
		assertEquals(426, activity.dv.getHeight());
	}
}
