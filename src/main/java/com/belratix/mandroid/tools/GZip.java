package com.belratix.mandroid.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip 压缩。
 */
public class GZip {
	/** charset 只是调用方编码内容时所用的字符集，压缩按字节进行 */
	public static ByteArrayOutputStream compress(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			gzip.write(buf, 0, n);
		}
		gzip.close();
		in.close();
		return out;
	}
}
