/*
 * Robolectric tests of the start screen: picking a photo, listing saved images and walking the
 * whole flow. `pick` checks the gallery request, registers a generated PNG for a content URI, and
 * delivers the result. It returns whatever screen that result started, or null. `next` clicks a
 * screen's button and really builds the screen it starts, with the same intent, so the crop,
 * erase, effects and share screens run in sequence with their data shared through the application.
 */
package com.syteto.backgrounderaser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.syteto.util.comman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	ShadowActivity shadow = shadowOf(activity);

	/**
	 * Width and height set the PNG the resolver returns, so callers can check how the photo is
	 * sized later.
	 */
	private Intent pick(int resultCode, int width, int height) {
		activity.findViewById(R.id.btn_pick).performClick();
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// Clearing here means the next-started query below sees only what the result itself
		// launched.
		shadow.clearNextStartedActivities();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadow.receiveResult(pick, resultCode, new Intent().setData(uri));
		return shadow.getNextStartedActivity();
	}

	@Test
	public void pickedPhotoOpensCropActivity() {
		// A 40×30 pick is decoded into `photo_selected` at full size and opens the crop screen.
		Intent crop = pick(Activity.RESULT_OK, 40, 30);
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		Bitmap selected = ((BackgroundEraser) activity.getApplication()).photo_selected;
		assertEquals(40, selected.getWidth());
		assertEquals(30, selected.getHeight());
	}

	@Test
	public void cancelledPickOpensNothing() {
		// A cancelled pick starts nothing and leaves `photo_selected` null.
		assertNull(pick(Activity.RESULT_CANCELED, 40, 30));
		assertNull(((BackgroundEraser) activity.getApplication()).photo_selected);
	}

	@Test
	public void savedImageIsListedAndOpens() {
		comman.saveFinalBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), activity);
		// The activity is rebuilt so its grid lists the newly saved file when it is created.
		activity = Robolectric.setupActivity(MainActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.grid_saved);
		assertEquals(1, grid.getAdapter().getCount());
		// Tapping the first cell opens the viewer at position 0 with the same path and name arrays
		// the activity holds.
		grid.performItemClick(null, 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImgViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(0, view.getIntExtra("position", -1));
		assertArrayEquals(activity.filepath, view.getStringArrayExtra("filepath"));
		assertArrayEquals(activity.filename, view.getStringArrayExtra("filename"));
		assertEquals(grid.getAdapter().getItem(0), view.getStringArrayExtra("filepath")[0]);
	}

	// Clicks the button and starts the screen it opens, as the app does.
	private Activity next(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		// Resolves the started class by name and builds it with the very intent, so its extras
		// reach the new screen.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	@Test
	public void aPickedPhotoGoesThroughEveryScreenToShare() throws Exception {
		Activity crop = Robolectric.buildActivity(CropActivity.class, pick(Activity.RESULT_OK, 40, 30)).setup().get();
		// Crop's done opens the eraser, the eraser's done opens effects, and effects' done opens
		// share.
		Activity share = next(next(next(crop, R.id.buttonDone), R.id.img_done), R.id.fx_done);
		assertTrue(new File(((ShareActivity) share).filePath).isFile());
		// fitted to the screen's width on the erase screen
		assertEquals(320, ((BackgroundEraser) share.getApplication()).photo_bg_erased.getWidth());
	}

	@Test
	public void aBigPhotoIsFittedToTheEraseScreen() throws Exception {
		// A 1200×900 landscape photo fitted to the 320 px width is 900 × 320 / 1200 = 240 high.
		Activity crop = Robolectric.buildActivity(CropActivity.class, pick(Activity.RESULT_OK, 1200, 900)).setup().get();
		EditingActivity erase = (EditingActivity) next(crop, R.id.buttonDone);
		View dv = erase.dv, area = erase.findViewById(R.id.rl_editing);
		assertEquals(320, dv.getWidth());
		assertEquals(240, dv.getHeight());
		// The fitted view lies wholly inside the editing area.
		assertTrue(dv.getLeft() >= 0 && dv.getTop() >= 0 && dv.getRight() <= area.getWidth() && dv.getBottom() <= area.getHeight());
		// A short stroke near the right edge, from x 300 to 318 at y 120. Clearing pixel (315,
		// 120) shows that view and bitmap coordinates match at display size.
		dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 120, 0));
		dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 318, 120, 0));
		dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 318, 120, 0));
		assertEquals(0, Color.alpha(erase.bitmap_editing.getPixel(315, 120)));
		EffectsActivity effects = (EffectsActivity) next(erase, R.id.img_done);
		assertEquals(erase.bitmap_editing, ((BackgroundEraser) effects.getApplication()).photo_bg_erased);
		// The edited bitmap is kept at display size, 240 high, not the photo's 900.
		assertEquals(240, erase.bitmap_editing.getHeight());
	}
}
