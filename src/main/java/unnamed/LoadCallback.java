/*
 * Begin and end signals for a data load; the station message handler calls end.
 */
package unnamed;

public abstract interface LoadCallback
{
  public abstract void begin();

  public abstract void end();
}
