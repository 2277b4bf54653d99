package com.obnofen.internal.mapcore.offlinemap.entity;

/**
 * One data file of an offline map item: its code, its level (1 nation, 2 city, 3 region mesh),
 * its size, the bytes already downloaded and the file name it is saved under.
 */
public class MapdataInfo {
    private final int mCode;
    private final int mLevel;
    private int mSize;
    private int mDownloadsize;
    private String mPath;

    public MapdataInfo(int code, int level, int size, int downloadsize, String path) {
        mCode = code;
        mLevel = level;
        mSize = size;
        mDownloadsize = downloadsize;
        mPath = path;
    }

    public int getCode() {
        return mCode;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public int getDownloadsize() {
        return mDownloadsize;
    }

    public void setDownloadsize(int downloadsize) {
        mDownloadsize = downloadsize;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
