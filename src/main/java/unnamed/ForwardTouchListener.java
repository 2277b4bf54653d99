package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.qualelin.truevision.StreetView;

/**
 * Shows the pressed image of the forward (or, subclassed, backward) button while it is held; the
 * click itself is left to the button.
 */
public class ForwardTouchListener implements View.OnTouchListener {
	final StreetView streetView;
	private final String image;

	public ForwardTouchListener(StreetView streetView) {
		this(streetView, "qualelin_streetview_default_forward_");
	}

	ForwardTouchListener(StreetView streetView, String image) {
		this.streetView = streetView;
		this.image = image;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String name = null;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			name = image + "pressed.png";
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			name = image + "normal.png";
		}
		if (name != null) {
			v.setBackgroundDrawable(new BitmapDrawable(StreetView.getResourceManager(streetView)
					.getBitmap(StreetView.getViewContext(streetView), name)));
		}
		return false;
	}
}
