/*
 * Mutable int box read and written through its getter and setter; starts at 0.
 */
package unnamed;

public class ValueHolder
{
  private int value;

  public int getValue()
  {
    return this.value;
  }

  public void setValue(int value)
  {
    this.value = value;
  }
}
