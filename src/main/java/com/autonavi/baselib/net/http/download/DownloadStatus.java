/*
 * Task states; getStatus chooses finished from the file size reaching totalSize.
 */
package com.autonavi.baselib.net.http.download;

public enum DownloadStatus
{
  downloading, paused, finished;
}
