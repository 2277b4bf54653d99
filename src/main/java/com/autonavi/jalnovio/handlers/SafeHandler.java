/*
 * Handler that holds its target only through a weak reference, so queued messages do not keep that
 * object reachable; each constructor forwards its Looper or Callback to Handler.
 */
package com.autonavi.jalnovio.handlers;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class SafeHandler<T> extends Handler {
    private final WeakReference<T> mReference;

    public SafeHandler(T object) {
        this.mReference = new WeakReference(object);
    }

    public SafeHandler(Looper looper, T object) {
        super(looper);
        this.mReference = new WeakReference(object);
    }

    public SafeHandler(Callback callback, T object) {
        super(callback);
        this.mReference = new WeakReference(object);
    }

    public SafeHandler(Looper looper, Callback callback, T object) {
        super(looper, callback);
        this.mReference = new WeakReference(object);
    }

    /**
     * Returns null once the target has been collected, so check the result before use.
     */
    public T getReference() {
        return this.mReference.get();
    }
}
