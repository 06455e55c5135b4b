/*
 * Holds one shared EditorCallbacks instance, created when the class loads.
 */
package app.ads;

import editor.EditorCallbacks;

/**
 * 广告配置类
 */
public abstract class AdConfig  {

   
    public static final EditorCallbacks sdk = new EditorCallbacks();


}
