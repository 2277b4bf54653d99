/*
 * A north indicator image that can be turned to a given angle. The attribute constructor inflates
 * an ImageView and decodes the north drawable once. setAngle then either restores the unrotated
 * drawable for 0, or builds a new rotated bitmap from that decoded source for any other angle.
 * Because each rotation starts from the source, rotations never accumulate.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melbevex.streetgold.sdk.R;

public class MapNorthView extends LinearLayout{
	
	private Bitmap bitmap = null;
	private Bitmap bitmapDisplay = null;
	private Matrix matrix = null;
	private int nBitmapWidth = 0;
	private int nBitmapHeight = 0;
	
	private Context mContext;
	private ImageView mImageView;

	public MapNorthView(Context context) {
		super(context);
	}

	public MapNorthView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext=context;
		initView(context);
		
		// Decoded once and kept unchanged as the source for every later rotation.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.north);
		bitmapDisplay = bitmap;
		matrix = new Matrix();
		nBitmapWidth = bitmap.getWidth();
		nBitmapHeight = bitmap.getHeight();
		
	}
	
	private void initView(Context context) {

		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=factory.inflate(R.layout.northimage_layout, this);
	
		mImageView=(ImageView) view.findViewById(R.id.id_northimageview);

	}
	
	/**
	 * The angle is in degrees, clockwise on screen as Matrix.setRotate applies it. Each nonzero
	 * call allocates a new bitmap whose bounds fit the rotated image; for example, a 100 by 50
	 * image at 90 degrees becomes 50 by 100.
	 */
	public void setAngle(float fAngle){
		if(fAngle == 0){
			mImageView.setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.north));
		}
		else{
			matrix.reset();
			matrix.setRotate(fAngle);
			bitmapDisplay = Bitmap.createBitmap(bitmap, 0, 0, nBitmapWidth, nBitmapHeight,
					matrix, true);

			mImageView.setImageBitmap(bitmapDisplay);
		}
		

		this.invalidate();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}
	
	
}
