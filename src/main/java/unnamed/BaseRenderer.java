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
}
