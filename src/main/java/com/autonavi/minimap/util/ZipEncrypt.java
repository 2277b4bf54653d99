package com.autonavi.minimap.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压下载的数据包
 */
public class ZipEncrypt {

	/**
	 * 把zipFile解压到destDir下
	 *
	 * @return 是否成功
	 */
	public static boolean unZip(String destDir, String zipFile) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			byte[] buffer = new byte[8192];
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				File out = new File(destDir, entry.getName());
				String base = new File(destDir).getCanonicalPath() + File.separator;
				if (!(out.getCanonicalPath() + File.separator).startsWith(base)) {
					return false;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					OutputStream os = new FileOutputStream(out);
					try {
						int len;
						while ((len = in.read(buffer)) > 0) {
							os.write(buffer, 0, len);
						}
					} finally {
						os.close();
					}
				} finally {
					in.close();
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
