/*
 * Uploads a file to user_upload with function poi_action_upload and returns the reply's status
 * string. getPostBuffer reads the file, gzips it in memory and encrypts the result when
 * needPostEncryption is true; serialize returns null, so the body comes from getPostBuffer alone.
 */
package com.autonavi.cmccmap.net.ap.requester.poi_action_upload;

import android.content.Context;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiActionUploadRequester extends BaseApRequester<Void,String> {
	/**
	 * Read in full on each getPostBuffer call, so the file has to exist when the post is built,
	 * not when the requester is made.
	 */
	private File mfile;
	public PoiActionUploadRequester(Context context,File file ) {
		super(context);
		mfile = file;
	}

	@Override
	protected String serialize(Void postContent) throws IOException {
		return null;
	}
	@Override
	protected byte[] getPostBuffer(String postContent) {
		FileInputStream fi = null;
		byte[] b = null;
        try {
        	fi = new FileInputStream(mfile);
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        }
		// A file that cannot be opened yields a null buffer instead of an exception.
		if (fi == null) {
			return null;
		}
		// gzip the whole file before encrypting it
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(bo);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		int count;
		// Copies in 1024-byte chunks; a 2500-byte file goes through as reads of 1024, 1024 and 452
		// before read returns -1.
		byte data[] = new byte[1024];
		try {
			while ((count = fi.read(data)) != -1) {
			    gzip.write(data,0,count);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			gzip.flush();
			// finish writes the gzip trailer, which must happen before toByteArray below or the
			// compressed bytes would be incomplete.
			gzip.finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				e.printStackTrace();
			}
			}
			if (fi != null) {
				try {
					fi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		b = bo.toByteArray();
		// Encrypted when post encryption is on; otherwise the gzip bytes are sent as they are.
		return b != null && needPostEncryption() ? AESUtil.encrypt(
				b, "AES_KEY_PLACEHOLDER")
				: b;
	}
	@Override
	protected String deserialize(JSONObject data, String postContent)
			throws IOException, JSONException {
		return data.getString("status");
	}

	@Override
	protected String getType() {
		return "user_upload";
	}

	@Override
	protected String getFunction() {
		return "poi_action_upload";
	}

}
