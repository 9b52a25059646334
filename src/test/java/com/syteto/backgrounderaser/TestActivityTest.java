/*
 * Robolectric test that the test screen's custom image view fits its 500×400 drawable to the
 * view's width and centres it. The test maps the drawable's bounds through the view's matrix and
 * compares the result with the view's size.
 */
package com.syteto.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void drawsAdFittedAndCentred() {
		TestImageview img = Robolectric.setupActivity(TestActivity.class).img;
		// ad_1 is 500x400, wider than the view
		RectF drawn = new RectF(0, 0, 500, 400);
		img.matrix.mapRect(drawn);
		assertTrue(img.getWidth() > 0 && img.getWidth() < 500);
		assertEquals(img.getWidth(), drawn.width(), 0.5f);
		// Height keeps the 4:5 ratio: 400/500 of the view's width.
		assertEquals(400f / 500f * img.getWidth(), drawn.height(), 0.5f);
		assertEquals(img.getWidth() / 2f, drawn.centerX(), 0.5f);
		assertEquals(img.getHeight() / 2f, drawn.centerY(), 0.5f);
	}
}
