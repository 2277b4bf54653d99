package unnamed;

import com.qualelin.truevision.StreetView;

/**
 * The pressed image of the backward button while it is held.
 */
public class BackwardTouchListener extends ForwardTouchListener {

	public BackwardTouchListener(StreetView streetView) {
		super(streetView, "qualelin_streetview_default_backward_");
	}
}
