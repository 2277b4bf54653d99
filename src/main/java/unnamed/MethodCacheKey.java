/*
 * Pairs four int counters (major, minor, revision, build) with a reflected Method, and equality
 * compares only the four counters.
 */
package unnamed;

import java.lang.reflect.Method;

public class MethodCacheKey
{
  public int major;
  public int minor;
  public int revision;
  public int build;
  public Method method;

  public MethodCacheKey()
  {
    this(0, 0, 0, 0, null);
  }

  public MethodCacheKey(int major, int minor, int revision, int build, Method method)
  {
    this.major = major;
    this.minor = minor;
    this.revision = revision;
    this.build = build;
    this.method = method;
  }

  /**
   * Compares the four counters one by one; the method field plays no part, so keys holding
   * different methods still match.
   */
  public boolean sameAs(MethodCacheKey other)
  {
    return (this.major == other.major) && (this.minor == other.minor) && (this.revision == other.revision) && (this.build == other.build);
  }

  public boolean equals(Object o)
  {
    MethodCacheKey other = (MethodCacheKey)o;

    return sameAs(other);
  }

  protected void finalize()
    throws Throwable
  {
    this.method = null;
    super.finalize();
  }
}
