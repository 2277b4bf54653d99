package com.autonavi.minimap.protocol;

/**
 * MN中实现网络回调的相关接口
 * 
 * 
 */
public interface MNNetDataCallBack {
	/**
	 * 网络已经完成了数据请求，并接收到了返回的数据
	 * 
	 * @param req
	 *            :网络请求
	 * @param rs
	 *            ：网络相应
	 */
	void onNetDataReceived(Requestor req, Responsor rs);

	/**
	 * 网络请求结束
	 * 
	 * @param req
	 *            :网络请求
	 */
	void onNetDataFinished(Requestor req);

	/**
	 * 网络已经开始请求数据
	 * 
	 * @param req
	 *            :网络请求
	 * @param rs
	 *            ：网络相应
	 * @param bytesReceived
	 *            :接收字节数
	 * @param totalBytes
	 *            :总字节数
	 */
	void onNetProcess(Requestor req, Responsor rs, int bytesReceived,
			int totalBytes);

	/**
	 * 网络遇到错误
	 * 
	 * @param req
	 *            :网络请求
	 * @param response
	 *            ：网络相应
	 */
	void onNetDataError(Requestor req, Responsor response);

	/**
	 * 请求被取消，包含用户取消和程序内部取消的情况
	 * 
	 * @param req
	 */
	void onNetCanceled(Requestor req);

}
