/*
 * Shows one picture, either loaded from a URL or read and scaled from a local file, in a frame
 * that also holds a progress indicator. Network loads go through a lazily built asynchronous
 * loader whose callback updates the progress and hands the decoded bitmap to setBitmap. setBitmap
 * can round the corners, swaps in the new bitmap and recycles the one it replaced. Hiding the
 * window cancels the network work and frees the bitmap, and showing it again reloads from the
 * stored URL. The corner radius set by the URL setters is read later when the bitmap arrives, so
 * it must be set before the load starts.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.net.ImageGetterCallBack;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.poidetail.ImageProgress;
import com.autonavi.minimap.util.AsynImageLoader;
import com.autonavi.minimap.util.ResUtil;

public class WebImageView extends FrameLayout {
	public boolean showProgressBar = true;
	private String oldUrl = "";
	public enum WebStype{
		typenormall,
		stypeschedule,
	
	}
	
	/**
	 * In this default mode, failed or cancelled loads switch the progress view to its error image.
	 */
	WebStype mwebstype = WebStype.stypeschedule;
	Context mContext;
	String imageURL;
	ImageView mImageView;
	AsynImageLoader mImageLoader;
	Bitmap mBitmapDrawable;
	Bitmap mBitmapBack;
	ImageProgress mProgressBar;

	
	//设置圆角
	private float mRoundPx;
    public WebImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // A src attribute from XML becomes the initial URL that later loads use.
        imageURL = attrs.getAttributeValue(null, "src");
        init();
    }

	public void init() {
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mImageView = new ImageView(mContext);
		// Both children stay hidden until a load starts or a bitmap arrives.
		mImageView.setVisibility(View.GONE);
		mImageView.setLayoutParams(layout);
		addView(mImageView);
		
		FrameLayout.LayoutParams layout1 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		mProgressBar = new ImageProgress(mContext);
		mProgressBar.setLayoutParams(layout1);
		mProgressBar.setPadding(0, 0, 0, 0);
		setBackgroundColor(0xbaffffff);
		addView(mProgressBar);
		mProgressBar.setVisibility(View.GONE);
		
	}

	public void setWebImageURL(String imageURL) {
		// Plain URL loads are never rounded, even after a rounded load set a radius.
		mRoundPx = 0;
		this.imageURL=imageURL;
		loadImage(false);
	}

	public static String getWebImageUrlFromPoi(int width,int height,int level,POI poi,Context context){
		String sinaImage = new NetworkParam(context).getAssServerUrl() + "?t=getmap&config=WMAP&showLogo=false&icons=amap_80&content=map";
		sinaImage+="&width=" + width + "&height="+ height + "&xs="+poi.getX()+"&ys="+poi.getY()+"&px=0&py=0&maplevel=" + level;
		return sinaImage;
	}
	public void setWebImageFromPoi(int width,int height,int level,POI poi,Context context){
		String sinaImage = new NetworkParam(context).getAssServerUrl() + "?t=getmap&config=WMAP&showLogo=false&icons=amap_80&content=map";
		sinaImage+="&width=" + width + "&height="+ height + "&xs="+poi.getX()+"&ys="+poi.getY()+"&px=0&py=0&maplevel=" + level;
		
		//地址变化时才重新加载
		if (!oldUrl.equals(sinaImage)) {
			oldUrl = sinaImage;
			setWebImageURL(sinaImage);
		}
	}

	/**
	 * Stores the radius and shows the placeholder before checking the URL, so a rejected URL still
	 * leaves the placeholder in view. Empty, null and the text "null" are rejected.
	 */
	private boolean isRightUrl(String url, int defaultDrawable, float f) {
		mRoundPx = f;
		setBackgroundResource(defaultDrawable);
		if (!"".equals(url) && url != null && !"null".equals(url)) {
			// 获取正确的url
		} else {
			mProgressBar.setVisibility(View.GONE);
			return false;
		}
		return true;
	}

	public void setWebImageURL(String url,int defaultDrawable,float f){
		if (isRightUrl(url, defaultDrawable, f)) {
			// Any string without "http" is treated as a local file path.
			if (!url.contains("http")) {
				// sd卡中取
				Bitmap bitmap = getScaledBitmap(url);
				setBitmap(bitmap);
			} else {
				//网络中取
				this.imageURL=url;
				loadImage(false);
			}
		}
	}
	public void setSysPersonIcon(String url,int defaultDrawable,float f){
		mRoundPx = f;
		setBackgroundColor(defaultDrawable);
		if (!"".equals(url) && url != null && !"null".equals(url)) {
			// 获取正确的url
			if (!url.contains("http")) {
				// sd卡中取
				Bitmap bitmap = getScaledBitmap(url);
				setBitmap(bitmap);
			} else {
				//网络中取
				this.imageURL=url;
				loadImage(false);
			}
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
		
	}
	
	public void setWebImageURLwithDelete(String url,int defaultDrawable,float f){
		if (isRightUrl(url, defaultDrawable, f)) {
			if (!url.contains("http")) {
				// sd卡中取
				
				Bitmap bitmap = getScaledBitmap(url);
				setBitmap(bitmap);
			} else {
				//网络中取
				this.imageURL=url;
				// Passing true makes loadImage delete the cached copy first, so the image is
				// fetched again.
				loadImage(true);
			}
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
    	// Becoming visible reloads from imageURL, which returns at once when no URL is set.
    	if(visibility == View.VISIBLE){
    		loadImage(false);
    	}else{
    		cancelDetailNetwork();
			mImageView.setVisibility(View.GONE);
    		mImageView.setImageBitmap(null);
    		clearBitmap();
    		if (showProgressBar) {
    			mProgressBar.setVisibility(View.GONE);
			}
    	}
		super.onWindowVisibilityChanged(visibility);
	}

	public void setBitmap(Bitmap mDrawable) {
		// A file that could not be decoded leaves the view as it is.
		if (mDrawable == null) {
			return;
		}
		this.setBackgroundColor(0x00ffffff);
		// The old bitmap is kept in mBitmapBack only until the new one is shown, then recycled
		// below, so the ImageView never shows a recycled bitmap. The scale type is applied only on
		// the unrounded path.
		if (mRoundPx == 0) {
			if (mBitmapDrawable != null) {
				mBitmapBack = mBitmapDrawable;
				mBitmapDrawable = mDrawable;
				mImageView.setImageBitmap(mBitmapDrawable);
				mImageView.setScaleType(scaleType);
			} else {
				mBitmapDrawable = mDrawable;
				mImageView.setImageBitmap(mBitmapDrawable);
				mImageView.setScaleType(scaleType);
			}
		} else {
			if (mBitmapDrawable != null) {
				Bitmap tempBitmap = getRoundedBitmap(mDrawable);
				mBitmapBack = mBitmapDrawable;
				mBitmapDrawable = tempBitmap;
				mImageView.setImageBitmap(mBitmapDrawable);
			} else {
				mBitmapDrawable = getRoundedBitmap(mDrawable);
				mImageView.setImageBitmap(mBitmapDrawable);
			}
		}
		// The identity check keeps the bitmap now on screen from being recycled when the same
		// bitmap is set twice.
		if(mBitmapBack != null && mBitmapBack != mBitmapDrawable && !mBitmapBack.isRecycled()){
			mBitmapBack.recycle();
			mBitmapBack = null;
		}
		
		mProgressBar.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Resource images bypass mBitmapDrawable, so clearBitmap and the size getters don't see them.
	 */
	public void setBitmap(int resId){
		mImageView.setImageResource(resId);
	    mImageView.setVisibility(View.VISIBLE);
	}
	
	public void clearBitmap(){
		if (mBitmapDrawable != null) {
			mImageView.setVisibility(View.GONE);
			mImageView.setImageBitmap(null);
			if(!mBitmapDrawable.isRecycled()){
				mBitmapDrawable.recycle();
			}
			mBitmapDrawable = null;
		}
	}

	/**
	 * 读取SD卡图片，并转化为指定大小
	 */
	private Bitmap getScaledBitmap(String filePath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// opt.inJustDecodeBounds 只解析图片边沿，获取宽高
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opt);
		// A file that can't be read or decoded gives zero bounds and returns null.
		if (opt.outWidth <= 0 || opt.outHeight <= 0) {
			return null;
		}

		int requireSize = ResUtil.dipToPixel(mContext, 40);

		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		int inSimpleSize = 1;
		// Halves both sides while each half still reaches the target size. With a target of 80 px
		// and a 1000x600 file, the loop stops at 250x150 with a counter of 3; after the decrement
		// the sample size is 4.
		while (outWidth/2 >= requireSize && outHeight/2 >= requireSize) {
			outWidth /= 2;
			outHeight /= 2;
			inSimpleSize++;
		}
		// 设置好缩放比例后，加载图片进内容
		BitmapFactory.Options opt1 = new BitmapFactory.Options();
		inSimpleSize--;
		opt1.inSampleSize = (int) Math.pow(2.0, inSimpleSize);
		Bitmap bit = BitmapFactory.decodeFile(filePath, opt1);
		if (bit == null) {
			return null;
		}
		
		//在图片为矩形时，截取
		Rect src = null;
		Rect dst = null;
	    Bitmap output = null;
	    // Cuts a centered square on the shorter side: for 250x150 the source runs from x=50 to
	    // x=200 and lands in a 150x150 output.
	    if (outWidth >= outHeight) {
	    	output = Bitmap.createBitmap(outHeight,outHeight, Config.ARGB_8888); 
	    	src = new Rect((outWidth - outHeight)/2, 0, outWidth - (outWidth - outHeight)/2, outHeight);
	    	dst = new Rect(0, 0, outHeight, outHeight);
		} else if(outHeight > outWidth){
			
			output = Bitmap.createBitmap(outWidth,outWidth, Config.ARGB_8888); 
			src = new Rect(0, (outHeight - outWidth)/2, outWidth, outHeight - (outHeight - outWidth)/2);
	    	dst = new Rect(0, 0, outWidth, outWidth);
		}
	        final Canvas canvas = new Canvas(output); 

	        final int color = 0xff424242; 
	        final Paint paint = new Paint(); 
	        final RectF rectF = new RectF(dst); 

	        paint.setAntiAlias(true); 
	        canvas.drawARGB(0, 0, 0, 0); 
	        paint.setColor(color); 
	        // The rounded rectangle acts as a mask: SRC_IN then keeps only the image pixels inside
	        // it.
	        canvas.drawRoundRect(rectF, mRoundPx, mRoundPx, paint);

	        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN)); 
	        canvas.drawBitmap(bit, src, dst, paint); 
	        
	        if(bit != null){
	        	// The decoded sample is recycled once it has been copied into the square output.
	        	bit.recycle();
	        	bit = null;
	        }
	        
	        return output; 
	}
	
	/**
	 * 把bitmap转化为圆角的bitmap
	 */

	private Bitmap getRoundedBitmap(Bitmap bitmap) { 
	        // Same masking as the file path, but keeps the full size and leaves the input bitmap
	        // in place.
	        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Config.ARGB_8888); 
	        final int color = 0xff424242; 
	        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
	        final RectF rectF = new RectF(rect); 
	        
	        
	        final Canvas canvas = new Canvas(output); 
	        
	        final Paint paint = new Paint(); 
	    
	        paint.setAntiAlias(true); 
	        canvas.drawARGB(0, 0, 0, 0); 
	        paint.setColor(color); 
	        canvas.drawRoundRect(rectF, mRoundPx, mRoundPx, paint);

	        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN)); 
	        canvas.drawBitmap(bitmap, rect, rect, paint); 

	        return output; 
	}
	
	
	
	protected void loadImage(boolean isClear) {
		
		if (imageURL == null || imageURL.equals("")) {
			return;
		}

		// The loader and its callback are created once, on the first load.
		if (mImageLoader == null) {
			mImageLoader = new AsynImageLoader(mContext);
			mImageLoader.setCallBack(new ImageGetterCallBack() {
				
				public void onNetRecivedImage(String url,Bitmap Loadbitmap) {
					mProgressBar.setVisibility(View.GONE);
					setBitmap(Loadbitmap);
				}
				
				public void onNetGetterError() {
					//失败后改为失败界面
					if (mwebstype == WebStype.stypeschedule) {
						mProgressBar.showImageError();
					}
				}
				
				public void onNetGetterCancel() {
					if (mwebstype == WebStype.stypeschedule) {
						mProgressBar.showImageError();
					}
				}
				
				public void onNetSchedule(final int nschedule) {
					mProgressBar.setVisibility(View.VISIBLE);
					// The progress update is posted to the progress view's thread so it runs on
					// the UI thread.
					mProgressBar.post(new Runnable() {
						
						public void run() {
							mProgressBar.showProcess(nschedule,100);
						}
					});
						
				}
			});
		}
		//清除缓存的图片
		if(isClear){
			mImageLoader.delateBitmap(imageURL);
		}

		if (showProgressBar) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		
		// A non-null result is shown at once; otherwise the view waits for the callback to deliver
		// the bitmap.
		Bitmap loadBitmap =mImageLoader.loadBitmap(imageURL);
		if(loadBitmap!=null)
		{
			mProgressBar.setVisibility(View.GONE);
			setBitmap(loadBitmap);
		}
		
	}
	
	private void cancelDetailNetwork(){
		if(mImageLoader != null){
			mImageLoader.cancelDetailNetwork();
		}
	}
	
	/**
	 * Applied only when an unrounded bitmap is set, so change it before loading.
	 */
	private ScaleType scaleType = ScaleType.CENTER_CROP;
	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public int getImageWidth() {
		// Reports the size of the bitmap set last, or 0 when none is held.
		return mBitmapDrawable != null ? mBitmapDrawable.getWidth() : 0;
	}
	public int getImageHeight() {
		return mBitmapDrawable != null ? mBitmapDrawable.getHeight() : 0;
	}
	public int getViewWidth() {
		return mImageView != null ? mImageView.getWidth() : 0;
	}
	public int getViewHeigth() {
		return mImageView != null ? mImageView.getHeight() : 0;
	}
	public void setAdjustBound() {
		mImageView.setAdjustViewBounds(true);
		
	}
}
