/*
 * Carries five strings for a service URL post: two longitude and latitude pairs, one named map and
 * one named loc, plus a type. The constructor sets all five, and each field has its own getter and
 * setter.
 */
package com.autonavi.jalnovio.net.ap.dataentry.map_config;

public class ServiceUrlPostContent {

    private String maplng;
    private String maplat;
    private String loclng;
    private String type;

    /**
     * Takes its arguments in the order maplng, maplat, loclng, loclat, type. Because all five are
     * String, swapping two coordinates still compiles and goes unnoticed.
     */
    public ServiceUrlPostContent(String maplng, String maplat, String loclng, String loclat, String type) {
        this.maplng = maplng;
        this.maplat = maplat;
        this.loclng = loclng;
        this.loclat = loclat;
        this.type = type;
    }

    /**
     * Declared after the constructor but assigned by it like the other fields, since Java does not
     * need a field declared before the code that sets it.
     */
    private String loclat;

    public String getMaplng() {
        return maplng;
    }

    public void setMaplng(String maplng) {
        this.maplng = maplng;
    }

    public String getMaplat() {
        return maplat;
    }

    public void setMaplat(String maplat) {
        this.maplat = maplat;
    }

    public String getLoclng() {
        return loclng;
    }

    public void setLoclng(String loclng) {
        this.loclng = loclng;
    }

    public String getLoclat() {
        return loclat;
    }

    public void setLoclat(String loclat) {
        this.loclat = loclat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
