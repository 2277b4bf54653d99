/*
 * Callbacks a host implements to hear marker clicks and long presses by id, and measure points
 * being added, moved, released or removed. Each point arrives as a MeasurePointEvent; line changes
 * also carry a length and course.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EventListener;

public abstract interface MeasureListener extends EventListener
{
  public abstract void onMarkerClick(String markerId);
  public abstract void onMarkerLongPress(String markerId);

  public abstract void onMeasurePointAdded(MeasurePointEvent evt);
  public abstract void onMeasurePointMoved(MeasurePointEvent evt);
  public abstract void onMeasurePointReleased(MeasurePointEvent evt);
  public abstract void onMeasurePointRemoved(MeasurePointEvent evt);

  public abstract void onMeasureLineChanged(MeasurePointEvent evt1,
                                            MeasurePointEvent evt2, float fLength, float fCourse);
  public abstract void onMeasureResult(MeasurePointEvent evt, ArrayList pts);
}
