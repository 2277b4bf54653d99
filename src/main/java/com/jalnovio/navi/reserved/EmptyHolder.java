package com.jalnovio.navi.reserved;

/**
 * 空类，无成员。
 */
public final class EmptyHolder {

}
