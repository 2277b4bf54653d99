package unnamed;

/**
 * Asks the gallery to reload.
 */
public interface RefreshCallback {
	void onRefresh();
}
