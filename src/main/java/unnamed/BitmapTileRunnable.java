/*
 * Runs on the adapter's UI handler and turns one tile payload into gallery state. A row of -1
 * becomes a slot's 256×190 thumbnail; any other row is painted at 256-pixel steps into the slot's
 * 1392×1040 full image. The tile's name must match the adapter's current catalog name, so tiles
 * for a catalog that is no longer shown are dropped. Thumbnails send refresh message 4 at once,
 * while painted tiles wait for the adapter's timer, which sends message 4 every 2000 ms.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Toast;

class BitmapTileRunnable implements Runnable {
	private final Object data;
	final DataObserver observer;

	BitmapTileRunnable(DataObserver observer,Object data) {
		this.observer = observer;
		this.data = data;
	}

	@Override
	public void run() {
		// The payload is cast to TileData without a check; DataObserver posts this runnable only
		// for that type.
		TileData tile = (TileData) this.data;
		byte[] buffer = tile.getData();
		int index = tile.getIndex();
		String name = tile.getName();

		if (name.equals(this.observer.adapter.catalog.getName())) {
			final Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0,
					buffer.length);
			// A buffer that does not decode yields null, and the tile is skipped without touching
			// any slot.
			if ((bmp == null) || (bmp.isRecycled())) {
				return;
			}
			final int row = ((TileData) this.data).getRow();
			final int column = ((TileData) this.data).getColumn();
			// a row of -1 marks the thumbnail image
			if (row == -1) {
				if (this.observer.adapter.items.size() == 0) {
					return;
				}
				// Copies the top-left 256×190 area into a fresh RGB_565 bitmap, so the decoded
				// bitmap can be recycled right after.
				Bitmap newBmp = Bitmap.createBitmap(256, 190,
						Bitmap.Config.RGB_565);
				Canvas cm = new Canvas(newBmp);
				Rect src = new Rect();
				Rect dest = new Rect();
				src.left = 0;
				src.top = 0;
				src.right = 256;
				src.bottom = 190;
				dest.left = 0;
				dest.top = 0;
				dest.right = 256;
				dest.bottom = 190;
				cm.drawBitmap(bmp, src, dest, null);
				cm.save(31);
				cm.restore();
				bmp.recycle();
				// The big-picture listener hears only about the slot whose index equals the
				// catalog's current index.
				if (index == this.observer.adapter.catalog
						.getIndex()) {
					this.observer.adapter.bigPicListener
						.onBigPicFetched(index, name);
				}
				((ImageSlot) this.observer.adapter.items.get(index))
						.setThumbnail(newBmp);
				this.observer.adapter.refreshHandler
						.sendEmptyMessage(4);
			} else {
				// Returns when the catalog has no items; otherwise the tile's flag in tileStates
				// is set to 1 before any drawing.
				if (this.observer.adapter.items.size() == 0) {
					return;
				}
				((ImageSlot) this.observer.adapter.items.get(index)).tileStates[row][column] = 1;
				// The first tile for a slot allocates a 1392 × 1040 canvas. If that runs out of
				// memory, the tile is dropped and its flag is reset to 0.
				if ((((ImageSlot) this.observer.adapter.items
						.get(index)).getFullImage() == null)
						&& (this.observer.adapter.items.size() > 0)) {
					Bitmap newBmp2;
					try {
						newBmp2 = Bitmap.createBitmap(1392,
								1040, Bitmap.Config.RGB_565);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						((ImageSlot) this.observer.adapter.items.get(index)).tileStates[row][column] = 0;
						// The decoded tile is recycled before System.gc, which only requests a
						// collection, so its memory can be reclaimed.
						bmp.recycle();
						Toast.makeText(this.observer.adapter.context,
								"您手机的内存空间不足", 1).show();
						System.gc();
						return;
					}
					Canvas cm2 = new Canvas(newBmp2);
					Rect src2 = new Rect();
					Rect dest2 = new Rect();
					src2.left = 0;
					src2.top = 0;
					src2.right = 256;
					src2.bottom = 190;
					dest2.left = 0;
					dest2.top = 0;
					// Scales the 256×190 thumbnail up by about 5.44 × 5.47 to fill the whole
					// 1392×1040 canvas, so areas without tiles show the enlarged thumbnail.
					dest2.right = 1392;
					dest2.bottom = 1040;
					// scale the thumbnail up as the background of the full image
					if (((ImageSlot) this.observer.adapter.items
							.get(index)).getThumbnail() != null) {
						cm2.drawBitmap(((ImageSlot) this.observer.adapter.items
								.get(index)).getThumbnail(), src2, dest2, null);
					}
					// The tile's origin is column*256, row*256; row 1, column 2 lands at (512,
					// 256).
					cm2.drawBitmap(bmp, column * 256, row * 256, null);

					cm2.save(31);
					cm2.restore();
					// Once the full image is set the thumbnail is cleared, so later tiles take the
					// branch below and getView shows the full image.
					bmp.recycle();
					((ImageSlot) this.observer.adapter.items.get(index))
							.setFullImage(newBmp2);
					((ImageSlot) this.observer.adapter.items.get(index))
							.setThumbnail(null);
				} else if (((ImageSlot) this.observer.adapter.items
						.get(index)).getFullImage() != null) {
					Canvas cm2 = new Canvas(((ImageSlot) this.observer.adapter.items
							.get(index)).getFullImage());
					cm2.drawBitmap(bmp, column * 256, row * 256, null);
					cm2.save(31);
					cm2.restore();
					bmp.recycle();
				} else {
					bmp.recycle();
				}
			}
		}
	}
}
