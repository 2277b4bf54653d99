package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws each tile a TileManager announces on the panorama; the image index is the zoom tag.
 */
public class TileObserver implements Observer {
	final PLSurfaceView surfaceView;

	public TileObserver(PLSurfaceView surfaceView, Object unused) {
		this.surfaceView = surfaceView;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof TileData) {
			TileData tile = (TileData) data;
			Bitmap bitmap = BitmapFactory.decodeByteArray(tile.getData(), 0, tile.getData().length);
			if (bitmap != null) {
				PLSurfaceView.drawTileOnView(surfaceView, bitmap, tile, tile.getIndex());
			}
		}
	}
}
