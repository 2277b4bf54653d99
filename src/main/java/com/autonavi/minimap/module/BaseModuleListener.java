package com.autonavi.minimap.module;

/**
 * 网络模块的请求过程回调
 */
public interface BaseModuleListener {
	void onStart();

	void onEnd();

	void onError(String errorMsg);
}
