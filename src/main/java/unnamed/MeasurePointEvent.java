/*
 * An event carrying one measure point in three forms: map coordinates, fractions of the image, and
 * screen pixels. The fields are public and mutable. MeasureOverlayView fills screenX and screenY
 * in place, and the shorter constructors leave the unset fields at 0.
 */
package unnamed;

import java.util.EventObject;

public class MeasurePointEvent extends EventObject
{
  private static final long serialVersionUID = 8324448961017317759L;
  public double mapX;
  public double mapY;
  public double ratioX;
  public double ratioY;
  public double screenX;
  public double screenY;
  public MeasurePointEvent(Object source)
  {
    super(source);
  }

  public MeasurePointEvent(Object source, double mapX, double mapY, double ratioX, double ratioY)
  {
    super(source);
    this.mapX = mapX;
    this.mapY = mapY;
    this.ratioX = ratioX;
    this.ratioY = ratioY;
  }

  public MeasurePointEvent(Object source, double mapX, double mapY, double ratioX, double ratioY, double screenX, double screenY)
  {
    super(source);
    this.mapX = mapX;
    this.mapY = mapY;
    this.ratioX = ratioX;
    this.ratioY = ratioY;
    this.screenX = screenX;
    this.screenY = screenY;
  }
}
