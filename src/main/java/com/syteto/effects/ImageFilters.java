package com.syteto.effects;
import android.graphics.Bitmap;
public class ImageFilters {
	public Bitmap applyGreyscaleEffect(Bitmap b) { return b; }
	public Bitmap applySepiaToningEffect(Bitmap b, int d, double r, double g, double bl) { return b; }
	public Bitmap applyContrastEffect(Bitmap b, double v) { return b; }
	public Bitmap applyBrightnessEffect(Bitmap b, int v) { return b; }
	public Bitmap applyGammaEffect(Bitmap b, double r, double g, double bl) { return b; }
	public Bitmap applyGaussianBlurEffect(Bitmap b) { return b; }
	public Bitmap applyDecreaseColorDepthEffect(Bitmap b, int v) { return b; }
	public Bitmap applyShadingFilter(Bitmap b, int v) { return b; }
	public Bitmap applyTintEffect(Bitmap b, int v) { return b; }
	public Bitmap applyMeanRemovalEffect(Bitmap b) { return b; }
	public Bitmap applyvignette(Bitmap b) { return b; }
	public Bitmap applyQuantizeFilter(Bitmap b) { return b; }
	public Bitmap setPopArtGradientFromBitmap(Bitmap b) { return b; }
	public Bitmap applyGrayScale(Bitmap b) { return b; }
	public Bitmap applyMarbelFilter(Bitmap b) { return b; }
	public Bitmap applyBlackFilter(Bitmap b) { return b; }
	public Bitmap applyFleaEffect(Bitmap b) { return b; }
	public Bitmap changeHue(Bitmap b, float h) { return b; }
}
