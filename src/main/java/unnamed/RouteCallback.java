package unnamed;

/**
 * Told when a route arrow of the overlay is picked.
 */
public interface RouteCallback {
	void onRouteSelected(int index);
}
