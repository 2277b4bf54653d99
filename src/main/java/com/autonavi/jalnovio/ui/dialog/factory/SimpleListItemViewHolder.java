/*
 * Caches a list row's child views; each adapter fills only the fields its row layout has.
 */
package com.autonavi.jalnovio.ui.dialog.factory;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleListItemViewHolder {
	TextView txt_info;
	TextView txt_destance;
	TextView txt_addr;
	TextView txt_desc;
	TextView txt_number;
	TextView txt_hasPark;
	ImageView img_direction;
	ImageView img_choic;
}
