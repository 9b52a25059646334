/*
 * Robolectric test of the share screen. It checks that the screen shows `final_photo` and saves it
 * to `filePath`, and that its Twitter button depends on which packages answer an image/jpeg send.
 * `install` adds one such package to the package manager, so the test first registers an unrelated
 * package and then the Twitter one.
 */
package com.syteto.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * Registers a fake activity in the given package as able to handle SEND for image/jpeg.
	 */
	private void install(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".ShareActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
	}

	@Test
	public void showsSavesAndSharesToTwitter() {
		Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		((BackgroundEraser) RuntimeEnvironment.getApplication()).final_photo = photo;
		ShareActivity activity = Robolectric.setupActivity(ShareActivity.class);
		// The exact bitmap object given to the application is the one shown.
		assertSame(photo, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_photo)).getDrawable()).getBitmap());
		assertTrue(new File(activity.filePath).isFile());

		// With only an unrelated app able to send images, the button shows a toast instead of
		// sharing.
		install("com.example.gallery");
		activity.findViewById(R.id.twitter_share).performClick();
		assertEquals("Twitter is not install in this device", ShadowToast.getTextOfLatestToast());

		install("com.twitter.android");
		activity.findViewById(R.id.twitter_share).performClick();
		// The chooser wraps a send aimed at the Twitter package, with the saved file as its
		// stream.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent twitter = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", twitter.getPackage());
		assertEquals(android.net.Uri.fromFile(new File(activity.filePath)), twitter.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
