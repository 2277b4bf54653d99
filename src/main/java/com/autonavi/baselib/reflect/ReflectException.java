package com.autonavi.baselib.reflect;

/**
 * 反射调用失败（找不到成员、无权限、调用出错等）
 */
public class ReflectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ReflectException(String message) {
		super(message);
	}

	public ReflectException(String message, Throwable cause) {
		super(message, cause);
	}
}
