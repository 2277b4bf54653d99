/*
 * Holds a camera position and its heading, pitch and roll, and updates them from drags, direct
 * rotation or a quaternion. Heading, pitch and roll are stored in the x, y and z of the
 * orientation quaternion. Each setter wraps its value into that axis's range, and heading is also
 * clamped between bounds that setBoundOffset can widen. The constructor runs resetState, which
 * ends in resetOrientation, so the orientation exists before any setter reads it.
 */
package unnamed;

public class CameraController
{
  protected boolean enabledX;
  protected boolean enabledY;
  protected boolean enabledZ;
  protected Point2F xRange;
  protected Point2F yRange;
  protected Point2F zRange;
  protected boolean enabledAngleX;
  protected boolean enabledAngleY;
  protected boolean enabledAngleZ;
  protected boolean inverted;
  protected float fieldOfView;
  protected Vector3F origin;
  protected Quaternion orientation;
  protected Point2F headingRange;
  protected Point2F pitchRange;
  protected Point2F rollRange;
  protected DeviceOrientation currentOrientation;
  protected DeviceOrientation lastOrientation;
  public float minBoundA = 10.0F;
  public float maxBoundA = 90.0F;
  public float minBoundB = 10.0F;
  public float maxBoundB = 90.0F;
  
  private double boundOffset;

  public CameraController()
  {
    resetState();
  }
  
  protected void resetState() {
    this.xRange = Point2F.create(Float.MIN_VALUE, Float.MAX_VALUE);
    this.yRange = Point2F.create(Float.MIN_VALUE, Float.MAX_VALUE);
    this.zRange = Point2F.create(Float.MIN_VALUE, Float.MAX_VALUE);
    this.headingRange = Point2F.create(-180.0F, 180.0F);
    this.pitchRange = Point2F.create(-180.0F, 180.0F);
    this.rollRange = Point2F.create(-180.0F, 180.0F);
    this.enabledZ = true;
    this.enabledY = true;
    this.enabledX = true;
    this.enabledAngleZ = true;
    this.enabledAngleY = true;
    this.enabledAngleX = true;
    this.fieldOfView = 30.0F;
    this.inverted = false;
    this.currentOrientation = DeviceOrientation.UIDeviceOrientationUnknown;
    this.lastOrientation = DeviceOrientation.UIDeviceOrientationUnknown;
    
    resetOrientation();
  }
  
  public void resetOrientation() {
    this.origin = Vector3F.create(0.0F, 0.0F, 0.0F);
    // The heading starts at minBoundB, which is 10 until setBoundOffset changes it.
    this.orientation = Quaternion.create(minBoundB, 0.0F, 0.0F);
    
  }
  
  /**
   * The vertical delta divided by speed is added to heading, and the reversed horizontal delta is
   * added to pitch. For example, a 30-pixel downward drag at speed 3 adds 10 to heading. The same
   * vertical value is also wrapped into the negated pitch range and written to orientation.w.
   */
  public void drag(Point2D lastPoint, Point2D currentPoint, float speed)
  {
    float power = (currentPoint.y - lastPoint.y) / speed;
    Point2F pitchNegRange = Point2F.create(-pitchRange.y, -pitchRange.x);
    
    orientation.w = AngleUtils.wrapAngle(power, pitchNegRange);
    power = (currentPoint.y - lastPoint.y) / speed;
    setHeading(getHeading() + power);
    power = (lastPoint.x - currentPoint.x) / speed;
    setPitch(getPitch() + power);
  }
  
  public void setOrientation(Quaternion orientation)
  {
    setHeading(orientation.x);
    setPitch(orientation.y);
    setRoll(orientation.z);
  }
  
  public float getHeading() { return orientation.x; }
  
  /**
   * Widens the heading bounds around minBoundA and maxBoundA. For example, offset 5 gives
   * maxBoundB 95 and minBoundB 5. With heading enabled, the following setHeading(0) is lifted to
   * the new lower bound of 5.
   */
  public void setBoundOffset(double boundOffset) {
    maxBoundB = ((float)(maxBoundA + boundOffset));
    minBoundB = ((float)(minBoundA - boundOffset));
    this.boundOffset = boundOffset;
    setHeading(0.0F);
  }
  
  /**
   * The bound check runs even when heading is disabled, so an existing heading outside [minBoundA
   * - boundOffset, maxBoundB] is still pulled back. With offset 0, a yaw of 120 wraps to 120 and
   * is then clamped to 90.
   */
  public void setHeading(float yaw) {
    if (enabledAngleX) {
      orientation.x = AngleUtils.wrapAngle(yaw, headingRange);
    }
    if (orientation.x > maxBoundB) {
      orientation.x = maxBoundB;
    } else if (orientation.x < minBoundA - boundOffset) {
      orientation.x = ((float)(minBoundA - boundOffset));
    }
  }
  
  public float getPitch() {
    return orientation.y;
  }
  
  /**
   * Wraps into the negated pitch range, so a range (a, b) allows (-b, -a). With the default of
   * -180 to 180 the span stays the same.
   */
  void setPitch(float pitch) { if (enabledAngleY) {
      Point2F pitchNegRange = Point2F.create(-pitchRange.y, -pitchRange.x);
      orientation.y = AngleUtils.wrapAngle(pitch, pitchNegRange);
    }
  }
  void setRoll(float roll) { if (enabledAngleZ) {
      orientation.z = AngleUtils.wrapAngle(roll, rollRange);
    }
  }

  /**
   * Turns the view by dx degrees of heading and dy degrees of pitch.
   */
  public void rotateBy(float dx, float dy) {
    setHeading(getHeading() + dx);
    setPitch(getPitch() + dy);
  }
}
