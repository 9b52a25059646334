package com.syteto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared helpers: the store check and the PNG files the app writes to external storage.
 */
public class comman {

	/**
	 * The saved images, listed by the start screen. The share file lies one folder up, so it is
	 * never listed.
	 */
	public static final String SAVED_FOLDER = "BackgroundEraser/Saved";

	/**
	 * True only when the Play Store installed this app. Any other installer, none, or an installer
	 * that can't be read gives false.
	 */
	public static boolean isStoreVersion(Context context) {
		try {
			return "com.android.vending".equals(context.getPackageManager()
					.getInstallerPackageName(context.getPackageName()));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes the bitmap as PNG, so erased areas stay transparent, and returns the file's absolute
	 * path. With share the one share file is overwritten; otherwise a new time-stamped file goes
	 * into the saved-images folder.
	 */
	public static String saveBitmap(Bitmap bitmap, boolean share, Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), SAVED_FOLDER);
		dir.mkdirs();
		File file;
		if (share) {
			file = new File(dir.getParentFile(), "share.png");
		} else {
			// Two saves in the same millisecond still get two files.
			long time = System.currentTimeMillis();
			while ((file = new File(dir, "IMG_" + time + ".png")).exists()) {
				time++;
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	public static void saveFinalBitmap(Bitmap bitmap, Context context) {
		saveBitmap(bitmap, false, context);
	}
}
