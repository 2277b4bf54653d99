/*
 * Lays out picture thumbnails two per row in a list and opens a gallery when one is tapped.
 * Picture ids arrive as one comma-separated string on the result bean, through the constructor or
 * addPics. Each id becomes a square thumbnail URL appended to mPicUrl, the one list that row
 * counting, image binding and the gallery launch all read. Row n shows entries 2n and 2n+1, and
 * hides the second slot when the count is odd. Tapping either image starts GalleryActivity with
 * the whole URL list and that image's index.
 */
package com.autonavi.cmccmap.dish_live.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetPictureByPoiIdDishLiveResultBean;
import com.autonavi.cmccmap.roadlive.activity.GalleryActivity;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.cmccmap.ui.drawable.CmLoadingDrawable;
import com.autonavi.minimap.intent.CommonSettingUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MorePictureAdapter extends BaseAdapter {

    /**
     * Flat list of thumbnail URLs in arrival order. Rows map onto it in pairs, and it goes to the
     * gallery unchanged so the gallery indexes match it.
     */
    private ArrayList<String> mPicUrl = new ArrayList<String>();

    private int mPxValue; // 像素

    private List<String> convertPicIdToPicUrl(String[] picIds,Context context) {
        List<String> picUrls = new ArrayList<String>();
        // Thumbnail edge length is 100dp converted to pixels for this context. It is recomputed on
        // every conversion and used for both width and height.
        mPxValue = CommonSettingUtil.dipTopx(context,100.0F);
        // A null array (no bean) or an empty one gives an empty list, so nothing is appended.
        if (picIds != null && picIds.length > 0) {
            boolean isSquare = true;
            for (String picId : picIds) {
                picUrls.add(ImageUrlGetter
                        .getApThumbPicUrl(picId, mPxValue, mPxValue, isSquare));
            }
        }
        return picUrls;
    }

    public void addPics(GetPictureByPoiIdDishLiveResultBean bean,Context context) {
    	String[] tmpStrarray = null;
    	// A null bean leaves the array null, which adds no pictures, but the adapter still
    	// refreshes.
    	if(bean!=null)tmpStrarray = bean.getPicIds().split(",");
        List<String> morePics = convertPicIdToPicUrl(tmpStrarray,context);
        // Appends rather than replaces, so repeated calls build up successive batches of pictures.
        mPicUrl.addAll(morePics);
        notifyDataSetChanged();
    }

    public MorePictureAdapter(GetPictureByPoiIdDishLiveResultBean bean,Context context) {
    	String[] tmpStrarray = null;
    	if(bean!=null)tmpStrarray = bean.getPicIds().split(",");
        List<String> picUrls = convertPicIdToPicUrl(tmpStrarray,context);
        mPicUrl.addAll(picUrls);
    }

    @Override
    public int getCount() {
        // 每行两张图片
        float pictureCount = (float) mPicUrl.size();
        // Rounds a half row up: 3 pictures give 1.5 + 0.5 = 2 rows, and 4 give 2.5, which
        // truncates to 2.
        int rowCount = (int) (pictureCount / 2 + 0.5); // 四舍五入
        return rowCount;
    }

    @Override
    public String getItem(int position) {
        // Indexes the flat URL list directly, not by row as getCount and getView do.
        return mPicUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder itemhHolder = null;

        // Views are looked up once per inflated row and reused through the tag when the row is
        // recycled.
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(parent.getContext());
            convertView = inflate.inflate(R.layout.dl_picture_item, null);
            
            itemhHolder = new viewHolder();
            itemhHolder.fimage = (ImageView) convertView.findViewById(R.id.dl_picf);
            itemhHolder.simage = (ImageView) convertView.findViewById(R.id.dl_pics);

            convertView.setTag(itemhHolder);
        } else {
            itemhHolder = (viewHolder) convertView.getTag();
        }

        // Images and click listeners are rebound on every call because a recycled row may have
        // shown a different position.
        itemhHolder.addPicture(parent.getContext(), position);
        itemhHolder.setClickFImage(position);
        itemhHolder.setClickSImage(position);

        return convertView;
    }

    // 封装行布局中图片的属性
    public class viewHolder {
        public ImageView fimage;
        public ImageView simage;

        /**
         * 打开First图片
         * 
         * @param url
         */
        public void loadToFirstImage(Context context, String url) {
            // Shows a CmLoadingDrawable until Picasso finishes loading, with no fade-in.
            Picasso.with(context).load(url).noFade().placeholder(new CmLoadingDrawable()).into(fimage);
        }

        /**
         * 打开Second图片
         * 
         * @param url
         */
        public void loadToSecondImage(Context context, String url) {
            Picasso.with(context).load(url).noFade().placeholder(new CmLoadingDrawable()).into(simage);
        }
        /**
         * 根据position的位置，添加图片网址
         */

        public void addPicture(Context context, int position) {
            // 图片总数为奇数时，最后一行没有第二张图片，需要隐藏simage
            if (position * 2 + 1 != mPicUrl.size()) {
                // Made visible again because a recycled row may have been the odd last row.
                simage.setVisibility(View.VISIBLE);
                loadToSecondImage(context, mPicUrl.get(position * 2 + 1));
            } else {
                // INVISIBLE keeps the slot's space in the layout. Example: with 5 pictures, row 2
                // gives 2*2+1 = 5, which equals the size, so only index 4 shows.
                simage.setVisibility(View.INVISIBLE);
            }
            loadToFirstImage(context, mPicUrl.get(position * 2));
        }


        /**
         * 初始化点击事件：单击查看图片,在图片浏览器中显示
         * 
         * @param position
         */
        public void setClickFImage(final int position) {
            fimage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), GalleryActivity.class);
                    Bundle bundle = new Bundle();
                    // The first image of row n is picture 2n in the flat list handed to the
                    // gallery.
                    bundle.putInt("GalleryActivity.index", position * 2);
                    bundle.putStringArrayList("GalleryActivity.Path", mPicUrl);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
        }

        public void setClickSImage(final int position) {
            simage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), GalleryActivity.class);
                    Bundle bundle = new Bundle();
                    // The second image of row n is picture 2n+1.
                    bundle.putInt("GalleryActivity.index", position * 2 + 1);
                    bundle.putStringArrayList("GalleryActivity.Path", mPicUrl);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }


}
