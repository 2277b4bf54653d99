/*
 * Callback taking a page index and a display address string.
 */
package com.qualelin.truevision;

public abstract interface FetchBigPicListener
{
  public abstract void onBigPicFetched(int pageIndex, String displayIp);
}
