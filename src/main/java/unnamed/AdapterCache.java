/*
 * Caches one CachedAdapter per class in a synchronized map and creates it on first request.
 * getAdapter serves only classes that are AdapterCache or one of its subclasses, and returns null
 * for any other class.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 为实体类提供创建其对应Adapter对象的工厂方法，并缓存已创建的Adapter对象。
 */
public abstract class AdapterCache implements MapRecord
{
  private static final Map instances = Collections.synchronizedMap(new HashMap());
  static final Set primitiveTypes = new HashSet();

  public AdapterCache()
  {
  }

  public static CachedAdapter getAdapter(Class clazz)
  {
    CachedAdapter cached;
    if (AdapterCache.class.isAssignableFrom(clazz))
        cached = getCachedAdapter(clazz);
    else
        cached = null;
    return cached;
  }

  public static CachedAdapter getCachedAdapter(Class clazz)
  {
    // The lookup is keyed by the Class object itself. On a miss the adapter is built and stored,
    // so later calls for that class return the same instance.
    CachedAdapter caAdapter = (CachedAdapter)instances.get(clazz);
      if (caAdapter == null)
      {
          caAdapter = new CachedAdapter(clazz);
          instances.put(clazz, caAdapter);
      }
    return caAdapter;
  }

  static
  {
    primitiveTypes.add("Int");
  }
}
