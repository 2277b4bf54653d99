/*
 * Shows a centre tile and, when set, its left and right neighbours as three ImageViews on the
 * online map; each bitmap setter also updates its view. layoutViews scales the tile to fill the
 * map's height or width (times the map's scale), centres it and subtracts the map's pan offsets.
 * It then places the neighbours one gap away on each side at the same size, and keeps the centring
 * offsets for getOffsetX and getOffsetY. The three extra bitmaps are stored without a view, and
 * recycleBitmaps recycles and clears all six bitmaps.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.TrueVision.DMIOnline;

public class OnlineTileLayer
{
	// 在线地图及其3个瓦片。
	DMIOnline map;
	public ImageView leftView;
	public ImageView mainView;
	public ImageView rightView;
	// 正中间的那个瓦片的位置偏移。
	private int offsetX;
	private int offsetY;
	private Bitmap mainBitmap;
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	private Bitmap extraBitmap1;
	private Bitmap extraBitmap2;
	private Bitmap extraBitmap3;

	public void setMainBitmap(Bitmap bitmap) {
		this.mainBitmap = bitmap;
		this.mainView.setImageBitmap(bitmap);
	}

	public Bitmap getMainBitmap() {
		return this.mainBitmap;
	}

	public void setLeftBitmap(Bitmap bitmap) {
		this.leftBitmap = bitmap;
		this.leftView.setImageBitmap(bitmap);
	}

	public Bitmap getLeftBitmap() {
		return this.leftBitmap;
	}

	public void setRightBitmap(Bitmap bitmap) {
		this.rightBitmap = bitmap;
		this.rightView.setImageBitmap(bitmap);
	}

	public Bitmap getRightBitmap() {
		return this.rightBitmap;
	}

	public void setExtraBitmap1(Bitmap bitmap) {
		this.extraBitmap1 = bitmap;
	}

	public Bitmap getExtraBitmap1() {
		return this.extraBitmap1;
	}

	public void setExtraBitmap2(Bitmap bitmap) {
		this.extraBitmap2 = bitmap;
	}

	public Bitmap getExtraBitmap2() {
		return this.extraBitmap2;
	}

	public void setExtraBitmap3(Bitmap bitmap) {
		this.extraBitmap3 = bitmap;
	}

	public Bitmap getExtraBitmap3() {
		return this.extraBitmap3;
	}

	public OnlineTileLayer(DMIOnline map) {
		Context context = map.getContext();
		this.mainView = new ImageView(context);
		this.leftView = new ImageView(context);
		this.rightView = new ImageView(context);
		this.map = map;
		// The three views are attached to the map as soon as they exist.
		attachViews();
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	public void attachViews() {
		if (this.mainView.getParent() != this.map) {
			this.map.addView(this.mainView);
		}

		if (this.leftView.getParent() != this.map) {
			this.map.addView(this.leftView);
		}

		if (this.rightView.getParent() != this.map)
			this.map.addView(this.rightView);
	}

	/**
	 * 计算瓦片图的布局并摆放。
	 * 
	 * @param unused
	 *            未使用。
	 */
	public void layoutViews(boolean unused) {
		/* 确保view已经绑定了父容器。 */
		attachViews();

		// fullWidth and fullHeight stay 0 unless the map type is one of the two constants, compared by reference.
		double fullWidth = 0.0d;
		double fullHeight = 0.0d;
		double offsetLeft = this.map.getOffsetLeft();
		double offsetTop = this.map.getOffsetTop();
		double zoom = this.map.getScale();
		// 瓦片的基础大小
		int w = GlobalSettings2.baseSize.getWidth();
		int h = GlobalSettings2.baseSize.getHeight();
		// 地图类型
		String mapType = this.map.getMapType();
		if (mapType == MapTypes.PRIMARY) {
			fullWidth = GlobalSettings2.sizeA.getWidth();
			fullHeight = GlobalSettings2.sizeA.getHeight();
		} else if (mapType == MapTypes.SECONDARY) {
			fullWidth = GlobalSettings2.sizeB.getWidth();
			fullHeight = GlobalSettings2.sizeB.getHeight();
		}

		if (LayoutChecks.check(this.map, Axis.HORIZONTAL, mapType)) {
			// 拼接后的瓦片图的（用于显示的）实际大小，保持宽高比不变。
			double tileHeight = w * fullHeight / fullWidth;
			double scale = this.map.getHeight() / tileHeight * zoom;
			// 瓦片图中间图块的宽度
			double imgWidth = w * scale;
			// 将中间图块在X轴方向上居中。
			this.offsetX = ((int) (imgWidth - this.map.getWidth()) * -1 / 2);
			// 将中间图块在Y轴方向上居中。
			this.offsetY = ((int) (tileHeight * scale - this.map.getHeight()) * -1 / 2);
			int left = this.offsetX - (int) offsetLeft;
			int right = (int) (left + w * scale);
			int top = this.offsetY - (int) offsetTop;
			int bottom = (int) (top + h * scale);
			// 摆放中间图块。
			this.mainView.layout(left, top, right, bottom);
			// 摆放左侧图块。
			if (this.leftBitmap != null) {
				this.leftView.layout(
						(int) (left - GlobalSettings2.gap - w * scale), top,
						left - GlobalSettings2.gap, bottom);
				this.leftView.bringToFront();
			}
			// 摆放右侧图块。
			if (this.rightBitmap != null) {
				this.rightView.layout(right + GlobalSettings2.gap, top, (int) (right
						+ GlobalSettings2.gap + w * scale), bottom);
				this.rightView.bringToFront();
			}
		} else if (!LayoutChecks.check(this.map, Axis.HORIZONTAL, mapType)) {
			// 按地图控件宽度缩放瓦片
			double scale = (double) this.map.getWidth() / w * zoom;
			// 拼接后的瓦片图的（用于显示的）实际大小，保持宽高比不变。
			double imgWidth = w * scale;
			double imgHeight = scale * h;
			// 将中间图块在X轴方向上居中。
			this.offsetX = ((int) (imgWidth - this.map.getWidth()) * -1 / 2);
			// 将中间图块在Y轴方向上居中。
			this.offsetY = ((int) (fullHeight * imgHeight / fullWidth - this.map.getHeight()) * -1 / 2);
			int top = this.offsetY - (int) offsetTop;
			int bottom = (int) (top + imgHeight);
			int left = this.offsetX - (int) offsetLeft;
			int right = (int) (left + imgWidth);
			this.mainView.layout(left, top, right, bottom);
			// 摆放左侧图块。
			if (this.leftBitmap != null) {
				this.leftView.layout(
						(int) (left - GlobalSettings2.gap - imgWidth), top,
						left - GlobalSettings2.gap, bottom);
				this.leftView.bringToFront();
			}
			// 摆放右侧图块。
			if (this.rightBitmap != null) {
				this.rightView.layout(right + GlobalSettings2.gap, top, (int) (right
						+ GlobalSettings2.gap + imgWidth), bottom);
				this.rightView.bringToFront();
			}
		}
	}

	public void reset() {
	}

	/**
	 * Each bitmap is recycled and then set to null, so a second call does nothing and the getters
	 * afterwards return null.
	 */
	public void recycleBitmaps() {
		if (this.extraBitmap1 != null) {
			this.extraBitmap1.recycle();
			this.extraBitmap1 = null;
		}

		if (this.extraBitmap2 != null) {
			this.extraBitmap2.recycle();
			this.extraBitmap2 = null;
		}

		if (this.extraBitmap3 != null) {
			this.extraBitmap3.recycle();
			this.extraBitmap3 = null;
		}
		if (this.mainBitmap != null) {
			this.mainBitmap.recycle();
			this.mainBitmap = null;

		}
		if (this.leftBitmap != null) {
			this.leftBitmap.recycle();
			this.leftBitmap = null;
		}
		if (this.rightBitmap != null) {
			this.rightBitmap.recycle();
			this.rightBitmap = null;
		}
	}
}
