/*
 * A callback interface whose single method receives one f_2 error.
 */
package com.unity3d.scar.adapter.common;

public interface b {
    void handleError(f_2 error);
}
