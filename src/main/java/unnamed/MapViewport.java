package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.TV.TrueVision.TrueVisionOffline;

/**
 * The three pictures of the offline viewer (left neighbour, current, right neighbour) as image
 * views inside it, scaled to the view's height and placed by the view's offsets.
 */
public class MapViewport {
	private final TrueVisionOffline view;
	private final ImageView leftView, centerView, rightView;
	private Bitmap leftBitmap, centerBitmap, rightBitmap, currentBitmap;
	private Bitmap leftNeighbor, rightNeighbor;

	public MapViewport(TrueVisionOffline view) {
		this.view = view;
		leftView = new ImageView(view.getContext());
		centerView = new ImageView(view.getContext());
		rightView = new ImageView(view.getContext());
		for (ImageView v : new ImageView[] { leftView, centerView, rightView }) {
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			view.addView(v);
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * View pixels per image pixel of the current picture (fit to height, times the zoom).
	 */
	public double getScale() {
		if (currentBitmap == null || currentBitmap.getHeight() == 0 || view.getHeight() == 0) {
			return 1.0D;
		}
		return view.getHeight() / (double) currentBitmap.getHeight() * view.getZoom();
	}

	public Bitmap getCurrentBitmap() {
		return currentBitmap;
	}

	public void setCurrentBitmap(Bitmap bitmap) {
		currentBitmap = bitmap;
	}

	public Bitmap getLeftBitmap() {
		return leftBitmap;
	}

	public void setLeftBitmap(Bitmap bitmap) {
		leftBitmap = bitmap;
	}

	public Bitmap getCenterBitmap() {
		return centerBitmap;
	}

	public void setCenterBitmap(Bitmap bitmap) {
		centerBitmap = bitmap;
	}

	public Bitmap getRightBitmap() {
		return rightBitmap;
	}

	public void setRightBitmap(Bitmap bitmap) {
		rightBitmap = bitmap;
	}

	public void clearLeftBitmap() {
		leftBitmap = null;
	}

	public void clearCenterBitmap() {
		centerBitmap = null;
	}

	public void clearRightBitmap() {
		rightBitmap = null;
	}

	public void setLeftNeighbor(Bitmap bitmap) {
		leftNeighbor = bitmap;
	}

	public void setRightNeighbor(Bitmap bitmap) {
		rightNeighbor = bitmap;
	}

	public void setImageVisibility(int visibility) {
		leftView.setVisibility(visibility);
		centerView.setVisibility(visibility);
		rightView.setVisibility(visibility);
	}

	/**
	 * Places the current picture at the view's offset and the neighbours beside it.
	 */
	public void update() {
		centerView.setImageBitmap(currentBitmap);
		leftView.setImageBitmap(leftNeighbor);
		rightView.setImageBitmap(rightNeighbor);
		if (currentBitmap == null) {
			return;
		}
		double scale = getScale();
		int w = (int) (currentBitmap.getWidth() * scale);
		int h = (int) (currentBitmap.getHeight() * scale);
		int left = (int) view.getOffsetX();
		int top = (int) view.getOffsetY();
		centerView.layout(left, top, left + w, top + h);
		leftView.layout(left - w, top, left, top + h);
		rightView.layout(left + w, top, left + 2 * w, top + h);
	}
}
