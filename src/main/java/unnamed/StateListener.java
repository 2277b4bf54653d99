package unnamed;

/**
 * Load state of the panorama surface: loading shown, ready, hidden.
 */
public interface StateListener {
	void onShow();

	void onReady();

	void onHide();
}
