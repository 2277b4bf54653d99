/*
 * Shared base for share requests: it holds content fields set through chained setters, a
 * per-instance key made of a random UUID plus the subclass's share type, and an optional listener.
 * A local broadcast receiver for action "share.action" is registered in the constructor, removed
 * by clearShareListener and added again by setShareListener. Broadcasts whose "share.onlykey"
 * extra equals this instance's key become listener callbacks; subclasses can also call the notify
 * methods directly.
 */
package com.jalnovio.share.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.jalnovio.share.util.intefaces.IShareAble;
import com.jalnovio.share.util.intefaces.IShareSetter;

import java.util.UUID;

public abstract class BaseShare implements IShareSetter,IShareAble {

	protected String summary = null;
	protected String title = null;
	protected String imageUrl = null;
	protected String targetUrl = null;
	protected Bitmap image = null;
	/**
	 * Fixed for the object's life, so every broadcast for one share must carry this same key.
	 */
	protected final String shareId =  UUID.randomUUID().toString();
	protected Context context;
	protected OnShareListenner shareListener = null;
	/**
	 * Keeps the receiver from being registered twice or unregistered while it is not registered.
	 */
	private boolean receiverRegistered;

	
	public BaseShare(Context context) {
		this.context = context;
		LocalBroadcastManager.getInstance(this.context).registerReceiver(
				receiver, new IntentFilter("share.action"));
		receiverRegistered = true;
	}

	public BaseShare setSummary(String summary) {
		this.summary = summary;
		return this;
	}

	public BaseShare setTitle(String title) {
		this.title = title;
		return this;
	}

	public BaseShare setImage(Bitmap image) {
		this.image = image;
		return this;
	}

	public BaseShare setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public BaseShare setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	protected abstract String getShareType();
	protected String buildShareKey(){
		// For example a random UUID followed by "QQ"; an empty share type leaves just the UUID.
		return shareId + getShareType();
	}

	public BaseShare setShareListener(OnShareListenner shareListener) {
		this.shareListener = shareListener;
		if (!receiverRegistered) {
			LocalBroadcastManager.getInstance(this.context).registerReceiver(
					receiver, new IntentFilter("share.action"));
			receiverRegistered = true;
		}
		
		return this;
	}
	
	public BaseShare clearShareListener(){
		shareListener = null;
		if (receiverRegistered) {
			LocalBroadcastManager.getInstance(this.context).unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		return this;
	}
	public interface OnShareListenner {
		public void onShareStart();

		public void onShareEnd();

		public void onShareError(String error);

		public void onShareSuccess();

		public void onShareCancel();

	}
	
	protected void notifyShareStart(){
		// Each notify method does nothing while no listener is set, for instance after
		// clearShareListener.
		if (shareListener != null) {
			shareListener.onShareStart();
		}
	}
	protected void notifyShareEnd(){
		if (shareListener != null) {
			shareListener.onShareEnd();
		}
	}
	protected void notifyShareSuccess(){
		if (shareListener != null) {
			shareListener.onShareSuccess();
		}
	}
	protected void notifyShareCancel(){
		if (shareListener != null) {
			shareListener.onShareCancel();
		}
	}
	protected void notifyShareError(String error){
		if (shareListener != null) {
			shareListener.onShareError(error);
		}
	}
	

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing type extra reads as 4, which no case handles, so such a broadcast is
				// ignored.
				int type = intent.getIntExtra("share.type", 4);
				String key = intent
						.getStringExtra("share.onlykey");
				// Broadcasts for other share instances, or with no key at all, fail this check and
				// are dropped.
				if (!buildShareKey().equals(key)) {
					return;
				}
				// 0: start, 1: end, 2: success, 3: failed, 5: cancel
				switch (type) {
				case 0:
					notifyShareStart();
					break;

				case 3:
					// The "share.error" extra may be null and is passed on as is.
					notifyShareError(intent.getStringExtra("share.error"));
					break;
				case 5:
					notifyShareCancel();
					break;
				case 1:
					notifyShareEnd();
					break;
				case 2:
					notifyShareSuccess();
					break;

				default:
					break;
				}
			}

		}
	};

}
