package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.TrueVision.DMIOnline;

/**
 * Holds the three tile views of the online map. The three extra bitmaps are never shown and are
 * kept only so recycleBitmaps frees them.
 */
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

	/**
	 * Each setter also shows the bitmap. Side views are laid out only while their bitmap is
	 * non-null.
	 */
	public void setMainBitmap(Bitmap paramBitmap) {
		this.mainBitmap = paramBitmap;
		this.mainView.setImageBitmap(paramBitmap);
	}

	public Bitmap getMainBitmap() {
		return this.mainBitmap;
	}

	public void setLeftBitmap(Bitmap paramBitmap) {
		this.leftBitmap = paramBitmap;
		this.leftView.setImageBitmap(paramBitmap);
	}

	public Bitmap getLeftBitmap() {
		return this.leftBitmap;
	}

	public void setRightBitmap(Bitmap paramBitmap) {
		this.rightBitmap = paramBitmap;
		this.rightView.setImageBitmap(paramBitmap);
	}

	public Bitmap getRightBitmap() {
		return this.rightBitmap;
	}

	public void setExtraBitmap1(Bitmap paramBitmap) {
		this.extraBitmap1 = paramBitmap;
	}

	public Bitmap getExtraBitmap1() {
		return this.extraBitmap1;
	}

	public void setExtraBitmap2(Bitmap paramBitmap) {
		this.extraBitmap2 = paramBitmap;
	}

	public Bitmap getExtraBitmap2() {
		return this.extraBitmap2;
	}

	public void setExtraBitmap3(Bitmap paramBitmap) {
		this.extraBitmap3 = paramBitmap;
	}

	public Bitmap getExtraBitmap3() {
		return this.extraBitmap3;
	}

	public OnlineTileLayer(DMIOnline paramDMIOnline) {
		Context localContext = paramDMIOnline.getContext();
		this.mainView = new ImageView(localContext);
		this.leftView = new ImageView(localContext);
		this.rightView = new ImageView(localContext);
		this.map = paramDMIOnline;
		attachViews();
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	/**
	 * A view is added only when it is not already a child of the map, so repeated calls never add
	 * it twice.
	 */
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
	 * @param paramBoolean
	 *            未使用。
	 */
	public void layoutViews(boolean paramBoolean) {
		/* 确保view已经绑定了父容器。 */
		attachViews();

		// d7 and d8 stay 0 unless the map type is one of the two constants, compared by reference.
		double d7 = 0.0d;
		double d8 = 0.0d;
		double d1 = this.map.getOffsetLeft();
		double d2 = this.map.getOffsetTop();
		double zoom = this.map.getScale();
		// 瓦片的基础大小
		int w = GlobalSettings2.baseSize.getWidth();
		int h = GlobalSettings2.baseSize.getHeight();
		// 地图类型
		String mapType = this.map.getMapType();
		if (mapType == MapTypes.PRIMARY) {
			d7 = GlobalSettings2.sizeA.getWidth();
			d8 = GlobalSettings2.sizeA.getHeight();
		} else if (mapType == MapTypes.SECONDARY) {
			d7 = GlobalSettings2.sizeB.getWidth();
			d8 = GlobalSettings2.sizeB.getHeight();
		}

		if (LayoutChecks.check(this.map, Axis.HORIZONTAL, mapType)) {
			// 拼接后的瓦片图的（用于显示的）实际大小，保持宽高比不变。
			double d10 = w * d8 / d7;
			// Example: base width 256 with a 1024x512 size gives a tile height of 128. On a
			// 640-high view at zoom 1 the scale is 5 and the main tile is 1280 wide.
			double d11 = this.map.getHeight() / d10 * zoom;
			// 瓦片图中间图块的宽度
			double imgWidth = w * d11;
			// 将中间图块在X轴方向上居中。
			this.offsetX = ((int) (imgWidth - this.map.getWidth()) * -1 / 2);
			// 将中间图块在Y轴方向上居中。
			this.offsetY = ((int) (d10 * d11 - this.map.getHeight()) * -1 / 2);
			// The pan offset is subtracted, so a positive offsetLeft moves the tiles left.
			int i3 = this.offsetX - (int) d1;
			int i4 = (int) (i3 + w * d11);
			int i5 = this.offsetY - (int) d2;
			int i6 = (int) (i5 + h * d11);
			// 摆放中间图块。
			this.mainView.layout(i3, i5, i4, i6);
			// 摆放左侧图块。
			if (this.leftBitmap != null) {
				this.leftView.layout(
						(int) (i3 - GlobalSettings2.gap - w * d11), i5,
						i3 - GlobalSettings2.gap, i6);
				// Raises the side tile above the main tile so its own edge stays visible.
				this.leftView.bringToFront();
			}
			// 摆放右侧图块。
			if (this.rightBitmap != null) {
				this.rightView.layout(i4 + GlobalSettings2.gap, i5, (int) (i4
						+ GlobalSettings2.gap + w * d11), i6);
				this.rightView.bringToFront();
			}
		} else if (!LayoutChecks.check(this.map, Axis.HORIZONTAL, mapType)) {
			// 按地图控件宽度缩放瓦片
			double d18 = (double) this.map.getWidth() / w * zoom;
			// 拼接后的瓦片图的（用于显示的）实际大小，保持宽高比不变。
			double imgWidth = w * d18;
			double imgHeight = d18 * h;
			// 将中间图块在X轴方向上居中。
			this.offsetX = ((int) (imgWidth - this.map.getWidth()) * -1 / 2);
			// 将中间图块在Y轴方向上居中。
			this.offsetY = ((int) (d8 * imgHeight / d7 - this.map.getHeight()) * -1 / 2);
			int i4 = this.offsetY - (int) d2;
			int i5 = (int) (i4 + imgHeight);
			int i6 = this.offsetX - (int) d1;
			int i7 = (int) (i6 + imgWidth);
			this.mainView.layout(i6, i4, i7, i5);
			// 摆放左侧图块。
			if (this.leftBitmap != null) {
				this.leftView.layout(
						(int) (i6 - GlobalSettings2.gap - imgWidth), i4,
						i6 - GlobalSettings2.gap, i5);
				this.leftView.bringToFront();
			}
			// 摆放右侧图块。
			if (this.rightBitmap != null) {
				this.rightView.layout(i7 + GlobalSettings2.gap, i4, (int) (i7
						+ GlobalSettings2.gap + imgWidth), i5);
				this.rightView.bringToFront();
			}
		}
	}

	/**
	 * Does nothing. No state is cleared here.
	 */
	public void reset() {
	}

	/**
	 * Each bitmap is recycled and then nulled. The views still hold the old bitmaps, so give them
	 * new images before the next draw.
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
