package unnamed;

import java.util.List;

/**
 * Images loaded in one batch for the current station.
 */
public class DataStore {
	public static List batchImages = null;
}
