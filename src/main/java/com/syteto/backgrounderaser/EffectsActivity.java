/*
 * Shows the background-erased photo held by the application object and lets the user restyle it
 * before saving. Seek bars for brightness, contrast, saturation, tint and hue only store values
 * while dragging; releasing one calls applyAllEffects, which rebuilds the shown image from a base
 * bitmap through a fixed chain of adjustments. Tapping one of the preset thumbnails runs a filter
 * on a worker thread, stores the result in thePic as the new base, and then re-runs the chain on
 * the UI thread. Other strips set the background of rl_final, and touch gestures move, scale and
 * rotate the image. Done captures rl_final, stores and saves the capture, and opens ShareActivity.
 */
package com.syteto.backgrounderaser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.syteto.effects.ImageFilters;
import com.syteto.util.Constant;
import com.syteto.util.comman;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as its own click listener for the toolbar buttons registered in onCreate and as the touch
 * listener for img_fx_applied, so onClick and onTouch switch on the view or action instead of
 * using separate listener objects.
 */
public class EffectsActivity extends Activity implements OnClickListener, OnTouchListener {
	
	/**
	 * Each bar writes its raw progress into a field in onProgressChanged, and the image is only
	 * recomputed when the bar is released.
	 */
	SeekBar seekbar_brightness, seekbar_contrast, seekbar_saturation, seekbar_tint, seekbar_hue;
	/**
	 * bitmap_original is the unfiltered base for every recomputation, and bitmap_effect, the input
	 * to the preset filters, is given the same bitmap in onCreate and is not reassigned
	 * afterwards. bit0 is the 100 by 100 thumbnail the previews are made from. gallery_bg holds
	 * the last image decoded from the gallery.
	 */
	Bitmap bitmap_original, bitmap_effect, bit0, bit_light, gallery_bg;
	ImageView img_fx_applied;
	LinearLayout ll_fx_effect, ll_fx_light, ll_img_bgs, ll_bg_pattern;
	BitmapFactory.Options options;
	RelativeLayout rl_final;
	/**
	 * Index into Constant.effect_light taken from the tag of the tapped light thumbnail.
	 */
	int light_index;
	/**
	 * Request code sent with the gallery picker and checked again in onActivityResult.
	 */
	private static final int SELECT_FILE = 1; 
	Uri mImageCaptureUri;
	ProgressDialog progressBar;
	boolean isSave;
	ImageFilters imgFilter;
	/**
	 * Preview thumbnails whose list position equals the view tag and the index branch used in
	 * applyEffects.
	 */
	private ArrayList<Bitmap> effect_bitmaps = null;
	/**
	 * Result of the last preset filter, which becomes the starting point of applyAllEffects once
	 * isEffectApplied is set.
	 */
	Bitmap thePic = null;
	/**
	 * brightness is the raw bar progress. color is the last colour chosen in the dialog and is
	 * also the dialog's starting colour, 0 until one is picked.
	 */
	int brightness = 0, color;
	/**
	 * Starting tint level, read only once istint has been set by releasing the tint bar.
	 */
	int tint = 55;
	/**
	 * contrast holds progress divided by 2 and saturation progress divided by 4, while hue holds
	 * the raw progress.
	 */
	float blur = 0, contrast = 0, saturation = 0, hue = 0;
	/**
	 * Saturation, tint and hue are applied only after their bar has been released at least once,
	 * so bars never touched leave the image alone; brightness and contrast have no such flag and
	 * run on every pass.
	 */
	boolean isEffectApplied = false, isLightApplied = false, isSaturation = false, istint=false, ishue = false;
	
	// These matrices will be used to scale points of the image
			private Matrix matrix = new Matrix();
			/**
			 * Snapshot of matrix taken at the start of a gesture. Each move rebuilds matrix from
			 * it, so offsets and scales are measured from the gesture start and do not pile up
			 * across events.
			 */
			private Matrix savedMatrix = new Matrix();
			// The 3 states (events) which the user is trying to perform 
			private static final int NONE = 0; 
			private static final int DRAG = 1; 
			private static final int ZOOM = 2; 
			/**
			 * Current gesture: NONE after a finger lifts, DRAG after the first finger goes down,
			 * ZOOM once a second finger lands far enough away.
			 */
			private int mode = NONE; 
			// these PointF objects are used to record the point(s) the user is touching 
			private PointF start = new PointF(); 
			/**
			 * Midpoint of the two fingers when the second one lands, used as the pivot for pinch
			 * scaling.
			 */
			private PointF mid = new PointF(); 
			/**
			 * Finger spacing when the second finger lands; current spacing is divided by it to get
			 * the scale.
			 */
			private float oldDist = 1f;
			/**
			 * Finger angle in degrees when the second finger lands, the reference for rotation.
			 */
			private float oldRotation = 0;
			private float newRot = 0;
			/**
			 * Positions of both fingers saved when the second finger lands; being non-null is what
			 * allows rotation during a move.
			 */
			private float[] lastEvent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_effect);

		img_fx_applied = (ImageView) findViewById(R.id.img_fx_applied);
		options = new BitmapFactory.Options();
		// These options are used when the light overlays are decoded in applyAllEffects.
		options.inPurgeable=true;
		// The whole screen works on the photo the application object holds, which must be set
		// before this activity starts.
		bitmap_original = ((BackgroundEraser) getApplication()).photo_bg_erased;
		// All working bitmaps start as the same bitmap object, so until a preset is chosen the
		// chain runs on the unfiltered photo.
		bitmap_effect = bitmap_original;
		thePic = bitmap_original;
		bit_light = bitmap_original;
		img_fx_applied.setImageBitmap(bitmap_original);
		img_fx_applied.setOnTouchListener(this);
		
		imgFilter = new ImageFilters();

		progressBar =  new ProgressDialog(EffectsActivity.this);
		ll_fx_effect = (LinearLayout) findViewById(R.id.ll_fx_effect);
		ll_fx_light = (LinearLayout) findViewById(R.id.ll_fx_light);
		ll_img_bgs = (LinearLayout) findViewById(R.id.ll_bg_option);
		ll_bg_pattern = (LinearLayout) findViewById(R.id.ll_bg_pattern);
		rl_final = (RelativeLayout) findViewById(R.id.rl_final);
		
		findViewById(R.id.fx_saturation).setOnClickListener(this);
		findViewById(R.id.fx_tint).setOnClickListener(this);
		findViewById(R.id.fx_contrast).setOnClickListener(this);
		findViewById(R.id.fx_effects).setOnClickListener(this);
		findViewById(R.id.fx_light).setOnClickListener(this);
		findViewById(R.id.fx_brightness).setOnClickListener(this);
		findViewById(R.id.fx_hue).setOnClickListener(this);
		findViewById(R.id.fx_done).setOnClickListener(this);
		findViewById(R.id.btn_background).setOnClickListener(this);
		// The background option strip is the panel visible when the screen opens.
		findViewById(R.id.scroll_bg_options).setVisibility(View.VISIBLE);


		seekbar_brightness = (SeekBar) findViewById(R.id.seekbar_brightness);
		seekbar_contrast = (SeekBar) findViewById(R.id.seekbar_contrast);
		seekbar_saturation = (SeekBar) findViewById(R.id.seekbar_saturation);
		seekbar_tint = (SeekBar) findViewById(R.id.seekbar_tint);
		seekbar_hue = (SeekBar) findViewById(R.id.seekbar_hue);

		fillEffectBitmaps();
		fillUpEffects();
		fillUpLights();

		seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				applyAllEffects();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only stores the value; the filter chain runs on release so it does not recompute
				// on every step of a drag.
				brightness = progress;
			}
		});
		seekbar_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				applyAllEffects();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Halved progress, so progress 4 gives 2.0, which updateContrast turns into a
				// colour scale of 3.
				contrast = progress/2f;
			}
		});

		seekbar_saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The flag must be set before applyAllEffects, or this first release would skip
				// saturation.
				isSaturation = true;
				applyAllEffects();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Quartered progress, so progress 4 gives 1.0, which leaves colours unchanged
				// under ColorMatrix.setSaturation, and progress 0 gives 0.0, which makes the image
				// grey.
				saturation = progress/4f;

			}
		});
		
		seekbar_tint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				istint = true;
				applyAllEffects();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tint = progress;

			}
		});

		seekbar_hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				ishue = true;
				applyAllEffects();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				hue = progress;
			}
		});
		
		
		fillUpbgs();
		fillUpBgPattern();
	}

	/**
	 * Fills the pattern strip with one thumbnail per entry of Constant.bg_pattern; a tap decodes
	 * the full pattern resource and sets it as the tiled background of rl_final.
	 */
	private void fillUpBgPattern()
	{
		// Clears earlier items so calling this again does not duplicate thumbnails.
		ll_bg_pattern.removeAllViewsInLayout();
		for(int i = 0; i < Constant.bg_pattern.length; i++)
		{
			View lst_item_view = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
			lst_item_view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// The tag set below carries the item's index, so one listener body serves
					// every item.
					int position = Integer.parseInt(v.getTag().toString());
					
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), Constant.bg_pattern[position]);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bmp);
						// Repeating on both axes tiles the pattern over the whole layout instead
						// of stretching one copy.
						bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT );
						// View.setBackground exists only from API 16, so older devices use
						// setBackgroundDrawable.
						if(Build.VERSION.SDK_INT < 16){
							rl_final.setBackgroundDrawable(bitmapDrawable);
						}
						else{
							rl_final.setBackground(bitmapDrawable);
						}
				}
				
			});

			ImageView img_image = (ImageView) lst_item_view.findViewById(R.id.img_layout);
			img_image.setImageResource(Constant.bg_pattern[i]);
			lst_item_view.setTag(i);
			ll_bg_pattern.addView(lst_item_view);
		}
	}
	/**
	 * Fills the background option strip from Constant.img_bg_thumb, where each thumbnail's index
	 * selects a case in setBackground.
	 */
	private void fillUpbgs() {
		ll_img_bgs.removeAllViewsInLayout();
		for(int i = 0; i < Constant.img_bg_thumb.length; i++)
		{
			View lst_item_view = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
			lst_item_view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					// Hiding the pattern strip first means option 2 always opens it: setBackground
					// then sees it hidden and makes it visible, while every other option leaves it
					// closed.
					findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
					setBackground(position);
				}
			});

			ImageView img_image = (ImageView) lst_item_view.findViewById(R.id.img_layout);
			img_image.setImageResource(Constant.img_bg_thumb[i]);
			lst_item_view.setTag(i);
			ll_img_bgs.addView(lst_item_view);
		}
	}
	/**
	 * Maps an option index to a background action: 0 clears to transparent, 1 opens the gallery, 2
	 * toggles the pattern strip, 3 opens the colour dialog, and 4 to 20 load a bundled image. Any
	 * other index does nothing.
	 */
	protected void setBackground(int position) {
		switch (position) {
		case 0:
			// Drops any drawable, such as a tiled pattern or gallery image, before setting the
			// transparent colour.
			rl_final.setBackgroundDrawable(null);
			rl_final.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:

			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			intent.setType("image/*");

			// The picked image comes back through onActivityResult under SELECT_FILE.
			startActivityForResult(Intent.createChooser(intent, "Select File"),
					SELECT_FILE);
			break;
			
		case 2:
			if(findViewById(R.id.scroll_bg_pattern).getVisibility() == View.GONE){
	        	findViewById(R.id.scroll_bg_pattern).setVisibility(View.VISIBLE);
	        }else{
	        	findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
	        }
			break;
		case 3:
			openDialog(false);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			// Options 4 to 20 map onto Constant.img_bg_big starting at index 0, so option 4 uses
			// entry 0 and option 20 uses entry 16.
			rl_final.setBackgroundResource(Constant.img_bg_big[position-4]);			
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the current background as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_FILE) {
				Uri selectedImageUri = data.getData();
				// getPath gives null when the provider exposes no file path, which picks the
				// stream branch below.
				String tempPath = getPath(selectedImageUri, EffectsActivity.this);
				BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
				if(tempPath != null){
					// Decoded with default options, so the image is loaded at full size.
					gallery_bg = BitmapFactory.decodeFile(tempPath, btmapOptions);
				}
				else{
					// A provider that gives no file path is read through its stream instead.
					try {
						InputStream in = getContentResolver().openInputStream(selectedImageUri);
						gallery_bg = BitmapFactory.decodeStream(in, null, btmapOptions);
						in.close();
					} catch (IOException e) {
						// If the stream cannot be opened, the trace is printed and gallery_bg
						// keeps what it held before, which the lines below then set as the
						// background.
						e.printStackTrace();
					}
				}
				Drawable d = new BitmapDrawable(getResources(),gallery_bg);
				if(Build.VERSION.SDK_INT < 16){
					rl_final.setBackgroundDrawable(d);
				}
				else{
					rl_final.setBackground(d);
				}
			}
		}
	}
	public String getPath(Uri uri, Activity activity) {
		// Reads the DATA column of the first row returned for the picked URI, or gives null when
		// there is no cursor, no such column or no row. managedQuery ties the cursor to this
		// activity's lifecycle.
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity
				.managedQuery(uri, projection, null, null, null);
		// Checking getColumnIndex first means getColumnIndexOrThrow below cannot throw.
		if(cursor == null || cursor.getColumnIndex(MediaStore.MediaColumns.DATA) < 0 || cursor.getCount() == 0){
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}
	/**
	 * Opens the colour picker starting at the last chosen colour; setBackground passes false, so
	 * no alpha control is offered.
	 */
	void openDialog(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// color is the color selected by the user.
				EffectsActivity.this.color = color;
				// The colour is stored in the field as well, so the next opening of the dialog
				// starts from it.
				rl_final.setBackgroundColor(color);

			}
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// cancel was selected by the user
			}
		});

		dialog.show();
	}
	/**
	 * Recomputes the shown image from a base bitmap: the preset result when one was chosen,
	 * otherwise the original. It then applies brightness, contrast, and optionally saturation,
	 * tint, hue and the light overlay, in that order. Only the local temp is reassigned, so
	 * neither base field changes, and each release redoes the whole chain rather than adding to
	 * the last result.
	 */
	public void applyAllEffects()
	{
		Bitmap temp;
		if(isEffectApplied)
		{
			temp = thePic;
		}
		else
		{
			temp = bitmap_original;
		}
		// Brightness and contrast run on every pass, even at 0, with contrast 0 giving an identity
		// matrix in updateContrast.
		temp = imgFilter.applyBrightnessEffect(temp, brightness);
		temp = updateContrast(temp, contrast);
		if(isSaturation)
			temp = updateSaturation(temp, saturation);
		if(istint)
			temp = imgFilter.applyTintEffect(temp, tint);
		if(ishue)
			temp = imgFilter.changeHue(temp, hue);
		if(isLightApplied)
			temp = applyLightEffect(temp, BitmapFactory.decodeResource(getResources(), Constant.effect_light[light_index], options));
		img_fx_applied.setImageBitmap(temp);
	}
	
					
	
	/**
	 * Draws src into a new ARGB_8888 bitmap through a colour matrix that scales R, G and B by
	 * contrast+1 and shifts them so mid grey stays put. For example, contrast 1 gives scale 2 and
	 * translate -127.5, so a channel of 128 becomes 128.5, while 200 becomes 272.5 and is clipped
	 * to 255.
	 */
	private Bitmap updateContrast(Bitmap src, float settingContrast) {

		int w = src.getWidth();
		int h = src.getHeight();

		Bitmap bitmapResult =  Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);


		ColorMatrix cMatrix = new ColorMatrix();

		float scale =  settingContrast + 1.f;     
		float translate = (-.5f * scale + .5f) * 255.f;
		// Rows are R, G, B, A; the last row 0,0,0,1,0 copies alpha, so erased transparent areas
		// stay transparent.
		cMatrix.set(new float[]
				{ scale, 0, 0, 0, translate, 0,
			scale, 0, 0, translate, 0, 0, 
			scale, 0, translate, 0, 0, 0, 1, 0});

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

		Canvas canvas = new Canvas(bitmapResult);			

		canvas.drawBitmap(src, 0, 0, paint);
		return bitmapResult;
	}
	
	
	
	/**
	 * Converts density-independent pixels to pixels with the display metrics, truncating the
	 * result; on a 1.5 density screen, 10 dp gives 15.
	 */
	public int dpToPx(int dp) {
		Resources r = getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px; 
	}


	/**
	 * Builds the 26 preview thumbnails from one 100 by 100 scaled copy of the photo, which is
	 * stretched to that size whatever its aspect ratio. Entry 0 is the unfiltered copy, and every
	 * later entry uses the same filter call and arguments as the matching index branch in
	 * applyEffects, so the order here must stay in step with that method.
	 */
	public void fillEffectBitmaps()
	{
		effect_bitmaps = new ArrayList<Bitmap>();
		bit0=Bitmap.createScaledBitmap(bitmap_original, 100, 100, true);
		effect_bitmaps.add(bit0);
		effect_bitmaps.add(imgFilter.applyGreyscaleEffect(bit0));
		effect_bitmaps.add(imgFilter.applySepiaToningEffect(bit0, 10, 1.5, 0.6, 0.12));
		effect_bitmaps.add(imgFilter.applySepiaToningEffect(bit0, 10, 0.88, 2.45, 1.43));
		effect_bitmaps.add(imgFilter.applySepiaToningEffect(bit0, 10, 1.2, 0.87, 2.1));
		effect_bitmaps.add(imgFilter.applyContrastEffect(bit0, 70));
		effect_bitmaps.add(imgFilter.applyBrightnessEffect(bit0, 80));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 1.8, 1.8, 1.8));
		effect_bitmaps.add(imgFilter.applyGaussianBlurEffect(bit0));
		effect_bitmaps.add(imgFilter.applyDecreaseColorDepthEffect(bit0, 10));
		effect_bitmaps.add(imgFilter.applyShadingFilter(bit0, Color.CYAN)); //-- 10
		effect_bitmaps.add(imgFilter.applyShadingFilter(bit0, Color.YELLOW));
		effect_bitmaps.add(imgFilter.applyShadingFilter(bit0, Color.GREEN));
		effect_bitmaps.add(imgFilter.applyTintEffect(bit0, 100));
		effect_bitmaps.add(imgFilter.applyMeanRemovalEffect(bit0));
		effect_bitmaps.add(imgFilter.applyvignette(bit0));//--15
		effect_bitmaps.add(imgFilter.applyQuantizeFilter(bit0));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 2, 1.8, 3));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 2, 2.5, 1.8));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 3, 2, 1.8));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 2.8, 3, 3));
		effect_bitmaps.add(imgFilter.setPopArtGradientFromBitmap(bit0));
		effect_bitmaps.add(imgFilter.applyGrayScale(bit0));
		effect_bitmaps.add(imgFilter.applyMarbelFilter(bit0));
		effect_bitmaps.add(imgFilter.applyBlackFilter(bit0));
		effect_bitmaps.add(imgFilter.applyFleaEffect(bit0));
	}
	/**
	 * Draws src into a new bitmap through ColorMatrix.setSaturation, where 0 is grey, 1 is
	 * unchanged and values above 1 strengthen colour.
	 */
	private Bitmap updateSaturation(Bitmap src, float settingSat) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap bitmapResult =  Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvasResult = new Canvas(bitmapResult);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(settingSat);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		
		canvasResult.drawBitmap(src, 0, 0, paint);
		return bitmapResult;
	}
	/**
	 * Shows one item per preview bitmap, so effect_bitmaps must already be filled.
	 */
	private void fillUpEffects() {
		ll_fx_effect.removeAllViewsInLayout();
		for(int i = 0; i < effect_bitmaps.size(); i++)
		{
			View lst_item_view = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
			lst_item_view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					// Set before the filter runs so the applyAllEffects that follows starts from
					// thePic.
					isEffectApplied = true;
					// bitmap_effect is the original photo, so each preset replaces the previous
					// one instead of stacking on it.
					applyEffects(position, bitmap_effect);
				}
			});

			ImageView img_image = (ImageView) lst_item_view.findViewById(R.id.img_layout);
			img_image.setImageBitmap(effect_bitmaps.get(i));
			lst_item_view.setTag(i);
			ll_fx_effect.addView(lst_item_view);
		}
	}
	/**
	 * Thumbnails come from Constant.effect_light_thumb and the overlays from Constant.effect_light
	 * at the same index, so the thumb array must be at least as long as the overlay array.
	 */
	private void fillUpLights() {
		ll_fx_light.removeAllViewsInLayout();
		for(int i = 0; i < Constant.effect_light.length; i++)
		{
			View lst_item_view = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
			lst_item_view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					light_index = Integer.parseInt(v.getTag().toString());
					// Nothing in this activity clears this flag, so once any light is chosen some
					// light stays in the chain, and later taps only change which one.
					isLightApplied = true;
					applyAllEffects();
				}
			});

			ImageView img_image = (ImageView) lst_item_view.findViewById(R.id.img_layout);
			img_image.setImageResource(Constant.effect_light_thumb[i]);
			lst_item_view.setTag(i);
			ll_fx_light.addView(lst_item_view);
		}
	}
	/**
	 * Draws back into a new bitmap of its size, then draws light on top after scaling it to
	 * exactly that size without filtering. The null paint uses default source-over blending, so
	 * the light's own alpha decides how much of back shows through.
	 */
	public Bitmap applyLightEffect(Bitmap back, Bitmap light)
	{
		Bitmap bitmap = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap resize_light_bitmap = Bitmap.createScaledBitmap(light, bitmap.getWidth(), bitmap.getHeight(), false);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(back, new Matrix(), null);
		canvas.drawBitmap(resize_light_bitmap, new Matrix(), null);
		return bitmap;
	}

	/**
	 * Runs the preset filter chosen by index on a new thread, storing the result in thePic; index
	 * 0 restores the original and ignores the bitmap argument. An index outside 0 to 25 leaves
	 * thePic unchanged. Both UI steps are posted to the main thread in order, so the progress
	 * dialog is shown before the final runnable dismisses it.
	 */
	public void applyEffects(final int index, final Bitmap bitmap) {
		Thread t = new Thread()
		{
			public void run()
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The field is replaced here so the dismiss below acts on this dialog.
						progressBar= ProgressDialog.show(EffectsActivity.this, "Progress", "Please wait...", true);
					}
				});

				if(index==0)
				{
					thePic= bitmap_original;

				}
				else if(index==1)
				{
					thePic= imgFilter.applyGreyscaleEffect(bitmap);
				}
				else if(index==2)
				{
					thePic= imgFilter.applySepiaToningEffect(bitmap, 10, 1.5, 0.6, 0.12);
				}
				else if(index==3)
				{
					thePic= imgFilter.applySepiaToningEffect(bitmap, 10, 0.88, 2.45, 1.43);	
				}

				else if(index==4)
				{
					thePic= imgFilter.applySepiaToningEffect(bitmap, 10, 1.2, 0.87, 2.1);	

				}
				else if(index==5)
				{
					thePic= imgFilter.applyContrastEffect(bitmap, 70);	

				}
				else if(index==6)
				{
					thePic= imgFilter.applyBrightnessEffect(bitmap, 80);	

				}
				else if(index==7)
				{
					thePic= imgFilter.applyGammaEffect(bitmap, 1.8, 1.8, 1.8);	

				}
				else if(index==8)
				{
					thePic= imgFilter.applyGaussianBlurEffect(bitmap);	

				}
				else if(index==9)
				{
					thePic= imgFilter.applyDecreaseColorDepthEffect(bitmap, 10);	

				}
				else if(index==10)
				{
					thePic= imgFilter.applyShadingFilter(bitmap, Color.CYAN);	

				}
				else if(index==11)
				{
					thePic= imgFilter.applyShadingFilter(bitmap, Color.YELLOW);	

				}
				else if(index==12)
				{
					thePic= imgFilter.applyShadingFilter(bitmap, Color.GREEN);	

				}
				else if(index==13)
				{
					thePic= imgFilter.applyTintEffect(bitmap, 100);	

				}
				else if(index==14)
				{
					thePic= imgFilter.applyMeanRemovalEffect(bitmap);	

				}
				else if(index==15)
				{
					thePic= imgFilter.applyvignette(bitmap);	

				}
				else if(index==16)
				{
					thePic= imgFilter.applyQuantizeFilter(bitmap);	

				}
				else if(index==17)
				{
					thePic= imgFilter.applyGammaEffect(bitmap, 2, 1.8, 3);	

				}
				else if(index==18)
				{
					thePic= imgFilter.applyGammaEffect(bitmap, 2, 2.5, 1.8);

				}
				else if(index==19)
				{
					thePic= imgFilter.applyGammaEffect(bitmap, 3, 2, 1.8);	

				}
				else if(index==20)
				{
					thePic= imgFilter.applyGammaEffect(bitmap, 2.8, 3, 3);	

				}
				else if(index==21)
				{
					thePic= imgFilter.setPopArtGradientFromBitmap(bitmap);

				}
				else if(index==22)
				{
					thePic= imgFilter.applyGrayScale(bitmap);

				}
				else if(index==23)
				{
					thePic= imgFilter.applyMarbelFilter(bitmap);
				}
				else if(index==24)
				{
					thePic= imgFilter.applyBlackFilter(bitmap);
				}
				else if(index == 25)
				{
					thePic = imgFilter.applyFleaEffect(bitmap);
					
				}
				runOnUiThread(new Runnable() {
					public void run() {

						// Runs on the UI thread because it sets the ImageView; isEffectApplied is
						// already true, so the chain starts from the new thePic.
						applyAllEffects();

						progressBar.dismiss();
					}
				});
			}

		};

		t.start();


	}
	
	@Override
	public void onClick(View v)
	{
		// Each panel button hides every other panel and shows its own, so at most one panel is
		// open after a tap; the background button toggles its strip instead.
		switch (v.getId())
		{
		case R.id.btn_background:
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			if(findViewById(R.id.scroll_bg_options).getVisibility() == View.GONE){
	        	findViewById(R.id.scroll_bg_options).setVisibility(View.VISIBLE);
	        }else{
	        	// Closing the option strip also hides the pattern strip, which is only opened from
	        	// that strip.
	        	findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
	        	findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
	        }
			break;
		case R.id.fx_effects:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;
		case R.id.fx_light:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.VISIBLE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;
		case R.id.fx_brightness:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.VISIBLE);
			break;
		case R.id.fx_contrast:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;
		case R.id.fx_saturation:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;
		case R.id.fx_tint:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;
			
		case R.id.fx_hue:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.VISIBLE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;
		case R.id.fx_done:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			((BackgroundEraser) getApplication()).final_photo = takescreenshot();
			comman.saveFinalBitmap(takescreenshot(),this);
			Intent i = new Intent(EffectsActivity.this, ShareActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the drawing cache of rl_final, so the capture includes its background and the
	 * transformed image, reads it through Bitmap.createBitmap, and destroys the cache so the next
	 * call builds a fresh one.
	 */
	public Bitmap takescreenshot() {
		rl_final.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(rl_final.getDrawingCache());
		rl_final.destroyDrawingCache();
		return bm;
	}

	/**
	 * A single finger drags the image by its offset from the touch-down point. A second finger
	 * more than 10 px away starts a pinch that scales about the starting midpoint and rotates
	 * about the view centre. All changes are rebuilt from savedMatrix on each move. If the second
	 * finger lands within 10 px, mode stays DRAG and only the first finger moves the image.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		float scale;

		// Handle touch events here...

		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
		// A new gesture starts from the current transform, and the old rotation reference is
		// cleared.
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			lastEvent = new float[4];
			lastEvent[0] = event.getX(0);
			lastEvent[1] = event.getX(1);
			lastEvent[2] = event.getY(0);
			lastEvent[3] = event.getY(1);
			oldRotation = rotation(event);

			break;
		// Lifting either finger ends the gesture, so the remaining finger does nothing until a new
		// touch-down.
		case MotionEvent.ACTION_UP:			
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) 
			{

				matrix.set(savedMatrix);
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y; 
				matrix.postTranslate(dx, dy); // create the transformation in the matrix of points
			}
			else if (mode == ZOOM) 
			{

				// pinch zooming
				float newDist = spacing(event);
				if (newDist > 10f) 
				{
		
					matrix.set(savedMatrix);
					// For example, fingers 100 px apart at the start and 150 px now give a scale
					// of 1.5.
					scale = (newDist / oldDist); // scale relative to the initial finger distance
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				if (lastEvent != null && event.getPointerCount() == 2) 
				{

					newRot = rotation(event);
					// Rotation is measured from the angle when the second finger landed, so a
					// start of 10 degrees and a current angle of 40 degrees rotate the image by 30
					// degrees about the view centre, on top of this move's scale.
					float r = newRot - oldRotation;
					float[] values = new float[9];
					matrix.getValues(values);
					matrix.postRotate(r, view.getWidth() / 2, view.getHeight() / 2);
				}
			}
			break;
		}

		// The matrix is applied after every event, including down and up, which leave it
		// unchanged.
		view.setImageMatrix(matrix);

		// Returning true consumes the touch-down, which is what keeps the later move and pointer
		// events of the gesture coming to this listener.
		return true; // indicate event was handled

	}


/**
 * Straight-line distance between the first two pointers, so fingers at (0,0) and (30,40) give 50;
 * it needs at least two pointers.
 */
private float spacing(MotionEvent event) 
{
   float x = event.getX(0) - event.getX(1);
   float y = event.getY(0) - event.getY(1);
   return (float)Math.sqrt(x * x + y * y);
}
/**
 * Writes the average of the first two pointers into the given PointF, reusing it rather than
 * allocating a new one.
 */
private void midPoint(PointF point, MotionEvent event) {
   float x = event.getX(0) + event.getX(1);
   float y = event.getY(0) + event.getY(1);
   point.set(x / 2, y / 2);
}

/**
 * Angle of the line from the second pointer to the first, in degrees from atan2, in the range -180
 * to 180; a difference of dx 0 and dy 10 gives 90.
 */
private float rotation(MotionEvent event) 
{
   double delta_x = (event.getX(0) - event.getX(1));
   double delta_y = (event.getY(0) - event.getY(1));
   double radians = Math.atan2(delta_y, delta_x);
   return (float)Math.toDegrees(radians);
}
}
