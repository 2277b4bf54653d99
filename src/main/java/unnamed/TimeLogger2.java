package unnamed;

import android.util.Log;

/**
 * Logs named steps with the time since the previous step.
 */
public class TimeLogger2 {
	private static long last = 0;

	public static synchronized void log(String step) {
		long now = System.currentTimeMillis();
		Log.d("TrueMapTime", step + " +" + (last == 0 ? 0 : now - last) + "ms");
		last = now;
	}
}
