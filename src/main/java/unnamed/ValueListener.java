/*
 * Callbacks for changes of rotation, zoom, title and status, plus a free-form message, each
 * passing the new value.
 */
package unnamed;

public abstract interface ValueListener
{
  public abstract void onRotationChanged(double paramDouble);
  public abstract void onTitleChanged(String paramString);
  public abstract void onStatusChanged(boolean paramBoolean, String paramString);
  public abstract void onZoomChanged(double paramDouble);
  public abstract void onMessage(String paramString);
}
