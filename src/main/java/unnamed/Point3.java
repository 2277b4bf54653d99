/*
 * Mutable holder of three float coordinates with plain getters and setters; each starts at zero.
 */
package unnamed;

public class Point3
{
  private float x;
  private float y;
  private float z;

  public float getX()
  {
    return this.x;
  }
  public void setX(float x) {
    this.x = x; } 
  public float getY() {
    return this.y; } 
  public void setY(float y) {
    this.y = y; } 
  public float getZ() {
    return this.z; } 
  public void setZ(float z) {
    this.z = z;
  }
}
