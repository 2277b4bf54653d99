package com.valvatec.explain.bean;

/**
 * 接口返回：flag 为 1 表示成功，data 为数据
 */
public class ResponseText<T> {
	private int flag;
	private T data;

	public int getFlag() {
		return flag;
	}

	public T getData() {
		return data;
	}
}
