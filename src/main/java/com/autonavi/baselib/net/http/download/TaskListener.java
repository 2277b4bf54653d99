/*
 * Callbacks for download progress, completion, and HTTP or file errors; a network error carries
 * either an exception or a status code.
 */
package com.autonavi.baselib.net.http.download;

import java.io.IOException;

public abstract interface TaskListener
{
  public abstract void onDownloading(long downloadedSize);

  public abstract void onFinished();

  public abstract void onNetworkError(IOException e, Integer statusCode);

  public abstract void onFileError(IOException e);
}
