package unnamed;

/**
 * Base of the GLU helpers.
 */
public abstract class GLUESBase {
}
