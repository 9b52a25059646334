/*
 * Lets the user pick a gallery image, decodes it into the application's photo_selected field and
 * then opens CropActivity. It also lists the files in the saved-images folder in a grid and opens
 * ImgViewActivity on a tap. onResume rebuilds the parallel arrays filepath and filename, which the
 * grid adapter and the tap handler both read, so a grid position indexes both.
 */
package com.syteto.backgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syteto.util.comman;

import java.io.File;
import java.io.InputStream;

/**
 * Start screen: picks a photo for CropActivity and lists the images saved by the app.
 */
public class MainActivity extends Activity {

	private static final int SELECT_PHOTO = 1;
	GridView grid_saved;
	String[] filepath;
	String[] filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		grid_saved = (GridView) findViewById(R.id.grid_saved);

		findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_PHOTO);
			}
		});

		grid_saved.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(MainActivity.this, ImgViewActivity.class);
				i.putExtra("position", position);
				// Both whole arrays go along with the position; they come from the latest
				// onResume, so the position matches the grid the user sees.
				i.putExtra("filepath", filepath);
				i.putExtra("filename", filename);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every return, so an image deleted in ImgViewActivity is gone.
		File[] files = new File(Environment.getExternalStorageDirectory(), comman.SAVED_FOLDER).listFiles();
		// listFiles gives null when the folder is missing or can't be read; an empty array then
		// gives an empty grid.
		if (files == null) {
			files = new File[0];
		}
		filepath = new String[files.length];
		filename = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			filepath[i] = files[i].getAbsolutePath();
			filename[i] = files[i].getName();
		}
		grid_saved.setAdapter(new GridViewAdapter(this, this, filepath, filename));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick changes nothing.
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				((BackgroundEraser) getApplication()).photo_selected = BitmapFactory.decodeStream(in);
				in.close();
				// Reached only when opening and decoding raised no exception; otherwise the user
				// stays on this screen.
				startActivity(new Intent(MainActivity.this, CropActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
