/*
 * Java binding for the native soundfx library, which is loaded when the class initializes. init
 * returns a handle; the caller stores it in nativeHandle, which the two short insert and update
 * overloads pass on. Every other method takes the handle explicitly. The native methods are not
 * static, so they are called on an instance.
 */
package com.welnedor.soundfx;

import com.welnedor.soundfx.config.SoundFXParamValue;

public class SoundFX {

    /**
     * Stays 0 until the caller assigns the result of init.
     */
    public long nativeHandle;

    public native long init(int frequency);

    public native int insert(long handle, int index, int key, SoundFXParamValue[] paramValues, int len);

    public int insert(int index, int key, SoundFXParamValue[] paramValues){
        // len is taken from the array's length, so a null array throws NullPointerException before
        // the native call.
        return insert(nativeHandle, index, key, paramValues, paramValues.length);
    }

    public native int remove(long handle, int index);

    public native int clear(long handle);

    public native int swap(long handle, int index1, int index2);

    public native int update(long handle, int index, boolean enabled, SoundFXParamValue[] paramValues, int len);

    public int update(int index, boolean enabled, SoundFXParamValue[] paramValues){
        return update(nativeHandle, index, enabled, paramValues, paramValues.length);
    }

    /**
     * 更新ap的参数
     * @param len paramValues数组的长度
     */
    public native int updateAp(long handle, boolean enabled, SoundFXParamValue[] paramValues, int len);

    /**
     * 清除效果链
     */
    public native int clearEffects(long handle);

    /**
     * 处理音频数据
     */
    public native int process(long handle, float[] inBuffer, float[] outBuffer, int size, int channel);

    /**
     * 清空残留数据
     */
    public native int flush(long handle);

    static {
        // On Android this loads libsoundfx.so; if the library is missing, class initialization
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("soundfx");
    }

}
