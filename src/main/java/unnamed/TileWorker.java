/*
 * Worker that drains the loader's pending tile stack. For each tile it records the tile in
 * loadedTiles unless an equal entry exists, takes the bitmap from the shared tile cache or loads
 * it through StationRepository, and adds it as a marker to the map view's state. Many workers
 * share the stack and list, and each is locked only during the pop or the lookup. When the loop
 * ends without an exception, the worker posts what 1 to its own handler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.TrueVision.TrueVision;

import java.util.ArrayList;
import java.util.Stack;

public class TileWorker extends Thread implements ResultCallback
{
	private TileLoader loader;
	private DMIOnline mapView;
	/**
	 * Built on the constructing thread, so the finish notice is delivered on that thread's looper.
	 */
	private Handler handler = new TileWorkerHandler(this);
	ResultCallback listener;

	public TileWorker(DMIOnline mapview, TileLoader loader)
	{
		this.mapView = mapview;
		this.loader = loader;
		// The count is raised in the constructor, before the worker is submitted.
		loader.activeCount++;
		// The listener starts as this worker, whose callbacks are empty, so the finish notice does
		// nothing until another listener is assigned.
		listener = this;
	}

	@Override
	public void onResult(boolean result,
	                     String message,
	                     TrueMapException error) {}

	@Override
	public void onFinished(boolean result,
	                       TrueMapException error) {}

	@Override
	public void onUpdated(boolean result,
	                      String message,
	                      TrueMapException error) {}

	@Override
	public void onFailed(boolean result,
	                     String message,
	                     TrueMapException error) {}

	/**
	 * Loops until the stack is empty, cancel is seen or an exception escapes.
	 */
	void loadTiles() throws TrueMapException
	{
		Stack tileStack = loader.pendingTiles;
		Bitmap bitmap = null;

		while (true)
		{
			MarkerItem ti;
			// Only the empty check and pop are locked, so two workers never pop the same tile.
			synchronized (tileStack)
			{
				if (tileStack.isEmpty())
				{
					break;
				}
				ti = (MarkerItem)tileStack.pop();
			}
			int row = ti.getRow();
			int col = ti.getColumn();
			int mode = ti.getLevel();
			String enc = ti.getText();

			// A level 0 tile at row 0, column 0 makes the worker leave the whole loop, not only
			// skip that tile.
			if (mode == 0)
			{
				if (row == 0 && col == 0)
				{
					return;
				}
			}

			MarkerItem mti;

			boolean same = false;
			ArrayList tiles = loader.loadedTiles;
			// The check and the add share one lock, so a tile enters loadedTiles at most once even
			// with several workers running.
			synchronized (tiles)
			{

			for (int i = 0, count = tiles.size(); i < count; i++)
			{
				mti = (MarkerItem)tiles.get(i);
				same = mti.getText().equals(enc);
				boolean list1 = mti.getLevel() == mode;
				boolean list2 = mti.getRow() == row;
				boolean list3 = mti.getColumn() == col;

				// same is reset to false on each miss, so it is true after the loop only when the
				// break fired on a full match.
				if (same && list1 && list2 && list3)
				{
					same = true;
					break;
				}
				else
				{
					same = false;
				}
			}

			if (same == false)

			{
				loader.loadedTiles.add(ti);
			}
			}

			if (loader.cancelled)
			{
				return;
			}

			// Cache lookups use the tile's decoded text, row, column and level with the final
			// argument 2.
			if (TrueVision.tileCache.contains(enc, row, col, mode, 2))

			{
				if (loader.cancelled)
				{
					return;
				}
				bitmap = TrueVision.tileCache.get(enc, row, col, mode, 2);

				if (loader.cancelled)
				{
					return;
				}
				MarkerItem tile = new MarkerItem(mapView.getContext());
				tile.setLevel(mode);
				tile.setColumn(col);
				tile.setRow(row);
				tile.setText(enc);
				tile.setBitmap(bitmap);

				if (loader.cancelled)
				{
					return;
				}
				// Hands the tile marker to the map state from this worker thread.
				mapView.getMapState().addMarker(tile);

				if (loader.cancelled)
				{
					return;
				}
			}
			else
			{
				if (loader.cancelled)
				{
					return;
				}
				bitmap = StationRepository.loadTile(enc, mode, row, col, Axis.DEFAULT);

				if (loader.cancelled)
				{
					return;
				}

				// A null download adds no marker, although the tile stays in loadedTiles, so
				// scheduleTiles will not queue it again.
				if (bitmap != null)
				{
					if (loader.cancelled)
					{
						return;
					}
					MarkerItem tile = new MarkerItem(mapView.getContext());
					tile.setLevel(mode);
					tile.setColumn(col);
					tile.setRow(row);
					tile.setText(enc);
					tile.setBitmap(bitmap);

					if (loader.cancelled)
					{
						return;
					}
					mapView.getMapState().addMarker(tile);

					if (loader.cancelled)
					{
						return;
					}
				}
			}
		}
	}

	@Override
	public void run()
	{
		try
		{
			loadTiles();
			// Sent only when loadTiles returns normally, including early returns on cancel; an
			// exception skips it.
			handler.sendEmptyMessage(1);
		}
		catch (Exception e)
		{
			return;
		}
	}
}
