package com.autonavi.cmccmap.unification;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * 倒计时任务：每次执行向 handler 发送一次剩余秒数（what 0，obj 为字符串），
 * 计到 0 后发送结束消息（what 1）。
 */
public class CommonTimeRecordTask extends TimerTask {
	public static final int TIMER_RECORD_DOWN = 0;
	public static final int TIMER_RECORD_END = 1;

	private Handler mHandler;
	private int mTimeValue = 0;

	public CommonTimeRecordTask(Handler handler) {
		mHandler = handler;
	}

	public void setTimeValue(int value) {
		mTimeValue = value;
	}

	/** 清零，下一次执行即发送结束消息 */
	public void reSetValue() {
		mTimeValue = 0;
	}

	@Override
	public void run() {
		Message msg = mHandler.obtainMessage();
		if (mTimeValue > 0) {
			msg.what = TIMER_RECORD_DOWN;
			msg.obj = String.valueOf(mTimeValue--);
		} else {
			msg.what = TIMER_RECORD_END;
		}
		mHandler.sendMessage(msg);
	}
}
