/*
 * Packs a track file into an upload body. The file is read in 1024-byte chunks and gzip-compressed
 * in memory. The body is then laid out as the encoded user id, the uncompressed length, the
 * compressed length and the compressed bytes. The reply is read as a single HMP string, and the
 * request uses command id 250.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 用户轨迹上报请求
 */
public class UserTrackRequester extends HttpTaskHmp<File,String>{

	public UserTrackRequester(Context context, File t) {
		super(context, t);
	}
	
	/**
	 * 传入的用户轨迹文件的流
	 */
	protected byte[] serialize(File trackFile , String userId) throws IOException {
		GZIPOutputStream gzout = null;
		FileInputStream fin = null;
		byte[] body = null;
		try {
			fin = new FileInputStream(trackFile);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			gzout = new GZIPOutputStream(bout);
			
			// Counts the raw bytes read, so a 3000-byte file gives 1024 + 1024 + 952 = 3000; this
			// count is sent beside the compressed length.
			int totalLen = 0;
			byte buffer[] = new byte[1024];
			for(;;){
				int len = fin.read(buffer);
				if(len == -1)break;
				gzout.write(buffer, 0, len);
				totalLen += len;
			}
			gzout.flush();
			// finish writes the gzip trailer, and reading bout before it would give an incomplete
			// gzip stream.
			gzout.finish();
			byte []zip = bout.toByteArray();
			byte bstr[] = ConvertHelper.getBstrData(userId);
			byte totalLenData[] = ConvertHelper.getNetIntData(totalLen);
			byte zipLenData[] = ConvertHelper.getNetIntData(zip.length);
			
			// Reserves four bytes for each of the two length fields after the encoded user id.
			int len = bstr.length+4+4+zip.length;
			body = new byte[len];
			int start = 0;
			
			System.arraycopy(bstr, 0, body,start,bstr.length);
			start += bstr.length;
			
			System.arraycopy(totalLenData, 0, body,start,totalLenData.length);
			start += totalLenData.length;
			
			System.arraycopy(zipLenData, 0, body,start,zipLenData.length);
			start += zipLenData.length;
			
			System.arraycopy(zip, 0, body,start,zip.length);
			
		} finally {
			// The nested finally still closes the file when closing the gzip stream throws.
			try {
				if(gzout != null)gzout.close();
			} finally {
				if(fin != null)fin.close();
			}
		}
		return body;
	}

	protected String deserialize(InputStream stream)
			throws IOException, HmpProtocolException {
		return ProtocolHelper.getHmpString(stream);
	}

	public short getCommandId() {
		return 250;
	}

}
