/*
 * Handles a click on an ad image. Each listener in Track.adNotifyListeners is told the notifyKey
 * and notifyValue given at construction. The url is then opened with an ACTION_VIEW intent.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.itf.ADNotifyInterface;

import java.util.Iterator;

/*
 * 图片广告点击处理
 */
public class ImgOnclick implements android.view.View.OnClickListener {
	private String url;
	private Context context;
	//通知使用
	private String notifyKey;
	private int	notifyValue;
	
	public ImgOnclick(Context context, String url, String notifyKey, int notifyValue) {
		this.context = context;
		this.url = url;
		this.notifyKey = notifyKey;
		this.notifyValue = notifyValue;
	}
	
	@Override
	public void onClick(View view) {
		//通知所有广告监听者
		if (Track.adNotifyListeners != null && Track.adNotifyListeners.size() > 0)
		{
			Iterator<ADNotifyInterface> it = Track.adNotifyListeners.iterator();
			while(it.hasNext())
			{
				ADNotifyInterface adni = it.next();
				// A null key is replaced by an empty string before listeners see it, and the field
				// keeps that value for later clicks.
				if(notifyKey == "" || notifyKey == null){
					notifyKey = "";
				}
				adni.notifyAdStatus(notifyKey, notifyValue);
			}
		}
		//浏览器处理
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(it);
	}
}
