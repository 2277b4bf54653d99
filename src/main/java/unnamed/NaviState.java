package unnamed;

/**
 * Whether the street view is used during navigation.
 */
public class NaviState {
	private boolean navigating = false;

	public void setNavigating(boolean navigating) {
		this.navigating = navigating;
	}
}
