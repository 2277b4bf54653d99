package unnamed;

public abstract class BaseRenderer extends CameraController
{
  protected boolean initialized;
  protected boolean dirty;

  /**
   * After the parent reset, marks the renderer initialized and clears dirty.
   */
  protected void resetState()
  {
    super.resetState();
    this.initialized = true;
    this.dirty = false;
  }

  /**
   * Marks the renderer for a redraw after a state change.
   */
  public void update()
  {
    this.dirty = true;
  }
}
