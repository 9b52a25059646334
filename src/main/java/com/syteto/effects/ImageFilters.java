package com.syteto.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.Random;

/**
 * The photo effects of the effects screen. Each one returns a new ARGB_8888 bitmap of the same
 * size, leaves the source as it was and keeps every pixel's alpha, so erased areas stay
 * transparent.
 */
public class ImageFilters {

	private final Random random = new Random();

	/** One channel value in, the new value out; clamped by curve. */
	private interface Curve {
		double at(int c);
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int y = clamp(lum(p[i]));
			p[i] = rgb(p[i], y, y, y);
		}
		return result(src, p);
	}

	/** The grey plus depth times the channel's factor, for example a brown sepia. */
	public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			double y = lum(p[i]);
			p[i] = rgb(p[i], clamp(y + depth * red), clamp(y + depth * green), clamp(y + depth * blue));
		}
		return result(src, p);
	}

	/** value is a percentage: 100 doubles each channel's distance from mid-grey (128). */
	public Bitmap applyContrastEffect(Bitmap src, final double value) {
		int[] t = curve(c -> (c - 128) * (100 + value) / 100 + 128);
		return table(src, t, t, t);
	}

	public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
		int[] t = curve(c -> c + value);
		return table(src, t, t, t);
	}

	/** A gamma above 1 lightens the dark tones; 0 and 255 stay where they are. */
	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		return table(src, gamma(red), gamma(green), gamma(blue));
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		return convolve(src, new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16);
	}

	/** Each channel rounded to the nearest multiple of bitOffset, at most 255. */
	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int bitOffset) {
		int[] t = curve(c -> (c + bitOffset / 2) / bitOffset * bitOffset);
		return table(src, t, t, t);
	}

	/** Each channel scaled by the same channel of shadingColor: cyan takes out red, yellow blue. */
	public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
		return table(src, scale(Color.red(shadingColor)), scale(Color.green(shadingColor)),
				scale(Color.blue(shadingColor)));
	}

	/**
	 * Tint as on a TV set: the colour differences R-Y and B-Y are turned by degree around the grey
	 * axis. The luminance stays, and greys stay grey.
	 */
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		double s = Math.sin(Math.toRadians(degree)), co = Math.cos(Math.toRadians(degree));
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			double y = lum(p[i]), v = Color.red(p[i]) - y, u = Color.blue(p[i]) - y;
			double v2 = v * co - u * s, u2 = v * s + u * co;
			p[i] = rgb(p[i], clamp(y + v2), clamp(y - (0.299 * v2 + 0.114 * u2) / 0.587), clamp(y + u2));
		}
		return result(src, p);
	}

	/** Sharpens: nine times the pixel minus its eight neighbours. */
	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1);
	}

	/** The centre stays; the corners keep a fifth of their brightness. */
	public Bitmap applyvignette(Bitmap src) {
		int w = src.getWidth();
		double cx = (w - 1) / 2.0, cy = (src.getHeight() - 1) / 2.0, max = cx * cx + cy * cy + 1;
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			double dx = i % w - cx, dy = i / w - cy, f = 1 - 0.8 * (dx * dx + dy * dy) / max;
			p[i] = rgb(p[i], clamp(Color.red(p[i]) * f), clamp(Color.green(p[i]) * f), clamp(Color.blue(p[i]) * f));
		}
		return result(src, p);
	}

	/** Four levels per channel: 0, 85, 170 and 255. */
	public Bitmap applyQuantizeFilter(Bitmap src) {
		int[] t = curve(c -> c / 64 * 85);
		return table(src, t, t, t);
	}

	/** Dark to light runs blue, magenta, red, orange, yellow: hue 240 round to 60. */
	public Bitmap setPopArtGradientFromBitmap(Bitmap src) {
		int[] gradient = new int[256];
		for (int i = 0; i < 256; i++)
			gradient[i] = Color.HSVToColor(new float[] { (240 + i * 180 / 255f) % 360, 1, 1 });
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++)
			p[i] = (p[i] & 0xFF000000) | (gradient[clamp(lum(p[i]))] & 0xFFFFFF);
		return result(src, p);
	}

	public Bitmap applyGrayScale(Bitmap src) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}

	/**
	 * Each pixel takes the colour of a spot up to half a cell away. The direction comes from a
	 * grid of random angles, blended smoothly between grid points, so the photo swirls.
	 */
	public Bitmap applyMarbelFilter(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight(), cell = Math.max(4, Math.min(w, h) / 8);
		int gw = w / cell + 2;
		double[] grid = new double[gw * (h / cell + 2)];
		for (int i = 0; i < grid.length; i++)
			grid[i] = random.nextDouble() * 2 * Math.PI;
		int[] p = pixels(src), out = new int[p.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int gx = x / cell, gy = y / cell, g = gy * gw + gx;
				double fx = smooth((x % cell) / (double) cell), fy = smooth((y % cell) / (double) cell);
				double a = mix(mix(grid[g], grid[g + 1], fx), mix(grid[g + gw], grid[g + gw + 1], fx), fy);
				int sx = Math.max(0, Math.min(w - 1, x + (int) Math.round(cell / 2.0 * Math.cos(a))));
				int sy = Math.max(0, Math.min(h - 1, y + (int) Math.round(cell / 2.0 * Math.sin(a))));
				int c = p[y * w + x], n = p[sy * w + sx];
				out[y * w + x] = (c & 0xFF000000) | ((Color.alpha(n) == 0 ? c : n) & 0xFFFFFF);
			}
		}
		return result(src, out);
	}

	public Bitmap applyBlackFilter(Bitmap src) {
		return speckle(src, true);
	}

	public Bitmap applyFleaEffect(Bitmap src) {
		return speckle(src, false);
	}

	/** Turns each pixel's hue by hue degrees; saturation and value stay. */
	public Bitmap changeHue(Bitmap src, float hue) {
		int[] p = pixels(src);
		float[] hsv = new float[3];
		for (int i = 0; i < p.length; i++) {
			Color.colorToHSV(p[i], hsv);
			hsv[0] = (hsv[0] + hue % 360 + 360) % 360;
			p[i] = Color.HSVToColor(Color.alpha(p[i]), hsv);
		}
		return result(src, p);
	}

	// About one pixel in five turned black, or a random colour.
	private Bitmap speckle(Bitmap src, boolean black) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++)
			if (random.nextInt(5) == 0)
				p[i] = (p[i] & 0xFF000000) | (black ? 0 : random.nextInt(0x1000000));
		return result(src, p);
	}

	// 3x3 kernel over the pixel and its neighbours, row by row. Neighbours off the edge or fully
	// transparent count as the pixel itself, so erased areas don't bleed black into the photo.
	private Bitmap convolve(Bitmap src, int[] kernel, int divisor) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = pixels(src), out = new int[p.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = p[y * w + x], r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					int nx = x + k % 3 - 1, ny = y + k / 3 - 1;
					int n = nx < 0 || ny < 0 || nx >= w || ny >= h ? c : p[ny * w + nx];
					if (Color.alpha(n) == 0)
						n = c;
					r += kernel[k] * Color.red(n);
					g += kernel[k] * Color.green(n);
					b += kernel[k] * Color.blue(n);
				}
				out[y * w + x] = rgb(c, clamp((double) r / divisor), clamp((double) g / divisor), clamp((double) b / divisor));
			}
		}
		return result(src, out);
	}

	// Per-channel lookup tables, for filters where a channel depends on itself only.
	private static Bitmap table(Bitmap src, int[] r, int[] g, int[] b) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++)
			p[i] = rgb(p[i], r[Color.red(p[i])], g[Color.green(p[i])], b[Color.blue(p[i])]);
		return result(src, p);
	}

	private static int[] curve(Curve f) {
		int[] t = new int[256];
		for (int c = 0; c < 256; c++)
			t[c] = clamp(f.at(c));
		return t;
	}

	private static int[] gamma(final double g) {
		return curve(c -> 255 * Math.pow(c / 255.0, 1 / g));
	}

	private static int[] scale(final int k) {
		return curve(c -> c * k / 255.0);
	}

	private static double lum(int c) {
		return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
	}

	private static double smooth(double t) {
		return t * t * (3 - 2 * t);
	}

	private static double mix(double a, double b, double t) {
		return a + (b - a) * t;
	}

	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}

	// The new colour with the old pixel's alpha.
	private static int rgb(int old, int r, int g, int b) {
		return (old & 0xFF000000) | (r << 16) | (g << 8) | b;
	}

	private static int[] pixels(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		return p;
	}

	private static Bitmap result(Bitmap src, int[] p) {
		int w = src.getWidth(), h = src.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, w, 0, 0, w, h);
		return out;
	}
}
