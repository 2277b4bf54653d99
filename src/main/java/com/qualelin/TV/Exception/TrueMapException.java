package com.qualelin.TV.Exception;

import unnamed.ErrorCode;

/**
 * Error of the street view SDK: a sign (ErrorCode) and a message. The throw* helpers raise the
 * common ones.
 */
public class TrueMapException extends Exception {
	private final int sign;

	public TrueMapException(int sign, String message) {
		super(message);
		this.sign = sign;
	}

	public int getSign() {
		return sign;
	}

	public static void throwConnectTimeOut() throws TrueMapException {
		throw new TrueMapException(ErrorCode.CONNECT_TIMEOUT, "连接超时");
	}

	public static void throwNotFindStation() throws TrueMapException {
		throw new TrueMapException(ErrorCode.NO_STATION, ErrorCode.MSG_NO_STATION);
	}

	public static void throwNotFindImage() throws TrueMapException {
		throw new TrueMapException(ErrorCode.NO_IMAGE, "没有找到图片");
	}

	public static void throwNotFindDB() throws TrueMapException {
		throw new TrueMapException(ErrorCode.NO_DATABASE, "没有找到数据库");
	}

	public static void throwStringAnlayErr() throws TrueMapException {
		throw new TrueMapException(ErrorCode.PARSE_ERROR, "数据解析错误");
	}

	public static void throwImageTypeErr() throws TrueMapException {
		throw new TrueMapException(ErrorCode.IMAGE_TYPE_ERROR, "图片类型错误");
	}

	public static void throwNothisCameraID() throws TrueMapException {
		throw new TrueMapException(ErrorCode.NO_CAMERA, "没有此相机");
	}
}
