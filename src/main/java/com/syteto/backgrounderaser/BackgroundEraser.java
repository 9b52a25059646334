/*
 * Application subclass whose public bitmap fields carry the photo from one screen to the next.
 */
package com.syteto.backgrounderaser;

import android.app.Application;
import android.graphics.Bitmap;

public class BackgroundEraser extends Application {

	public Bitmap photo_selected = null ;
	public Bitmap photo_cropped = null ; 
	public Bitmap photo_bg_erased = null ; 
	public Bitmap final_photo = null; 
	
}
