/*
 * An abstract base that keeps the error handler from its constructor in d. It holds a concurrent
 * map in b, and its fields c and a are never set by this class itself.
 */
package com.unity3d.scar.adapter.common;

import java.util.concurrent.ConcurrentHashMap;

import v4.DensityUtils;

public abstract class g_2 implements d_2 {

    public final ConcurrentHashMap b = new ConcurrentHashMap();

    public y3.AdLoader c;

    public final b d;

    public DensityUtils a;

    public g_2(b errorHandler) {
        this.d = errorHandler;
    }
}
