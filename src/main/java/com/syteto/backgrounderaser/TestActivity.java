/*
 * Shows one bundled drawable in the custom TestImageview. The view then draws it again, centered
 * and scaled to fit.
 */
package com.syteto.backgrounderaser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;

public class TestActivity extends Activity {
	TestImageview img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test);
		img = (TestImageview) findViewById(R.id.img);

		// Decoding through setImageBitmap stores the bitmap in the custom view, which onDraw
		// needs.
		Bitmap bit = BitmapFactory.decodeResource(getResources(),
				R.drawable.ad_1);
		img.setImageBitmap(bit);

	}
}
