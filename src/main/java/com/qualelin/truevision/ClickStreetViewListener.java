/*
 * Callback interface with one no-argument method, onClickStreetView.
 */
package com.qualelin.truevision;

public abstract interface ClickStreetViewListener
{
  public abstract void onClickStreetView();
}
