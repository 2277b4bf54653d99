package unnamed;

/**
 * Told of each rendered frame.
 */
public interface EmptyEventListener {
	void onEvent();
}
