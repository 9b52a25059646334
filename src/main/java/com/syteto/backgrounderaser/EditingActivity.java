/*
 * Lets the user erase the background of the cropped photo with finger strokes, with a pencil tool
 * that paints the original pixels back, a magnifier, a brush-size bar and an undo history of up to
 * five snapshots. onCreate scales the photo from the application object to the screen, then builds
 * a DrawingView that keeps a working bitmap and draws each stroke segment into it while the finger
 * moves, using the shared mPaint and mPath that the tool buttons reconfigure. When a stroke ends,
 * a copy of the working bitmap is pushed onto the undo list; undo, redo and reset rebuild the
 * working bitmap from that list or from the scaled original. Done hands the working bitmap to the
 * application object and opens EffectsActivity. When comman.isStoreVersion returns true, an
 * interstitial ad is also loaded and shown.
 */
package com.syteto.backgrounderaser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syteto.MaskImageView.MaskImageView;
import com.syteto.util.comman;

import java.util.ArrayList;

public class EditingActivity extends Activity implements View.OnClickListener {

	/**
	 * bitmap_original is the screen-scaled crop and is only ever read from; bitmap_editing is the
	 * working copy that strokes change and that Done hands on.
	 */
	Bitmap bitmap_editing , bitmap_original ; 
	 /**
	  * Shared by the activity, which switches tools by changing this paint, and by DrawingView,
	  * which strokes with it.
	  */
	 private Paint mPaint;
	 private Path mPath ;
	 DrawingView dv ;
	 RelativeLayout rl_editing ;
	 MaskImageView img_magnify_view_left , img_magnify_view_right ; 
	 Matrix matrix_magnify ; 
	 SeekBar seekbar_brush_size ; 
	 int width = 30 ;
	 private FirebaseAnalytics mFirebaseAnalytics;
	 /**
	  * Position of the latest touch; onDraw uses its y to pick which magnifier to show.
	  */
	 private PointF zoomPos ; 
	 InterstitialAd mInterstitialAd;
	 AdRequest.Builder adRequestBuilder ; 
	 BitmapShader shader_magnify ; 
	 Paint paint_magnify ; 
	 /**
	  * True only while an ACTION_MOVE is being handled, so the magnifier is chosen only
	  * mid-stroke.
	  */
	 boolean zooming  ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_editing);
        rl_editing = (RelativeLayout) findViewById(R.id.rl_editing);
        // Must run before DrawingView is built, because its constructor and onMeasure read
        // bitmap_original.
        bitmap_original = scaleBitmap(((BackgroundEraser) getApplication()).photo_cropped) ;
        seekbar_brush_size = (SeekBar) findViewById(R.id.seekbar_brush);
        
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        findViewById(R.id.img_eraser).setOnClickListener(this);
        findViewById(R.id.img_reset).setOnClickListener(this);
        findViewById(R.id.img_undo).setOnClickListener(this);
        findViewById(R.id.img_done).setOnClickListener(this);
        findViewById(R.id.img_brush).setOnClickListener(this);
        findViewById(R.id.img_pencil).setOnClickListener(this);
        findViewById(R.id.img_redo).setOnClickListener(this);
        img_magnify_view_left = (MaskImageView) findViewById(R.id.img_magnify_view_left);
        img_magnify_view_right = (MaskImageView) findViewById(R.id.img_magnify_view_right);
       
        
        
        dv = new DrawingView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// DrawingView measures itself to the bitmap's size, so centring it leaves the photo
		// centred at its scaled size.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		dv.setLayoutParams(params);
		rl_editing.addView(dv);
		
		
		// The starting tool is the eraser: the CLEAR transfer mode turns stroked pixels
		// transparent and the blur softens the stroke edge; the eraser button restores this same
		// setup.
		mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(width);
        mPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)) ;
        
        seekbar_brush_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress maps straight to stroke width in pixels, and applies to whichever tool
				// is active.
				width = seekbar_brush_size.getProgress() ; 
				mPaint.setStrokeWidth(width);
				
			}
		});
        
        loadAds() ; 
    }
    
    // -------------------------------------------------- loadAds ----------------------------------------------
    
    private void loadAds() {
    	
    	// The ad is requested only when comman.isStoreVersion returns true.
    	if(comman.isStoreVersion(EditingActivity.this)){
			
			Toast.makeText(EditingActivity.this, "ad is loading, pleasewait...", Toast.LENGTH_SHORT).show();
			mInterstitialAd = new InterstitialAd(this) ;
		
			mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		
			adRequestBuilder = new AdRequest.Builder();
			mInterstitialAd.loadAd(adRequestBuilder.build());
		
	
			mInterstitialAd.setAdListener(new AdListener() {
			        public void onAdLoaded() {
			        	// The ad is shown 1.5 seconds later, without holding up the main thread, and
			        	// not if the activity is finishing by then.
			        	new Handler().postDelayed(new Runnable() {
			        		public void run() {
					        	if(!EditingActivity.this.isFinishing())
					        	{
						           mInterstitialAd.show();
					        	}
			        		}
			        	}, 1500);
			        }
			
			    // Closing the ad leaves the editor as it was; nothing is reloaded.
			    public void onAdClosed() {
			                    	
		            }
			});
		
		}
	}




// ----------------------------------------------- class DrawingView ---------------------------------------
    
    public class DrawingView extends View {

		
		
		 /**
		  * Moves shorter than 4 pixels on both axes draw no segment but still refresh the
		  * magnifier.
		  */
		 private static final float TOUCH_TOLERANCE = 4;
	        /**
	         * Last point that a segment was drawn to, in view and bitmap pixels, which match
	         * because of onMeasure.
	         */
	        private float mX, mY;
	        Canvas bitmap_canvas ;
		 public int width;
	     public int height;
	     Context context ;
		/**
		 * Snapshots taken after each stroke; pos is the shown snapshot (-1 meaning the original),
		 * last_pos the highest index redo may reach, and size_undo caps the list at 5.
		 */
		private ArrayList<Bitmap> list_bm_undo = new  ArrayList<Bitmap>() ;
		int pos = -1 ; 
		int size_undo = 5 ; 
		int last_pos = -1 ; 
		
		public DrawingView(Context c) {
			super(c);
			context = c ;
			mPath = new Path();
			// This copy and its shader are built before layout; onSizeChanged then replaces
			// bitmap_editing with a fresh copy.
			bitmap_editing = bitmap_original.copy(Bitmap.Config.ARGB_8888, true) ;
			shader_magnify = new BitmapShader(bitmap_editing, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint_magnify = new Paint();
			paint_magnify.setShader(shader_magnify);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			 // The measure specs are ignored, so the view is exactly bitmap-sized and touch
			 // coordinates address bitmap pixels one to one.
			 setMeasuredDimension(bitmap_original.getWidth(), bitmap_original.getHeight());
		}
	
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			
			// Creates the working bitmap and bitmap_canvas, which touch_move draws into, so
			// strokes depend on this having run after layout.
			bitmap_editing = Bitmap.createBitmap(bitmap_original.getWidth() , bitmap_original.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			bitmap_canvas =  new Canvas(bitmap_editing) ;
			// An identity matrix copies the original pixel for pixel.
			bitmap_canvas.drawBitmap(bitmap_original, new Matrix(), null);
			
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			// Strokes are already baked into bitmap_editing by touch_move, so the path drawn on
			// top holds at most the start of the next segment.
			canvas.drawBitmap(bitmap_editing, new Matrix(), null);
			canvas.drawPath(mPath, mPaint);
			
			if(zooming){
				
				// A touch at or above half the canvas height shows img_magnify_view_right and
				// hides the left one; a lower touch does the reverse.
				if(zoomPos.y<=(canvas.getHeight()/2))
				{
					img_magnify_view_right.setVisibility(View.VISIBLE);
					img_magnify_view_left.setVisibility(View.GONE);
				}
				else
				{
					img_magnify_view_left.setVisibility(View.VISIBLE);
					img_magnify_view_right.setVisibility(View.GONE);
				}
			}
			
		}
		
		
		/**
		 * A new stroke starts from the touch point and hides both magnifiers until the finger
		 * moves.
		 */
		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			
			img_magnify_view_right.setVisibility(View.GONE);
			img_magnify_view_left.setVisibility(View.GONE);

		}

		private void touch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			// Example: from mX,mY = 100,100, a move to 102,103 draws nothing, while a move to
			// 104,101 passes because dx is 4.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
	
				
				// The segment is drawn into the bitmap at once, so erasing is visible while the
				// finger moves. The path restarts one point behind: with x moving 100, 110, 120,
				// the first move draws from 100 toward 105 and back, and the second from 100 via
				// 110 to 115, then a line back to 110, closing the gap.
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mPath.lineTo(mX, mY) ;
				bitmap_canvas.drawPath(mPath, mPaint);
				
				mPath.reset();
				mPath.moveTo(mX, mY);
				
				
				mX = x;
				mY = y;
				
				
			}
			
			// Called on every move event, even those under the tolerance.
			createMagnifyView(x, y) ; 
			

		}
		

		/**
		 * Decodes the mask and frame resources on each call, copies the whole working bitmap,
		 * overlays the current path, and hands a square around the touch, enlarged twice, to both
		 * magnifier views with offsets for positions near the edges.
		 */
		private void createMagnifyView(float x, float y) {
			Bitmap mask = BitmapFactory.decodeResource(getResources(),
					R.drawable.mask);
			// Load frame from resource as a bitmap
			Bitmap frame = BitmapFactory.decodeResource(getResources(),
					R.drawable.glass);

			// The side of the square cut from the bitmap is half the mask's width.
			int magnifyXY = mask.getWidth()/2;
			
			// A full-size copy is made per move event so the preview stroke does not touch
			// bitmap_editing.
			Bitmap bitMagnify = Bitmap.createBitmap(bitmap_editing.getWidth(), bitmap_editing.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cMagnify = new Canvas(bitMagnify);
			
			cMagnify.drawBitmap(bitmap_editing, new Matrix(), null) ;
			// The blur is dropped only for this preview stroke and is then set back to the tool's
			// own filter (none for the pencil).
			MaskFilter maskFilter = mPaint.getMaskFilter();
			mPaint.setMaskFilter(null);
			
			cMagnify.drawPath(mPath, mPaint);
			mPaint.setMaskFilter(maskFilter);
			
			int cropX = 0 ; 
			int cropY = 0 ; 
			int xOffset = 0;
			int yOffset = 0;
			
			int centredX = (int) (x - magnifyXY / 2);
			int centredY = (int) (y - magnifyXY / 2);
			
			// Near the left or top edge the square is pinned to 0, and the offset records how far
			// the touch sits off centre. Example: side 100, x=20 gives cropX=0 and xOffset=30.
			if(centredX<0){
				cropX =0 ; 
				xOffset = (int) (magnifyXY / 2 - x);
			}
			else
			{
				cropX = (int) (x - magnifyXY / 2);
				
			}
			
			if(centredY<0){
				cropY =0 ; 
				yOffset = (int) (magnifyXY / 2 - y);
			}
			else
			{
				cropY = (int) (y - magnifyXY / 2);
			}
			
			// The same pinning applies at the right and bottom edges, with a negative offset.
			if(cropX> bitMagnify.getWidth() - magnifyXY){
				// Example: bitmap width 500, side 100, x = 480 gives cropX 430, pinned to 400, and
				// xOffset -(50 - 20) = -30.
				cropX = bitMagnify.getWidth() - magnifyXY;
				xOffset = -(int) (magnifyXY / 2 - (bitMagnify.getWidth() - x));
			}
			
			if(cropY> bitMagnify.getHeight() - magnifyXY){
				cropY =bitMagnify.getHeight() - magnifyXY;
				yOffset = -(int) (magnifyXY / 2 - (bitMagnify.getHeight() - y));
			}
			
			// On a bitmap smaller than magnifyXY the square starts at 0 and is cut to the bitmap.
			if(cropX<0){
				cropX = 0;
				xOffset = (int) (magnifyXY / 2 - x);
			}
			if(cropY<0){
				cropY = 0;
				yOffset = (int) (magnifyXY / 2 - y);
			}
			// The crop size is cut to the bitmap's size, and the pinning above keeps the square's
			// start inside the bitmap.
			Bitmap cropMagnify = Bitmap.createBitmap(bitMagnify, cropX, cropY, Math.min(magnifyXY, bitMagnify.getWidth()), Math.min(magnifyXY, bitMagnify.getHeight()));						
			// Doubling the crop gives the magnifier its 2x zoom.
			Bitmap scaleMagnify = Bitmap.createScaledBitmap(cropMagnify, cropMagnify.getWidth()*2, cropMagnify.getHeight()*2, true);				
			
			// Both views get the same image; onDraw decides which one is visible.
			img_magnify_view_right.setMaskWithImageAndFrame(scaleMagnify, mask, frame, xOffset, yOffset);
			img_magnify_view_left.setMaskWithImageAndFrame(scaleMagnify, mask, frame, xOffset, yOffset);
			
		}
		
		
		private void touch_up() {
			mPath.reset();
			
			// The snapshot is taken after the stroke is already in bitmap_editing, so each entry
			// is the state after a stroke.
			addOnUndoBitmapList() ; 
		
			img_magnify_view_right.setVisibility(View.GONE);
			img_magnify_view_left.setVisibility(View.GONE);
					
		}
		
		
		/**
		 * Restores the scaled original in a new working bitmap; the undo list, pos and last_pos
		 * are left as they were.
		 */
		public void clear()
		{
			
			mPath.reset();
			bitmap_editing = Bitmap.createBitmap(bitmap_original.getWidth() , bitmap_original.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			bitmap_canvas =  new Canvas(bitmap_editing) ;
			bitmap_canvas.drawBitmap(bitmap_original, new Matrix(), null);
			invalidate() ; 
			
		}
		
		 private void addOnUndoBitmapList() {
			
			 // While pos is below 4, the snapshot goes in right after pos, and last_pos = pos
			 // stops redo from reaching past this new state.
			 if(pos<size_undo-1)
				{ 
				  pos++ ;
				  
				  list_bm_undo.add(pos, bitmap_editing.copy(Bitmap.Config.ARGB_8888, true)) ; 
				  last_pos = pos ;
				  int count = pos + 1; 
					for (int i = count; i < list_bm_undo.size() ; i++) {
						list_bm_undo.remove(i);
					}
				
				}
			else
				{ 
				  // With pos at 4 the oldest snapshot is dropped by moving entries 1 to 4 down,
				  // then the new one goes at index 4, so pos stays 4. Example: s0 to s4 plus a new
				  // s5 leaves s1 to s5.
				  ArrayList<Bitmap> tmp_list = new ArrayList<Bitmap>() ; 
				  
				  int j =  0 ; 
				  for (int i = 1; i < size_undo ; i++) {
					tmp_list.add(j, list_bm_undo.get(i));
					j++;
				  }
				  list_bm_undo.clear();
				  list_bm_undo = tmp_list ; 
				  list_bm_undo.add(pos, bitmap_editing.copy(Bitmap.Config.ARGB_8888, true)) ; 
				  last_pos = pos ;
				}
		
		}



		 private void undoBitmap() {
		
			 // pos -1 is the photo as it was before the first stroke.
			 pos--;
			// Below -1 the decrement is reversed, so extra undo taps do nothing.
			if(pos>=-1)
			{
				bitmap_editing = Bitmap.createBitmap(bitmap_original.getWidth(), bitmap_original.getHeight(), Bitmap.Config.ARGB_8888);
			  	bitmap_canvas = new Canvas(bitmap_editing);
				bitmap_canvas.drawBitmap(pos > -1 ? list_bm_undo.get(pos).copy(Bitmap.Config.ARGB_8888, true) : bitmap_original, new Matrix(),null);
			  	mPath.reset() ; 
				invalidate();
			}
			else
				pos++ ; 
	
		}


		private void redoBitmap() {
	
			pos ++ ;
			// Redo stops at last_pos; past it the increment is reversed.
			if(pos<=last_pos)
			{
				bitmap_editing = Bitmap.createBitmap(bitmap_original.getWidth(), bitmap_original.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			    bitmap_canvas = new Canvas(bitmap_editing);
			
			    bitmap_canvas.drawBitmap(list_bm_undo.get(pos).copy(Bitmap.Config.ARGB_8888, true), new Matrix(),null);
			    mPath.reset() ; 
				invalidate();
			}
			else
				pos-- ; 
	
		}


		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			// A new PointF is stored each event for onDraw to read.
			float x = event.getX() ; 
			float y = event.getY() ;
			zoomPos = new PointF();
			zoomPos.x = x ; 
			zoomPos.y = y ; 
			matrix_magnify = new Matrix();
			
			// Action codes other than down, move and up match no case and change nothing.
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				
				zooming = false ; 
				touch_start(x, y);
				invalidate() ; 
				break ; 
				
			case MotionEvent.ACTION_MOVE:
				
				zooming = true ; 
				touch_move(x,y) ; 
				invalidate() ; 
				break ; 
				
			case MotionEvent.ACTION_UP: 
				
				
				zooming = false ; 
				touch_up() ; 
				invalidate() ; 
				
				break ; 
				
				
			}
			
			// Returning true keeps this view receiving the rest of the gesture's events.
			return true ;
		}
		
	}
    
    
    // ------------------------------------------- getResizeBitmap ------------------------------
	
    public Bitmap getResizeBitmap(Bitmap source){
		
		Bitmap final_bitmap = null;
		
		
		BitmapDrawable drawable = new BitmapDrawable(getResources(), source);
		drawable.getIntrinsicWidth();
		drawable.getIntrinsicHeight();
		
		return final_bitmap;
	}

	
    
	// -------------------------------------------- scaleBitmap -----------------------------------------------
    
	private Bitmap scaleBitmap(Bitmap bm) {
		// Fits the crop to the display size returned by getSize, keeping the aspect ratio; the
		// result can be larger than the input.
		int width = bm.getWidth();
		int height = bm.getHeight();

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int maxWidth = size.x;
		int maxHeight = size.y;

		// Example on a 1080 x 1920 display: 2000 x 1000 gives ratio 1.85 and 1080 x 540; 800 x
		// 1600 takes the larger of 0.83 and 0.74, giving 960 x 1920; a 500 x 500 square is kept,
		// and only a square wider than the display is set to its width.
		if (width > height)  {
			// landscape
			float ratio = (float)width / maxWidth;
			width = maxWidth;
			height = (int)(height / ratio);
		} else if (height > width) {
			// portrait
			float ratio = Math.max((float)height / maxHeight, (float)width / maxWidth);
			height = (int)(height / ratio);
			width = (int)(width / ratio);
		} else if (width > maxWidth) {
			// square
			height = maxWidth;
			width = maxWidth;
		}
		bm = Bitmap.createScaledBitmap(bm, width, height, true);
		return bm;
	}
    
    
    
    // ------------------------------------------- onClick ----------------------------------------------
	
    @Override
    public void onClick(View v) {
    	// Every button except the brush-size toggle also hides the brush-size bar.
    	switch (v.getId()) {
		case R.id.img_pencil:
			
			findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
			mPaint.setXfermode(null);
			mPaint.setColorFilter(null);
			
			// The shader reads bitmap_original in bitmap coordinates, and the working bitmap has
			// the same size, so a pencil stroke at x,y paints back the original pixel at x,y.
			BitmapShader fillBMPshader = new BitmapShader(bitmap_original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setShader(fillBMPshader);
			
			// The pencil draws with a hard edge; the eraser case puts the blur back.
			mPaint.setMaskFilter(null);
			break;	
			
		case R.id.img_eraser:
			
			findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
			mPaint.setColorFilter(null);
			mPaint.setShader(null);
			mPaint.setStyle(Paint.Style.STROKE);
			// Same eraser setup as onCreate: transparent pixels with a blurred edge.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)) ;
			mPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
			break ; 
			
		case R.id.img_brush : 
			
			// Toggles the brush-size bar between shown and hidden.
			if(findViewById(R.id.ll_brush_size_seekbar).getVisibility() == View.GONE)
				findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
			break ; 
		
		case R.id.img_reset : 
			
			
			findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
			// Reset rebuilds the image from the original but keeps the undo history.
			dv.clear() ; 
			break;
			
		case R.id.img_undo :

			findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
			dv.undoBitmap() ; 
			break;
			
		case R.id.img_done : 
			
			// The working bitmap itself, not a copy, is stored for the next screen.
			findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
			((BackgroundEraser) getApplication()).photo_bg_erased = bitmap_editing ; 
			Intent i = new Intent(EditingActivity.this , EffectsActivity.class) ;
			startActivity(i);
			break ; 
			
		case R.id.img_redo : 
			
			findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
			dv.redoBitmap() ; 
			break;
			
		default:
			break;
		}
	}
    
    
    
}
