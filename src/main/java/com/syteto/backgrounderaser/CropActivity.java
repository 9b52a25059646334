/*
 * Shows the bitmap stored in the application's photo_selected in a crop view, starting in
 * free-ratio mode, and lets a row of buttons change the crop shape or rotate the image. Every
 * button shares one click handler that dispatches on the view id. Done logs an analytics event,
 * saves the crop result in photo_cropped and starts EditingActivity, which reads that field as
 * soon as it is created.
 */
package com.syteto.backgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CropActivity extends Activity implements View.OnClickListener {

	CropImageView crop_imageview ; 
	private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);
        
        crop_imageview = (CropImageView) findViewById(R.id.cropImageView);
        
        // Expects photo_selected to have been set on the application object before this activity
        // was started.
        crop_imageview.setImageBitmap(((BackgroundEraser) getApplication()).photo_selected);
        crop_imageview.setCropMode(CropImageView.CropMode.RATIO_FREE);
        
        findViewById(R.id.buttonDone).setOnClickListener(this);
		findViewById(R.id.buttonFitImage).setOnClickListener(this);
		findViewById(R.id.button1_1).setOnClickListener(this);
		findViewById(R.id.button3_4).setOnClickListener(this);
		findViewById(R.id.button4_3).setOnClickListener(this);
		findViewById(R.id.button9_16).setOnClickListener(this);
		findViewById(R.id.button16_9).setOnClickListener(this);
		findViewById(R.id.buttonFree).setOnClickListener(this);
		findViewById(R.id.buttonRotateImage).setOnClickListener(this);
		findViewById(R.id.buttonCustom).setOnClickListener(this);
		findViewById(R.id.buttonCircle).setOnClickListener(this);
		
			// Obtain the FirebaseAnalytics instance.
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
      
    }
  
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.buttonDone:
			// The crop is written to photo_cropped before startActivity, because EditingActivity
			// scales that field in its onCreate. This activity is not finished, so going back
			// returns to the crop screen.
			Bundle bundle=new Bundle();
            bundle.putString("crop", "crop");
            mFirebaseAnalytics.logEvent("done_crop", bundle);       
			((BackgroundEraser) getApplication()).photo_cropped = crop_imageview.getCroppedBitmap();
			Intent i = new Intent(CropActivity.this , EditingActivity.class) ;
			startActivity(i);
			break ;  
		case R.id.buttonRotateImage:
			// Each tap turns the image a further 90 degrees.
			crop_imageview.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
			break;
		case R.id.buttonFitImage:
			crop_imageview.setCropMode(CropImageView.CropMode.RATIO_FIT_IMAGE);
			break;
		case R.id.button1_1:
			crop_imageview.setCropMode(CropImageView.CropMode.RATIO_1_1);
			break;
		case R.id.button3_4:
			crop_imageview.setCropMode(CropImageView.CropMode.RATIO_3_4);
			break;
		case R.id.button4_3:
			crop_imageview.setCropMode(CropImageView.CropMode.RATIO_4_3);
			break;
		case R.id.button9_16:
			crop_imageview.setCropMode(CropImageView.CropMode.RATIO_9_16);
			break;
		case R.id.button16_9:
			crop_imageview.setCropMode(CropImageView.CropMode.RATIO_16_9);
			break;
		case R.id.buttonCustom:
			// A fixed 7 by 5 ratio; the user cannot pick the numbers.
			crop_imageview.setCustomRatio(7, 5);
			break;
		case R.id.buttonFree:
			crop_imageview.setCropMode(CropImageView.CropMode.RATIO_FREE);
			break;
		case R.id.buttonCircle:
			crop_imageview.setCropMode(CropImageView.CropMode.CIRCLE);
			break;

		default:
			break;
		}
	}
    
    
    

}
