/*
 * Plans and runs tile loading for a DMIOnline map view. reset sets up fresh state, scheduleTiles
 * works out which visible tiles still need loading and starts TileWorker threads that drain
 * pendingTiles, and cancel stops the work by setting a volatile flag and cutting open connections.
 * The pool also runs the single-image TileFetchThread tasks gathered by addTask and started by
 * runTasks. loadedTiles and pendingTiles are shared with the workers, which lock them while
 * reading and changing them.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;

import com.qualelin.TV.TrueVision.DMIOnline;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TileLoader
{
	public DMIOnline mapView;

	/**
	 * Incremented once by each TileWorker constructor.
	 */
	public int activeCount;
	/**
	 * Number of workers started per schedule; with a three-thread pool, the fourth waits until a
	 * thread is free.
	 */
	private int workerCount = 4;
	/**
	 * Volatile so worker threads see a cancel made on another thread without locking.
	 */
	public volatile boolean cancelled = false;
	public ArrayList loadedTiles = new ArrayList();
	/**
	 * Tiles waiting to be loaded; workers pop from it under its own lock.
	 */
	Stack pendingTiles = new Stack();

	private ThreadPoolExecutor executor;
	ArrayList tasks;
	ArrayList workers;

	public TileLoader(DMIOnline mapview)
	{
		activeCount = 0;
		cancelled = false;
		mapView = mapview;
		executor = (ThreadPoolExecutor)Executors.newFixedThreadPool(3);
	}

	/**
	 * Must run before addTask, because tasks is null until it is created here.
	 */
	public void reset()
	{
		loadedTiles = new ArrayList();
		pendingTiles = new Stack();
		cancelled = false;
		tasks = new ArrayList();
		workers = new ArrayList();
	}

	/**
	 * The duplicate check relies on TileFetchThread equality; a new object matches an existing one
	 * only if equals is defined to say so.
	 */
	public void addTask(String address, int type)
	{
		TileFetchThread task = new TileFetchThread(address, type, this);

		if (!tasks.contains(task))

		{
			tasks.add(task);
		}
	}

	/**
	 * Each queued fetch goes to the pool; a rejected task is printed and the rest are still
	 * submitted.
	 */
	public void runTasks()
	{
		TileFetchThread task;

		for (int i = 0, count = tasks.size(); i < count; i++)

		{
			task = (TileFetchThread)tasks.get(i);

			try
			{
				executor.execute(task);
			}
			catch (Exception tme)
			{
				tme.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the pending stack from scratch each call, so tiles queued by an earlier call and
	 * not yet popped are dropped.
	 */
	public void scheduleTiles()
	{
		cancelled = false;

		int mode = mapView.getMode();
		pendingTiles = new Stack();

		// Tiles per image side at the current level; with a max level of 3 and mode 1, num = 2^2 =
		// 4.
		int num = (int)Math.pow(2.0, LayoutChecks.getMaxLevel(mapView.getMapType()) - mode);

		int tileWidth = GlobalSettings2.tileSize.getWidth();
		int tileHeight = GlobalSettings2.tileSize.getHeight();

		int mapWidth = 0;
		int mapHeight = 0;

		// Other map types leave the size at 0, which gives zero rows and columns and no work.
		if (mapView.getMapType() == MapTypes.MAP_VISION)
		{
			mapWidth = GlobalSettings2.compositeSize.getWidth();
			mapHeight = GlobalSettings2.compositeSize.getHeight();
		}
		else if (mapView.getMapType() == MapTypes.MAP_SATELLITE)
		{
			mapWidth = GlobalSettings2.satelliteSize.getWidth();
			mapHeight = GlobalSettings2.satelliteSize.getHeight();
		}

		int colCount = 0;
		int rowCount = 0;

		colCount = mapWidth / num / tileWidth;
		rowCount = mapHeight / num / tileHeight;

		// Partial tiles are rounded up: a width of 4000 with num 4 gives 1000 px, and 1000 / 256 =
		// 3 with 232 left over, so 4 columns.
		if ((mapWidth / num) % tileWidth != 0)
		{
			colCount++;
		}

		if ((mapHeight / num) % tileHeight != 0)
		{
			rowCount++;
		}

		for (int i = 0; i < rowCount; i++)
		{
			for (int j = 0; j < colCount; j++)
			{
				boolean queued = false;
				MarkerItem ti1 = null;
				// A cell is skipped if loadedTiles already has a tile with the same row, column,
				// level and decoded text.
				int clCount = loadedTiles.size();

				for (int l = 0; l < clCount; l++)
				{
					ti1 = (MarkerItem)loadedTiles.get(l);
					String enc = mapView.getDecodedText();

					if (ti1.getColumn() == j && ti1.getRow() == i && ti1.getLevel() == mode
					    && TextUtils.equals(ti1.getText(), enc))
					{
						queued = true;
						break;
					}
				}

				if (!queued)
				{
					boolean insideView = false;

					// Only cells whose rectangle meets the view's own bounds are queued, so
					// off-screen tiles are never requested.
					Rect r1 = TileGeometry.getTileRect(mapView, i, j);
					Rect screenRect = new Rect(mapView.getLeft(),
					                           mapView.getTop(), mapView.getRight(),
					                           mapView.getBottom());

					if (TileGeometry.intersects(screenRect, r1))
					{
						insideView = true;
					}

					if (insideView)
					{
						MarkerItem ti = new MarkerItem(mapView.getContext());
						String enc = mapView.getDecodedText();

						ti.setRow(i);
						ti.setColumn(j);
						ti.setLevel(mode);
						ti.setText(enc);
						pendingTiles.add(ti);
					}
				}
			} //j
		} //i

		workers = new ArrayList();

		TileWorker worker;

		// With nothing pending, no workers start and the workers list stays empty.
		if (pendingTiles == null || pendingTiles.size() == 0)
		{
			return;
		}

		for (int i = 0; i < workerCount; i++)
		{
			worker = new TileWorker(mapView, this);
			workers.add(worker);
			executor.execute(worker);
		}
	}

	/**
	 * Besides setting the flag that the worker loops poll, this cuts off every connection tracked
	 * in LocalSource and starts a new empty list.
	 */
	public void cancel()
	{
		cancelled = true;
		ArrayList cons = LocalSource.connections;

		if (cons != null)
		{
			for (int i = 0, count = cons.size(); i < count; i++)
			{
				HttpURLConnection con = (HttpURLConnection)cons.get(i);
				// Timeouts are set to 1 ms before the disconnect.
				con.setConnectTimeout(1);
				con.setReadTimeout(1);
				con.disconnect();
			}
		}

		LocalSource.connections = new ArrayList();
	}
}
