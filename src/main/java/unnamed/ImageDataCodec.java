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
			GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = zip.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
