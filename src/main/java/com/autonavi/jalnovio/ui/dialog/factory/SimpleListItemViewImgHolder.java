/*
 * Caches the text and image views of an image-list row.
 */
package com.autonavi.jalnovio.ui.dialog.factory;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleListItemViewImgHolder {
	TextView txt_info;
	ImageView img_ava;
}
