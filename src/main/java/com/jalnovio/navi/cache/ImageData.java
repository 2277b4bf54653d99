/*
 * Holds one loaded image's name, key, main and extra bytes and source flag.
 */
package com.jalnovio.navi.cache;

public final class ImageData {
    public String name = "";
    public byte[] data = null;
    public String key = "";
    public byte[] extraData = null;
    public int dataType = 0;//1：经 ImageRouteManager 取得，0：来自离线包

}
