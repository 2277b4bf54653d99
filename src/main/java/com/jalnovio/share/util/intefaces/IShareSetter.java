/*
 * Empty marker interface that BaseShare implements; it declares no methods.
 */
package com.jalnovio.share.util.intefaces;

public interface IShareSetter {
}
