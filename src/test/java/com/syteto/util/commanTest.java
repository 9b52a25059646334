/*
 * Robolectric tests of the storage helpers: a round trip of `saveBitmap`, how share saves differ
 * from final saves, and the installer check behind `isStoreVersion`.
 */
package com.syteto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class commanTest {

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedBitmapDecodesWithItsSizeAndTransparency() {
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		bitmap.setPixel(0, 0, Color.TRANSPARENT);
		// `saveBitmap` returns the written path; decoding it gives back the size, the transparent
		// corner and the exact blue.
		Bitmap read = BitmapFactory.decodeFile(comman.saveBitmap(bitmap, false, context));
		assertEquals(30, read.getWidth());
		assertEquals(20, read.getHeight());
		assertEquals(0, Color.alpha(read.getPixel(0, 0)));
		assertEquals(Color.BLUE, read.getPixel(5, 5));
	}

	@Test
	public void shareOverwritesOneFileWhileFinalSaveAddsOne() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		File saved = new File(Environment.getExternalStorageDirectory(), comman.SAVED_FOLDER);
		String share = comman.saveBitmap(bitmap, true, context);
		// With true, a second save returns the same path, so shares keep overwriting one file.
		assertEquals(share, comman.saveBitmap(bitmap, true, context));
		comman.saveFinalBitmap(bitmap, context);
		comman.saveFinalBitmap(bitmap, context);
		// Each final save adds a new file under `SAVED_FOLDER`, and the share file lies in another
		// folder.
		assertEquals(2, saved.listFiles().length);
		assertNotEquals(saved, new File(share).getParentFile());
	}

	@Test
	public void storeVersionOnlyWhenThePlayStoreInstalled() {
		// Without a recorded installer the check is false; once the Play Store package is recorded
		// as installer, it is true.
		assertFalse(comman.isStoreVersion(context));
		context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
		assertTrue(comman.isStoreVersion(context));
	}
}
