/*
 * Feeds a three-page gallery from a catalog of ImageSlot items, showing each slot's full image,
 * else its thumbnail, else a placeholder bitmap. Tiles arrive from the station source through a
 * DataObserver that edits the slots on uiHandler's thread. A Timer sends message 4 every 2000 ms
 * so RefreshHandler can call notifyDataSetChanged. getView remembers views per position in arrays
 * of three, so positions must stay within 0 to 2.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.qualelin.truevision.FetchBigPicListener;
import com.qualelin.truevision.MyImageView;
import com.qualelin.truevision.PreloadDataListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class StreetViewGalleryAdapter extends BaseAdapter {

	Context context;
	List items;
	ItemGroup catalog;
	private Bitmap placeholder;
	/**
	 * Both handlers bind to the looper of the thread that builds the adapter, so tile drawing and
	 * refreshes run there.
	 */
	Handler uiHandler = new Handler();
	FetchBigPicListener bigPicListener;
	PreloadDataListener preloadListener;

	private Map bitmapMap = new HashMap();

	/**
	 * Indexed by gallery position; entries stay until reset clears them.
	 */
	private MyImageView[] views = new MyImageView[3];
	private ImageOffset[] offsets = new ImageOffset[3];
	private int selectedIndex;
	private ViewSizeProvider sizeProvider;
	RefreshCondition refreshCondition;
	private Timer refreshTimer;
	Handler refreshHandler = new RefreshHandler(this);

	long lastRefreshTime;

	private int viewWidth;

	private int viewHeight;

	private float scale;

	private TileManager stationSource;

	private DataObserver dataObserver;

	public StreetViewGalleryAdapter(Context context) {
		this.context = context;

		this.placeholder = BitmapCache.getInstance().getBitmap(this.context,
				"qualelin_streetview_no_image.png");

		this.refreshTimer = new Timer();
		// The first refresh comes after 1000 ms, then one every 2000 ms; the Timer thread keeps
		// running until release cancels it.
		this.refreshTimer.schedule(new RefreshTask(this), 1000L, 2000L);
	}

	/**
	 * Stops the refresh timer; call when the screen goes away.
	 */
	public void release() {
		this.refreshTimer.cancel();
	}

	public void setRefreshCondition(RefreshCondition refreshCondition) {
		this.refreshCondition = refreshCondition;
	}

	public void setBigPicListener(FetchBigPicListener listener) {
		this.bigPicListener = listener;
	}

	public void setSizeProvider(ViewSizeProvider sizeProvider) {
		this.sizeProvider = sizeProvider;
	}

	public void setStationSource(TileManager stationSource) {
		this.stationSource = stationSource;
		// Registers with the tile source so the tiles and values it publishes reach this adapter
		// as posted runnables.
		this.dataObserver = new DataObserver(this);
		this.stationSource.addObserver(this.dataObserver);
	}

	public void setCatalog(ItemGroup catalog) {
		// Tile runnables compare their name with this catalog's name, so after a switch, tiles
		// still in flight for the old catalog are ignored.
		this.catalog = catalog;
		this.items = this.catalog.getItems();
	}

	@Override
	public int getCount() {
		// Returns 0 until setCatalog has supplied items.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null rather than throwing.
		if ((position < getCount()) && (position >= 0) && (this.items != null)
				&& (this.items.size() >= 1)) {
			return this.items.get(position);
		}
		return null;
	}

	/**
	 * Forgetting the remembered views and setting scale to 1 makes the next views align afresh
	 * instead of carrying over zoom and translation.
	 */
	public void reset() {
		for (int i = 0; i < 3; i++) {
			this.views[i] = null;
			this.offsets[i] = null;
		}
		this.scale = 1.0F;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.selectedIndex = position;

		ImageSlot slot = (ImageSlot) this.items.get(position);

		String text = this.catalog.getName() + position;
		Logger2.log(text.getBytes());
		Bitmap bitmapObject;

		if (slot.getFullImage() == null) {
			bitmapObject = slot.getThumbnail();
		} else {
			bitmapObject = slot.getFullImage();
		}
		if (bitmapObject == null) {
			bitmapObject = this.placeholder;
		}
		// A recycled convertView is returned unchanged, without binding the newer bitmap.
		if (convertView == null) {
			// sizeProvider must be set before the first new view is built; it returns the width,
			// then the height.
			int[] viewSize = this.sizeProvider.getViewSize();

			this.viewWidth = viewSize[0];
			this.viewHeight = viewSize[1];

			if (this.views[position] != null) {
				// carry the previous view's zoom and translation over to the new view
				this.offsets[position] = new ImageOffset(this);
				this.offsets[position].setOffsetX(this.views[position]
						.getZoom());

				float[] translation = new float[2];
				this.views[position].getTranslation(translation);

				this.scale = this.offsets[position].getOffsetX();
				this.offsets[position].setOffsetY(translation[0]);
				this.offsets[position].setRotation(translation[1]);

				convertView  = new MyImageView(this.context, bitmapObject.getWidth(),
						bitmapObject.getHeight(), this.viewWidth,
						this.viewHeight);
				convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
				((MyImageView) convertView).setBitmapWithScale(bitmapObject,
						this.offsets[position].getOffsetY(),
						this.offsets[position].getRotation(), this.scale);

				this.views[position] = ((MyImageView) convertView);
			} else {
				convertView  = new MyImageView(this.context, bitmapObject.getWidth(),
						bitmapObject.getHeight(), this.viewWidth,
						this.viewHeight);
				convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
				// Without a remembered view, position 1 is aligned left, 0 right and 2 centred,
				// all at the current scale.
				if (position == 1) {
					((MyImageView) convertView).setBitmapAligned(bitmapObject,
							MyImageView.ALIGN_LEFT, this.scale);
				} else if (position == 0) {
					((MyImageView) convertView).setBitmapAligned(bitmapObject,
							MyImageView.ALIGN_RIGHT, this.scale);
				} else if (position == 2) {
					((MyImageView) convertView).setBitmapAligned(bitmapObject,
							MyImageView.ALIGN_CENTER, this.scale);
				}
			}
			// The view is remembered only once the slot holds a full image and no thumbnail, which
			// BitmapTileRunnable sets up when the first tile arrives.
			if ((slot.getThumbnail() == null) && (slot.getFullImage() != null)) {
				this.views[position] = ((MyImageView) convertView);
			}

		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions.
		return position;
	}

	public void setPreloadListener(PreloadDataListener listener) {
		this.preloadListener = listener;
	}
}
