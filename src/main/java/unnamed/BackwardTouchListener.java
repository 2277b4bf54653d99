package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.qualelin.truevision.StreetView;

/**
 * Shows the pressed image of the backward button while it is held; the click itself is left to
 * the button.
 */
public class BackwardTouchListener implements View.OnTouchListener {
	final StreetView streetView;

	public BackwardTouchListener(StreetView streetView) {
		this.streetView = streetView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String name = null;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			name = "qualelin_streetview_default_backward_pressed.png";
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			name = "qualelin_streetview_default_backward_normal.png";
		}
		if (name != null) {
			v.setBackgroundDrawable(new BitmapDrawable(StreetView.getResourceManager(streetView)
					.getBitmap(StreetView.getViewContext(streetView), name)));
		}
		return false;
	}
}
