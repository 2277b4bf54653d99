package unnamed;

/**
 * Told when a station request failed.
 */
public interface NetworkErrorListener {
	void onError();
}
