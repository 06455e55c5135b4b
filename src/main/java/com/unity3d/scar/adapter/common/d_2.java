/*
 * A marker interface with no members; g_2 implements it.
 */
package com.unity3d.scar.adapter.common;

public interface d_2 {
}
