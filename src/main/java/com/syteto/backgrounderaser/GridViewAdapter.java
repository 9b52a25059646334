/*
 * Adapter that fills a grid with one image per entry of filepath, decoding each file from disk
 * whenever its cell is shown. The count, items and ids all come from filepath and the position,
 * and the filename array is only stored. Cells are recycled through a ViewHolder kept as the
 * view's tag, so only newly inflated views look up their ImageView.
 */
package com.syteto.backgrounderaser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GridViewAdapter extends BaseAdapter {
	private Activity activity;
	private String[] filepath;
	private String[] filename;
	private LayoutInflater inflater = null;
	Context context;

	public GridViewAdapter(Activity a, Context c, String[] filepath, String[] filename) {
		activity = a;
		this.filepath = filepath;
		this.context = c;
		this.filename = filename;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Only filepath sets the count, so filename is expected to be at least as long when
		// indexed.
		return filepath.length;
	}

	public Object getItem(int position) {
		return filepath[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is replaced by the one from the tag when a recycled view is passed in.
		ViewHolder vi = new ViewHolder();
		if (convertView == null) {
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied, and the paths are logged only when a new cell is inflated.
			convertView = inflater.inflate(R.layout.single_img, null);
			Log.e("count", "" + getCount());
			Log.e("path", "" + filepath[position]);
			vi.image = (ImageView) convertView.findViewById(R.id.image_view);

			convertView.setTag(vi);
		} else {
			vi = (ViewHolder) convertView.getTag();
		}

		// Decodes the full file on every call. If decoding returns null, the cell is cleared, so a
		// recycled view doesn't keep its previous image.
		Bitmap bmp = BitmapFactory.decodeFile(filepath[position]);
		if (bmp != null) {
			vi.image.setImageBitmap(bmp);

		} else {
			vi.image.setImageDrawable(null);
		}

		return convertView;
	}
}
