/*
 * A TaskListener with four empty callbacks, so callers can register it or extend it to handle only
 * some events.
 */
package com.autonavi.baselib.net.http.download;

import java.io.IOException;

public class DefaultListener
  implements TaskListener
{
  public void onDownloading(long totalSize)
  {
  }

  public void onFinished()
  {
  }

  public void onNetworkError(IOException e, Integer statusCode)
  {
  }

  public void onFileError(IOException e)
  {
  }
}
