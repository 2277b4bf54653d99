/*
 * One photo slot: an image showing a thumbnail or a take_photo placeholder, an optional number, a
 * delete button and a location hint text. Clicks and long presses become PoiViewOnClickListener
 * calls carrying mPosition, the slot's index as set by the parent. Whether a click on the image
 * reports photo(true) or photo(false) depends only on the delete button's visibility, so
 * setmDelImageButton and onClick work together.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.CommonUtil;

/**
 * 拍照图片组件
 */
public class PhotoView extends LinearLayout implements View.OnClickListener ,  View.OnLongClickListener{

    private Context mContext;
    private ImageView mPhotoImageView;//照片
    private TextView mNoTextView;//照片序号
    private ImageButton mDelImageButton;//删除button
    private TextView mGpsTextView;//重新定位提示框
    private View mView;//布局view
    private int mPosition;//子view在父view的位置
    private PoiViewOnClickListener mPoiViewOnClickListener;//拍照后删除拍照监听

    public PhotoView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PhotoView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
         // Attaching to this returns this view, so mView and this refer to the same LinearLayout.
         mView = inflater.inflate(R.layout.photo_layout, this);
        mPhotoImageView = (ImageView) mView.findViewById(R.id.id_photo);
        // The image handles clicks from the start, so a tap hides the location hint even before
        // any listener is set.
        mPhotoImageView.setOnClickListener(this);
        mNoTextView = (TextView) mView.findViewById(R.id.id_no);
        mNoTextView.setVisibility(View.GONE);
        mDelImageButton = (ImageButton) mView.findViewById(R.id.id_delete);
        mDelImageButton.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space in the layout, and it is the state
        // onClick turns into photo(true).
        mDelImageButton.setVisibility(View.INVISIBLE);
        mGpsTextView = (TextView) mView.findViewById(R.id.id_photoerror);
        mGpsTextView.setVisibility(View.GONE);

    }

    /**
     * 设置图片
     * @param bitmap
     */
    public void setmPhotoImageView(Bitmap bitmap) {
        if (bitmap != null) {
             // The thumbnail comes from CommonUtil.thumbnails with the context; a null bitmap
             // restores the take_photo drawable.
             mPhotoImageView.setImageBitmap(CommonUtil.thumbnails(bitmap, mContext));
        }else {
            mPhotoImageView.setImageResource(R.drawable.take_photo);
        }
    }

    /**
     * 设置图片序号
     * @param num
     */
    public void setNo(int num){
        // Zero and negative numbers hide the label instead of showing them.
        if (num > 0) {
            mNoTextView.setVisibility(View.VISIBLE);
             mNoTextView.setText(String.valueOf(num));
         }else {
             mNoTextView.setVisibility(View.GONE);
        }
    }

    /***
     * 设置删除按钮的显示状态
     * @param num
     */
    public void setmDelImageButton(int num){
        // Takes a View visibility constant as is; only INVISIBLE makes a later image click report
        // photo(true), while VISIBLE or GONE report false.
        mDelImageButton.setVisibility(num);
        // View.VISIBLE/View.INVISIBLE;
    }

    /**
     * 返回TextView
     */
    public TextView getmGpsTextView ()
    {
        return mGpsTextView;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.id_photo ) {
            // The hint is hidden on every image click, whether or not a listener is set.
            mGpsTextView.setVisibility(View.GONE);
            if (mPoiViewOnClickListener != null ) {
                mGpsTextView.setVisibility(View.GONE);
                if ((mDelImageButton.getVisibility()) == View.INVISIBLE) {
                    mPoiViewOnClickListener.photo(true, mPosition);
                }else {
                    mPoiViewOnClickListener.photo(false, mPosition);
                }
            }
        }
        if (id == R.id.id_delete) {
            if (mPoiViewOnClickListener != null) {
                mPoiViewOnClickListener.delete(mPosition);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mPoiViewOnClickListener != null) {
            mPoiViewOnClickListener.rephoto(true, mPosition);
        }
        // Returning false leaves the long press unconsumed, so the normal click can still run when
        // the finger lifts.
        return false;
    }

    /**
     * 设置拍照点击事件
     */
    public void setmPoiViewOnClickListener (PoiViewOnClickListener poiViewonclickListener)
    {
        // Passing null removes the click handlers but not the long-click one; onLongClick's own
        // null check keeps it from calling out.
        if (poiViewonclickListener == null) {
            // 不需要设置监听取消掉
            mPhotoImageView.setOnClickListener(null);
            mDelImageButton.setOnClickListener(null);
            mPoiViewOnClickListener = null;
        } else {
            mPhotoImageView.setOnLongClickListener(this);
            mPhotoImageView.setOnClickListener(this);
            mDelImageButton.setOnClickListener(this);
            mPoiViewOnClickListener = poiViewonclickListener;
        }
    }

    /**
     *获取子view在父view的位置
     */
    public int getmPosition() {
        return mPosition;
    }
    /**
     *设置子view在父view的位置
     */
    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
    /**
     *获取子view删除按钮控件
     */
    public ImageButton getmDelImageButton() {
        return mDelImageButton;
    }
    public interface PoiViewOnClickListener {
        void photo(boolean bool, int position);
        void rephoto(boolean rebool, int position);
        void delete(int position);
    }
}
