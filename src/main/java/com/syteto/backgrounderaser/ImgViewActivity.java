/*
 * Shows one image from a list of file paths passed in the launching intent, picking the file by an
 * index also passed there. The image is decoded once in onCreate into a zoomable view. A tap on
 * the menu icon opens a pop-up whose two items either hand the file to a share chooser or ask
 * before deleting it. The filepath array and position are shared by display, share and delete, so
 * all three always act on the same file.
 */
package com.syteto.backgrounderaser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.File;

public class ImgViewActivity extends Activity {

	/**
	 * Index into both filepath and filename; it must lie within filepath's bounds or decoding
	 * below throws.
	 */
	int position;
	String filePath = "";
	Bitmap bmp;
	String[] filepath;
	String[] filename;
	TouchImageView img_show;
	ImageView img_pop_up;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_view);
		img_show = (TouchImageView) findViewById(R.id.img_del_share);
		img_pop_up = (ImageView) findViewById(R.id.img_pop_up);
		Intent _intent = getIntent();
		// The intent must carry extras; a missing "position" key reads as 0, so the first path is
		// shown.
		position = _intent.getExtras().getInt("position");
		filepath = _intent.getStringArrayExtra("filepath");
		filename = _intent.getStringArrayExtra("filename");
		// decodeFile returns null for an unreadable or non-image file, and the view then shows
		// nothing.
		bmp = BitmapFactory.decodeFile(filepath[position]);
		img_show.setImageBitmap(bmp);

		img_pop_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPopUpMenu();
			}
		});

	}

	public void ShowPopUpMenu() {
		// Anchors the menu to the icon that was tapped so it opens next to it.
		PopupMenu popup = new PopupMenu(ImgViewActivity.this, img_pop_up);

		popup.getMenuInflater().inflate(R.menu.pop_up_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean retValue = true;
				if (item.getItemId() == R.id.share) {
					initShareIntent("");
				} else if (item.getItemId() == R.id.delete) {
					showdeletedialog();
				} else {
					// Any item other than share or delete falls to the Activity's default
					// handling, whose result is returned.
					retValue = ImgViewActivity.super
							.onOptionsItemSelected(item);
				}
				return retValue;
			}
		});
		popup.show();
	}

	private void showdeletedialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					// The "No" button only closes the dialog, so the file stays.
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:

					// Deletes the file at the shown position and closes; a failed delete is told
					// and the screen stays.
					File file1 = new File(filepath[position]);
					if (file1.delete()) {
						finish();
					} else {
						Toast.makeText(ImgViewActivity.this, "The file could not be deleted", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};

		// "No" is the positive button and "Yes" the negative one
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ImgViewActivity.this);
		// setCancelable(false) acts on the dialog that show() returns, so back presses and outside
		// taps cannot close it without an answer.
		builder.setTitle("Delete File?")
				.setMessage(
						"Are you sure you want to delete the file? You will lose it permanently.")
				.setPositiveButton("No", dialogClickListener)
				.setNegativeButton("Yes", dialogClickListener).show()
				.setCancelable(false);
	}

	/**
	 * The type string becomes the share subject; the menu passes an empty one.
	 */
	private void initShareIntent(String type) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_SUBJECT, type);
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(filepath[position])));
		share.setType("image/jpeg");
		// Read permission is granted with the intent so the target app can open the file Uri.
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(share, "send"));

	}

}
