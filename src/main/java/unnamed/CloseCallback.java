package unnamed;

/**
 * Told when the panorama gives way to the gallery's big picture.
 */
public interface CloseCallback {
	void onClose();
}
