package unnamed;

/**
 * Base of the small vector and quaternion types.
 */
public abstract class VectorBase {
}
