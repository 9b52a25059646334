/*
 * Pairs an ImageView with a TextView in one plain holder object.
 */
package com.syteto.backgrounderaser;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView image;
    TextView text;
}
