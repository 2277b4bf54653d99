package com.autonavi.jalnovio.util;

import android.net.Uri;

import com.obdetra.jalnovio.utils.StringUtils;

public class FileUriUtil {
	public static final Uri generateLocalUri(String filePath) {
		if (!StringUtils.isBlank(filePath)) {
			if (filePath.startsWith("file://")) {
				return Uri.parse(filePath);
			} else {
				return Uri.parse("file://" + filePath);
			}
		} else {
			return Uri.EMPTY;
		}
	}
}
