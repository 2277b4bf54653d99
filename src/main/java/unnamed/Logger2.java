package unnamed;

import android.util.Log;

/**
 * Debug log of raw text.
 */
public class Logger2 {
	public static void log(byte[] data) {
		Log.d("TrueMap", new String(data));
	}
}
