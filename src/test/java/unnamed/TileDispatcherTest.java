package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loop that hands queued panorama tiles to load tasks. */
@RunWith(RobolectricTestRunner.class)
public class TileDispatcherTest {

    @Test
    public void aStartedDispatcherHandsItsQueuedTilesToATaskThatReportsTheEndOfThePass() throws Exception {
        final BlockingQueue<Integer> sent = new LinkedBlockingQueue<Integer>();
        TileDispatcher dispatcher = new TileDispatcher();
        dispatcher.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                sent.add(msg.what);
                return true;
            }
        };
        dispatcher.source = new TileSource();
        dispatcher.pendingTiles.add(new TilePoint(0, 0));
        dispatcher.notifyDone = 1;
        Thread loop = new Thread(dispatcher);
        loop.start();

        assertEquals(Integer.valueOf(TileLoadTask.END_MSG), sent.poll(10, TimeUnit.SECONDS));
        assertTrue(dispatcher.pendingTiles.isEmpty());

        dispatcher.running = false;
        synchronized (TileDispatcher.lock) {
            TileDispatcher.lock.notify();
        }
        loop.join(10000);
        dispatcher.executor.shutdown();
    }
}
