/*
 * Receives MBSConnection results: one failure callback, and one success form per returnType, each
 * with the caller's tag.
 */
package com.melridex.mbsmap;

import java.io.InputStream;

import org.w3c.dom.Document;

public interface MBSConnectionAsycCallbackListener {
    void onFailure(String tagName);

    void onSuccess(Document document, String tagName);

    void onSuccess(InputStream inputStream, String tagName);

    void onSuccess(String tagName);

    void onSuccess(String str, String tagName);
}
