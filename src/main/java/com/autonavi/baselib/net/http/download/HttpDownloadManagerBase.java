/*
 * Keeps a list of download tasks in step with a DbContext. Stored tasks are loaded at
 * construction. Each create or destroy changes both the database and the in-memory list while
 * holding the list's lock. Subclasses supply an HTTP task factory.
 */
package com.autonavi.baselib.net.http.download;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.net.http.impl.IHttpTaskFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class HttpDownloadManagerBase
{
  public static final String LOG_TAG = "HttpDownload";
  private DbContext dbContext;
  private final List<HttpDownloadTask> tasks = new ArrayList();

  protected HttpDownloadManagerBase(DbContext dbContext)
  {
    if (dbContext == null)
      throw new IllegalArgumentException("the argument 'dbContext' can`t be null, it is necessary for this Class");
    loadTasks(dbContext);
  }

  protected abstract IHttpTaskFactory getHttpTaskFactory();

  public List<HttpDownloadTask> getTaskList()
  {
    // Returns a copy, so callers can iterate it while tasks are added or removed.
    List list = new ArrayList();
    list.addAll(this.tasks);
    return list;
  }

  public HttpDownloadTask createTask(String url, String filePath)
  {
    return createTask(url, filePath, null, null);
  }

  public HttpDownloadTask createTask(String url, String filePath, Long totalSize)
  {
    return createTask(url, filePath, null, totalSize);
  }

  public HttpDownloadTask createTask(String url, String filePath, Integer bufferSize)
  {
    return createTask(url, filePath, bufferSize, null);
  }

  public HttpDownloadTask createTask(String url, String filePath, Integer bufferSize, Long totalSize)
  {
    HttpDownloadTask task = new HttpDownloadTask(url, filePath, bufferSize, totalSize, this.dbContext);
    synchronized (this.tasks) {
      this.dbContext.add(task);
      this.tasks.add(task);
    }
    return task;
  }

  public void destroyTask(HttpDownloadTask task)
  {
    // The task's listeners are dropped and its worker interrupted before its database row and list
    // entry are removed.
    task.destroy();
    synchronized (this.tasks) {
      this.dbContext.delete(task);
      this.tasks.remove(task);
    }
  }

  private void loadTasks(DbContext dbContext)
  {
    this.dbContext = dbContext;
    synchronized (this.tasks) {
      // A default-constructed HttpDownloadTask is passed as the template that tells getList which
      // table to read.
      this.tasks.addAll(this.dbContext.getList(new HttpDownloadTask()));
    }
  }
}
