/*
 * Resumable HTTP download of one URL into one file, persisted as a database row through the
 * DbField annotations. startDownload starts a single worker thread once and wakes it. Each pass of
 * the worker requests a byte range that starts at the file's current length and appends the
 * response. This repeats until getStatus sees the file reach totalSize. The worker and callers
 * share the volatile downloading flag, the lock monitor and the current IHttpTask, which
 * pauseDownload aborts.
 */
package com.autonavi.baselib.net.http.download;

import android.os.Looper;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.net.http.HttpTaskFactory;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.baselib.tmp.DownloadListenerDispatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DbTable(name="HttpDownloadTask")
public class HttpDownloadTask
{
  private static final Logger logger = LoggerFactory.getLogger("HttpDownload-task");
  private final DownloadListenerDispatcher listeners = new DownloadListenerDispatcher();
  /**
   * The monitor the paused worker waits on and startDownload notifies; the zero-length array
   * serves only as an object to lock on.
   */
  private final byte[] lock = new byte[0];
  private volatile boolean started = false;
  private Thread worker = new Thread("HttpDownloadTask-" + getId())
  {
    public void run()
    {
      File file = null;
      // Each pass waits while paused, then either makes one range request or, once the file is
      // complete, reports completion and ends the thread.
      while (!isInterrupted())
      {
          try {
            // The status check and the wait share the lock, so startDownload's notifyAll cannot
            // fall between them; an interrupt from destroy ends the thread here.
            synchronized (HttpDownloadTask.this.lock) {
              if (HttpDownloadTask.this.getStatus() == DownloadStatus.paused)
                HttpDownloadTask.this.lock.wait();
            }
          } catch (InterruptedException e) {
            return;
          }
        if (HttpDownloadTask.this.getStatus() != DownloadStatus.finished)
          try {
            // The file is prepared once per thread; later passes resume from its length.
            if (file == null)
              file = HttpDownloadTask.this.prepareFile(HttpDownloadTask.this.path);
            // A fresh HTTP task each pass, stored in the field so pauseDownload can abort it from
            // another thread.
            HttpDownloadTask.this.task = HttpTaskFactory.instance().createHttpTask(HttpDownloadTask.this.dbContext.getContext(), null, HttpDownloadTask.this.url, null);
            HttpDownloadTask.this.requestRange(HttpDownloadTask.this.task, file);
          }
          catch (IOException e)
          {
            // prepareFile is the call here that declares IOException; pausing makes the next pass
            // wait rather than retry at once.
            HttpDownloadTask.this.pauseDownload();
            HttpDownloadTask.logger.error("文件创建错误，请检查路径设置是否正确！", e);
            HttpDownloadTask.this.listeners.notifyFileError(e);
          }
        else {
          HttpDownloadTask.this.finishDownload();
          return;
        }
      }
    }

  };

  @DbField(name="url")
  private String url;

  @DbField(name="path")
  private String path;

  @DbField(name="bufferSize")
  private Integer bufferSize;

  @DbField(name="totalSize")
  private Long totalSize;
  private DbContext dbContext;
  private IHttpTask task;

  @DbField(isDbKey=true, name="_id", isDbGenerate=true)
  private Long id;
  /**
   * True while the download is meant to run; getStatus reports paused when it is false and the
   * file is incomplete.
   */
  private volatile boolean downloading;

  HttpDownloadTask()
  {
    this.downloading = false;
  }

  private HttpDownloadTask(DbContext dbContext)
  {
    this.dbContext = dbContext;
    this.downloading = false;
  }

  HttpDownloadTask(String url, String filePath, Integer bufferSize, Long totalSize, DbContext dbContext) {
    // A null bufferSize makes each request ask for the rest of the file in one open-ended range.
    if ((bufferSize != null) && (bufferSize.intValue() < 1))
      throw new IllegalArgumentException("the argument 'bufferSize' should >= 1");
    this.url = url;
    this.path = filePath;
    this.bufferSize = bufferSize;
    this.dbContext = dbContext;
    this.totalSize = totalSize;
    this.downloading = false;
  }

  public void registerTaskListener(TaskListener listener)
  {
    this.listeners.register(listener);
  }

  public void registerTaskListener(TaskListener listener, Looper looper)
  {
    this.listeners.register(listener, looper);
  }

  public void unregisterTaskListener(TaskListener listener)
  {
    this.listeners.unregister(listener);
  }

  /**
   * Aborting the in-flight request makes writeResponse stop copying, and the worker then waits on
   * its next pass.
   */
  public synchronized void pauseDownload()
  {
    if (this.downloading) {
      this.downloading = false;
      if (this.task != null)
        this.task.abort();
    }
  }

  /**
   * Only the first call starts the worker; later calls set the flag and wake a worker that is
   * waiting.
   */
  public synchronized void startDownload()
  {
    if (!this.started) {
      this.started = true;
      this.worker.start();
    }
    this.downloading = true;
    synchronized (this.lock) {
      this.lock.notifyAll();
    }
  }

  /**
   * The interrupt ends a waiting worker, and pauseDownload aborts a running request.
   */
  void destroy() {
    this.listeners.unregisterAll();
    this.worker.interrupt();
    pauseDownload();
  }

  /**
   * When no total was ever learned, the final file length is stored as the total, so later
   * getStatus calls report finished.
   */
  private void finishDownload() {
    this.downloading = false;
    Long currentSize = getCurrentSize();
    if ((currentSize != null) && (this.totalSize == null)) {
      saveTotalSize(currentSize);
    }
    this.listeners.notifyFinished();
  }

  private void saveTotalSize(Long totalSize) {
    this.totalSize = totalSize;
    dbContext.update(this);
  }

  private File prepareFile(String filePath) throws IOException {
    File file = new File(filePath);
    if (!file.exists()) {
      // mkdirs creates the missing parent directories; the directory made at the file's own path is replaced by an empty file
      file.mkdirs();
      file.delete();
      file.createNewFile();
    }

    return file;
  }

  private void requestRange(IHttpTask task, File downloadFile)
  {
    task.setConnectionTimeOut(20000);
    task.setSocketTimeOut(20000);
    task.setAutoRedirect(true);
    Long end = null;
    // The range end is inclusive. Example: with bufferSize 1000 and a file length of 5000, a
    // totalSize of 5500 leaves 500 < 1000, so the end is 5499 ("bytes=5000-5499"). A totalSize of
    // 9000 gives 5000 + 1000 - 1 = 5999. Without bufferSize the end stays null and the range is
    // "bytes=5000-".
    if (this.bufferSize != null) {
      if (this.totalSize != null)
      {
        Long length = Long.valueOf(this.totalSize.longValue() - downloadFile.length());
        end = length.longValue() < this.bufferSize.intValue() ? this.totalSize.longValue() - 1L : Long.valueOf(downloadFile.length() + this.bufferSize.intValue() - 1L);
      }
      else {
        end = Long.valueOf(downloadFile.length() + this.bufferSize.intValue() - 1L);
      }
    }
    StringBuffer range = new StringBuffer().append("bytes=").append(downloadFile.length()).append("-").append(end != null ? end : "");
    task.getHttpRequest().getHeader().put("Range", range.toString());
    logger.debug("Request Range:" + range);
    IHttpResponse response;
    try {
      response = task.request();
      int statusCode = response.getStatusCode();
      if (logger.isDebugEnabled()) {
        logger.debug("statusCode：" + statusCode);
        Iterator i = response.getHeader().entrySet().iterator();
        StringBuilder headers = new StringBuilder();
        for (; i.hasNext(); ) {
          Map.Entry entry = (Map.Entry)i.next();
          headers.append((String)entry.getKey()).append(":").append((String)entry.getValue()).append("\n");
        }
        logger.debug("response headers:\n" + headers.toString());
      }

      switch (statusCode)
      {
      // A full response replaces the file and a partial response is appended to it. totalSize is
      // read from Content-Range while it is unknown, and it may stay null.
      case 200:
        // Opening a non-appending stream empties the file, then control falls through to the 206
        // case.
        if (downloadFile.length() > 0)
          new FileOutputStream(downloadFile).close();
      case 206:
        if (this.totalSize == null) {
          saveTotalSize(parseTotalSize(response));
        }
        writeResponse(response, downloadFile, task);
        break;
      // With no known total, storing the current length as the total makes getStatus report
      // finished, so the worker's next pass calls finishDownload.
      case 416:
        // requested range starts past the end of the resource: the file is complete
        if (this.totalSize == null)
          saveTotalSize(getCurrentSize());
        else
          finishDownload();
        break;
      // The pause makes the worker wait until startDownload is called again; the error carries the
      // status code and no exception.
      default:
        logger.error("errorStatus, statusCode=" + statusCode);
        pauseDownload();
        this.listeners.notifyNetworkError(null, Integer.valueOf(statusCode));
      }
    }
    catch (IOException e) {
      // An exception after an abort comes from pauseDownload or destroy, so it is not reported.
      if (!task.isAborted()) {
        pauseDownload();
        logger.error(e.getMessage(), e);
        this.listeners.notifyNetworkError(e, null);
      }
    }
    finally
    {
      task.abort();
    }
  }

  /**
   * Takes the number after '/', e.g. "bytes 0-999/5500" gives 5500; a missing header, no '/', or a
   * non-numeric total such as "*" gives null.
   */
  private Long parseTotalSize(IHttpResponse response)
  {
    Long totalSize = null;
    String rangeHeader = response.getHeader().get("Content-Range");
    if (rangeHeader != null) {
      String[] range = rangeHeader.split("/");
      if (range.length > 1) {
        try {
          totalSize = Long.valueOf(Long.parseLong(range[1]));
        }
        catch (NumberFormatException e) {
        }
      }
    }
    return totalSize;
  }

  private void writeResponse(IHttpResponse response, File destFile, IHttpTask task)
    throws IllegalStateException, IOException
  {
    InputStream is = null;
    FileOutputStream fos = null;
    synchronized (destFile) {
      try {
        fos = new FileOutputStream(destFile, true);
        is = response.getInputStream();

        // Copies in 307200-byte chunks and checks for an abort after each read, so a pause stops
        // the copy.
        byte[] buffer = new byte[307200];
        int len;
        while (((len = is.read(buffer)) != -1) &&
          (!task.isAborted()))
          try {
            fos.write(buffer, 0, len);
            // Progress is the whole file length, including bytes from earlier sessions.
            this.listeners.notifyDownloading(destFile.length());
          } catch (IOException e) {
            pauseDownload();
            logger.error(e.getMessage(), e);
            this.listeners.notifyFileError(e);
            break;
          }
      } catch (FileNotFoundException e) {
        pauseDownload();
        logger.error(e.getMessage(), e);
        this.listeners.notifyFileError(e);
      } finally {
        try {
          if (is != null)
            is.close();
        } finally {
          if (fos != null)
            fos.close();
        }
      }
    }
  }

  public Long getId() {
    return this.id;
  }

  public String getUrl() {
    return this.url;
  }

  public String getPath() {
    return this.path;
  }

  public Integer getBufferSize() {
    return this.bufferSize;
  }

  public Long getCurrentSize() {
    File file = new File(this.path);
    Long currentSize = null;
    if (file.exists()) {
      currentSize = Long.valueOf(file.length());
    }
    return currentSize;
  }

  public Long getTotalSize() {
    return this.totalSize;
  }

  /**
   * finished takes priority over the flag. Example: with a totalSize of 5500, a length of 5500
   * gives finished, while 5000 gives downloading or paused.
   */
  public DownloadStatus getStatus()
  {
    Long currentSize = getCurrentSize();
    DownloadStatus status = null;
    if ((this.totalSize != null) && (currentSize != null) && (currentSize.longValue() >= this.totalSize.longValue())) {
      status = DownloadStatus.finished;
    } else if (this.downloading) {
      status = DownloadStatus.downloading;
    } else status = DownloadStatus.paused;

    return status;
  }
}
