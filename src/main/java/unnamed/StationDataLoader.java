/*
 * Takes a station list and a reply handler; the callers shown, which pass a raw ArrayList or null,
 * bind to the ArrayList overload.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public abstract interface StationDataLoader {

	public abstract void load(List<?> stations,
			Handler handler);

	public abstract void load(ArrayList<?> stations,
			Handler handler);
}
