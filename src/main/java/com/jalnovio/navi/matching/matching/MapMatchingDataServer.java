/*
 * Fetches map-matching block data over HTTP in the background and hands each decoded block to a
 * LocationIndexMatch. Callers queue block ids with offerIds, and startWorkers launches threads
 * that share one Runnable, wait on pendingIds, take batches of up to 16 ids, record them in
 * requestedIds and post a request asynchronously. The response callback checks the JSON envelope,
 * Base64-decodes a payload made of a 16-byte header and a gzip body, and passes each block to
 * loadBlockData. pendingIds is also the lock that guards both id lists.
 */
package com.jalnovio.navi.matching.matching;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.util.Log;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.net.OkHttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MapMatchingDataServer {
    /**
     * Sent as the Authorization header whenever it is non-null and non-empty; it is static, so
     * every instance uses the same value.
     */
    public static String authToken = "123";
    /** 请求执行任务 */
    private Runnable workerTask = new Runnable() {

        // Loops until a worker is interrupted while waiting or is woken with running false. Each
        // pass checks connectivity, drains a batch and enqueues one asynchronous request without
        // waiting for it, so one worker can have several requests in flight.
        public void run() {
            while (true) {
                if (context != null) {
                    ConnectivityManager connectivity = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // With a context but no active network, it sleeps 100 ms and retries; without
                    // a context the check is skipped.
                    if (connectivity.getActiveNetworkInfo() == null) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {

                        }
                        AppLogger.getInstance().log("MapMatchingDataServer Coding 1 ");
                        continue;
                    }
                }

                List<Long> blockIds = new ArrayList<Long>();
                List<String> keys = new ArrayList<String>();

                synchronized (pendingIds) {
                    // offerIds wakes every worker with notifyAll, so emptiness is checked again
                    // after each wakeup, since another worker may already have drained the list.
                    while (pendingIds.isEmpty()) {
                        try {
                            pendingIds.wait();
                        } catch (InterruptedException e) {
                            AppLogger.getInstance().log("MapMatchingDataServer Coding 2 Return ");
                            return;
                        }

                        // running is read only after a wakeup, so a waiting worker exits on the
                        // next notify.
                        if (!running) {
                            AppLogger.getInstance().log("MapMatchingDataServer Coding 3 Return ");
                            return;
                        }
                    }

                    // Takes ids from the end of the list, newest first; for example, with pending
                    // [a, b, c] the batch is c, b, a, and it stops at 16 ids.
                    while (blockIds.size() < 16
                            && pendingIds.size() > 0) {
                        long blockId = pendingIds.remove(pendingIds.size() - 1);
                        // Id 0 is dropped from the queue and never requested.
                        if (0 == blockId) {
                            AppLogger.getInstance().log("MapMatchingDataServer Coding 4 ");
                            continue;
                        }

                        // Blocks the index already reports with a positive state are removed from
                        // the queue without being requested.
                        if (locationIndex.getBlockState(blockId) > 0) {
                            AppLogger.getInstance().log("MapMatchingDataServer Coding 5 ");
                            continue;
                        }

                        // While an id sits in requestedIds, offerIds ignores it.
                        requestedIds.add(blockId);

                        blockIds.add(blockId);
                    }
                }

                // All popped ids may have been skipped, leaving nothing to send, so the loop goes
                // back to waiting.
                if (blockIds.isEmpty()) {
                    AppLogger.getInstance().log("MapMatchingDataServer Coding 6 ");
                    continue;
                }

                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                formBodyBuilder.add("pv", "1");
                // size is the batch count, for example "3" for three ids.
                formBodyBuilder.add("size", "" + blockIds.size());
                FormBody formBody = formBodyBuilder.build();
                AppLogger.getInstance().log("MapMatchingDataServer Data : "+ formBody.toString());

                Request.Builder requestBuilder = new Request.Builder()
                        .url(serverUrl).post(formBody);

                // Replaces the builder's headers with a single Authorization header, and only when
                // a token is set.
                if (authToken != null && authToken.length() != 0) {
                    Map<String, String> auth = new HashMap<String, String>();
                    auth.put("Authorization", authToken);
                    Headers header = Headers.of(auth);
                    requestBuilder.headers(header);
                }

                Request request = requestBuilder.build();
                Call call = OkHttpManager.getInstance().getClient().newCall(request);
                // Callbacks run on the HTTP client's threads, concurrently with the workers, so
                // they lock pendingIds before touching requestedIds.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        synchronized (pendingIds) {
                            // Releases the batch so offerIds can queue these ids again.
                            requestedIds.removeAll(blockIds);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject json = null;

                        // A non-200 reply only closes the body; the ids stay in requestedIds.
                        if(response.code()!=200)
                        {
                            response.body().close();
                        }
                        else
                        {
                            byte[] resData = response.body().bytes();
                            if(resData==null){
                                AppLogger.getInstance().log("MapMatchingDataServer Coding 8 "+resData);
                                return;
                            }

                            String str_response = new String(resData,"UTF-8");

                            // A parse failure leaves json null, which ends handling just below.
                            try {
                                json = new JSONObject(str_response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (json == null) {
                                AppLogger.getInstance().log("MapMatchingDataServer Coding 9 ");
                                return;
                            }

                            int status = -1;
                            try {
                                // A missing status field ends handling, and so does any status
                                // other than 0.
                                status = json.getInt("status");
                            } catch (JSONException e) {
                                AppLogger.getInstance().log("MapMatchingDataServer Coding 10 ");
                                return;
                            }

                            if (status != 0) {
                                AppLogger.getInstance().log("MapMatchingDataServer Coding 11 ");
                                return;
                            }

                            String tmp_encode_data = null;
                            try {
                                tmp_encode_data = json.get("navi_data")
                                        .toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            // A navi_data string that starts with "error" is not decoded.
                            if (tmp_encode_data.startsWith("error")) {
                                AppLogger.getInstance().log("MapMatchingDataServer Coding 12 ");
                                return;
                            }

                            byte[] data = Base64.decode(tmp_encode_data, Base64.DEFAULT);

                            // A payload shorter than the 16-byte header is ignored.
                            if (data != null && data.length >= 16) {
                                synchronized (MapMatchingDataServer.this) {
                                    // Counts decoded bytes including the header; for example, two
                                    // 1000-byte payloads leave receivedBytes at 2000 until
                                    // resetReceivedBytes is called.
                                    receivedBytes += data.length;
                                }

                                AppLogger.getInstance().log(
                                        "MapMatching_Http_Data_Size = "
                                                + data.length + " : "
                                                + receivedBytes);
                                Log.e("devtester", "XOld_Data resData s = " + data.length + " - " + receivedBytes);
                                // 跳过16字节的头部
                                ByteBuffer bb = ByteBuffer.wrap(data);
                                // ByteBuffer reads big-endian by default, and these four reads
                                // step over the 16-byte header.
                                int mapVersion = bb.getInt();
                                int flag = bb.getInt();
                                int reserved = bb.getInt();
                                int cksum = bb.getInt();
                                // The gzip stream starts right after the header.
                                // ByteArrayInputStream caps its end at the array length, so
                                // passing data.length still reads bytes 16 to the end.
                                DataInputStream dis = new DataInputStream(
                                        new GZIPInputStream(
                                                new ByteArrayInputStream(data,
                                                        16, data.length)));

                                try {
                                // The decompressed body holds a count followed by records: id
                                // (long), state (int), size (int), then size bytes. All are
                                // big-endian, as DataInputStream reads them.
                                int blockCount = dis.readInt();

                                for (int i = 0; i < blockCount; i++) {
                                    long blockId = dis.readLong();
                                    int blockState = dis.readInt();
                                    int blockSize = dis.readInt();
                                    byte[] blockData = null;

                                    // A zero or negative size passes null data with that size to
                                    // loadBlockData.
                                    if (blockSize > 0) {
                                        blockData = readBlock(dis, blockSize);
                                    }

                                    locationIndex.loadBlockData(blockId,
                                            blockData, 0, blockSize,
                                            blockState);
                                }

                                } finally {
                                    // Closing dis also closes the gzip and byte streams beneath
                                    // it, even when a short record throws.
                                    dis.close();
                                }
                            }
                        }
                    }
                });
            }
        }
    };
    private Context context;
    private LocationIndexMatch locationIndex;
    private int receivedBytes = 0;
    /**
     * Default endpoint from configuration; a non-empty constructor argument replaces it.
     */
    private String serverUrl = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.MPURL);
    /**
     * Set by startWorkers; workers read it after each wakeup to decide whether to exit.
     */
    private boolean running = false;
    /**
     * Ids waiting to be requested, oldest at index 0 and capped at 64. This list is also the
     * monitor for both id lists.
     */
    private List<Long> pendingIds = new ArrayList<Long>();
    /**
     * Ids handed to a request and not yet released; offerIds skips any id found here.
     */
    private List<Long> requestedIds = new ArrayList<Long>();

    MapMatchingDataServer(Context context, LocationIndexMatch locationIndex,
                          String serverUrl) {
        this.context = context;
        this.locationIndex = locationIndex;

        if (serverUrl != null && serverUrl.length() != 0)
            this.serverUrl = serverUrl;
    }

    public int getReceivedBytes() {
        return receivedBytes;
    }

    /**
     * Reads exactly size bytes in chunks of at most 8192, because one read on a gzip stream may
     * return fewer bytes than asked. For example, size 20000 could take reads of 8192, 8192 and
     * 3616. If the stream ends first, it throws EOFException.
     */
    private static byte[] readBlock(DataInputStream dis, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] chunk = new byte[8192];
        int remaining = size;
        while (remaining > 0) {
            int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public void resetReceivedBytes() {
        receivedBytes = 0;
    }

    /**
     * Only the first call starts threads, because the check and the set of running happen together
     * under the instance lock.
     */
    public void startWorkers() {
        synchronized (this) {
            if (running)
                return;

            running = true;
        }

        int workerCount = 4;

        for (int i = 0; i < workerCount; i++) {
            // All four threads run the same Runnable and compete for ids through pendingIds.
            new Thread(workerTask).start();
        }
    }

    /***
     * 加入待请求的数据块ID
     * @param ids
     */
    public void offerIds(long[] ids) {
        // A null array is ignored. Otherwise every id is queued under the pendingIds lock, and
        // waiting workers are woken once at the end.
        if (ids == null)
            return;

        synchronized (pendingIds) {
            for (int i = 0; i < ids.length; i++) {
                long id = ids[i];

                // Ids already in flight are not queued again.
                if (requestedIds.contains(id)) {
                    continue;
                }

                // A repeated id moves to the end, so workers, which take from the end, fetch it
                // next.
                if (pendingIds.contains(id)) {
                    pendingIds.remove(Long.valueOf(id));
                    pendingIds.add(Long.valueOf(id));
                } else {
                    pendingIds.add(Long.valueOf(id));

                    // Keeps at most 64 pending ids by dropping the oldest; for example, a 65th new
                    // id evicts the one at index 0.
                    while (pendingIds.size() > 64) {
                        pendingIds.remove(0);
                    }
                }
            }

            pendingIds.notifyAll();
        }
    }
}
