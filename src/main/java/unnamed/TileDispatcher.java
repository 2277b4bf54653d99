/*
 * Runs a loop that packs the pending tiles with source, zoom, handler and done flag into a
 * TileLoadTask, then submits it to a fixed thread pool. It then waits on the shared lock, so
 * another thread has to notify the lock to start the next batch; the first pass submits even an
 * empty list. Any exception ends the loop and posts MSG_ERROR to the handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TileDispatcher implements Runnable {
	public Handler handler;
	public int threadCount = 3;
	public boolean running = true;
	public TileSource source = null;
	public int zoom = 4;
	public List pendingTiles = new ArrayList();
	public static byte[] lock = new byte[0];
	/**
	 * Pool size is read from threadCount during field initialization, so changing threadCount
	 * later has no effect.
	 */
	public ThreadPoolExecutor executor = (ThreadPoolExecutor)Executors.newFixedThreadPool(this.threadCount);
	public int notifyDone;
	public static int MSG_NONE = 0;
    public static int MSG_ERROR = 1;
    public static int MSG_DONE = 2;
	
	public TileDispatcher() {}
	
	@Override
    public void run() {
    	try {
    		while(this.running) {
                synchronized(lock) {
	                TileLoadTask type = new TileLoadTask();
	                type.setSource(this.source);
	                type.addTiles(this.pendingTiles, this.notifyDone);
	                type.setZoom(this.zoom);
	                type.setHandler(this.handler);
	                // Safe to clear here because addTiles copied the entries into the task's own
	                // list.
	                this.pendingTiles.clear();
                    Thread thread = new Thread(type);
                    this.executor.execute(thread);
                    // sleep until new tiles are queued
                    lock.wait();
                }
            }
		} catch (Exception e) {
			 // Interruption during wait lands here too, so it stops the loop and reports an error.
			 Message tempMsg = Message.obtain(null, MSG_ERROR, null);
	         this.handler.sendMessage(tempMsg);
		}
    }
}
