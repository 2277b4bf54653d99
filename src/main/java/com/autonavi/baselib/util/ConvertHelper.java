package com.autonavi.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Byte-level conversion helpers for standard (little-endian) and network
 * (big-endian) byte order.
 */
public class ConvertHelper {
	private static final String TAG = ConvertHelper.class.getSimpleName();
	private static final Logger LOG = LoggerFactory.getLogger(TAG);

	/**
	 * Percent-encodes the modified UTF-8 bytes of a string.
	 * 
	 * @param source
	 * @return
	 * @throws IOException
	 */
	public final static String utfEncode(String source) throws IOException {
		// writeUTF produces modified UTF-8 behind a two-byte length, and throws
		// UTFDataFormatException when the encoded form exceeds 65535 bytes. For example, "é" is
		// written as 00 02 C3 A9 and becomes "%C3%A9".
		ByteArrayOutputStream bout = null;
		DataOutputStream dout = null;
		try {
			bout = new ByteArrayOutputStream();
			dout = new DataOutputStream(bout);
			dout.writeUTF(source);
			byte[] bs = bout.toByteArray();
			StringBuffer buffer = new StringBuffer();
			// the first two bytes are length
			for (int i = 2; i < bs.length; i++) {
				buffer.append("%" + Integer.toHexString((bs[i] & 0xFF) | 0x100).substring(1).toUpperCase());
			}
			return buffer.toString();
		} finally {
			if (dout != null) {
				try {
					dout.close();
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
				}
			}
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
				}
			}
		}
	}

	// get standard long from a byte array
	static public long getLong(byte[] in, int off) {
		// Little-endian: in[off] is the least significant byte. Needs off + 7 < in.length.
		return (((long) (in[off + 7] & 0xFF) << 56)
				+ ((long) (in[off + 6] & 0xFF) << 48)
				+ ((long) (in[off + 5] & 0xFF) << 40)
				+ ((long) (in[off + 4] & 0xFF) << 32)
				+ ((long) (in[off + 3] & 0xFF) << 24)
				+ ((long) (in[off + 2] & 0xFF) << 16)
				+ ((long) (in[off + 1] & 0xFF) << 8) + ((long) (in[off + 0] & 0xFF) << 0));
	}

	// get standard int from a byte array
	static public int getInt(byte[] in, int off) {
		// Little-endian: bytes 01 00 00 00 give 1.
		return ((in[off + 3] & 0x00FF) << 24) + ((in[off + 2] & 0xFF) << 16)
				+ ((in[off + 1] & 0xFF) << 8) + ((in[off + 0] & 0xFF) << 0);
	}

	// get the network byte order int from a byte array
	static public int getNetInt(byte[] in, int off) {
		// Big-endian: bytes 00 00 01 00 give 256.
		return ((in[off + 3] & 0xFF) << 0) + ((in[off + 2] & 0xFF) << 8)
				+ ((in[off + 1] & 0xFF) << 16) + ((in[off + 0] & 0xFF) << 24);
	}

	// get standard short from a byte array
	static public int getShort(byte[] in, int off) {
		// Sign-extends the 16-bit value. For example, bytes FF FF give 65535, which becomes -1.
		int ret = ((in[off + 1] & 0xFF) << 8) + ((in[off + 0] & 0xFF) << 0);
		if (ret > 32767)
			ret -= 65536;
		return ret;
	}

	// get the network byte order short from the byte array
	static public int getNetShort(byte[] in, int off) {
		// Big-endian version of getShort. Bytes 80 00 give -32768.
		int ret = ((in[off + 1] & 0xFF) << 0) + ((in[off + 0] & 0xFF) << 8);
		if (ret > 32767)
			ret -= 65536;
		return ret;
	}

	// get utf8 string from a byte array
	static public String getString(byte[] in, int off, int len) {
		return getString(in, off, len, "UTF-8");
	}

	static public String getString(byte[] data, int off, int len, String charsetName) {
		try {
			return new String(data, off, len, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Cannot convert string to " + charsetName + " byte array.");
		}
	}

	// decode a bitmap stored behind a network byte order int length prefix
	static public Bitmap getBitmap(byte[] in, int off) {
		ByteArrayInputStream bis = null;
		try {
			// Layout is a 4-byte big-endian length followed by that many image bytes. decodeStream
			// returns null when the bytes are not a decodable image.
			int len = getNetInt(in, off);
			bis = new ByteArrayInputStream(in, off + 4, len);
			return BitmapFactory.decodeStream(bis);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Description: total length of a length-prefixed bitmap, including the
	 * 4-byte length prefix
	 * 
	 * @param in
	 * @param off
	 * @return
	 */
	static public int getBitmapLen(byte[] in, int off) {
		// Gives the offset step to the next field. A stored length of 100 returns 104.
		return getNetInt(in, off) + 4;
	}

	/**
	 * Description: removes dashes and spaces and stops at the first ';'
	 * 
	 * @param data
	 * @return
	 */
	static public String getPhoneNum(String data) {
		// "010-1234 5678;ext" becomes "01012345678". A null argument throws NullPointerException.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			if (c == ';') {
				break;
			} else if (!(c == ' ' || c == '-')) {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * Copies len bytes of data1 starting at offset1 into data2 at offset2.
	 * 
	 * @param data1
	 * @param offset1
	 * @param data2
	 * @param offset2
	 * @param len
	 */
	public static void moveArray(byte[] data1, int offset1, byte[] data2,
			int offset2, int len) {
		byte[] temp;
		// Copying the whole array from offset 0 skips the temporary copy. Otherwise the temporary
		// copy keeps overlapping ranges within one array correct.
		if (offset1 == 0 && data1.length == len) {
			temp = data1;
		} else {
			temp = new byte[len];
			System.arraycopy(data1, offset1, temp, 0, len);
		}
		System.arraycopy(temp, 0, data2, offset2, len);
	}
	
	// write one byte to the byte array
	static public void writeByte(byte[] out, byte d, int off) {
		out[off + 0] = d;
	}

	// write the standard short to the byte array
	static public void writeShort(byte[] out, short d, int off) {
		// Little-endian. writeNetShort is the big-endian counterpart.
		out[off + 0] = (byte) (d & 0xFF); // low position
		out[off + 1] = (byte) ((d >> 8) & 0xFF); // high position
	}

	// write the network byte order short to the byte array
	static public void writeNetShort(byte[] out, short d, int off) {
		out[off + 1] = (byte) (d & 0xFF); // low position
		out[off + 0] = (byte) ((d >> 8) & 0xFF); // high position
	}

	// write the standard int to the byte array
	static public void writeInt(byte[] out, int d, int off) {
		// Little-endian: 1 is written as 01 00 00 00.
		out[off + 0] = (byte) (d & 0xFF); // low position
		out[off + 1] = (byte) ((d >> 8) & 0xFF); // high position
		out[off + 2] = (byte) ((d >> 16) & 0xFF); // high position
		out[off + 3] = (byte) ((d >> 24) & 0xFF); // high position
	}

	// write the network byte order int to the byte array
	static public void writeNetInt(byte[] out, int d, int off) {
		out[off + 3] = (byte) (d & 0xFF); // low position
		out[off + 2] = (byte) ((d >> 8) & 0xFF); // high position
		out[off + 1] = (byte) ((d >> 16) & 0xFF); // high position
		out[off + 0] = (byte) ((d >> 24) & 0xFF); // high position
	}

	// write the standard long to the byte array
	static public void writeLong(byte[] out, long d, int off) {
		out[off + 0] = (byte) (d & 0xFF); // low position
		out[off + 1] = (byte) ((d >> 8) & 0xFF); // high position
		out[off + 2] = (byte) ((d >> 16) & 0xFF); // high position
		out[off + 3] = (byte) ((d >> 24) & 0xFF); // high position
		out[off + 4] = (byte) ((d >> 32) & 0xFF); // high position
		out[off + 5] = (byte) ((d >> 40) & 0xFF); // high position
		out[off + 6] = (byte) ((d >> 48) & 0xFF); // high position
		out[off + 7] = (byte) ((d >> 56) & 0xFF); // high position
	}

	// write the network byte order long to the byte array
	static public void writeNetLong(byte[] out, long d, int off) {
		out[off + 7] = (byte) (d & 0xFF); // low position
		out[off + 6] = (byte) ((d >> 8) & 0xFF); // high position
		out[off + 5] = (byte) ((d >> 16) & 0xFF); // high position
		out[off + 4] = (byte) ((d >> 24) & 0xFF); // high position
		out[off + 3] = (byte) ((d >> 32) & 0xFF); // high position
		out[off + 2] = (byte) ((d >> 40) & 0xFF); // high position
		out[off + 1] = (byte) ((d >> 48) & 0xFF); // high position
		out[off + 0] = (byte) ((d >> 56) & 0xFF); // high position
	}

	// write utf8 string to the byte array
	static public void writeString(byte[] out, String str, int off) {
		// A null string writes nothing. No length prefix is written, so out must have room for all
		// UTF-8 bytes from off onward.
		if (str == null)
			return;
		byte[] tmp = getBytes(str);
		System.arraycopy(tmp, 0, out, off, tmp.length);
	}

	// get standard long data
	static public byte[] getLongData(long data) {
		byte[] tmp = new byte[8];
		writeLong(tmp, data, 0);
		return tmp;
	}

	// get standard int data
	static public byte[] getIntData(int data) {
		byte[] tmp = new byte[4];
		writeInt(tmp, data, 0);
		return tmp;
	}

	// get byte data
	static public byte[] getByteData(int data) {
		byte[] tmp = new byte[1];
		// Only the low 8 bits are kept, so 300 is stored as 0x2C.
		writeByte(tmp, (byte) (data & 0xFF), 0);
		return tmp;
	}

	/**
	 * Writes a utf8 string to the stream, preceded by its length in one byte.
	 * 
	 * @param out
	 * @param data
	 * @throws IOException
	 */
	public static void write1BString(OutputStream out, String data) throws IOException {
		// A null string is written as a single zero byte. The prefix keeps only the low 8 bits of
		// the length, so a 300-byte string gets the prefix 44.
		byte[] buffer = getBytes(data == null ? "" : data);
		out.write(getByteData(buffer.length));
		out.write(buffer);
	}

	// get standard short data
	static public byte[] getShortData(short data) {
		byte[] tmp = new byte[2];
		writeShort(tmp, data, 0);
		return tmp;
	}

	/**
	 * Converts a string to UTF-8 byte[].
	 * 
	 * @param data
	 * @return
	 */
	static public byte[] getBytes(String data) {
		return getBytes(data, "UTF-8");
	}

	static public byte[] getBytes(String data, String charsetName) {
		try {
			return data.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Cannot convert string to " + charsetName + " byte array.");
		}
	}

	/**
	 * Big-endian 4-byte length followed by the UTF-8 bytes. "ab" gives 00 00 00 02 61 62, and null
	 * gives four zero bytes.
	 */
	static public byte[] getBstrData(String str) {
		byte[] tmpIn = null;
		if (str != null) {
			tmpIn = getBytes(str);
		}
		int length = 0;
		if (tmpIn != null) {
			length = tmpIn.length;
		}
		byte[] tmpOut = new byte[length + 4];
		writeNetInt(tmpOut, length, 0);
		if (tmpIn != null) {
			System.arraycopy(tmpIn, 0, tmpOut, 4, length);
		}
		return tmpOut;
	}

	static public byte[] getBstrData(String str, String charsetName) {
		byte[] tmpIn = null;
		if (str != null) {
			tmpIn = getBytes(str, charsetName);
		}
		int length = 0;
		if (tmpIn != null) {
			length = tmpIn.length;
		}
		byte[] tmpOut = new byte[length + 4];
		writeNetInt(tmpOut, length, 0);
		if (tmpIn != null) {
			System.arraycopy(tmpIn, 0, tmpOut, 4, length);
		}
		return tmpOut;
	}

	/**
	 * Description: PNG-encodes a bitmap, preceded by its length as a network
	 * byte order int
	 * 
	 * @param data
	 * @return byte[]
	 */
	static public byte[] getBitmapData(Bitmap data) {
		byte[] out = null;
		ByteArrayOutputStream outStream = null;
		try {
			outStream = new ByteArrayOutputStream();
			// The quality argument is ignored for PNG because the format is lossless.
			data.compress(Bitmap.CompressFormat.PNG, 0, outStream);
			int length = outStream.size();
			byte[] tmp = outStream.toByteArray();
			out = new byte[length + 4];
			writeNetInt(out, length, 0);
			if (tmp != null && length > 0) {
				System.arraycopy(tmp, 0, out, 4, length);
			}
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
				}
			}
		}
		return (out == null) ? new byte[0] : out;
	}

	/**
	 * Description: converts dip to px
	 * 
	 * @param dipValue
	 * @return float
	 */
	public static float dipTopx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 bias rounds correctly only once the caller truncates to int. At density 1.5, 3
		// dip gives 5.0, which becomes 5 px.
		return dipValue * scale + 0.5f;
	}

	/**
	 * Description: converts px to dip
	 * 
	 * @param pxValue
	 * @return float
	 */
	public static float pxTodip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same bias as dipTopx. At density 2.0, 9 px gives 5.0, which becomes 5 dip after
		// truncation.
		return pxValue / scale + 0.5f;
	}
	/**
	 * Description:get network byte order int data
	 * @param in
	 * @return
	 */
	static public byte[] getNetIntData(int in){
		// Big-endian counterpart of getIntData. 1 becomes 00 00 00 01.
		byte[] tmp = new byte[4];
		writeNetInt(tmp, in, 0);
		return tmp;
	}
}
