/*
 * Robolectric tests of the bitmap filters, built from tiny bitmaps whose expected colours can be
 * worked out by hand. The first test checks that every filter returns a new ARGB_8888 bitmap of
 * the same size, keeps each pixel's alpha and leaves the source unchanged. The others trace exact
 * channel values through greys, curves, 3×3 kernels, hue changes and the black filter, which is
 * checked only within bounds.
 */
package com.syteto.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

	private final ImageFilters f = new ImageFilters();

	// A mutable bitmap w wide, filled row by row with the given colours.
	private static Bitmap bmp(int w, int... c) {
		// A bitmap made from a colour array is immutable, so a mutable copy is returned; its
		// height is the array length divided by w.
		return Bitmap.createBitmap(c, w, c.length / w, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static void assertRgb(int r, int g, int b, int c) {
		assertEquals(r, Color.red(c), 1);
		assertEquals(g, Color.green(c), 1);
		assertEquals(b, Color.blue(c), 1);
	}

	@Test
	public void everyFilterKeepsSizeAlphaAndSource() {
		// Pixels with full, half, low and zero alpha; index 2 is fully transparent black.
		Bitmap src = bmp(3, 0xFFC86432, 0x80C86432, 0, 0xFF2040E0, 0xFFFFFFFF, 0x40102030);
		int[] before = pixels(src);
		Bitmap[] out = { f.applyGreyscaleEffect(src), f.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12),
				f.applyContrastEffect(src, 70), f.applyBrightnessEffect(src, 80), f.applyGammaEffect(src, 2, 1.8, 3),
				f.applyGaussianBlurEffect(src), f.applyDecreaseColorDepthEffect(src, 10),
				f.applyShadingFilter(src, Color.CYAN), f.applyTintEffect(src, 100), f.applyMeanRemovalEffect(src),
				f.applyvignette(src), f.applyQuantizeFilter(src), f.setPopArtGradientFromBitmap(src),
				f.applyGrayScale(src), f.applyMarbelFilter(src), f.applyBlackFilter(src), f.applyFleaEffect(src),
				f.changeHue(src, 120) };
		for (Bitmap b : out) {
			assertTrue(b != src && b.getConfig() == Bitmap.Config.ARGB_8888);
			assertEquals(3, b.getWidth());
			assertEquals(2, b.getHeight());
			int[] p = pixels(b);
			for (int i = 0; i < p.length; i++)
				assertEquals(before[i] >>> 24, p[i] >>> 24);
			// The fully transparent pixel stays 0, so its colour channels stay zero as well.
			assertEquals(0, p[2]);
		}
		assertArrayEquals(before, pixels(src));
	}

	@Test
	public void greysToningAndBrightnessClamp() {
		Bitmap src = bmp(3, 0xFFC86432, 0xFF646464, 0xFFFAFAFA);
		assertRgb(124, 124, 124, f.applyGreyscaleEffect(src).getPixel(0, 0));
		int g = f.applyGrayScale(src).getPixel(0, 0);
		assertRgb(Color.red(g), Color.red(g), Color.red(g), g);
		// Depth 20 with factors 1, 0.5 and 0 on grey 100 gives 120, 110 and 100. On grey 250 it
		// gives 270, 260 and 250, clamped to 255, 255 and 250.
		Bitmap sepia = f.applySepiaToningEffect(src, 20, 1, 0.5, 0);
		assertRgb(120, 110, 100, sepia.getPixel(1, 0));
		assertRgb(255, 255, 250, sepia.getPixel(2, 0));
		// rgb(200, 100, 50) plus 80 is 280, 180 and 130, with 280 clamped to 255. Minus 80 gives
		// 120, 20 and 0, with −30 clamped.
		assertRgb(255, 180, 130, f.applyBrightnessEffect(src, 80).getPixel(0, 0));
		assertRgb(120, 20, 0, f.applyBrightnessEffect(src, -80).getPixel(0, 0));
		assertArrayEquals(pixels(src), pixels(f.applyBrightnessEffect(src, 0)));
	}

	@Test
	public void channelCurves() {
		Bitmap src = bmp(2, 0xFF649632, 0xFF0E0FFF);
		assertRgb(72, 172, 0, f.applyContrastEffect(src, 100).getPixel(0, 0));
		// Values 0 and 255 stay fixed, and green 64 with gamma 2 gives 255 · (64/255)^½ ≈ 128.
		assertRgb(0, 128, 255, f.applyGammaEffect(bmp(1, 0xFF0040FF), 1, 2, 3).getPixel(0, 0));
		// Depth 10 rounds to multiples of 10: 14 gives 10 and 15 gives 20.
		assertRgb(10, 20, 255, f.applyDecreaseColorDepthEffect(src, 10).getPixel(1, 0));
		// Quantising uses steps of 85: 100, 150 and 50 give 85, 170 and 0.
		assertRgb(85, 170, 0, f.applyQuantizeFilter(src).getPixel(0, 0));
		// Shading with cyan masks each channel: red is cleared, while green 150 and blue 50 pass.
		assertRgb(0, 150, 50, f.applyShadingFilter(src, Color.CYAN).getPixel(0, 0));
	}

	@Test
	public void kernelsOnAnEdgeAndVignette() {
		int a = 0xFF646464, b = 0xFF787878;
		// A 4×3 vertical edge: the left two columns are grey 100 and the right two grey 120.
		Bitmap edge = bmp(4, a, a, b, b, a, a, b, b, a, a, b, b);
		Bitmap blur = f.applyGaussianBlurEffect(edge), sharp = f.applyMeanRemovalEffect(edge);
		// These match a 1-2-1 weighted 3×3 average over 16. At (1, 1) that is (4·100 + 8·100 +
		// 4·120)/16 = 105, and the border column stays 100.
		assertRgb(105, 105, 105, blur.getPixel(1, 1));
		assertRgb(115, 115, 115, blur.getPixel(2, 1));
		assertRgb(100, 100, 100, blur.getPixel(0, 1));
		// These match a centre weight of 9 less the eight neighbours. At (1, 1) that is 900 −
		// 5·100 − 3·120 = 40, and at (2, 1) it is 1080 − 5·120 − 3·100 = 180.
		assertRgb(40, 40, 40, sharp.getPixel(1, 1));
		assertRgb(180, 180, 180, sharp.getPixel(2, 1));
		int w = 0xFFFFFFFF;
		Bitmap v = f.applyvignette(bmp(3, w, w, w, w, w, w, w, w, w));
		// The vignette keeps the centre white and darkens the edges, the corners most.
		assertEquals(w, v.getPixel(1, 1));
		assertTrue(Color.red(v.getPixel(0, 0)) < Color.red(v.getPixel(0, 1)));
		assertTrue(Color.red(v.getPixel(0, 1)) < 255);
	}

	@Test
	public void coloursTurned() {
		Bitmap src = bmp(3, Color.RED, 0xFF808080, Color.BLACK);
		// A 120° hue shift turns pure red into pure green.
		assertRgb(0, 255, 0, f.changeHue(src, 120).getPixel(0, 0));
		Bitmap tint = f.applyTintEffect(src, 180);
		// A tint of 180 maps red to (0, 152, 152) and leaves mid grey as it is.
		assertRgb(0, 152, 152, tint.getPixel(0, 0));
		assertRgb(128, 128, 128, tint.getPixel(1, 0));
		// Pop art maps black to blue and white to yellow.
		assertRgb(0, 0, 255, f.setPopArtGradientFromBitmap(src).getPixel(2, 0));
		assertRgb(255, 255, 0, f.setPopArtGradientFromBitmap(bmp(1, Color.WHITE)).getPixel(0, 0));
	}

	@Test
	public void blackFilterOnlyBlackensSomePixels() {
		Bitmap white = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		int black = 0;
		for (int c : pixels(f.applyBlackFilter(white))) {
			assertTrue(c == Color.WHITE || c == Color.BLACK);
			black += c == Color.BLACK ? 1 : 0;
		}
		// Bounds are used rather than an exact count: between 21 and 199 of the 400 pixels turn
		// black.
		assertTrue(black > 20 && black < 200);
	}
}
