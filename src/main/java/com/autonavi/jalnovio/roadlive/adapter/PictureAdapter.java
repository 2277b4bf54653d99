/*
 * Displays a list of image paths with Picasso, one ImageView per row. The list is copied in at
 * construction and replaced with notifyPicChanges. Paths that have no URI scheme are treated as
 * local files.
 */
package com.autonavi.jalnovio.roadlive.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.autonavi.jalnovio.R;
import com.obdetra.jalnovio.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：图片列表adapter
 * 类名称：PictureAdapter
 */
public class PictureAdapter extends BaseAdapter {
    /**
     * The list is public, so outside changes to it show up only after a notifyDataSetChanged.
     */
    public List<String> mPicPaths = new ArrayList<>();

    public PictureAdapter(List<String> picPaths) {
        mPicPaths.clear();
        // The entries are copied, so later changes to the caller's list do not reach the adapter.
        mPicPaths.addAll(picPaths);
    }

    @Override
    public int getCount() {
        return mPicPaths.size();
    }

    public void notifyPicChanges(List<String> picPaths) {
        mPicPaths.clear();
        mPicPaths.addAll(picPaths);
        // Like the constructor, this replaces the whole list instead of appending to it.
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return mPicPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.imag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.loadImage(parent.getContext(),getItem(position));
        return convertView;
    }

    /**
     * 类描述：ViewHolder
     * 类名称：ViewHolder
     */
    public class ViewHolder {
        public ImageView img;

        public void loadImage(Context context, String path){
            path = StringUtils.isBlank(Uri.parse(path).getScheme()) ? "file://"+path : path;
            Picasso.with(context)
                    .load(path)
                    .noFade()
                    .fit()
                    .placeholder(R.drawable.default_shareicon)
                    .into(img);
        }
    }
}
