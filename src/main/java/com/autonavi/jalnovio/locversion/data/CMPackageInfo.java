/*
 * Holds the package name, download URL, version and display name of an installable package. The
 * setters are package-private, so only classes in this package fill it in, as
 * JsonDataFactory.buildThirdPackageInfo does.
 */
package com.autonavi.jalnovio.locversion.data;

/**
 * 地图直接中展示试用的包的各种信息
 *
 */
public class CMPackageInfo {
    private String mPackage; // 包的packageName
    private String mUrl; // 包的下载地址
    private String mVersion; // 包的版本号
    private String mName; // 包的名称
    
    public String getPackage() {
        return mPackage;
    }
    void setPackage(String packageName) {
        this.mPackage = packageName;
    }
    public String getUrl() {
        return mUrl;
    }
    void setUrl(String url) {
        this.mUrl = url;
    }
    public String getVersion() {
        return mVersion;
    }
    void setVersion(String version) {
        this.mVersion = version;
    }
    public String getName() {
        return mName;
    }
    void setName(String name) {
        this.mName = name;
    }
    
    /**
     * Joins package and version, e.g. package a.b with version 1.2 gives a.b_1.2.apk; an unset
     * field appears as the text null.
     */
    public String getPackageFileName() {
        return mPackage + "_" + mVersion + ".apk";
    }

}
