/*
 * Runs one network download on its own thread and relays its events to a DownloadBase listener,
 * tagged with threadId. Start sets the listener and then starts the thread. run chooses GET or
 * POST from request.isGet and hands DownloadNaviClass a NetGetPostListener. That listener forwards
 * timer, data, pause, finish and progress events. Stop clears the listener, the id and the
 * downloader and sets close. After that, incoming data is dropped and events find no listener.
 */
package com.jalnovio.navi.net;

import com.jalnovio.navi.log.AppLogger;

public final class DownloadThread extends Thread {
	private static final String TAG = "DownloadThread";
	private String threadId = "";
	private int downLength;
	/**
	 * Set only by Stop. onSaveData checks it even after taking a local listener copy, so data
	 * arriving after Stop is not saved.
	 */
	private boolean close;

	/***
	 * 下载监听接口程序
	 * */
	private DownloadBase downlistener;

	private boolean finish = false;
	NetRequest request = null;
	private boolean downloadType; // get post

	/**
	 * 请求方式
	 * */
	private DownloadNaviClass downinterface;

	public DownloadThread(String threadId, NetRequest pthis) {
		super();
		this.threadId = threadId;
		this.request = pthis;
		close = false;
		// The downloader is built from the request here, so run can use it as soon as the thread
		// starts.
		downinterface = new DownloadNaviClass(request);
	}

	@Override
	public void run() {

		if (request.isGet) { // get 请求方式
			downinterface.DownloadGet_HttpClent(new NetGetPostListener() {
				@Override
				public void onTimer(int mTag, int l) {
					// Copying the field to a local prevents a concurrent Stop from nulling it
					// between the null check and the call.
					DownloadBase listener = downlistener;
					if (listener != null) {
						listener.onTime(threadId, l);
					}
				}

				@Override
				public void onSaveData(int oTag, byte[] buff) {
					DownloadBase listener = downlistener;
					if (listener == null) {
						return;
					}
					if (close) { // 已关闭则不再保存
						return;
					}

					listener.onSaveData(oTag, threadId, buff);
				}

				public void onPause() {
					if (downlistener == null) {
						return;
					}
					downlistener.onPause();
				}

				public void onFinish(boolean op) {

					// The timer is stopped before the listener check, so it stops even when the
					// listener has already been cleared.
					DownloadNaviClass navi = downinterface;
					if (navi != null) {
						navi.DownloadStopTimer(); // stop timer
					}

					if (downlistener == null) {
						return;
					}
					finish = false;
					downlistener.isFinish(op);
				}

				public void update(int mTag, int mReturn, int mCount) {

					if (downlistener == null) {
						return;
					}

					downlistener.update(mTag, threadId, mReturn, mCount);

				}

			}); // 下载函数
		} else { // post 请求方式
			AppLogger.getInstance().d("download 下载线程 开始");
			downinterface.DownloadPost_HttpClent(new NetGetPostListener() {
				@Override
				public void onTimer(int mTag, int l) {

					AppLogger.getInstance().d(" onTimer  class = "+getClass().getName()+" | "+l);
					DownloadBase listener = downlistener;
					if (listener != null) {
						listener.onTime(threadId, l);
					}
				}

				@Override
				public void onSaveData(int oTag, byte[] buff) {
					DownloadBase listener = downlistener;
					if (listener == null) {
						return;
					}
					AppLogger.getInstance().d(" download save data " + close);

					if (close) { // 已关闭则不再保存
						return;
					}

					listener.onSaveData(oTag, threadId, buff);
				}

				public void onPause() {
					if (downlistener == null) {
						return;
					}
					downlistener.onPause();
					
					AppLogger.getInstance().d(" download onPause ");
				}

				public void onFinish(boolean op) {

					DownloadNaviClass navi = downinterface;
					if (navi != null) {
						navi.DownloadStopTimer();
					}

					if (downlistener == null) {
						return;
					}
					AppLogger.getInstance().d(" download onFinish ");
					
					finish = true;
					downlistener.isFinish(op);
				}

				public void update(int mTag, int mReturn, int mCount) {
					
					if (downlistener == null) {
						return;
					}

					downlistener.update(mTag, threadId, mReturn, mCount);

				}

			});
		}
	}

	public void Stop() {

		downlistener = null;
		threadId = null;
		// Stop must run at most once, including when reached through clearData, because a second
		// call dereferences the now-null downinterface.
		downinterface.onStop();
		downinterface = null;
		close = true;
	}

	/**
	 * The listener is assigned before start() so the first callbacks from the new thread can see
	 * it.
	 */
	public void Start(DownloadBase downlistener) {
		this.downlistener = downlistener;

		start();
	}

	public void clearData() {
		Stop();
	}

	/**
	 * DownloadNaviClass reports to this interface, and each implementation in run forwards to
	 * downlistener with threadId added.
	 */
	interface NetGetPostListener {
		void onSaveData(int oTag, byte[] buff); // 存储数据

		void onPause(); // 出错暂停处理

		void onFinish(boolean op); // 下载完成

		void update(int mTag, int nTotal, int nCount); // 下载进度提示

		void onTimer(int mTag, int l); // 网络超时接口
	}

}
