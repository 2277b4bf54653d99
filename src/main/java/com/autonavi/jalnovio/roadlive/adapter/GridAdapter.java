/*
 * Feeds a picture grid that is limited to nine cells from a list of image paths. When fewer than
 * nine paths are held, one extra trailing cell shows an add-picture drawable. Glide loads each
 * cell's image.
 */
package com.autonavi.jalnovio.roadlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.autonavi.jalnovio.R;
import com.bumptech.glide.Glide;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 宫格适配器
 */
public class GridAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own copy, filled only through updatePics.
     */
    private List<String> mPicPaths = new ArrayList<>();

    @Override
    public int getCount() {
        // One cell is added for the add-picture slot: 4 paths give 5 cells, and 9 or more paths
        // give 9 with no slot left over.
        int count = mPicPaths.size() + 1;
        return count <= 9 ? count : 9;
    }

    @Override
    public String getItem(int position) {
        // Throws for the extra add-picture position, which is why getView does not call it there.
        return mPicPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updatePics(List<String> picPaths) {
        mPicPaths.clear();
        mPicPaths.addAll(picPaths);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.imag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position equal to the path count is the add-picture cell, so it passes null and
        // updatePath shows the drawable.
        viewHolder.updatePath(parent.getContext(),(position == mPicPaths.size()) ? null : getItem(position));
        return convertView;
    }

    /**
     * 类描述：ViewHolder
     * 类名称：ViewHolder
     */
    public class ViewHolder {
        public ImageView img;

        public void updatePath(Context context, String path){
            // A blank path, including the null passed for the add-picture cell, loads the
            // add-picture drawable instead.
            if(StringUtils.isBlank(path)){
                Glide.with(context).load(R.drawable.rdlv_addpic_unfocused).dontAnimate().into(img);
            }else{
                Glide.with(context).load(path).dontAnimate().into(img);
            }
        }
    }
}
