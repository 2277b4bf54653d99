/*
 * Holds the text, link, title, description, destination and two images for a share as a mutable
 * holder whose setters store values and whose getters return them unchanged.
 */
package com.autonavi.jalnovio.act;

import android.graphics.Bitmap;

/**
 * 微博分享
 */
public class WBIShareInfo {
    /**
     * All fields are public, so callers can bypass the accessors. Nothing is validated, and a null
     * is stored as given.
     */
    public String  text;
    public String  webUrl;
    public String  WebTitle;
    public String  WebText;
    /**
     * Holds a Bitmap, not a URL string.
     */
    public Bitmap  WebImageUrl;
    /**
     * Holds a Bitmap too. setImageUrl stores the reference it receives.
     */
    public Bitmap  ImageUrl;
    public String  WebDest;

    public void settext(String text) {
        this.text = text;
    }

    public void setImageUrl(Bitmap scaledBitmap) {
        this.ImageUrl = scaledBitmap;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWebText(String webText) {
        this.WebText = webText;
    }

    public void setWebImageUrl(Bitmap scaledBitmap) {
        this.WebImageUrl = scaledBitmap;
    }

    public void setWebTitle(String webTitle) {
        this.WebTitle = webTitle;
    }

    public void setWebDest(String webDest) {
        this.WebDest = webDest;
    }

    public Bitmap getImageUrl() {
        return this.ImageUrl;
    }
    public String getWebDest() {
        return this.WebDest;
    }
    public Bitmap getWebImageUrl() {
        return this.WebImageUrl;
    }
    public String getWebText() {
        return this.WebText;
    }
    public String getWebTitle() {
        return this.WebTitle;
    }
    public String gettext() {
        return this.text;
    }
    public String getWebUrl() {
        return this.webUrl;
    }

}
