/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalnovio.share.util.weibo;

public class AccessTokenKeeper
{
}
