/*
 * Supplies the serialize and deserialize hooks for uploading raw bytes to the configured
 * behavior-upload URL. The payload passes through unchanged, and the whole reply is read into
 * memory and decoded as UTF-8.
 */
package com.autonavi.cmccmap.locversion.http;

import com.autonavi.jalnovio.locversion.http.HttpTaskApLocVersion;
import android.content.Context;

import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.jalnovio.locversion.config.UpLoadBehaviorUrlConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 * 上传用户行为
 *
 */
public class LocBehaviorUploadRequester extends HttpTaskApLocVersion<byte[], String> {
	public LocBehaviorUploadRequester(Context context,
			byte[] reqData) {
		super(context, UpLoadBehaviorUrlConfig.instance().getConfig(), reqData);
	}

	@Override
	protected byte[] serialize(byte[] outData) throws IOException {
		return outData;
	}

	@Override
	protected String deserialize(InputStream in) throws IOException {
		byte[] data = InputStreamHelper.readToEnd(in);
		return new String(data, "UTF-8");
	}

}
