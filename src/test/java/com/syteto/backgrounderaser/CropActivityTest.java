package com.syteto.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CropActivity with its CropImageView, as the app runs it: buttons, drags and Done.
 */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

	private BackgroundEraser app;
	private CropActivity activity;
	private View view;
	// The photo's scale on screen and the view's centre, which is photo (100, 50).
	private float s, cx, cy;

	@Before
	public void setUp() {
		// 200x100 photo whose red is x and green is y, so each pixel tells where it came from.
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 200; x++) {
				photo.setPixel(x, y, Color.rgb(x, y, 0));
			}
		}
		app = (BackgroundEraser) RuntimeEnvironment.getApplication();
		app.photo_selected = photo;
		activity = Robolectric.buildActivity(CropActivity.class).setup().get();
		view = activity.findViewById(R.id.cropImageView);
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		s = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
		cx = view.getWidth() / 2f;
		cy = view.getHeight() / 2f;
	}

	// Presses the buttons, then Done, and returns the crop.
	private Bitmap press(int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
		activity.findViewById(R.id.buttonDone).performClick();
		assertEquals(EditingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return app.photo_cropped;
	}

	// Size w x h, top-left pixel from photo (x0, y0), bottom-right from (x1, y1).
	private static void assertCrop(Bitmap b, int w, int h, int x0, int y0, int x1, int y1) {
		assertEquals(w, b.getWidth(), 1);
		assertEquals(h, b.getHeight(), 1);
		int c = b.getPixel(0, 0), d = b.getPixel(b.getWidth() - 1, b.getHeight() - 1);
		assertEquals(x0, Color.red(c), 1);
		assertEquals(y0, Color.green(c), 1);
		assertEquals(x1, Color.red(d), 1);
		assertEquals(y1, Color.green(d), 1);
	}

	// A press, a move and a lift, in the view's pixels.
	private void drag(float x0, float y0, float x1, float y1) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void ratioCropsTheCentreAtThePhotosResolution() {
		assertCrop(press(R.id.button1_1), 100, 100, 50, 0, 149, 99);
		assertCrop(press(R.id.button16_9), 178, 100, 11, 0, 188, 99);
		assertCrop(press(R.id.buttonCustom), 140, 100, 30, 0, 169, 99);
	}

	@Test
	public void rotateTurnsThePhotoClockwise() {
		assertCrop(press(R.id.buttonRotateImage), 100, 200, 0, 99, 199, 0);
	}

	@Test
	public void circleClearsTheCorners() {
		Bitmap b = press(R.id.buttonCircle);
		assertEquals(100, b.getWidth());
		assertEquals(0, Color.alpha(b.getPixel(0, 0)));
		assertEquals(0, Color.alpha(b.getPixel(99, 99)));
		assertEquals(255, Color.alpha(b.getPixel(50, 50)));
		assertEquals(100, Color.red(b.getPixel(50, 50)), 1);
	}

	@Test
	public void dragMovesTheFrameAndCornerResizesIt() {
		activity.findViewById(R.id.button1_1).performClick();
		// Far to the left: the frame stops at the photo's edge, x 0 to 100.
		drag(cx, cy, cx - 1000, cy);
		assertCrop(press(), 100, 100, 0, 0, 99, 99);
		// The bottom-right corner, photo (100, 100), to photo (60, 80): 1:1 keeps the larger side.
		drag(cx, cy + 50 * s, cx - 40 * s, cy + 30 * s);
		assertCrop(press(), 80, 80, 0, 0, 79, 79);
	}

	@Test
	public void drawShowsThePhotoAndDimsItOutsideTheFrame() {
		activity.findViewById(R.id.button1_1).performClick();
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// Photo (100, 60) is inside the frame, (20, 60) outside.
		int in = screen.getPixel((int) cx, (int) (cy + 10 * s));
		int out = screen.getPixel((int) (cx - 80 * s), (int) (cy + 10 * s));
		assertEquals(100, Color.red(in), 3);
		assertEquals(60, Color.green(in), 3);
		assertTrue(Color.green(out) < 40);
	}
}
