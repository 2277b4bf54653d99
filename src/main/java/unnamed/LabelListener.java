package unnamed;

import java.util.List;

/**
 * Lays out the labels of the markers in view.
 */
public interface LabelListener {
	void onLabelsUpdated(List labels);
}
