package com.syteto.util;

import com.syteto.backgrounderaser.R;

/**
 * Drawable ids of the backgrounds, patterns and lights that EffectsActivity offers.
 */
public class Constant {

	/**
	 * Slots 0 to 3 stand for EffectsActivity.setBackground's actions (transparent, gallery image,
	 * pattern strip, colour picker); slots 4 to 20 for img_bg_big[0..16].
	 */
	public static final int[] img_bg_thumb = { R.drawable.bg_thumb_none,
			R.drawable.bg_thumb_gallery, R.drawable.bg_thumb_pattern,
			R.drawable.bg_thumb_color, R.drawable.bg_1, R.drawable.bg_2,
			R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6,
			R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10,
			R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13,
			R.drawable.bg_14, R.drawable.bg_15, R.drawable.bg_16,
			R.drawable.bg_17 };

	public static final int[] img_bg_big = { R.drawable.bg_1, R.drawable.bg_2,
			R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6,
			R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10,
			R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13,
			R.drawable.bg_14, R.drawable.bg_15, R.drawable.bg_16,
			R.drawable.bg_17 };

	public static final int[] bg_pattern = { R.drawable.pattern_1,
			R.drawable.pattern_2, R.drawable.pattern_3 };

	/**
	 * Half transparent overlays, so the photo shows through.
	 */
	public static final int[] effect_light = { R.drawable.light_1,
			R.drawable.light_2, R.drawable.light_3 };

	public static final int[] effect_light_thumb = { R.drawable.light_1,
			R.drawable.light_2, R.drawable.light_3 };
}
