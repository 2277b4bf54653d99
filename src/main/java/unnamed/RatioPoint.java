/*
 * A point stored as fractions of its image's width and height, exposed through getters only.
 */
package unnamed;

/**
 * 按所处图片大小的比例表示的坐标点。
 */
public class RatioPoint
{
  private double ratioX;
  private double ratioY;

  public double getRatioX()
  {
    return this.ratioX;
  }

  public double getRatioY() {
    return this.ratioY;
  }
}
