/*
 * Thin wrappers over java.net URLDecoder and URLEncoder that use ISO-8859-1 when the charset is
 * null and rethrow an unsupported charset as an unchecked IllegalArgumentException.
 */
package com.autonavi.baselib.net.http.autonavi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLEncodedUtils {
  public static String decode(String content, String charset) {
    try {
      if (null == charset)
        charset = "ISO-8859-1";
      return URLDecoder.decode(content, charset);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static String encode(String content, String charset) {
    try {
      if (null == charset)
        charset = "ISO-8859-1";
      // Example: encode("a b", null) gives "a+b", since URLEncoder turns spaces into plus signs.
      return URLEncoder.encode(content, charset);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
