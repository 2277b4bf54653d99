/*
 * Shows a loaded image: a message whose obj is a Bitmap is drawn into the ImageView given at
 * construction. Anything else is left to the Handler.
 */
package com.belratix.mandroid.handle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.belratix.mandroid.tools.TLog;

/**
 * 图片获取成功的回调处理
 */
public class ImgLoaderCallback implements Handler.Callback {

	private ImageView imageView;

	public ImgLoaderCallback(ImageView imageView) {
		this.imageView = imageView;
	}

	/**
	 * 消息处理 
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage see negative codes and non-Bitmap
		// payloads.
		if(msg.what<0){
			return false;
		}
		//如果不是Bitmap，返回false
		if(!(msg.obj instanceof Bitmap)){
			return false;
		}
		
		//设置图像
		Bitmap result = (Bitmap)msg.obj;
		// This touches a view, so the Handler must run on that view's UI thread.
		this.imageView.setImageBitmap(result);
		TLog.log("*****************get recom, image ok");
		return true;
	}

}
