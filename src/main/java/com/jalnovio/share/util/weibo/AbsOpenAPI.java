/*
 * Empty abstract base class for the Weibo API classes; it holds only its own class name.
 */
package com.jalnovio.share.util.weibo;

/**
 * 微博 OpenAPI 抽象类
 */
public abstract class AbsOpenAPI {

    private static final String className = AbsOpenAPI.class.getName();
}
