/*
 * Keeps angles in degrees inside a range given as a Point2F, where x is the lower bound and y the
 * upper, and tests whether an integer is a power of two.
 */
package unnamed;

public class AngleUtils
{
  public static float clamp(float angle, Point2F range)
  {
    return Math.max(range.x, Math.min(angle, range.y));
  }
  
  public static float wrapAngle(float angle, Point2F range) {
    // A negative lower bound wraps into (-180, 180], and any other bound wraps into [0, 360)
    // before clamping. For example, 270 with range (-180, 180) becomes -90.
    if (range.x < 0.0F) {
      while (angle <= -180.0F) angle += 360.0F;
      while (angle > 180.0F) { angle -= 360.0F;
      }
    } else {
      while (angle < 0.0F) angle += 360.0F;
      while (angle >= 360.0F) { angle -= 360.0F;
      }
    }
    return clamp(angle, range);
  }
  
  public static float clampToRange(float angle, Point2F range)
  {
    return clamp(angle, range);
  }
  
  public static boolean isPowerOfTwo(int n) {
    while (n != 0 && (n & 0x1) == 0) n >>= 1;
    return n == 1;
  }
}
