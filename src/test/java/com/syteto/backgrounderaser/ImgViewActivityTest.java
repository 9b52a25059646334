/*
 * Robolectric tests of the viewer screen for one saved image. The fields save a 40×40 bitmap and
 * open the viewer on it with position 0 and one-element path and name arrays. JUnit makes a new
 * instance for each test, so each test gets its own file and activity. `menu` opens the pop-up and
 * calls its listener with one item, and `event` builds multi-pointer touches so a pinch can be
 * checked through the image matrix's x scale.
 */
package com.syteto.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import com.syteto.util.comman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImgViewActivityTest {

	String path = comman.saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), false, RuntimeEnvironment.getApplication());
	/**
	 * The extras are read by key: "position" is an index into the parallel "filepath" and
	 * "filename" arrays.
	 */
	ImgViewActivity activity = Robolectric.buildActivity(ImgViewActivity.class, new Intent()
			.putExtra("position", 0).putExtra("filepath", new String[] { path })
			.putExtra("filename", new String[] { new File(path).getName() })).setup().get();

	private void menu(int item) {
		activity.findViewById(R.id.img_pop_up).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the pop-up's listener directly with the item, as if it had been tapped.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	private float scale() {
		float[] values = new float[9];
		activity.img_show.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Takes x, y pairs, one per pointer, and gives the pointers ids 0..n-1 in order.
	 */
	private MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// x and y precision are 1 and every other field is zero, as `obtain` requires.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pinchEnlargesTheImage() {
		float fitted = scale();
		// The 40 px image is fitted to a larger view, so its starting scale is above 1.
		assertTrue(fitted > 1);
		activity.img_show.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		// The second pointer's index goes into the action's pointer-index bits; the pointers start
		// 50 px apart.
		activity.img_show.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100));
		// The spacing grows from 50 to 100 px, so the scale should double.
		activity.img_show.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
		assertEquals(2 * fitted, scale(), 0.01f);
	}

	@Test
	public void shareSendsTheFileAndYesDeletesIt() {
		menu(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The share intent is wrapped inside a chooser and carries the file's URI as its stream.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(android.net.Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

		menu(R.id.delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(path).exists());
		assertTrue(activity.isFinishing());
	}
}
