package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip packing of cached image bytes.
 */
public class ImageDataCodec {

	public static byte[] encode(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(out);
		zip.write(data);
		zip.close();
		return out.toByteArray();
	}

	/**
	 * The unpacked bytes, or null when they are not gzip data.
	 */
	public static byte[] decode(byte[] data) {
		try {
			return DiskCache.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
		} catch (IOException e) {
			return null;
		}
	}
}
