package unnamed;

import java.util.EventObject;

/**
 * A measure point in map and ratio coordinates. Screen coordinates stay 0.0 unless passed in or
 * filled by the overlay.
 */
public class MeasurePointEvent extends EventObject
{
  private static final long serialVersionUID = 8324448961017317759L;
  public double mapX;
  public double mapY;
  public double ratioX;
  public double ratioY;
  public double screenX;
  public double screenY;
  public MeasurePointEvent(Object paramObject)
  {
    super(paramObject);
  }

  /**
   * Leaves screenX and screenY at 0.0.
   */
  public MeasurePointEvent(Object paramObject, double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
  {
    super(paramObject);
    this.mapX = paramDouble1;
    this.mapY = paramDouble2;
    this.ratioX = paramDouble3;
    this.ratioY = paramDouble4;
  }

  public MeasurePointEvent(Object paramObject, double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4, double paramDouble5, double paramDouble6)
  {
    super(paramObject);
    this.mapX = paramDouble1;
    this.mapY = paramDouble2;
    this.ratioX = paramDouble3;
    this.ratioY = paramDouble4;
    this.screenX = paramDouble5;
    this.screenY = paramDouble6;
  }
}
