package com.autonavi.minimap.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.autonavi.minimap.stackmanager.BaseActivity;

/**
 * 接收网络模块消息的Handler。1011显示、1012关闭模块的进度框（msg.obj），
 * 子类不处理的消息交给这里，isHandled()表示是否已处理。
 */
public class ModuleHandler extends Handler {

	protected Context mContext;

	private boolean mHandled;

	public ModuleHandler(Context context) {
		mContext = context;
	}

	public void setOwnerActivity(BaseActivity activity) {
		mContext = activity;
	}

	public boolean isHandled() {
		return mHandled;
	}

	@Override
	public void handleMessage(Message msg) {
		mHandled = true;
		switch (msg.what) {
		case 1011:
			if (msg.obj instanceof Dialog && !isFinishing()) {
				((Dialog) msg.obj).show();
			}
			break;
		case 1012:
			if (msg.obj instanceof Dialog && ((Dialog) msg.obj).isShowing()) {
				((Dialog) msg.obj).dismiss();
			}
			break;
		default:
			mHandled = false;
			super.handleMessage(msg);
			break;
		}
	}

	private boolean isFinishing() {
		return mContext instanceof Activity && ((Activity) mContext).isFinishing();
	}
}
