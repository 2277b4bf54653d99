package com.belratix.mandroid;

/**
 * SDK 内部对象的公共基类。
 */
public class TObject {
}
