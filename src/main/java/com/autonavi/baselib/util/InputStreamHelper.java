/*
 * Reads from an InputStream either an exact number of bytes or everything up to end of stream, and
 * leaves the stream open for the caller. When the stream ends before the exact length is filled,
 * LenOutOfRangeException is thrown; it extends IOException, so callers can catch it apart from
 * other I/O failures.
 */
package com.autonavi.baselib.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link java.io.InputStream}帮助类，使{@link java.io.InputStream}的功能更强大<br>
 * 如果需要更改此类，请遵守以下规则：<br>
 * 1. 此类中的静态方法，除build异常以外，其他可抛出异常类只能是具体的{@link java.io.IOException}，不得扩损<br>
 * 2. 此类中的静态方法，进行输入流的操作，不用进行关闭{@link java.io.InputStream}
 */
public class InputStreamHelper {
	/**
	 * 从{@link java.io.InputStream}中读取一定长度的字节<br>
	 * 
	 * @param inputStream
	 *            要读取一定长度的字节的输入流，不得为空
	 * @param lenCertain
	 *            要读取的字节长度，不得小于{@code 0}
	 * @return 按照{@code lenCertain}读取的字节数组
	 * @throws IOException
	 *             要读取一定长度的字节的输入流无可用数据，而本函数需要的字节大于零的情况下，抛<br>
	 *             要读取一定长度的字节的输入流中，可用数据的长度不足{@code lenCertain}的情况下，抛
	 */
	public static byte[] readCertainLen(InputStream inputStream, final int lenCertain)
			throws IOException {
		// 校验输入流
		if (inputStream == null) {
			throw new NullPointerException(
					"the param {@code inputStream} is necessary");
		}
		// 校验长度
		if (lenCertain < 0) {
			throw new IllegalArgumentException(
					"the param {@code lenCertain} must be greater than or equals zero");
		}
		// 组织数据
		int reallyRead, remainLen = lenCertain;
		// A length of zero returns an empty array at once, because the loop below never runs.
		byte[] results = new byte[lenCertain];
		while (remainLen > 0) {
			// read may return fewer bytes than asked for, and the offset lenCertain - remainLen
			// fills the array in order. For 10 bytes, a first read of 6 leaves remainLen 4, and
			// the next read writes at index 6.
			reallyRead = inputStream.read(results, lenCertain - remainLen,
					remainLen);
			if (reallyRead == -1)
				break;
			remainLen -= reallyRead;
		}
		// The stream ended before the array was full; the bytes already read are consumed from the
		// stream and are not returned.
		if (remainLen > 0) {
			throw new LenOutOfRangeException(
					"please make sure the buffer has at least " + lenCertain
							+ " bytes before called this method, {@code remainLen}=" + remainLen);
		}
		return results;
	}
	
	/**
	 * 从{@link java.io.InputStream}中读取到结束
	 * 
	 * @param inputStream
	 *            要读取的输入流，不得为空
	 * @return 读取到的全部字节
	 * @throws IOException
	 *             读取输入流失败的情况下，抛
	 */
	public static byte[] readToEnd(InputStream inputStream) throws IOException {
		// 校验输入流
		if (inputStream == null) {
			throw new NullPointerException(
					"the param {@code inputStream} is necessary");
		}
		// 组织数据
		byte[] results = new byte[0];
		byte[] tmpBuff = new byte[4096];
		int rdRet;
		while ((rdRet = inputStream.read(tmpBuff)) != -1) {
			// Every chunk grows the result by copying all earlier bytes into a new array of
			// exactly the combined size.
			byte[] resultsTmp= new byte[results.length + rdRet];
			System.arraycopy(results, 0, resultsTmp, 0, results.length);
			System.arraycopy(tmpBuff, 0, resultsTmp, results.length, rdRet);
			results = resultsTmp;
			
		}
		return results;
	}
	
	/**
	 * 输入流中可用数据的长度错误抛出的异常子类
	 */
	public static class LenOutOfRangeException extends IOException {
		private static final long serialVersionUID = -7356897252546863048L;

		public LenOutOfRangeException() {
			super();
		}

		public LenOutOfRangeException(String detailMessage) {
			super(detailMessage);
		}
	}
}
