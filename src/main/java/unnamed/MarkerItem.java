package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One tile of the online image layer: where it sits (level, column, row), which image it
 * belongs to (text) and its picture, shown by an image view.
 */
public class MarkerItem {
	private final ImageView view;
	private int level, column, row;
	private String text;

	public MarkerItem(Context context) {
		view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public ImageView getView() {
		return view;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBitmap(Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}

	public String getKey() {
		return text;
	}

	public int getTileX() {
		return column;
	}

	public int getTileY() {
		return row;
	}

	public int getZoom() {
		return level;
	}
}
