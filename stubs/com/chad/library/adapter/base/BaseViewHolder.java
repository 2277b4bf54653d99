// Stand-in for BaseRecyclerViewAdapterHelper 2.x's view holder (only 3.x/4.x are served, with other packages): sets a child view's text or bitmap.
package com.chad.library.adapter.base;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    /** sets the text of the TextView viewId */
    public BaseViewHolder a(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
        return this;
    }

    /** sets the bitmap of the ImageView viewId */
    public BaseViewHolder a(int viewId, Bitmap bitmap) {
        ((ImageView) itemView.findViewById(viewId)).setImageBitmap(bitmap);
        return this;
    }
}
