/*
 * An abstract class that declares no fields, methods or behaviour.
 */
package com.autonavi.minimap;

public abstract class AbsBaseSearchListennerNotUsed {

}
