/*
 * Callbacks for failure, completion, a result or an update, each carrying a sync flag and a
 * TrueMapException; three also pass a string.
 */
package unnamed;

import com.qualelin.TV.Exception.TrueMapException;

public abstract interface ResultCallback
{
  public abstract void onFailed(boolean iSync, String str, TrueMapException e);
  public abstract void onFinished(boolean isSync, TrueMapException e);
  public abstract void onResult(boolean isSync, String str, TrueMapException e);
  public abstract void onUpdated(boolean isSync, String str, TrueMapException e);
}
